/*
 * Shows one follow-up record of a contact, lets the user edit or delete it in a short window, and
 * steps to the previous or next record of a list handed over in the Intent. initDate reads the
 * extras and calls requestTrackDetail; the presenter replies through handler, and message 1429
 * stores the beans in details and calls showTrackDetail. showTrackDetail fills the views, decides
 * editability through setPermission, and rebuilds the bottom buttons from position, previousIndex,
 * trackList and total. Save and delete post to the server through the presenter, and later handler
 * messages broadcast "refresh_track" or leave through mqttBackBtn when the screen came from an
 * MQTT message. When the cursor passes the end of trackList while the server reports more rows,
 * loadTrackList appends the next page to the same list.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟进详情界面
 */
public class C_Activity_TrackRecord extends BaseActivity implements  OnClickListener, RequestCallback{
	/**
	 * Tag passed to Logger for the URL, parameter and error lines written by this screen.
	 */
	protected String logTag = "C_Activity_Record";
	/**
	 * Runs the detail, save and delete requests and reports each result to handler as a Message;
	 * it also supplies the isIntervalElapsed check that gates save and delete.
	 */
	protected ContantDataLoader presenter = new ContantDataLoader();
	
	protected SharedPreferences preferences;
	
	protected TextView tvContact;
	protected TextView tvFollow;
	protected TextView tvType;
	protected TextView tvDate;
	protected TextView tvTime;
	protected ImageView ivNotifyManager;
	protected LinearLayout llNotifyManager;
	protected EditText etNotes;
	protected LinearLayout bottomBar;
	
	protected TextView tvNoteLeft;
	protected TextView tvNotifyManager;
	protected TextView tvCompany;
	protected BottomButtonBar bottomButtons;
	
	/**
	 * Beans from the last detail reply; showTrackDetail renders only the first one, and save is
	 * ignored while this list is empty.
	 */
	protected List<TrackDetailBean> details = new ArrayList<TrackDetailBean>();
	/**关联id**/
	protected String contactId;
	/**
	 * Id of the record on screen; it starts as the "traceid" extra and loadNext or loadPrevious
	 * replace it before each detail request.
	 */
	protected String traceId;
	protected String mobilePhone = "";
	/**
	 * Cleared when message 1539 arrives outside the MQTT path.
	 */
	protected String selectedId;
	
	/**记录是否可删除**/
	protected boolean canDelete;
	/**记录是否可编辑**/
	protected boolean editable = false;
	/**
	 * True when the "MqttMsg" extra is set; handler messages 1431, 1539 and 1561 then call
	 * mqttBackBtn instead of broadcasting a refresh.
	 */
	protected boolean fromMqtt = false;
	/**上下按钮控制**/
	protected int total;
	/**
	 * After a record is shown, the index in trackList of the record that "next" will load; it
	 * starts at the "position" extra.
	 */
	protected int position;
	/**
	 * After a record is shown, the index in trackList of the record that "previous" will load; a
	 * negative value hides the previous button.
	 */
	protected int previousIndex;
	/**
	 * Direction of the last move; showTrackDetail needs it to shift position and previousIndex
	 * correctly.
	 */
	protected boolean forward;
	/**
	 * Start row of the page that loadTrackList asks for; onError subtracts one page from it.
	 */
	protected int offset;
	/**
	 * Rows per page for loadTrackList; the constructor sets it to 10.
	 */
	protected int pageSize;
	/**
	 * Records shared with the list screen through the "totalList" extra; loadTrackList appends new
	 * pages to this same object.
	 */
	protected List<C_Model_ContantTrack> trackList;
	/**
	 * Value of the "befrom" extra; "tracelist" selects the per-contact endpoint and the
	 * date-grouped reply layout in loadTrackList, and any other value uses the list of all
	 * records.
	 */
	protected String fromSource;//来源
	
