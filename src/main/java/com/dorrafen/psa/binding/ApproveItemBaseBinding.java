package com.dorrafen.psa.binding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of an approval list row with gains fields: views in bindings order and the row's view model.
 */
public abstract class ApproveItemBaseBinding extends android.databinding.ViewDataBinding {

    @Bindable protected com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel mItemModel;

    protected ApproveItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout approvLayout
        , com.itheima.roundedimageview.RoundedImageView clockWageLayout
        , android.widget.ImageView hourEndView
        , android.widget.LinearLayout phoneLayout
        , android.widget.LinearLayout reportedAppLayout
        , android.widget.LinearLayout hoursLayout
        , android.widget.TextView notesLayout
        , android.widget.TextView bdateView
        , android.widget.TextView btime1View
        , android.widget.TextView btime2View
        , android.widget.TextView edateView
        , android.widget.TextView etime1View
        , android.widget.TextView etime2View
        , android.widget.TextView hoursView
        , android.widget.TextView bdateLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.approvLayout = approvLayout;
        this.clockWageLayout = clockWageLayout;
        this.hourEndView = hourEndView;
        this.phoneLayout = phoneLayout;
        this.reportedAppLayout = reportedAppLayout;
        this.hoursLayout = hoursLayout;
        this.notesLayout = notesLayout;
        this.bdateView = bdateView;
        this.btime1View = btime1View;
        this.btime2View = btime2View;
        this.edateView = edateView;
        this.etime1View = etime1View;
        this.etime2View = etime2View;
        this.hoursView = hoursView;
        this.bdateLayout = bdateLayout;
    }

    public abstract void setItemModel(@Nullable com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel ItemModel);

    @NonNull
    public final android.widget.LinearLayout approvLayout;

    @NonNull
    public final com.itheima.roundedimageview.RoundedImageView clockWageLayout;

    @NonNull
    public final android.widget.ImageView hourEndView;

    @NonNull
    public final android.widget.LinearLayout phoneLayout;

    @NonNull
    public final android.widget.LinearLayout reportedAppLayout;

    @NonNull
    public final android.widget.LinearLayout hoursLayout;

    @NonNull
    public final android.widget.TextView notesLayout;

    @NonNull
    public final android.widget.TextView bdateView;

    @NonNull
    public final android.widget.TextView btime1View;

    @NonNull
    public final android.widget.TextView btime2View;

    @NonNull
    public final android.widget.TextView edateView;

    @NonNull
    public final android.widget.TextView etime1View;

    @NonNull
    public final android.widget.TextView etime2View;

    @NonNull
    public final android.widget.TextView hoursView;

    @NonNull
    public final android.widget.TextView bdateLayout;
}
