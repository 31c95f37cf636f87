/*
 * Shows one line item of a sales-opportunity quotation under approval as a read-only detail
 * screen. findViewById binds the label and value views and disables the value views. initDate then
 * reads the item model from the launching Intent, fills the value views, and derives gross margin
 * and gross margin rate from the actual sales amount and the actual cost. Finally bindLabels sets
 * every label text from ResourceCache. initDate writes into the views, so findViewById must have
 * run on the same instance first.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuotationApproveDetailListModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

/**
 * 销售机会 - 报价单 - 报价单Item明细
 * 
 */
public class ApproveChanceSquoteDetailActivity extends BaseActivity {
    protected LinearLayout layoutNumber;
    protected TextView labelNumber;
    protected TextView tvNumber;

    protected LinearLayout layoutName;
    protected TextView labelName;
    protected EditText etName;

    protected LinearLayout layoutStandardPrice;
    protected TextView labelStandardPrice;
    protected EditText etStandardPrice;

    protected LinearLayout layoutPracticalPrice;
    protected TextView labelPracticalPrice;
    protected TextView tvPracticalPrice;

    protected LinearLayout layoutNum;
    protected TextView labelNum;
    protected TextView tvNum;

    protected LinearLayout layoutUnit;
    protected TextView labelUnit;
    protected TextView tvUnit;

    protected LinearLayout layoutStandardCost;
    protected TextView labelStandardCost;
    protected QianFenWeiEditText etStandardCost;

    protected LinearLayout layoutActualPrice;
    protected TextView labelActualPrice;
    protected TextView tvActualPrice;
    
    protected LinearLayout layoutDiscount;
    protected TextView labelDiscount;
    protected TextView tvDiscount;
    
    protected TextView labelStandard;                   // 规格  
    protected EditText etStandard;
    
    // [实销金额-成本]
    protected TextView labelGrossMargin;                // 毛利
    protected TextView tvGrossMargin;
    // [毛利率=毛利/实销金额]
    protected TextView labelGrossProfitRate;            // 毛利率
    protected TextView tvGrossProfitRate;
    
    protected TextView labelUnitCost;                   // 单位成本
    protected EditText etUnitCost;
    
    protected TextView labelActualCost;                 // 实际成本
    protected EditText etActualCost;
    
    /**
     * Item read from the launching Intent. It stays null when the extra is absent, and then
     * initDate fills no value views.
     */
    protected ChanceQuotationApproveDetailListModel approveDetail;

