/*
 * Shows a list of YearMonthModel entries in a RecyclerView, one text label per entry, with the
 * label's background color chosen by the entry's selected flag. Clicks and long clicks go to an
 * optional OnItemClickListener2 by position. The adapter keeps the list it is given, not a copy,
 * so a caller that changes the models' selection then notifies the adapter to repaint.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;

public class YearMonthAdapter extends RecyclerView.Adapter<YearMonthAdapter.YearMonthViewHolder> {

    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;

    ArrayList<YearMonthModel> months;

    private int selectedColor;
    private int normalColor;

    public YearMonthAdapter(Context context, ArrayList<YearMonthModel> ms) {
        months = ms;
        inflater = LayoutInflater.from(context);
        // Both colors are resolved once here and reused on every bind.
        selectedColor = context.getResources().getColor(R.color.sub_blue);
        normalColor = context.getResources().getColor(R.color.title_color);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        if (months == null) {
            return 0;
        }
        return months.size();
    }

    public void setItemListener(OnItemClickListener2 l) {
        itemListener = l;
    }

    @Override
    public YearMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ym_item, parent, false);
        return new YearMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YearMonthViewHolder holder, final int position) {
        YearMonthModel ym = months.get(position);
        holder.monthLabel.setText(ym.getRes());

        // Both branches set a color because a recycled holder keeps the background from its
        // previous entry.
        if (ym.isSelect()) {
            holder.monthLabel.setBackgroundColor(selectedColor);
        } else {
            holder.monthLabel.setBackgroundColor(normalColor);
        }

        // Listeners are attached only if one was set before this bind; each call passes null data,
        // the bound position and the type "0".
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(null, position, "0");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(null, position, "0");
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver a click when the finger lifts.
                    return false;
                }
            });
        }
    }

    class YearMonthViewHolder extends RecyclerView.ViewHolder {

        TextView monthLabel;

        public YearMonthViewHolder(View itemView) {
            super(itemView);
            monthLabel = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }
}
