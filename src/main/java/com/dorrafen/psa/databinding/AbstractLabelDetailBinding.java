/*
 * Declares a base binding that holds thirteen layout views, all passed in by a subclass
 * constructor. It also holds two bindable variables whose setters the subclass implements. The
 * views are public final fields, so a screen can reach them directly once the binding is built.
 */
package com.dorrafen.psa.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding of labeldetailactivity_layout (a contact label and its members): views in bindings order, the presenter and the member list adapter.
 */
public abstract class AbstractLabelDetailBinding extends android.databinding.ViewDataBinding {

    @Bindable protected com.dorrafen.psa.activity.label.LabelDetailPresenter mPresenter;
    @Bindable protected com.dorrafen.psa.activity.label.LabelDetailAdapter mLabelData;

    /**
     * localFieldCount is handed to ViewDataBinding as the number of observable slots the subclass
     * watches.
     */
    protected AbstractLabelDetailBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText nameEdit
        , android.widget.ImageView clearNameView
        , android.widget.ImageView fieldIcon
        , android.support.v7.widget.RecyclerView recyclerView
        , android.widget.LinearLayout deleteView
        , android.widget.LinearLayout saveLayout
        , android.widget.LinearLayout titleLayout
        , android.widget.LinearLayout returnLayout
        , android.widget.TextView memberText
        , android.widget.TextView saveText
        , android.widget.TextView titleText
        , android.widget.TextView tvMember
        , android.widget.TextView tvMemberText
    ) {
        super(bindingComponent, root, localFieldCount);
        // The views are assigned only here, which is why the fields can be final. Each argument
        // must already be the matching view of the inflated layout.
        this.nameEdit = nameEdit;
        this.clearNameView = clearNameView;
        this.fieldIcon = fieldIcon;
        this.recyclerView = recyclerView;
        this.deleteView = deleteView;
        this.saveLayout = saveLayout;
        this.titleLayout = titleLayout;
        this.returnLayout = returnLayout;
        this.memberText = memberText;
        this.saveText = saveText;
        this.titleText = titleText;
        this.tvMember = tvMember;
        this.tvMemberText = tvMemberText;
    }

    public abstract void setPresenter(@Nullable com.dorrafen.psa.activity.label.LabelDetailPresenter Presenter);

    /**
     * Both setters are abstract, so the subclass decides how a new presenter or adapter is stored
     * and rebound.
     */
    public abstract void setLabelData(@Nullable com.dorrafen.psa.activity.label.LabelDetailAdapter LabelData);

    @NonNull
    public final android.widget.EditText nameEdit;

    @NonNull
    public final android.widget.ImageView clearNameView;

    @NonNull
    public final android.widget.ImageView fieldIcon;

    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    @NonNull
    public final android.widget.LinearLayout deleteView;

    @NonNull
    public final android.widget.LinearLayout saveLayout;

    @NonNull
    public final android.widget.LinearLayout titleLayout;

    @NonNull
    public final android.widget.LinearLayout returnLayout;

    @NonNull
    public final android.widget.TextView memberText;

    @NonNull
    public final android.widget.TextView saveText;

    @NonNull
    public final android.widget.TextView titleText;

    @NonNull
    public final android.widget.TextView tvMember;

    @NonNull
    public final android.widget.TextView tvMemberText;
}