	/**
	 * Type code of the record on screen; only "0" shows the notify-manager switch and can become
	 * editable or deletable.
	 */
	protected String recordType = "";
	/**
	 * Notify-manager switch value, "0" for off; it is taken from the detail bean, flipped in
	 * onClick and sent as "notimanager" by saveTrack.
	 */
	protected String notifyFlag = "0";//通知经理
	
	/** 类型 名称 序号 **/
	protected List<LookupModel> lookupTypes = new ArrayList<LookupModel>();
	/**
	 * Date pattern read from the "config" preferences and handed to DateUtil.formatDate for the
	 * date label.
	 */
	protected String dateFormat = "";
	
	//权限
	protected PrivilegeMode privilegeMode = PrivilegeMode.none;
	/**
	 * Sets defaults before any extras are read, so the first shown record is handled as a forward
	 * move.
	 */
	public C_Activity_TrackRecord() {
		fromSource = "";
		pageSize = 10;
		forward = true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contant_record_layout;
	}

	@Override
	protected void oonReceive(String action, int versionCode, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// Kept in the field because showTrackDetail later sets the title and clears the done
		// button on it.
		this.navBarLayout = navBarLayout;
		
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener(){

			@Override
			public void onClick(View v) {
			// Screens opened from an MQTT message leave through mqttBackBtn instead of a plain
			// finish.
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {// mqtt   返回
				mqttBackBtn(C_Activity_TrackRecord.this);
			} else {
				C_Activity_TrackRecord.this.finish();
			}
			}
			});
	}

	@Override
	protected void findViewById() {
		tvContact = (TextView)findViewById(R.id.tv_contant);
		tvCompany = (TextView)findViewById(R.id.tv_company);
		tvFollow = (TextView)findViewById(R.id.tv_follow);
		tvType = (TextView)findViewById(R.id.tv_type);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvTime = (TextView)findViewById(R.id.tv_time);
		ivNotifyManager = (ImageView)findViewById(R.id.iv_notifymanager);
		llNotifyManager = (LinearLayout)findViewById(R.id.ll_notifymanager);
		etNotes = (EditText)findViewById(R.id.et_notes);
		bottomBar = (LinearLayout)findViewById(R.id.ll_bottombutton);
		bindClickListeners();
		bindLabels();
		
	}
	
	/**
	 * Called from findViewById after the views are bound; it sets each label from ResourceCache
	 * and also keeps tvNotifyManager and tvNoteLeft in fields.
	 */
	public void bindLabels() {
		TextView tvLabContact = (TextView)findViewById(R.id.tv_contantres);
		TextView tvFollow= (TextView)findViewById(R.id.tv_followres);
		TextView tvType= (TextView)findViewById(R.id.tv_typeres);
		TextView tvDate= (TextView)findViewById(R.id.tv_timeres);
		TextView tvCompanyName= (TextView)findViewById(R.id.tv_companyres);
		tvNotifyManager= (TextView)findViewById(R.id.tv_notifymanagerres);
		tvNoteLeft = (TextView)findViewById(R.id.tv_note_left);
		
		tvLabContact.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
		tvFollow.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_follow));
		tvType.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.me_type));
		tvDate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_date));
		
		tvCompanyName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_name));
		
		tvNotifyManager.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_notifymanager));
		
		etNotes.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.linkManMemoDetail));
		
		ResourceCache.getInstance(this).getLocalizedString(R.string.contant_sendmsg);
		ResourceCache.getInstance(this).getLocalizedString(R.string.contant_desmsg);
		
	}

	/**
	 * Fetches one page of track records starting at offset and appends them to trackList;
	 * showTrackDetail calls it when position reaches the end of the loaded list and total reports
	 * more rows.
	 */
	private void loadTrackList() {
		String url = "";
		// 只加载我的跟进记录列表
		if ("tracelist".equals(fromSource)) {
			// Only this endpoint sends contactid; the other one sends an empty filter to get
			// records of all contacts.
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/cont/tracelist",
					"contactid", contactId, "start", "" + offset, "limit", "" + pageSize);
		} else {
			// 所有的跟进记录列表，在没有筛选条件的情况下，默认filter = ""
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/cont/alltracelist",
					"filter", "", "start", "" + offset, "limit", "" + pageSize);
		}
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		// Registers this activity as the session listener, so its onError callback can undo the
		// offset change.
		asyncAndroidHttpUtil.setSessionListener(this);
		asyncAndroidHttpUtil.get(this, url, 1, false, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object t) {
				try {
					// Rows are added only when the reply code is "2"; any other code leaves
					// trackList and total unchanged.
					if ("2".equals(((JSONObject) t).getString("code"))) {
						String totalCount = ((JSONObject) t).optString("total");
						try {
							// A missing or non-numeric total throws here and is swallowed, so the
							// previous total stays in force.
							total = Integer.parseInt(totalCount);
						} catch (Exception e) {
						}
						try {
							// In this reply each entry in "datas" is a date group whose "records"
							// array holds the rows, and the group date is copied into every model
							// built from it.
							if ("tracelist".equals(fromSource)) {
								JSONArray dateArr = ((JSONObject) t)
										.getJSONArray("datas");
								for (int i = 0; i < dateArr.length(); i++) {
									JSONObject data = dateArr.getJSONObject(i);
									String date = data.optString("date");
									JSONArray trackArr = data.optJSONArray("records");

									for (int j = 0; j < trackArr.length(); j++) {
										JSONObject track = trackArr
												.optJSONObject(j);
										String id = track.optString("traceid");
										String time = track.optString("time");
										String followPerson = track.optString("followname");
										String type = track.optString("type");
										String notes = track.optString("notes");
										String attachurl = track.optString("attachurl");
										String contactname = track.optString("contactname");
										String compname = track.optString("compname");
										C_Model_ContantTrack model = new C_Model_ContantTrack(
												date, id, time, type, notes,
												attachurl);
										model.setContactname(contactname);
										model.setCompname(compname);
										model.setFollowname(followPerson);
										trackList.add(model);
									}
								}
							} else {// 所有跟进记录
								// In this reply "datas" is flat, and each row carries its own
								// date, contact id and mobile phone instead of a company name.
								JSONArray arr = ((JSONObject) t)
										.getJSONArray("datas");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject obj = arr.getJSONObject(i);
									String date = obj.optString("date");
									String id = obj.optString("traceid");
									String time = obj.optString("time");
									String followPerson = obj.optString("followname");
									String type = obj.optString("type");
									String notes = obj.optString("notes");
									String attachurl = obj.optString("attachurl");
									String contactname = obj.optString("contactname");
									String contactid = obj.optString("contactid");
									String mobile = obj.optString("mobilephone");
									C_Model_ContantTrack model = new C_Model_ContantTrack(
											date, id, time, type, notes,
											attachurl);
									model.setContactname(contactname);
									model.setFollowname(followPerson);
									model.setContactid(contactid);
									model.setMobilephone(mobile);
									trackList.add(model);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object t) {
				
			}

		});
	}
	
	/**
	 * Takes back the page step, so the next page request asks for the same start row again.
	 */
	@Override
	public void onError(Object error) {
		offset -= pageSize;
	}

	/**
	 * Receives the presenter results on the main thread; the isFinishing check stops it from
	 * showing dialogs or changing views on a closing activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			
			// 系统异常
			case 905:{
				dismissDialog();
				try{
					DialogHelper.getInstance().showListDialog(C_Activity_TrackRecord.this, R.string.error, 
							ResourceCache.getInstance(C_Activity_TrackRecord.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				}catch(Exception e)
				{}
			}
			break;
			
			// 请求异常
			case 1285: {
				dismissDialog();
				try{
					// arg1 carries a string resource id, which is passed on as the dialog message.
					int res = msg.arg1;
				DialogHelper.getInstance().showLoadingDialog(C_Activity_TrackRecord.this, R.string.error, res, R.string.ok);
				}catch(Exception e){
					
				}
			}
				break;
			
			// 获取详情成功
			case 1429: {
				dismissDialog();
				if(msg.obj != null)
				{
					// Replaces the whole list with the reply before it is drawn; a null obj leaves
					// the current record on screen.
					details = (List<TrackDetailBean>) msg.obj;
					showTrackDetail();
				}
				
			}
				break;
			
			// 请求失败
			case 1430: {
				
				dismissDialog();
				try{
					// obj must be a FailureMsgBean; any other object or a null throws, and the
					// catch only logs the message.
					String msg1 = ((FailureMsgBean)msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(C_Activity_TrackRecord.this, R.string.error, msg1, R.string.ok, null, false);
				}catch(Exception e){
					Logger.getLogger(logTag).log(e.getMessage());
				}
			}
				break;
				
			// 1431 and 1561 close the screen after broadcasting "refresh_track", while 1539
			// broadcasts but keeps it open.
			case 1431: {
				 if(fromMqtt){
					 mqttBackBtn(C_Activity_TrackRecord.this);
				 }else{
					 mySendBroadcast("refresh_track", 0, null);
				 }
				 finish();
			}
				break;
				
			case 1539 :{
				 if(fromMqtt){
					 mqttBackBtn(C_Activity_TrackRecord.this);
				 }else{
					 selectedId = "";
					mySendBroadcast("refresh_track", 0, null);
				 }
			}
				break;
			// 刷新跟进记录列表
			case 1561:{
				 if(fromMqtt){
					 mqttBackBtn(C_Activity_TrackRecord.this);
				 }else{
					 mySendBroadcast("refresh_track", 0, null);
					 finish();
				 }
			}
				break;
			}
		
		}
	};

	/**
	 * Makes a type "0" record editable only on the day it was created and only while at most 30
	 * whole minutes have passed since its time. It expects date as "yyyy-MM-dd" and time as at
	 * least six digits "HHmmss". Example: date equal to today and time "093015" at 09:45:00 gives
	 * 14 minutes, so notes and the switch turn on, a save button is added and canDelete and
	 * editable become true; at 10:10:15 it gives 40 minutes and everything is locked.
	 */
	public void setPermission(String date, String time) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date1=dfs.format(new Date()); 
		Log.i("tag", "setPermission==1==" + date1);
		// Compares only the first ten characters of the current timestamp, the yyyy-MM-dd part,
		// with the record date, so any other day locks the record without parsing.
		if((date1.substring(0, 10)).equals(date))
		{
			try{
			    Date begin=dfs.parse(date1); 
			    // Turns "HHmmss" into "HH:mm:ss"; a time shorter than six characters throws here
			    // and the catch leaves the fields and views as they were.
			    Date end = dfs.parse(date + " " + time.substring(0, 2)+":"+time.substring(2, 4)+":"+time.substring(4, 6)); 
			    long between=(begin.getTime()-end.getTime());
			    // Splits the elapsed milliseconds into whole days, hours and minutes, each
			    // truncated, so 30 minutes 59 seconds still counts as 30.
			    long day=between/(24*3600*1000);
			    long hour=(between-day*24*3600*1000)/(3600*1000);
			    long min=(between-day*24*3600*1000-hour*3600*1000)/(60*1000);
			    if(0 == day && 0 == hour)
			    {
			    	if(30 < min)
					{
						etNotes.setTextColor(this.getResources().getColor(R.color.greay));
						etNotes.setEnabled(false);
						tvNotifyManager.setTextColor(this.getResources().getColor(R.color.greay));
						llNotifyManager.setEnabled(false);
						canDelete = false;
						editable= false;
					}else{
						etNotes.setTextColor(Color.BLACK);
						etNotes.setEnabled(true);
						tvNotifyManager.setTextColor(Color.BLACK);
						llNotifyManager.setEnabled(true);
						// 28 matches the save case in buttonListener; this button is added before
						// previous, delete and next in showTrackDetail, so it comes first in the
						// bar.
						bottomButtons.addButton(R.string.save, 28,0 ,R.color.White, 0);
						canDelete = true;
						editable= true;
					}
			    }else{
			    	etNotes.setTextColor(this.getResources().getColor(R.color.greay));
					etNotes.setEnabled(false);
					tvNotifyManager.setTextColor(this.getResources().getColor(R.color.greay));
					llNotifyManager.setEnabled(false);
					canDelete = false;
					editable= false;
			    }
			    Log.i("tag", "setPermission==2==" + day +"天"+hour+"小时"+min+"分");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			} 
		}else{
			etNotes.setTextColor(this.getResources().getColor(R.color.greay));
			etNotes.setEnabled(false);
			tvNotifyManager.setTextColor(this.getResources().getColor(R.color.greay));
			llNotifyManager.setEnabled(false);
			canDelete = false;
			editable= false;
		}
	}
	
	
	
	/** 加载跟进类型 **/
	public void loadTrackTypes() {
		// Type names come from the lookup cache under "cmcontactstrackType"; showTrackDetail maps
		// recordType through this list to set the title.
		lookupTypes = LookupCache.getInstance(this).getLookupList("cmcontactstrackType");
	}
	
	/**联系人跟进记录详情**/
	public void requestTrackDetail(){
		// Builds the detail URL from the stored login URL and token, and the presenter answers
		// with 1429 for a result or another message code for an error.
		String serverKey = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, serverKey, serverKey, Context.MODE_MULTI_PROCESS) + "/app/cont/tracedetail";
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			
			// Only the token is URL-encoded; traceId is appended as it is.
			url += ("?token=" + URLEncoder.encode(session, "utf-8")+ "&traceid=" + traceId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The regex masks the token value before logging, so the session token never reaches the
		// log.
		Logger.getLogger(logTag).log("我得到的submit_url="+url.replaceAll("token=[^&]*", "token=***"));
		// pDialog must already exist, which is why initDate calls createProgressDialog before this
		// method.
		pDialog.show();
		presenter.getFollowList(handler, url);
	}
	
	/**
	 * Fills the navigation state from the Intent and sets previousIndex equal to position, so the
	 * first showTrackDetail call can shift both from the selected index.
	 */
	public void readIntentExtras() {
		// The delete mode from CrmPrivilegeCache is what showTrackDetail checks to decide whether
		// setPermission runs at all.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
		preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
		Intent intent = getIntent();
		if (intent != null) {
			traceId = "";
			if (intent.getStringExtra("traceid") != null) {
				traceId = intent.getStringExtra("traceid");
			}
			mobilePhone = "";
			if (intent.getStringExtra("mobilephone") != null) {
				mobilePhone = intent.getStringExtra("mobilephone");
			}
			
			if(intent.getStringExtra("contantname") != null){
				intent.getStringExtra("contantname");
			}
			
			fromMqtt = intent.getBooleanExtra("MqttMsg", false);
			position = intent.getIntExtra("position", 0);
			// The list is used in place, so later pages added by loadTrackList go into this same
			// object.
			trackList = (List<C_Model_ContantTrack>) intent.getSerializableExtra("totalList");
			total = intent.getIntExtra("total", 0);
			fromSource = "";
			if (intent.getStringExtra("befrom") != null) {
				fromSource = intent.getStringExtra("befrom");
			}
			// Both indexes start at the selected row; after the first record is shown they become
			// selected + 1 and selected − 1.
			previousIndex = position;
		}
		Log.i("tag", "C_Model_ContantTrack=activity=" + mobilePhone);
	}
	
	/**删除记录**/
	public void deleteTrack(){
		// Posts contactid and traceid to the delete endpoint with the token in the query;
		// contactId comes from the detail bean, so a record must have been shown first.
		String serverKey = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, serverKey, serverKey, Context.MODE_MULTI_PROCESS) + "/app/cont/deletetracedetail";
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		
		RequestParams requestParams = new RequestParams();
		try {
			
			url += ("?token=" + URLEncoder.encode(session, "utf-8"));
			requestParams.add("contactid", contactId);
			requestParams.add("traceid", traceId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("我得到的submit_url="+url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).log("requestParams=="+requestParams);
		pDialog.show();
		// The presenter posts the request and reports the result through handler.
		presenter.postForStatusSecond(handler, requestParams, url);
	}
	
	/**保存跟进内容**/
	public void saveTrack(){
		// Posts the edited notes and the notify flag for the record on screen; the save button
		// calls it only when editable is true and details is not empty.
		String notes = etNotes.getText().toString();
		String serverKey = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, serverKey, serverKey, Context.MODE_MULTI_PROCESS) + "/app/cont/savetracedetail";
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		
		RequestParams requestParams = new RequestParams();
		try {
			
			url += ("?token=" + URLEncoder.encode(session, "utf-8"));
			requestParams.add("contactid", contactId);
			requestParams.add("traceid", traceId);
			requestParams.add("notes", notes);
			requestParams.add("notimanager", notifyFlag);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("我得到的submit_url="+url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).log("requestParams=="+requestParams);
		pDialog.show();
		presenter.postContactAction(handler, requestParams, url);
	}

	/** 删除确认框 **/
	private void showDeleteConfirm() {
		// Both branches of the confirm click call deleteTrack; only the handler decides afterwards
		// whether to use mqttBackBtn.
		DialogHelper.getInstance().showOkCancelDialog(this,R.string.delete_sure, R.string.Message , 0, 0, null, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// When opened from an MQTT message, the delete reply (1561) leaves through
						// mqttBackBtn.
						if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){//mqtt 删除跟进记录
							
							deleteTrack();
						}else{
							deleteTrack();
						}
					}
				}, false);
	}

	/**
	 * Only the notify-manager row is bound to onClick; the bottom buttons go to buttonListener.
	 */
	public void bindClickListeners() {
		llNotifyManager.setOnClickListener(this);
	}

	
	/**
	 * Renders details.get(0), applies the edit rules and rebuilds the bottom bar, then moves the
	 * navigation indexes for the direction in forward. Removing all views first stops buttons of
	 * the last record from staying in the bar.
	 */
	public void showTrackDetail() {
		if (details == null || details.size() == 0) {
			return;
		} else {
			TrackDetailBean bean = details.get(0);
			recordType = bean.getType();
			String compName = bean.getCompanyName();
			String rawContactId = bean.getContactId();
			// contactId is set only here and is used by save and delete, so a null from the bean
			// becomes "".
			contactId = (rawContactId == null ? "" : rawContactId);
			String followPerson = bean.getFollowName();
			String person = bean.getContactName();
			String date = bean.getDate();
			notifyFlag = bean.getNotifyManager();
			// The title is the lookup name of the type code taken from lookupTypes.
			String type = LookupCache.getLookupValue(this,
					this.lookupTypes, recordType);
			String fmtDate = DateUtil.formatDate(this,date, dateFormat);

			tvContact.setText(person);
			tvCompany.setText(compName);
			tvFollow.setText(followPerson);
			try{
				navBarLayout.setTitle(type);
			}catch(Exception e ){
				e.printStackTrace();
			}
			tvDate.setText(fmtDate);
			try{
				// Shows only hours and minutes, for example "093015" becomes "09:30"; a short or
				// null time leaves the label as it was.
				tvTime.setText(bean.getTime().substring(0, 2)+":"+bean.getTime().substring(2, 4));
			}catch(Exception e)
			{
				
			}
			etNotes.setText(bean.getNotes());
			// The notify-manager switch shows only for type "0"; any flag other than "0" is drawn
			// as on.
			if("0".equals(recordType))
			{
				llNotifyManager.setVisibility(View.VISIBLE);
				if("0".equals(notifyFlag)){
					ivNotifyManager.setBackgroundResource(R.drawable.switchbutton_off);
				}else{
					ivNotifyManager.setBackgroundResource(R.drawable.switchbutton_on);
				}
			}else{
				llNotifyManager.setVisibility(View.GONE);
			}
			bottomBar.removeAllViews();
			bottomBar.setVisibility(View.VISIBLE);
			
			Log.i("tag", "modeCont=="+privilegeMode);
			
			if("0".equals(recordType))
			{
				// Only the all or edit modes go on to the time check; every other mode, and every
				// type but "0", leaves the record read-only and clears the done button.
				if(privilegeMode == PrivilegeMode.all || privilegeMode == PrivilegeMode.edit)
				{
					setPermission(date, bean.getTime());
				}else{
					etNotes.setTextColor(this.getResources().getColor(R.color.greay));
					etNotes.setEnabled(false);
					tvNotifyManager.setTextColor(this.getResources().getColor(R.color.greay));
					llNotifyManager.setEnabled(false);
					navBarLayout.setDoneTextView(0, null);
				}
			}else{
				etNotes.setTextColor(this.getResources().getColor(R.color.greay));
				etNotes.setEnabled(false);
				tvNotifyManager.setTextColor(this.getResources().getColor(R.color.greay));
				llNotifyManager.setEnabled(false);
				navBarLayout.setDoneTextView(0, null);
			}
			
			if (forward) {
				// Going forward from the record at index i, the next index becomes i + 1 and the
				// previous one i − 1; for example, with the selected row 3, position becomes 4 and
				// previousIndex 2.
				position += 1;
				previousIndex = position - 2;
				// Returns before adding any navigation button when no list was passed in.
				if (trackList == null)
					return;
				// 已到列表末尾且还有未加载的记录时加载下一页
				if (position >= trackList.size()
						&& trackList.size() < total) {
					// Starting the request at the current list size makes the new page go straight
					// after the rows already loaded.
					offset = trackList.size();
					loadTrackList();
				}
			} else {
				// Going back to the record at previousIndex p, the indexes become p − 1 and p + 1;
				// for example, p = 2 gives 1 and 3.
				previousIndex -= 1;
				position = previousIndex + 2;
			}

			if (previousIndex >= 0) {
				bottomButtons.addButton(R.string.Public_Previous, 26,0 ,R.color.White, 0);
			}
			// Delete shows only when setPermission allowed it, and only for type "0".
			if (canDelete&&"0".equals(recordType)) {
				bottomButtons.addButton(R.string.delete, 2,0 , R.color.White, 0);
			}
			// Next shows while unread rows remain in the list or the server still reports more
			// than the list holds.
			if (position < trackList.size()
					|| trackList.size() < total) {
				bottomButtons.addButton(R.string.approve_next, 7,0 ,R.color.White, 0);
			}
			Log.i("tag", "position==1=="+position);
			Log.i("tag", "position==2=="+previousIndex);
		}
	}

	/**
	 * Loads the record at position; it returns without a request when the index is past the list,
	 * which happens while the next page has not yet arrived, or when that row has no trace id.
	 */
	public void loadNext() {
		if (trackList == null)
			return;
		if (position < trackList.size()) {
			// 获取记录id
			if (TextUtils.isEmpty(trackList.get(position).getTraceid())) {
				return;
			}
			traceId= trackList.get(position).getTraceid();
			requestTrackDetail();
		}
	}

	/**
	 * Loads the record at previousIndex; negative or out-of-range indexes and rows without a trace
	 * id are ignored.
	 */
	public void loadPrevious() {
		if (trackList == null)
			return;
		if (previousIndex < 0)
			return;
		if (previousIndex < trackList.size()) {
			// 获取记录id
			if (TextUtils.isEmpty(trackList.get(previousIndex).getTraceid())) {
				return;
			}
			traceId= trackList.get(previousIndex).getTraceid();
			requestTrackDetail();
		}
	}
	
	/** 底部按钮 **/
	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {
			// The tag id is the number given to addButton: 2 delete, 26 previous, 7 next, 28 save.
			ActionTag tag = (ActionTag) view.getTag();
			int id = tag.getId();
			switch (id) {
			// 删除
			case 2: {

				// Delete asks for confirmation only when presenter.isIntervalElapsed() returns
				// true; otherwise the click is dropped.
				if (presenter.isIntervalElapsed()) {
					showDeleteConfirm();
				}
				break;
			}
			// 上一条记录
			case 26: {
				// The direction is set before the request, so the reply's showTrackDetail moves
				// the indexes backward.
				forward = false;
				if (previousIndex < 0)
					break;
				loadPrevious();
				break;
			}
			// 下一条记录
			case 7: {
				forward = true;
				// Same check that decides whether the next button is shown in showTrackDetail.
				if (position < trackList.size()
						|| trackList.size() < total)
					loadNext();
					break;
			}
			// 保存
			case 28:{
				if(presenter.isIntervalElapsed())
				{
					// Returning here skips the rest of the method, which does no more work after
					// the switch.
					if(null == details || details.size() ==0){
						return;
					}
					if(editable)
					{
						saveTrack();
					}
				}
				
				break;
			}
			
			}
			
			
		}
		
	};	
	
	@Override
	public void onClick(View v) {
		// The notify switch is a toggle: "0" becomes "1" and any other value becomes "0", and the
		// icon follows the new value.
		int id = v.getId();
		switch(id) {
		// 通知经理
		case R.id.ll_notifymanager: {
			if("0".equals(notifyFlag)){
				notifyFlag = "1";
				ivNotifyManager.setBackgroundResource(R.drawable.switchbutton_on);
			}else{
				notifyFlag = "0";
				ivNotifyManager.setBackgroundResource(R.drawable.switchbutton_off);
			}
			
			
		}
			break;
		}
	}
	@Override
	protected void initDate(Bundle arg0) {
		// The bar wraps bottomBar, and it must exist before the first reply, since setPermission
		// and showTrackDetail add buttons to it.
		bottomButtons = new BottomButtonBar(this, bottomBar);
		bottomButtons.setButtonClickListener(buttonListener);
		
		createProgressDialog(this);
		
		// Types load first so lookupTypes is ready when the detail reply sets the title; extras
		// come next because requestTrackDetail needs traceId.
		loadTrackTypes();
		readIntentExtras();
		requestTrackDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
		// The back key follows the same exit rule as the home icon in initTitle.
		if(getIntent() != null&&getIntent().getBooleanExtra("MqttMsg", false)){
				
				mqttBackBtn(C_Activity_TrackRecord.this);
				}else{
					finish();
				}
		}

		return false;//不执行父类点击事件
	}

	/**
	 * Opens the record screen with the whole list and the selected index, so it can move through
	 * the other records. The contact id, phone and name also go into the Intent.
	 */
	public static void startTrackRecord(Context context,
			String contactid, String traceid, String phone, String name,
			int selected, List<C_Model_ContantTrack> totalList,
			int total, String fromSource) {
		Intent intent = new Intent(context, C_Activity_TrackRecord.class);
		intent.putExtra("contactid", contactid);
		intent.putExtra("traceid", traceid);
		intent.putExtra("mobilephone", phone);
		intent.putExtra("contantname", name);
		intent.putExtra("position", selected);
		// The cast succeeds only when the list implementation is Serializable, such as ArrayList,
		// and its elements must be serializable too to be put in the Intent.
		intent.putExtra("totalList", (Serializable) totalList);
		intent.putExtra("total", total);
		intent.putExtra("befrom", fromSource);
		context.startActivity(intent);
	}

}
