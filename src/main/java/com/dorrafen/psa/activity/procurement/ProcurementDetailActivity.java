/*
 * Shows the header of one procurement request read-only: it binds and labels the form fields,
 * fetches the header for the document id passed in the intent, and fills the fields from the first
 * record returned. initDate reads the date pattern, the multi-currency switch and the document id,
 * then builds a findtitle URL with the session token and employee id and hands it with the handler
 * to ProcurementApprovalApi. For each of its four handled codes the handler closes the progress
 * dialog, then either calls fillData or shows an error dialog. models, docId, dateFormat and
 * amountFlag carry the state between these steps.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述:采购审批详情
 */
public class ProcurementDetailActivity extends BaseActivity {

    protected String logTag = "ProcurementDetailActivity";
    /**
     * Is given the handler with each request; the handler's success case expects msg.obj to hold a
     * list of ProcurementDetailModel.
     */
    private ProcurementApprovalApi httpClient = new ProcurementApprovalApi(this);
    /**
     * Filled by requestTitle from the work-time store; its empid entry becomes the docemp query
     * parameter.
     */
    private Map<String, String> paramMap;
    /**
     * Session token read from the login store just before the request and URL-encoded into the
     * query.
     */
    private String token = "";

    protected TextView empView;         //雇员
    protected EditText describeEdit;    //描述
    protected TextView supplierView;    //供应商
    protected TextView typeView;        //采购类型
    protected TextView contractView;    //联系人
    protected TextView phoneView;       //电话
    protected TextView indentView;      //订单日期
    protected TextView deliveryView;    //交货日期
    protected TextView prepayView;      //预付款金额
    protected EditText noteEdit;        //采购备注

    protected TextView bankAccView;
    protected TextView totalAmtView;
    /**
     * Multi-currency switch from login data: fillData shows amounts bare when it is "0" and
     * appends the vendor currency for any other value, null included.
     */
    protected String amountFlag;

    /**
     * Records from the last successful response; only the first one is displayed.
     */
    protected List<ProcurementDetailModel> models = new ArrayList<ProcurementDetailModel>();
    /**
     * Document id taken from the intent extra docid and sent as the docid query parameter.
     */
    private String docId = "";
    /**
     * Saved date pattern handed to DateUtil.formatDate for the order and delivery dates; empty
     * when none has been saved.
     */
    private String dateFormat = "";

    @Override
    protected void findViewById() {
        // bindViews must come first, because initResCache sets hints on describeEdit and noteEdit,
        // which stay null until bound.
        bindViews();
        initResCache();
    }

    /**绑定视图组件*/
    private void bindViews() {
        empView = (TextView) findViewById(R.id.tv_procurement_emp_right);
        supplierView = (TextView) findViewById(R.id.tv_procurement_supplier_right);
        typeView = (TextView) findViewById(R.id.tv_procurement_type_right);
        contractView = (TextView) findViewById(R.id.tv_procurement_contract_right);
        phoneView = (TextView) findViewById(R.id.tv_procurement_phone_right);
        indentView = (TextView) findViewById(R.id.tv_procurement_indent_right);
        deliveryView = (TextView) findViewById(R.id.tv_procurement_delivery_right);
        prepayView = (TextView) findViewById(R.id.tv_procurement_prepay_right);
        noteEdit = (EditText) findViewById(R.id.et_procurement_note);
        // The note and description boxes are EditTexts, disabled so the record can be read but not
        // changed.
        noteEdit.setEnabled(false);

        bankAccView = (TextView) findViewById(R.id.tv_bankacc);
        totalAmtView = (TextView) findViewById(R.id.tv_totalamt);

        describeEdit = (EditText) findViewById(R.id.et_describe);
        describeEdit.setEnabled(false);
    }

