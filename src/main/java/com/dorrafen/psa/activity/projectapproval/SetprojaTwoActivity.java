/*
 * Second step of a project-approval form. It receives a SetprojProjtemplatelistModel and a
 * SetProjConfigModel through the Intent extras "data" and "configModel", lets the user fill in
 * service type, dates, people, two switches and several option lists, and copies each choice into
 * that model. initDate first loads the lookup lists and the date format, then getIntentData reads
 * the extras, then defaults are applied and updateFieldStates uses the config to show, mark,
 * enable or grey each row. Taps go through onClick to a calendar dialog, a lookup picker or a
 * person finder; the pickers answer in onActivityResult and the calendar answers in
 * onDateSelected. The Next button runs validateAndSubmit, which outlines empty required rows and,
 * when there are none, opens SetprojaDetailActivity with the model and closes this screen.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles every tappable value view.
 * Implements CalendarDialog.SelectionListener so that the dialogs opened by showDatePicker report
 * back through onDateSelected.
 */
public class SetprojaTwoActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {
    /**
     * Each form row is made of three views: a layout that can be hidden, a label (the *ResView)
     * that carries the required icon and can turn grey, and a value view or switch image that the
     * user taps.
     */
    protected LinearLayout serviceTypeLayout;
    protected TextView serviceTypeResView;
    protected TextView serviceTypeView;
    protected LinearLayout reqDateLayout;
    protected TextView reqDateResView;
    protected TextView reqDateView;
    protected LinearLayout managerLayout;
    protected TextView managerResView;
    protected TextView managerView;
    protected LinearLayout plansDateLayout;
    protected TextView plansDateResView;
    protected TextView plansDateView;
    protected LinearLayout planeDateLayout;
    protected TextView planeDateResView;
    protected TextView planeDateView;
    protected LinearLayout isBondLayout;
    protected TextView isBondResView;
    protected ImageView isBondSwitch;
    protected LinearLayout firstUndertakeLayout;
    protected TextView firstUndertakeResView;
    protected ImageView firstUndertakeSwitch;
    protected LinearLayout priorityLayout;
    protected TextView priorityResView;
    protected TextView priorityView;
    protected LinearLayout ratingLayout;
    protected TextView ratingResView;
    protected TextView ratingView;
    protected LinearLayout riskLevelLayout;
    protected TextView riskLevelResView;
    protected TextView riskLevelView;
    protected LinearLayout directorLayout;
    protected TextView directorResView;
    protected TextView directorView;
    protected LinearLayout ownerLayout;
    protected TextView ownerResView;
    protected TextView ownerView;
    protected LinearLayout advisorLayout;
    protected TextView advisorResView;
    protected TextView advisorView;
    protected LinearLayout holderLayout;
    protected TextView holderResView;
    protected TextView holderView;
    protected LinearLayout proLocalLayout;
    protected TextView proLocalResView;
    protected TextView proLocalView;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomBar;
    /**
     * The form model taken from the "data" extra. Every selection on this screen is written into
     * it, and validateAndSubmit hands it to the detail step.
     */
    protected SetprojProjtemplatelistModel model;
    /**
     * initDate replaces these lists with the cached lists for PMSERVICETYPE, PMPRIORITY,
     * prjrating, riskLevel and PROLOCAL, in that field order.
     */
    protected List<LookupModel> serviceTypeList = new ArrayList<>();
    protected List<LookupModel> priorityList = new ArrayList<>();
    protected List<LookupModel> ratingList = new ArrayList<>();
    protected List<LookupModel> riskLevelList = new ArrayList<>();
    protected List<LookupModel> proLocalList = new ArrayList<>();
    /**
     * Switch states are held as the strings "0" (off) and "1" (on). onClick flips them, swaps the
     * switch image and writes the new value to the model.
     */
    protected String isBondValueDefault = "0";
    protected String firstUndertakeValueDefault = "0";
    /**
     * Config flags read in initDate. A value of "1" makes initDate preselect the first entry of
     * the matching list.
     */
    protected String serviceTypeCache;
    protected String priorityCache;
    /**
     * Selected keys and person ids, kept apart from the displayed text. validateAndSubmit checks
     * these fields for every row except the three dates and the manager, which it judges by their
     * shown text.
     */
    protected String serviceTypeKey;
    protected String managerId;
    protected String priorityKey;
    protected String ratingKey;
    protected String riskLevelKey;
    protected String directorId;
    protected String ownerId;
    protected String advisorId;
    protected String holderId;
    protected String proLocalKey;
    /**
     * Distinct request codes. onActivityResult compares the returned requestCode with each one to
     * decide which row a result belongs to, so no two of them may share a value.
     */
    protected int serviceTypeRequest = 100;
    protected int managerRequest = 101;
    protected int priorityRequest = 102;
    protected int ratingRequest = 103;
    protected int riskLevelRequest = 104;
    protected int directorRequest = 105;
    protected int ownerRequest = 106;
    protected int advisorRequest = 107;
    protected int holderRequest = 108;
    protected int proLocalRequest = 109;
    /**
     * Display pattern for dates, read from the "config" preferences in initDate. It is an empty
     * string when no pattern is stored.
     */
    protected String dateFormat;
    /**
     * Per-field show and allowed flags taken from the "configModel" extra. updateFieldStates does
     * nothing when this is null.
     */
    protected SetProjConfigModel configModel;

