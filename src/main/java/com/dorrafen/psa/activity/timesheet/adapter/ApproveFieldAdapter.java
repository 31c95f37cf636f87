/*
 * Shows lookup rows held as a map of maps and reports the tapped row to a listener. Each inner map
 * holds data columns and three meta keys, "filed1", "filed2" and "savefiled", whose values name
 * other keys in the same map; binding reads the meta key first, then the column it names. Row
 * order is the outer LinkedHashMap's insertion order, and a position becomes a row by copying the
 * values into a list.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Result rows of the field finder. Each row names its columns: "savefiled" the column of the
 * value to store, "filed1"/"filed2" the columns to show. The row whose stored value equals the
 * current code is shown in the highlight colour. The map passed in is kept, so the screen refills
 * it and calls notifyDataSetChanged.
 */
public class ApproveFieldAdapter extends RecyclerView.Adapter<ApproveFieldAdapter.FieldViewHolder> {

    private Context context;
    /**
     * Outer keys are never read here; only the insertion order of the values matters.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> rows;
    private String code;
    private OnItemClickListener2 listener;
    /**
     * Both colours are resolved once in the constructor rather than on every bind.
     */
    private int normalColor;
    private int selectedColor;

    public ApproveFieldAdapter(Context context, LinkedHashMap<String, LinkedHashMap<String, String>> rows, String code) {
        this.context = context;
        this.rows = rows;
        this.code = code;
        normalColor = context.getResources().getColor(R.color.black);
        selectedColor = context.getResources().getColor(R.color.orange);
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Copies all values on each call, so every lookup walks the whole map; position 2 is the third
     * row inserted.
     */
    private LinkedHashMap<String, String> rowAt(int position) {
        List<LinkedHashMap<String, String>> list = new ArrayList<LinkedHashMap<String, String>>(rows.values());
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldViewHolder(LayoutInflater.from(context).inflate(R.layout.timesheet_field_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FieldViewHolder holder, int position) {
        LinkedHashMap<String, String> row = rowAt(position);
        // Two-step lookup: with filed1 -> "code" and code -> "A01", first is "A01". A missing
        // filed1 gives null text.
        String first = row.get(row.get("filed1"));
        // The second column is optional; without filed2 the description is blank.
        String second = TextUtils.isEmpty(row.get("filed2")) ? "" : row.get(row.get("filed2"));
        holder.valueText.setText(first);
        holder.descText.setText(second);
        // A null or empty code highlights nothing, even when a row's stored value is also empty.
        boolean current = !TextUtils.isEmpty(code) && TextUtils.equals(code, row.get(row.get("savefiled")));
        holder.valueText.setTextColor(current ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    // Passes the inner map itself, so the listener can read savefiled and the
                    // column it names.
                    listener.onItemClick(rowAt(pos), pos, "");
                }
            }
        });
    }

    class FieldViewHolder extends RecyclerView.ViewHolder {
        TextView valueText;
        TextView descText;

        FieldViewHolder(View itemView) {
            super(itemView);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
