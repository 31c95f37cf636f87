/*
 * Shows a read-only breakdown of one cost-estimate row that the caller passes in. launch stores a
 * SxdpmestreqRListModel under the "data" extra, and initDate reads it back and copies its ten
 * fields into the value views. findViewById binds the views and sets the localised label texts.
 * The screen makes no network request and does no event or broadcast handling: registerReceiver
 * returns false and the receiver hooks are empty.
 */
package com.dorrafen.psa.activity.sxdpmestreq.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqRListModel;
import com.dorrafen.psa.app.ResourceCache;

public class SxdpmestreqRDetailActivity extends BaseActivity {

    /**
     * 代码标签
     */
    protected TextView codeLabel;

    /**
     * 名称标签
     */
    protected TextView nameLabel;

    /**
     * 预估毛利率标签
     */
    protected TextView grossMarginLabel;

    /**
     * 预估收入标签
     */
    protected TextView revAmountLabel;

    /**
     * 预估成本标签
     */
    protected TextView costAmountLabel;

    /**
     * 预估毛利标签
     */
    protected TextView grossProfitLabel;

    /**
     * 直接费用标签
     */
    protected TextView directCostLabel;

    /**
     * 销项税标签
     */
    protected TextView taxAmtLabel;

    /**
     * 税金合计标签
     */
    protected TextView taxAmtTotalLabel;

    /**
     * 管理费用分摊标签
     */
    protected TextView mgtExpenseLabel;

    /**
     * 代码
     */
    protected TextView codeValue;

    /**
     * 名称
     */
    protected TextView nameValue;

    /**
     * 预估毛利率
     */
    protected TextView grossMarginValue;

    /**
     * 预估收入
     */
    protected TextView revAmountValue;

    /**
     * 预估成本
     */
    protected TextView costAmountValue;

    /**
     * 预估毛利
     */
    protected TextView grossProfitValue;

    /**
     * 直接费用
     */
    protected TextView directCostValue;

    /**
     * 销项税
     */
    protected TextView taxAmtValue;

    /**
     * 税金合计
     */
    protected TextView taxAmtTotalValue;

    /**
     * 管理费用分摊
     */
    protected TextView mgtExpenseValue;

    /**
     * Set only from the "data" extra. When it is null, every value view keeps its layout text
     * because fillValues returns early.
     */
    protected SxdpmestreqRListModel listModel;

    @Override
    protected void Destroy() { }

    /**
     * Needs the label views assigned in findViewById. The name label reuses the APP_SXDDesc
     * string, the same description label shown on the request detail screen.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);

        codeLabel.setText(cache.getLocalizedString(R.string.APP_SXDCode));
        nameLabel.setText(cache.getLocalizedString(R.string.APP_SXDDesc));
        grossMarginLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedGrossMargin));
        revAmountLabel.setText(cache.getLocalizedString(R.string.APP_SXDWstimatedIncome));
        costAmountLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedCost));
        grossProfitLabel.setText(cache.getLocalizedString(R.string.APP_SXDEstimatedGrossProfit));
        directCostLabel.setText(cache.getLocalizedString(R.string.APP_SXDDirectCost));
        taxAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDOutputTax));
        taxAmtTotalLabel.setText(cache.getLocalizedString(R.string.APP_SXDTaxAmount));
        mgtExpenseLabel.setText(cache.getLocalizedString(R.string.APP_SXDManageFeeAllocation));
    }

    /**
     * Copies the model's string fields one-to-one into the matching views, with no formatting or
     * computation, so the numbers appear exactly as the model holds them.
     */
    private void fillValues() {
        if (listModel == null) {
            return;
        }

        codeValue.setText(listModel.getCode());
        nameValue.setText(listModel.getName());
        grossMarginValue.setText(listModel.getGrossmargin());
        revAmountValue.setText(listModel.getRevamount());
        costAmountValue.setText(listModel.getCostamount());
        grossProfitValue.setText(listModel.getGrossprofit());
        directCostValue.setText(listModel.getDirectcost());
        taxAmtValue.setText(listModel.getTaxamt());
        taxAmtTotalValue.setText(listModel.getTaxamttotal());
        mgtExpenseValue.setText(listModel.getMgtexpense());
    }

    /**
     * A value of another type stored under "data" would make this cast throw. A missing extra
     * leaves listModel null.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            listModel = (SxdpmestreqRListModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected void findViewById() {
        codeLabel = findViewById(R.id.tv_coderes);
        codeValue = findViewById(R.id.tv_code);
        nameLabel = findViewById(R.id.tv_nameres);
        nameValue = findViewById(R.id.tv_name);
        grossMarginLabel = findViewById(R.id.tv_grossmarginres);
        grossMarginValue = findViewById(R.id.tv_grossmargin);
        revAmountLabel = findViewById(R.id.tv_revamountres);
        revAmountValue = findViewById(R.id.tv_revamount);
        costAmountLabel = findViewById(R.id.tv_costamountres);
        costAmountValue = findViewById(R.id.tv_costamount);
        grossProfitLabel = findViewById(R.id.tv_grossprofitres);
        grossProfitValue = findViewById(R.id.tv_grossprofit);
        directCostLabel = findViewById(R.id.tv_directcostres);
        directCostValue = findViewById(R.id.tv_directcost);
        taxAmtLabel = findViewById(R.id.tv_taxamtres);
        taxAmtValue = findViewById(R.id.tv_taxamt);
        taxAmtTotalLabel = findViewById(R.id.tv_taxamttotalres);
        taxAmtTotalValue = findViewById(R.id.tv_taxamttotal);
        mgtExpenseLabel = findViewById(R.id.tv_mgtexpenseres);
        mgtExpenseValue = findViewById(R.id.tv_mgtexpense);

        // Labels are set here, right after their views are found, so they do not depend on the
        // data extra.
        setLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // getIntentData must run before fillValues, which reads the listModel it sets.
        getIntentData();
        fillValues();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;

        titleLayout.setTitle(R.string.APP_SXDClassCostEstimation);
        titleLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) { }

    /**
     * Returns false, matching the empty oonReceive and setBroadcaseFilter; this screen reacts to
     * no broadcasts.
     */
    @Override
    protected boolean registerReceiver() { return false; }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) { }

    /**
     * The model goes in as the "data" extra that getIntentData reads back, so the two keys must
     * stay identical.
     */
    public static void launch(Context context, SxdpmestreqRListModel data) {
        Intent intent = new Intent(context, SxdpmestreqRDetailActivity.class);
        intent.putExtra("data", data);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sxdpmestreq_r_detail;
    }
}
