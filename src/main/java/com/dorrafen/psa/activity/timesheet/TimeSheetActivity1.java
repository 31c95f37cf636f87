/*
 * Shows timesheet documents in three tabs (open, pending and approved). It fetches each tab's list
 * from the server and swaps in a fragment that holds that list. A tab change or a list-update
 * broadcast calls loadDocList with the tab's status code "0", "1" or "2". The reply arrives on
 * messageHandler, which reads currentTab at arrival time to decide where the list goes. Submitting
 * a document after an approver is picked posts through the same handler, which may offer to
 * continue with validbudget "0". Message 865 broadcasts an update that reloads the current tab.
 * currentTab, validBudget, nextApprover and docId are shared between these steps.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.prefs.CalendarRangeKeys;
import com.dorrafen.psa.prefs.PreferenceHelper;
import com.dorrafen.psa.dialog.LoadingDialog;
import com.dorrafen.psa.global.ApprovalType;
import com.dorrafen.psa.k.ApprovedDocFragment;
import com.dorrafen.psa.k.OpenDocFragment;
import com.dorrafen.psa.k.PendingDocFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TimesheetDoc;
import com.dorrafen.psa.model.parsedata.TimesheetDocParseData;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * TimeSheet Tab页 界面
 */
public class TimeSheetActivity1 extends BaseActivity {

	//定义tab 标识
	private int currentTab = 0;
	//定义子页
	private OpenDocFragment openDocFragment;
	private PendingDocFragment pendingDocFragment;
	private ApprovedDocFragment approvedDocFragment;

	//tab 控件
	private RadioGroup tabGroup;
	private RadioButton openRadio; 
	private RadioButton pendingRadio; 
	private RadioButton approvedRadio;

	private LoadingDialog progressDialog; 

	/**
	 * Latest list for each tab; the list in the handler message replaces it wholesale and is never
	 * appended to it.
	 */
	private List<TimesheetDoc> openDocs = new ArrayList<TimesheetDoc>() ; 
	private List<TimesheetDoc> pendingDocs = new ArrayList<TimesheetDoc>() ; 
	private List<TimesheetDoc> approvedDocs = new ArrayList<TimesheetDoc>() ; 

	//服务器请求地址
	private String baseUrl = null;

	/**
	 * Sent as start and limit on every list request; startIndex is never changed in this class, so
	 * each load asks for the first 200 documents.
	 */
	private int startIndex = 0;
	private int pageSize = 200 ; //分页取数据

	private TimesheetDocParseData parseData = null ;
	
	/**
	 * Sent as validbudget on submit; it is "1" normally and "0" only while the budget prompt
	 * resends a submit.
	 */
	private String validBudget = "1";
	/**
	 * Approver and document of the last submit, kept so the budget prompt in messageHandler can
	 * resend the same request.
	 */
	private String nextApprover="";
	private String docId="";

	@Override
	protected void Destroy() {
		dismissProgress() ;
	}

	@Override
	protected void findViewById() {
		initViews() ; 
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The parser posts its results to messageHandler; it must exist before loadDocList below
		// runs.
		parseData = new TimesheetDocParseData(TimeSheetActivity1.this)  ; 

		getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

		Intent intent = getIntent() ; 
		intent.getBooleanExtra("isOpen" , false) ;
		intent.getStringExtra("status") ;

		createProgressDialog() ; 

		// 设置tab状态 首页 为 Open 页 
		currentTab = 0; // 默认第一个Tab

		// The Open tab is checked before setTabListener attaches the listener, so this
		// programmatic check does not fire onCheckedChanged and start a second load of status "0".
		updateTabState(openRadio.getId()) ;
		loadDocList("0");
		setTabListener() ; 


	}

	@Override
	protected void initTitle(NavBarLayout titleBar) {
		titleBar.setTitle(R.string.timesheet);	
		titleBar.setHomeAsUp(this);	
	}
	
	
	public interface TimeSheetCallback {
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_main_layout1;
	}


	@Override
	protected boolean registerReceiver() {
		return true ;
	}

