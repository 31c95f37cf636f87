/*
 * Lists expense documents as rows with description, formatted date and amount. The row background
 * colour comes from DialogHelper for each position. listMode picks how a row is decorated: mode 0
 * also runs applyStatus, which shows or hides a reject marker based on the document status, while
 * modes 1 and 2 only colour the row. The width used for long descriptions is computed once in the
 * constructor as a share of the screen width. The date format and the currency setting are read
 * from preferences on every bind.
 */
package com.dorrafen.psa.expense.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ExpensePrivateListAdapter extends BaseAdapter {
    private Context context;
    // 所有计录
    private List<ExpenseDocument> expenses;
    /**
     * 0 applies status decoration, 1 and 2 only set the background, and any other value leaves the
     * background untouched.
     */
    private int listMode;
    /**
     * Stays 0 when the no-argument constructor is used, since only the full constructor measures
     * the screen.
     */
    private int maxWidth = 0;

    public ExpensePrivateListAdapter() {
        ExpenseDocOperationParseData.getInstance();
    }

    public ExpensePrivateListAdapter(Context context, List<ExpenseDocument> expenses, int listMode) {
        ExpenseDocOperationParseData.getInstance();
        this.context = context;
        this.expenses = expenses;
        this.listMode = listMode;

        // The cast requires the given context to be an Activity, or a ClassCastException is thrown
        // here.
        DisplayMetrics metrics = CommonUtils.getDisplayMetrics((Activity) context);
        // 90% of the screen width, cut to an int. For example, 1080 px gives 972.
        maxWidth = (int) (metrics.widthPixels * 0.9);
    }

    /**
     * Colours the row, then handles the status codes: "0" hides the reject marker, while "4" and
     * "9" show it and cap the description width at maxWidth. Any other status leaves the marker's
     * visibility as the recycled row had it.
     */
    public void applyStatus(Context context, String status, View view, int position, PrivateListHolder holderViews) {
        view.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
        if (status.equals("0")) {
            holderViews.rejectSign.setVisibility(View.GONE);
        } else if (status.equals("4")) {
            holderViews.rejectSign.setVisibility(View.VISIBLE);
            holderViews.projectView.setMaxWidth(maxWidth);
        } else if (status.equals("9")) {
            holderViews.rejectSign.setVisibility(View.VISIBLE);
            holderViews.projectView.setMaxWidth(maxWidth);
        }
    }

    @Override
    public int getCount() {
        return expenses == null ? 0 : expenses.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ExpenseDocument getItem(int position) {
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
        ExpenseDocument expense = getItem(position);
        PrivateListHolder holder = null;
        View rowView = null;
        // Unlike the plain expense list, a recycled view is assumed to already carry a
        // PrivateListHolder tag.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            rowView = mInflater.inflate(R.layout.privatelisting_item, null);
            holder = new PrivateListHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (PrivateListHolder) rowView.getTag();
        }
        // Modes 1 and 2 use the same background colouring without applyStatus, so the reject
        // marker is not changed in those modes.
        if (this.listMode == 0) {
            applyStatus(context, expense.getStatus(), rowView, position, holder);
        } else if (this.listMode == 1) {
            rowView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
        } else if (this.listMode == 2) {
            rowView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
        }
        // An empty string is passed on when no format has been saved.
        SharedPreferences preInstance = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = preInstance.getString("dateformat", "");
        holder.position = position;
        holder.projectView.setText(expense.getDocdesc());
        String str = DateUtil.formatDate(context, expense.getDate(), dateformat);
        holder.taskView.setText(str);

        // A setting of "0" shows the amount alone. Otherwise the amount is followed by a space and
        // the currency code, for example "30.00 EUR".
        if (CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS).equals("0")) {
            holder.moneyView.setText(expense.getAmount());
        } else {
            holder.moneyView.setText(expense.getAmount() + " " + expense.getCurrency());
        }

        return rowView;
    }

    /**
     * Caches the row's child views once per inflated row, so later binds skip findViewById.
     * Several of the fields are looked up here but not read in this adapter.
     */
    private static class PrivateListHolder {

        public TextView taskView;
        public TextView noteView;
        public TextView projectView;
        public LinearLayout imageHidden;
        public TextView moneyView;
        public ViewGroup holder;
        public ViewGroup submitHolder;
        public ViewGroup unsubmitHolder;
        public ViewGroup zhiSubmitHolder;

        private LinearLayout rejectSign;

        public int position;

        PrivateListHolder(View v) {
            taskView = (TextView) v.findViewById(R.id.ttask);
            projectView = (TextView) v.findViewById(R.id.pproject);
            moneyView = (TextView) v.findViewById(R.id.money);
            noteView = (TextView) v.findViewById(R.id.note);
            imageHidden = (LinearLayout) v.findViewById(R.id.image_hidess);
            holder = (ViewGroup) v.findViewById(R.id.holder);
            submitHolder = (ViewGroup) v.findViewById(R.id.rll_news_expense_submit);
            unsubmitHolder = (ViewGroup) v.findViewById(R.id.rll_expense_news_unsubmit);
            zhiSubmitHolder = (ViewGroup) v.findViewById(R.id.rll_expense_news_zhisubmit);
            rejectSign = (LinearLayout) v.findViewById(R.id.reject_sign);
        }

    }
}
