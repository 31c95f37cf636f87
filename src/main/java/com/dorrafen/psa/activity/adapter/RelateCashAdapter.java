/*
 * Lists related cash entries (RelatecashModel) with a description, a formatted date and an amount,
 * reusing the projexp_expense_item layout. The constructor reads the date format and the
 * multi-currency switch once, and onBindViewHolder formats each row and shows a background view
 * under the last row of longer lists. Clicks and long clicks go to an optional listener with an
 * empty tag.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class RelateCashAdapter extends RecyclerView.Adapter<RelateCashAdapter.RelateCashViewHolder> {

    private List<RelatecashModel> items;
    private LayoutInflater inflater;
    private String dateFormat, showCurrency;
    private Context context;

    public RelateCashAdapter(Context context, List<RelatecashModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                                           CookieTool.UserInfoKeys.swMultCurn,
                                           Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private OnItemClickListener2 itemListener;

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public RelateCashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.projexp_expense_item, parent, false);
        return new RelateCashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelateCashViewHolder holder, final int position) {
        final RelatecashModel model = items.get(position);
        holder.descView.setText(model.getDesc());
        // A date that fails to format is cleared explicitly, so a recycled row never keeps the
        // previous item's date.
        try {
            holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        // The currency code is appended only when the multi-currency switch equals "1".
        if (TextUtils.equals("1", showCurrency)) {
            holder.amountView.setText(model.getAmount() + " " + model.getCurrency());
        } else {
            holder.amountView.setText(model.getAmount());
        }

        // The bottom view shows only on the last row and only when there are more than two items:
        // with three items it appears at position 2, and with two items it appears on no row.
        if (position + 1 == items.size() && items.size() > 2) {
            holder.bgView.setVisibility(View.VISIBLE);
        } else {
            holder.bgView.setVisibility(View.GONE);
        }

        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item comes from the bind-time position, while the reported position is
                    // the holder's current adapter position.
                    itemListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the row's text views and the bottom background view; the description is written to the
     * view with id tv_expcode.
     */
    class RelateCashViewHolder extends RecyclerView.ViewHolder {

        private TextView descView, dateView, amountView;
        private View bgView;

        public RelateCashViewHolder(View view) {
            super(view);
        descView = (TextView) view.findViewById(R.id.tv_expcode);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            amountView = (TextView) view.findViewById(R.id.tv_amount);
            bgView = view.findViewById(R.id.view_bg);
    }
}

}
