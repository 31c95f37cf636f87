package com.dorrafen.psa.activity.crm.contractpauseapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.ContractApproveDetailActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractpauseapps.ContractPauseDetailModel;
import com.dorrafen.psa.model.contractpauseapps.ContractPauseMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** <p>Title: ContractPauseDetailActivity</p>
 * <p>Description: 合同挂起申请审批详情页面 </p>
 */
public class ContractPauseDetailActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener {

	//合同名称布局、底部按钮布局
	protected LinearLayout contractLayout,bottomButtonLayout;
	//客户
	protected TextView custNameView;
	//合同名称
	protected TextView contractNameView;
	//合同挂起原因
	protected TextView reasonView;
	//挂起日期
	protected TextView pauseDateView;
	//员工
	protected TextView empNameView;
	//申请日期
	protected TextView reqDateView;
	//备注
	protected EditText notesEdit;
	//合同挂起审批列表实体
	protected List<ContractPauseMainModel> mainList = new ArrayList<>();
	//合同挂起业务数据
	protected List<ContractPauseMainModel> mainModels = new ArrayList<ContractPauseMainModel>();
	//合同挂起审批原因列表
	protected List<LookupModel> reasonList = new ArrayList<>();
	//待办类型
	protected String todoAction;
	//加签标识
	protected String plusSign;
	//是否能会签
	protected String allowCountersign;
	//是否需要回退
	protected String swRollback;
	/**
	 * Both are copied from the detail model in showDetail and passed unchanged to
	 * CountersignListActivity.start when the tag-33 button is pressed.
	 */
	protected String allowSignEmpGrp;
	protected String docEmp;
	//动态自定义字段
	protected OptionalFieldView optionalFieldView;
	/**
	 * Workflow item id from the detail. updateButtons adds approve and reject only when it is not
	 * "0", and the rollback, transfer and countersign calls all receive it.
	 */
	protected String tid;
	//是否可修改
	protected String isModify;
	//申请的id
	protected String reqId;
	//分页循环参数
	protected int start = 0,limit = 12;
	//按钮的布局
	protected BottomButtonBar buttonBar;
	//请求
	protected AsyncHttpController netRequest;
	//审批
	protected ApproveAllHelper2 approveHelper;
	//为true时最后一条审批完成后不关闭页面
	protected boolean keepOpen = false;
	//是否从推送消息进入
	protected boolean fromMqtt;
	//现在所在的位置
	protected int position;
	//总数量
	protected int total;
	/**
	 * Holds the comment typed in the approve or reject dialog. onActivityResult resubmits with it,
	 * and it is cleared after a successful result or a handled broadcast.
	 */
	protected String approverId;
	//对话框工具
	protected DialogHelper dialogHelper = DialogHelper.getInstance();
	//日期格式
	protected String dateFormat;
	//附件上传
	protected MoreAttachLayoutUtils attachLayout;
	//审批流程数据请求
	protected Loan_ParseData parseData = new Loan_ParseData();
	/**
	 * Relative path that UrlBuilder combines with the token and the reqid parameter in loadDetail.
	 */
	protected String detailUrl = "/app/tdl/contractpausedetail";//合同挂起信息网络请求路径

