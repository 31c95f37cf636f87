/*
 * Fills a ListView with e-invoice items, one two-line row per item, reusing recycled views. Each
 * getView call binds fresh text and a fresh click listener, which passes the item, its position
 * and an empty tag to the optional listener.
 */
package com.dorrafen.psa.activity.crm.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Items of an e-invoice: name and specification, quantity, unit price, amount and tax; a tap
 * hands the item to the listener.
 */
public class InvoiceProjDetailAdapter extends BaseAdapter {

    private Context context;
    private List<InvoiceEticketProjModel> projects;
    private OnItemClickListener2 itemClickListener;

    public InvoiceProjDetailAdapter(Context context, List<InvoiceEticketProjModel> projects) {
        this.context = context;
        this.projects = projects;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked to index into it.
        return projects == null ? 0 : projects.size();
    }

    @Override
    public InvoiceEticketProjModel getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view is inflated only when no recycled one is offered; otherwise the old view is
        // rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // For example, quantity "2", price "10.00", amount "20.00" and tax "2.60" show as "2 x
        // 10.00 = 20.00  2.60"; null parts show as empty text around the separators.
        final InvoiceEticketProjModel project = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text(project.getName()) + "  " + text(project.getSpec()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(text(project.getQuantity()) + " x " + text(project.getUnitprice())
                + " = " + text(project.getAmount()) + "  " + text(project.getTaxamt()));
        // The listener is replaced on every bind, so a recycled view reports the item now shown,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(project, position, "");
                }
            }
        });
        return convertView;
    }

    private String text(String value) {
        return value == null ? "" : value;
    }
}
