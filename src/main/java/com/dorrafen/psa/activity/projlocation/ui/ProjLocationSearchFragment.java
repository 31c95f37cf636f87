/*
 * Lists projects in pages from /app/projlocation/findlist, filtered by typed text and a status
 * key, and opens the GPS list of a tapped project. loadList builds the request from the shared
 * start, limit, search text and status. onDataLoaded either replaces the list or appends to it,
 * depending on loadingMore, and then decides whether pull-up paging is allowed. onLoadMore moves
 * start to the current row count and sets loadingMore before calling loadList. A status picker
 * screen can change the status key, and each choice reloads from the first row.
 */
package com.dorrafen.psa.activity.projlocation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationGPSListActivity;
import com.dorrafen.psa.activity.projlocation.adapter.ProjGpsAdapter;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjLocationSearchFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private ProjGpsAdapter adapter;
    private EditText searchInput;
    private LinearLayout clearButton;
    /**
     * Choices for the status picker: "" for all, "0" and "1" for the two positioning states, each
     * with a localized label.
     */
    private List<LookupModel> statusOptions = new ArrayList<>();
    private LinearLayout typeFilter;
    private TextView statusText;

    /**
     * Status key sent with every request; starts as "" (all) and changes only through the picker
     * result.
     */
    private String status ;
    private ProjMainModel selectedProject;

    /**
     * Request code tying the picker launch to its result in onActivityResult.
     */
    private int requestCode = 100 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Reuses the clock list layout; bindViews shows its top search bar, which that layout also
        // has.
        View view = inflater.inflate(R.layout.projlocation_clock, container, false);
        // Views are bound first because every later step uses them, and initStatusOptions runs
        // before loadList so status is "" rather than null in the first request.
        bindViews(view) ;
        initRecycler() ;
        bindListeners() ;
        initStatusOptions() ;
        loadList() ;
        return view ;
    }
    private void initStatusOptions() {

        status = "" ;
        // The hint joins three localized labels (client name, project code, project name) with "/"
        // to show what the search text is matched against.
        searchInput.setHint(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.tc_clientname)+"/"+
                ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Initiation_ProjectCode)+"/"+
                ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Initiation_ProjectName));
        statusText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.journal_all));
        statusOptions.clear();
        statusOptions.add(new LookupModel("", ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.journal_all)));
        statusOptions.add(new LookupModel("0", ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ProjClock_NoPositioned)));
        statusOptions.add(new LookupModel("1", ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.ProjClock_Positioned)));

    }


    private void initRecycler() {

        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Pulling starts disabled; onDataLoaded turns pull-up on when more rows remain, and
        // onLoadMore then fetches the next page.
        refreshLayout.setOnRefreshListener(this);
        getActivity().registerForContextMenu(recyclerView);

        // The items field is set by its initializer when the fragment is constructed, so the
        // adapter gets a live, non-null list even though the field is declared further down.
        adapter = new ProjGpsAdapter(items, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String click) {
                selectedProject= (ProjMainModel) item ;
                // Opens the GPS list screen for the tapped project's code.
                ProjLocationGPSListActivity.start(getContext(),selectedProject.getProj());
            }
            @Override
            public void onItemLongClick(Object item, int position, String click) {

            }
        });
    }
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        typeFilter.setOnClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action reloads from the first row; returning false lets the
                // default editor handling continue.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadList();
                }
                return false;
            }
        });

    }
    private void bindViews(View view) {

        recyclerView = (PullableRecycleView)view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refreshView);

        typeFilter = (LinearLayout)view.findViewById(R.id.ll_type);
        statusText = (TextView)view.findViewById(R.id.tv_statusres);
        clearButton = (LinearLayout)view.findViewById(R.id.ll_Clear);
        searchInput = (EditText)view.findViewById(R.id.et_search);

        view.findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
        // The status filter row is hidden here, so the picker cannot be opened from this layout
        // while it stays gone.
        typeFilter.setVisibility(View.GONE);
    }
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while there is text to clear.
            if(TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
    private void openStatusPicker() {
        Intent intent = new Intent(getContext(), SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        // The option list goes to the picker as a Serializable (an ArrayList), with the current
        // key under "cache" so the picker receives the active choice.
        bundle.putSerializable("data", (Serializable) statusOptions);
        bundle.putString("cache", status);
        intent.putExtras(bundle);
        // Launched through the host activity with this fragment's request code.
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // A null result (for example a cancelled picker) leaves the status and the list
            // unchanged.
            if (data == null) {
                return;
            }
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            // Stores the chosen key and label, then reloads with the new status.
            status = model.getKey();
            statusText.setText(model.getValue());
            loadList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_Clear://清除搜索条件
                // Clearing the text also makes the watcher hide the clear button; the list then
                // reloads without a filter.
                searchInput.getText().clear();
                loadList() ;
                break;
            case R.id.ll_type:
                openStatusPicker();
                break;

        }
    }

    private List<ProjMainModel> items = new ArrayList<ProjMainModel>();
    /**
     * 开始搜索位置
     */
    public int start = 0;
    /**
     * 每页搜索条数
     */
    public int limit = 12;
    /**
     * 是否是加载状态
     */
    protected boolean loadingMore = false;

    /**
     * Fetches a page of projects using the current start and limit, the URL-encoded search text
     * and the status key. A fresh load starts again from the first row. If encoding fails, the
     * raw text is sent.
     */
    public void loadList() {
        // Only a load-more keeps the offset that onLoadMore set; any other call restarts from row
        // 0.
        if(!loadingMore) {
            start = 0;
        }
        String filter = searchInput.getText().toString();
        try {
            // The text is URL-encoded before it goes into the query, so "a b" is sent as "a+b".
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/projlocation/findlist",
                "start", start + "",
                "limit", limit + "",
                "filter", filter ,
                "status",status
                 );
        AsyncHttpController.getInstance(getActivity()).get(getContext(), url,1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Only responses with code "2" are read; any other code leaves the list as it
                    // was.
                    if("2".equals(((org.json.JSONObject) response).getString("code"))) {
                        String s = ((JSONObject) response).optString("total");
                        int total = 0;
                        try {
                            // A missing or non-numeric total stays 0, and onDataLoaded then
                            // empties the list.
                            total = Integer.parseInt(s);
                        } catch (Exception e) {
                        }
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        // An empty page is reported as zero total, which clears the list.
                        if(datas != null && datas.length() > 0) {
                            List<ProjMainModel> list = new ArrayList<>(JSON.parseArray(datas.toString(), ProjMainModel.class));
                            onDataLoaded(list, total);
                        } else {
                            onDataLoaded(null, 0);
                        }
                    }
                } catch (Exception e) {
                }

            }
            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    private void onDataLoaded(List<ProjMainModel> nList, int total) {
        // A zero total empties the list and returns early, leaving loadingMore and the pull-up
        // setting as they were.
        if(total < 1) {
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        if(loadingMore) {
            // Ends the pull-up state that started this load.
            refreshLayout.loadMoreComplete(0);
        }
        if(nList != null) {
            // A fresh load replaces the rows, while a load-more appends to them.
            if(!loadingMore) {
                items.clear();
            }
            items.addAll(nList);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();
        // Pull-up stays on while a full page is shown and rows remain. With limit 12 and total 30:
        // start 0 gives 12 rows and 30 > 12, so it is on; start 12 gives 24 rows and 30 > 24, so
        // it is on; start 24 gives 30 rows and 30 > 36 is false, so it is off.
        if(items.size() >= limit && total > start + limit) {
            // 可以上拉
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //加载下一页
        start = items == null ? 0 : items.size();
        // The page size is put back to 12 before each load-more.
        limit = 12;
        // This is set before loadList starts the request, so that loadList keeps the offset and
        // onDataLoaded sees it as a load-more and appends.
        loadingMore = true;
        loadList();
    }
}
