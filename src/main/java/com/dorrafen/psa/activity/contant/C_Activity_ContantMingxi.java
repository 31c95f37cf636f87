/*
 * Shows one contact in an accordion form, either loaded from the server for viewing or editing, or
 * started blank, from a business-card scan, or from a customer or sales-lead screen. initDate
 * reads lookup lists and intent extras, then either applies the user's privilege and fetches the
 * contact, or fills default selections. Network results come back through the handler, which binds
 * fetched data with setData or reacts to a save outcome. Picker screens are opened with request
 * codes, and onActivityResult writes each chosen id and label back into shared fields. The save
 * button checks the name, then submit posts every field, swapping address and province when
 * regionCode is "1".
 */
package com.dorrafen.psa.activity.contant;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人明细
 */
public class C_Activity_ContantMingxi extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to Logger for every log line written by this activity.
     */
    private String logTag = "C_Activity_ContantDetail";
    /**
     * Assigned in loadIntentData from the "config" preferences, which supply the date format and
     * the current user name.
     */
    protected SharedPreferences prefs;

    /**
     * Scrolled back to the top when a save is attempted with an empty name, so the highlighted
     * name field comes into view.
     */
    protected ScrollView scrollView;
    //info
    protected RelativeLayout showMsgResLayout, nameLayout, companyLayout, phoneLayout, telLayout;
    protected RelativeLayout wechatLayout, qqLayout, weiboLayout, emailLayout, opportunityLayout;
    // 线索：分类，负责人
    protected RelativeLayout perstateLayout, classifyLayout, chargeLayout;
    /**
     * Clear button for the director; its visibility is set by setClearVisibility, onActivityResult
     * and initDate, and tapping it empties directorId.
     */
    protected LinearLayout clearChargeLayout;
    // 其他：相约人，性别，生日，婚姻状况
    protected RelativeLayout recommendLayout, sexLayout, birthdayLayout, marriageLayout;
    /**
     * Clear button for the referrer, driven the same way as the director's clear button.
     */
    protected LinearLayout clearRecommendLayout;
    // 职称，毕业于，爱好，住址，国家，省/市，城市，邮政编码，备注
    protected RelativeLayout chengweiLayout, graduateLayout, hobbyLayout, addressLayout, countryLayout;
    protected RelativeLayout provinceLayout, cityLayout, postalCodeLayout;

    protected TextView showMsgText, nameLabel, companyLabel, phoneLabel, telLabel;
    protected TextView wechatLabel, qqLabel, weiboLabel, emailLabel, opportunityLabel;
    // 线索：分类，负责人
    protected TextView perstateLabel, perstateText, classifyLabel, classifyText, chargeLabel, chargeText;
    // 其他：相约人，性别，生日，婚姻状况
    protected TextView recommendLabel, recommendText, sexLabel, sexText, birthdayLabel, birthdayText;
    protected TextView marriageLabel, marriageText;
    // 职称，毕业于，爱好，住址，国家，省/市，城市，邮政编码，备注
    protected TextView chengweiLabel, chengweiText, graduateLabel, hobbyLabel, addressLabel, countryLabel, countryText;
    /**
     * Second country row, shown in place of countryLayout when regionCode is "1"; both country
     * texts are always written together so either row shows the current value.
     */
    private RelativeLayout country1Layout;
    private TextView countryLabel1;
    private TextView countryText1;
    protected TextView provinceLabel, cityLabel, postalCodeLabel, noteLeftLabel;

    /**
     * opportunityToggle shows the on or off switch image for opportunityFlag; the three arrows
     * rotate with their section's expanded state.
     */
    protected ImageView showMsgIcon, companyIcon, opportunityToggle, mainArrow, serviceArrow, personArrow;
    /**
     * Each header toggles the visibility of its matching group in onClick; bottomButtonLayout
     * hosts the save bar built in loadIntentData.
     */
    protected LinearLayout bottomButtonLayout, mainHeader, serviceHeader, personHeader, mainGroup, serviceGroup, personGroup;
    protected LinearLayout expenseNoteLayout;
    protected EditText nameEdit, companyEdit, phoneEdit, telEdit, wechatEdit, qqEdit, weiboEdit, emailEdit;
    protected EditText provinceEdit, cityEdit, postalCodeEdit;

    protected EditText notesEdit, graduateEdit,hobbyEdit, addressEdit;


    /**
     * Runs the detail and save requests and posts results to handler; its isIntervalElapsed check
     * also gates pickers and saving against rapid repeated taps.
     */
    protected ContantDataLoader dataLoader = new ContantDataLoader();
    /**
     * Starts as none and is replaced in loadIntentData; check or none locks the form in
     * applyPrivilege, while edit or all lets clear buttons follow their field values.
     */
    protected PrivilegeMode privilegeMode = PrivilegeMode.none;
    /**
     * Replaced by handler message 1429; setData only ever reads the first element.
     */
    protected List<ContactDetailItem> contactItems = new ArrayList<ContactDetailItem>();
    protected BottomButtonBar bottomButtonBar;
    /**
     * Phone number loaded from the server; phoneWatcher only auto-fills location fields while this
     * is empty, so a fetched contact with a phone is never auto-filled.
     */
    protected String phoneValue = "";
    /**
     * Today's date rendered in dateFormat by initCurrentDate; used as the birthday picker's start
     * when no birthday is set.
     */
    protected String currentDate = "";
    protected String displayDate = "";
    /**
     * Cleared by applyPrivilege for read-only users; onResume restores notes focus only while this
     * is true.
     */
    protected boolean editable = true;
    /**
     * Date picker state; pickMonth is zero-based like DatePicker, so March is stored as 2 and only
     * becomes 03 when the date string is built.
     */
    protected int pickYear = 0;
    protected int pickMonth = 0;
    protected int pickDay = 0;
    // 页面处理控制字段
    protected boolean mainExpanded;
    protected boolean serviceExpanded;
    protected boolean personExpanded;
    /**
     * Each list is replaced in loadLookupLists; they feed the lookup picker and map stored ids
     * back to display labels in setData.
     */
    protected List<LookupModel> genderList = new ArrayList<>();
    protected List<LookupModel> salutationList = new ArrayList<>();
    protected List<LookupModel> countryList = new ArrayList<>();
    protected List<LookupModel> maritalList = new ArrayList<>();
    protected List<LookupModel> personTypeList = new ArrayList<>();
    protected List<LookupModel> personStageList = new ArrayList<>();
    /**
     * Raw JSON handed over by the card-scan caller; the arrays below are parsed from it and only
     * their first element is used.
     */
    protected String scanResponse;
    protected JSONArray scanNames, scanMobiles, scanTels, scanComps, scanPosts, scanAddrs, scanEmails, scanIms;
    /**
     * Config flags read in loadLookupLists; a value of "1" lets fillDefaults preselect the first
     * entry of the matching list for a new contact.
     */
    protected String personTypeCode, countryCode, salutationCode, personStageCode;

    /**
     * Builds the intent with the same extra keys loadIntentData reads back; status 0 opens an
     * existing contact and any other value starts a new one.
     */
    public static void start(android.content.Context context, String contactId, int status, boolean flag, String fromTo) {
        Intent intent = new Intent(context, C_Activity_ContantMingxi.class);
        intent.putExtra("status", status);
        intent.putExtra("contactid", contactId);
        intent.putExtra("flag", flag);
        intent.putExtra("from_to", fromTo);
        context.startActivity(intent);
    }
    /**
     * Request codes for the pickers; each is copied into an instance field below, and
     * onActivityResult matches results against those fields.
     */
    static final int RECOMMEND_REQUST_CODE = 100;
    static final int SEX_REQUST_CODE = 102;
    static final int CHENGWEI_REQUST_CODE = 103;
    static final int COUNTRY_REQUST_CODE = 105;
    static final int MARRGYSTATE_REQUST_CODE = 106;
    static final int CLASSIFY_REQUST_CODE = 107;
    static final int CHARGE_REQUST_CODE = 108;
    static final int COGNATEBUS_REQUST_CODE = 109;
    static final int PERSTATE_REQUST_CODE = 110;
    /**
     * Sent as contactid by both the detail query and the save; stays empty when no id arrives in
     * the intent.
     */
    protected String contactId = "";
    /**
     * String flag "0" or "1", flipped by the switch in onClick, loaded by setData or the intent,
     * and sent as buschance.
     */
    protected String opportunityFlag = "0";// 商机
    protected String genderId = "", maritalId = "";
    protected String appellationId = "";
    protected String countryId = "", referrerId = "", classifyId = "", directorId = "", perstateId = "";
    protected String dateFormat = "";
    protected String directorName = "", customerDesc = "";
    protected String customerId = "", fromTo = "";
    protected String chanceId = "", userName = "", companyId = "";
    protected String companyNameOriginal = "";
    protected String qqValue = "", weiboValue = "", telValue = "", contactName = "", companyValue = "";
    protected String emailValue = "";
    /**
     * Sent as isvalid on save; initDate sets "0" for an opened contact and "1" for a new one, and
     * handler message 1538 changes it before offering a resubmit.
     */
    protected String validFlag = "0"; // 有效标志
    /**
     * Decides in initDate between applying privilege and loading the contact (0) and filling
     * defaults for a new one (anything else).
     */
    protected int status = 0;// 0表示打开联系人明细页面跳转进来的，1表示联系人列表创建进来的
    /**
     * Instance copies of the request constants; openLookup, openSelector and openCognateBus pass
     * these, and onActivityResult compares against them.
     */
    protected int recommendReqCode = RECOMMEND_REQUST_CODE; // 相约人
    protected int sexReqCode = SEX_REQUST_CODE;// 性别
    protected int chengweiReqCode = CHENGWEI_REQUST_CODE; // 称谓
    protected int countryReqCode = COUNTRY_REQUST_CODE; // 国家
    protected int marriageReqCode = MARRGYSTATE_REQUST_CODE; // 婚姻状况
    protected int classifyReqCode = CLASSIFY_REQUST_CODE; // 分类
    protected int chargeReqCode = CHARGE_REQUST_CODE; // 负责人
    protected int cognateReqCode = COGNATEBUS_REQUST_CODE; // 相关业务公司
    protected int perstateReqCode = PERSTATE_REQUST_CODE; // 阶段
    /**
     * Set once a company has been chosen on the related-company screen; companyWatcher uses it to
     * drop companyId when the typed name drifts from the chosen one.
     */
    protected boolean companyPicked = false;
    /**
     * Read from login data in findViewById; when it is "1" the address and province inputs trade
     * labels and values on load, scan and save.
     */
    private String regionCode = "";

    /**
     * Bound to the thread that constructs the activity, so results posted by dataLoader run on the
     * UI thread; messages arriving while the activity is finishing are dropped.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // arg1 carries a string resource id that becomes the error dialog body; any
                // exception while showing the dialog is ignored.
                case 1285:
                    dismissDialog();
                    try {
                        int resId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(C_Activity_ContantMingxi.this,
                                R.string.error, resId, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                // Detail result; a null list returns after the progress dialog is dismissed,
                // leaving the form as it was.
                case 1429: {
                    dismissDialog();
                    List<ContactDetailItem> contactItemList = (List<ContactDetailItem>) msg.obj;
                    if (contactItemList == null) {
                        return;
                    }
                    contactItems = contactItemList;
                    setData();
                    break;
                }

                // The failure bean's description is shown in an error dialog; a cast or dialog
                // failure is only logged.
                case 1430: {
                    dismissDialog();

                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String desc = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(C_Activity_ContantMingxi.this,
                                R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                }
                // Save result; an empty or null key list keeps the page open, otherwise a
                // "savecontact" broadcast goes out so other contact screens can react and the page
                // closes.
                case 1539: {
                    dismissDialog();
                    List<?> rtnKeys = (List<?>) msg.obj;
                    if (rtnKeys == null || rtnKeys.size() == 0) {
                        return;
                    }

                    C_Activity_ContantMain.sendContactBroadcast(C_Activity_ContantMingxi.this, "savecontact", 2, null, null);
                    finish();
                    break;
                }
                // validFlag is set to "1" before the prompt, so if the user dismisses it the next
                // save still sends "1"; confirming resets it to "0" and calls submit again.
                case 1538:
                    dismissDialog();
                    validFlag = "1";
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String desc = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showConfirmDialog(C_Activity_ContantMingxi.this, desc,
                                R.string.Message, 0, 0, null, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        validFlag = "0";
                                        submit();
                                    }
                                }, false);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;

                // 系统异常
                case 905:
                    // Shows the localized system-exception text; dialog failures are ignored.
                    dismissDialog();
                    try {
                        DialogHelper.getInstance().showListDialog(C_Activity_ContantMingxi.this,
                                R.string.error, ResourceCache.getInstance(C_Activity_ContantMingxi.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Auto-fills location fields from the mobile number, but only for numbers typed into a contact
     * that had no phone loaded from the server.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(phoneValue)) {
                // 当输入到第十一位的时候，自动填写省和市
                String phone = phoneEdit.getText().toString();
                // Acts only at exactly 11 characters: a 10-character entry returns, the 11th
                // character triggers the lookup, and a 12th returns again.
                if (phone.length() != 11) {
                    return;
                }
                // When regionCode is "1", addressEdit carries the province label (see
                // setupLabels), so the task is given cityEdit and addressEdit; otherwise it gets
                // cityEdit and provinceEdit.
                if (!TextUtils.isEmpty(regionCode)) {
                    if ("1".equals(regionCode)) {
                        //防止扫描后会更改手机号码及新建后将手机清空后再次新建的情况
                        String address = addressEdit.getText().toString();
                        String city = cityEdit.getText().toString();
                        // The task starts only if either target is empty, so location text already
                        // entered by scan or by hand is left alone when both are filled.
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(city)) {
                            AutoFillTask autoFillTask = new AutoFillTask(C_Activity_ContantMingxi.this, phoneEdit.getText()
                                    .toString(), cityEdit, addressEdit);
                        }
                    }
                } else {
                    //防止扫描后会更改手机号码及新建后将手机清空后再次新建的情况
                    String address = provinceEdit.getText().toString();
                    String city = cityEdit.getText().toString();
                    // Same rule for other regions: both provinceEdit and cityEdit must be filled
                    // for the lookup to be skipped.
                    if (TextUtils.isEmpty(address) || TextUtils.isEmpty(city)) {
                        AutoFillTask autoFillTask = new AutoFillTask(C_Activity_ContantMingxi.this, phoneEdit.getText()
                                .toString(), cityEdit, provinceEdit);
                    }
                }
            }
        }
    };

    /**
     * Once a company has been picked, any edit that makes the text differ from companyNameOriginal
     * empties companyId, so a renamed company is not saved under the old id.
     */
    private TextWatcher companyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (companyPicked && !companyNameOriginal.equals(companyEdit.getText().toString())) {
                companyId = "";
                Logger.getLogger(logTag).log("afterTextChanged");}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Dispatches every listener registered in bindListeners by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_company:
                openCognateBus();
                break;
            case R.id.iv_opportunities:
                // 商机切换
                if ("0".equals(opportunityFlag)) {
                    opportunityFlag = "1";
                    opportunityToggle.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    opportunityFlag = "0";
                    opportunityToggle.setBackgroundResource(R.drawable.switchbutton_off);
                }
                break;
            // Each lookup row passes its list, the currently stored id (so the picker can mark it)
            // and its request code; the choice returns as a LookupModel.
            case R.id.rll_perstate:
                openLookup(personStageList, perstateId, perstateReqCode);
                break;
            case R.id.rll_classify:
                openLookup(personTypeList, classifyId, classifyReqCode);
                break;
            case R.id.rll_charge:
                openSelector(chargeReqCode);
                break;
            // Clears both the stored id and the label; the next save sends an empty director.
            case R.id.ll_imgClear_charge:
                // 点击清除负责人
                directorId = "";
                chargeText.setText("");
                clearChargeLayout.setVisibility(View.GONE);
                break;
            case R.id.rll_recommend:
                openSelector(recommendReqCode);
                break;
            case R.id.ll_imgClear_recommend:
                // 清除相约人
                referrerId = "";
                recommendText.setText("");
                clearRecommendLayout.setVisibility(View.GONE);
                break;
            case R.id.rll_sex:
                openLookup(genderList, genderId, sexReqCode);
                break;
            case R.id.rll_birthday:
                openBirthdayPicker(birthdayText.getText().toString());
                break;
            case R.id.rll_marriage:

                openLookup(maritalList, maritalId, marriageReqCode);
                break;
            case R.id.rll_chengwei:
                openLookup(salutationList, appellationId, chengweiReqCode);
                break;
            // Both country rows open the same picker, since only one is visible depending on
            // regionCode.
            case R.id.rll_country:
            case R.id.rll_country1:
                openLookup(countryList, countryId, countryReqCode);
                break;
            // Persisting the dismissal makes getScanMsgFlag return 0, so later scans also keep the
            // notice hidden.
            case R.id.iv_showmsg:
                // 关闭扫描结果Bar
                hideScanMsg();
                showMsgResLayout.setVisibility(View.GONE);
                break;
            // Each section toggles independently; expanding rotates the arrow from 0 to 180
            // degrees and collapsing rotates it back.
            case R.id.ll_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0 , 180,  mainArrow);
                    mainGroup.setVisibility(View.VISIBLE);
                }
                else {
                    CommonUtils.rotateView(180 , 0,  mainArrow);
                    mainGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_service:
                serviceExpanded = !serviceExpanded;
                if (serviceExpanded) {
                    CommonUtils.rotateView(0 , 180,  serviceArrow);
                    serviceGroup.setVisibility(View.VISIBLE);
                }
                else {
                    CommonUtils.rotateView(180 , 0,  serviceArrow);
                    serviceGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_person:
                personExpanded = !personExpanded;
                if (personExpanded) {
                    CommonUtils.rotateView(0 , 180,  personArrow);
                    personGroup.setVisibility(View.VISIBLE);
                }
                else {
                    CommonUtils.rotateView(180 , 0,  personArrow);
                    personGroup.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * openCognateBus and openSelector make the notes field unfocusable before leaving; this
     * restores touch focus on return, but only for editable forms.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (editable) {
            notesEdit.setFocusableInTouchMode(true);
        }
    }


    /**
     * 内容为空时显示整行，否则把内容填入文本或输入框
     */
    public void bindField(String value, RelativeLayout relativeLayout, TextView textView, EditText editText) {
        if (TextUtils.isEmpty(value)) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            if (textView == null) {
                editText.setText(value);
            } else
                textView.setText(value);
        }
    }


    /**
     * Preselects values for a new contact: gender takes index 1 and needs at least two entries,
     * marital status always takes index 0 when available, and salutation, country, type and stage
     * take index 0 only when their config flag is "1".
     */
    public void fillDefaults() {
        // 设置固定值
        if (genderList != null && genderList.size() > 1) {
            sexText.setText(genderList.get(1).getValue());
            genderId = genderList.get(1).getKey();
        }
        if (TextUtils.equals("1", salutationCode)) {
            if (salutationList != null && salutationList.size() != 0) {
                chengweiText.setText(salutationList.get(0).getValue());
                appellationId = salutationList.get(0).getKey();
            }
        }
        if (TextUtils.equals("1", countryCode)) {
            if (countryList != null && countryList.size() != 0) {
                countryText.setText(countryList.get(0).getValue());
                countryText1.setText(countryList.get(0).getValue());
                countryId = countryList.get(0).getKey();
            }
        }
        if (maritalList != null && maritalList.size() != 0) {
            marriageText.setText(maritalList.get(0).getValue());
            maritalId = maritalList.get(0).getKey();
        }
        if (TextUtils.equals("1", personTypeCode)) {
            if (personTypeList != null && personTypeList.size() != 0) {
                classifyText.setText(personTypeList.get(0).getValue());
                classifyId = personTypeList.get(0).getKey();
            }
        }
        if (TextUtils.equals("1", personStageCode)) {
            if (personStageList != null && personStageList.size() != 0) {
                perstateText.setText(personStageList.get(0).getValue());
                perstateId = personStageList.get(0).getKey();
            }
        }
    }

    /**
     * With edit or all privilege the clear button appears only for a non-empty value; check hides
     * it; none leaves the current visibility as it is.
     */
    public void setClearVisibility(String value, LinearLayout layout) {
        if (privilegeMode == PrivilegeMode.edit || privilegeMode == PrivilegeMode.all) {
            if (TextUtils.isEmpty(value)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        } else if (privilegeMode == PrivilegeMode.check) {
            // 隐藏
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * Enables or disables the editable inputs and picker rows together; applyPrivilege calls it
     * with false for read-only users.
     */
    public void setFieldsEnabled(boolean enabled) {
        nameEdit.setEnabled(enabled);
        companyEdit.setEnabled(enabled);
        companyIcon.setEnabled(enabled);
        phoneEdit.setEnabled(enabled);
        telEdit.setEnabled(enabled);
        wechatEdit.setEnabled(enabled);
        emailEdit.setEnabled(enabled);

        opportunityToggle.setEnabled(enabled);
        perstateLayout.setEnabled(enabled);
        classifyLayout.setEnabled(enabled);
        chargeLayout.setEnabled(enabled);
        recommendLayout.setEnabled(enabled);

        sexLayout.setEnabled(enabled);
        birthdayLayout.setEnabled(enabled);
        marriageLayout.setEnabled(enabled);
        chengweiLayout.setEnabled(enabled);
        graduateEdit.setEnabled(enabled);
        hobbyEdit.setEnabled(enabled);

        addressEdit.setEnabled(enabled);
        countryLayout.setEnabled(enabled);
        country1Layout.setEnabled(enabled);
        provinceEdit.setEnabled(enabled);
        cityEdit.setEnabled(enabled);
        postalCodeEdit.setEnabled(enabled);

        notesEdit.setEnabled(enabled);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric string, which onDateSet
     * catches, so the birthday text only changes for digit strings; "19900305" is formatted with
     * dateFormat before display.
     */
    private void applyPickedDate(String date) {
        int parsed = Integer.parseInt(date);// 判断是否为数字
        Logger.getLogger(logTag).log(parsed);
        displayDate = DateUtil.formatByPattern(C_Activity_ContantMingxi.this,dateFormat, date);
        birthdayText.setText(displayDate);
    }

    /**
     * Sends the contact and current company ids to the related-company screen; the result arrives
     * under cognateReqCode and notes focus is suspended until onResume.
     */
    public void openCognateBus() {
        Intent intent = new Intent(C_Activity_ContantMingxi.this, C_Activity_ContantCognateBus.class);
        intent.putExtra("status_skip", "100");
        intent.putExtra("contactid", contactId);
        intent.putExtra("compid", companyId);
        startActivityForResult(intent, cognateReqCode);
        notesEdit.setFocusable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cognateReqCode) {
            if (data == null) {
                return;
            }
            // Missing extras become empty strings so later equals checks and request params never
            // see null.
            companyId = data.getExtras().getString("compid") == null ? "" : data.getExtras().getString("compid");
            companyNameOriginal = data.getExtras().getString("compiddesc") == null ? "" : data.getExtras().getString("compiddesc");
            companyEdit.setText(companyNameOriginal);
            // A country is copied from the chosen company only when none is set yet, so an
            // explicit country choice is kept.
            if (TextUtils.isEmpty(countryId)) {
                countryId = data.getExtras().getString("country") == null ? "" : data.getExtras().getString("country");
                String countryValue = LookupCache.getLookupValue(this, countryList, countryId);
                countryText.setText(countryValue);
                countryText1.setText(countryValue);
            }
            // Moves the caret to the end of the filled company name.
            Editable ea = companyEdit.getText();
            Selection.setSelection(ea, ea.length());
            // Arms companyWatcher and ties companyNameOriginal to this pick.
            companyPicked = true;
        } else if (requestCode == recommendReqCode) { // 相约人
            if (data == null) {
                return;
            }
            // The contact picker returns "name" for display and "id" for the referrer field; the
            // clear button is shown since a value now exists.
            String immName = data.getExtras().getString("name") == null ? "" : data.getExtras().getString("name");
            referrerId = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            recommendText.setText(immName);
            clearRecommendLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == sexReqCode) {// 性别
            if (data == null) {
                return;
            }
            // Lookup pickers return the chosen LookupModel under "model"; its value is displayed
            // and its key stored as the id sent on save.
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            sexText.setText(model.getValue());
            genderId = model.getKey();
        } else if (requestCode == marriageReqCode) { // 婚姻状况
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            marriageText.setText(model.getValue());
            maritalId = model.getKey();
        } else if (requestCode == chengweiReqCode) {// 称谓
            if (data == null) {
                return;
            }

            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            chengweiText.setText(model.getValue());
            appellationId = model.getKey();
        } else if (requestCode == chargeReqCode) {// 负责人
            if (data == null) {
                return;
            }
            // The director name is also kept in directorName, the field setData and loadIntentData
            // use for the charge label.
            directorName = data.getExtras().getString("name") == null ? "" : data.getExtras().getString("name");
            directorId = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            chargeText.setText(directorName);
            clearChargeLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == classifyReqCode) {// 分类
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            classifyText.setText(model.getValue());
            classifyId = model.getKey();
        } else if (requestCode == perstateReqCode) { // 阶段
            if (data == null) {
                return;
            }

            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            perstateText.setText(model.getValue());
            perstateId = model.getKey();
        } else if (requestCode == countryReqCode) {// 国家
            if (data == null) {
                return;
            }
            // Writes both country labels so whichever row regionCode shows stays current.
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            countryText.setText(model.getValue());
            countryText1.setText(model.getValue());
            countryId = model.getKey();
        }
    }

    @Override
    protected void initTitle(final NavBarLayout titlebar) {
        this.navBarLayout = titlebar;
        titlebar.setTitle(R.string.contactPerson);
        titlebar.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        // If no login data is returned, regionCode stays empty and the default address layout is
        // used.
        Map<String, String> user = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{
                CookieTool.UserInfoKeys.region
        });
        if (user != null) {
            regionCode = user.get("region") == null ? "" : user.get("region");
        }
        scrollView = (ScrollView) findViewById(R.id.sll_contant_detail);
        showMsgResLayout = (RelativeLayout) findViewById(R.id.rll_showmsgres);
        showMsgText = (TextView) findViewById(R.id.tv_showmsgres);
        showMsgIcon = (ImageView) findViewById(R.id.iv_showmsg);
        // 姓名
        nameLayout = (RelativeLayout) findViewById(R.id.rll_contdetail_name);
        nameLabel = (TextView) findViewById(R.id.tv_nameres);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // 公司
        companyLayout = (RelativeLayout) findViewById(R.id.rll_company);
        companyLabel = (TextView) findViewById(R.id.tv_companyres);
        companyEdit = (EditText) findViewById(R.id.et_company);
        companyIcon = (ImageView) findViewById(R.id.iv_company);
        // 手机
        phoneLayout = (RelativeLayout) findViewById(R.id.rll_phone);
        phoneLabel = (TextView) findViewById(R.id.tv_phoneres);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // 电话
        telLayout = (RelativeLayout) findViewById(R.id.rll_tel);
        telLabel = (TextView) findViewById(R.id.tv_telres);
        telEdit = (EditText) findViewById(R.id.et_tel);
        // 微信
        wechatLayout = (RelativeLayout) findViewById(R.id.rll_wechat);
        wechatLabel = (TextView) findViewById(R.id.tv_wechatres);
        wechatEdit = (EditText) findViewById(R.id.et_wechat);
        // qq
        qqLayout = (RelativeLayout) findViewById(R.id.rll_qq);
        qqLabel = (TextView) findViewById(R.id.tv_qqres);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        // 微博
        weiboLayout = (RelativeLayout) findViewById(R.id.rll_weibo);
        weiboLabel = (TextView) findViewById(R.id.tv_weibores);
        weiboEdit = (EditText) findViewById(R.id.et_weibo);
        // 邮箱
        emailLayout = (RelativeLayout) findViewById(R.id.rll_email);
        emailLabel = (TextView) findViewById(R.id.tv_emailres);
        emailEdit = (EditText) findViewById(R.id.et_email);
        // 商机
        opportunityLayout = (RelativeLayout) findViewById(R.id.rll_business_opp);
        opportunityLabel = (TextView) findViewById(R.id.tv_opportunitiesres);
        opportunityToggle = (ImageView) findViewById(R.id.iv_opportunities);
        // 线索分类
        perstateLayout = (RelativeLayout) findViewById(R.id.rll_perstate);
        perstateLabel = (TextView) findViewById(R.id.tv_perstateres);
        perstateText = (TextView) findViewById(R.id.tv_perstate);
        classifyLayout = (RelativeLayout) findViewById(R.id.rll_classify);
        classifyLabel = (TextView) findViewById(R.id.tv_classifyres);
        classifyText = (TextView) findViewById(R.id.tv_classify);
        // 负责人
        chargeLayout = (RelativeLayout) findViewById(R.id.rll_charge);
        chargeLabel = (TextView) findViewById(R.id.tv_chargeres);
        chargeText = (TextView) findViewById(R.id.tv_charge);
        clearChargeLayout = (LinearLayout) findViewById(R.id.ll_imgClear_charge);
        // 相约人
        recommendLayout = (RelativeLayout) findViewById(R.id.rll_recommend);
        recommendLabel = (TextView) findViewById(R.id.tv_recommendres);
        recommendText = (TextView) findViewById(R.id.tv_recommend);
        clearRecommendLayout = (LinearLayout) findViewById(R.id.ll_imgClear_recommend);
        sexLayout = (RelativeLayout) findViewById(R.id.rll_sex);
        sexLabel = (TextView) findViewById(R.id.tv_sexres);
        sexText = (TextView) findViewById(R.id.tv_sex);
        // 生日
        birthdayLayout = (RelativeLayout) findViewById(R.id.rll_birthday);
        birthdayLabel = (TextView) findViewById(R.id.tv_birthdayres);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        // 婚姻状况
        marriageLayout = (RelativeLayout) findViewById(R.id.rll_marriage);
        marriageLabel = (TextView) findViewById(R.id.tv_marriageres);
        marriageText = (TextView) findViewById(R.id.tv_marriage);
        // 称谓
        chengweiLayout = (RelativeLayout) findViewById(R.id.rll_chengwei);
        chengweiLabel = (TextView) findViewById(R.id.tv_chengweires);
        chengweiText = (TextView) findViewById(R.id.tv_chengwei);
        // 毕业于
        graduateLayout = (RelativeLayout) findViewById(R.id.rll_graduate);
        graduateLabel = (TextView) findViewById(R.id.tv_graduateres);
        graduateEdit = (EditText) findViewById(R.id.et_graduate);
        // 爱好
        hobbyLayout = (RelativeLayout) findViewById(R.id.rll_hobby);
        hobbyLabel = (TextView) findViewById(R.id.tv_hobbyres);
        hobbyEdit = (EditText) findViewById(R.id.et_hobby);
        // 住址
        addressLayout = (RelativeLayout) findViewById(R.id.rll_addres);
        addressLabel = (TextView) findViewById(R.id.tv_addresres);
        addressEdit = (EditText) findViewById(R.id.et_addres);
        // 国家
        countryLayout = (RelativeLayout) findViewById(R.id.rll_country);
        countryLabel = (TextView) findViewById(R.id.tv_countryres);
        countryText = (TextView) findViewById(R.id.tv_country);
        // 省/市
        provinceLayout = (RelativeLayout) findViewById(R.id.rll_province);
        provinceLabel = (TextView) findViewById(R.id.tv_provinceres);
        provinceEdit = (EditText) findViewById(R.id.et_province);
        // 城市
        cityLayout = (RelativeLayout) findViewById(R.id.rll_city);
        cityLabel = (TextView) findViewById(R.id.tv_cityres);
        cityEdit = (EditText) findViewById(R.id.et_city);
        // 邮编
        postalCodeLayout = (RelativeLayout) findViewById(R.id.rll_postalcode);
        postalCodeLabel = (TextView) findViewById(R.id.tv_postalcoderes);
        postalCodeEdit = (EditText) findViewById(R.id.et_postalcode);
        // 备注
        expenseNoteLayout = (LinearLayout) findViewById(R.id.expense_note);
        noteLeftLabel = (TextView) findViewById(R.id.tv_note_left);
        notesEdit = (EditText) findViewById(R.id.et_notes);

        country1Layout = (RelativeLayout) findViewById(R.id.rll_country1);
        countryLabel1 = (TextView) findViewById(R.id.tv_countryres1);
        countryText1 = (TextView) findViewById(R.id.tv_country1);

        // 底部按钮区域
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The save bar container is always shown; loadIntentData adds the button to it.
        bottomButtonLayout.setVisibility(View.VISIBLE);

        mainGroup = (LinearLayout) findViewById(R.id.llgroup_main);
        serviceGroup = (LinearLayout) findViewById(R.id.llgroup_service);
        personGroup = (LinearLayout) findViewById(R.id.llgroup_person);
        mainHeader = (LinearLayout) findViewById(R.id.ll_main);
        serviceHeader = (LinearLayout) findViewById(R.id.ll_service);
        personHeader = (LinearLayout) findViewById(R.id.ll_person);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        serviceArrow = (ImageView) findViewById(R.id.iv_service);
        personArrow = (ImageView) findViewById(R.id.iv_person);
        mainExpanded = true;
        serviceExpanded = false;
        personExpanded = false;
        // Arrow rotations are set to match the initial flags so the first header tap animates from
        // the correct orientation.
        CommonUtils.rotateView(0 , 180,  mainArrow);
        CommonUtils.rotateView(180 , 0,  serviceArrow);
        CommonUtils.rotateView(180 , 0,  personArrow);
        mainGroup.setVisibility(View.VISIBLE);
        serviceGroup.setVisibility(View.GONE);
        personGroup.setVisibility(View.GONE);

        // Listeners and labels need every view above to be bound already, so these calls come
        // last.
        bindListeners();
        setupLabels();
    }

    /**
     * dateFormat must already be loaded, since today's yyyy-MM-dd string is converted into it;
     * loadIntentData sets dateFormat before calling this.
     */
    public void initCurrentDate() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = date.format(new Date(System.currentTimeMillis()));
        currentDate = DateUtil.formatDate(C_Activity_ContantMingxi.this,currentDate, dateFormat);
    }

    /**
     * Fills every label from ResourceCache's localized strings, then applies the regionCode "1"
     * layout changes.
     */
    public void setupLabels() {
        nameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_name));
        companyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company));
        phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_phone));
        telLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        wechatLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_weixin));
        qqLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_qq));
        weiboLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_weibo));
        emailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_email));

        opportunityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_business_opp));
        perstateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.phase));
        classifyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_fenlei));
        chargeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        recommendLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_recommend));

        sexLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_sex));
        birthdayLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.birthday));
        marriageLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.marriage));
        chengweiLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_chengwei));
        graduateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_graduate));
        hobbyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_hobby));

        addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
        countryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
        provinceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.province));
        cityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.city));
        postalCodeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode));
        noteLeftLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.linkManMemoDetail));

        showMsgText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.checkscan));
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.linkManMemoDetail));

        TextView mainTitle = (TextView) findViewById(R.id.tv_mainres);
        TextView serviceTitle = (TextView) findViewById(R.id.tv_serviceres);
        TextView personTitle = (TextView) findViewById(R.id.tv_personres);
        mainTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Master));
        serviceTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_SalesLead));
        personTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_PersonalData));

        countryLabel1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
        // For regionCode "1" the first country row is hidden in favor of the second, and the
        // province and address labels trade places; setData and submit swap the values to match.
        if (!TextUtils.isEmpty(regionCode)) {

            if ("1".equals(regionCode)) {
                countryLayout.setVisibility(View.GONE);
                country1Layout.setVisibility(View.VISIBLE);
                provinceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
                addressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.province));
            }
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before the bar is hidden.
     */
    public void hideScanMsg() {
        SharedPreferences pref = getSharedPreferences("allowShowScanMsg", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("showmsg", 0);
        editor.commit();
    }

    /**
     * Defaults to 1 so the scan notice shows until the user closes it once.
     */
    public int getScanMsgFlag() {
        SharedPreferences pref = getSharedPreferences("allowShowScanMsg", Context.MODE_MULTI_PROCESS);
        return pref.getInt("showmsg", 1);
    }

    /**
     * 初始界面进行一次绑定
     */
    public void bindListeners() {
        showMsgIcon.setOnClickListener(this);
        companyIcon.setOnClickListener(this);
        opportunityToggle.setOnClickListener(this);
        clearChargeLayout.setOnClickListener(this);
        clearRecommendLayout.setOnClickListener(this);
        perstateLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        marriageLayout.setOnClickListener(this);
        chengweiLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        country1Layout.setOnClickListener(this);
        notesEdit.setFocusableInTouchMode(true);
        phoneEdit.addTextChangedListener(phoneWatcher);
        telEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        mainHeader.setOnClickListener(this);
        serviceHeader.setOnClickListener(this);
        personHeader.setOnClickListener(this);
    }

    /**
     * Zero-pads to two digits: 3 becomes "03", 12 stays "12".
     */
    private String formatTwoDigits(final int value) {
        return String.format("%02d", value);
    }

    /**
     * 得到生日当前选择的时间
     */
    private void openBirthdayPicker(String date) {
        String datenew;
        if (TextUtils.isEmpty(date)) { // 如果启始日期为空 默认当前日期
            datenew = DateUtil.normalizeDate(C_Activity_ContantMingxi.this,currentDate, dateFormat);
            datenew = DateUtil.toCompactDate(C_Activity_ContantMingxi.this,datenew);
            pickYear = Integer.parseInt(datenew.substring(0, 4));
            pickMonth = Integer.parseInt(datenew.substring(4, 6)) - 1;
            pickDay = Integer.parseInt(datenew.substring(6, 8));
        } else {
            Logger.getLogger(logTag).log("SetTrolleyDate==date2==" + currentDate);
            datenew = DateUtil.normalizeDate(C_Activity_ContantMingxi.this,date, dateFormat);
            datenew = DateUtil.toCompactDate(C_Activity_ContantMingxi.this,datenew);
            pickYear = Integer.parseInt(datenew.substring(0, 4));
            pickMonth = Integer.parseInt(datenew.substring(4, 6)) - 1;
            pickDay = Integer.parseInt(datenew.substring(6, 8));
        }
        // The pick fields are updated even when the tap is throttled; only showing the dialog is
        // skipped.
        if (dataLoader.isIntervalElapsed()) {
            showDatePicker(datenew);
        }
    }

    /**
     * The dialog starts from pickYear, pickMonth and pickDay and cannot be dismissed by touching
     * outside it.
     */
    private void showDatePicker(String date) {
        Dialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, pickYear,
                pickMonth, pickDay);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    // 获取日期监听事件
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickYear = year;
            pickMonth = monthOfYear;
            pickDay = dayOfMonth;
            StringBuffer sb = new StringBuffer();
            sb.append(String.valueOf(pickYear)).append(formatTwoDigits(pickMonth + 1)).append(formatTwoDigits(pickDay));
            String date = sb.toString(); // yyyyMMdd
            try {
                applyPickedDate(date);
            } catch (Exception e) {
            }
        }
    };

    /**
     * 打开相约人或负责人选择页面
     *
     * @param requestCode
     */
    private void openSelector(int requestCode) {
        if (dataLoader.isIntervalElapsed()) {
            if (requestCode == recommendReqCode) {
                Intent intent = new Intent(this, C_Activity_ContantMain.class);
                intent.putExtra("status", 1);
                intent.putExtra("selectedid", referrerId);
                startActivityForResult(intent, requestCode);
            } else {
                Intent intent = new Intent(this, C_Activity_ContantDirector.class);
                intent.putExtra("selectedid", directorId);
                startActivityForResult(intent, requestCode);
            }
            notesEdit.setFocusable(false);
        }
    }

    /**
     * 打开对应的列表
     *
     * @param list
     * @param cache
     * @param requestCode
     */
    private void openLookup(List<LookupModel> list, String cache, int requestCode) {
        if (dataLoader.isIntervalElapsed()) {
            Intent intentData = new Intent(C_Activity_ContantMingxi.this, SelectCustomerLookupActivity.class);
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("data", (Serializable) list);
            dataBundle.putString("cache", cache);
            intentData.putExtras(dataBundle);
            startActivityForResult(intentData, requestCode);
        }
    }

    /**
     * Reads every input, resolves company and region swaps, then posts the form with the session
     * token; handler messages 1539, 1538, 1430 or 905 report the outcome.
     */
    public void submit() {
        String contactName = nameEdit.getText().toString(), mobile = phoneEdit.getText().toString(), tel = telEdit.getText()
                .toString(), wechat = wechatEdit.getText().toString(), email = emailEdit.getText().toString();
        String graduate = graduateEdit.getText().toString(), hobby = hobbyEdit.getText().toString();
        String address = addressEdit.getText().toString(), province = provinceEdit.getText().toString(), city = cityEdit
                .getText().toString(), postCode = postalCodeEdit.getText().toString();
        String notes = notesEdit.getText().toString(), compName = companyEdit.getText().toString(); // 获取备注
        qqValue = qqEdit.getText().toString();
        weiboValue = weiboEdit.getText().toString();
        // 选择公司后更改，清空companyId
        if (!companyNameOriginal.equals(compName)) {
            companyId = "";
        }

        if (!TextUtils.isEmpty(regionCode)) {

            // Reverses the regionCode "1" layout swap so address and province reach the server
            // under their real keys.
            if ("1".equals(regionCode)) {
                address = provinceEdit.getText().toString();
                province = addressEdit.getText().toString();
            }
        }

        String login_url = CookieTool.getValue(C_Activity_ContantMingxi.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        String submit_url = login_url + "/app/cont/save";
        String token = CookieTool.getValue(C_Activity_ContantMingxi.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        RequestParams requestParams = new RequestParams();
        try {
            // The token is URL-encoded into the query string, while form fields go in the request
            // body.
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
            requestParams.add("contactid", contactId);
            requestParams.add("contactname", contactName);
            requestParams.add("mobilephone", mobile);
            requestParams.add("telephone", tel);
            requestParams.add("wechat", wechat);
            requestParams.add("skype", qqValue); // qq
            requestParams.add("twitter", weiboValue); // 微博
            requestParams.add("email", email);
            requestParams.add("buschance", opportunityFlag); // 商机
            requestParams.add("classify", classifyId);
            requestParams.add("director", directorId);
            requestParams.add("referrer", referrerId);
            requestParams.add("genderid", genderId);
            // An empty birthday is sent as an empty string; otherwise the displayed text is
            // normalized from dateFormat before sending.
            if (TextUtils.isEmpty(birthdayText.getText())) {
                requestParams.add("birthday", "");
            } else {
                requestParams.add("birthday", DateUtil.normalizeDate(C_Activity_ContantMingxi.this,birthdayText.getText().toString(), dateFormat));
            }
            requestParams.add("mstatus", maritalId);
            requestParams.add("appellationid", appellationId);
            requestParams.add("graduate", graduate);
            requestParams.add("hobby", hobby);
            requestParams.add("address", address);
            requestParams.add("country", countryId);
            requestParams.add("province", province);
            requestParams.add("city", city);
            requestParams.add("postcode", postCode);
            requestParams.add("notes", notes);
            requestParams.add("compid", companyId);
            requestParams.add("compname", compName);
            requestParams.add("perstate", perstateId);
            requestParams.add("chance", chanceId); // 销售线索
            if (status == 0) {
                requestParams.add("isvalid", validFlag);
            } else {
                requestParams.add("isvalid", validFlag);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).log("我得到的submit_url=" + login_url + "/app/cont/save");
        Logger.getLogger(logTag).log("requestParams==" + requestParams);
        // The progress dialog stays up until one of the handler cases dismisses it.
        pDialog.show();
        dataLoader.postContactIds(handler, requestParams, submit_url);

    }

    /**
     * Empty hook called at the end of setData, after all fields are bound.
     */
    public void onDataBound() {

    }

    /**
     * Binds the first fetched item: lookup ids are stored and mapped to labels, text fields are
     * filled through bindField, address and province are swapped for regionCode "1", and clear
     * buttons and the opportunity switch are set from the loaded values.
     */
    public void setData() {
        if (contactItems == null || contactItems.size() == 0) {
            return;
        }
        ContactDetailItem contactItem2 = contactItems.get(0);
        genderId = contactItem2.getGenderId();
        appellationId = contactItem2.getAppellationId();
        countryId = contactItem2.getCountryId();
        maritalId = contactItem2.getMaritalId();
        classifyId = contactItem2.getClassifyId();
        directorId = contactItem2.getDirectorId();
        referrerId = contactItem2.getReferrerId();
        perstateId = contactItem2.getPerstateId();
        opportunityFlag = contactItem2.getOpportunityFlag();
        contactItem2.getOpportunityFlag();
        companyId = contactItem2.getCompanyId(); // 公司id 选相关公司后保存

        // Labels are resolved against the lookup lists loaded in loadLookupLists, so those lists
        // must be ready before the detail result arrives.
        String genderValue = LookupCache.getLookupValue(this, genderList, genderId);
        String appellationValue = LookupCache.getLookupValue(this, salutationList, appellationId);
        String countryValue = LookupCache.getLookupValue(this, countryList, countryId);
        String marriageValue = LookupCache.getLookupValue(this, maritalList, maritalId);
        String classifyValue = LookupCache.getLookupValue(this, personTypeList, classifyId);
        String perstateValue = LookupCache.getLookupValue(this, personStageList, perstateId);

        contactName = contactItem2.getContactName();
        companyValue = contactItem2.getCompanyName();
        phoneValue = contactItem2.getPhone();
        emailValue = contactItem2.getEmail();
        telValue = contactItem2.getTel();
        String wechat = contactItem2.getWechat();
        qqValue = contactItem2.getQq();
        weiboValue = contactItem2.getWeibo();
        directorName = contactItem2.getDirectorName();
        String recommendName = contactItem2.getRecommendName();
        String birthday = DateUtil.formatDate(C_Activity_ContantMingxi.this,contactItem2.getBirthday(), dateFormat);
        String graduate = contactItem2.getGraduate();
        String hobby = contactItem2.getHobby();
        String address = contactItem2.getAddress();
        String province = contactItem2.getProvince();
        String city = contactItem2.getCity();
        String postcode = contactItem2.getPostalCode();
        String notes = contactItem2.getNotes();
        contactItem2.getExtra();
        nameEdit.setText(contactName);
        companyEdit.setText(companyValue);
        // Null becomes empty because submit and companyWatcher call equals on this value.
        companyNameOriginal = companyValue == null ? "" : companyValue;
        phoneEdit.setText(phoneValue);
        telEdit.setText(telValue);
        emailEdit.setText(emailValue);
        bindField(wechat, wechatLayout, null, wechatEdit);
        bindField(qqValue, qqLayout, null, qqEdit);
        bindField(weiboValue, weiboLayout, null, weiboEdit);
        // 下面是线索字段
        bindField(perstateValue, perstateLayout, perstateText, null);
        bindField(classifyValue, classifyLayout, classifyText, null);
        bindField(directorName, chargeLayout, chargeText, null);
        bindField(recommendName, recommendLayout, recommendText, null);
        // 下面是其他字段
        bindField(genderValue, sexLayout, sexText, null);
        bindField(birthday, birthdayLayout, birthdayText, null);
        bindField(marriageValue, marriageLayout, marriageText, null);
        bindField(appellationValue, chengweiLayout, chengweiText, null);
        bindField(graduate, graduateLayout, null, graduateEdit);
        bindField(hobby, hobbyLayout, null, hobbyEdit);
        bindField(city, cityLayout, null, cityEdit);
        bindField(postcode, postalCodeLayout, null, postalCodeEdit);
        // Mirrors the swap in submit: for regionCode "1" the server's province goes into
        // addressEdit, address into provinceEdit, and the country into the second country row.
        if (!TextUtils.isEmpty(regionCode)) {

            if ("1".equals(regionCode)) {
                bindField(province, addressLayout, null, addressEdit);

                bindField(address, provinceLayout, null, provinceEdit);
                bindField(countryValue, country1Layout, countryText1, null);
            } else {
                bindField(address, addressLayout, null, addressEdit);

                bindField(province, provinceLayout, null, provinceEdit);
                bindField(countryValue, countryLayout, countryText, null);
            }
        } else {

            bindField(address, addressLayout, null, addressEdit);

            bindField(province, provinceLayout, null, provinceEdit);
            bindField(countryValue, countryLayout, countryText, null);
        }

        // Clear buttons appear only for non-empty names and only under edit or all privilege.
        setClearVisibility(directorName, clearChargeLayout);
        setClearVisibility(recommendName, clearRecommendLayout);

        notesEdit.setText(notes);


        // Any value other than "1" shows the switch as off.
        if("1".equals(opportunityFlag)){
            opportunityToggle.setBackgroundResource(R.drawable.switchbutton_on);
        } else{
            opportunityToggle.setBackgroundResource(R.drawable.switchbutton_off);
        }
        onDataBound();
    }

    /**
     * Builds the save button with action id 28, which buttonClickListener matches, and loads the
     * date format before initCurrentDate needs it. The director defaults to the logged-in
     * employee, then intent extras decide status, company locking and scan prefill.
     */
    public void loadIntentData() {
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");

        // Defaulting directorId to the current employee makes a new contact owned by the user;
        // initDate shows the matching name.
        directorId = CookieTool.getValues( this, CookieTool.WorkTimeKeys.loginTime, new String[]{
                CookieTool.SessionKeys.empId
        }).get("empid");
        directorName = prefs.getString("username", "");
        userName = directorName;
        initCurrentDate();
        Intent intent = getIntent();
        // Without an intent the remaining defaults stay in place, and privilegeMode is not read.
        if (intent == null) {
            return;
        }
        // Missing status defaults to 1, which initDate treats as a new contact.
        status = intent.getIntExtra("status", 1);
        contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
        boolean contFlag = intent.getBooleanExtra("flag", true);
        fromTo = intent.getStringExtra("from_to") == null ? "" : intent.getStringExtra("from_to");
        // Missing buschance means "0", shown as the off switch.
        opportunityFlag = intent.getStringExtra("buschance") == null ? "0" : intent.getStringExtra("buschance");
        if ("0".equals(opportunityFlag)) {
            opportunityToggle.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            opportunityToggle.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // From a customer, the company is fixed to that customer: id and name are copied, the
        // picker icon is hidden, the field is disabled and companyNameOriginal matches so submit
        // keeps the id.
        if ("customer".equals(fromTo)) { // 如果得到的来与哪儿标志是是customer的话，从客户明细进入的，锁定客户信息
            customerDesc = intent.getStringExtra("customerdesc") == null ? "" : intent.getStringExtra("customerdesc");
            customerId = intent.getStringExtra("customer") == null ? "" : intent.getStringExtra("customer");
            companyId = customerId;
            companyIcon.setVisibility(View.GONE);
            companyEdit.setText(customerDesc);
            companyEdit.setEnabled(false);
            companyLabel.setTextColor(getResources().getColor(R.color.greay));
            companyNameOriginal = customerDesc; // 相约公司的原初值
        } else if ("salechance_id".equals(fromTo)) {// 如果来与哪儿标志是是salechance_id的话，从 "销售线索明细  联系人创建" 进入的，锁定客户信息
            chanceId = intent.getStringExtra("chance");
            String chanceDesc = intent.getStringExtra("chanceName");
            boolean isContactNone = intent.getBooleanExtra("isContactNone",false);
            String salechanceStatus = "";
            if (intent.getStringExtra("chance_status") != null){
                salechanceStatus = intent.getStringExtra("chance_status");
            }
            customerDesc = intent.getStringExtra("customerdesc") == null ? "" : intent.getStringExtra("customerdesc");
            customerId = intent.getStringExtra("customer") == null ? "" : intent.getStringExtra("customer");
            companyId = customerId;
            companyIcon.setVisibility(View.GONE);
            companyEdit.setText(customerDesc);
            companyEdit.setEnabled(false);
            companyLabel.setTextColor(getResources().getColor(R.color.greay));
            companyNameOriginal = customerDesc; // 相约公司的原初值
        } else if ("scancard".equals(fromTo)) {// 得到responce和是名片
            scanResponse = intent.getStringExtra("responce");
            try {
                JSONObject jsonObjectResponce = new JSONObject(scanResponse);
                String codeString = jsonObjectResponce.optString("code");
                if ("0".equals(codeString)) {
                    scanNames = jsonObjectResponce.getJSONArray("name");
                    scanMobiles = jsonObjectResponce.getJSONArray("mobile");
                    scanTels = jsonObjectResponce.getJSONArray("tel");
                    scanComps = jsonObjectResponce.getJSONArray("comp");
                    scanPosts = jsonObjectResponce.getJSONArray("post");
                    scanAddrs = jsonObjectResponce.getJSONArray("addr");
                    scanEmails = jsonObjectResponce.getJSONArray("email");
                    scanIms = jsonObjectResponce.getJSONArray("im");
                    // Each field takes only the first scanned value, and an empty array leaves its
                    // field untouched.
                    if (scanNames != null && scanNames.length() > 0) {
                        nameEdit.setText(scanNames.get(0).toString());
                    }
                    if (scanMobiles != null && scanMobiles.length() > 0) {
                        phoneEdit.setText(scanMobiles.get(0).toString());
                    }
                    if (scanTels != null && scanTels.length() > 0) {
                        telEdit.setText(scanTels.get(0).toString());
                    }
                    if (scanComps != null && scanComps.length() > 0) {
                        companyEdit.setText((scanComps.get(0).toString()));
                    }
                    if (scanPosts != null && scanPosts.length() > 0) {
                        postalCodeEdit.setText(scanPosts.get(0).toString());
                    }
                    // With regionCode "1" the address goes into provinceEdit, which carries the
                    // address label there; with an empty regionCode it goes into addressEdit; any
                    // other regionCode leaves both fields untouched.
                    if (scanAddrs != null && scanAddrs.length() > 0) {
                        if (!TextUtils.isEmpty(regionCode)) {
                            if ("1".equals(regionCode)) {
                                provinceEdit.setText(scanAddrs.get(0).toString());
                            }
                        } else {
                            addressEdit.setText(scanAddrs.get(0).toString());
                        }
                    }
                    if (scanEmails != null && scanEmails.length() > 0) {
                        emailEdit.setText(scanEmails.get(0).toString());
                    }
                    if (scanIms != null && scanIms.length() > 0) {
                        wechatEdit.setText(scanIms.get(0).toString());
                    }
                    // The scan notice shows unless the user closed it earlier; selecting the text
                    // lets a marquee-style label scroll.
                    if (getScanMsgFlag() == 1) {
                        showMsgResLayout.setVisibility(View.VISIBLE);
                    } else {
                        showMsgResLayout.setVisibility(View.GONE);
                    }
                    showMsgText.setSelected(true);
                } else if ("434".equals(jsonObjectResponce.optString("code"))) { // 没有检测到图片，请重试
                    String message = ResourceCache.getInstance(this).getLocalizedString(R.string.noscan);
                    DialogHelper.getInstance().showListDialog(C_Activity_ContantMingxi.this, R.string.Message, message, R.string.ok, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Read last, after intent handling, and only used when applyPrivilege runs for an opened
        // contact.
        privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
    }

    /**
     * 只读权限时锁定页面，然后加载联系人信息
     */
    private void applyPrivilege() {
        // 判断是否为读写权限
        if (privilegeMode == PrivilegeMode.check || privilegeMode == PrivilegeMode.none) {
            editable = false;
            setFieldsEnabled(false);
            navBarLayout.setDoneTextView(0, null);
            companyIcon.setVisibility(View.GONE);
        }

        loadDetail();

    }


    /**
     * Called first in initDate, since fillDefaults and setData both read these lists and config
     * flags.
     */
    public void loadLookupLists() {
        genderList = LookupCache.getInstance(this).getLookupList("gender");
        salutationList = LookupCache.getInstance(this).getLookupList("SALUTATION");
        countryList = LookupCache.getInstance(this).getLookupList("COUNTRY");
        maritalList = LookupCache.getInstance(this).getLookupList("mstatus");
        personTypeList = LookupCache.getInstance(this).getLookupList("CMPERSONTYPE");
        personStageList = LookupCache.getInstance(this).getLookupList("CMPERSONSTAGE");

        personTypeCode = AppConfig.getConfig(this, "CMPERSONTYPE");
        countryCode = AppConfig.getConfig(this, "COUNTRY");
        salutationCode = AppConfig.getConfig(this, "SALUTATION");
        personStageCode = AppConfig.getConfig(this, "CMPERSONSTAGE");
    }


    /**
     * 异步获取联系人信息，结果交给 handler 处理
     */
    public void loadDetail() {
        String loginHost = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS).toString();
        String url = loginHost + "/app/cont/finddetail";
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&contactid=" + contactId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).log("我得到的submit_url=" + loginHost + "/app/cont/finddetail");
        pDialog.show();
        dataLoader.getContactFullList(handler, url);
    }

    /**
     * The clicked button carries an ActionTag whose id selects the action; only 28, the save
     * button added in loadIntentData, does anything.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag action = (ActionTag) v.getTag();
            switch (action.getId()) {
                case 28:
                    EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                    emptyFieldHighlighter.bind(nameEdit, 0);

                    // An empty name blocks saving: the form scrolls to the top and the name field
                    // gets a red outline.
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        nameEdit.setBackgroundResource(R.drawable.read_stroke);
                    } else {
                        // Saving is throttled through the same interval check as the pickers.
                        if (dataLoader.isIntervalElapsed()) {
                            submit();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initDate(android.os.Bundle savedInstanceState) {

        createProgressDialog(C_Activity_ContantMingxi.this);

        loadLookupLists();

        loadIntentData();
        if (status == 0) {
            applyPrivilege();// 联系人判断权限(loadDetail 一个是修改，一个是新建)
            validFlag = "0";
        } else {
            fillDefaults();
            clearChargeLayout.setVisibility(View.VISIBLE);
            chargeText.setText(userName);
            validFlag = "1";
        }
    }

    /**
     * Nothing to release here; the base hooks for broadcasts are left empty.
     */
    @Override
    protected void Destroy() {
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contant_detail_layout;
    }

}
