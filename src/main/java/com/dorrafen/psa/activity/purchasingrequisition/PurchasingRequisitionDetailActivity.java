/*
 * Shows one purchase requisition's detail and runs its approval. The activity reads the request
 * id, WBS and category keys, title text and a budget-check flag from the intent into
 * PrActionHandler. It then binds PrDetailLayout to that handler and the bottom button bar, and
 * asks the handler to load. Results come back as DataSynEvent posts: the detail key renders the
 * model, the budget key calls setApprove, and the approve key closes the screen. Closing uses
 * mqttBackBtn when budgetChecked is set; otherwise it finishes, after approval or transfer first
 * broadcasting so the WBS list can drop the item.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.PurchasingRequisitionDetailModel;
import com.dorrafen.psa.tool.BottomButtonBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 采购申请详情页。
 * 状态与审批操作由 PrActionHandler 处理，视图渲染由 PrDetailLayout 完成。
 */
public class PurchasingRequisitionDetailActivity extends BaseActivity {

	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonHelper;

	protected PrDetailLayout detailLayout;     // 视图
	/**
	 * Holds the keys read from the intent and the event keys that onDataSynEvent matches against.
	 */
	protected PrActionHandler presenter;      // 状态对象 + 业务执行器

	@Override
	protected int getLayoutId() {
		return R.layout.purchasingrequisitiondetailactivity_layout;
	}

	// region 生命周期 / EventBus

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFillter) {
		// A finished transfer closes the screen the same way a completed approval does.
		intentFillter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle resultData) {
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			if (presenter.budgetChecked) {
				mqttBackBtn(PurchasingRequisitionDetailActivity.this);
			} else {
				notifyAndFinish();
			}
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		// The title is the resourceDesc extra, so findViewById must have run first.
		navBarLayout.setTitle(presenter.pendingState);
		navBarLayout.setHomeAsUp(this);
		initHomeIcon(navBarLayout);
	}

	private void initHomeIcon(NavBarLayout navBarLayout) {
		// Replaces the default home action so that a screen opened with MqttMsg leaves through
		// mqttBackBtn instead of finish.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.budgetChecked) {
					mqttBackBtn(PurchasingRequisitionDetailActivity.this);
				} else {
					PurchasingRequisitionDetailActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);

		// The handler is created before the intent is read, because the extras are stored straight
		// into its fields.
		presenter = new PrActionHandler(this);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		bottomButtonHelper = new BottomButtonBar(this, bottomButtonLayout);
		detailLayout = (PrDetailLayout) findViewById(R.id.prdetaillayout);

		Intent intent = getIntent();
		if (intent != null) {
			presenter.reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
			presenter.listKey = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
			presenter.itemKey = intent.getStringExtra("category") == null ? "" : intent.getStringExtra("category");
			presenter.pendingState = intent.getStringExtra("resourceDesc") != null ? intent.getStringExtra("resourceDesc") : "";
			// MqttMsg defaults to false, which selects the plain finish and broadcast paths.
			presenter.budgetChecked = intent.getBooleanExtra("MqttMsg", false);
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Helpers are bound before loadDetail so the layout has them when the detail event
		// arrives.
		detailLayout.bindHelpers(presenter, bottomButtonLayout, bottomButtonHelper);
		presenter.loadDetail();
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSynEvent event) {
		if (event == null) {
			return;
		}
		String eventKey = event.getKey();
		if (presenter.detailEventKey.equals(eventKey)) {
			PurchasingRequisitionDetailModel model = (PurchasingRequisitionDetailModel) event.getData();
			detailLayout.showDetail(model, navBarLayout);
		} else if (presenter.approveEventKey.equals(eventKey)) {
			if (presenter.budgetChecked) {
				mqttBackBtn(PurchasingRequisitionDetailActivity.this);
			} else {
				notifyAndFinish();
			}
		} else if (presenter.budgetEventKey.equals(eventKey)) {
			detailLayout.setApprove();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 6 carries the next approver, which is stored before approve is called.
			// A null result returns before super is called.
			case 6:
				if (data == null) {
					return;
				}
				ApproverInfo item = data.getExtras().getParcelable("approverInfo");
				presenter.nextApprover = item.getApprover();
				presenter.approve();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here rather than by the default path, and the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (presenter.budgetChecked) {
				mqttBackBtn(PurchasingRequisitionDetailActivity.this);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	// endregion

	// region 通知 & 返回

	private void notifyAndFinish() {
		// First tells the approve-all list to refresh. It then broadcasts wbs, category and tid
		// under this class's name, the action the WBS entry list filters on to remove the item.
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);

		Intent intent = new Intent();
		intent.setAction("PurchasingRequisitionDetailActivity");
		Bundle bundle = new Bundle();
		bundle.putString("wbs", presenter.listKey);
		bundle.putString("category", presenter.itemKey);
		bundle.putString("tid", presenter.tid);
		intent.putExtras(bundle);
		sendBroadcast(intent);

		// finish is posted to the main looper, so it runs after this call and both broadcasts have
		// returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PurchasingRequisitionDetailActivity.this.finish();
			}
		});
	}

	// endregion
}
