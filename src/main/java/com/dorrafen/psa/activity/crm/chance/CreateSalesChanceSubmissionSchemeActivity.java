/*
 * Lets the user advance a sales opportunity. The screen is prefilled from the launching intent
 * with the forecast amount, turnover percentage, close date, stage type and notes. The stage is
 * picked in SelectCustomerLookupActivity, which returns a LookupModel, and the close date is
 * picked in a CalendarDialog. The Done button validates the inputs and posts them with the session
 * token and employee id to the server's /app/chance/quote path. messageHandler then finishes after
 * a success broadcast or shows an error dialog. initDate uses the views found in findViewById, so
 * it must run after it.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for the stage row and the date field, and
 * CalendarDialog.SelectionListener to receive the date chosen in the calendar dialog.
 */
public class CreateSalesChanceSubmissionSchemeActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {
    protected LinearLayout bottomButtonLayout;
    private TextView currencyText;
    protected BottomButtonBar doneButton;
    protected QianFenWeiEditText forecastEdit;
    protected LinearLayout forecastLayout;
    protected LinearLayout turnoverLayout;
    protected TextView typeResultText;
    protected LinearLayout typeLayout;
    private LinearLayout currencyLayout;
    private TextView currencyCacheText;
    private NavBarLayout navBar;

    protected TextView typeText;
    /**
     * Lookup key of the chosen stage, sent as the "type" parameter. It is set from the intent and
     * replaced when the lookup screen returns a model.
     */
    protected String typeKey;

    protected EditText turnoverEdit;

    protected EditText notesEdit;

    protected TextView dateText;

    /**
     * Number of decimals as a string, taken from the intent, then the login data, then "2".
     * initDate parses it to an int for formatting.
     */
    protected String decimalPlaces;
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private SharedPreferences sharedPreferences;
    /**
     * Opportunity id from the intent, sent unchanged as the "chance" parameter.
     */
    private String chanceId = "";
    private String formattedDate = "";
    private String compactDate = "";
    private String sourceType = "";
    private String preAmount = "";
    private String turnover = "";
    /**
     * User date pattern read from the "config" preferences. It converts the close date between its
     * display form and the dash-separated form.
     */
    private String dateFormat;
    private String textDate = "";
    private String closeDate = "";
    /**
     * Time in milliseconds of the last accepted tap on the date field. Both the date field and the
     * Done button require more than 1000 ms to have passed since it.
     */
    private long lastClickTime = 0;
    private String tag = "CreateSalesChanceSubmissionSchemeActivity";
    /**
     * Stage value from the intent. It stays null if there was no intent, which the success branch
     * of messageHandler guards with a try.
     */
    private String phase = null;

    private TextView forecastCacheText;
    private TextView turnoverCacheText;
    private TextView dateCacheText;
    private TextView forecastGoneText;
    /**
     * Sends the update request and reports the outcome as messages to messageHandler.
     */
    private SalesChanceParser submitter;
    /**
     * Stage choices loaded from a cache in findViewById and passed whole to the lookup screen.
     */
    private List<LookupModel> lookupList = new ArrayList<LookupModel>();
    /**
     * Base server address, read once from the session on the first submit and then reused.
     */
    private String serverUrl = null;

    public CreateSalesChanceSubmissionSchemeActivity() {
        this.decimalPlaces = "";
    }

    /**
     * Builds the request from the current field contents, so it must be called after validation.
     * The close date goes from display form back to dash form. The forecast has its grouping
     * commas removed, so "1,234.50" is sent as "1234.50".
     */
    private RequestParams buildRequestParams() {
        String notes = notesEdit.getText().toString();
        String than = turnoverEdit.getText().toString();
        String enddate = DateUtil.normalizeDate(CreateSalesChanceSubmissionSchemeActivity.this, dateText.getText().toString(), dateFormat);
        String preamount = forecastEdit.getText().toString();
        preamount = removeCommas(preamount);
        RequestParams params = new RequestParams();
        // Reads the session values. Only "token" and "docemp" from the returned map are used
        // below.
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        params.put("token", values.get("token"));
        params.put("docemp", values.get("docemp"));
        params.put("chance", chanceId);
        params.put("type", typeKey);
        params.put("preamount", preamount);
        params.put("than", than);
        params.put("enddate", enddate);
        params.put("notes", notes);
        return params;
    }

