/*
 * Lets the user pick an organisation entity from a server list and hands it back to the screen
 * that started it for a result. The base class drives setup: findViewById wires the views and
 * listeners, then initDate reads the "type" and "code" extras, builds the adapter and sends the
 * first request. requestList picks an endpoint from the type, sends the search text as a filter,
 * and passes the parsed rows with the server total to fillList. fillList rewrites the shared
 * models list, indents each row by depth and decides whether pull-up may load more. Tapping a row
 * either returns it under "data" with RESULT_OK or shows its message.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindOrgListActvitiy extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    /**
     * Accepted values for the "type" extra, which requestList matches to pick the endpoint; any
     * other value, including the "" that getIntentData uses for a missing extra, leaves the path
     * empty.
     */
    public static String bidOrgListType = "BID_ORGLIST";
    public static String customOrgListType = "CUSTOM_ORGLIST";
    public static String oppoOrgListType = "OPPO_ORGLIST";

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    protected OrgListAdapter adapter;

    protected String listType;//是标书:bid 还是 商机opp
    protected String code;
    /**
     * When true, fillList appends the incoming page and closes the load-more spinner; when false,
     * the page replaces the list. search resets it, and fillList clears it after every non-empty
     * fill.
     */
    protected boolean refreshing = false;
    /**
     * Backing data for the adapter and for the position lookup in onItemClick; it is edited in
     * place, and each edit is followed by notifyDataSetChanged.
     */
    protected List<BidManageOrgListModel> models = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.findtask_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        // Shows the search row of the shared findtask_layout, whose text requestList sends as the
        // filter.
        findViewById(R.id.rll_search).setVisibility(View.VISIBLE);
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.search));
        // Listeners are bound only after the views above are found, since they use clearLayout and
        // searchEdit.
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Order matters: the extras must be read before setupList hands code and listType to the
        // adapter, and the adapter must exist before the response reaches fillList.
        getIntentData();
        setupList();
        requestList();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        titleLayout.setHomeAsUp(this);
        titleLayout.setTitle(R.string.customer_bumen);
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false tells BaseActivity that no broadcast receiver is wanted, so the receiver
        // hooks below carry no logic.
        return false;
    }

    @Override
    protected void oonReceive(String action, int currentpage, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the text also reloads the whole list, because search then sends an empty
        // filter.
        if (id == R.id.ll_Clear) {
            searchEdit.getText().clear();
            search();
        }
    }

    private void requestList() {
        String listStr = "";
        // An unknown or missing type falls through with an empty path, which is still passed to
        // buildUrlWithTokenDocemp.
        if (TextUtils.equals(listType, bidOrgListType)) {
            listStr = "/app/bid/entitylist";
        } else if (TextUtils.equals(listType, customOrgListType)) {
            listStr = "/app/custom/entitylist";
        } else if (TextUtils.equals(listType, oppoOrgListType)) {
            listStr = "/app/chance/entitylist";
        }
        String filter = searchEdit.getText().toString();
        String encoded = null;
        try {
            // The filter is encoded before it goes into the URL, so spaces and non-ASCII input
            // travel as escapes, e.g. "a b" becomes "a+b". If the charset lookup threw, encoded
            // would stay null.
            encoded = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String mUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, listStr, "filter", encoded);
        AsyncHttpController.getInstance(this).get(this, mUrl, 1, true, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object respObject) {
                        //do nothing
                    }

                    @Override
                    public void onHaiSuccess(Object respObject) {
                        try {
                            // Only a response with code "2" updates the list; any other code
                            // leaves the current rows untouched.
                            if ("2".equals(((JSONObject) respObject).getString("code"))) {
                                // total is the server's full match count. A missing or non-numeric
                                // value leaves count at 0, and fillList then clears the list even
                                // if datas holds rows.
                                String sapce = ((JSONObject) respObject).optString("total");
                                int count = 0;
                                try {
                                    count = Integer.parseInt(sapce);
                                } catch (Exception e) {
                                }

                                // getJSONArray throws when datas is absent, and the outer catch
                                // then drops the response without changing the list.
                                JSONArray data = ((JSONObject) respObject).getJSONArray("datas");
                                if (data != null && data.length() > 0) {
                                    List<BidManageOrgListModel> list = new ArrayList<>(JSON.parseArray(
                                            data.toString(), BidManageOrgListModel.class));
                                    fillList(list, count);
                                } else {
                                    // An empty page is reported as count 0, so fillList empties
                                    // the list.
                                    fillList(null, 0);
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                });

    }

    private void bindListeners() {
        clearLayout.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a reload; returning false lets the
                // editor carry on with its default handling of the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                if (TextUtils.isEmpty(s.toString())) {
                    clearLayout.setVisibility(View.GONE);
                } else {
                    clearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void search() {
        // A new search replaces rows instead of appending, so refreshing is reset and the list is
        // emptied and redrawn before the request goes out.
        refreshing = false;
        if (models != null && models.size() > 12) {
            models.size();
        }
        models.clear();
        adapter.notifyDataSetChanged();
        requestList();
    }

    private void setupList() {
        // Pull-down refresh is turned off; pull-up is switched on or off later by fillList from
        // the server total.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter is built over the same models list that fillList edits, together with the
        // preselected code and the list type.
        adapter = new OrgListAdapter(FindOrgListActvitiy.this, models, code, listType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//定义滚动方向
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object view, int position, String id) {
                // position indexes models directly, so every change to models must be followed by
                // notifyDataSetChanged before the next tap.
                BidManageOrgListModel model = models.get(position);
                // A row with no message is a valid choice and is returned with RESULT_OK. A
                // row with a message cannot be chosen, and its message is shown in a dialog
                // instead.
                if (TextUtils.isEmpty(model.getMsg())) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", model);
                    intent.putExtras(bundle);
                    FindOrgListActvitiy.this.setResult(RESULT_OK, intent);
                    FindOrgListActvitiy.this.finish();
                    return;
                }
                DialogHelper.getInstance().showListDialog(FindOrgListActvitiy.this, R.string.Message, model.getMsg(), R.string.ok, null, false);
            }

            @Override
            public void onItemLongClick(Object view, int position, String id) {
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become "" rather than null; with no intent at all, both fields stay
            // null and requestList matches no type.
            listType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            code = intent.getStringExtra("code") == null ? "" : intent.getStringExtra("code");
        }
    }

    /**
     * context must be an Activity because of the cast below; the chosen row comes back to its
     * onActivityResult under requestCode.
     */
    public static void start(Context context, String type, String code, int requestCode) {
        Intent intent = new Intent(context, FindOrgListActvitiy.class);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void fillList(List<BidManageOrgListModel> list, int count) {
        // count 0 means there are no matches: the list is emptied and the pull-up state is left as
        // it was.
        if (count == 0) {
            models.clear();
            adapter.notifyDataSetChanged();
        } else {
            // While loading more, the spinner is closed and the page is appended; otherwise the
            // page replaces the old rows.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (list != null) {
                if (!refreshing) {
                    models.clear();
                }
                models.addAll(list);
            }
            // Each row's sapce arrives as a nesting depth and becomes that many copies of this
            // indent string: "3" gives three copies, while "0" or a negative value gives "". A
            // value that does not parse as an integer falls into the catch and is kept as is.
            String str = getResources().getString(R.string.MinimumTip_nanyang);
            for (BidManageOrgListModel bean : models) {
                String space = null;
                try {
                    space = Integer.parseInt(bean.getSapce()) > 0 ? Integer.parseInt(bean.getSapce()) + "" : null;
                    if (space != null) {
                        int fu = Integer.parseInt(space);
                        String lev = "";
                        for (int i = 0; i < fu; i++) {
                            lev += str;
                        }
                        bean.setSapce(lev);
                    } else {
                        bean.setSapce("");
                    }
                } catch (Exception e) {
                }

            }
            refreshing = false;
            adapter.notifyDataSetChanged();//更新adapter
            // Pull-up stays on only while fewer rows are held than the server total: with total 30
            // and 12 rows it is enabled, and with 30 rows it is turned off.
            if (models.size() >= count) {//设置是否能加载更多
                refreshLayout.setIscanPullUp(false);
            } else {
                refreshLayout.setIscanPullUp(true);
            }
        }

    }
}
