/*
 * Lets the user search a paged server list of people and pick one, returning the choice to the
 * caller. BaseActivity drives setup: findViewById wires views, adapter and listeners; initDate
 * sizes the page from screen height, reads the intent extras and requests the first page;
 * initTitle sets the nav bar. requestList sends keyword, uuid, start and limit, and its callback
 * either clears the list or hands the page to showResults, while onError rolls back a failed
 * load-more. The models list is shared with the adapter, so changes reach the screen through
 * notifyDataSetChanged.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人责任人/主管
 *
 */
public class SelectTaskManagerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener, RequestCallback {
	protected LinearLayout clearLayout;
	protected PullToRefreshLayout refreshLayout;
	protected ListView listView;
	protected EditText searchEdit;

	protected AsyncHttpController requester;

    protected ContactDirectorAdapter adapter;

   /**
    * Employee id left out of the shown list, from the "orgid" extra; userUuid is sent as the uuid
    * request parameter.
    */
   protected String orgId;
	protected String userUuid;

	
	protected String keyword = "";
	/**
	 * Paging state: startIndex is the offset of the next request and pageSize its limit; pageSize
	 * starts as the screen row count from initDate and becomes 12 after a search or load-more.
	 * isLoadingMore tells showResults and onError whether a response appends to the list or
	 * replaces it.
	 */
	protected boolean isLoadingMore=false;
	protected int startIndex=0;
	protected int pageSize=15;
	protected List<SelectTaskManagerModel> models = new ArrayList<SelectTaskManagerModel>();
	protected String listUrl = "/app/taskcoop/findtaskmanagerlist";

