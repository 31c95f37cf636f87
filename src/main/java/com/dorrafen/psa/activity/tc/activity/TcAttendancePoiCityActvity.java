/*
 * Lets the user pick a nearby place on a map and return it to the caller. Once a location fix
 * arrives, it searches for places in that fix's city, using the fix's location description as the
 * keyword, and shows the results both as map markers and as a paged list. Location callbacks, the
 * keyboard search action and pull-up loading all lead into searchPoi. searchPoi shares keyword,
 * pageIndex and poiList with onGetPoiResult, which adds each page's results to the list. Tapping a
 * list item stores selectedPoi and centres the map on it. The done button then either posts the
 * place to the server, for the "proj_ess" model type, or broadcasts it back to the caller and
 * closes.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.tc.PoiOverlay;
import com.dorrafen.psa.activity.tc.adapter.PoiAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.CommonUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own listener for search results, list picks, clicks, text changes, load-more
 * and network callbacks, so all of these read and write the fields below.
 */
public class TcAttendancePoiCityActvity extends BaseActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, PoiAdapter.PoiSelectListener
        ,View.OnClickListener, TextWatcher, PullToRefreshLayout.OnRefreshListener, ResponseCallback {


    //定位参数
    private LocationClient locationClient = null;
    /**
     * Created together with the activity so that the same instance can be registered in
     * startLocation and unregistered in onDestroy.
     */
    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Set at the start of startLocation, before the client is built, so it records that location
     * was attempted, not that a fix arrived. The done button checks it before submitting a project
     * location.
     */
    private boolean locationStarted = false;

    //定位按钮
    private LinearLayout positioningButton;
    //取消按钮
    private LinearLayout cancelButton;
    private TextView cancelText;

    //选中按钮
    private LinearLayout okButton;
    private TextView okText;

    /**
     * Read from the launching intent. Only the exact value "proj_ess" makes the done button submit
     * to the server instead of broadcasting.
     */
    private String modelType;// ""    "proj_ess"
    /**
     * String passed in by the second launch overload and handed back unchanged under "list" in the
     * selection broadcast. It is empty when the extra is absent.
     */
    private String listExtra;

    //poi查询服务
    private PoiSearch poiSearch = null;

    //地图框
    private PullableRecycleView recyclerView;
    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    /**
     * Becomes true when a search starts from the keyboard or from a location fix, and false when a
     * search returns nothing. onLoadMore fetches further pages only while it is true.
     */
    private boolean searching = false;
    /**
     * Text sent to the search. It comes either from the search field or from the fix's location
     * description.
     */
    private String keyword;
    /**
     * Last accepted fix. It supplies the city for every search and is passed to the adapter with
     * each result update. It stays null until a fix with an address arrives.
     */
    private BDLocation currentLocation;
    /**
     * Place picked in the list. It is null until a pick is made, and is reset to null when the
     * pick has no coordinates; while null, the done button does nothing.
     */
    private PoiInfo selectedPoi;
    /**
     * Zero-based result page to request. Each new search resets it to 0, and nextPage increments
     * it.
     */
    private int pageIndex = 0;

    private PullToRefreshLayout refreshLayout;
    private PoiAdapter adapter;
    /**
     * Holds results from all pages. The adapter is built on this list and is refreshed from it.
     */
    private List<PoiInfo> poiList = new ArrayList<>();
    /**
     * Loaded once per activity and recycled in onDestroy, so it cannot be used for markers after
     * that.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.testtc_icon_marka);

    private EditText searchEdit;//搜索查询框

    private LinearLayout clearButton;

    /**
     * Starts the picker without a list extra, so listExtra ends up empty.
     */
    public static void launch(Context context, String modelType)
    {
        Intent intent = new Intent(context, TcAttendancePoiCityActvity.class);
        intent.putExtra("modelType",modelType);
        context.startActivity(intent);
    }

    /**
     * Same as the other launch, but also passes a string that is returned in the selection
     * broadcast.
     */
    public static void launch(Context context, String modelType, String list)
    {
        Intent intent = new Intent(context, TcAttendancePoiCityActvity.class);
        intent.putExtra("modelType",modelType);
        intent.putExtra("list",list);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        // Location starts here only if both permissions are already held. Otherwise the grant
        // branch of onRequestPermissionsResult can start it later.
        if (processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE) &&
                processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        }
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        positioningButton = (LinearLayout) findViewById(R.id.ll_positioning);
        cancelButton = (LinearLayout) findViewById(R.id.ll_cancel);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        okButton = (LinearLayout) findViewById(R.id.ll_ok);
        okText = (TextView) findViewById(R.id.tv_ok);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // The search client reports to this activity and is destroyed in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

        //文本赋值
        cancelText.setText(ResourceCache.getInstance(TcAttendancePoiCityActvity.this).getLocalizedString(R.string.cancel));
        okText.setText(ResourceCache.getInstance(TcAttendancePoiCityActvity.this).getLocalizedString(R.string.done));
        searchEdit.setHint(ResourceCache.getInstance(TcAttendancePoiCityActvity.this).getLocalizedString(R.string.Public_Location));

        // setupList needs refreshLayout and recyclerView, and bindListeners needs the buttons and
        // the search field, so both run after the lookups above.
        setupList();
        bindListeners();
    }

    /**
     * Only pull-up loading is enabled, and it reaches onLoadMore. The adapter shares poiList and
     * reports picks back through onPoiSelected.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        adapter = new PoiAdapter(this, poiList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(this);
    }

    private void bindListeners()
    {
        positioningButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键时按输入内容重新搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Starts a fresh search: it clears the markers and earlier results and goes
                    // back to the first page, so results for the old keyword are not mixed in.
                    searching = true;
                    baiduMap.clear();
                    pageIndex = 0;
                    poiList.clear();
                    keyword = searchEdit.getText().toString();
                    searchPoi();
                }
                // Returning false lets the editor continue its default handling of the action.
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
    }

    private void getIntentData()
    {
        Intent intent = getIntent();
        if (null != intent)
        {
            // Missing or empty extras become "", so both fields are non-null whenever an intent
            // exists.
            modelType = TextUtils.isEmpty(intent.getStringExtra("modelType"))?"":intent.getStringExtra("modelType");
            listExtra = TextUtils.isEmpty(intent.getStringExtra("list"))?"":intent.getStringExtra("list");
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Hides the shared title bar, so the navBarLayout passed in is left untouched.
        findViewById(R.id.summary_relative_title).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tc_activity_poicitysearch;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    /**
     * Needs selectedPoi to be non-null, which onClick checks. The project id comes from the intent
     * and the address from the selected place. The coordinates are rounded half-up to 7 decimals;
     * for example, 116.40387415 becomes 116.4038742.
     */
    private void submitProjLocation()
    {
        Intent intent = getIntent();
        // The intent values serve as fallbacks. The coordinates are overwritten below when the
        // selected place provides a location.
        String proj = TextUtils.isEmpty(intent.getStringExtra("proj"))?"":intent.getStringExtra("proj");
        String longitude = TextUtils.isEmpty(intent.getStringExtra("proj_longitude"))?"":intent.getStringExtra("proj_longitude");
        String latitude = TextUtils.isEmpty(intent.getStringExtra("proj_latitude"))?"":intent.getStringExtra("proj_latitude");
        String deflocationdesc = TextUtils.isEmpty(intent.getStringExtra("proj_deflocationdesc"))?"":intent.getStringExtra("proj_deflocationdesc");

        try
        {
            longitude = "" + new BigDecimal("" + selectedPoi.getLocation().longitude).setScale(7, RoundingMode.HALF_UP);
            latitude = "" + new BigDecimal("" + selectedPoi.getLocation().latitude).setScale(7, RoundingMode.HALF_UP);
        }
        catch (Exception e){}

        LinkedHashMap<String,String> map = CommonUtils.toMap("proj", proj,
                "deflocationdesc", selectedPoi.getAddress(),
                "longitude",longitude,
                "latitude",latitude,
                "altitude","");

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(map);
        bean.setTag("POST_SUCCESS");
        // Sent as an upload with an empty file list. The tag "POST_SUCCESS" identifies this
        // request when the callback arrives.
        sender.uploadFiles("/app/news/projlocation", bean,this,null,"photo",new ArrayList<File>());
    }

    /**
     * Left empty. This request's outcome is handled in onFailure2.
     */
    @Override
    public void onResult(String method, String url, Object result) {

    }

    @Override
    public void onFailure2(String method, Object failure) {
        // When the callback for the project location request arrives, the activity sends the
        // "TCATTENDANCEPOICITYACTVITY" broadcast and closes.
        if(TextUtils.equals("POST_SUCCESS",method))
        {
            mySendBroadcast("TCATTENDANCEPOICITYACTVITY",0,null);
            finish();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A missing result or "not found" ends the current search. searching goes false, so
        // pull-up stops paging, and the message appears only when no earlier page produced
        // results.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            searching = false;
            baiduMap.clear();
            refreshLayout.refreshComplete(0);
            if ((poiList == null) || (poiList.size() == 0)) {
                Toast.makeText(TcAttendancePoiCityActvity.this, "未找到结果",
                        Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Each page replaces the markers with that page's results only, while poiList keeps
            // every page, so the list keeps growing.
            baiduMap.clear();
            PoiOverlayClickListener overlay = new PoiOverlayClickListener(
                    baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);
            overlay.setPoiResult(result);
            overlay.addToMap();
            overlay.zoomToFit(50,50,50,0);
            poiList.addAll(result.getAllPoi());
            adapter.updateData(poiList, currentLocation);
            // The load-more indicator is completed on both the success and the "not found" paths.
            refreshLayout.refreshComplete(0);
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            Iterator<CityInfo> iter = result.getSuggestCityList().iterator();
            // Builds one message that names every suggested city, each followed by a comma.
            String strInfo = "在";
            while (iter.hasNext()) {
                strInfo += iter.next().city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(TcAttendancePoiCityActvity.this, strInfo,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles marker clicks for the current page. The index refers to the result set given to
     * setPoiResult, not to the combined poiList.
     */
    protected class PoiOverlayClickListener extends PoiOverlay {
        PoiOverlayClickListener(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiItemClick(int index) {
            super.onPoiItemClick(index);
            PoiInfo info = getPoiResult().getAllPoi().get(index);

            Toast.makeText(TcAttendancePoiCityActvity.this, info.address,
                    Toast.LENGTH_SHORT).show();
            // Returning true marks the click as handled.
            return true;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button is visible only while the field contains text.
        if(TextUtils.isEmpty(editable))
        {
            clearButton.setVisibility(View.GONE);
        }
        else
        {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPoiSelected(LatLng latLng,PoiInfo info) {
        // A pick without coordinates is discarded. A pick with coordinates is kept, marked on the
        // map, and the list is redrawn so the adapter can show the change.
        selectedPoi = info;
        //有经纬度信息，定位到地图上选中
        if(latLng == null)
        {
            selectedPoi = null;
        }
        else
        {
            // moveMapTo removes the search result markers and leaves a single marker for the pick.
            moveMapTo(latLng);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled here. The first entry in permissions decides what
        // happens next.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予，继续定位
                    if (permissions != null && permissions.length > 0) {
                        String newPermission = (permissions[0] != null) ? permissions[0] : "";
                        // If phone state was the permission granted, location permission is
                        // checked separately before starting. If location was granted, location
                        // starts directly.
                        if (newPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                startLocation();
                            }
                        } else if (newPermission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            startLocation();
                        }
                    }
                } else {
                    // 权限被拒绝，提示用户开启
                    if (permissions != null && permissions.length > 0) {
                        String newPermission = (permissions[0] != null) ? permissions[0] : "";
                        // A storage denial gets its own message. Any other denial asks the user to
                        // turn on location service.
                        if (newPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //定位
            case R.id.ll_positioning:
                // Restarts the existing client. It does nothing if location never started, for
                // example when permissions were missing at startup.
                if (locationClient != null) {
                    locationClient.start();
                }
                break;

            //取消
            case R.id.ll_cancel:
                finish();
                break;

            //选中
            case R.id.ll_ok:
                if (selectedPoi != null) {
                    if(TextUtils.equals("proj_ess",modelType)) {
                        // For the project model type, location must have been started before the
                        // choice is posted. The activity closes only when that request's callback
                        // arrives.
                        if (locationStarted) {
                            submitProjLocation();
                        } else {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Otherwise the selected PoiInfo and the list extra are sent back to the
                        // caller in the "POICITYACTVITY" broadcast.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data", selectedPoi);
                        bundle.putString("list", listExtra == null ? "" : listExtra);
                        mySendBroadcast("POICITYACTVITY", 0, bundle);
                        finish();
                    }
                }
                break;

            case R.id.ll_Clear:
                searchEdit.getText().clear();
                break;

            default:
                break;
        }
    }

    //定位
    private void startLocation()
    {
        try
        {
            // Set before any setup, so the flag is true even if building the client below throws.
            locationStarted = true;
            // Privacy consent is declared before the client is constructed.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            /**
             * //可选，设置定位模式，默认高精度
             * //LocationMode.Hight_Accuracy：高精度；
             * //LocationMode. Battery_Saving：低功耗；
             * //LocationMode. Device_Sensors：仅使用设备；
             */
            option.setCoorType("bd09ll");
            /**
             * 可选，设置返回经纬度坐标类型，默认gcj02
             * gcj02：国测局坐标；
             * bd09ll：百度经纬度坐标；
             * bd09：百度墨卡托坐标；
             * 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
             */

            option.setScanSpan(1100);
            /**
             * 可选，设置发起定位请求的间隔，int类型，单位ms
             * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
             * 如果设置非0，需设置1000ms以上才有效
             */

            option.setOpenGps(true);
            /**
             * 可选，设置是否使用gps，默认false
             * 使用高精度和仅用设备两种定位模式的，参数must为true
             */

            option.setLocationNotify(true);
            /**
             * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
             */

            option.setIgnoreKillProcess(true);
            /**
             * 可选，定位SDK内部是一个service，并放到了独立进程。
             * 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
             */

            option.SetIgnoreCacheException(false);
            /**
             * 可选，设置是否收集Crash信息，默认收集，即参数为false
             */

            option.setWifiCacheTimeOut(5*60*1000);
            /**
             * 可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
             */

            option.setEnableSimulateGps(false);
            /**
             * 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
             */
            option.setNeedNewVersionRgc(true);
            // Address and location description are requested because onReceiveLocation ignores
            // fixes without an address and uses the description as the search keyword.
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            // With the 1100 ms interval set above, fixes keep arriving until onReceiveLocation
            // stops the client.
            locationClient.start();
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        locationClient.registerLocationListener(locationListener);    //注册监听函数
    }

    /**
     * Accepts the first fix that has an address: it stops updates, stores the fix and starts a
     * fresh search with the fix's location description as keyword. A fix without an address
     * restarts the client instead.
     */
    public class LocationReceiver extends BDAbstractLocationListener
    {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && !TextUtils.isEmpty(location.getAddrStr())) {
                // Because of this stop, each press of the positioning button leads to one accepted
                // fix and one new search.
                locationClient.stop();
                currentLocation = location;
                searching = true;
                pageIndex = 0;
                poiList.clear();
                keyword = currentLocation.getLocationDescribe();
                searchPoi();
            }
            else
            {
                locationClient.start();
            }
        }
    }

    public void searchPoi() {
        CommonUtils.hideKeyboard(this);
        // Until currentLocation is set it only shows a hint. The city of the last fix scopes every
        // search, including ones typed by hand.
        if (currentLocation == null) {
            refreshLayout.refreshComplete(0);
            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast.LENGTH_SHORT).show();
            return;
        }
        // The city always comes from the latest accepted fix, even when the keyword was typed by
        // hand.
        String city = currentLocation.getCity();
        if (!TextUtils.isEmpty(keyword)) {
            // Both fixed words are removed wherever they appear in the keyword, including in
            // hand-typed text.
            keyword = keyword.replace("在", "");
            keyword = keyword.replace("附近", "");


        }
        // cityLimit(false) allows results from outside the city, and pageIndex selects the page.
        // The results arrive in onGetPoiResult.
        poiSearch
                .searchInCity(new PoiCitySearchOption().city(city)
                        .keyword(keyword).pageNum(pageIndex)
                        .cityLimit(false)
                        .scope(2));
    }

    /**
     * 移动地图到指定准确经纬度，并且进行缩小、放大地图处理
     */
    private void moveMapTo(LatLng point) {
        // Clearing first removes the search result markers, so only the chosen point stays on the
        // map.
        baiduMap.clear();
        MarkerOptions option = new MarkerOptions().position(point).icon(
                markerIcon);
        baiduMap.addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point);
        // Uses a fixed zoom of 18, whatever the current zoom is.
        builder.zoom(18.0F);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
    }

    /**
     * 继续搜索
     */
    public void nextPage() {
        // Moves to the next zero-based page. onGetPoiResult appends its results to poiList.
        pageIndex++;
        searchPoi();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Paging runs only while a search is active; otherwise the load-more gesture does nothing.
        if(searching)
        {
            nextPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view gets the same pause and resume calls as the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the marker icon, the search client and the location client. The listener is
        // unregistered before the client is stopped.
        markerIcon.recycle();
        poiSearch.destroy();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        baiduMap.clear();
        mapView.onDestroy();
    }
}