	  /**
     * 
     * 功能描述:选择完审批人后,返回的数据
     * 
     * @param requestCode
     * @param resultCode
     * @param data

     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code of the approver picker; its result is read as an ApproverInfo
        // under "approverInfo".
        if (requestCode == 110) {
            if (data == null) {
                return;
            }
           ApproverInfo approverinforesult = data.getExtras().getParcelable("approverInfo");
            
            // The document id comes from the static ApprovalType.docid, not from the
            // returned Intent.
            submitDocs(approverinforesult.getApprover(),ApprovalType.docid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void oonReceive(String action, int flag, Bundle datas) {
		// A general update reloads whichever tab is showing, using that tab's status code.
		if (action.equals("docList_update_datas_")) {

			switch (currentTab) {
			case 0:
				loadDocList("0");
				break;
			case 1:
				loadDocList("1");
				break;
			case 2:
				loadDocList("2");
				break;
			default:
				break;
			}
			
		} else if (action.equals("docList_update_datas_refresh")) {

			// A refresh reloads only the Open and Pending tabs; on the Approved tab nothing is
			// fetched.
			switch (currentTab) {
			case 0:
				loadDocList("0");
				break;
			case 1:
				loadDocList("1");
				break;
			default:
				break;
			}
			
		}
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("timesheet_title_imagechanged");
		intentFilter.addAction("timesheet_title_canclechanged");
		intentFilter.addAction("docList_update_datas_");
		intentFilter.addAction("docList_update_datas_refresh");
	}


	private void createProgressDialog() {
		progressDialog = new LoadingDialog(this,R.layout.progress_dialog);
		progressDialog.setTextResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
       progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The null and isShowing checks let every handler branch and Destroy call this even when the
	 * dialog was never shown.
	 */
	private synchronized void dismissProgress( ) {
		if( progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss(); 
		}
	}