	/**
	 * Receives messages posted by Loan_ParseData.requestTrailData. Messages that arrive while the
	 * activity is finishing are ignored, so no dialog opens on a closing window.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if (isFinishing()){
				return;
			}
			switch(msg.what){
				// A non-null list payload is shown as the approval trail. The progress dialog is
				// dismissed in either case.
				case 1028:
					dismissDialog();
					if(msg.obj!=null) {
						List data = (List) msg.obj;
						DialogHelper.getInstance().showApproveTrail(data,ContractPauseDetailActivity.this);
					}
					break;
				// A String payload is shown in an error dialog. Any other payload type throws
				// ClassCastException, which is caught and simply ends the case.
				case 1029:
					dismissDialog();
					try{
						if(msg.obj!=null){
							String errorReason = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(ContractPauseDetailActivity.this,R.string.error,errorReason,R.string.ok,null,false);
						}
					}catch(Exception e){
						break;
					}
					break;
			}
		}
	};

	//合同挂起详情信息
	private void showDetail(List<ContractPauseDetailModel> list) {
		// A null or empty result leaves the views and every flag as they were.
		if (list == null || list.size() == 0){
			return;
		}
		// Only the first record is used, even if the server returns several.
		ContractPauseDetailModel detailModel = list.get(0);
		// mainModels is rebuilt as a one-element list holding only tid and employee name. Approve
		// and reject submit this list, so it has to match the request currently loaded.
		ContractPauseMainModel mainModel = new ContractPauseMainModel();
		mainModel.setTid(detailModel.getTid());
		mainModel.setEmpname(detailModel.getEmpname());
		mainModels.clear();
		mainModels.add(mainModel);
		String showTransfer = detailModel.getShowtransfer();
		tid = detailModel.getTid();
		detailModel.getContractid();
		isModify = detailModel.getIsmodify();
		plusSign = detailModel.getPlussign();
		todoAction = detailModel.getTodoaction();
		allowCountersign = detailModel.getAllowcountersign();
		swRollback = detailModel.getSwrollback();
		allowSignEmpGrp = detailModel.getAllowsignempgrp();
		docEmp = detailModel.getDocemp();

		custNameView.setText(detailModel.getCustname());
		contractNameView.setText(detailModel.getContractname());
		reasonView.setText(LookupCache.getLookupValue(this,reasonList,detailModel.getReason()));
		// A pause date of exactly 1900-01-01 is shown blank. Any other value is formatted with the
		// date format read from preferences in initParams.
		if (TextUtils.equals("1900-01-01",detailModel.getPausedate())){
			pauseDateView.setText("");
		}else{
			pauseDateView.setText(DateUtil.formatDate(this,detailModel.getPausedate(),dateFormat));
		}
		empNameView.setText(detailModel.getEmpname());
		reqDateView.setText(DateUtil.formatDate(this,detailModel.getReqdate(),dateFormat));
		notesEdit.setText(detailModel.getNotes());

		// The underline marks the contract name as tappable; onClick handles the tap on its row.
		contractNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//标签下划线
		//没有附件的情况下，隐藏上传附件的按钮和布局。
		if (detailModel.getAttach() == null || detailModel.getAttach().size() == 0){
			attachLayout.setVisibility(View.GONE);
		}else{
			attachLayout.setVisibility(View.VISIBLE);
			attachLayout.setAttachList("2",detailModel.getAttach());
		}
		//动态自定义字段
		if (detailModel.getOptionalfields() != null && detailModel.getOptionalfields().size() > 0){
			optionalFieldView.setVisibility(View.VISIBLE);
			optionalFieldView.setFields(detailModel.getOptionalfields(),false);
		}else{
			optionalFieldView.setVisibility(View.GONE);
		}

		updateButtons(showTransfer,true);//显示对应的按钮

		//设置按钮点击事件
		buttonBar.setButtonClickListener(this.buttonClickListener);
	}

	/**
	 * Only the contract-name row is handled. It opens ContractApproveDetailActivity in approve
	 * mode, passing this request's reqId as the contract id together with the current isModify
	 * flag.
	 */
	public void onClick(View v){
		switch (v.getId()){
			case R.id.ll_contractname://合同名称跳转到详情(用的同一个详情)
				Intent intent = new Intent(ContractPauseDetailActivity.this,ContractApproveDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("contractid",reqId);
				bundle.putString("approve","approve");
				bundle.putString("ismodify",isModify);
				bundle.putString("fromto","2");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:break;
		}
	}

	/**
	 * On back, an entry from a push message leaves through mqttBackBtn. Otherwise the previous
	 * screen is told to refresh only if an action was taken here (isRequestNetWork), and then the
	 * activity finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里处理返回操作
			if (getIntent()!=null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				if (isRequestNetWork) {
					sendRefreshBroadcast();
				}
				finish();
			}
		}
		return false;
	}

	protected void findViewById() {
		custNameView = (TextView) findViewById(R.id.tv_custname);
		contractNameView = (TextView) findViewById(R.id.tv_contractname);
		reasonView = (TextView) findViewById(R.id.tv_reason);
		pauseDateView = (TextView) findViewById(R.id.tv_pausedate);
		empNameView = (TextView) findViewById(R.id.tv_empname);
		reqDateView = (TextView) findViewById(R.id.tv_reqdate);
		optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
		notesEdit = (EditText) findViewById(R.id.et_notes);
		// Notes are display-only on this screen.
		notesEdit.setEnabled(false);
		contractLayout = (LinearLayout) findViewById(R.id.ll_contractname);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		contractLayout.setOnClickListener(this);
		attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// The attachment view starts with no list. showDetail fills it or hides it depending on
		// the loaded attachments.
		attachLayout.setAttachList("0",(List)null);
		initFieldNames();
	}

	protected void initDate(Bundle savedInstanceState) {
		initParams();
		loadDetail();
	}

	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.ContPause_NavTitleSimple);
		initHomeButton();
	}

	/**
	 * 初始化基础数据
	 */
	private void initParams() {
		// When the preference is missing this is an empty string, and it is passed unchanged to
		// DateUtil.formatDate.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
				.getString("dateformat", "");
		// Wraps bottomButtonLayout, so findViewById must already have run before this point.
		buttonBar = new BottomButtonBar(this, bottomButtonLayout);
		//初始化审批所需数据
		approveHelper = new ApproveAllHelper2(this,netRequest,ApproveAllHelper2.contractPause);
		approveHelper.setResultListener(this);
		netRequest = AsyncHttpController.getInstance(this);
		//合同挂起审批原因
		reasonList = LookupCache.getInstance(this).getLookupList("CONTRACTHOLDREASON");
		// 获取申请的id
		Intent intent = getIntent();
		// If the caller passed no listmain extra, mainList becomes null. showNextItem and
		// updateButtons check for that and then offer no next item.
		if(intent!=null) {
			// A missing reqid extra becomes an empty string rather than null.
			reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
			fromMqtt = intent.getBooleanExtra("MqttMsg",false);
			mainList = (List<ContractPauseMainModel>) intent.getSerializableExtra("listmain");
			position = intent.getIntExtra("positionmain",0);
			total = intent.getIntExtra("totalmain",0);
		}
	}

	//初始化页面字段名称
	private void initFieldNames() {
		TextView custNameStr = (TextView) findViewById(R.id.tv_custnameres);
		TextView contractNameStr = (TextView) findViewById(R.id.tv_contractnameres);
		TextView reasonStr = (TextView) findViewById(R.id.tv_reasonres);
		TextView pauseDateStr = (TextView) findViewById(R.id.tv_pausedateres);
		TextView dempNameStr = (TextView) findViewById(R.id.tv_empnameres);
		TextView reqDateStr = (TextView) findViewById(R.id.tv_reqdateres);
		TextView notesStr = (TextView) findViewById(R.id.tv_notesres);

		custNameStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		contractNameStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name));
		reasonStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cause));
		pauseDateStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContPause_PauseDate));
		dempNameStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
		reqDateStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
		notesStr.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
	}

	/** 这里是在返回前一个页面时发一个广播跳转过去判断是否需要刷新*/
	private void sendRefreshBroadcast() {
		mySendBroadcast("ContractPauseDetailActivity", 0, null);

	}

	/** 底部按钮点击事件*/
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener(){
		// The ActionTag id was assigned when updateButtons or loadMoreList added the button, and
		// it selects the action below.
		public void onButtonClick(View view) {
			int type = ((ActionTag)view.getTag()).getId();
			switch(type){
				// 审批
				case 5:
					// The typed comment becomes approverId (empty if nothing was entered) and is
					// submitted together with mainModels. The outcome arrives in onResult.
					dialogHelper.showCommentDialog(ContractPauseDetailActivity.this,null,null, null,new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							approverId = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
							approveHelper.submitApprove(approverId, mainModels, "");//提交审批
							dialogHelper.dismissDialog();
						}
					},false,true);
					break;
				// 拒绝
				case 6:
					// With no rollback setting, reject is immediate and takes a comment. When
					// swRollback is non-empty, RollBackListActivity opens instead with this
					// request's reqId and tid.
					if(TextUtils.isEmpty(swRollback)) {
						dialogHelper.showCommentDialog(ContractPauseDetailActivity.this,null,null, null,new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								approverId = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
	    		      	    approveHelper.rejectDocs(approverId, mainModels);//拒绝
								dialogHelper.dismissDialog();
							}
						},false,true);
					}else{
						RollBackListActivity.start(ContractPauseDetailActivity.this,RollBackListActivity.BUSID_CONTRACTHOLD,reqId,tid,"2");
					}
					break;
				// 下一个
				case 7:
					showNextItem();
					break;
				// 转办
				case 8:
					// Completion of the transfer is handled by the ACTION_TRANSFER_DONE branch in
					// oonReceive.
					TransferChooseNameActivity.start(ContractPauseDetailActivity.this,tid,"");
					break;
				// Tag 33 belongs to the Common_ReqEndorse button and opens the countersign list
				// for this request.
				case 33:
					CountersignListActivity.start(ContractPauseDetailActivity.this,docEmp,reqId,allowSignEmpGrp, RollBackListActivity.BUSID_CONTRACTHOLD);
					break;
				case 31:
					DialogHelper.endorsing = true;
					DialogHelper.getInstance().showCommentDialog(ContractPauseDetailActivity.this, null,
							null, null, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									String oppoinion = DialogHelper.getInstance().getInputText();
									approveHelper.countersign(ContractPauseDetailActivity.this,tid,reqId,oppoinion,RollBackListActivity.BUSID_CONTRACTHOLD,31);
									DialogHelper.getInstance().dismissDialog();
								}
							}, true, true);
					break;
				// Tag 32 belongs to Common_UnAgree. After the user confirms, it sends countersign
				// with an empty opinion.
				case 32:
					DialogHelper.getInstance().showOkCancelDialog(ContractPauseDetailActivity.this, R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0
							, null, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									approveHelper.countersign(ContractPauseDetailActivity.this,tid,reqId,"",RollBackListActivity.BUSID_CONTRACTHOLD,32);
								}
							}, false);
					break;
				default:break;
			}
		}
	};

	//下一个按钮
	public void showNextItem() {
		if(mainList==null) return;
		// position already points at the following entry, because updateButtons removed the
		// finished one. For example, with A, B, C at position 1, handling B leaves C at index 1.
		// An entry without a reqid stops here and leaves the screen unchanged.
		if(position<mainList.size()) {
			if (TextUtils.isEmpty(mainList.get(position).getReqid())) {
				return;
			}
			reqId = mainList.get(position).getReqid();
			loadDetail();
		}
	}

	/** 提交审批 回调 */
	@Override
	public void onResult(Object obj) {
		// Only the two success strings are handled, and any other result leaves the buttons as
		// they are. Both clear approverId and mark the caller for refresh before leaving or
		// advancing.
		String result = obj.toString();
		if(ApproveAllHelper2.appDocsSuccess.equals(result)) {
			approverId = "";
			isRequestNetWork = true;
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				updateButtons("0",false);
			}

		} else if(ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
			approverId = "";
			isRequestNetWork = true;
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				updateButtons("0",false);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 6, the pending approval is resubmitted with the saved approverId and
		// the returned approver name. That name is empty if the info carries none, and null if no
		// info came back.
		if (requestCode == 6) {

			if (data == null) {
				return;
			}
			String approverName = null;
			ApproverInfo info = data.getExtras().getParcelable("approverInfo");
			if (info != null) {
				approverName = info.getApprover() == null ? "" : info.getApprover();
			}
			//回来以后继续提交
			approveHelper.submitApprove(approverId, mainModels, approverName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 当全部核批完成时，不显示任何按钮， 而有的情况显示转办按钮 */
	private void updateButtons(String hasTransfer,boolean is) {
		// The bar is always rebuilt from scratch, and the trail action in the title bar is
		// attached again.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		initTrailButton();

		// When is is true, action buttons are built for the freshly loaded request. When it is
		// false, the current request is finished and the list moves forward.
		if(is){
			if(TextUtils.equals("1",plusSign)){
				if(TextUtils.equals("100",todoAction)) {
					buttonBar.addButton(R.string.Common_Agree,31,0,R.color.White,0);
					buttonBar.addButton(R.string.Common_UnAgree,32,0,R.color.White,0);
				}else{
					DialogHelper.getInstance().showListDialog(this, R.string.Message,
							ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),R.string.ok,null,false);
				}
			}else if(!"0".equals(tid)){
				buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White,0);
				buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White,0);
				if(!"0".equals(hasTransfer)){
					buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
				}
				//会签
				if(TextUtils.equals("1",allowCountersign) && TextUtils.equals("0",plusSign)){
					buttonBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
				}
			}
		}else{
			// With no list there is nothing to advance to, so the caller is told to refresh and
			// the screen closes.
			if(mainList==null){
				sendRefreshBroadcast();
				finish();
				return;
			}
			// This drops the finished entry and lowers total to match, so position now indexes the
			// entry that followed it.
			if(mainList.size()>position){
				mainList.remove(position);
				total--;
			}
			// Example: total 20, 12 entries loaded, position 11. After removal the size is 11 and
			// total is 19; since 11 >= 11 and 11 < 19, the next page is fetched from start 11.
			if(position>=mainList.size() && mainList.size()<total){
				//小于总数,拉取更新数据
				start = mainList.size();
				loadMoreList();
			}else if(position>=mainList.size() && mainList.size()>=total){
				sendRefreshBroadcast();
				//最后一条数据审批完成
				if (!keepOpen) {
					finish();
				}
			}else if(position<mainList.size()){
				//有下一个
				buttonBar.addButton(R.string.approve_next,7,0,R.color.White,0);
			}
		}
		// keepOpen applies to one call only and is reset every time.
		keepOpen = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contractpause_detail_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// These actions are delivered to oonReceive once registerReceiver returns true.
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
		intentFilter.addAction(CountersignListActivity.countersignAction);
		intentFilter.addAction("ROLLBACKLISTACTIVITY_2");
	}

	@Override
	protected void oonReceive(String action, int what, Bundle obj) {
		// Each handled action finishes the current item the same way a successful approval does.
		// The countersign action also shows the endorse message first, and the transfer action
		// leaves approverId as it is.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			isRequestNetWork = true;
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				updateButtons("0",false);
			}
		} else if (action.equals(CountersignListActivity.countersignAction)){
			DialogHelper.getInstance().showListDialog(this, R.string.Message,
					ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
			approverId = "";
			isRequestNetWork = true;
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				updateButtons("0",false);
			}
		}else if(action.equals("ROLLBACKLISTACTIVITY_2")){
			approverId = "";
			isRequestNetWork = true;
			if(fromMqtt){
				mqttBackBtn(this);
			}else{
				updateButtons("0",false);
			}
		}
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * The cast to Serializable fails for a list type that does not implement it. position and
	 * total set the starting point for the next-item and paging logic.
	 */
	public static void start(Context context, String reqId, List<ContractPauseMainModel> mainList, int position, int total) {
		Intent intent = new Intent(context, ContractPauseDetailActivity.class);
		intent.putExtra("reqid", reqId);
		intent.putExtra("listmain", (Serializable) mainList);
		intent.putExtra("positionmain",position);
		intent.putExtra("totalmain",total);
		context.startActivity(intent);
	}

	//左上角标题按钮
	private void initHomeButton() {
		// Mirrors the back-key handling in onKeyDown.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent()!=null && getIntent().getBooleanExtra("MqttMsg",false)) {
					mqttBackBtn(ContractPauseDetailActivity.this);
				}else{
					if(isRequestNetWork){
						sendRefreshBroadcast();
					}
					finish();
				}
			}
		});
	}

	// 审批流程按钮
	private void initTrailButton() {
		// The trail data comes back asynchronously to handler as a message.
		navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parseData.requestTrailData(handler,reqId,ContractPauseDetailActivity.this);
			}
		});
	}

	//请求列表数据
	private void loadMoreList(){
		// The next page is requested with start set to the number of entries already held and
		// limit set to 12, so paging resumes after the entries still in mainList.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, ContractPauseMainActivity.basePath, "start", "" + start, "limit", "" + limit);
		netRequest.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					JSONObject jsonObj = (JSONObject) obj;
					String code = jsonObj.getString("code");
					// Only code "2" is treated as data. total is then replaced with the server's
					// count.
					if ("2".equals(code)) {
						String totalStr = ((JSONObject) obj).optString("total");
						total = Integer.parseInt(totalStr);
						JSONArray arry = ((JSONObject) obj).getJSONArray("datas");
						if (arry != null && arry.length() > 0) {
							String jsondata = arry.toString();
							List<ContractPauseMainModel> models = new ArrayList<>();
							models.addAll(JSON.parseArray(jsondata, ContractPauseMainModel.class));
							mainList.addAll(models);
							// If the list still does not reach position, or that entry has no
							// reqid, no next button is shown.
							if(position>=mainList.size())return;
							//下一条没有申请id时不显示下一个按钮
							if(TextUtils.isEmpty(mainList.get(position).getReqid()))return;
							// The bar is cleared so that the next button is the only one shown.
							bottomButtonLayout.removeAllViews();
							buttonBar.addButton(R.string.approve_next,7,0,R.color.White,0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onHaiSuccessOther(Object obj) {

			}
		});

	}

	//请求数据
	private void loadDetail() {
		// Only a response with code "2" and a non-empty datas array reaches showDetail. Any other
		// response leaves the screen unchanged.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl, "reqid", reqId);
		netRequest.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					JSONObject jsonObj = (JSONObject) obj;
					String code = jsonObj.getString("code");
					if ("2".equals(code)) {
						JSONArray arry = ((JSONObject) obj).getJSONArray("datas");
						if (arry != null && arry.length() > 0) {
							String jsondata = arry.toString();
							List<ContractPauseDetailModel> models = new ArrayList<>();
							models.addAll(JSON.parseArray(jsondata, ContractPauseDetailModel.class));
							showDetail(models);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object obj) {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// If the first permission is granted, the attachment is opened. If it is denied and
			// that permission was write-storage, a toast asks the user to enable storage access.
			case 100: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//同意请求
					attachLayout.openAttach(this);
				} else if (permissions != null && permissions.length > 0) {
					String permission_name = (permissions[0] == null ? "" : permissions[0]);
					if (permission_name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//选择照片权限
						//打开手机存储权限
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
				}

				return;
			}
		}
	}
}
