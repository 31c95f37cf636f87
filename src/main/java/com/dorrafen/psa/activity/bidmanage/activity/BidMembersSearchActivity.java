/*
 * Searches the employees who can be assigned to a bid document, lets the user tick some of them,
 * and saves the chosen ids. initDate builds the Select All and Unselect All bottom bar, reads
 * docid and orgcode from the launching intent, then calls search. search posts the typed keyword
 * and hands the parsed rows to onSearchResult, which replaces the list. Selection is kept twice,
 * as each model's selected flag and as the empid list selectedIds, and the two are changed
 * together. updateDoneButton shows an OK button with the selected count, and that button calls
 * submitMembers, which broadcasts and closes the screen when the save succeeds.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.adapter.BidMemberAdapter;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidMembersModel;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.BottomButtonBar;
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
 * The activity itself is the click, list item, refresh, request and keyboard listener. Pull
 * gestures are turned off in findViewById, so the refresh callbacks stay empty.
 */
public class BidMembersSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, RequestCallback, SoftListenerView.SoftStateListener {

    protected PullToRefreshLayout refreshLayout;
    protected ListView listView;

    /**
     * Paging state. When a load-more request fails, onError steps start back by pageSize, so a
     * start of 24 becomes 12 and the same page is asked for again.
     */
    protected boolean loadingMore = false;
    protected int start = 0;
    protected int pageSize = 12;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar buttonBar;
    protected String keyword = "";
    protected BidMemberAdapter adapter;
    /**
     * The same list instance is given to BidMemberAdapter, so changing it and then calling a
     * notify method redraws the rows.
     */
    protected List<BidMembersModel> members = new ArrayList<BidMembersModel>();
    /**
     * Employee ids the user has picked. Its size drives the OK count, and submitMembers sends it.
     */
    protected List<String> selectedIds = new ArrayList<String>();
    protected String docId;
    protected String orgCode;
    /**
     * Last bulk choice from the bottom bar. onSearchResult also applies it to every newly loaded
     * row.
     */
    protected boolean selectAll = false;
    protected AsyncHttpController asyncHttpController;

