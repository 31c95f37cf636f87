/*
 * Shows one contact's follow-up records as a paged list and lets the user add a note, check in by
 * location, delete a recent note, and claim or give up the contact. Requests are built from stored
 * session values and sent through apiClient, whose results come back as messages to handler;
 * handler fills tracks, refreshes the adapter and toggles pull-up. Paging state lives in offset,
 * pageSize, totalCount and loadingMore, which onLoadMore, resetPaging, rollbackLoadMore and the
 * handler update together. Broadcasts on "refresh_track", "savecontact" and "track_msg" trigger
 * reloads or update the contact fields. Check-in goes through ensurePermission, the location
 * client and TrackLocationListener, which posts the address.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactTrackFragment2 extends Fragment implements OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	protected String logTag = "C_Fragment_Track";
	protected Context context;
	protected PullToRefreshLayout refreshLayout;
	protected LinearLayout bottomLayout;
	protected boolean loadingMore = false;
	/**
	 * offset is the start index sent to the server and pageSize the limit; totalCount is the
	 * server's total, used to decide whether pull-up stays enabled.
	 */
	protected int offset = 0, pageSize = 12, totalCount;
	protected BottomButtonBar buttonBar;
	protected String recordLabel, recordMessage, director;
	protected ContantDataLoader apiClient = ContantDataLoader.getInstance();
	protected TimerDialog progressDialog;
	protected PrivilegeMode privilegeMode = PrivilegeMode.none;
	/**
	 * newTracks holds only the latest response, while tracks is the list the adapter shows and is
	 * replaced or appended to.
	 */
	protected List<C_Model_ContantTrack> newTracks = new ArrayList<C_Model_ContantTrack>(), tracks = new ArrayList<C_Model_ContantTrack>();
	/**
	 * notifyManagerId starts at "0" and is overwritten by the record dialog's flag before each
	 * note is posted.
	 */
	protected String selectedTraceId = "", contactId, fileName = "", phoneNumber = "", contactName = "", notifyManagerId = "0";
	protected String selectedDate, selectedTime;
	protected List<LookupModel> trackTypes = new ArrayList<LookupModel>();
	protected ListView listView;
	protected ContactTrackAdapter adapter;
    private TrackLocationListener locationListener;
    private String claimStatus;
	/**
	 * Every request result from apiClient lands here, keyed by msg.what, and all list and paging
	 * updates happen in this method.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			// Messages that arrive after the fragment has left its activity are dropped, because
			// the steps below need getActivity() and the views.
			if(getActivity() == null) return;
			switch (msg.what) {
			
			case 1: {
				adapter.notifyDataSetChanged();
			} break;
			
			case 1429: {

				dismissProgress();

				// A page of tracks arrives in obj and the server total in arg1.
				newTracks = (List<C_Model_ContantTrack>) msg.obj;
				totalCount = msg.arg1;
				// Pull-up is turned back on for every page and turned off again below once the
				// last page is reached.
				refreshLayout.setIscanPullUp(true);
				if (loadingMore)
					refreshLayout.loadMoreComplete(0);
				// A plain load replaces the list and a load-more appends to it; loadingMore is set
				// by onLoadMore after the request is issued.
				if (!loadingMore) {
					tracks.clear();
					if (newTracks.size() > 0) {
						tracks.addAll(newTracks);
					}
				} else {
					tracks.addAll(newTracks);
				}
				loadingMore = false;
				// When the list is empty, the adapter is told of the cleared rows and this returns
				// early; pull-up has already been turned back on.
				if(tracks == null || tracks.size() == 0){
					adapter.notifyDataSetChanged();
					return;
				}
				for (C_Model_ContantTrack track : tracks) {
					track.setWeek(CommonUtils.getWeekdayName(context, track.getDate()));
					try{
						// The first four characters of the time become "HH:mm", so "0930" gives
						// "09:30"; a shorter value throws and leaves timeStyle unset.
						track.setTimeStyle(track.getTime().substring(0, 2) + ":" + track.getTime().substring(2, 4));
					}catch(Exception e){}
					String type = LookupCache.getLookupValue(context, trackTypes, track.getType());
					String followname = track.getFollowname();
					// The row label joins the follower name and the looked-up type name with ">".
					track.setTypeValue(followname + ">" + type);
				}
				adapter.notifyDataSetChanged();
				// Example: offset 0, pageSize 12, totalCount 10 gives 10 <= 12, so pull-up is
				// disabled; a short page disables it as well.
				if (tracks.size() < pageSize || (totalCount <= offset + pageSize)) {
					refreshLayout.setIscanPullUp(false);
				}
			} break;
			
			// On a failed load the paging step is undone, so the same page is requested again next
			// time.
			case 1430: {
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				rollbackLoadMore();

				try {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String error = bean.getDesc();
					DialogHelper.getInstance().showListDialog(getActivity(),
							R.string.error, error, R.string.ok, null, false);
				} catch (Exception e) {
				}
			} break;
			
			case 101: {

				dismissProgress();
				// Received bytes are written to fileName in the SD card folder and opened through
				// the adapter only if the write succeeds.
				byte[] b = (byte[]) msg.obj;
				String fileFolder = DateUtil.getSdCardPath();
				File file = DateUtil.createFile(fileFolder, fileName);
				
				if (DateUtil.writeBytes(file, b)) {
					adapter.openFile(file);
				}
			} break;
			
			case 1539: {
				// Paging is reset before reloading, so the whole shown list comes back in one
				// request; this fragment's own receiver also hears "refresh_track" and, with no
				// extras, reloads too.
				resetPaging();
				Intent intent = new Intent();
				intent.setAction("refresh_track");
				context.sendBroadcast(intent);
				loadTrackList();
			} break;
			
			case 1561: {

				// The selection is cleared, and the list is reloaded with the current offset and
				// pageSize, without a reset.
				selectedTraceId = "";

				Intent intent = new Intent();
				intent.setAction("refresh_track");
				context.sendBroadcast(intent);
				
				loadTrackList();
				
			} break;
			
			case 1285: {
				
				dismissProgress();
				rollbackLoadMore();
				
				try {
					// Here arg1 carries a string resource id that is shown as the error text.
					int erromsg = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(getActivity(),
							R.string.error, 
							erromsg,
							R.string.ok);
				} catch (Exception e) {
				}
			} break;
			case 905: {
				dismissProgress();
				rollbackLoadMore();
				try {
					DialogHelper.getInstance().showListDialog(getActivity(),
							R.string.error,
							ResourceCache.getInstance(getActivity())
									.getLocalizedString(R.string.systen_exception),
									R.string.ok, null, false);
				} catch (Exception e) {
				}
			} break;
				
			}
		};
	};
	
	public ContactTrackFragment2() {
	}

	/**
	 * The framework rebuilds the fragment with the no-argument constructor above, without these
	 * arguments; the lint warning is suppressed. The dialog is built here with the passed
	 * activity, because the fragment is not attached yet.
	 */
	@SuppressLint("ValidFragment")
	public ContactTrackFragment2(Activity activity, PrivilegeMode privilegeMode, String contantId, String phoneNumber, String claimStatus) {
		this.context = activity;
		this.privilegeMode = privilegeMode;
		this.contactId = contantId;
		this.phoneNumber = phoneNumber;
		this.claimStatus = claimStatus;
        // This listener is registered with the shared location client in onCreateView and removed
        // in onDestroyView.
        this.locationListener = new TrackLocationListener();
		try {
			if (progressDialog == null) {
				initProgressDialog();
			}
		} catch (Exception e) {
		}
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * The dialog is dismissed only if it exists and is showing, so calling this repeatedly or
	 * before the dialog is built does nothing.
	 */
	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		return;
	}
	
	/**
	 * The receiver is registered on the activity here and unregistered in onDestroyView; the two
	 * calls must stay paired.
	 */
	private void registerRefreshReceiver() {
		IntentFilter f = new IntentFilter();
		f.addAction("refresh_track");
		f.addAction("savecontact");
		f.addAction("track_msg");
		getActivity().registerReceiver(refreshReceiver, f);
	}
	
	private void setupListView() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The long-press menu, which is the only way to delete, is registered only for the edit
		// and all privilege modes.
		if (privilegeMode == PrivilegeMode.edit || privilegeMode == PrivilegeMode.all) {
			registerForContextMenu(listView);
		}
	}
	
	/**
	 * 初始化自定义业务逻辑
	 * @param view
	 */
	public void initViews(View view) {

		// init refresh layout
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// Pull-down is disabled, which is why onRefresh is empty; only pull-up paging is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottombutton);

		if (privilegeMode == PrivilegeMode.edit || privilegeMode == PrivilegeMode.all) {
			bottomLayout.setVisibility(View.VISIBLE);
			buttonBar = new BottomButtonBar(getActivity(), bottomLayout);
			// The numbers passed here are button ids that buttonClickListener switches on: 14
			// record, 17 check-in, 23 give up, 10 claim.
			buttonBar.addButton(R.string.contant_jilu, 14, 0, R.color.White, 0);
			buttonBar.addButton(R.string.contant_qiandao, 17, 0, R.color.White, 0);
			// claimStatus "0" or "2" adds give-up, "1" adds claim, and any other value adds
			// neither.
			if(TextUtils.equals("0", claimStatus) || TextUtils.equals("2", claimStatus)){
				buttonBar.addButton(R.string.APP_ContactsGiveup, 23, 0, R.color.White, 0);
			} else if(TextUtils.equals("1", claimStatus)){
				buttonBar.addButton(R.string.APP_ContactsClaim, 10, 0, R.color.White, 0);
			}
			buttonBar.setButtonClickListener(buttonClickListener);
		} else if (privilegeMode == PrivilegeMode.check) {
			bottomLayout.setVisibility(View.GONE);
		}

		// init list view
		listView = (ListView) view.findViewById(R.id.listView);
		// The adapter wraps the same tracks list instance that handler mutates, so changes show up
		// after notifyDataSetChanged; setupListView must run after this.
		adapter = new ContactTrackAdapter(getActivity(), tracks);
	}

	/**
	 * 查询客户联系人 追踪信息列表
	 */
	public void loadTrackList() {
		// The server base address and token are read from stored session values; the token is
		// URL-encoded, while contactid, start and limit are appended as they are.
		String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/cont/tracelist";
		String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
			url = url + "&contactid=" + contactId + "&start=" + offset + "&limit=" + pageSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The token value is masked before the URL is logged.
		Logger.getLogger(logTag).debug("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));

		// The dialog must already exist; it is built in the constructor or in setUserVisibleHint
		// and dismissed when handler receives the result.
		progressDialog.show();
		apiClient.getTrackListByDate(handler, url);
	}
	
	/**
	 * Deletion is allowed only for a record dated today whose HHmm time, read as a number, is 0 to
	 * 30 or 41 to 70 below the current HHmm. Example: now 1015, record 0950 gives 1015 - 950 = 65,
	 * which falls in 41..70, so this returns true; a record dated another day returns false.
	 */
	public boolean canDelete(){
		
		boolean permission = false;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = "0";
		Date startDate = new Date(System.currentTimeMillis());
		String date = df.format(startDate);
		if(date!=null){
			currentDate = df.format(startDate);
		}else{
			currentDate = "0";
		}
		
		if(currentDate.equals(selectedDate)){
			DateFormat dateFormat=new SimpleDateFormat("HHmm");
			String startTime = null;
			if(dateFormat.format(new Date())!=null){
				startTime = dateFormat.format(new Date());
			}else{
				startTime = "0";
			}
			Log.i("tag", "setDeletePermission=="+(Integer.parseInt(startTime)-Integer.parseInt(selectedTime)));
			// selectedTime must be digits, because parseInt throws on anything else, including the
			// empty string set after a delete.
			if(((Integer.parseInt(startTime)-Integer.parseInt(selectedTime)) >= 0)&&(Integer.parseInt(startTime)-Integer.parseInt(selectedTime) <= 30)){
				Log.i("tag", "setDeletePermission=1="+(Integer.parseInt(startTime)-Integer.parseInt(selectedTime)));
				permission = true;
			}else if((41 <= (Integer.parseInt(startTime)-Integer.parseInt(selectedTime)))&&((Integer.parseInt(startTime)-Integer.parseInt(selectedTime) <= 70))){
				Log.i("tag", "setDeletePermission=2="+(Integer.parseInt(startTime)-Integer.parseInt(selectedTime)));
				permission = true;
			}else{
				permission = false;
			}
		}else{
			permission = false;
		}
		return permission;
	}

	/**
	 * After more than 12 rows are loaded, pageSize grows to the row count, so a reload fetches
	 * everything shown; 30 rows give start=0&limit=30.
	 */
	public void resetPaging() {
		offset = 0;
		if (tracks.size() > 12) {
			pageSize = tracks.size();
		}
	}

	/**
	 * This undoes the offset step made by onLoadMore; offset 12 with pageSize 12 goes back to 0.
	 */
	private void rollbackLoadMore() {
		if(loadingMore)
			offset -= pageSize;
		loadingMore = false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The constructor may already have set context; the attached activity is used only when it
		// did not.
		if (context == null) {
			context = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Item 6 exists only when onCreateContextMenu added it for a deletable record; the
		// selection fields are cleared after the request is sent.
		case 6:
			if (apiClient.isIntervalElapsed()) {
				deleteTrace(selectedTraceId);
				selectedDate = "" ;
				selectedTime = "" ;
			}
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// The long-pressed row is recorded in the selection fields, which canDelete and
		// onContextItemSelected read later.
		C_Model_ContantTrack track = tracks.get(info.position);
		selectedTraceId = track.getTraceid();
		selectedDate = track.getDate();
		// Only the first four characters of the time are kept, in the HHmm form that canDelete
		// parses.
		selectedTime = track.getTime().substring(0, 4);
		
		
		//设置判断年代是否可以删除
		if("0".equals(track.getType()) && canDelete()){
			menu.add(0, 6, 0,
					ResourceCache.getInstance(context)
							.getLocalizedString(R.string.delete));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.contant_track_layout, null);
		// The order matters: the views must exist before setupListView, and exceptions in any step
		// are swallowed, so later steps are skipped silently.
		try {
			registerRefreshReceiver();
			initViews(view);
			setupListView();
			initLabels(view);
			loadTrackTypes();
            PSAApplication.getInstance().locationClient.registerLocationListener(locationListener);
		} catch (Exception e) {
		}

		return view;

	}

	@Override
	public void onDestroyView() {
		dismissProgress();
		getActivity().unregisterReceiver(refreshReceiver);
		
        // Besides removing the listener, the shared location client is stopped so no check-in
        // result arrives after the view is gone.
        PSAApplication.getInstance().locationClient.unRegisterLocationListener(locationListener);
        PSAApplication.getInstance().locationClient.stop();
		
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (apiClient.isIntervalElapsed()) {
			C_Model_ContantTrack clickModel = (C_Model_ContantTrack) listView.getAdapter().getItem(position);
			Log.i("tag", "C_Model_ContantTrack=fragment="+phoneNumber);
			// The whole list, the clicked position and totalCount go to the record screen, along
			// with the phone and name received via "track_msg".
			C_Activity_TrackRecord.startTrackRecord(context, contactId, clickModel.getTraceid(),phoneNumber,contactName, position, tracks, totalCount, "tracelist");
		}
	}

	/***** listen for pull down/up ****/
	/**** 上拉加载更多 ****/
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset moves forward by the current size before pageSize drops back to 12; after a
		// reset to 30, the next request is start=30&limit=12.
		offset += pageSize;
		pageSize = 12;
		loadTrackList();
        loadingMore = true;
	}

	/**
	 * 下拉刷新操作
	 * */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	/**
	 * 在当前状态下 可操作 权限申请 
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		// Code 100 matches the request made in ensurePermission, and only the first permission and
		// result are read.
		if (requestCode == 100) {
			if (results[0] == PackageManager.PERMISSION_GRANTED) {
				if (permissions == null || permissions.length <= 0) {
					return;
				}
				String permission = permissions[0] == null ? "" : permissions[0];
				if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
					// Phone permission alone is not enough: location is checked next, and if it is
					// missing a second request with code 100 comes back here through the location
					// branch.
					boolean ensurePermission = ensurePermission(Manifest.permission.ACCESS_FINE_LOCATION);
					if (ensurePermission) {
						progressDialog.show();
						PSAApplication.getInstance().locationClient.start();
					}
				} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
					progressDialog.show();
					PSAApplication.getInstance().locationClient.start();
				}
			} else if (context != null) {
				Toast.makeText(context, ResourceCache.getInstance(context)
						.getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, results);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Every time the fragment becomes visible, paging is reset and the list reloaded; a
		// missing dialog is built first because loadTrackList shows it.
		if (isVisibleToUser) {// fragment可见时
			Log.i("fragmenttest", "track");
			if (progressDialog == null) {
				initProgressDialog();
			}
			try {
				resetPaging();
				loadTrackList();
			} catch (Exception e) {}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "refresh_track" and "savecontact" actions share one path and "track_msg" has its
			// own.
			if (intent.getAction().equals("refresh_track") || intent.getAction().equals("savecontact")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String bus_update = bundle.getString("bus_update") == null?"":bundle.getString("bus_update");
					String track_update = bundle.getString("track_update") == null?"":bundle.getString("track_update");
					director = bundle.getString("director") ==null?"":bundle.getString("director");
					Log.i("tag", "receiver==track=="+bus_update);
					Log.i("tag", "receiver==track=="+track_update);
					// bus_update "yes" or "no" skips this reload; any other value, including a
					// missing one read as "", reloads the list.
					if(("yes".equals(bus_update)) || ("no".equals(bus_update))){
						
					}else{
						resetPaging();
						loadTrackList();
					}
					// track_update "yes" reloads as well, so a missing bus_update together with
					// track_update "yes" loads twice.
					if("yes".equals(track_update)){
						resetPaging();
						loadTrackList();
					}
				} else {
					resetPaging();
					loadTrackList();
				}
			} else if (intent.getAction().equals("track_msg")) {
				// Missing extras become "", and these values are passed on when a row is clicked.
				phoneNumber = intent.getStringExtra("mobilephone") == null?"":intent.getStringExtra("mobilephone");
				contactName = intent.getStringExtra("contantname") ==null?"":intent.getStringExtra("contantname");
			}
		}
	};
	
	/** handles clicks on the bottom buttons **/
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			ButtonTag buttonTag = (ButtonTag) v.getTag();
			switch(buttonTag.getId()){
			case 14://我要记录
				if (apiClient.isIntervalElapsed()) {
					DialogHelper dialog = DialogHelper.getInstance();
					dialog.showNotifyDialog(context, "1", recordLabel, recordMessage, ResourceCache.getInstance(context).getLocalizedString(R.string.contant_notifymanager), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String tmpNotes = dialog.getInputText();
							
							// An empty note only shows a tip, and nothing is posted.
							if(TextUtils.isEmpty(tmpNotes)){
								ToastUtil.toastShortMessage(ResourceCache.getInstance(context).getLocalizedString(R.string.APP_CommentTips));
								return;
							}
							// The dialog's manager flag is stored in the field that addTrace sends
							// as "notimanager".
							notifyManagerId = dialog.getNotifyManagerFlag();
							addTrace("0", tmpNotes);
						}
					}, false);
				}
				break;

			case 17://签到	定位
				// The checks short-circuit: when phone permission is missing, the location check
				// is never reached here, and onRequestPermissionsResult continues the chain.
				if (ensurePermission(Manifest.permission.READ_PHONE_STATE)
						&& ensurePermission(Manifest.permission.ACCESS_FINE_LOCATION) 
						&& apiClient.isIntervalElapsed()) {
					progressDialog.show();
					PSAApplication.getInstance().locationClient.start();
				}
				break;
			case 10://Claim	领取
				DialogHelper.getInstance().showOkCancelDialog(getContext(), R.string.APP_ContactsClaimMessage
						, R.string.Message, 0, 0, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// claimContact takes "0" to claim and "1" to give up, the opposite of the
						// button order.
						claimContact("0");
					}
				}, false);
				break;
			case 23:// Giveup	放弃
				DialogHelper.getInstance().showOkCancelDialog(getContext(), R.string.APP_ContactsGiveupMessage
						, R.string.Message, 0, 0, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						claimContact("1");
					}
				}, false);
				break;
			}
		}
	};
	
	
	/**
	 * 初始化 自定义 标签
	 * @param view
	 */
	public void initLabels(View view) {
		// init labels
		recordLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.contant_jilu);
		recordMessage = ResourceCache.getInstance(context).getLocalizedString(R.string.contant_julumsg);
	}
	
	/**
	 * 加载 查询数据
	 */
	public void loadTrackTypes() {
		LookupCache cache = LookupCache.getInstance(context);
		trackTypes = cache.getLookupList("cmcontactstrackType");
	}
	
	/**
	 * 删除按钮的 数据请求
	 * @param traceId
	 */
	public void deleteTrace(String traceId) {

		String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/cont/deletetracedetail";
		String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
			requestParams.add("contactid", contactId);
			requestParams.add("traceid", traceId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).debug("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).debug("requestParams==" + requestParams);

		progressDialog.show();
		apiClient.postForStatusSecond(handler, requestParams, url);
	}
	
	/**
	 * 客户领取/放弃
	 * @param actiontype actiontype等于0，领取客户，等于1，放弃客户
	 */
	private void claimContact(String actiontype){
        String claimUrl = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/cont/claim");
		// Only actiontype "1" selects the give-up endpoint; every other value selects claim.
		String url = (TextUtils.equals("1", actiontype) ? UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/cont/giveup") : claimUrl);
        RequestParams params = new RequestParams();
        params.add("contactid", contactId);
        AsyncHttpController httpController = AsyncHttpController.getInstance(getActivity());
        httpController.post(getContext(), url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                	JSONObject jsonObject = (JSONObject) result;
                	String code = jsonObject.getString("code");
                	// On code "0" a "savecontact" broadcast with sql_status 2 goes out, which this
                	// fragment's receiver also handles as a reload, and then the finish action for
                	// the contact screen is broadcast; any other code does nothing.
                	if(TextUtils.equals(code, "0")){
                		Intent intent = new Intent();
            			intent.setAction("savecontact");
            			Bundle bundle = new Bundle();
            			bundle.putInt("sql_status", 2);
            			intent.putExtras(bundle);
            			context.sendBroadcast(intent);
            			//finish当前页面
            			Intent finish = new Intent();
            			finish.setAction("C_Activity_ContantShow_FINISH");
            			context.sendBroadcast(finish);
                	}
                } catch (Exception e) {}
            }
            @Override
            public void onHaiSuccessOther(Object result) {}
        });
	}

	/**
	 * 对应 签到 我要记录
	 * 刷新跟进记录
	 * @param type //2:定位签到 0:我要记录
	 * 			notes //记录内容
	 */
	public void addTrace(String type,String notes) {

		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/addtrace";
		String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams requestParams = new RequestParams();
		JSONArray idarray = new JSONArray();
		// The loop runs once, so contactid is sent as a one-element JSON array, such as ["123"]
		// for contact 123.
		for (int i = 0; i < 1; i++) {
			idarray.put(contactId);

		}
		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
			requestParams.add("contactid", idarray.toString());
			requestParams.add("type", type);
			requestParams.add("notes", notes);
			requestParams.add("notimanager", notifyManagerId);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Logger.getLogger(logTag).debug("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
		Logger.getLogger(logTag).debug("requestParams==" + requestParams);

		// No progress dialog is shown here; for check-in it was already shown before the location
		// client started.
		apiClient.postForSuccessStatus(handler, requestParams, url);
	}
	
	/**
	 * 在当前状态下 可操作 权限申请 
	 * @param permissionStr
	 * @return
	 */
	public boolean ensurePermission(String permissionStr) {
		List<String> permissionList = new ArrayList<>();
		// Before Android 6.0 (API 23) permissions are granted at install, so this returns true at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
			int permission = context.checkSelfPermission(permissionStr);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(permissionStr);
			}
			if (permissionList.size() == 0) {
				return true;
			} else {
				String[] permissions = permissionList.toArray(new String[permissionList.size()]);// 将List转为数组
				// The request uses code 100, which onRequestPermissionsResult matches; this
				// returns false at once, and the caller waits for that callback.
				requestPermissions(permissions, 100);
				return false;
			}
		} else {
			return true;
		}
	}

    /**
     * 定位结束后进行数据保存
     */
    public class TrackLocationListener extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			double latitudes = location.getLatitude();
			double longitudes = location.getLongitude();
			String lati = String.valueOf(latitudes);
			String longi = String.valueOf(longitudes);
			String addrStr = location.getAddrStr();
			
			// The client is stopped after the first fix, so each check-in produces at most one
			// location.
			PSAApplication.getInstance().locationClient.stop();
			Logger.getLogger(logTag).debug("latitudes=" + lati + "longitudes" + longi + "addrStr" + addrStr);
			if (!TextUtils.isEmpty(addrStr)) {
				// Only the address text is posted, as a type "2" record; latitude and longitude
				// are just logged.
				addTrace("2", addrStr);
			}
			//位置信息返回空（定位失败）
			if (TextUtils.isEmpty(addrStr)) {
				PSAApplication.getInstance().locationClient.stop();
				dismissProgress();
			}
		}
	}
}
