/*
 * Drives a single project expense line screen from opening to saving. Launched without a request
 * id, it builds a blank line from the passed expense model and stored preferences. Otherwise it
 * fetches the saved line and fills the form when the response arrives. Amount-type fields are
 * never typed into directly: tapping one opens a shared input bar whose text watcher writes back
 * into the field named by inputType, and closing the bar recalculates amount, unit cost and
 * reimbursement amount. Custom fields come from locally stored settings whose security level
 * decides visibility, editability and whether they are required. Save and delete go out as one
 * multipart upload, and the response callback either closes the screen or clears it for another
 * line.
 */
package com.dorrafen.psa.activity.projexp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.ExpenseCoinActivity;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ExpenseCoinList;
import com.dorrafen.psa.model.ExpenseType;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.model.TaxamtBeans;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.PreferenceHelper;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Project expense detail screen: creates, edits, deletes and reviews (in approval) a single expense line.
 */
public class ProjExpenseDetailActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.SelectionListener, SoftListenerView.SoftStateListener, View.OnFocusChangeListener,
        ResponseCallback {
    /**
     * Marker next to the notes field; initDate swaps its image for the star drawable when
     * notesRequiredFlag is "1".
     */
    protected ImageView expImageView;
    protected EditText notesEdit;
    protected TextView wbsResLabel;
    protected TextView expCodeResLabel;
    protected TextView dateResLabel;
    protected TextView unitCostResLabel;
    protected TextView quantityResLabel;
    protected TextView amountResLabel;
    /**
     * Turned grey, with the rate view disabled, whenever the source and reimbursement currencies
     * match, and black again when they differ.
     */
    protected TextView exchangeRateResLabel;
    protected TextView reimAmtResLabel;
    /**
     * Value views that act as buttons: onClick either starts a picker screen or opens the shared
     * input bar for them, never an inline keyboard.
     */
    protected TextView wbsView;
    protected TextView expCodeView;
    protected TextView dateView;
    protected TextView currencyView;
    protected TextView reimAmtView;
    protected TextView reimCurrView;
    protected TextView unitCostView;
    protected TextView quantityView;
    protected TextView amountView;
    protected TextView exchangeRateView;
    /**
     * Tax amount values, visible only through their taxLayout rows, which showTaxLabels reveals
     * one per tax entry returned for the expense type.
     */
    protected TextView taxAmt1View;
    protected TextView taxAmt2View;
    protected TextView taxAmt3View;
    protected TextView taxAmt4View;
    protected TextView taxAmt5View;
    /**
     * Hidden by initDate when taskEnabledFlag is "0".
     */
    protected LinearLayout wbsLayout;
    protected LinearLayout unitCostLayout;
    protected LinearLayout quantityLayout;
    /**
     * Exchange rate and reimbursement rows are shown only when multi-currency is on; otherwise the
     * reimbursement amount simply mirrors the amount.
     */
    protected LinearLayout exchangeRateLayout;
    protected LinearLayout reimAmtLayout;
    protected TextView taxAmt1Label;
    protected TextView taxAmt2Label;
    protected TextView taxAmt3Label;
    protected TextView taxAmt4Label;
    protected TextView taxAmt5Label;
    protected LinearLayout taxLayout1;
    protected LinearLayout taxLayout2;
    protected LinearLayout taxLayout3;
    protected LinearLayout taxLayout4;
    protected LinearLayout taxLayout5;
    /**
     * Attachment picker; submit reads its added files and deleted ids, and onActivityResult
     * forwards request code 160 results to it.
     */
    protected MoreAttachLayoutUtils attachLayoutUtils;
    /**
     * Single input box in the bottom bar, shared by every amount-type field; amountTextWatcher is
     * attached to it in setListeners.
     */
    protected EditText inputEdit;
    protected TextView sendMessageView;
    protected SoftListenerView softListenerView;
    /** Input bar shown while an amount field is being edited. */
    protected LinearLayout bottomLayout;
    /**
     * Row holding save, add-again and delete; swapped with bottomLayout whenever the input bar
     * opens or closes.
     */
    protected LinearLayout bottomButtonLayout;
    protected TextView againView;
    protected TextView saveView;
    protected TextView deleteView;
    /**
     * Set when startInput opens the input bar and cleared when notes or a text custom field gains
     * focus. onSoftStateChanged ignores keyboard changes while it is false, so typing in those
     * other fields does not pop up the input bar.
     */
    protected boolean inputActive = false;

    /**
     * Custom field views are looked up only when optionalFieldsFlag is not "-1"; otherwise they
     * stay null, so every method that touches them checks that flag first.
     */
    private LinearLayout lookupLayout1;
    private LinearLayout lookupLayout2;
    private LinearLayout lookupLayout3;
    private LinearLayout lookupLayout4;
    private LinearLayout lookupLayout5;
    private LinearLayout lookupLayout6;
    private LinearLayout amountLayout4;
    private LinearLayout amountLayout5;
    private LinearLayout amountLayout6;
    private LinearLayout dateLayout4;
    private LinearLayout dateLayout5;
    private LinearLayout dateLayout6;
    private LinearLayout amount4MLayout;
    private LinearLayout amount5MLayout;
    private LinearLayout amount6MLayout;
    private TextView lookupTitle1;
    private TextView lookupTitle2;
    private TextView lookupTitle3;
    private TextView lookupTitle4;
    private TextView lookupTitle5;
    private TextView lookupTitle6;
    private TextView amountTitle4;
    private TextView amountTitle5;
    private TextView amountTitle6;
    private TextView dateTitle4;
    private TextView dateTitle5;
    private TextView dateTitle6;
    private TextView amount4MTitle;
    private TextView amount5MTitle;
    private TextView amount6MTitle;
    private TextView lookupValue1View;
    private TextView lookupValue2View;
    private TextView lookupValue3View;
    private TextView dateValue4View;
    private TextView dateValue5View;
    private TextView dateValue6View;
    /**
     * Free-text custom fields edited inline rather than through the input bar; each has a focus
     * listener so that gaining focus closes the input bar.
     */
    private EditText lookupEdit4;
    private EditText lookupEdit5;
    private EditText lookupEdit6;
    /**
     * First group of custom amounts, sent as server keys amttop1 to amttop3; loadDetail maps those
     * same server keys back to the amttop4 to amttop6 marks these views are shown under.
     */
    protected TextView amountTop4View;
    protected TextView amountTop5View;
    protected TextView amountTop6View;
    /**
     * Second group of custom amounts, sent as server keys amttop4 to amttop6 and shown under the
     * amttop4_M to amttop6_M marks.
     */
    protected TextView amount4MView;
    protected TextView amount5MView;
    protected TextView amount6MView;

    /** Selected keys and display values of the three lookup custom fields. */
    private String lookupKey1 = "";
    private String lookupKey2 = "";
    private String lookupKey3 = "";
    private String lookupValue1;
    private String lookupValue2;
    private String lookupValue3 = "";
    /** Licence value for optional custom fields; "-1" means they are not available. */
    private String optionalFieldsFlag = "";

    /** Whether each custom field is switched on. */
    private boolean lookupEnabled1;
    private boolean lookupEnabled2;
    private boolean lookupEnabled3;
    private boolean lookupEnabled4;
    private boolean lookupEnabled5;
    private boolean lookupEnabled6;
    /**
     * Amount and date flags follow the same rule as the lookup flags. initCustomFields sets them
     * from preferences, and applyLookupSettings clears them when the stored security is empty or
     * "0". validate and submit consider a field only while its flag is true.
     */
    private boolean amountEnabled4;
    private boolean amountEnabled5;
    private boolean amountEnabled6;
    private boolean dateEnabled4;
    private boolean dateEnabled5;
    private boolean dateEnabled6 = false;
    private boolean amountEnabled4M = false;
    private boolean amountEnabled5M = false;
    private boolean amountEnabled6M = false;

    /** Whether each custom field must be filled in. */
    private boolean lookupRequired1;
    private boolean lookupRequired2;
    private boolean lookupRequired3;
    private boolean lookupRequired4;
    private boolean lookupRequired5;
    private boolean lookupRequired6;
    /**
     * Each holds the return value of an applySecurityTo method for that field, so it depends on
     * the security level and on isApprove at the moment applyLookupSettings ran.
     */
    private boolean amountRequired4;
    private boolean amountRequired5;
    private boolean amountRequired6;
    private boolean dateRequired4;
    private boolean dateRequired5;
    private boolean dateRequired6 = false;
    private boolean amountRequired4M = false;
    private boolean amountRequired5M = false;
    private boolean amountRequired6M = false;

    /**
     * All locally stored expense custom field settings, one entry per option or field and
     * identified by mark. It stays null until initCustomFields loads it, which
     * isCustomFieldEditable and fillLookupValues both check.
     */
    private List<Lookup> allLookups;
    /**
     * Per-field subsets of allLookups for the three selection fields, rebuilt on every
     * applyLookupSettings run.
     */
    private List<Lookup> lookupList1;
    private List<Lookup> lookupList2;
    private List<Lookup> lookupList3 = null;
    /**
     * Descriptor copies for the text and date custom fields, built from the settings and, after a
     * load, carrying the saved value.
     */
    private Lookup lookupItem4;
    private Lookup lookupItem5;
    private Lookup lookupItem6;
    private Lookup dateLookupItem4;
    private Lookup dateLookupItem5;
    private Lookup dateLookupItem6;
    /** Server-format values of the custom date fields. */
    private String dateValue4 = "";
    private String dateValue5 = "";
    private String dateValue6 = "";
    /** Which date field the date picker fills: 0 expense date, 1-3 custom dates. */
    private int dateTargetIndex = -1;

    /**
     * Time of the last call accepted by isClickAllowed, truncated to int.
     */
    protected int lastClickTime;
    /**
     * Request codes for the picker screens. onActivityResult dispatches on these and also on the
     * literal codes 160 for attachments and 10 to 12 for the three selection fields.
     */
    protected int requestWbs = 100;
    protected int requestExpType = 101;
    protected int requestReimCurrency = 102;
    protected int requestCurrency = 103;
    /**
     * Passed by the caller. For a new line (empty reqId), initDate reads project, WBS, type and
     * default unit cost from it, so it must be supplied in that case.
     */
    protected NewExpenseModel expenseModel;
    /**
     * docId and reqId default to an empty string in getIntentData. An empty reqId marks a new
     * line, and together the two ids decide which buttons updateButtons shows.
     */
    protected String docId;
    protected String reqId;
    protected String expType;
    protected String projId;
    protected String wbsCode;
    /**
     * Decimal places of the expense currency, kept as a string and parsed with Integer.parseInt
     * wherever amounts are formatted; resetForNew falls back to "2" when it is empty.
     */
    protected String currencyDecimals;
    protected String currencyCode;
    protected String reimCurrCode;
    /**
     * Rate type, last rate and rate operation, all sent with the line on save. Operation "0"
     * multiplies and "1" divides in calcReimAmount, and setExchangeRate is the one place that
     * updates exchangeRate and operation together.
     */
    protected String rateType;
    protected String exchangeRate;
    protected String operation;
    /**
     * Always "1" from loadPreferences and sent as validbudget.
     */
    protected String validBudgetFlag;
    protected String dateFormat;
    protected String taskEnabledFlag;
    /** "1" when reimbursement in another currency is enabled. */
    protected String multiCurrencyFlag;
    protected String unitCostEnabledFlag;
    protected String quantityEnabledFlag;
    protected String reimCurrDecimals;
    /** Field being edited through the input bar, see {@link #amountTextWatcher}. */
    protected String inputType;
    /** "1" locks WBS and expense type while approving. */
    protected String approveLockFlag;
    protected String notesRequiredFlag;
    /**
     * Set only from a loaded line in showDetail; "1" lets an approver save changes in
     * updateButtons.
     */
    protected String modifyFlag;
    /**
     * Tax switch of the expense type: "1" loads and formats the tax rows, "0" hides them. A new
     * line that has a docId but no reqId starts at "0".
     */
    protected String taxFlag;
    /** "1" reopens an empty form after saving, "0" closes the screen. */
    protected String saveAgainFlag;
    /**
     * Decided by updateButtons. When it is false, startInput refuses to open the input bar and
     * applyEditable disables the fields.
     */
    protected boolean editable;
    /**
     * True when the screen is opened from an approval. It changes the source of the detail
     * request, the custom field security rules and the attachment mode.
     */
    protected boolean isApprove;
    /** True while a custom amount field (not quantity, unit cost, amount or rate) is being edited. */
    protected boolean editingCustomAmount;

    /**
     * Copies the input bar text into the field selected by inputType: 1 quantity, 2 unit cost, 3 amount,
     * 4 exchange rate, 5-7 custom original-currency amounts, 8-10 custom amounts.
     */
    public TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Every text change rewrites the target field, so the field always shows the formatted
            // value while the user types. The setText call in startInput also fires this once with
            // the starting value.
            String formattedValue = editable.toString();
            // Formatted with the expense currency decimals up front even when inputType is "4"; in
            // that case the seven-place result below is used instead.
            String quantityData = CommonUtils.formatDecimal(formattedValue, Integer.parseInt(currencyDecimals));
            if (TextUtils.equals("1", inputType)) {
                quantityView.setText(quantityData);
            } else if (TextUtils.equals("2", inputType)) {
                unitCostView.setText(quantityData);
            } else if (TextUtils.equals("3", inputType)) {
                amountView.setText(quantityData);
            } else if (TextUtils.equals("4", inputType)) {
                String exchangeData = CommonUtils.formatDecimal(formattedValue, 7);
                exchangeRateView.setText(exchangeData);
            } else if (TextUtils.equals("5", inputType)) {
                amount4MView.setText(quantityData);
                // Clearing the background removes any red outline validate put on a required
                // custom amount.
                amount4MView.setBackgroundResource(0);
            } else if (TextUtils.equals("6", inputType)) {
                amount5MView.setText(quantityData);
                amount5MView.setBackgroundResource(0);
            } else if (TextUtils.equals("7", inputType)) {
                amount6MView.setText(quantityData);
                amount6MView.setBackgroundResource(0);
            } else if (TextUtils.equals("8", inputType)) {
                amountTop4View.setText(quantityData);
                amountTop4View.setBackgroundResource(0);
            } else if (TextUtils.equals("9", inputType)) {
                amountTop5View.setText(quantityData);
                amountTop5View.setBackgroundResource(0);
            } else if (TextUtils.equals("10", inputType)) {
                amountTop6View.setText(quantityData);
                amountTop6View.setBackgroundResource(0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
    };

    /**
     * Handles taps on the three selection fields and the three custom date rows. dateTargetIndex
     * is set before the picker is shown so that onDateSelected knows which view to fill.
     */
    public View.OnClickListener lookupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.timesheet_ll_cr1:
                    // The mark chooses which settings are offered, and the index chooses the
                    // request code, 10 for index 1.
                    openLookupSelect("txtop1", 1);
                    break;
                case R.id.timesheet_ll_cr10:
                    dateTargetIndex = 1;
                    showDatePicker(dateValue4View.getText().toString());
                    break;
                case R.id.timesheet_ll_cr11:
                    dateTargetIndex = 2;
                    showDatePicker(dateValue5View.getText().toString());
                    break;
                case R.id.timesheet_ll_cr12:
                    dateTargetIndex = 3;
                    showDatePicker(dateValue6View.getText().toString());
                    break;
                case R.id.timesheet_ll_cr2:
                    openLookupSelect("txtop2", 2);
                    break;
                case R.id.timesheet_ll_cr3:
                    openLookupSelect("txtop3", 3);
                    break;
                default:
                    break;
            }
        }
    };

    /** Ignores calls that come within 500 ms of the previous accepted one. */
    private boolean isClickAllowed() {
        // Compares with the last accepted time in either direction. With the 500 ms window, two
        // calls 300 ms apart return true then false, while a call 600 ms after the first is
        // accepted and becomes the new reference.
        int now = (int) System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > 500) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Reveals one tax row per entry, labels it with the entry's description, and reformats the
     * value already in that row with the current currency decimals. All rows are hidden first, so
     * a shorter list after an expense type change leaves no stale rows, and a null or empty list
     * leaves everything hidden. Branches cover list sizes one to five, so three entries show rows
     * one to three.
     */
    private void showTaxLabels(List<TaxamtBeans> list) {
        hideTaxLayouts();
        if (list != null && list.size() != 0) {
            taxLayout1.setVisibility(View.VISIBLE);
            taxAmt1Label.setText(list.get(0).getDesc());
            taxAmt1View.setText(CommonUtils.formatDecimal(taxAmt1View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            if (list.size() == 2) {
                taxLayout2.setVisibility(View.VISIBLE);
                taxAmt2Label.setText(list.get(1).getDesc());
                taxAmt2View.setText(CommonUtils.formatDecimal(taxAmt2View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
            } else if (list.size() == 3) {
                taxLayout2.setVisibility(View.VISIBLE);
                taxLayout3.setVisibility(View.VISIBLE);
                taxAmt2Label.setText(list.get(1).getDesc());
                taxAmt2View.setText(CommonUtils.formatDecimal(taxAmt2View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt3Label.setText(list.get(2).getDesc());
                taxAmt3View.setText(CommonUtils.formatDecimal(taxAmt3View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
            } else if (list.size() == 4) {
                taxLayout2.setVisibility(View.VISIBLE);
                taxLayout3.setVisibility(View.VISIBLE);
                taxLayout4.setVisibility(View.VISIBLE);
                taxAmt2Label.setText(list.get(1).getDesc());
                taxAmt2View.setText(CommonUtils.formatDecimal(taxAmt2View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt3Label.setText(list.get(2).getDesc());
                taxAmt3View.setText(CommonUtils.formatDecimal(taxAmt3View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt4Label.setText(list.get(3).getDesc());
                taxAmt4View.setText(CommonUtils.formatDecimal(taxAmt4View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
            } else if (list.size() == 5) {
                taxLayout2.setVisibility(View.VISIBLE);
                taxLayout3.setVisibility(View.VISIBLE);
                taxLayout4.setVisibility(View.VISIBLE);
                taxLayout5.setVisibility(View.VISIBLE);
                taxAmt2Label.setText(list.get(1).getDesc());
                taxAmt2View.setText(CommonUtils.formatDecimal(taxAmt2View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt3Label.setText(list.get(2).getDesc());
                taxAmt3View.setText(CommonUtils.formatDecimal(taxAmt3View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt4Label.setText(list.get(3).getDesc());
                taxAmt4View.setText(CommonUtils.formatDecimal(taxAmt4View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
                taxAmt5Label.setText(list.get(4).getDesc());
                taxAmt5View.setText(CommonUtils.formatDecimal(taxAmt5View.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
            }
        }
    }

    /**
     * Opens the currency picker with the current expense type and currency; the result comes back
     * under requestCurrency with the currency, currdec and unitcost extras.
     */
    private void openCurrencySelect() {
        Intent intent = new Intent(this, ExpenseCoinActivity.class);
        intent.putExtra("type", expType);
        intent.putExtra("coins", currencyCode);
        startActivityForResult(intent, requestCurrency);
    }

    /**
     * Reads the launch extras written by start. Missing ids become empty strings so later
     * TextUtils checks treat them as absent, while the model stays null if it was not supplied.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
            if (intent.getStringExtra("status") != null) {
                intent.getStringExtra("status");
            }
            expenseModel = (NewExpenseModel) intent.getSerializableExtra("model");
            isApprove = intent.getBooleanExtra("isApprove", false);
        }
    }

    /**
     * Fetches the saved line for docId and reqId, with source "1" when approving. On response code
     * "2" the first data row is parsed as an ExpenseType. Its custom field values arrive as flat
     * keys, so they are regrouped into Lookup entries carrying the marks the local settings use
     * before showDetail fills the form. Any exception inside the handler is swallowed and leaves
     * the form as it was.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/finddetail", "docid", docId, "reqid", reqId,
                "source", isApprove ? "1" : "0");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        List<ExpenseType> list = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), ExpenseType.class));
                            // Only the first row is used, both for the parsed model and for the
                            // raw custom field values.
                            JSONObject object = (JSONObject) jsonArray.get(0);
                            // Custom field values, keyed by the marks used in the local lookup settings
                            List<Lookup> lookups = new ArrayList<>();
                            try {
                                // Selection fields keep the stored key, which fillLookupValues
                                // later matches against setting keys to find the display value;
                                // optString gives an empty string when the key is absent.
                                String value = object.optString("txtop1");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop1");
                                lookup.setKey(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("txtop2");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop2");
                                lookup.setKey(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("txtop3");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop3");
                                lookup.setKey(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                // Text fields carry the typed value itself rather than a key.
                                String value = object.optString("txtop4");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop4");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("txtop5");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop5");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("txtop6");
                                Lookup lookup = new Lookup();
                                lookup.setMark("txtop6");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                // Server key amttop1 maps to mark amttop4, amttop2 to amttop5, and
                                // so on. submit writes the same views back under amttop1 to
                                // amttop3, so the two mappings must stay in step.
                                String value = object.optString("amttop1");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop4");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("amttop2");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop5");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("amttop3");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop6");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            // The second amount group has its own mapping: server amttop4 becomes
                            // mark amttop4_M, which matches amount4MView in submit.
                            try {
                                String value = object.optString("amttop4");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop4_M");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("amttop5");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop5_M");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("amttop6");
                                Lookup lookup = new Lookup();
                                lookup.setMark("amttop6_M");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                // Dates arrive under dateop1 to dateop3 and are shown under marks
                                // dateop4 to dateop6. They are still in server format here and are
                                // converted for display in fillLookupValues.
                                String value = object.optString("dateop1");
                                Lookup lookup = new Lookup();
                                lookup.setMark("dateop4");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("dateop2");
                                Lookup lookup = new Lookup();
                                lookup.setMark("dateop5");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            try {
                                String value = object.optString("dateop3");
                                Lookup lookup = new Lookup();
                                lookup.setMark("dateop6");
                                lookup.setValue(value);
                                lookups.add(lookup);
                            } catch (Exception e) {}
                            // Attaching the regrouped values to the parsed model lets showDetail
                            // hand them to fillLookupValues in one place.
                            list.get(0).setLpDatas(lookups);
                        }
                        showDetail(list);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onHaiSuccessOther(Object o) {}
        });
    }

    /**
     * Fetches the list of reimbursement currencies and opens the picker with it. A missing or
     * empty data array still opens the picker, with an empty list.
     */
    private void loadReimCurrencies() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/findreimbursecurrency");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        ArrayList<ExpenseCoinList> empty = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                        ArrayList<ExpenseCoinList> coins = jsonArray != null && jsonArray.length() > 0
                                ? new ArrayList<>(JSON.parseArray(jsonArray.toString(), ExpenseCoinList.class)) : empty;
                        openReimCurrencySelect(coins);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {}
        });
    }

    /**
     * Decides whether an exchange rate is needed. With both codes set and equal, the rate is fixed
     * at 1 with operation "0" and the field is greyed, so the reimbursement amount equals the
     * amount. With different codes the field is enabled and a rate is fetched for the current
     * date. Nothing happens while either code is empty.
     */
    private void updateExchangeRateState() {
        if (!TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(reimCurrCode)) {
            if (TextUtils.equals(currencyCode, reimCurrCode)) {
                exchangeRateResLabel.setTextColor(getResources().getColor(R.color.greay));
                exchangeRateView.setEnabled(false);
                setExchangeRate("1", "0");
            } else {
                exchangeRateResLabel.setTextColor(getResources().getColor(R.color.Black));
                exchangeRateView.setEnabled(true);
                loadExchangeRate();
            }
        }
    }

    /**
     * Loads the tax definitions of the current expense type and hands them to showTaxLabels. A
     * response other than "2", or a parsing exception, leaves the tax rows untouched.
     */
    private void loadTaxes() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/findtax", "type", expType);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        ArrayList<TaxamtBeans> empty = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                        ArrayList<TaxamtBeans> taxes = jsonArray != null && jsonArray.length() > 0
                                ? new ArrayList<>(JSON.parseArray(jsonArray.toString(), TaxamtBeans.class)) : empty;
                        showTaxLabels(taxes);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onHaiSuccessOther(Object o) {}
        });
    }

    /**
     * Closes the input bar and restores the button row. The Done button and the keyboard-hidden
     * callback both lead here, and the isClickAllowed check lets only one of them act within 500
     * ms, so amounts are recalculated once. Custom amounts skip recalculation because
     * recalculateAmounts never reads them.
     */
    private void finishInput() {
        if (isClickAllowed()) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            if (!editingCustomAmount) {
                recalculateAmounts();
            }
        }
    }

    /** Applies titles, default values and security levels of the locally stored custom field settings. */
    private void applyLookupSettings() {
        // Each pass rebuilds the three selection lists from scratch, and the defaultPending flags
        // ensure only the first setting marked deftxt "1" becomes the field's preselected key and
        // value. An empty or "0" security hides the row and clears the enabled flag, overriding
        // what initCustomFields set from preferences. Any other level shows the row and lets the
        // matching applySecurityTo method decide editability and the required flag.
        lookupList1 = new ArrayList<>();
        lookupList2 = new ArrayList<>();
        lookupList3 = new ArrayList<>();
        boolean defaultPending1 = true;
        boolean defaultPending2 = true;
        boolean defaultPending3 = true;
        for (int index = 0; index < allLookups.size(); index++) {
            Lookup lookup = allLookups.get(index);
            lookup.getValue();
            String security = lookup.getSecurity();
            String deftxt = lookup.getDeftxt();
            // Selection fields have one settings entry per option, so the title is rewritten and
            // the visibility block runs once for each option.
            if (lookup.getMark().equals("txtop1")) {
                lookupList1.add(lookup);
                lookupTitle1.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && defaultPending1) {
                    lookupKey1 = lookup.getKey();
                    lookupValue1 = lookup.getValue();
                    lookupValue1View.setText(lookupValue1);
                    defaultPending1 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout1.setVisibility(View.VISIBLE);
                    lookupRequired1 = applySecurityToLayout(security, lookupLayout1, lookupTitle1);
                } else {
                    lookupLayout1.setVisibility(View.GONE);
                    lookupEnabled1 = false;
                }
            }
            if (lookup.getMark().equals("txtop2")) {
                lookupList2.add(lookup);
                lookupTitle2.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && defaultPending2) {
                    lookupKey2 = lookup.getKey();
                    lookupValue2 = lookup.getValue();
                    lookupValue2View.setText(lookupValue2);
                    defaultPending2 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout2.setVisibility(View.VISIBLE);
                    lookupRequired2 = applySecurityToLayout(security, lookupLayout2, lookupTitle2);
                } else {
                    lookupLayout2.setVisibility(View.GONE);
                    lookupEnabled2 = false;
                }
            }
            if (lookup.getMark().equals("txtop3")) {
                lookupList3.add(lookup);
                lookupTitle3.setText(lookup.getName());
                if (TextUtils.equals("1", deftxt) && defaultPending3) {
                    lookupKey3 = lookup.getKey();
                    lookupValue3 = lookup.getValue();
                    lookupValue3View.setText(lookupValue3);
                    defaultPending3 = false;
                }
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout3.setVisibility(View.VISIBLE);
                    lookupRequired3 = applySecurityToLayout(security, lookupLayout3, lookupTitle3);
                } else {
                    lookupLayout3.setVisibility(View.GONE);
                    lookupEnabled3 = false;
                }
            }
            // Text fields get a fresh descriptor with no value yet; fillLookupValues replaces it
            // with one carrying the saved text.
            if (lookup.getMark().equals("txtop4")) {
                lookupItem4 = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                lookupTitle4.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout4.setVisibility(View.VISIBLE);
                    lookupRequired4 = applySecurityToEdit(security, lookupEdit4, lookupTitle4);
                } else {
                    lookupLayout4.setVisibility(View.GONE);
                    lookupEnabled4 = false;
                }
            }
            if (lookup.getMark().equals("txtop5")) {
                lookupItem5 = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                lookupTitle5.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout5.setVisibility(View.VISIBLE);
                    lookupRequired5 = applySecurityToEdit(security, lookupEdit5, lookupTitle5);
                } else {
                    lookupLayout5.setVisibility(View.GONE);
                    lookupEnabled5 = false;
                }
            }
            if (lookup.getMark().equals("txtop6")) {
                lookupItem6 = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                lookupTitle6.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    lookupLayout6.setVisibility(View.VISIBLE);
                    lookupRequired6 = applySecurityToEdit(security, lookupEdit6, lookupTitle6);
                } else {
                    lookupLayout6.setVisibility(View.GONE);
                    lookupEnabled6 = false;
                }
            }
            // Amount fields need only a title and security here; their values come from
            // fillLookupValues or the input bar.
            if (lookup.getMark().equals("amttop4")) {
                amountTitle4.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout4.setVisibility(View.VISIBLE);
                    amountRequired4 = applySecurityToView(security, amountTop4View, amountTitle4);
                } else {
                    amountLayout4.setVisibility(View.GONE);
                    amountEnabled4 = false;
                }
            }
            if (lookup.getMark().equals("amttop5")) {
                amountTitle5.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout5.setVisibility(View.VISIBLE);
                    amountRequired5 = applySecurityToView(security, amountTop5View, amountTitle5);
                } else {
                    amountLayout5.setVisibility(View.GONE);
                    amountEnabled5 = false;
                }
            }
            if (lookup.getMark().equals("amttop6")) {
                amountTitle6.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amountLayout6.setVisibility(View.VISIBLE);
                    amountRequired6 = applySecurityToView(security, amountTop6View, amountTitle6);
                } else {
                    amountLayout6.setVisibility(View.GONE);
                    amountEnabled6 = false;
                }
            }
            if (lookup.getMark().equals("amttop4_M")) {
                amount4MTitle.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amount4MLayout.setVisibility(View.VISIBLE);
                    amountRequired4M = applySecurityToView(security, amount4MView, amount4MTitle);
                } else {
                    amount4MLayout.setVisibility(View.GONE);
                    amountEnabled4M = false;
                }
            }
            if (lookup.getMark().equals("amttop5_M")) {
                amount5MTitle.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amount5MLayout.setVisibility(View.VISIBLE);
                    amountRequired5M = applySecurityToView(security, amount5MView, amount5MTitle);
                } else {
                    amount5MLayout.setVisibility(View.GONE);
                    amountEnabled5M = false;
                }
            }
            if (lookup.getMark().equals("amttop6_M")) {
                amount6MTitle.setText(lookup.getName());
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    amount6MLayout.setVisibility(View.VISIBLE);
                    amountRequired6M = applySecurityToView(security, amount6MView, amount6MTitle);
                } else {
                    amount6MLayout.setVisibility(View.GONE);
                    amountEnabled6M = false;
                }
            }
            if (lookup.getMark().equals("dateop4")) {
                dateLookupItem4 = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                dateTitle4.setText(lookup.getName());
                // New lines start each custom date at today's date in the display format; for a
                // loaded line, fillLookupValues overwrites it, possibly with a blank.
                dateValue4View.setText(DateUtil.formatDate(this, CommonUtils.getTodayDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout4.setVisibility(View.VISIBLE);
                    dateRequired4 = applySecurityToLayout(security, dateLayout4, dateTitle4);
                } else {
                    dateLayout4.setVisibility(View.GONE);
                    dateEnabled4 = false;
                }
            }
            if (lookup.getMark().equals("dateop5")) {
                dateLookupItem5 = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                dateTitle5.setText(lookup.getName());
                dateValue5View.setText(DateUtil.formatDate(this, CommonUtils.getTodayDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout5.setVisibility(View.VISIBLE);
                    dateRequired5 = applySecurityToLayout(security, dateLayout5, dateTitle5);
                } else {
                    dateLayout5.setVisibility(View.GONE);
                    dateEnabled5 = false;
                }
            }
            if (lookup.getMark().equals("dateop6")) {
                dateLookupItem6 = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(), null, null,
                        lookup.getClassify(), "");
                dateTitle6.setText(lookup.getName());
                dateValue6View.setText(DateUtil.formatDate(this, CommonUtils.getTodayDate(), dateFormat));
                if (!TextUtils.isEmpty(security) && !"0".equals(security)) {
                    dateLayout6.setVisibility(View.VISIBLE);
                    dateRequired6 = applySecurityToLayout(security, dateLayout6, dateTitle6);
                } else {
                    dateLayout6.setVisibility(View.GONE);
                    dateEnabled6 = false;
                }
            }
        }
    }

    /**
     * Reads which custom fields are switched on from the stored TsLookup_exp values, where "1"
     * means on. Each enabled field gets its flag set and its row shown, and the others are hidden.
     * Only after that are click listeners attached and the settings loaded from TsLookupDao,
     * because applyLookupSettings needs allLookups and may hide rows again. When optional fields
     * are unavailable or no values are stored, nothing is shown or loaded and allLookups stays
     * null.
     */
    private void initCustomFields() {
        Map<String, String> map = PreferenceHelper.getValues(this, "TsLookup_exp", "txtop1_exp", "txtop2_exp",
                "txtop3_exp", "txtop4_exp", "txtop5_exp", "txtop6_exp", "amttop4_exp", "amttop5_exp", "amttop6_exp",
                "dateop4_exp", "dateop5_exp", "dateop6_exp", "amttop4_M_exp", "amttop5_M_exp", "amttop6_M_exp");
        if (!optionalFieldsFlag.equals("-1") && !map.isEmpty()) {
            if (map.get("txtop1_exp").equals("1")) {
                lookupEnabled1 = true;
                lookupLayout1.setVisibility(View.VISIBLE);
            } else {
                lookupLayout1.setVisibility(View.GONE);
            }
            if (map.get("txtop2_exp").equals("1")) {
                lookupEnabled2 = true;
                lookupLayout2.setVisibility(View.VISIBLE);
            } else {
                lookupLayout2.setVisibility(View.GONE);
            }
            if (map.get("txtop3_exp").equals("1")) {
                lookupEnabled3 = true;
                lookupLayout3.setVisibility(View.VISIBLE);
            } else {
                lookupLayout3.setVisibility(View.GONE);
            }
            if (map.get("txtop4_exp").equals("1")) {
                lookupEnabled4 = true;
                lookupLayout4.setVisibility(View.VISIBLE);
            } else {
                lookupLayout4.setVisibility(View.GONE);
            }
            if (map.get("txtop5_exp").equals("1")) {
                lookupEnabled5 = true;
                lookupLayout5.setVisibility(View.VISIBLE);
            } else {
                lookupLayout5.setVisibility(View.GONE);
            }
            if (map.get("txtop6_exp").equals("1")) {
                lookupEnabled6 = true;
                lookupLayout6.setVisibility(View.VISIBLE);
            } else {
                lookupLayout6.setVisibility(View.GONE);
            }
            if (map.get("amttop4_exp").equals("1")) {
                amountEnabled4 = true;
                amountLayout4.setVisibility(View.VISIBLE);
            } else {
                amountLayout4.setVisibility(View.GONE);
            }
            if (map.get("amttop5_exp").equals("1")) {
                amountEnabled5 = true;
                amountLayout5.setVisibility(View.VISIBLE);
            } else {
                amountLayout5.setVisibility(View.GONE);
            }
            if (map.get("amttop6_exp").equals("1")) {
                amountEnabled6 = true;
                amountLayout6.setVisibility(View.VISIBLE);
            } else {
                amountLayout6.setVisibility(View.GONE);
            }
            if (map.get("amttop4_M_exp").equals("1")) {
                amountEnabled4M = true;
                amount4MLayout.setVisibility(View.VISIBLE);
            } else {
                amount4MLayout.setVisibility(View.GONE);
            }
            if (map.get("amttop5_M_exp").equals("1")) {
                amountEnabled5M = true;
                amount5MLayout.setVisibility(View.VISIBLE);
            } else {
                amount5MLayout.setVisibility(View.GONE);
            }
            if (map.get("amttop6_M_exp").equals("1")) {
                amountEnabled6M = true;
                amount6MLayout.setVisibility(View.VISIBLE);
            } else {
                amount6MLayout.setVisibility(View.GONE);
            }
            if (map.get("dateop4_exp").equals("1")) {
                dateEnabled4 = true;
                dateLayout4.setVisibility(View.VISIBLE);
            } else {
                dateLayout4.setVisibility(View.GONE);
            }
            if (map.get("dateop5_exp").equals("1")) {
                dateEnabled5 = true;
                dateLayout5.setVisibility(View.VISIBLE);
            } else {
                dateLayout5.setVisibility(View.GONE);
            }
            if (map.get("dateop6_exp").equals("1")) {
                dateEnabled6 = true;
                dateLayout6.setVisibility(View.VISIBLE);
            } else {
                dateLayout6.setVisibility(View.GONE);
            }
            lookupLayout1.setOnClickListener(lookupClickListener);
            lookupLayout2.setOnClickListener(lookupClickListener);
            lookupLayout3.setOnClickListener(lookupClickListener);
            dateLayout4.setOnClickListener(lookupClickListener);
            dateLayout5.setOnClickListener(lookupClickListener);
            dateLayout6.setOnClickListener(lookupClickListener);
            allLookups = new TsLookupDao(this).getExpenseLookups();
            applyLookupSettings();
        }
    }

    /**
     * Reads the optional-field licence value first because it decides whether the custom field
     * section exists at all. When it is "-1" the section is hidden and none of its views are
     * looked up.
     */
    private void findCustomFieldViews() {
        optionalFieldsFlag = PreferenceHelper.getString(this, "ExpenseLiscense_sp", "optfld", 4);
        if (!optionalFieldsFlag.equals("-1")) {
            findViewById(R.id.view_customer).setVisibility(View.VISIBLE);
            lookupLayout1 = (LinearLayout) findViewById(R.id.timesheet_ll_cr1);
            lookupLayout2 = (LinearLayout) findViewById(R.id.timesheet_ll_cr2);
            lookupLayout3 = (LinearLayout) findViewById(R.id.timesheet_ll_cr3);
            lookupLayout4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr4);
            lookupLayout5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr5);
            lookupLayout6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr6);
            amountLayout4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr7);
            amountLayout5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr8);
            amountLayout6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr9);
            dateLayout4 = (LinearLayout) findViewById(R.id.timesheet_ll_cr10);
            dateLayout5 = (LinearLayout) findViewById(R.id.timesheet_ll_cr11);
            dateLayout6 = (LinearLayout) findViewById(R.id.timesheet_ll_cr12);
            amount4MLayout = (LinearLayout) findViewById(R.id.timesheet_ll_a4m);
            amount5MLayout = (LinearLayout) findViewById(R.id.timesheet_ll_a5m);
            amount6MLayout = (LinearLayout) findViewById(R.id.timesheet_ll_a6m);
            lookupValue1View = (TextView) findViewById(R.id.timesheet_tv_cr1);
            lookupValue2View = (TextView) findViewById(R.id.timesheet_tv_cr2);
            lookupValue3View = (TextView) findViewById(R.id.timesheet_tv_cr3);
            dateValue4View = (TextView) findViewById(R.id.timesheet_tv_cr10);
            dateValue5View = (TextView) findViewById(R.id.timesheet_tv_cr11);
            dateValue6View = (TextView) findViewById(R.id.timesheet_tv_cr12);
            lookupEdit4 = (EditText) findViewById(R.id.timesheet_et_cr4);
            lookupEdit5 = (EditText) findViewById(R.id.timesheet_et_cr5);
            lookupEdit6 = (EditText) findViewById(R.id.timesheet_et_cr6);
            amountTop4View = (TextView) findViewById(R.id.timesheet_et_cr7);
            amountTop5View = (TextView) findViewById(R.id.timesheet_et_cr8);
            amountTop6View = (TextView) findViewById(R.id.timesheet_et_cr9);
            amount4MView = (TextView) findViewById(R.id.timesheet_et_a4m);
            amount5MView = (TextView) findViewById(R.id.timesheet_et_a5m);
            amount6MView = (TextView) findViewById(R.id.timesheet_et_a6m);
            lookupTitle1 = (TextView) findViewById(R.id.tv_tcr1);
            lookupTitle2 = (TextView) findViewById(R.id.tv_tcr2);
            lookupTitle3 = (TextView) findViewById(R.id.tv_tcr3);
            lookupTitle4 = (TextView) findViewById(R.id.tv_tcr4);
            lookupTitle5 = (TextView) findViewById(R.id.tv_tcr5);
            lookupTitle6 = (TextView) findViewById(R.id.tv_tcr6);
            amountTitle4 = (TextView) findViewById(R.id.tv_tcr7);
            amountTitle5 = (TextView) findViewById(R.id.tv_tcr8);
            amountTitle6 = (TextView) findViewById(R.id.tv_tcr9);
            dateTitle4 = (TextView) findViewById(R.id.tv_tcr10);
            dateTitle5 = (TextView) findViewById(R.id.tv_tcr11);
            dateTitle6 = (TextView) findViewById(R.id.tv_tcr12);
            amount4MTitle = (TextView) findViewById(R.id.tv_a4m);
            amount5MTitle = (TextView) findViewById(R.id.tv_a5m);
            amount6MTitle = (TextView) findViewById(R.id.tv_a6m);
        } else {
            findViewById(R.id.view_customer).setVisibility(View.GONE);
        }
    }

    /**
     * Loads stored settings into fields. The expense currency and the reimbursement currency both
     * start from the same stored default currency and decimals, so a new line begins with equal
     * currencies and a rate of 1 until one of them changes.
     */
    private void loadPreferences() {
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        taskEnabledFlag = PreferenceHelper.getString(this, "AttendanceLicense_Sp", "isenabletask", 4);
        multiCurrencyFlag = PreferenceHelper.getString(this, PreferenceHelper.ExpenseKeys.FILE,
                PreferenceHelper.ExpenseKeys.MULTI_CURRENCY, 4);
        currencyCode = PreferenceHelper.getString(this, PreferenceHelper.ExpenseKeys.FILE,
                PreferenceHelper.ExpenseKeys.CURRENCY, 4);
        currencyDecimals = PreferenceHelper.getValues(this, PreferenceHelper.ExpenseKeys.FILE,
                new String[]{PreferenceHelper.ExpenseKeys.DECIMAL})
                .get(PreferenceHelper.ExpenseKeys.DECIMAL);
        reimCurrCode = PreferenceHelper.getString(this, PreferenceHelper.ExpenseKeys.FILE,
                PreferenceHelper.ExpenseKeys.CURRENCY, 4);
        reimCurrDecimals = PreferenceHelper.getValues(this, PreferenceHelper.ExpenseKeys.FILE,
                new String[]{PreferenceHelper.ExpenseKeys.DECIMAL})
                .get(PreferenceHelper.ExpenseKeys.DECIMAL);
        rateType = PreferenceHelper.getString(this, PreferenceHelper.ExpenseKeys.FILE,
                PreferenceHelper.ExpenseKeys.RATE_TYPE, 4);
        // These licence switches are read as strings and are only ever compared with "1".
        notesRequiredFlag = PreferenceHelper.getString(this, "ExpenseLiscense_sp", "notesreq", 4);
        unitCostEnabledFlag = PreferenceHelper.getString(this, "ExpenseLiscense_sp", "swunitcost", 4);
        quantityEnabledFlag = PreferenceHelper.getString(this, "ExpenseLiscense_sp", "swquantity", 4);
        approveLockFlag = PreferenceHelper.getString(this, PreferenceHelper.ExpenseKeys.FILE,
                PreferenceHelper.ExpenseKeys.APPROVE_LOCK, 4);
        validBudgetFlag = "1";
    }

    /**
     * Sets every static label and button caption from ResourceCache localized strings rather than
     * straight from layout resources.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        wbsResLabel.setText(cache.getLocalizedString(R.string.Task));
        expCodeResLabel.setText(cache.getLocalizedString(R.string.cancel_type3));
        dateResLabel.setText(cache.getLocalizedString(R.string.Date));
        unitCostResLabel.setText(cache.getLocalizedString(R.string.price));
        quantityResLabel.setText(cache.getLocalizedString(R.string.qty));
        amountResLabel.setText(cache.getLocalizedString(R.string.amount));
        exchangeRateResLabel.setText(cache.getLocalizedString(R.string.rate));
        reimAmtResLabel.setText(cache.getLocalizedString(R.string.amount_of_reimbursement));
        notesEdit.setHint(cache.getLocalizedString(R.string.comment));
        againView.setText(cache.getLocalizedString(R.string.Exp_AddAgain));
        saveView.setText(cache.getLocalizedString(R.string.save));
        deleteView.setText(cache.getLocalizedString(R.string.delete));
        sendMessageView.setText(cache.getLocalizedString(R.string.done));
    }

    /** Prepares the form for another new line after "save and add again". */
    private void resetForNew() {
        // Clearing reqId makes the next save create a new line instead of updating the one just
        // saved. docId, project, WBS, type, currency, date and notes are kept. Quantity goes back
        // to 1, formatted with two places, and inputType "1" makes recalculateAmounts compute
        // amount as quantity times unit cost, so a unit cost of 25.00 gives an amount of 25.00.
        reqId = "";
        if (TextUtils.isEmpty(currencyDecimals)) {
            currencyDecimals = "2";
        }
        quantityView.setText(CommonUtils.formatDecimal("1", 2));
        inputType = "1";
        recalculateAmounts();
        // Passing null with mode "0" empties the attachment list for the next line. Delete is
        // hidden because nothing has been saved for this line yet.
        attachLayoutUtils.setAttachList("0", (List) null);
        deleteView.setVisibility(View.GONE);
    }

    /**
     * Routes all value taps to onClick, wiring the custom amount and text fields only when the
     * custom views exist. Notes and the text custom fields get focus listeners so the input bar
     * closes when real keyboard input starts. The watcher links the shared input box to whichever
     * field inputType names.
     */
    private void setListeners() {
        wbsView.setOnClickListener(this);
        expCodeView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        currencyView.setOnClickListener(this);
        reimCurrView.setOnClickListener(this);
        unitCostView.setOnClickListener(this);
        quantityView.setOnClickListener(this);
        amountView.setOnClickListener(this);
        exchangeRateView.setOnClickListener(this);
        sendMessageView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        againView.setOnClickListener(this);
        if (!optionalFieldsFlag.equals("-1")) {
            amountTop4View.setOnClickListener(this);
            amountTop5View.setOnClickListener(this);
            amountTop6View.setOnClickListener(this);
            amount4MView.setOnClickListener(this);
            amount5MView.setOnClickListener(this);
            amount6MView.setOnClickListener(this);
            lookupEdit4.setOnFocusChangeListener(this);
            lookupEdit5.setOnFocusChangeListener(this);
            lookupEdit6.setOnFocusChangeListener(this);
        }
        notesEdit.setOnFocusChangeListener(this);
        softListenerView.setSoftListener(this);
        inputEdit.addTextChangedListener(amountTextWatcher);
    }

    /**
     * Enables or disables every editable control from the editable flag. The approval lock is
     * applied after the general settings so it wins: with approveLockFlag "1", an approver can
     * never change WBS or expense type. Custom fields are then narrowed further by their security
     * levels in setCustomFieldsEnabled.
     */
    private void applyEditable() {
        wbsView.setEnabled(editable);
        expCodeView.setEnabled(editable);
        dateView.setEnabled(editable);
        currencyView.setEnabled(editable);
        reimCurrView.setEnabled(editable);
        unitCostView.setEnabled(editable);
        quantityView.setEnabled(editable);
        amountView.setEnabled(editable);
        exchangeRateView.setEnabled(editable);
        notesEdit.setEnabled(editable);
        if (!optionalFieldsFlag.equals("-1")) {
            amountTop4View.setEnabled(editable);
            amountTop5View.setEnabled(editable);
            amountTop6View.setEnabled(editable);
            amount4MView.setEnabled(editable);
            amount5MView.setEnabled(editable);
            amount6MView.setEnabled(editable);
        }
        if (TextUtils.equals("1", approveLockFlag) && isApprove) {
            wbsView.setEnabled(false);
            expCodeView.setEnabled(false);
        }
        setCustomFieldsEnabled(editable);
    }

    /**
     * Hides all five tax rows; used when taxes are off and as the first step of showTaxLabels.
     */
    private void hideTaxLayouts() {
        taxLayout1.setVisibility(View.GONE);
        taxLayout2.setVisibility(View.GONE);
        taxLayout3.setVisibility(View.GONE);
        taxLayout4.setVisibility(View.GONE);
        taxLayout5.setVisibility(View.GONE);
    }

    /** Marks every missing required field and returns whether the form can be saved. */
    private boolean validate() {
        // Every check runs even after one fails, so all missing fields are outlined in red at once
        // rather than one per attempt. Custom fields count only when both enabled and required,
        // and selection fields are judged by their stored key, not by the text shown.
        boolean valid = true;
        if (TextUtils.equals("1", notesRequiredFlag) && TextUtils.isEmpty(notesEdit.getText().toString())) {
            // Notes and the text custom fields also get an EmptyFieldHighlighter bound, on top of
            // the red background.
            new EmptyFieldHighlighter().bind(notesEdit, 0);
            notesEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (TextUtils.equals("1", taskEnabledFlag) && TextUtils.isEmpty(wbsCode)) {
            wbsView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (TextUtils.isEmpty(expType)) {
            expCodeView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled1 && lookupRequired1 && TextUtils.isEmpty(lookupKey1)) {
            lookupValue1View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled2 && lookupRequired2 && TextUtils.isEmpty(lookupKey2)) {
            lookupValue2View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled3 && lookupRequired3 && TextUtils.isEmpty(lookupKey3)) {
            lookupValue3View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled4 && lookupRequired4 && TextUtils.isEmpty(lookupEdit4.getText().toString())) {
            new EmptyFieldHighlighter().bind(lookupEdit4, 0);
            lookupEdit4.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled5 && lookupRequired5 && TextUtils.isEmpty(lookupEdit5.getText().toString())) {
            new EmptyFieldHighlighter().bind(lookupEdit5, 0);
            lookupEdit5.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (lookupEnabled6 && lookupRequired6 && TextUtils.isEmpty(lookupEdit6.getText().toString())) {
            new EmptyFieldHighlighter().bind(lookupEdit6, 0);
            lookupEdit6.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled4 && amountRequired4 && TextUtils.isEmpty(amountTop4View.getText().toString())) {
            amountTop4View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled5 && amountRequired5 && TextUtils.isEmpty(amountTop5View.getText().toString())) {
            amountTop5View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled6 && amountRequired6 && TextUtils.isEmpty(amountTop6View.getText().toString())) {
            amountTop6View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (dateEnabled4 && dateRequired4 && TextUtils.isEmpty(dateValue4View.getText().toString())) {
            dateValue4View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (dateEnabled5 && dateRequired5 && TextUtils.isEmpty(dateValue5View.getText().toString())) {
            dateValue5View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (dateEnabled6 && dateRequired6 && TextUtils.isEmpty(dateValue6View.getText().toString())) {
            dateValue6View.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled4M && amountRequired4M && TextUtils.isEmpty(amount4MView.getText().toString())) {
            amount4MView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled5M && amountRequired5M && TextUtils.isEmpty(amount5MView.getText().toString())) {
            amount5MView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (amountEnabled6M && amountRequired6M && TextUtils.isEmpty(amount6MView.getText().toString())) {
            amount6MView.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        return valid;
    }

    /**
     * Values other than "0" and "1" leave the tax rows as they are.
     */
    private void refreshTaxes() {
        if (taxFlag.equals("0")) {
            hideTaxLayouts();
        } else if (taxFlag.equals("1")) {
            loadTaxes();
        }
    }

    /**
     * Looks up the fixed views, then the custom field views, then applies custom settings, labels
     * and listeners. The custom steps must follow findCustomFieldViews because they write to views
     * that exist only once it has run, and every one of them is guarded by the licence flag it
     * reads.
     */
    @Override
    protected void findViewById() {
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
        wbsResLabel = (TextView) findViewById(R.id.tv_wbsres);
        wbsView = (TextView) findViewById(R.id.tv_wbs);
        expCodeResLabel = (TextView) findViewById(R.id.tv_expcoderes);
        expCodeView = (TextView) findViewById(R.id.tv_expcode);
        dateResLabel = (TextView) findViewById(R.id.tv_dateres);
        dateView = (TextView) findViewById(R.id.tv_date);
        unitCostLayout = (LinearLayout) findViewById(R.id.ll_unitcost);
        unitCostResLabel = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostView = (TextView) findViewById(R.id.tv_unitcost);
        quantityLayout = (LinearLayout) findViewById(R.id.ll_quantity);
        quantityResLabel = (TextView) findViewById(R.id.tv_quantityres);
        quantityView = (TextView) findViewById(R.id.tv_quantity);
        amountResLabel = (TextView) findViewById(R.id.tv_amountres);
        amountView = (TextView) findViewById(R.id.tv_amount);
        currencyView = (TextView) findViewById(R.id.tv_currency);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.ll_exchangerate);
        exchangeRateResLabel = (TextView) findViewById(R.id.tv_exchangerateres);
        exchangeRateView = (TextView) findViewById(R.id.tv_exchangerate);
        reimAmtLayout = (LinearLayout) findViewById(R.id.ll_reimamt);
        reimAmtResLabel = (TextView) findViewById(R.id.tv_reimamtres);
        reimAmtView = (TextView) findViewById(R.id.tv_reimamt);
        reimCurrView = (TextView) findViewById(R.id.tv_reimcurr);
        taxLayout1 = (LinearLayout) findViewById(R.id.ll_taxamt1);
        taxAmt1Label = (TextView) findViewById(R.id.tv_taxamt1res);
        taxAmt1View = (TextView) findViewById(R.id.tv_taxamt1);
        taxLayout2 = (LinearLayout) findViewById(R.id.ll_taxamt2);
        taxAmt2Label = (TextView) findViewById(R.id.tv_taxamt2res);
        taxAmt2View = (TextView) findViewById(R.id.tv_taxamt2);
        taxLayout3 = (LinearLayout) findViewById(R.id.ll_taxamt3);
        taxAmt3Label = (TextView) findViewById(R.id.tv_taxamt3res);
        taxAmt3View = (TextView) findViewById(R.id.tv_taxamt3);
        taxLayout4 = (LinearLayout) findViewById(R.id.ll_taxamt4);
        taxAmt4Label = (TextView) findViewById(R.id.tv_taxamt4res);
        taxAmt4View = (TextView) findViewById(R.id.tv_taxamt4);
        taxLayout5 = (LinearLayout) findViewById(R.id.ll_taxamt5);
        taxAmt5Label = (TextView) findViewById(R.id.tv_taxamt5res);
        taxAmt5View = (TextView) findViewById(R.id.tv_taxamt5);
        expImageView = (ImageView) findViewById(R.id.ivExpImageview);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        attachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        againView = (TextView) findViewById(R.id.tv_again);
        saveView = (TextView) findViewById(R.id.tv_save);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        softListenerView = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        inputEdit = (EditText) findViewById(R.id.ed_input_edit);
        sendMessageView = (TextView) findViewById(R.id.tv_sendmessage);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        findCustomFieldViews();
        initCustomFields();
        setLabels();
        setListeners();
    }

    /**
     * Sets up the form from preferences and launch extras. A new line (empty reqId) is filled
     * right away from the expense model: a fully new one takes WBS, type, currency, tax switch and
     * pricing method from it, while one with a docId keeps the preference currency and turns taxes
     * off. An existing line is requested from the server and filled later by showDetail, so the
     * visibility rules at the end apply to both paths before any data arrives. Views must already
     * be found, since every branch writes to them.
     */
    @Override
    protected void initDate(Bundle bundle) {
        loadPreferences();
        getIntentData();
        if (TextUtils.isEmpty(reqId)) {
            // Called with an empty status; with reqId empty this always shows save and add-again
            // and makes the form editable before any field is filled.
            updateButtons("");
            projId = expenseModel.getProj();
            if (TextUtils.isEmpty(docId)) {
                wbsCode = expenseModel.getWbs();
                currencyCode = expenseModel.getModel().getDefcurr();
                currencyDecimals = expenseModel.getModel().getDefcurrdec();
                taxFlag = expenseModel.getModel().getSwtax();
                expType = expenseModel.getModel().getType();
                wbsView.setText(expenseModel.getWbsdesc());
                expCodeView.setText(expenseModel.getModel().getTypedesc());
                applyPriceMethod(expenseModel.getModel().getPmresmethod());
            } else {
                taxFlag = "0";
            }
            dateView.setText(DateUtil.formatDate(this, CommonUtils.getTodayDate(), dateFormat));
            currencyView.setText(currencyCode);
            reimCurrView.setText(reimCurrCode);
            // The rate starts as one with seven places, quantity as 1, and amount as the default
            // unit cost, so the figures agree from the start: a unit cost of 30 gives quantity 1,
            // amount 30 and reimbursement 30.
            exchangeRateView.setText("1.0000000");
            quantityView.setText(CommonUtils.formatDecimal("1", Integer.valueOf(currencyDecimals).intValue()));
            unitCostView.setText(CommonUtils.formatDecimal(expenseModel.getModel().getUnitcost(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amountView.setText(unitCostView.getText().toString());
            reimAmtView.setText(amountView.getText().toString());
            // The decimal limit for the input box is a static CommonUtils field, so it is set
            // right before limitDecimalInput is applied, and again whenever the currency decimals
            // change.
            CommonUtils.decimalPlaces = Integer.parseInt(currencyDecimals);
            CommonUtils.limitDecimalInput(inputEdit);
            attachLayoutUtils.setAttachList("0", (List) null);
            if (TextUtils.equals("1", multiCurrencyFlag) && TextUtils.equals(currencyCode, reimCurrCode)) {
                exchangeRateResLabel.setTextColor(getResources().getColor(R.color.greay));
                exchangeRateView.setEnabled(false);
            }
            refreshTaxes();
        } else {
            loadDetail();
        }
        if (TextUtils.equals("0", taskEnabledFlag)) {
            wbsLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", multiCurrencyFlag)) {
            currencyView.setVisibility(View.VISIBLE);
            exchangeRateLayout.setVisibility(View.VISIBLE);
            reimAmtLayout.setVisibility(View.VISIBLE);
            // Multi-currency starts at rate 1 with operation "0"; setExchangeRate also recomputes
            // the reimbursement amount from the amount currently shown.
            setExchangeRate("1", "0");
        } else {
            currencyView.setVisibility(View.GONE);
            exchangeRateLayout.setVisibility(View.GONE);
            reimAmtLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("1", unitCostEnabledFlag)) {
            unitCostLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("1", quantityEnabledFlag)) {
            quantityLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals("1", notesRequiredFlag)) {
            expImageView.setImageResource(R.drawable.starthao);
        }
        // The reimbursement currency picker is hidden whenever a docId is present.
        if (!TextUtils.isEmpty(docId)) {
            reimCurrView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the screen title and the home-as-up action on the navigation bar passed in.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.ProjExp_Title);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Handles every picker result. Each branch returns early on a null intent, and most ignore a
     * choice equal to the current one, so nothing is recalculated needlessly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == requestWbs) {
            if (intent == null) {
                return;
            }
            Wbs wbs = (Wbs) intent.getExtras().getSerializable("data");
            // Only a different WBS replaces the code and clears the red outline left by validate.
            if (!TextUtils.equals(wbsCode, wbs.getWbs())) {
                wbsCode = wbs.getWbs();
                wbsView.setText(wbs.getWbsdesc());
                wbsView.setBackgroundResource(0);
            }
        } else if (requestCode == requestExpType) {
            if (intent == null) {
                return;
            }
            ExpenseTypeNews expenseType = (ExpenseTypeNews) intent.getExtras().getSerializable("ExpenseTypeNews");
            // A new expense type brings its own currency, decimals, tax switch and pricing method.
            // currencyDecimals must be updated before the input limit and reformatAmounts run.
            // reformatAmounts then resets quantity to 1, takes the type's default unit cost and
            // recalculates, so a type with unit cost 40 yields quantity 1 and amount 40.
            // updateExchangeRateState runs last so the rate is judged against the new currency.
            if (!TextUtils.equals(expType, expenseType.getType())) {
                expType = expenseType.getType();
                currencyCode = expenseType.getDefcurr();
                currencyDecimals = expenseType.getDefcurrdec();
                taxFlag = expenseType.getSwtax();
                String pmresmethod = expenseType.getPmresmethod();
                expCodeView.setText(expenseType.getTypedesc());
                currencyView.setText(currencyCode);
                applyPriceMethod(pmresmethod);
                CommonUtils.decimalPlaces = Integer.parseInt(currencyDecimals);
                CommonUtils.limitDecimalInput(inputEdit);
                refreshTaxes();
                reformatAmounts(true, true, expenseType.getUnitcost());
                updateExchangeRateState();
                expCodeView.setBackgroundResource(0);
            }
        } else if (requestCode == requestCurrency) {
            if (intent == null) {
                return;
            }
            String currency = intent.getStringExtra("currency");
            // Changing the expense currency keeps the quantity (resetQuantity is false), takes the
            // picker's unit cost when it sends one, and then rechecks whether a rate is needed
            // against the reimbursement currency.
            if (!TextUtils.equals(currencyCode, currency)) {
                currencyCode = intent.getStringExtra("currency");
                currencyDecimals = intent.getStringExtra("currdec");
                String unitCost = intent.getStringExtra("unitcost");
                currencyView.setText(currencyCode);
                reformatAmounts(true, false, unitCost);
                updateExchangeRateState();
            }
        } else if (requestCode == requestReimCurrency) {
            if (intent == null) {
                return;
            }
            String currency = intent.getStringExtra("currency");
            // A new reimbursement currency brings its decimals and rate type. loadExchangeRate is
            // called directly, and updateExchangeRateState may then request the rate again or, if
            // the currencies now match, fix it at 1.
            if (!TextUtils.equals(reimCurrCode, currency)) {
                reimCurrCode = intent.getStringExtra("currency");
                reimCurrDecimals = intent.getStringExtra("currdec");
                rateType = intent.getStringExtra("ratetype");
                loadExchangeRate();
                updateExchangeRateState();
                reimCurrView.setText(reimCurrCode);
            }
        } else if (requestCode == 160) {
            // Attachment picker results are passed on without a null check; handleResult receives
            // the intent as it is.
            attachLayoutUtils.handleResult(intent);
        } else if (requestCode == 10) {
            if (intent == null) {
                return;
            }
            // Results for the three selection fields store the chosen key for saving and the value
            // for display, and the white background clears any red outline.
            Lookup lookup = (Lookup) intent.getExtras().getSerializable("lookup");
            lookupKey1 = lookup.getKey();
            lookupValue1 = lookup.getValue();
            lookupValue1View.setText(lookupValue1);
            lookupValue1View.setBackgroundResource(R.color.White);
        } else if (requestCode == 11) {
            if (intent == null) {
                return;
            }
            Lookup lookup = (Lookup) intent.getExtras().getSerializable("lookup");
            lookupKey2 = lookup.getKey();
            lookupValue2 = lookup.getValue();
            lookupValue2View.setText(lookupValue2);
            lookupValue2View.setBackgroundResource(R.color.White);
        } else if (requestCode == 12) {
            if (intent == null) {
                return;
            }
            Lookup lookup = (Lookup) intent.getExtras().getSerializable("lookup");
            lookupKey3 = lookup.getKey();
            lookupValue3 = lookup.getValue();
            lookupValue3View.setText(lookupValue3);
            lookupValue3View.setBackgroundResource(R.color.White);
        }
    }

    /**
     * Each value tap records inputType before calling startInput, because startInput and
     * amountTextWatcher both read it to pick the decimal limit and the target field.
     * editingCustomAmount tells finishInput whether the edited value takes part in the amount
     * arithmetic.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timesheet_et_a4m:
                inputType = "5";
                editingCustomAmount = true;
                startInput(amount4MView);
                break;
            case R.id.timesheet_et_a5m:
                inputType = "6";
                editingCustomAmount = true;
                startInput(amount5MView);
                break;
            case R.id.timesheet_et_a6m:
                inputType = "7";
                editingCustomAmount = true;
                startInput(amount6MView);
                break;
            case R.id.timesheet_et_cr7:
                inputType = "8";
                editingCustomAmount = true;
                startInput(amountTop4View);
                break;
            case R.id.timesheet_et_cr8:
                inputType = "9";
                editingCustomAmount = true;
                startInput(amountTop5View);
                break;
            case R.id.timesheet_et_cr9:
                inputType = "10";
                editingCustomAmount = true;
                startInput(amountTop6View);
                break;
            // Add-again and save send the same save request; onFailure2 reads saveAgainFlag later
            // to choose between clearing the form and closing.
            case R.id.tv_again:
                saveAgainFlag = "1";
                submit(28);
                break;
            case R.id.tv_amount:
                inputType = "3";
                editingCustomAmount = false;
                startInput(amountView);
                break;
            case R.id.tv_currency:
                // The currency picker depends on the expense type, and on the WBS when tasks are
                // on. If either is missing it is outlined in red and the picker is not opened.
                if (TextUtils.equals("1", taskEnabledFlag)) {
                    if (TextUtils.isEmpty(wbsCode) || TextUtils.isEmpty(expType)) {
                        if (TextUtils.isEmpty(wbsCode)) {
                            wbsView.setBackgroundResource(R.drawable.read_stroke);
                        }
                        if (TextUtils.isEmpty(expType)) {
                            expCodeView.setBackgroundResource(R.drawable.read_stroke);
                        }
                        return;
                    }
                } else if (TextUtils.isEmpty(expType)) {
                    expCodeView.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                openCurrencySelect();
                break;
            case R.id.tv_date:
                dateTargetIndex = 0;
                showDatePicker(dateView.getText().toString());
                break;
            // Deletion runs only after confirmation and goes through submit, which validates the
            // form first.
            case R.id.tv_delete:
                DialogHelper.getInstance().showOkCancelDialog(this, R.string.tip_delete_expense, R.string.Message, 0, 0,
                        null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submit(2);
                    }
                }, false);
                break;
            case R.id.tv_exchangerate:
                inputType = "4";
                editingCustomAmount = false;
                startInput(exchangeRateView);
                break;
            case R.id.tv_expcode:
                {
                    // Expense types are searched per project and WBS, so with tasks switched on a
                    // WBS must be chosen first.
                    if (TextUtils.isEmpty(wbsCode) && TextUtils.equals("1", taskEnabledFlag)) {
                        wbsView.setBackgroundResource(R.drawable.read_stroke);
                        return;
                    }
                    Intent intent = new Intent(this, ExpTypeSearchActivity.class);
                    intent.putExtra("proj", projId);
                    intent.putExtra("wbs", wbsCode);
                    startActivityForResult(intent, requestExpType);
                    break;
                }
            case R.id.tv_quantity:
                inputType = "1";
                editingCustomAmount = false;
                startInput(quantityView);
                break;
            case R.id.tv_reimcurr:
                loadReimCurrencies();
                break;
            case R.id.tv_save:
                saveAgainFlag = "0";
                submit(28);
                break;
            case R.id.tv_sendmessage:
                // Done hides the bar and toggles the keyboard off before finishInput restores the
                // buttons and recalculates.
                bottomLayout.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finishInput();
                break;
            case R.id.tv_unitcost:
                inputType = "2";
                editingCustomAmount = false;
                startInput(unitCostView);
                break;
            case R.id.tv_wbs:
                // The task picker returns its choice under requestWbs.
                FindTaskActvitiy.start(this, FindTaskActvitiy.projExpenseType, wbsCode, projId, requestWbs);
                break;
            default:
                break;
        }
    }

    /**
     * Only gaining focus matters: it clears inputActive, so the keyboard that now opens for notes
     * or a text field does not bring back the input bar through onSoftStateChanged.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            inputActive = false;
            bottomLayout.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Derives amount or unit cost from the field just edited, then updates the reimbursement amount. */
    private void recalculateAmounts() {
        // Reads the three values without thousands separators. A hidden quantity counts as 1 and a
        // hidden unit cost as the amount, so with neither row shown the arithmetic leaves the
        // amount unchanged.
        String amount = CommonUtils.removeCommas(amountView.getText().toString());
        String quantity = quantityLayout.getVisibility() == View.VISIBLE
                ? CommonUtils.removeCommas(quantityView.getText().toString()) : "1";
        String unitCost = unitCostView.getVisibility() == View.VISIBLE
                ? CommonUtils.removeCommas(unitCostView.getText().toString()) : amount;
        double quantityValue = Double.parseDouble(quantity);
        double unitCostValue = Double.parseDouble(unitCost);
        double amountValue = Double.parseDouble(amount);
        // inputType picks what is derived. After editing quantity or unit cost, the amount is
        // quantity times unit cost, for example 3 × 12.50 = 37.50. After editing the amount, unit
        // cost is amount divided by quantity, for example 100 / 4 = 25. After editing the rate,
        // only the rate is reapplied. A zero quantity gives an infinite or NaN quotient in double
        // arithmetic.
        if (!TextUtils.equals("1", inputType) && !TextUtils.equals("2", inputType)) {
            if (TextUtils.equals("3", inputType)) {
                double newUnitCost = amountValue / quantityValue;
                unitCostView.setText(CommonUtils.formatDecimal("" + newUnitCost,
                        Integer.valueOf(currencyDecimals).intValue()));
            } else if (TextUtils.equals("4", inputType)) {
                setExchangeRate(exchangeRateView.getText().toString(), operation);
            }
        } else {
            double newAmount = quantityValue * unitCostValue;
            amountView.setText(CommonUtils.formatDecimal("" + newAmount,
                    Integer.valueOf(currencyDecimals).intValue()));
        }
        // Whatever changed, the reimbursement amount is refreshed last: converted through the
        // stored rate and operation when multi-currency is on, otherwise copied from the amount.
        if ("1".equals(multiCurrencyFlag)) {
            calcReimAmount(exchangeRate, operation);
        } else {
            reimAmtView.setText(amountView.getText().toString());
        }
    }

    /**
     * The dialog works in server date format, so the displayed date is normalised first;
     * onDateSelected handles the chosen date only when its type is 1.
     */
    private void showDatePicker(String displayDate) {
        String serverDate = DateUtil.normalizeDate(this, displayDate, dateFormat);
        CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
        dialog.showDate(serverDate);
        dialog.show();
    }

    /** Shows the buttons and sets editability that fit the line's status. */
    private void updateButtons(String status) {
        // Starts read-only with only the button row visible, then unlocks per case. A new line
        // gets add-again and save, and a line with a reqId but no docId also gets delete.
        // Otherwise status "0", "3" or "9" unlocks all three buttons. Any other status is
        // read-only unless an approver opens it with modifyFlag "1", who may only save; in the
        // read-only case the whole button row is hidden.
        editable = false;
        bottomButtonLayout.setVisibility(View.VISIBLE);
        againView.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(reqId)) {
            editable = true;
            againView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(docId) && !TextUtils.isEmpty(reqId)) {
            editable = true;
            againView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.equals("0", status) && !TextUtils.equals("3", status)
                && !TextUtils.equals("9", status)) {
            if (isApprove && TextUtils.equals("1", modifyFlag)) {
                editable = true;
                saveView.setVisibility(View.VISIBLE);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            editable = true;
            againView.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
        }
        // applyEditable runs last so the views match the editable value chosen here. Narrower
        // rules such as applyPriceMethod must run after this call to take effect.
        applyEditable();
    }

    /**
     * Opens the currency picker in reimbursement mode with the list fetched by loadReimCurrencies;
     * the result arrives under requestReimCurrency.
     */
    private void openReimCurrencySelect(List<ExpenseCoinList> list) {
        Intent intent = new Intent(this, ExpenseCoinActivity.class);
        intent.putExtra("type", "");
        intent.putExtra("coins", reimCurrCode);
        intent.putExtra("currency_sign", "currency_sign");
        intent.putExtra("baoxiaoCurrency", (Serializable) list);
        startActivityForResult(intent, requestReimCurrency);
    }

    /**
     * Stores the rate and operation that submit will send, shows the rate with seven places, and
     * recomputes the reimbursement amount from the current amount.
     */
    private void setExchangeRate(String rate, String rateOperation) {
        this.exchangeRate = rate;
        this.operation = rateOperation;
        exchangeRateView.setText(CommonUtils.formatDecimal(rate, 7));
        calcReimAmount(rate, rateOperation);
    }

    /**
     * Only type 1 results are handled. The display date goes to the view chosen by
     * dateTargetIndex, and custom dates also lose their red outline. Values stay in display form
     * here and are converted back to server form only in submit.
     */
    @Override
    public void onDateSelected(String date, String extra, int type) {
        if (type == 1) {
            String displayDate = DateUtil.formatDate(this, date, dateFormat);
            int target = dateTargetIndex;
            if (target == 1) {
                dateValue4View.setText(displayDate);
                dateValue4View.setBackgroundResource(R.color.White);
            } else if (target == 2) {
                dateValue5View.setText(displayDate);
                dateValue5View.setBackgroundResource(R.color.White);
            } else if (target == 3) {
                dateValue6View.setText(displayDate);
                dateValue6View.setBackgroundResource(R.color.White);
            } else if (target == 0) {
                dateView.setText(displayDate);
            }
        }
    }

    /** Shows the saved custom field values against the locally stored field settings. */
    private void fillLookupValues(List<Lookup> list) {
        // Compares every saved value with every setting of the same mark, so the work grows with
        // the product of the two list sizes. Nothing happens when the settings were never loaded
        // or optional fields are unavailable.
        if (allLookups != null && !optionalFieldsFlag.equals("-1")) {
            for (int index = 0; index < list.size(); index++) {
                Lookup lookup = list.get(index);
                for (int settingIndex = 0; settingIndex < allLookups.size(); settingIndex++) {
                    Lookup setting = allLookups.get(settingIndex);
                    if (setting.getMark().equals("txtop1") && lookup.getMark().equals("txtop1")) {
                        lookupTitle1.setText(setting.getName());
                        // The key is stored even when no setting carries it, so a saved key is
                        // still sent back on save; the visible value changes only when a setting's
                        // key matches.
                        lookupKey1 = lookup.getKey();
                        if (lookup.getKey().equals(setting.getKey())) {
                            lookupValue1 = setting.getValue();
                            lookupValue1View.setText(lookupValue1);
                        }
                    }
                    if (setting.getMark().equals("txtop2") && lookup.getMark().equals("txtop2")) {
                        lookupTitle2.setText(setting.getName());
                        lookupKey2 = lookup.getKey();
                        if (lookup.getKey().equals(setting.getKey())) {
                            lookupValue2 = setting.getValue();
                            lookupValue2View.setText(lookupValue2);
                        }
                    }
                    if (setting.getMark().equals("txtop3") && lookup.getMark().equals("txtop3")) {
                        lookupTitle3.setText(setting.getName());
                        lookupKey3 = lookup.getKey();
                        if (lookup.getKey().equals(setting.getKey())) {
                            lookupValue3 = setting.getValue();
                            lookupValue3View.setText(lookupValue3);
                        }
                    }
                    if (setting.getMark().equals("txtop4") && lookup.getMark().equals("txtop4")) {
                        // A new descriptor built from the setting and the saved text replaces the
                        // one applyLookupSettings created.
                        lookupItem4 = new Lookup("txtop4", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        lookupTitle4.setText(lookupItem4.getName());
                        lookupEdit4.setText(lookupItem4.getValue());
                    }
                    if (setting.getMark().equals("txtop5") && lookup.getMark().equals("txtop5")) {
                        lookupItem5 = new Lookup("txtop5", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        lookupTitle5.setText(lookupItem5.getName());
                        lookupEdit5.setText(lookupItem5.getValue());
                    }
                    if (setting.getMark().equals("txtop6") && lookup.getMark().equals("txtop6")) {
                        lookupItem6 = new Lookup("txtop6", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        lookupTitle6.setText(lookupItem6.getName());
                        lookupEdit6.setText(lookupItem6.getValue());
                    }
                    if (setting.getMark().equals("amttop4") && lookup.getMark().equals("amttop4")) {
                        amountTitle4.setText(setting.getName());
                        // Saved amounts are shown with the expense currency decimals, which
                        // showDetail sets before calling here.
                        amountTop4View.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("amttop5") && lookup.getMark().equals("amttop5")) {
                        amountTitle5.setText(setting.getName());
                        amountTop5View.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("amttop6") && lookup.getMark().equals("amttop6")) {
                        amountTitle6.setText(setting.getName());
                        amountTop6View.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("amttop4_M") && lookup.getMark().equals("amttop4_M")) {
                        amount4MTitle.setText(setting.getName());
                        amount4MView.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("amttop5_M") && lookup.getMark().equals("amttop5_M")) {
                        amount5MTitle.setText(setting.getName());
                        amount5MView.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("amttop6_M") && lookup.getMark().equals("amttop6_M")) {
                        amount6MTitle.setText(setting.getName());
                        amount6MView.setText(CommonUtils.formatDecimal(lookup.getValue(),
                                Integer.valueOf(currencyDecimals).intValue()));
                    }
                    if (setting.getMark().equals("dateop4") && lookup.getMark().equals("dateop4")) {
                        dateLookupItem4 = new Lookup("dateop4", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        dateTitle4.setText(dateLookupItem4.getName());
                        // An empty saved date blanks the view, overriding the today default from
                        // applyLookupSettings. A non-empty date is kept in server form in
                        // dateValue4 and shown in the display format.
                        if (!TextUtils.isEmpty(dateLookupItem4.getValue())) {
                            dateValue4 = lookup.getValue();
                            dateValue4View.setText(
                                    DateUtil.formatDate(this, dateLookupItem4.getValue(), dateFormat));
                        } else {
                            dateValue4View.setText("");
                        }
                    }
                    if (setting.getMark().equals("dateop5") && lookup.getMark().equals("dateop5")) {
                        dateLookupItem5 = new Lookup("dateop5", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        dateTitle5.setText(dateLookupItem5.getName());
                        if (!TextUtils.isEmpty(dateLookupItem5.getValue())) {
                            dateValue5 = lookup.getValue();
                            dateValue5View.setText(
                                    DateUtil.formatDate(this, dateLookupItem5.getValue(), dateFormat));
                        } else {
                            dateValue5View.setText("");
                        }
                    }
                    if (setting.getMark().equals("dateop6") && lookup.getMark().equals("dateop6")) {
                        dateLookupItem6 = new Lookup("dateop6", setting.getName(), setting.getSecurity(), null,
                                lookup.getValue(), setting.getClassify(), "");
                        dateTitle6.setText(dateLookupItem6.getName());
                        if (!TextUtils.isEmpty(dateLookupItem6.getValue())) {
                            dateValue6 = lookup.getValue();
                            dateValue6View.setText(
                                    DateUtil.formatDate(this, dateLookupItem6.getValue(), dateFormat));
                        } else {
                            dateValue6View.setText("");
                        }
                    }
                }
            }
        }
    }

    /** Opens the input bar with the value of the given field. */
    private void startInput(TextView view) {
        // Returns without opening the bar when the form is read-only.
        if (!editable) {
            return;
        }
        inputActive = true;
        // The field text is stripped of thousands separators so the box holds a plain number. The
        // exchange rate allows seven decimals; every other field allows the expense currency
        // decimals.
        String value = CommonUtils.removeCommas(view.getText().toString());
        if (TextUtils.equals("4", inputType)) {
            CommonUtils.decimalPlaces = 7;
            CommonUtils.limitDecimalInput(inputEdit);
        } else {
            CommonUtils.decimalPlaces = Integer.parseInt(currencyDecimals);
            CommonUtils.limitDecimalInput(inputEdit);
        }
        // Setting the text fires amountTextWatcher at once, which writes the value straight back
        // to the field in formatted form; selectAll lets the first key press replace the old
        // value.
        inputEdit.setText(value);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.GONE);
        inputEdit.requestFocus();
        inputEdit.selectAll();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Copies the loaded line into state and views. Currency decimals are set before
     * fillLookupValues, the input limit and reformatAmounts, because all of them format with it.
     * After that, taxes are refreshed, buttons are decided by status, and attachments load in
     * editable or display mode. The pricing method is applied after updateButtons so its narrower
     * enabling is not overwritten, and the rate view is disabled last for the same reason when the
     * currencies match.
     */
    private void showDetail(List<ExpenseType> list) {
        if (list != null && list.size() != 0) {
            ExpenseType type = list.get(0);
            projId = type.getProj();
            wbsCode = type.getWbs();
            expType = type.getExpcode();
            exchangeRate = type.getExchangerate();
            operation = type.getOperation();
            rateType = type.getRatetype();
            currencyCode = type.getCurrency();
            currencyDecimals = type.getCurrdec();
            reimCurrCode = type.getReimcurr();
            reimCurrDecimals = type.getReimcurrdec();
            modifyFlag = type.getIsmodify();
            taxFlag = type.getSwtax();
            wbsView.setText(type.getWbsdesc());
            expCodeView.setText(type.getExpcodedesc());
            try {
                // A date that cannot be formatted leaves the date empty instead of aborting the
                // fill.
                dateView.setText(DateUtil.formatDate(this, type.getDate(), dateFormat));
            } catch (Exception e) {
                dateView.setText("");
            }
            unitCostView.setText(type.getUnitcost());
            quantityView.setText(type.getQuantity());
            amountView.setText(type.getAmount());
            currencyView.setText(currencyCode);
            exchangeRateView.setText(exchangeRate);
            reimAmtView.setText(type.getReimamt());
            reimCurrView.setText(reimCurrCode);
            taxAmt1View.setText(type.getTaxamt1());
            taxAmt2View.setText(type.getTaxamt2());
            taxAmt3View.setText(type.getTaxamt3());
            taxAmt4View.setText(type.getTaxamt4());
            taxAmt5View.setText(type.getTaxamt5());
            notesEdit.setText(type.getNotes());
            fillLookupValues(type.getLpDatas());
            CommonUtils.decimalPlaces = Integer.parseInt(currencyDecimals);
            CommonUtils.limitDecimalInput(inputEdit);
            // Without recalculation only custom amounts and taxes are reformatted, so the server's
            // amount, unit cost and quantity are shown as sent.
            reformatAmounts(false, false, "");
            refreshTaxes();
            updateButtons(type.getStatus());
            attachLayoutUtils.setAttachList(!isApprove && editable ? "0" : "2", type.getAttach());
            applyPriceMethod(type.getPmresmethod());
            if (TextUtils.equals("1", multiCurrencyFlag) && TextUtils.equals(currencyCode, reimCurrCode)) {
                exchangeRateResLabel.setTextColor(getResources().getColor(R.color.greay));
                exchangeRateView.setEnabled(false);
            }
        }
    }

    /**
     * Offers only the settings of this field that have a non-empty value, and passes the value
     * currently shown. Indexes 1 to 3 map to request codes 10 to 12, and any other index opens
     * nothing.
     */
    private void openLookupSelect(String mark, int index) {
        ArrayList<Lookup> list = new ArrayList<>();
        for (int i = 0; i < allLookups.size(); i++) {
            Lookup lookup = allLookups.get(i);
            String value = lookup.getValue();
            if (lookup.getMark().equals(mark) && !TextUtils.isEmpty(value)) {
                list.add(lookup);
            }
        }
        Intent intent = new Intent(this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        if (index == 1) {
            bundle.putString("lookvalue", lookupValue1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        } else if (index == 2) {
            bundle.putString("lookvalue", lookupValue2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 11);
        } else if (index == 3) {
            bundle.putString("lookvalue", lookupValue3);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Ignored unless startInput opened the input bar. Both reactions are posted to a handler on
     * the current thread so they run after this callback returns. A shown keyboard keeps the bar
     * up and focused, and a hidden one closes it through finishInput, which the Done button may
     * already have done.
     */
    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState state, int height) {
        if (!inputActive) {
            return;
        }
        if (state == SoftListenerView.SoftState.SHOW) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    bottomButtonLayout.setVisibility(View.GONE);
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    finishInput();
                }
            });
        }
    }

    /**
     * Launches the screen with the extras getIntentData reads; pass a model whenever reqId is
     * empty.
     */
    public static void start(Context context, String docId, String reqId, NewExpenseModel model, boolean isApprove) {
        Intent intent = new Intent(context, ProjExpenseDetailActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        intent.putExtra("model", model);
        intent.putExtra("isApprove", isApprove);
        context.startActivity(intent);
    }

    /**
     * Requests the rate between the expense and reimbursement currencies for the current rate type
     * and the expense date in server format. On success the first row's exchangerate and operation
     * are applied through setExchangeRate; failures are only logged.
     */
    private void loadExchangeRate() {
        String rateDate = DateUtil.normalizeDate(this, dateView.getText().toString(), dateFormat);
        String url = UrlBuilder.getInstance()
                .buildUrlWithToken(this, "/app/exp/calreimburseexpense", "sourcecurr", currencyCode, "reimcurr",
                        reimCurrCode, "ratetype", rateType, "ratedate", rateDate);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) o).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String rate = jsonObject.optString("exchangerate");
                            String rateOperation = jsonObject.optString("operation");
                            setExchangeRate(rate, rateOperation);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {}
        });
    }

    /** Reformats all amounts to the current currency decimals, optionally recalculating quantity and unit cost. */
    private void reformatAmounts(boolean recalculate, boolean resetQuantity, String unitCost) {
        // With recalculate set, quantity is either reset to 1 or reformatted, and unit cost takes
        // the passed value or is reformatted. inputType "1" then makes recalculateAmounts derive
        // the amount as quantity times unit cost, so quantity 2 and unit cost 15 give 30. Custom
        // amounts, and the tax values when taxFlag is "1", are always reformatted to the current
        // decimals.
        if (recalculate) {
            if (resetQuantity) {
                quantityView.setText(CommonUtils.formatDecimal("1", Integer.valueOf(currencyDecimals).intValue()));
            } else {
                quantityView.setText(CommonUtils.formatDecimal(
                        CommonUtils.removeCommas(quantityView.getText().toString()),
                        Integer.valueOf(currencyDecimals).intValue()));
            }
            if (TextUtils.isEmpty(unitCost)) {
                unitCostView.setText(CommonUtils.formatDecimal(unitCostView.getText().toString(),
                        Integer.valueOf(currencyDecimals).intValue()));
            } else {
                unitCostView.setText(CommonUtils.formatDecimal(unitCost, Integer.valueOf(currencyDecimals).intValue()));
            }
            inputType = "1";
            recalculateAmounts();
        }
        if (!optionalFieldsFlag.equals("-1")) {
            amountTop4View.setText(CommonUtils.formatDecimal(amountTop4View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amountTop5View.setText(CommonUtils.formatDecimal(amountTop5View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amountTop6View.setText(CommonUtils.formatDecimal(amountTop6View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amount4MView.setText(CommonUtils.formatDecimal(amount4MView.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amount5MView.setText(CommonUtils.formatDecimal(amount5MView.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            amount6MView.setText(CommonUtils.formatDecimal(amount6MView.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
        }
        if (TextUtils.equals("1", taxFlag)) {
            taxAmt1View.setText(CommonUtils.formatDecimal(taxAmt1View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            taxAmt2View.setText(CommonUtils.formatDecimal(taxAmt2View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            taxAmt3View.setText(CommonUtils.formatDecimal(taxAmt3View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            taxAmt4View.setText(CommonUtils.formatDecimal(taxAmt4View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
            taxAmt5View.setText(CommonUtils.formatDecimal(taxAmt5View.getText().toString(),
                    Integer.valueOf(currencyDecimals).intValue()));
        }
    }

    /**
     * Receives the result of submit. A set ModuleConfig.isLoggedIn flag is cleared and the open
     * dialog dismissed. Codes "2" and "0" both count as done: the PROJEXPENSEDETAIL broadcast is
     * sent, then the form is cleared for another line if add-again was used, otherwise the screen
     * closes. Any other code leaves the screen unchanged.
     */
    @Override
    public void onFailure2(String code, Object data) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.getInstance().dismissDialog();
        }
        if (TextUtils.equals("2", code) || TextUtils.equals("0", code)) {
            mySendBroadcast("PROJEXPENSEDETAIL", 0, null);
            if (TextUtils.equals("1", saveAgainFlag)) {
                resetForNew();
            } else {
                finish();
            }
        }
    }

    /** Sends the line to the server: 2 deletes it, 28 saves it with its attachments. */
    private void submit(int action) {
        // Validation runs first for both actions, so nothing is sent while a required field is
        // empty.
        if (!validate()) {
            return;
        }
        // New attachment files go as the photo part of every request, delete requests included.
        ArrayList<File> addAttachList = attachLayoutUtils.getAddAttachList();
        LinkedHashMap map = new LinkedHashMap<>();
        String[] keys = new String[2];
        keys[0] = PreferenceHelper.ServerConfig.DOCEMP;
        keys[1] = PreferenceHelper.ServerConfig.DOCEMP;
        // Common identifiers: the employee from server config plus docId and reqId, with null
        // turned into an empty string.
        map.put("docemp", PreferenceHelper.getValues(this, PreferenceHelper.ServerConfig.FILE, keys).get("docemp"));
        map.put("docid", docId == null ? "" : docId);
        map.put("reqid", reqId == null ? "" : reqId);
        String url;
        // A delete request needs only the common identifiers.
        if (action == 2) {
            url = "/app/exp/deletedetail";
        } else if (action == 28) {
            List<String> deleteAttachList = attachLayoutUtils.getDeleteAttachList();
            // Ids of removed attachments go under photoid as a JSON array string.
            JSONArray array = new JSONArray();
            if (deleteAttachList != null && deleteAttachList.size() > 0) {
                for (int i = 0; i < deleteAttachList.size(); i++) {
                    array.put(deleteAttachList.get(i));
                }
            }
            // Dates go back to server format and amounts lose their thousands separators, so no
            // display formatting is ever sent to the server.
            String date = DateUtil.normalizeDate(this, dateView.getText().toString(), dateFormat);
            String unitCost = CommonUtils.removeCommas(unitCostView.getText().toString());
            String quantity = CommonUtils.removeCommas(quantityView.getText().toString());
            String amount = CommonUtils.removeCommas(amountView.getText().toString());
            String reimAmount = CommonUtils.removeCommas(reimAmtView.getText().toString());
            // A custom date that cannot be normalised is sent as an empty string instead of
            // aborting the save.
            try {
                dateValue4 = DateUtil.normalizeDate(this, dateValue4View.getText().toString(), dateFormat);
            } catch (Exception e) {
                dateValue4 = "";
            }
            try {
                dateValue5 = DateUtil.normalizeDate(this, dateValue5View.getText().toString(), dateFormat);
            } catch (Exception e) {
                dateValue5 = "";
            }
            try {
                dateValue6 = DateUtil.normalizeDate(this, dateValue6View.getText().toString(), dateFormat);
            } catch (Exception e) {
                dateValue6 = "";
            }
            map.put("proj", projId == null ? "" : projId);
            map.put("wbs", wbsCode == null ? "" : wbsCode);
            map.put("type", expType == null ? "" : expType);
            map.put("date", date);
            map.put("unitcost", unitCost);
            map.put("quantity", quantity);
            map.put("amount", amount);
            map.put("currency", currencyCode == null ? "" : currencyCode);
            map.put("currdec", currencyDecimals == null ? "" : currencyDecimals);
            // An empty rate is sent as 1.
            map.put("exchangerate", TextUtils.isEmpty(exchangeRate) ? "1" : exchangeRate);
            map.put("reimamt", reimAmount);
            map.put("reimcurr", reimCurrCode == null ? "" : reimCurrCode);
            map.put("operation", operation == null ? "" : operation);
            map.put("ratetype", rateType == null ? "" : rateType);
            map.put("notes", notesEdit.getText().toString());
            map.put("photoid", array.toString());
            map.put("wxfile", MoreAttachLayout.getWXFile());
            map.put("validbudget", validBudgetFlag);
            // Fixed values for the remaining request fields.
            map.put("reimable", "1");
            map.put("projexp", "1");
            map.put("exptype", "");
            map.put("relateid", "");
            map.put("outworkid", "");
            map.put("invuuid", "");
            map.put("invoicetype", "");
            map.put("accountingentity", "");
            // Custom fields are added only when enabled. Selection fields send the stored key and
            // text fields their text, and the amount views go under the server keys loadDetail
            // reads them from.
            if (lookupEnabled1) {
                map.put("txtop1", lookupKey1);
            }
            if (lookupEnabled2) {
                map.put("txtop2", lookupKey2);
            }
            if (lookupEnabled3) {
                map.put("txtop3", lookupKey3);
            }
            if (lookupEnabled4) {
                map.put("txtop4", lookupEdit4.getText().toString());
            }
            if (lookupEnabled5) {
                map.put("txtop5", lookupEdit5.getText().toString());
            }
            if (lookupEnabled6) {
                map.put("txtop6", lookupEdit6.getText().toString());
            }
            if (amountEnabled4) {
                map.put("amttop1", CommonUtils.removeCommas(amountTop4View.getText().toString().trim()));
            }
            if (amountEnabled5) {
                map.put("amttop2", CommonUtils.removeCommas(amountTop5View.getText().toString().trim()));
            }
            if (amountEnabled6) {
                map.put("amttop3", CommonUtils.removeCommas(amountTop6View.getText().toString().trim()));
            }
            if (dateEnabled4) {
                map.put("dateop1", dateValue4);
            }
            if (dateEnabled5) {
                map.put("dateop2", dateValue5);
            }
            if (dateEnabled6) {
                map.put("dateop3", dateValue6);
            }
            if (amountEnabled4M) {
                map.put("amttop4", CommonUtils.removeCommas(amount4MView.getText().toString().trim()));
            }
            if (amountEnabled5M) {
                map.put("amttop5", CommonUtils.removeCommas(amount5MView.getText().toString().trim()));
            }
            if (amountEnabled6M) {
                map.put("amttop6", CommonUtils.removeCommas(amount6MView.getText().toString().trim()));
            }
            url = "/app/exp/save";
        } else {
            url = "";
        }
        // The multipart upload reports back to this activity as ResponseCallback, tagged
        // POST_SUCCESS; completion is handled in onFailure2.
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(map);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(),
                "photo", addAttachList);
    }

    /**
     * Applies a custom field's security level to a layout and its title; returns whether the field is required.
     */
    private boolean applySecurityToLayout(String security, LinearLayout layout, TextView title) {
        // The star drawable needs explicit bounds before setCompoundDrawables shows it.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        // Levels: "1" is enabled and required; "2" is the same plus a star. Outside approval only,
        // "3" is enabled and optional, and "4" is enabled, required and starred. In approval only,
        // "5" is enabled and optional, and "6" is enabled, required and starred. Any other
        // combination, such as "4" while approving, disables the field and makes it optional.
        if (security.equals("1")) {
            layout.setEnabled(true);
            return true;
        }
        if (security.equals("2")) {
            layout.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("3") && !isApprove) {
            layout.setEnabled(true);
            return false;
        }
        if (security.equals("4") && !isApprove) {
            layout.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("5") && isApprove) {
            layout.setEnabled(true);
            return false;
        }
        // In the disabled case the title is greyed outside approval, and during approval only when
        // modifyFlag is set and is not "0".
        if (!security.equals("6") || !isApprove) {
            layout.setEnabled(false);
            if (!isApprove) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            if (isApprove && !TextUtils.isEmpty(modifyFlag) && !"0".equals(modifyFlag)) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            return false;
        }
        layout.setEnabled(true);
        title.setCompoundDrawables(drawable, null, null, null);
        return true;
    }

    /** Enables the unit cost and amount fields according to the expense type's pricing method. */
    private void applyPriceMethod(String priceMethod) {
        // Pricing method "2" makes unit cost editable when the form is editable; any other method
        // locks it.
        int black = getResources().getColor(R.color.Black);
        int grey = getResources().getColor(R.color.greay);
        if (TextUtils.equals("2", priceMethod)) {
            unitCostView.setEnabled(editable);
            unitCostResLabel.setTextColor(editable ? black : grey);
        } else {
            unitCostView.setEnabled(false);
            unitCostResLabel.setTextColor(editable ? grey : black);
        }
        // With quantity shown, the amount is always derived and locked. Without it, the amount is
        // locked only when unit cost is shown and method "2" makes unit cost editable; otherwise
        // it follows editable. In each branch the label colour changes with editable.
        if (!TextUtils.equals("1", quantityEnabledFlag)) {
            if (TextUtils.equals("1", unitCostEnabledFlag) && TextUtils.equals("2", priceMethod)) {
                amountView.setEnabled(false);
                amountResLabel.setTextColor(editable ? grey : black);
            } else {
                amountView.setEnabled(editable);
                amountResLabel.setTextColor(!editable ? grey : black);
            }
        } else {
            amountView.setEnabled(false);
            amountResLabel.setTextColor(editable ? grey : black);
        }
    }

    /** Converts the amount to the reimbursement currency: operation "0" multiplies by the rate, "1" divides. */
    private void calcReimAmount(String rate, String rateOperation) {
        // An empty amount counts as zero and an empty rate as one. Operation "0" gives amount ×
        // rate, for example 100 × 0.5 = 50. Operation "1" gives amount / rate, so 100 / 0.5 = 200.
        // Any other operation leaves 0. The result is formatted with the reimbursement currency
        // decimals.
        String amountText = amountView.getText().toString();
        String amount = CommonUtils.removeCommas(TextUtils.isEmpty(amountText) ? "0" : amountText);
        if (TextUtils.isEmpty(rate)) {
            rate = "1";
        }
        double reimAmount = 0.0;
        if ("0".equals(rateOperation)) {
            reimAmount = Double.parseDouble(amount) * Double.parseDouble(rate);
        } else if ("1".equals(rateOperation)) {
            reimAmount = Double.parseDouble(amount) / Double.parseDouble(rate);
        }
        reimAmtView.setText(CommonUtils.formatDecimal("" + reimAmount, Integer.valueOf(reimCurrDecimals).intValue()));
    }

    /**
     * Applies a custom field's security level to a text input and its title; returns whether the field is required.
     */
    private boolean applySecurityToEdit(String security, EditText text, TextView title) {
        // Uses the same level rules as applySecurityToLayout, applied to the text input itself so
        // a disabled field cannot be typed into.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        if (security.equals("1")) {
            text.setEnabled(true);
            return true;
        }
        if (security.equals("2")) {
            text.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("3") && !isApprove) {
            text.setEnabled(true);
            return false;
        }
        if (security.equals("4") && !isApprove) {
            text.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("5") && isApprove) {
            text.setEnabled(true);
            return false;
        }
        if (!security.equals("6") || !isApprove) {
            text.setEnabled(false);
            if (!isApprove) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            if (isApprove && !TextUtils.isEmpty(modifyFlag) && !"0".equals(modifyFlag)) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            return false;
        }
        text.setEnabled(true);
        title.setCompoundDrawables(drawable, null, null, null);
        return true;
    }

    /**
     * Each custom control is enabled only when the form is editable and the field's stored
     * security allows editing in the current mode. Nothing runs when the custom views do not
     * exist.
     */
    private void setCustomFieldsEnabled(boolean enabled) {
        if (!optionalFieldsFlag.equals("-1")) {
            lookupLayout1.setEnabled(enabled && isCustomFieldEditable("txtop1"));
            lookupLayout2.setEnabled(enabled && isCustomFieldEditable("txtop2"));
            lookupLayout3.setEnabled(enabled && isCustomFieldEditable("txtop3"));
            dateLayout4.setEnabled(enabled && isCustomFieldEditable("dateop4"));
            dateLayout5.setEnabled(enabled && isCustomFieldEditable("dateop5"));
            dateLayout6.setEnabled(enabled && isCustomFieldEditable("dateop6"));
            lookupEdit4.setEnabled(enabled && isCustomFieldEditable("txtop4"));
            lookupEdit5.setEnabled(enabled && isCustomFieldEditable("txtop5"));
            lookupEdit6.setEnabled(enabled && isCustomFieldEditable("txtop6"));
            amountTop4View.setEnabled(enabled && isCustomFieldEditable("amttop4"));
            amountTop5View.setEnabled(enabled && isCustomFieldEditable("amttop5"));
            amountTop6View.setEnabled(enabled && isCustomFieldEditable("amttop6"));
            amount4MView.setEnabled(enabled && isCustomFieldEditable("amttop4_M"));
            amount5MView.setEnabled(enabled && isCustomFieldEditable("amttop5_M"));
            amount6MView.setEnabled(enabled && isCustomFieldEditable("amttop6_M"));
        }
    }

    /** Whether the stored security level of the custom field with the given mark allows editing in this mode. */
    private boolean isCustomFieldEditable(String mark) {
        // With no settings loaded, every field counts as editable.
        if (allLookups == null) {
            return true;
        }
        String security = null;
        // The loop does not stop at a match, so when several settings share a mark, the last one's
        // security decides.
        for (int i = 0; i < allLookups.size(); i++) {
            if (mark.equals(allLookups.get(i).getMark())) {
                security = allLookups.get(i).getSecurity();
            }
        }
        // Empty or "0" security counts as editable. The rest follows the mode rules of the
        // applySecurityTo methods: "1" and "2" always, "3" and "4" only outside approval, "5" and
        // "6" only in approval. For example, "5" while not approving returns false.
        if (TextUtils.isEmpty(security) || "0".equals(security)) {
            return true;
        }
        return "1".equals(security) || "2".equals(security)
                || (!isApprove && ("3".equals(security) || "4".equals(security)))
                || (isApprove && ("5".equals(security) || "6".equals(security)));
    }

    /**
     * Applies a custom field's security level to a value view and its title; returns whether the field is required.
     */
    private boolean applySecurityToView(String security, TextView view, TextView title) {
        // Uses the same level rules as applySecurityToLayout, applied to a tap-to-edit amount
        // view; a disabled view gets no clicks, so the input bar cannot open for it.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        if (security.equals("1")) {
            view.setEnabled(true);
            return true;
        }
        if (security.equals("2")) {
            view.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("3") && !isApprove) {
            view.setEnabled(true);
            return false;
        }
        if (security.equals("4") && !isApprove) {
            view.setEnabled(true);
            title.setCompoundDrawables(drawable, null, null, null);
            return true;
        }
        if (security.equals("5") && isApprove) {
            view.setEnabled(true);
            return false;
        }
        if (!security.equals("6") || !isApprove) {
            view.setEnabled(false);
            if (!isApprove) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            if (isApprove && !TextUtils.isEmpty(modifyFlag) && !"0".equals(modifyFlag)) {
                title.setTextColor(getResources().getColor(R.color.greay));
            }
            return false;
        }
        view.setEnabled(true);
        title.setCompoundDrawables(drawable, null, null, null);
        return true;
    }

    @Override
    protected void Destroy() {}

    /**
     * Left empty; results of save and delete arrive through onFailure2.
     */
    @Override
    public void onResult(String code, String message, Object data) {}

    /**
     * Layout holding every view looked up in findViewById and findCustomFieldViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.projexp_detail_layout;
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {}

    /**
     * Returns false; setBroadcaseFilter and oonReceive are left empty.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {}
}
