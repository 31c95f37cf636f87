/*
 * Declares the views and the two bindable variables that a label-list layout binding exposes, and
 * leaves both setters abstract. A subclass finds the views, passes them in through the
 * constructor, and decides how each value reaches the views. That subclass's setters write
 * mItemData and mListAdapter.
 */
package com.dorrafen.psa.binding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class LabelLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * These are protected so a subclass's setters can store values here and its rebind code can
     * read them.
     */
    @Bindable protected com.dorrafen.psa.activity.label.LabelListViewModel mItemData;
    @Bindable protected com.dorrafen.psa.activity.list.BindingListAdapter mListAdapter;

    /**
     * localFieldCount goes to ViewDataBinding to size its observable slots; each view is stored
     * once in a final field.
     */
    protected LabelLayoutBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView closeIcon
        , android.widget.LinearLayout deleteLayout
        , android.widget.LinearLayout addLayout
        , android.widget.LinearLayout saveLayout
        , com.dorrafen.psa.recyclerview.PullableRecycleView recyclerView
        , com.dorrafen.psa.recyclerview.PullToRefreshLayout refreshLayout
        , android.widget.TextView titleText
        , android.widget.TextView saveText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeIcon = closeIcon;
        this.deleteLayout = deleteLayout;
        this.addLayout = addLayout;
        this.saveLayout = saveLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.saveText = saveText;
    }
    public abstract void setItemData(@Nullable com.dorrafen.psa.activity.label.LabelListViewModel ItemData);

    public abstract void setListAdapter(@Nullable com.dorrafen.psa.activity.list.BindingListAdapter ListAdapter);

    @NonNull
    public final android.widget.ImageView closeIcon;
    @NonNull
    public final android.widget.LinearLayout deleteLayout;
    @NonNull
    public final android.widget.LinearLayout addLayout;
    @NonNull
    public final android.widget.LinearLayout saveLayout;
    @NonNull
    public final com.dorrafen.psa.recyclerview.PullableRecycleView recyclerView;
    @NonNull
    public final com.dorrafen.psa.recyclerview.PullToRefreshLayout refreshLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView saveText;
}
