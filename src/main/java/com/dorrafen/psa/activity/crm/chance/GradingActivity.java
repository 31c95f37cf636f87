/*
 * Screen for setting a sales chance's grading, risk level and priority, plus a note, and posting
 * them to the server. findViewById binds the views and localized labels, and initDate builds the
 * done button from the bound layout, reads the starting ids from the intent and shows their lookup
 * labels. Tapping a value opens SelectCustomerLookupActivity with request code 1, 2 or 3, and
 * onActivityResult stores the returned key and label. The done button calls submitGrading, whose
 * asynchronous result reaches the handler, which either shows an error or broadcasts a refresh and
 * finishes.
 */
package com.dorrafen.psa.activity.crm.chance;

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

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 商机等级
 */
public class GradingActivity extends BaseActivity implements View.OnClickListener {

    private String logTag = "GradingActivity";
    private TextView gradingLabelView;
    private TextView riskLabelView;
    private TextView riskValueView;
    private TextView priorityLabelView;
    private TextView priorityValueView;
    private TextView custValueView;
    private EditText noteEditText;
    private String chanceId = "";
    /**
     * gradingId, riskLevelId and priorityId start from the intent extras, are replaced by picker
     * results in onActivityResult, and are sent as-is by submitGrading.
     */
    private String gradingId;
    private String riskLevelId;
    private String priorityId;
    /**
     * Config value read in loadLookupValues; only "1" makes the starting priority label appear.
     */
    private String priorityFlag;
    private List<LookupModel> customerItems;
    private List<LookupModel> riskItems;
    private List<LookupModel> priorityItems;
    /**
     * Read from the session store on the first submit and kept for later submits.
     */
    private String baseUrl = null;
    private SalesChanceParser chanceService;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    /**
     * "sc" makes the success path send one refresh broadcast; any other value sends two.
     */
    private String sourceFrom = "";
    /**
     * Shared by all three pickers, so a tap on any picker within 1000 ms of the last accepted tap
     * on any of them is ignored.
     */
    int lastClickTime = 0;
    /**
     * "0" adds ClueNum = -1 to the success broadcast bundle.
     */
    private String phase = null;

    /**
     * 给控件绑定View
     */
    private void bindViews() {
        gradingLabelView = (TextView) findViewById(R.id.grading_cust_tvRsCache);
        riskLabelView = (TextView) findViewById(R.id.grading_risk_tvRsChche);
        priorityLabelView = (TextView) findViewById(R.id.grading_priority_tvRsChche);
        riskValueView = (TextView) findViewById(R.id.grading_risk_tv);
        priorityValueView = (TextView) findViewById(R.id.grading_priority_tv);
        custValueView = (TextView) findViewById(R.id.grading_cust_tv);
        noteEditText = (EditText) findViewById(R.id.grading_note_et);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The done button is added to this layout later, in initDate.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // 绑定点击事件
        riskValueView.setOnClickListener(this);
        priorityValueView.setOnClickListener(this);
        custValueView.setOnClickListener(this);
    }

    private void submitGrading() {
        // The base URL is read lazily so a screen that is never submitted does not touch the
        // session store.
        if (baseUrl == null) {
            String TAGNAME = CookieTool.SessionKeys.loginUrl;
            baseUrl = CookieTool.getValue(this, TAGNAME, TAGNAME, Context.MODE_MULTI_PROCESS);
        }
        final String url = baseUrl + "/app/chance/grading";
        String[] dataKeys = {CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp};
        Map<String, String> cookieValues = CookieTool.getValues(GradingActivity.this, CookieTool.SessionKeys.login, dataKeys);
        RequestParams params = new RequestParams();
        params.add("token", cookieValues.get("token"));
        params.add("docemp", cookieValues.get("docemp"));
        params.add("chance", chanceId);
        // Ids the user never chose are sent with whatever the intent gave, which is "" when the
        // extra was absent.
        params.add("gradingid", gradingId);
        params.add("risklevelid", riskLevelId);
        params.add("priorityid", priorityId);
        params.add("notes", noteEditText.getText().toString());
        // The progress dialog stays up until the handler gets one of its three handled result
        // codes, each of which dismisses it.
        pDialog.show();
        // The reply arrives later on handler, not as a return value.
        chanceService.updateCommunication(handler, url, params);
    }

