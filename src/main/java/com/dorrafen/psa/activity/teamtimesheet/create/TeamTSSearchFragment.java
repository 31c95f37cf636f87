/*
 * Shows a searchable list of team timesheet documents and leaves loading and paging to a
 * TeamTSListController. onCreateView creates the controller, hands it the recycler and refresh
 * views, wires the listeners and then calls start for the first page. The keyboard search action
 * and the clear button both set the controller's keyword and reload from the first page; typing
 * alone only shows or hides the clear button. The host forwards events through handleEvent, and
 * that is how the controller fills its list.
 */
package com.dorrafen.psa.activity.teamtimesheet.create;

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
import com.dorrafen.psa.activity.teamts.list.TeamTSListController;
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

/**
 * Search 界面
 */
public class TeamTSSearchFragment extends Fragment implements View.OnClickListener {

    protected LinearLayout topLayout;
    
    protected EditText searchEdit;

    protected LinearLayout clearButton;

    protected TeamTSListController listController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leave_history_layout, container, false);
        // The controller must exist before bindViews, which writes the views into its public
        // fields.
        listController = new TeamTSListController(getActivity());
        bindViews(view);
        bindListeners();
        // 初始化
        listController.start();
        return view;
    }

    private void bindViews(View view) {
    	listController.recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
    	listController.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
    	clearButton = (LinearLayout)view.findViewById(R.id.ll_imgClear);
        searchEdit = (EditText)view.findViewById(R.id.et_search);
        topLayout = (LinearLayout)view.findViewById(R.id.ll_top);
        // The top bar of this shared layout is hidden on this screen.
        topLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action runs a query; returning false does not consume
				// the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listController.keyword = searchEdit.getText().toString().trim();
					listController.reloadFirstPage();
		        }
				return false;
			}
		});
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only while the trimmed text is non-empty, so whitespace alone
            // keeps it hidden.
            String searchText = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(searchText)) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索输入框清除文字
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
                // The keyword becomes empty. The items are emptied before the reload, so
                // reloadFirstPage falls back to a page size of 12.
                listController.keyword = searchEdit.getText().toString().trim();
                listController.items.clear();
                listController.reloadFirstPage();
                break;

        }
    }

    /**
     * The controller fills its list only inside handleEvent, so the doclist events must be passed
     * in here.
     */
    public void handleEvent(TimeSheetEvent event){
    	this.listController.handleEvent(event);
    }
}
