/*
 * A picker screen that loads a paged list of option values for one field from the server and
 * returns the value the user taps. The Intent supplies the field model, a JSON array string of
 * extra filter conditions and a showsearch flag. initDate reads these, builds the list and sends
 * the first request. Each request posts a fuzzysearch condition built from the search box, the
 * extra conditions and start/limit paging values. The response's total and datas go to
 * showResults, which replaces or appends to the shared items list depending on the refreshing
 * flag. A pull-up request starts at the number of items already loaded.
 */
package com.dorrafen.psa.tool.optionalfield.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionalFieldSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Request code the caller passes to startActivityForResult; the field view uses it when
     * launching this screen.
     */
    public static int searchRequestCode = 0x1111;

    protected PullToRefreshLayout refreshLayout;
    protected PullableRecycleView recyclerView;
    protected RelativeLayout searchLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;

    protected OptionalFieldAdapter adapter;

    /**
     * Received through the Intent, updated with the chosen code and description, then returned
     * under the same "data" key.
     */
    protected OptionalfieldsModel fieldModel;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place,
     * never reassigned.
     */
    protected List<OptionalfieldsModel> items = new ArrayList<OptionalfieldsModel>();
    /**
     * JSON array text of extra search conditions, or "" when the Intent has none.
     */
    protected String paramJson;

    /**
     * Start index sent to the server: 0 for a new search, the loaded item count for the next page.
     */
    protected int offset = 0;
    protected int pageSize = 24;
    protected int totalCount = 0;

    /**
     * True while a pull-up load is pending; showResults then appends to items and ends the load
     * animation.
     */
    protected boolean refreshing = false;
    /**
     * Code preselected on entry, or "" when the model has none; the adapter marks the matching
     * row.
     */
    protected String initialCode;

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchLayout = (RelativeLayout) findViewById(R.id.rll_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        //设置搜索提示文字
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.search));

        // Listeners are bound only after the views above are looked up, because they use
        // searchEdit and clearLayout.
        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout){
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle bundle) {
        // Order matters: getIntentData sets fieldModel, paramJson and initialCode. setupRecycler
        // needs initialCode, and the request needs fieldModel.
        getIntentData();
        setupRecycler();
        searchOptionalFields();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * 请求服务器获取数据
     */
    private void searchOptionalFields() {
        // The search text is URL-encoded before it is put into the JSON condition; if encoding
        // throws, the value becomes null.
        String value = searchEdit.getText().toString();

        try {
            value = URLEncoder.encode(value,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = null;
        }

        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(this,"/app/comm/findoptfields");
        // The condition array always starts with the fuzzysearch entry, followed by each element
        // of paramJson in order. For example, paramJson [{"optfieldcode":"X"}] gives
        // [{"optfieldcode":"fuzzysearch",...},{"optfieldcode":"X"}].
        JSONArray params = new JSONArray();
        try {
            JSONObject p = new JSONObject();
            p.put("optfieldcode","fuzzysearch");
            p.put("valuedesc",value);
            params.put(p);
            // When paramJson is "", the JSONArray constructor throws a JSONException. It is caught
            // below, and the fuzzysearch entry stays the only condition.
            JSONArray json = new JSONArray(paramJson);
            if (json.length() > 0) {
                for (int i=0;i<json.length();i++) {
                    params.put(json.get(i));
                }
            }
        } catch (Exception e) {

        }

        RequestParams requestParams = new RequestParams();
        // fieldModel must be non-null here; its keycode identifies which option list the server
        // returns.
        requestParams.put("keycode",fieldModel.getKeycode());
        requestParams.put("param",params.toString());
        // Paging is sent as strings: with pageSize 24, the second page uses start "24" and limit
        // "24".
        requestParams.put("start","" + offset);
        requestParams.put("limit","" + pageSize);

        AsyncHttpController.getInstance(this).post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String totalString;
                try{
                    // Only a response whose code is "2" is treated as data. Any other code returns
                    // without touching items, totalCount or the refreshing flag.
                    if (!"2".equals(((JSONObject) response).getString("code"))) return;

                    totalString = ((JSONObject) response).getString("total");
                    // totalCount is reset first, so an unparsable total counts as zero and
                    // showResults clears the list.
                    totalCount = 0;
                    try {
                        totalCount = Integer.parseInt(totalString);
                    } catch (Exception e) {

                    }

                    JSONArray json = ((JSONObject) response).getJSONArray("datas");
                    if (json != null && json.length() > 0) {
                        // fastjson maps each element of datas onto OptionalfieldsModel; the result
                        // is wrapped in a new ArrayList.
                        List<OptionalfieldsModel> datas = new ArrayList<>(JSON.parseArray(json.toString(),OptionalfieldsModel.class));
                        showResults(datas);
                    } else {
                        // An empty datas array passes null. showResults then keeps the current
                        // items unless totalCount is below 1.
                        showResults(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    private void bindListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search from page 0; typing alone
                // just toggles the clear button through searchWatcher. Returning false lets the
                // editor still run its default action handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshing = false;
                    items.clear();
                    offset = 0;
                    searchOptionalFields();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers searchWatcher, which hides the clear button; the list
                // then reloads from page 0 with an empty search term.
                searchEdit.getText().clear();
                refreshing = false;
                items.clear();
                offset = 0;
                searchOptionalFields();
            }
        });
    }

    private void setupRecycler() {
        // Pull-down is disabled, so only pull-up paging is used, and showResults turns it on or
        // off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new OptionalFieldAdapter(this,items,initialCode);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String msg) {
                // The chosen record is read from items by the reported adapter position rather
                // than from the item argument.
                OptionalfieldsModel model = items.get(position);
                // A null code is stored as "" so the caller always receives a non-null valuecode.
                fieldModel.setValuecode(model.getCode() == null ? "" : model.getCode());
                // For type "4", the description comes from field1 and field2. For example, field1
                // "A01" and field2 "Steel" give "[A01] Steel", and an empty field2 gives just
                // "A01". Other types use the first value string.
                if(TextUtils.equals("4",fieldModel.getType())){
                    if (TextUtils.isEmpty(model.getField2())) {
                        fieldModel.setValuedesc(model.getField1());
                    }else {
                        fieldModel.setValuedesc("[" + model.getField1() + "]" + " " + model.getField2());
                    }
                }else {
                    fieldModel.setValuedesc(model.getValue()[0]);
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole updated field model goes back under "data", the key
                // OptionalFieldView.onSearchResult reads.
                bundle.putSerializable("data",fieldModel);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onItemLongClick(Object o, int position, String msg) {

            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an Intent, fieldModel and paramJson stay null.
        if (intent != null) {
            fieldModel = (OptionalfieldsModel) intent.getSerializableExtra("data");
            paramJson = intent.getStringExtra("param") == null ? "" : intent.getStringExtra("param");
            boolean showSearch = intent.getBooleanExtra("showsearch",false);
            // A null valuecode becomes "", so no row is marked when nothing is preselected.
            initialCode = fieldModel.getValuecode() != null ? fieldModel.getValuecode() : "";

            navBarLayout.setTitle(fieldModel.getOptfielddesc());
            // The search box appears only for type "4" fields when the caller sets showsearch,
            // which defaults to false.
            if (TextUtils.equals("4",fieldModel.getType()) && showSearch) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For the view with id ll_clear, this empties the search text, hides the clear layout and
        // reloads from page 0.
        switch (v.getId()) {
            case R.id.ll_clear:
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                refreshing = false;
                items.clear();
                offset = 0;
                searchOptionalFields();
                break;
        }
    }

    public void showResults(List<OptionalfieldsModel> list) {
        // A total below 1 clears the list whatever the refreshing flag, and returns before the
        // pull-up state or the flag is changed.
        if (totalCount < 1) {
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Ends the pull-up animation with result 0 before the new page is merged.
        if(refreshing){
            refreshLayout.loadMoreComplete(0);
        }
        if (list != null) {
            // A new search replaces the list; a pull-up load appends to it.
            if(!refreshing){
                items.clear();
            }
            items.addAll(list);
        }
        refreshing = false;
        adapter.notifyDataSetChanged();
        // For example, with totalCount 50 and pageSize 24, two pages give 48 items and pull-up
        // stays on; the third page reaches 50 and turns it off.
        if (items.size() >= totalCount) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }

    // 搜索框输入改变
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the box has text.
            if (TextUtils.isEmpty(s.toString())) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // The next page starts at the number of items already loaded. refreshing is set after the
        // request is issued, and showResults reads it when the response arrives.
        offset = items == null ? 0 : items.size();
        searchOptionalFields();
        refreshing = true;

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
