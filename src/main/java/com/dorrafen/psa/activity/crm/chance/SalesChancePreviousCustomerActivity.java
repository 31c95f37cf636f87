/*
 * Shows a list of earlier customers that a sales chance can be linked to, with two action buttons
 * relabelled as new and select. The chance id and customer name arrive as intent extras. The list
 * arrives as a message on the handler, which binds an adapter only for a non-empty list, and
 * another message code shows an error dialog. The first button passes the chance and name on to
 * CustomerNewListActivity and closes this screen. Tapping a row toggles it through the adapter's
 * selection, which the second button reads.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售机会关联客户（针对以前的客户流程）
 *
 */

public class SalesChancePreviousCustomerActivity extends BaseActivity{

	private String tag = "SalesChancePreviousCustomerActivity";
	private ListView listView;
	private LinearLayout acceptRejectLayout;
	private TextView acceptButton,rejectButton;
	private List<SalesChancePreviousCustomerBean> beans;
	private List<SalesChancePreviousCustomerBean> cachedBeans = new ArrayList<SalesChancePreviousCustomerBean>();
	private SalesChanceCustomerAdapter adapter;
	/**
	 * The row most recently tapped; it stays null until the first tap.
	 */
	private SalesChancePreviousCustomerBean selectedBean;
	private ContactApi helper;
	private String dateFormat = "";
	private String chance = "";
	private String custName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.saleschancepreviouscustomer_layout;
	}

	@Override
	protected void findViewById() {

		listView = (ListView)findViewById(R.id.listview);
		acceptRejectLayout = (LinearLayout)findViewById(R.id.ll_acceptAndReject);
		acceptRejectLayout.setVisibility(View.VISIBLE);
		acceptButton = (TextView)findViewById(R.id.btn_accept);
		rejectButton = (TextView)findViewById(R.id.btn_reject);
		acceptButton.setText(getResources().getString(R.string.sc_new));
		rejectButton.setText(getResources().getString(R.string.sc_select));
		acceptButton.setOnClickListener(this.clickListener);
		rejectButton.setOnClickListener(this.clickListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void initTitle(NavBarLayout layout) {

		layout.setHomeAsUp(this);
		layout.setTitle(R.string.sc_association_cus);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		helper = new ContactApi();
		dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
		loadIntentExtras();
	}

	@Override
	protected void Destroy() {

	}

	// 传递过来的数据
	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			chance = intent.getStringExtra("chance");
			// Only the customer name falls back to an empty string; when the chance extra is
			// missing, chance is overwritten with null, replacing its "" default.
			custName = intent.getStringExtra("custname") == null ? "" : intent.getStringExtra("custname");
		}
	}
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int dialogId, Bundle extras) {

	}

	// 适配器数据的绑定
	private void bindAdapter() {

		// Builds a fresh adapter on every call, replacing any adapter the row-click listener
		// created earlier.
		adapter = new SalesChanceCustomerAdapter(this,beans);
		listView.setAdapter(adapter);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages that arrive after finish() are dropped entirely, including the super call,
			// so no dialog opens on a closing screen.
			if (!isFinishing()) {

				switch (msg.what) {
					// msg.obj must be a list of SalesChancePreviousCustomerBean, because a null
					// would throw on size(). An empty list still replaces beans but leaves the
					// list view's current adapter untouched.
					case 1429:
						// 刷新UI
						beans = (List<SalesChancePreviousCustomerBean>) msg.obj;
						if (beans.size() != 0) {
							bindAdapter();
						}
						break;
					case 1285:

						try {
							// arg1 carries the string resource id of the message text; any
							// exception while showing the dialog is only logged.
							int tips = msg.arg1;
							DialogHelper.getInstance().showLoadingDialog(SalesChancePreviousCustomerActivity.this, R.string.error, tips, R.string.ok);
						} catch (Exception e) {
							Logger.getLogger(tag).log((Object) e.getMessage());
						}
						break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 点击事件
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_accept: //接受

					Intent intent = new Intent(SalesChancePreviousCustomerActivity.this, CustomerNewListActivity.class);
					// The chance extra carries the sales chance identifier, and custname
					// carries the customer name.
					intent.putExtra("chance", chance);
					intent.putExtra("custname", custName);
					intent.putExtra("beFrom", "sc");
					startActivity(intent);
					// finish() takes this screen off the back stack, so going back from the
					// customer list skips it.
					finish();
					break;
				case R.id.btn_reject: //拒绝

					if (selectedBean != null && selectedBean.isSelected()) {
					}
					break;
			}
		}
	};

	/**
	 * listView点击事件
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guarantees a non-null adapter for clearSelection and the notify call when a row is
			// tapped before any list was bound; this adapter is not set on listView.
			if (adapter == null) {
				adapter = new SalesChanceCustomerAdapter(SalesChancePreviousCustomerActivity.this, beans);
			}
			selectedBean = (SalesChancePreviousCustomerBean) parent.getItemAtPosition(position);
			// The new state is computed before adapter.clearSelection() runs, so it reflects the
			// row's state at tap time whatever clearSelection resets; the result is then written
			// back to this bean alone.
			final boolean isSelected = !selectedBean.isSelected();
			adapter.clearSelection();
			selectedBean.setSelected(isSelected);
			adapter.notifyDataSetInvalidated();
		}
	};
}
