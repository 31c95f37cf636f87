/*
 * Shows one timesheet document for approval and lets the user approve, reject, transfer or move on
 * to the next pending sheet. loadDocInfo fetches the document, and parseDocInfo turns the JSON
 * into messages 901 (header) and 902 (detail rows) for messageHandler, which fills the screen and
 * the bottom buttons. Approve, reject and trail requests go through parseData, and their results
 * return to the same handler. After a finished action, updateBottomButtons drops the current sheet
 * from the queue passed in by the list screen. It then offers "approve next", pages in more sheets
 * through loadTimeSheets, or closes the screen. The handler, the button listeners and the requests
 * share docId, docEmp, modifyFlag, tid, memo, validBudget and the queue fields timeSheets,
 * position, total and start.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.approvets.ApproveTsDocInfoAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproveTsDocInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveTsParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTsDocInfoActivity extends BaseActivity {
	
	/**
	 * Shared DialogHelper instance, used to show the trail and comment dialogs and to read the
	 * text typed into the comment dialog.
	 */
	private DialogHelper dialogManager;
	
	/**
	 * Date pattern read from the "config" preferences in initDate; if the key is absent it is
	 * empty, and it is passed unchanged to DateUtil.formatDate.
	 */
	private String dateFormat;
	
	/**
	 * Detail rows from the latest 902 message, shown through listAdapter.
	 */
	private List<ApproveTsDocInfo> docInfoList;
	
	/**
	 * Sends the trail request and the approve and reject posts, and reports each outcome to
	 * messageHandler as a message code.
	 */
	private ApproveTsParseData parseData = null;
	
	/**
	 * Document now on screen: first taken from the intent, then overwritten by each 901 message
	 * and by the "approve next" button.
	 */
	private String docId;
	
	/**
	 * Employee of the current document, set by message 901 and sent as "docemp" with approve and
	 * reject.
	 */
	private String docEmp;
	
	/**
	 * Comment typed in the comment dialog; sent with approve (empty when null) and reject, and
	 * cleared when the next sheet is loaded.
	 */
	private String memo;
	
	private ApproveTsDocInfoAdapter listAdapter;
	
	/**
	 * Next approver picked in SelectApproverActivity; set by approveDoc and reset to "" once an
	 * action completes.
	 */
	private String approver = "";
	
	/**
	 * Logged-in employee id, read in findViewById and sent as "approver" in the list, doc-info,
	 * approve and reject requests.
	 */
	private String approverId = "";
	
	private List<ApproverInfo> approverList;
	
	/**
	 * Login URL, read on first use by rejectDoc, approveDoc or loadTimeSheets and then reused;
	 * loadDocInfo reads its own copy on every call.
	 */
	private String baseUrl;
	
	/**
	 * One debounce timestamp shared by the trail button, list taps and the approve and reject
	 * buttons, so a tap on any of them blocks the others for a second.
	 */
	private int lastClickTime = 0;
	
	protected LinearLayout bottomButtonLayout;
	
	protected BottomButtonBar bottomButtonHelper;
	
	/**
	 * True when the intent carries the "MqttMsg" extra; in that case only docid is read, and
	 * timeSheets stays the empty list from its initializer.
	 */
	private boolean isMqttMsg = false;
	
	private ListView listView;
	
	protected EditText descriptionEdit;
	
	private TextView employeeText;
	
	private TextView periodText;
	
	private TextView periodApproveText;
	
	/**
	 * "0" sends approval to apptsdoc with the approver id, "1" sends it to apptsdocdetail with the
	 * edited description; an empty server value becomes "0".
	 */
	protected String modifyFlag = "0";
	
	private Map<String, String> configMap;
	
	protected TextView empLabelText;
	
	protected boolean isApproved;
	
	/**
	 * Queue of pending sheets from the list screen; position indexes the current one, and total is
	 * the server-side count of pending sheets.
	 */
	protected List<ApproveTimeSheet> timeSheets = new ArrayList<ApproveTimeSheet>();
	
	protected int position = 0;
	
	protected int total = 0;
	
	/**
	 * Paging offset for loadTimeSheets, set to the queue size just before fetching; pageSize is
	 * the page length.
	 */
	protected int start = 0;
	
	protected int pageSize = 10;
	
	/**
	 * Value from the document; "0" hides the action bar, any other value allows the transfer
	 * button and editing of the description.
	 */
	protected String tid = "";
	
	protected String showTransfer = "";
	
	/**
	 * Cleared at the start of every handled message and set only by 1808, so it stays true only
	 * while that message's follow-up runs.
	 */
	protected boolean needRefresh = false;
	
	/**
	 * Set when the queue is used up; the OK button of the 1808 failure dialog closes the screen
	 * only when it is set.
	 */
	protected boolean allDone = false;
	
	/**
	 * Sent as "validbudget"; each bottom-button click resets it to "1", and confirming the budget
	 * prompt (1280 or 1283) sets it to "0" before approval is resubmitted.
	 */
	private String validBudget = "1";
	
	/**
	 * Receives every async result and parse result on the thread that created the activity;
	 * message codes select the reaction.
	 */
	private Handler messageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after finish() are dropped, so no dialog is shown over a closing
			// activity.
			if (isFinishing()) {
				return;
			}
			needRefresh = false;
			switch (msg.what) {
				// Message 896 carries a list of possible approvers; the picker's answer comes back
				// in onActivityResult under request code 123.
				case 896: {
					dismissDialog();
					Object obj = msg.obj;
					if (obj != null) {
						approverList = (List<ApproverInfo>) obj;
						Intent intent = new Intent(ApproveTsDocInfoActivity.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approverList);
						intent.putExtras(bundle);
						startActivityForResult(intent, 123);
					}
					break;
				}
				// Message 897 completes an approval: a screen opened from a push message returns
				// through mqttBackBtn, otherwise list screens are told to refresh and the queue
				// advances.
				case 897: {
					isApproved = true;
					approver = "";
					dismissDialog();
					if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
						mqttBackBtn(ApproveTsDocInfoActivity.this);
					} else {
						// Other screens receive the refresh broadcast and the docid of the handled
						// document.
						mySendBroadcast("APPROVE_ALL_LIST", 0, null);
						Bundle bundle = new Bundle();
						bundle.putString("docid", docId);
						mySendBroadcast("update_approveTsActivity_", 1, bundle);
						updateBottomButtons(false);
					}
					break;
				}
				// Message 899 takes the same completion path as 897 but leaves isApproved and
				// approver unchanged.
				case 899: {
					dismissDialog();
					if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
						mqttBackBtn(ApproveTsDocInfoActivity.this);
						break;
					}
					mySendBroadcast("APPROVE_ALL_LIST", 0, null);
					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					mySendBroadcast("update_approveTsActivity_", 1, bundle);
					updateBottomButtons(false);
					dismissDialog();
					break;
				}
				// Message 900 and message 903 show the server's failure text if a FailureMsgBean
				// came with them, otherwise a generic system error.
				case 900:
				case 903: {
					dismissDialog();
					try {
						if (msg.obj != null) {
							FailureMsgBean bean = (FailureMsgBean) msg.obj;
							DialogHelper.getInstance().showListDialog(ApproveTsDocInfoActivity.this, R.string.error,
							                                             bean.getDesc(), R.string.ok, null, false);
							break;
						}
						DialogHelper.getInstance().showListDialog(ApproveTsDocInfoActivity.this, R.string.error,
						                                             ResourceCache.getInstance(ApproveTsDocInfoActivity.this)
						                                                          .getLocalizedString(R.string.systen_exception),
						                                             R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				}
				// Message 901 carries the header; it does not dismiss the progress dialog, because
				// the 902 message from the same parse follows it.
				case 901: {
					ApproveTsDocInfo info = (ApproveTsDocInfo) msg.obj;
					if (info == null) {
						return;
					}
					docId = info.getDocid();
					docEmp = info.getDocemp();
					// An empty ismodify value falls back to "0", which selects the plain approval
					// endpoint.
					modifyFlag = !TextUtils.isEmpty(info.getIsmodify()) ? info.getIsmodify() : "0";
					bindDocInfo(info);
					break;
				}
				case 902: {
					dismissDialog();
					Object obj = msg.obj;
					if (obj != null) {
						docInfoList = (List<ApproveTsDocInfo>) obj;
						setAdapterData(docInfoList);
					}
					break;
				}
				// Message 1028 carries approval trail entries from requestTrailData, shown in a
				// dialog.
				case 1028: {
					dismissDialog();
					Object obj = msg.obj;
					if (obj != null) {
						List list = (List) obj;
						dialogManager.showApproveTrail(list, ApproveTsDocInfoActivity.this);
					}
					break;
				}
				case 1029:
					dismissDialog();
					break;
				// Message 1280: the budget check needs confirmation. Confirming the comment dialog
				// resubmits with validBudget "0" and no next approver, so approver becomes "".
				case 1280: {
					dismissDialog();
					validBudget = "0";
					DialogHelper.getInstance().showCommentDialog(ApproveTsDocInfoActivity.this, null, null, null,
					                                             new View.OnClickListener() {
						                                             
						                                             @Override
						                                             public void onClick(View v) {
							                                             DialogHelper.getInstance().dismissDialog();
							                                             memo = dialogManager.getInputText();
							                                             approveDoc("");
						                                             }
					                                             }, true, true);
					break;
				}
				// Message 1282 hides the action bar and shows the server message; only its OK
				// button runs the same completion as 897.
				case 1282: {
					dismissDialog();
					bottomButtonLayout.setVisibility(View.GONE);
					Object obj = msg.obj;
					if (obj != null) {
						String message = obj.toString();
						try {
							DialogHelper.getInstance().showListDialog(ApproveTsDocInfoActivity.this, R.string.Message,
							                                             message, R.string.ok, new View.OnClickListener() {
								                                             
								                                             @Override
								                                             public void onClick(View v) {
									                                             isApproved = true;
									                                             approver = "";
									                                             dismissDialog();
									                                             if (getIntent() != null
									                                                     && getIntent().getBooleanExtra("MqttMsg", false)) {
										                                             mqttBackBtn(ApproveTsDocInfoActivity.this);
									                                             } else {
										                                             mySendBroadcast("APPROVE_ALL_LIST", 0, null);
										                                             Bundle bundle = new Bundle();
										                                             bundle.putString("docid", docId);
										                                             mySendBroadcast("update_approveTsActivity_", 1, bundle);
										                                             updateBottomButtons(false);
									                                             }
								                                             }
							                                             }, false);
						} catch (Exception e) {
						}
					}
					break;
				}
				// Message 1283 asks before continuing; "Continue" opens the same
				// comment-and-resubmit dialog as 1280, while cancel leaves the document untouched.
				case 1283: {
					dismissDialog();
					Object obj = msg.obj;
					if (obj != null) {
						String message = obj.toString();
						try {
							DialogHelper.getInstance().showListDialogWithCancel(ApproveTsDocInfoActivity.this,
							                                             R.string.PromptMessage, message,
							                                             R.string.Public_Continue, new View.OnClickListener() {
								                                             
								                                             @Override
								                                             public void onClick(View v) {
									                                             validBudget = "0";
									                                             DialogHelper.getInstance().showCommentDialog(ApproveTsDocInfoActivity.this,
									                                                                                          null, null, null,
									                                                                                          new View.OnClickListener() {
										                                                                                          
										                                                                                          @Override
										                                                                                          public void onClick(View v) {
											                                                                                          DialogHelper.getInstance().dismissDialog();
											                                                                                          memo = dialogManager.getInputText();
											                                                                                          approveDoc("");
										                                                                                          }
									                                                                                          }, true, true);
								                                             }
							                                             }, null, false);
						} catch (Exception e) {
						}
					}
					break;
				}
				case 1285: {
					dismissDialog();
					// For message 1285, arg1 holds a string resource id, not text.
					int errorRes = msg.arg1;
					try {
						DialogHelper.getInstance().showErrorDialog(ApproveTsDocInfoActivity.this, R.string.error, errorRes,
						                                           R.string.ok);
					} catch (Exception e) {
					}
					break;
				}
				// Message 1808: the action went through with a list of failures. It completes like
				// 897, but needRefresh is true, so updateBottomButtons keeps the screen open when
				// the queue runs out, and the dialog's OK closes it instead.
				case 1808: {
					needRefresh = true;
					isApproved = true;
					approver = "";
					dismissDialog();
					mySendBroadcast("APPROVE_ALL_LIST", 0, null);
					Bundle bundle = new Bundle();
					bundle.putString("docid", docId);
					mySendBroadcast("update_approveTsActivity_", 1, bundle);
					// A push-opened screen has no queue to advance, so allDone is cleared and its
					// dialog OK uses mqttBackBtn.
					if (isMqttMsg) {
						allDone = false;
					} else {
						updateBottomButtons(false);
					}
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					if (bean != null) {
						try {
							List<FailureMsgBean> list = bean.getList();
							DialogHelper.getInstance().showFailureDialog(ApproveTsDocInfoActivity.this, list,
							                                                 new View.OnClickListener() {
								                                                 
								                                                 @Override
								                                                 public void onClick(View v) {
									                                                 if (getIntent() != null
									                                                         && getIntent().getBooleanExtra("MqttMsg", false)) {
										                                                 mqttBackBtn(ApproveTsDocInfoActivity.this);
									                                                 } else if (allDone) {
										                                                 finish();
									                                                 }
								                                                 }
							                                                 }, false, true);
						} catch (Exception e) {
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Reads the document id and, for list-opened screens, the queue; getSerializableExtra returns
	 * null when the extra is missing, which is why later code checks timeSheets for null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			isMqttMsg = intent.getBooleanExtra("MqttMsg", false);
			if (isMqttMsg) {
				docId = intent.getStringExtra("docid");
			} else {
				docId = intent.getStringExtra("docid");
				timeSheets = (List<ApproveTimeSheet>) intent.getSerializableExtra("ApproveTimeSheet");
				position = intent.getIntExtra("position", 0);
				total = intent.getIntExtra("total", 0);
			}
		}
	}
	
	/**
	 * Locks the description field; bindDocInfo unlocks it again for editable documents.
	 */
	private void setListener() {
		descriptionEdit.setEnabled(false);
	}
	
	@Override
	protected void Destroy() {
		dismissDialog();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.approvets_docinfo_layout;
	}
	
	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.approveTsDocInfo_listview);
		descriptionEdit = (EditText) findViewById(R.id.tv_approveTsDocInfo_description);
		employeeText = (TextView) findViewById(R.id.tv_approveTsDocInfo_employee);
		periodText = (TextView) findViewById(R.id.tv_approveTsDocInfo_period);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		approverId = CookieTool.getValue(ApproveTsDocInfoActivity.this, WorkTimeKeys.loginTime,
		                                 SessionKeys.empId, MODE_MULTI_PROCESS);
		listView.setOnItemClickListener(onItemClickListener);
		
		periodApproveText = (TextView) findViewById(R.id.tv_ts_period_approve);
		
		setLabelTexts();
		
	}
	
	/**
	 * Order matters: the button bar, parseData and dialogManager must exist before loadDocInfo,
	 * whose callbacks use them, and getIntentData must run first so docId is set for the URL.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtonHelper = new BottomButtonBar(ApproveTsDocInfoActivity.this, bottomButtonLayout);
		bottomButtonHelper.setButtonClickListener(buttonClickListener);
		createProgressDialog(this);
		SharedPreferences sp = this.getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		parseData = new ApproveTsParseData(ApproveTsDocInfoActivity.this);
		dialogManager = DialogHelper.getInstance();
		getIntentData();
		setListener();
		loadDocInfo();
	}
	
	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.TS_NewTimesheetDetail);
		titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ApproveTsDocInfoActivity.this);
				} else {
					finish();
				}
			}
		});
		titleLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The millisecond clock is cast to int; only the absolute difference from the last
				// accepted tap is compared with 1000 ms.
				int currentTime = (int) System.currentTimeMillis();
				if (Math.abs(currentTime - lastClickTime) > 1000) {
					lastClickTime = currentTime;
					parseData.requestTrailData(messageHandler, docId, ApproveTsDocInfoActivity.this);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 123 comes from message 896; with null data nothing is sent, otherwise
		// approval is resubmitted with the chosen next approver.
		if (requestCode == 123) {
			if (data == null) {
				return;
			}
			ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
			approver = approverInfo.getApprover();
			approveDoc(approver);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the push flow or finishes; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(ApproveTsDocInfoActivity.this);
			} else {
				finish();
			}
		}
		return false;
	}
	
	@Override
	protected void oonReceive(String intentAction, int intentCode, Bundle b) {
		if (intentAction.equals("ApproveTsDocInfoActivity")) {
			loadDocInfo();
		} else if (intentAction.equals("ApproveTsDetailActivity")) {
			loadDocInfo();
		} else if (TransferActivity.ACTION_TRANSFER_DONE.equals(intentAction)) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(ApproveTsDocInfoActivity.this);
			} else {
				mySendBroadcast("APPROVE_ALL_LIST", 0, null);
				Bundle nbundle = new Bundle();
				nbundle.putString("docid", docId);
				mySendBroadcast("update_approveTsActivity_", 1, nbundle);
				updateBottomButtons(false);
			}
		}
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("apts_s_edit");
		intentFilter.addAction("ApproveTsDocInfoActivity");
		intentFilter.addAction("ApproveTsDetailActivity");
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	/**
	 * Builds the doc-info GET with the URL-encoded token, approverId and docId plus type=1. Code
	 * "2" arrives in onHaiSuccess and code "3" in onHaiSuccessOther; both are parsed the same way.
	 */
	private void loadDocInfo() {
		String url = CookieTool.getValue(ApproveTsDocInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl,
		                                 MODE_MULTI_PROCESS);
		configMap = CookieTool.getValues(ApproveTsDocInfoActivity.this, CookieTool.SessionKeys.login, new String[] {
		        SessionKeys.token, SessionKeys.docEmp });
		try {
			url = url + "/app/tdl/docinfo?token=" + URLEncoder.encode(configMap.get("token"), "utf-8")
			        + "&approver=" + URLEncoder.encode(approverId, "utf-8") + "&docid="
			        + URLEncoder.encode(docId, "utf-8") + "&type=1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(ApproveTsDocInfoActivity.this);
		asyncAndroidHttpUtil.get(ApproveTsDocInfoActivity.this, url, 1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccess(Object result) {
						// Any other code, a non-JSON result or a parse error is swallowed, so the
						// screen keeps what it showed before.
						try {
							JSONObject obj = (JSONObject) result;
							String code = obj.getString("code");
							if ("2".equals(code)) {
								parseDocInfo(result);
							}
						}
						catch (Exception e) {
						}
						
					}
					
					@Override
					public void onHaiSuccessOther(Object result) {
						try {
							JSONObject obj = (JSONObject) result;
							String code = obj.getString("code");
							if ("3".equals(code)) {
								parseDocInfo(result);
							}
						}
						catch (Exception e) {
						}
						
					}
					
				});
	}
	
	/** 拒絕操作 **/
	private void rejectDoc() {
		// Posts the rejection form with the current memo; the progress dialog stays up until the
		// handler dismisses it for the result message.
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(ApproveTsDocInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl,
			                              MODE_MULTI_PROCESS);
		}
		
		String url = baseUrl + "/app/tdl/rejtsdoc";
		
		String token = CookieTool.getValue(ApproveTsDocInfoActivity.this, CookieTool.SessionKeys.login,
		                                   SessionKeys.token, MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("approver", approverId);
		params.put("docemp", docEmp);
		params.put("memo", memo);
		params.put("docid", docId);
		
		pDialog.show();
		parseData.parseRejectPost(messageHandler, params, url);
	}

	/** 加载待审批的时间表列表 **/
	private void loadTimeSheets() {
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(ApproveTsDocInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl,
			                              MODE_MULTI_PROCESS);
		}
		
		Map<String, String> map = CookieTool.getValues(ApproveTsDocInfoActivity.this, CookieTool.SessionKeys.login,
		                                               new String[] { SessionKeys.token, SessionKeys.docEmp });
		
		String token = "";
		
		String url = null;
		
		try {
			token = URLEncoder.encode(map.get("token"), "utf-8");
			url = baseUrl + "/app/tdl/tsdocs?token=" + token + "&approver="
			        + URLEncoder.encode(approverId, "utf-8") + "&start=" + start + "&limit=" + pageSize;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		asyncAndroidHttpUtil = AsyncHttpController.getInstance(ApproveTsDocInfoActivity.this);
		asyncAndroidHttpUtil.get(ApproveTsDocInfoActivity.this, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject o = (JSONObject) result;
							// total is parsed on its own, so a missing or bad count leaves the old
							// value and does not stop the rows from loading.
							total = Integer.parseInt(o.getString("total"));
						}
						catch (Exception e) {}

						try {
							JSONObject obj = (JSONObject) result;
							String code = obj.getString("code");
							if ("2".equals(code)) {
								JSONArray datas = obj.getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									for (int i = 0; i < datas.length(); i++) {
										// Each row is parsed separately; a row missing a required
										// key is skipped and the others are still queued.
										JSONObject o = datas.getJSONObject(i);
										try {
											String docemp = o.getString("docemp");
											String empname = o.getString("empname");
											String docid = o.getString("docid");
											String bdate = o.getString("bdate");
											String edate = o.getString("edate");
											String hours = o.getString("hours");
											String reqdate = o.optString("reqdate");
											ApproveTimeSheet sheet = new ApproveTimeSheet(docemp, empname, docid, bdate, edate, hours);
											sheet.setReqdate(reqdate);

											timeSheets.add(sheet);
										} catch (Exception e) {
										}
									}

									// If the page did not reach the current index, or that sheet
									// has no docid, no button is added.
									if (position >= timeSheets.size()) {
										return;
									}

									if (TextUtils.isEmpty(timeSheets.get(position).getDocid())) {
										return;
									}

									bottomButtonLayout.setVisibility(View.VISIBLE);
									bottomButtonLayout.removeAllViews();
									bottomButtonHelper.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
								} else {
									// Code "2" with an empty or missing page means nothing is left
									// to approve, so the screen closes.
									finish();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object result) {
					}

				});
	}

	
	/**
	 * Sets the static labels from ResourceCache's localized strings.
	 */
	private void setLabelTexts(){

		empLabelText = (TextView) findViewById(R.id.tv_approvets_doc_emp);
		TextView tvPeriod = (TextView) findViewById(R.id.tv_ts_period_approve);
		TextView tvprojret = (TextView) findViewById(R.id.tv_approvedoc_prores);
		TextView tvworkhours = (TextView) findViewById(R.id.tv_approvedoc_workhours);
		empLabelText.setText(ResourceCache.getInstance(ApproveTsDocInfoActivity.this)
		                                  .getLocalizedString(R.string.ts_Employee));
		tvPeriod.setText(ResourceCache.getInstance(ApproveTsDocInfoActivity.this).getLocalizedString(R.string.ts_period));
		tvprojret.setText(ResourceCache.getInstance(ApproveTsDocInfoActivity.this)
		                               .getLocalizedString(R.string.TS_ProjectDate));
		tvworkhours.setText(ResourceCache.getInstance(ApproveTsDocInfoActivity.this)
		                                 .getLocalizedString(R.string.ts_workinghours));
	}
	
	/** 提交操作 **/
	private void approveDoc(String nextApp) {
		approver = nextApp;
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(ApproveTsDocInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl,
			                              MODE_MULTI_PROCESS);
		}
		
		String token = CookieTool.getValue(ApproveTsDocInfoActivity.this, CookieTool.SessionKeys.login,
		                                   SessionKeys.token, MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		String url = "";
		if ("0".equals(modifyFlag)) {
			url = baseUrl + "/app/tdl/apptsdoc";
			try {
				url = url + "?token=" + URLEncoder.encode(token, "utf-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("approver", approverId);
		} else if ("1".equals(modifyFlag)) {
			url = baseUrl + "/app/tdl/apptsdocdetail";
			try {
				url = url + "?token=" + URLEncoder.encode(token, "utf-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// In modify mode the edited description is sent instead of the approver id.
			params.put("docdesc", descriptionEdit.getText().toString());
		}
		
		params.put("docemp", docEmp);
		// A null memo (none entered, or cleared by "approve next") is sent as an empty string.
		params.put("memo", memo != null?memo:"");
		params.put("nextapp", nextApp);
		params.put("docid", docId);
		params.put("validbudget", validBudget);
		
		pDialog.show();
		// The token is masked in the logged URL; the params logged next carry no token.
		Logger.getLogger("TimeSheetActivity2").log("url=" + url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger("TimeSheetActivity2").log("requestParams=" + params);
		parseData.parseApprovePost(messageHandler, params, url);
	}
	
	/**
	 * A new adapter is built for each detail list, so earlier rows are replaced, not merged.
	 */
	private void setAdapterData(List<ApproveTsDocInfo> doclist) {
		listAdapter = new ApproveTsDocInfoAdapter(ApproveTsDocInfoActivity.this, doclist);
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Fills the header, then rebuilds the action bar from tid and showTransfer.
	 */
	private void bindDocInfo(ApproveTsDocInfo docinfo) {
		
		descriptionEdit.setText(docinfo.getDocdesc());
		employeeText.setText(docinfo.getEmpname());
		String periodStr = DateUtil.formatDate(ApproveTsDocInfoActivity.this, docinfo.getBdate(), dateFormat) + "~"
				+ DateUtil.formatDate(ApproveTsDocInfoActivity.this, docinfo.getEdate(), dateFormat);
		periodText.setText(periodStr);

		tid = docinfo.getTid() == null ? "" : docinfo.getTid();
		this.showTransfer = docinfo.getShowtransfer() !=null?docinfo.getShowtransfer():"";
		// Shows approve (5) and reject (6) first; transfer (8) is added after them only when both
		// tid and showTransfer differ from "0".
		updateBottomButtons(true);
		if(!"0".equals(tid)) {
			if(!"0".equals(showTransfer)) {
				bottomButtonHelper.addButton(R.string.transfer, 8, 0, R.color.White, 0);
			}
		}else{
			// A tid of "0" hides the whole bar, including the buttons just added.
			bottomButtonLayout.setVisibility(View.GONE);
			bottomButtonLayout.removeAllViews();
		}
		// Editing is allowed only when modifyFlag is "1" and tid is not "0"; the labels are greyed
		// to mark the edit mode.
		if ("1".equals(modifyFlag) && !"0".equals(tid)) {
			descriptionEdit.setEnabled(true);
			periodApproveText.setTextColor(getResources().getColor(R.color.gray));
			empLabelText.setTextColor(getResources().getColor(R.color.gray));
		} else {
			descriptionEdit.setEnabled(false);
		}
		
		
	}
	
	/**
	 * Turns each element of "datas" into a 901 header message and its "details" into rows. Rows
	 * from all elements go into one list, sent as a single 902 after the loop, so with several
	 * elements the last header stays on screen.
	 */
	private void parseDocInfo(Object result) {

		List<ApproveTsDocInfo> doclist = new ArrayList<ApproveTsDocInfo>();
		try {
			JSONObject obj = (JSONObject) result;
			JSONArray datas = obj.getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject objtion = datas.getJSONObject(i);
				String docid = objtion.getString("docid");
				String docdesc = objtion.getString("docdesc");
				String bdate = objtion.getString("bdate");
				String edate = objtion.getString("edate");
				String empname = objtion.getString("empname");
				String docemp = objtion.getString("docemp");
				// Header keys read with getString are required; a missing one aborts the whole
				// parse before 902 is sent.
				String format = objtion.getString("tmformat");
				String showot = objtion.getString("showot");
				String tid = objtion.optString("tid");
				String showtransfer = objtion.optString("showtransfer");
				String ismodify = objtion.optString("ismodify");

				ApproveTsDocInfo doc = new ApproveTsDocInfo(docid, docdesc, bdate, edate, docemp, empname,
						format, showot, null, null, null, null, null, null, false, null,tid,showtransfer);
				doc.setIsmodify(ismodify);

				Message msg = Message.obtain();
				msg.obj = doc;
				msg.what = 901;
				messageHandler.sendMessage(msg);

				
				// Each detail key is optional and stays null when absent; the header fields are
				// copied onto every row so the tap handler can start the detail screen from the
				// row alone.
				JSONArray details = objtion.getJSONArray("details");
				for (int j = 0; j < details.length(); j++) {
					JSONObject detail = details.getJSONObject(j);
					ApproveTsDocInfo docDetail = new ApproveTsDocInfo();
					String ismodified = null;
					try {
						ismodified = detail.getString("ismodified");
					} catch (Exception e) {
					}
					String worktime = null;
					try {
						worktime = detail.getString("worktime");
					} catch (Exception e) {
					}
					String date = null;
					try {
						date = detail.getString("date");
					} catch (Exception e) {
					}
					String reqid = null;
					try {
						reqid = detail.getString("reqid");
					} catch (Exception e) {
					}
					String desc = null;
					try {
						desc = detail.getString("desc");
					} catch (Exception e) {
					}
					String isot = null;
					try {
						isot = detail.getString("isot");
					} catch (Exception e) {
					}
					String projdesc = null;
					try {
						projdesc = detail.getString("projdesc");
					} catch (Exception e) {
					}
					docDetail.setDocid(docid);
					docDetail.setDocdesc(docdesc);
					docDetail.setBdate(bdate);
					docDetail.setEdate(edate);
					docDetail.setDocemp(docemp);
					docDetail.setEmpname(empname);
					docDetail.setTmformat(format);
					docDetail.setShowot(showot);
					docDetail.setReqid(reqid);
					docDetail.setDate(date);
					docDetail.setWorktime(worktime);
					docDetail.setDesc(desc);
					docDetail.setIsmodified(ismodified);
					docDetail.setIsot(isot);
					docDetail.setProjdesc(projdesc);
					
					
					doclist.add(docDetail);
				}

			}

			Message msg = Message.obtain();
			msg.obj = doclist;
			msg.what = 902;
			messageHandler.sendMessage(msg);
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * With show true it offers approve and reject. With show false the current document is
	 * finished: the sheet is dropped from the queue, and the next sheet, another page or closing
	 * follows.
	 */
	private void updateBottomButtons(boolean show) {
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		allDone = false;
		if (show) {
			bottomButtonHelper.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
			bottomButtonHelper.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		} else {
			approver = "";
			// A missing queue means there is nowhere to advance, so the screen closes after the
			// current message is handled.
			if(this.timeSheets == null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
				return;
			}
			// position is not advanced, because removing an item shifts the next one into the same
			// index: queue [A,B,C] at position 1 becomes [A,C], and position 1 now points at C.
			if (this.timeSheets.size() > position) {
				this.timeSheets.remove(position);
				total--;
			}

			// The queue ran out but the server has more, so the next page is fetched from the
			// current size.
			if (this.position >= this.timeSheets.size()
					&& this.timeSheets.size() < this.total) {
				this.start = this.timeSheets.size();

				loadTimeSheets();
			} else if (this.position >= this.timeSheets.size()
					&& this.timeSheets.size() >= this.total) {
				// Queue and server are both exhausted; the screen closes unless a 1808 failure
				// list still has to be read.
				allDone = true;
				if (!needRefresh) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} else {
					setListener();
				}
			} else if (this.position < this.timeSheets.size()) {
				// A sheet remains at position, so "approve next" (id 7) loads it.
				bottomButtonHelper.addButton(R.string.approve_next,
						7, 0, R.color.White, 0);
			}
		}
	}
	
	/**
	 * Opens the detail screen for a tapped row; rows without a reqid are ignored.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
			int currentTime = (int) System.currentTimeMillis();
			if (Math.abs(currentTime - lastClickTime) > 1000) { // 在1000毫秒内点击无效,防止暴力点击
				lastClickTime = currentTime;
				// Falls back to the list's own adapter if listAdapter was never set.
				if (listAdapter == null) {
					listAdapter = (ApproveTsDocInfoAdapter) listView.getAdapter();
				}
				ApproveTsDocInfo info = listAdapter.getItem(itemIndex);
				if (TextUtils.isEmpty(info.getReqid())) {
					return;
				}
				Intent intent = new Intent(ApproveTsDocInfoActivity.this, ApproveTsDetailActivity.class);
				intent.putExtra("tmformat", info.getTmformat());
				intent.putExtra("docemp", info.getDocemp());
				intent.putExtra("reqid", info.getReqid());
				intent.putExtra("docid", info.getDocid());
				intent.putExtra("dateStr", info.getDate());
				intent.putExtra("isot", info.getIsot());
				intent.putExtra("showot", info.getShowot());
				intent.putExtra("position", itemIndex);
				// Passes tid and modifyFlag on, so the detail screen follows the same approver and
				// edit rules.
				intent.putExtra("isapprover",tid);
				intent.putExtra("aprmodify", modifyFlag);
				intent.putExtra("isenabledoc", "1");
				
				ApproveTsDocInfoActivity.this.startActivity(intent);
			}
		}
	};

	/**
	 * Button ids match those given to addButton: 5 approve, 6 reject, 7 next sheet, 8 transfer.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			// Resetting to "1" on every click means each new approval passes the budget check
			// again.
			validBudget = "1";
			switch (tag.getId()) {
				case 5: // 提交操作
					int currentTime = (int) System.currentTimeMillis();
					if (Math.abs(currentTime - lastClickTime) > 1000) { // 在1000毫秒内点击无效,防止暴力点击
						lastClickTime = currentTime;
						approveDoc("");
					}
					break;
				case 6: // 驳回操作
					int currentTime2 = (int) System.currentTimeMillis();
					if (Math.abs(currentTime2 - lastClickTime) > 1000) { // 在1000毫秒内点击无效,防止暴力点击
						lastClickTime = currentTime2;
						dialogManager.showCommentDialog(ApproveTsDocInfoActivity.this, null, null, null,
						                                new View.OnClickListener() {
							
							                                @Override
							                                public void onClick(View v) {
								                                dialogManager.dismissDialog();
								                                memo = dialogManager.getInputText();
								                                rejectDoc();
							
							                                }
						                                }, true, true);
					}
					break;
				// Loads the sheet at position without a debounce, and clears memo so the last
				// comment is not sent with the next document.
				case 7:
					if(timeSheets == null)
						return;
					if (position < timeSheets.size()) {
						if (TextUtils.isEmpty(timeSheets.get(position).getDocid())) {
							return;
						}
						docId = timeSheets.get(position).getDocid();
						memo = null;
						loadDocInfo();
					} else {
						return;
					}
					break;
				case 8:
					// Opens the transfer picker for this document's tid; completion arrives as the
					// ACTION_TRANSFER_DONE broadcast handled in oonReceive.
					TransferChooseNameActivity.start(ApproveTsDocInfoActivity.this, tid, "");
					break;
			}
		}
	};
	
}
