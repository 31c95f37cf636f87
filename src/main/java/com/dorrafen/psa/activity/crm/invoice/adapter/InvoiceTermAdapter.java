/*
 * Fills a ListView with an invoice request's payment terms, one two-line row per term, reusing
 * recycled views. Each getView call rebinds the text and click listener, which passes the term,
 * its position and an empty tag to the optional listener.
 */
package com.dorrafen.psa.activity.crm.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Payment terms of an invoice request: term code and description, planned date and amount, and
 * the amount requested; a tap hands the term to the listener.
 */
public class InvoiceTermAdapter extends BaseAdapter {

    private Context context;
    private List<InvoiceTermModel> terms;
    private OnItemClickListener2 itemClickListener;

    public InvoiceTermAdapter(Context context, List<InvoiceTermModel> terms) {
        this.context = context;
        this.terms = terms;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked to index into it.
        return terms == null ? 0 : terms.size();
    }

    @Override
    public InvoiceTermModel getItem(int position) {
        return terms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when terms are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view is inflated only when no recycled one is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The first line joins term code and description; the second joins the planned date,
        // planned amount and requested amount with two spaces, showing null parts as blank.
        final InvoiceTermModel term = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text(term.getTermcode()) + "  " + text(term.getTermdesc()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(text(term.getAppointdate()) + "  " + text(term.getAppointcash()) + "  " + text(term.getReqcash()));
        // The listener is replaced on every bind so a recycled view reports the term it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(term, position, "");
                }
            }
        });
        return convertView;
    }

    private String text(String value) {
        return value == null ? "" : value;
    }
}
