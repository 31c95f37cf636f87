/*
 * Shows the full detail of one record, received as the serializable "data" extra, in a collapsible
 * group. The identity number, phone and email can be copied to the clipboard. findViewById wires
 * the views, sets the localized labels and starts with the group expanded. initDate reads the
 * model and fills the views. Tapping the main row toggles the expanded flag, rotates the arrow
 * icon and shows or hides the group.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempMsgModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;

public class HrextempMsgHeaderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views found in findViewById; the label views get localized text in setLabels and the value
     * views get model data in bindModel.
     */
    protected TextView nameText, nationText, extcateDescLabel, extcateDescText, extmajorText, birthdayText, idcardText, phoneText, emailText, billrateText;
    protected TextView residdescText, dateText, statusLabel, nationLabel, extmajorLabel, birthdayLabel, idcardLabel, phoneLabel, emailLabel, billrateLabel;
    protected TextView statusText, isnativeLabel, entityLabel, dateLabel, billmethodLabel;
    protected TextView longextLabel, residdescLabel, entityText, billmethodText;
    protected ImageView isnativeImage, expandIcon, idcardIcon, phoneIcon, emailIcon, longextImage;
    protected LinearLayout groupLayout, mainLayout;
    /**
     * Read back with getSerializableExtra; null when the extra is absent, in which case bindModel
     * leaves every view as laid out.
     */
    protected HrextempMsgModel model;

    protected String dateFormat;
    /**
     * Loaded in setLabels and shown as a toast after each copy.
     */
    protected String copyMessage;

    /**
     * Mirrors whether groupLayout is visible; findViewById sets it to true, and onClick flips it.
     */
    protected boolean expanded = false;

    /**
     * The model travels inside the intent, so the new screen works on its own deserialized copy of
     * the data.
     */
    public static void start(Context context, HrextempMsgModel model) {
        Intent starter = new Intent(context, HrextempMsgHeaderActivity.class);
        starter.putExtra("data", model);
        context.startActivity(starter);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle datas) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hrextemp_msgheader_layout;
    }

    private void copyToClipboard(String phone) {
        // A null or empty value copies nothing and shows no toast.
        if (!TextUtils.isEmpty(phone)) {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the value on the clipboard as a plain-text clip with a null label.
            ClipData clip = ClipData.newPlainText(null, phone);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, copyMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        entityLabel.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        extcateDescLabel.setText(resourceCache.getLocalizedString(R.string.APP_LaborType));
        residdescLabel.setText(resourceCache.getLocalizedString(R.string.resource));
        statusLabel.setText(resourceCache.getLocalizedString(R.string.status));
        extmajorLabel.setText(resourceCache.getLocalizedString(R.string.APP_PracticeType));
        nationLabel.setText(resourceCache.getLocalizedString(R.string.APP_Nationality));
        isnativeLabel.setText(resourceCache.getLocalizedString(R.string.foreigner));
        birthdayLabel.setText(resourceCache.getLocalizedString(R.string.APP_Birthday));
        idcardLabel.setText(resourceCache.getLocalizedString(R.string.APP_IdentificationNumber));
        phoneLabel.setText(resourceCache.getLocalizedString(R.string.APP_ContactNumber));
        emailLabel.setText(resourceCache.getLocalizedString(R.string.APP_ContactEmail));
        billmethodLabel.setText(resourceCache.getLocalizedString(R.string.APP_SettlementMethod));
        billrateLabel.setText(resourceCache.getLocalizedString(R.string.APP_SUnitPrice));
        longextLabel.setText(resourceCache.getLocalizedString(R.string.APP_LongEmployment));
        dateLabel.setText(resourceCache.getLocalizedString(R.string.APP_StartEndDate));

        copyMessage = resourceCache.getLocalizedString(R.string.Me_CopySuccess);
    }

    private void setClickListeners() {
        idcardText.setOnClickListener(this);
        idcardIcon.setOnClickListener(this);

        phoneText.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);

        emailText.setOnClickListener(this);
        emailIcon.setOnClickListener(this);

        mainLayout.setOnClickListener(this);
    }

    /**
     * The date format is read here from the "config" preferences, "" when the key is absent,
     * before any date is formatted.
     */
    private void bindModel() {
        if (model == null) {
            return;
        }

        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).
                getString("dateformat", "");

        nameText.setText(model.getName() + " (" + model.getGender() + ")");
        entityText.setText(model.getEntitydesc());
        extcateDescText.setText(model.getExtcatedesc());
        residdescText.setText(model.getResiddesc());
        statusText.setText(model.getStatusdesc());
        extmajorText.setText(model.getExtmajordesc());
        nationText.setText(model.getNationdesc());
        // Only the exact string "1" shows the checked image; any other value, null included, shows
        // the unchecked one.
        if (TextUtils.equals("1", model.getIsnative())) {
            isnativeImage.setBackgroundResource(R.drawable.check_label);
        } else {
            isnativeImage.setBackgroundResource(R.drawable.check_box_unselectedext);
        }

        // If formatting throws, the birthday text keeps its layout value.
        try{
            birthdayText.setText(DateUtil.formatDate(this, model.getBirthday(), dateFormat));
        } catch (Exception e) {

        }

        // An empty value hides the copy icon and leaves the text as laid out. The same rule holds
        // for phone and email below.
        if (TextUtils.isEmpty(model.getIdcard())) {
            idcardIcon.setVisibility(View.GONE);
        } else {
            idcardIcon.setVisibility(View.VISIBLE);
            idcardText.setText(model.getIdcard());
        }
        if (TextUtils.isEmpty(model.getPhone())) {
            phoneIcon.setVisibility(View.GONE);
        } else {
            phoneIcon.setVisibility(View.VISIBLE);
            phoneText.setText(model.getPhone());
        }
        if (TextUtils.isEmpty(model.getEmail())) {
            emailIcon.setVisibility(View.GONE);
        } else {
            emailIcon.setVisibility(View.VISIBLE);
            emailText.setText(model.getEmail());
        }

        billmethodText.setText(model.getBillmethoddesc());
        billrateText.setText(model.getBillrate());
        // Same "1" test as the native flag above.
        if (TextUtils.equals("1", model.getLongext())) {
            longextImage.setBackgroundResource(R.drawable.check_label);
        } else {
            longextImage.setBackgroundResource(R.drawable.check_box_unselectedext);
        }

        // Start and end are joined with " ~ "; a formatting error leaves the text unchanged.
        try {
            dateText.setText(DateUtil.formatDate(this, model.getStartdate(), dateFormat) + " ~ " +
                    DateUtil.formatDate(this, model.getEnddate(), dateFormat));
        } catch (Exception e) {

        }
    }

    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            model = (HrextempMsgModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected void findViewById() {
        extcateDescLabel = (TextView) findViewById(R.id.tv_extcatedescres);
        extcateDescText = (TextView) findViewById(R.id.tv_extcatedesc);
        residdescLabel = (TextView) findViewById(R.id.tv_residdescres);
        residdescText = (TextView) findViewById(R.id.tv_residdesc);
        statusLabel = (TextView) findViewById(R.id.tv_statusdescres);
        statusText = (TextView) findViewById(R.id.tv_statusdesc);
        extmajorLabel = (TextView) findViewById(R.id.tv_extmajordescres);
        extmajorText = (TextView) findViewById(R.id.tv_extmajordesc);
        nationLabel = (TextView) findViewById(R.id.tv_nationdescres);
        nationText = (TextView) findViewById(R.id.tv_nationdesc);
        isnativeLabel = (TextView) findViewById(R.id.tv_isnativeres);
        isnativeImage = (ImageView) findViewById(R.id.iv_isnative);
        birthdayLabel = (TextView) findViewById(R.id.tv_birthdayres);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        idcardLabel = (TextView) findViewById(R.id.tv_idcardres);
        idcardText = (TextView) findViewById(R.id.tv_idcard);
        idcardIcon = (ImageView) findViewById(R.id.iv_idcard);
        phoneLabel = (TextView) findViewById(R.id.tv_phoneres);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        emailLabel = (TextView) findViewById(R.id.tv_emailres);
        emailText = (TextView) findViewById(R.id.tv_email);
        emailIcon = (ImageView) findViewById(R.id.iv_email);
        billmethodLabel = (TextView) findViewById(R.id.tv_billmethoddescres);
        billmethodText = (TextView) findViewById(R.id.tv_billmethoddesc);
        billrateLabel = (TextView) findViewById(R.id.tv_billrateres);
        billrateText = (TextView) findViewById(R.id.tv_billrate);
        longextLabel = (TextView) findViewById(R.id.tv_longextres);
        longextImage = (ImageView) findViewById(R.id.iv_longext);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        groupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        expandIcon = (ImageView) findViewById(R.id.iv_main);
        nameText = (TextView) findViewById(R.id.tv_mainres);

        entityLabel = (TextView) findViewById(R.id.tv_entitydescres);
        entityText = (TextView) findViewById(R.id.tv_entitydesc);

        // Listeners and labels use the views, so they come after every lookup.
        setClickListeners();
        setLabels();

        // The screen opens expanded, with the icon turned from 0 to 180 degrees. The toggle in
        // onClick relies on this starting value.
        expanded = true;
        CommonUtils.rotateView(0f, ( 180f), expandIcon);
        groupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model must be read before bindModel, which returns early when it is null.
        getIntentData();
        bindModel();
    }

    @Override
    protected void initTitle(NavBarLayout nav) {
        this.navBarLayout = nav;
        nav.setTitle(R.string.APP_FilingInformation);
        nav.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        // The text views and the icons share a case, so tapping either one copies the same value
        // from the model.
        switch (v.getId()) {
            case R.id.iv_idcard:
            case R.id.tv_idcard:
                copyToClipboard(model.getIdcard());
                break;
            case R.id.iv_phone:
            case R.id.tv_phone:
                copyToClipboard(model.getPhone());
                break;
            case R.id.iv_email:
            case R.id.tv_email:
                copyToClipboard(model.getEmail());
                break;
            case R.id.ll_main:
                // The assignment flips expanded and then tests its new value. Example: starting
                // from true, the first tap sets it to false, turns the icon from 180 back to 0 and
                // hides the group; a second tap sets it to true and shows the group again.
                if (expanded = !expanded) {
                    CommonUtils.rotateView(0f, ( 180f), expandIcon);
                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180f, ( 0f), expandIcon);
                    groupLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
