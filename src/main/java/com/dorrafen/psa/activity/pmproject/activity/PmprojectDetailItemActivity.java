/*
 * Shows the fields of one detail line, passed in through start as the serializable extra "data".
 * findViewById finds the views and sets their localized labels. initDate then reads the date
 * format from the "config" preferences, takes the model from the intent and fills in the values.
 * It registers no receiver, and the comment box is filled but never read back.
 */
package com.dorrafen.psa.activity.pmproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

public class PmprojectDetailItemActivity extends BaseActivity {
    protected TextView jobIdLabel;
    protected TextView jobIdView;
    protected TextView sallevelLabel;
    protected TextView sallevelView;
    protected TextView startDateLabel;
    protected TextView startDateView;
    protected TextView endDateLabel;
    protected TextView endDateView;
    protected TextView daysLabel;
    protected TextView daysView;
    protected TextView baoheRateLabel;
    protected TextView baoheRateView;
    protected TextView baohedaysLabel;
    protected TextView baohedaysView;
    protected TextView costLabel;
    protected TextView costView;
    protected EditText commentInput;
    protected PmprojectDetailItemModel model;
    protected String dateFormat;

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        this.jobIdLabel = (TextView)this.findViewById(R.id.tv_jobidres);
        this.jobIdView = (TextView)this.findViewById(R.id.tv_jobid);
        this.sallevelLabel = (TextView)this.findViewById(R.id.tv_sallevelres);
        this.sallevelView = (TextView)this.findViewById(R.id.tv_sallevel);
        this.startDateLabel = (TextView)this.findViewById(R.id.tv_startdateres);
        this.startDateView = (TextView)this.findViewById(R.id.tv_startdate);
        this.endDateLabel = (TextView)this.findViewById(R.id.tv_enddateres);
        this.endDateView = (TextView)this.findViewById(R.id.tv_enddate);
        this.daysLabel = (TextView)this.findViewById(R.id.tv_daysres);
        this.daysView = (TextView)this.findViewById(R.id.tv_days);
        this.baoheRateLabel = (TextView)this.findViewById(R.id.tv_baoherateres);
        this.baoheRateView = (TextView)this.findViewById(R.id.tv_baoherate);
        this.baohedaysLabel = (TextView)this.findViewById(R.id.tv_baohedaysres);
        this.baohedaysView = (TextView)this.findViewById(R.id.tv_baohedays);
        this.costLabel = (TextView)this.findViewById(R.id.tv_costres);
        this.costView = (TextView)this.findViewById(R.id.tv_cost);
        this.commentInput = (EditText)this.findViewById(R.id.et_comment);
        this.bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        SharedPreferences prefs = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = prefs.getString("dateformat", "");
        this.getIntentData();
        this.bindValues();
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        this.jobIdLabel.setText(cache.getLocalizedString(R.string.APP_SXDDemandRole));
        this.sallevelLabel.setText(cache.getLocalizedString(R.string.APP_SXDDemandRank));
        this.startDateLabel.setText(cache.getLocalizedString(R.string.APP_SXDDemandStartDate));
        this.endDateLabel.setText(cache.getLocalizedString(R.string.APP_SXDDemandEndDate));
        this.daysLabel.setText(cache.getLocalizedString(R.string.APP_SXDDemandManDay));
        this.baoheRateLabel.setText(cache.getLocalizedString(R.string.APP_SXDSaturation));
        this.baohedaysLabel.setText(cache.getLocalizedString(R.string.APP_SXDSaturatedManDay));
        this.costLabel.setText(cache.getLocalizedString(R.string.APP_SXDQuotedUnitCost));
        this.commentInput.setHint(cache.getLocalizedString(R.string.comment));
    }

    /**
     * With no model, only the labels are shown. Each date is formatted in its own try, so a date
     * that fails to format leaves only that field blank and the rest still fill in.
     */
    private void bindValues() {
        if (this.model == null) {
            return;
        }
        this.jobIdView.setText(this.model.getJobid());
        this.sallevelView.setText(this.model.getSallevel());

        try {
            this.startDateView.setText(DateUtil.formatDate(this, this.model.getStartdate(), this.dateFormat));
        } catch (Exception e) {
        }

        try {
            this.endDateView.setText(DateUtil.formatDate(this, this.model.getEnddate(), this.dateFormat));
        } catch (Exception e) {
        }

        this.daysView.setText(this.model.getDays());
        // The saturation value gets a space and a percent sign, so "80" is shown as "80 %".
        this.baoheRateView.setText(this.model.getBaoherate() + " %");
        this.baohedaysView.setText(this.model.getBaohedays());
        this.costView.setText(this.model.getCost());
        // Prefills the editable box with the line's existing comments. Nothing in this class reads
        // the text back, so edits are not saved.
        this.commentInput.setText(this.model.getComments());
    }

    /**
     * Reads the model written by start under the same key; a missing extra leaves model null,
     * which bindValues allows for.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.model = (PmprojectDetailItemModel)intent.getSerializableExtra("data");
        }

    }

    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;
        title.setTitle(R.string.APP_ProjectEmployment_Singular);
        // The home icon gets this activity as its back handler, unlike the document screen, which
        // uses its own click listener.
        title.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pmproject_detailitem_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false turns off broadcasts for this screen, so oonReceive and
        // setBroadcaseFilter are left empty.
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    /**
     * The model travels in the intent as a serializable extra and is read back in getIntentData
     * with getSerializableExtra.
     */
    public static void start(Context context, PmprojectDetailItemModel model) {
        Intent intent = new Intent(context, PmprojectDetailItemActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }
}
