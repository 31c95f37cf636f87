/*
 * Shows one bond request, fetched by reqid, and lets the user approve, reject or transfer it while
 * stepping through a list of pending requests handed over by the caller. initDate reads the
 * intent, requests the field-visibility config and loads the detail. Loaded data arrives as
 * ApproveListEvent on the main thread; showDetail fills the views and builds approveList, which
 * the approve and reject calls use. After a successful approve, reject or transfer,
 * updateBottomButtons(…, false) removes the handled entry, then shows a Next button, pages in more
 * entries, or closes. isRequestNetWork records that something was handled, so leaving the screen
 * broadcasts a list refresh.
 */
package com.dorrafen.psa.activity.bond.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.activity.bond.model.BondConfigModel;
import com.dorrafen.psa.activity.bond.model.BondDetailModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.bondapprove.loader.BondApproveLoader;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * * @Actions: 保函申请详情
 */
public class BondDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {


    /**
     * Views ending in Res hold the localized captions set in initLabels; the matching views
     * without the suffix hold values written by showDetail.
     */
    protected  TextView tvEmpnameRes;
    protected  TextView tvNoRes;
    protected  TextView tvProjnameRes;
    protected  TextView tvUserdescRes;
    protected  TextView tvBankaccountRes;
    protected  TextView tvBondamtRes;
    protected  TextView tvReqfateRes;
    protected  TextView tvPaydateRes;
    protected  TextView tvExprefdateRes;
    protected  TextView tvCustomerRes;
    protected  TextView tvEmpname;
    protected  TextView tvNo;
    protected  TextView tvProjname;
    protected  TextView tvUserdesc;
    protected  TextView tvBankaccount;
    protected  TextView tvBondamt;
    protected  TextView tvReqfate;
    protected  TextView tvPaydate;
    protected  TextView tvExprefdate;
    protected  TextView tvCustomer;
    protected LinearLayout llBottomButton;
    protected String reqid; //请求单号
    protected String dateFormat;//日期
    /**
     * Set from the loaded detail; "0" or empty hides the approve/reject bar in
     * updateBottomButtons, and it is passed to the transfer picker.
     */
    protected String tid;//审批单号
    /**
     * Any value other than "0", including null, adds the transfer button.
     */
    protected String showTransfer;//转审按钮
    /**
     * Cleared after approve or reject succeeds; onActivityResult resubmits with whatever text it
     * holds at that moment.
     */
    protected String approveComment;//审批意见
    // 是否是推送过来的信息
    protected boolean isMqttMsg = false;

    /**
     * Performs the approve and reject requests and reports the outcome through onResult.
     */
    protected ApproveAllHelper2 approveHelper;
    //底部按钮
    protected BottomButtonBar bottomButtonBar;

    /**
     * Fetches the detail (loadBondList) and further list pages (loadBiddocList); onDataSynEvent is
     * where detail and list data are consumed.
     */
    protected BondApproveLoader bondLoader;

    protected EditText etNotes;
    protected OptionalFieldView optionalFieldView;
    protected MoreAttachLayoutUtils moreAttachLayoutUtils;

    /**
     * Pending entries from the caller, or null when no "listmain" extra was given; the handled
     * entry is removed from it in updateBottomButtons.
     */
    protected List<BiddocappsModel> listMain;
    /**
     * Single-entry list built by showDetail for the current request and passed to every approve
     * and reject call.
     */
    protected List<BiddocappsModel> approveList;
    /**
     * Index of the current entry in listMain; after that entry is removed, the same index points
     * at the following one, so it is never incremented.
     */
    protected int positionMain;
    /**
     * Total pending count reported by the caller, decremented on each removal and compared with
     * listMain.size() to decide whether another page exists.
     */
    protected int totalMain;


    @Override
    protected int getLayoutId() {
        return R.layout.bond_detail_layout;
    }


    /**
     * Row containers shown or hidden by applyFieldVisibility from the server config.
     */
    protected LinearLayout llNo, llProjname, llUserdesc, llBankaccount, llBondamt, llReqfate, llPaydate, llExprefdate, llCustomer, llNotes;
    /**
     * Requests the approval trail and reports back through handler with what 1028 or 1029.
     */
    protected Loan_ParseData loanParseData = new Loan_ParseData();