    /**
     * Replaces the field labels and the notes hint with localized strings from ResourceCache. A
     * failure on any of the first four is ignored and leaves the layout's text in place.
     */
    private void initResCache() {
        try {
            forecastCacheText.setText(
                    ResourceCache.getInstance(this).getLocalizedString(R.string.amount_projections));
        } catch (Exception e2) {
        }

        try {
            turnoverCacheText
                    .setText(ResourceCache.getInstance(this).getLocalizedString(R.string.turn_over));
        } catch (Exception e3) {
        }

        try {
            notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
        } catch (Exception e4) {
        }

        try {
            dateCacheText.setText(
                    ResourceCache.getInstance(this).getLocalizedString(R.string.close_date));
        } catch (Exception e5) {
        }
        currencyCacheText
                .setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        typeResultText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.phase));
    }

    /**
     * One shared watcher covers all three text inputs. The date field opens the picker through
     * onClick.
     */
    private void setListener() {
        forecastEdit.addTextChangedListener(this.textWatcher);
        turnoverEdit.addTextChangedListener(this.textWatcher);
        notesEdit.addTextChangedListener(this.textWatcher);
        dateText.setOnClickListener(this);
    }

    /**
     * Runs the setup steps in order. Views must be bound before setListener and initResCache touch
     * them. Notes input is bound to EditTextLimiter with 255.
     */
    @Override
    protected void findViewById() {
        currencyLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_currency);
        currencyCacheText = (TextView) findViewById(R.id.salesChanceQuote_currency_tvRsCachee);
        currencyText = (TextView) findViewById(R.id.salesChanceQuote_currency_tv);

        forecastLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_forecast);

        turnoverLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_turnover);

        dateText = (TextView) findViewById(R.id.salesChanceQuote_date_tv);
        forecastEdit = (QianFenWeiEditText) findViewById(R.id.salesChanceQuote_forecast_tv);

        turnoverEdit = (EditText) findViewById(R.id.salesChanceQuote_turnover_tv);

        notesEdit = (EditText) findViewById(R.id.salesChanceQuote_notes_et);
        forecastCacheText = (TextView) findViewById(R.id.salesChanceQuote_forecast_tvRsCache);
        turnoverCacheText = (TextView) findViewById(R.id.salesChanceQuote_turnover_tvRsCache);
        dateCacheText = (TextView) findViewById(R.id.salesChanceQuote_date_tvRsCache);
        forecastGoneText = (TextView) findViewById(R.id.salesChanceQuote_forecast_tvgone);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);

        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeResultText = (TextView) findViewById(R.id.tv_typeres);
        typeText = (TextView) findViewById(R.id.tv_type);

        // Fills the stage list under the key SaleChanceListActivity uses for its stage cache.
        lookupList = BankInfoLoader.readList(this, SaleChanceListActivity.stageListCacheKey);
        setListener();
        EditTextLimiter etl = new EditTextLimiter(this);
        etl.bindEditText(notesEdit, 255);
        initResCache();
    }


    /**
     * Shared by the forecast, turnover and notes inputs. An edit to any one of them re-runs the
     * checks below.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Tests the fields in the order forecast, turnover, notes. It whitens the first non-empty
        // one and returns, undoing the red stroke set by validateInputs.
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
                forecastEdit.setBackgroundResource(R.color.White);
                return;
            }
            if (!TextUtils.isEmpty(turnoverEdit.getText().toString().trim())) {
                turnoverEdit.setBackgroundResource(R.color.White);
                return;
            }
            if (!TextUtils.isEmpty(notesEdit.getText().toString().trim())) {
                notesEdit.setBackgroundResource(R.color.White);
                return;
            }
        }
    };

    /**
     * Creates the Done button with id 28 and the progress dialog, then loads the intent extras
     * into the fields. Missing string extras become "" so later equals calls and formatting do not
     * meet null.
     */
    @Override
    protected void initDate(Bundle bundle) {
        doneButton = new BottomButtonBar(this, bottomButtonLayout);
        doneButton.addButton(R.string.done, 28, 0, R.color.White, 0);
        doneButton.setButtonClickListener(buttonCallback);
        createProgressDialog(this);
        submitter = new SalesChanceParser();
        // Uses the "config" preferences to read the date pattern. An empty default means no
        // pattern was stored.
        sharedPreferences = getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");
        Intent intent = getIntent();
        // Default precision of 2, used when there is no intent.
        int decimalPlacesNum = 2;
        if (intent != null) {
            chanceId = intent.getStringExtra("chance");
            sourceType = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            preAmount = intent.getStringExtra("preamount") == null ? "" : intent.getStringExtra("preamount");
            turnover = intent.getStringExtra("than") == null ? "" : intent.getStringExtra("than");
            closeDate = intent.getStringExtra("closeDate") == null ? "" : intent.getStringExtra("closeDate");
            phase = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
            String curreny = intent.getStringExtra("curreny") == null ? "" : intent.getStringExtra("curreny");
            typeKey = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            String typedesc = intent.getStringExtra("typedesc") == null ? "" : intent.getStringExtra("typedesc");
            typeText.setText(typedesc);
            // Decimal places resolve in this order: intent "decimal", then funDecimal from the
            // login data, then "2".
            decimalPlaces = intent.getStringExtra("decimal");
            if (TextUtils.isEmpty(decimalPlaces)) {
                Map<String, String> loginInfo = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
                decimalPlaces = loginInfo.get(CookieTool.UserInfoKeys.funDecimal);
                if (TextUtils.isEmpty(decimalPlaces)) {
                    decimalPlaces = "2";
                }
            }
            // Converts the decimal places to the int used by CommonUtils.formatDecimal.
            decimalPlacesNum = Integer.parseInt(decimalPlaces);
        }
        try {
            // Strips brackets, parentheses, quotes, apostrophes, commas, question and exclamation
            // marks from the amount. For example "[1,200]" becomes "1200". Any failure keeps the
            // previous value.
            preAmount = preAmount.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
        } catch (Exception e2) {
        }

        // Gives the forecast input the same precision that formats its initial text.
        forecastEdit.setQianFenWei_Dnum(this, decimalPlaces);
        forecastEdit.setText(CommonUtils.formatDecimal(preAmount, decimalPlacesNum));
        forecastGoneText.setText(CommonUtils.formatDecimal(preAmount, decimalPlacesNum));
        // The amount first shows as plain text. A tap on that text swaps in the enabled edit field
        // below.
        forecastEdit.setVisibility(View.GONE);
        forecastGoneText.setVisibility(View.VISIBLE);
        forecastGoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forecastGoneText.setVisibility(View.GONE);
                forecastEdit.setVisibility(View.VISIBLE);
                forecastEdit.setEnabled(true);
            }
        });
        turnoverEdit.setText(turnover);
        refreshDate();
        currencyLayout.setVisibility(View.GONE);
        typeLayout.setOnClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBar = titleLayout;
        titleLayout.setTitle(R.string.sc_advance);
        titleLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 is the request code used when the stage lookup is started in onClick. A cancelled
        // lookup returns null data and changes nothing.
        if (requestCode == 4660) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            // The lookup screen returns its selection under "model". Its key is sent and its value
            // is displayed.
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            typeKey = model.getKey();
            typeText.setText(model.getValue());
            return;
        }
    }

    /**
     * Opens the stage lookup with the cached list and the current key under "cache". Date taps
     * within 1000 ms of the last accepted one are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
                Bundle bundle = new Bundle();
                // The list is put into the bundle as Serializable.
                bundle.putSerializable("data", (Serializable) lookupList);
                bundle.putString("cache", typeKey);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4660);
                break;
            case R.id.salesChanceQuote_date_tv:
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    openDatePicker(dateText.getText().toString());
                    break;
                }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_saleschance_submissionscheme_layout;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void oonReceive(String messageId, int responseCode, Bundle header) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * Sets the close date text from closeDate, expected as year-month-day separated by dashes, or
     * from today when closeDate is empty. It also keeps the compact form without dashes and the
     * dashed form.
     */
    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added before padding. The eighth month comes back as
        // 7 and becomes "08".
        String month = formatTwoDigits(calendar.get(Calendar.MONTH)+1);
        String day = formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        try {
            // Any split failure, such as missing dash parts, is ignored. The pieces assigned
            // before the failure are kept and today's values fill the rest.
            if (!TextUtils.isEmpty(closeDate)) {
                year = closeDate.split("-")[0];
                month = closeDate.split("-")[1];
                day = closeDate.split("-")[2];
            }
        } catch (Exception e) {
        }
        // The pieces are joined with no separators for compactDate and with dashes for textDate.
        compactDate = year + month + day;
        Logger.getLogger(tag).log(compactDate);
        textDate = year + "-" + month+"-"+day;
        Logger.getLogger(tag).log("textDate:"+textDate);
        try {
            if (textDate != null) {
                // Shows the dashed date in the user's pattern. On failure the text view keeps its
                // previous content.
                dateText.setText(DateUtil.formatDate(this, textDate, dateFormat));
            }
        } catch (Exception e) {
        }
    }

    private void refreshDate() {
        initDefaultDate();
    }

    /**
     * Shows the progress dialog before sending. messageHandler dismisses it when the reply message
     * arrives.
     */
    public void submitQuote() {
        // The login URL is read once and cached in serverUrl for later submits.
        if (serverUrl == null) {
            serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String tmpUrl = serverUrl + "/app/chance/quote";
        RequestParams params = buildRequestParams();
        pDialog.show();
        submitter.submitChanceUpdate(messageHandler, params, tmpUrl);
        Logger.getLogger(tag).log("requestParams-->"+params);

    }


    /**
     * Marks each empty required field with a red stroke. It returns true only when both forecast
     * and turnover are non-blank. Notes are optional.
     */
    public boolean validateInputs() {
        boolean check = false;
        boolean forecastFilled;
        new EmptyFieldHighlighter().bind(forecastEdit, 0);
        if (TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
            forecastEdit.setBackgroundResource(R.drawable.read_stroke);
            forecastFilled = false;
        } else {
            forecastFilled = true;
        }

        new EmptyFieldHighlighter().bind(turnoverEdit, 0);
        if (TextUtils.isEmpty(turnoverEdit.getText().toString().trim())) {
            turnoverEdit.setBackgroundResource(R.drawable.read_stroke);
        } else {
            // check becomes true only here, when turnover is filled and forecast was also filled.
            check = forecastFilled;
        }
        return check;
    }

    /**
     * Pads to at least two digits, so 7 gives "07" and 12 gives "12".
     */
    private String formatTwoDigits(int number) {
        return String.format("%02d", number);
    }

    /**
     * Opens the calendar on the shown date, or on today when the field is empty.
     */
    private void openDatePicker(String str) {
        if (TextUtils.isEmpty(str)) {
            // Today's date in dash form. It is then passed through normalizeDate like any
            // displayed date.
            str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        str = DateUtil.normalizeDate(this, str, dateFormat);
        showCalendarDialog(str);
    }

    /**
     * Converts the chosen date from the calendar back into the user's pattern for display. The
     * other arguments are not used.
     */
    @Override
    public void onDateSelected(String oldLocalDate, String str2, int action) {
        dateText.setText(DateUtil.formatDate(this, oldLocalDate, dateFormat));
    }

    /**
     * Sends a bare broadcast with only an action string, so receivers get no extras.
     */
    public void sendBroadcastAction(String actionStr) {
        Intent intent = new Intent();
        intent.setAction(actionStr);
        sendBroadcast(intent);
    }

    private void showCalendarDialog(String str) {
        String curDate = str;
        CalendarDialog dlg = new CalendarDialog(this, this, false);
        dlg.showDate(curDate);
        dlg.show();
    }

    /**
     * Joins the pieces between commas, so "1,234,567.8" gives "1234567.8". Input without a comma
     * is returned unchanged.
     */
    private String removeCommas(String number) {
        String receString = number;
        if (receString.contains(",")) {
            String[] strings = receString.split(",");
            String temp = "";
            for (int i = 0; i < strings.length; i++) {
                temp += strings[i];
            }
            receString = temp;
        }
        return receString;
    }

    /**
     * Formats a compact date with the user's pattern, stores the result in formattedDate and shows
     * it.
     */
    private void applyDate(String xDate) {
        formattedDate = DateUtil.formatByPattern(this, dateFormat, xDate);
        dateText.setText(formattedDate);
    }


    /**
     * Handles reply codes from the submitter. It does nothing once the activity is finishing and
     * dismisses the progress dialog before handling any code.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isFinishing()) {
                return;
            }
            dismissDialog();
            switch (msg.what) {
                // Success. A stage of "0" adds ClueNum -1 to the broadcast extras.
                case 1553: {
                    Bundle params = new Bundle();
                    try {
                        if (phase.equals("0")) {
                            params.putInt("ClueNum", -1);
                        }
                    } catch (Exception e) {
                    }

                    // sourceType comes from the intent extra "beFrom". "sca" triggers the update
                    // broadcast, and "scseed" also notifies the seed screen first. The screen
                    // finishes in every case.
                    if(sourceType.equals("sca")) {
                        mySendBroadcast("UpdateSalesChanceActivity", 0, params);
                    } else if(sourceType.equals("scseed")) {
                        sendBroadcastAction("update_SalesChanceSeedActivity");
                        mySendBroadcast("UpdateSalesChanceActivity", 0, params);
                    }
                    finish();
                    break;
                }
                // Failure reply. Shows the description from the FailureMsgBean carried in msg.obj.
                case 1554: {
                    String error = ((FailureMsgBean) msg.obj).getDesc();
                    DialogHelper.getInstance().showListDialog(CreateSalesChanceSubmissionSchemeActivity.this,
                            R.string.error, error, R.string.ok, null, false);
                    break;
                }
                // Passes msg.arg1 to the dialog helper as the message. Errors while showing it are
                // ignored.
                case 1285:
                    try {
                        int m = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CreateSalesChanceSubmissionSchemeActivity.this,
                                R.string.error, m, R.string.ok);
                    } catch (Exception e2) {
                    }
                    break;
                // Shows the generic system exception message.
                case 905:
                    try {
                        DialogHelper.getInstance().showListDialog(CreateSalesChanceSubmissionSchemeActivity.this,
                                R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e3) {
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores the picked date, turning the 0-based month into two digits. For the third day of the
     * twelfth month it builds the compact form with "12" and "03", then shows it through
     * applyDate.
     */
    private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            String month = formatTwoDigits(pickedMonth + 1);
            String day = formatTwoDigits(pickedDay);
            String str = String.valueOf(pickedYear) + month + day;
            compactDate = String.valueOf(pickedYear) + formatTwoDigits(pickedMonth + 1) + formatTwoDigits(pickedDay);
            textDate = String.valueOf(pickedYear) + "-"
                    + formatTwoDigits(pickedMonth + 1) + "-" + formatTwoDigits(pickedDay);
            try {
                applyDate(str);
            } catch (Exception e) {
            }

        }
    };

    /**
     * On a back key press this dismisses the dialog and finishes the screen. It returns false, so
     * the key event is not consumed.
     */
    private DialogInterface.OnKeyListener datekeylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
                finish();
            }
            return false;
        }
    };

    /**
     * Reacts only to button id 28, the Done button added in initDate. Later checks run only after
     * validateInputs succeeds.
     */
    public BottomButtonBar.ButtonClickListener buttonCallback = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            switch (((ActionTag) button.getTag()).getId()) {
                case 28:
                    // Goes on only if more than 1000 ms have passed since lastClickTime.
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        if (!validateInputs()) {
                            return;
                        }
                        // Turnover that cannot be parsed stays 0.00 and passes the range check.
                        double forecasturn = 0.00;
                        try {
                            forecasturn = Double.parseDouble(turnoverEdit.getText().toString().trim());
                        } catch (Exception e) {
                        }

                        // Turnover must lie in 0 to 100 inclusive. "100" is sent, while "150" or
                        // "-1" shows the limit message and nothing is sent.
                        if (forecasturn > 100 || forecasturn < 0) {
                            DialogHelper.getInstance().showListDialog(CreateSalesChanceSubmissionSchemeActivity.this, R.string.Message, CreateSalesChanceSubmissionSchemeActivity.this.getResources().getString(R.string.sc_turnover_limit), R.string.ok, null, false);
                            return;
                        }
                        submitQuote();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