    @Override
    protected int getLayoutId() {
        return R.layout.contant_director_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down refresh is off here; pull-up is switched on and off by showResults.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear)	;
        // 设置搜索结果的adapter
        adapter = new ContactDirectorAdapter(this, models);
        bindListeners();
        setSearchHint();
    }
	/**
	 * Replaces the held rows with a fresh page, or appends the page when isLoadingMore is set,
	 * then clears the flag, updates pull-up and drops the orgId entry.
	 */
	public void showResults(List<SelectTaskManagerModel> list, int total){
        refreshLayout.setIscanPullUp(true);	

		if(isLoadingMore){	
			refreshLayout.loadMoreComplete(0); //加载完毕，需要更新
		}		
		if(!isLoadingMore){
			models.clear();
			if(list.size()>0){
				models.addAll(list);
			}
		} else{			
			models.addAll(list);
		}
		isLoadingMore=false;
		// Pull-up goes off when fewer than pageSize rows are held or the total is reached: with
		// startIndex 24, pageSize 12 and total 30, 30 <= 36, so no further page is offered.
		if(models.size() < pageSize || total <= (startIndex+pageSize)){
            refreshLayout.setIscanPullUp(false);		
		}
		
		/*去除list里面和orgid一样的联系人*/
		List<SelectTaskManagerModel> temp = new ArrayList<SelectTaskManagerModel>();
        if(models != null && models.size() > 0){
    		
            // Iterating over a copy lets models.remove run without a
            // ConcurrentModificationException; filtering happens after the pull-up check, so
            // removed rows still counted toward it.
            temp.addAll(models);
			for(SelectTaskManagerModel model :temp){
				if(model.getEmpid().equals(orgId)){
					models.remove(model);
				}
			}
        }
			
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Object resultObject) {
		// During a load-more, finishes the spinner and steps startIndex back by the current
		// pageSize.
		if(isLoadingMore){	
			refreshLayout.loadMoreComplete(0); //加载完毕，需要更新
			startIndex-=pageSize;
		}		
		isLoadingMore = false;	
	}
	
	/**
	 * Reads the search box, URL-encodes it as UTF-8 and asks for pageSize rows from startIndex; an
	 * empty URL from buildUrlWithToken means nothing is sent. Non-"2" codes and the other-success
	 * path both go to onError.
	 */
	public void requestList() {
		keyword = searchEdit.getText().toString();
		String object_uuid=userUuid;
		String keyword1 = null;

		try {
			// UTF-8 is supported on every Java platform, so the catch is not expected to run;
			// keyword1 would stay null if it did.
			keyword1 = URLEncoder.encode(keyword,"utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl,
				"filter",keyword1,"uuid",object_uuid,
				"start",""+startIndex, "limit",""+pageSize);

		if(TextUtils.isEmpty(url))
			return;		
		
		requester = AsyncHttpController.getInstance(this);
		requester.setSessionListener(this);
		requester.get(this, url,1, true,false, new HaiResponseHandler() {
	        @Override
	        public void onHaiSuccess(Object response) {
	        	try {
					String code=((JSONObject) response).getString("code");			
					// Only code "2" carries a page; any other code is handled like a failed
					// request.
					if("2".equals(code)){
						String total=((JSONObject) response).optString("total");
						int total0=Integer.parseInt(total);
						JSONArray data = ((JSONObject) response).getJSONArray("datas");
						List<SelectTaskManagerModel> list = JSON.parseArray(data.toString(), SelectTaskManagerModel.class);
						// This local list shadows the field, which is why the clear below names
						// SelectTaskManagerActivity.this.models.
						List<SelectTaskManagerModel> models = new ArrayList<SelectTaskManagerModel>(list);
		                // An empty page clears the whole list on a new search; during load-more it
		                // goes to showResults, which completes the spinner and keeps the list.
		                if (models.size() == 0 && !isLoadingMore) { // 没有更多数据了
		                	SelectTaskManagerActivity.this.models.clear();	
		                	adapter.notifyDataSetChanged(); 		                	
		                } else {
		                	showResults(models,total0);
		                }
					} else {
						onError(response);
					}
					
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	        	
	        }	
			@Override
			public void onHaiSuccessOther(Object response) {
				onError(response);
			}

	    });

	}


    public void readIntentExtras() {
        Intent intent = SelectTaskManagerActivity.this.getIntent();
        if(intent != null) {
			// A missing "orgid" or "uuid" extra becomes an empty string; with no intent both
			// fields stay null.
			orgId = intent.getStringExtra("orgid") == null ? "" : intent.getStringExtra("orgid");
			userUuid = intent.getStringExtra("uuid") != null ? intent.getStringExtra("uuid") : "";
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        SelectTaskManagerActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        WindowManager windowManager = (WindowManager) SelectTaskManagerActivity.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Rows that fit on screen at 44dp each: at density 3.0, dpToPx gives 132, so a
        // 1920-pixel-high display gives a pageSize of 14.
        pageSize=display.getHeight()/dpToPx(SelectTaskManagerActivity.this, 44);

        readIntentExtras();
        requestList();

    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 44dp at density 2.625 is 115.5,
        // plus 0.5 gives 116.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.taskdirector);
        navBarLayout.setHomeAsUp(this);
    }

    public void setSearchHint() {
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.taskdirector));
    }


	public void bindListeners() {
		clearLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		listView.setAdapter(adapter);
		searchEdit.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// A search starts from offset 0 with a fixed page of 12 and drops the rows
						// held so far before the request.
						if(actionId == EditorInfo.IME_ACTION_SEARCH){
							keyword = searchEdit.getText().toString().trim();
							models.clear();
							startIndex=0;
							pageSize=12;
							requestList();
						}
						// Returning false lets the default editor action handling still run.
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Clearing the text also fires searchWatcher, which hides the button as well.
		if (v.getId() == R.id.ll_imgClear) {
			searchEdit.getText().clear();	
			clearLayout.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Marks the tapped row selected and all others unselected, then returns its name and id as
	 * "name" and "id" with RESULT_OK and closes the screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		SelectTaskManagerModel addItem = (SelectTaskManagerModel) (listView.getAdapter().getItem(i));
		if (!addItem.isSelected()) {
			adapter.selectItem(i);
		}
		for (int j = 0; j < models.size(); j++) {
			SelectTaskManagerModel model = models.get(j);
			if (j != i) {
				model.setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", addItem.getEmpname());
		bundle.putString("id", addItem.getEmpid());
		intent.putExtras(bundle);
		setResult(SelectTaskManagerActivity.RESULT_OK, intent);
		finish();
	}

	/**
     * 根据搜索框内容显示或隐藏清除按钮
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means whitespace-only text counts as empty and keeps the clear button
            // hidden.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }

        }
    };
    
	@Override
	public void onRefresh(PullToRefreshLayout p) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout p) {
		// The offset advances by the page size of the previous request before pageSize becomes 12:
		// after a first page of 14 from initDate, the first load-more asks for 12 rows starting at
		// 14.
		startIndex+=pageSize;
		pageSize=12;
        requestList();
		isLoadingMore=true;

	}

}