    /**
     * Receives the trail result: what 1028 with a list shows the trail dialog, and what 1029 with
     * a string shows it as an error dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // No dialog is shown once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (null != msg.obj) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, BondDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        // Casting null is allowed, so the null test after it still guards the
                        // dialog; a non-String obj makes the cast throw, the catch ignores it, and
                        // nothing is shown.
                        String string = (String) msg.obj;
                        if (null != msg.obj) {
                            DialogHelper.getInstance().showListDialog(BondDetailActivity.this,
                                    R.string.error, string, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Keeps the nav bar so that updateBottomButtons can later set or clear its trail action.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout= navBarLayout;
        navBarLayout.setTitle(R.string.ToDo_BondSingular);
        initNavBar();
    }


    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy; onDataSynEvent receives nothing before this
        // runs.
        EventBus.getDefault().register(this);
        tvEmpnameRes = (TextView) findViewById(R.id.tv_empnameres);
        tvEmpname = (TextView) findViewById(R.id.tv_empname);
        llNo = (LinearLayout) findViewById(R.id.ll_no);
        tvNoRes = (TextView) findViewById(R.id.tv_nores);
        tvNo = (TextView) findViewById(R.id.tv_no);
        llProjname = (LinearLayout) findViewById(R.id.ll_projname);
        tvProjnameRes = (TextView) findViewById(R.id.tv_projnameres);
        tvProjname = (TextView) findViewById(R.id.tv_projname);
        llUserdesc = (LinearLayout) findViewById(R.id.ll_userdesc);
        tvUserdescRes = (TextView) findViewById(R.id.tv_userdescres);
        tvUserdesc = (TextView) findViewById(R.id.tv_userdesc);
        llBankaccount = (LinearLayout) findViewById(R.id.ll_bankaccount);
        tvBankaccountRes = (TextView) findViewById(R.id.tv_bankaccountres);
        tvBankaccount = (TextView) findViewById(R.id.tv_bankaccount);
        llBondamt = (LinearLayout) findViewById(R.id.ll_bondamt);
        tvBondamtRes = (TextView) findViewById(R.id.tv_bondamtres);
        tvBondamt = (TextView) findViewById(R.id.tv_bondamt);
        llReqfate = (LinearLayout) findViewById(R.id.ll_reqfate);
        tvReqfateRes = (TextView) findViewById(R.id.tv_reqfateres);
        tvReqfate = (TextView) findViewById(R.id.tv_reqfate);
        llPaydate = (LinearLayout) findViewById(R.id.ll_paydate);
        tvPaydateRes = (TextView) findViewById(R.id.tv_paydateres);
        tvPaydate = (TextView) findViewById(R.id.tv_paydate);
        llExprefdate = (LinearLayout) findViewById(R.id.ll_exprefdate);
        tvExprefdateRes = (TextView) findViewById(R.id.tv_exprefdateres);
        tvExprefdate = (TextView) findViewById(R.id.tv_exprefdate);
        llCustomer = (LinearLayout) findViewById(R.id.ll_customer);
        tvCustomerRes = (TextView) findViewById(R.id.tv_customerres);
        tvCustomer = (TextView) findViewById(R.id.tv_customer);
        llNotes = (LinearLayout) findViewById(R.id.ll_notes);
        etNotes = (EditText) findViewById(R.id.et_notes);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        moreAttachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        llBottomButton = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // Notes are display only; their hint comes from initLabels.
        etNotes.setEnabled(false);
        // Needs every view above to be found first, since it writes into them.
        initLabels();


    }


    /**
     * getIntentData must run first, because reqid goes into both the config URL and the detail
     * URL. bottomButtonBar must exist before the detail arrives, since showDetail calls
     * updateBottomButtons.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadConfig();
        SharedPreferences spf = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty default means no stored format is passed to DateUtil.formatDate.
        dateFormat = spf.getString("dateformat", "");

        //审批类
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.bondApp);
        approveHelper.setResultListener(this);

        bottomButtonBar = new BottomButtonBar(this, llBottomButton);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        AsyncHttpController control = AsyncHttpController.getInstance(this);
        bondLoader = new BondApproveLoader(control, this);
        // The first detail load; loadNextDocument builds the same URL for later entries.
        String urlDetail = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/bonddetail", "reqid", reqid);
        bondLoader.loadBondList(urlDetail);


    }

    /**
     * The home icon follows the same exit rules as the back key in onKeyDown.
     */
    private void initNavBar() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(BondDetailActivity.this);
                } else {
                    sendBackBroadcast();
                    finish();
                }

            }
        });
    }


    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * @MethodName : sendBackBroadcast
     * @Params-Action 普通的重新获取列表
     */
    public void sendBackBroadcast() {
        if (isRequestNetWork) {
            mySendBroadcast("BondDetailActivity", 0, null);
        }
    }

    /**
     * Both success flags are handled the same way; any other flag only reaches the log call.
     * Passing "0" clears the trail action, and false makes updateBottomButtons drop the handled
     * entry and move on.
     */
    @Override
    public void onResult(Object obj) {
        String flag = obj.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(flag) ) {
            approveComment = "";
            this.isRequestNetWork = true;
            if (isMqttMsg) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons("0", false);
            }
        }else if (ApproveAllHelper2.rejectDocsSuccess.equals(flag)) {//拒绝
            approveComment = "";
            this.isRequestNetWork = true;
            if (isMqttMsg) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons("0", false);
            }
        }

        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * 标签
     */

    private void initLabels() {

        // Captions come from ResourceCache rather than directly from resources, so the localized
        // text it returns is what appears.
        ResourceCache resCache = ResourceCache.getInstance(BondDetailActivity.this);
        tvEmpnameRes.setText(resCache.getLocalizedString(R.string.empname));
        tvNoRes.setText(resCache.getLocalizedString(R.string.apply_docid));
        tvProjnameRes.setText(resCache.getLocalizedString(R.string.Mark_ProjectName));
        tvUserdescRes.setText(resCache.getLocalizedString(R.string.Bond_Customer));
        tvBankaccountRes.setText(resCache.getLocalizedString(R.string.BankAccount));
        tvBondamtRes.setText(resCache.getLocalizedString(R.string.Bond_Amount));
        tvReqfateRes.setText(resCache.getLocalizedString(R.string.apply_date));
        tvPaydateRes.setText(resCache.getLocalizedString(R.string.Bond_PayDate));
        tvExprefdateRes.setText(resCache.getLocalizedString(R.string.Bond_ExprefDate));
        tvCustomerRes.setText(resCache.getLocalizedString(R.string.Mark_Custid));
        etNotes.setHint(resCache.getLocalizedString(R.string.Notes));
    }

    /**
     * 拿到传递过来的数据
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            reqid = intent.getStringExtra("reqid") == null ? ""
                    : intent.getStringExtra("reqid");
            isMqttMsg = getIntent().getBooleanExtra("MqttMsg", false);
            listMain = (List<BiddocappsModel>) intent.getSerializableExtra("listmain");
            positionMain = intent.getIntExtra("positionmain", 0);
            totalMain = intent.getIntExtra("totalmain", 0);
        }
    }


    /**
     * 按钮处理
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The clicked view's tag must be an ActionTag, or this cast throws.
            int tag = ((ActionTag) view.getTag()).getId();
            switch (tag) {
                case 7:

                    loadNextDocument();

                    break;

                case 8:

                    TransferChooseNameActivity.start(BondDetailActivity.this, tid, "");

                    break;
                case 5:

                    DialogHelper.getInstance().showCommentDialog(BondDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // A null dialog input is sent as an empty comment.
                            if (DialogHelper.getInstance().getInputText() == null)
                                approveComment = "";
                            else
                                approveComment = DialogHelper.getInstance().getInputText();
                            // The empty third argument means no chosen approver; onActivityResult
                            // makes the same call with the approver picked.
                            approveHelper.submitApprove(approveComment, approveList,"");

                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);

                    break;

                case 6:
                    DialogHelper.getInstance().showCommentDialog(BondDetailActivity.this, null, null, null, new View.OnClickListener() {

                         @Override
                         public void onClick(View arg0) {
                             if (DialogHelper.getInstance().getInputText() == null)
                                 approveComment = "";
                             else
                                 approveComment = DialogHelper.getInstance().getInputText();
                             approveHelper.rejectDocs(approveComment, approveList);
                             DialogHelper.getInstance().dismissDialog();
                         }
                     }, false, true);

                    break;

                default:
                    break;
            }
        }
    };


    // 保函详情
    private void showDetail(List<BondDetailModel> phoneData) {

        final BondDetailModel data = phoneData.get(0);
        BiddocappsModel tranf = new BiddocappsModel();
        approveList = new ArrayList<BiddocappsModel>();
        tranf.setTid(data.getTid());
        tranf.setEmpname(data.getEmpname());
        tranf.setReqid(reqid);
        approveList.add(tranf);
        tid = data.getTid();

        showTransfer = data.getShowtransfer();

        tvEmpname.setText(data.getEmpname());
        tvNo.setText(data.getNo());
        tvProjname.setText(data.getProjname());
        tvUserdesc.setText(data.getUserdesc());
        tvBankaccount.setText(data.getBankaccount());
        tvCustomer.setText(data.getCustomer());
        tvBondamt.setText(data.getBondamt());
        etNotes.setText(data.getNotes());
        // Each date has its own try, so a date that fails to format leaves only its own field
        // unset while the rest still fill in.
        try {
            tvReqfate.setText(DateUtil.formatDate(BondDetailActivity.this, data.getReqfate(), dateFormat));
        } catch (Exception e) {

        }
        try {
            tvPaydate.setText(DateUtil.formatDate(BondDetailActivity.this, data.getPaydate(), dateFormat));
        } catch (Exception e) {

        }
        try {
            tvExprefdate.setText(DateUtil.formatDate(BondDetailActivity.this, data.getExprefdate(), dateFormat));
        } catch (Exception e) {

        }

        // Optional fields are hidden when the server sends none, whether null or empty.
        if (data.getOptionalfields() == null || data.getOptionalfields().size() == 0) {
            optionalFieldView.setVisibility(View.GONE);
        } else {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setFields(data.getOptionalfields(), false);//设置可选字段数据
            optionalFieldView.setReferenceFields(data.getOtherdatas());
        }
        moreAttachLayoutUtils.setAttachList("1", data.getAttach());
        // The server's showflow decides whether the trail action appears; true builds the action
        // buttons for this fresh detail.
        updateBottomButtons(data.getShowflow(), true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveListEvent event) {
        String mEventTag = event.getType();

        if (TextUtils.equals(mEventTag, ApproveListEvent.TYPE_DETAIL_DATA)) {
            List<BondDetailModel> data = (List<BondDetailModel>)event.getData();
            showDetail(data);
        } else if (TextUtils.equals(mEventTag, ApproveListEvent.TYPE_DETAIL_APPROVELIST)) {
            List<BiddocappsModel> data2 = (List<BiddocappsModel>)event.getData();
            if (data2 == null || data2.size() == 0) {
                return;
            }
            // listMain is non-null here, because a page is only requested after
            // updateBottomButtons has passed its null check.
            listMain.addAll(data2);
            if (positionMain >= listMain.size()) {
                return;
            }
            // Entries without a reqid cannot be opened, so no Next button is offered for them.
            if (TextUtils.isEmpty(listMain.get(positionMain).getReqid())) {
                return;
            } else {
                llBottomButton.removeAllViews();
                bottomButtonBar.addButton(R.string.approve_next, 7, 0,
                        com.dorrafen.psa.R.color.White, 0);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            String approver = approverInfo != null ? (approverInfo.getApprover() == null ? "" : approverInfo.getApprover()) : null;
            approveHelper.submitApprove(approveComment, approveList, approver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 根据mqtt跳转过来的需要特殊处理返回事件
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                sendBackBroadcast();
                finish();
            }
        }
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle datas) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (isMqttMsg) {
                mqttBackBtn(this);
            } else {
                updateBottomButtons(null, false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * With true, builds the approve/reject/transfer bar for a freshly loaded detail. With false,
     * removes the handled entry and advances. Example: size 3, position 2, total 5 becomes size 2
     * and total 4, and since 2 >= 2 and 2 < 4, a page is fetched from start=2. With a total of 3
     * it would drop to 2, so the screen closes. With position 0, a Next button is shown.
     */
    public void updateBottomButtons(String showFlow, boolean showBottomButton) {
        if (navBarLayout == null) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            // Only "0" clears the trail link; any other value, null included, sets it to request
            // the trail for the current reqid.
            if ("0".equals(showFlow)) {
                navBarLayout.setDoneTextView(0, null);
            } else {
                navBarLayout.setDoneTextView(R.string.trail_title, new
                        View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loanParseData.requestTrailData(handler, reqid, BondDetailActivity.this);
                            }
                        });
            }
        }



        llBottomButton.removeAllViews();
        llBottomButton.setVisibility(View.VISIBLE);
        if (showBottomButton) {
            // A tid of "0" hides the bar instead of showing approve and reject.
            if (!"0".equals(tid)) {

                bottomButtonBar.addButton(R.string.to_approve, 5, 0,
                        com.dorrafen.psa.R.color.White, 0);

                bottomButtonBar.addButton(R.string.to_Reject, 6, 0,
                        com.dorrafen.psa.R.color.White, 0);

                if (!"0".equals(showTransfer)){
                    bottomButtonBar.addButton(R.string.transfer, 8, 0,
                            R.color.White, 0);
                }
            } else {
                llBottomButton.setVisibility(View.GONE);
            }


            // An empty or null tid also hides the bar, even though the check above would have
            // added buttons.
            if (TextUtils.isEmpty(tid)) {
                llBottomButton.setVisibility(View.GONE);
            }
        } else {

            // Without a list there is nothing to step to, so the caller is told to refresh and the
            // screen closes.
            if (listMain == null){
                sendBackBroadcast();
                finish();
                return;
            }
            // The guard avoids removing anything when the position is already past the end.
            if (listMain.size() > positionMain) {
                listMain.remove(positionMain);
                totalMain--;
            }
            if(positionMain >= listMain.size() && listMain.size() < totalMain) {
                // 需要重新获取数据
                int currentSize = listMain.size();
                // start is the number of entries already held, so the next page continues right
                // after them, up to 12 more.
                String urlList = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/bondlist",
                        "start", currentSize + "",// 获取的范围
                        "limit", "12");
                bondLoader.loadBiddocList(urlList, false);

            } else if (positionMain >= listMain.size() && listMain.size() >= totalMain) {
                // 即到底又无数据可更新
                sendBackBroadcast();
                finish();
            } else if (positionMain < listMain.size()) {


                bottomButtonBar.addButton(R.string.approve_next, 7, 0,
						com.dorrafen.psa.R.color.White, 0);

            }

        }
    }

    /**
     * Opens the entry at positionMain, which after the removal in updateBottomButtons is the one
     * after the handled request. An entry with an empty reqid is silently skipped.
     */
    public void loadNextDocument() {

        if (listMain == null)
            return;

        if (positionMain < listMain.size()) {
            if (TextUtils.isEmpty(listMain.get(positionMain).getReqid())) {
                return;
            } else {
                reqid = listMain.get(positionMain).getReqid();
                String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/bonddetail", "reqid", reqid);
                // Results come back through onDataSynEvent, where showDetail redraws the screen
                // for the new reqid.
                bondLoader.loadBondList(url);
            }
        }

    }

    /**
     * The list is stored as a Serializable extra, so its runtime type must be serializable;
     * getIntentData reads it back with the same keys.
     */
    public static void start(Context activity, String reqid,List<BiddocappsModel> list,int positionmain,int totalmain) {
        Intent openAction = new Intent(activity, BondDetailActivity.class);
        openAction.putExtra("reqid", reqid);
        openAction.putExtra("listmain", (Serializable) list);
        openAction.putExtra("positionmain", positionmain);
        openAction.putExtra("totalmain", totalmain);
        activity.startActivity(openAction);
    }


    @Override
    protected boolean registerReceiver() {
        // Returning true turns on broadcast handling, so the filter set in setBroadcaseFilter and
        // oonReceive take effect.
        return true;
    }


    /**
     * Each flag from the config decides whether its row, or the attachment block, is shown.
     */
    private void applyFieldVisibility(BondConfigModel model) {
        CommonUtils.setVisibilityAndDrawable(llNo, model.getNo_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llProjname, model.getProjname_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llUserdesc, model.getUserid_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llBankaccount, model.getBankaccount_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llBondamt, model.getBondamt_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llReqfate, model.getReqfate_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llPaydate, model.getPaydate_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llExprefdate, model.getExprefdate_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llCustomer, model.getCustid_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(llNotes, model.getNotes_show(), null, null);
        CommonUtils.setVisibilityAndDrawable(moreAttachLayoutUtils, model.getAttach_show(), null, null);
    }

    /**
     * The config is applied only when code is "2" and datas is non-empty, and then only its first
     * element. Any exception is ignored, leaving the layout's default visibility in place.
     */
    private void loadConfig() {
        String url1 = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/bondconfig",
                "reqid", reqid);
        AsyncHttpController httpController = AsyncHttpController.getInstance(this);
        httpController.get(this, url1, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject jsonObj = (JSONObject) object;

                    String code = jsonObj.getString("code");
                    if ("2".equals(code)) {
                        JSONArray list = jsonObj.getJSONArray("datas");
                        if (list != null && list.length() > 0) {
                            List<BondConfigModel> parse = new ArrayList<BondConfigModel>(JSON.parseArray(list.toString(),
                                    BondConfigModel.class));
                            applyFieldVisibility(parse.get(0));
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {
            }
        });
    }



}
