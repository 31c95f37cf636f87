/*
 * Shows e-invoice items in a RecyclerView as checkable rows. A row is ticked only when the item's
 * select value equals "1". A tap changes nothing itself; it hands the item, its position and an
 * empty tag to the listener, which must update select and notify the adapter before the tick
 * changes.
 */
package com.dorrafen.psa.activity.crm.invoice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Items an e-invoice can take, ticked when selected ("1"); a tap hands the item to the listener,
 * which toggles it.
 */
public class InvoiceProjFinderAdapter extends RecyclerView.Adapter<InvoiceProjFinderAdapter.ProjHolder> {

    private Context context;
    private List<InvoiceEticketProjModel> projects;
    private OnItemClickListener2 itemClickListener;

    public InvoiceProjFinderAdapter(Context context, List<InvoiceEticketProjModel> projects) {
        this.context = context;
        this.projects = projects;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not called with it.
        return projects == null ? 0 : projects.size();
    }

    @Override
    public ProjHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform multiple-choice layout's root view is a CheckedTextView, which ProjHolder
        // relies on when it casts.
        return new ProjHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(ProjHolder holder, final int position) {
        final InvoiceEticketProjModel project = projects.get(position);
        // For example, name "Service", spec "A" and price "10" give "Service  A  10", with null
        // parts left blank.
        holder.textView.setText(text(project.getName()) + "  " + text(project.getSpec()) + "  " + text(project.getUnitprice()));
        // "1" is matched exactly, so null, "0" or any other value leaves the row unticked.
        holder.textView.setChecked("1".equals(project.getSelect()));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(project, position, "");
                }
            }
        });
    }

    private String text(String value) {
        return value == null ? "" : value;
    }

    static class ProjHolder extends RecyclerView.ViewHolder {
        CheckedTextView textView;

        ProjHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the checkable text view, so no child lookup is needed.
            textView = (CheckedTextView) itemView;
        }
    }
}
