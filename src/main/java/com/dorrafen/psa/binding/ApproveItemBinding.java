/*
 * Binds one ApproveItemViewModel onto a row layout of an image, several text views, a select icon
 * and a clickable area. setItemModel, reached directly or through setVariable with id 8, stores
 * the model, observes it under local id 0 and sets a dirty bit. Property changes from the model
 * come back through onFieldChange and set narrower bits. executeBindings takes and clears those
 * bits under the lock, then writes to the views only the value groups the bits cover. The
 * clickable area gets one reused ApproveItemClickListener that forwards to the model's openDetail.
 */
package com.dorrafen.psa.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel;

public class ApproveItemBinding extends ApproveItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with these three layout ids go into slots 13, 14 and 15 of the array that mapBindings
     * fills, so the constructor finds them at those indices.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Approv_layout, 13);
        sViewsWithIds.put(R.id.llPhone, 14);
        sViewsWithIds.put(R.id.llReportedApp, 15);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    // click listener
    private ApproveItemBinding.ApproveItemClickListener mClickListener;
    /**
     * Bit set of pending work: 0x1 means the model was replaced or raised fieldId 0, 0x2 means
     * fieldId 9 (select), 0x4 means fieldId 7 (readflag) and 0x8 means a full invalidation.
     * Starting at -1 sets every bit, so hasPendingBindings reports true before any pass has run.
     */
    private long mDirtyFlags = -1;

    public ApproveItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for 16 view slots, indices 0 to 15; the private constructor casts each
        // slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Variable id 8 is the only one handled; any other id changes nothing and returns false so
        // the caller knows the variable was not taken.
        boolean variableSet = true;
        if (8 == variableId) {
            setItemModel((ApproveItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as executeBindings, which reads and zeroes the flags together.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask executeBindings tests (0x9, 0xb and 0xd), so the next
                // pass rewrites every view even when no model bit is set.
                mDirtyFlags = 8;
        }
        requestRebind();
    }

    private ApproveItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the number of observable slots, which matches the single local id 0
        // used by updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[13]
            , (com.itheima.roundedimageview.RoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Each view held in a field drops its tag once mapBindings has placed it in the array.
        this.clockWageLayout.setTag(null);
        this.hourEndView.setTag(null);
        this.hoursLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notesLayout.setTag(null);
        this.bdateView.setTag(null);
        this.btime1View.setTag(null);
        this.btime2View.setTag(null);
        this.edateView.setTag(null);
        this.etime1View.setTag(null);
        this.etime2View.setTag(null);
        this.hoursView.setTag(null);
        this.bdateLayout.setTag(null);
        setRootTag(root);
        // Ends with a full invalidation so the first executeBindings fills every view, even before
        // a model has been set.
        invalidateAll();
    }
    public void setItemModel(ApproveItemViewModel ItemModel) {
        // Moves the observer for local id 0 to the new model, so only the current model's property
        // changes reach onFieldChange.
        updateRegistration(0, ItemModel);
        this.mItemModel = ItemModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises id 8, the same id setVariable accepts, then schedules a rebind.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // setItemModel makes the only registration, under local id 0; any other local id returns
        // false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeItemModel((ApproveItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemModel(ApproveItemViewModel ItemModel, int fieldId) {
        // fieldId 0 marks every model-backed view through bit 0x1, while 9 and 7 each mark one
        // view group; any other fieldId returns false and causes no rebind.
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
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means that a change arriving while
            // the views are being written sets new bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field/expression variables
        com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel ItemModel = mItemModel;
        java.lang.String itemModelGetEmpname = null;
        java.lang.String itemModelGetProjdesc = null;
        java.lang.String itemModelGetReviewedby = null;
        java.lang.String itemModelGetReqdate = null;
        java.lang.String itemModelGetReadflag = null;
        java.lang.String itemModelGetGainstype = null;
        java.lang.String itemModelGetGainsname = null;
        java.lang.String itemModelGetGainscode = null;
        boolean itemModelGetSelect = false;
        ApproveItemBinding.ApproveItemClickListener itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = null;

        // Example: after a fieldId 9 change, dirtyFlags is 0x2. Then 0x2 & 0x9 and 0x2 & 0xd are
        // both 0 and 0x2 & 0xb is 2, so only getSelect is read and only bindSelectIcon runs below.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0x9L) != 0) {
                    // With a null model every local stays null or false and the listener stays
                    // null, and those defaults are what the setters below receive.
                    if (ItemModel != null) {
                        // read itemModel.empname
                        itemModelGetEmpname = ItemModel.getEmpname();
                        // read itemModel.projdesc
                        itemModelGetProjdesc = ItemModel.getProjdesc();
                        // read itemModel.reviewedby
                        itemModelGetReviewedby = ItemModel.getReviewedby();
                        // read itemModel.reqdate
                        itemModelGetReqdate = ItemModel.getReqdate();
                        // read itemModel.gainstype
                        itemModelGetGainstype = ItemModel.getGainstype();
                        // read itemModel.gainsname
                        itemModelGetGainsname = ItemModel.getGainsname();
                        // read itemModel.gainscode
                        itemModelGetGainscode = ItemModel.getGainscode();
                        // read itemModel::openDetail(android.view.View)
                        itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListener == null) ? (mClickListener = new ApproveItemBinding.ApproveItemClickListener()) : mClickListener;
                        // withModel would return null for a null model, but this branch runs only
                        // with a non-null one, so here it gives back the shared listener.
                        itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ItemModel);
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (ItemModel != null) {
                        // read itemModel.select
                        itemModelGetSelect = ItemModel.getSelect();
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (ItemModel != null) {
                        // read itemModel.readflag
                        itemModelGetReadflag = ItemModel.getReadflag();
                    }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ApproveItemViewModel.bindSelectIcon(this.hourEndView, itemModelGetSelect);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // bindHeaderImage and bindHeaderText take the whole model, not one property, so they
            // run only in the model-wide group (0x1 or 0x8).
            ApproveItemViewModel.bindHeaderImage(this.clockWageLayout, ItemModel);
            // When the model is null this is null, which removes any click handler set by an
            // earlier pass.
            this.hoursLayout.setOnClickListener(itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notesLayout, itemModelGetEmpname);
            ApproveItemViewModel.bindHeaderText(this.bdateView, ItemModel);
            ApproveItemViewModel.bindTranslatedText(this.btime2View, itemModelGetReqdate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edateView, itemModelGetGainsname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etime1View, itemModelGetGainstype);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etime2View, itemModelGetGainscode);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hoursView, itemModelGetProjdesc);
            ApproveItemViewModel.bindProcessorLabel(this.bdateLayout, itemModelGetReviewedby);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Runs on 0x4 alone, for example after a fieldId 7 change, without touching the text
            // views above.
            ApproveItemViewModel.bindVisibility(this.btime1View, itemModelGetReadflag);
        }
    }
    // Listener Stub Implementations
    public static class ApproveItemClickListener implements android.view.View.OnClickListener{
        /**
         * The model that clicks go to; each model-wide pass overwrites it through withModel.
         */
        private ApproveItemViewModel value;
        public ApproveItemBinding.ApproveItemClickListener withModel(ApproveItemViewModel value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The listener is attached only after withModel has stored a non-null model, because a
            // null model makes withModel return null.
            this.value.openDetail(arg0);
        }
    }
}