    /**
     * 获取意向传过来的值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become "" so later isEmpty and equals checks get a string. If there
            // is no intent at all, the ids keep their field defaults.
            chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
            gradingId = intent.getStringExtra("gradingid") == null ? "" : intent.getStringExtra("gradingid");
            riskLevelId = intent.getStringExtra("risklevelid") == null ? "" : intent.getStringExtra("risklevelid");
            priorityId = intent.getStringExtra("priorityid") == null ? "" : intent.getStringExtra("priorityid");
            sourceFrom = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            phase = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
        }
        // Enables the grading label, the customer value, the risk value and the note, but leaves
        // priorityValueView as the layout set it.
        setFieldsEnabled(true);
    }

    private void initResCache() {
        // Each label has its own try, so a failed lookup leaves only that view with its layout
        // text and the other labels are still set.
        try {
            gradingLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grading));
        } catch (Exception e) {
        }
        try {
            riskLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_risk));
        } catch (Exception e) {
        }
        try {
            priorityLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));
        } catch (Exception e) {
        }
        try {
            noteEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        } catch (Exception e) {
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped so no dialog opens on a closing
            // screen.
            if (GradingActivity.this.isFinishing())
                return;
            switch (msg.what) {
                case 1554:
                    dismissDialog();
                    // The failure message object comes in msg.obj; its description becomes the
                    // dialog text.
                    FailureMsgBean bean = (FailureMsgBean) msg.obj;
                    if (bean != null) {
                        String info = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(GradingActivity.this, R.string.error, info, R.string.ok, null, false);
                    }
                    break;
                case 1285://网络不给力，请稍后重试
                    dismissDialog();
                    try {
                        // The code from arg1 is handed to the dialog helper to pick the text.
                        int msgCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(GradingActivity.this, R.string.error, msgCode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 1553:
                    dismissDialog();
                    /* 刷新chance list listner关闭当前activity */
                    Bundle bundle = new Bundle();
                    // The try also covers a null phase, which happens when the activity had no
                    // intent.
                    try {
                        if (phase.equals("0"))
                            bundle.putInt("ClueNum", -1);
                    } catch (Exception e) {
                    }
                    // With "sc" only the chance list is refreshed. Otherwise the seed screen is
                    // also told, without the bundle.
                    if (sourceFrom.equals("sc")) {
                        mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);
                    } else {
                        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                        mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);

                    }
                    // Finishes only after the broadcasts are sent, so receivers refresh before the
                    // user is back on their screen.
                    GradingActivity.this.finish();
                    break;
            }
        }
    };

    /* 按钮点击 */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            // Id 1 is the id given to the done button in initDate; other ids are ignored.
            ActionTag at = (ActionTag) button.getTag();
            switch (at.getId()) {
                case 1:
                    submitGrading();
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        bindViews();
        initResCache();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Needs bottomButtonLayout, so findViewById must already have run.
        bottomButtonBar = new BottomButtonBar(GradingActivity.this, bottomButtonLayout);
        bottomButtonBar.addButton(R.string.done, 1, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        createProgressDialog(GradingActivity.this);
        chanceService = new SalesChanceParser();
        // Intent data is read before loadLookupValues because that method matches these ids
        // against the lookup lists to show their labels.
        getIntentData();
        loadLookupValues();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;
        title.setTitle(R.string.grading);
        title.setHomeAsUp(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.grading_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so any returned model is applied. Request code 10 without
        // data returns before super is called.
        if (requestCode == 10 && data == null) {
            return;
        } else {
            Bundle bundles;
            LookupModel model;
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    bundles = data.getExtras();
                    if (bundles == null) {
                        return;
                    }
                    // Relies on the picker having put a LookupModel under "model".
                    model = (LookupModel) bundles.getSerializable("model");
                    gradingId = model.getKey();
                    custValueView.setText(model.getValue());
                    break;
                case 2:
                    if (data == null) {
                        return;
                    }
                    bundles = data.getExtras();
                    if (bundles == null) {
                        return;
                    }
                    model = (LookupModel) bundles.getSerializable("model");
                    riskLevelId = model.getKey();
                    riskValueView.setText(model.getValue());
                    break;
                case 3:
                    if (data == null) {
                        return;
                    }
                    bundles = data.getExtras();
                    if (bundles == null) {
                        return;
                    }
                    model = (LookupModel) bundles.getSerializable("model");
                    priorityId = model.getKey();
                    priorityValueView.setText(model.getValue());
                    break;
            }

        }
        // Reached on every path that does not return early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 点击客户
            case R.id.grading_cust_tv:
                // Casting keeps only the low 32 bits, but the int subtraction wraps, so short gaps
                // still come out right. Taps 500 ms apart give 500 and the second tap is ignored;
                // taps 1500 ms apart open the picker. The first tap passes because lastClickTime
                // starts at 0.
                int now = (int) System.currentTimeMillis();
                if (Math.abs(now - lastClickTime) > 1000) {
                    lastClickTime = now;
                    Intent customerIntent = new Intent(GradingActivity.this, SelectCustomerLookupActivity.class);
                    Bundle data = new Bundle();
                    // The full lookup list and the current key under "cache" go to the picker; its
                    // answer returns with request code 1.
                    data.putSerializable("data", (Serializable) customerItems);
                    data.putString("cache", gradingId);
                    customerIntent.putExtras(data);
                    startActivityForResult(customerIntent, 1);
                }
                break;
            // 点击风险
            case R.id.grading_risk_tv:
                int now2 = (int) System.currentTimeMillis();
                if (Math.abs(now2 - lastClickTime) > 1000) {
                    lastClickTime = now2;
                    Intent riskIntent = new Intent(GradingActivity.this, SelectCustomerLookupActivity.class);
                    Bundle riskBundle = new Bundle();
                    riskBundle.putSerializable("data", (Serializable) riskItems);
                    riskBundle.putString("cache", riskLevelId);
                    riskIntent.putExtras(riskBundle);
                    startActivityForResult(riskIntent, 2);
                }
                break;
            // 点击优先级
            case R.id.grading_priority_tv:
                int now3 = (int) System.currentTimeMillis();
                if (Math.abs(now3 - lastClickTime) > 1000) {
                    lastClickTime = now3;
                    Intent priorityIntent = new Intent(GradingActivity.this, SelectCustomerLookupActivity.class);
                    Bundle priorityBundle = new Bundle();
                    priorityBundle.putSerializable("data", (Serializable) priorityItems);
                    priorityBundle.putString("cache", priorityId);
                    priorityIntent.putExtras(priorityBundle);
                    startActivityForResult(priorityIntent, 3);
                }
                break;
            default:
                break;
        }
    }

    /*
        加载等级 评级 /
     */
    private void loadLookupValues() {
        // Lookup lists come from the shared cache under "rating", "riskLevel" and "PRIORITY".
        LookupCache cache = LookupCache.getInstance(this);
        /*评估等级选择的值*/
        customerItems = cache.getLookupList("rating");
        riskItems = cache.getLookupList("riskLevel");
        priorityItems = cache.getLookupList("PRIORITY");
        priorityFlag = AppConfig.getConfig(this, "PRIORITY");
        if (!TextUtils.isEmpty(gradingId)) {
            // The loop does not stop at a match, so if a key appears twice the last matching label
            // is shown.
            for (int i = 0; i < customerItems.size(); i++) {
                LookupModel model = customerItems.get(i);
                if (gradingId.equals(model.getKey())) {
                    custValueView.setText(model.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(riskLevelId)) {
            for (int i = 0; i < riskItems.size(); i++) {
                LookupModel model = riskItems.get(i);
                if (riskLevelId.equals(model.getKey())) {
                    riskValueView.setText(model.getValue());
                }
            }

        }
        if (!TextUtils.isEmpty(priorityId)) {
            // When the flag is not "1", the priority view keeps its layout text even though
            // priorityId is still submitted.
            if (TextUtils.equals("1", priorityFlag)) {
                for (int i = 0; i < priorityItems.size(); i++) {
                    LookupModel model = priorityItems.get(i);
                    if (priorityId.equals(model.getKey())) {
                        priorityValueView.setText(model.getValue());
                    }
                }
            }
        }
    }


    private void setFieldsEnabled(boolean state) {
        gradingLabelView.setEnabled(state);
        custValueView.setEnabled(state);
        riskValueView.setEnabled(state);
        noteEditText.setEnabled(state);
    }
}