    /**初始化资源缓存*/
    private void initResCache() {
        // Each left-hand caption is filled from ResourceCache rather than left with the layout
        // text, so the labels follow the cached localization.
        TextView empLeftView = (TextView) findViewById(R.id.tv_procurement_emp_left);
        TextView supplierLeftView = (TextView) findViewById(R.id.tv_procurement_supplier_left);
        TextView typeLeftView = (TextView) findViewById(R.id.tv_procurement_type_left);
        TextView contractLeftView = (TextView) findViewById(R.id.tv_procurement_contract_left);
        TextView phoneLeftView = (TextView) findViewById(R.id.tv_procurement_phone_left);
        TextView indentLeftView = (TextView) findViewById(R.id.tv_procurement_indent_left);
        TextView orderLeftView = (TextView) findViewById(R.id.tv_procurement_delivery_left);
        TextView prepayLeftView = (TextView) findViewById(R.id.tv_procurement_prepay_left);
        TextView noteTitleView = (TextView) findViewById(R.id.expenseonly_bottom_notes);
        TextView bankAccLeftView = (TextView) findViewById(R.id.tv_bankaccres);
        TextView totalAmtLeftView = (TextView) findViewById(R.id.tv_totalamtres);

        empLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        describeEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        supplierLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.supplier));
        typeLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.order_type));
        contractLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts));
        phoneLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        indentLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.order_date));
        orderLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.day_of_delivery));
        prepayLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_advanced));
        noteTitleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_xiangqing));

        bankAccLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.BankAccount));
        totalAmtLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_amount));
        noteEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.purchasing_requisition_desktop);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog must exist before requestTitle shows it and before any handler case
        // dismisses it.
        createProgressDialog(this);
        readIntentParams();
        requestTitle();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the activity has started finishing is dropped, so no
            // dialog is opened on a closing window.
            if (!ProcurementDetailActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1429:      // 成功
                        dismissDialog();
                        // On success obj is the parsed list; an empty list ends handling and
                        // leaves the fields as the layout set them.
                        models = (List<ProcurementDetailModel>) msg.obj;
                        if (models.size() == 0) {
                            return;
                        }
                        fillData();
                        break;
                    case 1430:    // 失败
                        dismissDialog();
                        // The failure text comes from the FailureMsgBean in obj; a null obj shows
                        // nothing, and any exception while building the dialog is swallowed.
                        try {
                            if (msg.obj != null) {
                                String message = ((FailureMsgBean) msg.obj).getDesc();
                                DialogHelper.getInstance().showListDialog(ProcurementDetailActivity.this, R.string.error,
                                        message, R.string.ok, null, false);
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case 1285:
                        dismissDialog();
                        try {
                            // This case carries its result code in arg1 rather than in obj, and
                            // showLoadingDialog receives it for the message.
                            int result_code = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(ProcurementDetailActivity.this,
                                    R.string.error, result_code, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(logTag).log(e.getMessage());
                        }
                        break;
                    // Like the other cases this one dismisses the progress dialog first.
                    case 905:    // 服务异常
                        dismissDialog();
                        try {
                            DialogHelper.getInstance().showListDialog(ProcurementDetailActivity.this, R.string.error,
                                    ResourceCache.getInstance(ProcurementDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                }
            }
        }
    };

    /**
     * Gathers what the request and display need: the date pattern from the config preferences, the
     * multi-currency switch from login data, and the document id from the launching intent.
     */
    private void readIntentParams() {
        // MODE_MULTI_PROCESS asks the framework to reload the file when another process of the app
        // has changed it.
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = settings.getString("dateformat", "");

        amountFlag = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
        }
    }

    /**
     * Builds the findtitle request and starts it: base URL from the stored login address, then
     * token, employee id and document id as query parameters.
     */
    private void requestTitle() {
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        paramMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        String baseUrl = CookieTool.SessionKeys.loginUrl;
        // The login address is stored under the key loginUrl in a preferences file of the same
        // name, so one constant serves as both arguments.
        String submit_url = CookieTool.getValue(this, baseUrl, baseUrl, Context.MODE_MULTI_PROCESS) + "/app/pur/findtitle";

        String param = "";
        try {
            // URLEncoder turns reserved characters into escapes, so an employee id such as A&B is
            // sent as A%26B and cannot split the query.
            param = "?token=" + URLEncoder.encode(token, "utf-8") + "" +
                    "&docemp=" + URLEncoder.encode(paramMap.get("empid"), "utf-8") +
                    "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run; if it
            // did, param would stay empty and the request would go out with no query.
            e.printStackTrace();
        }

        submit_url = submit_url + param;

        // the query carries the session token, so only the address is logged
        Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url.replace(param, ""));
        // The dialog stays up until the handler dismisses it in one of its four handled cases.
        pDialog.show();
        httpClient.loadDetail(handler, submit_url);
    }

    private void fillData() {
        // Only the first record is shown; the handler calls fillData only after checking that the
        // list is not empty.
        final ProcurementDetailModel model = models.get(0);
        if (model == null) {
            return;
        }

        empView.setText(model.getEmpname());
        describeEdit.setText(model.getDesc());
        supplierView.setText(model.getVendordesc());            //供应商
        // Type codes "0" to "3" map to localized type names; any other code leaves the type view
        // with its layout text.
        if (model.getType().equals("0")) {
            typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pjout_ap));
        } else if (model.getType().equals("1")) {
            typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.items_purchased));
        } else if (model.getType().equals("2")) {
            typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.equipment_acqusition));
        } else if (model.getType().equals("3")) {
            typeView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_acquistion));
        }
        contractView.setText(model.getContact());
        phoneView.setText(model.getPhone());
        // A date is reformatted with the saved pattern only when present; an empty date leaves the
        // view untouched.
        if (!TextUtils.isEmpty(model.getOrderdate())) {
            indentView.setText(DateUtil.formatDate(this, model.getOrderdate(), dateFormat));
        }
        if (!TextUtils.isEmpty(model.getDeldate())) {
            deliveryView.setText(DateUtil.formatDate(this, model.getDeldate(), dateFormat));
        }
        noteEdit.setText(model.getNotes());
        bankAccView.setText(model.getBankacc());

        // Example: payamt 100.00 with vendor currency USD shows 100.00 USD, unless the switch is
        // "0", in which case it shows 100.00 alone.
        if ("0".equals(amountFlag)) {
            prepayView.setText(model.getPayamt());
            totalAmtView.setText(model.getTotalamt());
        } else {
            prepayView.setText(model.getPayamt() + " " + model.getVendorcurr());
            totalAmtView.setText(model.getTotalamt() + " " + model.getVendorcurr());
        }
    }

    @Override
    protected boolean registerReceiver() {
        // This screen declines a broadcast receiver, and the receive, filter and destroy hooks
        // below have nothing to do.
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id looked up in bindViews and initResCache.
        return R.layout.procurementdetailactivity_layout;
    }
}
