/*
 * Binds contract product rows into a list, showing each item's total, allocation rate and
 * allocated money, and lets the user edit the rate or the money in an edit dialog. A click on the
 * rate or money view stores the row index and the row's reference values in adapter fields and
 * then opens the dialog. onEditResult later reads those fields to check the entry before writing a
 * new rate into the matching item. Each accepted edit sums the allocated money over checked items
 * and broadcasts it through ContractRepository. Values stay strings, and commas are stripped
 * before parsing.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

/**
 * items backs the ArrayAdapter and receives the edits. shownItems supplies the reference values
 * used to check edits, read at the same position, so it needs an entry for every position of
 * items.
 */
public class ContractAllocationAdapter extends ArrayAdapter<ContractProductItem> implements View.OnClickListener, CommonUtils.EditResultCallback {

    /**
     * Dialog state: showPercentDialog or showAmountDialog sets these fields and onEditResult reads
     * them. Opening another dialog overwrites them, so only the latest opened row is checked and
     * changed.
     */
    private String usedAmount;
    private String remainAmount;
    private String totalAmount;
    private int selectedIndex;
    private ContractRepository crmModel = ContractRepository.getInstance();
    private int layoutRes;
    private Context context;
    private List<ContractProductItem> items;
    private List<ContractProductItem> shownItems;
    private boolean clickEnabled = true;
    private String maxAmount;
    private String limitAmount;
    /**
     * Starts true and becomes false once the row at the last index of items is bound. It is never
     * set back, so every later bind derives money from total and rate instead of showing the
     * stored amount.
     */
    private boolean showLastRow = true;
    /**
     * Number of decimal places as a string. It goes through Integer.parseInt on every bind and
     * every dialog, so the constructor's value must be a whole number or NumberFormatException is
     * thrown.
     */
    private String decimal = "2";

    public ContractAllocationAdapter(Activity context, int listviewRes, List<ContractProductItem> items, List<ContractProductItem> shownItems, String decimal) {
        super(context, listviewRes, items);
        this.layoutRes = listviewRes;
        this.items = items;
        this.shownItems = shownItems;
        this.context = context;
        this.decimal = decimal;
        Log.i("tag","decimal=="+decimal);

    }

    /**
     * Fills the total, rate and money views of one row. While showLastRow is true the stored
     * amount is shown, and an empty amount shows as 0. Otherwise money is derived: a total of 2000
     * at rate 25 gives 2000 × 25 / 100 = 500.0, which is then formatted to decimal places.
     */
    private void bindItem(ViewHolder viewHolder, ContractProductItem item) {
        String rate = crmModel.stripCommas(item.getRate());
        String total = crmModel.stripCommas(item.getTotal());
        crmModel.stripCommas(item.getRemainingRate());
        crmModel.stripCommas(item.getRemainingAmount());
        String showAmount = crmModel.stripCommas(item.getAmount());
        viewHolder.totalView.setText(CommonUtils.formatDecimal(total,Integer.parseInt(decimal)));
        viewHolder.percentView.setText("" + CommonUtils.formatAmount(context, DialogHelper.getInstance().formatAmount(rate)));
        if (showLastRow) {
            if (TextUtils.isEmpty(showAmount)) {
                showAmount = "0";
            }
            viewHolder.moneyView.setText(CommonUtils.formatDecimal(showAmount,Integer.parseInt(decimal)));
        } else {
            // With an empty rate or total the money view keeps whatever text the recycled view
            // held.
            if (TextUtils.isEmpty(rate) || TextUtils.isEmpty(total))
                return;
            Double sas = (Double.valueOf(total) * Double.valueOf(rate)) / 100.00;
            viewHolder.moneyView.setText(CommonUtils.formatDecimal(sas + "",Integer.parseInt(decimal)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractProductItem item = getItem(position);
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.totalView = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.showNumView = (TextView) convertView.findViewById(R.id.tv_show_num);
            viewHolder.showTotalView = (TextView) convertView.findViewById(R.id.tv_show_total);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.totalView.setVisibility(View.VISIBLE);
        //初始化数据
        viewHolder.position = position;
        // Reference values come from shownItems, not from the bound item. When that entry is null,
        // the holder keeps the values of the row it showed last.
        if (shownItems.get(position) != null) {
            viewHolder.amountValue = crmModel.stripCommas(shownItems.get(position).getTotal());
            viewHolder.percentValue = crmModel.stripCommas(shownItems.get(position).getRate());
            viewHolder.numValue = crmModel.stripCommas(shownItems.get(position).getRemainingRate());
            viewHolder.totalValue = crmModel.stripCommas(shownItems.get(position).getRemainingAmount());
            viewHolder.showNumValue = crmModel.stripCommas(shownItems.get(position).getAmount());
            viewHolder.showNumView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.k_num) + ":");
            viewHolder.showTotalView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.s_total) + ":");
        }