    protected SoftListenerView softListener;

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_teammembersreslist_layout;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Both pull directions are disabled, so the registered refresh listener is not triggered
        // by gestures.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        listView.setBackgroundResource(R.color.white);
        softListener = (SoftListenerView) findViewById(R.id.soft_listener_holder_view);
        softListener.setSoftListener(this);
        // The adapter is built before setListeners, which attaches it to listView.
        adapter = new BidMemberAdapter(this, members);
        setListeners();
        setSearchHint();
    }

    public void setSearchHint() {
        String emp = ResourceCache.getInstance(this).getLocalizedString(R.string.empname);
        searchEdit.setHint(emp);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onError(Object obj) {
        // Only a failed load-more needs to end the footer and undo the page step. Any other
        // failure just resets the flag.
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
            start -= pageSize;
        }
        loadingMore = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_imgClear) {
            // Clearing the text and then calling search reloads the list with an empty keyword.
            // Selections in selectedIds are kept.
            searchEdit.getText().clear();
            clearLayout.setVisibility(View.INVISIBLE);
            search();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row comes from the list view's own adapter at the clicked position, then the
        // selection is toggled.
        BidMembersModel model = (BidMembersModel) listView.getAdapter().getItem(i);
        onItemSelect(model, i);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void oonReceive(String str, int index, Bundle bundle) {
    }

    public void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the search URL never gets a null docid
            // or orgcode.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            orgCode = intent.getStringExtra("orgcode") == null ? "" : intent.getStringExtra("orgcode");
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        buttonBar = new BottomButtonBar(this, bottomLayout);
        // Button ids 20 and 21 are the values matched in buttonClickListener.
        buttonBar.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
        buttonBar.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
        buttonBar.setButtonClickListener(buttonClickListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The intent must be read before search, because the search URL is built from docId and
        // orgCode.
        getIntentData();
        search();
    }

    public void setListeners() {
        clearLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        listView.setAdapter(adapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search action resets paging and drops the current rows and selections
                // before searching again. Returning false leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    start = 0;
                    pageSize = 12;
                    members.clear();
                    selectedIds.clear();
                    search();
                }
                return false;
            }
        });
    }

    public void selectAllMembers() {
        // selectedIds is rebuilt from scratch. With selectAll true, every loaded member's empid is
        // added. With false, the list stays empty and every flag is cleared. Only rows currently
        // in members are affected.
        selectedIds.clear();
        for (BidMembersModel memberModel : members) {
            memberModel.setSelected(selectAll);
            if (selectAll) {
                selectedIds.add(memberModel.getEmpid());
            }
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    public void onItemSelect(BidMembersModel model, int position) {
        // Toggles one row. The contains checks keep an empid from being added twice or removed
        // when it is absent.
        if (model.isSelected()) {
            adapter.deselect(position);
            if (selectedIds.contains(model.getEmpid()))
                selectedIds.remove(model.getEmpid());
        } else {
            adapter.select(position);
            if (!selectedIds.contains(model.getEmpid()))
                selectedIds.add(model.getEmpid());
        }
        adapter.notifyDataSetInvalidated();
        updateDoneButton();
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed first, so input of only spaces still hides the clear button.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            ButtonTag tag = (ButtonTag) view.getTag();
            int sel = tag.getId();
            // The tag id tells the two buttons apart. Both share selectAllMembers and differ only
            // in the flag they set first.
            switch (sel) {
                case 20:
                    selectAll = true;
                    selectAllMembers();
                    break;
                case 21:
                    selectAll = false;
                    selectAllMembers();
                    break;
            }
        }
    };

    /**
     * 调用检索的接口
     */
    public void search() {
        // The keyword is read untrimmed. Refreshing the OK button here keeps the count shown while
        // the request is in flight.
        keyword = searchEdit.getText().toString();
        updateDoneButton();

        String keywordTemp = null;
        try {
            // UTF-8 form encoding turns "a b" into "a+b". If encoding throws, keywordTemp stays
            // null and is passed on as the filter.
            keywordTemp = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/authorempsearch", "docid", docId,
                "orgcode", orgCode, "filter", keywordTemp);
        // An empty URL means it could not be built, so no request is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        asyncHttpController = AsyncHttpController.getInstance(this);
        asyncHttpController.setSessionListener(this);
        asyncHttpController.post(this, url, null, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // For this search call, only code "2" counts as a result. Any other code
                    // leaves the current list as it was.
                    if ("2".equals((((JSONObject) o).getString("code")))) {
                        // optInt yields 0 when total is absent.
                        int total = ((JSONObject) o).optInt("total");
                        JSONArray ary;
                        ary = ((JSONObject) o).getJSONArray("datas");
                        // An empty result clears the list, hides the bottom bar and removes the OK
                        // button, whatever selectedIds still holds.
                        if (ary == null || ary.length() <= 0) {
                            members.clear();
                            adapter.notifyDataSetChanged();
                            bottomLayout.setVisibility(View.GONE);
                            navBarLayout.setDoneTextView(0, null);
                            return;
                        }
                        // fastjson maps the JSON array text straight onto BidMembersModel objects.
                        ArrayList<BidMembersModel> model = new ArrayList<BidMembersModel>(JSON.parseArray(ary.toString(), BidMembersModel.class));
                        // If parsing yields no rows, the list is cleared, but the bottom bar and
                        // OK button are left as they were.
                        if (model.size() == 0) {
                            members.clear();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                        onSearchResult(model, total);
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

    public void onSearchResult(List<BidMembersModel> result, int total) {
        // Each result replaces the rows rather than appending. Each row then takes the current
        // selectAll state, and contains stops ids that are already kept from being added twice.
        members.clear();
        members.addAll(result);
        for (BidMembersModel memberModel : result) {
            memberModel.setSelected(selectAll);
            if (selectAll && !selectedIds.contains(memberModel.getEmpid())) {
                selectedIds.add(memberModel.getEmpid());
            }
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * 发送接口
     */
    private void submitMembers() {

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/authorempsave");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The ids go out as one JSON array string, such as ["e1","e2"], under empid, next to
        // docid.
        JSONArray array = new JSONArray();
        for (String str : selectedIds) {
            array.put(str);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docid", docId);
        requestParams.add("empid", array.toString());

        Log.i("tag", "requestParams==" + requestParams);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // The save call treats code "0" as success. It then sends the
                    // BIDMEMBERSSEARCHACTIVITY broadcast so receivers can refresh, and finish
                    // closes this screen. Other codes keep the screen open.
                    if ("0".equals((((JSONObject) o).getString("code")))) {
                        //更新页面
                        Intent intent = new Intent();
                        intent.setAction("BIDMEMBERSSEARCHACTIVITY");
                        sendBroadcast(intent);
                        finish();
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
    protected void initTitle(NavBarLayout title) {
        // navBarLayout is stored here because updateDoneButton and the search callback draw the OK
        // button through it.
        this.navBarLayout = title;
        this.navBarLayout.setHomeAsUp(this);
        this.navBarLayout.setTitle(R.string.share_employee);
    }

    /**
     * 显示完成
     */
    public void updateDoneButton() {
        // With 3 ids selected, the button reads the localized ok text followed by "(3)". With none
        // selected, the done view is cleared.
        int count = selectedIds == null ? 0 : selectedIds.size();
        if (count > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok,
                    ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + count + ")",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitMembers();
                        }
                    });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }


    @Override
    public void onSoftStateChanged(SoftListenerView.SoftState state, int softKeyboardHeight) {
        // The bottom bar is hidden while the keyboard is up and shown again when it closes.
        // Showing it again also reverses the hiding done by an empty search result. Each change is
        // posted to a Handler on the current thread's looper, so it runs after this callback
        // returns.
        if (state == SoftListenerView.SoftState.SHOW) {
            new Handler(){

            }.post(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        } else {
            new Handler(){

            }.post(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

}
