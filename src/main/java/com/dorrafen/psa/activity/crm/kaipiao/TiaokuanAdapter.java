/*
 * Flattens the grouped terms from addGroups into one row list, a header string followed by its
 * terms, and draws each row as a checkable line. Ticks live in two places that select keeps in
 * step: each term's own selected flag, and the selectedItems list passed in by the caller, which
 * this adapter adds to and removes from. A header shows as ticked only while every term under it
 * is ticked, and tapping it ticks them all or unticks them all.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment terms open for invoicing, shown by group (project) with the terms under each; tapping
 * a term or a group header ticks or unticks it in the shared list of selected terms.
 */
public class TiaokuanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the caller and changed in place, so the caller sees the selection without any
     * callback.
     */
    private List<K_Model_MingXi> selectedItems;
    /** Rows as shown: a String is a group header, a K_Model_MingXi a term. */
    private List<Object> rows = new ArrayList<Object>();
    /**
     * Maps header text to that group's terms, the same list instances added to rows. A header's
     * tick state is computed from these lists and changed through them.
     */
    private Map<String, List<K_Model_MingXi>> groups = new LinkedHashMap<String, List<K_Model_MingXi>>();

    public TiaokuanAdapter(Context context, List<K_Model_MingXi> selectedItems) {
        this.context = context;
        this.selectedItems = selectedItems;
    }

    public void addGroups(List<LinkedHashMap<String, List<K_Model_MingXi>>> list) {
        for (LinkedHashMap<String, List<K_Model_MingXi>> group : list) {
            // Appends rather than replaces, so each call adds rows after the existing ones. A
            // header text seen again gets a second header row, and groups then maps that text to
            // the newer list.
            for (Map.Entry<String, List<K_Model_MingXi>> entry : group.entrySet()) {
                rows.add(entry.getKey());
                rows.addAll(entry.getValue());
                groups.put(entry.getKey(), entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        // The cast holds because the root of the platform multiple-choice layout is a
        // CheckedTextView.
        CheckedTextView textView = (CheckedTextView) convertView;
        final Object row = rows.get(position);
        if (row instanceof K_Model_MingXi) {
            K_Model_MingXi item = (K_Model_MingXi) row;
            // The leading spaces indent terms under their header.
            textView.setText("    " + text(item.getContractdesc()) + "  " + text(item.getTermcode()) + "  " + text(item.getAppointcash()));
            textView.setChecked(item.isSelected());
        } else {
            textView.setText((String) row);
            textView.setChecked(isGroupSelected((String) row));
        }
        // A new listener is attached on every bind, so a recycled view always acts on the row it
        // now shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row instanceof K_Model_MingXi) {
                    K_Model_MingXi item = (K_Model_MingXi) row;
                    select(item, !item.isSelected());
                } else {
                    // If any term is unticked, the tap ticks them all; only when all are ticked
                    // does it untick them all. For example, [on, off] becomes both on, and [on,
                    // on] becomes both off.
                    boolean select = !isGroupSelected((String) row);
                    for (K_Model_MingXi item : groups.get(row)) {
                        select(item, select);
                    }
                }
                // Redraws every row, so header ticks follow changes made to single terms.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private boolean isGroupSelected(String key) {
        for (K_Model_MingXi item : groups.get(key)) {
            if (!item.isSelected()) {
                return false;
            }
        }
        // A group with no terms counts as ticked, because none of its terms is unticked.
        return true;
    }

    private void select(K_Model_MingXi item, boolean select) {
        item.setSelected(select);
        // The contains check stops a term from being added twice when its group is ticked again.
        // contains and remove both rely on K_Model_MingXi's equals.
        if (select && !selectedItems.contains(item)) {
            selectedItems.add(item);
        } else if (!select) {
            selectedItems.remove(item);
        }
    }

    private String text(String value) {
        return value == null ? "" : value;
    }
}
