/*
 * Binds a label list screen to a LabelListViewModel and a BindingListAdapter. setItemData
 * registers the view model as observable slot 0 and sets dirty bit 0x1; setListAdapter sets bit
 * 0x2; both request a rebind. executeBindings takes and clears the bits under the object lock. On
 * 0x1 or the full-invalidate bit 0x4 it rebinds the title, the save text and two click listeners;
 * on 0x2 or 0x4 it resets the RecyclerView adapter.
 */
package com.dorrafen.psa.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorrafen.psa.R;

public class LabelListBinding extends com.dorrafen.psa.binding.LabelLayoutBinding  {

    /**
     * The layout has no included sub-layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three views with an id but no binding expression go into slots 6 to 8 of the 9-slot
        // array from mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llReturn, 6);
        sViewsWithIds.put(R.id.llReportedTitle, 7);
        sViewsWithIds.put(R.id.llReportedChoose, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private HeaderClickListener mItemOnConfirmClickAndroidViewViewOnClickListener;
    /**
     * Both cached listeners are created on the first rebind with non-null item data and reused on
     * later passes.
     */
    @Nullable
    private ButtonClickListener mItemOnBackClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root once and returns the 9 views that the private constructor casts.
     */
    public LabelListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LabelListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, for the item data. Slots 6 to 8 hold the views found by id
        // and fill the base class's three LinearLayout parameters after deleteLayout's slot 8.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (com.dorrafen.psa.recyclerview.PullableRecycleView) bindings[5]
            , (com.dorrafen.psa.recyclerview.PullToRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared after mapBindings has used them, and setRootTag stores this binding on
        // root.
        this.closeIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
        this.refreshLayout.setTag(null);
        this.titleText.setTag(null);
        this.saveText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x4 falls inside both masks, 0x5 and 0x6, so this one bit rebinds everything. The call from
     * the constructor replaces the all-ones start value.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 1 sets the list adapter and id 11 sets the item data; any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setListAdapter((com.dorrafen.psa.activity.list.BindingListAdapter) variable);
        }
        else if (11 == variableId) {
            setItemData((com.dorrafen.psa.activity.label.LabelListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemData(@Nullable com.dorrafen.psa.activity.label.LabelListViewModel ItemData) {
        // Moves observable slot 0 to the new item data, or clears it when given null.
        updateRegistration(0, ItemData);
        this.mItemData = ItemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setListAdapter(@Nullable com.dorrafen.psa.activity.list.BindingListAdapter ListAdapter) {
        // The adapter is not observed, so only this setter rebinds the RecyclerView.
        this.mListAdapter = ListAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemData((com.dorrafen.psa.activity.label.LabelListViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object notification, marks the item data dirty. Single-property
     * notifications return false and leave the views untouched until a whole-object change or a
     * new setItemData.
     */
    private boolean onChangeItemData(com.dorrafen.psa.activity.label.LabelListViewModel ItemData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass is handled
        // on the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorrafen.psa.activity.list.BindingListAdapter listAdapter = mListAdapter;
        java.lang.String itemDataAllTagsTitle = null;
        com.dorrafen.psa.activity.label.LabelListViewModel itemData = mItemData;
        com.dorrafen.psa.binding.LabelListBinding.HeaderClickListener itemDataOnConfirmClickAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelListBinding.ButtonClickListener itemDataOnBackClickAndroidViewViewOnClickListener = null;

        // Example: after setItemData alone the flags are 0x1. 0x1 & 0x5 is 1, so this block runs,
        // while 0x1 & 0x6 is 0, so the adapter is left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // With null item data, allTagsTitle and both listeners stay null, so saveText is
                // cleared and the click listeners are removed.
                if (itemData != null) {
                    // read itemData.allTagsTitle
                    itemDataAllTagsTitle = itemData.getAllTagsTitle();

                        if (mItemOnConfirmClickAndroidViewViewOnClickListener == null) {
                            mItemOnConfirmClickAndroidViewViewOnClickListener = new HeaderClickListener();
                        }
                        mItemOnConfirmClickAndroidViewViewOnClickListener.setItem(itemData);

                        if (mItemOnBackClickAndroidViewViewOnClickListener == null) {
                            mItemOnBackClickAndroidViewViewOnClickListener = new ButtonClickListener();
                        }
                        mItemOnBackClickAndroidViewViewOnClickListener.setItem(itemData);

                    itemDataOnConfirmClickAndroidViewViewOnClickListener = mItemOnConfirmClickAndroidViewViewOnClickListener;
                    itemDataOnBackClickAndroidViewViewOnClickListener = mItemOnBackClickAndroidViewViewOnClickListener;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.closeIcon.setOnClickListener(itemDataOnBackClickAndroidViewViewOnClickListener);
            this.titleText.setOnClickListener(itemDataOnConfirmClickAndroidViewViewOnClickListener);
            // closeIcon runs onBackClick and titleText runs onConfirmClick. bindSubmitText is
            // called on every pass through this block, including when itemData is null.
            com.dorrafen.psa.activity.label.LabelListViewModel.bindSubmitText(this.titleText, itemData);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.saveText, itemDataAllTagsTitle);
        }
        // Example: after setListAdapter alone the flags are 0x2. 0x2 & 0x6 is 2, so the adapter is
        // replaced, while the 0x5 block above was skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            this.recyclerView.setAdapter(listAdapter);
        }
    }
    // Listener Stub Implementations
    public static class HeaderClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelListViewModel value;
        /**
         * Returns null for null item data, so the result can be passed to setOnClickListener to
         * remove the listener.
         */
        public HeaderClickListener setItem(com.dorrafen.psa.activity.label.LabelListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the item data stored at the last rebind.
            this.value.onConfirmClick( arg0);
        }
    }
    /**
     * Same pattern, but forwarding to onBackClick.
     */
    public static class ButtonClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelListViewModel value;
        public ButtonClickListener setItem(com.dorrafen.psa.activity.label.LabelListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackClick( arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemData
        flag 1 (0x2L): listAdapter
        flag 2 (0x4L): null
    flag mapping end*/
}
