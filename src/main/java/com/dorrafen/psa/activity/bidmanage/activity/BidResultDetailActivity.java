/*
 * Records a bid's win or loss result: it reads the sign and document ids from the launching
 * intent, shows either the amount or the lose-reason layout, and then either offers a bare submit
 * button for a new record or loads the existing record from the server. A loaded record fills the
 * inputs and, by its status, decides which bottom buttons appear and whether the inputs stay
 * editable. Every button ends in sendAction, which posts the fields and attachments to a win or
 * lose endpoint with this activity as callback. Replies arrive in onFailure2, which reloads,
 * closes, stores a new docid or opens the approver picker; that picker's result resubmits through
 * onActivityResult. signType steers every branch, and winDocId and loseDocId are shared state that
 * server replies keep updating.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bidmanage.model.BidResultModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidResultDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    /**
     * signType is compared with these two constants in every branch; a sign matching neither
     * selects no win or lose branch anywhere.
     */
    public static String winSignValue = "SIGN_WIN";
    public static String loseSignValue = "SIGN_LOSE";

    protected LinearLayout amountLayout;
    protected TextView amountResView;
    protected QianFenWeiEditText amountEdit;
    protected LinearLayout loseLayout;
    protected TextView loseResultView;
    protected TextView loseView;
    protected EditText notesEdit;
    protected MoreAttachLayoutUtils attachUtils;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomBar;
    protected String signType;
    protected String docId;
    protected String winDocId;
    protected String loseDocId;
    protected String loseKey;
    /**
     * Filled from the lookup cache in refreshStatusView, then handed to the reason picker and used
     * to map loseKey to display text.
     */
    protected List<LookupModel> loseReasons = new ArrayList();
    /**
     * The other request codes handled in onActivityResult are 160 for attachments and 18 for the
     * approver picker.
     */
    protected int loseReasonRequestCode = 100;
    /**
     * Cleared on every bottom button press and set only by the approver picker, so a first submit
     * sends an empty "nextapp".
     */
    protected String approver;
    /**
     * Holds the type of the last sendAction call so onFailure2 can tell a finished delete (2) from
     * a submit or unsubmit.
     */
    protected int actionType;
    /**
     * Fetches the approval trail and reports back through messageHandler with what 1028 or 1029.
     */
    protected Loan_ParseData trailParseData = new Loan_ParseData();

    @Override
    protected int getLayoutId() {
        return R.layout.bidresult_detail_layout;
    }

    @Override
    protected void findViewById() {

        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        amountResView = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (QianFenWeiEditText) findViewById(R.id.et_amount);
        loseLayout = (LinearLayout) findViewById(R.id.ll_lose);
        loseResultView = (TextView) findViewById(R.id.tv_loseres);
        loseView = (TextView) findViewById(R.id.tv_lose);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area with status "0" and no attachments; showDetail replaces this
        // with the loaded record's status and files.
        attachUtils.setAttachList("0", (List) null);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // setupActions clears bottomLayout's child views before asking this bar for new buttons.
        bottomBar = new BottomButtonBar(this, bottomLayout);

        // Runs after the lookups above because it writes to those views.
        setLabelTexts();
        bindListeners();

    }

    @Override
    protected void initDate(Bundle bundle) {

        // Must precede refreshStatusView, which branches on signType and the doc ids read here.
        getIntentData();
        refreshStatusView();

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (requestCode == loseReasonRequestCode) {

            if (data == null) return;

            // The picker returns a LookupModel under "model"; text and key change only when a
            // different key was chosen.
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            if (!TextUtils.equals(loseKey, model.getKey())) {
                loseKey = model.getKey();
                loseView.setText(model.getValue());
            }

        } else if (requestCode == 160) {
            // Attachment picker results are passed to the attachment widget unchanged.
            attachUtils.handleResult(data);
        } else if (requestCode == 18) {

            //审批人返回
            if (data == null) return;
            bundle = data.getExtras();
            AppgrousModel approverModel = (AppgrousModel) bundle.getSerializable("approverInfo");
            // A null approver becomes "", then the submit is resent with it as "nextapp", closing
            // the loop started by onFailure2's code "2".
            approver = approverModel.getApprover() == null ? "" : approverModel.getApprover();

            sendAction(1);

        }

    }

    @Override
    public void onFailure2(String code, Object data) {

        // The broadcast goes out for every reply, before the code is examined.
        mySendBroadcast("BIDRESULTDETAILACTIVITY", 0, null);

        // Code "0": after a delete (actionType 2) the screen closes; otherwise the record is
        // reloaded with the current sign's doc id so buttons and editability follow the server's
        // new status.
        if (TextUtils.equals("0", code)) {

            if (actionType == 2) {
                finish();
            } else {
                loadDetail(TextUtils.equals(winSignValue, signType) ? winDocId : loseDocId);
            }

        } else if (TextUtils.equals("2", code)) {

            // Code "2" means the server wants a next approver before it accepts the submit. It
            // also returns the result docid, which is stored here so the resubmit after approver
            // selection targets that same record. An empty list starts no picker.
            List<ApproveInfo> approveInfos = ((DataModel<ApproveInfo>) data).getDatas();

            if (approveInfos != null && approveInfos.size() > 0) {
                if (TextUtils.equals(winSignValue, signType)) {
                    winDocId = approveInfos.get(0).getDocid();
                } else if (TextUtils.equals(loseSignValue, signType)) {
                    loseDocId = approveInfos.get(0).getDocid();
                }

                ArrayList<AppgrousModel> appgroups = approveInfos.get(0).getAppgroups();

                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("data", appgroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, 18);
            }

        } else if (TextUtils.equals("6", code)) {

            // Code "6" hands back the record's docid, for example after the first submit of a new
            // record whose id was empty; it is stored for the current sign and the detail is
            // loaded from it.
            List<LoanDocListModel> models = ((DataModel<LoanDocListModel>) data).getDatas();

            if (TextUtils.equals(winSignValue, signType)) {
                winDocId = models.get(0).getDocid();
                loadDetail(winDocId);
            } else if (TextUtils.equals(loseSignValue, signType)) {
                loseDocId = models.get(0).getDocid();
                loadDetail(loseDocId);
            }

        }

    }

    @Override
    public void onResult(String code, String message, Object data) {

    }

    @Override
    public void onClick(View v) {

        // Only the lose-reason field is handled here; bottom buttons go through
        // buttonClickListener.
        if (v.getId() == R.id.tv_lose) {

            openLoseReasonPicker(loseReasonRequestCode, loseKey);

        }

    }

    /**
     * Only the first model is shown; an empty or null list leaves the screen as it was.
     */
    private void showDetail(List<BidResultModel> models) {

        if (models != null && models.size() != 0) {

            BidResultModel model = models.get(0);
            loseKey = model.getLose();
            // The stored key is turned into display text through the cached lose-reason list.
            loseView.setText(LookupCache.getLookupValue(this, loseReasons, loseKey));
            amountEdit.setText(model.getAmount());
            notesEdit.setText(model.getNotes());

            attachUtils.setAttachList(model.getStatus(), model.getAttach());
            setupActions(model);
        }
    }

    /**
     * Absent extras become "" so the later TextUtils.isEmpty checks treat a missing id and an
     * empty one alike.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            signType = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            winDocId = intent.getStringExtra("windocid") == null ? "" : intent.getStringExtra("windocid");
            loseDocId = intent.getStringExtra("losedocid") == null ? "" : intent.getStringExtra("losedocid");
        }
    }

    private void refreshStatusView() {
        // Loaded before the lose branch below, which takes its first entry as the default reason.
        loseReasons = LookupCache.getInstance(this).getLookupList("TNLOSEREASON");
        String docid = "";
        if (TextUtils.equals(winSignValue, signType)) {
            navBarLayout.setTitle(R.string.Bid_Win);
            loseLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.VISIBLE);
            docid = winDocId;
        } else if (TextUtils.equals(loseSignValue, signType)) {
            navBarLayout.setTitle(R.string.Bid_Lose);
            loseLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.GONE);
            docid = loseDocId;
            // A new lose record defaults to the first reason; for an existing record showDetail
            // later overwrites key and text.
            if (null != loseReasons && loseReasons.size() > 0) {
                loseKey = loseReasons.get(0).getKey();
                loseView.setText(loseReasons.get(0).getValue());
            }
        }

        // With both ids empty the record is new: only a submit button (id 1) is added and nothing
        // is loaded; otherwise the detail for the id chosen above is requested.
        if (TextUtils.isEmpty(winDocId) && TextUtils.isEmpty(loseDocId)) {

            this.bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.addButton(
                    R.string.submit,
                    1,
                    0,
                    R.color.White,
                    0
            );

        } else {

            loadDetail(docid);

        }
    }

    private void setLabelTexts() {
        ResourceCache cache = ResourceCache.getInstance(this);
        amountResView.setText(cache.getLocalizedString(R.string.Mark_FinalAmt));
        loseResultView.setText(cache.getLocalizedString(R.string.Mark_FailedNotes));
        notesEdit.setHint(cache.getLocalizedString(R.string.comment));
    }

    private void bindListeners() {
        bottomBar.setButtonClickListener(buttonClickListener);
        loseView.setOnClickListener(this);
    }

    /**
     * Button ids map to actions: 1 submit, 2 delete after confirmation, 4 unsubmit. approver is
     * reset first so an approver picked for an earlier submit is not reused.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            approver = "";
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 1:
                    sendAction(1);
                    break;
                case 2:
                    // sendAction(2) runs only from the dialog's confirm listener.
                    DialogHelper.getInstance().showOkCancelDialog(BidResultDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        public void onClick(View view) {
                            sendAction(2);
                        }
                    }, false);
                    break;
                case 4:
                    sendAction(4);
                    break;
            }
        }
    };

    /**
     * 打开流失原因选择
     */
    private void openLoseReasonPicker(int requestCode, String key) {
        // The picker gets the whole reason list and the current key under "cache"; its answer
        // comes back in onActivityResult under requestCode.
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) loseReasons);
        bundle.putString("cache", key);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    // 审批流
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {

                        List modelList = (List) msg.obj;
                        //显示审批流
                        DialogHelper.getInstance().showApproveTrail(modelList, BidResultDetailActivity.this);

                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            final String errMsg = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(BidResultDetailActivity.this, R.string.error, errMsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据状态来判断 控件显示或隐藏、整个界面能否操作
     */
    private void setupActions(BidResultModel model) {

        // Clearing first keeps repeated loads, one after each submit or unsubmit reply, from
        // stacking duplicate buttons.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);

        boolean isEditEnabled = false;

        // Statuses "0" and "3" allow editing with submit and delete; "1" and "5" offer only
        // unsubmit with inputs locked; any other status hides the bar and locks the inputs.
        if (TextUtils.equals("0", model.getStatus()) || TextUtils.equals("3", model.getStatus())) {

            isEditEnabled = true;
            bottomBar.addButton(R.string.submit,
                    1,
                    0,
                    R.color.White,
                    0
            );

            bottomBar.addButton(R.string.delete,
                    2,
                    0,
                    R.color.White,
                    0
            );

        } else if (TextUtils.equals("1", model.getStatus()) || TextUtils.equals("5", model.getStatus())) {

            bottomBar.addButton(R.string.unsubmit,
                    4,
                    0,
                    R.color.White,
                    0
            );

        } else {

            bottomLayout.setVisibility(View.GONE);

        }

        //审批流
        if ("0".equals(model.getShowflow())) {

            //不显示审批流
            navBarLayout.setDoneTextView(0, null);

        } else {

            //显示审批流
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The doc id is read at click time, so an id stored by a later server reply is
                    // the one used.
                    if (TextUtils.equals(winSignValue, signType)) {

                        trailParseData.requestTrailData(messageHandler, winDocId, BidResultDetailActivity.this);

                    } else if (TextUtils.equals(loseSignValue, signType)) {

                        trailParseData.requestTrailData(messageHandler, loseDocId, BidResultDetailActivity.this);

                    }

                }

            });

        }

        // Applied last, after the buttons, from the flag set in the status branch.
        setInputsEnabled(isEditEnabled);
    }

    private void setInputsEnabled(boolean enabled) {
        amountEdit.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
        loseView.setEnabled(enabled);
    }

    /**
     * 获取详情
     */
    private void loadDetail(String docid) {

        // The parent docId is always sent; the argument goes out as "windocid" or "losedocid"
        // depending on the sign.
        String url = "";

        if (TextUtils.equals(winSignValue, signType)) {

            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/windetail",
                    "docid", docId,
                    "windocid", docid
            );


        } else if (TextUtils.equals(loseSignValue, signType)) {

            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/losedetail",
                    "docid", docId,
                    "losedocid", docid
            );

        }

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {

                try {

                    String code = ((JSONObject) response).getString("code");

                    // Only code "2" with a non-empty "datas" array updates the screen; other codes
                    // and parse exceptions leave it unchanged.
                    if ("2".equals(code)) {

                        JSONArray data = ((JSONObject) response).getJSONArray("datas");

                        if (data != null && data.length() > 0) {
                            // fastjson turns the array into BidResultModel objects.
                            ArrayList<BidResultModel> models = new ArrayList(JSON.parseArray(data.toString(), BidResultModel.class));
                            showDetail(models);
                        }

                    }

                } catch (Exception ex) {
                }

            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }

        });
    }

    /**
     * Every action type sends the parent docid plus the current sign's doc id (null becomes ""),
     * and all of them upload the newly added attachment files as "photo"; only a submit (type 1)
     * adds the form fields.
     */
    private void sendAction(int type) {

        actionType = type;

        ArrayList<File> addAttachList = attachUtils.getAddAttachList();
        LinkedHashMap<String, String> params = CommonUtils.toMap(
                "docid", docId
        );

        String uri = "";

        if (TextUtils.equals(winSignValue, signType)) {

            params.put("windocid", winDocId == null ? "" : winDocId);

            if (type == 4) {

                uri = "/app/bid/winunsubmit";

            } else if (type == 2) {

                uri = "/app/bid/windelete";

            } else if (type == 1) {

                // The thousands-separator field's text passes through CommonUtils.removeCommas
                // before being sent as "amount".
                String amount = CommonUtils.removeCommas(amountEdit.getText().toString());
                List<String> deleteAttachList = attachUtils.getDeleteAttachList();
                // Deleted attachment ids travel as one JSON array string: ids "a" and "b" give
                // ["a","b"], an empty list gives "[]".
                JSONArray deleteAttachIdArray = new JSONArray();

                if (deleteAttachList != null && deleteAttachList.size() > 0) {
                    for (int i = 0; i < deleteAttachList.size(); i++) {
                        deleteAttachIdArray.put(deleteAttachList.get(i));
                    }
                }

                params.put("nextapp", approver);
                params.put("amount", amount);
                params.put("notes", notesEdit.getText().toString());
                params.put("photoid", deleteAttachIdArray.toString());
                params.put("wxfile", MoreAttachLayout.getWXFile());
                uri = "/app/bid/winsubmit";

            }

        } else if (TextUtils.equals(loseSignValue, signType)) {

            params.put("losedocid", loseDocId == null ? "" : loseDocId);

            if (type == 4) {

                uri = "/app/bid/loseunsubmit";

            } else if (type == 2) {

                uri = "/app/bid/losedelete";

            } else if (type == 1) {

                List<String> deleteAttachList = attachUtils.getDeleteAttachList();
                JSONArray deleteAttachIdArray = new JSONArray();
                if (deleteAttachList != null && deleteAttachList.size() > 0) {
                    for (int i = 0; i < deleteAttachList.size(); i++) {
                        deleteAttachIdArray.put(deleteAttachList.get(i));
                    }
                }

                params.put("nextapp", approver);
                // A lose submit sends the chosen reason key in place of the amount.
                params.put("lose", loseKey != null ? loseKey : "");
                params.put("notes", notesEdit.getText().toString());
                params.put("photoid", deleteAttachIdArray.toString());
                params.put("wxfile", MoreAttachLayout.getWXFile());
                uri = "/app/bid/losesubmit";

            }

        }

        ApiRequestSender requestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        // The reply is parsed as DataModel<LoanDocListModel> and delivered to this activity's
        // ResponseCallback methods.
        requestBean.setTag("POST_SUCCESS");

        requestSender.uploadFiles(uri, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", addAttachList);

    }

    /**
     * Extra names here match those read in getIntentData; pass empty doc ids to open a new record.
     */
    public static void launch(Context context, String sign, String docid, String windocid, String losedocid) {

        Intent intent = new Intent(context, BidResultDetailActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("docid", docid);
        intent.putExtra("windocid", windocid);
        intent.putExtra("losedocid", losedocid);
        context.startActivity(intent);

    }

}
