/*
 * Shows one timesheet document. It loads the document's header and timesheet rows from the server,
 * lets the user edit the description, and lets them submit, unsubmit or delete the document or
 * delete single rows. It also opens rows or a new entry in TimeSheetActivity2 and shows the
 * approval trail. Network results arrive as messages on messageHandler, which updates the views,
 * shows error dialogs, broadcasts reload actions to other screens or finishes the activity.
 * bindDocInfo sets docStatusRange and updateBottomButtons reads it, so the header must be bound
 * before the buttons are built; baseUrl, approver, validBudget and lastClickTime are shared across
 * requests, and ApprovalType holds the doc or row id being acted on.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.adapter.timesheet.TimeSheetDocInfoListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.global.ApprovalType;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.PreferenceHelper;
import com.dorrafen.psa.prefs.PreferenceHelper.ServerConfig;
import com.dorrafen.psa.dialog.LoadingDialog;
import com.dorrafen.psa.dialog.MessageDialog;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TimeSheetDocInfo;
import com.dorrafen.psa.model.parsedata.TimesheetDocParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the add-new row and the description field, while the list,
 * the context menu and the bottom bar use separate listener fields.
 */
public class TimeSheetDocInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String logTag = "TimeSheetDocDetailActivity";
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomBar;
	private LoadingDialog progressDialog;
	private DialogHelper dialogHelper;
	/**
	 * Rows of the document shown in the list. Null until the first 868 message, and the submit
	 * button refuses to send while it is null or empty.
	 */
	private List<TimeSheetDocInfo> docInfoList = null;
	/**
	 * Adapter over docInfoList. It is rebuilt whenever the list is replaced or a row is removed,
	 * and is looked up from listView if a click comes first.
	 */
	private TimeSheetDocInfoListAdapter docAdapter = null;
	private ListView listView;
	/**
	 * Document id from the "docid" extra, or empty when the extra is missing; it goes into every
	 * request and into the reload broadcasts.
	 */
	private String docId = "";
	private String docDesc = "";
	private String beginDate = "";
	private String endDate = "";
	/**
	 * Status of the last header received. "0", "3" and "9" allow editing, submitting and deleting,
	 * "1" allows unsubmit, "2" hides the buttons and "4" allows submit only.
	 */
	private String docStatusRange = "";
	/**
	 * Approver chosen in SelectApproverActivity, sent as nextapp; empty until one is picked.
	 */
	private String approver = "";
	private String timeFormat = null;
	private String dateFormat = "";
	/**
	 * Value stored under ConfigKeys.ISEDITOT; when it is "1", rows whose isot is "1" get no
	 * context menu.
	 */
	private String restrictOtFlag = "";
	/**
	 * From the "color" extra; "black" turns all header labels black on documents that cannot be
	 * edited.
	 */
	private String themeColor = "";
	private TextView docIdValueView, docIdLabel;
	private LinearLayout bottomButtonContainer;
	private LinearLayout addNewLayout;
	private EditText docDescEdit;
	private TextView docDateValueView, docDateLabel;
	private TextView docStatusValueView, docStatusLabel;
	private TextView docDescLabel;
	/**
	 * Server root, read lazily from preferences before a request; every path such as
	 * /app/ts/submitdoc is appended to it.
	 */
	public String baseUrl = null;
	private TimesheetDocParseData parseData = null;
	/**
	 * Millisecond time, cut to int, of the last accepted click. All debounced actions share it, so
	 * accepting one of them blocks the others for one second.
	 */
	private int lastClickTime = 0;
	/**
	 * Each submit button press sets this back to "1"; only the Continue path of message 1808 sets
	 * it to "0".
	 */
	private String validBudget = "1"; // check over budget, or else the value is 0

	/**
	 * Handles network results on the thread that built the activity, and drops messages that
	 * arrive while the activity is finishing. Most cases first dismiss the loading dialog left by
	 * the request.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (isFinishing())
				return;

			switch (msg.what) {

			// Failure with a description, shown in an error dialog. A null obj throws on getDesc
			// and the catch swallows it.
			case 869:
				dismissProgress();
				try {
					FailureMsgBean failure = (FailureMsgBean) msg.obj;
					DialogHelper.getInstance().showListDialog(TimeSheetDocInfoActivity.this,
							R.string.error, failure.getDesc(), R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;

			// Same as 869, but the dialog is skipped outright when obj is null.
			case 871:
				dismissProgress();
				try {
					if (msg.obj != null) {
						FailureMsgBean failure = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(TimeSheetDocInfoActivity.this,
								R.string.error, failure.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;

			case 881:
				dismissProgress();
				try {
					if (msg.obj != null) {
						FailureMsgBean failure = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(TimeSheetDocInfoActivity.this,
								R.string.error, failure.getDesc(), R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;

			// The error arrives as an int in arg1 and is passed to showLoadingDialog as the
			// message.
			case 1285:
				dismissProgress();
				int errorCode = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(TimeSheetDocInfoActivity.this,
							R.string.error, errorCode, R.string.ok);
				} catch (Exception e) {
				}
				break;

			// Only closes the loading dialog.
			case 1029:
				dismissProgress();
				break;

			// Document header. The button bar is made visible, then the header is bound before the
			// buttons are built, because updateBottomButtons reads the docStatusRange that
			// bindDocInfo sets.
			case 867:
				bottomButtonContainer.setVisibility(View.VISIBLE);
				TimeSheetDocInfo docInfo = (TimeSheetDocInfo) msg.obj;
				if (docInfo != null) {
					bindDocInfo(docInfo);
					updateBottomButtons(docInfo);
				}
				break;

			// Full row list. It replaces docInfoList and a new adapter is built; the handler is
			// passed so the adapter can post messages back here.
			case 868:
				dismissProgress();
				docInfoList = (List<TimeSheetDocInfo>) msg.obj;
				docAdapter = new TimeSheetDocInfoListAdapter(
						TimeSheetDocInfoActivity.this, docInfoList,
						messageHandler);
				listView.setAdapter(docAdapter);
				Logger.getLogger(logTag).log("docList-->" + docInfoList.size());
				break;

			// Row deleted. When the screen was opened from a push message (MqttMsg extra true),
			// control goes to mqttBackBtn. Otherwise the list and calendar screens are told to
			// reload and the row named by ApprovalType.reqid is dropped locally.
			case 784:
				dismissProgress();
				if (getIntent() != null
						&& getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(TimeSheetDocInfoActivity.this);
				} else {
					mySendBroadcast("docList_update_datas_", 0, null);
					mySendBroadcast("cal_update_datas", 0, null);
					removeDeletedRecord(null);
				}
				break;

			// Document operation done. Outside the push-message path it broadcasts the doc id to
			// both doc list actions, asks the calendar to reload and closes the screen.
			case 865:
				dismissProgress();
				if (getIntent() != null
						&& getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(TimeSheetDocInfoActivity.this);
				} else {

					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					mySendBroadcast("docList_update_datas", 0, bundle);
					mySendBroadcast("docList_update_datas_", 0, bundle);
					mySendBroadcast("cal_update_datas", 0, null);

					finish();
				}
				break;

			// Same pattern through DateUtil.sendBroadcast, which here also gives the calendar the
			// doc id.
			case 880:
				dismissProgress();
				if (getIntent() != null
						&& getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(TimeSheetDocInfoActivity.this);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					DateUtil.getInstance().sendBroadcast(TimeSheetDocInfoActivity.this,
							"docList_update_datas_", 0, bundle);
					DateUtil.getInstance().sendBroadcast(TimeSheetDocInfoActivity.this,
							"cal_update_datas", 0, bundle);
					finish();
				}
				break;

			// Like 880, except the doc list broadcast carries no bundle.
			case 872:
				dismissProgress();
				if (getIntent() != null
						&& getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(TimeSheetDocInfoActivity.this);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					mySendBroadcast("docList_update_datas_", 0, null);
					DateUtil.getInstance().sendBroadcast(TimeSheetDocInfoActivity.this,
							"cal_update_datas", 0, bundle);
					finish();
				}
				break;

			// Server prompt text in obj. Pressing Continue resends the submit with validBudget
			// "0", so the budget check flag is off on the second try. The params are rebuilt, so
			// the current description and approver are sent.
			case 1808:

				dismissProgress();
				Object msgObj = msg.obj;
				if (msgObj != null) {
					String msgDesc = msgObj.toString();
					try {
						DialogHelper.getInstance().showListDialogWithCancel(TimeSheetDocInfoActivity.this,
								R.string.PromptMessage,
								msgDesc,
								R.string.Public_Continue,
								new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										validBudget = "0";
										RequestParams params = buildRequestParams(1);
										// resolve the baseUrl if it is not known yet
										if (baseUrl == null) {
											String host = ServerConfig.SERVER_URL;
											baseUrl = PreferenceHelper.getString(
													TimeSheetDocInfoActivity.this,
													host, host,
													4);
										}
										String url = baseUrl
												+ "/app/ts/submitdoc";
										parseData.parseSubmitDocPost(
												messageHandler, params, url);
									}
								}, null, false);
					} catch (Exception e) {
					}
				}
				break;

			// Approval trail entries, answering the request made by the nav bar trail button.
			case 1028:
				dismissProgress();
				if (msg.obj != null) {
					List<FailureMsgBean> datas = (List<FailureMsgBean>) msg.obj;
					dialogHelper.showApproveTrail(datas, TimeSheetDocInfoActivity.this);
				}
				break;

			// Result carrying a failure list. Reloads are broadcast unless the screen was opened
			// from a push message; the failures are then shown in both paths, and the screen
			// finishes when the dialog closes or its button is pressed.
			case 1283:
				dismissProgress();
				if (getIntent() != null
						&& getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(TimeSheetDocInfoActivity.this);
				} else {

					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					mySendBroadcast("docList_update_datas", 0, bundle);
					mySendBroadcast("docList_update_datas_", 0, bundle);
					mySendBroadcast("cal_update_datas", 0, null);
				}
				// close this screen once the result dialog is closed
				MessageDialog.closeCallback = new MessageDialog.CloseCallback() {
					@Override
					public void onClose() {
						TimeSheetDocInfoActivity.this.finish();
					}
				};
				FailureMsgBean result = (FailureMsgBean) msg.obj;
				if (result != null) {
					try {
						List<FailureMsgBean> failures = result.getList();
						DialogHelper.getInstance().showFailureDialog(TimeSheetDocInfoActivity.this,
								failures, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										TimeSheetDocInfoActivity.this.finish();
									}
								}, false, true);
					} catch (Exception e) {
					}
				}
				break;

			// An empty list starts nothing, so no submit follows. Otherwise the picked approver
			// comes back through onActivityResult with request code 101.
			case 870: // 弹出待审核人列表
				dismissProgress();
				ArrayList<ApproverInfo> approverInfoList = (ArrayList<ApproverInfo>) msg.obj;
				if (approverInfoList.size() > 0) {
					Intent i = new Intent(TimeSheetDocInfoActivity.this,
							SelectApproverActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putParcelableArrayList("data", approverInfoList);
					i.putExtras(bundle1);
					startActivityForResult(i, 101);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Closes the loading dialog and clears the static close callback, so MessageDialog no longer
	 * refers to this activity.
	 */
	@Override
	protected void Destroy() {
		dismissProgress();
		MessageDialog.closeCallback = null;
	}

	/**
	 * Returns true; setBroadcaseFilter lists the actions, and oonReceive handles them.
	 */
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheetdocdetail_layout;
	}

	@Override
	protected void findViewById() {
		initViews();
	}

	/**
	 * Builds the bottom bar over bottomButtonLayout, so initViews must already have found that
	 * layout. Reads the overtime flag and the doc id and colour extras, then starts loading. The
	 * time format is read after the request is sent, and only later clicks use it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomBar=new BottomButtonBar(TimeSheetDocInfoActivity.this, bottomButtonLayout);
		bottomBar.setButtonClickListener(bottomButtonListener);
		// get restrict overtime flag from sharePreference
		restrictOtFlag = PreferenceHelper.getString(this,
				ConfigKeys.FILE_NAME, ConfigKeys.ISEDITOT,
				4);
		
		Intent intent = getIntent();
		if (intent != null) {
			docId = intent.getStringExtra("docid");
			if (docId == null) {
				docId = "";
			}
			themeColor = intent.getStringExtra("color") != null ? intent.getStringExtra("color") : "";
		}
		dialogHelper = DialogHelper.getInstance();
		parseData = new TimesheetDocParseData(TimeSheetDocInfoActivity.this);
		// showProgress only creates the dialog; it is not shown at this point.
		showProgress();
		requestData();
		timeFormat = PreferenceHelper.getString(this, ServerConfig.FILE, ServerConfig.TIME_FORMAT, 4);
	}
	
	/**
	 * GETs /app/ts/docinfo with the URL-encoded token, docemp and docId. For a reply whose code is
	 * "2", each entry in datas posts its header as 867 and then its detail rows as 868. Any other
	 * code posts no message.
	 */
	private void requestData() {
		// resolve the baseUrl if it is not known yet
		if (TextUtils.isEmpty(baseUrl)) {
			String host = ServerConfig.SERVER_URL;
			baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this, host, host, 4);
		}
		
		Map<String, String> params = PreferenceHelper.getValues(TimeSheetDocInfoActivity.this,
				ServerConfig.FILE, new String[] { ServerConfig.TOKEN, ServerConfig.DOCEMP });
		String azUrl = null;
		try {
			azUrl = baseUrl + "/app/ts/docinfo?token="
					+ URLEncoder.encode(params.get("token"), "utf-8")
					+ "&docemp=" + URLEncoder.encode(params.get("docemp"), "utf-8")
					+ "&docid=" + URLEncoder.encode(docId, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(TimeSheetDocInfoActivity.this);
		asyncAndroidHttpUtil.get(TimeSheetDocInfoActivity.this, azUrl, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
				try {
					// Created once per reply, so with several entries in datas each 868 message
					// carries the rows of all entries read so far. For example, two docs of 3 and
					// 2 rows send lists of 3 and then 5.
					List<TimeSheetDocInfo> tsInfoList = new ArrayList<TimeSheetDocInfo>();
					JSONObject json = (JSONObject) object;
					String code = json.getString("code");

					if ("2".equals(code)) {
						// docinfo list
						JSONArray jsonArray = json.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							String docid = obj.getString("docid");
							String docdesc = obj.getString("docdesc");
							String bdate = obj.getString("bdate");
							String edate = obj.getString("edate");
							String status_range = obj.getString("status");
							String showflow = obj.getString("showflow");
							String docemp = obj.getString("docemp");
							
							TimeSheetDocInfo docInfo = new TimeSheetDocInfo();
							docInfo.setDocid(docid);
							docInfo.setDocdesc(docdesc);
							docInfo.setBdate(bdate);
							docInfo.setEdate(edate);
							docInfo.setStatus_range(status_range);
							docInfo.setShowflow(showflow);
							docInfo.setDocemp(docemp);
							Message msg = Message.obtain();
							msg.obj = docInfo;
							msg.what = 867;
							messageHandler.sendMessage(msg);
							
							// timesheet list
							JSONArray details = obj.getJSONArray("details");
							for (int j = 0; j < details.length(); j++) {
								docInfo = new TimeSheetDocInfo();
								JSONObject obImesh = details.getJSONObject(j);
								
								// Each field is read in its own try, so a missing key leaves only
								// that field null instead of dropping the row.
								String reqid = null, desc = null, worktime = null, date = null, 
										status = null, ismodified = null, 
										isot = null, projectDesc = null;
								try {
									reqid = obImesh.getString("reqid");
								} catch (Exception e) {
								}
								try {
									desc = obImesh.getString("desc");
								} catch (Exception e) {
								}
								try {
									worktime = obImesh.getString("worktime");
								} catch (Exception e) {
								}
								try {
									date = obImesh.getString("date");
								} catch (Exception e) {
								}
								try {
									status = obImesh.getString("status");
								} catch (Exception e) {
								}
								try {
									ismodified = obImesh.getString("ismodified");
								} catch (Exception e) {
								}
								try {
									isot = obImesh.getString("isot");
								} catch (Exception e) {
								}
								try {
									projectDesc = obImesh.getString("projdesc");
								} catch (Exception e) {
								}


								// Header fields are copied onto each row, so a row alone carries
								// docid, docemp and the document status for the click handlers.
								docInfo.setDocid(docid);
								docInfo.setDocdesc(docdesc);
								docInfo.setBdate(bdate);
								docInfo.setEdate(edate);
								docInfo.setStatus_range(status_range);
								docInfo.setShowflow(showflow);
								docInfo.setDocemp(docemp);
								docInfo.setReqid(reqid);
								docInfo.setDate(date);
								docInfo.setDesc(desc);
								docInfo.setWorktime(worktime);
								docInfo.setStatus(status);
								docInfo.setIsmodified(ismodified);
								docInfo.setIsot(isot);
								docInfo.setProjectDesc(projectDesc);

								tsInfoList.add(docInfo);
							}
							msg = Message.obtain();
							msg.obj = tsInfoList;
							msg.what = 868;
							messageHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {
			}
		});
	}

	/**
	 * Builds a new loading dialog that a touch outside cannot cancel, and replaces the field with
	 * it. Callers show it with progressDialog.show().
	 */
	private void showProgress() {
		progressDialog = new LoadingDialog(TimeSheetDocInfoActivity.this,
				R.layout.progress_dialog);
		progressDialog.setTextResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Synchronized and null-checked, so it can be called before the dialog exists or after it has
	 * closed.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

	}

	/**
	 * The bottom container starts hidden until a header arrives in message 867. dateFormat is read
	 * from the "config" preferences file.
	 */
	private void initViews() {
		
		docIdValueView = (TextView) findViewById(R.id.tsDocDetail_docid_character);
		docDescEdit = (EditText) findViewById(R.id.tsDocDetail_docdesc_character);
		docDateValueView = (TextView) findViewById(R.id.tsDocDetail_docdate_character);
		docStatusValueView = (TextView) findViewById(R.id.tsDocDetail_docstatus_character);
		listView = (ListView) findViewById(R.id.tsDocDetail_listview);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		addNewLayout = (LinearLayout) findViewById(R.id.tsDocDetail_ll_addNew);
		bottomButtonContainer = (LinearLayout) findViewById(R.id.tsDocDetail_ll_bottomButton);
		bottomButtonContainer.setVisibility(View.GONE);

		addNewLayout.setOnClickListener(this);
		docDescEdit.setOnClickListener(this);
		SharedPreferences share = this.getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// An empty dateformat is passed on to formatDate as it is.
		dateFormat = share.getString("dateformat", "");

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		initTextViews();
	}

	/**
	 * Sets the labels through ResourceCache instead of the layout strings. The description hint
	 * set here is replaced by the doc text on documents that cannot be edited.
	 */
	private void initTextViews() {
		docIdLabel = (TextView) findViewById(R.id.tsDocDetail_docid);
		docDescLabel = (TextView) findViewById(R.id.tsDocDetail_docdesc);
		docDateLabel = (TextView) findViewById(R.id.tsDocDetail_docdate);
		docStatusLabel = (TextView) findViewById(R.id.tsDocDetail_docstatus);
		TextView prores =  (TextView) findViewById(R.id.tv_tsdoc_prores);
		TextView workhourRes = (TextView) findViewById(R.id.tv_tsdoc_workhourres);
		docIdLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_num));
		docDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.credentials_des));
		docDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_period));
		docStatusLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_doc_status));
		prores.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
		workhourRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_workinghours));
		docDescEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.credentials_des));
	}

	// Jump to create the new time sheetdocActivity.
	public void openNewTimesheet() {

		// Passes beginDate, the start of the document period, as the date for the new entry; it is
		// empty until the header has loaded.
		Intent intent = new Intent(TimeSheetDocInfoActivity.this,
				TimeSheetActivity2.class);
		intent.putExtra("comeFrom", "ts_docInfo");
		intent.putExtra("tmformat", timeFormat);
		intent.putExtra("dateStr", beginDate);
		intent.putExtra("docid", docId);

		startActivity(intent);
	}

	/**
	 * description List item long click listener.
	 */
	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		// Adds only a Delete item with id 1, which onContextItemSelected matches. Rows of other
		// statuses get no item, and neither do overtime rows when restrictOtFlag is "1".
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			if (info == null) {
				return;
			}

			TimeSheetDocInfo data = (TimeSheetDocInfo) listView.getAdapter()
					.getItem(info.position);

			if (!TextUtils.isEmpty(restrictOtFlag)) {
				if (restrictOtFlag.equals("1")) {
					if (data.getIsot().equals("1")) {
						return;
					}
				}
			}

			if (data.getStatus().equals("0") || data.getStatus().equals("3")
					|| data.getStatus().equals("9")) {
				menu.add(0, 1, 0, ResourceCache.getInstance(TimeSheetDocInfoActivity.this).getLocalizedString(R.string.delete));
			}
		}
	};

	/**
	 * description List item long click listener delete btn clicked.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Reads the row under the menu, hands other item ids to the superclass and deletes the row
		// by reqid. The status check repeats the one used to build the menu. ApprovalType.reqid
		// keeps the id so message 784 can remove the same row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		TimeSheetDocInfo data = (TimeSheetDocInfo) listView.getAdapter()
				.getItem(info.position);

		if (item.getItemId() != 1) {
			return super.onContextItemSelected(item);
		}

		ApprovalType.reqid = data.getReqid();
		// resolve the baseUrl if it is not known yet
		if (baseUrl == null) {
			String host = ServerConfig.SERVER_URL;
			baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this, host, host,
					4);
		}
		String requrl = baseUrl + "/app/ts/delete";

		if (data.getStatus().equals("0") || data.getStatus().equals("3")
				|| data.getStatus().equals("9")) {
			ApprovalType.reqid = data.getReqid();
			// reqids is a JSON array with one id; for example, reqid "42" is sent as ["42"].
			RequestParams params = buildDeleteParams(ApprovalType.reqid);
			HttpUtil load = new HttpUtil(this);
			// Method 772 answers a "0" reply with message 784, which removes the row and tells the
			// other screens to reload.
			load.dispatchRequest(messageHandler, params, requrl, 772);
		}
		return true;
	}

	/**
	 * description List item click listener.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			// A click less than one second after the last accepted one is ignored; the millisecond
			// time is cut to int before the comparison.
			int currentTime = (int) System.currentTimeMillis();
			if(Math.abs(currentTime - lastClickTime) > 1000){
				lastClickTime = currentTime;
				if (docAdapter == null) {
					docAdapter = (TimeSheetDocInfoListAdapter) listView
							.getAdapter();
				}
				TimeSheetDocInfo docInfo = docAdapter.getItem(arg2);
				// go to timesheet details view
				String dateStr = docInfo.getDate();
				String doc_status = docInfo.getStatus();
				String isot = docInfo.getIsot();
				String status = doc_status;
				
				// A row belonging to another employee is opened with status "2", the code that
				// bindDocInfo shows as approved.
				if(!UserManager.getInstance().isCurrentUser(docInfo.getDocemp())){
					status = "2";
				}
				
				Intent intent = new Intent(TimeSheetDocInfoActivity.this,
						TimeSheetActivity2.class);
				intent.putExtra("isCreateNew", false);
				intent.putExtra("tmformat", timeFormat);
				intent.putExtra("dateStr", dateStr);
				intent.putExtra("status", status);
				intent.putExtra("reqid", docInfo.getReqid());
				intent.putExtra("docid", docInfo.getDocid());
				intent.putExtra("isot", isot);
				startActivity(intent);
			}
		}
	};

	/**
	 * description Shows the document header and sets the edit state from its status.
	 */
	private void bindDocInfo(TimeSheetDocInfo docInfo) {

		// Stores the header in fields, then fills the views. When the screen was opened with the
		// isPsaNews extra for someone else's doc, docStatusRange becomes "2", so the description
		// is disabled and updateBottomButtons hides the button container.
		docDesc = docInfo.getDocdesc();
		beginDate = docInfo.getBdate();
		endDate = docInfo.getEdate();
		docStatusRange = docInfo.getStatus_range();

		if (getIntent()!=null && getIntent().getBooleanExtra("isPsaNews", false)) {
			if (!UserManager.getInstance().isCurrentUser(docInfo.getDocemp())) {
				docStatusRange = "2";
			}
		}

		docIdValueView.setText(docId);
		// The period is shown as two formatted dates joined by " ~ ", using the dateFormat read in
		// initViews.
		docDateValueView
				.setText(DateUtil.formatDate(TimeSheetDocInfoActivity.this,
						beginDate, dateFormat)
						+ " ~ "
						+ DateUtil.formatDate(TimeSheetDocInfoActivity.this,
								endDate, dateFormat));

		// set EditText
		if (docDescEdit.getText().toString().trim().equals("")) {
			// The description is written only while the field is empty, so a reload after a new
			// entry does not overwrite text the user typed. Editable documents get it as text, the
			// others as a hint.
			if (docStatusRange.equals("0") || docStatusRange.equals("3")
					|| docStatusRange.equals("9")) {
				docDescEdit.setText(docDesc);
			}else{
				docDescEdit.setEllipsize(TextUtils.TruncateAt.END);
				docDescEdit.setHint(docDesc);
			}
		}

		// Status "3" and any code not listed here leave the status text as it was.
		if (docStatusRange.equals("0")) {
			docStatusValueView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open));
		} else if (docStatusRange.equals("1")) {
			docStatusValueView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pending));
		} else if (docStatusRange.equals("2")) {
			docStatusValueView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approved));
		} else if (docStatusRange.equals("4")) {
			docStatusValueView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_part_reject));
		} else if (docStatusRange.equals("9")) {
			docStatusValueView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ts_reject));
		}

		// set control status
		if (docStatusRange.equals("0") || docStatusRange.equals("3")
				|| docStatusRange.equals("9")) {
			// Editable statuses enable the field and colour its label black. Others disable it and
			// use grey, or turn all labels black under the black theme.
			docDescEdit.setEnabled(true);
			docDescLabel.setTextColor(getResources().getColor(R.color.Black));
		} else {
			if ("black".equals(themeColor)) {
				docIdLabel.setTextColor(getResources().getColor(R.color.Black));
				docDateLabel.setTextColor(getResources().getColor(R.color.Black));
				docStatusLabel.setTextColor(getResources().getColor(R.color.Black));
				docDescLabel.setTextColor(getResources().getColor(R.color.Black));
			} else {
				docDescLabel.setTextColor(getResources().getColor(R.color.greay));
			}
			docDescEdit.setEnabled(false);
		}
	}

	/**
	 * Rebuilds the button bar from docStatusRange. removeAllViews runs first so repeated 867
	 * messages do not stack duplicate buttons. Button ids 1, 2 and 4 are the submit, delete and
	 * unsubmit cases of bottomButtonListener.
	 */
	private void updateBottomButtons(TimeSheetDocInfo docInfo) {

		// hide/show buttons
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		if (docStatusRange.equals("0") || docStatusRange.equals("3")
				|| docStatusRange.equals("9")) {
			bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
			bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
		} else if (docStatusRange.equals("1")) { // status pending
			// Pending documents also hide the add-new row.
			addNewLayout.setVisibility(View.GONE);
			bottomBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
		} else if (docStatusRange.equals("2")) { // status approved
			bottomButtonContainer.setVisibility(View.GONE);
		} else if (docStatusRange.equals("4")) { // status partly rejected
			bottomBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
		}
		
		setTrailButton(docInfo.getShowflow());
		
		// An approved document without a trail keeps no visible bar at all.
		if (docStatusRange.equals("2")
				&& !docInfo.getShowflow().equals("1")) {
			bottomButtonLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * handle the nav bar trail button
	 */
	private void setTrailButton(String isShowFlow){
		// A showflow of "1" puts a trail action in the nav bar, debounced through lastClickTime;
		// any other value removes the action.
		if ("1".equals(isShowFlow)) {
			navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentTime = (int) System.currentTimeMillis();
					if(Math.abs(currentTime - lastClickTime) > 1000){
						lastClickTime = currentTime;
						parseData.requestTrailData(messageHandler, docId, TimeSheetDocInfoActivity.this);
					}
				}
			});
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
	}
	
	/**
	 * Dispatches on the ActionTag id given in updateBottomButtons. Each action is debounced, sets
	 * ApprovalType.docid and posts through parseData, whose reply comes back to messageHandler.
	 */
	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {

			switch (((ActionTag) v.getTag()).getId()) {

			// delete.
			case 2: {
				int currentTime = (int) System.currentTimeMillis();
				if(Math.abs(currentTime - lastClickTime) > 1000){
					lastClickTime = currentTime;
					// Delete asks for confirmation first; the loading dialog and the request start
					// only on OK.
					DialogHelper.getInstance().showOkCancelDialog(TimeSheetDocInfoActivity.this,
			                R.string.tip_delete_ts, R.string.Message,0,0, null,
			                new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									progressDialog.show();
									// resolve the baseUrl if it is not known yet
									if (baseUrl == null) {
										String host = ServerConfig.SERVER_URL;
										baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this,
												host, host, 4);
									}
									String requrl = baseUrl
											+ "/app/ts/deletedoc";
									ApprovalType.docid = docId;
									RequestParams params = buildRequestParams(0);
									parseData.parseDeleteDocPost(messageHandler, params, requrl);
					                }
			                }, false);
				}
				break;
			}
			case 1: {
				// Each submit press starts with the budget check flag on, even when the press is
				// then ignored by the debounce.
				validBudget = "1";
				int currentTime2 = (int) System.currentTimeMillis();
				if(Math.abs(currentTime2 - lastClickTime) > 1000){
					lastClickTime = currentTime2;
					// Nothing can be submitted before the rows have loaded or when the document
					// has none.
					if (docInfoList == null || docInfoList.size() == 0) {
						DialogHelper.getInstance().showListDialog(TimeSheetDocInfoActivity.this,
								R.string.error, ResourceCache.getInstance(TimeSheetDocInfoActivity.this).getLocalizedString(R.string.select_submit), R.string.ok,
								null, false);
						return;
					}
					progressDialog.show();
					// resolve the baseUrl if it is not known yet
					if (baseUrl == null) {
						String host = ServerConfig.SERVER_URL;
						baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this, host,
								host, 4);
					}
					String requrl = baseUrl + "/app/ts/submitdoc";
					ApprovalType.docid = docId;
					// Type 1 adds validbudget, docdesc and nextapp to the token, docemp and docid.
					RequestParams params = buildRequestParams(1);
					Logger.getLogger(logTag).log("-----" + requrl);
					parseData.parseSubmitDocPost(messageHandler, params, requrl);
				}
				break;
			}
			case 4: {
				int currentTime4 = (int) System.currentTimeMillis();
				if(Math.abs(currentTime4 - lastClickTime) > 1000){
					lastClickTime = currentTime4;
					progressDialog.show();
					// resolve the baseUrl if it is not known yet
					if (baseUrl == null) {
						String host = ServerConfig.SERVER_URL;
						baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this, host,
								host, 4);
					}
					ApprovalType.docid = docId;
					String requrl = baseUrl + "/app/ts/unsubmit";
					// Type 0 sends only token, docemp and docid.
					RequestParams params = buildRequestParams(0);
					Logger.getLogger(logTag).log("-----" + requrl);
					parseData.parseUnsubmitDocPost(messageHandler, params, requrl);
				}
				break;
			}
			}
		}
	};

	/**
	 * description Build request parameters.
	 */
	private RequestParams buildRequestParams(int type) {
		// Any type other than 1 sends only the identity fields and docid. Returns null if putting
		// a value throws.
		RequestParams params = new RequestParams();
		Map<String, String> userMap = PreferenceHelper.getValues(TimeSheetDocInfoActivity.this,
				ServerConfig.FILE, new String[] { ServerConfig.TOKEN, ServerConfig.DOCEMP });

		try {
			
			params.put("token", userMap.get("token"));
			params.put("docemp", userMap.get("docemp"));
			params.put("docid", docId);
			if (type == 1) {
				params.put("validbudget", validBudget);
				params.put("docdesc", docDescEdit.getText().toString());
				
				// nextapp is sent as an empty string until an approver has been chosen through
				// message 870.
				if (TextUtils.isEmpty(approver)) {
                    params.put("nextapp", "");
                } else {
                    params.put("nextapp", approver);
                }
			}
			return params;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * description Build request parameters.
	 */
	private RequestParams buildDeleteParams(String rid) {
		// Builds the row delete body with docemp, token and a one-element reqids array; returns
		// null only if building the array throws.
		RequestParams params = new RequestParams();
		Map<String, String> userMap = PreferenceHelper.getValues(TimeSheetDocInfoActivity.this,
				ServerConfig.FILE, new String[] { ServerConfig.TOKEN, ServerConfig.DOCEMP });

		params.put("docemp", userMap.get("docemp"));
		params.put("token", userMap.get("token"));
		try {
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(rid);
			params.put("reqids", jsonArray.toString());
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View arg0) {
		// The time is taken for every click, but only the add-new case uses it.
		int currentTime = (int) System.currentTimeMillis();
		switch (arg0.getId()) {
		// Add new timesheet button
		case R.id.tsDocDetail_ll_addNew:
			if(Math.abs(currentTime - lastClickTime) > 1000){
				lastClickTime = currentTime;
				openNewTimesheet();
			}
			break;
		// Tapping the description applies the same enable rule as bindDocInfo.
		case R.id.tsDocDetail_docdesc_character:
			if (docStatusRange.equals("0") || docStatusRange.equals("3")
					|| docStatusRange.equals("9")) {
				docDescEdit.setEnabled(true);
			} else {
				docDescEdit.setEnabled(false);
			}
			break;
		}
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		// A new-entry action reloads the whole document, which posts 867 and 868 again. A
		// deleted-row action removes the row whose reqid is in the bundle.
		if (action.equals("addNew_record_updata_docInfo")) {
			requestData();
		} else if (action.equals("updata_tsdocInfoActivity")) {
			removeDeletedRecord(bundle);
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Registers exactly the two actions that oonReceive handles.
		intentFilter.addAction("addNew_record_updata_docInfo");
		intentFilter.addAction("updata_tsdocInfoActivity");
	}

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.timesheet);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from a push-message launch goes through mqttBackBtn instead of finish, as
                // in onKeyDown.
                if(getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg",false)){
                    mqttBackBtn(TimeSheetDocInfoActivity.this);
                }else{
                    finish();
                }
            }
        });
    }
	
	/*
	 * remove the specified doc from docinfolist. note: the updata_tsdocInfoActivity is the event to sign
	 * the specified doc deleted.
	 */
	private void removeDeletedRecord(Bundle extras) {
		// Uses ApprovalType.reqid unless a bundle is given; the bundle's reqid then wins even when
		// it is missing. Nothing happens before the rows load or when the id is empty. The first
		// matching row is removed, the adapter is rebuilt and ApprovalType.reqid is cleared.
		String reqid = ApprovalType.reqid;
		if (extras != null) {
			reqid = extras.getString("reqid");
		}

		if (docInfoList == null) {
			return;
		}

		if (TextUtils.isEmpty(reqid)) {
			return;
		}

		for (int i = 0; i < docInfoList.size(); i++) {
			TimeSheetDocInfo data = docInfoList.get(i);
			if (data.getReqid().equals(reqid)) {
				// Returning right after the removal keeps the loop from walking the shortened
				// list.
				docInfoList.remove(data);
				docAdapter = new TimeSheetDocInfoListAdapter(
						TimeSheetDocInfoActivity.this, docInfoList,
						messageHandler);
				listView.setAdapter(docAdapter);
				ApprovalType.reqid = null;
				return;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen, or hands over to mqttBackBtn when the MqttMsg extra is true;
		// false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(getIntent()!=null&&getIntent().getBooleanExtra("MqttMsg",false)){
				mqttBackBtn(TimeSheetDocInfoActivity.this);
			}else{
				this.finish();
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Request 101 is the approver picker started from message 870. The chosen approver is
		// stored and the submit is sent again with it as nextapp, through the same path as the
		// submit button; validBudget keeps its last value.
		if (requestCode == 101) {
			// A null intent means no approver came back, so no submit is sent.
			if (arg2 == null) {
				return;
			}
			showProgress();
			Bundle bundle = arg2.getExtras();
			approver = ((ApproverInfo) bundle.getParcelable("approverInfo")).getApprover();
			RequestParams params = buildRequestParams(1);
			// resolve the baseUrl if it is not known yet
			if (baseUrl == null) {
				String host = ServerConfig.SERVER_URL;
                baseUrl = PreferenceHelper.getString(TimeSheetDocInfoActivity.this, host, host, 4);
			}
			String requrl = baseUrl + "/app/ts/submitdoc";
			parseData.parseSubmitDocPost(messageHandler, params, requrl);
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

}
