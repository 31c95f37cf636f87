/*
 * Displays one PmreconDetailKListModel entry: employee, position, level, day rate, attendance
 * days, the period and adjustment amounts, and notes. start puts the model into the "data" extra,
 * getIntentData reads it back, and fillValues copies each getter into its matching value view.
 * findViewById binds every caption and value pair and fills the captions right away with localized
 * strings from ResourceCache, so captions appear even when no model was passed. fillValues writes
 * into the views bound there, so binding has to happen first.
 */
package com.dorrafen.psa.activity.pmrecon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailKListModel;
import com.dorrafen.psa.app.ResourceCache;

public class PmreconKDetailActivity extends BaseActivity {

    /**
     * Null when the intent lacks a "data" extra; fillValues then leaves every value view as the
     * layout defines it.
     */
    protected PmreconDetailKListModel detailModel;

    /**
     * Each xxxLabel has a matching xxxView. The labels hold localized captions and the views hold
     * the model's values.
     */
    protected TextView empnameLabel;
    protected TextView jobnameLabel;
    protected TextView joblevelLabel;
    protected TextView payrateLabel;
    protected TextView qtyLabel;
    protected TextView bactamtLabel;
    protected TextView adjamtLabel;
    protected TextView subactamtLabel;
    protected TextView commentsLabel;

    protected TextView empnameView;
    protected TextView jobnameView;
    protected TextView joblevelView;
    protected TextView payrateView;
    protected TextView qtyView;
    protected TextView bactamtView;
    protected TextView adjamtView;
    protected TextView subactamtView;
    protected EditText notesEdit;

    /**
     * getIntentData reads this extra back with getSerializableExtra under the same "data" key, so
     * the two keys must stay in sync.
     */
    public static void start(Context context, PmreconDetailKListModel model) {
        Intent intent = new Intent(context, PmreconKDetailActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    /**
     * Captions are looked up through ResourceCache. The notes field gets its caption as a hint, so
     * the caption disappears once any note text is set.
     */
    private void fillLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        empnameLabel.setText(resourceCache.getLocalizedString(R.string.empname));
        jobnameLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDCustomerPosition));
        joblevelLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCustomerPositionLevel));
        payrateLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDCustomerManDayUnitPrice));
        qtyLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDAttendanceDays));
        bactamtLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDCurrentPeriodY));
        adjamtLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDAdjustmentAmount));
        subactamtLabel.setText(resourceCache.getLocalizedString(R.string
                .APP_SXDCurrentPeriod));
        notesEdit.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }

    /**
     * A null getter result leaves that view empty. An empty note lets the notes hint set in
     * fillLabels show through.
     */
    private void fillValues() {
        if (detailModel == null) {
            return;
        }
        empnameView.setText(detailModel.getEmpname());
        jobnameView.setText(detailModel.getJobname());
        joblevelView.setText(detailModel.getJoblevel());
        payrateView.setText(detailModel.getPayrate());
        qtyView.setText(detailModel.getQty());
        bactamtView.setText(detailModel.getBactamt());
        adjamtView.setText(detailModel.getAdjamt());
        subactamtView.setText(detailModel.getSubactamt());
        notesEdit.setText(detailModel.getNote());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            detailModel = (PmreconDetailKListModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pmrecon_k_detail;
    }

    @Override
    protected void findViewById() {
        // Ids ending in "res" are the caption views; the plain ids hold the values.
        empnameLabel = (TextView) findViewById(R.id.tv_empnameres);
        empnameView = (TextView) findViewById(R.id.tv_empname);
        jobnameLabel = (TextView) findViewById(R.id.tv_jobnameres);
        jobnameView = (TextView) findViewById(R.id.tv_jobname);
        joblevelLabel = (TextView) findViewById(R.id.tv_joblevelres);
        joblevelView = (TextView) findViewById(R.id.tv_joblevel);
        payrateLabel = (TextView) findViewById(R.id.tv_payrateres);
        payrateView = (TextView) findViewById(R.id.tv_payrate);
        qtyLabel = (TextView) findViewById(R.id.tv_qtyres);
        qtyView = (TextView) findViewById(R.id.tv_qty);
        bactamtLabel = (TextView) findViewById(R.id.tv_bactamtres);
        bactamtView = (TextView) findViewById(R.id.tv_bactamt);
        adjamtLabel = (TextView) findViewById(R.id.tv_adjamtres);
        adjamtView = (TextView) findViewById(R.id.tv_adjamt);
        subactamtLabel = (TextView) findViewById(R.id.tv_subactamtres);
        subactamtView = (TextView) findViewById(R.id.tv_subactamt);
        commentsLabel = (TextView) findViewById(R.id.tv_commentsres);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        // Captions are filled here, right after binding, because they do not depend on the intent
        // data.
        fillLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model must be read before fillValues, which returns early while detailModel is null.
        getIntentData();
        fillValues();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        navBarLayout.setTitle(R.string.APP_ProjectRevenue_Singular);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }
}
