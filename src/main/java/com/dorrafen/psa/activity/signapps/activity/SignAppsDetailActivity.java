/*
 * Shows one seal-signing request and lets the user act on it: approve, reject, roll back,
 * transfer, request an endorsement, or agree or disagree as an endorser, then move on to the next
 * pending request. The creation callbacks must run in order: findViewById binds the views,
 * initTitle keeps the nav bar, and initDate reads the intent and fetches the detail. The detail
 * response fills the header fields and the bottom buttons through showDetail, while its file list
 * reaches the two pager pages through the Handler. Completed actions arrive through onResult or as
 * broadcasts, and both go to updateActionButtons. That method drops the handled item from
 * pendingModels and then offers the next item, loads another page, or closes. Fields such as
 * position, total, tid and the permission flags are shared by all of these steps.
 */
package com.dorrafen.psa.activity.signapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.expenses.MyViewPager;
import com.dorrafen.psa.activity.signapps.model.SignAppsDetailModel;
import com.dorrafen.psa.activity.signapps.model.SignAppsMainModel;
import com.dorrafen.psa.activity.signapps.model.SignFileListModel;
import com.dorrafen.psa.activity.signfragment.SignFileListFragment;
import com.dorrafen.psa.activity.signfragment.SignSeaListFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignAppsDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener, ViewPager.OnPageChangeListener {
    /**
     * Date pattern read from the "config" preferences; it is an empty string when none is stored
     * and is passed to DateUtil for both displayed dates.
     */
    private String dateFormat;
    protected boolean fromMqtt;
    /**
     * Permission and routing values copied from the detail response in showDetail; the button
     * builder and the click handler read them later.
     */
    protected String reqId,plusSign,todoAction,allowCountersign,swRollback,allowSignEmpGrp,docEmp,tid;
    protected TextView empName, reqDate, useType, gainsNum, gainsName,signDate,signCount,gainsNumRes, gainsNameRes;
    protected EditText notesEdit;

    /**
     * Fetches the approval trail and reports back through the Handler with message codes 1028 or
     * 1029.
     */
    protected Loan_ParseData parseData = new Loan_ParseData();
    protected BottomButtonBar bottomButtonBar;
    protected LinearLayout bottomButtonLayout;

    protected String gainsTypeLabel,contractDetailLabel,gainsNumLabel,contractNumLabel,gainsNameLabel,contactNameLabel,posigreqNameLabel,posigreqNumLabel;

    // ViewPager相关变量
    protected MyViewPager viewPager;
    protected RadioGroup tabMenu;
    protected RadioButton fileTab, sealTab;

    protected AsyncHttpController networkHelper;
    protected ApproveAllHelper2 approveHelper;

    /**
     * Holds exactly one entry, rebuilt in showDetail from the current tid and employee name;
     * approve and reject submit this list.
     */
    protected List<SignAppsMainModel> mainModels = new ArrayList<>();
    /**
     * Queue of pending requests passed in by the caller. After an action, the handled entry is
     * removed so that position then points at the following request.
     */
    protected List<SignAppsMainModel> pendingModels = new ArrayList<>();
    /**
     * position is the index of the current request in pendingModels, and total is the number of
     * pending requests reported by the server; total is decremented each time an entry is removed.
     */
    protected int position,total;
    /**
     * Offset for the next list page, set to the current pendingModels size before loadNextPage
     * runs.
     */
    protected int pageStart = 0;
    protected int pageLimit = 12;

    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * Holds the text typed into the comment dialog; it is cleared after an approve, reject or
     * rollback completes and is reused when a result arrives in onActivityResult.
     */
    protected String currentApprover;

    /**
     * Detail endpoint; loadDetail builds the URL with a token and the reqid parameter.
     */
    private String detailUrl = "/app/tdl/signdetail";

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_detail_layout;
    }

    /**
     * Binds every view and sets up the tabs. readIntent later builds the BottomButtonBar on
     * bottomButtonLayout, so this method must run first.
     */
    @Override
    protected void findViewById() {
        empName = (TextView) super.findViewById(R.id.tv_empname);
        reqDate = (TextView) super.findViewById(R.id.tv_reqdate);
        useType = (TextView) super.findViewById(R.id.tv_usetype);
        gainsNum = (TextView) super.findViewById(R.id.tv_gainsnum);
        gainsName = (TextView) super.findViewById(R.id.tv_gainsname);
        signDate = (TextView) super.findViewById(R.id.tv_signdate);
        signCount = (TextView) super.findViewById(R.id.tv_signcount);
        notesEdit = (EditText) super.findViewById(R.id.et_notes);
        // The notes field is display only.
        notesEdit.setEnabled(false);
        gainsNumRes = (TextView) super.findViewById(R.id.tv_gainsnumres);
        gainsNameRes = (TextView) super.findViewById(R.id.tv_gainsnameres);
        bottomButtonLayout = (LinearLayout) super.findViewById(R.id.ll_bottombutton);

        // 初始化ViewPager和相关控件
        viewPager = (MyViewPager)super.findViewById(R.id.viewPager);
        tabMenu = (RadioGroup)super.findViewById(R.id.tab_menu);
        fileTab = (RadioButton)super.findViewById(R.id.rbFile);
        sealTab = (RadioButton)super.findViewById(R.id.rbYinZhang);

        fileTab.setChecked(true);

        // 设置ViewPager监听器
        viewPager.setOnPageChangeListener(this);
        // Tapping a tab switches the pager to page 0 (files) or page 1 (seals) without animation.
        tabMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbFile:
                        updateTabColors(checkedId);
                        viewPager.setCurrentItem(0,false);
                        break;
                    case R.id.rbYinZhang:
                        updateTabColors(checkedId);
                        viewPager.setCurrentItem(1,false);
                        break;
                }
            }
        });

        // Label texts and the label strings for each use type are resolved here, once, because
        // showDetail picks among them on every load.
        bindLabels();
    }

    /**
     * readIntent must come before loadDetail, because it sets reqId and creates networkHelper.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        readIntent();
        loadDetail();
    }

    /**
     * Handles the three actions registered in setBroadcaseFilter. Each marks that a refresh is
     * needed and then leaves through mqttBackBtn when opened from a push message, or otherwise
     * advances past the current request with updateActionButtons("0", false).
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else updateActionButtons("0",false);
        }else if(CountersignListActivity.countersignAction.equals(action)){
            // The countersign case sets countersignDone2 so that, if this was the last request,
            // updateActionButtons refreshes the list but keeps this screen open.
            DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null,false);
            countersignDone2 = true;
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else updateActionButtons("0",false);
        } else if(action.equals("ROLLBACKLISTACTIVITY_2")) {
            currentApprover = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else updateActionButtons("0",false);
        }
    }

    /**
     * These actions must match the ones tested in oonReceive, or the broadcast is never handled.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
        broadcaseFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        broadcaseFilter.addAction(CountersignListActivity.countersignAction);
        broadcaseFilter.addAction("ROLLBACKLISTACTIVITY_2");
    }

    /**
     * Uses ResourceCache for localized text rather than plain Android resources; fileTab and
     * sealTab must already be bound.
     */
    private void bindLabels(){
        ((TextView)findViewById(R.id.tv_empnameres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        ((TextView)findViewById(R.id.tv_reqdateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
        ((TextView)findViewById(R.id.tv_usetyperes)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_UseType));
        ((TextView)findViewById(R.id.tv_signdateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_WishSignDate));
        ((TextView)findViewById(R.id.tv_signcountres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_SignCount));
        ((TextView)findViewById(R.id.tv_notesres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_xiangxi));


        gainsTypeLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_UseTypeGains);
        contractDetailLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.contract_detail);
        gainsNumLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_GainsNum);
        contractNumLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.contract_number);
        gainsNameLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_GainsName);
        contactNameLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name);

        // 设置Tab标签文本
        fileTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_File));
        sealTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Sign_Seal));

        posigreqNameLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.PosigreqName);
        posigreqNumLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.PosigreqNum);
    }

    /**
     * Set only by the countersign broadcast and reset at the end of every updateActionButtons
     * call, so it affects just the next advance.
     */
    protected boolean countersignDone2 = false;
    /**
     * Sends the "SignAppsDetailActivity" action so that listeners can reload their lists; it is
     * sent on the way out only when isRequestNetWork shows that some action completed.
     */
    private void sendRefreshBroadcast() {
        mySendBroadcast("SignAppsDetailActivity", 0, null);
    }

    /**
     * Keeps the nav bar in navBarLayout, which readIntent later uses to change the title by use
     * type.
     */
    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.Sign_NavTitleSingular);
        initNavBar();
    }

    private void initNavBar(){
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back from a push-opened screen goes through mqttBackBtn; otherwise the list is
                // asked to refresh only if an action changed something.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(SignAppsDetailActivity.this);
                } else {
                    if (isRequestNetWork) sendRefreshBroadcast();
                    finish();
                }
            }
        });
        // The right-hand nav action loads the approval trail for reqId; the Handler then shows it
        // or shows an error.
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parseData.requestTrailData(handler, reqId, SignAppsDetailActivity.this);
            }
        });

    }


    /**
     * Callback from ApproveAllHelper2. Approve success and reject success are treated the same
     * way: the comment is cleared, the refresh flag is set, and the screen advances. Any other
     * result is only logged.
     */
    @Override
    public void onResult(Object object) {
        String cb = object.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(cb)) {
            currentApprover = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else updateActionButtons("0",false);
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(cb)) {
            currentApprover = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else updateActionButtons("0",false);
        }
        Log.i("tag","OnApproveDocsListener");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the tab highlight in step when the page changes by swiping.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                updateTabColors(R.id.rb_doc);
                break;
            case 1:
                updateTabColors(R.id.rb_attachement);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves a fixed list of fragments. getCount returns 0 when the list is null.
     */
    class FileTabsAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        /**
         * notifyDataSetChanged here runs before the adapter is attached to the pager.
         */
        public FileTabsAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        /**
         * destroyItem is left empty, so fragments leaving the screen are never removed from the
         * container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Only the ids rb_doc and rb_attachement are acted on. The first checks the file tab and makes
     * it white with the seal tab blue; the second does the reverse. Any other id changes nothing.
     */
    private void updateTabColors(int checkedId){
        if(checkedId == R.id.rb_doc){
            fileTab.setChecked(true);
            fileTab.setTextColor(Color.WHITE);
            sealTab.setTextColor(getResources().getColor(R.color.q_blue));
        }else if(checkedId == R.id.rb_attachement){
            sealTab.setChecked(true);
            sealTab.setTextColor(getResources().getColor(R.color.White));
            fileTab.setTextColor(getResources().getColor(R.color.q_blue));
        }
    }

    /**
     * Besides reading the extras, this creates the helpers that the rest of the screen uses. The
     * title change below relies on initTitle having already set navBarLayout.
     */
    private void readIntent(){
        // MODE_MULTI_PROCESS re-reads the preference file when it is opened, so a value written by
        // another process is seen.
        dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        networkHelper = AsyncHttpController.getInstance(this);
        // The approve helper reports back through onResult.
        approveHelper = new ApproveAllHelper2(this, networkHelper, ApproveAllHelper2.signName);
        approveHelper.setResultListener(this);

        Intent intent = getIntent();
        String usetype = "";
        if(intent != null){
            // A missing reqid or usetype becomes "" rather than null.
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            usetype = intent.getStringExtra("usetype") == null ? "" : intent.getStringExtra("usetype");
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            // This is null when the extra is absent; loadNextItem and updateActionButtons check
            // for that case.
            pendingModels = (List<SignAppsMainModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain",0);
            total = intent.getIntExtra("totalmain",0);
            // Use type "1" and use type "4" each get their own title; any other value keeps the
            // title set in initTitle.
            if(TextUtils.equals("1",usetype)){
                navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_SignNavTitleSimple));
            }else if(TextUtils.equals("4",usetype)){
                navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.ToDo_PosigreqPlural));
            }
        }
    }

    /**
     * 初始化ViewPager底下的两个fragment
     * @param filePathList
     */
    private void setupTabs(List<SignFileListModel> filePathList) {
        // The file page gets the parsed file list, and the seal page gets only reqId to load its
        // own data.
        List<Fragment> fragments = new ArrayList<>();
        SignFileListFragment signFileListFragment = SignFileListFragment.newInstance(filePathList);
        SignSeaListFragment signSeaListFragment = SignSeaListFragment.newInstance(reqId);
        fragments.add(signFileListFragment);
        fragments.add(signSeaListFragment);
        setPagerAdapter(fragments);
    }

    /**
     * 设置ViewPager的适配器
     * @param fragments
     */
    private void setPagerAdapter(List<Fragment> fragments) {
        // A new adapter is created on every detail load, so moving to the next request replaces
        // both pages.
        FileTabsAdapter adapter = new FileTabsAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 keeps both pages alive when switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    /**
     * Copies the detail into the views and the permission fields, then builds the bottom buttons.
     * A new request opened in place of the old one starts from the top, which is why the scroll
     * happens before the null check.
     */
    private void showDetail(SignAppsDetailModel model){
        ScrollView scrollView = (ScrollView) findViewById(R.id.sll_contant_detail);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        if(model == null) return;
        plusSign = model.getPlussign();
        todoAction = model.getTodoaction();
        allowCountersign = model.getAllowcountersign();
        swRollback = model.getSwrollback();
        allowSignEmpGrp = model.getAllowsignempgrp();
        docEmp = model.getDocemp();
        // The single-entry list gives the approve helper the task id and the employee name of this
        // request.
        SignAppsMainModel model2 = new SignAppsMainModel();
        model2.setTid(model.getTid());
        model2.setEmpname(model.getEmpname());
        tid = model.getTid();
        mainModels.clear();
        mainModels.add(model2);

        String showtransfer = model.getShowtransfer();

        empName.setText(model.getEmpname());
        reqDate.setText(DateUtil.formatDate(this,model.getReqdate(),dateFormat));
        // Use type "0" shows the gains labels. Use type "4" shows the posigreq labels with an
        // empty use-type text. Every other value shows the contract labels.
        if("0".equals(model.getUsetype())){
            useType.setText(gainsTypeLabel);
            gainsNumRes.setText(gainsNumLabel);
            gainsNameRes.setText(gainsNameLabel);
        }else if("4".equals(model.getUsetype())){
            useType.setText("");
            gainsNumRes.setText(posigreqNumLabel);
            gainsNameRes.setText(posigreqNameLabel);
        }else {
            useType.setText(contractDetailLabel);
            gainsNumRes.setText(contractNumLabel);
            gainsNameRes.setText(contactNameLabel);
        }
        gainsNum.setText(model.getGainsnum());
        gainsName.setText(model.getGainsname());
        signDate.setText(DateUtil.formatDate(this,model.getSigndate(),dateFormat));
        signCount.setText(model.getSigncount());
        String notes = model.getNotes();
        // An empty note is replaced by a localized placeholder text.
        notesEdit.setText(TextUtils.isEmpty(notes) ? ResourceCache.getInstance(SignAppsDetailActivity.this).getLocalizedString(R.string.tc_denotes):model.getNotes());

        bottomButtonBar.setButtonClickListener(buttonClickListener);
        // true means the buttons are built for this request; false in updateActionButtons means
        // advance past it.
        updateActionButtons(showtransfer,true);
    }

    /**
     * Fetches the detail for the current reqId. Nothing is shown unless the response code is "2"
     * and "datas" is non-empty.
     */
    private void loadDetail(){
        String url = UrlBuilder.getInstance().buildUrlWithToken(this,detailUrl, "reqid", reqId);
        networkHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                List<SignFileListModel> filePathList = new ArrayList<>();
                try {
                    JSONObject result = (JSONObject)o;
                    // Missing keys in the record give empty strings through optString, while a
                    // missing "code" or "datas" throws a JSONException and is only printed.
                    if("2".equals(result.getString("code"))){
                        JSONArray array = result.getJSONArray("datas");
                        if(array != null && array.length() > 0){
                            SignAppsDetailModel model = null;
                            // Each loop pass replaces model, so only the last record is displayed.
                            // Files from every record, however, collect in filePathList.
                            for(int i = 0;i < array.length();i++){
                                String reqid,empname,reqdate,usetype,gainsnum,gainsname,reqsign,signtype,signdate,signcount,notes,showtransfer,tid;
                                JSONObject jsonObject = array.getJSONObject(i);

                                reqid = jsonObject.optString("reqid");
                                empname = jsonObject.optString("empname");
                                reqdate = jsonObject.optString("reqdate");
                                usetype = jsonObject.optString("usetype");
                                gainsnum = jsonObject.optString("gainsnum");
                                gainsname = jsonObject.optString("gainsname");
                                reqsign = jsonObject.optString("reqsign");
                                signtype = jsonObject.optString("signtype");
                                signdate = jsonObject.optString("signdate");
                                signcount = jsonObject.optString("signcount");
                                notes = jsonObject.optString("notes");
                                showtransfer = jsonObject.optString("showtransfer");
                                tid = jsonObject.optString("tid");

                                model = new SignAppsDetailModel();
                                model.setReqid(reqid);
                                model.setEmpname(empname);
                                model.setReqdate(reqdate);
                                model.setUsetype(usetype);
                                model.setGainsnum(gainsnum);
                                model.setGainsname(gainsname);
                                model.setReqsign(reqsign);
                                model.setSigntype(signtype);
                                model.setSigndate(signdate);
                                model.setSigncount(signcount);
                                model.setNotes(notes);
                                model.setShowtransfer(showtransfer);
                                model.setTid(tid);
                                model.setPlussign(jsonObject.optString("plussign"));
                                model.setTodoaction(jsonObject.optString("todoaction"));
                                model.setAllowcountersign(jsonObject.optString("allowcountersign"));
                                model.setSwrollback(jsonObject.optString("swrollback"));
                                model.setAllowsignempgrp(jsonObject.optString("allowsignempgrp"));
                                model.setDocemp(jsonObject.optString("docemp"));

                                // 附件解析失败不影响单据显示
                                try {
                                    // A record without a "files" array throws here; the inner
                                    // catch skips just that record's files, and files already
                                    // added stay in the list.
                                    JSONArray filesArray = jsonObject.getJSONArray("files");
                                    if(filesArray != null && filesArray.length() > 0){
                                        for(int j = 0;j < filesArray.length();j++){
                                            JSONObject jsonObject1 = filesArray.getJSONObject(j);
                                            String name,uploademp,uploaddate,sourcefilepath,signfilepath,showsourcefile,showsignfile;
                                            name = jsonObject1.optString("name");
                                            uploademp = jsonObject1.optString("uploademp");
                                            uploaddate = jsonObject1.optString("uploaddate");
                                            sourcefilepath = jsonObject1.optString("sourcefilepath");
                                            signfilepath =   jsonObject1.optString("signfilepath");
                                            showsourcefile = jsonObject1.optString("showsourcefile");
                                            showsignfile =   jsonObject1.optString("showsignfile");

                                            SignFileListModel fileListModel = new SignFileListModel();
                                            fileListModel.setName(name);
                                            fileListModel.setUploademp(uploademp);
                                            fileListModel.setUploaddate(uploaddate);
                                            fileListModel.setSourcefilepath(sourcefilepath);
                                            fileListModel.setSignfilepath(signfilepath);
                                            fileListModel.setShowsourcefile(showsourcefile);
                                            fileListModel.setShowsignfile(showsignfile);
                                            filePathList.add(fileListModel);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            // The detail is shown directly inside the callback, while the pages
                            // are set up through the Handler with message 1.
                            showDetail(model);

                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = filePathList;
                            handler.sendMessage(msg);
                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }

        });
    }

    /**
     * Runs on the main thread. Message 1 carries the file list from loadDetail; 1028 carries the
     * trail list and 1029 an error text from the trail request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity starts closing are dropped, so no fragments
            // or dialogs are added to a finishing screen.
            if(isFinishing()) return;
            switch (msg.what) {
                case 1:
                    List<SignFileListModel> filePathList = (List<SignFileListModel>)msg.obj;
                    setupTabs(filePathList);
                    break;
                // Hides the loading dialog and shows the trail only when a list was sent.
                case 1028:
                    //显示审批流的对话框
                    dismissDialog();
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, SignAppsDetailActivity.this);
                    }
                    break;
                // Hides the loading dialog and shows the error text. Any exception while showing
                // it, such as a non-String payload, is swallowed.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String err = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(SignAppsDetailActivity.this, R.string.error, err, R.string.ok,
                                    null,false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * The ids in each button's ButtonTag are the numbers given to addButton in updateActionButtons
     * and loadNextPage.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ButtonTag tag = (ButtonTag) v.getTag();
            switch (tag.getId()) {
                // Approve: the dialog text, or "" if there is none, is stored and submitted with
                // an empty third argument.
                case 5://审批
                    dialogHelper.showCommentDialog(SignAppsDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentApprover = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            approveHelper.submitApprove(currentApprover, mainModels,"");
                            dialogHelper.dismissDialog();
                        }
                    }, false,true);
                    break;
                case 6://驳回
                    // With no swRollback value, reject goes straight to the helper with the typed
                    // comment. Otherwise the rollback list opens, and its finish broadcast
                    // "ROLLBACKLISTACTIVITY_2" advances this screen.
                    if (TextUtils.isEmpty(swRollback)) {
                        dialogHelper.showCommentDialog(SignAppsDetailActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentApprover = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                approveHelper.rejectDocs(currentApprover, mainModels);
                                dialogHelper.dismissDialog();
                            }
                        }, false,true);
                    }else{
                        RollBackListActivity.start(SignAppsDetailActivity.this, RollBackListActivity.BUSID_PRJDSIGN, reqId, tid, "2");
                    }
                    break;
                // Shown only when position still points at a pending entry after the previous one
                // was removed.
                case 7://审批下一个单据

                    loadNextItem();

                    break;
                case 31://同意
                    // The endorsing flag is set before the dialog opens, and the endorser's
                    // comment is sent with action code 31.
                    DialogHelper.endorsing = true;
                    DialogHelper.getInstance().showCommentDialog(
                            SignAppsDetailActivity.this,
                            null,
                            null,
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String comment = DialogHelper.getInstance().getInputText();
                                    approveHelper.countersign(SignAppsDetailActivity.this, tid, reqId,comment, RollBackListActivity.BUSID_PRJDSIGN, 31);
                                    DialogHelper.getInstance().dismissDialog();
                                }
                            }, true, true);

                    break;
                // Disagree asks for confirmation only and sends an empty comment with action code
                // 32.
                case 32://不同意
                    DialogHelper.getInstance().showOkCancelDialog(SignAppsDetailActivity.this,
                            R.string.Apr_Endorse_UnOpinion, R.string.Message,0,0,null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    approveHelper.countersign(SignAppsDetailActivity.this, tid, reqId,"", RollBackListActivity.BUSID_PRJDSIGN, 32);
                                }
                            },false);
                    break;
                // Opens the list for picking endorsers, based on docEmp and allowSignEmpGrp; a
                // completed request comes back as the countersign broadcast.
                case 33://加签
                    CountersignListActivity.start(SignAppsDetailActivity.this, docEmp, reqId, allowSignEmpGrp, RollBackListActivity.BUSID_PRJDSIGN);
                    break;
                // Transfer is started with the current task id. Its completion broadcast,
                // ACTION_TRANSFER_DONE, advances this screen.
                case 8://转发
                    TransferChooseNameActivity.start(SignAppsDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    /**
     * position is not incremented here, because updateActionButtons has already removed the
     * handled entry. Example: with three entries and position 1, approving removes entry 1, so the
     * former entry 2 now sits at index 1 and is loaded next.
     */
    public void loadNextItem() {

        if(pendingModels == null) return;
        // An entry without a reqid stops the walk, and the screen stays on the current detail.
        if (position < pendingModels.size()) {
            if (TextUtils.isEmpty(pendingModels.get(position).getReqid())) {
                return;
            }
            reqId = pendingModels.get(position).getReqid();
            loadDetail();
        }
    }

    /**
     * Fetches the next page of the pending list from pageStart with pageLimit rows and appends it
     * to pendingModels.
     */
    private void loadNextPage(){
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, SignAppsMainActivity.signAppsPath, "start", pageStart + "", "limit", pageLimit + "");
        networkHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject result = (JSONObject)o;
                    if("2".equals(result.getString("code"))){
                        String totalStr = result.optString("total");
                        // total is refreshed from the server, because other users may have changed
                        // the pending count.
                        total = Integer.parseInt(totalStr);
                        JSONArray array = result.getJSONArray("datas");
                        if(array != null && array.length() > 0){
                            // fastjson maps each row onto SignAppsMainModel; the result is wrapped
                            // in an ArrayList before being appended.
                            List<SignAppsMainModel> list = new ArrayList<>(JSON.parseArray(array.toString(),SignAppsMainModel.class));
                            pendingModels.addAll(list);
                            // Example: 12 rows loaded, total 30, position 11. Approving leaves 11
                            // rows, total 29, and pageStart 11; the fetch adds up to 12 more, so
                            // index 11 exists and the Next button appears.
                            if (position < pendingModels.size()) {
                                if (TextUtils.isEmpty(pendingModels.get(position).getReqid())) {
                                    return;
                                }
                                // The Next button replaces any buttons still showing for the
                                // handled request.
                                bottomButtonLayout.removeAllViews();
                                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                            }
                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }

        });
    }

    /**
     * With b true, the buttons for the current request are built from the stored flags. With b
     * false, the handled request is dropped and the screen decides whether to show Next, fetch
     * more, or close. showTransfer is read only when b is true.
     */
    private void updateActionButtons(String showTransfer,boolean b) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (b) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    bottomButtonBar.addButton(R.string.Common_Agree, 31, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
                } else {
                    DialogHelper.getInstance().showListDialog(this, R.string.Message, ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
                }
            }else {
                // A task id of "0" adds no buttons at all; the layout is still made visible.
                if (!"0".equals(tid)) {
                    bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                    // Transfer is hidden only when showtransfer is exactly "0".
                    if(!"0".equals(showTransfer))
                        bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                    // Request Endorsement needs countersigning to be allowed and the document not
                    // to be an endorsement request itself.
                    if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                        bottomButtonBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
                    }
                }
            }
        }else{
            // Without a pending list there is nothing to advance to, so the list is refreshed and
            // the screen closes.
            if(pendingModels == null){
                sendRefreshBroadcast();
                finish();
                return;
            }
            // The guard stops a removal, and a decrease of total, when position is already past
            // the end.
            if(pendingModels.size() > position){
                pendingModels.remove(position);
                total--;
            }
            // The three branches cover: no entry at position but more on the server (fetch a
            // page), no entry and none left (refresh and close), or an entry at position (show
            // Next).
            if (position >= pendingModels.size() && pendingModels.size() < total ) {
                pageStart = pendingModels.size();
                loadNextPage();
            }else if (position >= pendingModels.size() && pendingModels.size() >= total ) {
                //审批最后一条数据通知列表进行重新查询
                sendRefreshBroadcast();
                // After an endorsement request the screen stays open even on the last item.
                if (!countersignDone2) finish();//加签需要停留当前页面……
            }else if (position < pendingModels.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
        // The reset happens here, after the flag has been read, so a stale value cannot keep a
        // later last-item advance from closing the screen.
        countersignDone2 = false;
    }

    /**
     * Launches the detail for one request together with the pending queue and paging state. The
     * extra keys must match those read in readIntent.
     */
    public static void start(Context context, String reqId, List<SignAppsMainModel> pendingModels, int position, int total,String useType){
        Intent intent = new Intent(context, SignAppsDetailActivity.class);
        intent.putExtra("reqid", reqId);
        // The list must be Serializable at run time, as an ArrayList is, or this cast throws.
        intent.putExtra("listmain", (Serializable) pendingModels);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        intent.putExtra("usetype",useType);
        context.startActivity(intent);
    }


    /**
     * Back behaves like the nav-bar home icon: it goes through mqttBackBtn for push-opened
     * screens, and otherwise refreshes the list only when an action completed, then closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(SignAppsDetailActivity.this);
            } else {
                if (isRequestNetWork) sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }

    /**
     * For request code 6 the approval is submitted again, with the stored comment plus the
     * approver picked on the returned screen. A missing approver name becomes "", and a missing
     * ApproverInfo leaves it null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = (ApproverInfo) bundle.getParcelable("approverInfo");
            String des2 = null;
            // An intent without extras makes bundle null, and the getParcelable call then throws.
            if (info != null) des2 = info.getApprover() == null ? "" : info.getApprover();

            approveHelper.submitApprove(currentApprover, mainModels,des2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
