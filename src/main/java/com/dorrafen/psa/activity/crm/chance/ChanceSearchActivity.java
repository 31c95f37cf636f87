/*
 * Searches sales chances on the server page by page and opens the tapped one in
 * SalesChanceSeedActivity. initDate reads the base URL, token and employee code from CookieTool.
 * loadChances then builds the searchlist URL from startIndex, pageSize, keyword and chanceType and
 * hands it to SalesChanceParser, which answers through the Handler. A new search resets paging,
 * while pulling up advances startIndex by one page and sets loadingMore so the handler appends
 * rows instead of replacing them; failure messages undo the advance. Pull-up is switched off once
 * a reply shows that no further page exists.
 */
package com.dorrafen.psa.activity.crm.chance;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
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

/**
 * 商机查询模块
 */
public class ChanceSearchActivity extends BaseActivity implements
        PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private LinearLayout clearButton;
    private ListView listView;
    private CustomerSearchAdapter adapter;
    private EditText searchInput;
    private SalesChanceParser searchModel;

    private String logTag = "ChanceSearchActivity";
    private List<Chance> chances = new ArrayList<Chance>();
    /**
     * This is the row offset sent as start. It grows by pageSize on each load-more and shrinks
     * back when that load fails.
     */
    private int startIndex = 0;
    /**
     * The first load asks for 100 rows; any keyboard search sets this to 12 for that search and
     * its later pages.
     */
    private int pageSize = 100;
    private String keyword = "";
    private String baseUrl = null;
    private String token;
    private String docEmp;
    /**
     * When this is true, the pending reply belongs to a pull-up load and is appended rather than
     * replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * A value of -1 means no row to scroll to; otherwise it is the index the list jumps to after
     * an append.
     */
    private int scrollPosition = -1;
    /**
     * This is sent unchanged as the type query parameter.
     */
    private String chanceType = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.selectprojectsearch_layout;
    }// end method getLayoutId

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Only pull-up paging is enabled; onRefresh does nothing.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_listview);
        this.searchInput = (EditText) findViewById(R.id.selectproject_edit);
        this.clearButton = (LinearLayout) findViewById(R.id.ll_projectimgClear);

        this.listView.setOnItemClickListener(this.itemClickListener);
        this.clearButton.setOnClickListener(this.clearClickListener);
        this.searchInput.addTextChangedListener(this.textWatcher);

        this.searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ChanceSearchActivity.this.keyword = ChanceSearchActivity.this.searchInput
                            .getText().toString().trim();
                    // A new search starts over: offset 0, pages of 12, replace mode, and pull-up
                    // re-enabled in case an earlier reply turned it off.
                    ChanceSearchActivity.this.startIndex = 0;
                    ChanceSearchActivity.this.pageSize = 12;
                    ChanceSearchActivity.this.loadingMore = false;
                    ChanceSearchActivity.this.refreshLayout.setIscanPullUp(true);
                    ChanceSearchActivity.this.loadChances(ChanceSearchActivity.this.keyword);
                }//end if

                return false;
            }//end method onEditorAction
        });// end setOnEditorActionListener
        this.setSearchHint();
    }// end method findViewById

    @Override
    protected void initDate(Bundle savedInstanceState) {

        this.createProgressDialog(this);
        this.baseUrl = CookieTool.getValue(this,
                CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> cookie = CookieTool.getValues(this,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat, null);
        // The token and docemp values are looked up from the returned map under these keys and go
        // into every request URL.
        this.token = cookie.get("token");
        this.docEmp = cookie.get("docemp");

        getIntent();
        this.searchModel = new SalesChanceParser();

        // The first load uses an empty keyword, offset 0 and page size 100.
        this.loadChances(this.keyword);

    }// end method initDate

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {

        navBarLayout.setTitle(R.string.sales_leads);
        navBarLayout.setHomeAsUp(this);

    }// end method initTitle

    @Override
    protected void Destroy() {
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String detail;
            if (isFinishing()) {
                return;
            }// end if

            switch (msg.what) {
                // Message 1429 carries the page of chances in obj and the server's total count in
                // arg1.
                case 1429:
                    if (ChanceSearchActivity.this.loadingMore) {
                        // This ends the pull-up spinner only when a load-more was pending.
                        ChanceSearchActivity.this.refreshLayout.loadMoreComplete(0);
                    }//end if
                    List<Chance> resultList = (List<Chance>) msg.obj;
                    int totalCount = msg.arg1;
                    ChanceSearchActivity.this.dismissDialog();

                    // A fresh search replaces the whole list with the received page.
                    if (!ChanceSearchActivity.this.loadingMore) {
                        ChanceSearchActivity.this.chances.clear();
                        if (resultList.size() > 0) {
                            ChanceSearchActivity.this.chances.addAll(resultList);
                        }//end if
                    } else {
                        if (resultList.size() > 0) {
                            // Before appending, the last existing row is remembered so the list
                            // stays there; with 12 rows already shown, it scrolls to index 11.
                            ChanceSearchActivity.this.scrollPosition = ChanceSearchActivity.this.chances.size() - 1;
                            for (int index = 0; index < resultList.size(); index++) {
                                Chance chance = resultList.get(index);

                                // For each new chance, the chance and then every row already held
                                // are logged, so the log output grows with both list sizes.
                                Logger.getLogger(ChanceSearchActivity.this.logTag).debug(chance);
                                for (int j = 0; j < ChanceSearchActivity.this.chances.size(); j++) {
                                    Chance c = ChanceSearchActivity.this.chances.get(j);
                                    Logger.getLogger(ChanceSearchActivity.this.logTag).debug(c);
                                }//end for
                                // Rows already present, as judged by contains and so by
                                // Chance.equals, are skipped so overlapping pages add no
                                // duplicates.
                                if (!ChanceSearchActivity.this.chances.contains(chance)) {
                                    ChanceSearchActivity.this.chances.add(chance);
                                }//end if
                            }//end for
                        }//end if
                    }//end if-else
                    ChanceSearchActivity.this.loadingMore = false;
                    // A new adapter is built on each reply, which resets the list position; this
                    // is why the saved index is applied just after.
                    ChanceSearchActivity.this.adapter = new CustomerSearchAdapter(ChanceSearchActivity.this, ChanceSearchActivity.this.chances);
                    ChanceSearchActivity.this.listView.setAdapter(ChanceSearchActivity.this.adapter);
                    if (ChanceSearchActivity.this.scrollPosition != -1) {
                        ChanceSearchActivity.this.listView.setSelection(ChanceSearchActivity.this.scrollPosition);
                    }//end if
                    ChanceSearchActivity.this.scrollPosition = -1;

                    // Pull-up stops when the list is smaller than one page or the total cannot
                    // fill the next page; with startIndex 12, pageSize 12 and totalCount 20, 20 <
                    // 24 turns it off.
                    if (ChanceSearchActivity.this.chances.size() < ChanceSearchActivity.this.pageSize
                            || totalCount < (ChanceSearchActivity.this.startIndex + ChanceSearchActivity.this.pageSize)) {
                        ChanceSearchActivity.this.refreshLayout.setIscanPullUp(false);
                    }// end if
                    break;
                // If a load-more fails, the page offset goes back by one page so the next pull-up
                // asks for the same rows again.
                case 1285:
                    if (ChanceSearchActivity.this.loadingMore) {
                        ChanceSearchActivity.this.refreshLayout.loadMoreComplete(1);
                        ChanceSearchActivity.this.startIndex = ChanceSearchActivity.this.startIndex - ChanceSearchActivity.this.pageSize;
                        ChanceSearchActivity.this.loadingMore = false;
                    }//end if
                    ChanceSearchActivity.this.dismissDialog();
                    try {
                        int sysErrorCode = msg.arg1;
                        // The error code from arg1 is shown in a dialog; any exception is only
                        // logged.
                        DialogHelper.getInstance().showLoadingDialog(ChanceSearchActivity.this, R.string.error, sysErrorCode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(ChanceSearchActivity.this.logTag).debug(e.getMessage());
                    }//end try-catch Exception
                    break;
                case 1430:
                    // This always ends the pull-up spinner, even when no load-more was pending,
                    // and rolls back the offset only for a pending load-more.
                    ChanceSearchActivity.this.refreshLayout.loadMoreComplete(1);
                    if (ChanceSearchActivity.this.loadingMore) {
                        ChanceSearchActivity.this.startIndex = ChanceSearchActivity.this.startIndex - ChanceSearchActivity.this.pageSize;
                        ChanceSearchActivity.this.loadingMore = false;
                    }//end if
                    ChanceSearchActivity.this.dismissDialog();
                    // Message 1430 carries a FailureMsgBean whose description is shown in an error
                    // dialog.
                    FailureMsgBean item = (FailureMsgBean) msg.obj;
                    detail = item.getDesc();
                    DialogHelper.getInstance().showListDialog(ChanceSearchActivity.this, R.string.error, detail, R.string.ok, null, false);
                    break;
                default:
                    break;

            }// end switch
        }// end method handleMessage
    };// end field handler

    @Override
    protected boolean registerReceiver() {
        return false;
    }//end method registerReceiver

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }//end method setBroadcaseFilter

    @Override
	protected void oonReceive(String action, int code, Bundle extras) {
		
	}//end method oonReceive
    
    private void setSearchHint() {
        //商机描述/客户/客户组/负责人
        try {
            // The hint joins four localized labels with "/", each fetched through ResourceCache;
            // any failure leaves the hint unset.
            this.searchInput.setHint(ResourceCache.getInstance(ChanceSearchActivity.this).getLocalizedString(R.string.sc_oppodesc) + "/" +
                    ResourceCache.getInstance(ChanceSearchActivity.this).getLocalizedString(R.string.customer) + "/" +
                    ResourceCache.getInstance(ChanceSearchActivity.this).getLocalizedString(R.string.kh_customerzu) + "/" +
                    ResourceCache.getInstance(ChanceSearchActivity.this).getLocalizedString(R.string.sc_manager)
            );
            this.searchInput
                    .setHintTextColor(this.getResources().getColor(R.color.greay));
        } catch (Exception e) {
        }//end try-catch

    }// end method setSearchHint

    /* input watcher - shows the clear button while there is input */
    public TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence text,
                                  int start, int before, int count) {

        }// end method onTextChanged

        public void beforeTextChanged(CharSequence text,
                                      int start, int count, int after) {
        }// end method beforeTextChanged

        public void afterTextChanged(Editable editable) {
            // Whitespace-only input counts as empty, so the clear button stays hidden.
            String key = ChanceSearchActivity.this.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ChanceSearchActivity.this.clearButton.setVisibility(View.INVISIBLE);
            } else {
                ChanceSearchActivity.this.clearButton.setVisibility(View.VISIBLE);
            }// end if-else
        }// end method afterTextChanged
    };// end field textWatcher

    /* functionality to clear the input */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_projectimgClear) {
                // Clearing the text also fires the watcher. No new search is started here.
                ChanceSearchActivity.this.searchInput.getText().clear();
                ChanceSearchActivity.this.clearButton.setVisibility(View.INVISIBLE);
            }// end if
        }// end method onClick
    };// end field clearClickListener

    /* opens the selected chance */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {

            ListAdapter listAdapter = ChanceSearchActivity.this.listView.getAdapter();
            // The chance is taken from the list view's current adapter at the tapped position, and
            // only its id is passed on.
            Chance chance = (Chance) listAdapter.getItem(position);
            Intent intent = new Intent(ChanceSearchActivity.this, SalesChanceSeedActivity.class);
            // With CLEAR_TOP and NEW_TASK the detail screen is launched, and this search screen
            // then finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("chance", chance.getChanceId());
            startActivity(intent);
            finish();

        }// end method onItemClick
    };// end field itemClickListener

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

    }// end method onRefresh

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Each pull-up moves one page forward; with pageSize 12, startIndex goes 0, 12, 24, and
        // the current text is re-read so that edits since the search apply.
        ChanceSearchActivity.this.startIndex = ChanceSearchActivity.this.startIndex + ChanceSearchActivity.this.pageSize;
        ChanceSearchActivity.this.keyword = ChanceSearchActivity.this.searchInput.getText().toString().trim();
        this.loadChances(ChanceSearchActivity.this.keyword);
        // The flag is set after the request is issued; the handler reads it when the reply message
        // is handled.
        ChanceSearchActivity.this.loadingMore = true;
    }// end method onLoadMore

    private void loadChances(String keyword) {

        String encodedKey = null;
        try {
            // The keyword is encoded here and again as the filter value below, so a space reaches
            // the URL as "%2B".
            encodedKey = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String url = null;

        try {
            // Every request carries the session token, the employee code, the paging window, the
            // filter and the chance type.
            url = (this.baseUrl + "/app/chance/searchlist?token="
                    + URLEncoder.encode(this.token, "utf-8")
                    + "&docemp="
                    + URLEncoder.encode(this.docEmp, "utf-8")
                    + "&start="
                    + URLEncoder.encode(this.startIndex + "", "utf-8")
                    + "&limit="
                    + URLEncoder.encode(this.pageSize + "", "utf-8")
                    + "&filter="
                    + URLEncoder.encode(encodedKey, "utf-8")
                    + "&type="
                    + URLEncoder.encode(this.chanceType, "utf-8")
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }// end try-catch
        // The dialog is shown for every load, including pull-up loads, and each handled reply type
        // dismisses it.
        this.pDialog.show();
        searchModel.searchChances(handler, url);
    }// end method loadChances
}
