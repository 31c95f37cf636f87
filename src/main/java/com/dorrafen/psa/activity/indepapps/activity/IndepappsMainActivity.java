/*
 * Shows the pending request list in pages of twelve by default, with a text filter and pull-up
 * paging, and closes itself when nothing is left. loadList builds the URL from start, limit and
 * the encoded filter text. Its response sets total and passes the rows to bindList, which replaces
 * or appends to mainList depending on loadingMore and then hands the list to the adapter. A
 * broadcast from the detail screen resets paging, reloads and sets isRequestNetWork, so that
 * leaving afterwards sends APPROVE_ALL_LIST. start, limit, loadingMore and mainList are shared
 * state for the search, load-more, refresh and error paths.
 */
package com.dorrafen.psa.activity.indepapps.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.indepapps.adapter.IndepappsListAdapter;
import com.dorrafen.psa.activity.indepapps.model.IndepappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndepappsMainActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback {
	protected PullToRefreshLayout refreshLayout;
    protected ListView listView;
    private LinearLayout clearButton;
    
    /**
     * Set by onLoadMore and cleared by bindList or onError; it decides whether bindList appends to
     * mainList or replaces it.
     */
    private boolean loadingMore = false;
    protected int start = 0;
    protected int limit = 12;
    /**
     * Server count of matching items from the last response, used in bindList to decide whether
     * pull-up stays enabled.
     */
    protected int total;
    
    protected AsyncHttpController requestHelper;
    /**
     * These same list objects are given to the adapter in initAdapter, so clearing or filling them
     * here changes what the adapter holds.
     */
    protected List<IndepappsMainModel> mainList = new ArrayList<IndepappsMainModel>();
    protected List<IndepappsMainModel> filteredList = new ArrayList<IndepappsMainModel>();
    protected IndepappsListAdapter listAdapter;
    
    /**
     * Shared with IndepappsDetailActivity.loadMainPage, so both screens page through the same
     * endpoint.
     */
    public static String listPath="/app/tdl/indepapps";
    
    private EditText searchInput;

    public IndepappsMainActivity() {
        DialogHelper.getInstance();
    }
    
	@Override
	protected boolean registerReceiver() 
	{
		return true;
	}

	@Override
	protected void oonReceive(String actionStr, int result, Bundle dataBundle) 
	{
        // Sent by the detail screen after an item was handled; paging is reset so the current rows
        // are fetched again in one request.
        if( actionStr.equals("IndepappsDetailActivity") )
        {
            isRequestNetWork = true;

            resetPaging();
            loadList();
        }
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) 
    {
        filter.addAction("IndepappsDetailActivity");
    }

	@Override
	protected void Destroy() {
    }

	
	public void sendApproveAllBroadcast() {
        // Only sent when a detail broadcast arrived during this screen's life, telling listeners
        // that something changed.
        if(isRequestNetWork) {
            this.mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }

    }
	@Override
	protected int getLayoutId() {
		return R.layout.loan_approve_layout;
	}
	
    public void resetPaging() {
        this.loadingMore = false;
        this.start = 0;
        // Widens the page to cover everything already shown: with 30 rows loaded, the reload asks
        // for start 0, limit 30.
        if(this.mainList.size() > 12) {
            this.limit = this.mainList.size();
        }

    }
	@Override
	protected void findViewById() {
		listView = (ListView) this.findViewById(R.id.listView);
        this.refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        // Only pull-up loading is used; onRefresh stays empty.
        this.refreshLayout.setIscanPullDown(false);
        // This second lookup replaces the listView found above, so the adapter is set on the
        // approve_lv_slv_ht view.
        this.listView = (ListView) this.findViewById(R.id.approve_lv_slv_ht);
        this.refreshLayout.setOnRefreshListener(this);
        this.searchInput = (EditText) this.findViewById(R.id.et_search);
        clearButton = (LinearLayout) this.findViewById(R.id.ll_Clear);
        String leavetypeStr = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        this.searchInput.setHint(leavetypeStr);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts over from offset 0 with both lists emptied, so bindList replaces
                // rather than appends.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    IndepappsMainActivity.this.loadingMore = false;
                    IndepappsMainActivity.this.mainList.clear();
                    IndepappsMainActivity.this.filteredList.clear();
                    IndepappsMainActivity.this.start = 0;
                    IndepappsMainActivity.this.loadList();
                }

                return false;
            }
        });
        this.searchInput.addTextChangedListener(this.searchWatcher);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text also triggers searchWatcher, which hides this button.
                IndepappsMainActivity.this.searchInput.getText().clear();
                IndepappsMainActivity.this.loadingMore = false;
                IndepappsMainActivity.this.mainList.clear();
                IndepappsMainActivity.this.filteredList.clear();
                IndepappsMainActivity.this.start = 0;
                IndepappsMainActivity.this.loadList();
            }
        });

    }

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// initAdapter must come first, because it creates requestHelper, which loadList uses.
		initAdapter();
        loadList();

    }
	

    private void initAdapter() {
        this.requestHelper = AsyncHttpController.getInstance(this);
        this.listAdapter = new IndepappsListAdapter(this, this.mainList, this.filteredList);
        this.listView.setAdapter(this.listAdapter);
    }
	@Override
	protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout=mNavBarLayout;
        navBarLayout.setTitle(R.string.Indep_NavTitlePlural);
        mNavBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            public void onClick(View v) {
                IndepappsMainActivity.this.sendApproveAllBroadcast();
                IndepappsMainActivity.this.finish();
            }
        });

    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.sendApproveAllBroadcast();
            IndepappsMainActivity.this.finish();
       }
		return false;
	}

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        List list = this.mainList;
        // Next offset is the number of rows held; limit returns to 12 even if resetPaging widened
        // it.
        this.start = list == null?0:list.size();
        this.limit = 12;
        this.loadList();
        // Set after loadList is called; bindList and onError read it when the response arrives.
        this.loadingMore = true;
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear button only while the search box holds text.
			if(TextUtils.isEmpty(s.toString())) {
                IndepappsMainActivity.this.clearButton.setVisibility(View.GONE);
            } else {
                IndepappsMainActivity.this.clearButton.setVisibility(View.VISIBLE);
            }
		}
	};

	@Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    private void loadList() {
        String filter = this.searchInput.getText().toString();
        String encodedFilter;
        try {
            // Java guarantees UTF-8 support, so the catch branch is not expected to run.
            encodedFilter = URLEncoder.encode(filter, "utf-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedFilter = null;
        }
        String listUrl = UrlBuilder.getInstance().buildUrlWithToken(this, listPath, "start", ""+start, "limit", ""+limit, "filter", encodedFilter);

        this.requestHelper.get(this, listUrl, 1, true, false, new HaiResponseHandler() {
            public void onHaiSuccess(Object responseJson) {
                try {
                    if("2".equals(((JSONObject)responseJson).getString("code"))) {
                        String totalStr = ((JSONObject)responseJson).optString("total");
                        IndepappsMainActivity.this.total = Integer.parseInt(totalStr);
                        // With no matches and an empty search box, the screen notifies and closes.
                        // With a filter typed it stays open and shows an empty list.
                        if(IndepappsMainActivity.this.total < 1) {
                            if(IndepappsMainActivity.this.searchInput != null && TextUtils.isEmpty(IndepappsMainActivity.this.searchInput.getText().toString())) {
                                IndepappsMainActivity.this.sendApproveAllBroadcast();
                                IndepappsMainActivity.this.finish();
                            }

                            IndepappsMainActivity.this.mainList.clear();
                            IndepappsMainActivity.this.filteredList.clear();
                            IndepappsMainActivity.this.listAdapter.notifyDataSetChanged();
                            return;
                        }

                        JSONArray datas = ((JSONObject)responseJson).getJSONArray("datas");
                        if(datas != null && datas.length() > 0) {
                            ArrayList dl = new ArrayList<>(JSON.parseArray(datas.toString(), IndepappsMainModel.class));
                            bindList(dl);
                        } else {
                            IndepappsMainActivity.this.mainList.clear();
                            IndepappsMainActivity.this.listAdapter.notifyDataSetChanged();
                            IndepappsMainActivity.this.navBarLayout.setDoneTextView(0, null);
                            IndepappsMainActivity.this.finish();
                        }
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onHaiSuccessOther(Object responseJson) {
            }
        });
    }

    private void bindList(List<IndepappsMainModel> list) {
        if(list != null && list.size() != 0) {
            if(this.total == 0) {
                this.sendApproveAllBroadcast();
                this.finish();
            }

            this.refreshLayout.setIscanPullUp(true);
            if(this.loadingMore) {
                this.refreshLayout.loadMoreComplete(0);
            }

            // A fresh load replaces the rows; a load-more page is appended after them.
            if(!loadingMore) {
                this.filteredList.clear();
                this.mainList.clear();
            }

            this.mainList.addAll(list);
            this.loadingMore = false;
            // Pull-up is turned off when the page came back short or the server has nothing past
            // this window, e.g. start 12, limit 12, total 20 gives 20 <= 24.
            if(this.mainList.size() < this.limit || this.total <= this.start + this.limit) {
                this.refreshLayout.setIscanPullUp(false);
            }

            // The adapter receives the full accumulated list together with the server total.
            this.listAdapter.updateData(this.mainList, total);
        } else {
            this.mainList.clear();
            if(this.navBarLayout != null) {
                this.navBarLayout.setDoneTextView(0, null);
            }

            this.listAdapter.notifyDataSetChanged();
            this.finish();
        }
    }

    @Override
    public void onError(Object errorJson) {
        // A failed load-more moves start back by limit and clears loadingMore; loadMoreComplete is
        // given 1 here, against 0 after a successful page in bindList.
        if(this.loadingMore) {
            this.start -= this.limit;
        }

        this.loadingMore = false;
        this.refreshLayout.loadMoreComplete(1);
    }
	
	
}
