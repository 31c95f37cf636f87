/*
 * Shows the retroactive sign records for one date and lets the user submit, delete or unsubmit the
 * selected record. The date comes from the launching intent. loadSignList asks TcDataService for
 * the list, and a RETROACTIVE_RECORDS ClockEvent on EventBus fills it through refreshList. A long
 * press stores selectedModel, which the context menu and every request method read. Submitting
 * clears the permission checks, posts EVENT_START_LOCATION and waits for an EVENT_LOCATION event
 * with the position. The handler then either asks for an approver (the result re-sends the sign)
 * or reloads the list and broadcasts success.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.tc.TcConstants;
import com.dorrafen.psa.activity.tc.adapter.TcSignAdapter;
import com.dorrafen.psa.activity.tc.event.ClockEvent;
import com.dorrafen.psa.activity.tc.request.TcDataService;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.net.LoadingDialog;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.CheckOnWorkAttendanceRetroactiveModel;
import com.dorrafen.psa.model.parsedata.Work_attendanceParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pull-to-refresh callbacks are implemented, but pull-down is switched off and pull-up is switched
 * off after each list refresh, so loading only happens through loadSignList.
 */
public class TcSignActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private TcSignAdapter adapter;
    /**
     * The adapter is built on this same list instance, so refreshList must change it in place
     * rather than replace it, or the adapter would keep showing the old records.
     */
    private  List<CheckOnWorkAttendanceRetroactiveModel> models = new ArrayList();
    /**
     * Sent both as the signlist query parameter and as the date field of each sign request; it
     * stays null when the intent has no "date" extra.
     */
    private String date;
    private TcDataService presenter;
    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        // A successful sign posted elsewhere under this action makes this screen reload its list
        // (see oonReceive).
        intentfilter.addAction("ATTENDANCE_SIGN_POST_SUCCESS");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int rltCode, Bundle bd) {
        if("ATTENDANCE_SIGN_POST_SUCCESS".equals(action)){
            loadSignList();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.attendance_bu);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy; onDataSynEvent only receives list and
        // location events while the activity is registered.
        EventBus.getDefault().register(this);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        findViewById(R.id.fam_menu).setVisibility(View.GONE);
        findViewById(R.id.rll_search).setVisibility(View.GONE);
        initRecyclerView();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        Intent intent = getIntent();
        if(intent!=null){
            date = intent.getStringExtra("date");
        }
        presenter = new TcDataService(this);
        // The first load needs presenter and date, so it must come after both are set.
        loadSignList();
    }

    private void initRecyclerView() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        // The context menu opens from a long press on the list and reads selectedModel, which
        // onItemLongClick sets for the pressed record.
        registerForContextMenu(recyclerView);
        // The adapter holds models itself, so later clear/addAll calls in refreshList show up
        // after notifyDataSetChanged.
        adapter = new TcSignAdapter(models,this,"0","");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String cmd) {
                CheckOnWorkAttendanceRetroactiveModel model = (CheckOnWorkAttendanceRetroactiveModel) data;
                Intent intent = new Intent(TcSignActivity.this, AttendanceApproveDetailActivity.class);
                // Only the record's reqid is passed; the detail screen looks the record up from
                // it.
                intent.putExtra("reqids",model.getReqid());
                intent.putExtra("MqttMsg",false);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(Object data, int position, String cmd) {
                // Every later context-menu action (submit, delete, unsubmit) works on this record.
                selectedModel = (CheckOnWorkAttendanceRetroactiveModel) data;
            }
        });
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Status "0" or "3" offers submit (id 6) and delete (id 7), and status "1" offers unsubmit
        // (id 8). Any other status adds no items of its own.
        if(selectedModel.getStatus().equals("0") || selectedModel.getStatus().equals("3")){
            menu.add(0, 6, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }else if(selectedModel.getStatus().equals("1")){
            menu.add(0, 8, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 6:// 提交
                // The two checks use &&, so the location check runs only if the phone-state check
                // returns true. When both return true, the posted event asks for a position, and
                // the answer arrives in onDataSynEvent as EVENT_LOCATION.
                if(processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE) && processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION) )
                    EventBus.getDefault().post(new ClockEvent(null, TcConstants.EVENT_START_LOCATION,10));
                break ;
            case 7:// 删除
                deleteOrUnsubmit(1);
                break;
            case 8:// 取消提交
                deleteOrUnsubmit(2);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ClockEvent event) {
        if(event == null){
            return;
        }
        String eventBusType = event.getType();
        if (TcConstants.RETROACTIVE_RECORDS.equals(eventBusType)){
            // Unchecked cast: the event data is taken to be the record list; a null list empties
            // the screen in refreshList.
            List<CheckOnWorkAttendanceRetroactiveModel> clockList = (List<CheckOnWorkAttendanceRetroactiveModel>) event.getData();
            refreshList(clockList);
        }else if(TcConstants.EVENT_LOCATION.equals(eventBusType)) {
            BDLocation bdLocation = (BDLocation) event.getData();
            // The first submit sends an empty approver; an approver is added only when the server
            // asks for one (handler code 1122).
            submitSign(bdLocation,"");
        }
    }


    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only grantResults[0] and permissions[0] are checked, so this assumes one
                // permission per request. An empty grantResults array is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                // Only a granted phone-state or location permission continues toward submitting.
                // Phone state still needs the location check before posting the location request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        String pStr = permissions[0] == null ? "" : permissions[0];
                        if (pStr.equals("android.permission.READ_PHONE_STATE")) {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                            // With no Wi-Fi service the method returns without starting location.
                            if (null == wifiManager){
                                return;
                            }
                            if(processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                EventBus.getDefault().post(new ClockEvent(null, TcConstants.EVENT_START_LOCATION,10));
                            }
                        } else if (pStr.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            EventBus.getDefault().post(new ClockEvent(null, TcConstants.EVENT_START_LOCATION,10));
                        }
                    }
                } else {
                    if(permissions != null && permissions.length>0){
                        String pStr = permissions[0] == null ? "" : permissions[0];
                        if (pStr.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // Refused location still submits, with a null position, which
                            // submitSign turns into "0" for location, longitude and latitude.
                            submitSign(null,"");
                        } else if (pStr.equals(Manifest.permission.READ_PHONE_STATE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_access), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * 删除  、  取消提交
     */
    private void deleteOrUnsubmit(int type){
        LoadingDialog.getInstance().show(this);
        RequestParams params = new RequestParams();
        params.add("reqid",selectedModel.getReqid());
        String  url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/tc/delete");
        if(type == 2){
            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/tc/unsubmit");
        }
        parseData.AttendanceDispose(handler,params,url);
    }

    /**
     * refreshComplete(0) ends the pull animation before the data changes. A null list leaves the
     * screen empty, and pull-up is turned off after every refresh.
     */
    public void refreshList(List<CheckOnWorkAttendanceRetroactiveModel> ls){
        refreshLayout.refreshComplete(0);
        models.clear();
        if(ls != null){
            models.addAll(ls);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.setIscanPullUp(false);
    }

    /**
     * 签到接口
     */
    private Work_attendanceParseData parseData = new Work_attendanceParseData();
    private BDLocation location;
    private CheckOnWorkAttendanceRetroactiveModel selectedModel;

    /**
     * Needs selectedModel to be set. A null position sends "0" for location, longitude and
     * latitude. Otherwise the coordinates are sent as decimal text, so longitude 121.47 becomes
     * "121.47". Altitude is always "0".
     */
    public void submitSign(BDLocation bdLocation ,String nextapp){
        // kept so that a sign re-sent after choosing an approver uses the same location
        location = bdLocation;
        LoadingDialog.getInstance().show(this);
        RequestParams params = new RequestParams();
        params.add("reqid",selectedModel.getReqid());
        params.add("time",selectedModel.getTime());
        if(bdLocation ==null ){
            params.add("location","0");
            params.add("longitude","0");
            params.add("latitude","0");
        }else {
            params.add("location",bdLocation.getAddrStr());
            params.add("longitude",bdLocation.getLongitude()+"");
            params.add("latitude",bdLocation.getLatitude()+"");
        }
        params.add("date",date);
        params.add("notes", selectedModel.getNotes());
        params.add("altitude", "0");
        params.add("nextapp", nextapp);
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/tc/sign");
        parseData.AttendanceDispose(handler,params,url);
    }

    /**
     * Code 1122 carries the approver list and opens SelectApproverActivity with request code 256.
     * Codes 1113 and 1120 both reload the list and broadcast success. Any other code is ignored
     * here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1122://请求审批人
                    LoadingDialog.getInstance().dismiss();
                    List<ApproverInfo> data = (List) msg.obj;
                    Intent intent = new Intent(TcSignActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 256);
                    break;
                case 1113:
                case 1120:
                    LoadingDialog.getInstance().dismiss();
                    loadSignList();
                    sendSignSuccessBroadcast();
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void loadSignList(){
        // The date is added as a query parameter of the signlist URL before the request goes to
        // the presenter.
        String  url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,"/app/tc/signlist","date",date);
        presenter.loadRetroactiveRecords(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the approver picker (256) is handled. Its chosen approver re-sends the sign with
        // the position stored by the previous submitSign call.
        if (256 == requestCode) {
            if (data != null) {
                ApproverInfo moudle = data.getExtras().getParcelable("approverInfo");
                String supervisor = moudle.getApprover();
                submitSign(location,supervisor);
            }
        }
    }

    /**
     * Broadcasts under TCSIGN_SUCCESS, which differs from the action this activity listens for, so
     * it does not trigger a second reload here. The bundle is empty.
     */
    private void sendSignSuccessBroadcast(){
        Intent intent = new Intent();
        intent.setAction("TCSIGN_SUCCESS");
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
}
