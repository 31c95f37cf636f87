/*
 * Screen for creating, viewing, editing, enabling, disabling and deleting an attendance location,
 * which is either general or tied to a project (isProjLocation "1"). initDate reads the launch
 * extras and loads the check methods. It then either resets the form for a new record or fetches
 * the saved record, which showLocation copies into the fields and bottom buttons. Coordinates come
 * from a POI picker broadcast (oonReceive) or the location SDK listener, and MAC mode reads the
 * connected Wi-Fi BSSID. Button ids route through submitAction to server endpoints, and onFailure2
 * finishes or reloads from the response. Mode strings such as checkCode, longitude/latitude and
 * recordUuid are shared by all of these paths.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.activity.tc.model.OfficeAddressModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TcAttendanceLocationDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	/**
	 * Flags are kept as strings compared with "0"/"1". Once set from a picker or a fix, longitude
	 * and latitude hold 7-decimal strings. They are shown together in longLatEdit as "lon , lat".
	 */
	protected String latitude, longitude, officePlaceId, projId, isProjLocation;
	protected String locationCode;
	protected String createTimesheet;
	protected String recordUuid;
	// 1-坐标模式，2-MAC码
	protected String checkCode;
	/**
	 * Request codes that tell onActivityResult which picker returned: 1000 is the check-method
	 * lookup, 1001 the project search and 1002 the project place finder.
	 */
	protected int lookupRequestCode = 1000;
	protected int projRequestCode = 1001;
	protected int officeRequestCode = 1002;
	/**
	 * isNewFrom is "1" when the screen was opened with project data in the extras. That puts it in
	 * a read-only project view, and newsType picks whether that view is filled from the extras or
	 * from the server.
	 */
	protected String isNewFrom;
	protected String newsType;
	/**
	 * Display setting for the location module. In fillFromProject, only "1" shows the update/add
	 * location buttons.
	 */
	protected String settingValue;
	/**
	 * empAuthType is "1" when the location is restricted to assigned employees. It is toggled by
	 * empAuthSwitch and decides whether the members button is added.
	 */
	protected String empAuthType;
	// 考勤地点描述
	protected LinearLayout defLocationDescLayout;

	protected EditText defLocationDescEdit;

	protected TextView defLocationDescLabel;

	protected LinearLayout checkLayout;
	// 考勤方式-------------------------------------------------------------------
	protected TextView checkLabel;
	protected TextView checkText;

	// 范围------------------------------------------------------------------------------
	protected LinearLayout rangeLayout;
	protected TextView rangeLabel;
	protected QianFenWeiEditText rangeEdit;
	// 经纬度--------------------------------------------------------------------------
	protected LinearLayout longLatLayout;
	protected TextView longLatLabel;
	protected EditText longLatEdit;

	// 自动获取---------------------------------------------------------------------------
	protected TextView tipText;

	protected LinearLayout locationLayout;
	protected EditText locationEdit;

	protected ImageView tipIcon;
	// 位置描述-----------------------------------------------------------------------------
	protected LinearLayout locationDescLayout;
	protected TextView locationDescLabel;
	protected EditText locationDescEdit;

	protected TextView defLocationDescText;

	// 受限员工-------------------------------------------------------------------------------
	protected LinearLayout empAuthTypeLayout;
	protected TextView empAuthTypeLabel;
	protected ImageView empAuthSwitch;
	// 项目
	protected LinearLayout projLayout;
	protected TextView projLabel;
	protected TextView projText;
	// 项目编号
	protected LinearLayout projCodeLayout;
	protected TextView projCodeLabel;
	protected TextView projCodeText;
	// 生成工时
	protected LinearLayout createTimesheetLayout;

	protected TextView createTimesheetLabel;
	protected ImageView timesheetSwitch;
	// 底部按钮区-----------------------------------------------------------------------------
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;

	/**
	 * Read by updateEditable. It is set to true by showButtons and by the add-location button, and
	 * to false in the read-only project view.
	 */
	protected boolean editable;

	@Override
	protected void Destroy() {
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationReceiver);
	}
	

	/**
	 * On KitKat and later it reads the system location mode, and a missing setting counts as off.
	 * On older versions it treats a non-empty list of allowed providers as enabled.
	 */
	public boolean isLocationEnabled() {
		int locationMode;
		String locationProviders;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			return locationMode != Settings.Secure.LOCATION_MODE_OFF;

		} else {
			locationProviders = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:
			// Only the first permission in the result
			// is inspected.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (permissions != null && permissions.length > 0) {
					String s = permissions[0] != null ? permissions[0] : "";
					if (s.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						if (isLocationEnabled()) {
							TcAttendancePoiCityActvity.launch(TcAttendanceLocationDetailActivity.this,
									"tclocation");
						} else {
							Toast.makeText(TcAttendanceLocationDetailActivity.this,
									ResourceCache.getInstance(this)
											.getLocalizedString(R.string.turnonlocationservice),
									Toast.LENGTH_SHORT).show();
						}
					} else if (s.equals(Manifest.permission.READ_PHONE_STATE)) {
						if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
							TcAttendancePoiCityActvity.launch(TcAttendanceLocationDetailActivity.this,
									"tclocation");
						}
					}
				}
			} else {
				if (permissions != null && permissions.length > 0) {
					String s = permissions[0] != null ? permissions[0] : "";
					if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(TcAttendanceLocationDetailActivity.this,
								ResourceCache.getInstance(this)
										.getLocalizedString(R.string.open_the_phone_storage_permissions),
								Toast.LENGTH_SHORT).show();
					} else if (s.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						Toast.makeText(TcAttendanceLocationDetailActivity.this,
								ResourceCache.getInstance(this)
										.getLocalizedString(R.string.turnonlocationservice),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tc_attendancelocation_detail;
	}

	/**
	 * Opens the member list for this record. The record uuid goes in as reqid, and project
	 * locations also pass the project id under a different type so the list is scoped to that
	 * project.
	 */
	public void openInvitees() {
		Intent intent = new Intent(this, InviteesActivity.class);
		Bundle bundle = new Bundle();

		if (TextUtils.equals("1", isProjLocation)) {
			bundle.putString("type", "attendacelocation_proj");
			bundle.putString("proj", projId);
		} else {
			bundle.putString("type", "attendacelocation");
		}
		bundle.putString("reqid", recordUuid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Created in findViewById and stays null until then. Destroy and LocationReceiver both rely on
	 * it being set.
	 */
	protected LocationClient locationClient = null;
	protected LocationReceiver locationReceiver = new LocationReceiver();

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void findViewById() {
		try {
			// Privacy consent is set before the client is constructed.
			LocationClient.setAgreePrivacy(true);
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
					/* 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度； LocationMode.Battery_Saving：低功耗；
					 * LocationMode.Device_Sensors：仅使用设备；*/
			);
			option.setCoorType("bd09ll"/* 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；
										* 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标*/);
			option.setScanSpan(1000/* 可选，设置发起定位请求的间隔，int类型，单位ms
									* example：1000代表每1秒定位一次；
									* 设置为0（大于999的数均可）代表单次定位，即仅定位一次
									* 默认为0*/);
			option.setOpenGps(true/* 可选，设置是否使用gps，默认false
								   * 使用高精度和仅用设备两种定位模式的，参数必须设置为true*/);
			option.setLocationNotify(true/* 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false*/);
			option.setIgnoreKillProcess(true/* 可选，定位SDK内部是一个service，并放到了独立进程。
											 * 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)*/);
			option.SetIgnoreCacheException(false/* 可选，设置是否收集Crash信息，默认收集，即参数为false*/);
			option.setWifiCacheTimeOut(5 * 60000/* 可选，
												 * 如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位*/);
			option.setEnableSimulateGps(false/* 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false*/);
			option.setNeedNewVersionRgc(true/* 可选，设置是否需要最新版本的地址信息。默认需要，即参数为true*/);
			option.setIsNeedAddress(true/* 可选，是否需要地址信息，默认为不需要，即参数为false
										 * 如果开发者需要获得当前点的地址信息，此处必须为true*/);
			option.setIsNeedLocationDescribe(true/* 可选，是否需要地址描述。默认为false
												  * 如果开发者需要获得当前点的地址周边信息，此处必须设为true*/);
			locationClient.setLocOption(option);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG);
		}

		// Registered even if configuration threw, so LocationReceiver still gets fixes whenever
		// the client runs.
		locationClient.registerLocationListener(locationReceiver);
		defLocationDescLayout = (LinearLayout) findViewById(R.id.ll_deflocationdesc);
		defLocationDescLabel = (TextView) findViewById(R.id.tv_deflocationdescres);
		defLocationDescEdit = (EditText) findViewById(R.id.et_deflocationdesc);

		checkLayout = (LinearLayout) findViewById(R.id.ll_check);
		checkLabel = (TextView) findViewById(R.id.tv_checkres);
		checkText = (TextView) findViewById(R.id.tv_check);
		rangeLayout = (LinearLayout) findViewById(R.id.ll_range);
		rangeLabel = (TextView) findViewById(R.id.tv_rangeres);
		rangeEdit = (QianFenWeiEditText) findViewById(R.id.et_range);
		longLatLayout = (LinearLayout) findViewById(R.id.ll_longlat);
		longLatLabel = (TextView) findViewById(R.id.tv_longlatres);
		longLatEdit = (EditText) findViewById(R.id.et_longlat);
		tipText = (TextView) findViewById(R.id.tv_tip);
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		locationEdit = (EditText) findViewById(R.id.et_location);
		tipIcon = (ImageView) findViewById(R.id.iv_tip);

		locationDescLayout = (LinearLayout) findViewById(R.id.ll_locationdesc);
		locationDescLabel = (TextView) findViewById(R.id.tv_locationdescres);
		locationDescEdit = (EditText) findViewById(R.id.et_locationdesc);

		defLocationDescText = (TextView) findViewById(R.id.tv_deflocationdesc);

		empAuthTypeLayout = (LinearLayout) findViewById(R.id.ll_empauthtype);
		empAuthTypeLabel = (TextView) findViewById(R.id.tv_empauthtyperes);
		empAuthSwitch = (ImageView) findViewById(R.id.iv_empauthtype);
		projLayout = (LinearLayout) findViewById(R.id.ll_proj);
		projLabel = (TextView) findViewById(R.id.tv_projres);
		projText = (TextView) findViewById(R.id.tv_proj);
		// 项目编号
		projCodeLayout = (LinearLayout) findViewById(R.id.ll_projcode);
		projCodeLabel = (TextView) findViewById(R.id.tv_projcoderes);
		projCodeText = (TextView) findViewById(R.id.tv_projcode);
		// 生成工时
		createTimesheetLayout = (LinearLayout) findViewById(R.id.ll_iscreattimesheet);
		createTimesheetLabel = (TextView) findViewById(R.id.tv_iscreattimesheetres);
		timesheetSwitch = (ImageView) findViewById(R.id.iv_iscreattimesheet);
		// 底部
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		
		bottomButtonLayout.setVisibility(View.VISIBLE);

		rangeEdit.setQianFenWei_Dnum(TcAttendanceLocationDetailActivity.this, "2");
		// The timesheet row starts hidden, and setModeVisibility also forces it GONE whatever
		// visibility it is given.
		createTimesheetLayout.setVisibility(View.GONE);
		bindLabels();
		bindListeners();
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// With no connection info the BSSID becomes an empty string, which refreshLocationFields
		// shows as the "automatic acquisition" prompt.
		if (null == wifiInfo) {
			bssid = "";
		} else {
			bssid = wifiInfo.getBSSID();

		}
		Log.i("tag", "onRestart==12==" + bssid);
		tipText.setVisibility(View.GONE);
		tipIcon.setVisibility(View.VISIBLE);

	}

	protected String longLatLabelText;
	protected String routerMacLabel;

	/**
	 * Caches the two field labels and the two tip texts, so refreshLocationFields can swap the
	 * coordinate label for the router MAC label and switch the tip between "acquire" and "acquire
	 * again" without looking them up again.
	 */
	private void bindLabels() {

		longLatLabelText = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_LongitudeAndLatitude);
		routerMacLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_RouterMAC);
		defLocationDescLabel.setText(// 考勤地点描述
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_LocationName));
		checkLabel.setText(
				// 考勤方式
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_CheckMethod));

		rangeLabel.setText(
				// 范围/米
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_ClockRangeRice));
		longLatLabel.setText(
				// 经纬度
				longLatLabelText);
		empAuthTypeLabel.setText(
				// 受限员工
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_RestrictedEmp));
		tipText.setText(
				// 自动获取
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_AutomaticAcquisition));
		locationDescLabel.setText(
				// 位置描述
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_LocationDesc));
		projLabel.setText(
				// 项目
				ResourceCache.getInstance(this).getLocalizedString(R.string.Initiation_ProjectName));
		projCodeLabel.setText(
				// 项目编号
				ResourceCache.getInstance(this).getLocalizedString(R.string.Initiation_ProjectCode));
		createTimesheetLabel.setText(
				// 生成工时记录
				ResourceCache.getInstance(this).getLocalizedString(R.string.TC_RecordsTsHours));

		locationEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Tc_GPSTip));
		acquireAgainText = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_AcquisitionAgain);
		autoAcquireText = ResourceCache.getInstance(this).getLocalizedString(R.string.TC_AutomaticAcquisition);

	}

	private void bindListeners() {
		checkLayout.setOnClickListener(this);
		tipText.setOnClickListener(this);
		tipIcon.setOnClickListener(this);
		empAuthSwitch.setOnClickListener(this);
		defLocationDescText.setOnClickListener(this);
		projLayout.setOnClickListener(this);
		timesheetSwitch.setOnClickListener(this);
		locationEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}

	/**
	 * Enables or disables the editable inputs as a group. The project row is disabled and its
	 * labels greyed in every case, whatever editable is.
	 */
	private void updateEditable() {

		checkLayout.setEnabled(editable);
		tipText.setEnabled(editable);
		tipIcon.setEnabled(editable);
		empAuthSwitch.setEnabled(editable);
		defLocationDescEdit.setEnabled(editable);
		defLocationDescText.setEnabled(editable);
		rangeEdit.setEnabled(editable);
		locationDescEdit.setEnabled(editable);
		projLayout.setEnabled(false);
		projLabel.setTextColor(getResources().getColor(R.color.greay));
		projCodeLabel.setTextColor(getResources().getColor(R.color.greay));
		timesheetSwitch.setEnabled(editable);
	}

	/**
	 * Fetches the list of check methods. A response with code "2" and a non-empty datas array is
	 * parsed into models and passed to loadCheckLookups. Every other reply passes null, which
	 * leaves the method unset.
	 */
	private void loadCheckMethods() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/clockcheckmethod");
		AsyncHttpController.getInstance(this).get(this,
				url,
				1, false, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccessOther(Object response) {

					}

					@Override
					public void onHaiSuccess(Object t) {
						try {
							if (TextUtils.equals("2", ((JSONObject) t).optString("code"))) {

								JSONArray jsonArray = ((JSONObject) t).getJSONArray("datas");
								if (null == jsonArray || jsonArray.length() <= 0) {
									loadCheckLookups(null);
									return;
								}
								List<AttendanceLocationsModel> list = new ArrayList<AttendanceLocationsModel>(
										JSON.parseArray(jsonArray.toString(), AttendanceLocationsModel.class));

								loadCheckLookups(list);
							} else {
								loadCheckLookups(null);
							}
						} catch (Exception e) {

						}

					}
				});

	}

	/**
	 * With no methods, checkCode becomes "0", which refreshLocationFields treats as neither
	 * coordinate nor MAC mode. Otherwise it rebuilds lookupList for the method picker. Only while
	 * recordUuid is still empty (a new record) does it preselect the first method, clear the
	 * coordinates and lay out the fields with the default range.
	 */
	private void loadCheckLookups(List<AttendanceLocationsModel> list) {

		if (null == list || list.size() == 0) {
			// 没有考勤方式
			checkText.setText("");
			checkCode = "0";
			return;
		}
		lookupList.clear();
		for (AttendanceLocationsModel lookupModel : list) {
			lookupList.add(new LookupModel(lookupModel.getCheckcode(), lookupModel.getCheckdesc()));

		}
		if (TextUtils.isEmpty(recordUuid)) {
			// 新增
			if (null != lookupList && lookupList.size() > 0) {
				checkCode = lookupList.get(0).getKey();
				checkText.setText(lookupList.get(0).getValue());
				latitude = "";
				longitude = "";
				refreshLocationFields("");
			}
		}
	}


	/**
	 * Dispatches on the ButtonTag id. It records the id in pendingAction and clears fillOnLocate
	 * before acting. Delete asks for confirmation first, members opens the invitee list, and the
	 * other ids go straight to submitAction.
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View view) {

			ButtonTag buttonTag = (ButtonTag) view.getTag();
			pendingAction = buttonTag.getId();
			fillOnLocate = false;
			switch (buttonTag.getId()) {
			case 2://删除
				DialogHelper
						.getInstance().showOkCancelDialog(TcAttendanceLocationDetailActivity.this,
								R.string.delete_sure, R.string.Message, 0, 0, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								submitAction(2);
							}
						}, false);
				break;
			case 28://保存
				// Resetting isNewFrom before saving matters for the reload that follows. With it
				// "0", showLocation does not lock the form, and refreshLocationFields does not
				// overwrite the coordinates from the launch extras.
				isNewFrom = "0";
				submitAction(28);
				break;
			case 5://激活
				submitAction(5);
				break;
			case 6://停用
				submitAction(6);
				break;
			case 7://成员
				openInvitees();
				break;
			case 13://更新地点
				submitAction(13);
				break;
			case 14://新增地点
				// Turns the read-only project view into an editable form. It reveals the mode
				// rows, marks description and coordinates as required, and replaces the buttons
				// with a single save.
				setModeVisibility(View.VISIBLE);
				editable = true;
				updateEditable();
				setRequiredMark(defLocationDescLabel, true);
				setRequiredMark(longLatLabel, true);
				locationLayout.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.GONE);
				bottomButtonLayout.removeAllViews();
				bottomButtonLayout.setVisibility(View.VISIBLE);

				bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);

				break;

			default:
				break;
			}

		}
	};
	protected int submitType;
	protected int pendingAction;

	/**
	 * Stores actionType in submitType, which onFailure2 reads to decide between finishing and
	 * reloading. Save (28) validates and posts the whole form. Delete (2), stop (6) and start (5)
	 * send only the uuid, and update-location (13) sends the project location. Any other value
	 * sends nothing. Every request goes through uploadFiles with an empty "photo" file list and
	 * the tag "POST_SUCCESS", and its reply arrives through the ResponseCallback methods.
	 */
	private void submitAction(int actionType) {
		submitType=actionType;
		if (actionType == 28) {
			String defLocationDesc;
			// Project locations take the description from the read-only text filled by the place
			// finder. General locations take it from the edit box.
			if (TextUtils.equals("1", isProjLocation)) {
				defLocationDesc = defLocationDescText.getText().toString();
			} else {
				defLocationDesc = defLocationDescEdit.getText().toString();

			}
			String countString = rangeEdit.getText().toString();
			String range =CommonUtils.removeCommas(countString);
			// 必填--------------------------------------------------------------------------
			new EmptyFieldHighlighter().bind(defLocationDescEdit, R.drawable.attendanceshapes);
			new EmptyFieldHighlighter().bind(rangeEdit, R.drawable.attendanceshapes);
			new EmptyFieldHighlighter().bind(longLatEdit, R.drawable.attendanceshapes);
			// Every check runs before the single return, so all empty required fields get the red
			// stroke at once. Range is required only in coordinate mode ("1"), and a project is
			// required only for project locations.
			boolean valid = true;
			if (TextUtils.isEmpty(defLocationDesc)) {

				defLocationDescEdit.setBackgroundResource(R.drawable.read_stroke);
				defLocationDescText.setBackgroundResource(R.drawable.read_stroke);
				valid = false;
			}

			if (TextUtils.equals("1", checkCode) && TextUtils.isEmpty(rangeEdit.getText().toString())) {
				rangeEdit.setBackgroundResource(R.drawable.read_stroke);
				valid = false;
			}
			if (TextUtils.isEmpty(longLatEdit.getText().toString())) {
				longLatEdit.setBackgroundResource(R.drawable.read_stroke);
				valid = false;
			}
			if (TextUtils.isEmpty(projId) && TextUtils.equals("1", isProjLocation)) {
				projText.setBackgroundResource(R.drawable.read_stroke);
				projCodeText.setBackgroundResource(R.drawable.read_stroke);
				valid = false;
			}
			if (!valid) {
				return;
			}


		    String  rangeMac = "";
	        // MAC mode sends the field text as rangemac with blank coordinates. Coordinate mode
	        // sends no MAC and, if either coordinate is missing, recovers both from the displayed
	        // text.
	        if (TextUtils.equals("2", checkCode)) {
	             longitude = "";
	             latitude = "";
	             rangeMac = longLatEdit.getText().toString();

	        } else {
	        	
	             rangeMac = "";
	            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
	            	if (!TextUtils.isEmpty(longLatEdit.getText().toString()))
					{
						// 从"经度 , 纬度"文本中拆出经纬度
						String  string=longLatEdit.getText().toString();
						// For example, "116.40 , 39.91" gives longitude "116.40" and latitude
						// "39.91". Text without a comma leaves the coordinates unchanged.
						if (string.contains(","))
						{
							longitude =string.substring(0, string.indexOf(",")).trim();
							latitude=string.substring(string.indexOf(",")+1).trim();
						}
						
					}
					
	            }
	       }
			

			String altitude = "";
			String locationDesc = locationDescEdit.getText().toString();
			
			String address=locationEdit.getText().toString();
			
		
			// Null fields are sent as defaults: "0" for empauthtype and "" for the code, MAC,
			// check code and address. recordUuid is "" for a new record.
			LinkedHashMap<String, String> maps = CommonUtils
					.toMap("uuid", recordUuid, "deflocationdesc", defLocationDesc, "deflocationcode",
							locationCode == null ? "" : locationCode, "range", range, "longitude", longitude,
							"latitude", latitude, "altitude", altitude, "locationdesc", locationDesc, "empauthtype",
							empAuthType == null ? "0" : empAuthType, "rangemac", rangeMac == null ? "" : rangeMac,
							"checkcode", checkCode == null ? "" : checkCode,"address",address==null? "":address);
			String url;
			// Project locations add the project id, the timesheet flag and the chosen place id,
			// and post to the project endpoint instead.
			if (TextUtils.equals("1", isProjLocation)) {
				maps.put("proj", projId);
				maps.put("iscreattimesheet", createTimesheet);
				maps.put("officeplaceid", officePlaceId);
				url = "/app/tc/savetclocainfoproj";
			} else {
				url = "/app/tc/savetclocainfo";
			}
			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(maps);
			requestBean.setTag("POST_SUCCESS");
			requestSender.uploadFiles(url, requestBean, this,
					new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType(),
					// 文件字节流
					"photo", new ArrayList<File>()

			);
		} else if (actionType == 2) {
		
			LinkedHashMap<String, String> maps = CommonUtils.toMap("uuid",recordUuid );
			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(maps);
			requestBean.setTag("POST_SUCCESS");
			requestSender.uploadFiles("/app/tc/tcdelete",
					requestBean,this
					, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType()
					// 文件字节流
					, "photo", new ArrayList<File>()

			);
		} else if (actionType == 6) {
			LinkedHashMap<String, String> maps = CommonUtils.toMap("uuid",recordUuid );
			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(maps);
			requestBean.setTag("POST_SUCCESS");
			requestSender.uploadFiles("/app/tc/tcstop",
					requestBean,this
					, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType()
					// 文件字节流
					, "photo", new ArrayList<File>()

			);
		
		} else if (actionType == 5) {
			LinkedHashMap<String, String> maps = CommonUtils.toMap("uuid",recordUuid );
			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(maps);
			requestBean.setTag("POST_SUCCESS");
			requestSender.uploadFiles("/app/tc/tcstart",
					requestBean,this
					, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType()
					// 文件字节流
					, "photo", new ArrayList<File>()

			);
		
		}else if (actionType == 13) {
			// Uses the description from the hidden edit box, which fillFromProject filled,
			// together with the coordinates taken from the launch extras.
			String locationDesc = defLocationDescEdit.getText().toString();
			
			LinkedHashMap<String, String> maps = CommonUtils.toMap("proj", projId,
					"deflocationdesc", locationDesc, 
					"longitude", longitude, 
					"latitude", latitude, 
					"altitude","");

			ApiRequestSender requestSender = ApiRequestSender.getInstance();
			RequestBean requestBean = RequestBean.create();
			requestBean.setParams(maps);
			requestBean.setTag("POST_SUCCESS");
			requestSender.uploadFiles("/app/tc/updatetclocainfoproj",
					requestBean,this
					, new TypeToken<DataModel<LoanDocListModel>>() {
			}.getType()
					// 文件字节流
					, "photo", new ArrayList<File>()

			);
		}

	}
	protected String autoAcquireText,acquireAgainText;
	
	protected String bssid;
	/**
	 * The button bar is created first because resetForm, showButtons and fillFromProject all add
	 * buttons to it. Check methods are requested before the extras are read, and missing extras
	 * fall back to "" for uuid and "0" for the flags.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {

		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtonBar.setButtonClickListener(buttonClickListener);
	
		settingValue = CookieTool.getValues(this, ModuleCodes.displaySettingSp,
				new String[] { ModuleCodes.tcLocationModule })
				.get(ModuleCodes.tcLocationModule);
		loadCheckMethods();
		Intent intent = getIntent();
		if (null != intent) {
			recordUuid = null == intent.getStringExtra("uuid") ? "" : intent.getStringExtra("uuid");
			isProjLocation = null == intent.getStringExtra("isprojlocation") ? "0"
					: intent.getStringExtra("isprojlocation");
			isNewFrom = null == intent.getStringExtra("isnewsfrom") ? "0"
					: intent.getStringExtra("isnewsfrom");
			newsType = null == intent.getStringExtra("type_news") ? "0"
					: intent.getStringExtra("type_news");
		}
		// When opened with project data, the coordinates, project id and place id come from the
		// extras, and the record is forced into project mode. The proj news types fill the view
		// from those extras without a request. The hr news types load the saved record by uuid
		// instead.
		if (TextUtils.equals("1", isNewFrom)) {
			locationLayout.setVisibility(View.GONE);
			longitude = null == intent.getStringExtra("proj_longitude") ? ""
					: intent.getStringExtra("proj_longitude");
			latitude = null == intent.getStringExtra("proj_latitude") ? ""
					: intent.getStringExtra("proj_latitude");
			projId = null == intent.getStringExtra("proj") ? "" : intent.getStringExtra("proj");
			officePlaceId = null == intent.getStringExtra("officeplaceid") ? ""
					: intent.getStringExtra("officeplaceid");
			String projcode = null == intent.getStringExtra("projcode") ? ""
					: intent.getStringExtra("projcode");
			String projdesc = null == intent.getStringExtra("projdesc") ? ""
					: intent.getStringExtra("projdesc");
			String proj_deflocationdesc = null == intent.getStringExtra("proj_deflocationdesc") ? ""
					: intent.getStringExtra("proj_deflocationdesc");
			String iscreatedprojlocation = null == intent.getStringExtra("iscreatedprojlocation") ? ""
					: intent.getStringExtra("iscreatedprojlocation");
			isProjLocation = "1";
			if (TextUtils.equals(newsType, "new_proj") || TextUtils.equals(newsType, "update_proj")) {
				fillFromProject(projcode, projdesc, proj_deflocationdesc, iscreatedprojlocation);
			} else if (TextUtils.equals(newsType, "new_hr") || TextUtils.equals(newsType, "update_hr")) {
				loadLocationDetail();
			}
			defLocationDescEdit.setVisibility(View.GONE);
		} else {
			// Project locations show the project rows and the read-only description, and relabel
			// the restriction switch. General locations show only the editable description.
			if (TextUtils.equals("1", isProjLocation)) {
				projLayout.setVisibility(View.VISIBLE);
				projCodeLayout.setVisibility(View.VISIBLE);
				defLocationDescText.setVisibility(View.VISIBLE);
				defLocationDescEdit.setVisibility(View.GONE);
				empAuthTypeLabel.setText(
						// 仅项目员工
						ResourceCache.getInstance(this).getLocalizedString(R.string.TC_OnlyEmps));
			} else {
				projLayout.setVisibility(View.GONE);
				projCodeLayout.setVisibility(View.GONE);
				defLocationDescText.setVisibility(View.GONE);
				defLocationDescEdit.setVisibility(View.VISIBLE);

			}
			// An empty uuid means a new record, which gets the blank defaults. Otherwise the saved
			// record is fetched and shown.
			if (TextUtils.isEmpty(recordUuid)) {
				// 新增
				projLabel.setTextColor(
						getResources().getColor(R.color.black));
				projCodeLabel.setTextColor(
						getResources().getColor(R.color.greay));
				resetForm();

			} else {
				// 编辑
				loadLocationDetail();
			}
		}

	}

	/**
	 * Sets defaults for a new record: unrestricted, no timesheet, a range of "100.00", empty text
	 * fields and a single save button.
	 */
	private void resetForm() {
		locationCode = "";
		empAuthType = "0";
		defLocationDescEdit.setText("");
		defLocationDescText.setText("");
		rangeEdit.setText("100.00");
		longLatEdit.setText("");
		locationDescEdit.setText("");
		empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		projId = "";
		createTimesheet = "0";
		timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(
				// 考勤地点
				R.string.TC_AttendLocation);
		navBarLayout.setHomeAsUp(this);

	}

	protected List<LookupModel> lookupList = new ArrayList<>();

	/**
	 * Results with no data are ignored. In each branch, choosing the value already selected
	 * returns early, so the fields are not cleared needlessly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == lookupRequestCode) {
			Bundle b = data.getExtras();
			if (b == null) {
				return;
			}
			LookupModel model = (LookupModel) b.getSerializable("model");
			if (TextUtils.equals(checkCode, model.getKey())) {
				return;
			} else {
				// Switching check method clears the coordinates and the address, so a value
				// captured in one mode is not carried into the other before the fields are laid
				// out again.
				checkCode = model.getKey();
				checkText.setText(model.getValue());
				// 刷新
				latitude = "";
				longitude = "";
				locationEdit.setText("");
				refreshLocationFields("");
			}

		} else if (requestCode == projRequestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			Project project = (Project) bundle.getSerializable("project");
			String descStr = project.getProjdesc() == null ? "" : project.getProjdesc();
			// A different project clears the place id, coordinates and descriptions that belonged
			// to the previous project. The coordinate field is cleared only in coordinate mode, so
			// typed MAC text survives.
			if (projId.equals(project.getProj())) {
				return;
			} else {
				projId = project.getProj();
				projText.setText(descStr);
				projCodeText.setText(project.getProjcode());
				projText.setBackgroundResource(0);
				projCodeText.setBackgroundResource(0);
				officePlaceId ="";
				longitude = "";
				latitude = "";
				defLocationDescEdit.setText("");
				if (TextUtils.equals("1", checkCode)) {
					longLatEdit.setText("");
				}
				locationEdit.setText("");
				defLocationDescText.setText("");
			}

		} else if (requestCode == officeRequestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			OfficeAddressModel location = (OfficeAddressModel) bundle.getSerializable("data");
			// A new place supplies the coordinates, both description views and the address. The
			// coordinate field is written only in coordinate mode, and shows empty when both
			// values are blank.
			if (TextUtils.equals(officePlaceId, location.getOfficeplaceid())) {
				return;
			} else {
				officePlaceId = location.getOfficeplaceid();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				defLocationDescEdit.setText(location.getDeflocationdesc());
				defLocationDescText.setText(location.getDeflocationdesc());
				locationEdit.setText(location.getDeflocationdesc());
				if (TextUtils.equals("1", checkCode)) {
					if (TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude)) {
						longLatEdit.setText("");
					} else {
						longLatEdit.setText(longitude + " , " + latitude);
					}
				}
				defLocationDescText.setBackgroundResource(0);

			}

		}

	}

	/**
	 * isPorj is passed as the isprojlocation extra. "1" opens the project layout, and any other
	 * value the general one.
	 */
	public static void start(Context context, String uuid, String isPorj) {
		Intent intent = new Intent(context, TcAttendanceLocationDetailActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("isprojlocation", isPorj);
		context.startActivity(intent);
	}

	protected boolean fillOnLocate = false;
	/**
	 * The two switches flip their string flag between "1" and "0" and swap the switch image to
	 * match. Those flags are what submitAction sends.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check: {
			openCheckLookup();
			break;
		}
		case R.id.iv_empauthtype: {
			if (TextUtils.equals("1", empAuthType)) {
				empAuthType = "0";
				empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			} else {
				empAuthType = "1";
				empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			}
			break;
		}
		case R.id.iv_iscreattimesheet: {
			if (TextUtils.equals("1", createTimesheet)) {
				createTimesheet = "0";
				timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_off);
			} else {
				createTimesheet = "1";
				timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_on);
			}
			break;
		}
		// Both permission checks must pass, phone state first and then fine location, before the
		// POI picker opens. The picker's choice comes back as the POICITYACTVITY broadcast handled
		// in oonReceive.
		case R.id.iv_tip: {
			if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
				if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
					TcAttendancePoiCityActvity.launch(this, "tclocation");
				}
			}
			break;
		}
		case R.id.tv_tip: {
			 
			// Sets awaitingLocation and fillOnLocate, so a later fix from LocationReceiver fills
			// the fields instead of submitting. Coordinate mode then opens the POI picker, while
			// MAC mode rereads the current BSSID into the field.
			awaitingLocation=true;
				//取经纬度
				fillOnLocate = true;
			
				if (TextUtils.equals("1", checkCode)) {
					if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE)) {
						if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
							TcAttendancePoiCityActvity.launch(this, "tclocation");
						}
					}
				} else {
					WifiManager wifiManager = (WifiManager) getApplicationContext()
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (null == wifiInfo) {
						bssid = "";
					} else {
						bssid = wifiInfo.getBSSID();

					}
					try {
						longLatEdit.setText(bssid);
					} catch (Exception e) {
						longLatEdit.setText("");
					}
				}

		
			break;
		}

		// Opens the place finder for the current project, passing the current selection so the
		// finder can mark it. The choice returns under officeRequestCode.
		case R.id.tv_deflocationdesc: {
			Intent it = new Intent(this, FinderActivity.class);
			it.putExtra("sign", "FIND_PROJLOCATION_LOCATION");
			it.putExtra("select", this.officePlaceId);
			it.putExtra("projid", this.projId);
			startActivityForResult(it, officeRequestCode);
			break;
		}
		case R.id.ll_proj: {
			Intent intent = new Intent(this, ProjectSearchActivity.class);
			intent.putExtra("UriType", "tc");
			startActivityForResult(intent, projRequestCode);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Passes the cached method list and the current checkCode to the lookup screen. The key it
	 * returns is compared with checkCode in onActivityResult.
	 */
	private void openCheckLookup() {
		Intent i = new Intent(this, SelectCustomerLookupActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("data", (Serializable) lookupList);
		b.putString("cache", checkCode);
		i.putExtras(b);
		startActivityForResult(i, lookupRequestCode);

	}

	/**
	 * Uses only the first record in the list, and a null or empty list leaves the screen
	 * unchanged. For a project location, the sync button is hidden only when the saved longitude,
	 * latitude and description all equal the project's current ones; any difference shows it with
	 * a listener bound to this record.
	 */
	private void showLocation(List<AttendanceLocationsModel> list) {
		if (null == list || list.size() == 0) {
			return;
		}

		AttendanceLocationsModel locationModel = list.get(0);
		locationCode = locationModel.getDeflocationcode();
		empAuthType = locationModel.getEmpauthtype();
		checkCode = locationModel.getCheckcode();
		longitude = locationModel.getLongitude();
		latitude = locationModel.getLatitude();
		officePlaceId = locationModel.getOfficeplaceid();
		projId = locationModel.getProj();
		createTimesheet = locationModel.getIscreattimesheet();
		projText.setText(locationModel.getProjdesc());
		projCodeText.setText(locationModel.getProjcode());
		locationEdit.setText(locationModel.getAddress());
		try {
			locationEdit.setSelection(locationEdit.getText().length());
		} catch (Exception e) {
			
		}
		if (TextUtils.equals("1", locationModel.getIscreattimesheet())) {
			timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		}
		// 地点描述同步功能
		if (TextUtils.equals("1", isProjLocation)) {
			if (TextUtils.equals(longitude, locationModel.getProj_longitude())
					&& TextUtils.equals(latitude, locationModel.getProj_latitude())
					&& TextUtils.equals(locationModel.getDeflocationdesc(), locationModel.getProj_deflocationdesc())) {
				// 隐藏同步按钮
				navBarLayout.setDoneTextView(0, null);
			} else {
				navBarLayout.setDoneTextView(R.string.contant_sync,
						new ProjRefreshClickListener(this, locationModel));
			}
		}
		String rangeMac = locationModel.getRangemac();
		defLocationDescEdit.setText(locationModel.getDeflocationdesc());
		defLocationDescText.setText(locationModel.getDeflocationdesc());
		checkText.setText(locationModel.getCheckdesc());

		if (TextUtils.equals("1", locationModel.getEmpauthtype())) {
			empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_on);
		} else {
			empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		}
		locationDescEdit.setText(locationModel.getLocationdesc());
		// showButtons must run after empAuthType is set, because it decides whether to add the
		// members button.
		showButtons(locationModel.getStatus());
		refreshLocationFields(locationModel.getRange());
		// This comes after refreshLocationFields, which put the device's current BSSID into the
		// field, so in MAC mode the saved MAC replaces it.
		if (TextUtils.equals("2", checkCode)) {
			longLatEdit.setText(rangeMac);
		}
		// In the read-only project view this overrides showButtons: the form is locked, sync is
		// hidden, and only the members button remains, and only for restricted locations.
		if (TextUtils.equals(isNewFrom, "1")) {
			navBarLayout.setDoneTextView(0, null);
			bottomButtonLayout.setVisibility(View.GONE);
			editable = false;
			tipText.setVisibility(View.GONE);

			updateEditable();
			if (TextUtils.equals("1", empAuthType)) {
				bottomButtonLayout.setVisibility(View.VISIBLE);
				bottomButtonLayout.removeAllViews();
				bottomButtonBar.addButton(R.string.TC_LookEmps, 7, 0, R.color.White, 0);
			}
		}

	}

	/**
	 * Builds the read-only view of a project's location from the launch extras. longitude and
	 * latitude were already set from those extras by initDate. When settingValue is "1", it offers
	 * update (13) if the project already has a location, or add (14) otherwise.
	 */
	private void fillFromProject(String projcode, String projdesc, String proj_deflocationdesc,
			String iscreatedprojlocation) {
		setModeVisibility(View.GONE);
		projLayout.setVisibility(View.VISIBLE);
		projCodeLayout.setVisibility(View.VISIBLE);
		editable = false;
		updateEditable();
		projText.setText(projdesc);
		projCodeText.setText(projcode);
		defLocationDescEdit.setText(proj_deflocationdesc);
		defLocationDescText.setText(proj_deflocationdesc);
		locationEdit.setText(proj_deflocationdesc);
		try {
			locationEdit.setSelection(locationEdit.getText().length());
		} catch (Exception e) {
			
		}

		rangeEdit.setText("100.00");
		longLatEdit.setText(longitude + " , " + latitude);
		locationDescEdit.setText("");
		createTimesheet = "0";
		timesheetSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		empAuthType = "0";
		empAuthSwitch.setBackgroundResource(R.drawable.switchbutton_off);
		setRequiredMark(defLocationDescLabel, false);
		setRequiredMark(longLatLabel, false);
		if (TextUtils.equals("1", settingValue)) {

			bottomButtonLayout.removeAllViews();
			bottomButtonLayout.setVisibility(View.VISIBLE);
			if (TextUtils.equals("1", iscreatedprojlocation)) {
				bottomButtonBar.addButton(R.string.TC_UpdateLocation, 13, 0, R.color.White, 0);
			} else {
				bottomButtonBar.addButton(R.string.TC_AddLocation, 14, 0, R.color.White, 0);
			}
		} else {
			bottomButtonLayout.setVisibility(View.GONE);
		}
	}
	
	
	
	
	/**
	 * Fetches one record by uuid and project flag. A response with code "2" and non-empty datas is
	 * passed to showLocation. Anything else passes null, which leaves the form as it is.
	 */
	private void loadLocationDetail() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/findonetcinfo",
				"uuid",
				recordUuid, "isprojlocation", isProjLocation);

		AsyncHttpController.getInstance(this).get(this,
				url,
				1, true, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccessOther(Object response) {

					}

					@Override
					public void onHaiSuccess(Object t) {
						try {
							if (TextUtils.equals("2", ((JSONObject) t).optString("code"))) {

								JSONArray jsonArray = ((JSONObject) t).getJSONArray("datas");
								if (null == jsonArray || jsonArray.length() <= 0) {
									showLocation(null);
									return;
								}
								List<AttendanceLocationsModel> list = new ArrayList<AttendanceLocationsModel>(
										JSON.parseArray(jsonArray.toString(), AttendanceLocationsModel.class));

								showLocation(list);
							} else {
								showLocation(null);
							}
						} catch (Exception e) {

						}

					}
				});
	}

	
	
	/**
	 * Lays out the location fields for checkCode. Coordinate mode ("1") shows the address and
	 * range rows and makes the coordinate field read-only. MAC mode ("2") hides both rows, makes
	 * the field editable and prefills the BSSID. Any other code hides the range and clears the
	 * method text.
	 */
	private void refreshLocationFields(String rangeval) {
		if (TextUtils.equals("1", checkCode)) {
			// 坐标模式
			locationLayout.setVisibility(View.VISIBLE);
			longLatEdit.setEnabled(false);
			rangeLayout.setVisibility(View.VISIBLE);// 范围
			// An empty rangeval gives the default, so "" shows "100.00" while "250" shows "250".
			rangeEdit.setText(TextUtils.isEmpty(rangeval) ? "100.00" : rangeval);
			longLatLabel.setText(longLatLabelText);
			if (TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude)) {
				longLatEdit.setText("");
				tipText.setText(autoAcquireText);
			} else {
				longLatEdit.setText(longitude + " , " + latitude);
				tipText.setText(acquireAgainText);
			}
			tipText.setVisibility(View.GONE);
		} else if (TextUtils.equals("2", checkCode)) {
			// MAC模式
			locationLayout.setVisibility(View.GONE);
			longLatEdit.setEnabled(true);
			rangeLayout.setVisibility(View.GONE);// 范围
			longLatLabel.setText(routerMacLabel);
			try {
				longLatEdit.setText(bssid);
			} catch (Exception e) {
				bssid = "";
				longLatEdit.setText(bssid);
			}
			if (TextUtils.isEmpty(bssid)) {
				tipText.setText(autoAcquireText);
			} else {
				tipText.setText(acquireAgainText);
			}
			tipText.setVisibility(View.VISIBLE);
		} else {
			rangeLayout.setVisibility(View.GONE);
			checkText.setText("");
		}
		// In the read-only project view this runs last and overrides the mode layout. The
		// coordinates are reloaded from the launch extras because that view mirrors the project's
		// data.
		if (TextUtils.equals("1", isNewFrom) && (TextUtils.equals(newsType, "new_proj")
				|| TextUtils.equals(newsType, "update_proj"))) {
			locationLayout.setVisibility(View.GONE);
			rangeLayout.setVisibility(View.GONE);// 范围
			Intent intent = getIntent();
			longitude = null == intent.getStringExtra("proj_longitude") ? ""
					: intent.getStringExtra("proj_longitude");
			latitude = null == intent.getStringExtra("proj_latitude") ? ""
					: intent.getStringExtra("proj_latitude");
			longLatEdit.setText(longitude + " , " + latitude);
		}
	}

	/**
	 * Builds the buttons in a fixed order: delete, then stop when status is "1" or enable
	 * otherwise, then members (project) or distribution (general) when empAuthType is "1", then
	 * save. The form is then made editable.
	 */
	private void showButtons(String status) {
		bottomButtonLayout.setVisibility(View.VISIBLE);
		bottomButtonLayout.removeAllViews();
		bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
		if (TextUtils.equals("1", status)) {
			bottomButtonBar.addButton(R.string.TC_AttendDeactivate, 6, 0, R.color.White, 0);
		} else {
			bottomButtonBar.addButton(R.string.TC_AttendEnable, 5, 0, R.color.White, 0);
		}
		if (TextUtils.equals("1", empAuthType)) {
			if (TextUtils.equals("1", isProjLocation)) {
				bottomButtonBar.addButton(R.string.TC_LookEmps, 7, 0, R.color.White, 0);
			} else {
				bottomButtonBar.addButton(R.string.BUTTON_Distribution, 7, 0, R.color.White, 0);
			}
		}
		bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		editable = true;
		updateEditable();
	}

	/**
	 * Shows or hides the mode-specific rows together and sets the title to match. The timesheet
	 * row is set GONE whatever visibility is passed.
	 */
	private void setModeVisibility(int visibility) {
		projLayout.setVisibility(visibility);
		projCodeLayout.setVisibility(visibility);
		checkLayout.setVisibility(visibility);
		rangeLayout.setVisibility(visibility);
		tipText.setVisibility(visibility);
		tipIcon.setVisibility(visibility);
		locationDescLayout.setVisibility(visibility);
		createTimesheetLayout.setVisibility(View.GONE);
		empAuthTypeLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			navBarLayout.setTitle(
					// 考勤地点
					R.string.TC_AttendLocation);
		} else {
			navBarLayout.setTitle(
					// 项目考勤地点
					R.string.TC_ProjLocation);

		}
	}

	@Override
	protected void oonReceive(String intentAction, int requestCode, Bundle intentData) {
		if (TextUtils.equals(intentAction, "POICITYACTVITY")) {
			PoiInfo location = (PoiInfo) intentData.getParcelable("data");
			try {
				BigDecimal bigLongitude = new BigDecimal("" + location.getLocation().longitude).setScale(
						7,
						RoundingMode.HALF_UP);
				longitude = "" + bigLongitude;
				BigDecimal bigLatitude = new BigDecimal("" + location.getLocation().latitude).setScale(
						7,
						RoundingMode.HALF_UP);
				latitude = "" + bigLatitude;
			} catch (Exception e) {
				
			}

			longLatEdit.setText(longitude + " , " + latitude);
			locationEdit.setText(location.getAddress());
			try {
				locationEdit.setSelection(locationEdit.getText().length());
			} catch (Exception e) {
				
			}
			locationDescEdit.setText(location.getAddress());
			tipText.setText(acquireAgainText);
		}

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// The only action this screen listens for. It carries the POI picker's choice to
		// oonReceive.
		intentFilter.addAction("POICITYACTVITY");

	}

	@Override
	public void onResult(String responseType, String title, Object data) {

	}

	/**
	 * Gate for LocationReceiver: fixes are ignored unless this is true. It is set by the "acquire"
	 * tip and when a fix without an address is retried.
	 */
	protected boolean awaitingLocation = false;

	/**
	 * Handles the first fix after the gate is set. It dismisses the loading dialog, clears the
	 * gate and stops the client. A fix with an address is rounded to 7 decimals and either written
	 * to the fields (fillOnLocate) or passed to submitAction as action 1. A null fix or one
	 * without an address re-arms the gate and restarts the client to try again.
	 */
	public class LocationReceiver extends BDAbstractLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (!awaitingLocation) {
				return;  // 只处理主动请求的定位
			}
			LoadingDialog.getInstance().dismiss();

			awaitingLocation = false;
			locationClient.stop();
			if (null != location && !TextUtils.isEmpty(location.getAddrStr())) {

				try {
					BigDecimal bigLongitude = new BigDecimal("" + location.getLongitude()).setScale(
							7,
							RoundingMode.HALF_UP);
					longitude = "" + bigLongitude;
					BigDecimal bigLatitude = new BigDecimal("" + location.getLatitude()).setScale(
							7,
							RoundingMode.HALF_UP);
					latitude = "" + bigLatitude;
				} catch (Exception e) {
					
				}
				
				if(fillOnLocate) {
					longLatEdit.setText(longitude + " , " + latitude);
					locationDescEdit.setText(location.getAddrStr());
					tipText.setText(acquireAgainText);
				} else {
					submitAction(1);

				}

			} else {
				awaitingLocation = true;
				locationClient.start();

			}

		}
	}

	@Override
	public void onFailure2(String responseType, Object data) {
		mySendBroadcast("TCATTENDANCELOCATIONDETAILACTIVITY", 0, null);
		if (TextUtils.equals("0", responseType)) {
			finish();
		} else if (TextUtils.equals("2", responseType)) {
			if (submitType == 13) {
				finish();
			} else {
				DataModel dataModel = (DataModel) data;
				ApproveInfo modelInfo = (ApproveInfo) dataModel.getDatas().get(0);
				recordUuid = modelInfo.getUuid();
				loadLocationDetail();

			}

		}

	}
	
	 /**
	  * Picks the starthao drawable for a required label and starthao_touming otherwise. Bounds are
	  * set from the drawable's minimum size because setCompoundDrawables draws with the drawable's
	  * own bounds.
	  */
	 private void setRequiredMark(TextView label, boolean bool) {
	        
	        Drawable drawableStar = getResources().getDrawable(R.drawable.starthao_touming);
	        if (bool) {
	            drawableStar = getResources().getDrawable(R.drawable.starthao);
	        }
	        drawableStar.setBounds(0, 0, drawableStar.getMinimumWidth(), drawableStar.getMinimumHeight());
	        label.setTextColor(getResources().getColor(R.color.black));
	        label.setCompoundDrawables(drawableStar, null, null, null);
	    }
}
