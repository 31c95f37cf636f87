/*
 * Lets the user search for an invoice entity and returns the chosen one to the caller as an
 * activity result. Requests to "/app/invoice/entitylist" carry the search text, a start offset, a
 * page size and the customerentity taken from the Intent. A new search resets the offset and
 * replaces the list. A pull-up load-more asks for the next page from the current list size, and
 * showEntities appends the entries not already listed. Tapping a row ends the screen with
 * RESULT_OK and the row's model under "data".
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.finder.FinderAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceEntityModel;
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

public class InvoiceEntityFinderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    public PullToRefreshLayout refreshLayout;

    public ListView entityList;

    public EditText searchInput;

    private List<InvoiceEntityModel> entities = new ArrayList<InvoiceEntityModel>();

    public LinearLayout clearContainer;

    public RelativeLayout titleBar;

    public TextView okButton;

    private FinderAdapter adapter;

    public ImageView finderIcon;

    public ImageView customerFinderIcon;

    /**
     * True only between onLoadMore and the next showEntities; it picks whether results are
     * appended or replace the list.
     */
    private boolean loadingMore = false;

    /**
     * Start index sent as "start". onLoadMore() advances it and a new search resets it to 0.
     */
    private int offset = 0;

    /**
     * Used both as the request limit and, in showEntities, to decide whether another page may
     * exist.
     */
    private int pageSize = 12;

    private String startParam = "start";

    private String limitParam = "limit";

    private String filterParam = "filter";

    /**
     * Sent as "customerentity" on every request; it is empty when the launching Intent has no such
     * extra.
     */
    private String customerEntity = "";

    private void bindListeners(){
        // Pull-down is switched off, so only pull-up load-more drives paging and onRefresh is left
        // empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        entityList.setOnItemClickListener(this);
        clearContainer.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        offset = 0;
                        loadEntities();
                        break;
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });
    }

    private void setupHeader(){
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        navBarLayout.setTitle(resourceCache.getLocalizedString(R.string.Invoice_Entity));
        searchInput.setHint(resourceCache.getLocalizedString(R.string.Invoice_Entity));
        finderIcon.setVisibility(View.VISIBLE);
        customerFinderIcon.setVisibility(View.GONE);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if(intent!=null){
            customerEntity = intent.getStringExtra("customerentity") !=null ?
                    intent.getStringExtra("customerentity") : "";
        }
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    public void loadEntities(){
        String filter = searchInput.getText().toString();
        String reqFilter = null;

        try {
            // The search text is URL-encoded as UTF-8; if encoding throws, reqFilter stays null.
            reqFilter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/invoice/entitylist",
                filterParam , reqFilter,
                startParam ,offset+"",
                limitParam, pageSize+"", "customerentity", customerEntity);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    String code = ((JSONObject) o).getString("code");
                    // Only a reply whose code is "2" is used; any other code leaves the list
                    // unchanged.
                    if (!"2".equals(code)) {
                        return;
                    }
                    int total = 0;
                    String stotal = ((JSONObject) o).optString("total");
                    try {
                        // If "total" is missing or not a number, it stays 0. showEntities then
                        // turns load-more off, because 0 never exceeds offset plus page size.
                        total = Integer.parseInt(stotal);
                    } catch (Exception e) {

                    }
                    JSONArray array = ((JSONObject) o).getJSONArray("datas");
                    if (array != null && array.length() > 0) {
                        List<InvoiceEntityModel> list = new ArrayList<InvoiceEntityModel>(JSON.parseArray(array.toString(), InvoiceEntityModel.class));
                        showEntities(list,total);
                    } else if (loadingMore) {
                        // An empty load-more page keeps the list and completes the load-more.
                        showEntities(new ArrayList<InvoiceEntityModel>(), total);
                    } else {
                        // An empty result of a new search clears the list.
                        entities.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    @Override
    protected void findViewById() {
        entityList = (ListView) findViewById(R.id.content_listview);
        searchInput = (EditText) findViewById(R.id.selectproject_edit);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        clearContainer = (LinearLayout)findViewById(R.id.ll_projectimgClear);
        titleBar = (RelativeLayout)findViewById(R.id.rll_title_finder);
        okButton = (TextView)findViewById(R.id.tv_ok);
        finderIcon = (ImageView) findViewById(R.id.iv_finder);
        customerFinderIcon = (ImageView) findViewById(R.id.iv_cus_finder);
        okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        bindListeners();
        setupHeader();
        getIntentData();
        loadEntities();
    }


    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        this.navBarLayout = mNavBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                //清除内容
                searchInput.getText().clear();
                clearContainer.setVisibility(View.INVISIBLE);
                break;

            // Resetting the offset makes the reply replace the list instead of continuing from an
            // old page.
            case R.id.selectproject_searchBtn:
                offset = 0;
                loadEntities();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InvoiceEntityModel clickedEntity = (InvoiceEntityModel) entityList.getAdapter().getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", clickedEntity);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the number of entries already shown. With 12 loaded, the request
        // is start=12, limit=12.
        offset = entities == null ? 0 : entities.size();
        pageSize = 12;
        loadEntities();
        loadingMore = true;
    }

    /**
     * When loading more, it closes the load-more indicator and appends only entries not already
     * present, as judged by contains. Otherwise it replaces the list. A new adapter is built over
     * the list each time.
     */
    public void showEntities(List<InvoiceEntityModel> list,int total){
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {
            entities.clear();
            if(list!=null&&list.size()>0)
                entities.addAll(list);
        } else {
            if(list!=null) {
                int size = list.size();
                for (int n = 0; n < size; n++) {
                    InvoiceEntityModel model = list.get(n);
                    if (!entities.contains(model))
                        entities.add(model);
                }
            }
        }
        loadingMore = false;
        adapter = new FinderAdapter(this, "FIND_INVOICE_ENTITY", "", entities);
        entityList.setAdapter(adapter);

        // Load-more stays on only while the list holds at least a page and total exceeds offset
        // plus page size. Total 30 at offset 0 with 12 entries gives 30 > 12, so it stays on. At
        // offset 24, 30 ≤ 36, so it is turned off.
        if(entities.size()<pageSize||(total<=offset+pageSize))
            refreshLayout.setIscanPullUp(false);
        else
            refreshLayout.setIscanPullUp(true);
    }

}
