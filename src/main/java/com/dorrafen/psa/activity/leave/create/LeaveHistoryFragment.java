/*
 * Shows a pull-to-refresh list of leave requests with a search box, passing list work to a
 * LeaveDetailPage presenter that it creates in onCreateView and whose public list and refresh view
 * fields it fills. Search text reaches the presenter's filter only when the keyboard search action
 * fires or the clear button is tapped, and each of these is followed by a reload. Typing alone
 * only toggles the clear button. The host passes leave events and approver-selection results in
 * through handleEvent and submitWithApprover. A message posted to the handler with what 1028 and a
 * list payload opens the approval-trail dialog.
 */
package com.dorrafen.psa.activity.leave.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.activity.leave.presenter.LeaveDetailPage;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class LeaveHistoryFragment extends Fragment implements View.OnClickListener {

    protected LinearLayout clearButton;
    protected EditText searchEdit;
    protected LinearLayout topLayout;

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment, and it is handed to the presenter in onCreateView; messages with
     * any other what value, or 1028 with a null obj, are ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1028) {//审批历史
                Object obj = msg.obj;
                if (obj != null) {
                    List items = (List) obj;
                    DialogHelper.getInstance().showApproveTrail(items, getContext());
                }
            }
        }
    };

    protected LeaveDetailPage presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.leave_history_layout, container, false);
        // The presenter must exist before initViews, which stores the list and refresh views
        // straight into its fields; init is called only after those fields and the listeners are
        // in place.
        presenter = new LeaveDetailPage(getActivity(), handler);
        initViews(inflate);
        bindListeners();
        presenter.init(getArguments());
        return inflate;
    }

    private void initViews(View inflate) {
        presenter.listView = (PullableRecycleView) inflate.findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) inflate.findViewById(R.id.refreshView);
        clearButton = (LinearLayout) inflate.findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) inflate.findViewById(R.id.et_search);
        topLayout = (LinearLayout) inflate.findViewById(R.id.ll_top);
        // The top bar in this layout is hidden as soon as the views are found, and nothing in this
        // fragment shows it again.
        topLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);

        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed text becomes the filter, so leading or trailing spaces are never
                    // sent.
                    presenter.filter = searchEdit.getText().toString().trim();
                    presenter.reload();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the reload is requested.
                return false;
            }
        });
    }

    public void reload() {
        presenter.reload();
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
            // The text is trimmed, so input made only of spaces counts as empty and keeps the
            // clear button hidden; the filter itself is not touched here.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_imgClear) {
            searchEdit.getText().clear();
            clearButton.setVisibility(View.INVISIBLE);
            // After clearing, the trimmed text is the empty string, so the reload is requested
            // with no filter text.
            presenter.filter = searchEdit.getText().toString().trim();
            presenter.reload();
        }
    }

    public void submitWithApprover(Intent data) {
        // A null result Intent submits nothing; otherwise the approver from the serialized
        // approverInfo extra is sent as a submit action for the presenter's selectedReqId.
        if (data == null) return;
        Bundle bundle = data.getExtras();
        AppgrousModel approverInfo = (AppgrousModel) bundle.getSerializable("approverInfo");
        String approver = approverInfo.getApprover();
        presenter.requestAction(getActivity(), presenter.selectedReqId, "submit", approver, false);
    }

    public void handleEvent(LeaveEvent event) {
        presenter.onLeaveEvent(event);
    }
}
