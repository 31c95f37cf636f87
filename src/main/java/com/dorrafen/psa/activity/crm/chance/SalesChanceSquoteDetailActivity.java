/*
 * Shows one quote line of a sales chance, lets the user edit its unit price, quantity, line total
 * or discount, and sends the edited bean back by broadcast. readIntentExtras loads the bean, the
 * list position, the status flags and the decimal places; fillFields then copies the bean into
 * string fields and views and decides whether editing stays on. Taps on the four numeric TextViews
 * open an edit dialog whose result comes back through onEditResult. That method recomputes the
 * dependent values: unit price, line total, discount, standard cost, real cost, gross margin and
 * profit rate. These values are kept as strings in shared fields, which saveItem writes into the
 * bean before broadcasting it with its position.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.UserInfoKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.CommonUtils.EditResultCallback;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;

/**
 * Acts as its own click listener for the numeric fields and as the callback for their edit
 * dialogs, so all numeric edits go through onEditResult.
 */
public class SalesChanceSquoteDetailActivity extends BaseActivity implements
		OnClickListener, EditResultCallback {

    private TextView bianhaoText;

    private TextView discountText;

    private TextView normLabel;

    private TextView unitCostLabel;

    private TextView unitCostText;

    private TextView grossMarginLabel;

    private TextView grossMarginText;

    private TextView grossProfitRateLabel;

    private TextView grossProfitRateText;

    private TextView chanceCostLabel;

    private TextView chanceCostText;

    private EditText normEdit;

    /**
     * Bean passed in through the intent; fillFields reads it and saveItem writes the edited values
     * back into it before broadcasting it.
     */
    protected SalesChanceSquoteInfoDocBean squoteInfo;

    /**
     * Number of decimals used by every formatDecimal call and passed to each edit dialog; it is
     * set by readIntentExtras before fillFields runs.
     */
    protected int decimalPlaces;

    private LinearLayout bianhaoLayout;

    private TextView bianhaoLabel;

    /**
     * Container for the save and delete buttons; fillFields makes it visible only when editing is
     * allowed.
     */
    protected LinearLayout bottomButtonLayout;

    protected BottomButtonBar bottomToolbar;

    private LinearLayout mingchengLayout;

    private TextView mingchengLabel;

    private EditText mingchengEdit;

    private LinearLayout standardPriceLayout;
    private TextView standardPriceLabel;

    private EditText standardPriceEdit;

    private LinearLayout practicalPriceLayout;

    private TextView practicalPriceLabel;

    private TextView practicalPriceText;

    private LinearLayout numLayout;

    private TextView numLabel;

    private TextView numText;

    private LinearLayout unitLayout;

    private TextView unitLabel;

    private TextView unitText;

    private LinearLayout standardCostLayout;

    private TextView standardCostLabel;

    private QianFenWeiEditText standardCostEdit;

    private LinearLayout actualPriceLayout;

    private TextView actualPriceLabel;

    private TextView actualPriceText;

    private LinearLayout discountLayout;

    private TextView discountLabel;

    /**
     * Quote status from the intent, "1" when absent; only "0" and "3" allow editing.
     */
    protected String status = "";

    /**
     * Index of this line in the list; it is sent back with both the update and the delete
     * broadcast.
     */
    protected int position = 0;

    /**
     * Unit price after discount, as a plain number string; onEditResult, updatePracticalPrice and
     * applyDiscountRate rewrite it.
     */
    protected String practicalPriceValue = "0";

    /**
     * Line total, that is the unit price times the quantity; gross margin and profit rate are
     * computed from it.
     */
    protected String actualPriceValue = "0";

    protected String countValue = "0";

    /**
     * Percentage of the standard price that is paid, the complement of discountValue; for example
     * a discount of 10 gives 90.
     */
    protected String discountRate = "0";

    /**
     * Discount percent as shown and saved; saveItem stores this value, not discountRate.
     */
    protected String discountValue = "0";

    protected String standardPriceValue = "0";

	/**
	 * Lowest allowed unit price, parsed from the bean in fillFields; it stays 0 when parsing
	 * fails, and then the check fires only for a negative derived price, for example a discount
	 * above 100.
	 */
	private double minPrice = 0;

	/**
	 * Status of the parent chance, "1" when absent from the intent; together with status and
	 * editable it controls the edit lock in fillFields.
	 */
	private String chanceStatus = "";

	/**
	 * Editing flag from the intent, "0" when absent; only "1" allows the bottom buttons to show.
	 */
	private String editable = "";

	/**
	 * Cost per unit from the bean; the quantity branch multiplies it by the count to get
	 * realCostValue.
	 */
	protected String unitCostValue="0";

	/**
	 * Total real cost, shown in chanceCostText and subtracted from the line total to get the gross
	 * margin.
	 */
	protected String realCostValue="0";

	/**
	 * Line total minus real cost, kept as a string for display.
	 */
	protected String grossMarginValue="0";

	/**
	 * Gross margin as a percent of the line total.
	 */
	protected String grossProfitRateValue="0";

    @Override
    protected void findViewById() {
        bianhaoLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_bianhao);
        bianhaoLabel = (TextView) findViewById(R.id.saleschance_squotedetail_bianhao_tvRsCache);
        bianhaoText = (TextView) findViewById(R.id.saleschance_squotedetail_bianhao_tv);

        mingchengLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_mingcheng);
        mingchengLabel = (TextView) findViewById(R.id.saleschance_squotedetail_mingcheng_tvRsCache);
        mingchengEdit = (EditText) findViewById(R.id.saleschance_squotedetail_mingcheng_ev);

        standardPriceLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_StandardPrice);
        standardPriceLabel = (TextView) findViewById(R.id.saleschance_squotedetail_StandardPrice_tvRsCache);
        standardPriceEdit = (EditText) findViewById(R.id.saleschance_squotedetail_StandardPrice_et);

        practicalPriceLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_PracticalPrice);
        practicalPriceLabel = (TextView) findViewById(R.id.saleschance_squotedetail_PracticalPrice_tvRsCache);
        practicalPriceText = (TextView) findViewById(R.id.saleschance_squotedetail_PracticalPrice_et);

        numLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_num);
        numLabel = (TextView) findViewById(R.id.saleschance_squotedetail_num_tvRsCache);
        numText = (TextView) findViewById(R.id.saleschance_squotedetail_num_et);

        unitLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_unit);
        unitLabel = (TextView) findViewById(R.id.saleschance_squotedetail_unit_tvRsCache);
        unitText = (TextView) findViewById(R.id.saleschance_squotedetail_unit_tv);

        standardCostLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_StandardCost);
        standardCostLabel = (TextView) findViewById(R.id.saleschance_squotedetail_StandardCost_tvRsCache);
        standardCostEdit = (QianFenWeiEditText) findViewById(R.id.saleschance_squotedetail_StandardCost_et);

        actualPriceLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_ActualPrice);
        actualPriceLabel = (TextView) findViewById(R.id.saleschance_squotedetail_ActualPrice_tvRsCache);
        actualPriceText = (TextView) findViewById(R.id.saleschance_squotedetail_ActualPrice_et);

        discountLayout = (LinearLayout) findViewById(R.id.saleschance_squotedetail_Layout_discount);
        discountLabel = (TextView) findViewById(R.id.saleschance_squotedetail_discount_tvRsCache);
        discountText = (TextView) findViewById(R.id.saleschance_squotedetail_discount_et);

        normLabel = (TextView) findViewById(R.id.saleschance_squotedetail_Layout_norm_tvRsCache);
        normEdit = (EditText) findViewById(R.id.saleschance_squotedetail_Layout_norm_ev);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		unitCostLabel = (TextView) findViewById(R.id.saleschance_unit_cost_tvRsCache);
		unitCostText = (TextView) findViewById(R.id.saleschance_unit_cost_tv);

		chanceCostLabel = (TextView) findViewById(R.id.saleschance_chance_cost_tvRsCache);
		chanceCostText = (TextView) findViewById(R.id.saleschance_chance_cost_et);

		grossMarginLabel = (TextView) findViewById(R.id.saleschance_gross_margin_tvRsCache);
		grossMarginText = (TextView) findViewById(R.id.saleschance_gross_margin_et);

		grossProfitRateLabel = (TextView) findViewById(R.id.saleschance_gross_profit_rate_tvRsCache);
		grossProfitRateText = (TextView) findViewById(R.id.saleschance_gross_profit_rate_et);


        // The view ids set here are the cases that onClick switches on, so a new tap-to-edit field
        // needs both a listener and a case.
        practicalPriceText.setOnClickListener(this);
        numText.setOnClickListener(this);
        actualPriceText.setOnClickListener(this);
        discountText.setOnClickListener(this);
    }

    private void initLayout() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomToolbar = new BottomButtonBar(this, bottomButtonLayout);
        // The ids 28 and 2 given here are the ones toolbarListener compares against, for save and
        // delete.
        bottomToolbar.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomToolbar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        bottomToolbar.setButtonClickListener(toolbarListener);

        new SalesChanceParser();
        // Without an intent, squoteInfo stays null, so fillFields fills nothing and, because
        // editable is still empty, it locks editing.
        if (getIntent()!=null) {
            readIntentExtras();
        }

        initLayout();
        fillFields();
        setLabelTexts();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.con_pdct);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saleschance_squotedetail_PracticalPrice_et:
                CommonUtils.showEditDialogWithCallback(this,
                        R.string.practical_price, 1, practicalPriceValue,
                        "", this, decimalPlaces);
                break;
            case R.id.saleschance_squotedetail_num_et:
                CommonUtils.showEditDialogWithCallback(this,
                        R.string.k_num, 2, countValue, "", this, decimalPlaces);
                break;
            case R.id.saleschance_squotedetail_ActualPrice_et:
                CommonUtils.showEditDialogWithCallback(this, R.string.actual_price,
                        3, actualPriceValue, "", this, decimalPlaces);
                break;
            case R.id.saleschance_squotedetail_discount_et:
                CommonUtils.showEditDialogWithCallback(this,
                        R.string.discount, 4, discountValue, "", this, decimalPlaces);
                break;
        }

    }

    @Override
    public void onEditResult(String resultValue, int tag, String fid) {
        // An empty entry or a lone decimal point becomes "0", so the later Double parsing gets a
        // number.
        if (TextUtils.isEmpty(resultValue) || ".".equals(resultValue)) {
            resultValue = "0";
        }

        // A negative entry is silently ignored and no field changes; text that does not parse
        // counts as 0 here and passes.
        if (isNegative(resultValue)) {
            return;
        }

        // Candidate unit price compared with minPrice; if parsing fails it stays 0.
        double price = 0.0;
        if (tag == 1) {
            try {
                price = Double.valueOf(resultValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Below the minimum, a confirmation dialog asks first: cancel drops the value and OK
            // applies it anyway. At or above the minimum, the value is applied at once.
            if (price < minPrice) {
                final String mResultValue = resultValue;
                DialogHelper.getInstance().showOkCancelDialog(this,
                        R.string.squote_actualprice_low_minprice,
                        R.string.Message, R.string.cancel, R.string.ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updatePracticalPrice(mResultValue);
                            }
                        }, false
                );
            } else {
                updatePracticalPrice(resultValue);
            }
        }
        else if (tag == 2) {
            // A quantity change keeps the unit price, so no minimum-price check is done; the
            // total, standard cost and real cost are all rescaled.
            countValue = resultValue;
            // Empty strings become "0", and brackets, quotes, commas, question marks and
            // exclamation marks are stripped so that Double.valueOf can parse formatted values;
            // exceptions in this step are swallowed.
            try{
                if (TextUtils.isEmpty(countValue)) {
                    countValue = "0";
                }
                if (TextUtils.isEmpty(practicalPriceValue)) {
                    practicalPriceValue = "0";
                }
                if (TextUtils.isEmpty(actualPriceValue)) {
                    actualPriceValue = "0";
                }
				if (TextUtils.isEmpty(unitCostValue)) {
					unitCostValue = "0";
				}
                actualPriceValue = actualPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                countValue = countValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                practicalPriceValue = practicalPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                standardPriceValue = standardPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
				unitCostValue = unitCostValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
            }catch (Exception e){

            }
            numText.setText(CommonUtils.formatDecimal(countValue,
                    decimalPlaces));
            // Example: unit price 50 and quantity 4 give a line total of 200.
            double acPrice = (Double.valueOf(practicalPriceValue) * Double
                    .valueOf(countValue));
            actualPriceValue = String.valueOf(acPrice);
            actualPriceText.setText(CommonUtils.formatDecimal(
                    actualPriceValue, decimalPlaces));

           // Standard cost is the standard unit price times the quantity, for example 60 × 4 =
           // 240; only the display is updated here and saveItem reads it back from the view.
           double stPrice = Double.valueOf(standardPriceValue) * Double.valueOf(countValue);
           standardCostEdit.setText(CommonUtils.formatDecimal(
                   String.valueOf(stPrice), decimalPlaces));

			// Example: unit cost 30 and quantity 4 give a real cost of 120; the margin and profit
			// rate then follow from the new total.
			realCostValue = String.valueOf(Double.valueOf(unitCostValue) * Double.valueOf(countValue));
			assignRealCostAndComputeAll();
        } else if (tag == 3) {
            try {
                price = Double.valueOf(resultValue);
                // the entered total is turned into a unit price before the check
                double count = Double.valueOf(countValue);
                // With a zero or negative count the entered total itself is compared, since
                // dividing would be meaningless. Example: a total of 300 with quantity 4 is
                // checked as 75.
                if (count > 0) {
                    price = price / count;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The same minimum-price check is used here, on the unit price implied by the entered
            // line total and the quantity.
            if (price < minPrice) {
                final String mResultValue = resultValue;
                DialogHelper.getInstance().showOkCancelDialog(this,
                        R.string.squote_actualprice_low_minprice,
                        R.string.Message, R.string.cancel, R.string.ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateActualPrice(mResultValue);
                            }
                        }, false
                );

            } else {
                updateActualPrice(resultValue);
            }
        } else if (tag == 4) {
            // Same normalisation as in the quantity branch, so the standard price parses in the
            // check below.
            try{
                if (TextUtils.isEmpty(actualPriceValue)) {
                    actualPriceValue = "0";
                }
                if (TextUtils.isEmpty(countValue)) {
                    countValue = "0";
                }
                if (TextUtils.isEmpty(practicalPriceValue)) {
                    practicalPriceValue = "0";
                }
                if (TextUtils.isEmpty(standardPriceValue)) {
                    standardPriceValue = "0";
                }
                actualPriceValue = actualPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                countValue = countValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                practicalPriceValue = practicalPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
                standardPriceValue = standardPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
            }catch (Exception e){

            }

            // share of the standard price that remains after the entered discount
            String remainingRate = "0";
            try {
                // If the discount does not parse, the remaining share stays "0" and the checked
                // price becomes 0.
                remainingRate = "" + (100 - Double.parseDouble(resultValue));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Example: discount 15 on a standard price of 200 leaves 85 percent, so 170 is
            // compared with minPrice.
            price = Double.valueOf(remainingRate) / 100
                    * Double.valueOf(standardPriceValue);

            if (price < minPrice) {
                final String mResultValue = resultValue;
                DialogHelper.getInstance().showOkCancelDialog(this,
                        R.string.squote_actualprice_low_minprice,
                        R.string.Message, R.string.cancel, R.string.ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
								// discountValue has to be set before applyDiscountRate, because
								// that method only sets discountRate and saveItem saves
								// discountValue.
								discountValue = mResultValue;
								applyDiscountRate(mResultValue);
                            }
                        }, false
                );
            } else {
				discountValue = resultValue;
				applyDiscountRate(resultValue);
            }
        }
    }

	/**
	 * Unparseable text gives false, because value keeps its starting 0.
	 */
	private boolean isNegative(String str) {
		double value = 0;
        try {
            value = Double.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value<0;
    }

	/**
	 * Shows the real cost, then derives the gross margin as line total minus real cost and the
	 * profit rate as margin ÷ line total × 100. Example: a total of 200 and a cost of 150 give a
	 * margin of 50 and a rate of 25. Commas are stripped before parsing.
	 */
	private void assignRealCostAndComputeAll() {
		// An empty cost or total counts as 0, so Double.valueOf gets a number.
		if (TextUtils.isEmpty(realCostValue)) {
			realCostValue = "0";
		}
		chanceCostText.setText(CommonUtils.formatDecimal(
				realCostValue, decimalPlaces));

		if (TextUtils.isEmpty(actualPriceValue)) {
			actualPriceValue="0";
		}
		grossMarginValue = String.valueOf(Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) - Double.valueOf(ContractRepository.getInstance().stripCommas(realCostValue)));
		grossMarginText.setText(CommonUtils.formatDecimal(
				grossMarginValue, decimalPlaces));
		grossProfitRateValue = String.valueOf(Double.valueOf(grossMarginValue) / Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) * 100);
		grossProfitRateText.setText(CommonUtils.formatDecimal(
				grossProfitRateValue, decimalPlaces));
	}

	/**
	 * Takes the discount percent, stores its complement in discountRate, and derives the unit
	 * price and line total from the standard price. Example: discount 10 on standard 200 with
	 * quantity 3 gives a unit price of 180 and a total of 540. The gross margin and profit rate
	 * are then recomputed.
	 */
	private void applyDiscountRate(String discountRateText) {
		// The dialog value is displayed as entered, formatted to the decimal places.
		discountText.setText(CommonUtils.formatDecimal(
				discountRateText, decimalPlaces));
		try {
            // If the text does not parse, discountRate keeps its previous value, and the prices
            // below use that value.
            discountRate = "" + (100 - Double.parseDouble(discountRateText));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The quantity is left unchanged; only the unit price and the total follow the new
        // discount.
        practicalPriceValue = String.valueOf(
                Double.valueOf(discountRate) / 100
                        * Double.valueOf(standardPriceValue));
        actualPriceValue = String.valueOf(Double.valueOf(practicalPriceValue)
                * Double.valueOf(countValue));
        actualPriceText.setText(CommonUtils.formatDecimal(actualPriceValue,
                decimalPlaces));
        practicalPriceText.setText(CommonUtils.formatDecimal(
                practicalPriceValue, decimalPlaces));
		assignRealCostAndComputeAll();
	}

    /**
     * Copies the bean into the string fields and views. Missing numeric values become "0", missing
     * texts become "". It then loads minPrice, unit cost and real cost, computes the margin, and
     * finally applies the edit lock.
     */
    private void fillFields() {
        if (squoteInfo != null) {
            bianhaoText.setText(squoteInfo.getNumber() == null ? "" : squoteInfo.getNumber());
            mingchengEdit.setText(squoteInfo.getProddesc() == null ? "" : squoteInfo.getProddesc());
            normEdit.setText(squoteInfo.getNorm() == null ? "" : squoteInfo.getNorm());
            practicalPriceValue = squoteInfo.getRealunit() == null ? "0" : squoteInfo.getRealunit();
            countValue = squoteInfo.getCount() == null ? "0" : squoteInfo.getCount();
            actualPriceValue = squoteInfo.getRealprice() == null ? "0" : squoteInfo.getRealprice();
            standardPriceValue = squoteInfo.getOrgunit() == null ? "0" : squoteInfo.getOrgunit();
            discountValue = squoteInfo.getDiscount() == null ? "0" : squoteInfo.getDiscount();
            // The standard unit price is only shown here; no edit path in this class reads it back
            // from standardPriceEdit.
            standardPriceEdit.setText(CommonUtils.formatDecimal(
                    standardPriceValue, decimalPlaces));
            practicalPriceText.setText(CommonUtils.formatDecimal(
                    practicalPriceValue, decimalPlaces));
            numText.setText(CommonUtils.formatDecimal(countValue,
                    decimalPlaces));
            unitText.setText(squoteInfo.getUom() == null ? "" : squoteInfo.getUom());
            // Standard cost is taken from the bean's orgprice as stored, not recomputed from price
            // and quantity until the quantity changes.
            standardCostEdit.setText(CommonUtils.formatDecimal(
                    (squoteInfo.getOrgprice() == null ? "" : squoteInfo.getOrgprice()), decimalPlaces));
            actualPriceText.setText(CommonUtils.formatDecimal(
                    actualPriceValue, decimalPlaces));

            // The discount is shown only if it parses as a number; otherwise the field keeps its
            // layout text.
            refreshDiscountText();

            Log.i("GRT", "discount:" + discountRate + "normal_discount:"
                    + standardPriceValue + "practical_price:"
                    + practicalPriceValue);

            String minprice = squoteInfo.getMinprice();
            try{
                // Commas are removed first, so a formatted value such as 1,200 still parses; any
                // failure leaves minPrice unchanged.
                minPrice = Double.parseDouble(CommonUtils.removeCommas(minprice));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }catch(Exception e){}
            // Passes the decimal places to the standard cost field as a string.
            standardCostEdit.setQianFenWei_Dnum(this, decimalPlaces + "");

			unitCostValue = squoteInfo.getUnitcost()==null?"":squoteInfo.getUnitcost();
			if (TextUtils.isEmpty(unitCostValue)) {
				unitCostValue = "0";
			}
			unitCostText.setText(CommonUtils.formatDecimal(unitCostValue, decimalPlaces));
			// An empty real cost is turned into "0" inside assignRealCostAndComputeAll.
			realCostValue = squoteInfo.getRealcost()==null?"":squoteInfo.getRealcost();
			assignRealCostAndComputeAll();
        }

		// the buttons only show when both the chance and the quote are in status "0" or "3"
		if ("1".equals(editable)) {
			if (chanceStatus.equals("0")
					|| chanceStatus.equals("3")) {
				String mStatus = status;

				if ("0".equals(mStatus)
						|| "3".equals(mStatus)) {
					bottomButtonLayout.setVisibility(View.VISIBLE);
				} else {
					disableEditing();
				}
			} else {
				disableEditing();
			}
		} else {
			disableEditing();
		}
    }

	/**
	 * Turns off every editable or tappable field. Disabled TextViews do not deliver clicks, so
	 * onClick, and with it every numeric edit, is also shut off. Four labels are set to black.
	 */
	private void disableEditing() {
		bianhaoText.setEnabled(false);
		mingchengEdit.setEnabled(false);
		normEdit.setEnabled(false);
		standardPriceEdit.setEnabled(false);

		practicalPriceText.setFocusable(false);
		numText.setFocusable(false);
		standardCostEdit.setFocusable(false);
		actualPriceText.setFocusable(false);
		practicalPriceText.setEnabled(false);
		numText.setEnabled(false);
		unitText.setEnabled(false);
		standardCostEdit.setEnabled(false);
		actualPriceText.setEnabled(false);
		discountText.setEnabled(false);

		bianhaoLabel.setTextColor(Color.BLACK);
		standardPriceLabel.setTextColor(Color.BLACK);
		unitLabel.setTextColor(Color.BLACK);
		standardCostLabel.setTextColor(Color.BLACK);
	}

    /**
     * The parse is only a check; the formatted text is set only when discountValue is numeric.
     */
    private void refreshDiscountText() {
        try {
            Double.parseDouble(discountValue);
            discountText.setText(CommonUtils.formatDecimal(
                    discountValue, decimalPlaces));
        } catch (Exception e) {
        }

    }

    /**
     * Save needs a non-empty name; otherwise the field gets a red stroke background and nothing is
     * sent. On success the edited values go into the bean, which is broadcast with its position,
     * and the screen closes.
     */
    private void saveItem() {
        new EmptyFieldHighlighter().bind(mingchengEdit, 0);
        String proddesc = mingchengEdit.getText().toString();
        if (TextUtils.isEmpty(proddesc)) {
            mingchengEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // The standard unit price and unit cost are not written back; they are never edited in
        // this class.
        squoteInfo.setNorm(normEdit.getText().toString());
        squoteInfo.setProddesc(proddesc);
        squoteInfo.setRealunit(practicalPriceValue);
        squoteInfo.setCount(countValue);
        squoteInfo.setRealprice(actualPriceValue);
        squoteInfo.setDiscount(discountValue);
        // Standard cost is read from the view with commas removed, because the field shows a
        // formatted number.
        squoteInfo.setOrgprice(CommonUtils.removeCommas(standardCostEdit.getText().toString()));
        squoteInfo.setRealcost(realCostValue);
        Intent intent = new Intent();
        // The action string and the "updatamodel" and "position" keys must match what the
        // receiving list expects.
        intent.setAction("ResFillinListActivity_Updata");
        Bundle bundle = new Bundle();
        bundle.putSerializable("updatamodel", squoteInfo);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Dispatches on the id stored in the tag of each toolbar button: 28 saves and 2 deletes.
     */
    public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            switch (((ActionTag) view.getTag()).getId()) {
                case 28:
                    saveItem();
                    break;
                case 2:
                    // Delete sends only the position with its own action and closes at once,
                    // without a confirmation.
                    Intent mintent = new Intent();
                    mintent.setAction("ResFillinListActivity_Delete");
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("position", position);
                    mintent.putExtras(mbundle);
                    sendBroadcast(mintent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

	/**
	 * Takes a new line total and derives the unit price as total ÷ quantity. It then recomputes
	 * the discount pair, margin and profit rate. The real cost is left as it is.
	 */
	private void updateActualPrice(String resultValue) {
		actualPriceValue = resultValue;
		actualPriceText.setText(CommonUtils.formatDecimal(resultValue,
				decimalPlaces));
		try {
			if (TextUtils.isEmpty(actualPriceValue)) {
				actualPriceValue = "0";
			}
			// An empty or "0" quantity becomes 1, both in the field and on screen, so the division
			// below gives the unit price. Example: a total of 300 with no quantity gives a unit
			// price of 300.
			if (TextUtils.isEmpty(countValue) || "0".equals(countValue)) {
				countValue = "1";
				numText.setText("1");
			}
			if (TextUtils.isEmpty(practicalPriceValue)) {
				practicalPriceValue = "0";
			}
			if (TextUtils.isEmpty(standardPriceValue)) {
				standardPriceValue = "0";
			}
			actualPriceValue = actualPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			countValue = countValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			practicalPriceValue = practicalPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			standardPriceValue = standardPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
		}catch (Exception e){

		}
		double proPrice = 0;
		// Example: a total of 300 and quantity 4 give a unit price of 75.
		proPrice = Double.valueOf(actualPriceValue)
				/ Double.valueOf(countValue);
		practicalPriceValue = String.valueOf(proPrice);
		practicalPriceText.setText(CommonUtils.formatDecimal(
				practicalPriceValue, decimalPlaces));
		try {
			// Example: unit price 75 on a standard price of 100 gives a discountRate of 75 and a
			// discountValue of 25; on a parse failure both keep their old values.
			discountRate = "" + (Double.valueOf(practicalPriceValue)
					/ Double.valueOf(standardPriceValue) * 100);
			discountValue = ""
					+ (100 - (Double.valueOf(practicalPriceValue)
					/ Double.valueOf(standardPriceValue) * 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
		discountText.setText(CommonUtils.formatDecimal(discountValue,
				decimalPlaces));

		// Same margin and rate formulas as in assignRealCostAndComputeAll, but chanceCostText is
		// not refreshed here.
		if (TextUtils.isEmpty(realCostValue)) {
			realCostValue = "0";
		}
		grossMarginValue = String.valueOf(Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) - Double.valueOf(ContractRepository.getInstance().stripCommas(realCostValue)));
		grossMarginText.setText(CommonUtils.formatDecimal(
				grossMarginValue, decimalPlaces));
		grossProfitRateValue = String.valueOf(Double.valueOf(grossMarginValue) / Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) * 100);
		grossProfitRateText.setText(CommonUtils.formatDecimal(
				grossProfitRateValue, decimalPlaces));
	}

	/**
	 * Takes a new unit price and derives the line total as price × quantity. It then recomputes
	 * the discount pair, margin and profit rate. As in updateActualPrice, an empty or "0" quantity
	 * is forced to 1.
	 */
	private void updatePracticalPrice(String resultValue) {
		practicalPriceValue = resultValue;

		try{
			if (TextUtils.isEmpty(practicalPriceValue)) {
				practicalPriceValue = "0";
			}
			if (TextUtils.isEmpty(countValue) || "0".equals(countValue)) {
				countValue = "1";
				numText.setText("1");
			}
			if (TextUtils.isEmpty(standardPriceValue)) {
				standardPriceValue = "0";
			}
			practicalPriceValue = practicalPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			countValue = countValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
			standardPriceValue = standardPriceValue.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
		}catch (Exception e){}


		practicalPriceText.setText(CommonUtils.formatDecimal(practicalPriceValue,
				decimalPlaces));
		// Example: unit price 45 and quantity 2 give a line total of 90.
		double acPrice = (Double.valueOf(practicalPriceValue) * Double
				.valueOf(countValue));
		actualPriceValue = String.valueOf(acPrice);
		actualPriceText.setText(CommonUtils.formatDecimal(
				String.valueOf(acPrice), decimalPlaces));
		// Example: unit price 45 against a standard price of 50 gives a discountRate of 90 and a
		// discountValue of 10.
		try {
			discountRate = "" + (Double.valueOf(practicalPriceValue)
					/ Double.valueOf(standardPriceValue) * 100);
			discountValue = ""
					+ (100 - (Double.valueOf(practicalPriceValue)
					/ Double.valueOf(standardPriceValue) * 100));
		} catch (Exception e) {
			e.printStackTrace();
		}
		discountText.setText(CommonUtils.formatDecimal(discountValue,
				decimalPlaces));

		if (TextUtils.isEmpty(realCostValue)) {
			realCostValue = "0";
		}
		if (TextUtils.isEmpty(actualPriceValue)) {
			actualPriceValue = "0";
		}
		grossMarginValue = String.valueOf(Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) - Double.valueOf(ContractRepository.getInstance().stripCommas(realCostValue)));
		grossMarginText.setText(CommonUtils.formatDecimal(
				grossMarginValue, decimalPlaces));
		grossProfitRateValue = String.valueOf(Double.valueOf(grossMarginValue) / Double.valueOf(ContractRepository.getInstance().stripCommas(actualPriceValue)) * 100);
		grossProfitRateText.setText(CommonUtils.formatDecimal(
				grossProfitRateValue, decimalPlaces));
	}

    /**
     * Reads the bean, the position and the three status strings. Missing statuses default to
     * values that lock editing.
     */
    private void readIntentExtras() {
        Intent mintent = getIntent();
        squoteInfo = (SalesChanceSquoteInfoDocBean) mintent
                .getSerializableExtra("SalesChanceSquoteInfoDocBean");
        position = mintent.getIntExtra("position", 0);
        status = mintent.getStringExtra("status")==null ? "1":mintent.getStringExtra("status");
		chanceStatus = (mintent.getStringExtra("chance_status") != null) ? mintent
				.getStringExtra("chance_status") : "1";
		editable = (mintent.getStringExtra("editable") == null) ? "0" : mintent
				.getStringExtra("editable");
        // Decimal places come from the intent first, then from the stored login data, and
        // otherwise default to 2.
        String uFunDecimal = mintent.getStringExtra("decimal")==null? "" : mintent.getStringExtra("decimal");
        if (TextUtils.isEmpty(uFunDecimal)) {
            uFunDecimal = CookieTool.getValues(this, UserInfoKeys.loginData,
                    new String[]{UserInfoKeys.funDecimal}).get(UserInfoKeys.funDecimal);
            if (TextUtils.isEmpty(uFunDecimal)) {
                uFunDecimal = "2";
            }
        }
        decimalPlaces = Integer.parseInt(uFunDecimal);
    }

    /**
     * Fills each label from ResourceCache's localized strings; it runs after fillFields in
     * initDate.
     */
    private void setLabelTexts() {
        bianhaoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.number));
        mingchengLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.bi_name));
        standardPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard_price));
        practicalPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.practical_price));
        numLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num));
        unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_unit));
        standardCostLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard_cost));
        actualPriceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actual_price));
        discountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.discount));
        normLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.standard));
		unitCostLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_cost));
		chanceCostLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.shijichengben));
		grossMarginLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_margin));
		grossProfitRateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.gross_profit_rate));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.saleschance_squotedetail_layout;

    }

    @Override
    protected void oonReceive(String receiveAction, int tag, Bundle data) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }
}
