/*
 * Shows the expense lines of one approval document as rows with date, description, amount and
 * optional notes. The constructor reads the date format from the "config" preferences once.
 * getView reuses or builds an ApproveDocHolder and hands it to bindView, which fills in every
 * field. The currency setting is read on each bind, and the notes container collapses when a line
 * has no notes.
 */
package com.dorrafen.psa.expenseapprove;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ExpenseApproveDoc;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ExpenseApproveDocAdapter extends BaseAdapter {

	private String dateFormat;
    // 所有计录
    private List<ExpenseApproveDoc> docs;

    private Context context;

    public ExpenseApproveDocAdapter(Context context, List<ExpenseApproveDoc> docs) {
        this.context = context;
        this.docs = docs;
        SharedPreferences preInstance = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Read only here, so a later change to the preference shows only in a new adapter. An
        // empty string is used when no format has been saved.
        dateFormat = preInstance.getString("dateformat", "");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return docs != null ? docs.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ExpenseApproveDoc getItem(int position) {
        return docs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseApproveDoc doc = getItem(position);
        ApproveDocHolder holder = null;
        View rowView = null;
        if (convertView == null) {
            holder = new ApproveDocHolder();
            // Inflates with the parent's context, not the stored one. A recycled view is expected
            // to carry an ApproveDocHolder tag.
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_approve_docinfo_item, null);
            holder.dateView = (TextView) rowView.findViewById(R.id.tv_ApproveTsDocInfo_item_date);
            holder.descView = (TextView) rowView.findViewById(R.id.tv_ApproveTsDocInfo_item_desc);
            holder.amountView = (TextView) rowView.findViewById(R.id.tv_ApproveTsDocInfo_item_hours);
            holder.notesLayout = (LinearLayout) rowView.findViewById(R.id.expense_notes);//展示备注的布局
            holder.notesView = (TextView) rowView.findViewById(R.id.tv_expense_notes);//展示备注
            rowView.setTag(holder);
        } else {
            holder = (ApproveDocHolder) convertView.getTag();
            rowView = convertView;
        }
        // bindView does not read the position, so the position can be stored after binding.
        bindView(doc, holder);
        holder.position = position;
        return rowView;
    }

    /**
     * Fills each holder view from the document. All of them are overwritten on each call, so
     * nothing from a recycled row stays visible.
     */
    private void bindView(ExpenseApproveDoc doc, ApproveDocHolder holder) {

        holder.dateView.setText(DateUtil.formatDate(context, doc.getDate(), dateFormat));
        holder.descView.setText(doc.getDesc());

        // A setting of "0" shows the amount alone. Otherwise the amount is followed by a space and
        // the currency code, for example "8.00 GBP".
        if (CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS).equals("0")) {
            holder.amountView.setText(doc.getAmount());
        } else {
            holder.amountView.setText(doc.getAmount() + " " + doc.getCurrency());
        }
        // Null or empty notes clear the text and collapse the container. Any other notes make the
        // container visible again, since a recycled row may have hidden it.
        if (TextUtils.isEmpty(doc.getNotes())) {
            holder.notesView.setText("");
            holder.notesLayout.setVisibility(View.GONE);
        } else {
            holder.notesLayout.setVisibility(View.VISIBLE);
            holder.notesView.setText(doc.getNotes());
        }

    }

    class ApproveDocHolder {
        private TextView descView;

        private TextView dateView;

        private TextView amountView;

        public LinearLayout notesLayout;

        public TextView notesView;

        private int position;
    }
}
