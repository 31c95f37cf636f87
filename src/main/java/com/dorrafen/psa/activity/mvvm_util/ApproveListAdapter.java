/*
 * getView reuses a row through its existing binding and inflates only when no convertView is
 * offered. It then rebinds the row to the item at that position and flushes the binding at once.
 */
package com.dorrafen.psa.activity.mvvm_util;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that inflates one data-binding layout per row and binds each element of items to
 * the binding variable variableId. A null items list shows zero rows.
 */
public class ApproveListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    /**
     * Kept by reference, not copied. After changing this list, the caller must call
     * notifyDataSetChanged before the view updates.
     */
    protected List<T> items;
    private int variableId;

    public ApproveListAdapter(Context context, int layoutId, List<T> items, int variableId) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.variableId = variableId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Has no null or range check; the position must be below getCount, which also keeps this
        // from running on a null list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding;
        if (convertView == null) {
            // attachToParent is false because the AdapterView adds the row itself; passing parent
            // still gives the row its layout params.
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false);
        } else {
            binding = DataBindingUtil.getBinding(convertView);
        }
        binding.setVariable(variableId, items.get(position));
        // Applies the new item now instead of on the next frame, so a recycled row never shows its
        // previous item.
        binding.executePendingBindings();
        return binding.getRoot();
    }
}
