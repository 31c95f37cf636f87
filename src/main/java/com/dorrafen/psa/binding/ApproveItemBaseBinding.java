/*
 * Extends ItemBaseBinding with two more TextViews, hoursView and bdateLayout, for approval rows
 * that show hours. The constructor passes the shared views up in the base class's order and keeps
 * the two extra views itself.
 */
package com.dorrafen.psa.binding;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Binding of an approval list row with gains fields: the row's views and view model, and the gains fields.
 */
public abstract class ApproveItemBaseBinding extends ItemBaseBinding {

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
        // The thirteen shared views go to ItemBaseBinding in the exact order of its constructor's
        // parameters. A swapped pair of the same type would compile and bind a view to the wrong
        // field.
        super(bindingComponent, root, localFieldCount, approvLayout, clockWageLayout, hourEndView, phoneLayout,
                reportedAppLayout, hoursLayout, notesLayout, bdateView, btime1View, btime2View, edateView, etime1View,
                etime2View);
        // These two views exist only in this subclass; the base class knows nothing of them.
        this.hoursView = hoursView;
        this.bdateLayout = bdateLayout;
    }

    @NonNull
    public final android.widget.TextView hoursView;

    @NonNull
    public final android.widget.TextView bdateLayout;
}
