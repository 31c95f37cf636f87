/*
 * Lists the loans (cash requests) that can be written off against an expense document and returns
 * the ones the user picks. Rows are fetched page by page from the server, with the search text as
 * a filter and the caller's loan ids sent along. Tapping a row toggles it in both the row flag and
 * selectedList, and the balance total updates. On confirm, the "sign" extra decides the outcome:
 * hand the choice back by broadcast, with or without a collection bank account, or post the picked
 * ids to the save endpoint. displayList, selectedList, pageStart and isRefreshing are shared
 * between the request callback, the paging handlers and the click handlers.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.expenses.ExpensesActivity;
import com.dorrafen.psa.activity.expenses.adapter.RelatecashAdapter2;
import com.dorrafen.psa.activity.expenses.model.RelatecashModel;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用类--报销单--关联借款 <br/>
 */
public class ExpenseRelateCashActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener {
    /**
     * The three sign values choose what the confirm button does in onClick; any other sign is used
     * as the broadcast action when the selection is sent back.
     */
    public static String SIGN_RELATE_LIST = "CODE_SIGN_RELATELIST";
    public static String SIGN_RELATE_DOC = "CODE_SIGN_RELATEDOC";
    public static String SIGN_PROJ_EXP = "CODE_SIGN_PROJEXP"; 

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;

    /**
     * Row offset sent as "start"; onLoadMore sets it to the number of rows already shown, and
     * reload resets it to 0.
     */
    protected int pageStart = 0;
    protected int pageSize = 12;
    /**
     * 标记正在刷新
     */
    protected boolean isRefreshing = false;
    /**
     * Holds the URL-encoded search text that loadData sends as "filter".
     */
    protected String filterText;

    /**
     * The adapter is built over this same list object, so it must be changed in place
     * (clear/addAll) and never reassigned.
     */
    protected List<RelatecashModel> displayList = new ArrayList<RelatecashModel>();
    /**
     * Holds the same model objects as displayList that are flagged selected; reload clears it
     * together with displayList.
     */
    protected List<RelatecashModel> selectedList = new ArrayList<RelatecashModel>();
    protected List<BankInfoModel> bankList = new ArrayList<BankInfoModel>();
    /**
     * Built from bankList in the same order, so an index chosen in the picker is also a valid
     * index into bankList.
     */
    protected List<LookupModel> lookupList = new ArrayList<LookupModel>();
    /**
     * Loans passed in by the caller; only their ids are used, sent as "cashreqids" with each list
     * request. May be null when the extra is missing.
     */
    protected List<RelatecashModel> cashList = new ArrayList<RelatecashModel>();

    protected RelatecashAdapter2 adapter;

    protected EditText searchEdit;
    protected LinearLayout clearLayout;

    protected TextView totalResText, cashNoText, balanceText;
    protected TextView totalText;
    protected TextView selectText;
    protected String signCode = "";

    protected String docId, reimCurr, accountingEntity, submitEmpId;
    protected String bankSelectTitle;
    protected BankInfoModel selectedBank;
    /**
     * Filled by needSelectBank from the cached bank preferences; bankCode falls back to "not" when
     * nothing was saved.
     */
    protected String bankCode, savedAccount = "";
    protected String relateCashUrl = "/app/exp/relatecash";


    @Override
    protected int getLayoutId() {
        return R.layout.expense_relatecash_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        cashNoText = (TextView) findViewById(R.id.tv_cashnores);
        balanceText = (TextView) findViewById(R.id.tv_balanceres);
        totalResText = (TextView) findViewById(R.id.tv_totalres);
        totalText = (TextView) findViewById(R.id.tv_total);
        selectText = (TextView) findViewById(R.id.tv_selectres);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);

