/*
 * Lists the timesheets waiting to be submitted for one date period, fetched from the server for a
 * given date. The user can step to the previous or next period, submit every listed timesheet with
 * a comment, or delete one row from a context menu. Each request hands its result back as a
 * Message to the shared handler, which rebuilds the list, sets the title dates, shows dialogs or
 * sends broadcasts. The fields baseUrl, docList, startDate/endDate, selectedDoc and lastClickTime
 * carry state between these steps; startDate/endDate are filled only by the 528 message, and the
 * period arrows and comment dialog read them.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.adapter.timesheet.TimeSheetListAdapter;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DocItem;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TimeSheet;
import com.dorrafen.psa.model.parsedata.SubmitHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * timesheet提交
 */

public class TimeSheetSubmitActivity extends BaseActivity implements View.OnClickListener{

	private String logTag = "TimeSheetSubmitActivity";
	private ListView listView;
	private LinearLayout submitLayout;
	/**
	 * Replaced with a new adapter whenever docList changes; the item click listener falls back to
	 * the ListView's adapter while this is still null.
	 */
	private TimeSheetListAdapter docAdapter = null;	
	private String username;
	
	/**
	 * Read from settings on first use by whichever request path runs first, then reused.
	 */
	private String baseUrl = null;
	/**
	 * Replaced wholesale by the 520 message, shrunk in place by removeDoc, and read in full by
	 * buildSubmitParams.
	 */
	private List<TimeSheet> docList = null;
	
	/**
	 * Filled from the approver picker result; when empty, buildSubmitParams sends an empty nextapp
	 * value.
	 */
	private String nextApproverId = "";
	/**
	 * Comment text taken from the comment dialog just before it is dismissed.
	 */
	private String docDesc = "";
	private String nextApproverName = "";
	
	private TextView titleText;
	private ImageView leftTitleButton;
	private ImageView rightTitleButton;
	
	/**
	 * Date sent to the datelist request; the arrow buttons set it to one day outside startDate or
	 * endDate.
	 */
	private String currentDate = "";
	private String startDate = "";
	private String endDate = "";
	
	private SubmitHelper submitHelper = null;
	
	/**
	 * Row under the open context menu; the 777 branch reads its reqid after the delete request
	 * returns.
	 */
	private TimeSheet selectedDoc = null;
	
	private String dateFormat = "";
	
	/**
	 * Passed unchanged to the timesheet editor as the tmformat extra.
	 */
	private String timesheetFormat = null;
	
