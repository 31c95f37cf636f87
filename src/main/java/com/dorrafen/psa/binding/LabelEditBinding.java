/*
 * Binds a label-editing layout to a LabelPersonViewModel. It shows the model's hint and label
 * texts and wires three click targets to the model's onClearClick, onBackClick and onConfirmClick.
 * setViewModel stores the model, registers it as observable slot 0, sets dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the bits; when 0x1 or the
 * full-invalidate bit 0x8 is set, it copies the model's fields into the views. Three nested
 * listener classes are created once and re-pointed at the current model on each rebind.
 */
package com.dorrafen.psa.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorrafen.psa.R;

public class LabelEditBinding extends com.dorrafen.psa.databinding.LabelPersonDetailBinding  {

    /**
     * The layout has no included sub-layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six views with an id but no binding expression go into slots 7 to 12 of the 13-slot
        // array from mapBindings; the two FlowLayouts come from slots 11 and 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llReturn, 7);
        sViewsWithIds.put(R.id.ll_label_detail_title, 8);
        sViewsWithIds.put(R.id.ll_label_detail_save, 9);
        sViewsWithIds.put(R.id.llUpLabel, 10);
        sViewsWithIds.put(R.id.fl_keyword_up, 11);
        sViewsWithIds.put(R.id.fl_keyword_down, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private FieldClickListener mLabelItemOnClearClickAndroidViewViewOnClickListener;
    /**
     * Each cached listener is created on the first rebind with a non-null view model and reused on
     * later passes.
     */
    @Nullable
    private UpClickListener mLabelItemOnBackClickAndroidViewViewOnClickListener;
    @Nullable
    private DownClickListener mLabelItemOnConfirmClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root once and returns the 13 views that the private constructor casts for
     * the base class.
     */
    public LabelEditBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LabelEditBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, used for the view model. Each cast must match the view
        // found in its slot, or a ClassCastException is thrown.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[4]
            , (com.dorrafen.psa.activity.label.FlowLayout) bindings[12]
            , (com.dorrafen.psa.activity.label.FlowLayout) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The tags of the bound views are cleared once mapBindings has used them, and setRootTag
        // stores this binding on root.
        this.tagInput.setTag(null);
        this.clearButton.setTag(null);
        this.upIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvUpLabel.setTag(null);
        this.tvField.setTag(null);
        this.tvDownLabel.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x8, so the first pass binds every
        // view.
        invalidateAll();
    }

    /**
     * 0x8 lies inside the 0x9 mask that executeBindings checks, so this single bit is enough to
     * rebind every view.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit is waiting for executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 5 sets the view model, while ids 2 and 6 go to the two keyword handlers. Any other id
     * returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setViewModel((com.dorrafen.psa.activity.label.LabelPersonViewModel) variable);
        }
        else if (2 == variableId) {
            onUpKeywordChanged((com.dorrafen.psa.activity.label.TelephoneLabelAdapter) variable);
        }
        else if (6 == variableId) {
            onDownKeywordChanged((com.dorrafen.psa.activity.label.LabelAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dorrafen.psa.activity.label.LabelPersonViewModel LabelItem) {
        // Moves observable slot 0 to the new model, or clears it when given null, so the model's
        // change notifications reach onFieldChange.
        updateRegistration(0, LabelItem);
        this.mLabelItem = LabelItem;
        synchronized(this) {
            // Bit 0x1 feeds the 0x9 mask. notifyPropertyChanged(5) tells observers of this
            // binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void onUpKeywordChanged(@Nullable com.dorrafen.psa.activity.label.TelephoneLabelAdapter UpKeyword) {
    }
    public void onDownKeywordChanged(@Nullable com.dorrafen.psa.activity.label.LabelAdapter DownKeyword) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeLabelItem((com.dorrafen.psa.activity.label.LabelPersonViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the whole-object notification, marks the model dirty and returns true to
     * ask for a rebind. A single-property notification returns false, so the model's fields are
     * re-read only after a whole-object change or a new setViewModel.
     */
    private boolean onChangeLabelItem(com.dorrafen.psa.activity.label.LabelPersonViewModel LabelItem, int fieldId) {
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
        // Copying and clearing under the lock keeps a setter that runs during this pass from
        // losing its bit; that bit is picked up on the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorrafen.psa.activity.label.LabelPersonViewModel labelItem = mLabelItem;
        java.lang.String labelItemAllTagsHint = null;
        java.lang.String labelItemSaveText = null;
        java.lang.String labelItemAllTagsText = null;
        com.dorrafen.psa.binding.LabelEditBinding.FieldClickListener labelItemOnClearClickAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelEditBinding.UpClickListener labelItemOnBackClickAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelEditBinding.DownClickListener labelItemOnConfirmClickAndroidViewViewOnClickListener = null;
        java.lang.String labelItemAddTagText = null;

        // Mask 0x9 means the model (0x1) or a full invalidate (0x8). Example: after setViewModel
        // the flags are 0x1, and 0x1 & 0x9 is 1, so every field below is read.
        if ((dirtyFlags & 0x9L) != 0) {


                // With a null model the strings and listeners stay null, so the texts and the hint
                // are cleared and the click listeners removed.
                if (labelItem != null) {
                    // read labelItem.allTagsHint
                    labelItemAllTagsHint = labelItem.allTagsHint;
                    // read labelItem.saveText
                    labelItemSaveText = labelItem.saveText;
                    // read labelItem.allTagsText
                    labelItemAllTagsText = labelItem.allTagsText;
                    // read labelItem.addTagText
                    labelItemAddTagText = labelItem.addTagText;

                        // setItem's return value is not needed here, because labelItem is non-null
                        // inside this branch.
                        if (mLabelItemOnClearClickAndroidViewViewOnClickListener == null) {
                            mLabelItemOnClearClickAndroidViewViewOnClickListener = new FieldClickListener();
                        }
                        mLabelItemOnClearClickAndroidViewViewOnClickListener.setItem(labelItem);

                        if (mLabelItemOnBackClickAndroidViewViewOnClickListener == null) {
                            mLabelItemOnBackClickAndroidViewViewOnClickListener = new UpClickListener();
                        }
                        mLabelItemOnBackClickAndroidViewViewOnClickListener.setItem(labelItem);

                        if (mLabelItemOnConfirmClickAndroidViewViewOnClickListener == null) {
                            mLabelItemOnConfirmClickAndroidViewViewOnClickListener = new DownClickListener();
                        }
                        mLabelItemOnConfirmClickAndroidViewViewOnClickListener.setItem(labelItem);

                    labelItemOnClearClickAndroidViewViewOnClickListener = mLabelItemOnClearClickAndroidViewViewOnClickListener;
                    labelItemOnBackClickAndroidViewViewOnClickListener = mLabelItemOnBackClickAndroidViewViewOnClickListener;
                    labelItemOnConfirmClickAndroidViewViewOnClickListener = mLabelItemOnConfirmClickAndroidViewViewOnClickListener;
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // tagInput receives allTagsHint as its hint, not its text. clearButton runs
            // onClearClick and upIcon runs onBackClick. tvField both shows saveText and runs
            // onConfirmClick.
            this.tagInput.setHint(labelItemAllTagsHint);
            this.clearButton.setOnClickListener(labelItemOnClearClickAndroidViewViewOnClickListener);
            this.upIcon.setOnClickListener(labelItemOnBackClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUpLabel, labelItemAllTagsText);
            this.tvField.setOnClickListener(labelItemOnConfirmClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvField, labelItemSaveText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDownLabel, labelItemAddTagText);
        }
    }
    // Listener Stub Implementations
    public static class FieldClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelPersonViewModel value;
        /**
         * Returns null for a null model, so the result can be passed to setOnClickListener to
         * remove the listener.
         */
        public FieldClickListener setItem(com.dorrafen.psa.activity.label.LabelPersonViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model stored at the last rebind.
            this.value.onClearClick( arg0);
        }
    }
    /**
     * Same pattern, but forwarding to onBackClick; DownClickListener forwards to onConfirmClick.
     */
    public static class UpClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelPersonViewModel value;
        public UpClickListener setItem(com.dorrafen.psa.activity.label.LabelPersonViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackClick( arg0);
        }
    }
    public static class DownClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelPersonViewModel value;
        public DownClickListener setItem(com.dorrafen.psa.activity.label.LabelPersonViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onConfirmClick( arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): labelItem
        flag 3 (0x8L): null
    flag mapping end*/
}
