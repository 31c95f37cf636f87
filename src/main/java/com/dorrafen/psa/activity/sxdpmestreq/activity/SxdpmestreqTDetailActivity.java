/*
 * Shows, read-only, one SxdpmestreqTListModel passed as the serializable "data" extra by start.
 * findViewById looks up the label and value views in pairs and fills the labels with localized
 * strings. initDate then reads the model and copies its fields into the value views and the two
 * edit fields. If the extra is missing, only the labels and hints appear.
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
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTListModel;
import com.dorrafen.psa.app.ResourceCache;

public class SxdpmestreqTDetailActivity extends BaseActivity {
    protected TextView codeLabel, nameLabel, costTypeLabel, uomLabel, payRateLabel, qtyLabel, totalCostLabel, netCostLabel;
    protected EditText commentsEdit, notesEdit;
    protected TextView codeText, nameText, costTypeText, uomText, payRateText, qtyText, totalCostText, netCostText;

    /**
     * Null when the intent carries no "data" extra. bindData checks for this before touching it.
     */
    protected SxdpmestreqTListModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_t_detail;
    }

    @Override
    protected void findViewById() {
        codeLabel = findViewById(R.id.tv_coderes);
        codeText = findViewById(R.id.tv_code);

        nameLabel = findViewById(R.id.tv_nameres);
        nameText = findViewById(R.id.tv_name);

        costTypeLabel = findViewById(R.id.tv_costtyperes);
        costTypeText = findViewById(R.id.tv_costtype);

        uomLabel = findViewById(R.id.tv_uomres);
        uomText = findViewById(R.id.tv_uom);

        payRateLabel = findViewById(R.id.tv_payrateres);
        payRateText = findViewById(R.id.tv_payrate);

        qtyLabel = findViewById(R.id.tv_qtyres);
        qtyText = findViewById(R.id.tv_qty);

        totalCostLabel = findViewById(R.id.tv_totalcostres);
        totalCostText = findViewById(R.id.tv_totalcost);

        netCostLabel = findViewById(R.id.tv_netcostres);
        netCostText = findViewById(R.id.tv_netcost);

        commentsEdit = findViewById(R.id.et_comments);
        notesEdit = findViewById(R.id.et_notes);

        // Labels are filled here and do not depend on the model, so they show even when no model
        // arrives.
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        bindData();
    }

    private void bindLabels() {
        ResourceCache res = ResourceCache.getInstance(this);

        codeLabel.setText(res.getLocalizedString(R.string.APP_SXDCategoryCode));
        nameLabel.setText(res.getLocalizedString(R.string.APP_SXDDesc));
        costTypeLabel.setText(res.getLocalizedString(R.string.APP_SXDCostType));
        uomLabel.setText(res.getLocalizedString(R.string.APP_SXDUnitOfMeasure));
        payRateLabel.setText(res.getLocalizedString(R.string.APP_SXDUnitCostincludedTax));
        qtyLabel.setText(res.getLocalizedString(R.string.APP_SXDEstimatedQuantity));
        totalCostLabel.setText(res.getLocalizedString(R.string.APP_SXDTotalCost));
        netCostLabel.setText(res.getLocalizedString(R.string.APP_SXDNetCost));
        // These hints show only while the comments or notes field is empty.
        commentsEdit.setHint(res.getLocalizedString(R.string.Comments));
        notesEdit.setHint(res.getLocalizedString(R.string.APP_SXDExplain));
    }

    private void bindData() {
        // Without a model every value view keeps its layout default.
        if (model == null) return;
        codeText.setText(model.getCode());
        nameText.setText(model.getName());
        costTypeText.setText(model.getCosttype());
        uomText.setText(model.getUom());
        payRateText.setText(model.getPayrate());
        qtyText.setText(model.getQty());
        totalCostText.setText(model.getTotalcost());
        netCostText.setText(model.getNetcost());
        commentsEdit.setText(model.getComments());
        notesEdit.setText(model.getNotes());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a SxdpmestreqTListModel stored under "data", which is how start
            // puts it in.
            model = (SxdpmestreqTListModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected void oonReceive(String action, int Integer, Bundle bundle) {

    }

    /**
     * Nothing is registered on this screen, so there is nothing to release.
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
        mNavBarLayout.setTitle(R.string.APP_SXDClassCostEstimation);
        mNavBarLayout.setHomeAsUp(this);
    }

    /**
     * The model travels in the intent under "data", which is the key getIntentData reads.
     */
    public static void start(Context context, SxdpmestreqTListModel model) {
        Intent starter = new Intent(context, SxdpmestreqTDetailActivity.class);
        starter.putExtra("data", model);
        context.startActivity(starter);
    }
}