	/**
	 * One timestamp shared by every button and the delete menu item, so any accepted action blocks
	 * all others for 1000 ms; for example, an action accepted at 5000 ms ignores a click at 5600
	 * and accepts one at 6100.
	 */
	private int lastClickTime = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.timesheetsubmit_layout;
	}

	@Override
	protected void findViewById() {
		titleText = (TextView) findViewById(R.id.tv_title_year_regin);
		leftTitleButton = (ImageView) findViewById(R.id.ts_left_title_btn);
		rightTitleButton = (ImageView) findViewById(R.id.ts_right_title_btn);
		submitLayout = (LinearLayout) findViewById(R.id.timesheet_submit);
		listView = (ListView) findViewById(R.id.timesheetsubmit_listview);
		// Long-press on a row builds the delete menu handled in onContextItemSelected.
		listView.setOnCreateContextMenuListener(contextMenuListener);
		
		listView.setOnCreateContextMenuListener(contextMenuListener);
		listView.setOnItemClickListener(timesheetItemClickListener);
		
		leftTitleButton.setOnClickListener(this);
		rightTitleButton.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.timesheet);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		timesheetFormat = SettingsStore.getString(TimeSheetSubmitActivity.this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TIME_FORMAT, MODE_MULTI_PROCESS);
		// Display date pattern and user name default to an empty string when unset.
		SharedPreferences settings = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = settings.getString("dateformat", "");
		username = settings.getString("username", "");
		submitHelper = new SubmitHelper(this);
		// The date from the launching Intent is fetched right away, so the first list load uses
		// it.
		currentDate = getIntent().getStringExtra("date");
		loadDateList();
	}
	
	private void loadDateList() {
		// The dialog shown here is closed by dismissDialog in the handler branches.
		pDialog.show();
		if (baseUrl == null) {
			baseUrl = SettingsStore.getString(TimeSheetSubmitActivity.this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);
		}
		Map<String, String> zkUrlInfo = SettingsStore.getValues(TimeSheetSubmitActivity.this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, SettingsStore.ServerKeys.DOCEMP);
		String finalUrl = null;
		try {
			// Every query value is URL-encoded; status is always 0, the same status later forced
			// onto each returned item.
			finalUrl = baseUrl + "/app/ts/datelist?token=" + URLEncoder.encode(zkUrlInfo.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(zkUrlInfo.get("docemp"), "utf-8") + "&date=" + URLEncoder.encode(currentDate, "utf-8") + "&status=" + URLEncoder.encode("0", "utf-8");

			HttpUtil httpTask = new HttpUtil(this);
			// Asynchronous GET; the response arrives later on the handler, not here, with 519
			// passed as the request code.
			httpTask.asyncHttpClientGet(handler, finalUrl, 519);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logs null when encoding failed, because finalUrl is assigned only on success.
		Logger.getLogger(logTag).log(finalUrl);
	}
	
	@Override
    protected void Destroy() {
    }
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("docList_update_datas");
		intentFilter.addAction("docList_update_datas_refresh");
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {
		// The reqid action removes one row locally; the refresh action reloads the whole period
		// from the server.
		if (action.equals("docList_update_datas")) {
			// 从列表移除对应单据
			String doc_reqid = bundle.getString("reqid");
			if (!TextUtils.isEmpty(doc_reqid)) {
				removeDoc(doc_reqid);
			}
		} else if (action.equals("docList_update_datas_refresh")) {
			// 重新加载列表
			loadDateList();
		}
	}

	/**
	 * Removes only the first row whose reqid matches, then rebuilds the adapter; nothing happens
	 * when the list has not loaded yet.
	 */
	private void removeDoc(String doc_reqid) {
		if (docList != null) {
			for (int i = 0; i < docList.size(); i++) {
				TimeSheet doc = docList.get(i);
				if (doc.getReqid().equals(doc_reqid)) {
					docList.remove(doc);
					docAdapter = new TimeSheetListAdapter(TimeSheetSubmitActivity.this, docList);
					listView.setAdapter(docAdapter);
					// Stopping right after remove avoids reading indexes that shifted down by one.
					break;
				}
			}
		}
	}

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // 101 is the request code used when the 884 branch opens the approver picker; with no
	        // result data the method returns early, skipping the submit and the super call.
	        if (requestCode == 101) {
	            if (data == null) {
	                return;
	            }
	            pDialog.show();
	            ApproverInfo info = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
	            nextApproverId = info.getApprover();
	            nextApproverName = info.getName();
	            
	            if (baseUrl == null) {
	            	baseUrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);
	            }

	            // Same submit as the comment dialog's OK path, now carrying the chosen approver in
	            // nextapp.
	            String url = baseUrl + "/app/ts/submitdetails";
	            RequestParams params = buildSubmitParams();
	            Logger.getLogger(logTag).log(params + "-----" + url);
	            submitHelper.submit(handler, params, url);
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The comment dialog was given this activity as its click listener, so its OK button
		// arrives here.
		case R.id.btn_docdescOk: {
			int currentTime = (int) System.currentTimeMillis();
    		if (Math.abs(currentTime - lastClickTime)> 1000) {
    			lastClickTime = currentTime;
    			// The input is read before dismissDialog, while the dialog still holds it.
    			docDesc = DialogHelper.getInstance().getInputText();
    			DialogHelper.getInstance().dismissDialog();
    			pDialog.show();
    			if (baseUrl == null) {
    				baseUrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);
    			}

    			String url = baseUrl + "/app/ts/submitdetails";
    			RequestParams params = buildSubmitParams();
    			Logger.getLogger(logTag).log(params + "-----" + url);
    			submitHelper.submit(handler, params, url);
    		}
		}
			break;
		case R.id.timesheet_submit: {// 提交TS单
			int currentTime = (int) System.currentTimeMillis();
    		if (Math.abs(currentTime - lastClickTime)> 1000) {
    			lastClickTime = currentTime;
				// Shows the comment dialog with the period bounds formatted in the user's date
				// pattern.
				DialogHelper.getInstance().showCommentDialog(TimeSheetSubmitActivity.this, username, DateUtil.formatDate(this, startDate, dateFormat), DateUtil.formatDate(this, endDate, dateFormat), this, false, false);
    		}
		}
			break;
		case R.id.ts_left_title_btn: {
			int currentTime = (int) System.currentTimeMillis();
    		if (Math.abs(currentTime - lastClickTime)> 1000) {
    			lastClickTime = currentTime;
				// The day before the current period's start falls in the previous period, so
				// loading it moves back one period.
				currentDate = shiftDate(startDate, -1);
				Logger.getLogger(logTag).log("timesheet_left_title_btn-------------date=" + currentDate);
				loadDateList();
    		}
		}
			break;
		case R.id.ts_right_title_btn: {
			int currentTime = (int) System.currentTimeMillis();
    		if (Math.abs(currentTime - lastClickTime)> 1000) {
    			lastClickTime = currentTime;
				// The day after the current period's end falls in the next period.
				currentDate = shiftDate(endDate, 1);
				Logger.getLogger(logTag).log("timesheet_right_title_btn-------------date=" + currentDate);
				loadDateList();
    		}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the submit form: token, docemp, a JSON array string of every non-empty reqid in
	 * docList (for example ["a","b"]), the comment and nextapp. Any exception makes it return null
	 * instead of partial params.
	 */
	private RequestParams buildSubmitParams() {
		RequestParams params = new RequestParams();
		Map<String, String> zkUrlInfo = SettingsStore.getValues(this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, SettingsStore.ServerKeys.DOCEMP);
		try {
			params.put("token", zkUrlInfo.get("token"));
			params.put("docemp", zkUrlInfo.get("docemp"));
			JSONArray reqid_array = new JSONArray();
			for (int i = 0; i < docList.size(); i++) {
				TimeSheet doc = docList.get(i);
				if (doc != null) {
					if (!TextUtils.isEmpty(doc.getReqid())) {
						reqid_array.put(doc.getReqid());
					}
				}
			}
			params.put("reqids", reqid_array.toString());
			params.put("docdesc", docDesc);
			// Null and empty both become an empty string.
			if (TextUtils.isEmpty(nextApproverId)) {
				params.put("nextapp","");
			} else {
				params.put("nextapp",nextApproverId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}

	/**
	 * 将日期(yyyy-MM-dd)前移或后移一天
	 * */
	public String shiftDate(String currentDate, int shiftnum) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		int year = Integer.parseInt(currentDate.split("-")[0]);
		int month = Integer.parseInt(currentDate.split("-")[1]);
		int day = Integer.parseInt(currentDate.split("-")[2]);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		// 1 后一天，-1 前一天
		if (shiftnum == 1) {
			calendar.add(Calendar.DATE, 1);
		} else if (shiftnum == -1) {
			calendar.add(Calendar.DATE, -1);
		}
		Logger.getLogger(logTag).log("increase---------------Today is:" + df.format(calendar.getTime()));
		return df.format(calendar.getTime());
	}
	
	/**
	 * Results are ignored once the activity is finishing, so no dialogs or adapter changes are
	 * made on a closing screen.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				
				case 1285: {
					dismissDialog();
					int errorCode = msg.arg1;
					try {
						// arg1 carries the error code passed to the dialog; exceptions from
						// showing it are swallowed.
						DialogHelper.getInstance().showLoadingDialog(TimeSheetSubmitActivity.this, R.string.error, errorCode, R.string.ok);
					} catch (Exception e) {
					}
				}
					break;
				
				case 520: {
					dismissDialog();
					Logger.getLogger(logTag).log("TimeSheetSubmitActivity");
					// The submit bar is shown only when at least one timesheet is listed, and
					// every item is marked status 0 before the adapter is built.
					docList = (List<TimeSheet>) msg.obj;
					
					if (docList != null) {
						if (docList.size() > 0) {
							submitLayout.setVisibility(View.VISIBLE);
						} else {
							submitLayout.setVisibility(View.GONE);
						}
						
						for (int i = 0; i < docList.size(); i++) {
							TimeSheet item = docList.get(i);
							item.setStatus("0");
						}
					}
					docAdapter = new TimeSheetListAdapter(TimeSheetSubmitActivity.this, docList);
					listView.setAdapter(docAdapter);
					Logger.getLogger(logTag).log("docList-->" + docList.size());
				}
					break;
				case 777: {
					dismissDialog();
					// Tells other screens to refresh their calendar, then broadcasts the deleted
					// reqid under docList_update_datas, an action in this activity's own filter,
					// so oonReceive removes the row.
					mySendBroadcast("cal_update_datas", 0, null);
					Bundle bundle = new Bundle();
					bundle.putString("reqid", selectedDoc.getReqid());
					mySendBroadcast("docList_update_datas", 0, bundle);
				}
					break;
				
				// Reloads the period and hides the submit bar before showing the server's
				// ErrorInfo message.
				case 885: {
					dismissDialog();
					mySendBroadcast("cal_update_datas", 0, null);
					loadDateList();
					submitLayout.setVisibility(View.GONE);
					try {
						ErrorInfo error = (ErrorInfo) msg.obj;
							DialogHelper.getInstance().showListDialog(TimeSheetSubmitActivity.this, R.string.error, error.getMessage(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
					break;
				case 521: {
					dismissDialog();
					try {
						// A wrong type in msg.obj throws on the cast and is swallowed, so no
						// dialog appears.
						FailureMsgBean error = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(TimeSheetSubmitActivity.this, R.string.error, error.getDesc(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
					break;
				case 871: {
					dismissDialog();
					try {
						ErrorInfo error = (ErrorInfo) msg.obj;
						DialogHelper.getInstance().showListDialog(TimeSheetSubmitActivity.this, R.string.error, error.getMessage(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
					break;
				case 793: {
					dismissDialog();
					try {
						StringBuffer buffer = (StringBuffer) msg.obj;
						DialogHelper.getInstance().showListDialog(TimeSheetSubmitActivity.this, R.string.error, buffer.toString(), R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
					break;
				case 882: {
					dismissDialog();
					mySendBroadcast("cal_update_datas", 0, null);
					// After the calendar refresh broadcast, the screen closes.
					finish();
				}
					break;
				case 884: {
					dismissDialog();
					// An empty list leaves the screen as it is; otherwise the picker opens with
					// request code 101, whose result onActivityResult handles.
					List<ApproverInfo> approverList = (List<ApproverInfo>) msg.obj;
					if (approverList.size() > 0) {
						Intent intent = new Intent(TimeSheetSubmitActivity.this, SelectApproverActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverList);
						intent.putExtras(bundle);
						startActivityForResult(intent, 101);
					}
				}
					break;
				case 528: {
					TimeSheet doc = (TimeSheet) msg.obj;
					// Stores the period bounds used by the arrows and the comment dialog; title
					// and arrows are updated only when both are non-empty, shown as start~end.
					startDate = doc.getBdate();
					endDate = doc.getEdate(); 
					if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
						titleText.setText(DateUtil.formatDate(TimeSheetSubmitActivity.this, startDate, dateFormat) + "~" + DateUtil.formatDate(TimeSheetSubmitActivity.this, endDate, dateFormat));
						leftTitleButton.setVisibility(View.VISIBLE);
						rightTitleButton.setVisibility(View.VISIBLE);
					}
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};
	
    public AdapterView.OnItemClickListener docItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions below the header count are header views and are skipped.
            if (position > listView.getHeaderViewsCount() - 1) {
                DocItem item = (DocItem) listView.getAdapter().getItem(position);
                Logger.getLogger(logTag).log(item);
                Intent intent = new Intent(TimeSheetSubmitActivity.this, TimeSheetDocInfoActivity.class);
                intent.putExtra("MqttMsg", false);
                startActivity(intent);
            }
        }
    };
	
	/*
	 * 时间段列表项点击事件
	 */
	public AdapterView.OnItemClickListener timesheetItemClickListener = new AdapterView.OnItemClickListener() {
		// Opens the existing timesheet for the row in the editor, passing its date, reqid,
		// overtime flag and status 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (docAdapter == null) {
				docAdapter = (TimeSheetListAdapter) listView.getAdapter();
			}
			TimeSheet doc = docAdapter.getItem(position);
			
			Intent intent = new Intent(TimeSheetSubmitActivity.this, TimeSheetActivity2.class);
			intent.putExtra("isCreateNew", false);
			intent.putExtra("tmformat", timesheetFormat);
			intent.putExtra("dateStr", doc.getDate());
			intent.putExtra("reqid",doc.getReqid());
			intent.putExtra("status", "0");
			intent.putExtra("isot", doc.getIsot());
			startActivity(intent);
			
		}
	};
	
	/**
	 * 上下文菜单
	 */
	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (info != null) {
				// The item id 0 added here is the case onContextItemSelected handles as delete.
				menu.add(0, 0, 0, ResourceCache.getInstance(TimeSheetSubmitActivity.this).getLocalizedString(R.string.delete));
			}
		};
	};
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Stored before the switch so the 777 branch can read the reqid when the delete reply
		// arrives.
		selectedDoc = (TimeSheet) listView.getAdapter().getItem(info.position);
		switch (item.getItemId()) {
		case 0: {
			int currentTime = (int) System.currentTimeMillis();
    		if (Math.abs(currentTime - lastClickTime)> 1000) {
    			lastClickTime = currentTime;
				String doc_reqid = selectedDoc.getReqid();
				if (baseUrl == null) {
					baseUrl = SettingsStore.getString(this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL, MODE_MULTI_PROCESS);
				}
				String urlheader = baseUrl + "/app/ts/delete";
				pDialog.show();
				RequestParams params = buildDeleteParams(doc_reqid);
				HttpUtil httpTask = new HttpUtil(this);
				// The delete result comes back to the same handler, with 771 passed as the request
				// code.
				httpTask.dispatchRequest(handler, params, urlheader, 771);
    		}
		}
			return true;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
    /**
     * Wraps the single reqid in a JSON array, the same reqids format the submit request uses.
     */
    private RequestParams buildDeleteParams(String doc_reqid) {
        RequestParams params = new RequestParams();
        Map<String, String> zkUrlInfo = SettingsStore.getValues(this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, SettingsStore.ServerKeys.DOCEMP, SettingsStore.ServerKeys.TIME_FORMAT, null);
        try {
            params.put("docemp", zkUrlInfo.get("docemp"));
            params.put("token", zkUrlInfo.get("token"));
            JSONArray reqid_array =  new JSONArray();
            reqid_array.put(doc_reqid);
            params.put("reqids", reqid_array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
	
}
