/*
 * Shows a single cost row that arrives in the launching intent: captions for name, unit cost,
 * quantity and amount, their values, and a note field prefilled with the row's note. launch stores
 * the row as a Serializable extra named "data". getIntentData reads it back, and bindData copies
 * its fields into the views.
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
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTNListModel;
import com.dorrafen.psa.app.ResourceCache;

/**
 * 成本明细 详情
 */
public class SxdpmestreqTNDetailActivity extends BaseActivity {

    protected TextView nameLabel, payRateLabel, qtyLabel, amountLabel;
    protected TextView nameView, payRateView, qtyView, amountView;
    protected EditText noteInput;

    /**
     * The row read from the intent. It stays null when there is no intent or extra, and bindData
     * then leaves the value views as laid out.
     */
    protected SxdpmestreqTNListModel item;

    /**
     * The row travels as a Serializable extra, and getIntentData casts it back to the same model
     * type.
     */
    public static void launch(Context context, SxdpmestreqTNListModel item) {
        Intent intent = new Intent(context, SxdpmestreqTNDetailActivity.class);
        intent.putExtra("data", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_tn_detail;
    }

    @Override
    protected void Destroy() {

    }

    /**
     * Sets the captions and the note hint from localized strings. It needs the views found in
     * findViewById.
     */
    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        nameLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDName));
        payRateLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDUnitCost));
        qtyLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDQuantity));
        amountLabel.setText(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.APP_SXDAmount));
        noteInput.setHint(resourceCache.getLocalizedString(com.dorrafen.psa.R.string.Comments));
    }

    private void bindData() {
        // Without a row, no getter is called and the value views keep their layout text.
        if (item == null) return;

        nameView.setText(item.getName());
        payRateView.setText(item.getPayrate());
        qtyView.setText(item.getQty());
        amountView.setText(item.getAmount());
        noteInput.setText(item.getNote());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Any other Serializable stored under "data" would throw ClassCastException here.
        item = (SxdpmestreqTNListModel) intent.getSerializableExtra("data");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void findViewById() {

        nameLabel = findViewById(com.dorrafen.psa.R.id.tv_nameres);
        nameView = findViewById(com.dorrafen.psa.R.id.tv_name);

        payRateLabel = findViewById(com.dorrafen.psa.R.id.tv_payrateres);
        payRateView = findViewById(com.dorrafen.psa.R.id.tv_payrate);

        qtyLabel = findViewById(com.dorrafen.psa.R.id.tv_qtyres);
        qtyView = findViewById(com.dorrafen.psa.R.id.tv_qty);

        amountLabel = findViewById(com.dorrafen.psa.R.id.tv_amountres);
        amountView = findViewById(com.dorrafen.psa.R.id.tv_amount);

        noteInput = findViewById(com.dorrafen.psa.R.id.et_note);
        // Captions are set right after the lookups because bindLabels writes into these views.
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // bindData needs item from getIntentData and the views from findViewById, so it runs last.
        bindData();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;

        navBarLayout.setTitle(com.dorrafen.psa.R.string.APP_SXDDetailCostEstimation);
        navBarLayout.setHomeAsUp(this);
    }
}
