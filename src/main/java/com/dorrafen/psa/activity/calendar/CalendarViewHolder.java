package com.dorrafen.psa.activity.calendar;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Row holder that inflates its own layout and binds the row at a position of the adapter's data.
 * The view type it was created for is kept in type.
 */
public abstract class CalendarViewHolder<T> extends RecyclerView.ViewHolder {

    protected int type;

    public CalendarViewHolder(int resId, ViewGroup parent, int type) {
        // The parent is passed so the layout's own LayoutParams apply. attachToRoot is false
        // because RecyclerView adds the row itself, and attaching here would throw.
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        this.type = type;
    }

    public abstract void bind(T data, int position);
}
