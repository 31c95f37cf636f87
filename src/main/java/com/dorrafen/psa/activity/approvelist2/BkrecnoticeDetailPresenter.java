/*
 * Backs the detail and edit screen of a notice. The constructor reads the logged-in employee id.
 * init needs submitLayout assigned first, because it builds the BottomButtonBar on it; it then
 * reads the date-format preference, stamps today's date, copies the intent extras and requests the
 * main record unless a new record is being added. fillFromModel overlays the server's values on
 * the form fields, and the three button methods add buttons to the bar. submitAction posts the
 * form to an endpoint chosen by the action code. openFinder starts FinderActivity for a result,
 * passing the current selections.
 */
package com.dorrafen.psa.activity.approvelist2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeMainModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.requestlist.RequestListLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.Calendar;

public class BkrecnoticeDetailPresenter {

    private final Activity activity;

    public RequestListLoader netHelper;

    public LinearLayout submitLayout;
    public BottomButtonBar buttonBar;



    public String companyId;
    public String customerId;
    public String employeeId;
    /**
     * These start as "", so a new record posts empty strings rather than null before any
     * fillFromModel.
     */
    public String projectId = "";
    public String invoiceNo = "";
    public String contract = "";


    public String date;
    public String source;

    /**
     * Codes matched in submitAction: "0" deletes, "1" unsubmits, "2" submits and "3" saves.
     * updateButtons compares source against the first two.
     */
    public String codeUnsubmit = "0";
    public String codeSave = "1";
    public String codeApprove = "2";
    public String codeReject = "3";



    public String docId;
    public String uuid;
    public String payName;
    public String amount;
    public String pendingAmount;
    public String noticeDate;
    public String customerName;
    public String companyName;
    public String money;
    public String desc;
    public String isApproved;
    public String modifyFlag;
    public String extraInfo;
    public String dateFormat;
    public String remark;
    public String actionType;
    /**
     * Kept at "0.00" until fillFromModel replaces it with the server's invoice balance.
     */
    public String invoiceBalance = "0.00";
    public String decimal;

    public int requestCodeBase = 100;
    public int requestCodeNext = 101;
    public int requestCodeThird = 102;
    public int requestCodeFourth = 103;
    public int requestCodeFifth = 104;
    public int requestCodeSixth = 105;

    /**
     * True for a new record: init skips the detail load and submitAction sends an empty docid.
     */
    public boolean isAdd;

