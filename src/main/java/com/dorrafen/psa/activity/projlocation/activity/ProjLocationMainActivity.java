/*
 * Runs the project clock-in screen: it fetches project settings, takes one Baidu location fix, and
 * shows which joined projects are within range and what clock state each one is in. Startup
 * follows a fixed chain: initDate reads the timesheet display flag and calls loadProjSetting,
 * which goes through confirmThenApply to applySetting. applySetting creates both fragments and
 * posts a delayed message that shows the clock tab and starts locating. Each usable fix is stored
 * in currentLocation and triggers loadJoinList, whose result filterNearbyItems filters by
 * distance, labels with a show type and passes to the clock fragment. Tab clicks, broadcasts and
 * onResume re-run the list load using the last stored location.
 */
package com.dorrafen.psa.activity.projlocation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.projlocation.ui.ProjLocationClockFragment;
import com.dorrafen.psa.activity.projlocation.ui.ProjLocationSearchFragment;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjLocationMainActivity extends BaseActivity implements View.OnClickListener{
	protected  TextView clockTab, gpsTab;
	 protected LinearLayout bottomLayout;
	/**
	 * 0 is the clock tab and 1 is the GPS tab; it chooses the fragment, the tab styling, and where
	 * activity results and broadcasts are routed.
	 */
	protected int tabIndex;
	protected ProjLocationClockFragment clockFragment;
	protected ProjLocationSearchFragment gpsFragment;
	public static String PROJ_TYPE_TAG = "PROJLOCATION";
	public static String PROJ_OT_TYPE_TAG = "PROJLOCATION_OT";
	/**
	 * Comes from the server's isstakeholder value; "1" makes the bottom layout visible.
	 */
	protected String stakeholderFlag;
	/**
	 * Read from CommonUtils.getProjClock; any value other than "1" makes confirmThenApply show a
	 * confirmation dialog first.
	 */
	protected String userFlag;
	protected BDLocation currentLocation;
	
	/**
	 * Becomes true after the first join-list response, so onResume only reloads once a list has
	 * been loaded.
	 */
	protected boolean needRefresh= false;
	/**
	 * Allowed distance in metres, compared with the DistanceUtil result; applySetting replaces the
	 * initial "0", and an empty value is treated as "100" during filtering.
	 */
	protected String range = "0";
	/**
	 * Passed to both fragments under the "tsdata" key; it is "0" only when the timesheet display
	 * setting is "0".
	 */
	protected String tsData = "1";

	protected LocationClient locationClient = null;
	protected LocationReceiver locationListener = new LocationReceiver();

	/**
	 * Message 100 is posted by applySetting with a 500 ms delay; it opens the clock tab and starts
	 * locating only after both fragments exist.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				//初始化显示的fragment,默认为打卡
				tabIndex = 0;
				updateTabStyles();
				showCurrentFragment();
				startLocating(true);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.projlocation_layout;
	}

	@Override
	protected void Destroy() {

		// Stops the location client and unregisters the listener, so no fix is delivered to a
		// destroyed activity.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
	}

	@Override
	protected void findViewById() {

		try {

		// Privacy consent is set before the LocationClient is constructed.
		LocationClient.setAgreePrivacy(true);
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption locationOption = new LocationClientOption();
		// 设置定位模式
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// 返回的定位结果是百度经纬度，默认值gcj02
		locationOption.setCoorType("bd09ll");
		// Asks for fixes every 1100 ms; the listener still stops the client after the first fix
		// that has an address.
		locationOption.setScanSpan(1100);

		// 设置是否使用gps
		locationOption.setOpenGps(true);

		// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		locationOption.setLocationNotify(true);

		// 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		locationOption.setIgnoreKillProcess(true);

		// 设置是否收集CRASH信息，默认收集
		locationOption.SetIgnoreCacheException(false);

		// Wi-Fi cache timeout of five minutes, written as milliseconds.
		locationOption.setWifiCacheTimeOut(5 * 60 * 1000);

		// 设置是否开启gps仿真
		locationOption.setEnableSimulateGps(false);

		//可选，默认false，设置是否使用新版经纬度结果，新版经纬度结果更加精准
		locationOption.setNeedNewVersionRgc(true);

			//可选，默认false，设置是否需要地址信息，默认不需要
			locationOption.setIsNeedAddress(true);
			//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
			locationOption.setIsNeedLocationDescribe(true);

		locationClient.setLocOption(locationOption);

		}catch (Exception e){


			Toast.makeText(ProjLocationMainActivity.this,e.getMessage().toString(),1);
		}
		// Registered outside the try, so the listener is attached even if configuring the options
		// throws.
		locationClient.registerLocationListener(locationListener);

		clockTab = (TextView) findViewById(R.id.tv_projclock);
		gpsTab = (TextView) findViewById(R.id.tv_projgps);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		// Kept hidden until applySetting knows the stakeholder flag.
		bottomLayout.setVisibility(View.GONE);
		initTabTitles();
		bindTabClicks();

		userFlag =  CommonUtils.getProjClock(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// Looks up only the timesheet code in the display settings; a missing entry keeps tsData
		// at "1".
		Map<String,String> displayMaps=CookieTool.getValues(this,ModuleCodes.displaySettingSp, new String[]{ModuleCodes.timesheetCode});
		if(displayMaps.get(ModuleCodes.timesheetCode) != null){
			if(displayMaps.get(ModuleCodes.timesheetCode).equals("0")){
				tsData =  "0";
			}
		}
		// The whole startup chain begins here: settings, then fragments, then location, then the
		// list.
		loadProjSetting();
	}

	@Override
	protected void initTitle(NavBarLayout bar) {

		navBarLayout = bar;
		bar.setTitle(R.string.ProjClock_Title);
		bar.setHomeAsUp(this);
		bar.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 点击palus图标事件
				// Item ids 1 and 2 given here are the cases that menuListener switches on.
				SpinnerPopup menu = new SpinnerPopup(v, v, R.style.popupAnimationRightInAndOut, Gravity.NO_GRAVITY);
				menu.addItem(R.string.Proj_Query1, 1, Gravity.NO_GRAVITY, R.color.White, R.color.q_blue, R.color.White);
				menu.addItem(R.string.ProjClock_Attendance, 2, Gravity.NO_GRAVITY, R.color.White, R.color.q_blue, R.color.White);
				menu.setWidthRatio(3.0f,ViewGroup.LayoutParams.WRAP_CONTENT);
                menu.show(Gravity.LEFT);
				menu.setItemClickListener(menuListener);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while the GPS tab is shown, because only the search fragment
		// handles them.
		if(tabIndex == 1){
			if(gpsFragment != null){
				gpsFragment.onActivityResult(requestCode,resultCode,data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_projclock) {
			//打卡
			tabIndex = 0;
			updateTabStyles();
			showCurrentFragment();
			// Only the clock tab reloads the list on selection, and that reload uses the last
			// stored location.
			loadJoinList();
		} else if (id == R.id.tv_projgps) {
			//gps
			tabIndex = 1;
			updateTabStyles();
			showCurrentFragment();

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Log.i("tag","onNewIntent===1");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 100 is handled here; only the first permission and first grant result are
		// checked.
		if (requestCode == 100) {
			//判断是否有权限申请回调监听
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//同意申请权限
				//请求单个权限的回调
				if (permissions != null && permissions.length > 0) {
					String perMission = "";
					if (permissions[0] != null) {
						perMission = permissions[0];
					}
					// When phone-state access is granted, location permission is still checked
					// before saving the flag and starting the client.
					if (perMission.equals(Manifest.permission.READ_PHONE_STATE)) {
							boolean isOpen = processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION);
							if(isOpen){
								CommonUtils.saveProjClock(this, "1");
								locationClient.start();
							}
					} else if (perMission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						CommonUtils.saveProjClock(this, "1");
						locationClient.start();
					}
				}
			} else {
				//权限拒绝
				if (permissions != null && permissions.length > 0) {
					String perMission = "";
					if (permissions[0] != null) {
						perMission = permissions[0];
					}
					if (perMission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
					} else if (perMission.equals(Manifest.permission.READ_PHONE_STATE)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_access), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			//其他权限申请的回调。
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("tag","onNewIntent==onRestart=1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("tag","onNewIntent==onResume=1");

		try {
			// needRefresh guards against loading before the first fix; any exception from the
			// reload is ignored.
			if(needRefresh){
				loadJoinList();
			}
		}catch (Exception e){

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("tag","onNewIntent==onStart=1");
	}

	public void updateTabStyles() {
		switch (tabIndex) {
			case 0:
				clockTab.setTextColor(getResources().getColor(R.color.q_blue));
				gpsTab.setTextColor(getResources().getColor(R.color.greay));
				// The active tab is disabled so clicking it again does not trigger a second
				// reload.
				clockTab.setEnabled(false);
				gpsTab.setEnabled(true);
				navBarLayout.setTitle(R.string.ProjClock_Title);
				break;
			case 1:
				clockTab.setTextColor(getResources().getColor(R.color.greay));
				gpsTab.setTextColor(getResources().getColor(R.color.q_blue));
				gpsTab.setEnabled(false);
				clockTab.setEnabled(true);
				navBarLayout.setTitle(R.string.ProjClock_GPS);

				break;
		}
	}

	/**
	 * Depends on applySetting having created the fragments. commitAllowingStateLoss lets the
	 * delayed handler call this even after the activity state has been saved.
	 */
	public void showCurrentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tsdata",tsData);

		switch (tabIndex) {
			case 0:
				clockFragment.setArguments(bundle);
				ft.replace(R.id.main_content,clockFragment).commitAllowingStateLoss();
				break;
			case 1:
				gpsFragment.setArguments(bundle);
				ft.replace(R.id.main_content,gpsFragment).commitAllowingStateLoss();
				break;
		}
	}

	/**
	 * Tab 点击事件
	 */
	private void bindTabClicks() {
		clockTab.setOnClickListener(this);
		gpsTab.setOnClickListener(this);
	}

	/**
	 * 批量设置 Tab 标题
	 */
	private void initTabTitles() {
		ResourceCache cache = ResourceCache.getInstance(this);
		clockTab.setText(cache.getLocalizedString(R.string.ProjClock_Title));
		gpsTab.setText(cache.getLocalizedString(R.string.ProjClock_GPS));
	}

	public SpinnerPopup.ItemClickListener menuListener = new SpinnerPopup.ItemClickListener() {
		@Override
		public void onItemClick(View view) {
			// The tag's id is the number passed to addItem: 1 opens the summary and 2 opens the
			// attendance sign list for the project type.
			ActionTag tag = (ActionTag) view.getTag();
			switch (tag.getId()) {
				case 1:{
					ProjLocationSummaryActivity.launch(ProjLocationMainActivity.this);
					break;
				}
				case 2:{
					Intent intent = new Intent(ProjLocationMainActivity.this, TcAttendanceSignListActivity.class);
					intent.putExtra("type", PROJ_TYPE_TAG);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("PROJCLOCKFRAGMENT");
		filter.addAction("TCATTENDANCEPOICITYACTVITY");
		filter.addAction("TCSIGN_UPDATE");
	}

	/**
	 * PROJCLOCKFRAGMENT reloads the join list. The POI action refreshes the search fragment's list
	 * only while the GPS tab is active.
	 */
	@Override
	protected void oonReceive(String action, int id, Bundle bundle) {
		if(TextUtils.equals(action,"PROJCLOCKFRAGMENT")){
			loadJoinList();

		}else if(TextUtils.equals(action,"TCATTENDANCEPOICITYACTVITY")){
			if(tabIndex == 1){
				if(gpsFragment != null){
					gpsFragment.loadList();
				}
			}

		}

	}

	/**
	 * Fetches the project settings. Only a response whose code is "2" and whose datas array is
	 * non-empty is used, and only its first entry; otherwise startup stops here and no fragment is
	 * shown.
	 */
	private void loadProjSetting() {

		String spar = UrlBuilder.getInstance().buildUrlWithToken(this,
				"/app/projlocation/projsetting");
		AsyncHttpController.getInstance(this).get(this,
				spar, 1, true, false,new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object content) {
						try {
							// 获取response
							JSONObject jo = (JSONObject) content;
							// 所有请求响应中的code，判断是否请求成功
							String responseCode = jo.getString("code");
							if ("2".equals(responseCode)) {
								JSONArray datas = ((JSONObject) content).getJSONArray("datas");
								if (datas != null && datas.length() > 0) {
									JSONObject jsonObject = datas.getJSONObject(0);
									String sRange = jsonObject.optString("range");
									String isStakeholder = jsonObject.optString("isstakeholder");
									confirmThenApply(sRange, isStakeholder);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onHaiSuccessOther(Object content) {

					}
				});
	}

	/**
	 * Saves the clock flag as "1", then requests today's joined projects. Only a response with
	 * code "2" and non-empty datas reaches filterNearbyItems, so an empty list leaves the
	 * fragment's previous data as it was.
	 */
	private void loadJoinList(){

		CommonUtils.saveProjClock(this, "1");
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projlocation/joinlist", "date", CommonUtils.getCurrentDate());
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false,new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object content) {
				try {
					// 获取response
					JSONObject jo = (JSONObject) content;
					// 所有请求响应中的code，判断是否请求成功
					String responseCode = jo.getString("code");
					if ("2".equals(responseCode)) {
						JSONArray datas = ((JSONObject) content).getJSONArray("datas");
						if(datas != null && datas.length() > 0){

							ArrayList<ProjMainModel> list = new ArrayList(JSON.parseArray(datas.toString(),ProjMainModel.class));
							filterNearbyItems(list);

						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onHaiSuccessOther(Object content) {

			}
		});
	}

	/**
	 * 过滤范围内的数据
	 * @param joinlist
	 */
	private void filterNearbyItems(List<ProjMainModel> joinlist) {
		needRefresh = true;
		// needRefresh is set even when the list is empty, so later resumes still reload.
		if(joinlist == null || joinlist.size() == 0){
			return;
		}
		List<ProjMainModel> dataList = new ArrayList<>();
		double latitude = currentLocation.getLatitude();
		double longtitude = currentLocation.getLongitude();
		LatLng latLnga = new LatLng(latitude,longtitude);
		// A project is kept when its distance is strictly less than the range. For example, with
		// range "100", 80 m is kept and 100 m or 150 m is dropped; unparsable coordinates drop the
		// project silently.
		for(ProjMainModel model:joinlist){

			if(TextUtils.isEmpty(range)){
				range = "100";
			}

			double latitudeSt;
			double longtitudeSt;
			double distance = 0;
			try {
				latitudeSt = Double.parseDouble(model.getLatitude());
				longtitudeSt = Double.parseDouble(model.getLongitude());
				LatLng latLngb = new LatLng(latitudeSt,longtitudeSt);
				distance = DistanceUtil.getDistance(latLngb,latLnga);

				Log.i("tag","ProjMainModel==distance=="+distance);
				Log.i("tag","ProjMainModel==precision=="+range);
				if(Double.parseDouble(range) > distance){
					dataList.add(model);
				}
			}catch (Exception ex){

			}
		}

		// The first pass looks at the last record of each kept project. If that record has a
		// clock-in but no clock-out (or the reverse), the flag becomes false and the loop stops,
		// leaving later projects without a type from this pass.
		boolean isHasAllClocked = true;
		for(ProjMainModel model:dataList){

			if(model.getItem() != null && model.getItem().size() > 0){
				boolean clockInEmpty = (TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockin())
						&& TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockout()));
				boolean clockInFill = (!TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockin()) &&
						!TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockout()));

				if(clockInEmpty || clockInFill){
					isHasAllClocked = isHasAllClocked && true;
				}else{
					isHasAllClocked = false;
					break;
				}

				boolean isAllFillClock = true;
				// Checks every record except the last one. Any earlier record missing either time
				// sets type "0"; otherwise the type is "1".
				for(int i=0; i<model.getItem().size()-1;i++){

					if(TextUtils.isEmpty(model.getItem().get(i).getClockin())
							|| TextUtils.isEmpty(model.getItem().get(i).getClockout())){
						isAllFillClock = false;
						model.setShowType("0");
						break;
					}
					isAllFillClock = true;
				}

				if(isAllFillClock){
					model.setShowType("1");
				}

			}
		}

		// The second pass resets the show flag and uuid, then assigns the final type. If no record
		// is left half-filled, every type that is not "0" becomes "1".
		for(ProjMainModel model:dataList){
			model.setShow(false);
			model.setUuid("");
			if(isHasAllClocked){
				if(!TextUtils.equals("0",model.getShowType())){
					model.setShowType("1");
				}
			}else{
				// Example with an open record somewhere in the list: records [in+out, in only]
				// give type "2" and take the last record's uuid. A project whose last record is
				// complete gets "0", and a project with no records also gets "0".
				if(model.getItem() != null && model.getItem().size() > 0){
					boolean clockInFill = (!TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockin()) &&
							!TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockout()));
					if(clockInFill){
						model.setShowType("0");
					}else{
						if(!TextUtils.equals("0",model.getShowType())){
							if(TextUtils.isEmpty(model.getItem().get(model.getItem().size()-1).getClockout())){
								model.setShowType("2");
								model.setUuid(model.getItem().get(model.getItem().size()-1).getUuid());
							}else{
								model.setShowType("1");
							}
						}
					}
				}else{
					model.setShowType("0");
				}
			}
		}

		// The filtered list is only passed on while the clock tab is showing.
		if(tabIndex == 0){
			if(this.clockFragment != null){
				this.clockFragment.refreshData(dataList, currentLocation);
			}
		}
	}

	public boolean isLocationEnabled() {
		// From KitKat onward the location-mode setting is read, and a missing setting counts as
		// disabled. Older releases count location as enabled when the allowed-providers string is
		// non-empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
				return locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}
    /**
     * Each check returns early, so the client starts only when both permissions pass and location
     * services are on. The loading dialog stays up until a fix with an address arrives.
     */
    private void startLocating(boolean closePassive){
		if (!processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
			return;
		}
		if (!processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
			return;
		}
		if (!isLocationEnabled()) {
			Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
			return;
		}
        try {
            LoadingDialog.getInstance().show(this);
        } catch (Exception e) {

        }
		if (closePassive) {
			locationClient.start();
		}
    }
	/**
	 * Stops the client on every callback. A null fix or one without an address restarts it right
	 * away, so it keeps retrying until an address is resolved, then stores the fix and loads the
	 * list.
	 */
	private class LocationReceiver extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();
            if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
				locationClient.start();
                return;
            }
            try {
                LoadingDialog.getInstance().dismiss();
            } catch (Exception e) {
            }
			currentLocation = location;
			loadJoinList();
		}
	}

	private void confirmThenApply(final String sRange, final String isStakeholder) {
		// Any flag other than "1" asks for confirmation first; if the user cancels, applySetting
		// never runs and no fragment is shown.
		if (!TextUtils.equals("1", userFlag)) {
			//弹窗提示

			DialogHelper.getInstance().showOkCancelDialog(this, R.string.ProjClock_Tip,
					R.string.Message, 0, 0,null,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					applySetting(sRange, isStakeholder);

				}
			},false);

		} else {
			applySetting(sRange, isStakeholder);
		}
	}

	/**
	 * 将实际配置应用于界面和 fragment
	 */
	private void applySetting(String sRange, String isStakeholder) {

		// The range is overwritten even when it is empty; filterNearbyItems then falls back to
		// "100".
		range = sRange;
		stakeholderFlag = isStakeholder;

		//初始化显示的fragment,默认为打卡
		this.clockFragment = new ProjLocationClockFragment();
		this.gpsFragment = new ProjLocationSearchFragment();
		handler.sendEmptyMessageDelayed(100, 500);

		if (TextUtils.equals("1", stakeholderFlag)) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

    @Override
	protected boolean registerReceiver() {
		return true;
	}
}