        viewHolder.descView.setText("" + item.getDescription());
        bindItem(viewHolder, item);
        viewHolder.numView.setText(item.getQuantity());
        viewHolder.percentView.setOnClickListener(this);
        viewHolder.moneyView.setOnClickListener(this);
        // The holder is stored as the tag of both clickable views, so onClick can recover the row
        // position and its reference values.
        viewHolder.percentView.setTag(viewHolder);
        viewHolder.moneyView.setTag(viewHolder);
        // The returned color list is indexed by the same position passed in, and the entry is cast
        // to an int color.
        int row_Index = (int) DialogHelper.getInstance().getRowColorsPlain(context, position).get(position);
        convertView.setBackgroundColor(row_Index);
        if (position == items.size() - 1) {
            showLastRow = false;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // After setClickEnabled(false), taps are ignored and no dialog opens.
        if (!clickEnabled) return;
        ViewHolder viewHolder;
        switch (v.getId()) {
            case R.id.tv_percent:
                viewHolder = (ViewHolder) v.getTag();
                // The dialog is pre-filled with the displayed rate, with commas stripped.
                showPercentDialog(crmModel.stripCommas(viewHolder.percentView.getText().toString()), viewHolder.position, viewHolder.percentValue,
                        viewHolder.numValue, viewHolder.totalValue);
                break;
            case R.id.tv_money:
                viewHolder = (ViewHolder) v.getTag();
                showAmountDialog(crmModel.stripCommas(viewHolder.moneyView.getText().toString()), viewHolder.position, viewHolder.amountValue, viewHolder.percentValue,
                        viewHolder.numValue, viewHolder.totalValue, viewHolder.showNumValue);
                break;
        }

    }

    /**
     * Applies a value entered in a dialog, and silently drops it when it fails the check for its
     * type.
     */
    @Override
    public void onEditResult(String result, int type, String sum) {
        //验证类型为1 比例验证类型为2 总额验证
        if (TextUtils.isEmpty(result)) return;
        switch (type) {
            case 1:
                String rate = crmModel.stripCommas(result);
                if (TextUtils.isEmpty(usedAmount)) usedAmount = "0";
                if (TextUtils.isEmpty(remainAmount)) remainAmount = "0";
                // A rate is kept when its rise over the reference rate fits in the remaining rate.
                // With reference 30 and remaining 20, an entry of 45 gives 15 ≤ 20 and is kept,
                // while 55 gives 25 and is dropped. Empty references count as 0, and a non-numeric
                // entry makes Double.valueOf throw.
                if (Double.valueOf(rate) - Double.valueOf(usedAmount) <= Double.valueOf(remainAmount)) {
                    // The loop changes only the item at selectedIndex. An index outside items
                    // changes nothing, but the total is still broadcast again.
                    for (int i = 0; i < items.size(); i++) {
                        if (i == selectedIndex) {
                            ContractProductItem item = items.get(i);
                            item.setRate("" + rate);
                            item.setDefaultValue(false);
                            break;
                        }
                    }
                    updateTotal("0");
                }
                break;
            case 2:
                if (TextUtils.isEmpty(limitAmount)) limitAmount = "0";
                if (TextUtils.isEmpty(maxAmount)) maxAmount = "0";
                limitAmount = crmModel.stripCommas(limitAmount);
                String percent = crmModel.stripCommas(result);
                // Here percent holds the entered amount. It is kept when it does not exceed the
                // row's shown amount (limitAmount) plus its remaining amount (maxAmount). It is
                // then turned into a rate against the row total, so 500 of 2000 stores 25.0. The
                // rate, not the amount, is saved.
                if (Double.valueOf(percent) <= Double.valueOf(limitAmount) + Double.valueOf(maxAmount)) {
                    Double amount = Double.valueOf(percent) / Double.valueOf(totalAmount) * 100.00;
                    for (int i = 0; i < items.size(); i++) {
                        if (i == selectedIndex) {
                            ContractProductItem item = items.get(i);
                            item.setRate("" + amount);
                            item.setDefaultValue(false);
                            break;
                        }
                    }
                    updateTotal("0");
                }
                break;
        }
    }

