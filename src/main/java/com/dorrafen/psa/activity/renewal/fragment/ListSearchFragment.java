/*
 * Shows a searchable renewal list. onCreateView creates a RenewalListPresenter, gives it the
 * recycler and refresh views and the label id from the arguments, then initialises it. The
 * keyboard's search action trims the typed text into the presenter's filter and reloads. The clear
 * button is visible only while the box holds text, and tapping it empties the box without
 * reloading. DataSynEvent events from EventBus go to the presenter on the main thread.
 * Registration happens in onCreateView and unregistration in onDestroy.
 */
package com.dorrafen.psa.activity.renewal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.renewal.RenewalConstants;
import com.dorrafen.psa.activity.renewal.event.DataSynEvent;
import com.dorrafen.psa.activity.renewal.ui.RenewalListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListSearchFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private EditText searchEdit;
    private LinearLayout clearButton;
    private RenewalListPresenter listController;

    /**
     * Must run after the views are found, so it is called at the end of onCreateView.
     */
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // 监听键盘搜索键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the default
                // keyboard handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Only the search key applies the filter. Typing or clearing the box alone
                    // never reloads the list.
                    listController.filter = searchEdit.getText().toString().trim();
                    listController.reload();
                }
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // isEmpty treats null and zero length alike, hiding the clear button in both cases.
        if(TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_Clear) {
            // Clearing the box triggers afterTextChanged, which hides the clear button. The
            // presenter's filter stays unchanged.
            searchEdit.getText().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // EventBus throws when an already registered subscriber registers again, so this check
        // guards against view recreation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new presenter is created each time the view is created, so earlier list state is not
        // carried over.
        listController = new RenewalListPresenter(getActivity());
        View rootView = inflater.inflate(R.layout.news_listall_list, container, false);
        listController.recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        listController.refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        clearButton = (LinearLayout) rootView.findViewById(R.id.ll_Clear);
        ResourceCache cache = ResourceCache.getInstance(getContext());
        // The hint joins three localized labels with "/", naming the fields the search covers.
        String hintText = cache.getLocalizedString(R.string.customer_bargain) +
                "/" +
                cache.getLocalizedString(R.string.customer) +
                "/" +
                cache.getLocalizedString(R.string.Contract_Category);
        searchEdit.setHint(hintText);
        rootView.findViewById(R.id.view_top).setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // Arguments holding RenewalConstants.labelIdKey are required. A fragment created without
        // arguments fails here on the null bundle.
        String labelId = bundle.getString(RenewalConstants.labelIdKey);
        listController.labelId = labelId;
        // Runs after the views and labelId are assigned, since the presenter uses them.
        listController.init();
        bindListeners();
        return rootView;
    }


    /**
     * MAIN delivery puts the presenter's update on the UI thread, where it can touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event){
        listController.onDataLoaded(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, not onDestroyView, so a recreated view finds the same instance
        // already registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reloads using whatever filter was last applied by the search key.
     */
    public void refreshList() {
        listController.reload();
    }


}
