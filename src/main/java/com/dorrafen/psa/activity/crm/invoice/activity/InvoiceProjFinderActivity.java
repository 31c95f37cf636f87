/*
 * Searches projects for an invoice by free-text filter, in pages, limited to the customer,
 * currency and contract passed in the intent. searchProjects builds the
 * /app/invoice/findeasyproject URL from the search text, offset and pageSize. showProjects then
 * either replaces the list (fresh search) or appends rows not already held (load-more, flagged by
 * loadingMore), and decides whether pull-up stays enabled. Tapping a row returns it as the
 * activity result when "isfinish" was set. Otherwise it copies the intent context onto the project
 * and opens InvoiceTermFinderActivity. A "FINDERACTIVITY_FINISH" broadcast closes the screen.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.finder.InvoiceListAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InvoiceProjModel;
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

/**
 * Invoice 选择项目
 */

public class InvoiceProjFinderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    public ListView listView;
    public EditText searchEdit;
    public TextView okButton;
    public PullToRefreshLayout refreshLayout;
    public LinearLayout clearLayout;
    public RelativeLayout titleLayout;
    public ImageView finderIcon;
    public ImageView cusFinderIcon;

    /**
     * From the "isfinish" extra (false if absent); when true, a row tap returns the project to the
     * caller instead of moving on.
     */
    private boolean isFinish;

    private List<InvoiceProjModel> projects = new ArrayList<InvoiceProjModel>();
    /**
     * Set by onLoadMore; showProjects reads it to append instead of replace, then sets it back to
     * false.
     */
    private boolean loadingMore = false;
    /**
     * Index of the first row requested, sent as "start": 0 for a new search, and the number of
     * rows already held for a load-more.
     */
    private int offset = 0;
    /**
     * Rows per request, sent as "limit"; showProjects also uses it to tell when the data has run
     * out.
     */
    private int pageSize = 12;

    private String startParam = "start";
    private String limitParam = "limit";
    private String filterParam = "filter";

    /**
     * Every one of these fields comes from an intent extra, with "" when the extra is missing.
     * customer, currency and contract filter the search, and onItemClick copies the rest onto the
     * chosen project.
     */
    private String customerEntity;
    private String customer;
    private String currency;
    private String customerDesc;
    private String contract;
    private String contractDesc;
    private String decimal;
    private String entity;
    private String entityName;
    private String isInvoiceProj;
    private String content;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) this.findViewById(R.id.content_listview);
        searchEdit = (EditText) this.findViewById(R.id.selectproject_edit);
        refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        clearLayout = (LinearLayout) this.findViewById(R.id.ll_projectimgClear);
        titleLayout = (RelativeLayout) this.findViewById(R.id.rll_title_finder);
        okButton = (TextView) this.findViewById(R.id.tv_ok);
        finderIcon = (ImageView) this.findViewById(R.id.iv_finder);
        cusFinderIcon = (ImageView) this.findViewById(R.id.iv_cus_finder);

        ResourceCache localizedCache = ResourceCache.getInstance(this);
        okButton.setText(localizedCache.getLocalizedString(R.string.ok));

        bindListeners();
    }

    private void bindListeners() {
        // Pull-down stays off; only pull-up for load-more is ever enabled, and showProjects
        // switches it.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key restarts from the first row; returning false leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    searchProjects();
                }
                return false;
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    public void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            customerEntity = intent.getStringExtra("customerentity") == null ? "" : intent.getStringExtra("customerentity");
            customer = intent.getStringExtra("customer") == null ? "" : intent.getStringExtra("customer");
            currency = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
            customerDesc = intent.getStringExtra("customerdesc") == null ? "" : intent.getStringExtra("customerdesc");
            contract = intent.getStringExtra("contract") == null ? "" : intent.getStringExtra("contract");
            contractDesc = intent.getStringExtra("contractdesc") == null ? "" : intent.getStringExtra("contractdesc");
            decimal = intent.getStringExtra("decimal") == null ? "" : intent.getStringExtra("decimal");
            entity = intent.getStringExtra("entity") == null ? "" : intent.getStringExtra("entity");
            entityName = intent.getStringExtra("entityname") == null ? "" : intent.getStringExtra("entityname");
            isInvoiceProj = intent.getStringExtra("isinvoiceproj") == null ? "" : intent.getStringExtra("isinvoiceproj");
            content = intent.getStringExtra("content") == null ? "" : intent.getStringExtra("content");
            isFinish = intent.getBooleanExtra("isfinish", false);
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Extras must be read before the first search, since the URL carries customer, currency
        // and contract.
        getIntentData();

        bindListeners();
        initTitleAndHints();
        searchProjects();
    }

    private void initTitleAndHints() {
        ResourceCache cache = ResourceCache.getInstance(this);

        // The title and the search hint use the same localized string.
        navBarLayout.setTitle(cache.getLocalizedString( R.string.moren_project));
        searchEdit.setHint(cache.getLocalizedString(R.string.moren_project));
        finderIcon.setVisibility(View.VISIBLE);
        // The layout holds both a project icon and a customer icon; only the project icon is shown
        // here.
        cusFinderIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle extras) {
        if(TextUtils.equals("FINDERACTIVITY_FINISH", action)){
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("FINDERACTIVITY_FINISH");
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void showProjects(List<InvoiceProjModel> list, int total) {
        // Ends the pull-up loading state for a load-more, before the rows are merged.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {
            // A fresh search replaces everything; a null or empty result leaves the list empty.
            projects.clear();
            if (list != null && list.size() > 0) {
                projects.addAll(list);
            }
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    InvoiceProjModel proj = list.get(i);
                    // A load-more skips rows the list already contains, as judged by contains, so
                    // an overlap between pages is not shown twice.
                    if (!projects.contains(proj)) {
                        projects.add(proj);
                    }
                }
            }
        }
        loadingMore = false;

        // A new adapter is built over the same projects list on every response, so the list view
        // always shows the merged rows.
        InvoiceListAdapter<InvoiceProjModel> adapter = new InvoiceListAdapter<>(
                this, "FIND_INVOICE_PROJ", "", projects);
        listView.setAdapter(adapter);

        // Example with pageSize 12: offset 12, total 30 and 24 rows held give 24 < 12 false and 30
        // <= 24 false, so pull-up stays on. The next page at offset 24 gives 30 <= 36, so it turns
        // off. A total of 0 always turns it off.
        if (projects.size() < pageSize || total <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }

    }

    public void searchProjects() {
        // The filter is URL-encoded as UTF-8; offset is not reset here, so the search actions
        // reset it before calling, while a load-more sets it to the rows already held.
        String filter = searchEdit.getText().toString();
        String codeStr = null;
        try {
            codeStr = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The filter text, paging values and the intent's customer, currency and contract
        // ("conid") go into the URL with the token.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/invoice/findeasyproject",
                filterParam, codeStr,
                startParam, offset + "", limitParam, pageSize + "",
                "customer", customer, "currency", currency, "conid", contract
        );

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    // Only code "2" is handled; other codes change nothing on screen.
                    if ("2".equals(code)) {
                        // total is optional: a missing or non-numeric value leaves count at 0,
                        // which disables pull-up in showProjects.
                        String total = ((JSONObject) obj).optString("total");
                        int count = 0;
                        try {
                            count = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        // An empty result array passes no rows to showProjects, which still clears
                        // a fresh search and completes a load-more.
                        List<InvoiceProjModel> projects = null;
                        if (array != null && array.length() > 0) {
                            projects = JSON.parseArray(array.toString(), InvoiceProjModel.class);
                        }
                        showProjects(projects, count);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the shown list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectproject_searchBtn:
                // The search button starts again from the first row.
                offset = 0;
                searchProjects();
                break;
            case R.id.ll_projectimgClear:
                // Clearing empties the box and hides the clear control, but does not run a new
                // search.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The row comes from the adapter that is set now, which wraps the projects list.
        InvoiceProjModel project = (InvoiceProjModel) listView.getAdapter().getItem(position);
        if (isFinish) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", project);
            intent.putExtras(bundle);
            // The caller receives RESULT_OK with the project as the Serializable "data" extra.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The customer, contract, currency, decimal, entity and content values from the intent
            // are written onto the chosen project, so the term finder receives the whole context
            // in one model.
            project.setCustomerentity(customerEntity);
            project.setCustomer(customer);
            project.setCustomerdesc(customerDesc);
            project.setContractid(contract);
            project.setContractdesc(contractDesc);
            project.setCurrency(currency);
            project.setDecimal(decimal);
            project.setEntity(entity);
            project.setEntityname(entityName);
            project.setIsinvoiceproj(isInvoiceProj);
            project.setContent(content);

            InvoiceTermFinderActivity.startWithModel(this, project);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held: with 12 rows, the request asks for
        // start=12 and limit=12.
        int size = projects == null ? 0 : projects.size();
        offset = size;
        pageSize = 12;
        searchProjects();
        // showProjects reads this flag when the response handler runs, and uses it to append
        // rather than replace.
        loadingMore = true;
    }
}
