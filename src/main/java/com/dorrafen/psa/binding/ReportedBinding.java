/*
 * Binds an ApproveListPresenter and an ApproveListAdapter onto a 16-slot screen layout with a list
 * view, a refresh layout, a select-all label, a title and several clickable views.
 * setReportedModel (variable id 3) stores and observes the presenter and sets bit 0x1.
 * setAdapterModel (variable id 1) only stores the adapter and sets bit 0x2. executeBindings takes
 * and clears the flags under the lock, rebuilds texts and click listeners from the presenter on
 * 0x1 or 0x4, and hands the adapter to the list view on 0x2 or 0x4. Four cached listener classes
 * each forward clicks to one presenter method.
 */
package com.dorrafen.psa.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mvvm_util.ApproveListAdapter;
import com.dorrafen.psa.activity.mvvm_util.ApproveListPresenter;

public class ReportedBinding extends ApproveListBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight layout ids are placed in slots 8 to 15; the constructor reads several of them into the
     * typed fields of the parent class.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llReportedApplication, 8);
        sViewsWithIds.put(R.id.llReportedTitle, 9);
        sViewsWithIds.put(R.id.llReportedChoose, 10);
        sViewsWithIds.put(R.id.rll_search, 11);
        sViewsWithIds.put(R.id.ll_sproj_img, 12);
        sViewsWithIds.put(R.id.et_search, 13);
        sViewsWithIds.put(R.id.ll_Clear, 14);
        sViewsWithIds.put(R.id.llApprove, 15);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // click listeners
    private ReportedBinding.ReportedClickD mClickListenerD;
    private ReportedBinding.ReportedClickA mClickListenerA;
    private ReportedBinding.ReportedClickB mClickListenerB;
    private ReportedBinding.ReportedClickC mClickListenerC;
    /**
     * 0x1: presenter replaced or fieldId 0 raised; 0x2: adapter replaced; 0x4: invalidateAll. The
     * initial -1 keeps every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public ReportedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 slots, matching indices 0 to 15 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 3 takes the presenter and id 1 the adapter; a value of the wrong class for either id
        // throws ClassCastException at the cast.
        if (3 == variableId) {
            setReportedModel((ApproveListPresenter) variable);
        }
        else if (1 == variableId) {
            setAdapterModel((ApproveListAdapter) variable);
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
                // 0x4 is inside both masks executeBindings tests, 0x5 and 0x6, so the next pass
                // applies presenter values and the adapter together.
                mDirtyFlags = 4;
        }
        requestRebind();
    }

    private ReportedBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot; only the presenter is registered, under local id 0.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (com.dorrafen.psa.widget.customer.PullableListView) bindings[5]
            , (com.dorrafen.psa.recyclerview.PullToRefreshLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.clockWageLayout.setTag(null);
        this.btime1View.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.refreshLayout.setTag(null);
        this.etime1View.setTag(null);
        this.etime2View.setTag(null);
        this.selectAllText.setTag(null);
        this.bdateLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets the texts, listeners and adapter.
        invalidateAll();
    }
    @Override
    public void setReportedModel(ApproveListPresenter ReportedModel) {
        // Observing the presenter lets its fieldId 0 change trigger a rebind without a new set
        // call.
        updateRegistration(0, ReportedModel);
        this.mReportedModel = ReportedModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setAdapterModel(ApproveListAdapter AdapterModel) {
        // No registration here, so changes inside the adapter never set a dirty bit; only calling
        // this setter again does.
        this.mAdapterModel = AdapterModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the presenter, is registered, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeReportedModel((ApproveListPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReportedModel(ApproveListPresenter ReportedModel, int fieldId) {
        // Only fieldId 0 counts; any other presenter property change returns false and leaves the
        // views as they are until a later set or invalidation.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step keeps a change that arrives during
            // the writes for the next pass.
            mDirtyFlags = 0;
        }
        // field/expression variables
        com.dorrafen.psa.activity.mvvm_util.ApproveListPresenter ReportedModel = mReportedModel;
        java.lang.String viewModelApproveTextGetRejectText = null;
        com.dorrafen.psa.activity.mvvm_util.ApproveListAdapter adapterModel = mAdapterModel;
        int viewModelGetSelectLabel = 0;
        java.lang.String viewModelApproveTextGetApproveText = null;
        ReportedBinding.ReportedClickD viewModelOnApproveClickJavaLangObjectAndroidViewViewAndroidViewView = null;
        ReportedBinding.ReportedClickA viewModelOnSubmitClickJavaLangObjectAndroidViewViewAndroidViewView = null;
        ReportedBinding.ReportedClickB viewModelOnBackClickJavaLangObjectAndroidViewViewAndroidViewView = null;
        java.lang.String viewModelNavTitleGetNavTitle = null;
        ReportedBinding.ReportedClickC viewModelOnSelectAllClickJavaLangObjectAndroidViewViewAndroidViewView = null;

        // Example: setAdapterModel alone leaves dirtyFlags at 0x2. 0x2 & 0x5 is 0, so no presenter
        // getter runs and the listeners stay as they were, while 0x2 & 0x6 is 2, so only
        // setAdapter runs.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null presenter leaves every string null, the label 0 and all four listeners null
            // for the setters below.
            if (ReportedModel != null) {
                // read Reported.viewModel
                viewModelApproveTextGetRejectText = ReportedModel.getRejectText();
                viewModelGetSelectLabel = ReportedModel.getSelectLabel();
                viewModelApproveTextGetApproveText = ReportedModel.getApproveText();
                // Each cache is filled once per binding; the withModel calls below point all four
                // at the current presenter.
                viewModelOnApproveClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListenerD == null) ? (mClickListenerD = new ReportedBinding.ReportedClickD()) : mClickListenerD;
                viewModelOnSubmitClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListenerA == null) ? (mClickListenerA = new ReportedBinding.ReportedClickA()) : mClickListenerA;
                viewModelOnBackClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListenerB == null) ? (mClickListenerB = new ReportedBinding.ReportedClickB()) : mClickListenerB;
                viewModelNavTitleGetNavTitle = ReportedModel.getNavTitle();
                viewModelOnSelectAllClickJavaLangObjectAndroidViewViewAndroidViewView = (mClickListenerC == null) ? (mClickListenerC = new ReportedBinding.ReportedClickC()) : mClickListenerC;


                // read Reported.viewModel::onApproveClick(android.view.View)
                viewModelOnApproveClickJavaLangObjectAndroidViewViewAndroidViewView = viewModelOnApproveClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ReportedModel);
                // read Reported.viewModel::onSubmitClick(android.view.View)
                viewModelOnSubmitClickJavaLangObjectAndroidViewViewAndroidViewView = viewModelOnSubmitClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ReportedModel);
                // read Reported.viewModel::onBackClick(android.view.View)
                viewModelOnBackClickJavaLangObjectAndroidViewViewAndroidViewView = viewModelOnBackClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ReportedModel);
                // read Reported.viewModel::onSelectAllClick(android.view.View)
                viewModelOnSelectAllClickJavaLangObjectAndroidViewViewAndroidViewView = viewModelOnSelectAllClickJavaLangObjectAndroidViewViewAndroidViewView.withModel(ReportedModel);
            }
        }
        // The int from getSelectLabel goes through setText(int), so it is read as a string
        // resource id. A value of 0, as on a null presenter, clears the text instead.
        if ((dirtyFlags & 0x5L) != 0) {

            // Wiring: clockWageLayout goes to onBackClick, etime1View to onApproveClick,
            // etime2View to onSubmitClick and selectAllText to onSelectAllClick. Each listener is
            // null when the presenter is null, which removes the handler.
            this.clockWageLayout.setOnClickListener(viewModelOnBackClickJavaLangObjectAndroidViewViewAndroidViewView);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etime1View, viewModelApproveTextGetApproveText);
            this.etime1View.setOnClickListener(viewModelOnApproveClickJavaLangObjectAndroidViewViewAndroidViewView);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etime2View, viewModelApproveTextGetRejectText);
            this.etime2View.setOnClickListener(viewModelOnSubmitClickJavaLangObjectAndroidViewViewAndroidViewView);
            if (viewModelGetSelectLabel != 0) {
                this.selectAllText.setText(viewModelGetSelectLabel);
            } else {
                this.selectAllText.setText((CharSequence) null);
            }
            this.selectAllText.setOnClickListener(viewModelOnSelectAllClickJavaLangObjectAndroidViewViewAndroidViewView);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bdateLayout, viewModelNavTitleGetNavTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapter is passed through unchanged, including null when none has been set.
            this.btime1View.setAdapter(adapterModel);
        }
    }
    // Listener Stub Implementations
    public static class ReportedClickA implements android.view.View.OnClickListener{
        /**
         * withModel returns null for a null presenter, so executeBindings attaches no listener in
         * that case; otherwise it returns this shared instance.
         */
        private ApproveListPresenter value;
        public ReportedBinding.ReportedClickA withModel(ApproveListPresenter value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on etime2View, the view that shows getRejectText, arrive here.
            this.value.onSubmitClick(arg0);
        }
    }
    public static class ReportedClickB implements android.view.View.OnClickListener{
        private ApproveListPresenter value;
        public ReportedBinding.ReportedClickB withModel(ApproveListPresenter value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on clockWageLayout arrive here.
            this.value.onBackClick(arg0);
        }
    }
    public static class ReportedClickC implements android.view.View.OnClickListener{
        private ApproveListPresenter value;
        public ReportedBinding.ReportedClickC withModel(ApproveListPresenter value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on selectAllText, whose text comes from getSelectLabel, arrive here.
            this.value.onSelectAllClick(arg0);
        }
    }
    public static class ReportedClickD implements android.view.View.OnClickListener{
        private ApproveListPresenter value;
        public ReportedBinding.ReportedClickD withModel(ApproveListPresenter value) {
            this.value = value;
                return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Clicks on etime1View, the view that shows getApproveText, arrive here.
            this.value.onApproveClick(arg0);
        }
    }
}
