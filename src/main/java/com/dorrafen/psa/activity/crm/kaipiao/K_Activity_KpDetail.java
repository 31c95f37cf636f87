/*
 * Shows one invoice request as a header form with a list of term items. The screen can create a
 * request, edit, submit, unsubmit or cancel the user's own, or approve and reject one assigned to
 * the user. loadInitData reads preferences and the launching intent, and applyIntent either fills
 * create-mode defaults or calls fetchDetail, whose JSON parseDetailJson turns into a message that
 * bindHeader and loadItems render. Item edits made in child screens come back as broadcasts that
 * change displayItems, while savedItems, allItems, updatedItems, newItems and deletedItems hold
 * the server baseline and the differences that submitInvoice posts. Most requests go through
 * InvoiceRequestHelper with the handler, whose message codes drive dialogs, button sets, list
 * refreshes and closing, and after an approval showApproveState walks the queue of pending
 * requests passed in by the caller.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.model.PaymentInvoiceInfoModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.parsedata.TelephoneAsyncParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CalendarDialog.SelectionListener;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and calendar listener, so onClick dispatches on view id,
 * onItemClick on the row position, and onDateSelected on the dateTarget set just before the picker
 * opened.
 */
public class K_Activity_KpDetail extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener , SelectionListener {

	private TextView dateView;
	private TextView invoiceDateView;
	private TextView contentView;
	private TextView customerView;
	private TextView currencyView;
	private TextView invoiceTitleView;
	private TextView issueDateView;
	private TextView employeeView;
	private TextView projectView;
	private EditText descriptionEdit;
	private EditText notesEdit;
	private EditText refNoEdit;
	
	/**
	 * Shows the term items of the request; tapping a row opens K_Activity_KpMingXi for it, and the
	 * footer added in addFooterView opens the term picker.
	 */
	private MyListView detailListView;
	private View footerView;

	// submit delete trail
	private LinearLayout bottomSubmitLayout;
	private LinearLayout submitDeleteTrailLayout;
	private LinearLayout submitButtonLayout;
	private LinearLayout deleteButtonLayout;
	private LinearLayout trailButtonLayout;
	private LinearLayout unsubmitTrailLayout;
	private LinearLayout unsubmitButtonLayout;
	private LinearLayout unsubmitTrailButtonLayout;
	
	protected LinearLayout projectClearLayout;
	
	/**
	 * Holds the DETAIL_SIGN extra and is compared with modeCreate or modeEdit throughout; handler
	 * cases 1175 and 1432 switch it to modeEdit after they refetch the detail, so later saves also
	 * compute deletions.
	 */
	private String detailMode;
	
	private SharedPreferences prefs;
	
	/**
	 * Filled by handler case 1555; its first entry supplies reqId before the approver picker opens
	 * with request code 5.
	 */
	private List<ApproverInfo> approverList;
	
	private LinearLayout submitOnlyLayout;
	private LinearLayout trailOnlyLayout;
	
	private LinearLayout cancelTrailLayout;
	private LinearLayout cancelButtonLayout;
	private LinearLayout cancelTrailButtonLayout;
	
	private LinearLayout currencyRowLayout;
	private LinearLayout employeeRowLayout;
	private LinearLayout projectRowLayout;
	
	private InvoiceItemAdapter adapter;
	private InvoiceRequestHelper requestHelper;
	
	/**
	 * Local phone-book store, queried on a worker thread by SortLoadThread to show the document
	 * employee's name.
	 */
	private PhoneBookDao sortHelper;
	private List<SortModel> sortList = new ArrayList<SortModel>();
	/**
	 * Invoice-content choices from the ARINVCONTENT lookup; create mode takes the first entry as
	 * the default, and bindHeader maps a loaded content key back to its text.
	 */
	protected List<LookupModel> lookupList;
	
	protected LinearLayout approveTrailLayout, approveRejectLayout, approveRejectTrailLayout; 
	protected TextView approveTextView, rejectTextView, trailTextView;
	protected LinearLayout approveNextLayout;
	protected TextView approveNextTextView;
	protected LinearLayout transferLayout;
	protected TextView transferTextView;
	
	private String logTag = "K_Activity_KpDetail";
	
	/**
	 * Parsed detail records; only index 0 is read, for header fields, status and the workflow ids
	 * sent on submit.
	 */
	private List<K_Model_MingXi> headerItems = new ArrayList<K_Model_MingXi>();
	/**
	 * Term items exactly as last loaded from the server. collectDeletions treats any of them
	 * missing from displayItems as removed, and collectChanges uses its emptiness to decide which
	 * shown items count as new.
	 */
	private List<K_Model_MingXi> savedItems = new ArrayList<K_Model_MingXi>();
	/**
	 * The list the adapter shows and the child screens edit by position; every add, update and
	 * delete broadcast changes it.
	 */
	private List<K_Model_MingXi> displayItems = new ArrayList<K_Model_MingXi>();
	/**
	 * Accumulates every item that loadItems has shown; updateDeletedRecords copies project, term
	 * and amount from here into matching deletion entries.
	 */
	private List<K_Model_MingXi> allItems = new ArrayList<K_Model_MingXi>();
	/**
	 * Edited items that already carry a uuid, kept once per uuid by updateSelectedItem and sent as
	 * updatedrecord.
	 */
	private List<K_Model_MingXi> updatedItems = new ArrayList<K_Model_MingXi>();
	/**
	 * Rebuilt by collectChanges before each submitInvoice call and sent as newrecord.
	 */
	private List<K_Model_MingXi> newItems = new ArrayList<K_Model_MingXi>();
	/**
	 * Uuids of items removed from the server list, sent as removedrecord; in this class only
	 * handler case 1432 clears it.
	 */
	private List<K_Model_Delete> deletedItems = new ArrayList<K_Model_Delete>();
	/**
	 * Invoice titles for the current customer, replaced by handler case 1537 and turned into
	 * lookup rows by showInvoiceTitleLookup.
	 */
	private List<K_Model_FpTaiTou> titleItems = new ArrayList<K_Model_FpTaiTou>();
	
	private String customerId = "";			// 客户
	private String projectCustomerId = "";	// 选中的项目所属客户
	private String customerName = "";
	/**
	 * Set to "have" in create mode and compared with the mingxi extra to decide whether the intent
	 * carries customer and payment data.
	 */
	private String flagHave = "";
	/**
	 * Workflow pid from the loaded header, sent by unsubmitInvoice.
	 */
	private String pid = "";
	private String projectId = "";
	/**
	 * Server id of the request; it starts empty in create mode and is updated from save replies
	 * and child broadcasts, and it is sent with save, submit, approve, reject, delete, unsubmit
	 * and cancel requests.
	 */
	private String reqId = "";
	/**
	 * Key of the chosen invoice title, set from the lookup result under request code 102 and sent
	 * as titleid.
	 */
	private String titleId = "";
	/**
	 * Key of the chosen invoice content, set from the lookup result under request code 104 and
	 * sent as content.
	 */
	private String contentId = "";
	private String refNo = "";
	/**
	 * Employee id from the docemp extra of a push-message launch, matched against the phone book
	 * or the employee list to show a name.
	 */
	private String docEmpId = "";
	/**
	 * Comment typed in the approve or reject dialog, sent by postApprove and postReject, and by
	 * submitInvoice when isModify is "1".
	 */
	private String memo = "";
	
	/**
	 * Header ismodify flag; "1" lets an approver edit the form and routes approval through
	 * submitInvoice with action 300 instead of postApprove.
	 */
	private String isModify = "";
	
	/**
	 * Kept as text and parsed with Integer.parseInt for the adapter; the code falls back to "2"
	 * wherever it finds it empty.
	 */
	protected String decimalPlaces = "";
	
	/**
	 * Taken from the befrom extra; when it equals contractdetial, a finished save or submit opens
	 * K_Activity_KaiPiao and broadcasts FINISHCONTRACT, and create mode skips loadInvoiceDetail.
	 */
	protected String fromPage = "";
	
	protected String custListPath = "/app/invoice/custlist";
	
	private int faceMode = 0;						// when approve mode equals 1, from approver mode equals 0, from default
	
	/**
	 * Per-item scratch flag inside collectDeletions, reset to false after each saved item is
	 * checked.
	 */
	private boolean hasDeleted = false;
	/**
	 * Set by updateItemAt when project, contract, notes or requested amount differ;
	 * updateSelectedItem records the item only while it is set and clears it afterwards.
	 */
	private boolean hasChanged = false;
	/**
	 * Scratch flag inside updateSelectedItem, marking that the uuid already had an entry in
	 * updatedItems.
	 */
	private boolean hasUpdated = false;
	
	private String modeCreate = "100";
	private String modeEdit = "200";
	
	/**
	 * True for launches carrying the MqttMsg extra; success paths then call mqttBackBtn instead of
	 * broadcasting a refresh and finishing, and bindHeader loads the phone book to show the
	 * employee.
	 */
	private boolean fromMqtt = false;
	
	private String dateFormat = "";
	private String currencyCode = "";
	
	/**
	 * Approver chosen in SelectApproverActivity, sent as nextapp; handler cases 1158, 1175 and
	 * 1432 reset it to empty.
	 */
	private String nextApprover = "";
	
	/**
	 * Names the field that the calendar result fills: shenqing for the apply date, xuyao for the
	 * invoice date, issue for the issue date.
	 */
	private String dateTarget = "";
	
	private String formattedDate = "";
	
	/**
	 * Selects the endpoint in submitInvoice: "100" posts to save, "200" to submitdetail, and "300"
	 * to appinvoicedocdetail through requestHelper.approve.
	 */
	private String submitAction = "";
	
	/**
	 * Set by handler cases 1575 and 1589; onItemClick then passes status "0" to the item screen
	 * regardless of the header status.
	 */
	private boolean cancelled = false;
	
	/**
	 * Low 32 bits of System.currentTimeMillis at the last date-picker open; only pickDate updates
	 * it, while the lookup clicks merely compare against it with a 1000 ms gap.
	 */
	protected int lastClickTime = 0;
	
	/**
	 * Header relinv value, checked by updateButtonsByStatus for status "2".
	 */
	protected String relInvoice = "";
	/**
	 * The type extra, "0" when absent, sent as type to finddetail.
	 */
	protected String detailType = "";
	
	/**
	 * Request code under which ProjectSearchActivity returns the chosen project.
	 */
	protected final int lookupRequestCode = 110;
	
