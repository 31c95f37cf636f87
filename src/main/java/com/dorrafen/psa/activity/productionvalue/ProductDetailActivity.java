/*
 * Shows and edits one production-value document: a header with date, production period, project,
 * production date and description, plus a list of line items. With no document id from the intent
 * it starts a new document with today's values and a default project; otherwise it loads the
 * document from /app/poc/detail and builds the bottom buttons from its status. Save and submit go
 * through ApiRequestSender and come back through onFailure2, while detail, delete, unsubmit, trail
 * and default-project results arrive as Message codes on messageHandler, which updates the shared
 * fields docId, status, projCode and period. It reloads when it receives
 * "PRODUCTIONITEMDETAILACTIVITY" and sends "product_refresh" after changes.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.productionvalue.activity.ProductionItemDetailActivity;
import com.dorrafen.psa.activity.productionvalue.adapter.ProductItemAdapter;
import com.dorrafen.psa.activity.productionvalue.model.ProductItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.activity.productionvalue.Product_detailModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for header fields, the CalendarDialog date callback,
 * PwtController's callback in auto mode, and the ResponseCallback for the ApiRequestSender posts.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, ResponseCallback {
    private TextView showDateView;
    private TextView dateView, showProjView, projectView, taskResView, commentsView, termView, showTermView;
    private NavBarLayout navBar;
    private EditText descEdit;
    /**
     * True when the intent's "MqttMsg" extra is set; the id is then read from "reqid", and the
     * back key, the home arrow and message 915 leave through mqttBackBtn instead of finish.
     */
    private boolean fromMqtt;

    /**
     * An empty docId marks an unsaved document; it is filled from the intent, the loaded detail, a
     * save reply or an approver reply. date and pocDate are yyyy-MM-dd strings sent as they are,
     * while period may hold yyyy-MM-dd or yyyy-MM and is cut to yyyy-MM by formatPeriod in the
     * save, submit and default-project requests.
     */
    private String docId = "", status, dateFormat, date, period, pocDate, projCode;
    private PwtController approvalHelper;
    private PodRequestManager dataManager = PodRequestManager.getInstance();
    /**
     * Next approver chosen in SelectApproveActivity; it is sent with submitdetail and cleared by
     * messages 912 and 1369.
     */
    private String approver = "";
    protected LinearLayout bottomLayout;
    private TextView pocDateResView, pocDateView;
    /**
     * Whether the header may change; it is also passed to the item screen when an item is opened.
     */
    protected boolean editable;
    protected BottomButtonBar bottomButtons;  //帮助类
    private String showFlow;
    protected ProductItemAdapter productAdapter;
    protected RecyclerView recyclerView;
    protected FloatingActionMenu actionMenu;
    /**
     * Time of the last accepted click, in milliseconds cast to int, shared by both date fields and
     * the submit, delete, unsubmit and copy buttons, so a tap on any of them within one second of
     * another accepted tap is ignored.
     */
    private int lastClickTime = 0;
    /**
     * Set by the item broadcast so the next showDetail reloads only the items and buttons and
     * leaves the header as the user edited it; showDetail clears it again.
     */
    protected boolean refresh = false;

    @Override
    protected void Destroy() {
        // Closes the progress dialog so it is not left open once the activity ends.
        dismissDialog();
    }

    @Override
    protected void findViewById() {
        showDateView = (TextView) findViewById(R.id.tv_show_date);
        dateView = (TextView) findViewById(R.id.tv_date);
        descEdit = (EditText) findViewById(R.id.et_desc);
        showProjView = (TextView) findViewById(R.id.tv_show_proj);
        projectView = (TextView) findViewById(R.id.tv_project);
        commentsView = (TextView) findViewById(R.id.tv_tc_denotesse);
        termView = (TextView) findViewById(R.id.tv_productterm);
        showTermView = (TextView) findViewById(R.id.tv_show_productterm);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        pocDateResView = (TextView) findViewById(R.id.tv_pocdateres);
        pocDateView = (TextView) findViewById(R.id.tv_pocdate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        taskResView = (TextView) findViewById(R.id.tv_taskres);
        // Both calls use the views found above, so they must stay after the lookups.
        initRecyclerView();
        initResCache();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(bottomClickListener);
        approvalHelper = new PwtController(this);
        // The date display format is read from the "config" preferences in multi-process mode; an
        // empty string is used when none is stored.
        SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // 日期读取格式
        dateFormat = sp.getString("dateformat", "");
        // Listeners and intent data are set up before the branch below, which decides new versus
        // existing by docId.
        setListener();
        getIntentData();
        // New document: default dates, a project, and a single Next button (tag 7) that saves; the
        // add menu stays hidden until a saved document yields a docId.
        if (TextUtils.isEmpty(docId)) { //新增
            setDefaultDates();
            if (approvalHelper.isAutoMode()) { // 自动模式
                // In auto mode PwtController checks a project for the current period and hands it
                // back through onModelReady; otherwise requestDefaultProj asks the server and
                // message 1177 fills in the project.
                approvalHelper.validateProjectForPeriod("12", formatPeriod(period));
            } else {
                requestDefaultProj();
            }
            bottomLayout.removeAllViews();
            bottomLayout.setVisibility(View.VISIBLE);
            actionMenu.setVisibility(View.GONE);
            bottomButtons.addButton(R.string.Next, 7, 0, R.color.White, 0);
            editable = true;
        } else {
            // Existing document: fields, items and buttons are filled when message 904 arrives.
            requestData();
        }
        initBackButton();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBar = navBarLayout;
        navBarLayout.setTitle(R.string.projProductionTitle);
        navBarLayout.setHomeAsUp(this);
        // Prepares the progress dialog that requests show while they run.
        createProgressDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 259 is the project search started by openProjectSearch; the project is replaced
        // only when a non-empty code different from the current one comes back, so cancelling or
        // choosing the same project keeps the view.
        if(requestCode == 259){
            if (data == null) {
                return;
            }
            Bundle bd = data.getExtras();
            Project bean = (Project) bd.getSerializable("project");
            if (bean == null) {
                return;
            }
            Log.i("GRT","proj:"+projCode+"bean:"+bean.toString());
            if (!TextUtils.isEmpty(bean.getProj()) && !bean.getProj().equals(projCode)) {
                projCode = bean.getProj();
                projectView.setText(bean.getProjdesc());
                if (TextUtils.isEmpty(projCode)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    projectView.setBackgroundResource(0);
                }
            }
        }else if (requestCode == 3) {
            // Request 3 is SelectApproveActivity, opened from onFailure2 for code "2"; a cancelled
            // pick returns no data and nothing is submitted.
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            AppgrousModel serializable = (AppgrousModel) extras.getSerializable("approverInfo");
            // A missing approver becomes an empty string so the nextapp parameter is still sent.
            approver = serializable.getApprover() == null ? "" : serializable.getApprover();
            // 发送http请求
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("docid", docId);
            params.put("nextapp", approver);
            ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(params);
            requestBean.setTag("POST_SUCCESS");
            // Submits with the chosen approver through the same upload call as save, with an empty
            // file list; the reply returns to onFailure2 because this activity is the callback.
            apiRequestSender.uploadFiles("/app/poc/submit", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType(), "photo", new ArrayList<File>());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_productterm: {
                // This local shadows the period field: the emptiness check uses the field, while
                // parsing uses the displayed term text in yyyy-MM form, where the number after the
                // dash minus one gives the picker's zero-based month.
                String period = this.termView.getText().toString();
                final Calendar calendar = Calendar.getInstance();
                int yearInit = calendar.get(Calendar.YEAR);
                int monthInit = calendar.get(Calendar.MONTH);
                if (!TextUtils.isEmpty(this.period)) {
                    yearInit = Integer.parseInt(period.substring(0, 4));
                    monthInit = Integer.parseInt(period.substring(5, period.length())) - 1;
                }
                DayHiddenDatePickerDialog datePickerDialog = new DayHiddenDatePickerDialog(this, DayHiddenDatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DayHiddenDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, so index 2 gives "yyyy-3", which
                        // normalizePeriod pads to "yyyy-03"; the field and view change only when
                        // that differs from the shown term.
                        String selectedPeriod = String.format("%d-%d", year, month + 1);
                        selectedPeriod = normalizePeriod(selectedPeriod);
                        if (!termView.getText().toString().trim().equals(selectedPeriod)) {
                            ProductDetailActivity.this.period = selectedPeriod;
                            termView.setText(selectedPeriod);
                        }
                    }

                }, yearInit, monthInit, calendar.get(Calendar.DAY_OF_MONTH), -1);
                datePickerDialog.show();
                break;
            }
            case R.id.tv_date: {
                validateDate(date);
                // One-second guard against double taps, measured against the shared lastClickTime.
                int curTime = (int) System.currentTimeMillis();
                if (Math.abs(curTime - lastClickTime) > 1000) {
                    lastClickTime = curTime;
                    if (TextUtils.isEmpty(date)) {
                        // An empty date is run through DateUtil.normalizeDate with the stored
                        // format before seeding the calendar.
                        date = DateUtil.normalizeDate(this, date, dateFormat);
                    }
                    // Type 1 tells onDateSelected to store the pick in date; the production-date
                    // dialog below uses type 2.
                    CalendarDialog dataSelctDialog = new CalendarDialog(ProductDetailActivity.this, this, 1, false);
                    dataSelctDialog.showDate(date);
                    dataSelctDialog.show();
                }
                break;
            }
            case R.id.tv_project:
                openProjectSearch();
                break;
            case R.id.tv_pocdate: {
                validateDate(pocDate);
                int curTime = (int) System.currentTimeMillis();
                if (Math.abs(curTime - lastClickTime) > 1000) {
                    lastClickTime = curTime;
                    if (TextUtils.isEmpty(pocDate)) {
                        pocDate = DateUtil.normalizeDate(this, pocDate, dateFormat);
                    }
                    CalendarDialog dataSelctDialog = new CalendarDialog(ProductDetailActivity.this, this, 2, false);
                    dataSelctDialog.showDate(pocDate);
                    dataSelctDialog.show();
                }
                break;
            }
            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves by the same path as the home arrow, with MQTT openings going through
        // mqttBackBtn.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(ProductDetailActivity.this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_detail_layout;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // The action is the one added in setBroadcaseFilter; refresh is set before reloading so
        // showDetail touches only items and buttons.
        if(TextUtils.equals(action,"PRODUCTIONITEMDETAILACTIVITY")){
            refresh = true;
            requestData();
        }

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("PRODUCTIONITEMDETAILACTIVITY");
    }


    private void openProjectSearch() {
        Intent intent = new Intent(this, ProjectSearchActivity.class);
        intent.putExtra("UriType", "prt");
        // The chosen Project comes back in onActivityResult under request 259.
        startActivityForResult(intent, 259);
    }

    private void initResCache() {
        // Labels take their text from ResourceCache's localized strings.
        showDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_ExpenseDate));
        showTermView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.product_term));
        descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        showProjView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        commentsView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comments));
        pocDateResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionDate));
        taskResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        TextView lastRes = (TextView) findViewById(R.id.tv_lastres);
        TextView curRes = (TextView) findViewById(R.id.tv_curres);
        lastRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionLastPeriod));
        curRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_ProjProductionThisPeriod));
    }

    private void setListener() {
        dateView.setOnClickListener(this);
        termView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        pocDateView.setOnClickListener(this);
        // The add button opens a blank item only for a document with a project and a docId;
        // without a project the project field is outlined, and for an unsaved document a message
        // asks to save first.
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(projCode)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                } else if (TextUtils.isEmpty(docId)) {
                    DialogHelper.getInstance().showListDialog(ProductDetailActivity.this, R.string.Message, ResourceCache.getInstance(ProductDetailActivity.this).getLocalizedString(R.string.APP_ProjProductionSaveMeg), R.string.ok, null, false);
                } else {
                    ProductItemModel info = new ProductItemModel();
                    info.setProj(projCode);
                    info.setDocid(docId);
                    ProductionItemDetailActivity.startDetail(ProductDetailActivity.this, info, period, editable);
                    actionMenu.close(true);
                }
            }
        });
    }

    private void getIntentData() {
        Bundle data = getIntent().getExtras();
        if (data == null) {
            return;
        }
        // An MQTT opening carries the id as "reqid", a normal one as "docid"; with no extras docId
        // stays "" and the screen opens as new.
        fromMqtt = data.getBoolean("MqttMsg");
        if (fromMqtt) {
            docId = data.getString("reqid");
        } else {
            docId = data.getString("docid");
        }
    }

    private void requestData() {
        // 无docid则视为新增
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        // The builder adds the token to the docid and type "0" parameters; a null URL means no
        // request is made.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/detail", "docid", docId, "type", "0");
        if (url == null) {
            return;
        }

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    // Only code "2" is parsed, and other codes are ignored; the "datas" array is
                    // turned into models with fastjson and posted as message 904 so the views are
                    // updated in messageHandler.
                    if ("2".equals(code)) {
                        /**
                         * 解析
                         */
                        JSONArray moduleArray = ((JSONObject) obj).getJSONArray("datas");
                        List<Product_detailModel> list = new ArrayList<Product_detailModel>(JSON.parseArray(moduleArray.toString(), Product_detailModel.class));
                        Message msg = Message.obtain();
                        msg.what = 904;
                        msg.obj = list;
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    @Override
    public void onResult(String action, String token, Object result) {


    }


    /**
     * Dispatches by msg.what: 904 detail, 912 saved document, 1177 default project, 1028 approval
     * trail, 1029 error text, 918 system error, 1285 error by string id, 1376 failure list, 915
     * close, 1369 reload.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive while the activity is finishing are dropped, so no dialog opens
            // on a closing window.
            if (isFinishing()) return;
            /**
             * 在此取消dialog会报错
             */
            try {
                // Each message closes the progress dialog first; any exception while closing is
                // swallowed.
                dismissDialog();
            } catch (Exception e) {
            }
            switch (msg.what) {
                case 904: {

                    if (msg.obj == null) {
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    List<Product_detailModel> list = (List<Product_detailModel>) msg.obj;
                    if (list.size() > 0) {
                        // Only the first record is shown; an empty list leaves the screen
                        // unchanged.
                        showDetail(list.get(0));
                    }
                    break;
                }
                case 912: {
                    approver = "";
                    if (msg.obj == null) {
                        break;
                    }
                    LoanDocListModel doc = (LoanDocListModel) msg.obj;
                    // The saved document's id, status and flow flag are kept, other screens are
                    // told by broadcast, and the detail is reloaded so the buttons follow the new
                    // status.
                    docId = doc.getDocid();
                    status = doc.getStatus();
                    showFlow = doc.getShowflow();
                    sendRefreshBroadcast();
                    requestData();
                    break;
                }
                case 1177: {
                    dismissDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    List<OverTimeProjTaskModel> list = (List<OverTimeProjTaskModel>) msg.obj;
                    if (null != list && list.size() > 0) {
                        // A null project code becomes "" so later emptiness checks still hold.
                        projCode = list.get(0).getProj() != null ? list.get(0).getProj() : "";
                        String projDesc = list.get(0).getProjdesc();
                        projectView.setText(projDesc);
                    }
                    break;
                }
                case 1028: {
                    if (msg.obj == null) {
                        return;
                    }
                    List beanList = (List) msg.obj;
                    DialogHelper.getInstance().showApproveTrail(beanList, ProductDetailActivity.this);
                    break;
                }
                case 1029: {
                    if (msg.obj == null) {
                        return;
                    }
                    try {
                        String errorMsg = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(ProductDetailActivity.this, R.string.error, errorMsg, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 918: {
                    try {
                        dismissDialog();
                        DialogHelper.getInstance().showListDialog(ProductDetailActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                }

                case 1285: {
                    // arg1 carries a string resource id that is shown as the message body.
                    final int stringID = msg.arg1;
                    dismissDialog();

                    try {
                        DialogHelper.getInstance().showLoadingDialog(ProductDetailActivity.this, R.string.error, stringID, R.string.ok);
                    } catch (Exception e) {
                    }

                    break;
                }
                case 1376: {
                    if (msg.obj == null) {
                        return;
                    }
                    try {
                        List<FailureMsgBean> failures = (List<FailureMsgBean>) msg.obj;
                        // Only the first failure's text is shown; an empty list throws inside the
                        // try and is swallowed.
                        DialogHelper.getInstance().showListDialog(ProductDetailActivity.this, R.string.error, failures.get(0).getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 915: {
                    // Sent by onFailure2 for code "0": the screen closes, and outside MQTT
                    // openings the list is first told to refresh.
                    if (fromMqtt) {
                        mqttBackBtn(ProductDetailActivity.this);
                    } else {
                        sendRefreshBroadcast();
                        finish();
                    }
                    break;
                }

                case 1369: {
                    // Clears the chosen approver, announces the change and reloads the detail.
                    approver = "";
                    sendRefreshBroadcast();
                    requestData();
                    break;
                }
            }
        }
    };
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        // "product_refresh" is meant for receivers elsewhere; this activity only listens for its
        // own item action.
        intent.setAction("product_refresh");
        sendBroadcast(intent);
    }

    private void initBackButton() {
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(ProductDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    public BottomButtonBar.ButtonClickListener bottomClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each button's tag is the ActionTag id given to addButton: 1 submit, 2 delete, 4
            // unsubmit, 7 next, 9 copy, 28 save.
            int tag = ((ActionTag) view.getTag()).getId();
            switch (tag) {
                case 1://提交
                    int curTime = (int) System.currentTimeMillis();
                    if (Math.abs(curTime - lastClickTime) > 1000) {
                        lastClickTime = curTime;
                        submitDetail();
                    }
                    break;
                // Next and Save share saveDetail and are not covered by the one-second guard.
                case 7://下一步
                case 28://保存
                    saveDetail();
                    break;
                case 2:
                    curTime = (int) System.currentTimeMillis();
                    if (Math.abs(curTime - lastClickTime) > 1000) {
                        lastClickTime = curTime;
                        // Delete is sent only after the OK button of the confirmation dialog is
                        // pressed.
                        DialogHelper.getInstance().showOkCancelDialog(ProductDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDocument();
                            }
                        }, false);

                    }
                    break;
                case 4:
                    curTime = (int) System.currentTimeMillis();
                    if (Math.abs(curTime - lastClickTime) > 1000) {
                        lastClickTime = curTime;
                        unsubmitDetail();
                    }
                    break;
                case 9://复制
                    curTime = (int) System.currentTimeMillis();
                    if (Math.abs(curTime - lastClickTime) > 1000) {
                        lastClickTime = curTime;
                        // Copy keeps the header values but drops docId and items, so the next save
                        // creates a separate document.
                        resetForNew();
                    }
                    break;
            }
        }
    };

    private void resetForNew() {
        // With docId empty, the add button, requestData and the Next flow all treat the screen as
        // unsaved; the shared list is cleared in place so the adapter sees the change.
        docId = "";
        productItems.clear();
        productAdapter.notifyDataSetChanged();
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        // Hides the trail link, since the copy has no approval history yet.
        navBar.setDoneTextView(0, null);
        setEditable(true);
        actionMenu.setVisibility(View.GONE);
        bottomButtons.addButton(R.string.Next, 7, 0, R.color.White, 0);
    }

    private void deleteDocument() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("docid", docId);
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/delete");
        // The delete result reaches messageHandler, which closes the progress dialog shown next.
        dataManager.requestDelete(url, requestParams, messageHandler);
        pDialog.show();
    }

    private void submitDetail() {
        // Submit needs a project and, while the description box is visible, a non-blank
        // description; a missing value is outlined and nothing is sent.
        if (TextUtils.isEmpty(projCode)) {
            projectView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (descEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            new EmptyFieldHighlighter().bind(descEdit, 0);
            descEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // 发送http请求

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId);
        params.put("date", date);
        params.put("period", formatPeriod(period));
        params.put("desc", descEdit.getText().toString());
        params.put("proj", projCode);
        params.put("pocdate", pocDate);
        // approver is empty unless one was chosen earlier; a reply with code "2" opens the
        // approver picker.
        params.put("nextapp", approver);
        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        apiRequestSender.uploadFiles("/app/poc/submitdetail", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    private void unsubmitDetail() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("docid", docId);
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/poc/unsubmit");
        dataManager.requestUnsubmit(url, requestParams, messageHandler);
        pDialog.show();
    }

    private void saveDetail() {
        if (TextUtils.isEmpty(projCode)) {
            projectView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // Unlike submitDetail, the highlighter is bound before the check, whether or not the
        // description is empty.
        new EmptyFieldHighlighter().bind(descEdit, 0);
        if (descEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            descEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // 发送http请求

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Nulls become empty strings so every key is present in the request.
        params.put("docid", docId == null ? "" : docId);
        params.put("date", date == null ? "" : date);
        params.put("period", formatPeriod(period) == null ? "" : formatPeriod(period));
        params.put("desc", descEdit.getText().toString() == null ? "" : descEdit.getText().toString());
        params.put("proj", projCode == null ? "" : projCode);
        params.put("pocdate", pocDate == null ? "" : pocDate);
        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        apiRequestSender.uploadFiles("/app/poc/save", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    /**
     * Keeps characters 0 to 3, a dash and characters 5 to 6, so both yyyy-MM-dd and yyyy-MM give
     * yyyy-MM; input shorter than seven characters throws.
     */
    private String formatPeriod(String src) {
        return src.substring(0, 4) + "-" + src.substring(5, 7);
    }

    /**
     * period gets the full yyyy-MM-dd form, the same shape a loaded period has after "-01" is
     * added, so formatPeriod can cut both; month and day are zero-padded, e.g. month 3 becomes
     * "03".
     */
    private void setDefaultDates() {
        Calendar cal = Calendar.getInstance();
        String yearOfNow = String.valueOf(cal.get(Calendar.YEAR));
        String monthOfNow = formatTwoDigits(cal.get(Calendar.MONTH) + 1);
        String dayOfNow = formatTwoDigits(cal.get(Calendar.DAY_OF_MONTH));
        date = yearOfNow + "-" + monthOfNow + "-" + dayOfNow;
        String initPocDate = yearOfNow + "-" + monthOfNow + "-" + dayOfNow;
        period = yearOfNow + "-" + monthOfNow + "-" + dayOfNow;
        pocDate = initPocDate;
        dateView.setText(DateUtil.formatDate(this, date, dateFormat));
        pocDateView.setText(DateUtil.formatDate(this, pocDate, dateFormat));
        termView.setText(formatPeriod(period));
    }

    /**
     * Pads the month of a "year-month" string: "yyyy-3" becomes "yyyy-03"; an empty input gives
     * "", and a string with nothing after the dash is returned unchanged.
     */
    private String normalizePeriod(String src) {
        String result = "";
        if (!TextUtils.isEmpty(src)) {
            String year = src.substring(0, 4);
            String month = src.substring(5, src.length());
            if (!TextUtils.isEmpty(month)) {
                month = formatTwoDigits(Integer.parseInt(month));
                result = year + "-" + month;
            } else {
                result = src;
            }
        }
        return result;
    }

    /**
     * Zero-pads to at least two digits: 3 gives "03", 12 stays "12".
     */
    private String formatTwoDigits(int src) {
        return String.format("%02d", src);
    }

    private void requestDefaultProj(){
        String pretoken = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS);
        Map<String, String> value = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = pretoken;
        try {
            // Token and period are URL-encoded as UTF-8; if encoding throws, the URL stays the
            // bare login prefix.
            url = url + "/app/comm/getdefprojtask?token=" + URLEncoder.encode(value.get(CookieTool.SessionKeys.token), "utf-8")
                    + "&type=" + URLEncoder.encode("7","utf-8")
                    + "&period=" + URLEncoder.encode(formatPeriod(period),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result arrives as message 1177, which sets the project and closes the dialog shown
        // next.
        dataManager.parseGetDefaultProj(messageHandler,url);
        pDialog.show();
    }

    private void showDetail(Product_detailModel model){
        if(null == model){
            return;
        }
        Log.i("GRT",model.toString());
        // The shared list is refilled in place so the adapter keeps working on the same reference.
        productItems.clear();
        productItems.addAll(model.getDetail());
        productAdapter.notifyDataSetChanged();
        status = model.getStatus();
        // When opened from a news item for a document whose owner is not the current user, status
        // becomes "101", which updateButtons turns into a read-only screen without buttons.
        if(null != getIntent() && getIntent().getBooleanExtra("isPsaNews", false)){
            if (!UserManager.getInstance().isCurrentUser(model.getDocemp())) {
                status = "101";
            }
        }

        if(!refresh) {
            docId = model.getDocid();
            projCode = model.getProj();
            pocDate = model.getPocdate();
            showFlow = model.getShowflow();
            date = model.getDate();
            // The loaded period has no day; "-01" is appended to match the yyyy-MM-dd form a new
            // document uses.
            period = model.getPeriod()+"-01";
            dateView.setText(DateUtil.formatDate(this, date, dateFormat));
            termView.setText(model.getPeriod());
            descEdit.setText(model.getDesc());
            projectView.setText(model.getProjdesc());
            pocDateView.setText(DateUtil.formatDate(this, pocDate, dateFormat));
        }
        // Buttons are rebuilt on every load, including item refreshes, so they follow the latest
        // status.
        updateButtons(model);

       refresh = false;

    }

    private void updateButtons(Product_detailModel model){
        // With no status the existing buttons are left as they are.
        if (TextUtils.isEmpty(status)) {
            return;
        }
      bottomLayout.removeAllViews();
      bottomLayout.setVisibility(View.VISIBLE);
      updateTrailButton();
      actionMenu.setVisibility(View.GONE);
      // "0" and "3" are editable with save, submit, delete and copy; "1" offers unsubmit and copy;
      // "2" only copy; "101" none; any other value leaves the bar empty and editability unchanged.
      switch (status) {
          case "0":
          case "3":
              actionMenu.setVisibility(View.VISIBLE);
              bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
              bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
              bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
              bottomButtons.addButton(R.string.copy, 9, 0, R.color.White, 0);
              setEditable(true);
              break;
          case "1":
              bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
              setEditable(false);
              bottomButtons.addButton(R.string.copy, 9, 0, R.color.White, 0);
              break;
          case "2":
              setEditable(false);
              bottomButtons.addButton(R.string.copy, 9, 0, R.color.White, 0);
              break;
          case "101":
              setEditable(false);
              break;
          default:
              break;
      }
    }

    private void updateTrailButton() {
        if(navBar == null){
            navBar.setDoneTextView(0, null);
            return;
        }
        // showFlow "0" hides the trail link; any other value, null included, shows it, and a tap
        // requests the trail of the saved document with messageHandler as receiver.
        if ("0".equals(showFlow)) {
            navBar.setDoneTextView(0, null);
        } else {
            navBar.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(docId)) {
                        return;
                    }
                    dataManager.requestTrailData(messageHandler, docId, ProductDetailActivity.this);
                }
            });
        }
    }
   /**
    * Enables or disables all header fields together; once a document has items, project, period
    * and production date stay disabled even in editable mode and their labels turn grey.
    */
   private void setEditable(boolean editable) {
       this.editable = editable;
        this.dateView.setEnabled(this.editable);
        this.termView.setEnabled(this.editable);
        this.descEdit.setEnabled(this.editable);
        this.projectView.setEnabled(this.editable);
        this.pocDateView.setEnabled(this.editable);




        if(editable){
            actionMenu.setVisibility(View.VISIBLE);
            if(null != productItems && productItems.size()>0) {
                this.pocDateView.setEnabled(false);
                this.projectView.setEnabled(false);
                this.termView.setEnabled(false);
                this.pocDateResView.setTextColor(getResources().getColor(R.color.greay));
                this.showProjView.setTextColor(getResources().getColor(R.color.greay));
                this.showTermView.setTextColor(getResources().getColor(R.color.greay));
            }else{
                this.pocDateResView.setTextColor(getResources().getColor(R.color.black));
                this.showProjView.setTextColor(getResources().getColor(R.color.black));
                this.showTermView.setTextColor(getResources().getColor(R.color.black));
            }
        }else{
            actionMenu.setVisibility(View.GONE);
            this.pocDateResView.setTextColor(getResources().getColor(R.color.black));
            this.showProjView.setTextColor(getResources().getColor(R.color.black));
            this.showTermView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void initRecyclerView(){
        registerForContextMenu(recyclerView);
        // The adapter holds the same productItems list that showDetail and resetForNew change in
        // place; that field is set by its initializer at construction, so it exists before
        // findViewById calls this.
        productAdapter = new ProductItemAdapter(productItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        productAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int pos, String tag) {
                ProductItemModel info = (ProductItemModel) data;
                // The tapped item gets the current project and docId before the item screen opens
                // with the period and edit flag.
                info.setProj(projCode);
                info.setDocid(docId);
                ProductionItemDetailActivity.startDetail(ProductDetailActivity.this, info, period, editable);
            }

            @Override
            public void onItemLongClick(Object data, int pos, String tag) {

            }
        });
    }


    private void validateDate(String val) {
        if(TextUtils.isEmpty(val)) return;
        String years, months, days;
        if (val.length() == 10) {
            years = val.substring(0, 4);
            months = val.substring(5, 7);
            days = val.substring(8, 10);
            int year = Integer.parseInt(years);
            int month = Integer.parseInt(months);
            int day = Integer.parseInt(days);
        }else{
            years = val.substring(0, 4);
            months = val.substring(5, 7);
            int year = Integer.parseInt(years);
            int month = Integer.parseInt(months);
        }

    }

    /**
     * type is the value given to each CalendarDialog, 1 for the document date and 2 for the
     * production date; the raw dateStr is stored and shown through DateUtil in the configured
     * format.
     */
    @Override
    public void onDateSelected(String dateStr, String year, int type) {
        switch (type){
            case 1:
                date = dateStr;
                dateView.setText(DateUtil.formatDate(this, dateStr, dateFormat));
                break;
            case 2:
                pocDate = dateStr;
                pocDateView.setText(DateUtil.formatDate(this, dateStr, dateFormat));
                break;
            default:
                break;
        }
    }

    /**
     * Reply to validateProjectForPeriod in auto mode; a null model keeps the current project.
     */
    @Override
    public void onModelReady(PwtModel model) {
        if (model != null) {
            projCode = model.getProj();
            projectView.setText(model.getProjdesc());
        }
    }

    /**
     * Declared here but set when the activity is constructed, before any lifecycle method uses it.
     */
    protected List<ProductItemModel> productItems = new ArrayList<>();
    /**
     * Routes replies to the uploadFiles posts by code: "0" closes the screen, "6" carries the
     * saved document, "2" asks for an approver; other codes are ignored.
     */
    @Override
    public void onFailure2(String code, Object msg) {
        if(TextUtils.equals("0",code)){
            Message message = Message.obtain();
            message.what = 915;
            messageHandler.sendMessage(message);
        }else if(TextUtils.equals("6",code)){
            List dataList = ((DataModel) msg).getDatas();
            Message message = Message.obtain();
            message.what = 912;
            message.obj = dataList.get(0);
            messageHandler.sendMessage(message);
        }else if(TextUtils.equals("2",code)) {
            List datas = ((DataModel) msg).getDatas();
            // 取得审批人分组, 准备传递给下级页面
            final ArrayList<AppgrousModel> items = ((ApproveInfo) datas.get(0)).getAppgroups();
            // docId is taken from the approver info so the following /app/poc/submit targets this
            // document.
            docId = ((ApproveInfo) datas.get(0)).getDocid();
            if (datas != null && datas.size() > 0) {
                // 跳转到SelectApproveActivity页面
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", items);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        }
    }

}
