/*
 * Keeps one label list row's five views in step with a LabelMdel item through Android data
 * binding. Changes are kept as bits in mDirtyFlags: 0x1 for a new or wholly changed item, 0x2 for
 * a select change, 0x4 for a full refresh. setItem and onChangeItem only set bits and ask for a
 * rebind. executeBindings later takes the bits and pushes values to the views through LabelMdel's
 * static setters, and every access to the flags is synchronized on the binding.
 */
package com.dorrafen.psa.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds one row of the label list from item: the check box area (shown in select mode), the check
 * icon from item.select, the name with its member count and the first member names.
 */
public class LabelListItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout checkLayout;
    @NonNull
    public final android.widget.ImageView checkIcon;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView membersText;
    // variables
    @Nullable
    private com.dorrafen.psa.activity.label.LabelMdel mItem;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LabelListItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the row layout's five views; the private constructor reads them back
        // by index: root, check layout, check icon, name, members.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LabelListItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.checkLayout = (android.widget.LinearLayout) bindings[1];
        this.checkLayout.setTag(null);
        this.checkIcon = (android.widget.ImageView) bindings[2];
        this.checkIcon.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.membersText = (android.widget.TextView) bindings[4];
        this.membersText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with just 0x4, so the first executeBindings fills
        // every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "all" bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the views lag behind the data, which is true right after
            // construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the variable id for item, the one BindingListAdapter sets.
        if (4 == variableId) {
            setItem((com.dorrafen.psa.activity.label.LabelMdel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.dorrafen.psa.activity.label.LabelMdel Item) {
        // item is watched in local field 0, so its select changes (property 9) rebind the icon.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // The item is stored before the 0x1 bit is set, so the next executeBindings reads the
            // new item.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.dorrafen.psa.activity.label.LabelMdel getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.dorrafen.psa.activity.label.LabelMdel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.dorrafen.psa.activity.label.LabelMdel Item, int fieldId) {
        // Field id 0 sets the same bit as a new item, so the whole row is rebound; returning true
        // makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during binding sets
            // fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorrafen.psa.activity.label.LabelMdel item = mItem;
        boolean itemSelect = false;

        if ((dirtyFlags & 0x7L) != 0) {
                if (item != null) {
                    // read item.select
                    itemSelect = item.getSelect();
                }
        }
        // 0x5 is the item bit plus the "all" bit.
        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            // Example: after only a select change the flags are 0x2, and 0x2 & 0x5 is 0, so these
            // three setters are skipped and only the icon below is set.
            com.dorrafen.psa.activity.label.LabelMdel.setllSelectLaben(this.checkLayout, item);
            com.dorrafen.psa.activity.label.LabelMdel.setLabelName(this.nameText, item);
            com.dorrafen.psa.activity.label.LabelMdel.setLabelEmpid(this.membersText, item);
        }
        // Any of the three bits refreshes the icon; with a null item nothing is bound and the
        // views keep their last content.
        if ((dirtyFlags & 0x7L) != 0 && item != null) {
            com.dorrafen.psa.activity.label.LabelMdel.setSelectLaben(this.checkIcon, itemSelect);
        }
    }
}
