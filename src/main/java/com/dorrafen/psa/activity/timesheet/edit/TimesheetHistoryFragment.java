/*
 * Shows a filterable list of timesheet documents whose loading, paging and totals are handled by a
 * DocListController. onCreateView builds a new controller, hands it the list, refresh and total
 * views, wires the search box, sets localized labels and the total's prefix and suffix, and then
 * calls init. Typing only shows or hides the clear button. The controller's filter is updated and
 * reload is called only on the keyboard search action or the clear button. Outside callers use
 * refresh and bindTimesheet, which both go straight to the controller.
 */
package com.dorrafen.psa.activity.timesheet.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dorrafen.psa.activity.timesheet.TimeSheetEvent;
import com.dorrafen.psa.activity.timesheet.state.DocListController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

public class TimesheetHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Created fresh in every onCreateView, so refresh and bindTimesheet depend on the view having
     * been created first.
     */
    protected DocListController controller;
    protected LinearLayout clearLayout;
    protected EditText searchEdit;

    private void initLabels(View v) {

        TextView tvPeroid = (TextView) v.findViewById(R.id.tv_perioddescres); //期间日志表
        TextView tvStatus = (TextView) v.findViewById(R.id.tv_statusres); //审批状态
        TextView tvBillingHours = (TextView) v.findViewById(R.id.tv_standardworktimeres); //标准工作时间
        TextView tvActualHours = (TextView) v.findViewById(R.id.tv_actualworktimeres); //实际工作时间

        ResourceCache cache = ResourceCache.getInstance(getActivity());
        tvPeroid.setText(cache.getLocalizedString(R.string.ts_period));
        tvStatus.setText(cache.getLocalizedString(R.string.status));
        tvBillingHours.setText(cache.getLocalizedString(R.string.TS_StandardWorkTime));
        tvActualHours.setText(cache.getLocalizedString(R.string.TS_ActualWorkTime));

        // The spaces frame the total: a total label of "Total" and an hour unit of "h" give a
        // prefix "Total " and a suffix " h".
        controller.prefix = cache.getLocalizedString(R.string.TS_TotalWorkTime) + " ";
        controller.suffix = " " + cache.getLocalizedString(R.string.hour);

        // The status label is made visible only when statusValue is exactly "1". TextUtils.equals
        // accepts null, so a null value leaves the layout's visibility unchanged.
        if(TextUtils.equals("1",controller.statusValue)){
            tvStatus.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View v) {
        // These views belong to the controller, not the fragment, so initViews must run after the
        // controller is created.
        controller.recyclerView = (PullableRecycleView) v.findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refreshView);
        controller.totalText = (TextView) v.findViewById(R.id.tv_totalworktime);

        clearLayout = (LinearLayout) v.findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) v.findViewById(R.id.et_search);

    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the trimmed box text, so input made only of spaces hides the clear button.
            String condition = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(condition)) {
                // INVISIBLE keeps the button's space in the layout, so the search row does not
                // shift while typing.
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initListeners() {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The filter is applied only when the
                // search key is pressed, not on every keystroke.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    controller.filter = searchEdit.getText().toString().trim();
                    controller.reload();
                }
                // Returning false does not consume the action, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_imgClear:
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                // After clear() this is always the empty string, so the reload runs with no
                // filter.
                controller.filter = searchEdit.getText().toString().trim();
                // The document list is emptied before reload is called.
                controller.docs.clear();
                controller.reload();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.timesheet_history_layout, container, false);
        controller = new DocListController(getActivity());
        initViews(v);
        // Listeners use clearLayout and searchEdit, so this must follow initViews.
        initListeners();
        initLabels(v);
        // init is called last, after the controller's views, prefix and suffix have all been set.
        controller.init();
        return v;
    }

    public void refresh() {
        controller.reload();
    }

    public void bindTimesheet(TimeSheetEvent timeSheetEvent) {
        controller.onDataLoaded(timeSheetEvent);
    }
}
