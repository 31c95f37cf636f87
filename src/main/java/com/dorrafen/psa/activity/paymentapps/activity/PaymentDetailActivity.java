/*
 * loadDetail fetches one request by reqId, and bindDetail fills the views, rebuilds approveList
 * and draws the approve, reject and transfer buttons. ApproveAllHelper2 sends a decision and
 * answers through onResult, while a finished transfer arrives as the ACTION_TRANSFER_DONE
 * broadcast. Both lead to setupBottomButtons in list mode, which drops the handled request from
 * paymentList, pages in more through loadMoreList and offers approve next. Approve next runs
 * loadCurrentDetail and loadDetail again. When opened from a push message, the screen leaves
 * through mqttBackBtn instead.
 */
package com.dorrafen.psa.activity.paymentapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.paymentapps.PaymentMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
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

/**
 * 提款申请审批 detail: shows one payment request of the approval list, approves, rejects or
 * transfers it, and then moves on to the next request of the list it was opened from.
 */
public class PaymentDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener {

    /**
     * Server path of one payment request, queried with its reqid.
     */
    public static String detailPath = "/app/tdl/paymentdetail";

    protected TextView proposerLabel, dateLabel, vendorLabel, totalAmtLabel, payListLabel;
    protected TextView empName, date, vendorDesc, totalAmt;
    protected EditText descEdit;
    protected LinearLayout payListLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtons;

    /**
     * tid is the document id given to the transfer screen, "0" when the user can act on nothing.
     * reqId is the request loaded by loadDetail and changes as the user steps through the list.
     */
    protected String tid, reqId;
    /**
     * "0" hides the transfer button; a missing value arrives as "" and keeps it.
     */
    protected String showTransfer;
    protected String dateFormat;
    /**
     * "1" appends the vendor currency to the total amount.
     */
    protected String showCurrency;
    /**
     * Holds the comment typed in the approve or reject dialog, not a person. It is kept so the
     * approver picker's result can send the same comment again, and it is cleared after a success.
     */
    protected String approver;
    protected AsyncHttpController requestClient;
    /**
     * paymentList is the caller's list: it shrinks as requests are handled and grows through
     * loadMoreList. approveList always holds just the request on screen.
     */
    protected List<PaymentMainModel> paymentList, approveList;
    /**
     * position indexes paymentList. total is the server count of the whole list, lowered by one
     * per handled request so it can be compared with the local size.
     */
    protected int position, total;
    protected ApproveAllHelper2 approveHelper;
    /**
     * True when the "MqttMsg" extra is set. Exits then go through mqttBackBtn and skip the list
     * logic.
     */
    protected boolean fromMqtt;
    protected Loan_ParseData loanData = new Loan_ParseData();
    /**
     * Built on the main thread with no looper argument, so messages from loanData.requestTrailData
     * are handled there. The isFinishing check keeps dialogs from opening on a closing screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // trail data loaded
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        // The trail list is passed unchanged to the approval trail dialog.
                        List trailList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailList, PaymentDetailActivity.this);
                    }
                    break;
                // request failed
                case 1029:
                    dismissDialog();
                    // Exceptions while showing the message are swallowed, so only the dialog
                    // dismissal above always happens.
                    try {
                        if (msg.obj != null) {
                            String exMsg = (String) msg.obj;
                            DialogHelper.getInstance().showMessageDialog(PaymentDetailActivity.this, exMsg, R.string.error, 0, 0, null, null, false);
                        }
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.payment_detail;
    }

    @Override
    protected void Destroy() {
    }

    /**
     * The list screen reloads on this broadcast, sent only if an action here changed server data.
     */
    public void sendRefreshBroadcast() {
        // isRequestNetWork is set in onResult and oonReceive after a successful action.
        if (isRequestNetWork) {
            mySendBroadcast("PaymentDetailActivity", 0, null);
        }
    }

