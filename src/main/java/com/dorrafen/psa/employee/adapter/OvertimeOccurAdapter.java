/*
 * Feeds a list view with one row per overtime record, then a final totals row marked with the
 * summation sign. The constructor reads the date format from the "config" preferences and sums the
 * five amount columns once. While parsing, parseAmount records the decimal precision that
 * formatAmount later applies to the totals. getView inflates or reuses a row and resizes its seven
 * columns from the screen width. bindRow then fills the row from the record at that position or,
 * at position items.size(), from the stored totals.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Employee_overtime_occurBean;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OvertimeOccurAdapter extends BaseAdapter {

    private Activity activity;

    private List<Employee_overtime_occurBean> items;

    /**
     * Pixel width of the display, read once; every column width is a fraction of a quarter of it.
     */
    private int screenWidth;

    private String dateFormat;

    /**
     * Sums of each amount column, filled once by accumulateTotals and shown only in the totals
     * row; later changes to the list are not reflected in them.
     */
    private Double earnedTotal = 0.0;

    private Double balanceTotal = 0.0;

    private Double takenTotal = 0.0;

    private Double cashedTotal = 0.0;

    private Double writeoffTotal = 0.0;

    //小数位
    private int decimalDigits;

    /**
     * Because accumulateTotals runs here, a bad amount anywhere in the list fails construction
     * instead of failing when the row is drawn.
     */
    public OvertimeOccurAdapter(Handler handler, List<Employee_overtime_occurBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        SharedPreferences settings = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = settings.getString("dateformat", "");
        this.accumulateTotals(items);
    }

    @Override
    public int getCount() {
        // One extra slot beyond the records holds the totals row; e.g. three records give a count
        // of 4, with position 3 as the totals row.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        OvertimeOccurViewHolder holder;
        if (view == null) {
            holder = new OvertimeOccurViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.employee_overtime_occuritemlayout, null);
            holder.dateView = (TextView) view.findViewById(R.id.item6);
            holder.statusView = (TextView) view.findViewById(R.id.item7);
            holder.earnedView = (TextView) view.findViewById(R.id.item8);
            holder.balanceView = (TextView) view.findViewById(R.id.item9);
            holder.takenView = (TextView) view.findViewById(R.id.item10);
            holder.cashedView = (TextView) view.findViewById(R.id.item11);
            holder.writeoffView = (TextView) view.findViewById(R.id.item12);
            // The holder is kept as the view's tag so a recycled convertView skips the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (OvertimeOccurViewHolder) view.getTag();
        }
        //当前数据
        Employee_overtime_occurBean itemBean = null;
        // At position items.size() itemBean stays null, and bindRow takes its totals branch.
        if (position != items.size()) {
            itemBean = items.get(position);
        }

        setFirstColumnWidth(holder.dateView);
        this.setColumnWidth(holder.statusView, 1);
        this.setColumnWidth(holder.earnedView, 0);
        this.setColumnWidth(holder.balanceView, 0);
        this.setColumnWidth(holder.takenView, 0);
        this.setColumnWidth(holder.cashedView, 0);
        this.setColumnWidth(holder.writeoffView, 0);

        //绑定数据
        bindRow(itemBean, position, holder);
        return view;
    }

    private void setFirstColumnWidth(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Integer division runs first, e.g. a 1080 px screen gives 270 px and a 1081 px screen
        // also gives 270.
        params.width = screenWidth / 4 * 1;
        view.setLayoutParams(params);
    }

    private void setColumnWidth(View view, int type) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (type == 0) {
            // Type 0 is 1.1 quarters, e.g. 270 * 1.1 = 297 px on a 1080 px screen; with the date
            // and status columns at 270, the seven columns total 2025 px.
            params.width = (int) ((screenWidth / 4) * 1.1);
        } else if (type == 1) {
            params.width = screenWidth / 4 * 1;
        }
        view.setLayoutParams(params);
    }

    /**
     * Strips comma grouping and parses the rest, e.g. "1,234.50" becomes 1234.5. As a side effect
     * it keeps the most decimal places seen so far ("1,234.50" gives at least 2). A
     * null or non-numeric string throws.
     */
    private double parseAmount(String amountStr){
        // Trace for "1,234.50": the split on "." gives ["1,234", "50"], so two places are
        // recorded, and the split on "," gives ["1", "234.50"], which the loop joins into
        // "1234.50".
        String[] arryPoint = amountStr.split("\\.");
        String[] arryComma = amountStr.split("\\,");
        String totalAmount = "";

        //小数点
        if(arryPoint.length > 1){
            // Math.max keeps the widest precision over all calls, so one amount with three
            // decimals makes every total show three.
            decimalDigits = Math.max(decimalDigits, arryPoint[1].toString().length());
        }
        //逗号
        for(int i=0; i<arryComma.length; i++){
            totalAmount += arryComma[i];
        }
        return Double.parseDouble(totalAmount);
    }

    /**
     * Uses the most decimal places recorded by parseAmount, so every total shares the
     * precision of the most precise amount parsed. Counts above 3 fall back to two places, e.g. 1234.5
     * with 2 digits shows "1,234.50".
     */
    private String formatAmount(double currency) {

        StringBuffer format = new StringBuffer();
        // 精确小数位
        switch (decimalDigits) {
            case 0:
                // The leading comma sets a grouping size of three, and DecimalFormat rounds
                // half-even; e.g. with 0 digits, 1234.56 shows "1,235".
                format.append(",##0");
                break;
            case 1:
                format.append(",##0.0");
                break;
            case 2:
                format.append(",##0.00");
                break;
            case 3:
                format.append(",##0.000");
                break;
            default:
                format.append(",##0.00");
                break;
        }
        // Built with the default locale's symbols, so the grouping and decimal characters shown
        // follow the device's locale.
        DecimalFormat df = new DecimalFormat(format.toString());

        return df.format(currency);
    }

    //统计总金额
    private void accumulateTotals(List<Employee_overtime_occurBean> items){
        // Each record adds to all five totals, and each parseAmount call can raise decimalDigits.
        for (int i = 0; i < items.size(); i++) {
            this.earnedTotal += this.parseAmount(items.get(i).getEarned());
            this.balanceTotal += this.parseAmount(items.get(i).getBalance());
            this.takenTotal += this.parseAmount(items.get(i).getTaken());
            this.cashedTotal += this.parseAmount(items.get(i).getCashed());
            this.writeoffTotal += this.parseAmount(items.get(i).getWriteoff());
        }
    }

    private void bindRow(Employee_overtime_occurBean bean, int position, OvertimeOccurViewHolder holder){
        if (position == items.size()) {
            // In the totals row the date column shows the summation sign and the status column is
            // cleared.
            holder.dateView.setText("\u2211");
            holder.statusView.setText("");
            holder.earnedView.setText(this.formatAmount(this.earnedTotal));
            holder.balanceView.setText(this.formatAmount(this.balanceTotal));
            holder.takenView.setText(this.formatAmount(this.takenTotal));
            holder.cashedView.setText(this.formatAmount(this.cashedTotal));
            holder.writeoffView.setText(this.formatAmount(this.writeoffTotal));
        } else {
            // Data rows show the amount strings as received, not reformatted, so only the totals
            // row follows formatAmount's precision.
            holder.dateView.setText(DateUtil.formatDate(activity, bean.getDate(), dateFormat));
            // Status "1" and "0" map to localized labels; an empty or other value leaves the
            // view's current text untouched.
            if(!TextUtils.isEmpty(bean.getStatus())){
                if(bean.getStatus().equals("1")){
                    holder.statusView.setText(this.activity.getResources().getString(R.string.already_process));
                }else if(bean.getStatus().equals("0")){
                    holder.statusView.setText(this.activity.getResources().getString(R.string.untreated));
                }
            }
            holder.earnedView.setText(bean.getEarned());
            holder.balanceView.setText(bean.getBalance());
            holder.takenView.setText(bean.getTaken());
            holder.cashedView.setText(bean.getCashed());
            holder.writeoffView.setText(bean.getWriteoff());

        }
    }

    /**
     * Caches the seven column views of one row and is stored as that row view's tag.
     */
    class OvertimeOccurViewHolder {
        private TextView dateView;
        private TextView statusView;
        private TextView earnedView;
        private TextView balanceView;
        private TextView takenView;
        private TextView cashedView;
        private TextView writeoffView;
    }
}
