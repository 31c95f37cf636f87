/*
 * Shows a list of loan applications and sends every per-item action through a
 * LoanDetailController. Setup registers the activity on the default EventBus, hands the loans list
 * to the controller and wraps that same list in a LoanListAdapter. Controller replies arrive as
 * ProjectApprovalEvent objects, and the event code picks the reaction in onDataSynEvent. A long
 * press records the item's status and doc id in fields that the context-menu handlers then use. An
 * approverCode reply opens SelectApproverActivity, and its result triggers a second submit
 * carrying the chosen approver; a completed submit, delete or unsubmit, or an "ActivityLoanDetail"
 * broadcast, resets paging and reloads the list.
 */
package com.dorrafen.psa.activity.loan;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projectapproval.ProjectApprovalEvent;
import com.dorrafen.psa.adapter.loan.LoanListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLoanMainList extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Sends every server request for this screen; its listCode, approverCode, submitCode,
	 * deleteCode, unsubmitCode and emptyCode fields are compared with incoming event codes.
	 */
	protected LoanDetailController dataManager;

	protected PullToRefreshLayout refreshLayout;
	private ListView listView;

	/**
	 * This is the one list that the adapter displays and that is passed to the controller in
	 * setupList; emptyCode replies clear it in place, because the adapter keeps this instance and
	 * would not see a replacement.
	 */
	protected List<Loan> loans = new ArrayList<Loan>();

	protected LoanListAdapter adapter;

	/**
	 * Holds the status and doc id of the item last long-pressed, captured in onCreateContextMenu
	 * because onContextItemSelected only receives the MenuItem.
	 */
	protected String selectedStatus;
	protected String selectedDocId;
	/**
	 * Request code for SelectApproverActivity, matched again in onActivityResult.
	 */
	protected int approverRequestCode = 100;

	@Override
	protected int getLayoutId() {
		return R.layout.loan_activity_layout;
	}

	@Override
	protected void findViewById() {
		// Registered here and unregistered in Destroy; onDataSynEvent receives nothing before this
		// call.
		EventBus.getDefault().register(this);

		dataManager = new LoanDetailController(this);

		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setIscanPullDown(false);

		listView = (ListView) findViewById(R.id.listView);
		// setupList runs before the adapter is attached, and the adapter is then built over the
		// same loans list.
		dataManager.setupList(listView, refreshLayout, loans);
		adapter = new LoanListAdapter(this, loans);
		listView.setAdapter(adapter);

		bindListeners();

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.jiekuan_apply);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setDoneImageView(R.drawable.overtimeadd, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add button opens ActivityLoanDetail with an empty doc id, while item clicks
				// pass the item's doc id with "200".
				ActivityLoanDetail.start(ActivityLoanMainList.this, "", "100", null, 0, 0);
			}
		});

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Initial load; later reloads call resetPage before requestList.
		dataManager.requestList();
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

		// Pairs with oonReceive, so the list is refetched whenever this action is broadcast.
		filter.addAction("ActivityLoanDetail");
	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
		if ("ActivityLoanDetail".equals(action)) {
			dataManager.resetPage();
			dataManager.requestList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Reads the item through the list view's adapter, which is the LoanListAdapter set in
		// findViewById.
		String loanid = ((Loan) listView.getAdapter().getItem(position)).getDocid();
		ActivityLoanDetail.start(this, loanid, "200", null, 0, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// info.position indexes loans directly, which matches the rows because the adapter is
		// built over that same list.
		Loan selectedLoan = loans.get(info.position);
		selectedStatus = selectedLoan.getStatus();
		selectedDocId = selectedLoan.getDocid();

		// Status "0" or "3" offers submit (id 5) and delete (id 6), status "1" offers unsubmit (id
		// 7), and "2" or any other status adds no items.
		if (selectedStatus.equals("0") || selectedStatus.equals("3")) {
			menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
			menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		}
		if (selectedStatus.equals("1")) {
			menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
		}

		if (selectedStatus.equals("2")) {
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 5: {
			// Submits with an empty nextapp value; a chosen approver is only sent by the resubmit
			// in onActivityResult.
			submitApproval(selectedDocId, "");
			break;
		}
		case 6: {
			handleDocAction("delete");
			break;
		}
		case 7: {
			handleDocAction("unsubmit");
			break;
		}

		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent is ignored; the doc id is taken from the returned ApproverInfo and
		// replaces the long-pressed one.
		if (requestCode == approverRequestCode && data != null) {
			Bundle b = data.getExtras();
			ApproverInfo info = b.getParcelable("approverInfo");
			String empId = info.getApprover();
			selectedDocId = info.getDocid();
			submitApproval(selectedDocId, empId);
		}
	}

	public void bindListeners() {
		refreshLayout.setOnRefreshListener(dataManager.refreshListener);
		listView.setOnItemClickListener(this);
		// Without this, onCreateContextMenu would not fire on a long press of a list row.
		this.registerForContextMenu(listView);
	}

	public void submitApproval(String docId, String approverId) {
		RequestParams params = new RequestParams();
		params.add("docid", docId);
		params.add("nextapp", approverId);
		dataManager.submitDoc(params);
	}

	/**
	 * Uses selectedDocId, so it depends on onCreateContextMenu having stored a selection first;
	 * keys other than "delete" and "unsubmit" do nothing.
	 */
	public void handleDocAction(String key) {
		RequestParams params = new RequestParams();
		params.add("docid", selectedDocId);
		if ("delete".equals(key)) {
			dataManager.deleteDoc("mainlist", params);
		} else if ("unsubmit".equals(key)) {
			dataManager.unsubmitDoc("mainlist", params);
		}
	}

	/**
	 * Delivered on the main thread, so the adapter and activity calls below run on the UI thread
	 * wherever the controller posted from.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ProjectApprovalEvent event) {
		int requestCode = event.getCode();
		if (requestCode == dataManager.listCode) {
			event.getExtra();
			@SuppressWarnings("unchecked")
			List<Loan> result = (List<Loan>) event.getData();
			// The adapter reads the shared loans list, so a redraw is all that is needed; a null
			// payload leaves the view as it is.
			if (result != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == dataManager.approverCode) {
			@SuppressWarnings("unchecked")
			List<ApproverInfo> result = (List<ApproverInfo>) event.getData();
			Intent intent = new Intent(this, SelectApproverActivity.class);
			Bundle b = new Bundle();
			// The cast requires the controller to have posted an ArrayList, because
			// putParcelableArrayList takes that type.
			b.putParcelableArrayList("data", (ArrayList<ApproverInfo>) result);
			intent.putExtras(b);
			startActivityForResult(intent, approverRequestCode);
		} else if (requestCode == dataManager.submitCode) {
			@SuppressWarnings("unchecked")
			List<LoanDocListModel> result = (List<LoanDocListModel>) event.getData();
			// The first returned record becomes the new selection before the list is reloaded.
			selectedStatus = result.get(0).getStatus();
			selectedDocId = result.get(0).getDocid();

			dataManager.resetPage();
			dataManager.requestList();
		} else if (requestCode == dataManager.deleteCode) {
			dataManager.resetPage();
			dataManager.requestList();
		} else if (requestCode == dataManager.unsubmitCode) {
			dataManager.resetPage();
			dataManager.requestList();
		} else if (requestCode == dataManager.emptyCode) {
			// Empties the shared list in place and redraws, so the adapter shows no rows.
			loans.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
