/*
 * Shows a searchable list of expense types loaded from a web service and passes on the one the
 * user picks. initDate reads the saved base URL, token and employee number plus the intent extras,
 * builds the request URL and calls loadData. loadData shows a progress dialog and hands the
 * request to ExpenseDocumentParseData together with handler, which dismisses the dialog and then
 * either stores the returned list in expenseTypes for the adapter or shows an error dialog. Typing
 * or the keyboard search action filters expenseTypes locally without a new request. A tap either
 * returns the type as the result, or, when a skipSign extra is present, puts it into the passed
 * expense model and opens another screen; in that mode the activity stays open until a
 * "PROJEXPENSEDETAIL" broadcast finishes it.
 */
package com.dorrafen.psa.activity.general;

import android.app.Activity;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.ExpenseNewTypeActivity;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseDetailActivity;
import com.dorrafen.psa.adapter.select.ExpenseTypeAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpenseTypeNews;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ExpenseDocumentParseData;
import com.dorrafen.psa.model.parsedata.ExpensesParseDate;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widgets.telephone.CharacterParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the pull-to-refresh listener only so it can be registered on refreshLayout; both pull
 * directions are switched off in findViewById and the listener methods have empty bodies.
 */
public class ExpTypeSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;

    private ListView listView;

    private EditText searchInput;

    private LinearLayout clearLayout;

    private ExpenseTypeAdapter adapter;

    private String logTag = "ExpTypeSearchActivity";

    private String baseUrl; // webservice地址

    private String token; // 登录会话

    private String docEmp; // 登录人员编号

    /**
     * Taken from the incoming intent, empty when absent, and forwarded unchanged to
     * ExpenseNewTypeActivity.
     */
    private String expenseDocList;

    /**
     * Holds the base request with token and docemp already attached; loadData appends the project,
     * WBS and paging parameters to it.
     */
    private String url = null;

    private String projectId = "";

    private String wbsId = "";

    private ExpensesParseDate parser = new ExpensesParseDate();

    /**
     * start and limit are never changed in this class, so every load sends start=0&limit=100 and
     * nothing more is fetched.
     */
    private int start = 0; // 起始值

    private int limit = 100; // 限制

    private CharacterParser pinyinHelper;

    /**
     * 接收数据列表
     */
    protected List<ExpenseTypeNews> expenseTypes = new ArrayList<ExpenseTypeNews>();

    private NewExpenseModel expenseModel; // 传递的费用模型

    /**
     * Empty means the picked type is returned to the caller, "projexp" opens
     * ProjExpenseDetailActivity, and any other non-empty value opens ExpenseNewTypeActivity.
     */
    private String skipSign; // 跳转标识

    /**
     * Only forwarded to ExpenseNewTypeActivity under the "docid" extra.
     */
    private String docId = "";

    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectexptypesearch_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("PROJEXPENSEDETAIL");
    }

    @Override
    protected void oonReceive(String arg0, int arg1, Bundle arg2) {
        // Any other action is ignored; this is how the screen closes when it was started with a
        // skipSign and did not finish itself after a tap.
        if (TextUtils.equals(arg0, "PROJEXPENSEDETAIL")) {
            finish();
        }
    }

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // With both pulls disabled the layout acts only as a container for the list.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        searchInput = (EditText) findViewById(R.id.selectproject_edit);
        clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);

        // The adapter starts with the empty field list; the handler and filterData later replace
        // its contents through setExpenseTypes.
        adapter = new ExpenseTypeAdapter(this, expenseTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener); // listView添加点击事件
        clearLayout.setOnClickListener(clearClickListener); // 添加清除监听器
        searchInput.addTextChangedListener(textWatcher); // 添加搜索框监听事件
        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String expSearch = searchInput.getText().toString().trim();
                    filterData(expSearch);
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs after filtering.
                return false;
            }
        });
        initHint();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.proj_search);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must come before loadData, which calls pDialog.show().
        createProgressDialog(this);
        pinyinHelper = CharacterParser.getInstance();
        baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.empId, null);
        // The returned map is read by the keys "token" and "docemp"; buildUrl URL-encodes both
        // values.
        token = map.get("token");
        docEmp = map.get("docemp");
        Intent itt = getIntent();
        if (null != itt) {
            // Every string extra defaults to "" so later concatenation and TextUtils checks never
            // see null.
            projectId = (itt.getStringExtra("proj") == null ? "" : itt.getStringExtra("proj"));
            wbsId = (itt.getStringExtra("wbs") == null ? "" : itt.getStringExtra("wbs"));
            expenseModel = (NewExpenseModel) itt.getSerializableExtra("newExpenseModel");
            expenseDocList = (itt.getStringExtra("expenseDocListInsert") == null ? "" : itt
                    .getStringExtra("expenseDocListInsert"));
            skipSign = (itt.getStringExtra("skipSign") == null ? "" : itt.getStringExtra("skipSign"));
            docId = (itt.getStringExtra("docid") != null ? itt.getStringExtra("docid") : "");
            // Called only after token and docEmp are set, since buildUrl embeds both.
            url = buildUrl();

            // Only pickers that forward to another screen register with ExpenseDocListManager;
            // plain result pickers do not.
            if (!TextUtils.isEmpty(skipSign)) {
                ExpenseDocListManager.getInstance().addActivity(this);
            }
        }
        loadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private String buildUrl() {
        String url = null;
        // Re-reads the base URL from the saved session when it has not been loaded yet.
        if (null == baseUrl) {
            baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String functionName = parser.EXPENSE_APP_EXP_TYPE;
        try {
            url = baseUrl + functionName + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
                    + URLEncoder.encode(docEmp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the URL falls back to the bare function name, without the
            // base address or parameters.
            url = functionName;
        }
        return url;
    }

    // 设置国际化的提示信息
    private void initHint() {
        try {
            String selectProj = ResourceCache.getInstance(this).getLocalizedString(R.string.type);
            searchInput.setHint(selectProj);
            searchInput.setHintTextColor(getResources().getColor(R.color.greay));
        } catch (Exception e) {
        }
    }

    /**
     * 读取网络数据
     */
    private void loadData() {
        String urlString = null;
        try {
            // With projectId "P1", wbsId "" and the defaults this appends
            // "&proj=P1&wbs=&start=0&limit=100"; projectId and wbsId are appended as they are,
            // without encoding.
            urlString = url + "&proj=" + projectId + "&wbs=" + wbsId + "&start="
                    + URLEncoder.encode(start + "", "utf-8") + "&limit="
                    + URLEncoder.encode(limit + "", "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 日志中隐藏登录会话
        Logger.getLogger(logTag).log("AsyncAndroidHttpController="
                + (urlString == null ? null : urlString.replaceAll("token=[^&]*", "token=***")));
        // Each handler branch below dismisses this dialog when the response arrives.
        pDialog.show();
        // The outcome is delivered back to this activity as a Message on handler, with msg.what
        // choosing the branch.
        ExpenseDocumentParseData.getInstance().getTypeList(handler, urlString);
    }


    /**
     * 点击清除按钮的监听器
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.ll_projectimgClear) {
                // Clearing the text also fires textWatcher, which refilters with an empty term and
                // so shows the full list again.
                searchInput.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Listview点击事件监听
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is taken from the adapter rather than expenseTypes, so the position matches
            // the filtered list on screen.
            ExpenseTypeNews expenseType = (ExpenseTypeNews) listView.getAdapter().getItem(position);
            // Without a skipSign the chosen type is returned to the caller under the
            // "ExpenseTypeNews" key with RESULT_OK.
            if (TextUtils.isEmpty(skipSign)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ExpenseTypeNews", expenseType);
                intent.putExtras(bundle);
                ExpTypeSearchActivity.this.setResult(Activity.RESULT_OK, intent);
                ExpTypeSearchActivity.this.finish();
            } else {
                if (TextUtils.equals("projexp", skipSign)) {
                    // The model received from the intent is changed in place before it is passed
                    // on.
                    expenseModel.setModel(expenseType);
                    ProjExpenseDetailActivity.start(ExpTypeSearchActivity.this, "", "", expenseModel, false);
                } else {
                    expenseModel.setModel(expenseType);
                    Intent intentType = new Intent(ExpTypeSearchActivity.this, ExpenseNewTypeActivity.class);
                    // The target screen receives "100" as NEWDETAIL_SIGN along with the document
                    // list, the updated model and the document id.
                    intentType.putExtra("NEWDETAIL_SIGN", "100");
                    intentType.putExtra("expenseDocListInsert", expenseDocList);
                    intentType.putExtra("newExpenseModel", expenseModel);
                    intentType.putExtra("docid", docId);
                    ExpTypeSearchActivity.this.startActivity(intentType);
                }
            }
        }
    };

    /**
     * 对输入框监听事件，设置显示隐藏清空按钮
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String searchContent = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(searchContent)) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
            // Filtering runs on every text change, so the list follows each keystroke.
            filterData(searchContent);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 根据输入框输入值的改变来过滤搜索
     */
    private void filterData(String filterStr) {

        // Before any data has arrived, or when the service returned nothing, the adapter is left
        // as it is.
        if (expenseTypes == null || expenseTypes.size() == 0)
            return;

        List<ExpenseTypeNews> filterDateList = new ArrayList<ExpenseTypeNews>();
        StringBuilder filterTerm = new StringBuilder();
        if (filterStr != null) {
            // Only upper-case letters are lowered, character by character; all other characters
            // are kept as typed.
            for (int i = 0; i < filterStr.length(); i++) {
                char ch = filterStr.charAt(i);
                if (Character.isUpperCase(ch))
                    filterTerm.append(Character.toLowerCase(ch));
                else
                    filterTerm.append(ch);
            }

            filterStr = filterTerm.toString();
        }

        if (TextUtils.isEmpty(filterStr)) {
            // An empty term hands the adapter the full list object itself instead of a copy.
            filterDateList = expenseTypes;
        } else {
            filterDateList.clear();
            for (ExpenseTypeNews n : expenseTypes) {

                String name = n.getTypedesc() == null ? "" : n.getTypedesc();
                // An item matches if its description contains the term, if the pinyin of the
                // description starts with it, or if the lower-cased description contains it; for
                // example "Taxi" becomes "taxi" and matches "Taxi fare" through the third test.
                if (name.indexOf(filterStr.toString()) != -1
                        || pinyinHelper.toPinyin(name).startsWith(filterStr.toString())
                        || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(n);
                }
            }
        }
        // 模型，调用adapter的方法动态更新listView
        adapter.setExpenseTypes(filterDateList);

    }

    /**
     * 回调数据接口
     */
    private Handler handler = new Handler() {

        // Checks isFinishing first so that no dialog is shown for an activity that is already
        // closing.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            // 判断Activity是否正在关闭，如果是，不作处理
            if (isFinishing()) return;

            switch (msg.what) {
                case 1330:
                    // 停止Dialog的缓冲进度条
                    dismissDialog();
                    // Replaces the list that filterData searches; an empty or null reply returns
                    // before the adapter is updated.
                    expenseTypes = (List<ExpenseTypeNews>) msg.obj;
                    if (expenseTypes == null || expenseTypes.size() == 0)
                        return;

                    adapter.setExpenseTypes(expenseTypes);

                    break;

                case 1285:
                    // 停止Dialog的缓冲进度条
                    dismissDialog();
                    try {
                        // arg1 is passed to showLoadingDialog as the message argument, next to the
                        // title and button resource ids.
                        int errorMessage = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ExpTypeSearchActivity.this,
                                R.string.error, errorMessage, R.string.ok);

                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 905:
                    // 停止Dialog的缓冲进度条
                    dismissDialog();
                    try {
                        ResourceCache rc = ResourceCache.getInstance(ExpTypeSearchActivity.this);
                        String msString = rc.getLocalizedString(R.string.systen_exception);
                        DialogHelper.getInstance().showListDialog(ExpTypeSearchActivity.this,
                                R.string.error, msString, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1331:
                    // 停止Dialog的缓冲进度条
                    dismissDialog();
                    try {
                        // A cast failure or a null description is caught here and no dialog is
                        // shown.
                        FailureMsgBean fb = (FailureMsgBean) msg.obj;
                        String message = fb.getDesc();
                        DialogHelper.getInstance().showListDialog(ExpTypeSearchActivity.this,
                                R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
}
