/*
 * Closes a sales opportunity as won or lost. The "tag" extra picks the mode: "v6" shows the quote
 * total and, when multi-currency is on, the currency; "v7" shows a lost-sale reason picker; any
 * other value hides the submit bar. The done button checks that the forecast amount is not blank.
 * It then builds request params from the form and session cookies and posts to the win or lose
 * endpoint through SalesChanceParser. The reply comes back to resultHandler, which shows an error
 * dialog or broadcasts refresh actions and finishes.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商机赢单、输单
 */
public class CreateSalesChanceFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initTitle; initDate calls setTitle on it, so initTitle must have run before
     * initDate.
     */
    private NavBarLayout             navBar;
    private RelativeLayout           quoteAllLayout;//赢单时的 报价金额
    private TextView                 quoteAllResult;
    private TextView                 quoteAllText;
    //报价金额下面币种
    private LinearLayout currencyLayout;
    private TextView     currencyLabel; //币种标签
    private TextView     currencyValue; //币种值
    protected LinearLayout forecastLayout;

    protected LinearLayout bottomButtonLayout; //底部按钮
    protected BottomButtonBar bottomButtonBar; //底部按钮处理类

    /**
     * Sends the win and lose requests; both report back to resultHandler.
     */
    private SalesChanceParser requestHelper;

    private String logTag = "CreateSalesChanceFinishActivity";

    private String serverUrl = null;
    /**
     * Sent as the "chance" request param; it is read straight from the intent with no null
     * fallback.
     */
    private String chanceId  = "";//商机ＩＤ
    /**
     * Decides which refresh broadcasts are sent after success: "sca" sends one, "scseed" sends
     * two, any other value sends none and the screen stays open.
     */
    private String fromSource = "";//来源页面
    private String preAmount = "";//传过来的预测金额
    private String phase = null;//传过来的阶段

    /**
     * Every mode-dependent branch compares against these two literals, so any other value leaves
     * the screen read-only.
     */
    private String stageTag = "";//v6:赢单；v7,输单
    protected EditText notesEditText; // 备注
    private QianFenWeiEditText forecastEdit;//预测金额文本框
    private TextView forecastLabel; // 预测金额标签
    private TextView reasonLabel;//输单原因 标签
    private TextView reasonValue;//输单原因 value
    private List<LookupModel> reasonList = new ArrayList<LookupModel>();//输单原因列表
    /**
     * Stays "" unless initDate preselects a reason or the picker returns one, and is sent as
     * "reason" only in lose mode.
     */
    private String reasonKey = "";//输单原因key
    private RelativeLayout reasonLayout;
    /**
     * The same code is passed to openLookupActivity and checked in onActivityResult, so the two
     * must match.
     */
    private int reasonRequestCode = 10;
    /**
     * Holds System.currentTimeMillis() truncated to int; only the absolute difference between two
     * truncated values is ever used.
     */
    private int lastClickTime = 0;//记录最后点击事件时间

    private String quoteTotal = "";//赢单报价金额

    /**
     * Read from the intent extra spelled "curreny" and shown only in win mode with multi-currency
     * on.
     */
    private String  currency = "";   //币种
    private String  decimalDigits = "";
    /**
     * Runs before initDate: setListener and initResCache use the views found here, so they must
     * stay after the lookups.
     */
    protected void findViewById() {
        quoteAllLayout = (RelativeLayout) findViewById(R.id.rll_squote_squoteAll);
        quoteAllResult = (TextView) findViewById(R.id.tv_squote_squoteAll_res);
        quoteAllText = (TextView) findViewById(R.id.tv_squote_squoteAll);
        currencyLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_currency);
        currencyLabel = (TextView) findViewById(R.id.salesChanceQuote_currency_tvRsCachee);
        currencyValue = (TextView) findViewById(R.id.salesChanceQuote_currency_tv);

        forecastLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_forecast);

        notesEditText = (EditText) findViewById(R.id.salesChanceQuote_notes_et);
        forecastEdit = (QianFenWeiEditText) findViewById(R.id.salesChanceQuote_forecast_tv);
        forecastLabel = (TextView) findViewById(R.id.salesChanceQuote_forecast_tvRsCacheeh);

        reasonLayout = (RelativeLayout) findViewById(R.id.salesChanceQuote_rl_reason);
        reasonLabel = (TextView) findViewById(R.id.salesChanceQuote_reason_tvRsCache);
        reasonValue = (TextView) findViewById(R.id.salesChanceQuote_reason_tv);

        //底部按钮
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Made visible here; initDate hides it again when the tag is neither "v6" nor "v7".
        bottomButtonLayout.setVisibility(View.VISIBLE);
        setListener();

        // 字数限制
        EditTextLimiter editTextLimiter = new EditTextLimiter(CreateSalesChanceFinishActivity.this);
        // Notes are capped at 255 characters.
        editTextLimiter.bindEditText(notesEditText,255);
        initResCache();
    }

    /**
     * Exceptions from the first two lookups are swallowed; the last four are not guarded, so a
     * failure there propagates.
     */
    private void initResCache() {
        try {
            forecastLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_projections));
        } catch (Exception e) {
        }
        try {
            notesEditText.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        } catch (Exception e) {
        }
        reasonLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cause));
        quoteAllResult.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));
        quoteAllResult.setTextColor(getResources().getColor(R.color.greay));
        currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
    }


    /**
     * One watcher serves both fields, and only the reason value gets a click listener, which
     * onClick routes to the picker.
     */
    private void setListener() {
        notesEditText.addTextChangedListener(notesWatcher);
        forecastEdit.addTextChangedListener(notesWatcher);

        reasonValue.setOnClickListener(this);
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        // 设置完成按钮
        bottomButtonBar.addButton(R.string.done, 1, 0, R.color.White, 0);
        // 底部按钮的监听
        bottomButtonBar.setButtonClickListener(bottomButtonListener);
        createProgressDialog(this);

        requestHelper = new SalesChanceParser();

        //从上一页传过来的参数
        Intent inte = this.getIntent();

        // The default of 2 digits applies only when there is no intent.
        int decimal = 2;
        if(null != inte){

            chanceId = inte.getStringExtra("chance");
            fromSource = inte.getStringExtra("beFrom") == null?"":inte.getStringExtra("beFrom");
            preAmount = inte.getStringExtra("preamount") == null?"":inte.getStringExtra("preamount");
            phase = inte.getStringExtra("phase") == null?"":inte.getStringExtra("phase");
            stageTag = inte.getStringExtra("tag") == null?"":inte.getStringExtra("tag");
            quoteTotal = inte.getStringExtra("quotetotal") == null ? "" : inte.getStringExtra("quotetotal");

            currency = inte.getStringExtra("curreny") == null ? "" : inte.getStringExtra("curreny");
            // Fallback order: the "decimal" extra, then funDecimal from the saved login data, then
            // "2". The result must parse as an integer; parseInt throws otherwise.
            decimalDigits = inte.getStringExtra("decimal");
            if(TextUtils.isEmpty(decimalDigits)){
                Map<String, String> values = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,
                        new String[]{CookieTool.UserInfoKeys.funDecimal});
                decimalDigits = values.get(CookieTool.UserInfoKeys.funDecimal);
                if(TextUtils.isEmpty(decimalDigits))
                    decimalDigits = "2";
            }
            decimal = Integer.parseInt(decimalDigits);
        }

        // The amount is formatted from the raw extra before the stripping below, e.g. preamount
        // "1500" with 2 digits is formatted by CommonUtils.formatDecimal.
        forecastEdit.setText(CommonUtils.formatDecimal(preAmount, decimal));
        forecastEdit.setQianFenWei_Dnum(this,decimalDigits);

        notesEditText.setHint(ResourceCache.getInstance(CreateSalesChanceFinishActivity.this).getLocalizedString(R.string.comment));
        notesEditText.requestFocus();

        //去除预测金额中的括号、引号等符号
        try {
            // Removes brackets, parentheses, quotes, commas, '?' and '!'. Example: "[1,200]"
            // becomes "1200". The try only matters if preAmount is null.
            preAmount = preAmount.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
        }catch (Exception ex) {
        }

        forecastEdit.setQianFenWei_Dnum(this,decimalDigits);
        String muliCurrency = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        if("v6".equals(stageTag)){

            navBar.setTitle(R.string.Opp_WinOpp);
            reasonLayout.setVisibility(View.GONE);
            quoteAllLayout.setVisibility(View.VISIBLE);
            quoteAllText.setText(CommonUtils.formatDecimal(quoteTotal,decimal));
            // The swMultCurn value "1" enables the currency row.
            if(muliCurrency.equals("1")){
                currencyLayout.setVisibility(View.VISIBLE);
                currencyValue.setText(currency);

            }else{
                currencyLayout.setVisibility(View.GONE);
            }


        }else if("v7".equals(stageTag)){
            navBar.setTitle(R.string.Opp_LoseOpp);
            reasonLayout.setVisibility(View.VISIBLE);
            // In lose mode the forecast row is hidden, but the field keeps the prefilled amount,
            // which validateForecast still checks.
            forecastLayout.setVisibility(View.GONE);
            quoteAllLayout.setVisibility(View.GONE);

        }else{
            bottomButtonLayout.setVisibility(View.GONE);
            navBar.setTitle(R.string.closed);
        }

        //输单 原因
        reasonList = LookupCache.getInstance(this).getLookupList("LOSTSALEREASON");
        String loseOnOff = AppConfig.getConfig(this, "LOSTSALEREASON");
        // A default reason is preselected only when the list is non-empty and the LOSTSALEREASON
        // config equals "1". Otherwise reasonKey stays "" until the user picks one.
        if(null != reasonList && reasonList.size() > 0 && TextUtils.equals(loseOnOff, "1")){
            reasonValue.setText(reasonList.get(0).getValue());
            reasonKey = reasonList.get(0).getKey();
        }
    }


    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        // 关闭dialog注册的监听事件
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                KeyEvent event) {
            // Only the key-down of Back closes the dialog and the activity. Returning false lets
            // the dialog still see the event.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                CreateSalesChanceFinishActivity.this.finish();
            }
            return false;
        }

    };

    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setHomeAsUp(CreateSalesChanceFinishActivity.this);

    }

    public TextWatcher notesWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the red stroke left by validateForecast. Because of the else-if, the notes
            // background is reset only while the forecast is blank. Example: forecast "100" and
            // notes "x" resets only the forecast.
            if (!TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
                forecastEdit.setBackgroundResource(R.color.White);
            } else if (!TextUtils.isEmpty(notesEditText.getText().toString().trim())) {
                notesEditText.setBackgroundResource(R.color.White);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.create_saleschance_finish_layout;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void oonReceive(String action, int type, Bundle intentBundle) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, e.g. when the picker returns without a result, leaves the current
        // reason unchanged.
        if (requestCode == reasonRequestCode) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            // The picker returns the chosen LookupModel under "model". Its key is what the lose
            // request sends, and its value is only shown.
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            reasonValue.setText(model.getValue());
            reasonValue.setBackgroundResource(R.color.White);
            reasonKey = model.getKey();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.salesChanceQuote_reason_tv) {

            openLookupActivity(reasonList, reasonRequestCode, reasonKey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Messages arrive after the async request. The progress dialog shown by submitWinChance or
     * submitLoseChance is dismissed here before any branch runs. Messages that arrive once the
     * activity is finishing are dropped.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (CreateSalesChanceFinishActivity.this.isFinishing()) {
                return;
            }
            dismissDialog();

            switch (msg.what) {
            case 905://系统异常
                try {
                    DialogHelper.getInstance().showListDialog(CreateSalesChanceFinishActivity.this,
                            R.string.error, getResources().getString(R.string.systen_exception),
                            R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;
            case 1285:
                try {
                    // Here arg1 carries a string resource id that is passed to the dialog as its
                    // message.
                    int notCodeesource = msg.arg1;
                    DialogHelper.getInstance().showLoadingDialog(CreateSalesChanceFinishActivity.this,
                            R.string.error, notCodeesource, R.string.ok);

                } catch (Exception e) {
                }
                break;
            case 1554:
                try {
                    // For this code the message object must be a FailureMsgBean; its description
                    // is shown. A wrong type is swallowed by the catch.
                    FailureMsgBean msgbe = ((FailureMsgBean)msg.obj);
                    String errMsg = msgbe.getDesc();

                    DialogHelper.getInstance().showListDialog(CreateSalesChanceFinishActivity.this,
                            R.string.error, errMsg, R.string.ok, null, false);

                } catch (Exception e) {
                }
                break;
            case 1553:

                Bundle bundle = new Bundle();
                try{

                    // Phase "0" adds ClueNum -1 to the refresh bundle. The try covers phase being
                    // null when no intent was supplied.
                    if(phase.equals("0")){
                        bundle.putInt("ClueNum", -1);
                    }
                }catch (Exception e){

                }

                if(fromSource.equals("sca")){

                    mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);//批量刷新
                    finish();
                }else if(fromSource.equals("scseed")){

                    // Seed-list callers first get a plain "update_SalesChanceSeedActivity"
                    // broadcast and then the same list refresh as "sca".
                    sendAction("update_SalesChanceSeedActivity");//刷新种子

                    mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);//批量刷新
                    finish();
                }

                break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * ·构建请求参数·
     * */
    private RequestParams buildRequestParams() {

        // Reads the amount the user can edit, not the preAmount field, and strips thousands
        // separators. Example: "12,345.60" is sent as "12345.60".
        String preAmount = forecastEdit.getText().toString();
        preAmount = removeCommas(preAmount);

        String notes = notesEditText.getText().toString();
        RequestParams params = new RequestParams();
        // Token and employee id come from the login session cookie. The tmFormat key is requested
        // but not used here.
        Map<String, String> users = CookieTool.getValues(this,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        params.put("token", users.get("token"));
        params.put("docemp", users.get("docemp"));
        params.put("chance", chanceId);
        params.put("preamount", preAmount);
        params.put("notes", notes);
        // Only lose requests carry "reason"; win requests omit it.
        if("v7".equals(stageTag)){
            params.put("reason", reasonKey);
        }
        return params;
    }

    //去除千分位里面的 ，号
    private String removeCommas(String moneyString) {
        // Splits on commas and joins the pieces. Example: "1,234,567" gives ["1","234","567"] and
        // then "1234567". Input without commas, including "", is returned unchanged.
        if (moneyString.contains(",")) {

            String[] moneyArr = moneyString.split(",");
            String moneyStr = "";
            for (int a = 0; a < moneyArr.length; a++) {
                moneyStr += moneyArr[a];
            }
            return moneyStr;
        }
        return moneyString;
    }


    /**
     * ·发送商机赢单请求·
     */
    public void submitWinChance() {

        // The server URL is read from the session once and cached for later submits.
        if (serverUrl == null) {
            serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String url = serverUrl + "/app/chance/winchance";
        RequestParams requestParams = buildRequestParams();

        // The progress dialog must be shown before the request, because resultHandler dismisses it
        // for every reply.
        pDialog.show();
        requestHelper.transferChance(resultHandler, requestParams, url);

        Logger.getLogger(logTag).log("url-->" + url);
    }


    /**
     * ·发送商机丢单请求·
     */
    public void submitLoseChance() {

        if (serverUrl == null) {
            serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String url = serverUrl + "/app/chance/losechance";
        RequestParams requestParams = buildRequestParams();

        pDialog.show();
        // Same flow as submitWinChance but against the losechance path and through lockChance.
        requestHelper.lockChance(resultHandler, requestParams, url);

        Logger.getLogger(logTag).log("url-->" + url);
    }



    /**
     * Sends a broadcast with only an action and no extras.
     */
    public void sendAction(String action){
        Intent intent=new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }



    /**
     * ·底部按钮的监听器·
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View ll) {
            // The view tag is the ActionTag holding the button id. Case 1 is the done button added
            // in initDate.
            switch (((ActionTag)ll.getTag()).getId()) {
                //完成按钮
                case 1:

                    if("v6".equals(stageTag)){
                        int mesc = (int)System.currentTimeMillis();
                        // Clicks within 1000 ms of the last accepted one are ignored. Example:
                        // accepted at 5000 and tapped again at 5600 gives a difference of 600, so
                        // nothing happens. The time is recorded even if validation then fails.
                        int flag = Math.abs(mesc-lastClickTime);
                        //按钮点击的间隔>1000毫秒 (用于防止按钮出现两次点击的问题)
                        if (flag > 1000) {
                            lastClickTime = mesc;
                            if(validateForecast()){
                                //提交赢单
                                submitWinChance();
                            }

                        }
                    }else if("v7".equals(stageTag)){
                        int mesc = (int)System.currentTimeMillis();
                        int flag = Math.abs(mesc-lastClickTime);
                        //按钮点击的间隔>1000毫秒 (用于防止按钮出现两次点击的问题)
                        if (flag > 1000) {
                            lastClickTime = mesc;
                            if(validateForecast()){

                                //提交输单
                                submitLoseChance();
                            }

                        }
                    }
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Returns false and outlines the forecast field in red when it is empty or whitespace. This
     * applies in both win and lose mode.
     */
    public boolean validateForecast(){

        boolean b = true;
        EmptyFieldHighlighter field = new EmptyFieldHighlighter();
        field.bind(forecastEdit, 0);//预测金额

        if(TextUtils.isEmpty(forecastEdit.getText().toString().trim())){
            forecastEdit.setBackgroundResource(R.drawable.read_stroke);

            b = false;
        }

        "v7".equals(stageTag);

        return b;
    }
    /***
     * 下拉选择
     *
     * @param datas 数据源
     * @param requestCode 请求code
     * @param cache 缓存中的标识符
     */
    private void openLookupActivity(List<LookupModel> datas, int requestCode, String cache) {
        // Sends the list as Serializable under "data" and the current key under "cache". The pick
        // comes back through onActivityResult with the same request code.
        Intent intent = new Intent(CreateSalesChanceFinishActivity.this, SelectCustomerLookupActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("data", (Serializable)datas);
        data.putString("cache", cache);
        intent.putExtras(data);

        startActivityForResult(intent, requestCode);
    }

}