    /**
     * Sums rate / 100 × total over checked items and broadcasts the sum as t_total with action
     * update. For example, 25% of 2000 plus 50% of 100 sends 550.0. Null and unchecked items are
     * skipped, and an empty rate or an empty total counts as zero.
     */
    public void updateTotal(String freeze) {
        double totals = 0.00;
        for (int i = 0; i < items.size(); i++) {
            ContractProductItem item = items.get(i);
            if (item != null && item.isChecked()) {
                String rate = item.getRate();
                if (TextUtils.isEmpty(rate)) rate = "0";
                rate = crmModel.stripCommas(rate);
                String totalAmount = item.getTotal();
                // an empty total makes the rate count as zero
                if (TextUtils.isEmpty(totalAmount)) {
                    rate = "0";
                    totalAmount = "0";
                }
                totalAmount = crmModel.stripCommas(totalAmount);
                totals += Double.valueOf(Double.valueOf(rate) * 0.01) * Double.valueOf(totalAmount);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("t_total", totals + "");
        crmModel.sendContractBroadcast(context, "update", bundle);
    }

    /**
     * Views keep their click listeners when disabled; onClick returns early instead.
     */
    public void setClickEnabled(boolean isEnable) {
        clickEnabled = isEnable;
    }

    /**
     * Per-row cache of child views, plus the reference strings taken from shownItems and the row
     * position that onClick hands to the dialogs.
     */
    static class ViewHolder {
        private ImageView checkIcon;
        private String numValue;
        private String totalValue;
        private String amountValue;
        private String percentValue;
        private String showNumValue;
        private TextView descView;
        private TextView showNumView;
        private TextView percentView;
        private TextView moneyView;
        private TextView numView;
        private TextView totalView;
        private TextView showTotalView;
        private int position;
    }

    /**
     * Records the row, its reference rate (usedAmount) and its remaining rate (remainAmount) for
     * onEditResult. It then opens the dialog with 1, which matches the rate case there.
     */
    private void showPercentDialog(String value, int position, String amount, String percent, String total) {
        selectedIndex = position;
        usedAmount = amount;
        remainAmount = percent;
        maxAmount = total;
        CommonUtils.showEditDialogWithCallback(context, R.string.Contract_Allocation, 1, value, "", ContractAllocationAdapter.this,Integer.parseInt(decimal));
    }

    /**
     * Records the row total (totalAmount), shown amount (limitAmount) and remaining amount
     * (maxAmount) for the amount check in onEditResult. It then opens the dialog with 2, which
     * matches the amount case. The parameter names differ from the fields they fill: amountValue
     * arrives as comparison and becomes totalAmount.
     */
    private void showAmountDialog(String value, int position, String comparison, String amount, String percent, String total, String max) {
        selectedIndex = position;
        totalAmount = comparison;
        usedAmount = amount;
        remainAmount = percent;
        maxAmount = total;
        limitAmount = max;
        CommonUtils.showEditDialogWithCallback(context, R.string.amount, 2, value, "", ContractAllocationAdapter.this,Integer.parseInt(decimal));
    }

}
