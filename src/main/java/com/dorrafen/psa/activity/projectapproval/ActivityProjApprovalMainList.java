/*
 * Lists project approvals page by page, with a search box that filters by submitter or
 * description. loadData builds a GET request for /app/tdl/setprojapps with a token, using offset,
 * pageSize and the encoded search text. Its handler parses the datas array and passes it to
 * showList, which either replaces items or appends to them, and items is what the adapter shows.
 * loadingMore, offset, pageSize and total are shared paging state: onLoadMore, resetPaging and the
 * search controls set it before a request, and showList and onError clear or roll it back.
 * Broadcasts from detail screens trigger a reload, and leaving the screen tells the parent list to
 * refresh if such a reload happened.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProjApprovalMainList extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback {


    /* --------- Fields ----------------------------------------------------- */


    protected AsyncHttpController requestManager;
    /**
     * Presenter whose backupApprovalList is replaced and cleared when the server reports no
     * results; it is touched only in that case, and only when non-null.
     */
    protected ProjApprovalDetailPresenter state;

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    protected ProjApprovalMainAdapter adapter;

    /**
     * True while a pull-up page request is in flight; showList uses it to choose between appending
     * rows and replacing them.
     */
    protected boolean loadingMore = false;
    /**
     * Start index sent as the start parameter; onLoadMore sets it to the number of rows already
     * shown.
     */
    protected int offset = 0;
    /**
     * Row count sent as limit. It is normally 12, but resetPaging may enlarge it so that a reload
     * brings back every row already shown.
     */
    protected int pageSize = 12;
    /**
     * Server-reported row count, parsed in onHaiSuccess; showList uses it to decide whether
     * pull-up stays enabled.
     */
    protected int total;

    /**
     * Rows handed to the adapter; showList and onHaiSuccess clear or extend the list and then call
     * notifyDataSetChanged.
     */
    protected List<ModelProjApprovalDetail> items = new ArrayList<>();
    protected List<String> keys = new ArrayList<>();

    private EditText searchEdit;
    private LinearLayout clearLayout;

    private String url = "/app/tdl/setprojapps";


    /* --------- Life cycle ------------------------------------------------- */


    private void resetPaging() {
        // Prepares a reload from the first page. When more than 12 rows are shown, pageSize grows
        // to the row count so one request returns all of them: with 30 rows shown, the next
        // request asks for start=0, limit=30.
        loadingMore = false;
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.projapproval_main_layout;
    }


    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initTitle(NavBarLayout navBar) {
        this.navBarLayout = navBar;
        navBar.setTitle(R.string.projapproval);
        navBar.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRequestNetWork becomes true once a detail broadcast has caused a reload, so
                // the parent list is told to refresh only when the data may have changed.
                if(isRequestNetWork){
                    mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                }
                finish();
            }
        });
    }


    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.listView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        String submit = ResourceCache.getInstance(ActivityProjApprovalMainList.this).getLocalizedString(R.string.APP_Submitter);
        String des = ResourceCache.getInstance(ActivityProjApprovalMainList.this).getLocalizedString(R.string.description);
        // The hint joins the two localized captions, submitter and description, with a slash.
        String hind = submit + "/" + des;
        searchEdit.setHint(hind);
        adapter = new ProjApprovalMainAdapter(this, items);
        listView.setAdapter(adapter);
        bindListeners();
    }


    @Override
    protected void initDate(Bundle savedInstanceState) {
        loadData();
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // A detail screen reported a change: remember it for the broadcast sent on exit, and
        // reload from the start while keeping as many rows as are shown.
        if(action.equals("SETPROJADETAILACTIVITY") || action.equals("UserDefinedDetailActivity")){
            isRequestNetWork = true;
            resetPaging();
            loadData();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter inteFilter) {
        inteFilter.addAction("SETPROJADETAILACTIVITY");
        inteFilter.addAction("UserDefinedDetailActivity");
    }




    /* --------- Internal methods ------------------------------------------- */


    public void showList(List<ModelProjApprovalDetail> list) {
        // A non-empty page either replaces the rows (first page, search or reload) or is appended
        // (pull-up), and loadingMore is cleared afterwards.
        if (list != null && list.size() != 0) {
            refreshLayout.setIscanPullUp(true);
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (!loadingMore) {
                keys.clear();
                items.clear();
            }
            items.addAll(list);
            loadingMore = false;
            // Pull-up is turned off when fewer rows are held than one page, or when the server
            // total fits within offset plus pageSize. For example, with total 20, offset 12 and
            // pageSize 12, 20 <= 24, so no further page is offered.
            if (items.size() < pageSize || total <= offset + pageSize) {
                //no more data
                refreshLayout.setIscanPullUp(false);
            }
        } else {
            // A null or empty page empties the list.
            items.clear();
        }
        adapter.notifyDataSetChanged();
    }


    /* --------- RequestCallback callbacks ---------------------------------- */


    @Override
    public void onError(Object failMsg) {
        // When a load-more fails, the offset is stepped back by one page. The pull-up indicator is
        // closed with status 1 even if no load-more was running.
        if (loadingMore) {
            offset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }


    /* --------- RefreshListener callbacks ---------------------------------- */


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts right after the rows already shown, and pageSize returns to 12 in
        // case resetPaging enlarged it. After a 30-row reload, this requests start=30, limit=12.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadingMore = true;
        loadData();
    }


    /* --------- Data loading ----------------------------------------------- */


    public void loadData() {
        // The search text is URL-encoded as UTF-8 before it goes into the query; if that encoding
        // is unavailable, null is passed as the filter.
        String filterStr = searchEdit.getText().toString();
        try {
            filterStr = URLEncoder.encode(filterStr, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            filterStr = null;
        }

        String paramsStr = UrlBuilder.getInstance().buildUrlWithToken(ActivityProjApprovalMainList.this, url, "start", offset + "", "limit", pageSize + "",
                "filter", filterStr);
        // An empty URL from the builder means no request is sent, and the paging state is left as
        // it is.
        if (TextUtils.isEmpty(paramsStr)) {
            return;
        }
        requestManager = AsyncHttpController.getInstance(ActivityProjApprovalMainList.this);
        // This activity, as a RequestCallback, receives the controller's session callbacks.
        requestManager.setSessionListener(this);
        requestManager.get(this, paramsStr, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object response) {
                // A response routed to onHaiSuccessOther still closes the pull-up indicator if a
                // load-more is running.
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(0);
                }
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    // Only a code of "2" is handled; any other code leaves the list untouched.
                    if ("2".equals(json.getString("code"))) {
                        String totalStr = ((JSONObject) response).optString("total");
                        total = Integer.parseInt(totalStr);
                        // No matching rows. With an empty search there is nothing to show, so the
                        // screen closes and notifies the parent list if a reload happened. With a
                        // search active, the screen stays open and clears the nav bar's done text
                        // and the presenter's backup list.
                        if (total < 1) {
                            if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                                if (isRequestNetWork) {
                                    mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                                }
                                finish();
                            }
                            navBarLayout.setDoneTextView(0, null);
                            if (state != null) {
                                state.backupApprovalList = new ArrayList<ModelProjApprovalDetail>();
                                state.backupApprovalList.clear();
                            }
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson maps each element of datas onto a ModelProjApprovalDetail.
                            List<ModelProjApprovalDetail> mData = new ArrayList<ModelProjApprovalDetail>(JSON.parseArray(jsonArray.toString(), ModelProjApprovalDetail.class));
                            if (mData.size() == 0) {
                                return;
                            }
                            showList(mData);

                        } else {
                            // An empty or missing datas array with a positive total empties the
                            // list.
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /* --------- Listener binding ------------------------------------------- */

    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action restarts from the first page with the current
                // filter; pageSize is left as it is. Returning false lets the editor run its
                // default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadingMore = false;
                    items.clear();
                    keys.clear();
                    offset = 0;
                    loadData();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also hides this button through searchWatcher, and then the
                // unfiltered first page is loaded.
                searchEdit.getText().clear();
                loadingMore = false;
                items.clear();
                keys.clear();
                offset = 0;
                loadData();
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is visible only while the search box holds text.
            if (TextUtils.isEmpty(editable.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ListAdapter adapter = listView.getAdapter();

        // The row model is taken from the list's adapter at the tapped position.
        ModelProjApprovalDetail item = (ModelProjApprovalDetail) adapter.getItem(position);

        UserDefinedDetailActivity.startWithModelType(this, item.getReqid(),"","", UserDefinedDetailActivity.TYPE_SETPROJ_DETAIL);

        // An unread row is marked read locally so it redraws at once, without waiting for a
        // reload.
        if ("0".equals(item.getReadflag())) {
            item.setReadflag("1");
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the nav-bar arrow; false is returned for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isRequestNetWork){
                mySendBroadcast("APPROVE_ALL_LIST", 0, null);
            }
            finish();
        }
        return false;
    }

}
