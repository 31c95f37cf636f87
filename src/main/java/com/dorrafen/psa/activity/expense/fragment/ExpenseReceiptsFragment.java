/*
 * Shows a fixed list of expense receipts that arrives through the fragment arguments, lets the
 * user open each receipt, and lets the user start a new receipt when the document status allows
 * it. onCreateView runs readArguments first, because bindViews reads status and initRecyclerView
 * builds the adapter over the receipts list that readArguments sets. bindLabels then fills the
 * column headers. Row taps and the add button both open ProjExpenseDetailActivity for docId: a tap
 * passes the receipt's reqid and approveFlag, and the add button passes an empty reqid with a new
 * NewExpenseModel.
 */
package com.dorrafen.psa.activity.expense.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.adapter.ExpenseReceiptAdapter;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpenseReceiptsFragment extends Fragment {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private TextView requestLabel;
    private TextView totalLabel;

    private FloatingActionMenu actionMenu;

    /**
     * After readArguments each of these three holds "" whenever its argument is absent, so the
     * comparisons and activity extras below get a string rather than null.
     */
    private String status;
    private String docId;
    private String proj;

    /**
     * readArguments replaces this with the list stored under "data", so the initial empty list
     * only lasts until onCreateView runs.
     */
    private List<ExpenseReceiptsListDetails> receipts = new ArrayList<>();

    private ExpenseReceiptAdapter adapter;

    /**
     * Read from "isApprove", false when absent, and passed unchanged to the detail screen when a
     * receipt is opened.
     */
    private boolean approveFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.projexp_expense_layout, container, false);

        // Must come before bindViews and initRecyclerView, since both read the fields it sets.
        readArguments();

        bindViews(view);

        initRecyclerView();

        bindLabels();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindViews(View view) {
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        requestLabel = (TextView) view.findViewById(R.id.tv_1res);
        totalLabel = (TextView) view.findViewById(R.id.tv_2res);
        actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);

        // The add button is shown only for status "0", "3" or "9"; any other value, including the
        // "" default, hides it.
        if (TextUtils.equals("0", status) || TextUtils.equals("3", status) || TextUtils.equals("9", status)) {
            actionMenu.setVisibility(View.VISIBLE);
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new receipt starts from an empty ExpenseTypeNews carrying only the project
                    // id, and it is opened with an empty reqid and a false last flag, unlike row
                    // taps, which pass a reqid and approveFlag.
                    NewExpenseModel model = new NewExpenseModel();
                    model.setProj(proj);
                    model.setModel(new ExpenseTypeNews());
                    ProjExpenseDetailActivity.start(
                            getContext(),
                            docId,
                            "",
                            model,
                            false);

                    // Collapses the menu, with animation, once the detail screen has been started.
                    actionMenu.close(true);

                }
            });
        } else {
            actionMenu.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        // Both pull gestures are off, so the list shows only what came in the arguments and
        // nothing here reloads it.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // The adapter gets the list set by readArguments, which is why that call has to come
        // first.
        adapter = new ExpenseReceiptAdapter(getContext(), receipts);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(Color.WHITE);
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object mode, int selPos, String mActivity) {
                // Opens the tapped receipt by its reqid with a null model and passes approveFlag
                // through; long presses do nothing.
                ExpenseReceiptsListDetails detail = (ExpenseReceiptsListDetails) mode;
                ProjExpenseDetailActivity.start(
                        getActivity(),
                        docId,
                        detail.getReqid(),
                        null,
                        approveFlag);
            }

            @Override
            public void onItemLongClick(Object mode, int selPos, String mActivity) {
            }
        });
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(getContext());
        // The first header joins two localized strings with "/".
        requestLabel.setText(cache.getLocalizedString(R.string.cancel_type3) + "/" + cache.getLocalizedString(R.string.date));
        totalLabel.setText(cache.getLocalizedString(R.string.Invoice_Amt));
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        status = arguments.getString("status") == null ? ""
                : arguments.getString("status");
        docId = arguments.getString("docid") == null ? ""
                : arguments.getString("docid");
        proj = arguments.getString("proj") == null ? ""
                : arguments.getString("proj");

        // The "data" value is cast to the list type without a check; when the key is absent
        // receipts becomes null and that null is what the adapter receives.
        Serializable serializableExtra = arguments.getSerializable("data");
        receipts = (List<ExpenseReceiptsListDetails>) serializableExtra;
        approveFlag = arguments.getBoolean("isApprove", false);
    }

}
