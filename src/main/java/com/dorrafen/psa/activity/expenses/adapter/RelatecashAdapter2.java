/*
 * Lists cash entries that can be linked to an expense. Each row shows a description, a formatted
 * date, the balance with its currency, and a check image that follows the entry's selected flag.
 * The date format is read once from the "config" shared preferences at construction. Taps go to
 * the listener with the entry, its bound position and the tag "item". The adapter never flips the
 * selection itself, so changes the listener makes show only after the rows are rebound.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class RelatecashAdapter2 extends RecyclerView.Adapter<RelatecashAdapter2.RelatecashViewHolder> {

    private Context context;
    private OnItemClickListener2 listener;
    private List<RelatecashModel> items;
    private LayoutInflater inflater;
    private String dateFormat;

    public RelatecashAdapter2(Context context, List<RelatecashModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public RelatecashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.expense_relatecash_item, parent, false);
        return new RelatecashViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RelatecashViewHolder holder, final int position) {
        final RelatecashModel model = items.get(position);
        holder.projectView.setText(model.getDesc());
        // No try surrounds this call, so an exception from DateUtil.formatDate propagates out of
        // binding rather than falling back to the raw date.
        holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        // Balance and currency are joined with one space, e.g. a balance of 300.0 and currency CNY
        // show as "300.0 CNY".
        holder.balanceView.setText(model.getBalance() + " " + model.getCurrency());
        // selproj02 is drawn for selected entries and selproj01 otherwise; setting it in both
        // branches resets recycled holders.
        if(model.isSelected()) {
            holder.checkView.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.selproj01);
        }
        if(listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model captured at bind time is passed, so the listener receives the same
                    // object it can mark as selected.
                    listener.onItemClick(model, position, "item");
                }
            });
        }
    }

    class RelatecashViewHolder extends RecyclerView.ViewHolder {
        private TextView projectView, dateView, balanceView;
        private ImageView checkView;
        private LinearLayout checkLayout;
        public RelatecashViewHolder(View itemView) {
            super(itemView);
            projectView = (TextView) itemView.findViewById(R.id.tv_project);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            balanceView = (TextView) itemView.findViewById(R.id.tv_balance);
            checkView = (ImageView) itemView.findViewById(R.id.ig_check);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
