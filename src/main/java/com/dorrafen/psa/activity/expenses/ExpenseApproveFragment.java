/*
 * Shows a pageable list of expense documents for approval and opens the tapped one in
 * ExpenseSubmitListActivity. The documents given to the constructor form the first page.
 * onCreateView wires the views and listeners through initViews, then builds the adapter over the
 * documents list. Pulling to load more moves startIndex forward and sends a listinfo request. Its
 * reply reaches the handler, which either appends the page through pendingDocuments and
 * appendDocuments, or moves the offset back and shows the error text.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.expense.adapter.ExpensePrivateListAdapter;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ExpenseDocumentParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpenseApproveFragment extends Fragment implements AdapterView.OnItemClickListener, ExpenseApproveListView.XListViewListener {
    private String tag = "ExpenseFragmentApprove";
    private ListView listView;
    private ExpenseApproveListView approveListView;
    /**
     * listStatus is handed to the adapter, while currentStatus is what loadDocuments sends as the
     * status query parameter; both start at 2.
     */
    private int listStatus = 2;
    private ExpensePrivateListAdapter adapter;
    private int currentStatus = 2;
    /**
     * Sent as the limit parameter. The offset step in onLoadMore and in the failure branch is a
     * literal 10, so the two agree only while this stays 10.
     */
    private int pageLimit = 10;
    private int startIndex = 0;
    private List<ExpenseDocument> documents = new ArrayList<ExpenseDocument>();
    /**
     * Cleared only when a reply carries no list. While it is false, onLoadMore re-requests the
     * same offset instead of advancing.
     */
    private boolean hasMore = true;
    /**
     * Holds the most recent page, either from the constructor or from the handler, until
     * appendDocuments copies it into documents. It stays null with the no-argument constructor
     * until a reply arrives.
     */
    private List<ExpenseDocument> pendingDocuments;
    private RelativeLayout expenseOpenNews;

    public ExpenseApproveFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExpenseApproveFragment(List<ExpenseDocument> approveDocuments) {
        // pendingDocuments keeps the caller's list object, while documents receives its own copy
        // of the entries, so later appends never touch the caller's list.
        pendingDocuments = approveDocuments;
        documents.addAll(approveDocuments);
    }

    private void setupAdapter() {
        // More than 9 means a full page of 10, which suggests more may exist. With 10 documents
        // pull-to-load is enabled; with 7 it is turned off.
        if (documents.size() > 9){
            hasMore = true;
            approveListView.setPullLoadEnable(true,true);
        }else{
            approveListView.setPullLoadEnable(false,false);
        }
        adapter = new ExpensePrivateListAdapter(getActivity(), documents, listStatus);
        approveListView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();
    }

    private void appendDocuments() {
        // Same full-page test as setupAdapter, but applied to the newly received page only. For
        // example, a second page of 4 turns pull-to-load off even though documents now holds 14.
        if (pendingDocuments.size() > 9){
            hasMore = true;
            approveListView.setPullLoadEnable(true,true);
        }else{
            approveListView.setPullLoadEnable(false,false);
        }
        documents.addAll(pendingDocuments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_privatelisting, container, false);
        // initViews must run first, because setupAdapter uses approveListView. Its
        // setPullLoadEnable(true, false) in setupListeners is then overridden by setupAdapter.
        initViews(view);
        setupAdapter();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if(adapter==null){
            adapter =(ExpensePrivateListAdapter)approveListView.getAdapter();
        }
        // The item is read from the list view's own adapter, and position is used unchanged to
        // find it.
        ExpenseDocument document = (ExpenseDocument) approveListView.getAdapter().getItem(position);
        openDocument(document);
    }

    private void setupListeners() {
        approveListView.setPullLoadEnable(true,false);
        approveListView.setOnItemClickListener(this);
        approveListView.setXListViewListener(this);
    }

    /**
     * 分页刷新
     */
    @Override
    public void onLoadMore() {
        // Advancing by a fixed 10 moves to the next page. From startIndex 0 the next request asks
        // for start=10&limit=10.
        if (hasMore){
            startIndex = startIndex + 10;
        }
        loadDocuments(currentStatus);
    }

    private void initViews(View view) {
        expenseOpenNews = (RelativeLayout)view.findViewById(R.id.expense_open_news);
        listView = (ListView)view.findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        approveListView = (ExpenseApproveListView)view.findViewById(R.id.expense_lists);
        approveListView.setVisibility(View.VISIBLE);
        expenseOpenNews.setVisibility(View.GONE);
        setupListeners();
    }

    private void openDocument(ExpenseDocument document) {
        Intent intent = new Intent(getActivity(), ExpenseSubmitListActivity.class);
        intent.putExtra("docid", document.getDocid());
        intent.putExtra("color", "black");
        intent.putExtra("MqttMsg", false);
        getActivity().startActivity(intent);
    }

    private void loadDocuments(int documentStatus) {
        ExpenseDocumentParseData transactionService = new ExpenseDocumentParseData();
        String url = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String token = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map infoMap = CookieTool.getValues(getActivity(), CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId
                });

        try {
            // Token and empid are URL-encoded, while the numeric values are appended as they are,
            // for example "...&start=10&limit=10&status=2".
            url += "/app/exp/listinfo?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode((String) infoMap.get("empid"), "utf-8")
                    + "&start=" + startIndex
                    + "&limit=" + pageLimit
                    + "&status=" + documentStatus;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(tag).debug("TYPE_URL_OPEN=" + url);
        transactionService.getOpenList(handler, url);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment has left its activity are dropped, because
            // the code below needs getActivity().
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1030:
                    stopLoading();
                    // A non-null obj is treated as the page list. A null obj ends paging and turns
                    // pull-to-load off.
                    if (msg.obj != null) {
                        //加载数据
                        pendingDocuments = (List<ExpenseDocument>) msg.obj;
                        appendDocuments();
                    } else {
                        hasMore = false;
                        approveListView.setPullLoadEnable(false,false);
                    }
                    break;
                case 1801:
                    stopLoading();
                    // Undoes the advance made by onLoadMore, so the next pull asks for the same
                    // page again. For example, startIndex 10 goes back to 0, and the following
                    // pull moves it to 10 again.
                    if (hasMore && startIndex >= 10) {
                        startIndex = startIndex - 10;
                    }
                    // If showing the failure text throws, the handler returns quietly.
                    try {
                        if (msg.obj != null) {
                            String desc = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, desc, R.string.ok, null,false);
                        }
                    } catch (Exception e) {
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void stopLoading() {
        approveListView.stopLoadMore();
    }
}
