/*
 * Shows one payment plan entry of a purchase order approval as captions plus values. start passes
 * an AppealPlanInfoModel under the "model" extra. initDate first reads the user's date format from
 * the "config" preferences, then loadModel and fillValues copy the model into the views, with
 * DateUtil formatting the plan date. findViewById binds the views, disables the notes field so it
 * cannot be edited, and fills the captions. Because fillValues writes into bound views and uses
 * dateFormat, it depends on both findViewById and the preference read having run.
 */
package com.dorrafen.psa.activity.procurement;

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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

public class AppealPlanDetailActivity extends BaseActivity {

    protected EditText notesEdit;
    protected TextView noteLabel;

    protected TextView plandateView;
    protected TextView percentageView;
    protected TextView planamtView;
    protected TextView discountamtView;
    protected TextView dealamtView;

    protected TextView plandateLabel;
    protected TextView percentageLabel;
    protected TextView planamtLabel;
    protected TextView discountamtLabel;
    protected TextView dealamtLabel;

    protected AppealPlanInfoModel model;

    /**
     * Read from the "dateformat" key of the "config" preferences. It is an empty string when the
     * key is missing and is passed unchanged to DateUtil.formatDate.
     */
    protected String dateFormat;
    protected SharedPreferences prefs;

    public static void start(Context context, AppealPlanInfoModel model) {
        Intent intent = new Intent(context, AppealPlanDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }


    public void loadModel() {
        Intent intent = getIntent();
        if (intent != null) {
            model = (AppealPlanInfoModel) intent.getSerializableExtra("model");
        }
    }

    /**
     * Each caption is fetched through ResourceCache.getInstance(this) again on every line, so all
     * captions use the same localized lookup.
     */
    public void fillLabels() {
        noteLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        plandateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.payment_term));
        percentageLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.percent));
        planamtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.planamt));
        discountamtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.discountamt));
        dealamtLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.k_moneyyued));
        // notesEdit is given the Comments caption as text, not as a hint. fillValues replaces it
        // with the model's notes, so the caption stays visible only when no model was passed.
        notesEdit.setText(ResourceCache.getInstance(this).getLocalizedString(R
                .string.Comments));
    }

    public void fillValues() {
        if (model == null) {
            return;
        }
        // The raw plan date is reformatted with the preference format; every other value is shown
        // as received.
        plandateView.setText(DateUtil.formatDate(this, model.getPlandate(), dateFormat));
        percentageView.setText(model.getPercentage());
        planamtView.setText(model.getPlanamt());
        discountamtView.setText(model.getDiscountamt());
        dealamtView.setText(model.getDealamt());
        notesEdit.setText(model.getNotes());
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.procurement_plandetail_layout;
    }

    @Override
    protected void findViewById() {
        notesEdit = (EditText) findViewById(R.id.et_notes);
        noteLabel = (TextView) findViewById(R.id.tv_note_left);

        plandateView = (TextView) findViewById(R.id.tv_plandate);
        plandateLabel = (TextView) findViewById(R.id.tv_plandateres);
        percentageView = (TextView) findViewById(R.id.tv_percentage);
        percentageLabel = (TextView) findViewById(R.id.tv_percentageres);
        planamtView = (TextView) findViewById(R.id.tv_planamt);
        planamtLabel = (TextView) findViewById(R.id.tv_planamtres);
        discountamtView = (TextView) findViewById(R.id.tv_discountamt);
        discountamtLabel = (TextView) findViewById(R.id.tv_discountamtres);
        dealamtView = (TextView) findViewById(R.id.tv_dealamt);
        dealamtLabel = (TextView) findViewById(R.id.tv_dealamtres);
        // Disabling the field makes the notes view read-only for the user, while code can still
        // set its text.
        notesEdit.setEnabled(false);
        fillLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Preferences are read before loadModel so that dateFormat is ready when fillValues
        // formats the plan date.
        prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");

        loadModel();
        fillValues();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        navBarLayout.setTitle(R.string.approve_PurchaseOrders);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }
}
