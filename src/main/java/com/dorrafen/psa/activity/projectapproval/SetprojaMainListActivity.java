/*
 * Shows the project approval list and hands loading, refresh and document actions to a
 * SetprojaMainController, which gets the recycler and pull-to-refresh views. The screen registers
 * on EventBus in findViewById and unregisters in Destroy, and API responses reach onDataSynEvent
 * on the main thread. A long-press menu offers actions that depend on the selected item's status,
 * and each one is sent to the controller's submitAction. An approve-info response opens an
 * approver picker under request code 18, and its result goes to submitWithApprover. The floating
 * button opens SetprojaOneActivity, and broadcasts from the add and detail screens reload the list
 * from the start.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetprojaMainListActivity extends BaseActivity {

	protected SetprojaMainController modelController;
	protected FloatingActionMenu fabMenu;

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findViewById() {
		// This registration pairs with unregister in Destroy; without it no ApiResponse would
		// reach onDataSynEvent.
		EventBus.getDefault().register(this);
		modelController = new SetprojaMainController(this);
		modelController.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		modelController.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

		fabMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
		fabMenu.setVisibility(View.VISIBLE);
		// 浮动按钮的点击动作
		fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(SetprojaMainListActivity.this, SetprojaOneActivity.class);
                startActivity(mIntent);
                // Closing the menu with animation after starting the new screen leaves it
                // collapsed when the user comes back.
                fabMenu.close (true);
            }
        });

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		modelController.init();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		navBarLayout.setTitle(R.string.projapproval);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.setproja_main_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("SETPROJAADDPROJ");
		filter.addAction("SETPROJADETAILACTIVITY");
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle){
		if (TextUtils.equals("SETPROJAADDPROJ", action) || TextUtils.equals("SETPROJADETAILACTIVITY", action)) {
			// Both actions lead to the same full reload rather than a partial update.
			modelController.reloadFromStart();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 18 is the request code used when the approver picker is started in onDataSynEvent. A
		// null Intent means nothing came back, so no submission is sent.
		if (requestCode == 18) {
			if (data == null) return;
			modelController.submitWithApprover(data);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// The document id is copied before the switch, so every action below works on the item
		// whose menu was opened.
		modelController.docId = modelController.selectedModel.getDocid();
		switch (menuItem.getItemId()) {
			case MENU_SUBMIT:
				modelController.submitAction("submit");
				break;
			case MENU_DELETE:
				modelController.submitAction("delete");
				break;
			case MENU_CANCEL:
				modelController.submitAction("cancle");
				break;
			case MENU_UNSUBMIT:
				modelController.submitAction("unsubmit");
				break;
			default:
				break;
		}
		return super.onContextItemSelected(menuItem);
	}
	protected static final int MENU_SUBMIT = 5;
	protected static final int MENU_DELETE = 6;
	protected static final int MENU_CANCEL = 8;
	protected static final int MENU_UNSUBMIT = 7;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		String status = modelController.selectedModel.getStatus();
		// Statuses "0" and "3" get submit and delete, "1" gets unsubmit, "2" gets cancel, and any
		// other status adds no item.
		if (status.equals("0") || status.equals("3")) {
			menu.add(0, MENU_SUBMIT, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));//提交
			menu.add(0, MENU_DELETE, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		}
		if (status.equals("1")) {
			menu.add(0, MENU_UNSUBMIT, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));//撤销
		}
		if (status.equals("2")) {
			menu.add(0, MENU_CANCEL, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));//取消
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApiResponse apiResponse) {
		if (apiResponse == null) return;
		String action = apiResponse.getAction();
		if (TextUtils.equals(ApiResponse.ACTION0_APPROVE_INFO, action)) {
			List pro = ((DataModel) apiResponse.getData()).getDatas();
			if(pro != null && pro.size() > 0 ){
				// Only the approver groups of the first ApproveInfo go to the picker; a null or
				// empty list opens nothing.
				ArrayList<AppgrousModel> appgroups = ((ApproveInfo) pro.get(0)).getAppgroups();
				Intent intent = new Intent(this,SelectApproveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data",appgroups);
				intent.putExtras(bundle);
				startActivityForResult(intent,18);
			}
		} else { //数据加载
			// Every other action is treated as list data and passed to the controller.
			modelController.onDataLoaded(apiResponse);
		}
	}
}
