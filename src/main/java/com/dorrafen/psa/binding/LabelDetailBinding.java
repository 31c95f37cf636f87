/*
 * Binds a label-detail layout to a LabelDetailPresenter and a LabelDetailAdapter. Each setter
 * stores its variable, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the object lock and pushes only the affected values into the
 * views. The presenter is also registered as observable slot 0, so a whole-object change
 * notification from it re-runs the text and click bindings. Four nested listener classes hold the
 * current presenter and forward clicks to its methods; each is created once and then re-pointed on
 * every rebind.
 */
package com.dorrafen.psa.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorrafen.psa.R;

public class LabelDetailBinding extends com.dorrafen.psa.databinding.AbstractLabelDetailBinding  {

    /**
     * The layout has no included sub-layouts, so null is handed to mapBindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression are placed by id into slots 10 to 13 of
        // the 14-slot array that mapBindings fills; the lower slots come from the views' binding
        // tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llReturn, 10);
        sViewsWithIds.put(R.id.ll_label_detail_title, 11);
        sViewsWithIds.put(R.id.ll_label_detail_save, 12);
        sViewsWithIds.put(R.id.llDeleteLabel, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private PrimaryClickListener mSavePresenterConfirmDeletedAndroidViewViewOnClickListener;
    /**
     * Like the field above, each cached listener is created on the first rebind with a non-null
     * presenter and reused on later passes, so a rebind does not allocate a new one.
     */
    @Nullable
    private SecondaryClickListener mPresenterOnBackClickAndroidViewViewOnClickListener;
    @Nullable
    private TertiaryClickListener mPresenterOnSaveClickAndroidViewViewOnClickListener;
    @Nullable
    private ItemClickListener mPresenterClearNameAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root once and returns the 14 views that the private constructor casts and
     * hands to the base class.
     */
    public LabelDetailBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LabelDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching the single updateRegistration slot
        // used for the presenter. Each cast must match the view actually found in that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view's tag is cleared after mapBindings has used it, and setRootTag then
        // stores this binding on the root view.
        this.nameEdit.setTag(null);
        this.clearNameView.setTag(null);
        this.fieldIcon.setTag(null);
        this.recyclerView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.memberText.setTag(null);
        this.saveText.setTag(null);
        this.titleText.setTag(null);
        this.tvMember.setTag(null);
        this.tvMemberText.setTag(null);
        setRootTag(root);
        // This replaces the all-ones start value of mDirtyFlags with 0x4, so the first
        // executeBindings fills every view.
        invalidateAll();
    }

    /**
     * Only bit 0x4 is set, and both masks in executeBindings (0x5 and 0x6) include it, so the next
     * pass rebinds the presenter values and the adapter. Plain assignment drops any other pending
     * bits, since 0x4 already covers them.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This returns true after any setter, field change or invalidateAll, and stays true until
        // executeBindings takes the flags and zeroes them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes by variable id: 10 goes to setPresenter and 1 goes to setLabelData. Any other id
     * leaves the binding untouched and returns false, so the caller can tell that the variable
     * does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setPresenter((com.dorrafen.psa.activity.label.LabelDetailPresenter) variable);
        }
        else if (1 == variableId) {
            setLabelData((com.dorrafen.psa.activity.label.LabelDetailAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.dorrafen.psa.activity.label.LabelDetailPresenter Presenter) {
        // Moves observable slot 0 to the new presenter, or clears it when given null, so later
        // change notifications from the presenter arrive through onFieldChange.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter as dirty. notifyPropertyChanged(10) tells observers of
            // this binding that the variable changed, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setLabelData(@Nullable com.dorrafen.psa.activity.label.LabelDetailAdapter LabelData) {
        // The adapter is not registered as observable, so only a call to this setter rebinds it;
        // bit 0x2 affects just the RecyclerView.
        this.mLabelData = LabelData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the presenter, exists; events for any other slot are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((com.dorrafen.psa.activity.label.LabelDetailPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is the whole-object notification: it marks the presenter dirty and returns true
     * to ask for a rebind. A single-property notification, with any other id, returns false and
     * changes nothing. The presenter's fields are therefore re-read only after a whole-object
     * change or a new setPresenter.
     */
    private boolean onChangePresenter(com.dorrafen.psa.activity.label.LabelDetailPresenter Presenter, int fieldId) {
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
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorrafen.psa.activity.label.LabelDetailPresenter presenter = mPresenter;
        java.lang.String presenterSaveText = null;
        java.lang.String presenterTagNameHint = null;
        java.lang.String presenterDeleteTagText = null;
        java.lang.String presenterOriginalName = null;
        com.dorrafen.psa.activity.label.LabelDetailAdapter labelData = mLabelData;
        java.lang.String presenterTagTitle = null;
        java.lang.String presenterMemberText = null;
        com.dorrafen.psa.binding.LabelDetailBinding.PrimaryClickListener presenterConfirmDeletedAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelDetailBinding.SecondaryClickListener presenterOnBackClickAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelDetailBinding.ItemClickListener presenterClearNameAndroidViewViewOnClickListener = null;
        com.dorrafen.psa.binding.LabelDetailBinding.TertiaryClickListener presenterOnSaveClickAndroidViewViewOnClickListener = null;

        // Mask 0x5 means presenter (0x1) or full invalidate (0x4). Example: after only
        // setLabelData the flags are 0x2, and 0x2 & 0x5 is 0, so this block is skipped; 0x2 & 0x6
        // is 2, so only the adapter is reset.
        if ((dirtyFlags & 0x5L) != 0) {


                // With a null presenter every string and listener stays null, so the views below
                // have their texts cleared and their click listeners removed.
                if (presenter != null) {
                    // read presenter.saveText
                    presenterSaveText = presenter.saveText;
                    // read presenter.tagNameHint
                    presenterTagNameHint = presenter.tagNameHint;
                    // read presenter.deleteTagText
                    presenterDeleteTagText = presenter.deleteTagText;
                    // read presenter.originalName
                    presenterOriginalName = presenter.originalName;
                    // read presenter.tagTitle
                    presenterTagTitle = presenter.tagTitle;
                    // read presenter.memberText
                    presenterMemberText = presenter.memberText;

                        // setItem points the cached listener at the current presenter. Its return
                        // value is not needed here because presenter is non-null inside this
                        // branch.
                        if (mSavePresenterConfirmDeletedAndroidViewViewOnClickListener == null) {
                            mSavePresenterConfirmDeletedAndroidViewViewOnClickListener = new PrimaryClickListener();
                        }
                        mSavePresenterConfirmDeletedAndroidViewViewOnClickListener.setItem(presenter);

                        if (mPresenterOnBackClickAndroidViewViewOnClickListener == null) {
                            mPresenterOnBackClickAndroidViewViewOnClickListener = new SecondaryClickListener();
                        }
                        mPresenterOnBackClickAndroidViewViewOnClickListener.setItem(presenter);

                        if (mPresenterOnSaveClickAndroidViewViewOnClickListener == null) {
                            mPresenterOnSaveClickAndroidViewViewOnClickListener = new TertiaryClickListener();
                        }
                        mPresenterOnSaveClickAndroidViewViewOnClickListener.setItem(presenter);

                        if (mPresenterClearNameAndroidViewViewOnClickListener == null) {
                            mPresenterClearNameAndroidViewViewOnClickListener = new ItemClickListener();
                        }
                        mPresenterClearNameAndroidViewViewOnClickListener.setItem(presenter);

                    presenterConfirmDeletedAndroidViewViewOnClickListener = mSavePresenterConfirmDeletedAndroidViewViewOnClickListener;
                    presenterOnBackClickAndroidViewViewOnClickListener = mPresenterOnBackClickAndroidViewViewOnClickListener;
                    presenterOnSaveClickAndroidViewViewOnClickListener = mPresenterOnSaveClickAndroidViewViewOnClickListener;
                    presenterClearNameAndroidViewViewOnClickListener = mPresenterClearNameAndroidViewViewOnClickListener;
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // Wiring: nameEdit shows originalName, and clearNameView runs clearName. fieldIcon
            // runs onBackClick, memberText shows deleteTagText and runs confirmDelete, and
            // saveText shows saveText and runs onSaveClick.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameEdit, presenterOriginalName);
            this.clearNameView.setOnClickListener(presenterClearNameAndroidViewViewOnClickListener);
            this.fieldIcon.setOnClickListener(presenterOnBackClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.memberText, presenterDeleteTagText);
            this.memberText.setOnClickListener(presenterConfirmDeletedAndroidViewViewOnClickListener);
            this.saveText.setOnClickListener(presenterOnSaveClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.saveText, presenterSaveText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, presenterTagTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMember, presenterMemberText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMemberText, presenterTagNameHint);
        }
        // Mask 0x6 means adapter (0x2) or full invalidate (0x4). A change to the presenter alone
        // (0x1) skips this block, so the RecyclerView keeps its current adapter.
        if ((dirtyFlags & 0x6L) != 0) {

            this.recyclerView.setAdapter(labelData);
        }
    }
    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelDetailPresenter value;
        /**
         * Returns null for a null presenter, so a caller can pass the result straight to
         * setOnClickListener to remove the listener; otherwise it returns this listener.
         */
        public PrimaryClickListener setItem(com.dorrafen.psa.activity.label.LabelDetailPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter stored at the last rebind.
            this.value.confirmDelete( arg0);
        }
    }
    /**
     * Same pattern as PrimaryClickListener, but forwarding to onBackClick; the next two classes
     * forward to onSaveClick and clearName.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelDetailPresenter value;
        public SecondaryClickListener setItem(com.dorrafen.psa.activity.label.LabelDetailPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackClick( arg0);
        }
    }
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelDetailPresenter value;
        public TertiaryClickListener setItem(com.dorrafen.psa.activity.label.LabelDetailPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSaveClick( arg0);
        }
    }
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private com.dorrafen.psa.activity.label.LabelDetailPresenter value;
        public ItemClickListener setItem(com.dorrafen.psa.activity.label.LabelDetailPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clearName( arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): labelData
        flag 2 (0x4L): null
    flag mapping end*/
}
