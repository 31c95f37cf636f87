/*
 * Shows a paged, searchable list of bids whose row buttons open the related bid screens.
 * requestBidList builds a /app/bid/findlist URL from start, limit, the trimmed search text,
 * tabCode, type, phase and orgCode. applyResult merges the reply into bidList, which the adapter
 * renders. onLoadMore sets refreshing so the next reply is appended, while search and setFilter
 * reset start to 0 so the reply replaces the list. onCreateView sends no request itself; loading
 * starts from search, setFilter, the keyboard search action, the clear button or a pull-up.
 */
package com.dorrafen.psa.activity.bidfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.adapter.BidManageAdapter;
import com.dorrafen.psa.activity.bidmanage.activity.BidHeaderActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidHistoryListActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidManageListActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidManageQualificationActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidMembersActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidResultDetailActivity;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidEntryActivity;
import com.dorrafen.psa.activity.bidmanage.activity.TbBidHeaderActivity;
import com.dorrafen.psa.activity.bidmanage.model.BidManageListModel;
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopAttachmentActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidListFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, TextWatcher {

    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private EditText searchInput;
    private LinearLayout clearButton;

    private BidManageAdapter adapter;
    private List<BidManageListModel> bidList = new ArrayList<>();
    private String type;
    private String phase;
    private String orgCode;

    /**
     * Read from the argument keyed by BidManageListActivity.labelIdKey. It may be null, and is
     * then sent as "".
     */
    private String tabCode;

    /**
     * Offset of the first row requested. It is 0 for search and setFilter, and the current row
     * count for a pull-up.
     */
    private int start = 0;
    /**
     * Page size, 12 by default. search and setFilter raise it to the current row count when more
     * than 12 rows are shown, and onLoadMore puts it back to 12.
     */
    private int limit = 12;
    /**
     * Server row count parsed in applyResult. It is 0 when the value is missing or not a number.
     */
    private int total = 0;
    /**
     * Overwritten from the search box by every requestBidList, so a value assigned from outside is
     * not what gets sent.
     */
    public String keyword = "";
    /**
     * True from onLoadMore until the next reply is applied. It tells applyResult to append rows
     * and to end the load-more animation.
     */
    protected boolean refreshing = false;

    private void requestBidList() {
        keyword = searchInput.getText().toString().trim();
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),
                "/app/bid/findlist",
                "start", start + "",
                "limit", limit + "",
                "filter", keyword,
                "tabcode", tabCode == null ? "" : tabCode,
                "type", type == null ? "" : type,
                "phase", phase == null ? "" : phase,
                "orgcode", orgCode == null ? "" : orgCode);

        AsyncHttpController.getInstance(getActivity()).get(getContext(), url,
                1, true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object resultMap) {
                        try {
                            String code = ((JSONObject) resultMap).getString("code");
                            // This local String hides the int field of the same name, and
                            // applyResult parses it into the field. A missing "total" gives "",
                            // which parses to 0 and clears the list.
                            String total = ((JSONObject) resultMap).optString("total");
                            if ("2".equals(code)) {
                                JSONArray array = ((JSONObject) resultMap).getJSONArray("datas");
                                if (array != null && array.length() > 0) {
                                    List<BidManageListModel> bidList = JSON.parseArray(array.toString(), BidManageListModel.class);
                                    applyResult(new ArrayList<>(bidList), total);
                                } else {
                                    // An empty page is passed with total "0", so applyResult
                                    // clears the whole list, except during a pull-up.
                                    applyResult(null, "0");
                                }
                            } else {
                                // For a reply code other than "2", only the load-more animation is
                                // ended. The rows stay as they are.
                                if (refreshing) {
                                    refreshLayout.loadMoreComplete(0);
                                }
                                refreshing = false;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object resultMap) {

                    }
                });
    }

    /**
     * orgCode is not read from the arguments; it is set only through setFilter.
     */
    private void readArguments() {
        Bundle arguments = getArguments();

        tabCode = arguments.getString(BidManageListActivity.labelIdKey);
        type = arguments.getString("type") == null ? "" : arguments.getString("type");
        phase = arguments.getString("phase") == null ? "" : arguments.getString("phase");
    }

    /**
     * Pull-down is disabled and this fragment listens for pull-up. applyResult decides whether
     * pull-up stays available after each reply.
     */
    private void setupList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new BidManageAdapter(getContext(), bidList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The third argument names the tapped part of the row and selects the screen to open. It
        // hides the type field inside this method.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String type) {

                BidManageListModel bidction = (BidManageListModel) object;
                if (TextUtils.equals("qualification", type)) {
                    BidManageQualificationActivity.start(getContext(), bidction.getDocid());
                } else if (TextUtils.equals("attach", type)) {
                    TaskCoopAttachmentActivity.launch(getContext(), "", bidction.getDocid(), ResultCodes.bidAttachType);
                } else if (TextUtils.equals("item", type)) {
                    BidHeaderActivity.launch(getContext(), bidction.getDocid());
                } else if (TextUtils.equals("emplist", type)) {
                    BidMembersActivity.start(getContext(), bidction.getDocid(), "1", bidction.getOrgcode());
                } else if (TextUtils.equals("tbdocid", type)) {
                    // A row whose finish is "0" only shows its unfinishdesc in a dialog.
                    // Otherwise, an empty tbdocid opens the header screen for the bid's docid, and
                    // a present tbdocid opens the entry screen for it.
                    if (TextUtils.equals("0", bidction.getFinish())) {
                        DialogHelper.getInstance().showListDialog(getContext(), R.string.Message, bidction.getUnfinishdesc(), R.string.ok, null, false);
                    } else if (TextUtils.isEmpty(bidction.getTbdocid())) {
                        TbBidHeaderActivity.launch(getContext(), bidction.getDocid(), "", null);
                    } else {
                        TbBidEntryActivity.launch(getContext(), bidction.getTbdocid());
                    }
                } else if (TextUtils.equals("win", type)) {
                    BidResultDetailActivity.launch(getContext(), BidResultDetailActivity.winSignValue, bidction.getDocid(), bidction.getWindocid(), "");
                } else if (TextUtils.equals("lose", type)) {
                    BidResultDetailActivity.launch(getContext(), BidResultDetailActivity.loseSignValue, bidction.getDocid(), "", bidction.getLosedocid());
                } else if (TextUtils.equals("history", type)) {
                    BidHistoryListActivity.start(getContext(), bidction.getDocid());
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String type) {
            }
        });
    }

    /**
     * The hint joins three localized labels with "/", naming the fields the filter text is matched
     * against.
     */
    private void setSearchHint() {
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        StringBuilder builder = new StringBuilder();
        String s = resourceCache.getLocalizedString(R.string.projectname);
        builder.append(s).append("/")
                .append(resourceCache.getLocalizedString(R.string.Initiation_ProjectCode)).append("/")
                .append(resourceCache.getLocalizedString(R.string.Bond_Customer));
        searchInput.setHint(builder.toString());
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 3: search action of the soft keyboard
                if (i == 3) {
                    keyword = searchInput.getText().toString().trim();
                    search();
                }
                // Returning false leaves the default editor-action handling in place.
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Only toggles the clear button. Typing does not start a search; that happens on the keyboard
     * action or the clear button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Requests the page after the rows already shown. Example: 24 rows gives start 24 and limit
     * 12, and refreshing makes applyResult append the reply.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        start = bidList == null ? 0 : bidList.size();
        limit = 12;
        requestBidList();
        refreshing = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Empties the search text, then reloads from offset 0 with an empty filter.
            case R.id.ll_Clear:
                searchInput.getText().clear();
                search();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.news_listall_list, container, false);
        bindViews(fragView);
        readArguments();
        setupList();
        bindListeners();
        setSearchHint();
        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindViews(View rootView) {
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);
        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        clearButton = (LinearLayout) rootView.findViewById(R.id.ll_Clear);
        rootView.findViewById(R.id.view_top).setVisibility(View.GONE);
    }

    /**
     * Restarts from offset 0. When more than 12 rows are shown, the first page is widened to cover
     * them all; for example, 30 rows gives start 0 and limit 30. With 12 rows or fewer, limit
     * keeps its current value.
     */
    public void search() {
        start = 0;
        if (bidList.size() > 12) {
            limit = bidList.size();
        }
        requestBidList();
    }

    /**
     * Stores the new filter and reloads from offset 0, widening limit as search does. Null values
     * are sent as "" by requestBidList.
     */
    public void setFilter(String type, String phase, String orgCode) {
        this.type = type;
        this.phase = phase;
        this.orgCode = orgCode;

        start = 0;
        if (bidList.size() > 12) {
            limit = bidList.size();
        }
        requestBidList();
    }

    /**
     * A total below 1 empties the list whatever datas holds, except during a pull-up, where the rows
     * already shown stay and the load-more animation ends. Otherwise datas is appended during a
     * pull-up and replaces the list in all other cases.
     */
    private void applyResult(List<BidManageListModel> datas, String totalS) {
        try {
            // A value that is empty or not a number counts as 0.
            total = Integer.parseInt(totalS);
        } catch (Exception e) {
            total = 0;
        }

        if (total < 1) {
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            } else {
                bidList.clear();
            }
            refreshing = false;
            adapter.notifyDataSetChanged();
            return;
        }

        if (refreshing) {
            refreshLayout.loadMoreComplete(0);
        }

        // A null datas with a total of 1 or more leaves the current rows as they are.
        if (datas != null) {
            if (!refreshing) {
                bidList.clear();
            }
            bidList.addAll(datas);
        }

        // Pull-up stays enabled only while the list holds at least limit rows and the server has
        // rows beyond start + limit. Example with total 30: start 0 and 12 rows gives 30 > 12, so
        // it stays on; start 12 and 24 rows gives 30 > 24, so it stays on; start 24 and 30 rows
        // gives 30 > 36 as false, so it turns off.
        if (bidList.size() >= limit && total > start + limit) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
        refreshing = false;
        // Hands the parsed total to the adapter before the redraw.
        adapter.setHighlightPosition(total);
        adapter.notifyDataSetChanged();
    }
}