    /**
     * Handles taps on the bottom bar. Tag id 7 matches the Next button that initDate adds with id
     * 7; any other tag id is ignored.
     */
    public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The cast expects every bar button to carry an ActionTag as its view tag.
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 7:
                    validateAndSubmit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the calendar for one date row. The shown text is in dateFormat, so
     * DateUtil.normalizeDate first turns it back into the value the dialog takes as its starting
     * date. The type (1 reqDate, 2 plansDate, 3 planeDate) comes back unchanged as dateType in
     * onDateSelected.
     */
    private void showDatePicker(String value, int type) {
        String calendar = DateUtil.normalizeDate(this, value, dateFormat);
        CalendarDialog calendarDialog = new CalendarDialog(this, this, type, false);
        calendarDialog.showDate(calendar);
        calendarDialog.show();
    }

    /**
     * Sets only the label views, using ResourceCache localized strings. The value views get their
     * text from the model, from defaults or from the pickers.
     */
    private void setLabelTexts() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        serviceTypeResView.setText(resourceCache.getLocalizedString(R.string.bustype));
        reqDateResView.setText(resourceCache.getLocalizedString(R.string.setdate));
        managerResView.setText(resourceCache.getLocalizedString(R.string.proj_manager));
        plansDateResView.setText(resourceCache.getLocalizedString(R.string.plansdate));
        planeDateResView.setText(resourceCache.getLocalizedString(R.string.planedate));

        proLocalResView.setText(resourceCache.getLocalizedString(R.string.projaddress));
        isBondResView.setText(resourceCache.getLocalizedString(R.string.impproj));
        firstUndertakeResView.setText(resourceCache.getLocalizedString(R.string.firstcoop));
        priorityResView.setText(resourceCache.getLocalizedString(R.string.sc_priority));
        ratingResView.setText(resourceCache.getLocalizedString(R.string.impgrade));
        riskLevelResView.setText(resourceCache.getLocalizedString(R.string.sc_risk));

