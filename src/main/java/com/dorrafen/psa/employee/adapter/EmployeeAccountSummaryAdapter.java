/*
 * Shows one row per employee-account summary entry: type, currency, balance, cumulative amount
 * occurred, cumulative amount charged off and the two latest dates. Column widths are set as
 * fractions of the screen width measured in the constructor. Rows are reused through a
 * SummaryViewHolder stored as the row tag, and each cell also carries that holder as its tag so
 * onClick can find the row position. Tapping the cumulative occurred or cumulative charged-off
 * cell opens the detail screen for the row's type code "0" to "5", passing the row's currency.
 */
package com.dorrafen.psa.employee.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_Pay_CancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_Pay_OccurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_account_Activity;
import com.dorrafen.psa.activity.employee_account.Employee_expense_cancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_expense_occurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_loan_cancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_loan_occurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_overtime_cancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_overtime_occurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_precash_cancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_precash_occurActivity;
import com.dorrafen.psa.activity.employee_account.Employee_welfare_cancelActivity;
import com.dorrafen.psa.activity.employee_account.Employee_welfare_occurActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Employee_accountSummary_bean;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 概要adapter
 * 
 * 
 */
public class EmployeeAccountSummaryAdapter extends BaseAdapter implements View.OnClickListener {

    /** 概要list */
    private List<Employee_accountSummary_bean> mSummaryList;
    /** 上下文activity */
    private Employee_account_Activity mactivity;
    /** 屏幕宽 */
    private int screenWidth;
    /** 详细模块日期格式 */
    private String dateFormat;

    /**
     * The holder's position is rewritten on every getView call because a recycled row can be bound
     * to a different position.
     */
    class SummaryViewHolder {
        /** 业务类型 */
        private TextView type;

        /** 币种 */
        private TextView currency;

        /** 余额 */
        private TextView balance;

        /** 累计发生 */
        private TextView cumulative;

        /** 累计冲销 */
        private TextView cancel;

        /** 近期累计日期 */
        private TextView nearcumulative_date;

        /** 近期累计冲销 */
        private TextView nearcumulative_cancel;

        /** position */
        private int position;
    }