	//显示国际化资源数据
	private void updateTabTitles() {
		//设置国际化
		//本国化

		openRadio.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_doc_tosubmit)); 
		pendingRadio.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pending));
		approvedRadio.setText( ResourceCache.getInstance(this).getLocalizedString(R.string.approved));

	}

	/**没有状态为 4 或 9 的单据时，清除退回提示标记*/
	private void clearRejectedFlag() {
		// If any open document has status "4" or "9", the method returns and the flag stays. For
		// example, statuses "0","9" return at the second item, while "0","0" go on to clear the
		// flag.
		for (int i = 0; i < openDocs.size(); i++) {
			TimesheetDoc current = openDocs.get(i);
			if(current.getStatus().equals("4") || current.getStatus().equals("9")){
				return;
			}
		}

		// All five keys are read so that saveMap writes them back, with only the rejected flag
		// changed to "0".
		Map<String, String> spfMap = PreferenceHelper.getValues(this, CalendarRangeKeys.PREFS_NAME,  CalendarRangeKeys.KEY_REJECTED_FLAG,	
				CalendarRangeKeys.KEY_OTHER_FLAG_1, CalendarRangeKeys.KEY_OTHER_FLAG_2, 
				CalendarRangeKeys.KEY_OTHER_FLAG_3, CalendarRangeKeys.KEY_OTHER_FLAG_4);

		String rejected = spfMap.get("rejexpdoc");
		//清除状态值
		spfMap.put(CalendarRangeKeys.KEY_REJECTED_FLAG, "0");
		PreferenceHelper.saveMap(this, CalendarRangeKeys.PREFS_NAME, spfMap);

		
	}

	public void setTabListener() {
		// currentTab is set before loadDocList because messageHandler routes the reply by
		// currentTab when it arrives, not when it was requested.
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateTabState(checkedId);
				switch (checkedId) {
				case R.id.rbOpen:
					currentTab = 0 ;
					loadDocList("0");
					break;
				case R.id.rbPending:
					currentTab = 1 ;
					loadDocList("1");
					break;
				case R.id.rbApproved:
					currentTab = 2 ;
					loadDocList("2");
					break;
				}
			}
		});
	}

	public void initViews() {

		FrameLayout content_layout = (FrameLayout)findViewById(R.id.main_content);
		tabGroup = (RadioGroup)findViewById(R.id.tab_menu);
		openRadio = (RadioButton)findViewById(R.id.rbOpen);
		pendingRadio = (RadioButton)findViewById(R.id.rbPending);
		approvedRadio = (RadioButton)findViewById(R.id.rbApproved);

		//设置国际化
		updateTabTitles(); 

	}


	/**
	 * 功能描述：
				提交单据，结果由 messageHandler 处理
	 * @param string 下一审批人
	 * @param docid 单据编号
	 */
	private void submitDocs(String string,String docid) {

		nextApprover = string ;
		docId = docid;
		
		RequestParams rp = buildSubmitParams(docid, string) ; 

		// The server URL is read from preferences once and cached in baseUrl for every later
		// request.
		if (baseUrl == null) {
			baseUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL  ,  PreferenceHelper.ServerConfig.SERVER_URL  , Context.MODE_MULTI_PROCESS);
		}
		String url = baseUrl + "/app/ts/submitdocs" ;
		
		// The outcome of the post is delivered to messageHandler.
		parseData.parseSubmitDocPost(messageHandler,rp,url); 

	}
	
	/**
	 * Builds the submit form: entity, docemp and token from preferences, the current validBudget,
	 * and docids as a one-element JSON array string (docid "123" becomes ["123"]). nextapp is sent
	 * as "" when the approver is null or empty. Returns null if anything in the try block throws.
	 */
	private RequestParams buildSubmitParams(String docid, String string) {
		RequestParams localParams = new RequestParams() ; 
		Map<String, String> spfMap 	= 	PreferenceHelper.getValues(this,PreferenceHelper.ServerConfig.FILE,	PreferenceHelper.ServerConfig.DOCEMP,PreferenceHelper.ServerConfig.TOKEN);
		String spfEntityName = PreferenceHelper.getString(this, PreferenceHelper.EntityConfig.ENTITY,  PreferenceHelper.EntityConfig.ENTITY , Context.MODE_MULTI_PROCESS);
		localParams.put("entity",spfEntityName);
		localParams.put("docemp",spfMap.get("docemp"));
		localParams.put("token", spfMap.get("token"));
		localParams.put("validbudget",validBudget);

		JSONArray jsonArray = null ; 

		try {
			jsonArray = new JSONArray() ; 

			jsonArray.put(docid) ; 

			localParams.put("docids",(jsonArray.toString()));
			
			if(!TextUtils.isEmpty(string)){
				localParams.put("nextapp", string);
			}else{
				localParams.put("nextapp", "");
			}
			
			return localParams ; 
			
		} catch (Exception e) {
			e.printStackTrace();
			return null ; 
		}
	}
	/**
	 * Shows the loading dialog, which messageHandler later dismisses, and issues a GET for one
	 * status. Each value is URL-encoded as UTF-8; status "1" gives baseUrl +
	 * "/app/ts/doclist?token=...&docemp=...&status=1&start=0&limit=200".
	 */
	private void loadDocList(String status) {
		//dialog model
		progressDialog.show() ; 

		if (baseUrl == null) {
			baseUrl = PreferenceHelper.getString(this, PreferenceHelper.ServerConfig.SERVER_URL  ,  PreferenceHelper.ServerConfig.SERVER_URL  , Context.MODE_MULTI_PROCESS);
		}

		Map<String, String> spfMap 	= 	PreferenceHelper.getValues(TimeSheetActivity1.this,PreferenceHelper.ServerConfig.FILE,	PreferenceHelper.ServerConfig.DOCEMP,PreferenceHelper.ServerConfig.TOKEN);
		String mysign = spfMap.get("token");
		String docemp = spfMap.get("docemp");

		try {
			mysign = URLEncoder.encode(mysign, "utf-8") ;
			docemp = URLEncoder.encode(docemp, "utf-8") ;
			status = URLEncoder.encode(status, "utf-8");
			String encodeStart = URLEncoder.encode((startIndex + "")  , "utf-8") ;
			String encodeLimit = URLEncoder.encode((pageSize + ""), "utf-8") ;
			String	url =	baseUrl  + "/app/ts/doclist?" + "token=" + mysign + "&docemp=" + docemp + "&status=" + status +"&start="+ encodeStart +"&limit="+ encodeLimit;	
			parseData.parseGet_doc_list(messageHandler, url); 

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


	}

	private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
		// A reply that arrives after the activity has begun finishing is dropped, so no dialog or
		// fragment is shown on it.
		if (isFinishing()) return;
			List<TimesheetDoc> tempDocList = null ; 

			int what = msg.what;
			switch (what) {
			// 857 carries the fetched list in msg.obj; a null list leaves the current screen
			// unchanged.
			case 857:
				dismissProgress() ; 

				tempDocList = (List<TimesheetDoc>) msg.obj;

				//数据为null  如果tab  页没有 什么都不做  这里是网络超时 之类的异常
				if (tempDocList == null) {
					return ; 
				}

				// A new fragment is built around the new list each time, for whichever tab
				// currentTab names now.
				if (currentTab == 0) {
					openDocs = tempDocList ; 
					// 数据传递给子Fragment
					openDocFragment = new OpenDocFragment( openDocs ) ;

					// commitAllowingStateLoss lets the replace go through even after the activity
					// state has been saved, where commit would throw.
					getSupportFragmentManager().beginTransaction().replace(R.id.main_content,openDocFragment).commitAllowingStateLoss() ;

					clearRejectedFlag();
					
				}else if (currentTab == 1) {
					pendingDocs = tempDocList ; 
					// pendingDocs is the same list object as tempDocList, so every document in it
					// is marked status "1" before the fragment receives it.
					for (int i = 0; i < tempDocList.size(); i++) {
						pendingDocs.get(i).setStatus("1");
					}
					// 数据传递给子Fragment
					pendingDocFragment = new PendingDocFragment(pendingDocs) ;

					getSupportFragmentManager().beginTransaction().replace(R.id.main_content,pendingDocFragment).commitAllowingStateLoss() ;

				}else if (currentTab == 2) {
					approvedDocs = tempDocList ; 
					// Likewise every approved document is marked status "2".
					for (int i = 0; i < tempDocList.size(); i++) {
						approvedDocs.get(i).setStatus("2");
					}
					// 数据传递给子Fragment
					approvedDocFragment = new ApprovedDocFragment(approvedDocs) ;

					getSupportFragmentManager().beginTransaction().replace(R.id.main_content,approvedDocFragment).commitAllowingStateLoss() ;

				}

				break;
			// 864 carries a FailureMsgBean whose description is shown; any exception while
			// building the dialog is swallowed.
			case 864:
				try {

					dismissProgress() ;
					//生成错误提示信息描述对象
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String error = bean.getDesc();
					//弹出错误提示
					DialogHelper.getInstance().showListDialog(TimeSheetActivity1.this, R.string.error, error, R.string.ok, null, false);

				} catch (Exception e) {
				}
				break;
			// 1285 carries a string resource id in arg1 rather than text.
			case 1285:

				dismissProgress() ;

				int errormsgId = msg.arg1;
				try {
					DialogHelper.getInstance().showErrorDialog(TimeSheetActivity1.this, R.string.error, errormsgId, R.string.ok);
				} catch (Exception e) {
				}


				break;
			// docList_update_datas_ comes back to this activity's oonReceive and reloads the
			// current tab; cal_update_datas goes to other receivers.
			case 865:

				dismissProgress() ;

				DateUtil.getInstance().sendBroadcast(TimeSheetActivity1.this, "docList_update_datas_"  , 0 , null) ;
				DateUtil.getInstance().sendBroadcast(TimeSheetActivity1.this, "cal_update_datas"  , 0 , null) ;

				break;

			case 1283:
	
				// 1283 shows the text of msg.obj with a Continue button; nothing is shown when
				// msg.obj is null.
				if(msg.obj != null){
					
					String mag = msg.obj.toString();
					try {
						DialogHelper.getInstance().showListDialogWithCancel(TimeSheetActivity1.this, R.string.PromptMessage, mag, R.string.Public_Continue, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Continuing sends the same approver and document again with
								// validbudget "0"; later submits from this screen send "1" again.
								validBudget = "0";
								submitDocs(nextApprover,docId);
								validBudget = "1";
							}
						}, null, false);
					} catch (Exception e) {
					}
							
				}
					
				
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 功能描述：
	* 通过id 设置tab状态 
	 * @param tabId
	 */
	public void updateTabState(int tabId) {

		// Leaves one radio checked with white text and the other two unchecked in q_blue; an id
		// matching none of the three changes nothing.
		if (tabId == R.id.rbOpen) {

			openRadio.setChecked(true);
			pendingRadio.setChecked(false);
			approvedRadio.setChecked(false);		

			//UI 效果
			openRadio.setTextColor(Color.WHITE);
			pendingRadio.setTextColor(getResources().getColor(R.color.q_blue)) ;
			approvedRadio.setTextColor( getResources().getColor(R.color.q_blue)) ; 

		}else if(tabId == R.id.rbPending) {
			openRadio.setChecked(false);
			pendingRadio.setChecked(true);
			approvedRadio.setChecked(false);

			openRadio.setTextColor(getResources().getColor(R.color.q_blue));
			pendingRadio.setTextColor(Color.WHITE) ;
			approvedRadio.setTextColor(getResources().getColor(R.color.q_blue)) ; 

		}else if (tabId == R.id.rbApproved) {
			openRadio.setChecked(false);
			pendingRadio.setChecked(false);
			approvedRadio.setChecked(true);

			openRadio.setTextColor(getResources().getColor(R.color.q_blue));
			pendingRadio.setTextColor(getResources().getColor(R.color.q_blue)) ;
			approvedRadio.setTextColor(Color.WHITE) ; 


		}
	}
	
	
	
}
