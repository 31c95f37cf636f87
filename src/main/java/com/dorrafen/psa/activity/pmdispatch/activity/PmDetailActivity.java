/*
 * Shows one PM dispatch request awaiting approval and lets the user approve, reject or transfer
 * it, then step to the next entry of the list it was opened from. initDate reads the request id
 * and list context from the intent, builds the loaders and fragments, and asks
 * PmDispatchDataLoader for the detail. Results return as TaggedResult events on the main thread,
 * and handleDataSync binds them. Each approve, reject or transfer success calls
 * updateActionButtons(false), which removes the handled entry, fetches another page when needed,
 * and either offers a next button or closes.
 */
package com.dorrafen.psa.activity.pmdispatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.approvals.event.TaggedResult;
import com.dorrafen.psa.activity.pmdetail.fragment.PmDetailedlistFragment;
import com.dorrafen.psa.activity.pmdetail.fragment.PmExternaldetailedFragment;
import com.dorrafen.psa.activity.pmdispatch.loader.PmDispatchDataLoader;
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailModel;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailedlistModel;
import com.dorrafen.psa.activity.pmdispatch.model.PmExternaldetailedModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待我审批： Pm Dispatch
 * 
 * */

public class PmDetailActivity extends BaseActivity implements OnClickListener, ApproveAllHelper2.ResultListener {

	/**
	 * Id of the request shown; sent as reqid for the detail and trail requests, and replaced from
	 * mainApproveList when stepping to the next entry.
	 */
	protected String reqId;
	//明细Tab
	protected TextView empNameView, docNoView, reqDateView, prjDescView, reqDescView, notesView, detailedListTab, externalListTab;
	/**
	 * Holds the action buttons built by buttonBar; updateActionButtons clears it before each
	 * rebuild and hides it when the request has tid "0".
	 */
	protected LinearLayout bottomButtonLayout;
	//底部按钮
	protected BottomButtonBar buttonBar;
	//业务部分
	protected PmDispatchDataLoader presenter;
	/**
	 * Taken from the loaded detail; "0" means no action buttons, otherwise it goes into
	 * approveList and to the transfer screen.
	 */
	protected String tid;
	/**
	 * Read from the "config" preferences, empty when unset, and handed to DateUtil for the request
	 * date.
	 */
	protected String dateFormat;
	protected Loan_ParseData dataParser = new Loan_ParseData(); //解析业务数据
	//approver相关
	protected ApproveAllHelper2 approvePresenter;
	protected List<PmApproveListModel> approveList = new ArrayList<PmApproveListModel>();//面向服务器提交的approvelist（就是在PmDisapthList中点击的记录）
	protected List<PmApproveListModel> mainApproveList;//仅为批量审批查询下一条数据用
	/**
	 * Index of the current request in mainApproveList; it stays fixed while handled entries are
	 * removed, so after a removal it points at the following one.
	 */
	protected int mainPosition;
	/**
	 * Count of entries across all pages; decremented with each removal and compared to the loaded
	 * size to decide whether another page is needed.
	 */
	protected int mainTotal;
	//Fragment tab相关
	protected List<PmDetailedlistModel> detailedList = new ArrayList<PmDetailedlistModel>();
	protected List<PmExternaldetailedModel> externalDetailedList = new ArrayList<PmExternaldetailedModel>();
	protected Fragment currentFragment = null;
	protected List<Fragment> fragments = new ArrayList<Fragment>();
	protected boolean approveNextMode = false;//是否按批量审批的流程来处理Fragments相关的逻辑

	/**
	 * showFlow and showTransfer come from the detail and gate the trail and transfer buttons;
	 * approver holds the comment typed in the approve or reject dialog and is cleared on each
	 * button press and after each success.
	 */
	protected String showFlow, approver, approverName, showTransfer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.pm_detail_layout;
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	/**
	 * Besides binding views, subscribes this activity to EventBus so TaggedResult events reach
	 * onDataSynEvent; Destroy unregisters it.
	 */
	@Override
	protected void findViewById() {

		//注册消息
		EventBus.getDefault().register(this);

		submitterLabel = (TextView) findViewById(R.id.tv_empnameres);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		docIdLabel = (TextView) findViewById(R.id.tv_docnores);
		docNoView = (TextView)findViewById(R.id.tv_docno);
		requestDateLabel = (TextView) findViewById(R.id.tv_docdateres);
		reqDateView = (TextView)findViewById(R.id.tv_reqdate);
		projectLabel = (TextView) findViewById(R.id.tv_prjdescres);
		prjDescView = (TextView)findViewById(R.id.tv_prjdesc);
		descriptionLabel = (TextView) findViewById(R.id.tv_reqdescres);
		reqDescView = (TextView)findViewById(R.id.tv_reqdesc);
		notesView = (TextView)findViewById(R.id.et_content);
		// The notes field only displays the request text.
		notesView.setEnabled(false);
		detailedListTab = (TextView)findViewById(R.id.tv_detailedlistres);
		externalListTab = (TextView)findViewById(R.id.tv_externaldetailedlistres);
		bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
		
		bindLabels();
		bindClickListeners();
	}
	
