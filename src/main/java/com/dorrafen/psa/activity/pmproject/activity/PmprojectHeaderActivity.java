/*
 * Shows a read-only header for one project record whose model arrives in the launching Intent.
 * `start` stores the Serializable model under the key "data", and `getIntentData` reads it back
 * with the same key. `findViewById` binds eleven caption/value TextView pairs and fills the
 * captions with localized strings from ResourceCache. `initDate` then loads the date format
 * preference, restores the model and fills the value views. This order matters: `bindValues` needs
 * the views bound, and it needs the model and format already loaded. No broadcast receiver is
 * registered.
 */
package com.dorrafen.psa.activity.pmproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

public class PmprojectHeaderActivity extends BaseActivity {
    /**
     * Caption views, each given a localized title in bindLabels and never changed afterwards.
     */
    protected TextView docNoLabel;
    protected TextView empNameLabel;
    protected TextView docDateLabel;
    protected TextView customerLabel;
    protected TextView managerLabel;
    protected TextView entityLabel;
    protected TextView serviceTypeLabel;
    protected TextView proLocalLabel;
    protected TextView assignToLabel;
    protected TextView projectLabel;
    protected TextView oppDescLabel;

    /**
     * Value views, each filled from one getter of detailModel in bindValues.
     */
    protected TextView docNoText;
    protected TextView empNameText;
    protected TextView docDateText;
    protected TextView customerText;
    protected TextView managerText;
    protected TextView entityText;
    protected TextView serviceTypeText;
    protected TextView proLocalText;
    protected TextView assignToText;
    protected TextView projectText;
    protected TextView oppDescText;
    /**
     * Stays null until getIntentData runs, and remains null if the Intent carries no "data" extra.
     */
    protected PmprojectDetailModel detailModel;
    /**
     * Read from preferences in initDate just before bindValues passes it to DateUtil.formatDate.
     */
    protected String dateFormat;

    /**
     * The model is put in the Intent by value under "data", so it must be Serializable; changing
     * the key here requires the same change in getIntentData.
     */
    public static void start(Context context, PmprojectDetailModel detailModel) {
        Intent intent = new Intent(context, PmprojectHeaderActivity.class);
        intent.putExtra("data", detailModel);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.pmproject_header_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the inherited field as well as configured, so the base class can use the same
        // bar.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ProjectEmployment_Singular);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        docNoLabel = findViewById(R.id.tv_docnores);
        docNoText = findViewById(R.id.tv_docno);
        empNameLabel = findViewById(R.id.tv_empnameres);
        empNameText = findViewById(R.id.tv_empname);
        docDateLabel = findViewById(R.id.tv_docdateres);
        docDateText = findViewById(R.id.tv_docdate);
        customerLabel = findViewById(R.id.tv_customerres);
        customerText = findViewById(R.id.tv_customer);
        managerLabel = findViewById(R.id.tv_managerres);
        managerText = findViewById(R.id.tv_manager);
        entityLabel = findViewById(R.id.tv_entityres);
        entityText = findViewById(R.id.tv_entity);
        serviceTypeLabel = findViewById(R.id.tv_servicetyperes);
        serviceTypeText = findViewById(R.id.tv_servicetype);
        proLocalLabel = findViewById(R.id.tv_prolocalres);
        proLocalText = findViewById(R.id.tv_prolocal);
        assignToLabel = findViewById(R.id.tv_assigntores);
        assignToText = findViewById(R.id.tv_assignto);
        projectLabel = findViewById(R.id.tv_projectres);
        projectText = findViewById(R.id.tv_project);
        oppDescLabel = findViewById(R.id.tv_oppdescres);
        oppDescText = findViewById(R.id.tv_oppdesc);
        // Captions are set only after every view above is bound, because bindLabels dereferences
        // each caption field.
        bindLabels();

    }

    /**
     * Titles go through ResourceCache.getLocalizedString instead of setText(resId), so the
     * captions come from that cache's localized strings.
     */
    private void bindLabels() {
       ResourceCache resourceCache = ResourceCache.getInstance(this);
       docNoLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDApplicationNo));
       empNameLabel.setText(resourceCache.getLocalizedString(R.string.submitter));
       docDateLabel.setText(resourceCache.getLocalizedString(R.string.requestDate));
       customerLabel.setText(resourceCache.getLocalizedString(R.string.customer));
       managerLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProjectManager));
       entityLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProjectDepartment));
       serviceTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProjectType));
       proLocalLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProjectLocation));
       assignToLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDSalesManager));
       projectLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProject));
       oppDescLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDSalesOpportunities));

    }

    /**
     * Returns early without a model, so value views keep whatever text the layout gives them.
     */
    private void bindValues() {
        if (detailModel == null) {
            return;
        }
        docNoText.setText(detailModel.getDocno());
        empNameText.setText(detailModel.getEmpname());
        // The date is the only value transformed, formatted with the stored pattern; every other
        // field is shown as the model returns it.
        docDateText.setText(DateUtil.formatDate(this, detailModel.getDocdate(), dateFormat));
        customerText.setText(detailModel.getCustomer());
        managerText.setText(detailModel.getManager());
        entityText.setText(detailModel.getEntity());
        serviceTypeText.setText(detailModel.getServicetype());
        proLocalText.setText(detailModel.getProlocal());
        assignToText.setText(detailModel.getAssignto());
        projectText.setText(detailModel.getProject());
        oppDescText.setText(detailModel.getOppdesc());
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The "config" preferences are opened in multi-process mode, so a format written by
        // another process is read here.
        SharedPreferences prefs = getSharedPreferences("config",
                MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        // The model must be restored before bindValues, otherwise bindValues sees null and leaves
        // every value empty.
        getIntentData();
        bindValues();
    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

    }
    
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra was stored by start; a missing extra yields null, which
            // bindValues tolerates.
            detailModel = (PmprojectDetailModel) intent.getSerializableExtra("data");
        }
    }

    //注册广播接收
    @Override
    protected boolean registerReceiver() {
        // Returning false tells the base class not to register a receiver, which is why the filter
        // method adds no actions.
        return false;
    }

    //设置广播过滤器
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }
}