        directorResView.setText(resourceCache.getLocalizedString(R.string.projceo));
        ownerResView.setText(resourceCache.getLocalizedString(R.string.responsible));
        advisorResView.setText(resourceCache.getLocalizedString(R.string.PMChange_Advisor));
        holderResView.setText(resourceCache.getLocalizedString(R.string.PMChange_Holder));

    }

    /**
     * Sends taps on every value view and on both switch images to onClick. The row layouts get no
     * listener, so only the value area of a row responds.
     */
    private void bindClickListeners() {
        reqDateView.setOnClickListener(this);
        managerView.setOnClickListener(this);
        plansDateView.setOnClickListener(this);
        planeDateView.setOnClickListener(this);
        serviceTypeView.setOnClickListener(this);
        isBondSwitch.setOnClickListener(this);
        firstUndertakeSwitch.setOnClickListener(this);
        priorityView.setOnClickListener(this);
        ratingView.setOnClickListener(this);
        riskLevelView.setOnClickListener(this);
        directorView.setOnClickListener(this);
        ownerView.setOnClickListener(this);
        advisorView.setOnClickListener(this);
        holderView.setOnClickListener(this);
        proLocalView.setOnClickListener(this);

    }

    /**
     * 根据配置文件里的 必填，可修改，是否显示图标
     */
    private void updateFieldStates() {
        // Without a config every row keeps the state it has in the layout file: no icon change, no
        // disabling and no greying.
        if (configModel == null) {
            return;
        }
        // The bounds are set by hand because a drawable from getDrawable has none. The size comes
        // from the star's own minimum width and height.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        
        Drawable transparentDrawable = getResources().getDrawable(R.drawable.starthao_touming);
        // 调整透明图标的尺寸与必填图标一致，但保持透明
        transparentDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Each call passes the row layout, its show flag, its label, and an icon: the star when
        // allowed is exactly "1", otherwise the transparent one.
        CommonUtils.setVisibilityAndDrawable(serviceTypeLayout, configModel.getPrjreqservicetype_show(),
                serviceTypeResView, TextUtils.equals("1",
                        configModel.getPrjreqservicetype_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(reqDateLayout, configModel.getPrjreqreqdate_show(), reqDateResView,
                TextUtils.equals("1", configModel.getPrjreqreqdate_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(managerLayout, configModel.getPrjreqmanagername_show(), managerResView,
                TextUtils.equals("1", configModel.getPrjreqmanagername_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(plansDateLayout, configModel.getPrjreqplansdate_show(), plansDateResView,
                TextUtils.equals("1", configModel.getPrjreqplansdate_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(planeDateLayout, configModel.getPrjreqplanedate_show(), planeDateResView,
                TextUtils.equals("1",
                        configModel.getPrjreqplanedate_allowed()) ? drawable : transparentDrawable);

        CommonUtils.setVisibilityAndDrawable(isBondLayout, configModel.getPrjreqisbond_show(), isBondResView,
                TextUtils.equals("1", configModel.getPrjreqisbond_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(firstUndertakeLayout, configModel.getPrjreqfirstundertake_show(),
                firstUndertakeResView, TextUtils.equals("1",
                        configModel.getPrjreqfirstundertake_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(priorityLayout, configModel.getPrjreqpriority_show(), priorityResView,
                TextUtils.equals("1", configModel.getPrjreqpriority_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(ratingLayout, configModel.getPrjreqrating_show(), ratingResView,
                TextUtils.equals("1", configModel.getPrjreqrating_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(riskLevelLayout, configModel.getPrjreqrisklevel_show(), riskLevelResView,
                TextUtils.equals("1", configModel.getPrjreqrisklevel_allowed()) ? drawable : transparentDrawable);

        CommonUtils.setVisibilityAndDrawable(directorLayout, configModel.getPrjreqdirectorname_show(), directorResView,
                TextUtils.equals("1", configModel.getPrjreqdirectorname_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(ownerLayout, configModel.getPrjreqownername_show(), ownerResView,
                TextUtils.equals("1", configModel.getPrjreqownername_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(advisorLayout, configModel.getPrjreqadvisorname_show(), advisorResView,
                TextUtils.equals("1", configModel.getPrjreqadvisorname_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(holderLayout, configModel.getPrjreqholdername_show(), holderResView,
                TextUtils.equals("1", configModel.getPrjreqholdername_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(proLocalLayout, configModel.getPrjreqprolocal_show(), proLocalResView,
                TextUtils.equals("1",
                        configModel.getPrjreqprolocal_allowed()) ? drawable : transparentDrawable);
        // A view is disabled only when allowed is exactly "0", and a disabled view fires no click
        // listener. Star and disable use different tests. Example: allowed "1" gives a star and an
        // enabled field; allowed "0" gives no star and a disabled field; null or "2" gives no star
        // while the field stays enabled.
        reqDateView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqreqdate_allowed()));
        plansDateView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqplansdate_allowed()));
        planeDateView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqplanedate_allowed()));
        serviceTypeView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqservicetype_allowed()));
        managerView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqmanagername_allowed()));

        isBondSwitch.setEnabled(!TextUtils.equals("0", configModel.getPrjreqisbond_allowed()));
        firstUndertakeSwitch.setEnabled(!TextUtils.equals("0", configModel.getPrjreqfirstundertake_allowed()));
        priorityView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqpriority_allowed()));
        ratingView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqrating_allowed()));
        riskLevelView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqrisklevel_allowed()));
        directorView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqdirectorname_allowed()));
        ownerView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqownername_allowed()));
        advisorView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqadvisorname_allowed()));
        holderView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqholdername_allowed()));
        proLocalView.setEnabled(!TextUtils.equals("0", configModel.getPrjreqprolocal_allowed()));
        // 不可修改时文本颜色变灰
        int blackColor = getResources().getColor(R.color.Black);
        // The same exact-"0" test picks the label colour. Rows that cannot be changed get a grey
        // label; all other rows get a black one.
        int grayColor = getResources().getColor(R.color.greay);
        reqDateResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqreqdate_allowed()) ? grayColor : blackColor);
        plansDateResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqplansdate_allowed()) ? grayColor : blackColor);
        planeDateResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqplanedate_allowed()) ? grayColor : blackColor);
        serviceTypeResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqservicetype_allowed()) ? grayColor : blackColor);
        managerResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqmanagername_allowed()) ? grayColor : blackColor);
        isBondResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqisbond_allowed()) ? grayColor : blackColor);
        firstUndertakeResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqfirstundertake_allowed()) ? grayColor : blackColor);
        priorityResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqpriority_allowed()) ? grayColor : blackColor);
        ratingResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqrating_allowed()) ? grayColor : blackColor);
        riskLevelResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqrisklevel_allowed()) ? grayColor : blackColor);
        directorResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqdirectorname_allowed()) ? grayColor : blackColor);
        ownerResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqownername_allowed()) ? grayColor : blackColor);
        advisorResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqadvisorname_allowed()) ? grayColor : blackColor);
        holderResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqholdername_allowed()) ? grayColor : blackColor);
        proLocalResView.setTextColor(TextUtils.equals("0", configModel.getPrjreqprolocal_allowed()) ? grayColor : blackColor);
    }

    /**
     * Reads both extras and copies ids and keys into the fields that validation and the pickers
     * use. It has to run after the lookup lists are loaded, because the service type text and the
     * location default both come from those lists.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is cast to its model type. A different object stored under either key
            // would throw ClassCastException here.
            configModel = (SetProjConfigModel) intent.getSerializableExtra("configModel");
            model = (SetprojProjtemplatelistModel) intent.getSerializableExtra("data");
            // Only keys and ids go into fields; the names go straight to the value views.
            serviceTypeKey = model.getPrjreqservicetype();
            directorId = model.getPrjreqdirector();
            ownerId = model.getPrjreqowner();
            advisorId = model.getPrjreqadvisor();
            holderId = model.getPrjreqholder();
            proLocalKey = model.getPrjreqprolocal();
            // Passes serviceTypeKey and serviceTypeList to LookupCache.getLookupValue and shows
            // the result. This is why serviceTypeList must already be loaded.
            serviceTypeView.setText(LookupCache.getLookupValue(this, serviceTypeList, serviceTypeKey));
            managerView.setText(model.getPrjreqmanagername());
            directorView.setText(model.getPrjreqdirectorname());
            ownerView.setText(model.getPrjreqownername());
            advisorView.setText(model.getPrjreqadvisorname());
            holderView.setText(model.getPrjreqholdername());

            // When no location key came in, the first PROLOCAL entry becomes the default in the
            // field, the model and the view. A null or empty list leaves the key empty.
            if (TextUtils.isEmpty(proLocalKey) && proLocalList != null && proLocalList.size() > 0) {
                proLocalKey = proLocalList.get(0).getKey();
                model.setPrjreqprolocal(proLocalKey);
                proLocalView.setText(LookupCache.getLookupValue(this, proLocalList, proLocalKey));
            }
        }
    }

    /**
     * Callback from the CalendarDialog opened by showDatePicker. The view gets dateValueText
     * reformatted with dateFormat, and the model gets dateValueText unchanged. The white
     * background removes any red outline left by a failed validation. A dateType other than 1, 2
     * or 3 is ignored.
     */
    @Override
    public void onDateSelected(String dateValueText, String displayText, int dateType) {
        if (dateType == 1) {
            String display = DateUtil.formatDate(this, dateValueText, dateFormat);
            reqDateView.setText(display);
            reqDateView.setBackgroundResource(R.color.white);
            model.setPrjreqreqdate(dateValueText);
        } else if (dateType == 2) {
            String display = DateUtil.formatDate(this, dateValueText, dateFormat);
            plansDateView.setText(display);
            model.setPrjreqplansdate(dateValueText);
            plansDateView.setBackgroundResource(R.color.white);
        } else if (dateType == 3) {
            String display = DateUtil.formatDate(this, dateValueText, dateFormat);
            planeDateView.setText(display);
            model.setPrjreqplanedate(dateValueText);
            planeDateView.setBackgroundResource(R.color.white);
        }
    }

    /** 验证配置项 ，和下一步时向下跳转页面*/
    public void validateAndSubmit() {
        // isRight starts true and is only ever set to false. Every check still runs, so all empty
        // required rows are outlined in one pass rather than stopping at the first one.
        boolean isRight = true;
        // Dates and manager are judged by their shown text. The other rows are judged by the key
        // or id fields filled from the model or from the pickers.
        String reqDateValue1 = reqDateView.getText().toString();
        String managerIdValue = managerView.getText().toString();
        String plansDateValue = plansDateView.getText().toString();
        String planeDateValue = planeDateView.getText().toString();

        // A row counts as required only when both show and allowed are exactly "1". Hidden or
        // read-only rows are never checked. Example: show "1", allowed "0" and an empty key
        // passes.
        if (TextUtils.equals("1",
                configModel.getPrjreqservicetype_show()) && TextUtils.equals("1", configModel.getPrjreqservicetype_allowed()) && TextUtils.isEmpty(serviceTypeKey)) {
            // The read_stroke background marks the row as missing. For dates and the manager it is
            // cleared again when a new value arrives.
            serviceTypeView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqreqdate_show()) && TextUtils.equals("1", configModel.getPrjreqreqdate_allowed()) && TextUtils.isEmpty(reqDateValue1)) {
            reqDateView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqmanagername_show()) && TextUtils.equals("1", configModel.getPrjreqmanagername_allowed()) && TextUtils.isEmpty(managerIdValue)) {
            managerView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqplansdate_show()) && TextUtils.equals("1", configModel.getPrjreqplansdate_allowed()) && TextUtils.isEmpty(plansDateValue)) {
            plansDateView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqplanedate_show()) && TextUtils.equals("1", configModel.getPrjreqplanedate_allowed()) && TextUtils.isEmpty(planeDateValue)) {
            planeDateView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        // For the two switches the whole row layout gets the outline, not the switch image.
        if (TextUtils.equals("1",
                configModel.getPrjreqisbond_show()) && TextUtils.equals("1", configModel.getPrjreqisbond_allowed()) && TextUtils.isEmpty(isBondValueDefault)) {
            isBondLayout.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqfirstundertake_show()) && TextUtils.equals("1", configModel.getPrjreqfirstundertake_allowed()) && TextUtils.isEmpty(firstUndertakeValueDefault)) {
            firstUndertakeLayout.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqpriority_show()) && TextUtils.equals("1", configModel.getPrjreqpriority_allowed()) && TextUtils.isEmpty(priorityKey)) {
            priorityView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqrating_show()) && TextUtils.equals("1", configModel.getPrjreqrating_allowed()) && TextUtils.isEmpty(ratingKey)) {
            ratingView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqrisklevel_show()) && TextUtils.equals("1", configModel.getPrjreqrisklevel_allowed()) && TextUtils.isEmpty(riskLevelKey)) {
            riskLevelView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqdirectorname_show()) && TextUtils.equals("1", configModel.getPrjreqdirectorname_allowed()) && TextUtils.isEmpty(directorId)) {
            directorView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqownername_show()) && TextUtils.equals("1", configModel.getPrjreqownername_allowed()) && TextUtils.isEmpty(ownerId)) {
            ownerView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqadvisorname_show()) && TextUtils.equals("1", configModel.getPrjreqadvisorname_allowed()) && TextUtils.isEmpty(advisorId)) {
            advisorView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqholdername_show()) && TextUtils.equals("1", configModel.getPrjreqholdername_allowed()) && TextUtils.isEmpty(holderId)) {
            holderView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }
        if (TextUtils.equals("1",
                configModel.getPrjreqprolocal_show()) && TextUtils.equals("1", configModel.getPrjreqprolocal_allowed()) && TextUtils.isEmpty(proLocalKey)) {
            proLocalView.setBackgroundResource(R.drawable.read_stroke);
            isRight = false;
        }

        // On success the model and config go to the detail step, along with "" and "0" as the last
        // two arguments. A "SETPROJATWOACTIVITY" broadcast goes out with code 0, and finish
        // removes this screen so that back does not return to it.
        if (isRight) {
            //下一步
            SetprojaDetailActivity.startDetail(this, model,configModel, "", "0");
            mySendBroadcast("SETPROJATWOACTIVITY", 0, null);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout file that holds every row id bound in findViewById.
        return R.layout.setproj_two_layout;

    }

    /**
     * Binds the three views of each row by id. setLabelTexts and bindClickListeners need those
     * views, so they run last.
     */
    @Override
    protected void findViewById() {
        serviceTypeLayout = findViewById(R.id.ll_prjreqservicetype);
        serviceTypeResView = findViewById(R.id.tv_prjreqservicetyperes);
        serviceTypeView = findViewById(R.id.tv_prjreqservicetype);
        
        reqDateLayout = findViewById(R.id.ll_prjreqreqdate);
        reqDateResView = findViewById(R.id.tv_prjreqreqdateres);
        reqDateView = findViewById(R.id.tv_prjreqreqdate);
        
        managerLayout = findViewById(R.id.ll_prjreqmanagername);
        managerResView = findViewById(R.id.tv_prjreqmanagernameres);
        managerView = findViewById(R.id.tv_prjreqmanagername);
        
        plansDateLayout = findViewById(R.id.ll_prjreqplansdate);
        plansDateResView = findViewById(R.id.tv_prjreqplansdateres);
        plansDateView = findViewById(R.id.tv_prjreqplansdate);
        
        planeDateLayout = findViewById(R.id.ll_prjreqplanedate);
        planeDateResView = findViewById(R.id.tv_prjreqplanedateres);
        planeDateView = findViewById(R.id.tv_prjreqplanedate);
        
        isBondLayout = findViewById(R.id.ll_prjreqisbond);
        isBondResView = findViewById(R.id.tv_prjreqisbondres);
        isBondSwitch = findViewById(R.id.iv_prjreqisbond);
        
        firstUndertakeLayout = findViewById(R.id.ll_prjreqfirstundertake);
        firstUndertakeResView = findViewById(R.id.tv_prjreqfirstundertakeres);
        firstUndertakeSwitch = findViewById(R.id.iv_prjreqfirstundertake);
        
        priorityLayout = findViewById(R.id.ll_prjreqpriority);
        priorityResView = findViewById(R.id.tv_prjreqpriorityres);
        priorityView = findViewById(R.id.tv_prjreqpriority);

        ratingLayout = findViewById(R.id.ll_prjreqrating);
        ratingResView = findViewById(R.id.tv_prjreqratingres);
        ratingView = findViewById(R.id.tv_prjreqrating);

        riskLevelLayout = findViewById(R.id.ll_prjreqrisklevel);
        riskLevelResView = findViewById(R.id.tv_prjreqrisklevelres);
        riskLevelView = findViewById(R.id.tv_prjreqrisklevel);

        directorLayout = findViewById(R.id.ll_prjreqdirector);
        directorResView = findViewById(R.id.tv_prjreqdirectorres);
        directorView = findViewById(R.id.tv_prjreqdirector);

        ownerLayout = findViewById(R.id.ll_prjreqowner);
        ownerResView = findViewById(R.id.tv_prjreqownerres);
        ownerView = findViewById(R.id.tv_prjreqowner);

        advisorLayout = findViewById(R.id.ll_prjreqadvisor);
        advisorResView = findViewById(R.id.tv_prjreqadvisorres);
        advisorView = findViewById(R.id.tv_prjreqadvisor);

        holderLayout = findViewById(R.id.ll_prjreqholder);
        holderResView = findViewById(R.id.tv_prjreqholderres);
        holderView = findViewById(R.id.tv_prjreqholder);

        proLocalLayout = findViewById(R.id.ll_prjreqprolocal);
        proLocalResView = findViewById(R.id.tv_prjreqprolocalres);
        proLocalView = findViewById(R.id.tv_prjreqprolocal);

        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        // The bottom bar container is made visible here; initDate later fills it with the Next
        // button.
        bottomButtonLayout.setVisibility(View.VISIBLE);
        setLabelTexts();
        bindClickListeners();
    }

    @Override
    protected void Destroy() {
        

    }

    /**
     * Order matters here. The lookup lists and config flags are loaded before getIntentData, which
     * reads them. The model must already be set by getIntentData before the defaults and dates
     * below write into it.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        //获取数据
        serviceTypeList = LookupCache.getInstance(this).getLookupList("PMSERVICETYPE");
        priorityList = LookupCache.getInstance(this).getLookupList("PMPRIORITY");
        ratingList = LookupCache.getInstance(this).getLookupList("prjrating");
        riskLevelList = LookupCache.getInstance(this).getLookupList("riskLevel");
        proLocalList = LookupCache.getInstance(this).getLookupList("PROLOCAL");
        priorityCache = AppConfig.getConfig(this, "PMPRIORITY");
        serviceTypeCache = AppConfig.getConfig(this, "PMSERVICETYPE");
        // 日期格式
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty pattern is passed as is to DateUtil whenever no "dateformat" entry exists.
        dateFormat = preferences.getString("dateformat", "");
        //接收传值
        getIntentData();
        //底部按钮
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        // Id 7 is the value that toolbarListener switches on to run validateAndSubmit.
        bottomBar.addButton(R.string.Next, 7, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(toolbarListener);

        // With a config value of "1" the first option is preselected. Example: PMPRIORITY "1" and
        // a list [first, second] set priorityKey to first.getKey(), show first.getValue() and
        // write the key to the model. Any other config value, or a null or empty list, leaves
        // priority unset.
        if (TextUtils.equals("1", priorityCache)) {
            if (priorityList != null && priorityList.size() > 0) {
                priorityKey = priorityList.get(0).getKey();
                priorityView.setText(priorityList.get(0).getValue());
                model.setPrjreqpriority(priorityKey);
            }
        }
        // This runs after getIntentData, so with the flag set it replaces any service type that
        // came in with the model.
        if (TextUtils.equals("1", serviceTypeCache)) {
            if (serviceTypeList != null && serviceTypeList.size() > 0) {
                serviceTypeKey = serviceTypeList.get(0).getKey();
                serviceTypeView.setText(serviceTypeList.get(0).getValue());
                model.setPrjreqservicetype(serviceTypeKey);
            }
        }

        // All three dates start at today, whatever the incoming model held. The views show the
        // date formatted with dateFormat, while the model gets the plain
        // CommonUtils.getCurrentDate() value, the same split that onDateSelected keeps.
        reqDateView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
        plansDateView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
        planeDateView.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));

        // 同时更新 model 的日期，确保与界面显示一致
        model.setPrjreqreqdate(CommonUtils.getCurrentDate());
        model.setPrjreqplansdate(CommonUtils.getCurrentDate());
        model.setPrjreqplanedate(CommonUtils.getCurrentDate());

        // 根据配置更新字段状态
        updateFieldStates();
    }

    @Override
    protected void initTitle(NavBarLayout indexbar) {
        // Keeps the nav bar in the inherited navBarLayout field, sets the approval title and
        // passes this activity to setHomeAsUp.
        this.navBarLayout = indexbar;
        indexbar.setTitle(R.string.projapproval);
        indexbar.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, so this screen asks for no broadcast receiver; the filter and receive
        // overrides below are left empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        

    }

    @Override
    protected void oonReceive(String type, int errorCode, Bundle bundle) {

    }


    /**
     * Routes each result by request code; resultCode is not consulted. Every branch returns when
     * data is null, which leaves the row unchanged. Lookup pickers (service type, priority,
     * rating, risk level, location) return a LookupModel under "model". The person finder
     * (manager, director, owner, advisor, holder) returns a ContractStartMainModel under "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == serviceTypeRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            // The key goes to both the field and the model, so validation and submission see the
            // same choice.
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            serviceTypeView.setText(lookupModel.getValue());
            serviceTypeKey = lookupModel.getKey();
            model.setPrjreqservicetype(serviceTypeKey);
        } else if (requestCode == managerRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            // This local variable named model shadows the form field, so the form is reached as
            // this.model in the lines below.
            ContractStartMainModel model = (ContractStartMainModel) bundle.getSerializable("data");
            managerId = model.getEmpid();
            managerView.setText(model.getEmpname());
            // Only the manager branch resets the background, clearing an earlier red outline. The
            // manager is validated by its shown text, which is set just above.
            managerView.setBackgroundResource(R.color.White);
            // Both the id and the name are stored in the model, while the field keeps only the id
            // for the next finder call.
            this.model.setPrjreqmanager(managerId);
            this.model.setPrjreqmanagername(model.getEmpname());
        } else if (requestCode == priorityRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            priorityView.setText(lookupModel.getValue());
            priorityKey = lookupModel.getKey();
            model.setPrjreqpriority(priorityKey);
        } else if (requestCode == ratingRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            ratingView.setText(lookupModel.getValue());
            ratingKey = lookupModel.getKey();
            model.setPrjreqrating(ratingKey);
        } else if (requestCode == riskLevelRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            riskLevelView.setText(lookupModel.getValue());
            riskLevelKey = lookupModel.getKey();
            model.setPrjreqrisklevel(riskLevelKey);
        } else if (requestCode == directorRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ContractStartMainModel model = (ContractStartMainModel) bundle.getSerializable("data");
            // The id is what validation checks for the director, and the name is what the view and
            // model show.
            directorId = model.getEmpid();
            directorView.setText(model.getEmpname());
            this.model.setPrjreqdirector(directorId);
            this.model.setPrjreqdirectorname(model.getEmpname());
        } else if (requestCode == ownerRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ContractStartMainModel model = (ContractStartMainModel) bundle.getSerializable("data");
            ownerId = model.getEmpid();
            ownerView.setText(model.getEmpname());
            this.model.setPrjreqowner(ownerId);
            this.model.setPrjreqownername(model.getEmpname());
        } else if (requestCode == advisorRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ContractStartMainModel model = (ContractStartMainModel) bundle.getSerializable("data");
            advisorId = model.getEmpid();
            advisorView.setText(model.getEmpname());
            this.model.setPrjreqadvisor(advisorId);
            this.model.setPrjreqadvisorname(model.getEmpname());
        } else if (requestCode == holderRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ContractStartMainModel model = (ContractStartMainModel) bundle.getSerializable("data");
            holderId = model.getEmpid();
            holderView.setText(model.getEmpname());
            this.model.setPrjreqholder(holderId);
            this.model.setPrjreqholdername(model.getEmpname());

        } else if (requestCode == proLocalRequest) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            proLocalView.setText(lookupModel.getValue());
            proLocalKey = lookupModel.getKey();
            model.setPrjreqprolocal(proLocalKey);
        }
    }

    /**
     * Date rows open the calendar with types 1 to 3. Person rows open FinderActivity with a sign
     * string for the role and the current id. Option rows open the lookup picker with their list
     * and current key. The two switches flip in place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prjreqreqdate:
                showDatePicker(reqDateView.getText().toString(), 1);
                break;
            case R.id.tv_prjreqplansdate:
                showDatePicker(plansDateView.getText().toString(), 2);
                break;
            case R.id.tv_prjreqplanedate:
                showDatePicker(planeDateView.getText().toString(), 3);
                break;
            case R.id.tv_prjreqmanagername:
                // managerId starts null and is filled only by a finder result, unlike the other
                // people, whose ids come from the model.
                startFinderActivity("FIND_SETPROJ_PROJMANAGER", managerId, managerRequest);
                break;
            case R.id.tv_prjreqservicetype:
                startLookupActivity(serviceTypeList, serviceTypeKey, serviceTypeRequest);
                break;
            case R.id.tv_prjreqpriority:
                startLookupActivity(priorityList, priorityKey, priorityRequest);
                break;
            case R.id.tv_prjreqrating:
                startLookupActivity(ratingList, ratingKey, ratingRequest);
                break;
            case R.id.tv_prjreqrisklevel:
                startLookupActivity(riskLevelList, riskLevelKey, riskLevelRequest);
                break;

            case R.id.tv_prjreqdirector:
                startFinderActivity("FIND_SETPROJ_PRJREQDIRECTOR", directorId, directorRequest);
                break;
            case R.id.tv_prjreqowner:
                startFinderActivity("FIND_SETPROJ_PRJREQOWNER", ownerId, ownerRequest);
                break;
            case R.id.tv_prjreqadvisor:
                startFinderActivity("FIND_SETPROJ_PRJREQADVISOR", advisorId, advisorRequest);
                break;
            case R.id.tv_prjreqholder:
                startFinderActivity("FIND_SETPROJ_PRJREQHOLDER", holderId, holderRequest);
                break;
            case R.id.tv_prjreqprolocal:
                startLookupActivity(proLocalList, proLocalKey, proLocalRequest);
                break;

            // Toggle: "0" becomes "1" with the on image, and any other value becomes "0" with the
            // off image. This screen writes a value into the model only on a tap.
            case R.id.iv_prjreqisbond:
                if (TextUtils.equals("0", isBondValueDefault)) {
                    isBondValueDefault = "1";
                    isBondSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    isBondValueDefault = "0";
                    isBondSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
                model.setPrjreqisbond(isBondValueDefault);
                break;
            case R.id.iv_prjreqfirstundertake:
                if (TextUtils.equals("0", firstUndertakeValueDefault)) {
                    firstUndertakeValueDefault = "1";
                    firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    firstUndertakeValueDefault = "0";
                    firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
                model.setPrjreqfirstundertake(firstUndertakeValueDefault);
                break;
            default:
                break;
        }
    }

    // 启动 FinderActivity 选择人员
    private void startFinderActivity(String findType, String partValue, int res) {
        // Extras: "sign" carries the finder type string, and "select" carries the current id.
        // "projid" carries the model's projtermscode, or "" when the model or that code is null.
        // The answer returns to onActivityResult under request code res.
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", findType);
        intent.putExtra("select", partValue);
        if (model != null && model.getProjtermscode() != null) {
            intent.putExtra("projid", model.getProjtermscode());
        } else {
            intent.putExtra("projid", "");
        }
        startActivityForResult(intent, res);
    }

    /**
     * Shared by all five option rows despite the serviceType parameter names. The list goes under
     * "data" and the current key under "cache", and the reply returns to onActivityResult with the
     * given request code.
     */
    private void startLookupActivity(List<LookupModel> serviceTypeList, String serviceTypeKey, int serviceTypeRequest) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        // The cast is needed because Bundle.putSerializable takes a Serializable and List is only
        // an interface.
        bundle.putSerializable("data", (Serializable) serviceTypeList);
        bundle.putString("cache", serviceTypeKey);
        intent.putExtras(bundle);
        startActivityForResult(intent, serviceTypeRequest);
    }

    /**
     * Entry point used by the previous step. The extra keys "data" and "configModel" must match
     * the ones that getIntentData reads.
     */
    public static void start(Context context, SetprojProjtemplatelistModel model,SetProjConfigModel configModel) {
        Intent intent = new Intent(context, SetprojaTwoActivity.class);
        intent.putExtra("data", model);
        intent.putExtra("configModel", configModel);
        context.startActivity(intent);
    }
}