    /**
     * [说明]…… 读取附带的Intent Model
     */
    private void readIntentModel() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The model is looked up by the extra key "ChanceQuotationApproveDetailListModel". A
            // missing extra gives null. An object of another type stored under that key makes the
            // cast throw ClassCastException.
            approveDetail = (ChanceQuotationApproveDetailListModel) intent.getSerializableExtra("ChanceQuotationApproveDetailListModel");
        }
    }
    
    /**
     * Label texts come from ResourceCache.getLocalizedString with a string resource id rather than
     * from the layout, so what is shown depends on what that cache returns for each id.
     * getInstance(this) is called again for every label. This writes into the label views, so it
     * needs findViewById to have bound them first.
     */
    private void bindLabels() {
        labelNumber.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.number));
        labelName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bi_name));
        labelStandardPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard_price));
        labelPracticalPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.practical_price));
        labelNum.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num));
        labelUnit.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_unit));
        labelStandardCost.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard_cost));
        labelActualPrice.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actual_price));
        labelDiscount.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.discount));

        labelStandard.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard)); // 规格
        
        labelUnitCost.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
        labelActualCost.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.shijichengben));
        labelGrossMargin.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin));
        labelGrossProfitRate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_profit_rate));
        
    }

    @Override
    protected void findViewById() {
        // Each lookup is cast to its field's type, so an element of another class under that id
        // throws ClassCastException. A missing id gives null, and the setEnabled and setFocusable
        // calls below then throw NullPointerException.
        layoutNumber = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_bianhao);
        labelNumber = (TextView) findViewById(R.id.saleschance_squotedetail_bianhao_tvRsCache);
        tvNumber = (TextView) findViewById(R.id.saleschance_squotedetail_bianhao_tv);

        layoutName = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_mingcheng);
        labelName = (TextView) findViewById(R.id.saleschance_squotedetail_mingcheng_tvRsCache);
        etName = (EditText) findViewById(R.id.saleschance_squotedetail_mingcheng_ev);

        layoutStandardPrice = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_StandardPrice);
        labelStandardPrice = (TextView) findViewById(R.id.saleschance_squotedetail_StandardPrice_tvRsCache);
        etStandardPrice = (EditText) findViewById(R.id.saleschance_squotedetail_StandardPrice_et);

        layoutPracticalPrice = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_PracticalPrice);
        labelPracticalPrice = (TextView) findViewById(R.id.saleschance_squotedetail_PracticalPrice_tvRsCache);
        tvPracticalPrice = (TextView) findViewById(R.id.saleschance_squotedetail_PracticalPrice_et);

        layoutNum = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_num);
        labelNum = (TextView) findViewById(R.id.saleschance_squotedetail_num_tvRsCache);
        tvNum = (TextView) findViewById(R.id.saleschance_squotedetail_num_et);

        layoutUnit = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_unit);
        labelUnit = (TextView) findViewById(R.id.saleschance_squotedetail_unit_tvRsCache);
        tvUnit = (TextView) findViewById(R.id.saleschance_squotedetail_unit_tv);

        layoutStandardCost = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_StandardCost);
        labelStandardCost = (TextView) findViewById(R.id.saleschance_squotedetail_StandardCost_tvRsCache);
        etStandardCost = (QianFenWeiEditText) findViewById(R.id.saleschance_squotedetail_StandardCost_et);

        layoutActualPrice = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_ActualPrice);
        labelActualPrice = (TextView) findViewById(R.id.saleschance_squotedetail_ActualPrice_tvRsCache);
        tvActualPrice = (TextView) findViewById(R.id.saleschance_squotedetail_ActualPrice_et);

        layoutDiscount = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_discount);
        labelDiscount = (TextView) findViewById(R.id.saleschance_squotedetail_discount_tvRsCache);
        tvDiscount = (TextView) findViewById(R.id.saleschance_squotedetail_discount_et);

        labelStandard = (TextView) findViewById(R.id.saleschance_squotedetail_Layout_norm_tvRsCache);
        etStandard = (EditText) findViewById(R.id.saleschance_squotedetail_Layout_norm_ev);
        
        labelGrossMargin = (TextView) findViewById(R.id.saleschance_gross_margin_tvRsCache);              // 毛利
        tvGrossMargin = (TextView) findViewById(R.id.saleschance_gross_margin_et);
        labelGrossProfitRate = (TextView) findViewById(R.id.saleschance_gross_profit_rate_tvRsCache);     // 毛利率
        tvGrossProfitRate = (TextView) findViewById(R.id.saleschance_gross_profit_rate_et);
        
        labelUnitCost = (TextView) findViewById(R.id.saleschance_squotedetail_costingPrice_tvRsCache);
        etUnitCost = (EditText) findViewById(R.id.saleschance_squotedetail_costingPrice_et);
        
        labelActualCost = (TextView) findViewById(R.id.saleschance_squotedetail_costprice_tvRsCache);
        etActualCost = (EditText) findViewById(R.id.saleschance_squotedetail_costprice_et);

        // 明细只读
        this.tvNumber.setEnabled(false);
        this.etName.setEnabled(false);
        this.etStandardPrice.setEnabled(false);
        
        // These four value views are made non-focusable as well as disabled. The remaining value
        // views rely on setEnabled(false) alone.
        this.tvPracticalPrice.setFocusable(false);
        this.tvNum.setFocusable(false);
        this.etStandardCost.setFocusable(false);
        this.tvActualPrice.setFocusable(false);
        
        // Disabling keeps the detail read-only. The two gross-margin value views are not disabled
        // here, because they are plain TextViews that only display derived numbers.
        this.tvPracticalPrice.setEnabled(false);
        this.tvNum.setEnabled(false);
        this.tvUnit.setEnabled(false);
        this.etStandardCost.setEnabled(false);
        this.tvActualPrice.setEnabled(false);
        this.tvDiscount.setEnabled(false);
        this.etStandard.setEnabled(false);

        this.etUnitCost.setEnabled(false);
        this.etActualCost.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain every id looked up in findViewById.
        return R.layout.approvechance_squotedetail_layout;
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        // Shows an up button handled by this activity and the fixed title resource con_pdct.
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle(R.string.con_pdct);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter pIntentFilter) {

    }

    @Override
    protected void oonReceive(String action, int error, Bundle bundle) {

    }
    
    
    /**
     * Raw numeric strings taken from the model. They start as "0" and stay "0" when no model was
     * passed. When a model is present, a null value from it is also replaced by "0", so these
     * fields are never null.
     */
    protected String realUnit = "0";
    protected String realPrice = "0";
    protected String count = "0";
    protected String discount = "0";
    protected String orgUnit = "0";
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model has to be read before anything else, since every later step in this method
        // checks or uses approveDetail.
        readIntentModel();

        if (null != approveDetail) {
            // Numeric values fall back to "0" when null, while the text values below fall back to
            // "". For example, a null count shows "0" in tvNum, but a null unit shows an empty
            // tvUnit.
            realUnit = approveDetail.getRealunit() == null ? "0" : approveDetail.getRealunit();
            count = approveDetail.getCount() == null ? "0" : approveDetail.getCount();
            realPrice = approveDetail.getRealprice() == null ? "0" : approveDetail.getRealprice();
            orgUnit = approveDetail.getOrgunit() == null ? "0" : approveDetail.getOrgunit();
            discount = approveDetail.getDiscount() == null ? "0" : approveDetail.getDiscount();

            this.tvNumber.setText(approveDetail.getNumber() == null ? "" : approveDetail.getNumber());
            this.etName.setText(approveDetail.getProddesc() == null ? "" : approveDetail.getProddesc());
            this.etStandard.setText(approveDetail.getNorm() == null ? "" : approveDetail.getNorm());
            // The standard price, actual unit price, count, actual amount and discount are shown
            // exactly as the model sent them, without formatting. Only the two derived values go
            // through CommonUtils.formatAmount.
            this.etStandardPrice.setText(orgUnit);  
            this.tvPracticalPrice.setText(realUnit);      
            this.tvNum.setText(count);                          
            this.tvUnit.setText(approveDetail.getUom() == null ? "" : approveDetail.getUom());
            this.etStandardCost.setText(approveDetail.getOrgprice() == null ? "" : approveDetail.getOrgprice());
            this.tvActualPrice.setText(realPrice);
            this.tvDiscount.setText(discount);
            
            // A null actual cost displays as empty text, not "0". It is turned into "0" only for
            // the margin calculation below.
            String realCost = approveDetail.getRealcost() == null ? "" : approveDetail.getRealcost(); // 实际成本
            this.etUnitCost.setText(approveDetail.getUnitcost() == null ? "" : approveDetail.getUnitcost());    // 单位成本
            this.etActualCost.setText(realCost);         
                                      
            //  [实销金额 - 成本]
            if (android.text.TextUtils.isEmpty(realCost)) realCost = "0";
            // An empty cost or sales amount counts as 0 in the calculation. realPrice can still be
            // empty despite the null fallback above, because the model may hold an empty string.
            // This step also writes "0" back into the realPrice field.
            if (android.text.TextUtils.isEmpty(realPrice)) realPrice = "0";
            // Both strings pass through CommonUtils.removeCommas before Double.valueOf. A result
            // that is still not a number makes Double.valueOf throw NumberFormatException.
            // Example: realPrice "1200" and realCost "900" give grossMargin 300, and then a rate
            // of 300 / 1200 * 100 = 25.
            double actualPriceValue = Double.valueOf(CommonUtils.removeCommas(realPrice));
            double grossMargin = actualPriceValue - Double.valueOf(CommonUtils.removeCommas(realCost));  // [毛利]

            //  [毛利率=毛利/实销金额]  
            double grossProfitRate = actualPriceValue == 0 ? 0 : (grossMargin / actualPriceValue)*100;                             // [毛利率]
            
            // A zero sales amount gives rate 0, avoiding the Infinity or NaN that double division
            // by zero would produce. A cost above the price makes both values negative: price 100
            // and cost 150 give margin -50 and rate -50. String.valueOf hands formatAmount text
            // such as "25.0". The trailing + "" only turns its result into a String.
            this.tvGrossMargin.setText(CommonUtils.formatAmount(this, String.valueOf(grossMargin)) + "");              
            this.tvGrossProfitRate.setText(CommonUtils.formatAmount(this, String.valueOf(grossProfitRate)) + "");
            
        }
        // Called outside the null check, so the labels are filled even when no model was passed
        // and every value view stays empty.
        bindLabels();
    }

    @Override
    protected void Destroy() {

    }

}
