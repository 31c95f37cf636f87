/*
 * Shows, read-only, one SxdpmestreqTMListModel passed as the serializable "data" extra by start.
 * findViewById looks up ten label and value pairs plus a note field, then fills the labels with
 * localized strings. initDate reads the model and copies its fields into the values. If the extra
 * is missing, only the labels and the note hint are shown.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTMListModel;
import com.dorrafen.psa.app.ResourceCache;

public class SxdpmestreqTMDetailActivity extends BaseActivity {
    protected TextView jobDescLabel, salLevelLabel, monthAmtLabel, monthCountLabel, manDaysLabel, manAmtLabel;
    protected TextView workTimeLabel, payRateLabel, adjPayRateLabel, otherAmtLabel;
    protected TextView jobDescText, salLevelText, monthAmtText, monthCountText, manDaysText, manAmtText;
    protected TextView workTimeText, payRateText, adjPayRateText, otherAmtText;
    protected EditText noteEdit;

    /**
     * Null when the intent has no "data" extra. bindData returns early in that case.
     */
    protected SxdpmestreqTMListModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_tm_detail;
    }

    @Override
    protected void findViewById() {
        jobDescLabel = findViewById(R.id.tv_jobdescres);
        jobDescText = findViewById(R.id.tv_jobdesc);

        salLevelLabel = findViewById(R.id.tv_sallevelres);
        salLevelText = findViewById(R.id.tv_sallevel);

        monthAmtLabel = findViewById(R.id.tv_monthamtres);
        monthAmtText = findViewById(R.id.tv_monthamt);

        monthCountLabel = findViewById(R.id.tv_monthcountres);
        monthCountText = findViewById(R.id.tv_monthcount);

        manDaysLabel = findViewById(R.id.tv_mandaysres);
        manDaysText = findViewById(R.id.tv_mandays);

        manAmtLabel = findViewById(R.id.tv_manamtres);
        manAmtText = findViewById(R.id.tv_manamt);

        workTimeLabel = findViewById(R.id.tv_worktimeres);
        workTimeText = findViewById(R.id.tv_worktime);

        payRateLabel = findViewById(R.id.tv_payrateres);
        payRateText = findViewById(R.id.tv_payrate);

        adjPayRateLabel = findViewById(R.id.tv_adjpayrateres);
        adjPayRateText = findViewById(R.id.tv_adjpayrate);

        otherAmtLabel = findViewById(R.id.tv_otheramtres);
        otherAmtText = findViewById(R.id.tv_otheramt);

        noteEdit = findViewById(R.id.et_note);

        // Labels are filled before any model is read, so they appear even without data.
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        bindData();
    }

    private void bindLabels() {
        ResourceCache res = ResourceCache.getInstance(this);

        jobDescLabel.setText(res.getLocalizedString(R.string.APP_SXDPostName));
        salLevelLabel.setText(res.getLocalizedString(R.string.APP_SXDRankSequence));
        monthAmtLabel.setText(res.getLocalizedString(R.string.APP_SXDManMonthCost));
        monthCountLabel.setText(res.getLocalizedString(R.string.APP_SXDManMonths));
        manDaysLabel.setText(res.getLocalizedString(R.string.APP_SXDManDays));
        manAmtLabel.setText(res.getLocalizedString(R.string.APP_SXDManDayCost));
        workTimeLabel.setText(res.getLocalizedString(R.string.APP_SXDworkingHours));
        payRateLabel.setText(res.getLocalizedString(R.string.APP_SXDManHourUnitPrice));
        adjPayRateLabel.setText(res.getLocalizedString(R.string.APP_SXDUnitPriceAdjAmount));
        otherAmtLabel.setText(res.getLocalizedString(R.string.APP_SXDOtherSubsidies));
        // The hint shows only while the note is empty.
        noteEdit.setHint(res.getLocalizedString(R.string.Comments));
    }

    private void bindData() {
        // Without a model every value view keeps its layout default.
        if (model == null) return;
        jobDescText.setText(model.getJobdesc());
        salLevelText.setText(model.getSallevel());
        monthAmtText.setText(model.getMonthamt());
        monthCountText.setText(model.getMonthcount());
        manDaysText.setText(model.getMandays());
        manAmtText.setText(model.getManamt());
        workTimeText.setText(model.getWorktime());
        payRateText.setText(model.getPayrate());
        adjPayRateText.setText(model.getAdjpayrate());
        otherAmtText.setText(model.getOtheramt());
        noteEdit.setText(model.getNote());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a SxdpmestreqTMListModel stored under "data", the key start uses.
            model = (SxdpmestreqTMListModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String action, int Integer, Bundle bundle) {

    }

    /**
     * This screen registers nothing, so nothing needs releasing on destroy.
     */
    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout = mNavBarLayout;
        mNavBarLayout.setTitle(R.string.APP_SXDDetailCostEstimation);
        mNavBarLayout.setHomeAsUp(this);
    }

    /**
     * The model travels in the intent under "data", the key getIntentData reads back.
     */
    public static void start(Context context, SxdpmestreqTMListModel model) {
        Intent starter = new Intent(context, SxdpmestreqTMDetailActivity.class);
        starter.putExtra("data", model);
        context.startActivity(starter);
    }
}
