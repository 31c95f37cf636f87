/*
 * Shows one contract-finish request loaded from the server by request id and lets the user
 * approve, reject or transfer it, view its approval trail, or step to the next pending request.
 * initDate runs initState, which reads intent extras and settings, and then loadDetail. Its
 * response reaches fillDetail, which fills the views and builds the bottom buttons. Approve and
 * reject go through ApproveAllHelper2 and come back in onResult, and a transfer comes back as a
 * broadcast in oonReceive. Both then call updateBottomButtons without buttons, which drops the
 * handled request from mainModels and offers "next", fetches another page, or closes the screen.
 */
package com.dorrafen.psa.activity.crm.contractfinishapps.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.ContractApproveDetailActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.contractfinishapps.ContractFinishDetailModel;
import com.dorrafen.psa.model.contractfinishapps.ContractFinishMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractFinishDetailActivity extends BaseActivity implements OnClickListener,ApproveAllHelper2.ResultListener
{
	
	protected TextView custNameView;
	protected TextView contractNameView;
	protected TextView reasonView;
	protected TextView empNameView;
	protected TextView finishDateView;
	protected TextView statusView;
	protected TextView reqDateView;
	protected EditText notesView;
	
	protected OptionalFieldView optionalFieldView;
	protected MoreAttachLayoutUtils attachLayout;
	
	protected LinearLayout contractNameLayout;
	protected LinearLayout bottomButtonLayout;
	
	protected AsyncHttpController requestHelper;
	
    /**
     * Fetches the approval trail for reqId; its reply is delivered to messageHandler.
     */
    protected Loan_ParseData trailParser = new Loan_ParseData();
    
	protected String reqId;
	/**
	 * Taken from the loaded detail. A tid of "0" hides the approve and reject buttons, and the
	 * transfer screen receives tid.
	 */
	protected String tid;
	protected String contractId;
	/**
	 * Set from the "MqttMsg" extra. When true, a completed action leaves through mqttBackBtn
	 * instead of refreshing the buttons.
	 */
	protected boolean fromMqtt;
	protected BottomButtonBar actionButtons;
	protected ApproveAllHelper2 approveHelper;
	
	/**
	 * Holds the comment text typed in the approve or reject dialog. It is reused when request code
	 * 6 returns and is cleared after a success.
	 */
	protected String selectedApprover;
	
	/**
	 * Filled by fillDetail with a single model (tid and empname); this list is what approve and
	 * reject submit.
	 */
	protected List<ContractFinishMainModel> approveModels = new ArrayList<ContractFinishMainModel>();
	/**
	 * mainModels is the page of requests passed in by the list screen, position is the current
	 * request's index in it, and total is the server-side count. pageStart and pageLimit drive
	 * loadMainList.
	 */
	protected List<ContractFinishMainModel> mainModels = new ArrayList<ContractFinishMainModel>();
	protected List<LookupModel> closeReasons = new ArrayList<LookupModel>();
	protected int position;
	protected int total;
	protected int pageStart = 0;
	protected int pageLimit = 12;
    protected String dateFormat;
    
	protected DialogHelper dialogHelper = DialogHelper.getInstance();
	/**
	 * Compared with the model status to choose the yes or no label. It is also passed to
	 * updateBottomButtons when showBtns is false, and that branch does not read the status.
	 */
	protected String yesStatus = "0";
	
	protected String detailUrl = "/app/tdl/contractfinishdetail";
	
	
	@Override
	protected int getLayoutId() {
		 return R.layout.contractfinish_detail_layout;
	}

	@Override
	protected void findViewById() {
		custNameView = (TextView) findViewById(R.id.tv_custname);
		contractNameView = (TextView)findViewById(R.id.tv_contractname);
		reasonView = (TextView)findViewById(R.id.tv_reason);
		empNameView = (TextView)findViewById(R.id.tv_empname);
		finishDateView = (TextView)findViewById(R.id.tv_finishdate);
		statusView = (TextView)findViewById(R.id.tv_status);
		reqDateView = (TextView)findViewById(R.id.tv_reqdate);
		
		attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		// Starts the attachment view with no list in mode "0". fillDetail sets mode "2" when the
		// detail has attachments.
		attachLayout.setAttachList("0",(List)null);
		optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
		
		notesView = (EditText)findViewById(R.id.et_notes);
		notesView.setEnabled(false);
		
		contractNameLayout = (LinearLayout)findViewById(R.id.ll_contractname);
		bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);

		contractNameLayout.setOnClickListener(this);
		
		// Runs after notesView is found because setLabels also writes into notesView.
		setLabels();
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// initState must come first: loadDetail reads reqId and requestHelper, and both are set
		// there.
		initState();
		loadDetail();
	}

	private void initState() 
	{
	   // An empty date format is passed on unchanged to DateUtil.formatDate when the setting is
	   // absent.
	   SharedPreferences config = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
       dateFormat = config.getString("dateformat", "");
       closeReasons = LookupCache.getInstance(this).getLookupList("CONTRACTCLOSEREASON");
       new AttachmentOpener(this);
       actionButtons = new BottomButtonBar(this,bottomButtonLayout);
       approveHelper = new ApproveAllHelper2(this,requestHelper,ApproveAllHelper2.contractFinish);
       // Results of approve and reject come back through onResult.
       approveHelper.setResultListener(this);
       requestHelper = AsyncHttpController.getInstance(this);
       Intent intent = getIntent();
       if(intent != null)
       {
    	   // A missing "reqid" extra becomes an empty string.
    	   reqId = intent.getStringExtra("reqid")!=null ?intent.getStringExtra("reqid"):"";
    	   fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    	   // Stays null when the launching intent has no "listmain" extra. updateBottomButtons and
    	   // loadNextDetail both check for null.
    	   mainModels = (List<ContractFinishMainModel>)intent.getSerializableExtra("listmain");
           position = intent.getIntExtra("positionmain", 0);
           total = intent.getIntExtra("totalmain", 0);
       }
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) 
	{
		this.navBarLayout = navBarLayout;
		
		navBarLayout.setTitle(R.string.ContractFinish_NavTitleSimple);
		
		initHomeIcon();
	}
	
	private void setLabels()
	{
		TextView custNameRes = (TextView)findViewById(R.id.tv_custnameres);
		TextView contractNameRes = (TextView)findViewById(R.id.tv_contractnameres);
		TextView reasonRes = (TextView)findViewById(R.id.tv_reasonres);
		TextView empNameRes = (TextView)findViewById(R.id.tv_empnameres);
		TextView finishDateRes = (TextView)findViewById(R.id.tv_finishdateres);
		TextView notesRes = (TextView)findViewById(R.id.tv_notesres);
		TextView statusRes = (TextView)findViewById(R.id.tv_statusres);
		TextView reqDateRes = (TextView)findViewById(R.id.tv_reqdateres);
		
		custNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));//客户
		contractNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name));//合同
		reasonRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cause));//原因
		empNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));//员工
		finishDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));//日期
		notesRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));//备注
		statusRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContractFinish_NormalFinish));//是否正常结束
		reqDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_apply_date));//申请日期
		notesView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));//备注
		
	}
	
	/**
	 * Behaves the same as the hardware back key in onKeyDown.
	 */
	private void initHomeIcon() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ContractFinishDetailActivity.this);
				} else {
					if (isRequestNetWork) {
						sendRefreshBroadcast();
					}
					finish();
				}
			}
		});
	}
	
	/**
	 * Calls mySendBroadcast with this class name, a zero count and no bundle.
	 */
	private void sendRefreshBroadcast()
	{
		String className = "ContractFinishDetailActivity";
		int count = 0;
		mySendBroadcast(className, count, null);
	}
	
	private void initDoneButton()
	{
		// Adds the trail button. Each tap requests the trail for the current reqId, and the reply
		// goes to messageHandler.
		navBarLayout.setDoneTextView(R.string.trail_title,new OnClickListener() {//审批跟踪
			
			@Override
			public void onClick(View v) {
				trailParser.requestTrailData(messageHandler, reqId,ContractFinishDetailActivity.this);
			}
		});
	}
	private Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);

			// Replies that arrive after the activity has started finishing are dropped, so no
			// dialog opens on a closing window.
			if (isFinishing())
				return;

			switch (msg.what) 	
			{
				// 展示trail
				case 1028:
					dismissDialog();
					if(msg.obj != null){
						// On the trail-success message, obj carries the list of trail models
						// passed to the trail dialog.
						List models  = (List)msg.obj;
						DialogHelper.getInstance().showApproveTrail(models, ContractFinishDetailActivity.this);
					}
					break;
				
				case 1029:
					dismissDialog();
					// Any exception while showing the error dialog, such as obj not being a
					// String, is caught and ignored.
					try {
						if(msg.obj!=null){
							String errorString = (String)msg.obj;
							DialogHelper.getInstance().showListDialog(ContractFinishDetailActivity.this, R.string.error,errorString, R.string.ok, null, false);
						}
						
					} catch (Exception e) {}
					break;
				default:
					break;
			}
		}
	};
	
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View v) {
			
			// The ids switched on here are the same numbers updateBottomButtons and loadMainList
			// pass to addButton.
			int tag = ((ActionTag)v.getTag()).getId();
			switch (tag) {
				
				case 5://approve
					dialogHelper.showCommentDialog(ContractFinishDetailActivity.this, null, null, null,new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A null dialog input becomes an empty comment. No approver is given
							// here; onActivityResult supplies one for request code 6.
							selectedApprover = dialogHelper.getInputText() == null ?"":dialogHelper.getInputText();
							approveHelper.submitApprove(selectedApprover,approveModels,"");
							dialogHelper.dismissDialog();
						}
					}, false,true);
					break;
					
				case 6://reject
					dialogHelper.showCommentDialog(ContractFinishDetailActivity.this, null, null, null,new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							selectedApprover = dialogHelper.getInputText() == null ?"":dialogHelper.getInputText();
							approveHelper.rejectDocs(selectedApprover,approveModels);
							dialogHelper.dismissDialog();
						}
					}, false,true);
					break;
					
				case 7://next
					// This does not advance position, because the handled request was already
					// removed and the following one has shifted into that index.
					loadNextDetail();
					break;
				case 8: //transfer
					// Uses the tid of the currently loaded detail.
					TransferChooseNameActivity.start(ContractFinishDetailActivity.this, tid, "");
					break;
				default:
					break;
			}
		}
	};
	
    /**
     * Starts this screen from the list screen with the current page, the index and the total. It
     * puts no "MqttMsg" extra, so fromMqtt stays false.
     */
    public static void launch(Context context, String reqId, List<ContractFinishMainModel> listMainModel,int position,int total)
    {
		Intent intent = new Intent(context, ContractFinishDetailActivity.class);
		intent.putExtra("reqid", reqId);
		intent.putExtra("listmain",(Serializable)listMainModel);
		intent.putExtra("positionmain", position);
		intent.putExtra("totalmain", total);
		context.startActivity(intent);

	}
    @Override
    public void onResult(Object obj) 
	{
		// Approve success and reject success are handled the same way; any other result leaves the
		// screen unchanged.
		String result = obj.toString();
		if(ApproveAllHelper2.appDocsSuccess.equals(result))
		{
			selectedApprover = "";
			// Marks that data changed, so leaving later sends the refresh broadcast.
			isRequestNetWork = true;
			if(fromMqtt)
			{
				mqttBackBtn(ContractFinishDetailActivity.this);
			}else
			{
				updateBottomButtons(yesStatus,false);
			}
		}else if(ApproveAllHelper2.rejectDocsSuccess.equals(result))
		{
			selectedApprover = "";
			isRequestNetWork = true;
			if(fromMqtt)
			{
				mqttBackBtn(ContractFinishDetailActivity.this);
			}else
			{
				updateBottomButtons(yesStatus,false);
			}
		}
	}
	
	
	
	@Override
	protected void Destroy() {
		
	}

	@Override
	protected boolean registerReceiver() {
		
		return true;
	}

	@Override
	protected void oonReceive(String action,int code,Bundle bundle) {
		// A finished transfer is treated like a successful approval: the request is dropped and
		// the screen advances or leaves.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			isRequestNetWork = true;
			if(fromMqtt)
			{
				mqttBackBtn(ContractFinishDetailActivity.this);
			}else
			{
				updateBottomButtons(yesStatus,false);
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.ll_contractname)
		{
			// Opens the contract behind this request using contractId from fillDetail; contractId
			// is still null before the detail arrives.
			Intent intent = new Intent(this,ContractApproveDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("contractid", contractId);
			bundle.putString("approve", "approve");
			bundle.putString("apreditable", "0");
			bundle.putString("beform", "startpause");
			bundle.putString("fromto", "3");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		/**手机回退键*/
		if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
			// Leaves through mqttBackBtn when the screen was opened from a push message. Otherwise
			// it sends the refresh broadcast only if something changed, then finishes.
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(ContractFinishDetailActivity.this);
			} else {
				if (isRequestNetWork) {
					sendRefreshBroadcast();
				}
				finish();
			}

		}
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) 
	{  
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 100, a grant opens the attachment. On denial, a toast appears only when
		// the first permission listed is WRITE_EXTERNAL_STORAGE.
		if(requestCode == 100)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				//同意   执行我们的操作
				attachLayout.openAttach(this);
			}
			else 
			{
				//拒绝
				String permission = (permissions!=null && permissions.length>0) ? (permissions[0] != null ? permissions[0]:""):"";
				if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					Toast.makeText(this,  ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}	
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 6 resubmits the approval with the stored comment and the approver from the
		// returned ApproverInfo. A null approver info leaves the approver null, and a null data
		// returns before super.onActivityResult.
		if(requestCode == 6)
		{
			if(data == null)
			{
				return;
			}
			Bundle bundle = data.getExtras();
			ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
			String approver = null;
			if (approverInfo != null) {
				 approver = approverInfo.getApprover() == null ? "":approverInfo.getApprover();
			}
			approveHelper.submitApprove(selectedApprover, approveModels,approver);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * With showBtns true, called from fillDetail: status is the detail's showtransfer value, and a
	 * tid of "0" yields only the trail button. Otherwise approve and reject are added, transfer is
	 * added unless status is "0", and then trail is added. With showBtns false, called after a
	 * handled request: the request is removed and the screen moves on.
	 */
	private void updateBottomButtons(String status,boolean showBtns)
	{
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		
		if(showBtns){//审批
			if(!"0".equals(tid)){
				actionButtons.addButton(R.string.to_approve, 5,0,R.color.White,0);//同意
				actionButtons.addButton(R.string.to_Reject, 6,0,R.color.White,0);//拒绝
				
				if(!"0".equals(status))
				{
					actionButtons.addButton(R.string.transfer, 8,0,R.color.White,0);//转交
				}
				initDoneButton();
			}else{//只能查看trail
				
				initDoneButton();
			}
		}else{
			
			if(mainModels == null){
				sendRefreshBroadcast();
				finish();
				return;
			}
			
			// Example: 12 models, position 11, total 20. Removing gives size 11 and total 19;
			// since 11 >= 11 and 11 < 19, the next page is fetched. With total 12, size and total
			// both become 11 and the screen finishes. With position 3, size 11 > 3, so "next" is
			// offered.
			if (mainModels.size() > position)
            {
                mainModels.remove(position);
                total = total - 1;
            }
			
			if(position >=  mainModels.size() && mainModels.size() < total)
			{
				// Continues paging right after the entries already held.
				pageStart = mainModels.size();
				loadMainList();
			}else if(position >=  mainModels.size() && mainModels.size() >= total)
			{
				sendRefreshBroadcast();
				finish();
			}else if(position <  mainModels.size())
			{
				actionButtons.addButton(R.string.approve_next, 7,0,R.color.White,0);//下一条
			}
		}
	}
	
	private void loadMainList()
	{
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, ContractFinishMainActivity.contractFinishPath,
                "start", pageStart + "", "limit", pageLimit + "");

		requestHelper.get(this, url,1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object msg) {
				
			}
			
			@Override
			public void onHaiSuccess(Object msg) {
				try {
					String code = ((JSONObject)msg).getString("code");
					// Only response code "2" is handled; any other code leaves the screen
					// unchanged.
					if("2".equals(code))
					{
						String totalStr = ((JSONObject)msg).optString("total");
						total = Integer.parseInt(totalStr);
						JSONArray result = ((JSONObject)msg).getJSONArray("datas");
						if(result != null && result.length() > 0)
						{
							
							List<ContractFinishMainModel> models = JSON.parseArray(result.toString(),ContractFinishMainModel.class);
							mainModels.addAll(models);
							// No "next" button is added if the new page still does not reach
							// position or the entry there has no reqid.
							if(position >=  mainModels.size()){
								return;
							}
							if (TextUtils.isEmpty(mainModels.get(position).getReqid()))
				            {
								return;
				            }

							// Clears the layout before adding the "next" button so the bar holds
							// only that button.
							bottomButtonLayout.removeAllViews();
							actionButtons.addButton(R.string.approve_next, 7,0,R.color.White,0);//下一条
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void loadNextDetail()
	{
		// Returns without action when mainModels is null, when position is past the end of the
		// list, or when the entry at position has an empty reqid.
		if(mainModels == null){
			return;
		}
		
		if(position <  mainModels.size())
		{
			if (TextUtils.isEmpty(mainModels.get(position).getReqid()))
            {
				return;
            }
			
			reqId = mainModels.get(position).getReqid();
			loadDetail();
		}
	}
	
	private void loadDetail()
	{
		 // Builds the detail URL with the session token and reqid; an empty reqId is sent as is.
		 String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl,"reqid", reqId);

		 requestHelper.get(this, url,1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object msg) {
				
			}
			
			@Override
			public void onHaiSuccess(Object msg) {
				try {
					String code = ((JSONObject)msg).getString("code");
					if("2".equals(code))
					{
						JSONArray result = ((JSONObject)msg).getJSONArray("datas");
						if(result != null && result.length() > 0)
						{
							List<ContractFinishDetailModel> models = JSON.parseArray(result.toString(),ContractFinishDetailModel.class);
							fillDetail(models);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void fillDetail(List<ContractFinishDetailModel> models)
	{
		if(models == null || models.size() == 0 ){
			return;
		}
		
		// Only the first returned model is displayed.
		ContractFinishDetailModel model = models.get(0);
		ContractFinishMainModel mainModel = new ContractFinishMainModel();
		mainModel.setTid(model.getTid());
		mainModel.setEmpname(model.getEmpname());
		// Cleared first so that only the request now shown is submitted by approve or reject.
		approveModels.clear();
		approveModels.add(mainModel);
		
		String showTransfer = model.getShowtransfer();
		tid = model.getTid();
		contractId = model.getContractid();
		custNameView.setText(model.getCustname());
		contractNameView.setText(model.getContractname());
		reasonView.setText(LookupCache.getLookupValue(this, closeReasons, model.getReason()));
		empNameView.setText(model.getEmpname());
		// The date "1900-01-01" is shown as blank rather than formatted.
		if(TextUtils.equals("1900-01-01", model.getFinishdate())){
			finishDateView.setText("");
		}else{
			finishDateView.setText(DateUtil.formatDate(this, model.getFinishdate(), dateFormat));
		}
		
		reqDateView.setText(DateUtil.formatDate(this, model.getReqdate(), dateFormat));
		notesView.setText(model.getNotes());
		// A status equal to "0" shows the yes label; every other value, null included, shows no.
		if(yesStatus.equals(model.getStatus())){
			statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.yes));
		}else{
			statusView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.no));
		}
		
		if(model.getAttach() != null && model.getAttach().size() != 0){
			attachLayout.setVisibility(View.VISIBLE);
			attachLayout.setAttachList("2",model.getAttach());
		}else{
			attachLayout.setVisibility(View.GONE);
		}
		
		
		// Underlines the contract name; tapping its row opens the contract in onClick.
		contractNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if(model.getOptionalfields() != null && model.getOptionalfields().size() > 0){
			optionalFieldView.setVisibility(View.VISIBLE);
			optionalFieldView.setFields(model.getOptionalfields(),false);
		}else{
			optionalFieldView.setVisibility(View.GONE);
		}
		
		//底部按钮
		updateBottomButtons(showTransfer,true);
		// Set after each fill, so buttons added later by updateBottomButtons or loadMainList on
		// the same bar reach buttonListener.
		actionButtons.setButtonClickListener(buttonListener);
	}
	
}
