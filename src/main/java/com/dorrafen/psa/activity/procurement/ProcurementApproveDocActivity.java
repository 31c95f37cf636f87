/*
 * Shows one procurement approval document and lets the approver approve, reject or transfer it,
 * then move on to the next pending document. requestData fetches the document. parseDocs turns the
 * JSON into a header model and detail rows and posts them to the main-thread handler. The handler
 * fills the header through showDocument and builds the tab pages through setupFragments. Approve
 * and reject go through ProcurementApprovalApi, whose results come back as handler messages. A
 * successful result ends in onApproveDone, which drops the finished entry from the queue passed in
 * by the list screen and then offers the next entry or loads another page; a screen opened from a
 * push message skips the queue and leaves through mqttBackBtn.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.FixedSpeedScroller;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for title taps, detail-row taps and tab changes; the tab listener is attached to
 * tabGroup only inside setupPager, after the pages exist.
 */
public class ProcurementApproveDocActivity extends BaseActivity
		implements OnClickListener, OnItemClickListener, OnCheckedChangeListener {
	
	private String logTag = "ExpenseApproveDocActivity";
	private ProcurementApprovalApi service = null;
	/**
	 * Flattened detail rows of the shown document, one per element of each document's details
	 * array; refilled in place when the 1305 message arrives and handed to ApproveDocFragment.
	 */
	private List<ProcurementApproveDocModel> docmodels = new ArrayList<ProcurementApproveDocModel>();
	private ListView listView;
	private LinearLayout titleLayout;
	private String docid;
	protected String docType;
	/**
	 * Candidate next approvers last received from the service, passed as a parcelable list to
	 * SelectApproverActivity.
	 */
	private List<ApproverInfo> approvers;
	/**
	 * Approver picked in SelectApproverActivity and sent as nextapp; every handler message clears
	 * it first, so a pick applies only to the submit that directly follows it.
	 */
	private String nextApprover = "";
	private String serverUrl;
	/**
	 * True when the extras carry MqttMsg; then the queue extras are not read, and finished work
	 * leaves through mqttBackBtn instead of onApproveDone.
	 */
	private boolean mqttmsg =false;
	private DialogHelper dialogHelper;
		protected String showCurrency;
		protected String baseCurrency;

		protected String vendorCurrency;

		protected String vendorPlan;
		/**
		 * Set by the 1808 result so that refreshBottomBar does not finish the screen by itself
		 * when the queue runs out; the failure dialog's button finishes instead.
		 */
		protected boolean handled = false;
		/**
		 * Set by refreshBottomBar once nothing is left past currentIndex and the loaded count has
		 * reached the server total; read by the 1808 dialog button.
		 */
		protected boolean allDone = false;

	
	protected TextView empNameView,typeView,
			vendorDescView;

	private TextView descView,periodView;
	protected TextView totalAmountView;
	
	/**
	 * Time of the last accepted title or trail tap, used to drop taps that come less than 1000 ms
	 * after it.
	 */
	protected int lastClickTime = 0;
	
	//下一条相关数据
	protected List<ProcurementApprovedModel> approvedList = new ArrayList<ProcurementApprovedModel>();
	//当前位置
	protected int currentIndex = 0;
	//总数
	protected int totalCount = 0;
	//开始位置
	protected int startIndex = 0;
	//每页加载条数
	protected int pageSize = 10;


	protected ViewPager viewPager;
	protected RadioButton orderRadio,rateRadio,planRadio,attachRadio;
	protected RadioGroup tabGroup;
	protected List<Fragment> fragments;
	
	protected LinearLayout bottomButtonLayout,transferLayout;
	protected TextView transferText;
	protected String tid = "";
	protected String showTransfer = "";
	protected BottomButtonBar bottomBar;
	protected AsyncHttpController requestManager;
	

	/**
	 * Built without a looper argument during activity construction, so service results and
	 * parseDocs messages run on the main thread in the order they were sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped so no dialog opens on a closing
			// window.
			if(isFinishing()){
				return;
			}
			// Every message clears the picked approver and the handled flag before dispatch; the
			// cases that need them set them again below.
			nextApprover = "";
			handled = false;
			String result;
			switch (msg.what) {
				// Shows the localized system-error string in a list dialog.
				case 905:
					dismissDialog();
					try {
						DialogHelper.getInstance().showListDialog(ProcurementApproveDocActivity.this,
								R.string.error, ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.systen_exception),
								R.string.ok,null,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// arg1 carries a string resource id, which is shown in the loading-style error
				// dialog.
				case 1285:
					dismissDialog();
					try {
						int errorStringId = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(ProcurementApproveDocActivity.this,
								R.string.error, errorStringId,R.string.ok);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// obj is a FailureMsgBean whose description is shown as the error text; a null obj
				// shows nothing but still closes the progress dialog.
				case 1312:
					dismissDialog();
					try {
						if (msg.obj != null) {
							String errDesId = ((FailureMsgBean)msg.obj).getDesc();
							DialogHelper.getInstance().showListDialog(ProcurementApproveDocActivity.this,
									R.string.error,  errDesId, 	R.string.ok,null,false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			// Detail rows from parseDocs. This message is sent after the 1304 header message, so
			// docid, docType and vendorPlan are already set when setupFragments reads them.
			case 1305:
				dismissDialog();
				if (msg.obj != null) {
					List<ProcurementApproveDocModel> docmodelsTmp = (List<ProcurementApproveDocModel>) msg.obj;
					docmodels.clear();
					docmodels.addAll(docmodelsTmp);
					setupFragments();
				}
				break;
			// Here obj is a plain error string, unlike the cases that unwrap a FailureMsgBean.
			case 1029:
				dismissDialog();
				try {
					if (msg.obj != null) {
						String errDesId = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(ProcurementApproveDocActivity.this,
								R.string.error,  errDesId, 	R.string.ok,null,false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Header model from parseDocs; docid is replaced by the server's copy before the
			// header is drawn.
			case 1304:
				dismissDialog();
				if (msg.obj != null) {
					ProcurementApproveDocModel model = (ProcurementApproveDocModel) msg.obj;
					if (model == null) {
						return;
					}
					docid = model.getDocid();
					showDocument(model);
				}
				break;
				
			// Approval trail rows, requested by the trail button in the nav bar.
			case 1028:
				dismissDialog();
				if (msg.obj != null) {
					List resultList = (List) msg.obj;
					dialogHelper.showApproveTrail(resultList,ProcurementApproveDocActivity.this);
				}
				break;
			// Same display as the other FailureMsgBean cases: the description is shown and the
			// document stays on screen.
			case 1632:
				dismissDialog();

				try {
					if (msg.obj != null) {
						String errDesId = ((FailureMsgBean)msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(ProcurementApproveDocActivity.this,
								R.string.error,  errDesId, R.string.ok,null,false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Both codes end the current document the same way: a pushed document leaves the
			// screen, otherwise the queue advances.
			case 1617:
			case 1625:
				dismissDialog();
				if(mqttmsg){
					mqttBackBtn(ProcurementApproveDocActivity.this);
				}else{
					onApproveDone();
				}
				break;
			// The error description is shown and the same document stays on screen with its
			// buttons, so the action can be tried again.
			case 1618:
				dismissDialog();
				nextApprover = "";
				try {
					if (msg.obj != null) {
						String errDesId = ((FailureMsgBean)msg.obj).getDesc();
					    DialogHelper.getInstance().showListDialog(ProcurementApproveDocActivity.this,
					    		R.string.error, errDesId, R.string.ok,null,false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// obj lists candidate approvers. The picked one comes back in onActivityResult under
			// request code 123, which resubmits the approval with nextApprover set.
			case 1619:
				dismissDialog();
				if (msg.obj != null) {
					approvers = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(ProcurementApproveDocActivity.this, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
					intent.putExtras(bundle);
					startActivityForResult(intent, 123);
				}

				break;
				
			// Asks for a comment, then resubmits the approval with validBudget 0 and that comment
			// as memo.
			case 1809 :
				dismissDialog();
				DialogHelper.getInstance().showCommentDialog(ProcurementApproveDocActivity.this, null,null,null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.getInstance().dismissDialog();
						validBudget = "0";
						memo = dialogHelper.getInputText();
						submitApprove();
					}
				},true,true);
				break;

			// obj is a prompt text. The comment dialog opens only after Continue, and the resubmit
			// again sends validBudget 0.
			case 1810 :
				dismissDialog();
				result = (String) msg.obj;
				try {
					DialogHelper.getInstance().showListDialogWithCancel(ProcurementApproveDocActivity.this, R.string.PromptMessage,result,
							R.string.Public_Continue, new OnClickListener() {
								@Override
								public void onClick(View v) {
									validBudget = "0";
									dialogHelper.showCommentDialog(ProcurementApproveDocActivity.this, null,null,null, new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialogHelper.dismissDialog();
											memo = dialogHelper.getInputText();
											submitApprove();
										}
									},true,true);
								}
							}, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// handled is set before onApproveDone so refreshBottomBar does not finish the screen
			// while the failure list is showing. The dialog button then leaves through mqttBackBtn
			// for a pushed document, or finishes if allDone was set.
			case 1808:
				dismissDialog();
				handled = true;
				nextApprover = "";
				onApproveDone();
				try {
					if (msg.obj != null) {
						List<FailureMsgBean> list = ((FailureMsgBean)msg.obj).getList();
						DialogHelper.getInstance().showFailureDialog(ProcurementApproveDocActivity.this, list,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
									mqttBackBtn(ProcurementApproveDocActivity.this);
								}else if (allDone) {
									finish();
								}
							}
						},false,true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void Destroy() {
		// Closes any open progress dialog so it does not outlive the window.
		dismissDialog();
	}

	@Override
	protected void findViewById() {
		// Binds the layout's views. initResCache runs last because it needs the four radio buttons
		// already found.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup  = (RadioGroup) findViewById(R.id.tab_menu);
		orderRadio= (RadioButton) findViewById(R.id.rb_orderres);
		rateRadio = (RadioButton) findViewById(R.id.rb_rateres);
		planRadio = (RadioButton) findViewById(R.id.rb_planres);
		attachRadio=(RadioButton) findViewById(R.id.rb_attachmentres);
		
		empNameView = (TextView) findViewById(R.id.tv_empname);
		typeView = (TextView) findViewById(R.id.tv_type);
		vendorDescView = (TextView) findViewById(R.id.tv_vendordesc);
		transferLayout = (LinearLayout) findViewById(R.id.ll_transfer);
		transferText = (TextView) findViewById(R.id.tv_transfer);
		descView = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_description);
		periodView = (TextView) findViewById(R.id.tv_expenseApproveDocinfo_period);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		totalAmountView = (TextView) findViewById(R.id.tv_total_amounts);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		// A title tap opens ProcurementDetailActivity for the current docid, debounced in onClick.
		titleLayout.setOnClickListener(this);
		
		//初始化资源缓存
		initResCache();
	}
	
	private void initResCache() {
		// Tab labels come from ResourceCache rather than straight from the layout, so each is the
		// localized string for its key.
		orderRadio.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.ordermingxi));
		rateRadio.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.rate));
		planRadio.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.buyplan));
		attachRadio.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.attachname));
	}
	
	/**
	 * Reads docid from reqid. A screen opened from the list also reads the queue (NextModel), this
	 * document's position in it and the server total. If NextModel is absent, approvedList becomes
	 * null and refreshBottomBar finishes instead of advancing.
	 */
	private void getIntentData(){
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			mqttmsg = bundle.getBoolean("MqttMsg", false);
			docid = bundle.getString("reqid","");
			if (!mqttmsg) {
				//获取bundle中的集合数据
				approvedList = (List<ProcurementApprovedModel>) bundle.getSerializable("NextModel");
				//获取位置
				currentIndex = bundle.getInt("position", 0);
				//获取总数
				totalCount = bundle.getInt("total", 0);
			}
		}
	}
	
	private String memo;
	private Map<String,String> authMap;
	@Override
	protected void initDate(Bundle bundle) {
		// Order matters: the bottom bar and progress dialog must exist before any response
		// arrives, and getIntentData must set docid before requestData builds the URL.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.setButtonClickListener(buttonListener);

		createProgressDialog(this);

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// Date pattern used by showDocument; an empty string when none is stored.
		dateFormat =sharedPreferences.getString("dateformat", "");
		showCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		baseCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.funtCurr, Context.MODE_MULTI_PROCESS);

		service = ProcurementApprovalApi.getInstance();
		dialogHelper = DialogHelper.getInstance();
		
		//得到intent数据
		getIntentData();
		requestData();
	}
	/**
	 * Builds a GET for one document carrying the token, the current employee id and docid, each
	 * URL-encoded; if encoding throws, url stays the bare host. Both success callbacks pass the
	 * JSON to parseDocs, one on code 2 and the other on code 3. Any other code is ignored and the
	 * old content stays.
	 */
	private void requestData(){
		String hosturl = CookieTool.getValue(ProcurementApproveDocActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = hosturl;
		authMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});
		Map<String, String> userValues = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		try {
			url = hosturl + "/app/tdl/appealentry?token=" + URLEncoder.encode(authMap.get("token"), "utf-8") + "&approver=" +URLEncoder.encode(userValues.get("empid"),"utf-8")+ "&docid="+URLEncoder.encode(docid,"utf-8")+"&type=1";
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// The token value is masked before logging, so "...?token=abc&approver=7" is logged as
		// "...?token=***&approver=7".
		Logger.getLogger(logTag).log("url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));

		requestManager = AsyncHttpController.getInstance(this);
		requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				String code;
				try {
					JSONObject jobject = (JSONObject) obj;
					code = jobject.getString("code");
					if ("2".equals(code)) {//成功拿到数据
						parseDocs(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onHaiSuccessOther(Object obj) {
				String code;
				try {
					JSONObject jobject = (JSONObject) obj;
					code = jobject.getString("code");
					if ("3".equals(code)) {//成功拿到数据
						parseDocs(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			};
		
		});
	}
	
	private String dateFormat;

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.purchasing_requisition_desktop);
		setupNavBar(navBarLayout);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.procurementapprovedocactivity_layout;
	}




	/***
	 * 刷新bottombtn
	 * @param hasNext
	 */
	private void refreshBottomBar(boolean hasNext){
		// hasNext true draws the action buttons for the document just shown. False means the
		// current document is finished: it is removed and the next step is chosen. Example: a
		// queue of 3 with currentIndex 2 and total 5; entry 2 is removed, leaving size 2 and total
		// 4, and since 2>=2 and 2<4 the next page loads from start 2. With total 3 instead, total
		// drops to 2 and allDone is set.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		allDone = false;
		if(!hasNext) {
			nextApprover = "";
			if (approvedList == null){
				// finish is posted rather than called, so the current message or callback runs to
				// its end first.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}
			// currentIndex is never advanced; removing the finished entry shifts the next entry
			// into its slot. Example: at index 0 in a queue of 3, removal leaves 2 entries and
			// shows Approve next.
			if (approvedList.size() > currentIndex) {
				approvedList.remove(currentIndex);
				totalCount --;
			}

			if (currentIndex >= approvedList.size() && approvedList.size() < totalCount) {
				//加载下一页数据
				startIndex = approvedList.size();
				loadNextApprovals();
			}else if (currentIndex >= approvedList.size() && approvedList.size() >= totalCount) {
				//审批完毕
				allDone = true;
				if (!handled) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}else if(currentIndex < approvedList.size()) {
				bottomBar.addButton(R.string.approve_next,7,0,R.color.White,0);
			}
		}else{
			// tid 0 means no approve, reject or transfer buttons, while showTransfer 0 drops only
			// transfer. Button ids 5 to 8 match the cases in buttonListener.
			if(!"0".equals(tid)){
				bottomBar.addButton(R.string.to_approve,5,0,R.color.White,0);
				bottomBar.addButton(R.string.to_Reject,6,0,R.color.White,0);
				if(!"0".equals(showTransfer)){
					bottomBar.addButton(R.string.transfer,8,0,R.color.White,0);
				}
			}
		}
	}
	/***
	 * 更新至下一笔
	 */
	private void onApproveDone(){
		//审批通知过虑列表
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		//审批通知首页待审批
		Intent intent = new Intent();
		// The second broadcast uses this class name as its action, alongside the APPROVE_ALL_LIST
		// one sent just above.
		intent.setAction("ProcurementApproveDocActivity");
		sendBroadcast(intent);

		// The queue advances only after both broadcasts have gone out.
		refreshBottomBar(false);
	}
	/***
	 * 底部按钮点击事件
	 */
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// Each tap resets validBudget to 1; only the resubmits from the 1809 and 1810 prompts
			// send 0.
			ActionTag tag = (ActionTag) v.getTag();
			validBudget = "1";
			switch (tag.getId()) {
				case 5:
					//我要审批
					memo = null;
					submitApprove();
					break;
				case 6:
					// Reject always asks for a comment first and sends whatever was typed.
					dialogHelper.showCommentDialog(ProcurementApproveDocActivity.this, null,null,null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogHelper.dismissDialog();
							memo = dialogHelper.getInputText();
							submitReject();
						}
					}, true,true);
					break;
				case 7:
					//审批下一条
					if (approvedList == null)
						return;
					// Loads the queue entry at currentIndex into this screen; an entry with an
					// empty docid, such as a placeholder from loadNextApprovals, does nothing.
					if (currentIndex < approvedList.size()) {
						if(TextUtils.isEmpty(approvedList.get(currentIndex).getDocid())){
							return;
						}
						docid = approvedList.get(currentIndex).getDocid();
						requestData();
					}
					break;
				case 8:
					//转交
					TransferChooseNameActivity.start(ProcurementApproveDocActivity.this,tid,"");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sent as validbudget: 1 from a button tap, 0 when resubmitting after a budget prompt.
	 */
	protected String validBudget;

	/**
	 * 提交审批
	 */
	private void submitApprove() {
		// The server URL is read once and reused by later approve and reject submits.
		if (serverUrl == null) {
			serverUrl = CookieTool.getValue(ProcurementApproveDocActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		}
		String url = serverUrl + "/app/tdl/appappeal";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		requestParams.put("memo", memo);
		requestParams.put("reqid", docid);
		requestParams.add("nextapp", nextApprover);
		requestParams.add("validbudget", validBudget);
		pDialog.show();
		// Logs the URL and parameters with the token masked, the same way requestData does.
		Logger.getLogger(logTag).log("url="+url+"requestParams="+String.valueOf(requestParams).replaceAll("token=[^&]*", "token=***"));
		// The outcome comes back as a handler message, for example 1619 for an approver list or
		// 1809 or 1810 for a budget prompt.
		service.postApprovers(handler, requestParams, url);
	}
    
	/**
	 * 请求拒绝数据
	 */
	private void submitReject() {
		if (serverUrl == null) {
			serverUrl = CookieTool.getValue(ProcurementApproveDocActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		}
		String url = serverUrl + "/app/tdl/rejappeal";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		// Reject takes a JSON array of document ids, here holding only the current one, for
		// example ["D1"].
		JSONArray docids = new JSONArray();
		docids.put(docid);
		requestParams.put("token", token);
		requestParams.put("memo", memo);
		requestParams.put("docids", docids.toString());
		pDialog.show();
		service.postApprove(handler, requestParams,url);
	}

	/**
	 * Loads more queue entries from startIndex, pageSize (10) at a time, sending the stored docemp
	 * value as approver. New entries are appended to approvedList, and Approve next is shown if
	 * the entry at currentIndex is usable.
	 */
	private void loadNextApprovals() {
		//拿到要发送的数据
		String docEmp = "";
		String token = "";
		authMap = CookieTool.getValues(this, CookieTool.SessionKeys.login,new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});
		if (authMap != null) {
			token = authMap.get("token");
			docEmp = authMap.get("docemp");
		}
		String hosturl = CookieTool.getValue(ProcurementApproveDocActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = hosturl + "/app/tdl/appealapps";
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&approver=" + URLEncoder.encode(docEmp,"utf-8") + "&start="+startIndex+"&limit="+pageSize;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Logger.getLogger(logTag).log("我得到的submit_url="+url.replaceAll("token=[^&]*", "token=***"));
		requestManager = AsyncHttpController.getInstance(ProcurementApproveDocActivity.this);
		requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				ProcurementApprovedModel model = null;
				try {
					// total is read before the code check; if it is missing or not a number,
					// totalCount keeps the value already decremented by refreshBottomBar.
					String total = ((JSONObject) obj).getString("total");
					totalCount = Integer.parseInt(total);
				}catch(Exception e2){
					
				}
				try {
					JSONObject jobject = (JSONObject) obj;
					String code = jobject.getString("code");
					if (!"2".equals(code)) {//失败
						return;
					}
					JSONArray jArray = jobject.getJSONArray("datas");
					// An empty page ends the screen.
					if (jArray == null || jArray.length() <= 0) {
						finish();
						return;
					}
					for (int i = 0; i < jArray.length(); i++) {
						jobject = jArray.getJSONObject(i);
						// A placeholder with null fields is appended when any required field is
						// missing, so the list keeps one slot per server row; its null docid later
						// stops the next button from using it.
						model = new ProcurementApprovedModel(null, null, null, null, null, null, null);
						try {
							String docid = jobject.getString("docid");
							String docemp = jobject.getString("docemp");
							String empname = jobject.getString("empname");
							String _date = jobject.getString("date");
							String _vendordesc = jobject.getString("vendordesc");
							String _desc = jobject.getString("desc");
							String totalamt = jobject.optString("totalamt");

							model = new ProcurementApprovedModel(docid,docemp,empname,totalamt,_date,_vendordesc,_desc);
						}catch(Exception e){
							
						}
						approvedList.add(model);
					}
					// Example: after the last of 10 entries is removed, size and currentIndex are
					// both 9; a page of 10 more brings size to 19, so entry 9 is offered as next.
					if (currentIndex >= approvedList.size()) {
						return;
					}
					//更新状态
					if(TextUtils.isEmpty(approvedList.get(currentIndex).getDocid())){
						return;
					}
					bottomButtonLayout.removeAllViews();
					bottomBar.addButton(R.string.approve_next,7,0,R.color.White,0);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onHaiSuccessOther(Object obj) {
			};
		
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_title){
			// The millisecond clock is narrowed to int. A tap counts only if it comes more than
			// 1000 ms away from the last accepted one.
			int currentTime = (int) System.currentTimeMillis();
			if (Math.abs(currentTime - lastClickTime) > 1000) {
				lastClickTime = currentTime;
				Intent intent = new Intent(ProcurementApproveDocActivity.this, ProcurementDetailActivity.class);
				intent.putExtra("docid", docid);
				startActivity(intent);
			}
		}
		
	}

	/**
	 * 点击整体
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the row detail with that row's reqid, docid and docemp.
		ProcurementApproveDocModel docmodel = (ProcurementApproveDocModel) listView.getAdapter().getItem(position);
		Intent intent = new Intent(ProcurementApproveDocActivity.this, ProcurementDocDetailActivity.class);
		intent.putExtra("reqid", docmodel.getReqid());
		intent.putExtra("docid", docmodel.getDocid());
		intent.putExtra("docemp", docmodel.getDocemp());
		startActivity(intent);
		
	}
	
	/**
	 * Swaps ViewPager's private mScroller field by reflection to set page animation to the long animation time
	 * per scroll; if the field is missing under another support library, the exception is logged
	 * and the default speed stays.
	 */
	private void setPagerScrollSpeed() {
		try {
			Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
			mScrollerField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateDecelerateInterpolator());
			mScroller.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			mScrollerField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateTrailButton(String showflow) {
		// showflow 0 removes the nav bar's trail button; any other value, null included, shows it.
		if ("0".equals(showflow)) {
			navBarLayout.setDoneTextView(0, null);
		} else {
			navBarLayout.setDoneTextView(R.string.trail_title,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							 // Uses the same 1000 ms debounce as the title tap; the trail comes
							 // back as the 1028 message.
							 int currentTime = (int) System.currentTimeMillis();
							    if (Math.abs(currentTime - lastClickTime) > 1000) {
							    	lastClickTime = currentTime;
									service.requestTrailData(handler, docid, ProcurementApproveDocActivity.this);
								}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case 123: {
	            // A cancelled picker returns null data and nothing is submitted; otherwise the
	            // picked approver goes out with a new approve request.
	            if (data == null) {
	                return;
	            }
	            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
	            nextApprover = approverInfo.getApprover();
	            submitApprove();
	            break;
	        }
	    }
	    // The superclass still receives every result, whatever the request code.
	    super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击event
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Page indexes follow the order built in setupFragments: order first, rate only when the
		// currencies differ, plan only when vendorPlan is 1, attachments last. Example: differing
		// currencies with plan 1 give order 0, rate 1, plan 2, attachments 3.
		switch (checkedId) {
		case R.id.rb_orderres:
			selectTab(checkedId);
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_rateres:  //汇率信息
			selectTab(checkedId);
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_planres: //判断是第几个页面的index
			selectTab(checkedId);
			// When vendorPlan is not 1 the plan tab has no page, and the pager stays where it is.
			if (baseCurrency.equals(vendorCurrency) && "1".equals(vendorPlan)) {
				viewPager.setCurrentItem(1);
			}else if (!baseCurrency.equals(vendorCurrency) && "1".equals(vendorPlan)){
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.rb_attachmentres:
			selectTab(checkedId);
			// Attachments sit at index 3 with four pages, at 1 with two pages, and at 2 in both
			// three-page layouts.
			if (!baseCurrency.equals(vendorCurrency) && "1".equals(vendorPlan)) {
				viewPager.setCurrentItem(3);
			}else if (baseCurrency.equals(vendorCurrency) && "0".equals(vendorPlan)){
				viewPager.setCurrentItem(1);
			}else {
				viewPager.setCurrentItem(2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * viewPager适配器
	 */
	class ProcurementPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Pages in tab order, taken from the activity's fragments list; a null list gives zero
		 * pages.
		 */
		List<Fragment> fragments;
		public ProcurementPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);

		}
		
        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so the pager rebuilds its pages instead of
            // keeping the old ones.
            return POSITION_NONE;
        }
	}
	
	private void selectTab(int checkId){
		// Checks the tab for checkId, colours it white and the other three q_blue; an unknown id
		// changes nothing.
		if (checkId == R.id.rb_orderres) {
			orderRadio.setChecked(true);
			orderRadio.setTextColor(Color.WHITE);
			rateRadio.setTextColor(getResources().getColor(R.color.q_blue));
			planRadio.setTextColor(getResources().getColor(R.color.q_blue));
			attachRadio.setTextColor(getResources().getColor(R.color.q_blue));
		}else if(checkId == R.id.rb_rateres){
			rateRadio.setChecked(true);
			orderRadio.setTextColor(getResources().getColor(R.color.q_blue));
			rateRadio.setTextColor(Color.WHITE);
			planRadio.setTextColor(getResources().getColor(R.color.q_blue));
			attachRadio.setTextColor(getResources().getColor(R.color.q_blue));
		}else if (checkId == R.id.rb_planres){
			planRadio.setChecked(true);
			orderRadio.setTextColor(getResources().getColor(R.color.q_blue));
			rateRadio.setTextColor(getResources().getColor(R.color.q_blue));
			planRadio.setTextColor(Color.WHITE);
			attachRadio.setTextColor(getResources().getColor(R.color.q_blue));
		}else if (checkId == R.id.rb_attachmentres){
			attachRadio.setChecked(true);
			orderRadio.setTextColor(getResources().getColor(R.color.q_blue));
			rateRadio.setTextColor(getResources().getColor(R.color.q_blue));
			planRadio.setTextColor(getResources().getColor(R.color.q_blue));
			attachRadio.setTextColor(Color.WHITE);
		}
	}
	/**
	 * 装载viewpager
	 */
	public void setupPager(int end){
		// end names the layout chosen in setupFragments: 4 for all four pages, 3 for
		// order/rate/attachments, 0 for order/plan/attachments, 2 for order/attachments. Each
		// listener below maps a page index back to its tab.
		FragmentManager fm = getSupportFragmentManager();
		ProcurementPagerAdapter mPagerAdapter = new ProcurementPagerAdapter(fm, fragments);
		viewPager.setAdapter(mPagerAdapter);
		if (4 == end) {
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageSelected(int arg0) {
					switch (arg0) {
					case 0:
						selectTab(R.id.rb_orderres);
						break;
					case 1:
						selectTab(R.id.rb_rateres);
						break;
					case 2:
						selectTab(R.id.rb_planres);
						break;
					case 3:
						selectTab(R.id.rb_attachmentres);
						break;
					}
					
				}
			});
		} else if (3 == end) {
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageSelected(int arg0) {
					switch (arg0) {
					case 0:
						selectTab(R.id.rb_orderres);
						break;
					case 1:
						selectTab(R.id.rb_rateres);
						break;
					case 2:
						selectTab(R.id.rb_attachmentres);
						break;
					}

				}
			});
		} else if (0 == end) {
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					switch (arg0) {
						case 0:
							selectTab(R.id.rb_orderres);
							break;
						case 1:
							selectTab(R.id.rb_planres);
							break;
						case 2:
							selectTab(R.id.rb_attachmentres);
							break;
					}

				}
			});
		} else if (2 == end) {
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					switch (arg0) {
						case 0:
							selectTab(R.id.rb_orderres);
							break;
						case 1:
							selectTab(R.id.rb_attachmentres);
							break;
					}

				}
			});
		}
		// Set after the adapter exists, so a tab tap can move to a page.
		tabGroup.setOnCheckedChangeListener(this);
		setPagerScrollSpeed();
		// Every new layout starts on the order tab.
		selectTab(orderRadio.getId());
	}

	/***
	 * 显示更新后的数据
	 * @param model
	 */
	private void showDocument(ProcurementApproveDocModel model) {
		// tid and showTransfer are copied before refreshBottomBar(true) because it reads them to
		// choose the buttons.
		this.docType = model.getType();
		// A null tid becomes an empty string, which is not "0", so the action buttons are shown.
		this.tid = model.getTid()==null?"":model.getTid();
		this.showTransfer = model.getShowtransfer()!=null?model.getShowtransfer():"";
		refreshBottomBar(true);
		vendorCurrency = model.getVendorcurr();
		vendorPlan = model.getVendorplan();
		descView.setText(model.getDocdesc());
		if (!TextUtils.isEmpty(model.getDate())) {
			periodView.setText(DateUtil.formatDate(this,model.getDate(),dateFormat));
		}
		updateTrailButton(model.getShowflow());
		// With no actions and no trail, the whole bottom bar is hidden.
		if ("0".equals(tid) && "0".equals(model.getShowflow())){
			bottomButtonLayout.setVisibility(View.GONE);
		}
		// With multi-currency off ("0") only the amount is shown; otherwise the vendor currency is
		// appended, for example "120.00 USD".
		if ("0".equals(showCurrency)){//不启用
			//金额
			totalAmountView.setText(model.getTotalamt());
		}else {
			totalAmountView.setText(model.getTotalamt()+" "+model.getVendorcurr());
		}
		empNameView.setText(model.getEmpname());
		// A type outside 0 to 3 leaves the previous text in place.
		if ("0".equals(model.getType())){ //0:费用 1:物品采购 2:设备采购
			typeView.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.pjout_ap));
		}else if ("1".equals(model.getType())) {
			typeView.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.items_purchased));
		}else if ("2".equals(model.getType())) {
			typeView.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.equipment_acqusition));
		}else if ("3".equals(model.getType())) {
			typeView.setText(ResourceCache.getInstance(ProcurementApproveDocActivity.this).getLocalizedString(R.string.material_acquistion));
		}
		vendorDescView.setText(model.getVendordesc());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed like the nav home button; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mqttmsg) {
				mqttBackBtn(ProcurementApproveDocActivity.this);
			} else {
				finish();
			}
		}
		return false;
	}

	/***
	 * 解析单据数据
	 * @param doc
	 */
	private void parseDocs(Object doc) {
		// This local list shadows the field of the same name; the field is refilled only when the
		// 1305 message is handled.
		List<ProcurementApproveDocModel> docmodels = new ArrayList<ProcurementApproveDocModel>();
		ProcurementApproveDocModel model = null;
		try {
			// Each entry must have docid, docdesc, docemp, empname, type, date, vendordesc,
			// showflow and details. A missing one throws and is caught below, and no 1305 message
			// is sent, although header messages already posted still arrive.
			JSONArray datas = ((JSONObject) doc).getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {//得到每一消息
				String docid;//docid
				String docdesc;//单据描述
				JSONObject data = datas.getJSONObject(i);
				docid = data.getString("docid");
				docdesc = data.getString("docdesc");
				String docemp;
				String empname;
				String type;
				docemp = data.getString("docemp");
				empname = data.getString("empname");
				type = data.getString("type");
				String date;
				String vendordesc;
				date =data.getString("date");
				vendordesc = data.getString("vendordesc");
				String showflow;
				showflow = data.getString("showflow");
				String totalamt = null;
				try {
					totalamt = data.getString("totalamt");
				} catch (Exception e) {
				}
				// optString yields an empty string for these optional keys when they are absent.
				String vendorcurr = data.optString("vendorcurr");
				String vendorplan = data.optString("vendorplan");
				String tid = data.optString("tid");
				String showtransfer = data.optString("showtransfer");
				model = new ProcurementApproveDocModel(docid,docdesc,docemp,empname,date,vendordesc,showflow,totalamt,tid,showtransfer);
				model.setType(type);
				model.setVendorcurr(vendorcurr);
				model.setVendorplan(vendorplan);
				// One header message is posted per entry, so with several entries the last one
				// drawn stays on screen.
				Message msg = Message.obtain();
				msg.obj = model;
				msg.what = 1304;
				handler.sendMessage(msg);
				// details is required; a missing array aborts the parse the same way a missing
				// header field does.
				JSONArray details = data.getJSONArray("details");
				for(int j = 0 ; j < details.length() ; j++) {
					JSONObject dm= details.getJSONObject(j);
					ProcurementApproveDocModel isModel = new ProcurementApproveDocModel();

					// Each detail field stays null when its key is missing, rather than aborting
					// the row.
					String reqid = null;
					try {
						reqid = dm.getString("reqid");
					}catch (Exception e){

					}
					String projdesc = null;
					try {
						projdesc = dm.getString("projdesc");
					}catch (Exception e){

					}
					String resdesc = null;
					try {
						resdesc = dm.getString("resdesc");
					}catch (Exception e){

					}
					String count = null;
					try {
						count = dm.getString("count");
					}catch (Exception e){

					}
					String uom = null;
					try {
						uom = dm.getString("uom");
					}catch (Exception e){

					}
					String amount = null;
					try {
						amount = dm.getString("amount");
					}catch (Exception e){

					}
					// The header fields are copied onto every row, so each row can stand alone in
					// the list fragment.
					isModel.setDocid(docid);
					isModel.setDocdesc(docdesc);
					isModel.setDocemp(docemp);
					isModel.setEmpname(empname);
					isModel.setDate(date);
					isModel.setVendordesc(vendordesc);
					isModel.setShowflow(showflow);

					isModel.setReqid(reqid);
					isModel.setProjdesc(projdesc);
					isModel.setResdesc(resdesc);
					isModel.setCount(count);
					isModel.setUom(uom);
					isModel.setAmount(amount);

					docmodels.add(isModel);
				}
			}
			Message msg = Message.obtain();
			msg.obj = docmodels;
			msg.what = 1305;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	   /** 初始化 fragment 和 ViewPager */
    public void setupFragments() {
    	vendorCurrency = baseCurrency ;
    	// The plan tab hidden for the previous document is shown again before the layout is chosen.
    	planRadio.setVisibility(View.VISIBLE);
			  // Four layouts are chosen by whether vendor and base currency differ and whether
			  // vendorPlan is 1 or 0. A vendorPlan that is neither adds no fragments and sets up
			  // no pager.
			  fragments = new ArrayList<Fragment>();
				if (!baseCurrency.equals(vendorCurrency) && "1".equals(vendorPlan)) {
					fragments.add(new ApproveDocFragment(this, docmodels,docType));
					fragments.add(new RateInfoFragment(this, docid));
					fragments.add(new PlanInfoFragment(this, docid));
					fragments.add(new AttachmentFragment(this, docid));
					setupPager(4);
					// The offscreen limit covers every page, so all fragments stay built while the
					// user swipes.
					viewPager.setOffscreenPageLimit(4);
				}else if (!baseCurrency.equals(vendorCurrency) && "0".equals(vendorPlan)){
					planRadio.setVisibility(View.GONE);
					fragments.add(new ApproveDocFragment(this, docmodels,docType));
					fragments.add(new RateInfoFragment(this, docid));
					fragments.add(new AttachmentFragment(this, docid));
					setupPager(3);
					viewPager.setOffscreenPageLimit(3);
				}else if (baseCurrency.equals(vendorCurrency) && "1".equals(vendorPlan)){
					rateRadio.setVisibility(View.GONE);
					fragments.add(new ApproveDocFragment(this, docmodels,docType));
					fragments.add(new PlanInfoFragment(this, docid));
					fragments.add(new AttachmentFragment(this, docid));
					setupPager(0);
					viewPager.setOffscreenPageLimit(3);
				}else if (baseCurrency.equals(vendorCurrency) && "0".equals(vendorPlan)){
					rateRadio.setVisibility(View.GONE);
					planRadio.setVisibility(View.GONE);
					fragments.add(new ApproveDocFragment(this, docmodels,docType));
					fragments.add(new AttachmentFragment(this, docid));
					setupPager(2);
					viewPager.setOffscreenPageLimit(2);
				}
				// The tab bar becomes visible only once a layout has been chosen.
				tabGroup.setVisibility(View.VISIBLE);
    }

	private void setupNavBar(NavBarLayout navBarLayout) {
		// Home routes like the back key: a pushed document leaves through mqttBackBtn, otherwise
		// the screen finishes.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mqttmsg) {
					mqttBackBtn(ProcurementApproveDocActivity.this);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected boolean registerReceiver() {
		// Answers true to the base-class query.
		return true;
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// A finished transfer is treated like a finished approval: a pushed document leaves,
		// otherwise the queue advances.
		if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
			if(mqttmsg){
				mqttBackBtn(ProcurementApproveDocActivity.this);
			}else{
				onApproveDone();
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Only the transfer-done action is added to the filter here.
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
