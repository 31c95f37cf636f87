/*
 * Lets the user link companies to a contact, in one of two modes: a single main company ("100"),
 * returned to the caller as the activity result, or several companies (any other value, default
 * "200"), posted to the server. initDate reads the launch extras, builds the adapter for the mode,
 * requests the company list through ContantDataLoader and binds the listeners. The loader's
 * replies arrive on the handler as message codes, which fill searchResults and re-mark the
 * selections. In multi mode, tapping rows updates selectedIds and a counted done button, and
 * tapping that button submits the ids.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class C_Activity_ContantCognateBus extends BaseActivity implements
    View.OnClickListener, AdapterView.OnItemClickListener {
    protected String logTag = C_Activity_ContantCognateBus.class.getSimpleName();
    protected ContantDataLoader requestSender;
    /**
     * Holds the last loaded list. The handler replaces it with the loader's list object on every
     * successful load.
     */
    protected List<CompanyItem> companies = new ArrayList();                    //放业务数据的list
    /**
     * The list the adapter is built on. The handler and the search action change it in place with
     * clear and addAll, then notify the adapter, rather than assigning a new list.
     */
    protected List<CompanyItem> searchResults = new ArrayList();           //搜索结果的book
    //控件
    protected ListView listView;
    protected EditText etSearch;
    protected CompanyAdapter companySingleAdapter;
    protected SelectBussinesAdapter companyAdapter;
    protected LinearLayout clearLayout;
    /**
     * Id of the main company already chosen, read from the "compid" extra. start does not set that
     * extra, so the id stays empty when the screen is launched that way.
     */
    protected String compId = "";       //主属性ID
    protected String contactId = "";        //联系人ID
    protected String searchKeyword = "";
    /**
     * Any value other than "100", including a missing extra, is handled as multi-select.
     */
    protected String statusSkip = "200";    //100为单选,200为多选
    /**
     * Ids ticked in multi mode. toggleSelection keeps them free of duplicates, and submitSelection
     * sends them as custid.
     */
    protected List<String> selectedIds = new ArrayList();

    /**
     * Passes the mode and contact id as extras and launches with startActivity.
     */
    public static void start(Context context, String statusSkip, String contactId) {
        Intent intent = new Intent(context, C_Activity_ContantCognateBus.class);
        intent.putExtra("status_skip", statusSkip);
        intent.putExtra("contactid", contactId);
        context.startActivity(intent);
    }

    /**
     * Messages are dropped once the activity is finishing, so no dialog is shown on a closing
     * screen.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            switch (msg.what) {

                // List loaded. A null payload dismisses the dialog and leaves the current rows
                // unchanged.
                case 1429:   //加载列表
                    dismissDialog();
                    if (msg.obj == null)
                        return;
                    // The old list is cleared before companies is pointed at the new payload. Its
                    // items are then copied into searchResults, so the adapter's list stays the
                    // same object.
                    companies.clear();
                    searchResults.clear();
                    companies = (List<CompanyItem>) msg.obj;
                    searchResults.addAll(companies);
                    if (searchResults == null)
                        return;
                    if ("100".equals(statusSkip)) {       //100-单选(隐藏多选框)
                        //选中已选的主属性
                        if (searchResults.size() > 0) {
                            // Single mode marks only the row whose id equals compId. With an empty
                            // compId, no row is marked unless an item's id is itself empty.
                            for (CompanyItem item : searchResults) {
                                if (compId.equals(item.getId())) {
                                    item.setSelected(true);
                                } else {
                                    item.setSelected(false);
                                }
                            }
                        }
                        companySingleAdapter.notifyDataSetChanged();
                    } else {                              //200-多选(显示多选框)
                        //选中已选的业务关系
                        if (searchResults.size() > 0) {
                            // Multi mode re-marks rows from selectedIds. Ticks therefore survive a
                            // new search for every id that comes back in the new results.
                            for (CompanyItem item : searchResults) {
                                if (selectedIds.contains(item.getId())) {
                                    item.setSelected(true);
                                } else {
                                    item.setSelected(false);
                                }
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                    }
                    break;

                // Server rejection: shows the description from the FailureMsgBean. If the payload
                // cannot be read as one, the exception is only logged.
                case 1430:                                   //提交联系人服务器错误
                    dismissDialog();
                    try {
                        FailureMsgBean fbb = (FailureMsgBean) msg.obj;
                        String error = fbb.getDesc();
                        DialogHelper.getInstance().showListDialog(C_Activity_ContantCognateBus.this, R.string.error, error, R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }

                    break;

                // System error: shows the localized system-exception text.
                case 905:   //系统异常
                    dismissDialog();
                    try {

                        DialogHelper.getInstance().showListDialog(C_Activity_ContantCognateBus.this, R.string.error
                            , ResourceCache.getInstance(C_Activity_ContantCognateBus.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Network failure: the error value travels in arg1 rather than obj.
                case 1285:   //网络交互失败
                    dismissDialog();
                    try {
                        int error = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(C_Activity_ContantCognateBus.this, R.string.error, error, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                // Submission accepted: calls C_Activity_ContantShow.sendAction with
                // "refresh_cognatebus" and closes this screen.
                case 1431:   //提交列表数据到服务器成功
                    dismissDialog();
                    C_Activity_ContantShow.sendAction(C_Activity_ContantCognateBus.this, "refresh_cognatebus");
                    finish();
                    break;

            }
        }
    };

    /**
     * Single-mode pick. It marks the tapped row through the adapter, unmarks every other row,
     * returns the company's id, name and country under "compid", "compiddesc" and "country" with
     * RESULT_OK, and finishes.
     */
    public void selectSingle(CompanyItem item, int position) {
        if (!item.isSelected()) {
            companySingleAdapter.select(position);
        }

        //其他业务显示都为false
        for (int i = 0; i < searchResults.size(); i++) {
            CompanyItem bus = searchResults.get(i);
            if (i == position) {
            } else {
                bus.setSelected(false);
            }
        }
        companySingleAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        Bundle bundles = new Bundle();
        bundles.putString("compid", item.getId());
        bundles.putString("compiddesc", item.getCustomerName());
        bundles.putString("country", item.getCountry());
        intent.putExtras(bundles);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Counts selectedSingle in single mode and selectedIds otherwise. A count of zero clears the
     * done button; three ids, for example, give a label like "OK(3)". A tap submits only when
     * requestSender.isIntervalElapsed() returns true.
     */
    public void updateDoneButton() {
        int size = 0;
        if ("100".equals(statusSkip)) {
            size = selectedSingle.size();
        } else {
            size = selectedIds.size();
        }
        if (size <= 0) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(C_Activity_ContantCognateBus.this).getLocalizedString(R.string.ok) + "(" + size + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requestSender.isIntervalElapsed()) {
                        submitSelection();
                    }
                }
            });
        }
    }

    /**
     * Builds the findcomp query from the stored server address and token. The keyword is encoded
     * twice, once into search_url and again into the URL, so "a b" becomes "a+b" and then "a%2Bb".
     * contactId is appended unencoded.
     */
    public void loadCompanies() {
        String search_url = null;
        try {
            search_url = URLEncoder.encode(searchKeyword, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String link = CookieTool.SessionKeys.loginUrl;
        String server = CookieTool.getValue(C_Activity_ContantCognateBus.this, link, link, Context.MODE_MULTI_PROCESS) + "/app/cont/findcomp";
        String authToken = CookieTool.getValue(C_Activity_ContantCognateBus.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String submit_url = server;
        try {
            submit_url = server + "?token=" + URLEncoder.encode(authToken, "utf-8") + "&filter=" + URLEncoder.encode(search_url, "utf-8") + "&contactid=" + contactId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the token stays out of the log
        Logger.getLogger(logTag).log("我得到的submit_url=" + server);
        // The progress dialog stays up until a handler case dismisses it.
        pDialog.show();
        requestSender.getCustomerList(handler, submit_url);
    }

    /**
     * 监听事件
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
            // The clear icon shows only when the trimmed text is non-empty, so text of only spaces
            // hides it.
            if (TextUtils.isEmpty(etSearch.getText().toString()
                .trim())) {// 清除图标
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Must run before loadCompanies and bindListeners. The handler and the search action notify
     * the adapter for the mode chosen here, and the other adapter field stays null.
     */
    public void readIntentAndSetAdapter() {
        Intent filters = getIntent();
        if (filters == null)
            return;
        // Each extra falls back to a default when missing: "200" for the mode, and an empty string
        // for the contact and company ids.
        statusSkip = filters.getStringExtra("status_skip") == null ? "200" : filters.getStringExtra("status_skip");
        contactId = filters.getStringExtra("contactid") == null ? "" : filters.getStringExtra("contactid");
        compId = filters.getStringExtra("compid") == null ? "" : filters.getStringExtra("compid");
        //100-单选(隐藏多选框)
        if ("100".equals(statusSkip)) {
            companySingleAdapter = new CompanyAdapter(C_Activity_ContantCognateBus.this, searchResults);
            listView.setAdapter(companySingleAdapter);
        } else {                              //200-多选(显示多选框)
            companyAdapter = new SelectBussinesAdapter(C_Activity_ContantCognateBus.this, searchResults);
            listView.setAdapter(companyAdapter);
        }
    }

    @Override
    protected void findViewById() {
        etSearch = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        initHint();
    }

    /**
     * Counted by updateDoneButton in single mode.
     */
    protected List<CompanyItem> selectedSingle = new ArrayList<CompanyItem>();

    public void initHint() {
        etSearch.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.company));
    }

    /**
     * Posts to addcomp with the token in the query string and the ids in form fields. contactid is
     * sent as-is, and custid is a JSON array string such as ["12","15"] built from selectedIds in
     * order.
     */
    public void submitSelection() {
        //200-多选(显示多选框)
        String link = CookieTool.SessionKeys.loginUrl;
        String server = CookieTool.getValue(C_Activity_ContantCognateBus.this, link, link, Context.MODE_MULTI_PROCESS) + "/app/cont/addcomp";
        String authToken = CookieTool.getValue(C_Activity_ContantCognateBus.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String submit_url = server;
        RequestParams requestParams = new RequestParams();
        JSONArray arrayparams = new JSONArray();
        for (int i = 0; i < selectedIds.size(); i++) {
            arrayparams.put(selectedIds.get(i));
        }
        try {
            submit_url = server + "?token=" + URLEncoder.encode(authToken, "utf-8");
            requestParams.add("contactid", contactId);
            requestParams.add("custid", arrayparams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the token stays out of the log
        Logger.getLogger(logTag).log("我得到的submit_url=" + server);
        Logger.getLogger(logTag).log("requestParams==" + requestParams);

        // The handler closes the progress dialog when the reply arrives, on success or error.
        pDialog.show();
        requestSender.postForActionResult(handler, requestParams, submit_url);
    }

    public void bindListeners() {        //监听事件
        listView.setOnItemClickListener(this);
        etSearch.addTextChangedListener(searchWatcher);
        clearLayout.setOnClickListener(this);
        // Registers the list for a context menu. Item clicks go to onItemClick.
        registerForContextMenu(listView);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard search action, the rows are emptied and redrawn before the
                // reload, so old results are not shown while the request runs. Both branches
                // return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchResults.clear();
                    if ("100".equals(statusSkip)) {
                        companySingleAdapter.notifyDataSetChanged();
                    } else {
                        companyAdapter.notifyDataSetChanged();
                    }
                    searchKeyword = etSearch.getText().toString().trim();
                    loadCompanies();
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Order matters: the progress dialog and loader must exist before loadCompanies uses them,
        // and the adapter must be set before any reply reaches the handler.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        createProgressDialog(this);
        requestSender = new ContantDataLoader();
        readIntentAndSetAdapter();
        loadCompanies();
        bindListeners();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept so updateDoneButton can change the done button later.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.contant_cognate);
        navBarLayout.setHomeAsUp(C_Activity_ContantCognateBus.this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void oonReceive(String action, int resultCode, final Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contant_selectbussiness_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text also fires afterTextChanged. The list is not reloaded until the
            // next search action.
            case R.id.ll_imgClear:         //清除图标
                etSearch.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's own adapter, so position maps straight into
        // searchResults.
        CompanyItem bus = (CompanyItem) listView.getAdapter().getItem(position);
        if ("100".equals(statusSkip)) {         //100视为单选操作
            selectSingle(bus, position);
        } else {
            toggleSelection(bus, position);         //多选操作
        }
    }


    /**
     * Reads the row's state before toggling it. A selected row is deselected and its id removed;
     * an unselected row is selected and its id added only if absent. The list is then invalidated
     * and the done button count refreshed.
     */
    public void toggleSelection(final CompanyItem book, int position) {
        if (book.isSelected()) {
            companyAdapter.deselect(position);
            if (selectedIds.contains(book.getId())) {
                selectedIds.remove(book.getId());
            }
        } else {
            companyAdapter.select(position);
            if (!selectedIds.contains(book.getId())) {
                selectedIds.add(book.getId());
            }
        }
        companyAdapter.notifyDataSetInvalidated();
        updateDoneButton();
    }

}
