/*
 * Binds an ApproveItemViewModel onto a 14-slot row layout of an image, text views, a select icon
 * and a clickable area, with the notes property shown in place of the gains fields. The model
 * arrives through setItemModel or setVariable id 8 and is observed under local id 0. Its property
 * changes set dirty bits in onFieldChange. executeBindings takes and clears those bits under the
 * lock and rewrites only the view groups the bits cover. One cached ItemClickListener forwards
 * clicks on the clickable area to openDetail.
 */
package com.dorrafen.psa.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel;

public class ItemBinding extends ItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The three id-located views go into slots 11, 12 and 13, after the slots 0 to 10 that the
     * constructor also reads.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Approv_layout, 11);
        sViewsWithIds.put(R.id.llPhone, 12);
        sViewsWithIds.put(R.id.llReportedApp, 13);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    // click listener
    private ItemBinding.ItemClickListener mClickListener;
    /**
     * 0x1: model replaced or fieldId 0; 0x2: fieldId 9; 0x4: fieldId 7; 0x8: invalidateAll. The
     * initial -1 has every bit set until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1;

    public ItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 slots, one per index cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 8 is handled; other ids return false and leave the model unchanged.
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in 0x9, 0xb and 0xd, so one invalidation reruns every setter in
                // executeBindings.
                mDirtyFlags = 8;
        }
        requestRebind();
    }

    private ItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot, used by the model under local id 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[11]
            , (com.itheima.roundedimageview.RoundedImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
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
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view whether or not a model has
        // been set yet.
        invalidateAll();
    }
    public void setItemModel(ApproveItemViewModel ItemModel) {
        // Moves the property observer from any earlier model to this one under local id 0.
        updateRegistration(0, ItemModel);
        this.mItemModel = ItemModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Same id 8 as setVariable, followed by a rebind request.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemModel((ApproveItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemModel(ApproveItemViewModel ItemModel, int fieldId) {
        // Only fieldIds 0, 9 and 7 are mapped to bits; any other property change returns false and
        // causes no rebind.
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
            dirtyFlags = mDirtyFlags;
            // Zeroing the flags inside the lock lets changes raised during the view writes set
            // bits for the following pass.
            mDirtyFlags = 0;
        }
        // field/expression variables
        com.dorrafen.psa.activity.mvvm_util.ApproveItemViewModel ItemModel = mItemModel;
        java.lang.String itemModelGetEmpname = null;
        java.lang.String itemModelGetProjdesc = null;
        java.lang.String itemModelGetReviewedby = null;
        java.lang.String itemModelGetReqdate = null;
        java.lang.String itemModelGetReadflag = null;
        java.lang.String itemModelGetNotes = null;
        boolean itemModelGetSelect = false;
        ItemBinding.ItemClickListener itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = null;

        // Example: after a fieldId 7 change, dirtyFlags is 0x4. Only 0x4 & 0xd is non-zero, so
        // getReadflag is the only getter read and bindVisibility is the only setter called.
        if ((dirtyFlags & 0xfL) != 0) {

                if ((dirtyFlags & 0x9L) != 0) {
                    // When the model is null, the strings stay null, select stays false and the
                    // listener stays null, and the setters below get those values.
                    if (ItemModel != null) {
                        // read itemModel.empname
                        itemModelGetEmpname = ItemModel.getEmpname();
                        // read itemModel.projdesc
                        itemModelGetProjdesc = ItemModel.getProjdesc();
                        // read itemModel.reviewedby
                        itemModelGetReviewedby = ItemModel.getReviewedby();
                        // read itemModel.reqdate
                        itemModelGetReqdate = ItemModel.getReqdate();
                        // read itemModel.notes
                        itemModelGetNotes = ItemModel.getNotes();
                        // read itemModel::openDetail(android.view.View)
                        itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListener == null) ? (mClickListener = new ItemBinding.ItemClickListener()) : mClickListener;
                        // In this branch the model is non-null, so withModel returns the cached
                        // listener and not null.
                        itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView = itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ItemModel);
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (ItemModel != null) {
                        // read itemModel.readflag
                        itemModelGetReadflag = ItemModel.getReadflag();
                    }
                }
                if ((dirtyFlags & 0xbL) != 0) {
                    if (ItemModel != null) {
                        // read itemModel.select
                        itemModelGetSelect = ItemModel.getSelect();
                    }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ApproveItemViewModel.bindSelectIcon(this.hourEndView, itemModelGetSelect);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // These two adapters receive the whole model, so they run only in the model-wide 0x9
            // group.
            ApproveItemViewModel.bindHeaderImage(this.clockWageLayout, ItemModel);
            // A null listener here clears the click handler left by an earlier model.
            this.hoursLayout.setOnClickListener(itemModelOnClickJavaLangObjectAndroidViewViewAndroidViewView);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notesLayout, itemModelGetEmpname);
            ApproveItemViewModel.bindHeaderText(this.bdateView, ItemModel);
            ApproveItemViewModel.bindTranslatedText(this.btime2View, itemModelGetReqdate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.edateView, itemModelGetProjdesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etime1View, itemModelGetNotes);
            ApproveItemViewModel.bindProcessorLabel(this.etime2View, itemModelGetReviewedby);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // bindVisibility receives the raw readflag string, which is null when the model is
            // null.
            ApproveItemViewModel.bindVisibility(this.btime1View, itemModelGetReadflag);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        /**
         * Overwritten on every model-wide pass, so a click always goes to the model bound by the
         * last pass.
         */
        private ApproveItemViewModel value;
        public ItemBinding.ItemClickListener withModel(ApproveItemViewModel value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // withModel returns null for a null model, so this listener only reaches a view while
            // its stored model is non-null.
            this.value.openDetail(arg0);
        }
    }
}
