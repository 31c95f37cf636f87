/*
 * Shows a searchable, filterable contract list in a pull-up-to-load view and hands all data work
 * to a ContractListPresenter it creates in onCreateView. The fragment sets the presenter's
 * recycler and refresh views before calling init, copies the search text and filter values into
 * the presenter, and triggers refresh. List results arrive as ContractConstants events on the main
 * thread; the fragment passes each to the presenter, then uses it for the count and amount labels.
 * A Handler given to the presenter shows the approval-trail dialog or an error dialog from message
 * objects.
 */
package com.dorrafen.psa.activity.crm.contract;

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

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Thin Fragment for contract list — delegates data logic to {@link ContractListPresenter}.
 */
public class ContractListFragment extends Fragment implements View.OnClickListener, TextWatcher {

    /**
     * Created anew on each onCreateView, so it always holds the views of the current layout.
     */
    private ContractListPresenter presenter;

    private EditText searchEdit;
    private LinearLayout clearButton;
    private TextView amountText;
    private TextView numText;
    private FloatingActionMenu actionMenu;

    @Override
    public void afterTextChanged(Editable editable) {
        // Tracks the text, so emptying the field through the clear button also hides the button
        // again.
        if (TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_Clear) {
            // Clearing only empties the field; the list keeps its current filter until the next
            // search action or applyFilter.
            searchEdit.getText().clear();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy, so a recreated view finds the same
        // instance already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new ContractListPresenter(getActivity(), handler);

        View view = inflater.inflate(R.layout.news_listall_list, container, false);
        // These two presenter fields must be set before init, because init's list setup configures
        // them directly.
        presenter.recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        amountText = (TextView) view.findViewById(R.id.tv_amt);
        numText = (TextView) view.findViewById(R.id.tv_num);
        view.findViewById(R.id.ll_contract).setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_top).setVisibility(View.GONE);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        clearButton = (LinearLayout) view.findViewById(R.id.ll_Clear);

        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        // The hint is built from localized strings at runtime rather than taken from the layout.
        String hint = resourceCache.getLocalizedString(R.string.customer_bargain) + "/" +
                resourceCache.getLocalizedString(R.string.customer) + "/" +
                resourceCache.getLocalizedString(R.string.contract_number);
        searchEdit.setHint(hint);

        Bundle bundle = getArguments();
        // Assumes arguments were set; the uuid is sent with every list request.
        presenter.uuid = bundle.getString(ContractConstants.KEY_UUID);

        // init sets up the list and labels but does not fetch; the first request comes from a
        // search, applyFilter or a pull-up.
        presenter.init();

        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
        // The menu button opens SalesContractActivity in create mode with editable set to "1",
        // then closes the menu with animation.
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("newCreate", "newCreate");
                b.putString("editable", "1");
                startActivity(new Intent(getContext(), SalesContractActivity.class).putExtras(b));
                actionMenu.close(true);
            }
        });

        bindListeners();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ContractConstants event) {
        presenter.handleResult(event);
        if (!TextUtils.isEmpty(event.getTotalMoney())) {
            amountText.setText(presenter.totalMoneyLabel + event.getTotalMoney());
        }
        numText.setText(presenter.numLabel + event.getTotal());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reloads, using trimmed text; returning false
                // leaves the event unconsumed so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.filter = searchEdit.getText().toString().trim();
                    presenter.refresh();
                }
                return false;
            }
        });
    }

    /**
     * Serializes status values into a JSON array string, e.g. values 1 and 3 become ["1","3"] and
     * an empty list becomes []. The current search text is kept so search and filters apply
     * together, and refresh reloads from the first row.
     */
    public void applyFilter(List<String> status, String categoryId, String orgCode) {
        JSONArray array = new JSONArray();
        for (String s : status) {
            array.put(s);
        }
        presenter.status = array.toString();
        presenter.categoryId = categoryId;
        presenter.orgCode = orgCode;
        presenter.filter = searchEdit.getText().toString().trim();
        presenter.refresh();
    }

    /**
     * Passed to the presenter, which hands it to the repository's trail request; each branch does
     * nothing when msg.obj is null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1028:
                    if (msg.obj != null) {
                        // msg.obj holds a list of trail entries shown in the approve-trail dialog.
                        List trails = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trails, getActivity());
                    }
                    break;
                case 1029:
                    try {
                        if (msg.obj != null) {
                            // msg.obj holds error text shown in a dialog with an OK button.
                            String error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(getActivity(),
                                    R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
