/*
 * Drives one approval screen for a notice record. init stamps today's date, reads the logged-in
 * employee value from the session store, copies the launch intent's extras into public fields and
 * at once requests the main record through the shared RequestListLoader. fillFromModel takes a
 * loaded main record, overwrites the fields with its values and puts a single entry in
 * selectedList. submitAction builds a form from those fields and posts it to a URL chosen by the
 * action code. openNextDetail reloads the screen for the entry at position in the list passed in
 * the intent. Results come back through the loader, never as return values.
 */
package com.dorrafen.psa.activity.approvelist2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeMainModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.requestlist.RequestListLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BkrecnoticeApprovalPresenter {

    /**
     * Context for the loader, the session lookup and every URL built here.
     */
    private final Activity activity;

    public RequestListLoader netHelper;

    /**
     * Replaced in loadIntentExtras by the intent's "listmain" extra, so it is null when that extra
     * is absent; openNextDetail checks for this.
     */
    public List<BkrecnoticeappsModel> appsList;
    /**
     * Cleared and refilled with exactly one entry, holding the employee name and tid, on each
     * fillFromModel call.
     */
    public List<BkrecnoticeappsModel> selectedList;

    public String today;
    public String extraTag;
    /**
     * Index into appsList read by openNextDetail; it defaults to 0 when the intent has no
     * "positionmain" extra.
     */
    public int position;
    public int total;

    public String docId;
    public String uuid;
    public String money;
    public String desc;
    public String employeeId;
    public String projectId;
    public String customerId;
    public String companyId;
    public String contract;
    public String invoiceNo;
    public String stage;
    public String source;
    public String tid;
    public String showTransfer;

    public String actionType;
    public String payName;
    public String amount;
    public String pendingAmount;
    public String noticeDate;
    public String customerName;
    public String companyName;
    public String isApproved;
    public String isModify;
    public String extraNote;
    public String decimal;

    // false when the intent's source was "-1"
    public boolean isSourceValid;
    public boolean isMultiSelect;
    /**
     * Action codes matched against approveMsg in submitAction: "0" posts to the delete URL, "1" to
     * unsubmit, "2" to submit and "4" to cancel. codeDraft also replaces a source of "-1".
     */
    public String codeDraft = "0";
    public String codeSave = "1";
    public String codeApprove = "2";
    public String codeReject = "3";
    public String codeTransfer = "4";

    public int pageSize = 12;

    /**
     * Both lists start empty and isSourceValid starts true, so these hold even if init receives a
     * null intent.
     */
    public BkrecnoticeApprovalPresenter(Activity activity) {
        this.activity = activity;
        this.netHelper = new RequestListLoader(activity);
        appsList = new ArrayList<>();
        isSourceValid = true;
        isMultiSelect = false;
        selectedList = new ArrayList<>();
    }

    /** Initialization */

    public void init(Intent intent) {
        Calendar mDate = Calendar.getInstance();
        int year = mDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; month index 2 gives "03".
        int month = mDate.get(Calendar.MONTH) + 1;
        int day = mDate.get(Calendar.DATE);
        today = year + "-" + formatTwoDigits(month) + "-" + formatTwoDigits(day);
        // Value stored under the docEmp key of the login session group.
        extraTag = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.docEmp})
                .get(CookieTool.SessionKeys.docEmp);
        // Extras must be loaded before submitDetail, because its URL is built from docId and
        // source.
        loadIntentExtras(intent);
        submitDetail();
    }

    /** Private helpers */

    private void loadIntentExtras(Intent intent) {
        // With a null intent every string field stays null and submitDetail then builds its URL
        // from null docId and source.
        if (intent == null) return;
        // A missing string extra becomes "", so these fields are never null after a non-null
        // intent.
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        source = intent.getStringExtra("source") == null ? "" : intent.getStringExtra("source");
        uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
        pendingAmount = intent.getStringExtra("bkrecnoticependamt") == null ? "" : intent.getStringExtra("bkrecnoticependamt");
        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);
        // Unchecked cast of the serialized list; the result is null when the extra is missing.
        appsList = (List<BkrecnoticeappsModel>) intent.getSerializableExtra("listmain");
        // The source is rewritten to "0", so the lookup URL never carries "-1".
        if (TextUtils.equals("-1", source)) {
            source = codeDraft;
            isSourceValid = false;
        } else {
            isSourceValid = true;
        }
    }

    private String formatTwoDigits(int value) {
        // Pads to two digits: 7 gives "07", while 12 stays "12".
        return String.format(java.util.Locale.CHINA, "%02d", value);
    }

    /** Next actions */

    public void submitDetail() {
        // Adds docid and source as query pairs to the token-bearing find URL; the reply is
        // delivered through the loader.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.findMainUrl, "docid", docId, "source", source);
        netHelper.loadMainList(url);
    }

    /**
     * Does nothing when the list is missing, when position is past the end (position 5 in a 5-item
     * list), or when that entry has no docid. position is not advanced here, so the caller sets it
     * first.
     */
    public void openNextDetail() {
        if (appsList == null) return;
        if (!(position < appsList.size())) return;
        if (TextUtils.isEmpty(appsList.get(position).getDocid())) return;
        docId = appsList.get(position).getDocid();
        submitDetail();
    }

    public void fillFromModel(BkrecnoticeMainModel model) {
        BkrecnoticeappsModel singleApp = new BkrecnoticeappsModel();
        singleApp.setEmpname(model.getEmpname());
        singleApp.setTid(model.getTid());
        selectedList.clear();
        selectedList.add(singleApp);

        // docId and uuid are taken from the server record here, so a later submitAction posts the
        // server's identifiers.
        tid = model.getTid();
        showTransfer = model.getShowtransfer();
        projectId = model.getProj();
        customerId = model.getBkrecnoticecusid();
        companyId = model.getCompanyid();
        invoiceNo = model.getInvoiceno();
        contract = model.getContract();
        money = model.getBkrecnoticemoney();
        desc = model.getDesc();
        employeeId = model.getEmpid();
        payName = model.getBkrecnoticepayname();
        amount = model.getBkrecnoticeamt();
        noticeDate = model.getBkrecnoticedate();
        customerName = model.getBkrecnoticecus();
        companyName = model.getCompany();
        isApproved = model.getIsapproved();
        uuid = model.getUuid();
        docId = model.getDocid();
        isModify = model.getIsmodify();
        pendingAmount = model.getBkrecnoticependamt();
        stage = model.getBkrecnoticestage();
        decimal = model.getDecimal();
    }

    /**
     * The stage argument shadows the stage field. docid and uuid are sent for every code, and the
     * submit branch also adds the record fields.
     */
    public void submitAction(String stage, String approveMsg) {
        this.actionType = approveMsg;
        RequestParams params = new RequestParams();
        String url = "";
        params.add("docid", docId);
        params.add("uuid", uuid);
        if (codeDraft.equals(approveMsg)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.deleteUrl, null);
        } else if (codeSave.equals(approveMsg)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.unsubmitUrl, null);
        } else if (codeApprove.equals(approveMsg)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.submitUrl, null);
            // The caller's stage goes out as the next approver.
            params.add("nextapp", stage);
            params.add("proj", projectId);
            params.add("customer", customerId);
            params.add("company", companyId);
            params.add("invoice", invoiceNo);
            params.add("contract", contract);
            params.add("bkrecnoticemoney", money);
            params.add("desc", this.desc);
            // Sends today's date from init, not noticeDate.
            params.add("date", today);
            params.add("empid", employeeId);
        } else if (codeTransfer.equals(approveMsg)) {
            // For the transfer code the stage argument is sent under "desc".
            url = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.cancelUrl, null);
            params.add("desc", stage);
        }
        // actionType, set at the top of this method, keeps the last requested code after the
        // request is issued.
        netHelper.loadApproverInfo(url, params);
    }
}
