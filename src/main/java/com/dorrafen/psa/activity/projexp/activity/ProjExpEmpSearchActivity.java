/*
 * Lets the user search the employees linked to a project expense document, page through the
 * results, and submit the checked ones to the server. Intent extras supply the document and
 * project ids, and loadList combines them with the search text into a paged GET. showResults
 * merges each page into the shared items list that the adapter displays. The offset, pageSize and
 * loadingMore fields carry paging state between onLoadMore, loadList and showResults, and reload
 * resets them for a new search. Row taps toggle a selected flag on the models, and the select
 * button posts the chosen employee ids; a failure callback with status "0" broadcasts and closes
 * the screen.
 */
package com.dorrafen.psa.activity.projexp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.adapter.EmpSearchAdapter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh, text, click and response listener, so the reply to the save request
 * arrives in onFailure2 and onResult below.
 */
public class ProjExpEmpSearchActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener,
        TextWatcher,
        View.OnClickListener,
        ResponseCallback {
    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected LinearLayout bottomBar;
    protected BottomButtonBar bottomButtons;
    protected EditText searchInput;
    protected LinearLayout clearButton;
    protected EmpSearchAdapter adapter;
    protected String projId;
    protected String docId;
    /**
     * Index of the first row to request. onLoadMore sets it to the number of rows already shown,
     * and reload sets it back to 0.
     */
    protected int offset = 0;
    /**
     * Rows per request. showResults also uses it to decide whether another page may exist.
     */
    protected int pageSize = 12;
    /**
     * Set after a load-more request is started, so that showResults appends the page instead of
     * replacing the list. showResults clears it again.
     */
    protected boolean loadingMore = false;
    /**
     * This same list instance is handed to the adapter, so it is cleared and filled in place and
     * never replaced.
     */
    protected List<ProjExpenseOwModel> items = new ArrayList<>();
    public BottomButtonBar.ButtonClickListener clickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Action ids match the buttons added in showResults: 10 cancel, 28 select
            switch (((ActionTag) view.getTag()).getId()) {
                case 10:
                    ProjExpEmpSearchActivity.this.finish();
                    break;
                case 28:
                    ProjExpEmpSearchActivity.this.submitSelection();
                    break;
            }
        }
    };

    private void loadList() {
        String filter = this.searchInput.getText().toString();
        try {
            // The search text is URL-encoded as UTF-8 before it goes into the query. If that
            // encoding throws, the filter is passed as null.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }

        String mURL = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projexp/findemp",
                "docid", this.docId,
                "proj", this.projId,
                "start", this.offset + "",
                "limit", this.pageSize + "",
                "filter", filter);
        // The reply is used only when its code is "2". Any other code, and any exception while
        // reading the JSON, leaves the list unchanged.
        AsyncHttpController.getInstance(this).get(this, mURL, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        List<ProjExpenseOwModel> projProjSelectItemModelList = new ArrayList<>();
                        String strCount = ((JSONObject) obj).optString("total");
                        int count = 0;
                        try {
                            // A missing or non-numeric total leaves count at 0, which makes
                            // showResults turn off pull-up loading.
                            count = Integer.parseInt(strCount);
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when datas is absent, so such a reply is dropped by
                        // the outer catch. A present but empty array still reaches showResults as
                        // an empty list.
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            projProjSelectItemModelList = new ArrayList<ProjExpenseOwModel>(
                                    JSON.parseArray(array.toString(), ProjExpenseOwModel.class));
                        }
                        ProjExpEmpSearchActivity.this.showResults(projProjSelectItemModelList, count);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Starts a fresh first-page search. Clearing loadingMore and offset makes the next showResults
     * replace the list. Emptying the list now removes stale rows, and their selections, before the
     * reply arrives.
     */
    private void reload() {
        this.loadingMore = false;
        this.offset = 0;
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        this.loadList();
    }

    /**
     * Enables pull-up paging only, with pull-down off, and binds the adapter to the shared items
     * list. The adapter must exist before any load finishes, because showResults notifies it.
     */
    private void setupList() {
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setOnRefreshListener(this);
        registerForContextMenu(this.recyclerView);
        adapter = new EmpSearchAdapter(this, items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object param, int position, String extra) {
                ProjExpenseOwModel item = (ProjExpenseOwModel) param;
                // The selected flag lives on the model itself, which is what submitSelection reads
                // later.
                item.setSelected(!item.isSelected());
                ProjExpEmpSearchActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object param1, int param2, String param3) {
            }
        });
    }

    /**
     * Merges a page into items, then updates paging and the bottom bar. Pull-up stays on only when
     * at least pageSize rows are held and total exceeds pageSize plus offset. With a total of 30:
     * at offset 0 it holds 12, and 30 > 12 allows more. At offset 12 it holds 24, and 30 > 24
     * allows more. At offset 24 it holds 30, and 30 <= 36 stops paging.
     */
    private void showResults(List<ProjExpenseOwModel> list, int count) {
        if (list != null) {
            if (this.loadingMore == false) {
                this.items.clear();
            }

            items.addAll(list);
        }

        this.loadingMore = false;
        this.adapter.notifyDataSetChanged();
        if (this.items.size() < this.pageSize || count <= pageSize + offset) {
            this.refreshLayout.setIscanPullUp(false);
        } else {
            this.refreshLayout.setIscanPullUp(true);
        }

        this.loadingMore = false;
        // Cancel and select are offered only while there are rows to pick from.
        if (items == null || items.size() == 0) {
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.bottomBar.removeAllViews();
            this.bottomBar.setVisibility(View.VISIBLE);
            this.bottomButtons.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            this.bottomButtons.addButton(R.string.sc_select, 28, 0, R.color.White, 0);
        }
    }

    /**
     * Sends the empid of every selected row in items as a JSON array string under empids, together
     * with docid. With nothing selected, it shows a toast and sends nothing. The request goes out
     * through the upload call with an empty file list, and its outcome comes back through this
     * activity's ResponseCallback methods.
     */
    private void submitSelection() {
        JSONArray empArray = new JSONArray();
        for (ProjExpenseOwModel item : items) {
            if (item.isSelected()) {
                empArray.put(item.getEmpid());
            }
        }

        if (empArray.length() == 0) {
            ToastUtil.toastShortMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.select_submit));
            return;
        }
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("docid", this.docId);
        hashMap.put("empids", empArray.toString());
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(hashMap);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles("/app/projexp/saveemp", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings before they go into the URL and the request.
            // With no intent at all, both ids stay null.
            this.docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            this.projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
        }
    }

    private void setupListeners() {
        this.clearButton.setOnClickListener(this);
        this.searchInput.addTextChangedListener(this);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionCode, KeyEvent paramAnonymousKeyEvent) {
                // Only the keyboard search action runs a filtered query. Returning false leaves
                // the event to the editor's default handling.
                if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
                    ProjExpEmpSearchActivity.this.reload();
                }
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Emptying the field, whether by typing or by the clear button, reloads the unfiltered
        // list. Non-empty text only shows the clear button.
        if (TextUtils.isEmpty(text)) {
            this.clearButton.setVisibility(View.GONE);
            this.reload();
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        this.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        this.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        this.searchInput = (EditText) findViewById(R.id.et_search);
        this.clearButton = (LinearLayout) findViewById(R.id.ll_Clear);
        this.searchInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.search));
        this.bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        this.bottomButtons = new BottomButtonBar(this, this.bottomBar);
        this.bottomButtons.setButtonClickListener(this.clickListener);
        this.setupListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projexp_ow_search;
    }

    @Override
    protected void initDate(Bundle arg1) {
        // The ids must be read before the first loadList builds its URL, and setupList must create
        // the adapter before the reply reaches showResults.
        this.getIntentData();
        this.setupList();
        this.loadList();
    }

    @Override
    protected void initTitle(NavBarLayout bar) {
        this.navBarLayout = bar;
        this.navBarLayout.setTitle(R.string.ProjExp_Emp);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() ==  R.id.ll_Clear) {
            // Clearing the text fires afterTextChanged, which hides this button and reloads.
            this.searchInput.getText().clear();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout paramPullToRefreshLayout) {
        // The next request starts after the rows already held. loadingMore is raised after
        // loadList is called, and showResults reads it to append rather than replace.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        this.loadList();
        this.loadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout arg1) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public static void start(Context context, String docId, String projId, String signType) {
        // Writes the ids under the docid and proj keys that getIntentData reads.
        Intent intent = new Intent(context, ProjExpEmpSearchActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("proj", projId);
        intent.putExtra("sign", signType);
        context.startActivity(intent);
    }

    @Override
    public void onFailure2(String status, Object object) {
        // Status "0" from the save request is the path that broadcasts PROJEXPEMPSEARCH and closes
        // the screen. Any other status keeps it open.
        if (TextUtils.equals("0", status)) {
            mySendBroadcast("PROJEXPEMPSEARCH", 0, (Bundle) null);
            finish();
        }
    }

    @Override
    public void onResult(String interfaceName, String status, Object oj) {

    }

    @Override
    protected void oonReceive(String returndata, int status, Bundle bun) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mIntentFilter) {

    }
}
