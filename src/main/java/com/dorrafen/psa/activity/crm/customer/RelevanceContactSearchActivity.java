/*
 * Lists the contacts that can be linked to either a customer or a sales chance, lets the user
 * narrow them with a search box and page through them, and links the tapped contact to that
 * customer or chance. The "from_contact" intent extra picks the mode; initDate reads the session
 * host and token, builds a base list URL for that mode, and loadContacts adds paging and filter
 * parameters before DataHelper sends the request with this activity's handler. Replies come back
 * as handler messages that fill or extend the list or show an error. The offset, limit and
 * loadingMore fields are shared by the search action, onLoadMore and the handler. A reply to
 * relateContact stores the server result, broadcasts, and closes the screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RelevanceContactSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private String logTag = "CustomerSearchActivity";
    private PullToRefreshLayout refreshLayout;
    private ListView contactListView;
    private RelevanceContactSearchAdapter adapter;
    private EditText searchEdit;
    private LinearLayout clearLayout;
    private DataHelper httpRequest = DataHelper.getInstance();
    private SalesChanceParser contactHelper = new SalesChanceParser();
    /**
     * Backing list for every adapter built here; a new search clears it and a load-more page
     * appends to it.
     */
    private List<RelevanceContactModel> contacts = new ArrayList();
    private int rowsPerScreen;
    /**
     * Either "customer" or "salechance_id"; it selects both the list endpoint and the link
     * endpoint, and with any other value neither URL is built.
     */
    private String fromType = null;
    private String listUrl = null;
    /**
     * Paging window sent as start and limit: offset grows by limit on each load-more and resets to
     * 0 on a new search.
     */
    private int offset = 0;
    private int limit = 12;
    private String filterText = "";
    private String token;
    private String hostUrl = null;
    /**
     * True from onLoadMore until the next list reply, so the handler appends instead of replacing
     * and closes the load-more footer.
     */
    private boolean loadingMore = false;
    /**
     * Index to scroll to after an append, or -1 for no scroll; the handler resets it after each
     * use.
     */
    private int scrollPosition = -1;

    protected String custId = "";
    protected String custName = "";
    protected String selectedContactId;
    protected String customerResult;
    protected String chanceId = "";
    protected String chanceResult;

    /**
     * Created on the activity's thread with no looper argument, so replies are handled on that
     * thread and can touch views directly; isFinishing guards against updates after the screen
     * closes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            List<RelevanceContactModel> ds;
            switch (msg.what) {
                // A list page arrives with the rows in obj and the server's total count in arg1.
                case 1429:
                    if (loadingMore) { // 加载跟多则释放加载更多,回中间,否则刷新完毕,回原位。
                        refreshLayout.loadMoreComplete(0);
                    }
                    ds = (List<RelevanceContactModel>) msg.obj;
                    Logger.getLogger(logTag).debug("ds=" + ds.toString());
                    int resultcount = msg.arg1;
                    dismissDialog();
                    if (!loadingMore) {
                        // A fresh load or search replaces the whole list.
                        contacts.clear();
                        if (ds.size() > 0)
                            contacts.addAll(ds);
                    } else {
                        if (ds.size() > 0) {
                            // Remember the last old row so the view stays there once the new page
                            // is shown below it.
                            scrollPosition = contacts.size() - 1;
                            for (int i = 0; i < ds.size(); i++) {
                                RelevanceContactModel model = ds.get(i);
                                Logger.getLogger(logTag).debug(model);
                                for (int j = 0; j < contacts.size(); j++) {
                                    RelevanceContactModel m = contacts.get(j);
                                    Logger.getLogger(logTag).debug(m);
                                }
                                // Rows already in the list (by equals) are skipped, so a page that
                                // overlaps an earlier one adds no duplicates.
                                if (!contacts.contains(model))
                                    contacts.add(model);
                            }
                        }
                    }
                    loadingMore = false;
                    // A new adapter is built each time instead of notifying the old one, which
                    // also resets the scroll, hence the setSelection that follows.
                    adapter = new RelevanceContactSearchAdapter(RelevanceContactSearchActivity.this, contacts);
                    contactListView.setAdapter(adapter);
                    if (scrollPosition != -1)
                        contactListView.setSelection(scrollPosition);
                    scrollPosition = -1;
                    // Stop offering load-more when the list is shorter than one page or the total
                    // is covered; e.g. offset 12, limit 12, total 20 gives 20 <= 24, so pull-up is
                    // turned off.
                    if ((contacts.size() < limit) || resultcount <= (offset + limit)) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    break;
                case 1285:
                    if (loadingMore) { // 加载更多,则回到中间位置。
                        refreshLayout.loadMoreComplete(1);
                    }
                    dismissDialog();
                    try {
                        int error = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(RelevanceContactSearchActivity.this, R.string.error, error, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }
                    break;
                // Reply to relateContact: the result string is kept for the current mode, then a
                // broadcast with action "RelevanceContactSearchActivity" goes out before the
                // screen closes.
                case 1539:
                    dismissDialog();
                    if (msg.obj != null) {
                        if ("customer".equals(fromType)) {
                            customerResult = (String) msg.obj;
                        } else if ("salechance_id".equals(fromType)) {
                            chanceResult = (String) msg.obj;
                        }
                    }
                    sendResultBroadcast();
                    RelevanceContactSearchActivity.this.finish();
                    break;
                // A failed list load empties any rows already shown, then shows the FailureMsgBean
                // description; if obj is not that type, the exception is dropped and no dialog
                // appears.
                case 1430:
                    refreshLayout.loadMoreComplete(1);
                    dismissDialog();
                    if (contacts.size() > 0) {
                        contacts.clear();
                        adapter = new RelevanceContactSearchAdapter(RelevanceContactSearchActivity.this, contacts);
                        contactListView.setAdapter(adapter);
                    }

                    try {
                        String error = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(RelevanceContactSearchActivity.this, R.string.error, error, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                // A failed link shows the description but leaves the list and the screen as they
                // are.
                case 1540:
                    dismissDialog();
                    try {
                        String error = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(RelevanceContactSearchActivity.this, R.string.error, error, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.revelancecontactsearchactivity_layout;
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up (load-more) is used; onRefresh has no body.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        contactListView = (ListView) findViewById(R.id.content_listview);
        searchEdit = (EditText) findViewById(R.id.selectcustomer_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_customerimgClear);

        ResourceCache resource = ResourceCache.getInstance(RelevanceContactSearchActivity.this);
        searchEdit.setHint(resource.getLocalizedString(R.string.contactPerson));
        contactListView.setOnItemClickListener(itemClickListener);
        clearLayout.setOnClickListener(clearClickListener);
        searchEdit.addTextChangedListener(textWatcher);
        // Must run before initDate copies rowsPerScreen into limit; if it has not run, limit is 0
        // and the first request asks for no rows.
        computeRowsPerScreen();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“search”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout.setIscanPullUp(true);
                    filterText = searchEdit.getText().toString().trim();
                    offset = 0;
                    limit = rowsPerScreen;
                    contacts.clear();
                    Logger.getLogger(logTag).debug("filter=" + filterText);
                    loadContacts(filterText);
                }
                // Returning false lets the editor go on with its default handling of the key.
                return false;
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        title.setTitle(R.string.contacts);
        title.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        final String key6 = CookieTool.SessionKeys.loginUrl;
        this.hostUrl = CookieTool.getValue(RelevanceContactSearchActivity.this, key6, key6, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(RelevanceContactSearchActivity.this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        this.token = values.get("token");
        String docemp = values.get("docemp");
        // The page size follows the screen, so one request fills about one screen of rows.
        limit = rowsPerScreen;
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("from_contact");
            if ("customer".equals(fromType)) {
                this.custId = intent.getStringExtra("custid");
                this.custName = intent.getStringExtra("custidesc");
            } else if ("salechance_id".equals(fromType)) {
                this.chanceId = intent.getStringExtra("chance");
                String chanceName = intent.getStringExtra("chanceName");
                boolean isContactNone = intent.getBooleanExtra("isContactNone", false);
                if (intent.getStringExtra("status") != null) {
                    String status = intent.getStringExtra("status");
                }
            }
            // custId or chanceId and token are set above, before the URL that embeds them is
            // built.
            listUrl = buildListUrl(fromType);
        }
        Logger.getLogger(logTag).debug("custid=" + this.custId + "/ncustidesc=" + this.custName);
        // The first load uses the empty filter, so it lists every contact the server returns for
        // this customer or chance.
        loadContacts(filterText);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // Move the window one page forward before requesting; the search text is read again, so a
        // page always uses the text now in the box.
        offset += limit;
        filterText = searchEdit.getText().toString().trim();
        loadContacts(filterText);
        // Set after the request is sent; the reply still sees it because the handler cannot run
        // until this method returns on the same thread.
        loadingMore = true;
    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {

    }

    private void sendResultBroadcast() {
        Intent intent = new Intent();
        intent.setAction("RelevanceContactSearchActivity");
        sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    private void computeRowsPerScreen() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int height = display.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen height converted from pixels to dp and rounded to the nearest whole number.
        int density = (int) ((height / dm.density) + 0.5F);
        // 根据XML文件中listViewItem布局高度 算出能显示多少行，这里设置为50dp。
        // 在不同密度的设备上，屏幕可显示多少行。
        rowsPerScreen = (density - 50) / 50;
    }

    private void loadContacts(String filter) {
        String url = null;
        String filterS = null;
        try {
            filterS = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Appends paging and filter to the base URL; e.g. offset 0, limit 11 and an empty
            // filter give "...&start=0&limit=11&filter=".
            url = listUrl
                    + "&start="
                    + URLEncoder.encode(offset + "", "utf-8")
                    + "&limit="
                    + URLEncoder.encode(limit + "", "utf-8")
                    + "&filter="
                    + URLEncoder.encode(filterS, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("start=" + offset + "&limit=" + limit + "&filter=" + filterS);
        // The progress dialog stays up until one of the handler branches dismisses it.
        pDialog.show();
        httpRequest.loadRelevanceContacts(handler, url);
    }

    private String buildListUrl(String fromType) {
        // Reads the host again only when initDate has not set it.
        if (hostUrl == null) {
            final String key6 = CookieTool.SessionKeys.loginUrl;
            hostUrl = CookieTool.getValue(RelevanceContactSearchActivity.this, key6, key6, Context.MODE_MULTI_PROCESS);
        }
        String url = null;
        if ("customer".equals(fromType)) {
            url = "/app/custom/relationlist";
            try {
                url = hostUrl +
                        "/app/custom/relationlist" +
                        "?token=" + URLEncoder.encode(token, "utf-8") +
                        "&custid=" + URLEncoder.encode(custId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if ("salechance_id".equals(fromType)) {
            url = "/app/chance/relationlist";
            try {
                url = hostUrl +
                        "/app/chance/relationlist" +
                        "?token=" + URLEncoder.encode(token, "utf-8") +
                        "&chance=" + URLEncoder.encode(chanceId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Null when fromType is neither of the two known modes.
        return url;
    }

    /**
     * Posts an "add" field holding a JSON array with one contact id, e.g. ["C7"]; a null id is
     * sent as "". The endpoint and the id parameter (custid or chance) follow fromType.
     */
    private void relateContact(RelevanceContactModel model) {
        pDialog.show();
        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        array.put(model.getContactid() == null ? "" : model.getContactid());
        params.put("add", array.toString());
        if ("customer".equals(fromType)) {
            String url = hostUrl + "/app/custom/relatecontacts";
            try {
                url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
                        "&custid=" + URLEncoder.encode(custId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.getLogger(logTag).debug("params=" + params);
            httpRequest.submitCustomerContact(handler, url, params);
        } else if ("salechance_id".equals(fromType)) {
            String url = hostUrl + "/app/chance/relatecontacts";
            try {
                url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
                        "&chance=" + URLEncoder.encode(chanceId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.getLogger(logTag).debug("params=" + params);
            httpRequest.submitChanceContact(handler, url, params);
        }
    }

    /**
     * Empties the box and hides the clear button; it does not reload the list, which changes only
     * on the next search or page.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_customerimgClear) {
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Looks the row up through the adapter now on the list, which the handler replaces
            // after every page.
            RelevanceContactModel item = (RelevanceContactModel) contactListView.getAdapter().getItem(arg2);
            if (item == null) {
                return;
            }
            selectedContactId = item.getContactid() == null ? "" : item.getContactid();
            relateContact(item);
        }

    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear button shows only when the trimmed text is non-empty, so a box holding
            // only spaces hides it too.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

    };


}
