/*
 * Holds the views of the approval list screen as final fields, set once in the constructor. It
 * also holds two bindable variables, an ApproveListPresenter and an ApproveListAdapter, that
 * concrete subclasses set through the abstract setters. bindingComponent, root and localFieldCount
 * go straight to ViewDataBinding, and each view argument is stored in the field of the same name.
 */
package com.dorrafen.psa.binding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of mvvmapplicationactivity (the reported approval list): views in bindings order, the presenter and the list adapter.
 */
public abstract class ApproveListBinding extends android.databinding.ViewDataBinding {

    /**
     * Protected and never assigned in this class; only subclasses can fill these two, e.g. from
     * their setters.
     */
    @Bindable protected com.dorrafen.psa.activity.mvvm_util.ApproveListPresenter mReportedModel;
    @Bindable protected com.dorrafen.psa.activity.mvvm_util.ApproveListAdapter mAdapterModel;

    protected ApproveListBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText searchEdit
        , android.widget.ImageView clockWageLayout
        , android.widget.LinearLayout bottomLayout
        , android.widget.LinearLayout clearLayout
        , android.widget.LinearLayout contentLayout
        , android.widget.LinearLayout chooseLayout
        , android.widget.LinearLayout titleLayout
        , android.widget.LinearLayout searchIconLayout
        , com.dorrafen.psa.widget.customer.PullableListView btime1View
        , com.dorrafen.psa.recyclerview.PullToRefreshLayout refreshLayout
        , android.widget.RelativeLayout searchLayout
        , android.widget.TextView etime1View
        , android.widget.TextView etime2View
        , android.widget.TextView selectAllText
        , android.widget.TextView bdateLayout
    ) {
        // Only the three binding arguments reach ViewDataBinding; the fifteen views are kept by
        // this class alone.
        super(bindingComponent, root, localFieldCount);
        this.searchEdit = searchEdit;
        this.clockWageLayout = clockWageLayout;
        this.bottomLayout = bottomLayout;
        this.clearLayout = clearLayout;
        this.contentLayout = contentLayout;
        this.chooseLayout = chooseLayout;
        this.titleLayout = titleLayout;
        this.searchIconLayout = searchIconLayout;
        this.btime1View = btime1View;
        this.refreshLayout = refreshLayout;
        this.searchLayout = searchLayout;
        this.etime1View = etime1View;
        this.etime2View = etime2View;
        this.selectAllText = selectAllText;
        this.bdateLayout = bdateLayout;
    }

    public abstract void setReportedModel(@Nullable com.dorrafen.psa.activity.mvvm_util.ApproveListPresenter ReportedModel);

    public abstract void setAdapterModel(@Nullable com.dorrafen.psa.activity.mvvm_util.ApproveListAdapter AdapterModel);

    @NonNull
    public final android.widget.EditText searchEdit;

    /**
     * Here clockWageLayout is a plain ImageView, while ItemBaseBinding's field of that name is a
     * RoundedImageView.
     */
    @NonNull
    public final android.widget.ImageView clockWageLayout;

    @NonNull
    public final android.widget.LinearLayout bottomLayout;

    @NonNull
    public final android.widget.LinearLayout clearLayout;

    @NonNull
    public final android.widget.LinearLayout contentLayout;

    @NonNull
    public final android.widget.LinearLayout chooseLayout;

    @NonNull
    public final android.widget.LinearLayout titleLayout;

    @NonNull
    public final android.widget.LinearLayout searchIconLayout;

    /**
     * btime1View holds a PullableListView, not a text view as in the row bindings.
     */
    @NonNull
    public final com.dorrafen.psa.widget.customer.PullableListView btime1View;

    /**
     * The screen's PullToRefreshLayout, stored next to the list view it is passed with.
     */
    @NonNull
    public final com.dorrafen.psa.recyclerview.PullToRefreshLayout refreshLayout;

    @NonNull
    public final android.widget.RelativeLayout searchLayout;

    @NonNull
    public final android.widget.TextView etime1View;

    @NonNull
    public final android.widget.TextView etime2View;

    /**
     * selectAllText and bdateLayout are both TextViews here, whatever their names suggest.
     */
    @NonNull
    public final android.widget.TextView selectAllText;

    @NonNull
    public final android.widget.TextView bdateLayout;
}