    /**
     * 构造方法
     * 
     * @param mHandler 未使用
     * @param summaryList 概要list
     * @param activity 上下文(activity)
     */
    public EmployeeAccountSummaryAdapter(Handler mHandler,
        List<Employee_accountSummary_bean> summaryList, Employee_account_Activity activity) {
        // The list is kept by reference, so getCount follows later changes to it.
        this.mSummaryList = summaryList;
        this.mactivity = activity;
        // 获取当前设备分辨率
        DisplayMetrics displayMetrics = mactivity.getResources().getDisplayMetrics();
        // The width is read once here, and every column width in applyTypeWidth and applyWidth
        // derives from this value.
        screenWidth = displayMetrics.widthPixels;
        
        // 日期格式
        SharedPreferences shareperence = mactivity.getSharedPreferences("config",
            mactivity.MODE_MULTI_PROCESS);
        // If the key is absent, the empty string is used as the format for both date columns.
        dateFormat = shareperence.getString("dateformat","");
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mSummaryList != null ? mSummaryList.size() : 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Employee_accountSummary_bean getItem(int position) {
        // No bounds check is done, so position must come from within getCount().
        return mSummaryList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View converType, ViewGroup arg2) {
        // The holder is created and the views looked up only when convertView is null. Otherwise
        // the holder is taken from the recycled view's tag.
        SummaryViewHolder viewHolder;
        Employee_accountSummary_bean summary_bean = getItem(position);
        if (converType == null) {
            viewHolder = new SummaryViewHolder();
            converType = LayoutInflater.from(mactivity).inflate(R.layout.merge_expense, null);
            viewHolder.type = (TextView) converType.findViewById(R.id.item_type);
            viewHolder.currency = (TextView) converType.findViewById(R.id.item_currency);
            viewHolder.balance = (TextView) converType.findViewById(R.id.item_balance);
            viewHolder.cumulative = (TextView) converType
                .findViewById(R.id.item_Cumulative_occurrence);
            viewHolder.cancel = (TextView) converType.findViewById(R.id.item_Cumulative_cancel);
            viewHolder.nearcumulative_date = (TextView) converType
                .findViewById(R.id.item_nearcumulative_date);
            viewHolder.nearcumulative_cancel = (TextView) converType
                .findViewById(R.id.item_nearcumulative_cancel);
            // 储存改holder；
            converType.setTag(viewHolder);
        } else {
            // 取出holder
            viewHolder = (SummaryViewHolder) converType.getTag();
        }
        // 重新保存position。
        viewHolder.position = position;
        // 重新设置tag 回调操作。
        viewHolder.type.setTag(viewHolder);
        viewHolder.currency.setTag(viewHolder);
        viewHolder.balance.setTag(viewHolder);
        viewHolder.cumulative.setTag(viewHolder);
        viewHolder.cancel.setTag(viewHolder);
        viewHolder.nearcumulative_date.setTag(viewHolder);
        viewHolder.nearcumulative_cancel.setTag(viewHolder);
        // The adapter itself listens to all seven cells, and onClick tells them apart by view id.
        viewHolder.type.setOnClickListener(this);
        viewHolder.currency.setOnClickListener(this);
        viewHolder.balance.setOnClickListener(this);
        viewHolder.cumulative.setOnClickListener(this);
        viewHolder.cancel.setOnClickListener(this);
        viewHolder.nearcumulative_date.setOnClickListener(this);
        viewHolder.nearcumulative_cancel.setOnClickListener(this);

        // 重新设置各个项目的宽度
        applyTypeWidth(viewHolder.type);
        // Each width is a multiple of a quarter of the screen width. With screenWidth 1080 the
        // quarter is 270, giving type 270, currency 162, balance 270, both cumulative cells 324
        // and both dates 378, which is 2106 px per row.
        applyWidth(viewHolder.currency, 1);
        applyWidth(viewHolder.balance, 3);
        applyWidth(viewHolder.cumulative, 0);
        applyWidth(viewHolder.cancel, 0);
        applyWidth(viewHolder.nearcumulative_date, 2);
        applyWidth(viewHolder.nearcumulative_cancel, 2);

        // 赋值
        bindView(summary_bean, position, viewHolder);

        return converType;
    }

    /**
     * 设置类型列的宽度
     * 
     * @param view 条目控件
     */
    private void applyTypeWidth(View view) {
        // The cast requires the cell's parent to be a LinearLayout. Any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The integer division truncates first, so a width of 1079 gives 269.
        layoutParams.width = screenWidth / 4 * 1;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 动态设置每个item的宽度
     * 
     * @param view 条目控件
     * @param type 宽度类型
     */
    private void applyWidth(View view, int type) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A type outside 0 to 3 leaves the width as it was, but still sets the parameters again.
        switch (type) {
            case 0:
                // 累计发生 累计冲销
                layoutParams.width = (int) ((double) (screenWidth / 4) * 1.2);
                break;
            case 1:
                // 币种
                layoutParams.width = (int) ((double) (screenWidth / 4) * 0.6);
                break;
            case 2:
                // 日期
                layoutParams.width = (int) ((double) (screenWidth / 4) * 1.4);
                break;
            case 3:
                // 余额
                layoutParams.width = screenWidth / 4 * 1;
                break;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 绑定对应的值
     * 
     * @param summary_bean 对象
     * @param position postion
     * @param viewHolder 条目holder
     */
    private void bindView(Employee_accountSummary_bean summary_bean, int position,
        SummaryViewHolder viewHolder) {

        // 类型
        if ("0".equals(summary_bean.getType())) {
            // Type codes "0" to "5" map to localized labels through ResourceCache. Any other code,
            // or null, sets no text, so the cell keeps whatever a recycled view last showed.
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.pay));
        } else if ("1".equals(summary_bean.getType())) {
            // Code "1" is shown with the cancel_type3 label. In onClick the same code opens the
            // expense screens.
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.cancel_type3));
        } else if ("2".equals(summary_bean.getType())) {
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.cash_advance));
        } else if ("3".equals(summary_bean.getType())) {
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.loan));
        } else if ("4".equals(summary_bean.getType())) {
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.welfare));
        }else if ("5".equals(summary_bean.getType())) {
            // Code "5" gets the overtime label. It matches the overtime screens opened in onClick.
            viewHolder.type.setText(ResourceCache.getInstance(mactivity).getLocalizedString(R.string.overtime));
        }
        

        // 余额
        viewHolder.balance.setText(summary_bean.getBalance());

        // 累计冲销
        viewHolder.cancel.setText(summary_bean.getChargeoff());

        // 累计发生
        viewHolder.cumulative.setText(summary_bean.getAccumulate());

        // 设置下划线;
        viewHolder.cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces the paint's whole flag set with the underline flag alone. These two
        // cells are underlined because they are the only ones onClick opens screens for.
        viewHolder.cumulative.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 币种
        viewHolder.currency.setText(summary_bean.getCurrency());

        // 近期累计日期
        viewHolder.nearcumulative_date
            .setText(DateUtil.formatDate(mactivity,summary_bean.getLstaccu(),dateFormat));

        // 近期累计冲销
        viewHolder.nearcumulative_cancel
            .setText(DateUtil.formatDate(mactivity,summary_bean.getLstcharge(),dateFormat));

    }

    @Override
    public void onClick(View v) {
        int p;
        SummaryViewHolder holder = null;
        // The switch is on the tapped cell's id. Only the two cumulative cells start an activity.
        // The other cases just read the row position.
        switch (v.getId()) {
            case R.id.item_type:
                holder = (SummaryViewHolder) v.getTag();
                p = holder.position;// 当前行

                break;
            case R.id.item_currency:
                holder = (SummaryViewHolder) v.getTag();
                p = holder.position;// 当前行

                break;

            case R.id.item_balance:
                holder = (SummaryViewHolder) v.getTag();
                p = holder.position;// 当前行

                break;
            case R.id.item_Cumulative_occurrence: // 累计发生
                holder = (SummaryViewHolder) v.getTag();
                // The row is found through the holder's position, which getView refreshes on each
                // bind, so a recycled view opens the entry it currently shows.
                Employee_accountSummary_bean app01 = getItem(holder.position);
                // Comparing on getType() throws NullPointerException for a null type, unlike
                // bindView, which puts the constant first. A code outside "0" to "5" starts
                // nothing.
                if (app01.getType().equals("0")) {// 支付
                    // Each occurred screen gets only the row's currency under the "currency"
                    // extra. The type code picks the screen: 0 pay, 1 expense, 2 precash, 3 loan,
                    // 4 welfare, 5 overtime.
                    Intent it = new Intent(mactivity, Employee_Pay_OccurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                } else if (app01.getType().equals("1")) {// 费用
                    Intent it = new Intent(mactivity, Employee_expense_occurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                } else if (app01.getType().equals("2")) {// 预支
                    Intent it = new Intent(mactivity, Employee_precash_occurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                } else if (app01.getType().equals("3")) {// 借款
                    Intent it = new Intent(mactivity, Employee_loan_occurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                } else if (app01.getType().equals("4")) { // 福利费用
                    Intent it = new Intent(mactivity, Employee_welfare_occurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                } else if(app01.getType().equals("5")){//加班申请单
                    Intent it = new Intent(mactivity, Employee_overtime_occurActivity.class);
                    it.putExtra("currency", app01.getCurrency());
                    mactivity.startActivity(it);
                }

                break;
            case R.id.item_Cumulative_cancel: // 累计冲销

                holder = (SummaryViewHolder) v.getTag();
                Employee_accountSummary_bean app1 = getItem(holder.position);
                // The same type mapping as for the occurred cell selects the matching cancel
                // screen, again passing only "currency".
                if (app1.getType().equals("0")) {
                    Intent intent = new Intent(mactivity, Employee_Pay_CancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                } else if (app1.getType().equals("1")) {
                    Intent intent = new Intent(mactivity, Employee_expense_cancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                } else if (app1.getType().equals("2")) {
                    Intent intent = new Intent(mactivity, Employee_precash_cancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                } else if (app1.getType().equals("3")) {
                    Intent intent = new Intent(mactivity, Employee_loan_cancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                } else if (app1.getType().equals("4")) {
                    Intent intent = new Intent(mactivity, Employee_welfare_cancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                }else if(app1.getType().equals("5")){
                    Intent intent = new Intent(mactivity, Employee_overtime_cancelActivity.class);
                    intent.putExtra("currency", app1.getCurrency());
                    mactivity.startActivity(intent);
                }

                break;

            case R.id.item_nearcumulative_date:
                holder = (SummaryViewHolder) v.getTag();
                p = holder.position;// 当前行

                break;
            case R.id.item_nearcumulative_cancel:
                holder = (SummaryViewHolder) v.getTag();
                p = holder.position;// 当前行

                break;
        }
    }

}
