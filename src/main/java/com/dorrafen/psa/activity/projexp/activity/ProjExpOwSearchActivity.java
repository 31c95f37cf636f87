/*
 * Lets the user pick documents to link to a project expense document, from a list chosen by the
 * sign extra, and submit the picked ids to the server. Sign "1" loads from findow and sign "2"
 * from finderout. On submit, "2" posts to saveerout and every other value posts to saveow, along
 * with the exp type and the selected request ids. loadList fetches a page from offset and the
 * search text, and showResults merges it into the shared items list behind the adapter. Row taps
 * toggle a selected flag that submitSelection reads, and a failure callback with status "0"
 * broadcasts a code matching the sign before closing.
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
import com.dorrafen.psa.activity.adapter.ProjExpenseOwAdapter;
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
 * Registers itself as the refresh, text, click and response listener, so the save reply arrives in
 * onFailure2 and onResult.
 */
public class ProjExpOwSearchActivity extends BaseActivity implements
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
    protected ProjExpenseOwAdapter adapter;
    protected String projId;
    protected String docId;
    /**
     * Chooses the load and save endpoints and the broadcast code, and for "2" it also changes the
     * title. It is passed to the adapter as well.
     */
    protected String signType;
    /**
     * Sent unchanged as exptype in the save request.
     */
    protected String expType;
    /**
     * First row index of the next request. It is 0 for a new search and equals the held row count
     * when loading more.
     */
    protected int offset = 0;
    /**
     * Page size sent as limit, and also used in the pull-up check in showResults.
     */
    protected int pageSize = 12;
    /**
     * Raised once a load-more request starts, so that showResults appends rather than replaces,
     * and cleared there.
     */
    protected boolean loadingMore = false;
    /**
     * Shared in place with the adapter, so it is only cleared and filled and never reassigned.
     */
    protected List<ProjExpenseOwModel> items = new ArrayList<>();
    public BottomButtonBar.ButtonClickListener clickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Action ids match the buttons added in showResults: 10 cancel, 28 select
            switch (((ActionTag) view.getTag()).getId()) {
                case 10:
                    ProjExpOwSearchActivity.this.finish();
                    break;
                case 28:
                    ProjExpOwSearchActivity.this.submitSelection();
                    break;
            }
        }
    };

    private void loadList() {
        String filter = this.searchInput.getText().toString();
        try {
            // The search text is URL-encoded as UTF-8. If that throws, the filter goes out as
            // null.
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = null;
        }

        // Any sign other than "1" or "2" leaves the path empty, so buildUrlWithToken receives an
        // empty endpoint path.
        String apiName = "";
        if (TextUtils.equals("1", signType)) {
            apiName = "/app/projexp/findow";
        } else if (TextUtils.equals("2", signType)) {
            apiName = "/app/projexp/finderout";
        }
        String mURL = UrlBuilder.getInstance().buildUrlWithToken(this, apiName,
                "docid", this.docId,
                "proj", this.projId,
                "start", this.offset + "",
                "limit", this.pageSize + "",
                "filter", filter);
        // Only a reply with code "2" is used. Other codes, and exceptions while reading the JSON,
        // leave the list as it was.
        AsyncHttpController.getInstance(this).get(this, mURL, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        List<ProjExpenseOwModel> projProjSelectItemModelList = new ArrayList<>();
                        String strCount = ((JSONObject) obj).optString("total");
                        int count = 0;
                        try {
                            // A missing or unparsable total keeps count at 0, which disables
                            // further paging in showResults.
                            count = Integer.parseInt(strCount);
                        } catch (Exception e) {
                        }
                        // A reply without datas makes getJSONArray throw and is dropped by the
                        // outer catch. An empty array still reaches showResults as an empty list.
                        JSONArray array = ((JSONObject) obj).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            projProjSelectItemModelList = new ArrayList<ProjExpenseOwModel>(
                                    JSON.parseArray(array.toString(), ProjExpenseOwModel.class));
                        }
                        ProjExpOwSearchActivity.this.showResults(projProjSelectItemModelList, count);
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
     * Resets paging for a new first-page query and empties the list at once, which also discards
     * any selections, before the reply arrives.
     */
    private void reload() {
        this.loadingMore = false;
        this.offset = 0;
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        this.loadList();
    }

    private void setupList() {
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setOnRefreshListener(this);
        registerForContextMenu(this.recyclerView);
        // The adapter receives signType, so getIntentData must run before this, as initDate's
        // order ensures.
        adapter = new ProjExpenseOwAdapter(this, items, this.signType);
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
                // The toggle is stored on the model, where submitSelection reads it.
                item.setSelected(!item.isSelected());
                ProjExpOwSearchActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object param1, int param2, String param3) {
            }
        });
    }

    /**
     * Replaces or extends items depending on loadingMore, then sets pull-up and the bottom bar.
     * Pull-up needs at least pageSize rows held and a total above pageSize plus offset. With a
     * total of 20: the first page holds 12, and 20 > 12 allows more. The second page, at offset
     * 12, holds 20, and 20 <= 24 stops. With a total of 5, the 5 rows are fewer than 12, so paging
     * stops at once.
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
        // Cancel and select appear only when there is at least one row.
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
     * Gathers the reqid of every selected row in items into a JSON array string and posts it with
     * docid and exptype. With nothing selected, it shows a toast and returns. The result comes
     * back through this activity's ResponseCallback methods.
     */
    private void submitSelection() {
        JSONArray selectArr = new JSONArray();
        for (ProjExpenseOwModel item : items) {
            if (item.isSelected()) {
                selectArr.put(item.getReqid());
            }
        }

        if (selectArr.length() == 0) {
            ToastUtil.toastShortMessage(ResourceCache.getInstance(this).getLocalizedString(R.string.select_submit));
            return;
        }
        String interfaceName = "";
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("docid", this.docId);
        hashMap.put("exptype", this.expType);
        hashMap.put("reqids", selectArr.toString());
        // Sign "2" posts to saveerout, while "1", an empty sign and any other value post to
        // saveow.
        if (TextUtils.equals("2", this.signType)) {
            interfaceName = "/app/projexp/saveerout";
        } else {
            interfaceName = "/app/projexp/saveow";
        }
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(hashMap);
        requestBean.setTag("POST_SUCCESS");
        sender.uploadFiles(interfaceName, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become empty strings. If the intent itself is null, all four fields
            // stay null.
            this.docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            this.projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            this.signType = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            this.expType = intent.getStringExtra("exptype") == null ? "" : intent.getStringExtra("exptype");
            if (TextUtils.equals("2", this.signType)) {
                // This replaces the title from initTitle, so initTitle must already have set
                // navBarLayout when initDate runs.
                navBarLayout.setTitle(R.string.Exp_SelectEROUTDocs);
            }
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
                    ProjExpOwSearchActivity.this.reload();
                }
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable text) {
        // An empty field reloads the unfiltered list. A search only runs on the IME search action.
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
        this.searchInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comment));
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
        // Extras must be read first, because setupList passes signType to the adapter and loadList
        // needs the ids and endpoint.
        this.getIntentData();
        this.setupList();
        this.loadList();
    }

    @Override
    protected void initTitle(NavBarLayout bar) {
        this.navBarLayout = bar;
        this.navBarLayout.setTitle(R.string.relevace_outwork_c);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_Clear) {
            // Clearing the text fires afterTextChanged, which hides this button and reloads the
            // full list.
            this.searchInput.getText().clear();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout paramPullToRefreshLayout) {
        // The request continues after the rows already held. loadingMore is raised after loadList
        // is called so that the merged page is appended.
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

    /**
     * The arguments take expType before signType, and they are stored under the exptype and sign
     * keys that getIntentData reads.
     */
    public static void start(Context context, String docId, String projId, String expType, String signType) {
        Intent intent = new Intent(context, ProjExpOwSearchActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("proj", projId);
        intent.putExtra("sign", signType);
        intent.putExtra("exptype", expType);
        context.startActivity(intent);
    }

    @Override
    public void onFailure2(String status, Object object) {
        // Status "0" broadcasts PROJEXPOWSEARCH with code 1 or 2 matching the sign, then closes.
        // With any other sign nothing is broadcast, but the screen still closes.
        if (TextUtils.equals("0", status)) {
            if (TextUtils.equals("1", signType)) {
                mySendBroadcast("PROJEXPOWSEARCH", 1, (Bundle) null);
            } else if (TextUtils.equals("2", signType)) {
                mySendBroadcast("PROJEXPOWSEARCH", 2, (Bundle) null);
            }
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