    public BkrecnoticeDetailPresenter(Activity activity) {
        this.activity = activity;
        netHelper = new RequestListLoader(activity);
        // Read once here; fillFromModel never replaces it, so submissions always carry the
        // session's employee.
        employeeId = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.docEmp})
                .get(CookieTool.SessionKeys.docEmp);
    }

    public void init(Intent intent) {
        // Needs submitLayout set beforehand; every method that adds buttons uses this bar.
        buttonBar = new BottomButtonBar(activity, submitLayout);
        // Falls back to "" when the "dateformat" preference was never stored.
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        date = year + "-" + formatTwoDigits(month) + "-" + formatTwoDigits(day);
        // Extras come first, because isAdd and the docid/source used by loadDetail come from them.
        loadIntentExtras(intent);
        if (!isAdd) loadDetail();
    }

    /** Private helpers */

    private void loadIntentExtras(Intent intent) {
        if (intent == null) return;
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
        payName = intent.getStringExtra("bkrecnoticepayname") == null ? "" : intent.getStringExtra("bkrecnoticepayname");
        amount = intent.getStringExtra("bkrecnoticeamt") == null ? "" : intent.getStringExtra("bkrecnoticeamt");
        // Unlike the other extras, a missing pending amount defaults to "0", not "".
        pendingAmount = intent.getStringExtra("bkrecnoticependamt") == null ? "0" : intent.getStringExtra("bkrecnoticependamt");
        noticeDate = intent.getStringExtra("bkrecnoticedate") == null ? "" : intent.getStringExtra("bkrecnoticedate");
        customerName = intent.getStringExtra("bkrecnoticecus") == null ? "" : intent.getStringExtra("bkrecnoticecus");
        customerId = intent.getStringExtra("bkrecnoticecusid") == null ? "" : intent.getStringExtra("bkrecnoticecusid");
        companyName = intent.getStringExtra("company") == null ? "" : intent.getStringExtra("company");
        companyId = intent.getStringExtra("companyid") == null ? "" : intent.getStringExtra("companyid");
        isApproved = intent.getStringExtra("isapproved") == null ? "" : intent.getStringExtra("isapproved");
        source = intent.getStringExtra("source") == null ? "" : intent.getStringExtra("source");
        modifyFlag = intent.getStringExtra("ismodify") == null ? "" : intent.getStringExtra("ismodify");
        isAdd = intent.getBooleanExtra("isAdd", false);
        decimal = intent.getStringExtra("decimal") == null ? "" : intent.getStringExtra("decimal");
    }

    private String formatTwoDigits(int value) {
        return String.format(java.util.Locale.CHINA, "%02d", value);
    }

    public void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.findMainUrl, "docid", docId, "source", source);
        netHelper.loadMainList(url);
    }

    /**
     * A source of "0" adds the unsubmit button and "1" adds the save button; any other source adds
     * nothing.
     */
    public void updateButtons() {
        if (codeUnsubmit.equals(source)) {
            buttonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
        } else if (codeSave.equals(source)) {
            buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        }
    }

    /**
     * docId, uuid, the display names and employeeId keep their intent or session values; only the
     * form fields below change.
     */
    public void fillFromModel(BkrecnoticeMainModel model) {
        projectId = model.getProj();
        customerId = model.getBkrecnoticecusid();
        companyId = model.getCompanyid();
        invoiceNo = model.getInvoiceno();
        contract = model.getContract();
        money = model.getBkrecnoticemoney();
        pendingAmount = model.getBkrecnoticependamt();
        desc = model.getDesc();
        invoiceBalance = model.getInvoicebal();
        pendingAmount = model.getBkrecnoticependamt();
        decimal = model.getDecimal();
    }

    /**
     * Also makes the layout visible, which showButtons does not do.
     */
    public void showSubmitButton() {
        submitLayout.setVisibility(View.VISIBLE);
        buttonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
    }

    public void showButtons() {
        buttonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
    }

    public void submitAction(String stage, String approveMsg) {
        this.actionType = approveMsg;
        RequestParams params = new RequestParams();
        String url = "";
        // A new record sends an empty docid even if docId was filled from the intent.
        if(isAdd){
            params.add("docid", "");
        }else{
            params.add("docid", docId);
        }
        params.add("uuid", uuid);
        // Codes "0" and "1" post only docid and uuid.
        if (BkrecnoticeDetailPresenter.this.codeUnsubmit .equals(approveMsg)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.deleteUrl, null);
        }
        else if (BkrecnoticeDetailPresenter.this.codeSave.equals(approveMsg)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.unsubmitUrl, null);
        } else if (BkrecnoticeDetailPresenter.this.codeApprove.equals(approveMsg) || BkrecnoticeDetailPresenter.this.codeReject.equals(approveMsg)) {
            // "2" posts to the submit URL and "3" to the save URL; both send the same full form,
            // with stage as the next approver.
            if (TextUtils.equals(BkrecnoticeDetailPresenter.this.codeApprove, approveMsg)) {
                url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.submitUrl, null);
            } else {
                url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.saveUrl, null);
            }
            params.add("nextapp", stage);
            params.add("proj", projectId);
            params.add("customer", customerId);
            params.add("company", companyId);
            params.add("invoice", invoiceNo);
            params.add("contract", contract);
            params.add("bkrecnoticemoney", money);
            params.add("desc", desc);
            // Today's date from init is sent, not the notice date.
            params.add("date", date);
            params.add("empid", employeeId);
        }

        // The reply, and any handling of actionType, comes through the loader.
        netHelper.loadApproverInfo(url, params);
    }

    /**
     * Passes signal as "sign" and method as "select", together with the current customer, company,
     * project and contract. intentDataSelect becomes the request code the result will return with.
     */
    public void openFinder(String signal, String method, int intentDataSelect) {
        Intent intent = new Intent(activity, FinderActivity.class);
        intent.putExtra("sign", signal);
        intent.putExtra("select", method);
        intent.putExtra("customer", customerId);
        intent.putExtra("company", companyId);
        intent.putExtra("projid", projectId);
        intent.putExtra("contract", contract);
        activity.startActivityForResult(intent, intentDataSelect);
    }
}
