/*
 * Shows one F-list row read-only apart from a notes field. findViewById fetches each caption/value
 * TextView pair and the notes EditText, then fills the captions with localized strings. initDate
 * reads the row from the Intent extra "data" and copies its getters into the value views. The
 * screen registers no broadcast receiver, so its receiver hooks are empty, and start is the
 * intended way in.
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
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailFListModel;
import com.dorrafen.psa.app.ResourceCache;

public class PmreconFDetailActivity extends BaseActivity {

    /**
     * Null when the extra is absent; the value views then keep their layout text.
     */
    protected PmreconDetailFListModel detailModel;

    /**
     * Each Label view gets a localized caption in bindLabels, and its Value partner gets the model
     * field in bindValues. Captions do not follow the field names: productIdLabel shows
     * APP_SXDProductName, normLabel APP_SXDPrimaryDirectory and commentsLabel
     * APP_SXDSecondaryDirectory.
     */
    protected TextView productIdLabel;
    protected TextView productIdValue;
    protected TextView productTypeLabel;
    protected TextView productTypeValue;
    protected TextView normLabel;
    protected TextView normValue;
    protected TextView commentsLabel;
    protected TextView commentsValue;
    protected TextView pmAmtLabel;
    protected TextView pmAmtValue;
    protected TextView lastTaxActAmtLabel;
    protected TextView lastTaxActAmtValue;
    protected TextView lastActAmtLabel;
    protected TextView lastActAmtValue;
    protected TextView lastPocLabel;
    protected TextView lastPocValue;
    protected TextView nextPocLabel;
    protected TextView nextPocValue;
    protected TextView netPocLabel;
    protected TextView netPocValue;
    protected TextView baseActAmtLabel;
    protected TextView baseActAmtValue;
    protected TextView adjAmtLabel;
    protected TextView adjAmtValue;
    protected TextView taxActAmtLabel;
    protected TextView taxActAmtValue;
    protected TextView rateLabel;
    protected TextView rateValue;
    protected TextView actAmtLabel;
    protected TextView actAmtValue;
    /**
     * Filled with the model's note, with a localized Comments hint.
     */
    protected EditText notesEditText;


    @Override
    protected int getLayoutId() {
        return R.layout.pmrecon_f_detail;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        productIdLabel =(TextView)findViewById(R.id.tv_productidres);
        productIdValue = (TextView)findViewById(R.id.tv_productid);
        productTypeLabel = (TextView)findViewById(R.id.tv_producttyperes);
        productTypeValue = (TextView)findViewById(R.id.tv_producttype);
        normLabel = (TextView)findViewById(R.id.tv_normres) ;
        normValue = (TextView)findViewById(R.id.tv_norm);
        commentsLabel = (TextView)findViewById(R.id.tv_commentsres);
        commentsValue = (TextView)findViewById(R.id.tv_comments);
        pmAmtLabel = (TextView)findViewById(R.id.tv_pmamtres);
        pmAmtValue = (TextView)findViewById(R.id.tv_pmamt);
        lastTaxActAmtLabel = (TextView)findViewById(R.id.tv_lasttaxactamtres);
        lastTaxActAmtValue = (TextView)findViewById(R.id.tv_lasttaxactamt);
        lastActAmtLabel = (TextView)findViewById(R.id.tv_lastactamtres);
        lastActAmtValue = (TextView)findViewById(R.id.tv_lastactamt);
        lastPocLabel = (TextView)findViewById(R.id.tv_lastpocres);
        lastPocValue = (TextView)findViewById(R.id.tv_lastpoc);
        nextPocLabel = (TextView)findViewById(R.id.tv_nextpocres);
        nextPocValue = (TextView)findViewById(R.id.tv_nextpoc);
        netPocLabel = (TextView)findViewById(R.id.tv_netpocres);
        netPocValue = (TextView)findViewById(R.id.tv_netpoc);
        baseActAmtLabel = (TextView)findViewById(R.id.tv_bactamtres);
        baseActAmtValue = (TextView)findViewById(R.id.tv_bactamt);
        adjAmtLabel = (TextView)findViewById(R.id.tv_adjamtres);
        adjAmtValue = (TextView)findViewById(R.id.tv_adjamt);
        taxActAmtLabel = (TextView)findViewById(R.id.tv_taxactamtres);
        taxActAmtValue = (TextView)findViewById(R.id.tv_taxactamt);
        rateLabel = (TextView)findViewById(R.id.tv_rateres);
        rateValue = (TextView)findViewById(R.id.tv_rate);
        actAmtLabel = (TextView)findViewById(R.id.tv_actamtres);
        actAmtValue = (TextView)findViewById(R.id.tv_actamt);
        notesEditText = (EditText)findViewById(R.id.et_notes);

        // Captions depend on no Intent data, so they appear even without a model.
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model must be read before bindValues, which returns early on null.
        getIntentData();
        bindValues();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ProjectRevenue_Singular);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        // false means no receiver, so oonReceive and setBroadcaseFilter stay empty.
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    private void bindLabels(){
        // Captions come from ResourceCache's localized strings, not from getString.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        productIdLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProductName));
        productTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProductType));
        normLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDPrimaryDirectory));
        commentsLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDSecondaryDirectory));
        pmAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProjectContractAmount));
        lastTaxActAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDRecognizedIncomeTax));
        lastActAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDRecognizedIncomeNoTax));
        lastPocLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDProgressOfLastPeriod));
        nextPocLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCumulativeProgress));
        netPocLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCurrentProgress));
        baseActAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCurrentPeriodYTax));
        adjAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDAdjustmentAmount));
        taxActAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCurrentPeriodTax));
        rateLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDTaxRate));
        actAmtLabel.setText(resourceCache.getLocalizedString(R.string.APP_SXDCurrentPeriodNoTax));
        notesEditText.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }

    private void bindValues(){
        if(detailModel == null)
            return;
        productIdValue.setText(detailModel.getProductid());
        productTypeValue.setText(detailModel.getProducttype());
        normValue.setText(detailModel.getNorm());
        commentsValue.setText(detailModel.getComments());
        pmAmtValue.setText(detailModel.getPmamt());
        lastTaxActAmtValue.setText(detailModel.getLasttaxactamt());
        lastActAmtValue.setText(detailModel.getLastactamt());
        lastPocValue.setText(detailModel.getLastpoc());
        nextPocValue.setText(detailModel.getNextpoc());
        netPocValue.setText(detailModel.getNetpoc());
        baseActAmtValue.setText(detailModel.getBactamt());
        adjAmtValue.setText(detailModel.getAdjamt());
        taxActAmtValue.setText(detailModel.getTaxactamt());
        rateValue.setText(detailModel.getRate());
        actAmtValue.setText(detailModel.getActamt());
        // The note goes into the editable field, so the user can change it.
        notesEditText.setText(detailModel.getNote());
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            // The cast requires the "data" extra to be a PmreconDetailFListModel, as start
            // supplies.
            detailModel = (PmreconDetailFListModel) intent.getSerializableExtra("data");
        }
    }

    /**
     * Puts the row under "data", the key getIntentData reads.
     */
    public static void start(Context context, PmreconDetailFListModel detailModel){
        Intent intent = new Intent(context, PmreconFDetailActivity.class);
        intent.putExtra("data", detailModel);
        context.startActivity(intent);
    }
}