    @Override
    public void onResult(Object result) {
        // The helper reports a string. Only approve and reject success are acted on; any other
        // result changes nothing.
        String r = result.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(r) || ApproveAllHelper2.rejectDocsSuccess.equals(r)) {
            approver = "";
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                // "0" removes the trail link, and false takes the list branch, which drops this
                // request and then picks between next, paging and closing.
                setupBottomButtons("0", false);
            }
        }
    }

    @Override
    protected void findViewById() {
        proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
        empName = (TextView) findViewById(R.id.tv_empname);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        date = (TextView) findViewById(R.id.tv_date);
        vendorLabel = (TextView) findViewById(R.id.tv_vendordescres);
        vendorDesc = (TextView) findViewById(R.id.tv_vendordesc);
        totalAmtLabel = (TextView) findViewById(R.id.tv_totalamtres);
        totalAmt = (TextView) findViewById(R.id.tv_totalamt);
        payListLayout = (LinearLayout) findViewById(R.id.ll_paylist);
        payListLabel = (TextView) findViewById(R.id.tv_paylistres);
        descEdit = (EditText) findViewById(R.id.et_desc);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The description is shown read-only.
        descEdit.setEnabled(false);
        payListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay lines of the current reqId are listed on their own screen.
                PaymentPayListActivity.start(PaymentDetailActivity.this, reqId);
            }
        });
        initLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // dateFormat stays "" when none is saved and is passed to DateUtil.formatDate as it is.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        showCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        requestClient = AsyncHttpController.getInstance(this);
        // The helper is tied to payment documents and reports back through onResult.
        approveHelper = new ApproveAllHelper2(this, requestClient, ApproveAllHelper2.payment);
        approveHelper.setResultListener(this);

        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(buttonListener);

        // Comes last because its callback draws buttons, so requestClient, approveHelper and
        // bottomButtons must already exist.
        loadDetail();
    }

    private void initLabels() {
        ResourceCache resource = ResourceCache.getInstance(this);
        proposerLabel.setText(resource.getLocalizedString(R.string.proposer));
        dateLabel.setText(resource.getLocalizedString(R.string.apply_date));
        vendorLabel.setText(resource.getLocalizedString(R.string.APP_Beneficiary));
        totalAmtLabel.setText(resource.getLocalizedString(R.string.Payment_TotalAmt));
        payListLabel.setText(resource.getLocalizedString(R.string.Payment_NavTitleSimple));
        descEdit.setHint(resource.getLocalizedString(R.string.description));
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Payment_NavTitleSingular);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        // Push-opened screens leave through mqttBackBtn without a refresh broadcast. Others notify
        // the list only if something changed, then close.
        if (fromMqtt) {
            mqttBackBtn(PaymentDetailActivity.this);
        } else {
            sendRefreshBroadcast();
            finish();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing reqid becomes "", so the detail URL can still be built. paymentList is null
        // when no list was passed, which setupBottomButtons and loadCurrentDetail check.
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        paymentList = (List<PaymentMainModel>) intent.getSerializableExtra("listmain");
        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);
        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (fromMqtt) {
                mqttBackBtn(PaymentDetailActivity.this);
            } else {
                // null keeps the trail link, unlike the "0" sent after approve or reject. The list
                // branch then runs just as after an approval.
                setupBottomButtons(null, false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Only the transfer result is listened for; approve and reject results come through
        // onResult.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the approver picker: the approval is sent again with the chosen
        // next approver.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            // Without an ApproverInfo, nextEmp stays null; an info with no approver sends "". A
            // picker that returns no data sends nothing.
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            String nextEmp = null;
            if (info != null) {
                nextEmp = info.getApprover() == null ? "" : info.getApprover();
            }
            approveHelper.submitApprove(approver, approveList, nextEmp);
        }
    }

    private void loadDetail() {
        // reqId goes in as the reqid parameter, with the token added by UrlBuilder.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailPath, "reqid", reqId);
        requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only a code "2" reply with a non-empty datas array is shown, and only its
                    // first item. Any other reply, or a JSON error, leaves the screen as it was.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            bindDetail(array.getJSONObject(0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * approveList is rebuilt from the shown request, so approve, reject and transfer always act on
     * the document on screen.
     */
    private void bindDetail(JSONObject detail) {
        // Parsed with fastjson into the list's model type, so the same type can be handed to
        // approveHelper.
        PaymentMainModel model = JSON.parseObject(detail.toString(), PaymentMainModel.class);
        approveList = new ArrayList<PaymentMainModel>();
        approveList.add(model);
        tid = model.getTid();
        // optString gives "" when the field is absent, which is not "0", so the transfer button
        // then shows.
        showTransfer = detail.optString("showtransfer");

        try {
            // If the date fails to format, the date view keeps its previous text.
            date.setText(DateUtil.formatDate(this, model.getDate(), dateFormat));
        } catch (Exception e) {
        }
        String amount = model.getTotalamt();
        // For example, a totalamt of "150.00" with vendorcurr "EUR" shows "150.00 EUR".
        if ("1".equals(showCurrency)) {
            amount = amount + " " + model.getVendorcurr();
        }
        empName.setText(model.getEmpname());
        vendorDesc.setText(model.getVendordesc());
        totalAmt.setText(amount);
        descEdit.setText(model.getDesc());

        // true draws the action buttons for this document; a showflow of "0" hides the trail link.
        setupBottomButtons(detail.optString("showflow"), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs goBack so the refresh or push exit happens. super is not called for this key
        // or any other, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            // action ids: 5 approve, 6 reject, 7 next, 8 transfer
            switch (tag.getId()) {
                case 5:
                    // Approve and reject share this dialog. The typed text goes into approver and
                    // is sent with no next approver, and the helper's answer arrives in onResult.
                    DialogHelper.getInstance().showCommentDialog(PaymentDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.submitApprove(approver, approveList, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(PaymentDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.rejectDocs(approver, approveList);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    loadCurrentDetail();
                    break;
                case 8:
                    // The transfer screen gets the tid, and its completion comes back as
                    // ACTION_TRANSFER_DONE.
                    TransferChooseNameActivity.start(PaymentDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    public void setupBottomButtons(String showFlow, boolean isDetail) {
        // Any value other than "0", null included, shows the trail link. The link asks loanData
        // for the trail of reqId and gets the answer through handler.
        if ("0".equals(showFlow)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loanData.requestTrailData(handler, reqId, PaymentDetailActivity.this);
                }
            });
        }

        // Old buttons are cleared in both modes, so in list mode the bar stays empty while a new
        // page loads.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (isDetail) {
            // A tid of "0" means the user can take no action on this document.
            if (!"0".equals(tid)) {
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // Opened without a list (for example from a push message): nothing follows, so the
            // list is refreshed and the screen closes.
            if (paymentList == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            // The handled request leaves the list, so position now points at the next one.
            if (paymentList.size() > position) {
                // The size check means a position already past the end removes nothing and leaves
                // total unchanged.
                paymentList.remove(position);
                total--;
            }
            // Example: with size 3, position 2 and total 5, removal leaves size 2 and total 4.
            // Since 2 ≥ 2 and 2 < 4, the next page is fetched from start 2. Had total been 3, it
            // would become 2 and the screen would close.
            if (position >= paymentList.size() && paymentList.size() < total) {
                loadMoreList(paymentList.size());
            } else if (position >= paymentList.size() && paymentList.size() >= total) {
                sendRefreshBroadcast();
                finish();
            } else if (position < paymentList.size()) {
                // Example: position 0 in a list of 3 leaves 2 items, and the request that slid
                // into index 0 is offered next.
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Fetches the next page of the approval list once the local one is used up; "approve next"
     * comes back if the request now at position has a reqid.
     */
    private void loadMoreList(int start) {
        // Asks for 12 items starting at the local size, so the page continues right after what is
        // already held. The filter is sent empty.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, PaymentMainActivity.paymentPath,
                "start", "" + start, "limit", "12", "filter", "");
        requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array == null || array.length() == 0) {
                            return;
                        }
                        // Appending makes position valid again once the page reaches that index.
                        paymentList.addAll(JSON.parseArray(array.toString(), PaymentMainModel.class));
                        if (position >= paymentList.size()) {
                            return;
                        }
                        // A request without a reqid is not offered, so the bar stays empty.
                        if (TextUtils.isEmpty(paymentList.get(position).getReqid())) {
                            return;
                        }
                        // The bar is cleared first so approve next is never added twice.
                        bottomLayout.removeAllViews();
                        bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * The next request is shown in this same screen; position is not advanced because the handled
     * request was already removed from the list.
     */
    public void loadCurrentDetail() {
        // Push-opened screens have no list, so there is nothing to step to.
        if (paymentList == null) {
            return;
        }
        if (position < paymentList.size()) {
            if (TextUtils.isEmpty(paymentList.get(position).getReqid())) {
                return;
            }
            // loadDetail then redraws the buttons in detail mode through bindDetail.
            reqId = paymentList.get(position).getReqid();
            loadDetail();
        }
    }

    /**
     * The list must be Serializable to travel in the intent; position is the index of the chosen
     * request and total the server total used for paging.
     */
    public static void start(Context context, String reqId, List<PaymentMainModel> list, int position, int total) {
        // Uses the keys getIntentData reads. MqttMsg is not set here, so fromMqtt defaults to
        // false.
        Intent intent = new Intent(context, PaymentDetailActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("listmain", (Serializable) list);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }
}
