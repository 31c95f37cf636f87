/*
 * Shows allocation rows with a description, a percent and an amount, and lets the user edit either
 * figure. Tapping the percent or amount cell opens a CommonUtils edit dialog seeded with the
 * current value. The dialog reports back through onEditResult with the type "percent" or "money".
 * onEditResult derives the other figure from totalAmount and asks checkAllocationLimit whether all
 * rows still fit within that total before it updates the item and refreshes the list. Edits only
 * take effect once setTotalAmount has stored a non-empty total, and setClickEnabled can switch the
 * dialogs off entirely.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.model.AllocationItem;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

/**
 * Allocation adapter
 */
public class AllocationAdapter extends ArrayAdapter<AllocationItem> implements View.OnClickListener, CommonUtils.EditResultCallback {

    /**
     * Same list handed to ArrayAdapter, so checkAllocationLimit sums exactly the rows being
     * displayed.
     */
    private List<AllocationItem> items;
    private boolean clickEnabled;
    /**
     * Stored with commas removed; while it is empty, onEditResult ignores edits and
     * checkAllocationLimit never reports an excess.
     */
    private String totalAmount; // 总金额
    /**
     * Passed to formatDecimal when showing amounts and to both edit dialogs.
     */
    private int decimals;

    public AllocationAdapter(Context context, int resource, List<AllocationItem> objects, int move) {
        super(context, resource, objects);
        ContractRepository.getInstance();
        this.clickEnabled = true;
        this.items = objects;
        this.decimals = move;
    }

    /**
     * Scratch values written only inside onEditResult: changedValue holds the new amount, and
     * computedValue holds the derived percent in the money case.
     */
    private String changedValue;
    private String computedValue;

    /**
     * Entered text has its commas stripped, then the type chooses which figure was typed and which
     * is computed from totalAmount. The item is updated only if the resulting amount passes
     * checkAllocationLimit. The list is refreshed either way.
     */
    @Override
    public void onEditResult(String result, int position, String type) {

        AllocationItem item = getItem(position);

        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(totalAmount)) {
            result = CommonUtils.removeCommas(result);
            switch (type) {
                case "percent":
                    // Example: total "1000" and entered "25" give 1000*25/100, so the amount
                    // becomes "250.0".
                    changedValue = String.valueOf(Double.valueOf(totalAmount) * Double.valueOf(result) / 100);
                    //金额是否超过limit
                    if (!checkAllocationLimit(changedValue, position)) {
                        // Leaves the item as it was; the refresh below still runs.
                        break;
                    }
                    item.setAmount(changedValue);
                    item.setPercent(result);
                    break;
                case "money":
                    changedValue = result;
                    // Example: total "1000" and entered "200" give 200/1000*100, so the percent
                    // becomes "20.0".
                    computedValue = Double.valueOf(result) / Double.valueOf(totalAmount) * 100 + "";
                    //金额是否超过limit
                    if (!checkAllocationLimit(changedValue, position)) {
                        break;
                    }
                    item.setAmount(changedValue);
                    item.setPercent(computedValue);
                    break;
            }

            // 通知数据源已经改变了
            notifyDataSetChanged();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllocationViewHolder allocationViewHolder = null;

        // Inflates and caches the three cells only for new rows; recycled rows reuse the holder
        // stored in the view's tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.add_prd_item2, parent, false);

            allocationViewHolder = new AllocationViewHolder();
            allocationViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_desc);
            allocationViewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
            allocationViewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_money);

            convertView.setTag(allocationViewHolder);
        } else
            allocationViewHolder = (AllocationViewHolder) convertView.getTag();

        AllocationItem allocationItem = getItem(position);

        allocationViewHolder.descriptionView.setText(allocationItem.getDescription());
        Log.i("GTC", allocationItem.toString());

        String percent = allocationItem.getPercent();
        // Percent goes through formatAmount, while the amount is shown with the decimals count via
        // formatDecimal.
        percent = CommonUtils.formatAmount(getContext(), percent);
        allocationViewHolder.percentView.setText(percent);
        allocationViewHolder.amountView.setText(CommonUtils.formatDecimal(allocationItem.getAmount(), decimals));

        allocationViewHolder.descriptionView.setOnClickListener(this);
        allocationViewHolder.percentView.setOnClickListener(this);
        allocationViewHolder.amountView.setOnClickListener(this);

        // Position is re-tagged on every bind because recycled views move between rows; onClick
        // reads it back to find the item.
        allocationViewHolder.descriptionView.setTag(position);
        allocationViewHolder.percentView.setTag(position);
        allocationViewHolder.amountView.setTag(position);

        //行背景色
        int id = DialogHelper.getInstance().getRowColorsPlain(getContext(), position).get(position);
        convertView.setBackgroundColor(id);
        return convertView;
    }

    /**
     * Taps on the description match neither case and do nothing. The type strings passed here must
     * match the ones onEditResult switches on.
     */
    @Override
    public void onClick(View view) {
        if (!clickEnabled) {
            return;
        }
        int position = (int) view.getTag();

        AllocationItem item = getItem(position);

        if (null != item) {
            String percent = item.getPercent();
            String amount = item.getAmount();

            percent = CommonUtils.removeCommas(percent);
            amount = CommonUtils.removeCommas(amount);

            switch (view.getId()) {
                case R.id.tv_percent:
                    CommonUtils.showEditDialogWithCallback(getContext(), R.string.Contract_Allocation, position, percent, "percent", this, decimals);
                    break;
                case R.id.tv_money:
                    CommonUtils.showEditDialogWithCallback(getContext(), R.string.amount, position, amount, "money", this, decimals);
                    break;
            }
        }
    }

    public void setTotalAmount(String totalAmount) {
        // Empty input is ignored, so the previous total stays in force.
        if (TextUtils.isEmpty(totalAmount)) {
            return;
        }
        totalAmount = CommonUtils.removeCommas(totalAmount);
        this.totalAmount = totalAmount;
    }

    static class AllocationViewHolder {
        TextView descriptionView;
        TextView percentView;
        TextView amountView;
    }

    /**
     * 检查分配是否超限
     */
    private boolean checkAllocationLimit(String value, int currentPosition) {

        // Adds the amounts of every other row, then the proposed value for the edited row.
        // Example: rows 300, 400, 300 with total 1000; setting row 0 to 350 gives 400+300+350 =
        // 1050, so the error dialog shows and false is returned.
        double sum = 0;

        for (int i = 0; i < items.size(); i++) {
            if (currentPosition != i) {
                sum += Double.valueOf(CommonUtils.removeCommas(items.get(i).getAmount()));
            }
        }


        // A value that fails to parse is left out, so only the other rows are compared.
        try {
            sum += Double.valueOf(CommonUtils.removeCommas(value));
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(totalAmount) && sum > Double.valueOf(totalAmount)) {

            DialogHelper.getInstance().showListDialog(getContext(), R.string.error, getContext().getResources().getString(R.string.cc_partical),
                    R.string.ok, null, false);

            return false;
        }

        return true;
    }

    /**
     * When false, onClick returns at once and no edit dialog can open.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

}