        // The list and text setup use the views found above, so these calls must stay after the
        // lookups.
        initList();
        initText();

        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Intent data must be read first because loadData puts docId, reimCurr, accountingEntity
        // and submitEmpId into the request URL.
        getIntentData();
        loadData();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.APP_WriteOffLoanBill);
        titleLayout.setHomeAsUp(this);
    }

    /**
     * Builds the paged request URL from the current offset, page size, encoded filter and intent
     * values, and posts the caller's loan ids as a JSON array. Only a response whose "code" is "2"
     * reaches showResult; any other code or a parse failure leaves the list unchanged.
     */
    private void loadData() {
        String str = searchEdit.getText().toString();
        filterText = "";
        try {
            // If encoding fails, filterText stays "" and the request runs unfiltered.
            filterText = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONArray tempJsonArray = new JSONArray();
        if (cashList != null && cashList.size() > 0) {
            for(RelatecashModel model : cashList){
                tempJsonArray.put(model.getReqid());
            }
        }
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, relateCashUrl, "start",
                pageStart + "", "limit", pageSize + "", "filter", filterText, "docid", docId, "reimcurr", reimCurr, "accountingentity", accountingEntity, "sunmitempid", submitEmpId);

        RequestParams params = new RequestParams();
        params.put("cashreqids", tempJsonArray.toString());

        AsyncHttpController.getInstance(this).post(this, url, params,
                1, true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object t) {
                        try {
                            if ("2".equals(((JSONObject) t).getString("code"))) {
                                String total = ((JSONObject) t).optString("total");
                                int totalCount = 0;
                                try {
                                    // A missing or non-numeric "total" leaves totalCount at 0,
                                    // which showResult treats as an empty result and clears the
                                    // list.
                                    totalCount = Integer.parseInt(total);
                                } catch (Exception e) {
                                }


                                JSONArray array = ((JSONObject) t)
                                        .getJSONArray("datas");
                                List<RelatecashModel> projectModels = new ArrayList<RelatecashModel>();
                                if (array != null && array.length() > 0) {
                                    // fastjson maps each object in "datas" to a RelatecashModel;
                                    // an empty or absent array gives an empty list.
                                    projectModels = new ArrayList<RelatecashModel>(JSON.parseArray(array.toString(),
                                            RelatecashModel.class));
                                }
                                showResult(projectModels, totalCount);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object t) {
                    }


                });

    }

    /**
     * Starts a fresh search: with isRefreshing false, showResult replaces the rows instead of
     * appending them. The total is reset to 0.00 because the old selection is dropped.
     */
    private void reload() {
        isRefreshing = false;
        pageStart = 0;
        displayList.clear();
        selectedList.clear();
        updateTotal();
        loadData();
    }

    /**
     * Only pull-up paging is enabled; pull-down refresh is turned off, which is why onRefresh does
     * nothing.
     */
    private void initList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        registerForContextMenu(recyclerView);

        adapter = new RelatecashAdapter2(this, displayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object item, int position, String errorStr) {
                RelatecashModel relatecashModel = (RelatecashModel) item;
                // Each tap flips the row flag and adds or removes the model in selectedList, so
                // both stay in step for saveCash and updateTotal.
                if (relatecashModel.isSelected()) {
                    relatecashModel.setSelected(false);
                    selectedList.remove(relatecashModel);
                } else {
                    relatecashModel.setSelected(true);
                    selectedList.add(relatecashModel);
                }


                adapter.notifyDataSetChanged();
                updateTotal();
            }

            @Override
            public void onItemLongClick(Object item, int position, String errorStr) {

            }

        });


    }

    private void initText() {
        ResourceCache cache = ResourceCache.getInstance(this);
        String text = cache.getLocalizedString(R.string.description);
        totalResText.setText(cache.getLocalizedString(R.string.sum));
        selectText.setText(cache.getLocalizedString(R.string.picked_our));
        searchEdit.setHint(text);
        cashNoText.setText(cache.getLocalizedString(R.string.APP_LoanBill));
        balanceText.setText(cache.getLocalizedString(R.string.APP_UnwrittenOffAmount));
        bankSelectTitle = cache.getLocalizedString(R.string.APP_SelectCollectionAccount);
    }

    /**
     * Each missing string extra becomes "" so later URL building and comparisons never see null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            signCode = (intent.getStringExtra("sign") == null) ? "" : intent.getStringExtra("sign");
            docId = (intent.getStringExtra("docid") == null) ? "" : intent.getStringExtra("docid");
            reimCurr = (intent.getStringExtra("reimcurr") == null) ? "" : intent.getStringExtra("reimcurr");
            accountingEntity = (intent.getStringExtra("accountingentity") == null) ? "" : intent.getStringExtra("accountingentity");
            submitEmpId = (intent.getStringExtra("sunmitempid") == null) ? "" : intent.getStringExtra("sunmitempid");
            cashList = (List<RelatecashModel>) intent.getSerializableExtra("listcash");
        }

        // The cached bank list is read once here; lookupList is rebuilt in the same order to feed
        // the bank picker.
        bankList = BankInfoLoader.readList(this, AppDataLoader.bankInfoListKey);
        lookupList = new ArrayList<LookupModel>();
        if (bankList != null && bankList.size() > 0) {
            for (BankInfoModel model : bankList) {
                LookupModel lookupModel = new LookupModel(model.getBankcode(), model.getBankdesc());
                lookupList.add(lookupModel);
            }
        }
    }

    /**
     * Collects the ids of rows flagged selected in displayList, which is the same set as
     * selectedList, and posts them with docId as a multipart request with an empty "photo" file
     * list. When the failure callback's first argument equals "0", the screen broadcasts
     * EXPENSERELATECASH and closes; onResult does nothing.
     */
    private void saveCash() {
        JSONArray tempJsonArray = new JSONArray();
        for (RelatecashModel model : displayList) {
            if (model.isSelected()) {
                tempJsonArray.put(model.getReqid());
            }
        }

        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        requestParams.put("docid", docId);
        requestParams.put("reqids", tempJsonArray.toString());
        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean postBaseBean = RequestBean.create();
        postBaseBean.setParams(requestParams);
        postBaseBean.setTag("POST_SUCCESS");
        postBaseBean.setContext(ExpenseRelateCashActivity.this);
        sender.uploadFiles("/app/projexp/savecash", postBaseBean, new ResponseCallback() {
            @Override
            public void onResult(String url, String requestCode, Object response) {
            }

            @Override
            public void onFailure2(String url, Object errorMessage) {
                if (TextUtils.equals("0", url)) {
                    mySendBroadcast("EXPENSERELATECASH", 0, null);
                    finish();
                }
            }
        }, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(),
                "photo", new ArrayList<File>());
    }

    /**
     * Returns false only when a saved-account marker exists, the bank list is non-empty and the
     * saved bank code matches one of its entries; that entry becomes selectedBank. Example: saved
     * code "B01" with banks [A02, B01] returns false with B01 chosen; an empty marker or no match
     * returns true and the picker is shown.
     */
    private boolean needSelectBank() {
        SharedPreferences settings = getSharedPreferences(ExpensesActivity.CATCH_BANK_PREF_NAME,
                Activity.MODE_PRIVATE); // 获取数据
        savedAccount = settings.getString(ExpensesActivity.SAVE_CACHE_KEY, "");
        bankCode = settings.getString(ExpensesActivity.BANK_CODE_KEY, "not");
        if (TextUtils.isEmpty(savedAccount)) {
            return true;
        }

        if (bankList == null || bankList.size() == 0) {
            return true;
        }

        //whether is in;
        for (BankInfoModel model : bankList) {
            if (TextUtils.equals(bankCode, model.getBankcode())) {
                selectedBank = model;
                return false;
            }
        }
        return true;

    }


    private void bindListeners() {
        selectText.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        // Pressing the keyboard search action reruns the query from the first page; returning
        // false leaves the default keyboard handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reload();
                }
                return false;
            }
        });
    }


    @Override
    protected void Destroy() {
    }



    @Override
    protected boolean registerReceiver() {
        // Returning true makes the base class deliver broadcasts matching setBroadcaseFilter to
        // oonReceive.
        return true;
    }

    @Override
    protected void oonReceive(String sign, int resultCode, Bundle bundle) {
        // ExpenseOtherBankActivity sends BANK_LIST_SIGN after the user enters another account
        // there, so this screen closes behind it.
        if (TextUtils.equals(sign, ExpenseOtherBankActivity.BANK_LIST_SIGN)) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(ExpenseOtherBankActivity.BANK_LIST_SIGN);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {

    }

    /**
     * Example: with 12 rows shown the next request asks for start 12, limit 12. The flag is read
     * when the response reaches showResult, so the new rows are appended.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        pageStart = (displayList == null) ? 0 : displayList.size();
        pageSize = 12;
        loadData();
        isRefreshing = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box reloads the unfiltered list right away; typed text only shows the clear
        // button, and the search runs on the keyboard search action.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
            filterText = "";
            reload();
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The loan list is cast to Serializable, so the caller must pass a serializable List
     * implementation such as ArrayList.
     */
    public static void start(Context context, String typeTag, String docId, String reimCurr, List<RelatecashModel> listcash, String accountingEntity, String submitEmpId) {
        Intent intent = new Intent(context, ExpenseRelateCashActivity.class);
        intent.putExtra("sign", typeTag);
        intent.putExtra("docid", docId);
        intent.putExtra("reimcurr", reimCurr);
        intent.putExtra("accountingentity", accountingEntity);
        intent.putExtra("sunmitempid", submitEmpId);
        intent.putExtra("listcash", (Serializable) listcash);
        context.startActivity(intent);
    }

    /**
     * The parameter pageNo holds the server's total row count, not a page number. An empty page
     * is handled like any other: a fresh load clears the list and a pull-up completes.
     */
    private void showResult(List<RelatecashModel> projectModels, int pageNo) {
        if (projectModels == null) {
            projectModels = new ArrayList<RelatecashModel>();
        }

        int total = pageNo;

        //判断是刷新进来还是 下拉加载进来的
        if (isRefreshing) {
            // Closes the pull-up spinner only when this response answers a load-more.
            refreshLayout
                    .loadMoreComplete(0);
        }

        if (total < 1) {
            isRefreshing = false;
            displayList.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        if (!isRefreshing) {
            displayList.clear();
        }

        displayList.addAll(projectModels);
        isRefreshing = false;
        adapter.notifyDataSetChanged();

        // Example: total 30, pageStart 12, pageSize 12 gives 30 > 24, so pull-up stays on; at
        // pageStart 24, 30 > 36 fails and pull-up is turned off. A first page with total 5 also
        // turns it off.
        if (displayList.size() >= pageSize && (total > pageStart + pageSize)) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_Clear:
                // Emptying the text triggers afterTextChanged, which reloads the full list.
                searchEdit.getText().clear();
                break;
            case R.id.tv_selectres:
                // Confirming with nothing picked only shows a toast and keeps the screen open.
                if (selectedList == null || selectedList.size() <= 0) {
                    Toast.makeText(ExpenseRelateCashActivity.this,
                            ResourceCache.getInstance(this)
                                    .getLocalizedString(R.string.select_submit),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray tempJsonArray = new JSONArray();

                for (RelatecashModel model : selectedList) {
                    tempJsonArray.put(model.getReqid());
                }

                if (TextUtils.equals(signCode, SIGN_RELATE_LIST)) {

                    // Without a valid cached collection account the user must pick one first;
                    // showBankPicker then sends the result.
                    if (needSelectBank()) {
                        showBankPicker(bankSelectTitle, lookupList);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", selectedBank);
                        bundle.putString("cashreqids", tempJsonArray.toString());

                        mySendBroadcast(SIGN_RELATE_LIST, 0, bundle);
                        finish();
                    }
                } else if (TextUtils.equals(signCode, SIGN_RELATE_DOC)) {
                    // Both the document and project-expense flows save on the server instead of
                    // returning the selection.
                    saveCash();
                } else if (TextUtils.equals(signCode, SIGN_PROJ_EXP)) {
                    saveCash();
                } else {
                    // Any other sign returns the picked models and their ids to whichever screen
                    // listens for that sign.
                    Bundle tempBundle = new Bundle();

                    tempBundle.putSerializable("data", (Serializable) selectedList);
                    tempBundle.putString("cashreqids", tempJsonArray.toString());
                    mySendBroadcast(signCode, 0, tempBundle);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Adds up the balances of the selected loans after removing thousands separators; a balance
     * that cannot be parsed is skipped. Example: "1,200.50" and "99.5" give 1300.00, which is
     * formatted to two decimals.
     */
    private void updateTotal() {
        float totalNumber = 0f;
        for (RelatecashModel relatecash : selectedList) {
            try {
                float number = Float.parseFloat(CommonUtils.removeCommas(relatecash.getBalance()));
                totalNumber += number;
            } catch (Exception e) {

            }
        }
        totalText.setText(CommonUtils.formatDecimal(String.format("%.2f", totalNumber), 2));
    }


    /**
     * Shown only from the SIGN_RELATE_LIST branch, so signCode in the broadcast below is that
     * sign. The chosen index is read from bankList, which lookupList mirrors.
     */
    private void showBankPicker(String title, List<LookupModel> list) {
        DialogHelper.getInstance().showLookupPopup(this, title, list,
                false, new CheckLookupDialog.OnLookupSelectedListener() {
                    @Override
                    public void onSelected(String value, int index) {

                        JSONArray tempJsonArray = new JSONArray();
                        for (RelatecashModel relatecash : selectedList) {
                            tempJsonArray.put(relatecash.getReqid());
                        }

                        // The bank code "other" hands off to ExpenseOtherBankActivity with the
                        // picked ids; that screen's BANK_LIST_SIGN broadcast later closes this
                        // one.
                        boolean isOther = TextUtils.equals("other", bankList.get(index).getBankcode());
                        if (isOther) {
                            ExpenseOtherBankActivity.start(ExpenseRelateCashActivity.this, ExpenseOtherBankActivity.BANK_LIST_SIGN, tempJsonArray.toString());

                        } else {
                            // The chosen bank is cached only when DialogHelper reports that the
                            // expenses dialog is showing; the selection is broadcast either way.
                            if (DialogHelper.getInstance().isExpensesShowing()) {
                                saveBank(bankList.get(index));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", bankList.get(index));
                            bundle.putString("cashreqids", tempJsonArray.toString());
                            mySendBroadcast(signCode, 0, bundle);
                            finish();
                        }
                    }
                }, true);
    }

    /**
     * Writes the account fields and the SAVE_CACHE_KEY marker, so on the next confirm
     * needSelectBank finds a saved account and skips the picker. commit writes synchronously
     * before the collection flag is stored.
     */
    private void saveBank(BankInfoModel model) {
        SharedPreferences settings = getSharedPreferences(ExpensesActivity.CATCH_BANK_PREF_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();// 获取编辑器
        editor.putString(ExpensesActivity.ACCOUNT_NAME_KEY, model.getAccountname());
        editor.putString(ExpensesActivity.ACCOUNT_NO_KEY, model.getAccountno());
        editor.putString(ExpensesActivity.BANK_DESC_KEY, model.getBankdesc());
        editor.putString(ExpensesActivity.BANK_CODE_KEY, model.getBankcode());
        editor.putString(ExpensesActivity.SAVE_CACHE_KEY, ExpensesActivity.SAVE_CACHE_KEY);
        editor.commit();
        CommonUtils.saveExpCollection(ExpenseRelateCashActivity.this, "1");

    }

}
