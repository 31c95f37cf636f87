/*
 * Declares a base binding that holds twelve views, all given to the constructor by a subclass.
 * Among them are a tag input and two FlowLayout groups. It also holds one bindable
 * LabelPersonViewModel, set through setViewModel.
 */
package com.dorrafen.psa.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of the label editing screen of a contact: views in bindings order and the contact's label view model.
 */
public abstract class LabelPersonDetailBinding extends android.databinding.ViewDataBinding {

    @Bindable protected com.dorrafen.psa.activity.label.LabelPersonViewModel mLabelItem;

    /**
     * localFieldCount goes straight to ViewDataBinding as the count of observed slots.
     */
    protected LabelPersonDetailBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText tagInput
        , com.dorrafen.psa.activity.label.FlowLayout clockResFlow
        , com.dorrafen.psa.activity.label.FlowLayout projectFlow
        , android.widget.ImageView clearButton
        , android.widget.ImageView upIcon
        , android.widget.LinearLayout saveLayout
        , android.widget.LinearLayout titleLayout
        , android.widget.LinearLayout returnLayout
        , android.widget.LinearLayout flowContainer
        , android.widget.TextView tvUpLabel
        , android.widget.TextView tvField
        , android.widget.TextView tvDownLabel
    ) {
        super(bindingComponent, root, localFieldCount);
        // Each view is set once here, so the final fields are filled before any caller can read
        // them.
        this.tagInput = tagInput;
        this.clockResFlow = clockResFlow;
        this.projectFlow = projectFlow;
        this.clearButton = clearButton;
        this.upIcon = upIcon;
        this.saveLayout = saveLayout;
        this.titleLayout = titleLayout;
        this.returnLayout = returnLayout;
        this.flowContainer = flowContainer;
        this.tvUpLabel = tvUpLabel;
        this.tvField = tvField;
        this.tvDownLabel = tvDownLabel;
    }

    public abstract void setViewModel(@Nullable com.dorrafen.psa.activity.label.LabelPersonViewModel LabelItem);

    @NonNull
    public final android.widget.EditText tagInput;

    /**
     * The two FlowLayout groups are separate fields, so a screen reaches each group through its
     * own reference.
     */
    @NonNull
    public final com.dorrafen.psa.activity.label.FlowLayout clockResFlow;

    @NonNull
    public final com.dorrafen.psa.activity.label.FlowLayout projectFlow;

    @NonNull
    public final android.widget.ImageView clearButton;

    @NonNull
    public final android.widget.ImageView upIcon;

    @NonNull
    public final android.widget.LinearLayout saveLayout;

    @NonNull
    public final android.widget.LinearLayout titleLayout;

    @NonNull
    public final android.widget.LinearLayout returnLayout;

    @NonNull
    public final android.widget.LinearLayout flowContainer;

    @NonNull
    public final android.widget.TextView tvUpLabel;

    @NonNull
    public final android.widget.TextView tvField;

    @NonNull
    public final android.widget.TextView tvDownLabel;
}
