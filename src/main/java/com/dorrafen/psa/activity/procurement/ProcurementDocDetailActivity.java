/*
 * Shows one line item of a procurement request read-only: project, task, resource, unit, cost,
 * quantity, amounts, tax, budget and category. initDate reads reqid and docid from the intent and
 * the budget switch from stored login data, then requests finddetail through
 * ProcurementApprovalApi. The handler passes the first returned record to setData, which fills the
 * fields and shows or hides rows by item type, budget switch and currency. setData relies on
 * baseCurrency, which is read while the labels are set. Tapping the tax row opens
 * AppealTaxInfoActivity for the same document and request ids.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProcurementDocDetailActivity extends BaseActivity implements View.OnClickListener{

    private String logTag = "ProcurementDocDetailActivity";
    /**
     * Sends the finddetail request; its result reaches the handler under one of the four codes
     * handled there.
     */
    private ProcurementApprovalApi httpClient = new ProcurementApprovalApi(this);

    /**
     * Login data read in readIntentParams; only the budget switch is taken from it.
     */
    protected Map<String, String> paramMap;

    protected TextView projectView, wbsView, resourceView, uomView,
            unitCostView, quantityView, moneyView;
    protected EditText noteEdit;

    /**
     * Records from the last successful response; setData shows only the first one.
     */
    protected List<ProcurementApproveDocDetailModel> docList = new ArrayList<ProcurementApproveDocDetailModel>();
    /**
     * Request and document ids from the launching intent; both go into the query and are passed on
     * when the tax row is tapped.
     */
    protected String reqId = "";
    protected String docId = "";

    private String token = "";
    protected RelativeLayout wbsLayout;

    protected TextView matDescView, taxView, netView, funNetView,
            budgetView, categoryView;
    /**
     * Holds the stored employee id under empid, which is sent as docemp.
     */
    private Map<String, String> empMap;
    /**
     * Functional currency from login data; setData compares it with the vendor currency, and the
     * functional net caption shows it in brackets.
     */
    protected String baseCurrency;

    protected RelativeLayout matDescLayout, taxLayout, funNetLayout,
            budgetLayout, categoryLayout;

    /**
     * Budget switch: the budget and category rows appear only when it is "1" and the item type is
     * "0".
     */
    protected String budgetFlag;

    @Override
    protected void findViewById() {
        // bindViews must run before initResCache, which sets the hint on noteEdit and would
        // otherwise find it null.
        bindViews();
        initResCache();
        initLeftLabels();
    }

    /**
     * The project and task captions are set in separate try blocks, so a failure in one, such as a
     * view missing from the layout, stops neither the other nor the rest of the setup.
     */
    private void initLeftLabels() {
        try {
            TextView projLeftView = (TextView) findViewById(R.id.tv_procurement_project_left);
            projLeftView.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {}

        try {
            TextView wbsLeftView = (TextView) findViewById(R.id.tv_procurement_wbs_left);
            wbsLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
        } catch (Exception e) {}
    }

    /**绑定视图组件*/
    private void bindViews() {
        projectView = (TextView) findViewById(R.id.tv_procurement_project_right);
        wbsView = (TextView) findViewById(R.id.tv_procurement_wbs_right);
        resourceView = (TextView) findViewById(R.id.tv_procurement_resource_right);
        uomView = (TextView) findViewById(R.id.tv_procurement_jldw_right);
        unitCostView = (TextView) findViewById(R.id.tv_procurement_cpp_right);
        quantityView = (TextView) findViewById(R.id.tv_procurement_quantity_right);
        moneyView = (TextView) findViewById(R.id.tv_procurement_money_right);
        noteEdit = (EditText) findViewById(R.id.et_procurement_note);
        wbsLayout = (RelativeLayout) findViewById(R.id.rll_procurement_wbs);

        // The notes box is an EditText, disabled so it only displays text.
        noteEdit.setEnabled(false);

        matDescView = (TextView) findViewById(R.id.tv_matdesc);
        taxView = (TextView) findViewById(R.id.tv_taxamt);
        netView = (TextView) findViewById(R.id.tv_netamt);
        funNetView = (TextView) findViewById(R.id.tv_funnetamt);
        budgetView = (TextView) findViewById(R.id.tv_budgetamt);
        categoryView = (TextView) findViewById(R.id.tv_category);

        matDescLayout = (RelativeLayout) findViewById(R.id.rll_matdesc);
        taxLayout = (RelativeLayout) findViewById(R.id.rll_taxamt);
        funNetLayout = (RelativeLayout) findViewById(R.id.rll_funnetamt);
        budgetLayout = (RelativeLayout) findViewById(R.id.rll_budgetamt);
        categoryLayout = (RelativeLayout) findViewById(R.id.rll_category);

        // The tax row is the only clickable row; onClick turns a tap on it into the tax detail
        // screen.
        taxLayout.setOnClickListener(this);
    }

    /**初始化资源缓存*/
    private void initResCache() {
        // baseCurrency is read here so that both the functional net caption below and the currency
        // comparison in setData can use it.
        baseCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.funtCurr, MODE_MULTI_PROCESS);
        TextView resourceLeftView = (TextView) findViewById(R.id.tv_procurement_resource_left);
        TextView uomLeftView = (TextView) findViewById(R.id.tv_procurement_jldw_left);
        TextView unitCostLeftView = (TextView) findViewById(R.id.tv_procurement_cpp_left);
        TextView quantityLeftView = (TextView) findViewById(R.id.tv_procurement_quantity_left);
        TextView noteTitleView = (TextView) findViewById(R.id.expenseonly_bottom_notes);
        TextView matDescLeftView = (TextView) findViewById(R.id.tv_matdescres);
        TextView taxLeftView = (TextView) findViewById(R.id.tv_taxamtres);
        TextView netLeftView = (TextView) findViewById(R.id.tv_netamtres);
        TextView funNetLeftView = (TextView) findViewById(R.id.tv_funnetamtres);
        TextView budgetLeftView = (TextView) findViewById(R.id.tv_budgetamtres);
        TextView categoryLeftView = (TextView) findViewById(R.id.tv_categoryres);

        TextView moneyLeftView = (TextView) findViewById(R.id.tv_procurement_money_left);

        resourceLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource));
        uomLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_of_m));
        unitCostLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
        quantityLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.quantity_ordered));
        moneyLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.The_order_amount));
        noteTitleView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));

        matDescLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.materials));
        taxLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taxamt));
        netLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.netamt));
        // Example: with base currency EUR the caption is the localized net amount text followed by
        // (EUR).
        funNetLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.netamt) + "(" + baseCurrency + ")");
        budgetLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.budgetamt));
        categoryLeftView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));

        noteEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.purchasing_requisition_desktop);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog is created before requestDetail shows it and before any handler case
        // dismisses it.
        createProgressDialog(this);
        readIntentParams();
        requestDetail();
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has started finishing are ignored, so no
            // dialog targets a closing window.
            if (!ProcurementDocDetailActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1429:
                        dismissDialog();
                        // On success obj holds the parsed list of detail records.
                        docList = (List<ProcurementApproveDocDetailModel>) msg.obj;
                        // A null or empty list is dropped before it is logged.
                        if (docList == null || docList.size() == 0) {
                            return;
                        }
                        Logger.getLogger(logTag).log("docList=" + docList.toString());
                        setData();
                        break;
                    case 1430:
                        dismissDialog();
                        try {
                            // A null obj shows no dialog; any exception while building the dialog
                            // is swallowed.
                            if (msg.obj != null) {
                                String message = ((FailureMsgBean) msg.obj).getDesc();
                                DialogHelper.getInstance().showListDialog(ProcurementDocDetailActivity.this, R.string.error,
                                        message, R.string.ok, null, false);
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case 1285:
                        dismissDialog();
                        try {
                            // arg1 carries the result code, which showLoadingDialog receives for
                            // the message.
                            int result_code = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(ProcurementDocDetailActivity.this,
                                    R.string.error, result_code, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(logTag).log(e.getMessage());
                        }
                        break;
                    case 905:
                        dismissDialog();
                        try {
                            DialogHelper.getInstance().showListDialog(ProcurementDocDetailActivity.this, R.string.error,
                                    ResourceCache.getInstance(ProcurementDocDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                }
            }
        }
    };

    /**
     * Reads the request and document ids from the intent, where a missing extra yields null, then
     * takes the budget switch from stored login data.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            reqId = intent.getStringExtra("reqid");
            docId = intent.getStringExtra("docid");
            intent.getStringExtra("docemp");
        }

        paramMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.swBudget});
        budgetFlag = paramMap.get(CookieTool.UserInfoKeys.swBudget);
    }

    /**
     * Builds the finddetail request from the stored login address plus token, employee id, request
     * id and document id, shows the progress dialog, and starts the call.
     */
    private void requestDetail() {
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        empMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});

        String baseUrl = CookieTool.SessionKeys.loginUrl;
        String submit_url = CookieTool.getValue(this, baseUrl, baseUrl,
                Context.MODE_MULTI_PROCESS) + "/app/pur/finddetail";

        String param = "";
        try {
            // The token and employee id are URL-encoded; for example, an employee id A&B is sent
            // as A%26B so it cannot split the query.
            param = "?token=" + URLEncoder.encode(token, "utf-8") + "" +
                    "&docemp=" + URLEncoder.encode(empMap.get("empid"), "utf-8") +
                    "&reqid=" + reqId + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            // If this ever ran, param would stay empty and the request would be sent with no query
            // parameters.
            e.printStackTrace();
        }

        submit_url = submit_url + param;

        // the query carries the session token, so only the address is logged
        Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url.replace(param, ""));
        pDialog.show();
        httpClient.loadApproveDocDetail(handler, submit_url);
    }

    private void setData() {
        // setData is reached only with a non-empty list, and only its first record is shown.
        ProcurementApproveDocDetailModel model = docList.get(0);
        if (model == null) {
            return;
        }
        Logger.getLogger(logTag).log("model=" + model);
        String type = model.getType();
        // The material description row appears only for item type "3".
        if ("3".equals(type)) {
            matDescLayout.setVisibility(View.VISIBLE);
        } else {
            matDescLayout.setVisibility(View.GONE);
        }

        // Example: type "0" with budgetFlag "1" shows both the budget and category rows; type "0"
        // with budgetFlag "0", or any other type, hides both.
        if ("0".equals(type) && "1".equals(budgetFlag)) {
            budgetLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            budgetLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }

        // The functional net amount row shows only when the currencies differ: vendor USD with
        // base EUR shows it, while vendor EUR with base EUR hides it.
        if (model.getVendorcurr().equals(baseCurrency)) {
            funNetLayout.setVisibility(View.GONE);
        } else {
            funNetLayout.setVisibility(View.VISIBLE);
        }

        projectView.setText(model.getProjdesc());    //项目名称
        wbsView.setText(model.getWbsdesc() == null ? "" : model.getWbsdesc());    //任务
        resourceView.setText(model.getResource());
        uomView.setText(model.getUom());
        unitCostView.setText(model.getUnitcost());
        quantityView.setText(model.getCount());
        moneyView.setText(model.getAmount());
        noteEdit.setText(model.getNotes());

        matDescView.setText(model.getMatdesc());
        taxView.setText(model.getTaxamt());
        netView.setText(model.getNetamt());
        funNetView.setText(model.getFunnetamt());
        budgetView.setText(model.getBudgetamt());
        categoryView.setText(model.getCategory());
        // The tax amount is underlined to mark it as the tappable row.
        taxView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcast receiver is used here, so the receive, filter and destroy hooks below are
        // empty.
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
        // This layout must contain every view id looked up in bindViews, initResCache and
        // initLeftLabels.
        return R.layout.procurementdocdetailactivity;
    }

    @Override
    public void onClick(View v) {
        // Only the tax row is handled; AppealTaxInfoActivity.start receives the document id first
        // and the request id second.
        switch (v.getId()) {
            case R.id.rll_taxamt:
                AppealTaxInfoActivity.start(this, docId, reqId);
                break;
        }
    }
}
