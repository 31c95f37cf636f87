/*
 * Hosts the team timesheet entry screen, which has a create tab and a search tab that
 * switchFragment swaps in and out of one container. initDate reads the intent extras, then
 * sendInitMessage posts a delayed handler message that picks the first tab. Broadcasts handled in
 * oonReceive switch tabs, pass project choices and the edit state to the create fragment, and
 * route attachment picks to AttachmentDetailActivity. Each instance joins the shared
 * TeamTSEntryActivityCache list, which findViewById trims and which the back path and the refresh
 * broadcast shrink further. entryType records the visible tab and decides which fragment may be
 * called.
 */
package com.dorrafen.psa.activity.teamtimesheet.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.expenses.AttachmentDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailIntentModel;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSEntryActivityCache;
import com.dorrafen.psa.activity.teamtimesheet.cache.TeamTSSelectionFlag;
import com.dorrafen.psa.activity.teamtimesheet.create.TeamTSCreateFragment;
import com.dorrafen.psa.activity.teamtimesheet.create.TeamTSSearchFragment;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamTSEntryActivity extends BaseActivity implements View.OnClickListener, DialogHelper.CallBackListener {
    /**
     * Replaced by a new instance on each switchFragment(0); it is called only while entryType is
     * 0, so calls always reach the fragment on screen.
     */
    protected TeamTSCreateFragment createFragment;
    protected TeamTSSearchFragment searchFragment;
    protected TeamTSDetailModel detailModel;
    protected String reqId;
    protected String docId;
    protected String status;
    protected String isOt;
    /**
     * 0 means the create tab and 1 the search tab, as set by setTabState; Destroy sets 100 so that
     * no tab-gated branch runs afterwards.
     */
    protected int entryType;
    protected LinearLayout addLayout;
    protected TextView addResView;
    protected LinearLayout dataLayout;
    protected TextView dataResView;
    protected int[] photoOptions;
    protected String photoDir;
    protected String photoName;
    protected File attachFile;
    /**
     * Starts false in initDate and turns true on the FRAGMENT_POSITION0 broadcast; until then a
     * tap on the search tab is ignored.
     */
    protected boolean fragmentReady;
    /**
     * Makes sure only the first SDCardActivity file after the attachment menu opens goes on to
     * AttachmentDetailActivity; TEAMTSATTACHFRAGMENT sets it again, and consuming a file or the
     * allowIntent broadcast clears it.
     */
    protected boolean awaitingAttach;
    private PhotoPicker photoPicker;
    private FileInfo selectedFile;
    /**
     * Remembers which attachment source ("1" to "4") asked for a permission, so that
     * onRequestPermissionsResult can resume that action after the grant; "0" means none was chosen
     * yet.
     */
    private String authType;


    public TeamTSEntryActivity(){
        new Loan_ParseData();
        // The external storage root, used only as the folder part of the path built in
        // onCallBackListener.
        photoDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        awaitingAttach=true;
        authType = "0";
    }


    // 100: 显示新建页, 102: 显示查询页, 1028: 显示审批记录
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    setTabState(0);
                    switchFragment(0);
                    break;
                case 102:
                    // Setting the flag here means a later back press from the search tab stays on
                    // this screen and trims the cache, instead of closing every cached instance.
                    TeamTSSelectionFlag.enabled = true;
                    setTabState(1);
                    switchFragment(1);
                    break;
                case 1028:
                    if(msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list,TeamTSEntryActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setupLabels() {
        ResourceCache resCache = ResourceCache.getInstance(this);
        this.addResView.setText(resCache.getLocalizedString(R.string.Public_CreatDoc));
        this.dataResView.setText(resCache.getLocalizedString(R.string.Public_FindDoc));
    }

    private void handleBack() {
        int i ;
        // A screen opened with the MqttMsg extra set to true hands back navigation to mqttBackBtn
        // and skips the cache handling below.
        if(getIntent().getExtras().getBoolean("MqttMsg")){
            mqttBackBtn(this);
        }else if(this.entryType == 0){
            // On the create tab with the selection flag set, back returns to the search tab and
            // clears the flag, then finishes and removes instances from the newest end of the
            // cache; the loop bound is recomputed from the shrinking list on each pass.
            if(TeamTSSelectionFlag.enabled){
                switchFragment(1);
                setTabState(1);
                TeamTSSelectionFlag.enabled = false;
                if (TeamTSEntryActivityCache.activities != null && TeamTSEntryActivityCache.activities.size() > 1) {
                    for(i=0;i<TeamTSEntryActivityCache.activities.size()-1;i++){
                        TeamTSEntryActivityCache.activities.get(TeamTSEntryActivityCache.activities.size()-1).finish();
                        TeamTSEntryActivityCache.activities.remove(TeamTSEntryActivityCache.activities.size() - 1);
                    }
                }

            }else{
                // With no selection pending, back closes cached instances starting from the
                // oldest, finishing each before removing it from the shared list.
                if(TeamTSEntryActivityCache.activities != null &&  TeamTSEntryActivityCache.activities.size() > 0){
                    for(i=0;i<=TeamTSEntryActivityCache.activities.size();i++){
                        TeamTSEntryActivityCache.activities.get(0).finish();
                        TeamTSEntryActivityCache.activities.remove(0);
                    }
                }
            }
        }else{
            if(TeamTSEntryActivityCache.activities != null &&  TeamTSEntryActivityCache.activities.size() > 0){
                for(i=0;i<=TeamTSEntryActivityCache.activities.size();i++){
                    TeamTSEntryActivityCache.activities.get(0).finish();
                    TeamTSEntryActivityCache.activities.remove(0);
                }
            }
        }
    }

    private void bindClickListeners() {
        this.addLayout.setOnClickListener(this);
        this.dataLayout.setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.detailModel = (TeamTSDetailModel) intent.getSerializableExtra("data");
            this.reqId = intent.getStringExtra("reqid");
            // Missing extras become "" (and isot becomes "0"), so sendInitMessage can test them
            // with TextUtils.isEmpty and the fragment bundles never carry null strings.
            if (this.reqId == null) {
                this.reqId = "";
            }
            this.docId = intent.getStringExtra("docid");
            if (this.docId == null) {
                this.docId = "";
            }

            this.status = intent.getStringExtra("status");
            if (this.status == null) {
                this.status = "";
            }

            this.isOt = intent.getStringExtra("isot");
            if (this.isOt == null) {
                this.isOt = "0";
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_entry_layout;
    }

    @Override
    protected void Destroy() {
        // Unregisters the EventBus subscriber that findViewById registered, and moves entryType
        // off 0 and 1 so that late events and broadcasts no longer call either fragment.
        entryType = 100;
        EventBus.getDefault().unregister(this);
    }

    //切换顶部标签的选中状态
    public void setTabState(int position){
        // Stored before the switch, so a position other than 0 or 1 still updates entryType but
        // leaves the views unchanged.
        entryType = position;
        switch (position){
            case 0:
                dataResView.setTextColor(getResources().getColor(R.color.greay));
                addResView.setTextColor(getResources().getColor(R.color.q_blue));
                // The selected tab is disabled so that tapping it again does nothing; the other
                // tab stays enabled and draws in the grey colour.
                addLayout.setEnabled(false);
                this.dataLayout.setEnabled(true);
                break;
            case 1:
                addResView.setTextColor(getResources().getColor(R.color.greay));
                dataResView.setTextColor(getResources().getColor(R.color.q_blue));
                this.addLayout.setEnabled(true);
                this.dataLayout.setEnabled(false);
                break;
            default:
                break;
        }
    }


    //Fragment切换
    public void switchFragment(int position){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Both fragments receive the same four arguments taken from the current fields, so a docId
        // updated by broadcast reaches the next fragment that is built.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this.detailModel);
        bundle.putString("docid", this.docId);
        bundle.putString("status", this.status);
        bundle.putString("isot", this.isOt);
        switch (position){
            case 0:
                createFragment = new TeamTSCreateFragment();
                createFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the swap go ahead even if it arrives after the
                // activity has saved its state, for example from the delayed handler message or
                // from a background broadcast.
                transaction.replace(R.id.contant_frg_main, createFragment).commitAllowingStateLoss();
                break;
            // Any position other than 0 builds a new search fragment, which throws away the state
            // of the previous one.
            default:
                searchFragment = new TeamTSSearchFragment();
                searchFragment.setArguments(bundle);
                transaction.replace(R.id.contant_frg_main, searchFragment).commitAllowingStateLoss();
                break;
        }
    }

    public void sendInitMessage(){
        // For example, a launch through start with a null model and a null docId leaves docId and
        // reqId as "", so message 102 opens search; a docid of "D1" sends 100 and opens create.
        // The 500 ms delay postpones the first fragment transaction.
        if (this.detailModel == null && TextUtils.isEmpty(this.docId) && TextUtils.isEmpty(this.reqId)){
            handler.sendEmptyMessageDelayed(102,500);
        }else{
            handler.sendEmptyMessageDelayed(100,500);
        }
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy; onDataSynEvent receives TimeSheetEvent only
        // between those two calls.
        EventBus.getDefault().register(this);
        this.addLayout = (LinearLayout) findViewById(R.id.ll_add);
        this.addResView = (TextView) findViewById(R.id.tv_addres);
        this.dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        this.dataResView = (TextView) findViewById(R.id.tv_datares);

        setupLabels();
        bindClickListeners();

        // Announces the new entry screen with the TEAMTSENTRYACTIVITY action before this instance
        // adds itself to the shared cache.
        mySendBroadcast("TEAMTSENTRYACTIVITY",0,null);
        TeamTSEntryActivityCache.addActivity(this);
        // 最多保留两个实例，多出的从最早的开始关闭
        if(TeamTSEntryActivityCache.activities != null &&  TeamTSEntryActivityCache.activities.size() > 2){
            // The loop bound size()-2 is re-read after each removal, and the oldest entry at index
            // 0 is finished before being dropped from the list.
            for(int i=0;i<TeamTSEntryActivityCache.activities.size()-2;i++){
                TeamTSEntryActivityCache.activities.get(0).finish();
                TeamTSEntryActivityCache.activities.remove(0);
            }
        }


    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The order of these labels gives the menu index that onCallBackListener switches on: 0 is
        // the camera, 1 the photo library and 2 the file browser.
        photoOptions = new int[]{R.string.take_photo, R.string.photo_library, R.string.Public_MobileStore};
        photoPicker = new PhotoPicker(this);
        fragmentReady = false;
        // Must run before sendInitMessage, because the choice of first tab depends on the fields
        // filled in here.
        getIntentData();
        sendInitMessage();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.TeamS_Timesheet_ShortFor);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleBack itself checks the MqttMsg extra, so the toolbar arrow and the
                // hardware back key take the same route.
                handleBack();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the create fragment first when it is visible; every result is then also
        // offered to photoPicker, which reacts through the callbacks below.
        if (entryType == 0) {
            createFragment.handleActivityResult(requestCode, resultCode, data);
        }
        photoPicker.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
            @Override
            public void onImagePicked(String requestCode, File source) {
                // Gallery and camera images are compressed first, then loaded as a bitmap through
                // Glide; only when that load finishes does AttachmentDetailActivity open with the
                // compressed file, the current docId, type0 and the TEAMTS_SIGN sign.
                ImageCompressor.getInstance().compress(TeamTSEntryActivity.this, source, new FileCallback() {
                    @Override
                    public void onResult(File compressed) {
                        Glide.with(TeamTSEntryActivity.this).asBitmap().load(compressed).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
                                model.setDocid(TeamTSEntryActivity.this.docId);
                                model.setType(model.type0);
                                model.setSign("TEAMTS_SIGN");
                                AttachmentDetailActivity.start(TeamTSEntryActivity.this, model, null, compressed);
                            }
                        });
                    }
                });
            }

            @Override
            public void onPhotoTaken(String requestCode, File capture) {
                // This is the same compress, load and open sequence as onImagePicked, applied to a
                // fresh camera capture.
                ImageCompressor.getInstance().compress(TeamTSEntryActivity.this, capture, new FileCallback() {
                    @Override
                    public void onResult(File compressed) {
                        Glide.with(TeamTSEntryActivity.this).asBitmap().load(compressed).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
                                model.setDocid(TeamTSEntryActivity.this.docId);
                                model.setType(model.type0);
                                model.setSign("TEAMTS_SIGN");
                                AttachmentDetailActivity.start(TeamTSEntryActivity.this, model, null, compressed);
                            }
                        });
                    }
                });
            }

            // Files picked in the browser arrive through the SDCardActivity broadcast in
            // oonReceive, so these picker callbacks do nothing.
            @Override
            public void onFileSelected(FileInfo file) {}

            @Override
            public void onImagesSelected(ArrayList<Image> images) {}

            @Override
            public void onImageCropped(String requestCode, File output) {}
        });
    }

    @Override
    public void onCallBackListener(View v) {
        ActionTag tag =(ActionTag) v.getTag();
        // The file name comes from the current time in milliseconds, for example 1700000000000.jpg
        // under photoDir.
        photoName = System.currentTimeMillis()+".jpg";

        String path = photoDir + "/" +photoName;
        // authType is set before each permission check. The action runs here only when
        // processingAuthorityNotification returns true; otherwise onRequestPermissionsResult reads
        // authType and resumes the action.
        switch (tag.getIndex()) {
            case 0:


                authType = "1";
                // The camera entry checks CAMERA, while the other three entries check
                // WRITE_EXTERNAL_STORAGE.
                if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
                    // 通过照相机获取附件
                    photoPicker.takePhoto();
                }
                break;
            case 1:

                // 通过图库获取附件
                authType = "2";
                if (processingAuthorityNotification(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    photoPicker.pickImage();
                }

                break;
            case 2:

                //通过文件浏览器 获取附件
                authType = "3";
                if (processingAuthorityNotification(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Starts the file browser with sdcardType; index 3 starts the same activity
                    // with weixinType.
                    SDCardActivity.start(TeamTSEntryActivity.this, false, SDCardActivity.sdcardType);
                }
                break;
            case 3:


                authType = "4";
                if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SDCardActivity.start(TeamTSEntryActivity.this, false, SDCardActivity.weixinType);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_add:
                // The add tab does not switch fragments here. It sets the selection flag and opens
                // project search in add-document mode, and the TEAMTSFINDPROJECTACTIVITY broadcast
                // is handled in oonReceive.
                TeamTSSelectionFlag.enabled = true;
                Intent intent = new Intent(TeamTSEntryActivity.this,TeamTSFindprojectActivity.class);
                intent.putExtra("iscallback",false);
                intent.putExtra("isadddoc",true);
                startActivity(intent);
                break;
            case R.id.ll_data:
                // The search tab reacts only once the create fragment exists and has sent
                // FRAGMENT_POSITION0.
                if(createFragment != null && fragmentReady){
                    switchFragment(1);
                    setTabState(1);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 接收数据同步事件，在查询页显示时转交给查询页处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event){
        // Events that arrive while the create tab is shown, or after Destroy, are dropped.
        if (entryType==1){
            searchFragment.handleEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same branching as the toolbar arrow; the method returns false for every
        // key, whether or not it is back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent().getExtras().getBoolean("MqttMsg")){
                mqttBackBtn(this);
            }else{
                handleBack();
            }

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only request code 100 is handled here; other codes go to super. Just the first
            // permission in the result decides which path runs.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String str = "";
                    if(permissions[0]!=null){
                        str = permissions[0];
                    }
                    // A camera grant then checks storage before taking the photo, so the camera
                    // entry needs both permissions before it can capture.
                    if (str.equals(Manifest.permission.CAMERA)) {
                        if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // 通过照相机获取附件
                            photoPicker.takePhoto();
                        }

                    } else if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // A storage grant resumes the source that onCallBackListener recorded: "1"
                        // camera, "2" library, "3" file browser, "4" the weixinType browser.
                        if (TextUtils.equals("1", authType)) {
                            // 通过照相机获取附件
                            photoPicker.takePhoto();
                        } else if (TextUtils.equals("2", authType)) {
                            // 通过图库获取附件
                            photoPicker.pickImage();
                        } else if (TextUtils.equals("3", authType)) {
                            //通过文件浏览器 获取附件
                            SDCardActivity.start(TeamTSEntryActivity.this, false, SDCardActivity.sdcardType);
                        } else if (TextUtils.equals("4", authType)) {
                            SDCardActivity.start(TeamTSEntryActivity.this, false, SDCardActivity.weixinType);
                        }
                    }

                } else if (permissions!=null&&permissions.length>0){
                    String str = "";
                    if(permissions[0]!=null){
                        str = permissions[0];
                    }
                    if (str.equals(Manifest.permission.CAMERA)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
                    } else if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int index, Bundle bundle) {
        if (TextUtils.equals(action, "TEAMTSFINDPROJECTACTIVITY")) {
            // The chosen project id and description go to the create fragment only while it is the
            // visible tab.
            if (this.entryType == 0) {
                String projId = bundle.getString("proj");
                String projDesc = bundle.getString("projdesc");
                createFragment.onProjectChanged(projId, projDesc);

            }
        } else if (TextUtils.equals("TEAMTSCREATEFRAGMENT_REFRESH", action)) {
            // After the create fragment refreshes, the screen moves to search and finishes
            // instances from the newest end of the cache, the same trimming that handleBack uses.
            setTabState(1);
            switchFragment(1);
            int idx;
            if (TeamTSEntryActivityCache.activities != null && TeamTSEntryActivityCache.activities.size() > 1) {
                for (idx = 0; idx < TeamTSEntryActivityCache.activities.size() - 1; ++idx) {
                    TeamTSEntryActivityCache.activities.get(TeamTSEntryActivityCache.activities.size() - 1).finish();
                    TeamTSEntryActivityCache.activities.remove(TeamTSEntryActivityCache.activities.size() - 1);
                }
            }

        } else if (TextUtils.equals("TEAMTSDOCCONTROLLER_REFRESH", action)) {
            bundle.getString("docid");

            // Rebuilds the create fragment from the current fields, so a docId stored earlier
            // through TEAMTSCREATEFRAGMENT_DOCID is passed on.
            switchFragment(0);
            setTabState(0);

        } else if (TextUtils.equals("TEAMTSCREATEFRAGMENT_ENABLE", action)) {
            if (entryType == 0) {
                String e = bundle.getString("enable");
                // Only the value "0" locks the create fragment; any other value, including a
                // missing one, makes it editable.
                if (TextUtils.equals("0", e)) {
                    createFragment.setEditable(false, false);
                } else {
                    createFragment.setEditable(true, false);
                }
            }
        }else if(TextUtils.equals(action, "TEAMTSATTACHFRAGMENT")){
            // Arms awaitingAttach and opens the source menu with photoOptions, registering this
            // activity so that the user's choice reaches onCallBackListener.
            awaitingAttach=true;
            DialogHelper.getInstance().showWindowsMenu(TeamTSEntryActivity.this, photoOptions, true);
            DialogHelper.getInstance().setCallBackListener(TeamTSEntryActivity.this);
        } else if (action.equals("SDCardActivity")) {
            if (bundle != null) {
                // A bundle without a file ends handling here, leaving awaitingAttach unchanged so
                // a later pick can still be accepted.
                selectedFile = bundle.getParcelable("file");
                if (selectedFile == null) {
                    return;
                }
                attachFile = new File(selectedFile.getPath());

                if (awaitingAttach) {
                    awaitingAttach = false;
                    AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
                    model.setAttach(attachFile);
                    model.setType(model.type0);
                    model.setDocid(docId);
                    model.setSign("TEAMTS_SIGN");
                    // The picked FileInfo and its File both go to the attachment screen, with the
                    // same docId, type and sign as camera or gallery images.
                    AttachmentDetailActivity.start(TeamTSEntryActivity.this, model, selectedFile, attachFile);
                }
            }
        }
        else if (action.equals("allowIntent")) {
            awaitingAttach = false;
        }else if (TextUtils.equals("FRAGMENT_POSITION0", action)) {
                fragmentReady = true;
        }else if(action.equals("TEAMTSCREATEFRAGMENT_DOCID")){
            if(bundle != null){
                // Later attachments and fragment rebuilds use this docId; a bundle without the key
                // sets it to null.
                docId = bundle.getString("docid");
            }
        }else if(action.equals("TeamTSEmpDetailActivity")){
            if(this.entryType == 0){

                // Tells the create fragment to reload its detail data, only while the create tab
                // is shown.
                createFragment.loadDetailFromServer();
            }

        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // An action is delivered to oonReceive only if it is added to this filter.
        filter.addAction("TEAMTSFINDPROJECTACTIVITY");
        filter.addAction("TEAMTSCREATEFRAGMENT_REFRESH");
        filter.addAction("TEAMTSDOCCONTROLLER_REFRESH");
        filter.addAction("TEAMTSCREATEFRAGMENT_FALSE");
        filter.addAction("SDCardActivity");
        filter.addAction("allowIntent");
        filter.addAction("TEAMTSATTACHFRAGMENT");
        filter.addAction("TEAMTSCREATEFRAGMENT_ENABLE");
        filter.addAction("FRAGMENT_POSITION0");
        filter.addAction("TEAMTSCREATEFRAGMENT_DOCID");
        filter.addAction("TeamTSEmpDetailActivity");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Does not set the reqid extra, so reqId is always "" for this launch path; a null model with
     * a null docId therefore opens the search tab.
     */
    public static void start(Context ctx, TeamTSDetailModel model, String docId, String status, String isot){
        Intent intent = new Intent(ctx, TeamTSEntryActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("docid", docId);
        intent.putExtra("status", status);
        intent.putExtra("isot", isot);
        ctx.startActivity(intent);
    }

}
