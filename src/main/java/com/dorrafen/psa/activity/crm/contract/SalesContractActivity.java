/*
 * Hosts the sales contract form, used to create a contract, renew one, edit or approve an existing
 * one, or delete it. initDate loads lookups and session defaults and then reads the intent extras,
 * which pick the mode and start either the default-category request or the contract-detail
 * request. Server replies come back through messageHandler and fill the fields, and each picker is
 * opened with startActivityForResult and answered in onActivityResult by its request code. Each
 * chosen value is kept as an id string beside the TextView that shows its name, and submitContract
 * sends those ids rather than the visible text. A save goes out as a multipart upload whose reply
 * reaches onFailure2 or onResult, and a saved reply is turned into message 1625, which broadcasts
 * and navigates away.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CurrencyListLoader;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChancePreviousCustomerBean;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractResultModel;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.kaipiao.ValidCustModel;
import com.dorrafen.psa.activity.crm.model.ContractEditDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.SelectCurrencyActivity;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.EditPermissionLoader;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesContractActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, CommonUtils.EditResultCallback, ResponseCallback {

    private TextView denotesLabel;
    private TextView archiveStatusRes;
    /**
     * Step counter for the Next button on a new or renewal contract: 0 while the basic section is
     * open, 1 once the person section is open, and 2 after the date section opens and Next is
     * replaced by Save; later Next presses do nothing.
     */
    protected int expandState;
    private TextView categoryDesc;
    private TextView archiveStatus;
    private EditText contentEdit;
    private EditText contractNameEdit;
    protected QianFenWeiEditText contractPriceEdit;
    private TextView origPriceLabel;
    protected LinearLayout realCostLayout;
    private TextView totalPriceLabel;
    protected TextView realCostView;
    private TextView origPriceView;
    protected TextView realCostRes;
    protected TextView priorityView;
    private QianFenWeiEditText totalPriceEdit;
    protected LinearLayout orgNameLayout;
    protected LinearLayout priorityLayout;
    protected TextView orgNameRes;
    protected LinearLayout categoryLayout;
    protected TextView orgNameView;
    /**
     * Comes from the "apreditable" extra; in approve mode "0" locks every field and hides the
     * bottom buttons, and any other value leaves them editable.
     */
    protected String apprEditable;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    /**
     * Read from the edit permission map; when it is "0", submitContract refuses a contract price
     * that parses to exactly zero.
     */
    protected String checkConPrice;
    protected String priorityId;
    private PhoneBookDao employeeLookup;
    /**
     * Set from the loaded contract's custid and sent as "orgcustid", so it keeps the customer the
     * contract was loaded with even after customerId changes.
     */
    protected String orgCustId;
    private Map<String, String> employeeMap;
    private CurrencyListLoader currencySelector;
    /**
     * Category defaults copied from the contract category. defSalesManager and defManager are
     * compared with customerDefaultFlag when a customer is picked, to decide whether the
     * customer's own managers replace the current ones.
     */
    protected String defSignManager;
    protected String defSalesManager;
    protected String defManager;
    private TextView clientName;
    private TextView contractType;
    protected LinearLayout projectLayout;
    private TextView signDate;
    protected TextView projectRes;
    private TextView signPerson;
    protected TextView projectView;
    private TextView beginDate;
    protected LinearLayout personLayout;
    private TextView endDate;
    protected LinearLayout dateLayout;
    private TextView salesManager;
    protected LinearLayout addLayout;
    private TextView contractManager;
    protected LinearLayout personGroup;
    private TextView currencyView;
    protected LinearLayout dateGroup;
    private TextView contactPerson;
    protected LinearLayout addGroup;
    private TextView categoryRes;
    /**
     * Expanded flags for the three collapsible sections; each is kept in step with the matching
     * arrow rotation and group visibility, and the header click handlers invert them.
     */
    protected boolean personExpanded;
    private TextView personRes;
    protected boolean dateExpanded;
    private TextView dateRes;
    /**
     * Contract category key; it drives the manager pickers, the optional field list and the custom
     * config request, and validateInput treats an empty value as a missing category.
     */
    protected String contractCategoryId;
    protected boolean addExpanded;
    private TextView addRes;
    protected String renewalId;
    protected ImageView personArrow;
    private TextView clientNameLabel;
    /**
     * Read from the "fragment_int" extra and passed back unchanged in the refresh broadcast and
     * the detail screen bundle, so the list can return to the same tab.
     */
    private int fragmentIndex;
    protected ImageView dateArrow;
    private TextView contactsLabel;
    /**
     * Business type lookup list ("ENGAGEMENTTYPE"); category keys are matched against it to show
     * the business type name.
     */
    private List<LookupModel> lookupList;
    protected ImageView addArrow;
    private TextView contactNameLabel;
    protected String engagementType;
    /**
     * Tells applyPickedDate which field the shared date picker is filling; onClick sets it before
     * opening the picker for the begin or end date.
     */
    protected boolean isBeginDatePick;
    private TextView currencyLabel;
    private LinearLayout currencyLayout;
    private TextView contractPriceLabel;
    public MoreAttachLayoutUtils attachLayout;
    private TextView contractTypeLabel;
    /**
     * Taken from the "newCreate" extra: "newCreate" for a new contract, "renewal" for a renewal,
     * or empty for an existing contract. Many enable and label choices branch on it.
     */
    private String createMode;
    protected String priorityConfig;
    private TextView signDateLabel;
    protected OptionalFieldView optionalFieldView;
    private TextView signPersonLabel;
    private TextView contractCodeLabel;
    protected String orgCode;
    private TextView fromLabel;
    private EditText contractCodeEdit;
    /**
     * Optional "type_add" extra; when set it overrides the type parameter sent with the detail
     * request.
     */
    protected String typeAddValue;
    private TextView toLabel;
    private LinearLayout origPriceLayout;
    protected LinearLayout contractTypeLayout;
    private TextView salesManagerLabel;
    private LinearLayout totalPriceLayout;
    /**
     * Custom config flags for the business type row: businessShow "0" hides the row, and
     * businessAllowed "1" marks it required, which submitContract enforces.
     */
    protected String businessAllowed;
    private TextView contractManagerLabel;
    private LinearLayout archiveStatusLayout;
    protected String businessShow;
    private ContractRepository requestManager = ContractRepository.getInstance();
    private String customerId = "";
    private String salesManagerId = "";
    private String contractManagerId = "";
    private String currencyCode = "";
    private String categoryId = "";
    private String signPersonId = "";
    /**
     * Stored values for the three dates. initDefaultDates writes them as yyyy-MM-dd, and the date
     * pickers store them through DateUtil.normalizeDate; these values, not the displayed text, are
     * what gets submitted.
     */
    private String currentDate = "";
    private String dateFormat = "";
    private String action = "";
    private String contractId = "";
    private String contractStatus = "";
    /**
     * Last date handed to or returned by a picker. The month is zero-based as in Calendar, so the
     * text "03" becomes 2.
     */
    private int pickYear = 0;
    private int pickMonth = 0;
    private int pickDay = 0;
    /**
     * Low 32 bits of the last accepted click time. The delete button, the sign date and the begin
     * and end date pickers share it, so any two of these within 1000 ms count as one click.
     */
    private int lastClickTime = 0;
    private String signDateValue = "";
    private String beginDateValue = "";
    private String endDateValue = "";
    private String customerName = "";
    private String description = "";
    private String preAmount = "";
    private String contactId = "";
    protected String fromPage = "";
    protected String chanceId = "";
    /**
     * Edit privilege for CRM records, loaded in loadLookups; for a contract in status 2 it decides
     * whether the fields unlock.
     */
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    /**
     * Login flag read in loadLookups; "0" lets the total product price be edited, and other values
     * lock it and show the real cost row in approve mode.
     */
    private String prodAmountFlag = "";
    /**
     * Number of decimal places for amounts. It comes from the contract, customer or chance, then
     * from the login funDecimal value, and some paths fall back to "2" when both are empty.
     */
    protected String decimalSetting = "";
    /**
     * Sent as "validname": "1" for a new contract and "0" otherwise. onResult also sets it to "0"
     * before saving again.
     */
    protected String validFlag = "1";
    protected String custValidUrl = "/app/comm/validcust";
    protected List<LookupModel> priorityList = new ArrayList<>();
    /**
     * Comes from the "editable" extra: "1" adds Save and Delete, "0" locks the form; it is applied
     * again after the status switch so that "0" always wins.
     */
    protected String editableFlagValue = "0";
    /**
     * Comes from the contract's editcustom value; "1" lets the customer and currency be changed
     * when fields are enabled, unless the screen was opened from "sc".
     */
    protected String customEditable = "0";
    // "3" on a contract category means the manager defaults to the customer's manager
    protected String customerDefaultFlag = "3";
    protected String projectId = "";
    /**
     * Records the last argument passed to setFieldsEnabled; it later decides the attachment mode
     * and whether the business type row is locked.
     */
    protected boolean fieldsEditable = false;

    /**
     * Single handler for every repository reply. Each message first dismisses the progress dialog
     * and is then dispatched on what. The numbers are shared with ContractRepository and
     * CurrencyListLoader, so changing one here breaks the pairing with the sender.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the user has left; touching views or opening dialogs on a
            // finishing activity is skipped.
            if (isFinishing()) {
                return;
            }
            dismissDialog();
            switch (msg.what) {
                // Contract detail reply; the list is applied to the form.
                case 2:
                    if (msg.obj != null) {
                        List<ContractEditDetailModel> result = (List<ContractEditDetailModel>) msg.obj;
                        applyContractDetail(result);
                    }
                    break;
                // Failure reply; shows the server's description, or the generic system error text
                // when no bean came with it.
                case 3:
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(SalesContractActivity.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(SalesContractActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Delete succeeded: the list is told to refresh with the "delete" marker and the
                // form closes.
                case 6:
                    sendRefreshBroadcast("delete");
                    finish();
                    break;
                // Default category reply for a new contract. Only the first entry is used, and it
                // seeds the category, the three responsible people and their names, then the
                // business type and project row.
                case 23:
                    List<ContractTypelistModel> data = (List<ContractTypelistModel>) msg.obj;
                    if (data != null && data.size() > 0) {
                        ContractTypelistModel typeModel = data.get(0);
                        if (typeModel == null) {
                            return;
                        }
                        contractCategoryId = typeModel.getCmcontcateid();
                        signPersonId = typeModel.getSignmgrid();
                        salesManagerId = typeModel.getSalesmgrid();
                        contractManagerId = typeModel.getCmcontmgrid();
                        categoryId = typeModel.getBusytype();
                        defManager = typeModel.getDefmgr();
                        defSalesManager = typeModel.getDefsalesmgr();
                        defSignManager = typeModel.getDefsignmgr();
                        String linkproinnewcon = typeModel.getLinkproinnewcon();
                        categoryDesc.setText(typeModel.getCmcontcatedesc());
                        signPerson.setText(typeModel.getSignmgrname());
                        salesManager.setText(typeModel.getSalesmgrname());
                        contractManager.setText(typeModel.getCmcontmgrname());
                        categoryDesc.setBackgroundResource(0);
                        // The business type text is cleared first, so a category whose business
                        // type is not in lookupList leaves it blank. The loop has no break, so the
                        // last matching key wins.
                        contractType.setText("");
                        if (lookupList != null && lookupList.size() > 0) {
                            for (LookupModel lkm : lookupList) {
                                if (TextUtils.equals(lkm.getKey(), categoryId)) {
                                    contractType.setText(lkm.getValue());
                                }
                            }
                        }
                        // linkproinnewcon "1" means this category links a project, so the project
                        // row is shown; any other value hides it.
                        if (TextUtils.equals("1", linkproinnewcon)) {
                            projectLayout.setVisibility(View.VISIBLE);
                        } else {
                            projectLayout.setVisibility(View.GONE);
                        }
                        // Also runs loadCustomConfig, so the business type rules follow the new
                        // category.
                        loadOptionalFields();
                    }
                    break;
                case 920:
                    try {
                        if (msg.obj != null) {
                            String result0 = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(SalesContractActivity.this, R.string.error, result0, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // arg1 carries a string resource id for the message; 0 falls back to the generic
                // system error.
                case 1285:
                    try {
                        if (msg.arg1 != 0) {
                            int msg1 = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(SalesContractActivity.this, R.string.error, msg1, R.string.ok);
                        } else {
                            DialogHelper.getInstance().showListDialog(SalesContractActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Save succeeded. The returned id and status replace the local ones before
                // navigating, so the detail screen opens on the saved contract.
                case 1625:
                    if (msg.obj != null) {
                        ContractResultModel contractResultModel = (ContractResultModel) msg.obj;
                        contractId = contractResultModel.getContractId();
                        contractStatus = contractResultModel.getStatus();

                        if ("sc".equals(fromPage)) {
                            mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                            // With no id the method returns after the broadcast, and the form
                            // stays open because the finish below is never reached.
                            if (TextUtils.isEmpty(contractId)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("contractid", contractId);
                            bundle.putString("status", contractStatus);
                            bundle.putString("saleschance", "sc");
                            startActivity(new Intent(SalesContractActivity.this, ContractDetailActivity.class).putExtras(bundle));
                            SalesContractActivity.this.finish();

                        } else if ("scseed".equals(fromPage)) {
                            mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                            mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                            if (TextUtils.isEmpty(contractId)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("contractid", contractId);
                            bundle.putString("status", contractStatus);
                            bundle.putString("saleschance", "sc");
                            startActivity(new Intent(SalesContractActivity.this, ContractDetailActivity.class).putExtras(bundle));
                            SalesContractActivity.this.finish();

                        } else {
                            sendRefreshBroadcast("");
                            if (!("approve".equals(action))) {
                                Bundle bundle = new Bundle();
                                bundle.putString("contractid", contractId);
                                bundle.putString("status", contractStatus);
                                bundle.putInt("fragment_int", fragmentIndex);
                                startActivity(new Intent(SalesContractActivity.this, ContractDetailActivity.class).putExtras(bundle));
                            }
                        }
                        // Every path that gets here sends this broadcast and closes the form,
                        // including the chance paths, which have already called finish.
                        mySendBroadcast("SalesContractActivity_tui", 0, null);
                        SalesContractActivity.this.finish();
                    }
                    break;
                // Currency list reply from currencySelector; the picker opens with the current
                // currency preselected and returns under request code 101.
                case 1667:
                    List<Currency> data0 = (List<Currency>) msg.obj;
                    String currencyText = currencyView.getText().toString();
                    String currency = !TextUtils.isEmpty(currencyText) ? currencyText : "";
                    Intent intent = new Intent(SalesContractActivity.this, SelectCurrencyActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("data", (Serializable) data0);
                    bun.putString("currency", currency);
                    intent.putExtras(bun);
                    startActivityForResult(intent, 101);
                    break;
                // Sales chance prefill reply; only the first bean is used.
                case 1429:
                    List<SalesChancePreviousCustomerBean> result1 = (List<SalesChancePreviousCustomerBean>) msg.obj;
                    if (result1.size() != 0) {
                        SalesChancePreviousCustomerBean dataModel = result1.get(0);
                        fillFromPreviousCustomer(dataModel);
                    }
                    break;
                case 1430:
                    dismissDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String desc = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesContractActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Contact list reply for the chosen customer; it opens the contact picker, which
                // returns under request code 261.
                case 1431:
                    dismissDialog();
                    List<CustomerContactModel> result2 = (List<CustomerContactModel>) msg.obj;
                    showCustomerSelector(result2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the bottom bar buttons by the id stored in their ActionTag: 28 is Save, 7 is Next
     * and 2 is Delete, the same ids passed to bottomButtonBar.addButton.
     */
    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 28:
                    if (requestManager == null) return;
                    boolean flag = true;
                    // All required checks run so every gap is highlighted. The basic section is
                    // forced open on failure, and the person section is opened when the
                    // organisation is missing.
                    if (!validateInput()) {
                        addExpanded = true;
                        addLayout.setVisibility(View.VISIBLE);
                        CommonUtils.rotateView(0, 180f, addArrow);
                        addGroup.setVisibility(View.VISIBLE);
                        flag = false;
                    }
                    if (TextUtils.isEmpty(orgCode)) {
                        orgNameView.setBackgroundResource(R.drawable.read_stroke);
                        personExpanded = true;
                        personLayout.setVisibility(View.VISIBLE);
                        CommonUtils.rotateView(0, 180f, personArrow);
                        personGroup.setVisibility(View.VISIBLE);
                        flag = false;
                    }

                    // submitContract repeats its own checks and can still stop, for example for an
                    // empty category description or failed optional fields.
                    if (flag) {
                        submitContract("/app/contract/save");
                    }
                    break;
                case 7:
                    // "Next" walks a new contract through the sections one step at a time
                    if (expandState == 0) {
                        // Step 0 to 1: the basic fields must pass before the person section opens
                        // and the basic section closes.
                        if (!validateInput()) {
                            return;
                        }
                        personExpanded = true;
                        personLayout.setVisibility(View.VISIBLE);
                        CommonUtils.rotateView(0, 180f, personArrow);
                        personGroup.setVisibility(View.VISIBLE);

                        addExpanded = false;
                        CommonUtils.rotateView(180f, 0, addArrow);
                        addGroup.setVisibility(View.GONE);
                        expandState++;
                    } else if (expandState == 1) {
                        // Step 1 to 2: an organisation is required, then the date section opens,
                        // the other two close, and the Next button is replaced by Save.
                        if (TextUtils.isEmpty(orgCode)) {
                            orgNameView.setBackgroundResource(R.drawable.read_stroke);
                            return;
                        }
                        dateExpanded = true;
                        dateLayout.setVisibility(View.VISIBLE);
                        CommonUtils.rotateView(0, 180f, dateArrow);
                        dateGroup.setVisibility(View.VISIBLE);
                        addExpanded = false;
                        CommonUtils.rotateView(180f, 0, addArrow);
                        addGroup.setVisibility(View.GONE);
                        personExpanded = false;
                        CommonUtils.rotateView(180f, 0, personArrow);
                        personGroup.setVisibility(View.GONE);
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                        expandState++;
                    }
                    break;
                case 2:
                    // Debounce: a second Delete press within 1000 ms of the last accepted click is
                    // ignored, so only one confirm dialog opens.
                    int currentTime = (int) System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        confirmDelete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a yyyyMMdd string from the picked date. DatePicker months are zero-based, so month 0
     * and day 5 become "01" and "05". Any exception from applyPickedDate is swallowed, which
     * leaves the fields unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            pickYear = year;
            pickMonth = month;
            pickDay = day;
            String compactDate = String.valueOf(pickYear) + padTwoDigits(pickMonth + 1) + padTwoDigits(pickDay);
            try {
                applyPickedDate(compactDate);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Fetches the custom config for the current category and applies the business type rules.
     * Without a category nothing is requested. Only a code "2" reply with at least one entry is
     * used, and any parse error is swallowed, so the previous visibility stays.
     */
    private void loadCustomConfig() {
        if (TextUtils.isEmpty(contractCategoryId)) {
            return;
        }
        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(this, "/app/comm/customconfig", "key", contractCategoryId);

        AsyncHttpController.getInstance(this).get(this, url, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).optString("code"))) {
                        JSONArray arr = ((JSONObject) o).getJSONArray("datas");

                        if (arr != null && arr.length() > 0) {
                            JSONObject jsonObject = (JSONObject) arr.get(0);
                            businessShow = jsonObject.optString("con_buss_show");
                            businessAllowed = jsonObject.optString("con_buss_allowed");
                            updateBusinessTypeView();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }

        });
    }

    /**
     * Requests the contract's editable detail; the repository replies through messageHandler. Does
     * nothing when there is no contract id or the URL cannot be built.
     */
    private void loadContractDetail() {
        if (TextUtils.isEmpty(contractId)) {
            return;
        }
        // type is typeAddValue when given, otherwise "1" in approve mode and "0" otherwise.
        String type = TextUtils.isEmpty(typeAddValue) ? (TextUtils.equals("approve", action) ? "1" : "0") : typeAddValue;

        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(this, "/app/contract/contractdetail", "contractid", contractId, "type", type);
        if (url == null) {
            return;
        }
        requestManager.getContractEditDetail(messageHandler, url);
        pDialog.show();
    }

    /**
     * Copies the first detail record into the id fields and the views. Ids are set before the
     * views so later pickers and submitContract see the loaded values. It ends by fetching the
     * custom config even when the list is empty.
     */
    private void applyContractDetail(List<ContractEditDetailModel> list) {
        if (list != null && list.size() > 0) {
            ContractEditDetailModel result = list.get(0);
            if (result == null) {
                return;
            }
            result.getDefsignmgr();
            defSalesManager = result.getSalemanager();
            defManager = result.getDefmgr();
            decimalSetting = result.getDecimal();
            customEditable = result.getEditcustom();
            orgCode = result.getOrgcode();
            projectId = result.getProj();
            // Unlike the customer and chance paths, there is no final "2" fallback here, so
            // decimalSetting can stay empty until the price watcher supplies one.
            if (TextUtils.isEmpty(decimalSetting)) {
                decimalSetting = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
            }
            orgNameView.setText(result.getOrgname());
            customerId = result.getCustid();
            orgCustId = result.getCustid();
            currencyCode = result.getCurrency();
            signPersonId = result.getSignatory();
            categoryId = result.getCategory();
            salesManagerId = result.getSalemanager();
            contractManagerId = result.getConmanager();
            contactId = result.getContactid();
            priorityId = result.getPriority();
            contractCategoryId = result.getCmcontcateid();
            // Dates are only replaced when the server sends one, so the defaults from
            // initDefaultDates stay otherwise.
            if (!TextUtils.isEmpty(result.getSigndate())) {
                signDateValue = result.getSigndate();
            }
            if (!TextUtils.isEmpty(result.getBdate())) {
                beginDateValue = result.getBdate();
            }
            if (!TextUtils.isEmpty(result.getEdate())) {
                endDateValue = result.getEdate();
            }

            contactPerson.setText(result.getContactname());
            clientName.setText(result.getCustname());
            contractNameEdit.setText(result.getContractdesc());
            applyCategoryLabel(lookupList, result);
            signDate.setText(DateUtil.formatDate(this, signDateValue, dateFormat));
            signPerson.setText(lookupEmployeeName(result.getSignatory()));
            beginDate.setText(DateUtil.formatDate(this, beginDateValue, dateFormat));
            endDate.setText(DateUtil.formatDate(this, endDateValue, dateFormat));
            salesManager.setText(lookupEmployeeName(result.getSalemanager()));
            contractManager.setText(lookupEmployeeName(result.getConmanager()));
            contentEdit.setText(result.getInstructions());
            // A renewal must not reuse the old contract number, so it is cleared here and the
            // later number assignment is skipped for renewals.
            if (TextUtils.equals("renewal", createMode)) {
                contractCodeEdit.setText("");
            }
            applyStatusControls();
            currencyView.setText(currencyCode);
            if (!TextUtils.equals("renewal", createMode)) {
                contractCodeEdit.setText(result.getContractno());
            }
            // The decimal count is applied before the amounts are set so the edits format them
            // with it. Setting contractPriceEdit also fires PriceTextWatcher, which rewrites
            // origPriceView; the next line then overwrites it with the server value.
            contractPriceEdit.setQianFenWei_Dnum(this, decimalSetting);
            totalPriceEdit.setQianFenWei_Dnum(this, decimalSetting);
            contractPriceEdit.setText(result.getRealamt());
            origPriceView.setText(result.getOrgamt());
            totalPriceEdit.setText(result.getProdamt());
            realCostView.setText(result.getRealcost());
            priorityView.setText(LookupCache.getLookupValue(this, priorityList, priorityId));
            categoryDesc.setText(result.getCmcontcatedesc());

            // Archive status "0", "1" and "2" map to not archived, archiving and archived; any
            // other value leaves the text unchanged.
            if (TextUtils.equals("0", result.getArchivestatus())) {
                archiveStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cont_ArchiveNot));
            } else if (TextUtils.equals("1", result.getArchivestatus())) {
                archiveStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cont_ArchiveIng));
            } else if (TextUtils.equals("2", result.getArchivestatus())) {
                archiveStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Cont_Archived));
            }

            // A renewal starts from today's dates and offers only Save, which replaces the buttons
            // chosen by applyStatusControls.
            if (TextUtils.equals("renewal", createMode)) {
                initDefaultDates();
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.removeAllViews();
                bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            }

            if (TextUtils.equals("1", result.getLinkproinnewcon())) {
                projectLayout.setVisibility(View.VISIBLE);
                projectView.setText(result.getProjdesc());
            } else {
                projectLayout.setVisibility(View.GONE);
            }
            // Attachment mode "1" is used when fields are locked or the contract is in status 3,
            // and "0" otherwise.
            if (fieldsEditable) {
                if (TextUtils.equals("3", contractStatus)) {
                    attachLayout.setAttachList("1", result.getAttach());
                } else {
                    attachLayout.setAttachList("0", result.getAttach());
                }
            } else {
                attachLayout.setAttachList("1", result.getAttach());
            }

            if (result.getOptionalfields() != null && result.getOptionalfields().size() != 0) {
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setFields(result.getOptionalfields(), fieldsEditable);
                optionalFieldView.setReferenceFields(result.getOtherdatas());
            } else {
                optionalFieldView.setVisibility(View.GONE);
            }
        }
        loadCustomConfig();
    }

    /**
     * Applies the enable state and buttons for the current status. Nothing happens without a
     * status. In approve mode only apprEditable matters. Otherwise the bottom bar is rebuilt from
     * the status code, then the editable extra and createMode adjust it. Integer.valueOf throws
     * NumberFormatException for a non-numeric status.
     */
    private void applyStatusControls() {
        if (TextUtils.isEmpty(contractStatus)) {
            return;
        }
        if ("approve".equals(action)) {
            if ("0".equals(apprEditable)) {
                setFieldsEnabled(false);
                bottomButtonLayout.setVisibility(View.GONE);
                projectLayout.setEnabled(false);
                projectRes.setTextColor(getResources().getColor(R.color.black));
                categoryRes.setTextColor(getResources().getColor(R.color.black));
            } else {
                projectLayout.setEnabled(false);
                projectRes.setTextColor(getResources().getColor(R.color.greay));
                categoryRes.setTextColor(getResources().getColor(R.color.greay));
            }

        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonLayout.removeAllViews();
            switch (Integer.valueOf(contractStatus)) {
                case 1:
                    setFieldsEnabled(false);
                    bottomButtonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // Status 2 depends on the edit privilege; the contract price stays locked in
                    // every case, and Save is always added.
                    if (CrmPrivilegeCache.PrivilegeMode.none.equals(privilegeMode)) {
                        bottomButtonLayout.setVisibility(View.GONE);
                        setFieldsEnabled(false);
                    } else if (CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode)) {
                        setFieldsEnabled(true);
                        if ("0".equals(prodAmountFlag)) {
                            totalPriceEdit.setEnabled(true);
                            totalPriceLabel.setTextColor(getResources().getColor(R.color.Black));
                        } else {
                            totalPriceEdit.setEnabled(false);
                            totalPriceEdit.setFocusable(false);
                            totalPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                        contractPriceEdit.setEnabled(false);
                    }

                    origPriceView.setEnabled(false);
                    contractPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                    contractPriceEdit.setEnabled(false);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    break;
                case 3:
                    setFieldsEnabled(true);
                    contractPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                    contractPriceEdit.setEnabled(false);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    break;
                case 4:
                    setFieldsEnabled(true);
                    if ("0".equals(prodAmountFlag)) {
                        totalPriceEdit.setEnabled(true);
                        totalPriceLabel.setTextColor(getResources().getColor(R.color.Black));
                    } else {
                        totalPriceEdit.setFocusable(false);
                        totalPriceEdit.setEnabled(false);
                        totalPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                    break;
                case 6:
                    setFieldsEnabled(false);
                    bottomButtonLayout.setVisibility(View.GONE);
                    break;
                case 7:
                    setFieldsEnabled(false);
                    bottomButtonLayout.setVisibility(View.GONE);
                    break;
                case 8:
                    setFieldsEnabled(true);
                    if ("0".equals(prodAmountFlag)) {
                        totalPriceEdit.setEnabled(true);
                        totalPriceLabel.setTextColor(getResources().getColor(R.color.Black));
                    } else {
                        totalPriceEdit.setEnabled(false);
                        totalPriceEdit.setFocusable(false);
                        totalPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
                    break;
                default:
                    break;
            }

            // The "editable" extra overrides the status switch: "0" locks everything and hides the
            // buttons, even if Save was just added.
            if ("0".equals(editableFlagValue)) {
                setFieldsEnabled(false);
                bottomButtonLayout.setVisibility(View.GONE);
            }
            // The category and project labels stay black and the project row clickable only for
            // new and renewal contracts; an existing editable contract shows them grey and locked.
            if ("newCreate".equals(createMode)) {
                categoryRes.setTextColor(getResources().getColor(R.color.black));
                projectLayout.setEnabled(true);
                projectRes.setTextColor(getResources().getColor(R.color.black));
            } else if ("renewal".equals(createMode)) {
                categoryRes.setTextColor(getResources().getColor(R.color.black));
                projectLayout.setEnabled(true);
                projectRes.setTextColor(getResources().getColor(R.color.black));
            } else if (fieldsEditable) {
                categoryRes.setTextColor(getResources().getColor(R.color.greay));
                projectLayout.setEnabled(false);
                projectRes.setTextColor(getResources().getColor(R.color.greay));
            } else {
                categoryRes.setTextColor(getResources().getColor(R.color.black));
                projectLayout.setEnabled(false);
                projectRes.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Applies the business type flags from the custom config: "0" hides the row, "1" puts the
     * required star before the label, and "0" allowed greys out the row and locks it when fields
     * are editable or the contract is new.
     */
    private void updateBusinessTypeView() {
        if (TextUtils.equals("0", businessShow)) {
            contractTypeLayout.setVisibility(View.GONE);
        } else {
            contractTypeLayout.setVisibility(View.VISIBLE);

            if (TextUtils.equals("1", businessAllowed)) {
                Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contractTypeLabel.setCompoundDrawables(drawable, null, null, null);
            } else if (TextUtils.equals("0", businessAllowed) && (fieldsEditable || TextUtils.isEmpty(contractId))) {
                contractTypeLabel.setTextColor(getResources().getColor(R.color.greay));
                contractType.setEnabled(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salescontract_layout;
    }

    /**
     * Binds every view. It must run before initDate, which uses bottomButtonLayout and the views
     * set here.
     */
    @Override
    protected void findViewById() {
        clientName = (TextView) findViewById(R.id.tv_clientname);
        contractNameEdit = (EditText) findViewById(R.id.et_contractname);
        contractPriceEdit = (QianFenWeiEditText) findViewById(R.id.et_contractprice);
        contractType = (TextView) findViewById(R.id.tv_contracttype);
        signDate = (TextView) findViewById(R.id.tv_signdate);
        signPerson = (TextView) findViewById(R.id.tv_signperson);
        beginDate = (TextView) findViewById(R.id.tv_bdate);
        endDate = (TextView) findViewById(R.id.tv_edate);
        salesManager = (TextView) findViewById(R.id.tv_salmanager);
        contractManager = (TextView) findViewById(R.id.tv_conmanager);
        contentEdit = (EditText) findViewById(R.id.et_nt_content);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        currencyLayout = (LinearLayout) findViewById(R.id.linear_currency);
        currencyView = (TextView) findViewById(R.id.show_cun);
        contactPerson = (TextView) findViewById(R.id.tv_contactperson);
        currencyLayout = (LinearLayout) findViewById(R.id.linear_currency);
        clientNameLabel = (TextView) findViewById(R.id.tv_tc_clientname);
        contactsLabel = (TextView) findViewById(R.id.tv_contacts);
        contactNameLabel = (TextView) findViewById(R.id.tv_contact_namee);
        currencyLabel = (TextView) findViewById(R.id.tv_expense_currency);
        contractPriceLabel = (TextView) findViewById(R.id.tv_tc_contractprice);
        contractTypeLabel = (TextView) findViewById(R.id.tv_tc_contracttypee);
        signDateLabel = (TextView) findViewById(R.id.tv_tc_sign_datee);
        signPersonLabel = (TextView) findViewById(R.id.tv_sign_personn);
        fromLabel = (TextView) findViewById(R.id.tv_fromm);
        toLabel = (TextView) findViewById(R.id.tv_too);
        salesManagerLabel = (TextView) findViewById(R.id.tv_tc_salesmm);
        contractManagerLabel = (TextView) findViewById(R.id.tv_tc_contractmm);
        denotesLabel = (TextView) findViewById(R.id.tv_tc_denotesse);
        contractCodeLabel = (TextView) findViewById(R.id.tv_ct_scode);
        contractCodeEdit = (EditText) findViewById(R.id.et_ct_code);
        origPriceLabel = (TextView) findViewById(R.id.tv_original_s_price);

        totalPriceLabel = (TextView) findViewById(R.id.tv_total_product_price);
        origPriceView = (TextView) findViewById(R.id.et_original_s_price);
        totalPriceEdit = (QianFenWeiEditText) findViewById(R.id.et_total_product_price);
        origPriceLayout = (LinearLayout) findViewById(R.id.ll_original);
        totalPriceLayout = (LinearLayout) findViewById(R.id.ll_total);

        // Focusing the name or price selects its whole text so a new value replaces it.
        contractNameEdit.setSelectAllOnFocus(true);
        contractPriceEdit.setSelectAllOnFocus(true);

        realCostLayout = (LinearLayout) findViewById(R.id.ll_realcost);
        realCostView = (TextView) findViewById(R.id.tv_realcost);
        realCostRes = (TextView) findViewById(R.id.tv_realcostres);

        orgNameLayout = (LinearLayout) findViewById(R.id.ll_orgname);
        orgNameView = (TextView) findViewById(R.id.tv_orgname);
        orgNameRes = (TextView) findViewById(R.id.tv_orgnameres);

        priorityLayout = (LinearLayout) findViewById(R.id.ll_priority);
        priorityView = (TextView) findViewById(R.id.tv_priority);

        categoryDesc = (TextView) findViewById(R.id.tv_cmcontcatedesc);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_cmcontcatedesc);
        categoryRes = (TextView) findViewById(R.id.tv_cmcontcatedescres);

        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        personGroup = (LinearLayout) findViewById(R.id.llgroup_person);
        dateGroup = (LinearLayout) findViewById(R.id.llgroup_date);
        addGroup = (LinearLayout) findViewById(R.id.llgroup_add);
        personArrow = (ImageView) findViewById(R.id.iv_person);
        dateArrow = (ImageView) findViewById(R.id.iv_date);
        addArrow = (ImageView) findViewById(R.id.iv_add);
        personRes = (TextView) findViewById(R.id.tv_personres);
        dateRes = (TextView) findViewById(R.id.tv_dateres);
        addRes = (TextView) findViewById(R.id.tv_addres);

        projectLayout = (LinearLayout) findViewById(R.id.ll_proj);
        projectRes = (TextView) findViewById(R.id.tv_projres);
        projectView = (TextView) findViewById(R.id.tv_proj);

        archiveStatusLayout = (LinearLayout) findViewById(R.id.ll_archivestatus);
        archiveStatusRes = (TextView) findViewById(R.id.tv_archivestatusres);
        archiveStatus = (TextView) findViewById(R.id.tv_archivestatus);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment list empty in mode "0"; applyContractDetail replaces it for an
        // existing contract.
        attachLayout.setAttachList("0", (List) null);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);

        contractTypeLayout = (LinearLayout) findViewById(R.id.ll_contracttypee);
    }

    /**
     * Startup order matters: loadLookups sets prodAmountFlag, the sign person and currency
     * defaults before getIntentData reads them, and initBottomButtons runs before getIntentData so
     * the mode-specific buttons replace the defaults.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        currencySelector = new CurrencyListLoader(this);
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomBarListener);
        checkConPrice = EditPermissionLoader.load(this).get("checkconprice");
        priorityList = LookupCache.getInstance(this).getLookupList("PRIORITY");
        priorityConfig = AppConfig.getConfig(this, "PRIORITY");

        loadLookups();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Read here for initBottomButtons; getIntentData reads the same extra again later.
            editableFlagValue = bundle.getString("editable") != null ? bundle.getString("editable") : "0";
        } else {
            editableFlagValue = "0";
        }

        initBottomButtons();

        setListener();
        getIntentData();

        // New contracts and renewals have no original or total price yet, so both rows are hidden.
        if (TextUtils.isEmpty(contractId) || "renewal".equals(createMode)) {
            origPriceLayout.setVisibility(View.GONE);
            totalPriceLayout.setVisibility(View.GONE);
        }

        initResCache();
        // A new contract gets the server's default category and, when the PRIORITY config is "1",
        // the first priority in the list.
        if (TextUtils.isEmpty(contractId)) {
            loadDefaultCategory();
            if (TextUtils.equals("1", priorityConfig)) {
                if (priorityList != null && priorityList.size() > 0) {
                    priorityId = priorityList.get(0).getKey();
                    priorityView.setText(priorityList.get(0).getValue());
                }
            }
        }
    }

    /**
     * Fills the labels and hints with localized strings from ResourceCache. It runs after
     * getIntentData because the contract price label depends on createMode.
     */
    public void initResCache() {
        String clientName1 = ResourceCache.getInstance(this).getLocalizedString(R.string.tc_clientname);
        clientNameLabel.setText(clientName1);
        String contactPerson = ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson);
        contactsLabel.setText(contactPerson);
        String contactName2 = ResourceCache.getInstance(this).getLocalizedString(R.string.contact_name);
        contactNameLabel.setText(contactName2);
        String currency1 = ResourceCache.getInstance(this).getLocalizedString(R.string.currency);
        currencyLabel.setText(currency1);
        String conCprice1 = ResourceCache.getInstance(this).getLocalizedString(R.string.cur_cprice);
        // New and renewal contracts use the contract price label; existing contracts use the
        // current price label.
        if ("newCreate".equals(createMode) || "renewal".equals(createMode)) {
            contractPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
        } else {
            contractPriceLabel.setText(conCprice1);
        }

        String contractType1 = ResourceCache.getInstance(this).getLocalizedString(R.string.bustype);
        contractTypeLabel.setText(contractType1);
        String signDateText = ResourceCache.getInstance(this).getLocalizedString(R.string.tc_sign_date);
        signDateLabel.setText(signDateText);
        String signPersonText = ResourceCache.getInstance(this).getLocalizedString(R.string.sign_person);
        signPersonLabel.setText(signPersonText);
        String from = ResourceCache.getInstance(this).getLocalizedString(R.string.from_date);
        fromLabel.setText(from);
        String too = ResourceCache.getInstance(this).getLocalizedString(R.string.To_date);
        toLabel.setText(too);
        String salesm = ResourceCache.getInstance(this).getLocalizedString(R.string.tc_salesm);
        salesManagerLabel.setText(salesm);
        String contractm = ResourceCache.getInstance(this).getLocalizedString(R.string.tc_contractm);
        contractManagerLabel.setText(contractm);
        ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes);

        origPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.or_cprice));
        totalPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));

        contractCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contract_number));
        contractCodeEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.system_number));
        contractCodeEdit.setHintTextColor(getResources().getColor(R.color.lightgray));

        denotesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes));

        realCostRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.realcost));
        orgNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        contentEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_denotes));

        TextView priorityLabel = (TextView) findViewById(R.id.tv_priorityres);
        priorityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_priority));

        categoryRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Category));
        personRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_ImportPeo));
        dateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Add));
        addRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_ContractBg));
        projectRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        archiveStatusRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Crm_ArchiveStatus));
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        createProgressDialog(this);
        navbar.setTitle(R.string.contract_detail);
        navbar.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int what, Bundle data) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void Destroy() {

    }

    /**
     * Routes picker results by request code. A null data intent ends the method at once, so the
     * attachment (160) and optional field search results below the switch are also skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Currency picker: the chosen code, or "" when it has none, replaces both the stored
            // and the displayed currency.
            case 101:
                if (data == null) {
                    return;
                }
                Bundle bundle1 = data.getExtras();
                Currency currencyModel = (Currency) bundle1.getSerializable("currency");
                String cur0 = "";
                if (currencyModel.getCurrency() != null) {
                    cur0 = currencyModel.getCurrency();
                }
                currencyCode = cur0;
                currencyView.setText(cur0);
                break;
            // Category picker: the category and its default people are applied only when the
            // chosen category differs, so re-picking the same one keeps any manual changes.
            case 200:
                if (data == null) {
                    return;
                }
                ContractTypelistModel segmentationsModel = (ContractTypelistModel) data.getExtras().getSerializable("data");
                if (segmentationsModel == null) {
                    return;
                }

                if (!TextUtils.equals(segmentationsModel.getCmcontcateid(), contractCategoryId)) {
                    contractCategoryId = segmentationsModel.getCmcontcateid();
                    signPersonId = segmentationsModel.getSignmgrid();
                    categoryId = segmentationsModel.getBusytype();
                    defManager = segmentationsModel.getDefmgr();
                    defSalesManager = segmentationsModel.getDefsalesmgr();
                    segmentationsModel.getDefsignmgr();
                    String linkproinnewcon = segmentationsModel.getLinkproinnewcon();
                    loadOptionalFields();

                    categoryDesc.setText(segmentationsModel.getCmcontcatedesc());
                    signPerson.setText(segmentationsModel.getSignmgrname());
                    categoryDesc.setBackgroundResource(0);

                    salesManagerId = segmentationsModel.getSalesmgrid();
                    salesManager.setText(segmentationsModel.getSalesmgrname());

                    contractManagerId = segmentationsModel.getCmcontmgrid();
                    contractManager.setText(segmentationsModel.getCmcontmgrname());

                    // Unlike message 23, the business type text is not cleared first, so the
                    // previous name stays when the new business type key is not in lookupList.
                    if (lookupList != null && lookupList.size() > 0) {
                        for (LookupModel lkm : lookupList) {
                            if (TextUtils.equals(lkm.getKey(), categoryId)) {
                                contractType.setText(lkm.getValue());
                            }
                        }
                    }

                    if (TextUtils.equals("1", linkproinnewcon)) {
                        projectLayout.setVisibility(View.VISIBLE);
                    } else {
                        projectLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 201:
                if (data == null) {
                    return;
                }
                Bundle bundle2 = data.getExtras();
                Project ct0 = (Project) bundle2.getSerializable("project");
                if (ct0 == null) {
                    return;
                }
                projectId = ct0.getProj();
                projectView.setText(ct0.getProjdesc());
                break;
            // Organisation picker: a changed organisation replaces the code and name, and the
            // white background clears the red outline set by validation.
            case 202:
                if (data == null) {
                    return;
                }
                LocationModel segmentationsModel1 = (LocationModel) data.getExtras().getSerializable("data");

                if (segmentationsModel1 == null) {
                    return;
                }

                if (!TextUtils.equals(orgCode, segmentationsModel1.getOrgcode())) {
                    orgCode = segmentationsModel1.getOrgcode();
                    orgNameView.setText(segmentationsModel1.getOrgname());
                    orgNameView.setBackgroundResource(R.color.white);
                }
                break;
            // Customer picker. Contacts belong to a customer, so the contact text is cleared, and
            // the currency follows the customer.
            case 256:
                ContractCustomerModel customer = data.getExtras().getParcelable("ContractCustomerModel");

                if (customer == null) {
                    return;
                }
                contactPerson.setText("");

                customerId = customer.getCustId();
                clientName.setText(customer.getCustName());
                currencyCode = customer.getCurrency();
                currencyView.setText(currencyCode);
                clientName.setBackgroundResource(0);
                // Managers are replaced by the customer's own only when the category default
                // equals customerDefaultFlag; an empty id clears the name.
                if (TextUtils.equals(customerDefaultFlag, defSalesManager)) {
                    salesManagerId = customer.getSalesManager();
                    if (TextUtils.isEmpty(salesManagerId)) {
                        salesManager.setText("");
                    } else {
                        salesManager.setText(findEmployeeName(salesManagerId));
                    }
                }

                if (TextUtils.equals(customerDefaultFlag, defManager)) {
                    contractManagerId = customer.getContractManager();
                    if (TextUtils.isEmpty(contractManagerId)) {
                        contractManager.setText("");
                    } else {
                        contractManager.setText(findEmployeeName(contractManagerId));
                    }
                }

                // Decimal places fall back from the customer to the login funDecimal value to "2".
                // Both amounts are then reformatted with the new count, for example 2 places when
                // both fallbacks are empty.
                decimalSetting = customer.getDecimal();

                if (TextUtils.isEmpty(decimalSetting)) {
                    decimalSetting = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
                    if (TextUtils.isEmpty(decimalSetting)) {
                        decimalSetting = "2";
                    }
                }
                contractPriceEdit.setQianFenWei_Dnum(this, decimalSetting);
                totalPriceEdit.setQianFenWei_Dnum(this, decimalSetting);

                int decimal = Integer.parseInt(decimalSetting);
                String priceStr = contractPriceEdit.getText().toString();
                String finishConvertAmount = totalPriceEdit.getText().toString();
                contractPriceEdit.setText(CommonUtils.formatDecimal(priceStr, decimal));
                totalPriceEdit.setText(CommonUtils.formatDecimal(finishConvertAmount, decimal));
                break;
            case 257:
                Bundle contracttype_bud = data.getExtras();
                if (contracttype_bud == null) {
                    return;
                }
                LookupModel lkm = (LookupModel) contracttype_bud.getSerializable("model");
                categoryId = lkm.getKey();
                contractType.setText("" + lkm.getValue());
                contractType.setBackgroundResource(R.color.white);
                break;
            case 258:
                Bundle signPerson_bud = data.getExtras();
                if (signPerson_bud == null) {
                    return;
                }
                SortModel model0 = (SortModel) signPerson_bud.getSerializable("SortModel");
                if (model0 == null) {
                    return;
                }
                signPersonId = model0.getEmployee();
                signPerson.setText("" + model0.getEmpname());
                break;
            case 259:
                Bundle salesManager_bud = data.getExtras();
                if (salesManager_bud == null) {
                    return;
                }
                SortModel model = (SortModel) salesManager_bud.getSerializable("SortModel");
                if (model == null) {
                    return;
                }
                salesManagerId = model.getEmployee();
                salesManager.setText(model.getEmpname());
                break;
            case 260:
                Bundle conManager_bud = data.getExtras();
                if (conManager_bud == null) {
                    return;
                }
                SortModel cmodel = (SortModel) conManager_bud.getSerializable("SortModel");
                if (cmodel == null) {
                    return;
                }
                contractManagerId = cmodel.getEmployee();
                contractManager.setText(cmodel.getEmpname());
                break;
            // Contact picker result from showCustomerSelector; the contact id and its name are
            // stored.
            case 261:
                CustomerContactModel contact = (CustomerContactModel) data.getExtras().getSerializable("model");
                contactId = contact.getContact();
                contactPerson.setText(contact.getName());
                break;
            case 262:
                Bundle priority_bud = data.getExtras();
                if (priority_bud == null) {
                    return;
                }
                LookupModel lkmp = (LookupModel) priority_bud.getSerializable("model");
                priorityId = lkmp.getKey();
                priorityView.setText("" + lkmp.getValue());
                break;
            default:
                break;
        }
        // These codes are not cases in the switch above, so they fall through its default and are
        // handled here.
        if (requestCode == 160) {
            attachLayout.handleResult(data);
        } else if (requestCode == OptionalFieldSearchActivity.searchRequestCode) {
            optionalFieldView.onSearchResult(requestCode, data);
        }
    }

    /**
     * Opens the picker or dialog for the clicked row. Each started activity comes back to
     * onActivityResult under the request code used here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_orgname:
                Intent intent = new Intent(this, FinderActivity.class);
                intent.putExtra("sign", "FIND_ORGNAME");
                intent.putExtra("contract", customerId);
                // "projid" is "0" for a contract without an id and "1" for an existing one.
                intent.putExtra("projid", (TextUtils.isEmpty(contractId)) ? "0" : "1");
                intent.putExtra("company", orgCode);
                intent.putExtra("select", orgCode);
                startActivityForResult(intent, 202);
                break;
            case R.id.linear_currency:
                // The currency list is loaded asynchronously for the customer and answered with
                // message 1667.
                currencySelector.loadCurrencies(messageHandler, customerId, "", "1");
                break;
            case R.id.tv_clientname:
                Intent customer = new Intent(this, PickCustomerActivity.class);
                // A new contract passes the placeholder status "100"; otherwise the picker gets
                // the real status.
                if ("newCreate".equals(createMode)) {
                    customer.putExtra("status", "100");
                } else {
                    customer.putExtra("status", contractStatus);
                }
                customer.putExtra("currency", currencyCode);
                startActivityForResult(customer, 256);
                break;
            case R.id.ll_priority:
                Intent intent1 = new Intent(this, SelectCustomerLookupActivity.class);
                Bundle bud = new Bundle();
                bud.putSerializable("data", (Serializable) priorityList);
                bud.putString("cache", priorityId);
                intent1.putExtras(bud);
                startActivityForResult(intent1, 262);
                break;
            case R.id.ll_cmcontcatedesc:
                Intent intent3 = new Intent(this, FinderActivity.class);
                intent3.putExtra("sign", "FIND_TYPE_CONTRACT");
                intent3.putExtra("select", contractCategoryId);
                startActivityForResult(intent3, 200);
                break;
            // All three people pickers use ContractToolActivity filtered by category; posttype "1"
            // is the signatory, "2" the contract manager and "3" the sales manager.
            case R.id.tv_conmanager:
                Intent intent9 = new Intent(this, ContractToolActivity.class);
                intent9.putExtra("cmcontcateid", contractCategoryId);
                intent9.putExtra("posttype", "2");
                intent9.putExtra("title", ResourceCache.getInstance(this).getLocalizedString(R.string.tc_contractm));
                startActivityForResult(intent9, 260);
                break;
            case R.id.tv_contracttype:
                Intent intent5 = new Intent(this, SelectCustomerLookupActivity.class);
                Bundle bud3 = new Bundle();
                bud3.putSerializable("data", (Serializable) lookupList);
                bud3.putString("cache", categoryId);
                intent5.putExtras(bud3);
                startActivityForResult(intent5, 257);
                break;
            case R.id.tv_signperson:
                Intent intent7 = new Intent(this, ContractToolActivity.class);
                intent7.putExtra("cmcontcateid", contractCategoryId);
                intent7.putExtra("posttype", "1");
                intent7.putExtra("title", ResourceCache.getInstance(this).getLocalizedString(R.string.sign_person));
                startActivityForResult(intent7, 258);
                break;
            case R.id.tv_salmanager:
                Intent contractTool1 = new Intent(this, ContractToolActivity.class);
                contractTool1.putExtra("cmcontcateid", contractCategoryId);
                contractTool1.putExtra("posttype", "3");
                contractTool1.putExtra("title", ResourceCache.getInstance(this).getLocalizedString(R.string.tc_salesm));
                startActivityForResult(contractTool1, 259);
                break;
            case R.id.tv_signdate:
                // The stored sign date is parsed into the pick fields before the dialog opens; the
                // CalendarDialog replies with state 1 in onDateSelected.
                parseSignDate(signDateValue);
                int currentTime = (int) System.currentTimeMillis();
                if (Math.abs(currentTime - lastClickTime) > 1000) {
                    lastClickTime = currentTime;
                    CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
                    dialog.showDate(signDateValue);
                    dialog.show();
                }
                break;
            case R.id.tv_bdate:
                // The flag must be set before the picker opens, because applyPickedDate reads it
                // when the date comes back.
                isBeginDatePick = true;
                openDatePicker(DateUtil.normalizeDate(this, beginDate.getText().toString(), dateFormat));
                break;
            case R.id.tv_edate:
                isBeginDatePick = false;
                openDatePicker(DateUtil.normalizeDate(this, endDate.getText().toString(), dateFormat));
                break;
            // Contacts belong to a customer, so without one the customer field is outlined in red
            // and nothing is requested.
            case R.id.tv_contactperson:
                if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
                    clientName.setBackgroundResource(R.drawable.read_stroke);
                    break;
                }
                requestContacts();
                break;
            case R.id.ll_person:
                personExpanded = !personExpanded;
                if (personExpanded == true) {
                    CommonUtils.rotateView(0, 180f, personArrow);
                    personGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0, personArrow);
                    personGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_date:
                dateExpanded = !dateExpanded;
                if (dateExpanded == true) {
                    CommonUtils.rotateView(0, 180f, dateArrow);
                    dateGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0, dateArrow);
                    dateGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add:
                addExpanded = !addExpanded;
                if (addExpanded == true) {
                    CommonUtils.rotateView(0, 180f, addArrow);
                    addGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, 0, addArrow);
                    addGroup.setVisibility(View.GONE);
                }
                break;
            // Projects are searched for the chosen customer, so the customer is required first;
            // the result returns under request code 201.
            case R.id.ll_proj:
                if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
                    clientName.setBackgroundResource(R.drawable.read_stroke);
                    break;
                }
                Intent intent8 = new Intent(this, ProjectSearchActivity.class);
                intent8.putExtra("UriType", "findcontract");
                intent8.putExtra("customerid", customerId);
                intent8.putExtra("contractid", contractId);
                intent8.putExtra("currency", currencyCode);
                intent8.putExtra("allowConnect", false);
                startActivityForResult(intent8, 201);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the launch extras and sets the mode. From a sales chance ("sc" or "scseed") it also
     * requests the chance's customer data and then locks the customer and currency. Depending on
     * createMode it prepares a new contract, loads the renewal source, or loads an existing
     * contract.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
            renewalId = intent.getStringExtra("renewalid") == null ? "" : intent.getStringExtra("renewalid");
            if ("scseed".equals(fromPage) || "sc".equals(fromPage)) {
                chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
                requestData();
            }
            archiveStatusLayout.setVisibility(View.GONE);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                contractId = bundle.getString("contractid") != null ? bundle.getString("contractid") : "";
                contractStatus = bundle.getString("status") != null ? bundle.getString("status") : "";
                fragmentIndex = bundle.getInt("fragment_int");
                action = bundle.getString("approve") != null ? bundle.getString("approve") : "";
                createMode = bundle.getString("newCreate") != null ? bundle.getString("newCreate") : "";
                apprEditable = bundle.getString("apreditable") != null ? bundle.getString("apreditable") : "";
                editableFlagValue = bundle.getString("editable") != null ? bundle.getString("editable") : "0";
                typeAddValue = bundle.getString("type_add") != null ? bundle.getString("type_add") : "";
                orgCode = bundle.getString("orgcode") != null ? bundle.getString("orgcode") : "";
                String orgName = bundle.getString("orgname") != null ? bundle.getString("orgname") : "";
                customerId = bundle.getString("customer") != null ? bundle.getString("customer") : "";
                customerName = bundle.getString("customername") != null ? bundle.getString("customername") : "";
                orgNameView.setText(orgName);
                clientName.setText(customerName);

                // Any non-empty createMode starts the step-by-step flow: only Next is offered and
                // the person and date headers are hidden until Next reveals them.
                if (!TextUtils.isEmpty(createMode)) {
                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.Next, 7, 0, R.color.White, 0);
                    personLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.GONE);
                }
                if ("approve".equals(action)) {
                    bottomButtonLayout.removeAllViews();
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
                    // Depends on prodAmountFlag, which loadLookups has already set.
                    if (!"0".equals(prodAmountFlag)) {
                        realCostLayout.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(apprEditable)) {
                        setFieldsEnabled(false);
                        bottomButtonLayout.setVisibility(View.GONE);
                    } else {
                        setFieldsEnabled(true);
                        if ("0".equals(prodAmountFlag)) {
                            totalPriceEdit.setEnabled(true);
                            totalPriceLabel.setTextColor(getResources().getColor(R.color.Black));
                        } else {
                            totalPriceEdit.setEnabled(false);
                            totalPriceEdit.setFocusable(false);
                            totalPriceLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                }

                if ("newCreate".equals(createMode)) {
                    contractStatus = "0";
                    validFlag = "1";
                    // A customer id saved in the "config" preferences prefills the new contract
                    // through loadCustomerInfo.
                    String custId = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("custid", "");
                    if (!TextUtils.isEmpty(custId)) {
                        loadCustomerInfo(custId);
                    }
                    clientName.setEnabled(true);
                    clientNameLabel.setTextColor(getResources().getColor(R.color.black));

                    projectLayout.setEnabled(true);
                    projectRes.setTextColor(getResources().getColor(R.color.black));

                } else if ("renewal".equals(createMode)) {
                    contractStatus = "0";
                    validFlag = "0";
                    clientName.setEnabled(true);
                    clientNameLabel.setTextColor(getResources().getColor(R.color.black));
                    loadContractDetail();
                    projectLayout.setEnabled(true);
                    projectRes.setTextColor(getResources().getColor(R.color.black));
                    archiveStatusLayout.setVisibility(View.VISIBLE);
                } else {
                    validFlag = "0";
                    loadContractDetail();

                    orgNameLayout.setVisibility(View.VISIBLE);
                    archiveStatusLayout.setVisibility(View.VISIBLE);
                }

                // New and renewal forms open with only the basic section expanded; existing
                // contracts open with all three sections expanded.
                if ("newCreate".equals(createMode) || TextUtils.equals("renewal", createMode)) {
                    personExpanded = false;
                    dateExpanded = false;
                    addExpanded = false;
                    CommonUtils.rotateView(180f, 0, personArrow);
                    CommonUtils.rotateView(180f, 0, dateArrow);
                    CommonUtils.rotateView(0, 180f, addArrow);
                    personGroup.setVisibility(View.GONE);
                    dateGroup.setVisibility(View.GONE);
                    addGroup.setVisibility(View.VISIBLE);

                } else {
                    personExpanded = true;
                    dateExpanded = true;
                    addExpanded = true;
                    CommonUtils.rotateView(0, 180f, personArrow);
                    CommonUtils.rotateView(0, 180f, dateArrow);
                    CommonUtils.rotateView(0, 180f, addArrow);
                    personGroup.setVisibility(View.VISIBLE);
                    dateGroup.setVisibility(View.VISIBLE);
                    addGroup.setVisibility(View.VISIBLE);
                }
            }

            if ("sc".equals(fromPage) || "scseed".equals(fromPage)) {
                clientName.setEnabled(false);
                clientNameLabel.setTextColor(getResources().getColor(R.color.greay));
                currencyLayout.setEnabled(false);
                currencyLabel.setTextColor(getResources().getColor(R.color.greay));
            }
        }
    }

    /**
     * Requests the sales chance's customer data; the repository replies through messageHandler. If
     * URL encoding fails, the bare URL without token and chance is sent.
     */
    private void requestData() {
        Map map = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.empId, null);
        UrlBuilder builder = UrlBuilder.getInstance();
        String weburl = builder.getBaseUrl(this) + "/app/chance/getcontinfo";
        String url = weburl;
        try {
            String token = (String) map.get("token");
            url = weburl + "?token=" + URLEncoder.encode(token, "utf-8") + "&chance=" + URLEncoder.encode(chanceId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("tag", "requestData==" + weburl);
        requestManager.getPreviousCustomers(messageHandler, url);
    }

    /**
     * Wires every clickable row to onClick; only the contract price gets a text watcher.
     */
    private void setListener() {
        clientName.setOnClickListener(this);
        contractType.setOnClickListener(this);
        signPerson.setOnClickListener(this);
        salesManager.setOnClickListener(this);
        contractManager.setOnClickListener(this);
        signDate.setOnClickListener(this);
        beginDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        contactPerson.setOnClickListener(this);
        EditText price = contractPriceEdit;
        price.addTextChangedListener(new PriceTextWatcher(price));
        priorityLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        orgNameLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
    }

    /**
     * Enables or locks the form fields and records the choice in fieldsEditable. The category
     * stays editable for new and renewal contracts and for any contract without an id, whatever
     * the argument.
     */
    protected void setFieldsEnabled(boolean enabled) {
        fieldsEditable = enabled;
        clientName.setEnabled(enabled);
        contractNameEdit.setEnabled(enabled);
        contractPriceEdit.setEnabled(enabled);
        contractType.setEnabled(enabled);
        signDate.setEnabled(enabled);
        signPerson.setEnabled(enabled);
        beginDate.setEnabled(enabled);
        endDate.setEnabled(enabled);
        salesManager.setEnabled(enabled);
        contractManager.setEnabled(enabled);
        contentEdit.setEnabled(enabled);
        contactPerson.setEnabled(enabled);
        origPriceView.setEnabled(enabled);
        totalPriceEdit.setEnabled(enabled);
        contractCodeEdit.setEnabled(enabled);
        priorityLayout.setEnabled(enabled);

        orgNameLayout.setEnabled(enabled);

        if (TextUtils.equals("renewal", createMode) || "newCreate".equals(createMode) || TextUtils.isEmpty(contractId)) {
            categoryLayout.setEnabled(true);
            categoryRes.setTextColor(getResources().getColor(R.color.black));
        } else {
            categoryLayout.setEnabled(false);
            categoryRes.setTextColor(getResources().getColor(R.color.greay));
        }

        // When enabled, the customer is editable only if customEditable is "1" and the screen was
        // not opened from "sc"; the currency follows the same rule.
        if (enabled) {
            origPriceLabel.setTextColor(getResources().getColor(R.color.greay));
            realCostRes.setTextColor(getResources().getColor(R.color.greay));
            if ("1".equals(customEditable)) {
                if (("sc").equals(fromPage)) {
                    clientName.setEnabled(false);
                    clientNameLabel.setTextColor(getResources().getColor(R.color.greay));
                    currencyLayout.setEnabled(false);
                    currencyLabel.setTextColor(getResources().getColor(R.color.greay));
                } else {
                    clientName.setEnabled(true);
                    clientNameLabel.setTextColor(getResources().getColor(R.color.black));
                    currencyLayout.setEnabled(true);
                    currencyLabel.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                clientName.setEnabled(false);
                clientNameLabel.setTextColor(getResources().getColor(R.color.greay));
            }
        } else {
            origPriceLabel.setTextColor(getResources().getColor(R.color.Black));
            orgNameRes.setTextColor(getResources().getColor(R.color.Black));
            realCostRes.setTextColor(getResources().getColor(R.color.Black));
        }
        // The currency row is only enabled for a new contract; in every other mode it ends locked,
        // even when enabled is true.
        if ("newCreate".equals(createMode)) {
            currencyLayout.setEnabled(true);
        } else {
            if (enabled) {
                currencyLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
                currencyLabel.setTextColor(getResources().getColor(R.color.Black));
            }
            currencyLayout.setEnabled(false);
        }
    }

    /**
     * Default buttons from the "editable" extra: "1" gives Save and Delete, "0" locks the form and
     * hides the bar, and any other value leaves the bar shown but empty.
     */
    private void initBottomButtons() {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.removeAllViews();
        if ("1".equals(editableFlagValue)) {
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        } else if ("0".equals(editableFlagValue)) {
            setFieldsEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form and uploads the contract with its new attachments. Checks run in order
     * and stop at the first failure, so only that field is outlined in red.
     */
    private void submitContract(String url) {
        EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
        highlighter.bind(contractNameEdit, 0);

        if (TextUtils.isEmpty(categoryDesc.getText().toString().trim())) {
            categoryDesc.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(orgCode)) {
            orgNameView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(clientName.getText().toString().trim())) {
            clientName.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(contractNameEdit.getText().toString().trim())) {
            contractNameEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        if (TextUtils.isEmpty(contractPriceEdit.getText().toString().trim())) {
            contractPriceEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        // With checkConPrice "0" a zero price is rejected; the text is parsed after
        // CommonUtils.removeCommas.
        if ("0".equals(checkConPrice) && Double.parseDouble(CommonUtils.removeCommas(contractPriceEdit.getText().toString())) == 0.0) {
            contractPriceEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        // The business type is only required when the row is both shown and marked required.
        if (TextUtils.equals("1", businessShow) && TextUtils.equals("1", businessAllowed) && TextUtils.isEmpty(categoryId)) {
            contractType.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        if (!optionalFieldView.validateFields()) {
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            contentEdit.setText("");
        }
        ArrayList<File> attach = attachLayout.getAddAttachList();
        List<String> delDocIDES = attachLayout.getDeleteAttachList();
        // Ids of attachments removed in the attachment view are sent as a JSON array in "photoid".
        JSONArray delDocIDJson = new JSONArray();
        if (delDocIDES != null && delDocIDES.size() > 0) {
            for (int i = 0; i < delDocIDES.size(); i++) {
                delDocIDJson.put(delDocIDES.get(i));
            }
        }
        String realAmountStr = contractPriceEdit.getText().toString().trim();
        origPriceView.getText().toString().trim();
        String contractPriceValue = totalPriceEdit.getText().toString().trim();
        // Empty amounts are sent as "0".
        realAmountStr = (TextUtils.isEmpty(realAmountStr)) ? "0" : realAmountStr;
        contractPriceValue = (TextUtils.isEmpty(contractPriceValue)) ? "0" : contractPriceValue;
        String oldContractId = "";
        // A renewal sends the source contract id as "oldcontractid"; contractId itself is still
        // sent as "contractid".
        if (TextUtils.equals("renewal", createMode)) {
            oldContractId = contractId;
        }

        boolean contractCodeEmpty = TextUtils.isEmpty(contractCodeEdit.getText().toString());

        // CommonUtils.toMap takes alternating keys and values, so every key must stay paired with
        // its value when editing this list.
        LinkedHashMap<String, String> map = CommonUtils.toMap(new String[]{
                "docemp", employeeMap.get("docemp"),
                "contractid", contractId,
                "status", contractStatus,
                "contractno", contractCodeEmpty ? "" : CommonUtils.removeCommas(contractCodeEdit.getText().toString()),
                "custid", customerId,
                "contname", contractNameEdit.getText().toString().trim(),
                "signdate", signDateValue,
                "signatory", signPersonId,
                "bdate", beginDateValue,
                "edate", endDateValue,
                "salemanager", salesManagerId,
                "conmanager", contractManagerId,
                "instructions", contentEdit.getText().toString(),
                "currency", currencyCode,
                "category", categoryId,
                "chance", chanceId,
                "priority", priorityId,
                "orgcustid", orgCustId,
                "contactid", contactId,
                "realamt", CommonUtils.removeCommas(realAmountStr),
                "prodamt", CommonUtils.removeCommas(contractPriceValue),
                "validname", validFlag,
                "cmcontcateid", contractCategoryId,
                "renewalid", renewalId,
                "proj", projectId,
                "oldcontractid", oldContractId,
                "photoid", delDocIDJson.toString(),
                "orgcode", orgCode != null ? orgCode : "",
                "optionalfields", optionalFieldView.getServiceData(),
                "wxfile", MoreAttachLayout.getWXFile()
        });
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(map);
        // The request goes out as a multipart upload with the new files under "photo"; the reply
        // comes back to this activity's ResponseCallback methods.
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(url, requestBean, this, null, "photo", attach);
    }

    private void openDatePicker(String dateString) {
        showDatePickerDialog(dateString);
    }

    /**
     * Checks category, customer, name and price without stopping at the first failure, so every
     * missing field is outlined. The price must parse to a value above zero, so "0" fails; it uses
     * customerId, not the displayed customer name.
     */
    private boolean validateInput() {
        boolean flag = true;
        if (TextUtils.isEmpty(contractCategoryId)) {
            categoryDesc.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        if (TextUtils.isEmpty(customerId)) {
            clientName.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        if (TextUtils.isEmpty(contractNameEdit.getText().toString())) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(contractNameEdit, 0);
            contractNameEdit.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        String priceStr = CommonUtils.removeCommas(contractPriceEdit.getText().toString());
        if (TextUtils.isEmpty(priceStr) || Float.parseFloat(priceStr) <= 0) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(contractPriceEdit, 0);
            contractPriceEdit.setBackgroundResource(R.drawable.read_stroke);
            flag = false;
        }
        return flag;
    }

    // compactDate is yyyyMMdd from the date picker
    private void applyPickedDate(String compactDate) {
        // The parsed value is unused; the call only throws NumberFormatException for non-digit
        // input, which the date listener swallows before any field changes.
        Integer.parseInt(compactDate);
        // The picked date is formatted for display in the user's format, then normalized back for
        // the stored value.
        String displayDate = DateUtil.formatByPattern(this, dateFormat, compactDate);
        if (isBeginDatePick) {
            beginDateValue = DateUtil.normalizeDate(this, displayDate, dateFormat);
            beginDate.setText(displayDate);
        } else {
            endDateValue = DateUtil.normalizeDate(this, displayDate, dateFormat);
            endDate.setText(displayDate);
        }
    }

    /**
     * Shows the business type name for the loaded category; the first matching key wins.
     */
    private void applyCategoryLabel(List<LookupModel> lookupList, ContractEditDetailModel result) {
        if (lookupList == null) {
            return;
        }
        for (LookupModel lkm : lookupList) {
            if (lkm.getKey().equals(result.getCategory())) {
                contractType.setText(lkm.getValue());
                break;
            }
        }
    }

    /**
     * Watches one view chosen by id; only the contract price view triggers work.
     */
    class PriceTextWatcher implements TextWatcher {
        private int type;

        public PriceTextWatcher(View pointView) {
            type = pointView.getId();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Mirrors the contract price into origPriceView rounded to decimalSetting places,
         * resolving an empty setting from the login funDecimal value or "2" first. Any non-empty
         * text clears the red outline.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            if (type == R.id.et_contractprice) {
                if (TextUtils.isEmpty(decimalSetting)) {
                    Map<String, String> map = CookieTool.getValues(SalesContractActivity.this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
                    decimalSetting = map.get(CookieTool.UserInfoKeys.funDecimal);
                    if (TextUtils.isEmpty(decimalSetting)) {
                        decimalSetting = "2";
                    }
                }
                int decimal = Integer.parseInt(decimalSetting);
                origPriceView.setText(CommonUtils.formatDecimal(editable.toString(), decimal));
                if (!TextUtils.isEmpty(editable.toString())) {
                    contractPriceEdit.setBackgroundResource(0);
                }
            }
        }
    }

    // signDate is yyyy-MM-dd
    private void parseSignDate(String signDate) {
        // Uses fixed offsets: year at 0 to 4, month at 5 to 7 and day at 8 to 10, with the month
        // made zero-based, so a month of "03" gives pickMonth 2. An empty string leaves the
        // previous pick values.
        if (!TextUtils.isEmpty(signDate)) {
            pickYear = Integer.parseInt(signDate.substring(0, 4));
            pickMonth = Integer.parseInt(signDate.substring(5, 7)) - 1;
            pickDay = Integer.parseInt(signDate.substring(8, 10));
        }
    }

    /**
     * Sets the sign, begin and end dates to today as yyyy-MM-dd, padding month and day so the
     * fixed offsets in parseSignDate hold.
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        String today = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        currentDate = today;
        signDateValue = today;
        beginDateValue = today;
        endDateValue = today;
        beginDate.setText(DateUtil.formatDate(this, today, dateFormat));
        endDate.setText(DateUtil.formatDate(this, currentDate, dateFormat));
        signDate.setText(DateUtil.formatDate(this, currentDate, dateFormat));
    }

    /**
     * Debounced like the other date clicks. The date is converted to yyyyMMdd so the year, month
     * and day can be cut at offsets 0, 4 and 6; the month is made zero-based for the dialog.
     */
    private void showDatePickerDialog(String dateString) {
        int currentTime = (int) System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            String compactDate = DateUtil.toCompactDate(this, dateString);
            pickYear = Integer.parseInt(compactDate.substring(0, 4));
            pickMonth = Integer.parseInt(compactDate.substring(4, 6)) - 1;
            pickDay = Integer.parseInt(compactDate.substring(6, 8));
            Dialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, pickYear, pickMonth, pickDay);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Prefills a new contract from a customer id through the validcust request with type "3". Only
     * a code "2" reply with at least one record is used; manager names are looked up only for
     * non-empty ids.
     */
    public void loadCustomerInfo(String custId) {
        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(this, custValidUrl, "custid", custId, "type", "3");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        JSONArray arr = ((JSONObject) o).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<ValidCustModel> list = new ArrayList<>(JSON.parseArray(arr.toString(), ValidCustModel.class));
                            if (list.size() == 0) {
                                return;
                            }
                            customerId = list.get(0).getCustid();
                            clientName.setText(list.get(0).getDesc());
                            salesManagerId = list.get(0).getSalemgr();
                            contractManagerId = list.get(0).getContmgr();
                            currencyCode = list.get(0).getCurrency();
                            decimalSetting = list.get(0).getDecimal();
                            currencyView.setText(currencyCode);
                            if (!TextUtils.isEmpty(salesManagerId)) {
                                salesManager.setText(findEmployeeName(salesManagerId));
                            }
                            if (!TextUtils.isEmpty(contractManagerId)) {
                                contractManager.setText(findEmployeeName(contractManagerId));
                            }

                            contractPriceEdit.setQianFenWei_Dnum(SalesContractActivity.this, decimalSetting);
                            totalPriceEdit.setQianFenWei_Dnum(SalesContractActivity.this, decimalSetting);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }

        });
    }

    /**
     * Requests the chosen customer's contacts from the saved login URL; messageHandler opens the
     * contact picker with the reply.
     */
    private void requestContacts() {
        Map map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        ContractRepository contr = ContractRepository.getInstance();
        String serverKey = CookieTool.SessionKeys.loginUrl;
        String url = CookieTool.getValue(this, serverKey, serverKey, Context.MODE_MULTI_PROCESS) + "/app/contract/findcontacts";

        try {
            String token = (String) map.get("token");
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&custid=" + customerId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        contr.getCustomerContacts(messageHandler, url);
    }

    /**
     * Asks for confirmation; on OK it shows progress and asks the repository to delete the
     * contract, and messageHandler handles the reply.
     */
    public void confirmDelete() {
        DialogHelper.getInstance().showOkCancelDialog(this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pDialog.show();
                requestManager.deleteContract(messageHandler, SalesContractActivity.this, contractId);
            }
        }, false);
    }

    /**
     * Zero-pads to two digits, so 5 becomes "05" and 12 stays "12".
     */
    private String padTwoDigits(int value) {
        return String.format("%02d", Integer.valueOf(value));
    }

    /**
     * Prefills from the sales chance reply, turning null fields into "". Setting the preAmount
     * into the contract price also fires PriceTextWatcher, which fills origPriceView.
     */
    private void fillFromPreviousCustomer(SalesChancePreviousCustomerBean dataModel) {
        customerId = dataModel.getCustid() == null ? "" : dataModel.getCustid();
        customerName = dataModel.getCustname() == null ? "" : dataModel.getCustname();
        currencyCode = dataModel.getCurrency() == null ? "" : dataModel.getCurrency();
        salesManagerId = dataModel.getSalemgr() == null ? "" : dataModel.getSalemgr();
        contractManagerId = dataModel.getContmgr() == null ? "" : dataModel.getContmgr();
        description = dataModel.getDesc() == null ? "" : dataModel.getDesc();
        preAmount = dataModel.getPreamount() == null ? "" : dataModel.getPreamount();
        String info = dataModel.getInfo() == null ? "" : dataModel.getInfo();
        contactId = dataModel.getContactid() != null ? dataModel.getContactid() : "";
        decimalSetting = dataModel.getDecimal();
        if (TextUtils.isEmpty(decimalSetting)) {
            decimalSetting = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal}).get(CookieTool.UserInfoKeys.funDecimal);
            if (TextUtils.isEmpty(decimalSetting)) {
                decimalSetting = "2";
            }
        }
        contractPriceEdit.setQianFenWei_Dnum(this, decimalSetting);
        totalPriceEdit.setQianFenWei_Dnum(this, decimalSetting);
        contactPerson.setText(dataModel.getContactname());
        salesManager.setText(lookupEmployeeName(salesManagerId));
        contractManager.setText(lookupEmployeeName(contractManagerId));
        clientName.setText(customerName);
        contractNameEdit.setText(description);
        contractPriceEdit.setText(preAmount);
        contentEdit.setText(info);
        currencyView.setText(currencyCode);
    }

    /**
     * Loads cached lookups and session defaults: the business type list (defaulting to its first
     * entry when the config is "1"), the logged-in employee as signatory, the date format, the
     * login currency, prodAmountFlag, today's dates and the CRM privilege.
     */
    private void loadLookups() {
        employeeLookup = new PhoneBookDao(this);
        lookupList = LookupCache.getInstance(this).getLookupList("ENGAGEMENTTYPE");
        engagementType = AppConfig.getConfig(this, "ENGAGEMENTTYPE");
        if (TextUtils.equals("1", engagementType)) {
            if (lookupList != null && lookupList.size() > 0) {
                contractType.setText(lookupList.get(0).getValue());
                categoryId = lookupList.get(0).getKey();
            }
        }

        employeeMap = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        signPersonId = employeeMap.get("docemp");
        SharedPreferences preferences = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        signPerson.setText(findEmployeeName(employeeMap.get("docemp")));

        currencyCode = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.funtCurr, Context.MODE_MULTI_PROCESS);
        currencyView.setText(currencyCode);
        prodAmountFlag = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.prodAmtEdit}).get(CookieTool.UserInfoKeys.prodAmtEdit);
        initDefaultDates();
        privilegeMode = CrmPrivilegeCache.getInstance(this).getEditMode();
    }

    /**
     * Builds a new PhoneBookDao on every call and returns "" for an empty id without querying.
     */
    private String lookupEmployeeName(String employeeId) {
        employeeLookup = new PhoneBookDao(this);
        return !TextUtils.isEmpty(employeeId) ? employeeLookup.queryByEmployee(employeeId).getEmpname() : "";
    }

    /**
     * Uses the shared dao from loadLookups and queries even for an empty id; it returns "" only
     * when no dao exists yet.
     */
    private String findEmployeeName(String employeeId) {
        PhoneBookDao dao = employeeLookup;
        if (dao != null) {
            return dao.queryByEmployee(employeeId).getEmpname();
        }
        return "";
    }

    /**
     * CalendarDialog reply: state 1 sets the sign date and state 2 sets the begin and end range;
     * other states are ignored.
     */
    @Override
    public void onDateSelected(String begin, String end, int state) {
        switch (state) {
            case 1:
                signDateValue = begin;
                signDate.setText(DateUtil.formatDate(this, begin, dateFormat));
                break;
            case 2:
                beginDateValue = begin;
                endDateValue = end;
                beginDate.setText(DateUtil.formatDate(this, begin, dateFormat));
                endDate.setText(DateUtil.formatDate(this, endDateValue, dateFormat));
                break;
        }
    }

    /**
     * Edit dialog reply for request code 1: an empty result becomes "0", then both price views
     * show it rounded to decimalSetting places.
     */
    @Override
    public void onEditResult(String result, int requestCode, String title) {
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        if (requestCode == 1) {
            contractPriceEdit.setText(CommonUtils.formatDecimal(result, Integer.parseInt(decimalSetting)));
            origPriceView.setText(CommonUtils.formatDecimal(result, Integer.parseInt(decimalSetting)));
            if (!TextUtils.isEmpty(result)) {
                contractPriceEdit.setBackgroundResource(0);
            }
        }
    }

    /**
     * Tells the contract list to refresh on the same tab; "delete" marks a deletion and "" a save.
     */
    private void sendRefreshBroadcast(String delete) {
        Intent contractListactivity = new Intent();
        contractListactivity.setAction("contractListActivity");
        Bundle bud = new Bundle();
        bud.putInt("fragment_int", fragmentIndex);
        bud.putString("delete", delete);
        contractListactivity.putExtras(bud);
        sendBroadcast(contractListactivity);
    }

    /**
     * Save replies reach this callback. Any login dialog flag is cleared, and a code "2" reply has
     * its first data entry turned into a ContractResultModel and posted as message 1625, so
     * navigation runs through messageHandler like the other replies. Parse errors are swallowed
     * and leave the form open.
     */
    @Override
    public void onFailure2(String method, Object result) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.getInstance().dismissDialog();
        }
        try {
            if (TextUtils.equals("2", new JSONObject(result.toString()).optString("code"))) {
                JSONObject datas_ = new JSONObject(result.toString()).getJSONArray("datas").getJSONObject(0);
                ContractResultModel contractResultModel = new ContractResultModel();
                contractResultModel.setContractId(datas_.getString("contractid"));
                contractResultModel.setStatus(datas_.getString("status"));
                Message msg1 = Message.obtain();
                msg1.what = 1625;
                msg1.obj = contractResultModel;
                messageHandler.sendMessage(msg1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the contact picker with the loaded contacts; the choice returns under request code
     * 261.
     */
    private void showCustomerSelector(List<CustomerContactModel> result) {
        Intent saleschance = new Intent(SalesContractActivity.this, SelectCustomerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) result);
        bundle.putInt("customer_sign", 1);
        saleschance.putExtras(bundle);
        startActivityForResult(saleschance, 261);
    }

    /**
     * Requests the default contract category for a new contract; the URL is built without a token,
     * and the repository replies through messageHandler.
     */
    private void loadDefaultCategory() {
        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrl(SalesContractActivity.this, "/app/contract/defcmcontcate");

        if (url == null) {
            return;
        }
        requestManager.getContractTypes(url, messageHandler);
    }

    /**
     * Refreshes the custom config and then loads the optional fields for the current category. An
     * empty datas array keeps the current visibility. The reference fields are reset from
     * otherdatas, which may leave them empty; a missing array throws and is swallowed, so they are
     * not reset.
     */
    private void loadOptionalFields() {
        loadCustomConfig();
        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(SalesContractActivity.this, "/app/comm/optfieldlist", "key", contractCategoryId, "type", "25");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    if ("2".equals(((JSONObject) o).getString("code"))) {
                        List<OptionalfieldsModel> fields = new ArrayList<>();
                        JSONArray arr = ((JSONObject) o).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<OptionalfieldsModel> list = new ArrayList<>(JSON.parseArray(arr.toString(), OptionalfieldsModel.class));
                            if (list.size() == 0) {
                                optionalFieldView.setVisibility(View.GONE);
                            } else {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                optionalFieldView.setFields(list, true);
                            }
                        }

                        JSONArray arr1 = ((JSONObject) o).getJSONArray("otherdatas");
                        if (arr1 != null && arr1.length() > 0) {
                            fields.addAll(new ArrayList<>(JSON.parseArray(arr1.toString(), OptionalfieldsModel.class)));
                        }
                        optionalFieldView.setReferenceFields(fields);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }

        });
    }

    /**
     * Request code 100 is the attachment permission request: a grant opens the attachment picker,
     * and a refused storage permission shows a toast asking for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(this);
            } else if (permissions != null && permissions.length > 0
                    && (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method "8" clears validFlag and repeats the save with the same URL; other methods are
     * ignored, and any exception from the resubmission is swallowed.
     */
    @Override
    public void onResult(String method, String result, Object entityModel) {
        try {
            if (TextUtils.equals("8", method)) {
                validFlag = "0";
                submitContract("/app/contract/save");
            }
        } catch (Exception e) {
        }
    }
}
