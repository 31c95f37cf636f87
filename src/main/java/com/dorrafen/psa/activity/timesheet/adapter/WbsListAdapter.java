/*
 * Binds Wbs nodes into findtask_item rows: structure and description on one line, the model's
 * ready-made indent string in the blank column, and a text colour from the enable flag. Taps hand
 * the Wbs and its live position to an optional OnItemClickListener2. Disabled rows are reported as
 * well, so the listener decides whether they can be chosen.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * WBS rows of the timesheet WBS finder, indented by their level; disabled rows are grey. The
 * list passed in is kept, so the screen changes it and calls notifyDataSetChanged.
 */
public class WbsListAdapter extends RecyclerView.Adapter<WbsListAdapter.WbsViewHolder> {

    private List<Wbs> wbsList;
    private LayoutInflater inflater;
    /**
     * Both colours are resolved once here; greay is the colour resource's name as declared.
     */
    private int enabledColor;
    private int disabledColor;
    private OnItemClickListener2 itemListener;

    public WbsListAdapter(List<Wbs> wbsList, Context context) {
        this.wbsList = wbsList;
        inflater = LayoutInflater.from(context);
        enabledColor = context.getResources().getColor(R.color.black);
        disabledColor = context.getResources().getColor(R.color.greay);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return wbsList == null ? 0 : wbsList.size();
    }

    @Override
    public WbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WbsViewHolder(inflater.inflate(R.layout.findtask_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WbsViewHolder holder, int position) {
        Wbs wbs = wbsList.get(position);
        // Structure "1.2" and wbsdesc "Site" give "1.2 Site".
        holder.valueText.setText(wbs.getStructure() + " " + wbs.getWbsdesc());
        // The indent comes ready-made from getSapce; nothing here computes it from a level.
        holder.spaceText.setText(wbs.getSapce());
        // Only enable "1" gives black; null or any other value gives grey. It is set on every bind
        // so a recycled view drops the previous row's colour.
        holder.valueText.setTextColor(TextUtils.equals("1", wbs.getEnable()) ? enabledColor : disabledColor);
        holder.checkLayout.setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time; NO_POSITION is ignored.
                int pos = holder.getAdapterPosition();
                if (itemListener != null && pos != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(wbsList.get(pos), pos, "");
                }
            }
        });
    }

    class WbsViewHolder extends RecyclerView.ViewHolder {
        TextView spaceText;
        TextView valueText;
        LinearLayout checkLayout;

        WbsViewHolder(View itemView) {
            super(itemView);
            spaceText = (TextView) itemView.findViewById(R.id.tv_blank);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