	private void bindLabels() {
		ResourceCache resCache = ResourceCache.getInstance(this);
		submitterLabel.setText(resCache.getLocalizedString(R.string.APP_Submitter));
		docIdLabel.setText(resCache.getLocalizedString(R.string.apply_docid));
		descriptionLabel.setText(resCache.getLocalizedString(R.string.description));
		projectLabel.setText(resCache.getLocalizedString(R.string.Project));
		requestDateLabel.setText(resCache.getLocalizedString(R.string.requestDate));
		detailedListTab.setText(resCache.getLocalizedString(R.string.APP_EmployeeList));
		externalListTab.setText(resCache.getLocalizedString(R.string.APP_ListOfExternalEmployees));

	}
	
	/**
	 * Used for back navigation and whenever the batch flow has no further entry to show.
	 */
	private void finishWithBroadcast() {
		//通知刷新列表
		mySendBroadcast("PMDETAILACTIVITY", 0, null);
		finish();
	}

	private void bindClickListeners() {
		detailedListTab.setOnClickListener(this);
		externalListTab.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.PM_Dispatchreqd_Singular);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the intent carries MqttMsg true, back goes through mqttBackBtn instead of
				// the list-refresh broadcast; onKeyDown, oonReceive and onResult make the same
				// check.
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false))
					mqttBackBtn(PmDetailActivity.this);
				else
					finishWithBroadcast();
			}
		});
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		
		initComponents();
		
		// Must come last: it needs reqId from getIntentData and the presenter from initComponents.
		requestDetail();
	}
	
	private void initComponents() {
		presenter = new PmDispatchDataLoader(this);
		//approve相关
		approvePresenter = new ApproveAllHelper2(this, null, ApproveAllHelper2.pmDispatchList);
		// Approve and reject outcomes come back through onResult because this activity is the
		// listener.
		approvePresenter.setResultListener(this);
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		dateFormat = sharedPreferences.getString("dateformat", "");
		//底部按钮
		buttonBar = new BottomButtonBar(this, bottomButtonLayout);
		buttonBar.setButtonClickListener(buttonClickListener);
		initFragments();
	}
	
	private void initFragments() {
		// Index 0 is the employee list and index 1 the external list; selectTab, showFragment and
		// setFragmentData all rely on this order.
		fragments.add(new PmDetailedlistFragment());
		fragments.add(new PmExternaldetailedFragment());
	}

	private void bindDetail(List<PmDetailModel> detailList) {
		// An empty or missing detail leaves the screen and buttons untouched; only the first model
		// is used.
		if(detailList == null || detailList.size() == 0) return;
		PmDetailModel model = detailList.get(0);
		tid = model.getTid();
		showFlow = model.getShowflow();
		showTransfer = model .getShowtransfer();
		empNameView.setText(model.getEmpname());
		docNoView.setText(model.getDocno());
		// A date DateUtil can't format leaves the date view unchanged rather than failing the
		// bind.
		try {
			reqDateView.setText(DateUtil.formatDate(this, model.getDocdate(), dateFormat)); 
		} catch (Exception e) {
		}
		prjDescView.setText(model.getPrjdesc());
		reqDescView.setText(model.getReqdesc());
		//正文
		notesView.setText(model.getNotes());
		//Fragment数据
		approveList.clear(); //列表中点击的条目时，需要抛去之前的，仅存本条数据，以面向服务器提交
		// Built from the detail rather than from the list, carrying only tid and employee name.
		PmApproveListModel approveListModel = new PmApproveListModel();
		approveListModel.setEmpname(model.getEmpname());
		approveListModel.setTid(model.getTid());
		approveList.add(approveListModel);
		// Kept in fields so showFragment can hand current lists to the fragments when tabs switch
		// or the next request loads.
		detailedList = model.getDetailedlist();
		externalDetailedList = model.getExternaldetailedlist();
		setFragmentData(model.getDetailedlist(), model.getExternaldetailedlist());
		//底部按钮
		updateActionButtons(true);
	}
	
	/**
	 * isInit true builds the normal buttons for a freshly loaded request; false runs after
	 * approve, reject or transfer succeeds and advances the batch.
	 */
	private void updateActionButtons(boolean isInit) {
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		if(isInit) {
			//普通进入
			//底部按钮
			if(!"0".equals(tid)) {
				// Button ids 5, 6 and 8 are the cases handled in buttonClickListener.
				buttonBar.addButton(R.string.to_approve, 5, 0,
						R.color.White, 0);
				buttonBar.addButton(R.string.to_Reject, 6, 0,
						R.color.White, 0);
				if(TextUtils.equals("1", showTransfer))
					buttonBar.addButton(R.string.transfer, 8, 0,
						R.color.White, 0);
			} else {
				bottomButtonLayout.setVisibility(View.GONE);
			}
		} else {
			//批量审批
			if(mainApproveList == null) {
				// Without list context, as when opened without listmain, there is nothing to step
				// to.
				finishWithBroadcast();
				return;
			}else {
				// Guarded so a position past the loaded entries removes nothing.
				if(mainApproveList.size() > mainPosition) {
					//移除当前条目
					mainApproveList.remove(mainPosition);
					mainTotal --;
				}
				// Example: 12 entries loaded, mainPosition 11, mainTotal 20; removal leaves 11
				// entries and total 19, so 11 >= 11 and 11 < 19 requests a page from start 11 with
				// limit 12, which handleDataSync appends before offering the next button.
				if(mainPosition >= mainApproveList.size() && mainApproveList.size() < mainTotal) {
					//需要查询下一页数据
					int start = mainApproveList.size();
					String url = UrlBuilder.getInstance().buildUrlWithToken(PmDetailActivity.this,
							TaggedResult.listUrl, "start", start+"", "limit", "12");
					presenter.loadApprovalList(url, false);
				}else if(mainPosition >= mainApproveList.size() && mainApproveList.size() >= mainTotal){
					//当前为列表所有条目已经审批完毕状态，返回审批列表
					finishWithBroadcast();
				} else if(mainPosition < mainApproveList.size()) {
					//当前面为未审批页面，显示下一条按钮
					buttonBar.addButton(R.string.approve_next, 7, 0,
							R.color.White, 0);
				}
			}
		}

		// Reached by every path that doesn't return, so the nav bar's trail action follows the
		// showFlow of the last loaded detail; "0" removes it.
		if (TextUtils.equals("0", showFlow)) {
			navBarLayout.setDoneTextView(0, null);
		} else {
			navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取Trail数据
					dataParser.requestTrailData(messageHandler, reqId, PmDetailActivity.this);
				}
			});
		}
		
	}

	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			// Each press clears approver and approverName first, so a comment from an earlier
			// dialog is not reused.
			ActionTag tag = (ActionTag) v.getTag();
			approver = "";
			approverName = "";
			switch (tag.getId()) {
				case 5:
					DialogHelper.getInstance().showCommentDialog(PmDetailActivity.this, null, null, null,
							new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A null dialog input is sent as an empty comment.
							approver = null == DialogHelper.getInstance().getInputText() ? "" :
								DialogHelper.getInstance().getInputText();
							// approveList holds only the request shown here; the outcome arrives
							// in onResult.
							approvePresenter.submitApprove(approver, approveList, "");
							DialogHelper.getInstance().dismissDialog();
						}
					}, false, true);
					break;
				case 6:
					DialogHelper.getInstance().showCommentDialog(PmDetailActivity.this, null, null, null,
							new OnClickListener() {

						@Override
						public void onClick(View v) {
							approver = null == DialogHelper.getInstance().getInputText() ? "" :
								DialogHelper.getInstance().getInputText();
							// Reject uses the same single-entry list; success is also reported
							// through onResult.
							approvePresenter.rejectDocs(approver, approveList);
							DialogHelper.getInstance().dismissDialog();

						}
					}, false, true);
					break;
				case 7:
					//指代下一条按钮
					approveNextMode = true;
					// approveNextMode stays true for the rest of this screen, so every later bind
					// refreshes the fragments through showFragment instead of setting arguments.
					loadCurrentRequest();
					break;
				case 8:
					//转交的显示
					TransferChooseNameActivity.start(PmDetailActivity.this, tid, "");
					break;
				default:
					break;
			}
		}

	};

	private void handleDataSync(TaggedResult result) {
		// 未对错误情况下的tag作处理
		if (TextUtils.equals(result.getTag(), TaggedResult.detailSuccessTag)) {
			// The detail tag fills the screen; the detail list tag brings the next page asked
			// for in updateActionButtons. The main list's results are left to the list screen.
			bindDetail((List<PmDetailModel>) result.getData());
		} else if (TextUtils.equals(result.getTag(), TaggedResult.detailListTag)) {
			List<PmApproveListModel> list = (List<PmApproveListModel>) result.getData();
			if (list == null || list.size() == 0) {
				return;
			}
			// Appended after the handled entry was removed, so mainPosition now points at the
			// next one and only the next button is offered.
			mainApproveList.addAll(list);
			// If the appended page still doesn't reach mainPosition, or that entry has no reqid,
			// the bar stays empty, since loadCurrentRequest could not load it.
			if (mainPosition >= mainApproveList.size() || TextUtils.isEmpty(mainApproveList.get(mainPosition).getReqid())) {
				return;
			}
			bottomButtonLayout.removeAllViews();
			buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
		}
	}
	
	/**
	 * Highlights the chosen tab in q_blue and the other in black; indexes other than 0 and 1
	 * change nothing.
	 */
	private void selectTab(int index) {
		if(index == 0) {
			((TextView)findViewById(R.id.tv_detailedlistres)).setTextColor(getResources().getColor(R.color.q_blue));
			((TextView)findViewById(R.id.tv_externaldetailedlistres)).setTextColor(getResources().getColor(R.color.black));
		} else if(index == 1) {
			((TextView)findViewById(R.id.tv_detailedlistres)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_externaldetailedlistres)).setTextColor(getResources().getColor(R.color.q_blue));
		}
	}
	
	/**
	 * The first bind passes the lists as arguments before either fragment is added; later binds in
	 * next mode push the new lists through showFragment.
	 */
	private void setFragmentData(List<PmDetailedlistModel> deailedList, List<PmExternaldetailedModel> externalList) {
		if(approveNextMode) {
			//批量审批下一条：显示第一个Tab
			showFragment(0);
			selectTab(0);
		} else {
			//设置Fragment数据
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable)deailedList);
			fragments.get(0).setArguments(bundle);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("data", (Serializable)externalList);
			fragments.get(1).setArguments(bundle2);
			//延时显示第一个Tab
			messageHandler.sendEmptyMessageDelayed(100, 500L);
		}
	}
	
	private void requestDetail() {
		// The result comes back as a TaggedResult with detailSuccessTag and is bound by
		// bindDetail.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(PmDetailActivity.this, TaggedResult.detailUrl,  "reqid", reqId);
		presenter.loadDetailList(url);
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A delayed message can arrive after the screen started finishing; it is then ignored,
			// so no fragment is added to a closing activity.
			if(isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Message 100 comes from setFragmentData; it adds fragment 0 and records it as
				// current, which showFragment needs before hiding it.
				case 100:
				{
					//显示第一个Tab
					getSupportFragmentManager().beginTransaction().add(R.id.contant_frg_main, fragments.get(0)).commit();
					currentFragment = fragments.get(0);
					selectTab(0);
				}
					break;
				// 显示trail对话框
				case 1028: 
					{		
						// The trail request is given this handler; 1028 shows the list in obj and
						// 1029 the error string in obj, and a null obj only dismisses the dialog.
						dismissDialog();
						if (msg.obj != null) {
							List data = (List)msg.obj;
							DialogHelper.getInstance().showApproveTrail(data, PmDetailActivity.this);
						}
					}
					break;
				case 1029:
					{
						dismissDialog();
						try {
							if (msg.obj != null) {
								String message = (String)msg.obj;
								DialogHelper.getInstance().showListDialog(PmDetailActivity.this, R.string.error, message, R.string.ok, null, false);
							}
						} catch (Exception e) {
						}
					}
					break;
			}
			
		}
	};

	/**
	 * 在主线程接收EventBus消息
	 * 
	 * @param event
	 */

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(TaggedResult event) {
		if (null == event) {
			return;
		}
		handleDataSync(event);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		// A finished transfer advances the batch exactly like an approve or reject success in
		// onResult.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			isRequestNetWork = true;
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false))
				mqttBackBtn(this);
			else
				updateActionButtons(false);
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the nav bar's home icon; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false))
				mqttBackBtn(this);
			else
				finishWithBroadcast();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6) {
			if (data == null)
				return;
			//转交选人返回后提交
			ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
			// transferTo is null when the result has no approverInfo and "" when it has no
			// approver; it becomes the third argument of submitApprove, which plain approve sends
			// as "".
			String transferTo = approverInfo != null ? (approverInfo.getApprover() == null ? "" : approverInfo.getApprover()) : null;
			approvePresenter.submitApprove(approver, approveList, transferTo);
		}
	}
	
	@Override
	protected void Destroy() {
		// Pairs with the register in findViewById so no events reach a destroyed screen.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResult(Object tag) {
		String str = tag.toString();
		// Both success tags clear the comment, set isRequestNetWork and advance the batch; other
		// tags are ignored.
		if (ApproveAllHelper2.appDocsSuccess.equals(str)) {
	        approver = "";
			isRequestNetWork = true;
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false))
				mqttBackBtn(this);
			else
				updateActionButtons(false);
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(str)) {
	        approver = "";
			isRequestNetWork = true;
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false))
				mqttBackBtn(this);
			else
				updateActionButtons(false);
		}
	}
	
	/**
	 * 切换Fragment
	 * @param index
	 */
	public void showFragment(int index) {
		// A fragment not yet added gets the current list as arguments; one already added is shown
		// and refreshed through updateList; reselecting the current fragment only refreshes it.
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		pendingFragment = fragments.get(index);
		if (currentFragment != pendingFragment) {
			if (!pendingFragment.isAdded()) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", index == 0 ? (Serializable)detailedList : (Serializable)externalDetailedList);
				pendingFragment.setArguments(bundle);
				fragTransaction.hide(currentFragment).add(R.id.contant_frg_main, pendingFragment).commitAllowingStateLoss();
			} else {
				fragTransaction.hide(currentFragment).show(pendingFragment).commitAllowingStateLoss();
				//update fragment data
				if(index == 0) {
					((PmDetailedlistFragment)fragments.get(0)).updateList(detailedList);
				} else {
					((PmExternaldetailedFragment)fragments.get(1)).updateList(externalDetailedList);
				}
			}
		} else {
			if(index == 0) {
				((PmDetailedlistFragment)fragments.get(0)).updateList(detailedList);
			} else {
				((PmExternaldetailedFragment)fragments.get(1)).updateList(externalDetailedList);
			}
		}
		currentFragment = pendingFragment;
	}

	@Override
	public void onClick(View view) {
		// The two tab views are the only views given this listener, in bindClickListeners.
		switch (view.getId()) {
		case R.id.tv_detailedlistres:
			selectTab(0);
			showFragment(0);
			break;
		case R.id.tv_externaldetailedlistres:
			selectTab(1);
			showFragment(1);
			break;
		}
	}

	/*
	 * fragment
	 */

	protected Fragment pendingFragment;
	protected TextView submitterLabel;
	protected TextView docIdLabel;
	protected TextView descriptionLabel;
	protected TextView projectLabel;
	protected TextView requestDateLabel;

	/**
	 * mainPosition indexes mainArrayList and mainTotal counts all entries of the list, loaded or
	 * not; both drive the batch flow in updateActionButtons.
	 */
	public static void start(Context context, String reqid , List<PmApproveListModel> mainArrayList, int mainPosition, int mainTotal) {
		Intent i = new Intent(context, PmDetailActivity.class);
		i.putExtra("reqid", reqid);
		i.putExtra("listmain", (Serializable)mainArrayList);
		i.putExtra("positionmain", mainPosition);
		i.putExtra("totalmain", mainTotal);
		context.startActivity(i);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		// A missing reqid becomes empty; missing list extras leave mainApproveList null and both
		// counters 0, which makes updateActionButtons(false) close the screen.
		reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
		mainApproveList = (List<PmApproveListModel>)intent.getSerializableExtra("listmain");
		mainPosition = intent.getIntExtra("positionmain", 0);
		mainTotal = intent.getIntExtra("totalmain", 0);
	}

	public void loadCurrentRequest() {
		//Fragment批量审批用，获取下一条待审的内容
		if(mainApproveList == null) return;
		// Does nothing when mainPosition is past the loaded entries or the entry has no reqid.
		if(mainPosition < mainApproveList.size()) {
			if(TextUtils.isEmpty(mainApproveList.get(mainPosition).getReqid()))
				return;
			reqId = mainApproveList.get(mainPosition).getReqid();
			requestDetail();
		}
	}

}
