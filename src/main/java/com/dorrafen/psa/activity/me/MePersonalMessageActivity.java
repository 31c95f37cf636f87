/*
 * Loads the current employee's personal record from the server, shows it in a form, and sends back
 * only the fields the user changed. initDate reads the display date format and starts the load.
 * messageHandler receives each server result and, once the record arrives, fills the form through
 * showPersonalMessage. The record carries stored values and pending "new" values, and the code
 * keeps the stored ones (original* fields, getBirthday and similar) as the baseline for change
 * detection and label colour. The nav bar done button works in two steps tracked by submitPending:
 * the first press opens editing, and the second press calls submitPersonalInfo.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.MePersonalSettingParseData;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Each input is paired with a label, and the label colour shows whether the value differs from the
 * stored one, using the status/reqid rules in updateLabelColor and applyFieldStatusColor.
 */
public class MePersonalMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Logger name used for every debug line in this activity.
     */
    private String tag = "MePersonalMessageActivity";
    /**
     * Runs the load, unsubmit and submit requests and posts their results to messageHandler.
     */
    MePersonalSettingParseData settingParser = new MePersonalSettingParseData();
    /**
     * Must run after initViews has bound every label and set resourceCache; initViews calls it as
     * its last step for that reason.
     */
    private void initResCache() {
        birthDateLabel.setText(resourceCache.getLocalizedString(R.string.birthday));
        birthAddressLabel.setText(resourceCache.getLocalizedString(R.string.birthaddress));
        marriageLabel.setText(resourceCache.getLocalizedString(R.string.marriage));
        idCardLabel.setText(resourceCache.getLocalizedString(R.string.id_card));
        socialSecurityLabel.setText(resourceCache.getLocalizedString(R.string.social_security));
        passportLabel.setText(resourceCache.getLocalizedString(R.string.Passport_No));
        workPermitLabel.setText(resourceCache.getLocalizedString(R.string.work_permit));
        medicalInsuranceLabel.setText(resourceCache.getLocalizedString(R.string.medicare));
        referenceNumberLabel.setText(resourceCache.getLocalizedString(R.string.ref_no));
        foreignerLabel.setText(resourceCache.getLocalizedString(R.string.foreigner));
        foreignerNumberLabel.setText(resourceCache.getLocalizedString(R.string.foreign_nationality));
        disabilityLabel.setText(resourceCache.getLocalizedString(R.string.disability));
        politicalResultLabel.setText(resourceCache.getLocalizedString(R.string.Me_PoliticalOutlook));
        educationResultLabel.setText(resourceCache.getLocalizedString(R.string.Me_Education));
    }

    /**
     * Assigned in initViews. Also used in submitPersonalInfo to map the shown marriage text back
     * to a code, so the same localized strings are used in both directions.
     */
    private ResourceCache resourceCache;
   /**
    * Read from the "config" preferences in initDate. If it is empty, no branch in dateSetListener
    * matches, so a picked date leaves formattedBirthDate unchanged.
    */
   private String dateFormat = "";
    /**
     * The last picked date rendered in dateFormat; it starts empty.
     */
    private String formattedBirthDate="";
    private RelativeLayout birthDateRow;
    protected RelativeLayout politicalRow;
    protected RelativeLayout educationRow;
    private TextView birthDateLabel;
    private TextView birthDateValue;
    private EditText birthAddressInput;
    private TextView marriageValue;
    private EditText idCardInput;
    private EditText socialSecurityInput;
    private EditText passportInput;
    private EditText workPermitInput;
    private EditText medicalInsuranceInput;
    private EditText referenceNumberInput;
    private EditText foreignerNumberInput;
    private ImageView foreignerSwitch;
    private ImageView disabilitySwitch;
    protected TextView educationValue;
    protected TextView politicalValue;

    private TextView birthAddressLabel;
    private TextView idCardLabel;
    private TextView socialSecurityLabel;
    private TextView passportLabel;
    private TextView workPermitLabel;
    private TextView medicalInsuranceLabel;
    private TextView referenceNumberLabel;
    private TextView foreignerNumberLabel;
    private TextView marriageLabel;
    private TextView foreignerLabel;
    private TextView disabilityLabel;
    protected TextView politicalResultLabel;
    protected TextView educationResultLabel;
    /**
     * Mirrors which switch image is shown; onClick flips it together with nativeStatus.
     */
    private boolean foreignerOn = false;
    private boolean disabilityOn = false;
    /**
     * Starts false, so findViewById leaves every input disabled until the done button or the
     * handler enables them.
     */
    private boolean editable = false;
    /**
     * False means the next done press opens editing; true means it submits. Handler case 1079 also
     * sets it to true.
     */
    private boolean submitPending = false;
    /**
     * Month is zero-based, as DatePickerDialog expects. The values come from the pending birthday
     * or from today's date, then from the last pick.
     */
    private int pickedYear, pickedMonth, pickedDay;
    /**
     * Stored server values used as the baseline. Native and disability hold codes such as "0"/"1".
     */
    private String originalNative = "", originalMarriageStatus = "", originalDisability = "";
    /**
     * Stored lookup keys, compared with politicalKey/educationKey.
     */
    protected String originalEducation, originalPolitical;
    /**
     * Current codes: marriage from the pending status, and native/disability switched by the
     * toggles.
     */
    private String marriageStatus ="" , nativeStatus ="", disability="";
    /**
     * "HRPOLITICAL" lookup list from LookupCache. It is passed to the picker and used to turn
     * politicalKey into display text.
     */
    protected List<LookupModel> politicalOptions;

    protected List<LookupModel> educationOptions;

    /**
     * Currently selected key. submitPersonalInfo compares it with originalPolitical through
     * TextUtils.equals, so two nulls count as unchanged.
     */
    protected String politicalKey;

    protected String educationKey;

    /**
     * Lookup request codes. The marriage picker uses the literal 102, so these must stay distinct
     * from it and from each other for onActivityResult to route correctly.
     */
    protected int politicalRequestCode = 100;

    protected int educationRequestCode = 101;
    /**
     * Done button text. The first press switches it to submit, and setupDoneButton reads it again
     * each time it rebuilds the button.
     */
    private int doneTextRes = R.string.me_editor;
    /**
     * Set only by the load branch of messageHandler when a non-null model arrives. Most methods
     * below dereference it, so they assume the load has finished.
     */
    private com.dorrafen.psa.model.MePersonalMessageModel messageModel;

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Binds the views, then applies editable (false) so the form opens read-only.
     */
    @Override
    protected void findViewById() {
        initViews();
        setFieldsEnabled(editable);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout m_NavBarLayout) {
        m_NavBarLayout.setTitle(R.string.personal_messages);
        m_NavBarLayout.setHomeAsUp(this);
        setupDoneButton(m_NavBarLayout);
    }

    /**
     * The date format must be loaded before the response arrives, because showPersonalMessage and
     * the date picker both format with it.
     */
    @Override
    protected void initDate(Bundle bundle) {
        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");

        // Shows pDialog, which initViews creates, so views must already be bound when this runs.
        requestPersonalMessage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mepersonalmessageactivity_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    /**
     * Drops results once the activity is finishing, so no dialog or view is touched after leaving.
     * Every branch hides the progress dialog first.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // personal info loaded
                case 1075:
                    dismissDialog();
                    messageModel = (com.dorrafen.psa.model.MePersonalMessageModel) msg.obj;
                    // A null result leaves the form empty and messageModel null, so the done
                    // button does nothing.
                    if (messageModel == null) {
                        return;
                    }
                    Logger.getLogger(tag).debug("list=" + messageModel);
                    showPersonalMessage(messageModel);
                    break;
                // Shows the FailureMsgBean description in an error dialog. Any exception, such as
                // obj not being a FailureMsgBean, is swallowed so the handler keeps running.
                case 1076:
                    dismissDialog();
                    try {
                        FailureMsgBean faiMsgBean = (FailureMsgBean) msg.obj;
                        String des = faiMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(MePersonalMessageActivity.this, R.string.error, des, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Closes the screen.
                case 1081:
                    dismissDialog();
                    finish();
                    break;
                // Same error display as the branch above, for this result code.
                case 1080:
                    dismissDialog();
                    try {
                        FailureMsgBean faiMsgBean = (FailureMsgBean) msg.obj;
                        String des = faiMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(MePersonalMessageActivity.this, R.string.error, des, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Enables every field and sets submitPending, so the next done press sends the
                // form.
                case 1079:
                    dismissDialog();
                    setFieldsEnabled(true);
                    submitPending = true;
                    break;
                // Same error display again, for this code.
                case 1088:
                    dismissDialog();
                    try {
                        FailureMsgBean faiMsgBean = (FailureMsgBean) msg.obj;
                        String des = faiMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(MePersonalMessageActivity.this, R.string.error, des, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Passes msg.arg1 to the dialog helper with an error title; a failure here is only
                // logged.
                case 1285:
                    dismissDialog();
                    try {
                        int i = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(MePersonalMessageActivity.this, R.string.error, i, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(tag).debug(e.getMessage());
                    }
                    break;
            }

        }


    };


    /**
     * createProgressDialog runs first so pDialog exists before any request is made.
     */
    private void initViews() {
        createProgressDialog(MePersonalMessageActivity.this);
        resourceCache = ResourceCache.getInstance(this);
        //出生日期
        birthDateRow = (RelativeLayout) findViewById(R.id.rll_birth_date);
        birthDateLabel = (TextView) findViewById(R.id.tv_birth_date);
        birthDateValue = (TextView) findViewById(R.id.tv_birth_dates);

        //出生地址
        birthAddressInput = (EditText) findViewById(R.id.et_birth_locals);

        //婚姻状态
        marriageValue = (TextView) findViewById(R.id.et_marriage);

        //身份证号码
        idCardInput = (EditText) findViewById(R.id.et_idcard);

        //社会保障号码
        socialSecurityInput = (EditText) findViewById(R.id.et_social_security);

        //护照号码
        passportInput = (EditText) findViewById(R.id.et_protection);

        //工作证号码
        workPermitInput = (EditText) findViewById(R.id.et_work_permit);

        //医疗保险号码
        medicalInsuranceInput = (EditText) findViewById(R.id.et_medical_insurance);

        //参考号
        referenceNumberInput = (EditText) findViewById(R.id.et_reference_number);

        //外国人号码
        foreignerNumberInput = (EditText) findViewById(R.id.et_foreigner_number);

        //本国国籍和残疾
        foreignerSwitch = (ImageView) findViewById(R.id.et_foreigner);
        disabilitySwitch = (ImageView) findViewById(R.id.et_Disability);

        // These views open the date picker, flip the switches, or start the marriage picker
        // through onClick.
        birthDateRow.setOnClickListener(this);
        foreignerSwitch.setOnClickListener(this);
        disabilitySwitch.setOnClickListener(this);
        marriageValue.setOnClickListener(this);

        //标签
        birthAddressLabel = (TextView) findViewById(R.id.tv_birth_local);
        idCardLabel = (TextView) findViewById(R.id.tv_idcard);
        socialSecurityLabel = (TextView) findViewById(R.id.tv_social_security);
        passportLabel = (TextView) findViewById(R.id.tv_protection);
        workPermitLabel = (TextView) findViewById(R.id.tv_work_permit);
        medicalInsuranceLabel = (TextView) findViewById(R.id.tv_medical_insurance);
        foreignerNumberLabel = (TextView) findViewById(R.id.tv_foreigner_number);
        referenceNumberLabel = (TextView) findViewById(R.id.tv_reference_number);
        marriageLabel = (TextView) findViewById(R.id.tv_marriage);
        foreignerLabel = (TextView) findViewById(R.id.tv_foreigner);
        disabilityLabel = (TextView) findViewById(R.id.tv_Disability);

        //政治面貌
        politicalRow = (RelativeLayout) findViewById(R.id.rll_political);

        politicalResultLabel = (TextView) findViewById(R.id.tv_politicalres);

        politicalValue = (TextView) findViewById(R.id.tv_political);
         // 教育水平

        educationRow = (RelativeLayout) findViewById(R.id.rll_education);

        educationResultLabel = (TextView) findViewById(R.id.tv_educationres);

        educationValue = (TextView) findViewById(R.id.tv_education);

        // Rows open the lookup picker; onClick routes them by view id.
        politicalRow.setOnClickListener(this);
        educationRow.setOnClickListener(this);
        // Lookup lists are fetched once here and reused for the picker and for key-to-text
        // conversion.
        politicalOptions = LookupCache.getInstance(this).getLookupList("HRPOLITICAL");
        educationOptions = LookupCache.getInstance(this).getLookupList("DEGREE");
        // Localizes labels only now that all label fields are bound.
        initResCache();
    }

    /**
     * Builds a request with logemp, reqid, and each field whose current value differs from its
     * baseline. Text fields are compared with the model's stored values, not the pending ones. So
     * if the stored idcard is "A" and the pending one "B", the input shows "B", "B" differs from
     * "A", and idcard=B is sent even if untouched.
     */
    private void submitPersonalInfo() {
        String birolcal = birthAddressInput.getText().toString().trim();
        String marriage = marriageValue.getText().toString().trim(); //多语言
        String idcard = idCardInput.getText().toString().trim();
        String socialSecurity = socialSecurityInput.getText().toString().trim();
        String passPort = passportInput.getText().toString().trim();
        String workPermit = workPermitInput.getText().toString().trim();
        String medicalInsurance = medicalInsuranceInput.getText().toString().trim();
        String referenceNumber = referenceNumberInput.getText().toString().trim();
        String ForeignerNumber = foreignerNumberInput.getText().toString().trim();
         // Passes the shown date text and dateFormat through DateUtil.normalizeDate; the result is
         // compared with the stored birthday.
         String birthday = DateUtil.normalizeDate(this,birthDateValue.getText().toString(),dateFormat);
        String submit = "/app/me/submitpersonalinfo";
        String submitUrl = UrlBuilder.getInstance().buildUrlWithToken(this, submit, "");
        RequestParams requestParams = new RequestParams();
        requestParams.add("logemp", UserManager.getInstance().getEmployeeId());
        if (!messageModel.getBirthday().equals(birthday)) {
            requestParams.add("birthday", birthday);
        }
        if (!messageModel.getBirthaddress().equals(birolcal)) {
            requestParams.add("birthaddress", birolcal);
        }
        if (!originalMarriageStatus.equals(marriage)) {
            // Maps the localized marriage text back to codes 1 to 5, the reverse of
            // showPersonalMessage: the text for married gives "2". Text that matches none adds no
            // mstatus.
            if (marriage.equals(resourceCache.getLocalizedString(R.string.single))) {
                requestParams.add("mstatus", "1");
            } else if (marriage.equals(resourceCache.getLocalizedString(R.string.married))) {
                requestParams.add("mstatus", "2");
            } else if (marriage.equals(resourceCache.getLocalizedString(R.string.divorced))) {
                requestParams.add("mstatus", "3");
            } else if (marriage.equals(resourceCache.getLocalizedString(R.string.widowed))) {
                requestParams.add("mstatus", "4");
            } else if (marriage.equals(resourceCache.getLocalizedString(R.string.separated))) {
                requestParams.add("mstatus", "5");
            }
        }
        if (!messageModel.getIdcard().equals(idcard)) {
            requestParams.add("idcard", idcard);
        }
        if (!messageModel.getSsn().equals(socialSecurity)) {
            requestParams.add("ssn", socialSecurity);
        }
        if (!messageModel.getPassport().equals(passPort)) {
            requestParams.add("passport", passPort);
        }
        if (!messageModel.getEmpcard().equals(workPermit)) {
            requestParams.add("empcard", workPermit);
        }
        if (!messageModel.getIdmedical().equals(medicalInsurance)) {
            requestParams.add("idmedical", medicalInsurance);
        }
        if (!messageModel.getIdref().equals(referenceNumber)) {
            requestParams.add("idref", referenceNumber);
        }
        // Native and disability are compared as codes set by the toggles.
        if (!originalNative.equals(nativeStatus)) {
            requestParams.add("native", nativeStatus);
        }
        if (!messageModel.getIdalien().equals(ForeignerNumber)) {
            requestParams.add("idalien", ForeignerNumber);
        }
        if (!originalDisability.equals(disability)) {
            requestParams.add("disability", disability);
        }
        // reqid is always sent, whether or not any field changed.
        requestParams.add("reqid",messageModel.getReqid());

        if (!TextUtils.equals(politicalKey, originalPolitical)) {
            requestParams.add("political",politicalKey);
        }

        // TextUtils.equals handles null keys on either side.
        if (!TextUtils.equals(educationKey, originalEducation)) {
            requestParams.add("education",educationKey );
        }

        Logger.getLogger(tag).debug("submit_url=" + submitUrl + "requestParams=" + requestParams);
        // Shown before the call; messageHandler dismisses it when a result arrives.
        pDialog.show();
        settingParser.PersonalSubmit(messageHandler, submitUrl, requestParams);
    }

    /**
     * Enables or disables each input together with its label, plus the picker rows. A disabled
     * view does not fire its click listener, so the date, marriage, switch and lookup handlers
     * stay inactive while read-only.
     */
    private void setFieldsEnabled(boolean enabled) {
        birthDateRow.setEnabled(enabled);
        birthDateValue.setEnabled(enabled);
        birthDateLabel.setEnabled(enabled);

        birthAddressInput.setEnabled(enabled);
        birthAddressLabel.setEnabled(enabled);

        marriageValue.setEnabled(enabled);
        marriageLabel.setEnabled(enabled);

        idCardInput.setEnabled(enabled);
        idCardLabel.setEnabled(enabled);

        socialSecurityInput.setEnabled(enabled);
        socialSecurityLabel.setEnabled(enabled);

        passportInput.setEnabled(enabled);
        passportLabel.setEnabled(enabled);

        workPermitInput.setEnabled(enabled);
        workPermitLabel.setEnabled(enabled);

        medicalInsuranceInput.setEnabled(enabled);
        medicalInsuranceLabel.setEnabled(enabled);

        referenceNumberInput.setEnabled(enabled);
        referenceNumberLabel.setEnabled(enabled);

        foreignerSwitch.setEnabled(enabled);
        foreignerLabel.setEnabled(enabled);

        medicalInsuranceInput.setEnabled(enabled);
        medicalInsuranceLabel.setEnabled(enabled);

        foreignerNumberLabel.setEnabled(enabled);
        foreignerNumberInput.setEnabled(enabled);

        disabilityLabel.setEnabled(enabled);
        disabilitySwitch.setEnabled(enabled);

        educationRow.setEnabled(enabled);
        politicalRow.setEnabled(enabled);
    }

    /**
     * Asks the server to reopen the pending request, identified by docemp and reqid. The done
     * button calls it for status "1" with a reqid, and the result arrives through messageHandler.
     */
    private void requestEditorMessage() {
        String editor = "/app/me/unsubmitpersonalinfo";
        String editorUrl = UrlBuilder.getInstance().buildUrlWithToken(this, editor, "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("docemp", UserManager.getInstance().getEmployeeId());
        requestParams.put("reqid",messageModel.getReqid());
        Logger.getLogger(tag).debug("editor_url=" + editorUrl + requestParams);
        pDialog.show();
        settingParser.getEditorMessage(messageHandler, editorUrl, requestParams);
    }

    /**
     * Zero-pads to two digits, for example 3 becomes "03"; used to build yyyyMMdd strings.
     */
    private String twoDigits(int n) {
        return String.format("%02d", n);
    }
    /**
     * Fills the form from the pending ("new") values, records the stored values as baselines, then
     * colours the labels. Non-text fields are coloured through updateLabelColor; text inputs go
     * through applyFieldStatusColor, which also attaches watchers.
     */
    private void showPersonalMessage(com.dorrafen.psa.model.MePersonalMessageModel model) {
        if (!TextUtils.isEmpty(model.getNewbirthday())) {
            // Expects a yyyyMMdd-shaped result: "19900315" gives pickedYear 1990, pickedMonth 2
            // (zero-based) and pickedDay 15, so the picker opens on that date.
            String birthday = DateUtil.toCompactDate(this,model.getNewbirthday());
            pickedYear = Integer.parseInt(birthday.substring(0, 4));
            pickedMonth = Integer.parseInt(birthday.substring(4, 6)) - 1;
            pickedDay = Integer.parseInt(birthday.substring(6, 8));
            birthDateValue.setText(DateUtil.formatDate(MePersonalMessageActivity.this, model.getNewbirthday(),dateFormat));
        }
        birthAddressInput.setText(model.getNewbirthaddress());
         originalMarriageStatus = model.getMstatus();

        // A null pending status becomes "" so the equals checks below are null-safe. "0" clears
        // the text, and any code outside 0 to 5 leaves the text as it was.
        marriageStatus = model.getNewmstatus() == null ? "" : model.getNewmstatus();
        if (marriageStatus.equals("0")) {
            marriageValue.setText("");
        } else if (marriageStatus.equals("1")) {
            marriageValue.setText(resourceCache.getLocalizedString(R.string.single));
        } else if (marriageStatus.equals("2")) {
            marriageValue.setText(resourceCache.getLocalizedString(R.string.married));
        } else if (marriageStatus.equals("3")) {
            marriageValue.setText(resourceCache.getLocalizedString(R.string.divorced));
        } else if (marriageStatus.equals("4")) {
            marriageValue.setText(resourceCache.getLocalizedString(R.string.widowed));
        } else if (marriageStatus.equals("5")) {
            marriageValue.setText(resourceCache.getLocalizedString(R.string.separated));
        }

        idCardInput.setText(model.getNewidcard());
        socialSecurityInput.setText(model.getNewssn());
        passportInput.setText(model.getNewpassport());
        workPermitInput.setText(model.getNewempcard());
        medicalInsuranceInput.setText(model.getNewidmedical());
        referenceNumberInput.setText(model.getNewidref());
        foreignerNumberInput.setText(model.getNewidalien());
        disability = model.getNewdisability();
        nativeStatus = model.getNewnative() == null ? "" : model.getNewnative();
        originalNative = model.getNatives();
        originalDisability = model.getDisability();

        // Only "0" and "1" change the switch. Any other value keeps the initial flag false and the
        // image from the layout.
        if (nativeStatus.equals("0")) {
            foreignerSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            foreignerOn = false;
        } else if (nativeStatus.equals("1")) {
            foreignerSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            foreignerOn = true;
        }

        if (disability.equals("0")) {
            disabilitySwitch.setBackgroundResource(R.drawable.switchbutton_off);
            disabilityOn = false;
        } else if (disability.equals("1")) {
            disabilitySwitch.setBackgroundResource(R.drawable.switchbutton_on);
            disabilityOn = true;
        }

        this.politicalKey = model.getNewpolitical();
        this.educationKey = model.getNeweducation();
        originalPolitical = model.getPolitical();
        originalEducation = model.getEducation();

        // Lookup keys are shown as their display values from the cached lists.
        politicalValue.setText(LookupCache.getLookupValue(this, politicalOptions, politicalKey));
        educationValue.setText(LookupCache.getLookupValue(this, educationOptions, educationKey));

        updateLabelColor(model.getBirthday(),model.getNewbirthday(),birthDateLabel);
        updateLabelColor(originalMarriageStatus,marriageStatus,marriageLabel);
        updateLabelColor(originalNative,nativeStatus,foreignerLabel);
        updateLabelColor(originalDisability,disability,disabilityLabel);
        // The argument order is reversed compared with the lines above, but TextUtils.equals is
        // symmetric, so the colour is the same.
        updateLabelColor(politicalKey,originalPolitical,politicalResultLabel);
        updateLabelColor(educationKey,originalEducation,educationResultLabel);

        // Each call sets the initial colour and may also attach a TextWatcher to the input.
        applyFieldStatusColor(model.getNewbirthaddress(),model.getBirthaddress(),birthAddressLabel,birthAddressInput);
        applyFieldStatusColor(model.getNewidcard(),model.getIdcard(),idCardLabel,idCardInput);
        applyFieldStatusColor(model.getNewssn(),model.getSsn(),socialSecurityLabel,socialSecurityInput);
        applyFieldStatusColor(model.getNewpassport(),model.getPassport(),passportLabel,passportInput);
        applyFieldStatusColor(model.getNewempcard(),model.getEmpcard(),workPermitLabel,workPermitInput);
        applyFieldStatusColor(model.getNewidmedical(),model.getIdmedical(),medicalInsuranceLabel,medicalInsuranceInput);
        applyFieldStatusColor(model.getNewidref(),model.getIdref(),referenceNumberLabel,referenceNumberInput);
        applyFieldStatusColor(model.getNewidalien(),model.getIdalien(),foreignerNumberLabel,foreignerNumberInput);
    }

    private void requestPersonalMessage() {
        String personal = "/app/me/personalinfo";
        String personalUrl = UrlBuilder.getInstance().buildUrlWithToken(this, personal, "");
        // logemp is appended with "&", so this relies on the built URL already having a query
        // part.
        personalUrl = personalUrl + "&logemp=" + UserManager.getInstance().getEmployeeId();
        Logger.getLogger(tag).debug("........" + personalUrl);
        pDialog.show();
        settingParser.getPersonalMessage(messageHandler, personalUrl);
    }

    /**
     * Sets the initial colour from status and reqid. With status "0" and no reqid, the label is
     * black when the values match. With status "0" and a reqid, it is black or red. With status
     * "1", it is black or orange. Any other status sets no colour and attaches no watcher.
     */
    private void applyFieldStatusColor(String updatedValue, String originalValue, TextView label, EditText inputfield) {
        if ("0".equals(messageModel.getStatus())) {
            if (TextUtils.isEmpty(messageModel.getReqid())) {
                if (TextUtils.equals(updatedValue, originalValue)){
                    label.setTextColor(Color.BLACK);
                    watchFieldColor(label, inputfield, updatedValue);
                }
                watchFieldColor(label,inputfield,updatedValue);
            } else {
                if (TextUtils.equals(updatedValue, originalValue)) {
                       label.setTextColor(Color.BLACK);
                    watchFieldColor(label, inputfield, updatedValue);
                }else {
                    label.setTextColor(Color.RED);
                    watchFieldColor(label, inputfield,updatedValue);
               }
            }
        } else if ("1".equals(messageModel.getStatus())) {
            if (TextUtils.equals(updatedValue, originalValue)) {
                label.setTextColor(Color.BLACK);
                watchFieldColor(label, inputfield, updatedValue);
            } else {
                label.setTextColor(getResources().getColor(R.color.global_orange));
                watchFieldColor(label, inputfield, updatedValue);
            }
        }
    }

    /**
     * Each call adds another listener, and none is removed. The watcher compares the live text
     * with s, the pending value at load time. A difference gives orange; a match restores the
     * status colour. For example, with status "0", reqid "R1" and s "B", typing "BC" turns the
     * label orange and going back to "B" turns it red. For status "1" with an empty reqid and a
     * match, the colour is left unchanged.
     */
    public void watchFieldColor(final TextView label, final EditText inputfield, final String s) {
        inputfield.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.getLogger(tag).debug(inputfield.getText().toString());
                if (s.equals(inputfield.getText().toString())) {
                    if ("0".equals(messageModel.getStatus()) && TextUtils.isEmpty(messageModel.getReqid())) {
                        label.setTextColor(Color.BLACK);
                    } else if ("0".equals(messageModel.getStatus()) && !TextUtils.isEmpty(messageModel.getReqid())) {
                        label.setTextColor(Color.RED);
                    } else if ("1".equals(messageModel.getStatus()) && !TextUtils.isEmpty(messageModel.getReqid())) {
                        label.setTextColor(getResources().getColor(R.color.global_orange));
                    }
                } else {
                    label.setTextColor(getResources().getColor(R.color.global_orange));
                }
            }
        });
    }

    /**
     * The marriage result is applied only with RESULT_OK. Education and political results are
     * applied for any result code, as long as data is present. super is always called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent paramAnonymousIntent) {

        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (paramAnonymousIntent != null) {
                String title = paramAnonymousIntent.getStringExtra("title");
                // The picker's "title" extra becomes the marriage text and is compared with
                // originalMarriageStatus to colour the label.
                marriageValue.setText(title);
                updateLabelColor(originalMarriageStatus,title,marriageLabel);

            }
        }else  if (requestCode == this.educationRequestCode) {
            if (paramAnonymousIntent == null) {
                return;
            }
            Bundle bundle = paramAnonymousIntent.getExtras();
            // The picker returns the chosen LookupModel under "model". The value is shown, and the
            // key is kept for submission.
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            educationValue.setText(model.getValue());
            educationKey = model.getKey();
            updateLabelColor(originalEducation,educationKey,educationResultLabel);
        }else if (requestCode == this.politicalRequestCode) {
            if (paramAnonymousIntent == null) {
                return;
            }

            Bundle bundle = paramAnonymousIntent.getExtras();
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            politicalValue.setText(model.getValue());
            politicalKey = model.getKey();
            updateLabelColor(originalPolitical,politicalKey,politicalResultLabel);
        }
        super.onActivityResult(requestCode, resultCode, paramAnonymousIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every branch here works only while its view is enabled by setFieldsEnabled.
            case R.id.rll_birth_date:
                // no date chosen yet: open the picker on today's date
                if (TextUtils.isEmpty(birthDateValue.getText().toString())) {
                    String today = getTodayCompact();

                     pickedYear = Integer.parseInt(today.substring(0, 4));
                     pickedMonth = Integer.parseInt(today.substring(4, 6)) - 1;
                     pickedDay = Integer.parseInt(today.substring(6, 8));
                }
                // Opens on the picked fields; the choice is handled by dateSetListener. Touching
                // outside does not cancel it.
                Dialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, pickedYear, pickedMonth, pickedDay);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.et_marriage:
                // Opens the marriage picker with "sign_message"="in"; onActivityResult handles
                // request 102.
                Intent intent_marriage = new Intent(this, MeDateActuvity.class);
                intent_marriage.putExtra("sign_message", "in");
                startActivityForResult(intent_marriage, 102);
                break;
            case R.id.et_foreigner:
                // Flips the switch image, the flag and nativeStatus together, then colours the
                // label against originalNative using the new code.
                if (foreignerOn) {
                    foreignerSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    nativeStatus = "0";
                    foreignerOn = false;
                    updateLabelColor(originalNative, "0", foreignerLabel);
                } else {
                    foreignerSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    nativeStatus = "1";
                    foreignerOn = true;
                    updateLabelColor(originalNative, "1", foreignerLabel);
                }
                break;
            case R.id.et_Disability:
                // Same toggle pattern for disability, with codes "0"/"1".
                if (disabilityOn) {
                    disabilitySwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    disability = "0";
                    disabilityOn = false;
                    updateLabelColor(originalDisability, "0", disabilityLabel);
                } else {
                    disabilitySwitch.setBackgroundResource(R.drawable.switchbutton_on);
                   disability = "1";
                    disabilityOn = true;
                    updateLabelColor(originalDisability, "1", disabilityLabel);
                }
                break;
            case R.id.rll_education:
                //点击教育水平跳转到下拉列表activity
                openLookupActivity(this.educationOptions, this.educationKey,
                        this.educationRequestCode);
                break;
            case R.id.rll_political:
                //点击政治面貌跳转到下拉列表activity
                openLookupActivity(this.politicalOptions, this.politicalKey,
                        this.politicalRequestCode);
                break;
        }

    }
    /**
     * Today's date as yyyyMMdd in the device's default time zone; java.sql.Date is a
     * java.util.Date, so SimpleDateFormat accepts it.
     */
    private String getTodayCompact() {
        // 获取当前日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(System.currentTimeMillis()));
    }
    /**
     * Builds a yyyyMMdd string, then reorders it for dateFormat. For year 1990, month 2 and day 5,
     * it builds "19900305", which becomes "1990-03-05" for yyyy-MM-dd or "05/03/1990" for
     * dd/MM/yyyy. The substring offsets assume a four-digit year.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            pickedYear = year;
            pickedMonth = month;
            pickedDay = dayOfMonth;
            // The int year plus the padded strings concatenates as text, so month is shifted back
            // to one-based here only.
            String yeardatas = String.valueOf(pickedYear +twoDigits(pickedMonth + 1) + twoDigits(pickedDay)) ;
            // The parsed number is only logged.
            int yearnumbers = Integer.parseInt(yeardatas);
            Logger.getLogger(tag).debug(yearnumbers);
            if(dateFormat.equals("yyyy-MM-dd")){
                formattedBirthDate = yeardatas.substring(0, 4) + "-" + yeardatas.substring(4, 6) +"-" + yeardatas.substring(6, 8);
            }
            if(dateFormat.equals("MM/dd/yyyy")){
                formattedBirthDate = yeardatas.substring(4, 6) + "/" + yeardatas.substring(6, 8) +"/" + yeardatas.substring(0, 4);
            }
            if(dateFormat.equals("dd/MM/yyyy")){
                formattedBirthDate = yeardatas.substring(6, 8) + "/" + yeardatas.substring(4, 6) +"/" + yeardatas.substring(0, 4);
            }
            if(dateFormat.equals("yyyy/MM/dd")){
                formattedBirthDate =  yeardatas.substring(0, 4) + "/" + yeardatas.substring(4, 6) +"/" + yeardatas.substring(6, 8);
            }
            if(dateFormat.equals("dd.MM.yyyy")){
                formattedBirthDate = yeardatas.substring(6, 8) + "." + yeardatas.substring(4, 6) +"." + yeardatas.substring(0, 4);

            }
            // The two dot formats are delegated to DateUtil instead of being built inline.
            if (dateFormat.equals("yyyy.MM.dd")) {
                formattedBirthDate = DateUtil.toDotYearFirst(MePersonalMessageActivity.this, yeardatas);
            }

            if (dateFormat.equals("MM.dd.yyyy")) {
                formattedBirthDate = DateUtil.toDotMonthFirst(MePersonalMessageActivity.this, yeardatas);
            }
            birthDateValue.setText(formattedBirthDate);

            Logger.getLogger(tag).debug("from_date_year=" + formattedBirthDate);
            // Converts the shown text back with dateFormat and colours the birthday label against
            // the stored birthday.
            String datestr = DateUtil.normalizeDate(MePersonalMessageActivity.this, formattedBirthDate, dateFormat);
            updateLabelColor(messageModel.getBirthday(),datestr,birthDateLabel);
        }
    };

    /**
     * Reinstalls the done button on every press so it picks up doneTextRes. First press: if the
     * record is loaded, the text becomes submit. Status "0" enables the fields at once; status "1"
     * with a reqid asks the server to reopen the record; either way submitPending is set. Second
     * press: submitPending is cleared and the form is sent. A press before the record loads does
     * nothing.
     */
    private void setupDoneButton(final NavBarLayout layout) {
        layout.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!submitPending) {
                    if (messageModel != null) {
                        doneTextRes = R.string.submit;
                        if ("0".equals(messageModel.getStatus())) {// status 0: fields can be edited directly
                            setFieldsEnabled(true);
                        } else if ("1".equals(messageModel.getStatus()) && !TextUtils.isEmpty(messageModel.getReqid())) {
                                requestEditorMessage();
                        }
                        setupDoneButton(layout);
                        submitPending = true;
                    }
                } else {
                    setupDoneButton(layout);
                    submitPending = false;
                    submitPersonalInfo();
                }
            }
        });
    }

    /**
     * Sends the list as "data" and the current key as "cache". The cast needs the list's runtime
     * class to be Serializable, otherwise it throws ClassCastException.
     */
    private void openLookupActivity(List<LookupModel> map, String key,
                                    int requestCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) map);
        bundle.putString("cache", key);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    //不依赖resourcecache
    public void  updateLabelColor(String originalvalue, String updatedValue,TextView label) {
           if(messageModel.getStatus().equals("0") && messageModel.getReqid().equals("")){
            if (TextUtils.equals(originalvalue, updatedValue)) {
                label.setTextColor(Color.BLACK);
            } else {
                label.setTextColor(getResources().getColor(R.color.global_orange));
            }
        }else if(messageModel.getStatus().equals("0") && !messageModel.getReqid().equals("")) {
               if(TextUtils.equals(originalvalue, updatedValue)){
                   label.setTextColor(Color.BLACK);
               }else {
                   label.setTextColor(Color.RED);}

           }else if( messageModel.getStatus().equals("1") && !messageModel.getReqid().equals("")) {
               if(TextUtils.equals(originalvalue, updatedValue)){
                label.setTextColor(Color.BLACK);
                }else {label.setTextColor(getResources().getColor(R.color.global_orange));}
               }
    }
}
