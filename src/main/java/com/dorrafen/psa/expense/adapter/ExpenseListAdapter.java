/*
 * Shows the expense records of one request as list rows, each with a selection icon, type,
 * formatted date, notes and amount. getView reuses a row's ExpenseItemHolder when it can and
 * rebinds every field from the model at that position. The date format comes from the "config"
 * preferences, and the swMultCurn login value decides whether the currency code is shown. Tapping
 * a row's layout goes through onClick, which opens ExpenseNewTypeActivity for that record's reqid.
 */
package com.dorrafen.psa.expense.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.ExpenseNewTypeActivity;
import com.dorrafen.psa.model.expense.ExpenseModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ExpenseListAdapter extends BaseAdapter implements View.OnClickListener {
    // 所有计录
    private List<ExpenseModel> expenses;
    private Context context;

    public ExpenseListAdapter() {
    }

    public ExpenseListAdapter(Context context, List<ExpenseModel> expenses) {
        this.context = context;
        this.expenses = expenses;
    }

    /**
     * Only sets the model's flag; the icon changes the next time getView runs for that row, so the
     * caller has to refresh the list afterwards, for example with notifyDataSetChanged.
     */
    public void select(int pos) {
        getItem(pos).setSelected(true);
    }

    public void deselect(int pos) {
        getItem(pos).setSelected(false);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem is never
        // reached while the list is null.
        return expenses == null ? 0 : expenses.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever items are inserted or removed
        // above it.
        return position;
    }

    @Override
    public ExpenseModel getItem(int position) {
        return expenses.get(position);
    }

    /**
     * 获取每一个item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseModel expense = getItem(position);
        ExpenseItemHolder holder = null;
        View rowView = null;
        // A recycled view that has no holder tag is inflated again, because the else branch casts
        // the tag to ExpenseItemHolder.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            rowView = mInflater.inflate(R.layout.expense_adapter_item, null);
            // The lookups are passed in the holder constructor's order: selection icon, type text,
            // second text, date, amount, row layout, note text.
            holder = new ExpenseItemHolder((ImageView) rowView.findViewById(R.id.expesne_cbCheckBox), // 选中的图标
                    (TextView) rowView.findViewById(R.id.tv_emails_expense),
                    (TextView) rowView.findViewById(R.id.tv_describesss_expense),
                    (TextView) rowView.findViewById(R.id.expense_edate),
                    (TextView) rowView.findViewById(R.id.expense_amount), (LinearLayout) rowView.findViewById(R.id.list_expense), (TextView) rowView.findViewById(R.id.tv_note));
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ExpenseItemHolder) rowView.getTag();
        }

        // Read on every bind. "0" means amounts are shown without a currency code.
        String amountString = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        // Recycled rows move between positions, so the position is stored again on each bind;
        // onClick reads it to find the model.
        holder.position = position;

        // The row layout carries the holder as its tag, so the one shared listener can tell which
        // row was tapped.
        holder.rowLayout.setTag(holder);
        holder.rowLayout.setOnClickListener(this);

        SharedPreferences preInstance = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty string is passed on when no format has been saved, and DateUtil.formatDate
        // decides what that means.
        String dateformat = preInstance.getString("dateformat", "");

        holder.typeView.setText(expense.getTypedesc());
        holder.dateView.setText(DateUtil.formatDate(context, expense.getDate(), dateformat));
        holder.notesView.setText(expense.getNotes());
        // For example, an open amount of "12.50" with currency "USD" shows "12.50" when the
        // setting is "0" and "12.50 USD" otherwise.
        if (amountString.equals("0")) {
            holder.amountView.setText(expense.getOpen());
        } else {
            holder.amountView.setText(expense.getOpen() + " " + expense.getCurrency());
        }

        holder.checkBox.setBackgroundResource(R.drawable.selproj02);
        // The selproj01 drawable marks a selected record and selproj02 marks an unselected one.
        if (expense.isSelected()) {
            holder.checkBox.setBackgroundResource(R.drawable.selproj01);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.selproj02);
        }

        return rowView;
    }

    class ExpenseItemHolder {
        private int position;

        public ImageView checkBox;

        public TextView typeView;

        public TextView typeView2;

        public TextView dateView;

        public TextView amountView;

        public LinearLayout rowLayout;

        public TextView notesView;

        public ExpenseItemHolder(ImageView checkBox, TextView typeView, TextView typeView2, TextView dateView, TextView amountView, LinearLayout rowLayout, TextView notesView) {
            this.checkBox = checkBox;
            this.typeView = typeView;
            this.typeView2 = typeView2;
            this.dateView = dateView;
            this.amountView = amountView;
            this.rowLayout = rowLayout;
            this.notesView = notesView;
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the list_expense layout are handled. Taps on views with any other id do
        // nothing.
        int id = v.getId();
        switch (id) {
            case R.id.list_expense:
                ExpenseItemHolder holder = (ExpenseItemHolder) v.getTag();
                ExpenseModel item = getItem(holder.position);
                // Opens the record screen with fixed extras "200" and "300", the record's reqid,
                // and empty docid and docemp.
                Intent intent = new Intent(context, ExpenseNewTypeActivity.class);
                intent.putExtra("NEWDETAIL_SIGN", "200");
                intent.putExtra("reqid", item.getReqid());
                intent.putExtra("docid", "");
                intent.putExtra("expenseDocListInsert", "300");
                intent.putExtra("docemp", "");
                context.startActivity(intent);
                break;
        }
    }
}