	/**
	 * Receives request results on the main thread. Each message returns at once if the activity is
	 * finishing, and otherwise dismisses the progress dialog before switching on the code, so a
	 * dialog shown before a request is hidden by whichever reply arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			if(isFinishing()) {
				
				return;
			}
			
			dismissDialog();
						
			switch (msg.what) {
				
				// Shows the localized systen_exception text in an error dialog; a failure while
				// showing it is swallowed.
				case 905:
					
					try {
						
						DialogHelper.getInstance().showListDialog(K_Activity_KpDetail.this, R.string.error, ResourceCache.getInstance(K_Activity_KpDetail.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
						
					} catch (Exception e) {
						
					}
					
					break;
					
				// trail data
				case 1028:
					
					if(msg.obj != null) {
						
						List trailList = (List) msg.obj;
						
						DialogHelper.getInstance().showApproveTrail(trailList, K_Activity_KpDetail.this);
					}
					
					break;
					
				case 1029:
					
					showErrorMessage(msg);
					
					break;
					
				// employees loaded
				case 1091:
					
					// Replaces sortList with the delivered employees and shows the name of the
					// first entry whose employee id equals docEmpId; no match leaves the field as
					// it was.
					sortList = (List<SortModel>) msg.obj;
					for (int i = 0; i < sortList.size(); i++) {
						if (docEmpId.equals(sortList.get(i).getEmployee())) {
							employeeView.setText(sortList.get(i).getEmpname());
							break;
						}
					}
					
					break;
					
				case 1158:
					nextApprover = "";
					showErrorMessage(msg);
					break;
					
				// Reads the description and reqid from the first entry and shows the description
				// in an error dialog, any exception there being ignored. It then refreshes the
				// caller, or returns through mqttBackBtn for push launches, refetches the detail
				// and switches to edit mode.
				case 1175: {
					
					List<OverTimeDocListModel> listnew = (List<OverTimeDocListModel>) msg.obj;
					nextApprover = "";

					try {
						
						String error = listnew.get(0)
								.getBean().getDesc();

						reqId = listnew.get(0).getReqid();

						Log.i("tag", "OVERTIME_DOC_LIST_NEW_NEED=="+reqId);

						DialogHelper.getInstance().showListDialog(K_Activity_KpDetail.this, R.string.error, error, R.string.ok,new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						},false);

					} catch (Exception e) {
					}
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else {
						sendRefreshBroadcast();
					}
					fetchDetail();
					detailMode = modeEdit;
					break;
				}
					
				case 1285:
					
					try {
						
						// The message's arg1 is passed as the error argument of showErrorDialog; a
						// failure is logged.
						int error = msg.arg1;
						
						DialogHelper.getInstance().showErrorDialog(K_Activity_KpDetail.this, R.string.error, error, R.string.ok);
						
					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());
					}
					
					break;
			
				// detail loaded
				case 1429:
				
					// Both lists are emptied before the reload so no stale items survive;
					// savedItems then becomes the server baseline that later deletion checks
					// compare against, and loadItems copies it into displayItems.
					savedItems.clear();
					headerItems.clear();
					
					if(msg.obj != null) {
						
						headerItems = (List<K_Model_MingXi>) msg.obj;
						
						List<K_Model_MingXi> details = new ArrayList<K_Model_MingXi>();
						
						// parseDetailJson attaches terms only to the first record, so the items
						// are read from index 0.
						details = headerItems.get(0).getList();
						
						savedItems.addAll(details);
						
						// bind header data
						bindHeader(headerItems);
						
						// load form items
						loadItems(savedItems);
					}
					
					break;
					
				case 1430:
					
					showErrorMessage(msg);
					
					break;
					
				// Replaces the shown items with the delivered list, rebuilds the adapter and
				// empties savedItems, so collectChanges later takes its tag 1 path and sends every
				// shown item as new.
				case 1431:
					
					if(msg.obj != null) {
						
						List<K_Model_MingXi> list = new ArrayList<K_Model_MingXi>();
						
						list = (List<K_Model_MingXi>) msg.obj;
						
						replaceItems(list);
						
						refreshAdapter();
						
						savedItems.clear();
					}
					
					break;
					
				// Shows the server message, refetches the detail and clears all three difference
				// lists, so the next submit starts from the reloaded baseline.
				case 1432:
					
					showErrorMessage(msg);
					fetchDetail();
					newItems.clear();
					updatedItems.clear();
					deletedItems.clear();
					
					detailMode = modeEdit;
					nextApprover = "";
					break;
					
				// Broadcasts a refresh and closes; when fromPage is contractdetial it first opens
				// the invoice list and broadcasts FINISHCONTRACT. Push launches return through
				// mqttBackBtn instead.
				case 1433:
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else{
						sendRefreshBroadcast();

						Log.i("tag","devnote:保存并提交成功");

						if("contractdetial".equals(fromPage)) {
							
							Intent intentList = new Intent(K_Activity_KpDetail.this, K_Activity_KaiPiao.class);
							startActivity(intentList);

							Intent intentFinish = new Intent();
							intentFinish.setAction("FINISHCONTRACT");
							sendBroadcast(intentFinish);
						}
						finish();
					}
					
					break;
					
				// The delivered titles replace titleItems and open the title picker.
				case 1537:
					
					titleItems.clear();
					
					if(msg.obj != null) {
						
						titleItems = (List<K_Model_FpTaiTou>) msg.obj;
						
						showInvoiceTitleLookup();
					}
					
					break;
					
				// Same closing flow as 1433, except that an approver whose document allows
				// modification (isModify "1" with faceMode 1) stays on the screen; the list intent
				// here also carries befrom.
				case 1539:
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else {
						sendRefreshBroadcast();

						if ("1".equals(isModify) && faceMode == 1) {

						} else {
							if ("contractdetial".equals(fromPage)) {

								Intent intent_ContList = new Intent();
								intent_ContList.setClass(K_Activity_KpDetail.this, K_Activity_KaiPiao.class);
								Bundle bundle = new Bundle();
								bundle.putString("befrom", "contractdetial");
								intent_ContList.putExtras(bundle);
								startActivity(intent_ContList);

								Intent intent_ContLoad = new Intent();
								intent_ContLoad.setAction("FINISHCONTRACT");
								sendBroadcast(intent_ContLoad);
							}

							finish();
						}
					}

					break;
					
				// The approver candidates open SelectApproverActivity with request code 5, and
				// onActivityResult passes the choice to submitToApprove.
				case 1555:
					
					if(msg.obj != null) {
						
						approverList = (List<ApproverInfo>) msg.obj;
						
						reqId = approverList.get(0).getReqid();
						
						Intent apIntent = new Intent(K_Activity_KpDetail.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverList);
						apIntent.putExtras(bundle);
						startActivityForResult(apIntent, 5);
					}
					
					break;
					
				case 1561:
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else{
						sendRefreshBroadcast();

						Log.i("tag","devnote:删除成功成功");

						finish();
					}

					break;
					
				case 1568:
					
					showErrorMessage(msg);
					
					break;
					
				// Marks the document as cancelled, resets invoiceStatus to "0", and shows the
				// editable button set with trail visible, since updateButtonsByStatus gets status
				// "0" and showFlow "1".
				case 1575:
					
					sendRefreshBroadcast();
					
					Log.i("tag","devnote:撤销成功");

					cancelled = true;
					
					invoiceStatus = "0";
					
					updateButtonsByStatus("0", "1");
					break;
					
				case 1576:
					
					showErrorMessage(msg);
					
					break;
					
				// Same button change as 1575, but invoiceStatus keeps its value, and the
				// iv_invoiceto click reads that value to decide editability.
				case 1589:
					
					sendRefreshBroadcast();
					
					cancelled = true;
					
					updateButtonsByStatus("0", "1");
					break;
					
				case 1590:
					
					showErrorMessage(msg);
					
					break;
					
				// Refreshes the lists and calls showApproveState(false), which removes this
				// request from the queue and moves on or closes; 1625 and the transfer broadcast
				// do the same.
				case 1617:
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else {
						sendRefreshBroadcast();

						showApproveState(false);
					}
					break;
					
				// The approver candidates open the picker with request code 6 and NNUM 1, and
				// onActivityResult passes the choice to postApprove.
				case 1619:
					
					if(msg.obj != null) {
						
						List<ApproverInfo> approvers = (List<ApproverInfo>) msg.obj;
						
						Intent apIntent = new Intent(K_Activity_KpDetail.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
						apIntent.putExtras(bundle);
						apIntent.putExtra("NNUM", 1);
						startActivityForResult(apIntent, 6);
					}
					
					break;
					
				case 1625:
					if(fromMqtt){
						mqttBackBtn(K_Activity_KpDetail.this);
					}else {
						sendRefreshBroadcast();

						showApproveState(false);
					}
					break;
					
				default:
					break;
			}
		}
	};
	/**
	 * Queue of pending approvals passed by the list screen as NextModel; currentPosition indexes
	 * the request being shown and totalCount is the server total used to page in more entries.
	 */
	protected List<K_Model_KpShenpi> nextApprovers = new ArrayList<K_Model_KpShenpi>();
	protected int currentPosition = 0;
	protected int totalCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.kaipiao_kpapprove_detail;
	}

	@Override
	protected void findViewById() {
		
		dateView = (TextView) findViewById(R.id.tv_date);
		invoiceDateView = (TextView) findViewById(R.id.tv_kaipdate);
		contentView = (TextView) findViewById(R.id.tv_kpneirong);
		customerView = (TextView) findViewById(R.id.tv_kehu);
		currencyView = (TextView) findViewById(R.id.tv_currency);
		invoiceTitleView = (TextView) findViewById(R.id.tv_faptaitou);
		issueDateView = (TextView) findViewById(R.id.tv_issuedate);
		employeeView = (TextView) findViewById(R.id.tv_yuangong);
		projectView = (TextView) findViewById(R.id.tv_morenproject);
		descriptionEdit = (EditText) findViewById(R.id.et_miaoshu);
		notesEdit = (EditText) findViewById(R.id.expense_bottom_notes);
		refNoEdit = (EditText) findViewById(R.id.et_refno);
		
		detailListView = (MyListView) findViewById(R.id.lv_date);
		currencyRowLayout = (LinearLayout) findViewById(R.id.rll_currency);
		bottomSubmitLayout = (LinearLayout) findViewById(R.id.bottom_linear_submit);
		
		employeeRowLayout = (LinearLayout) findViewById(R.id.ll_yuangong);
		
		submitDeleteTrailLayout = (LinearLayout) findViewById(R.id.ll_sumbitAndDeleteAndTrail);
		submitButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_submit);
		deleteButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_delete);
		trailButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_trail);
		unsubmitTrailLayout = (LinearLayout) findViewById(R.id.ll_unsubmitAndTrail);
		unsubmitButtonLayout = (LinearLayout) findViewById(R.id.ll_unsubmitAndTrail_unsubmit);
		unsubmitTrailButtonLayout = (LinearLayout) findViewById(R.id.ll_unsubmitAndTrail_trail);
		
		submitOnlyLayout = (LinearLayout) findViewById(R.id.ll_submit_only);
		trailOnlyLayout = (LinearLayout) findViewById(R.id.ll_trail_only);
		
		cancelTrailLayout = (LinearLayout) findViewById(R.id.ll_cancleAndTrail);
		cancelButtonLayout = (LinearLayout) findViewById(R.id.ll_cancleAndTrail_cancle);
		cancelTrailButtonLayout = (LinearLayout) findViewById(R.id.ll_cancleAndTrail_trail);
		
		approveTrailLayout = (LinearLayout) findViewById(R.id.ll_approveAndRejectAndTrail_n);
		approveRejectLayout = (LinearLayout) findViewById(R.id.ll_approveAndReject_n);
		approveRejectTrailLayout = (LinearLayout) findViewById(R.id.ll_approveAndRejectAndTrail_trail_n);
		
		approveTextView = (TextView) findViewById(R.id.tv_approveAndReject_approve_n);
		rejectTextView = (TextView) findViewById(R.id.tv_approveAndReject_reject_n);
		trailTextView = (TextView) findViewById(R.id.tv_approveAndRejectAndTrail_trail_n);
		
		projectClearLayout = (LinearLayout)	findViewById(R.id.ll_imgClear_morenproject);
		
		projectRowLayout = (LinearLayout) findViewById(R.id.ll_morenproject);
		
		approveNextLayout = (LinearLayout) findViewById(R.id.ll_approve_next);
		approveNextTextView = (TextView) findViewById(R.id.tv_approve_next);
		
		transferLayout = (LinearLayout) findViewById(R.id.ll_transfer1);
		transferTextView = (TextView) findViewById(R.id.tv_transfer1);
		invoiceToButton = (ImageView) findViewById(R.id.iv_invoiceto);

		// The adapter wraps displayItems itself, so list changes show after a notify call;
		// refreshAdapter later replaces it with a new instance over the same list.
		adapter = new InvoiceItemAdapter(this, displayItems);
		detailListView.setAdapter(adapter);

		bindListeners();

		registerForContextMenu(detailListView);
		
		addFooterView();
		
		bindLabels();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		
		this.navBarLayout = navBarLayout;
		initTitleBar();
	}

	/**
	 * Creates the phone-book helper and the progress dialog before loadInitData, because the
	 * create and edit paths may start requests that show pDialog.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		
		sortHelper = new PhoneBookDao(this);
		createProgressDialog(this);
		requestHelper = InvoiceRequestHelper.getInstance();
		loadInitData();
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Subscribes to the four K_Activity_KpMingXi_* item actions (new, update, delete, bulk term
	 * add) and to transfer completion.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("K_Activity_KpMingXi_Delete");
		intentFilter.addAction("K_Activity_KpMingXi_Updata");
		intentFilter.addAction("K_Activity_KpMingXi_New");
		intentFilter.addAction("K_Activity_KpMingXi_TIAOKUAN_New");
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	/**
	 * Applies an item change by list position to displayItems and takes the reqid each broadcast
	 * carries, or empty when absent. A finished transfer advances the approval queue just as an
	 * approve reply does.
	 */
	@Override
	protected void oonReceive(String action, int num, Bundle bundle) {
		if (action.equals("K_Activity_KpMingXi_New")) {
			K_Model_MingXi model = (K_Model_MingXi) bundle.getSerializable("updatamodel");
			addItem(model);
			reqId = bundle.getString("reqid") ==null?"":bundle.getString("reqid");
		} else if (action.equals("K_Activity_KpMingXi_Updata")) {
			K_Model_MingXi model = (K_Model_MingXi) bundle.getSerializable("updatamodel");
			int position = bundle.getInt("position");
			updateItemAt(model, position);
			reqId = bundle.getString("reqid") ==null?"":bundle.getString("reqid");
		} else if (action.equals("K_Activity_KpMingXi_Delete")) {
			int position = bundle.getInt("position");
			removeItem(position);
			reqId = bundle.getString("reqid") ==null?"":bundle.getString("reqid");
		} else if(action.equals("K_Activity_KpMingXi_TIAOKUAN_New")) {
			
			List<K_Model_MingXi> lists = (List<K_Model_MingXi>) bundle.getSerializable("tiaokuan_new");
			reqId = bundle.getString("reqid") ==null?"":bundle.getString("reqid");
			appendItems(lists);
		} else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			if(fromMqtt){
				mqttBackBtn(K_Activity_KpDetail.this);
			}else {
				sendRefreshBroadcast();
				showApproveState(false);
			}
		}
		Log.i("tag", "onActivityResult=3=" + reqId);
	}
	
	/**
	 * Dispatches on request code: 5 and 6 carry a chosen approver, 101 a customer, 102 an invoice
	 * title, lookupRequestCode a project and 104 an invoice content. Each branch returns early
	 * when no data came back, which skips the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == 5) {
			
			if(data == null) return;
			
			Bundle bundle = data.getExtras();
			ApproverInfo appInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
			
			Log.i("tag", "onActivityResult=="+reqId);
			
			nextApprover = appInfo.getApprover();
			
			Log.i("tag", "onActivityResult==nextapp=="+nextApprover);
			
			submitToApprove();
			
		} else if (requestCode == 101) {

			if (data == null)
				return;

			customerView.setText(data.getStringExtra("customer"));
			customerView.setBackgroundResource(R.color.White);
			currencyView.setText(data.getStringExtra("currency"));
			
			String customerIdSel = data.getStringExtra("customerid");
			// Decimal places of the chosen customer; "2" when the picker sends none.
			decimalPlaces = data.getStringExtra("decimal") == null ? "2" : data.getStringExtra("decimal");
			// A different customer invalidates the project and every item. In edit mode each shown
			// item's uuid is queued for deletion before the list is cleared; for example,
			// switching from customer A to B with two loaded items adds two K_Model_Delete
			// entries.
			if(!customerId.equals(customerIdSel)) {
				projectClearLayout.setVisibility(View.GONE);
				customerId = data.getStringExtra("customerid");
				projectId = "";
				projectView.setText("");
				clearCustomer();
				
				if(detailMode.equals(modeEdit)) {
					for (K_Model_MingXi model : displayItems) {
						K_Model_Delete deleteModel = new K_Model_Delete();
						deleteModel.setUuid(model.getUuid());
						deletedItems.add(deleteModel);
					}
				}
				
				displayItems.clear();
				
				try {
					adapter.setDecimal(Integer.parseInt(decimalPlaces));
				} catch (Exception e) {}
			}
			// Clears the project when it belongs to a customer other than the one now selected;
			// for example, a project picked for customer A is dropped once customer B is chosen.
			if(!projectCustomerId.equals(customerId)) {
				projectClearLayout.setVisibility(View.GONE);
				customerId = data.getStringExtra("customerid");
				projectId = "";
				projectView.setText("");
				clearCustomer();
			}
			
		} else if (requestCode == 102) {

			if (data == null)
				return;

			Bundle bundle = data.getExtras();
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			invoiceTitleView.setText(model.getValue());
			invoiceTitleView.setBackgroundResource(R.color.White);
			// A title also fixes the customer, since its lookup_id carries the customer id.
			titleId = model.getKey();
			customerId = model.getLookup_id();
			
		} else if (requestCode == lookupRequestCode) {

			if (data == null)
				return;

			// Records the project and its customer, so a later customer pick can detect that the
			// two no longer match.
			projectClearLayout.setVisibility(View.VISIBLE);
			
			Project project = (Project) data.getExtras().getSerializable("project");
			
			String projDesc = project.getProjdesc();
			String projId = project.getProj();
			
			projectCustomerId = project.getCustomer();
			
			projectView.setText(projDesc);
			if(!projectId.equals(projId)) {
				projectId = "";
				projectId = project.getProj();
			}
			
		} else if (requestCode == 104) {

			if (data == null)
				return;

			Bundle bundle = data.getExtras();
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			contentView.setText(model.getValue());
			contentView.setBackgroundResource(R.color.White);
			contentId = model.getKey();
			
		} else if (requestCode == 6) {
			
			if(data == null) return;
			
			Bundle bundle = data.getExtras();
			ApproverInfo appInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
			
			nextApprover = appInfo.getApprover();
			
			postApprove();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the item screen for the tapped row and passes its position, so the update or delete
	 * broadcast sent back refers to the same index in displayItems.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		K_Model_MingXi model = (K_Model_MingXi) detailListView.getAdapter()
				.getItem(position);

		Intent intent = new Intent(this,
				K_Activity_KpMingXi.class);

		Bundle bundle = new Bundle();
		bundle.putString("jump", "K_Activity_KpDetail");
		bundle.putSerializable("data", model);
		bundle.putInt("position", position);
		bundle.putString("reqid", reqId);
		bundle.putString("decimal", decimalPlaces);
		bundle.putString("isapprover", tid);
		bundle.putString("currency", currencyCode);
		Log.i("tag", "onActivityResult=3onItemClick=" + reqId);

		// Chooses the status passed on: "0" after a cancel or when no header is loaded; the header
		// status for the user's own document; for an approver, "0" when ismodify is "1" and "2"
		// otherwise.
		if (headerItems != null && headerItems.size() > 0) {

			if (cancelled) {
				bundle.putString("status", "0");
			} else {

				if (faceMode == 0) {

					bundle.putString("status", headerItems.get(0).getStatus());

				} else {

					if ("1".equals(headerItems.get(0).getIsmodify())) {

						bundle.putString("status", "0");

					} else {

						bundle.putString("status", "2");

					}

				}

			}

		} else {

			bundle.putString("status", "0");
		}

		bundle.putString("customer", customerId);
		bundle.putString("jiahao", "bushi");
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Server actions are gated by requestHelper.isActionAllowed, while the content, title and
	 * company-info clicks use the lastClickTime gap instead.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_date:
			dateTarget = "shenqing";			
			
			// 获取申请日期，如果申请日期为空，则传入当前日期
			String dateText = dateView.getText().toString();
			
			pickDate(dateText);
			
			break;
		case R.id.tv_approve_next:
			
			// showApproveState has already removed the request that was just handled, so the same
			// index now names the next one in the queue.
			if(nextApprovers != null && currentPosition < nextApprovers.size() && !TextUtils.isEmpty(nextApprovers.get(currentPosition).getReqid())) {
				reqId = nextApprovers.get(currentPosition).getReqid();
				String empName = nextApprovers.get(currentPosition).getEmpname();
			
				// set employee
				employeeView.setText(empName);
			
				// call back detail interface to get detail data
				fetchDetail();
			}
			
			break;
			
		case R.id.ll_submit_only:

			// validateForm runs only when the action is allowed, and it outlines any empty
			// required field.
			if(requestHelper.isActionAllowed() && validateForm()) {
				submitAction = "200";
				submitInvoice();
			}

			break;
		// submit & delet & follow status view
		case R.id.ll_submitAndDeleteAndTrail_submit:
			
			if(requestHelper.isActionAllowed()) {
				
				if(validateForm()) {
					submitAction = "200";
					submitInvoice();
				}
			}
			break;
		// Asks for confirmation; deleteInvoice runs from the dialog's listener rather than
		// directly.
		case R.id.ll_submitAndDeleteAndTrail_delete:
			if(requestHelper.isActionAllowed()){
			
			// 弹出提示框
			DialogHelper.getInstance().showOkCancelDialog(K_Activity_KpDetail.this, R.string.overtime_delete_doc, R.string.Message, 0, 0,
					null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteInvoice();
						}
						
					}, false);
			}
			break;

		case R.id.ll_submitAndDeleteAndTrail_trail:
			if(requestHelper.isActionAllowed()) {
				requestHelper.requestTrailData(handler, reqId, K_Activity_KpDetail.this);
			}
			
			break;
			
		case R.id.ll_unsubmitAndTrail_unsubmit:
			if(requestHelper.isActionAllowed()){
				unsubmitInvoice();
			}
			break;
			
		case R.id.ll_unsubmitAndTrail_trail:
			
			if(requestHelper.isActionAllowed()){
				requestHelper.requestTrailData(handler, reqId, K_Activity_KpDetail.this);
			}
			break;
			//待审批列表跟踪
		case R.id.ll_trail_only:
			if(requestHelper.isActionAllowed()){
				requestHelper.requestTrailData(handler, reqId, K_Activity_KpDetail.this);
			}

			break;
		case R.id.ll_cancleAndTrail_cancle:
			if(requestHelper.isActionAllowed()){
			DialogHelper.getInstance().showOkCancelDialog(K_Activity_KpDetail.this, R.string.surecanceldoc, R.string.Message, 0, 0,
					null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelInvoice();
						}
					}, false);
			}
			break;
		case R.id.ll_cancleAndTrail_trail:
			if(requestHelper.isActionAllowed()){

				requestHelper.requestTrailData(handler, reqId, K_Activity_KpDetail.this);
			}
			break;
			
		// Collects a comment, then approves directly when isModify is "0", or, when it is "1",
		// saves the edited form and approves in one call with action 300; any other value sends
		// nothing.
		case R.id.tv_approveAndReject_approve_n:
			
			if(requestHelper.isActionAllowed()) {
				final DialogHelper dialog_n = DialogHelper.getInstance();

				dialog_n.showCommentDialog(K_Activity_KpDetail.this, null, null,
						null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								memo = dialog_n.getInputText();

								if(("0").equals(isModify)){
									postApprove();
								}else if(("1").equals(isModify)){
									submitAction = "300";
									submitInvoice();
								}

								dialog_n.dismissDialog();
							}

						}, true, true);
			}
			
			break;
		case R.id.tv_approveAndReject_reject_n:
			
			if(requestHelper.isActionAllowed()) {
				
				final DialogHelper dialog = DialogHelper.getInstance();

				dialog.showCommentDialog(K_Activity_KpDetail.this, null, null,
						null,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								memo = dialog.getInputText();

								postReject();

								dialog.dismissDialog();
							}

						}, true, true);
			}
			break;
		// Starts the transfer picker for the current tid; completion returns as the
		// ACTION_TRANSFER_DONE broadcast handled in oonReceive.
		case R.id.ll_transfer1:

			// to get transfer
			TransferChooseNameActivity.start(this, tid, "");
			break;
		case R.id.tv_approveAndRejectAndTrail_trail_n:
			
			if(requestHelper.isActionAllowed()) {
				requestHelper.requestTrailData(handler, reqId, K_Activity_KpDetail.this);

			}
			
			break;
			
		case R.id.tv_kaipdate:
			
			dateTarget = "xuyao";
			
			dateText = invoiceDateView.getText().toString();
			
			pickDate(dateText);
			
			break;
			
		case R.id.tv_kpneirong:
			
			// Ignores the click within 1000 ms of the last date-picker open; this branch does not
			// update lastClickTime.
			if (Math.abs((int) System.currentTimeMillis() - lastClickTime) > 1000) {
				
				showContentLookup();
			}
			
			break;
			
		case R.id.tv_kehu:
			
			// Customer search is scoped by the current project and returns under request code 101.
			if(requestHelper.isActionAllowed()) {

				Intent cusIntent = new Intent(K_Activity_KpDetail.this,
						CustomerSearchActivity.class);
				cusIntent.putExtra("UriType", "invoice");
				cusIntent.putExtra("Position", 3);
				cusIntent.putExtra("project", projectId);
				startActivityForResult(cusIntent, 101);
			}

			break;

		case R.id.tv_faptaitou:
			
			if (Math.abs((int) System.currentTimeMillis() - lastClickTime) > 1000) {
				
				loadInvoiceTitles();
			}
			break;

		case R.id.iv_invoiceto:

			if (Math.abs((int) System.currentTimeMillis() - lastClickTime) > 1000) {

				// The company-info screen is opened editable for the user's own document in status
				// "0" or "3", or for an approver when isModify is "1" and tid is not "0".
				boolean isEdit = false;

				if (faceMode == 0) {
					if(invoiceStatus.equals("0") || invoiceStatus.equals("3")) {
						isEdit = true;
					} else if(invoiceStatus.equals("1")) {
						
					} else if(invoiceStatus.equals("2")) {
						
					} else if(invoiceStatus.equals("4")) {
						
					} else if(invoiceStatus.equals("5")) {
						
					}
				} else {
					if("1".equals(isModify) && !"0".equals(tid)) {
						isEdit = true;
					}
				}

				K_Activity_InvCompInfo.start(this, invoiceTitleView
						.getText().toString(), customerId, isEdit, true, null);
			}

			break;
			
		// Project search is limited to customerId and returns under lookupRequestCode.
		case R.id.ll_morenproject:
			
			Intent intent = new Intent(K_Activity_KpDetail.this,
					ProjectSearchActivity.class);
			intent.putExtra("UriType", "kaipiao");
			intent.putExtra("customer", customerId);
			startActivityForResult(intent, lookupRequestCode);
			
			break;
			
		case R.id.ll_imgClear_morenproject:
			
			projectClearLayout.setVisibility(View.GONE);
			projectView.setText("");
			projectId = "";
			
			break;
		case R.id.tv_issuedate:
			dateTarget = "issue";

			dateText = issueDateView.getText().toString();

			pickDate(dateText);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets every label and button text from ResourceCache, so the screen shows the app's chosen
	 * language rather than the layout text.
	 */
	private void bindLabels() {
		
		TextView approveLabel = (TextView) findViewById(R.id.tv_approvedate_leftt);
		TextView kaipiaoLabel = (TextView) findViewById(R.id.tv_kaipdate_leftt);
		TextView kpLabel = (TextView) findViewById(R.id.tv_kpneirong_leftt);
		TextView customerLabel = (TextView) findViewById(R.id.tv_kehu_lefttt);
		TextView currencyLabel = (TextView) findViewById(R.id.tv_currency_leftt);
		TextView taitouLabel = (TextView) findViewById(R.id.tv_faptaitou_leftt);
		TextView miaoshuLabel = (TextView) findViewById(R.id.tv_miaoshu_leftt);
		TextView topLabel = (TextView) findViewById(R.id.expense_top_notess);
		TextView approveMoneyLabel = (TextView) findViewById(R.id.tv_approvemoneyy);
		TextView canlabel = (TextView) findViewById(R.id.tv_cankaoo);
		TextView yuedingLabek = (TextView) findViewById(R.id.tv_yueding_datee);
		
		TextView submitLabel = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_submit);
		TextView deleteLabel = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_delete);
		TextView trailLabel = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_trail);
		
		TextView unsubmitLabel = (TextView) findViewById(R.id.tv_unsubmitAndTrail_unsubmit);
		TextView unsubmitTrailLabel = (TextView) findViewById(R.id.tv_unsubmitAndTrail_trail);
		
		TextView submitOnlyLabel = (TextView) findViewById(R.id.tv_submit_only);
		
		TextView trailOnlyLabel = (TextView) findViewById(R.id.tv_trail_only);
		
		TextView cancelLabel = (TextView) findViewById(R.id.tv_cancleAndTrail_cancle);
		TextView cancelTrailLabel = (TextView) findViewById(R.id.tv_cancleAndTrail_trail);
		
		TextView refnoLabel = (TextView) findViewById(R.id.tv_refno_left);
		
		TextView issueDateLabel = (TextView) findViewById(R.id.tv_issuedate_left);
		TextView employeeLabel = (TextView) findViewById(R.id.tv_yuangong_leftt);
		TextView projectLabel = (TextView) findViewById(R.id.tv_morenproject_res);
		
		approveLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.apply_date));
		kaipiaoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_datekp));
		kpLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_kpneirong));
		customerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
		taitouLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_faptait));
		miaoshuLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		topLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_details));
		approveMoneyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_dateyued));
		canlabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_cankao));
		yuedingLabek.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_moneyshenq));
		
		submitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
		deleteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		trailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		
		unsubmitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
		unsubmitTrailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		
		submitOnlyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
		
		trailOnlyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		
		cancelLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		cancelTrailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		
		refnoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_refno));
		
		issueDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_issuedate));
		employeeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
		
		approveTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_approve));
		rejectTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_Reject));
		trailTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		
		projectLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project));
		
		approveNextTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_next));
		
		transferTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.transfer));
	}
	
	/**
	 * 
	 * 加载初始数据
	 * 
	 */
	public void loadInitData() {
		
		// Reads the date format, user name, multi-currency flag and decimal setting from
		// preferences. decimalPlaces falls back to "2" when unset and must parse as an integer for
		// setDecimal.
		prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
		
		dateFormat = prefs.getString("dateformat", "");
		
		String empName = prefs.getString("username", "");
		
		// currencyFlag is static on InvoiceRequestHelper; applyIntent reads it to show or hide the
		// currency row.
		InvoiceRequestHelper.currencyFlag = SettingsStore.getString(this,
				SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.MULTI_CURRENCY,
				MODE_MULTI_PROCESS);
		
		decimalPlaces = SettingsStore.getString(this,
				SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.DECIMAL,
				MODE_MULTI_PROCESS);
		
		if(TextUtils.isEmpty(decimalPlaces)) decimalPlaces = "2";
		
		adapter.setDecimal(Integer.parseInt(decimalPlaces));
		
		lookupList = LookupCache.getInstance(this).getLookupList("ARINVCONTENT");
		
		Intent intent = getIntent();
		
		// DETAIL_SIGN selects the create or edit branch in applyIntent.
		detailMode = intent.getStringExtra("DETAIL_SIGN");
		
		if (intent != null) {
			detailType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
			if (TextUtils.isEmpty(detailType)) detailType = "0";
			
		}
		
		applyIntent(intent, empName);
	}
	
	/**
	 * Create mode fills defaults (today's dates, the first content, a description naming the user)
	 * and takes the customer from the intent or from preferences. Edit mode reads the queue or
	 * push-message extras and calls fetchDetail.
	 */
	public void applyIntent(Intent intent, String empName) {
		if(detailMode.equals(modeCreate)){
			
			submitOnlyLayout.setVisibility(View.VISIBLE);
			employeeRowLayout.setVisibility(View.GONE);
			
			setDateToday();

			if(lookupList != null && lookupList.size() > 0){
				contentView.setText(lookupList.get(0).getValue());
				contentId = lookupList.get(0).getKey();
			}

			if(CommonUtils.getLanguageIndex(this).equals("0")) {
				
				// Language index "0" selects the English description text.
				descriptionEdit.setText("An Invoice Request From " + empName);
			} else {
				
				descriptionEdit.setText(empName + "的开票申请");
			}
			
			flagHave = "have";
			fromPage = "";
			
			// When the caller passes mingxi "have", customer, currency, project and items come
			// from the intent, the first paylist entry supplying the default project and the
			// items; an exception there is ignored and keeps what was already set.
			if(flagHave.equals(intent.getStringExtra("mingxi"))){
				fromPage = intent.getStringExtra("befrom") == null ? "" : intent.getStringExtra("befrom");
				customerId = intent.getStringExtra("customer") == null ? "" : intent.getStringExtra("customer");
				customerName = intent.getStringExtra("customername") == null ? "" : intent.getStringExtra("customername");
				currencyCode = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
				projectCustomerId = customerId;
				
				customerView.setText(customerName);
				currencyView.setText(currencyCode);
				
				try {
					
					List<PaymentInvoiceInfoModel> paylist = (List<PaymentInvoiceInfoModel>)intent.getSerializableExtra("paylist");
					
					if(paylist != null) {
						projectCustomerId = paylist.get(0).getDefprojcust();
						projectId = paylist.get(0).getDefproj() == null ? "" : paylist.get(0).getDefproj();
						String defProjDesc = paylist.get(0).getDefprojdesc() == null ? "" : paylist.get(0).getDefprojdesc();
						projectView.setText(defProjDesc);
						if(!TextUtils.isEmpty(defProjDesc)) projectClearLayout.setVisibility(View.VISIBLE);
						
						replaceItems(paylist.get(0).getList());
						
						refreshAdapter();
						
						decimalPlaces = intent.getStringExtra("decimal") == null ? SettingsStore.getString(this,
								SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.DECIMAL,
								MODE_MULTI_PROCESS) : intent.getStringExtra("decimal");
						if(TextUtils.isEmpty(decimalPlaces)) decimalPlaces = "2";
						
						adapter.setDecimal(Integer.parseInt(decimalPlaces));
					}
					
				} catch (Exception e) {
					
				}
				
			} else {
				
				// Otherwise a stored custid is checked with the server, whose reply fills
				// customerId later; projectCustomerId copies customerId as it is at this point.
				if(TextUtils.isEmpty(customerId)) {
					
					String custId = prefs.getString("custid", "");
					
					if(!TextUtils.isEmpty(custId)) loadCustomerById(custId);
				}
				
				projectCustomerId = customerId;
				
			}
			
			// Asks the server for proposed items for a known customer, unless fromPage is
			// contractdetial.
			if(!TextUtils.isEmpty(customerId) && !"contractdetial".equals(fromPage)) {
				
				loadInvoiceDetail();
			}
			
		} else if(detailMode.equals(modeEdit)){
			if(null != intent){
			
				// Id of the document that fetchDetail loads.
				reqId = intent.getStringExtra("reqid");
				faceMode = intent.getIntExtra("face", 0);
				
				fromMqtt = intent.getBooleanExtra("MqttMsg", false);
				if(fromMqtt){
					
					String docEmp = intent.getStringExtra("docemp") == null ? ""
							: intent.getStringExtra("docemp");
					docEmpId = docEmp;
					
				}else {
					// From the approval list the queue, the position in it and the server total
					// arrive with the intent; a missing NextModel leaves nextApprovers null, and
					// showApproveState then closes the screen.
					nextApprovers = (List<K_Model_KpShenpi>)intent.getSerializableExtra("NextModel");
					currentPosition = intent.getIntExtra("position", 0);
					totalCount = intent.getIntExtra("total", 0);
					String yuanGong = intent.getStringExtra("yuangong") == null ? ""
							: intent.getStringExtra("yuangong");
					employeeView.setText(yuanGong);
				}
			}
			fetchDetail();
			
		}
		
		// currencyFlag "0" hides the currency row; any other value shows it with currencyCode.
		if(InvoiceRequestHelper.currencyFlag.equals("0")) {
			
			currencyRowLayout.setVisibility(View.GONE);
		} else {
			
			currencyRowLayout.setVisibility(View.VISIBLE);
			
			currencyView.setText(currencyCode);
		}
		
		refreshAdapter();
	}

	/**
	 * Fills the three date fields with today, formatted as yyyy-MM-dd and then converted into the
	 * user's dateformat.
	 */
	private void setDateToday() {
		
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		
		String dateString = DateUtil.formatDate(this, format.format(new Date(System.currentTimeMillis())), dateFormat);
		
		dateView.setText(dateString);
		invoiceDateView.setText(dateString);
		issueDateView.setText(dateString);
	}
	
	// keeps the token in the query string out of the log
	private static String withoutQuery(String url) {
		int index = url.indexOf('?');
		return index < 0 ? url : url.substring(0, index);
	}
	
	// 获取开票明细
	public void loadInvoiceDetail() {
		
		// Requests findinvoicedetail for the chosen customer and project of the logged-in
		// employee; the reply goes to the handler through fetchInvoiceDetail.
		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String url = serverUrl + "/app/invoice/findinvoicedetail";

		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		try {

			url += "?token=" + URLEncoder.encode(token, "utf-8") + 
					"&docemp=" + URLEncoder.encode(empMap.get("empid"), "utf-8") + 
					"&customer=" + customerId + 
					"&proj=" +  projectId;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		
		pDialog.show();
		
		requestHelper.fetchInvoiceDetail(handler, url);
	}
	
	/**
	 * Loads the request by reqId and type from finddetail without showing a progress dialog. Code
	 * "2" in onHaiSuccess or "3" in onHaiSuccessOther is parsed, other codes are dropped, and
	 * parseDetailJson hands the result to the handler as message 1429.
	 */
	public void fetchDetail() {
		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String url = serverUrl + "/app/invoice/finddetail";

		try {

			url += "?token=" + URLEncoder.encode(token, "utf-8") + 
					"&reqid=" + reqId +
					"&type=" + detailType;
					
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		
		asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object result) {
				
				try {
					if("3".equals(((JSONObject)result).getString("code"))) {
						parseDetailJson(result);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}

			@Override
			public void onHaiSuccess(Object result) {
				
				try {
					if("2".equals(((JSONObject)result).getString("code"))) {
						parseDetailJson(result);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}

		});
		
	}
	
	/**
	 * Approves reqId with the memo and the chosen next approver; reqids is a JSON array text
	 * holding the single id, for example ["R1"], and the token goes both in the query and in the
	 * form.
	 */
	private void postApprove() {
		Log.i("tag", "postAgreeParams:" + reqId);

		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);

		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				SettingsStore.ServerKeys.EMP_ID);

		String postUrl = serverUrl + "/app/tdl/appinvoice";

		try {

			postUrl += "?token=" + URLEncoder.encode(token, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 重新实例化
		RequestParams mRequestparams = new RequestParams();
		// 存放多个请求id
		JSONArray mySet = new JSONArray();
		for (int i = 0; i < 1; i++) {
			mySet.put(reqId);
		}
		// 提交消息值
		mRequestparams.add("memo", memo);
		mRequestparams.put("reqids", mySet.toString());
		mRequestparams.add("nextapp", nextApprover);
		
		mRequestparams.put("token", empMap.get("token"));

		Log.i("CCG", "url:" + withoutQuery(postUrl));

		pDialog.show();
		requestHelper.approve(handler, mRequestparams, postUrl);
	}
	
	/**
	 * Rejects reqId with the memo; unlike postApprove it sends no nextapp.
	 */
	private void postReject() {
		pDialog.show();

		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);

		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				SettingsStore.ServerKeys.EMP_ID);

		String postUrl = serverUrl + "/app/tdl/rejinvoice";

		try {

			postUrl += "?token=" + URLEncoder.encode(token, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 重新实例化
		RequestParams mRequestparams = new RequestParams();
		// 存放多个请求id
		JSONArray mySet = new JSONArray();
		mySet.put(reqId);
		// 提交消息值
		mRequestparams.add("memo", memo);
		mRequestparams.put("token", empMap.get("token"));
		mRequestparams.put("reqids", mySet.toString());

		requestHelper.reject(handler, mRequestparams, postUrl);

		Log.i("CCG", "url:" + withoutQuery(postUrl));
	}
	
	/**
	 * Requires description, customer and invoice title; each empty one gets the read_stroke
	 * background, which the customer and title pickers later replace with white.
	 */
	public boolean validateForm() {
		
		boolean isValid = false;
		
		EmptyFieldHighlighter editTextHelper = new EmptyFieldHighlighter();
		editTextHelper.bind(descriptionEdit, 0);
		
		if(!TextUtils.isEmpty(descriptionEdit.getText()) 
				&& !TextUtils.isEmpty(customerView.getText()) 
				&& !TextUtils.isEmpty(invoiceTitleView.getText())) {
			
			isValid = true;
			
		} else {
			
			if(TextUtils.isEmpty(descriptionEdit.getText())) {
				
				descriptionEdit.setBackgroundResource(R.drawable.read_stroke);
			}
			
			if(TextUtils.isEmpty(customerView.getText())) {
				
				customerView.setBackgroundResource(R.drawable.read_stroke);
			}
			
			if(TextUtils.isEmpty(invoiceTitleView.getText())) {
				
				invoiceTitleView.setBackgroundResource(R.drawable.read_stroke);
			}
		}
		
		return isValid;
	}
	
	/**
	 * The Done button saves without submitting, using action "100".
	 */
	private void bindDoneNav() {
		
		navBarLayout.setDoneTextView(
				R.string.done,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						validateForm();
						
						if(validateForm() && requestHelper.isActionAllowed()) {
							
							submitAction = "100";
							
							submitInvoice();
						}
					}
				});
	}
	
	/**
	 * Builds the full form post. Edit-mode saves and submit actions 200 and 300 first compute
	 * deletions from savedItems and fill them in from allItems, and every call then rebuilds
	 * newItems.
	 */
	public void submitInvoice() {
		
		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);
		
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);
		
		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);
		
		RequestParams mRequestparams = new RequestParams();
		
		String url = serverUrl;
		
		String invcreqwf = "";
		// Local values sent as invcreqwf and pid; they stay empty for a save.
		String pid = "";

		// save
		if(submitAction.equals("100")) {
			
			url = serverUrl + "/app/invoice/save";
			
			if(detailMode.equals(modeCreate)) {
				
				
			} else if(detailMode.equals(modeEdit)) {
				
				collectDeletions();
				updateDeletedRecords();
			}
			
			// submit
		} else if(submitAction.equals("200")) {
			
			url = serverUrl + "/app/invoice/submitdetail";
			
			collectDeletions();
			updateDeletedRecords();
			
			mRequestparams.add("nextapp", nextApprover);
			
			// Submit sends the workflow ids of the loaded header, or empty ones when no header was
			// loaded.
			if(headerItems != null && headerItems.size() > 0) {
				
				invcreqwf = headerItems.get(0).getInvcreqwf();
				pid = headerItems.get(0).getPid();
			}
			
		} else if(submitAction.equals("300")) {
			
			url = serverUrl + "/app/tdl/appinvoicedocdetail";
			
			collectDeletions();
			updateDeletedRecords();
			
			mRequestparams.add("nextapp", nextApprover);
			
			if(headerItems != null && headerItems.size() > 0) {
				
				invcreqwf = headerItems.get(0).getInvcreqwf();
				pid = headerItems.get(0).getPid();
			}
			
		}
		
		try {

			url += "?token=" + URLEncoder.encode(token, "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// collect new items
		collectChanges();
		
		// The dates are converted from the display format back to the server format before
		// sending.
		String reqDate = dateView.getText().toString();
		reqDate = DateUtil.normalizeDate(this, reqDate, dateFormat);

		String date = invoiceDateView.getText().toString();
		date = DateUtil.normalizeDate(this, date, dateFormat);
		
		String issuedate = issueDateView.getText().toString();
		issuedate = DateUtil.normalizeDate(this, issuedate, dateFormat);
		
		String desc = descriptionEdit.getText().toString();
		String notes = notesEdit.getText().toString();
		
		refNo = refNoEdit.getText().toString();
		
		mRequestparams.put("docemp", empMap.get("empid"));
		mRequestparams.put("invcreqwf", invcreqwf);
		mRequestparams.put("pid", pid);
		mRequestparams.put("reqid", reqId);
		mRequestparams.put("reqdate", reqDate);
		mRequestparams.put("date", date);
		mRequestparams.add("custom", customerId);
		mRequestparams.add("titleid", titleId);
		mRequestparams.put("project", projectId);
		mRequestparams.put("describe", desc);
		mRequestparams.put("details", notes);
		mRequestparams.put("content", contentId);
		// The three difference lists travel as their toString text, so the toString of the item
		// and delete models defines what the server receives.
		mRequestparams.put("updatedrecord", updatedItems.toString());
		mRequestparams.add("newrecord", newItems.toString());
		mRequestparams.add("removedrecord", deletedItems.toString());
		mRequestparams.add("refno", refNo);
		mRequestparams.add("issuedate", issuedate);
		
		// face mode memo
		if("1".equals(isModify)) mRequestparams.add("memo", memo);
		
		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		
		Logger.getLogger(logTag).log("来到....." + mRequestparams);
		Log.i("tag", "onActivityResult=2=" + reqId);
		
		pDialog.show();
		// Action 300 goes through requestHelper.approve; save and submit go through
		// requestHelper.save.
		if (submitAction.equals("300")) {
			requestHelper.approve(handler, mRequestparams, url);
		} else {
			requestHelper.save(handler, mRequestparams, url);
		}
	}

	/**
	 * Deletes reqId for the logged-in employee; docemp is URL-encoded before it is placed in the
	 * form params.
	 */
	public void deleteInvoice() {

		String token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE,
				SettingsStore.ServerKeys.TOKEN, MODE_MULTI_PROCESS);

		String squrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL,
				SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);

		String url = squrl + "/app/invoice/delete";
		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		RequestParams mRequestparams = new RequestParams();

		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");

			mRequestparams.add("reqid", reqId);
			mRequestparams.put("docemp",
					URLEncoder.encode(empMap.get("empid"), "utf-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		Logger.getLogger(logTag).log("来到....." + mRequestparams);

		pDialog.show();

		requestHelper.delete(handler, mRequestparams, url);
	}

	/**
	 * Unsubmits reqId with the header pid; the handler reacts through its message codes.
	 */
	public void unsubmitInvoice() {

		String token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE,
				SettingsStore.ServerKeys.TOKEN, MODE_MULTI_PROCESS);

		String squrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL,
				SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);

		String url = squrl + "/app/invoice/unsubmit";
		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		RequestParams mRequestparams = new RequestParams();

		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");

			mRequestparams.add("reqid", reqId);
			mRequestparams.put("docemp",
					URLEncoder.encode(empMap.get("empid"), "utf-8"));
			mRequestparams.put("pid", pid);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		Logger.getLogger(logTag).log("来到....." + mRequestparams);

		pDialog.show();

		requestHelper.unsubmit(handler, mRequestparams, url);
	}

	/**
	 * Cancels reqId for the logged-in employee after the confirmation in onClick.
	 */
	public void cancelInvoice() {

		String token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE,
				SettingsStore.ServerKeys.TOKEN, MODE_MULTI_PROCESS);

		String squrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL,
				SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);

		String url = squrl + "/app/invoice/cancel";
		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		RequestParams mRequestparams = new RequestParams();

		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");

			mRequestparams.add("reqid", reqId);
			mRequestparams.put("docemp",
					URLEncoder.encode(empMap.get("empid"), "utf-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		Logger.getLogger(logTag).log("来到....." + mRequestparams);

		pDialog.show();

		requestHelper.cancel(handler, mRequestparams, url);
	}
	
	/**
	 * Submits reqId with the approver chosen under request code 5.
	 */
	public void submitToApprove() {

		String token = SettingsStore.getString(this, SettingsStore.ServerKeys.FILE,
				SettingsStore.ServerKeys.TOKEN, MODE_MULTI_PROCESS);

		String squrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL,
				SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);

		String url = squrl + "/app/invoice/submit";
		SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		RequestParams mRequestparams = new RequestParams();

		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		mRequestparams.put("reqid", reqId);
		mRequestparams.put("nextapp", nextApprover);

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));
		Logger.getLogger(logTag).log("来到....." + mRequestparams);
		Log.i("tag", "onActivityResult=2=" + reqId);

		pDialog.show();

		requestHelper.submit(handler, mRequestparams, url);
	}

	/**
	 * Passes the cached content lookups to the picker; the choice returns under request code 104.
	 */
	public void showContentLookup() {

		Intent in_contentlookup = new Intent(this,
				SelectCustomerLookupActivity.class);
		Bundle bu_contentlookup = new Bundle();
		bu_contentlookup.putSerializable("data",
				(Serializable) lookupList);
		in_contentlookup.putExtras(bu_contentlookup);
		
		startActivityForResult(
				in_contentlookup,
				104);
		
	}
	
	/**
	 * Requests the invoice titles of customerId; handler case 1537 turns the delivered list into
	 * the title picker.
	 */
	public void loadInvoiceTitles() {
		
		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String url = serverUrl + "/app/invoice/findinvoicetitle";
		
		try {

			url += "?token=" + URLEncoder.encode(token, "utf-8")
					+ "&customer=" + customerId;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + withoutQuery(url));

		pDialog.show();
		
		requestHelper.fetchInvoiceTitles(handler, url);
	}
	
	/**
	 * 
	 * 
	 * request communication
	 * 
	 */
	
	private void requestCommunication() {
		
		// Used when the local phone-book query returns null: requests the directory with lstupdate
		// 1900-01-01 and lets TelephoneAsyncParseData report to the handler, whose case 1091 looks
		// up docEmpId.
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				SettingsStore.ServerKeys.EMP_ID);

		String url = serverUrl;

		try {

			url += "/app/comm/communication?token="
					+ URLEncoder.encode(empMap.get("token"), "utf-8")
					+ "&lstupdate=1900-01-01";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("我得到的url=" + withoutQuery(url));

		TelephoneAsyncParseData.getInstance().getTelephoneMessage(handler, url);
	}
	
	/**
	 * Appends an item sent by the item screen; notifyDataSetInvalidated makes the list rebuild
	 * every row.
	 */
	private void addItem(K_Model_MingXi model) {
		
		displayItems.add(model);
		
		try {
			adapter.setDecimal(Integer.parseInt(decimalPlaces));
		} catch (Exception e) {}
		adapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Appends the bulk list of terms picked in the term screen.
	 */
	private void appendItems(List<K_Model_MingXi> list) {
		
		displayItems.addAll(list);
		
		try {
			adapter.setDecimal(Integer.parseInt(decimalPlaces));
		} catch (Exception e) {}
		adapter.notifyDataSetInvalidated();
	}
	
	/**
	 * Copies the edited fields onto the existing item in place. Term, description, amounts and
	 * date are always copied, while project, contract, notes and requested amount set hasChanged
	 * when they differ. Amounts lose their thousands separators, for example "1,200.50" becomes
	 * "1200.50".
	 */
	private void updateItemAt(K_Model_MingXi model, int position) {
		
		K_Model_MingXi tempModel = displayItems.get(position);
		
		if(!tempModel.getProject2().equals(model.getProject2())) {

			hasChanged = true;
			tempModel.setProject2(model.getProject());
			tempModel.setProjectdesc2(model.getProjectdesc());
		}
		
		if(!tempModel.getContractid().equals(model.getContractid())){
			
			hasChanged = true;
			tempModel.setContractid(model.getContractid());
			tempModel.setContractdesc(model.getContractdesc());
		}
		
		tempModel.setTermid(model.getTermid());
		tempModel.setTermcode(model.getTermcode());
		tempModel.setDesc(model.getDesc());
		
		tempModel.setAppointcash(removeCommas(model.getAppointcash()));
		tempModel.setInvoicedcash(removeCommas(model.getInvoicedcash()));
		tempModel.setAppointdate(model.getAppointdate());
		
		if(!tempModel.getNotes().equals(model.getNotes())){
			
			hasChanged = true;
			tempModel.setNotes(model.getNotes());
		}
		if(!tempModel.getReqcash().equals(model.getReqcash())) {
			
			hasChanged = true;
			tempModel.setReqcash(model.getReqcash());
		}
		
		Log.i("tag", "showmodel=1="+tempModel.getReqcash());
		Log.i("tag", "showmodel=2="+model.getReqcash());
		
		// Records an update only while savedItems holds a loaded baseline; in create mode, or
		// after handler case 1431 emptied it, nothing is recorded.
		if(savedItems.size() > 0 && savedItems != null) {
			
			updateSelectedItem(model);
		}
		
		try {
			adapter.setDecimal(Integer.parseInt(decimalPlaces));
		} catch (Exception e) {}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Drops any pending update before removing the row, so a removed item is not also sent as
	 * updated; collectDeletions later finds the removal by comparing with savedItems.
	 */
	private void removeItem(int position) {
		
		removeUpdatedItem(position);
		
		displayItems.remove(position);
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Matches by uuid; an item without one was never stored on the server and has no update entry.
	 */
	private void removeUpdatedItem(int position) {
		
		K_Model_MingXi model = displayItems.get(position);
		
		if(!TextUtils.isEmpty(model.getUuid()) && updatedItems.size() > 0){
			
			Iterator<K_Model_MingXi> it = updatedItems.iterator();
			
			while (it.hasNext()) {
				
				K_Model_MingXi tempModel = it.next();
				
				if(model.getUuid().equals(tempModel.getUuid())){
					
					it.remove();
				}
			}
		}
	}

	/**
	 * With a loaded baseline only uuid-less items are new (tag 2); without one every shown item is
	 * sent as new (tag 1). Example: three shown items, one without uuid, and a non-empty
	 * savedItems give one new record.
	 */
	private void collectChanges() {
		
		newItems.clear();
		
		if(savedItems.size() > 0) {
			
			collectNewItems(2);

		} else if(displayItems.size() > 0){
			
			collectNewItems(1);
		}
	}
	
	/**
	 * Adds a trimmed copy with ids, comma-free amounts and notes; with tag 1 even items that
	 * already have a uuid are included.
	 */
	public void collectNewItems(int tag) {
		
		for (int i = 0; i < displayItems.size(); i++) {
			
			K_Model_MingXi model = displayItems.get(i);

			if(TextUtils.isEmpty(model.getUuid()) || tag == 1) {
				
				K_Model_MingXi newModel = new K_Model_MingXi();
				
				newModel.setUuid(model.getUuid());
				newModel.setProject2(model.getProject2());
				newModel.setContractid(model.getContractid());
				newModel.setTermid(model.getTermid());
				
				newModel.setReqcash(removeCommas(model.getReqcash()));
				newModel.setAppointcash(removeCommas(model.getAppointcash()));
				newModel.setInvoicedcash(removeCommas(model.getInvoicedcash()));
				
				newModel.setNotes(model.getNotes());
				
				newItems.add(newModel);

				Log.i("tag","newaddlist="+newItems.get(0).getAppointcash());
			}
		}
	}
	
	/**
	 * Empties the items and the title text, both of which depend on the customer.
	 */
	public void clearCustomer() {
		
		displayItems.clear();
		
		adapter.notifyDataSetChanged();
		
		invoiceTitleView.setText("");
	}
	
	/**
	 * Records an edited server item once per uuid: an existing entry takes over the changed
	 * fields, otherwise the broadcast model itself is added. Runs only while hasChanged is set and
	 * clears it afterwards.
	 */
	private void updateSelectedItem(K_Model_MingXi model) {
		
		if(hasChanged) {
			
			if(!TextUtils.isEmpty(model.getUuid())){
				
				if(updatedItems.size() > 0) {
					
					Iterator<K_Model_MingXi> it = updatedItems.iterator();
					
					while (it.hasNext()) {
						
						K_Model_MingXi tempModel = it.next();
						
						if(tempModel.getUuid().equals(model.getUuid())) {
							
							hasUpdated = true;
							
							if(!tempModel.getProject2().equals(model.getProject2())){
								
								tempModel.setProject2(model.getProject2());
							}
							
							if(!tempModel.getContractid().equals(model.getContractid())){
								
								tempModel.setContractid(model.getContractid());
							}
							
							if(!tempModel.getTermid().equals(model.getTermid())) {
								
								tempModel.setTermid(model.getTermid());
							}
							
							if(!tempModel.getReqcash().equals(model.getReqcash())) {
								
								tempModel.setReqcash(model.getReqcash());
							}
							
							if(!tempModel.getAppointcash().equals(model.getAppointcash())) {
								
								tempModel.setAppointcash(model.getAppointcash());
							}
							
							if(!tempModel.getInvoicedcash().equals(model.getInvoicedcash())) {
								
								tempModel.setInvoicedcash(model.getInvoicedcash());
							}
							
							break;
						}
					}
					
					if(!hasUpdated) {
						
						updatedItems.add(model);
						
					} else {
						
						hasUpdated = false;
					}
				} else {
					
					updatedItems.add(model);
				}
				
			}
			
			hasChanged = false;
			
		}
	}
	
	/**
	 * In edit mode, queues a deletion for each savedItems uuid no longer shown. Example: saved A,
	 * B, C and shown A, C add B. deletedItems is not cleared here, so a second call before a
	 * reload queues B again.
	 */
	private void collectDeletions() {
		
		if(detailMode.equals(modeCreate)) {
			
			
		} else if(detailMode.equals(modeEdit)) {
			
			if(savedItems.size() > 0){
			
				for (int i = 0; i < savedItems.size(); i++) {
					
					K_Model_MingXi oModel = savedItems.get(i);
					
					for (int j = 0; j < displayItems.size(); j++) {
						
						K_Model_MingXi tempModel = displayItems.get(j); 
						
						if(oModel.getUuid().equals(tempModel.getUuid())) {
							
							hasDeleted = true;
							
							break;
						}
					}
					
					if(!hasDeleted) {
						
						K_Model_Delete deleteModel = new K_Model_Delete();
						deleteModel.setUuid(oModel.getUuid());
						
						deletedItems.add(deleteModel);
						
					} else {
						
						hasDeleted = false;
					}
				}
			}
		}
	}
	
	/**
	 * Fills project, term and comma-free requested amount into each queued deletion whose uuid
	 * appears in allItems; a deletion with no match keeps only its uuid.
	 */
	public void updateDeletedRecords() {
		
		for (int i = 0; i < allItems.size(); i++) {
			
			K_Model_MingXi model = allItems.get(i);
			
			for (int j = 0; j < deletedItems.size(); j++) {
				
				K_Model_Delete deleteModel = deletedItems.get(j);
				
				if(model.getUuid().equals(deleteModel.getUuid())) {
					
					deleteModel.setProject(model.getProject2());
					deleteModel.setTermid(model.getTermid());
					deleteModel.setReqcash(CommonUtils.removeCommas(model.getReqcash()));
					
					break;
				}
				
			}
			
		}
	}
	
	/**
	 * Inflates the jiaobuju footer; bindFooterClick attaches its click after every adapter
	 * rebuild.
	 */
	private void addFooterView() {
		
		footerView = LayoutInflater.from(this).inflate(
				R.layout.jiaobuju, null);
		
		detailListView.addFooterView(footerView);
		
	}
	
	/**
	 * Builds a new adapter over displayItems and rebinds the footer click; decimalPlaces must
	 * parse as an integer here.
	 */
	private void refreshAdapter() {
		
		adapter = new InvoiceItemAdapter(K_Activity_KpDetail.this, displayItems);
		adapter.setDecimal(Integer.parseInt(decimalPlaces));
		detailListView.setAdapter(adapter);
		
		bindFooterClick();
	}
	
	/**
	 * Adding terms needs a customer: without one the customer field is outlined, otherwise the
	 * term screen opens for the customer, project and reqId.
	 */
	private void bindFooterClick() {
		
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(TextUtils.isEmpty(customerView.getText().toString())) {
					
					customerView.setBackgroundResource(R.drawable.read_stroke);
					
				} else {
					
					K_Activity_Tiaokuan.launch(K_Activity_KpDetail.this, customerId, projectId, reqId);
				}
			}

		});
		
	}
	
	/**
	 * Routes every clickable field and button to onClick and the list rows to onItemClick.
	 */
	public void bindListeners() {
		
		detailListView.setOnItemClickListener(this);
		
		dateView.setOnClickListener(this);
		invoiceDateView.setOnClickListener(this);
		contentView.setOnClickListener(this);
		customerView.setOnClickListener(this);
		invoiceTitleView.setOnClickListener(this);
		issueDateView.setOnClickListener(this);
		
		//submit delete trail
		submitButtonLayout.setOnClickListener(this);
		deleteButtonLayout.setOnClickListener(this);
		trailButtonLayout.setOnClickListener(this);
		
		unsubmitButtonLayout.setOnClickListener(this);
		unsubmitTrailButtonLayout.setOnClickListener(this);
		submitOnlyLayout.setOnClickListener(this);
		
		//待审批列表跟踪
		trailOnlyLayout.setOnClickListener(this);
		cancelButtonLayout.setOnClickListener(this);
		cancelTrailButtonLayout.setOnClickListener(this);
		
		approveTextView.setOnClickListener(this);
		rejectTextView.setOnClickListener(this);
		trailTextView.setOnClickListener(this);
		
		projectClearLayout.setOnClickListener(this);
		projectRowLayout.setOnClickListener(this);
		
		approveNextTextView.setOnClickListener(this);
		
		transferLayout.setOnClickListener(this);

		invoiceToButton.setOnClickListener(this);
	}
	
	/**
	 * Sets the title, the back arrow and the Done button; bindHeader or updateButtonsByStatus may
	 * remove Done later.
	 */
	private void initTitleBar() {

		navBarLayout.setTitle(R.string.kp_shenqing);
		
		// left home as back btn
		navBarLayout.setHomeAsUp(this);

		bindBackNav();
		bindDoneNav();
	}
	
	/**
	 * Push launches go back through mqttBackBtn instead of finish, matching the hardware back key
	 * in onKeyDown.
	 */
	private void bindBackNav() {
		
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fromMqtt){
					mqttBackBtn(K_Activity_KpDetail.this);
				}else {
					finish();
				}
			}
		});
	}
	
	/**
	 * Copies each item into a TreeSet ordered by MingXiComparator, so the display order follows
	 * the comparator and items it rates equal collapse into one. The result replaces displayItems
	 * and is appended to allItems, which is not cleared here.
	 */
	public void loadItems(List<K_Model_MingXi> listReports) {
		MingXiComparator comparator=new MingXiComparator();
		TreeSet<K_Model_MingXi> treeSet = new TreeSet<K_Model_MingXi>(comparator);
		treeSet.clear();
		displayItems.clear();

		for (int i = 0; i < listReports.size(); i++) {

			K_Model_MingXi tempModel = new K_Model_MingXi();

			tempModel.setRow(listReports.get(i).getRow());
			tempModel.setUuid(listReports.get(i).getUuid());
			tempModel.setProject2(listReports.get(i).getProject2());
			tempModel.setProjectdesc2(listReports.get(i).getProjectdesc2());
			tempModel.setContractid(listReports.get(i).getContractid());
			tempModel.setContractdesc(listReports.get(i).getContractdesc());
			tempModel.setTermid(listReports.get(i).getTermid());
			tempModel.setTermcode(listReports.get(i).getTermcode());
			tempModel.setTermdesc(listReports.get(i).getTermdesc());
			tempModel.setReqcash(listReports.get(i).getReqcash());
			tempModel.setAppointcash(listReports.get(i).getAppointcash());
			tempModel.setInvoicedcash(listReports.get(i).getInvoicedcash());
			tempModel.setAppointdate(listReports.get(i).getAppointdate());
			tempModel.setNotes(listReports.get(i).getNotes());
			tempModel.setTermtype(listReports.get(i).getTermtype());
			
			treeSet.add(tempModel);
		}
		
		displayItems.addAll(treeSet);
		allItems.addAll(treeSet);
		adapter.setDecimal(Integer.parseInt(decimalPlaces));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens the calendar on the field's date, or today when empty, and ignores clicks within 1000
	 * ms of the last open; the choice comes back through onDateSelected.
	 */
	private void pickDate(String dateText) {
		
		String formattedDate = "";
		
		if(TextUtils.isEmpty(dateText)){
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			formattedDate = format.format(new Date(System.currentTimeMillis()));
		} else {
			
			formattedDate = DateUtil.normalizeDate(this, dateText, dateFormat);
		}
		
		Logger.getLogger(logTag).log("dateString==" + formattedDate);

		int currentTime = (int) System.currentTimeMillis();

		if (Math.abs(currentTime - lastClickTime) > 1000) {

			lastClickTime = currentTime;

			showDatePicker(formattedDate);
		}
	}
	
	/**
	 * The activity itself is passed as the selection listener, so onDateSelected receives the
	 * result.
	 */
	private void showDatePicker(String dateString) {
		
		CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
		
		calendarDialog.showDate(dateString);
		
		calendarDialog.show();
	}
	
	/**
	 * Fills the form from the first detail record and stores ids, status and permission fields.
	 * The user's own documents (faceMode 0) take their buttons from the status; approvers get
	 * approve, reject and trail, with editing only when ismodify is "1" and tid is not "0".
	 */
	public void bindHeader(List<K_Model_MingXi> list) {
		
		// Push launches show the document employee, loaded from the phone book on a worker thread.
		if(fromMqtt){
			
			new Thread(new SortLoadThread()).start();
			
		}
				
		K_Model_MingXi model = list.get(0);
		
		// Per-document decimals take precedence; when empty it falls back to the stored setting
		// and then to "2".
		decimalPlaces = model.getDecimal();
		
		if (TextUtils.isEmpty(decimalPlaces)) {
			decimalPlaces = (String) SettingsStore.getValues(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.DECIMAL).get(SettingsStore.LocalKeys.DECIMAL);
			if (TextUtils.isEmpty(decimalPlaces)) decimalPlaces = "2";
		}
		adapter.setDecimal(Integer.parseInt(decimalPlaces));
		
		String reqDate = DateUtil.formatDate(this, model.getReqdate(), dateFormat);
				
		dateView.setText(reqDate);
		
		String invDate = DateUtil.formatDate(this, model.getDate(), dateFormat);
		
		invoiceDateView.setText(invDate);
		
		String issueDate = DateUtil.formatDate(this, model.getIssuedate(), dateFormat);
		issueDateView.setText(issueDate);
		
		// Maps the content key to its lookup text; a key missing from lookupList leaves the field
		// unchanged.
		for(int i = 0; i < lookupList.size(); i++) {
			if(model.getContent().equals(lookupList.get(i).getKey())) {
				contentView.setText(lookupList.get(i).getValue());
			}
		}
		
		customerView.setText(model.getCustomname());
		currencyView.setText(model.getCurrency());
		invoiceTitleView.setText(model.getTitledesc());
		descriptionEdit.setText(model.getDesc());
		notesEdit.setText(model.getNote());
		refNoEdit.setText(model.getRefno());
		projectView.setText(model.getProjectdesc());
		
		projectId = model.getProject();
		customerId = model.getCustom();
		
		titleId = model.getTitleid();
		pid = model.getPid();

		contentId = model.getContent();
		relInvoice = model.getRelinv();
		refNo = model.getRefno();
		isModify = model.getIsmodify();
		
		currencyCode = model.getCurrency();
		
		invoiceStatus = model.getStatus();
		
		if(faceMode == 0) {	// 非待审批单据
			
			employeeRowLayout.setVisibility(View.GONE);
			
			updateButtonsByStatus(model.getStatus(), model.getShowflow());
			
			if(TextUtils.isEmpty(model.getProjectdesc())) {
				projectClearLayout.setVisibility(View.GONE);
			} else {
				projectClearLayout.setVisibility(View.VISIBLE);
			}
		} else {
			
			tid = model.getTid() == null ? "" : model.getTid();
			showTransfer = model.getShowtransfer() == null ? "" : model.getShowtransfer();
			
			showApproveState(true);
			approveRejectTrailLayout.setVisibility(View.VISIBLE);
			
			// A tid of "0" hides approve, reject and transfer, leaving only trail.
			if(!"0".equals(tid)) {
				approveRejectLayout.setVisibility(View.VISIBLE);
			} else {
				approveRejectLayout.setVisibility(View.GONE);
				transferLayout.setVisibility(View.GONE);
			}
			
			if("1".equals(model.getIsmodify())) {
				
				if(!"0".equals(tid)) {
					
					setFieldsEnabled(true);
					footerView.setVisibility(View.VISIBLE);
					
					if(TextUtils.isEmpty(model.getProjectdesc())) {
						projectClearLayout.setVisibility(View.GONE);
					} else {
						projectClearLayout.setVisibility(View.VISIBLE);
					}
				} else {
					
					navBarLayout.setDoneTextView(0, null);
					setFieldsEnabled(false);
					footerView.setVisibility(View.GONE);
					projectClearLayout.setVisibility(View.GONE);
					
				}
				
			} else {

				navBarLayout.setDoneTextView(0, null);
				setFieldsEnabled(false);
				footerView.setVisibility(View.GONE);
				projectClearLayout.setVisibility(View.GONE);
				
			}
			
		}
		
	}
	
	/**
	 * Header status as text, read by the iv_invoiceto click and reset to "0" by handler case 1575.
	 */
	protected String invoiceStatus = "0";
	
	/**
	 * Replaces the shown items in place, so the current adapter keeps pointing at the same list.
	 */
	public void replaceItems(List<K_Model_MingXi> items) {
		
		displayItems.clear();
		displayItems.addAll(items);
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Status "0" or "3" allows editing with submit and delete, "1" offers unsubmit, "2" offers
	 * cancel, and "4" or "5" are read-only with at most trail. A showFlow of "1" reveals the trail
	 * buttons and "0" hides them; other status values change nothing.
	 */
	private void updateButtonsByStatus(String status, String showFlow) {
		
		if(status.equals("0") || status.equals("3")) {
			
			bottomSubmitLayout.setVisibility(View.VISIBLE);
			submitDeleteTrailLayout.setVisibility(View.VISIBLE);
			unsubmitTrailLayout.setVisibility(View.GONE);

			footerView.setVisibility(View.VISIBLE);
			cancelTrailLayout.setVisibility(View.GONE);
			
			// enable every field
			bindDoneNav();
			setFieldsEnabled(true);
			setTrailVisibility(showFlow);
		} else if(status.equals("1")) {
			
			bottomSubmitLayout.setVisibility(View.VISIBLE);
			unsubmitTrailLayout.setVisibility(View.VISIBLE);
			submitDeleteTrailLayout.setVisibility(View.GONE);
			submitOnlyLayout.setVisibility(View.GONE);
			
			cancelTrailLayout.setVisibility(View.GONE);
			
			navBarLayout.setDoneTextView(0, null);
			footerView.setVisibility(View.GONE);
			
			// disable every field
			setFieldsEnabled(false);
			setTrailVisibility(showFlow);
		} else if(status.equals("2")) {
			
			navBarLayout.setDoneTextView(0, null);
			footerView.setVisibility(View.GONE);
			
			bottomSubmitLayout.setVisibility(View.VISIBLE);
			submitOnlyLayout.setVisibility(View.GONE);
			submitDeleteTrailLayout.setVisibility(View.GONE);
			cancelTrailLayout.setVisibility(View.VISIBLE);
			
			// disable every field
			setFieldsEnabled(false);
			if(relInvoice.equals("0")) {
				if(showFlow.equals("0")) {
					cancelTrailButtonLayout.setVisibility(View.GONE);
				} else if(showFlow.equals("1")) {
					cancelTrailButtonLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if(showFlow.equals("0")) {
					cancelTrailButtonLayout.setVisibility(View.GONE);
				} else if(showFlow.equals("1")) {
					cancelTrailButtonLayout.setVisibility(View.VISIBLE);
				}
			}
			
		} else if(status.equals("4") || status.equals("5")) {
			
			navBarLayout.setDoneTextView(0, null);
			
			footerView.setVisibility(View.GONE);
			
			cancelTrailLayout.setVisibility(View.GONE);
			
			setFieldsEnabled(false);
			
			if(showFlow.equals("0")) {
				
				bottomSubmitLayout.setVisibility(View.GONE);
				
				trailOnlyLayout.setVisibility(View.GONE);
			} else if(showFlow.equals("1")) {
				
				bottomSubmitLayout.setVisibility(View.VISIBLE);
				
				trailOnlyLayout.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	/**
	 * Enables or disables every editable header field together; callers show or hide the item
	 * footer separately.
	 */
	private void setFieldsEnabled(boolean enabled) {
		
		dateView.setEnabled(enabled);
		invoiceDateView.setEnabled(enabled);
		customerView.setEnabled(enabled);
		contentView.setEnabled(enabled);
		invoiceTitleView.setEnabled(enabled);
		descriptionEdit.setEnabled(enabled);
		notesEdit.setEnabled(enabled);
		
		issueDateView.setEnabled(enabled);
		refNoEdit.setEnabled(enabled);
		projectRowLayout.setEnabled(enabled);
		projectClearLayout.setEnabled(enabled);
		
	}
	
	private void setTrailVisibility(String showFlow) {
		
		if(showFlow.equals("0")) {
			
			trailButtonLayout.setVisibility(View.GONE);
			unsubmitTrailButtonLayout.setVisibility(View.GONE);
		} else if(showFlow.equals("1")) {
			
			trailButtonLayout.setVisibility(View.VISIBLE);
			unsubmitTrailButtonLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps each title to a LookupModel with titleid as key, desc as value and custid as lookup_id;
	 * onActivityResult reads those back under request code 102.
	 */
	private void showInvoiceTitleLookup() {
		
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		List<LookupModel> list = new ArrayList<LookupModel>();
		for (int i = 0; i < titleItems.size(); i++) {
			LookupModel model = new LookupModel();
			model.setKey(titleItems.get(i).getTitleid());
			model.setValue(titleItems.get(i).getDesc());
			model.setLookup_id(titleItems.get(i).getCustid());
			list.add(model);
		}
		bundle.putSerializable("data", (Serializable) list);
		intent.putExtras(bundle);
		startActivityForResult(intent, 102);
	}
	
	/**
	 * Joins the pieces between commas, for example "12,345.6" becomes "12345.6"; a null amount
	 * throws.
	 */
	private String removeCommas(String amount) {
		
		String result;
		
		if(amount.contains(",")) {
			
			String[] parts = amount.split(",");
			result = "";
			for (int i = 0; i < parts.length; i++) {
				result = result + parts[i];
			}
		} else {
			
			result = amount;
		}
		
		return result;
	}
	
	/**
	 * Tells the approval list and the matching invoice list to reload; the action is
	 * K_Activity_KpDetail for the user's own documents and K_Activity_KpDetailShenPi in approver
	 * view.
	 */
	public void sendRefreshBroadcast() {
		
		mySendBroadcast("APPROVE_ALL_LIST", 0, null);
		
		Intent intent = new Intent();
		if(faceMode == 0) {
			intent.setAction("K_Activity_KpDetail");
		} else {
			intent.setAction("K_Activity_KpDetailShenPi");
		}
		sendBroadcast(intent);
	}
	
	/**
	 * Expects msg.obj to be an ErrorInfo; anything else is logged instead of shown.
	 */
	public void showErrorMessage(Message msg) {
		
		try {
			String error = ((ErrorInfo) msg.obj).getMessage();
			DialogHelper.getInstance().showListDialog(this, R.string.error, error, R.string.ok, null, false);
		} catch (Exception e) {
			Logger.getLogger(logTag).log(e.getMessage());
		}
	}
	
	/**
	 * Back closes the screen, through mqttBackBtn for push launches; the method returns false for
	 * every key without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromMqtt){
				mqttBackBtn(this);
			}else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Formats the picked date into the user's format and writes it to the field named by
	 * dateTarget; an unknown target writes nothing.
	 */
	@Override
	public void onDateSelected(String date, String other, int index) {
		
		formattedDate = DateUtil.formatDate(this, date, dateFormat);
		
		if(dateTarget.equals("shenqing")) {
			dateView.setText(formattedDate);
		} else if(dateTarget.equals("xuyao")) {
			invoiceDateView.setText(formattedDate);
		} else if(dateTarget.equals("issue")) {
			issueDateView.setText(formattedDate);
		}
	}
	
	/**
	 * Builds one header entry per datas record, but only the first record gets terms and a new
	 * header object; later records add that same object again. Missing strings read as empty
	 * through optString, a term that fails is skipped, and a missing terms array aborts the
	 * result. The list goes to the handler as 1429.
	 */
	private void parseDetailJson(Object result) {
		
		try {
			
			List<K_Model_MingXi> headers = new ArrayList<K_Model_MingXi>();
			List<K_Model_MingXi> terms = new ArrayList<K_Model_MingXi>();
			
			JSONArray datas = ((JSONObject) result).getJSONArray("datas");
			
			K_Model_MingXi header = null;
			
			for (int i = 0; i < datas.length(); i++) {
				
				JSONObject obj = datas.getJSONObject(i);
				
				String pid = obj.optString("pid");
				String invcreqwf = obj.optString("invcreqwf");
				String reqdate = obj.optString("reqdate");
				String date = obj.optString("date");
				String custom = obj.optString("custom");
				String customname = obj.optString("customname");
				String titleid = obj.optString("titleid");
				String titledesc = obj.optString("titledesc");
				String project = obj.optString("project");
				String projectdesc = obj.optString("projectdesc");
				String desc = obj.optString("desc");
				String note = obj.optString("note");
				String status = obj.optString("status");
				String showflow = obj.optString("showflow");
				String currency = obj.optString("currency");
				String content = obj.optString("content");
				String relinv = obj.optString("relinv");
				String refno = obj.optString("refno");
				String issuedate = obj.optString("issuedate");
				String ismodify = obj.optString("ismodify");
				String tid = obj.optString("tid");
				String showtransfer = obj.optString("showtransfer");
				
				String decimal = null;
				try {
					decimal = obj.optString("decimal");
				} catch (Exception e) {
				}
				
				// only the first record carries the terms
				if (i < 1) {
					
					JSONArray termArray = obj.getJSONArray("terms");
					
					for (int j = 0; j < termArray.length(); j++) {
						
						K_Model_MingXi term = new K_Model_MingXi();
						JSONObject termObj = termArray.getJSONObject(j);
						
						try {
							String row = termObj.optString("row");
							String uuid = termObj.optString("uuid");
							String termProject = termObj.optString("project");
							String termProjectDesc = termObj.optString("projectdesc");
							String contractid = termObj.optString("contractid");
							String contractdesc = termObj.optString("contractdesc");
							String termid = termObj.optString("termid");
							String termcode = termObj.optString("termcode");
							String termdesc = termObj.optString("termdesc");
							String reference = termObj.optString("reference");
							String reqcash = termObj.optString("reqcash");
							String invoicedcash = termObj.optString("invoicedcash");
							String appointcash = termObj.optString("appointcash");
							String appointdate = termObj.optString("appointdate");
							String notes = termObj.optString("notes");
							String termtype = termObj.optString("termtype");
							
							term.setRow(row);
							term.setUuid(uuid);
							term.setProject2(termProject);
							term.setProjectdesc2(termProjectDesc);
							term.setContractid(contractid);
							term.setContractdesc(contractdesc);
							term.setTermid(termid);
							term.setTermcode(termcode);
							term.setTermdesc(termdesc);
							term.setReference(reference);
							term.setReqcash(reqcash);
							term.setAppointcash(appointcash);
							term.setAppointdate(appointdate);
							term.setNotes(notes);
							term.setInvoicedcash(invoicedcash);
							term.setTermtype(termtype);
							
							terms.add(term);
						} catch (Exception e) {
						}
					}
					
					header = new K_Model_MingXi(pid, invcreqwf, reqdate, date, custom, customname, titleid, titledesc,
							project, projectdesc, desc, note, status, showflow, currency, content,
							terms, relinv, refno, issuedate, ismodify, tid, showtransfer);
					header.setDecimal(decimal);
				}
				
				headers.add(header);
			}
			
			Message message = Message.obtain();
			message.obj = headers;
			message.what = 1429;
			handler.sendMessage(message);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the company-info screen for the invoice title through onClick.
	 */
	protected ImageView invoiceToButton;

	/**
	 * true shows the approve bar and the transfer button unless showTransfer is "0". false
	 * advances the queue: the current request is removed, more are paged in when the local queue
	 * is exhausted but the total says more exist, the screen closes when none remain, otherwise
	 * approve-next appears. Example: three queued at position 2 with total 5 leave two entries and
	 * total 4, so loadNextApprovers fetches from offset 2.
	 */
	private void showApproveState(boolean nextTag) {
		if(nextTag){
			approveTrailLayout.setVisibility(View.VISIBLE);
			approveNextLayout.setVisibility(View.GONE);
			if (!"0".equals(showTransfer)) {
				transferLayout.setVisibility(View.VISIBLE);
			} else {
				transferLayout.setVisibility(View.GONE);
			}
		}else{
			if(nextApprovers == null){
				// Without a queue there is nothing to advance to, so the screen closes through a
				// post to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						finish();
					}
				});
				return;
			}

			if(nextApprovers.size()>currentPosition){
				nextApprovers.remove(currentPosition);
				totalCount --;
			}
			if(currentPosition >= nextApprovers.size() && (nextApprovers.size()<totalCount)){
				pageOffset = nextApprovers.size();
				//加载数据
				loadNextApprovers();

			}else if(currentPosition >= nextApprovers.size() && (nextApprovers.size()>=totalCount)){
				//关闭界面
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						finish();
					}
				});

			}else if(currentPosition < nextApprovers.size()){
				approveTrailLayout.setVisibility(View.GONE);
				approveNextLayout.setVisibility(View.VISIBLE);
			}


		}
	}
	
	/**
	 * Queries the phone book on a worker thread, then on the UI thread shows the employee row and
	 * name for docEmpId, or requests the directory from the server when the query returned null.
	 */
	class SortLoadThread extends Thread{
		
		@Override
		public void run() {
			
			//加载数据
			sortList = sortHelper.queryAll();
			
			K_Activity_KpDetail.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if(sortList != null){
						
						if(!TextUtils.isEmpty(docEmpId)){

							employeeRowLayout.setVisibility(View.VISIBLE);
							
							SortModel model = sortHelper.queryByEmployee(docEmpId);
							
							employeeView.setText(model.getEmpname());
						}
						
					} else {
						requestCommunication();
					}
				}
			});

			super.run();
		}
	}

	/**
	 * Paging state for loadNextApprovers: start is the number of queued requests already held, ten
	 * per page.
	 */
	protected int pageOffset = 0;
	protected int pageLimit = 10;
	protected String tid = "";
	protected String showTransfer = "";
	
	/**
	 * load next approvers
	 */
	private void loadNextApprovers() {
		// Fetches the next page of invoice approvals for the logged-in approver, updates
		// totalCount from total and appends the entries to the queue. An empty page closes the
		// screen, and if currentPosition now names a request the approve-next button is shown.
		String serverUrl = SettingsStore.getString(this,
				SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL,
				MODE_MULTI_PROCESS);

		String token = SettingsStore.getString(this,
				SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN,
				MODE_MULTI_PROCESS);

		Map<String, String> empMap = SettingsStore.getValues(this,
				SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);

		String url = serverUrl;

		try {

			url += "/app/tdl/invoiceapps?token=" + URLEncoder.encode(token, "utf-8") + "&approver="
					+ URLEncoder.encode(empMap.get("empid"), "utf-8")
					+ "&start=" + URLEncoder.encode("" + pageOffset, "utf-8")
					+ "&limit=" + URLEncoder.encode("" + pageLimit, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.i("GRT", "url:" + withoutQuery(url));

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);

		asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccessOther(Object result) {
				
			}

			@Override
			public void onHaiSuccess(Object result) {
				
				try {
					String totalString = ((JSONObject)result).getString("total");
					totalCount = Integer.parseInt(totalString);
				} catch (Exception e) {
				}
				try {
					if("2".equals(((JSONObject)result).getString("code"))) {
						
						JSONArray list = ((JSONObject)result).getJSONArray("datas");
						
						if(list != null && list.length() > 0) {
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = list.getJSONObject(i);
								String reqid = obj.optString("reqid");
								String empname = obj.optString("empname");
								String compname = obj.optString("compname");
								String date = obj.optString("date");
								String invoicecash = obj.optString("invoicecash");
								String notes = obj.optString("notes");
								K_Model_KpShenpi model = new K_Model_KpShenpi(reqid, empname, compname, date, invoicecash, notes);
								nextApprovers.add(model);
							}
						}else{
							K_Activity_KpDetail.this.finish();
							return;
						}
						if(currentPosition < nextApprovers.size() && !TextUtils.isEmpty(nextApprovers.get(currentPosition).getReqid())){

							approveTrailLayout.setVisibility(View.GONE);
							approveNextLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Checks the stored default customer with the server (type 2) and, when the reply has code "2"
	 * and data, takes customer id, name, decimals and currency from the first result. Nothing is
	 * requested when the built URL is empty.
	 */
	public void loadCustomerById(String custId){

		String validCustUrl = UrlBuilder.getInstance().buildUrlWithToken(this, validCustPath, "custid", custId,"type","2");
		if (!TextUtils.isEmpty(validCustUrl)){

			asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
			asyncAndroidHttpUtil.get(this, validCustUrl, 1, true, false, new HaiResponseHandler() {
				@Override
				public void onHaiSuccessOther(Object result) {

				}

				@Override
				public void onHaiSuccess(Object result) {

					try{
						if("2".equals(((JSONObject)result).getString("code"))) {

							JSONArray data = ((JSONObject)result).getJSONArray("datas");
							List<ValidCustModel> models = null;
							if(data != null && data.length() > 0) {
								// fastjson maps the datas array onto ValidCustModel entries.
								models = new ArrayList<ValidCustModel>(com.alibaba.fastjson.JSONArray.parseArray(data.toString(),ValidCustModel.class));
								if (models == null||models.size() == 0)
									return;
								customerId = models.get(0).getCustid();
								customerName = models.get(0).getDesc();
								decimalPlaces = models.get(0).getDecimal();
								currencyCode = models.get(0).getCurrency();

								customerView.setText(customerName);
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});

		}
	}
	protected String validCustPath ="/app/comm/validcust";
}
