/*
 * Runs a paged lookup picker whose list and query depend on signType. readIntent fills signType
 * and the id fields from the launching Intent, and initRefresh wires the refresh layout and the
 * search box. search builds a URL for the current signType and passes it to LookupListLoader.
 * onDataLoaded replaces or extends items and picks one of four adapters by signType. search,
 * onLoadMore, afterTextChanged and onDataLoaded share the paging state (pageStart, pageSize,
 * totalCount, loadingMore), and each edit of the search text resets it to the first page.
 */
package com.dorrafen.psa.activity.approvelist2;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.approval.list.FindThreeLineAdapter;
import com.dorrafen.psa.activity.approval.list.OfficeLocationAdapter;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.finder.FinderAdapter;
import com.dorrafen.psa.activity.finder.InvoiceListAdapter;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEventSecond;
import com.dorrafen.psa.activity.requestlist.LookupListLoader;
import com.dorrafen.psa.activity.projectapproval.ProjApprovalApi;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the row type held in items. onDataLoaded casts returned elements to it, and the
 * FIND_TIMESHEET_PERIOD path casts them to TimeSheetPeriodModel.
 */
public class SearchListFragment<T> implements PullToRefreshLayout.OnRefreshListener {
    private FinderAdapter adapter;
    public LinearLayout clearButton;
    public EditText searchEdit;
    private Activity activity;
    /**
     * signType picks both the URL in search and the adapter in onDataLoaded. A switch on a null
     * String throws NullPointerException, so readIntent must run before search.
     */
    public String signType;
    /**
     * Passed to every adapter. For FIND_TIMESHEET_PERIOD it is matched against bdate plus edate to
     * scroll to the chosen row.
     */
    public String selectValue;
    /**
     * The id fields are reused as generic parameters. Depending on signType, companyId is sent as
     * "company", "groupid", "orgcode" or "date", and projectId as "projid", "prjtmpid", "agent",
     * "sourcetype" or "customerdesc". contractId goes out as "contract", "contractid" or "custid".
     */
    public String customerId;
    public String companyId;
    public String projectId;
    public String contractId;
    public String filterValue;
    public String docId;
    public ListView listView;
    public PullToRefreshLayout refreshLayout;
    public RelativeLayout emptyView;

    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView hintText;
    /**
     * Holds rows across pages. A load-more page skips elements already present, compared with
     * equals through contains.
     */
    private List<T> items = new ArrayList<>();
    private boolean loadingMore = false;
    private int pageStart = 0;
    /**
     * Starts at 16 and afterTextChanged resets it to 16, but onLoadMore asks for 12 rows per page.
     */
    private int pageSize = 16;
    private int totalCount = 0;

    /**
     * Holds the URL built by the last search. The default branch does not assign it, so the
     * previous value, null at first, is passed to the loader.
     */
    private String resultJson = null;
    public boolean isResult = false;
    public boolean isSpecial = false;
    public boolean isRestart = false;

    private LookupListLoader presenter;

    /**
     * Query parameter names for offset, page size and search text, shared by most cases in search.
     */
    private String startKey = "start";
    private String limitKey = "limit";
    private String filterKey = "filter";

    /**
     * Only stores the activity and creates the loader. The caller assigns the public view fields
     * before initRefresh and any search.
     */
    public SearchListFragment(Activity activity) {
        this.activity = activity;
        presenter = new LookupListLoader(activity);
    }

    /**
     * 加入监听事件
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit resets paging to offset 0 and size 16, whatever the signType.
            String filter = searchEdit.getText().toString().trim();
            pageStart = 0;
            pageSize = 16;
            // Empty text hides the clear button and the hint, and it neither searches nor clears
            // items.
            if (TextUtils.isEmpty(filter)) {
                clearButton.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                // 询价客户输入超过两个字符时才查询
                if ("FIND_TYPE_OPENINQUIRY".equals(signType)) {
                    hintText.setVisibility(View.VISIBLE);
                    if (filter.length() > 2) {
                        search();
                    }
                }
            }
        }
    };

    //search the data from the site
    public void search() {
        RequestParams params = new RequestParams();
        // search reads the untrimmed text, so leading and trailing spaces are still encoded and
        // sent. If UTF-8 encoding throws, urlFilter stays null.
        String filter = searchEdit.getText().toString();
        String urlFilter = null;
        try {
            urlFilter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each case picks an endpoint and its query pairs. Contract types, timesheet periods and
        // dates, substitutes, entity and pay-company lists, join list, bank accounts and contacts
        // send no start/limit, so paging does not narrow them.
        switch (signType) {
            case "FIND_CUSTOMER_BKR":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.custListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "");
                break;
            case "FIND_COMPANY_BKR":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.companyListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "customer", customerId);
                break;
            // The invoice lookup filters by customer, company, project and contract together. Its
            // rows are shown by InvoiceListAdapter.
            case "FIND_INVOICE_BKR":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.invoiceListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "customer", customerId,
                        "company", companyId,
                        "projid", projectId,
                        "contract", contractId);
                break;
            case "FIND_PROJECT_BKR":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.projListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "customer", customerId);
                break;
            case "FIND_CONTRACT_BKR":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, BkrecnoticeUrls.contractListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "customer", customerId,
                        "projid", projectId);
                break;

            case "FIND_TYPE_CONTRACT":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/contract/typelist");
                break;

            // Open-inquiry customers use the paged query. Typing triggers it through the watcher
            // once the text is longer than 2 characters.
            case "FIND_TYPE_OPENINQUIRY":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/custom/getinquirycust",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "");
                break;

            //项目 客户名称
            case "FIND_SETPROJ_CUSTOMER":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, ProjApprovalApi.customerListUrl,
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "groupid", companyId);
                break;

            //项目 项目模版
            case "FIND_SETPROJ_PROJTERMS":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/projtemplatelist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "");
                break;

            //项目 合同号
            case "FIND_SETPROJ_CONTRACT":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/contactlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "custid", customerId,
                        "docid", docId);
                break;

            //项目 销售机会
            case "FIND_SETPROJ_SALE":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/chancelist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "custid", customerId);
                break;

            //项目 项目经理
            case "FIND_SETPROJ_PROJMANAGER":
                // The project manager list always asks for 50 rows, whatever pageSize is. The
                // director, owner, advisor and partner lists below use the same prjtmpid with
                // types 2, 5, 3 and 4.
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/projmanagerlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, "50",
                        "type", "1",
                        "prjtmpid", projectId);
                break;
            //项目  项目负责人
            case "FIND_SETPROJ_PRJREQDIRECTOR":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/projdirectorlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "type", "2",
                        "prjtmpid", projectId);
                break;

            //项目 法定所有人
            case "FIND_SETPROJ_PRJREQOWNER":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/legalownerlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "type", "5",
                        "prjtmpid", projectId);
                break;


            //项目 项目顾问
            case "FIND_SETPROJ_PRJREQADVISOR":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/projadviserlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "type", "3",
                        "prjtmpid", projectId);
                break;


            //项目 共同权益合伙人
            case "FIND_SETPROJ_PRJREQHOLDER":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/partnerlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "type", "4",
                        "prjtmpid", projectId);
                break;

            case "FIND_TIMESHEET_PERIOD":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/ts/tsemplist");
                break;
            // The date lookup sends companyId under "date".
            case "FIND_TIMESHEET_DATE":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/ts/finddates",
                        "date", companyId);
                break;

            case "FIND_SETPROJECT_DATE":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/setproja/workcalist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "");
                break;

            //内勤代理人
            case "FIND_LEAVE_SUBSTITUTEID":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/substitute",
                        filterKey, urlFilter);
                break;

            //借款申请 借款号
            case "FIND_ERREPAYREQ_CASH":
                // The cash id lookup sends customerId under "docid". Its rows use
                // FindThreeLineAdapter.
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/errepayreq/refcashidlist",
                        filterKey, urlFilter,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "docid", customerId);
                break;

            // No filter pair is sent, so the search text does not narrow this list.
            case "FIND_LOCATION_MTUSE":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/mtuse/findlocid",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        "proj", projectId);
                break;

            //合同信息
            //买方实体列表
            case "FIND_ORGNAME":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/contract/entitylist",
                        "custid", contractId,
                        "sourcetype", projectId,
                        "orgcode", companyId,
                        filterKey, urlFilter);
                break;

            case "FIND_ORGNAME_PROJ":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/setproja/entitylist",
                        "custid", contractId,
                        "sourcetype", projectId,
                        "orgcode", companyId,
                        filterKey, urlFilter);
                break;

            //付款公司
            case "FIND_COMPANYLIST_CONT":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/contract/findpaycompanylist",
                        "contractid", contractId,
                        filterKey, urlFilter);
                break;

            //打卡地点
            case "FIND_PROJLOCATION_LOCATION":
                // The four location lookups here and below share OfficeLocationAdapter in
                // onDataLoaded. FIND_CLOCK_LOCATION sends companyId under "date".
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/tc/officeaddresslist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter,
                        "proj", projectId);
                break;

            case "FIND_CLOCK_LOCATION":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/tc/officeplacelist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter,
                        "date", companyId);
                break;

            case "FIND_PROJCLOCK_LOCATION":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/projlocation/locationlist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter,
                        "proj", projectId);
                break;

            case "FIND_PROJLOCATION_PROJ":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/projlocation/joinlist",
                        filterKey, urlFilter);
                break;

            // The bid opportunity lookup sends projectId under "customerdesc" next to customerId
            // and companyId.
            case "FIND_BID_CHANCE":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/bid/chancelist",
                        "orgcode", companyId,
                        "customer", customerId,
                        "customerdesc", projectId,
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter);
                break;
            case "FIND_BID_MANAGER":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/bid/managerlist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter);
                break;
            case "FIND_BID_CUSTOMER":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/bid/customerlist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter,
                        "orgcode", companyId);
                break;
            case "FIND_BID_AGENT":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/bid/agentlist",
                        startKey, pageStart + "",
                        limitKey, pageSize + "",
                        filterKey, urlFilter,
                        "orgcode", companyId);
                break;
            // The bank account lookup sends only projectId as "agent": no paging and no filter.
            case "FIND_BID_BANK":
                resultJson = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/bid/bankaccountlist",
                        "agent", projectId);
                break;
            // 联系人
            case "FIND_CONTACT_CUSTOMER":
                resultJson = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/custom/contactlist",
                        "customer", customerId);
                break;
            default:
                break;



        }

        // Called for every signType, including the default branch, with whatever resultJson holds.
        presenter.loadLookupList(resultJson, signType);
    }

    /**
     * 事件分发
     *
     * @param s 事件流
     */
    public void onDataLoaded(DataSyncEventSecond s) {

        // Only lookupListSuccess events are handled. totalCount is refreshed from each one before
        // the pull-up checks below.
        String eventType = s.getType();
        if (DataSyncEventSecond.lookupListSuccess.equals(eventType)) {

            // 得到总条数
            totalCount = s.getTotal();

            List data = (List) s.getData();
            //当上拉加载完毕的时候调用
            if (loadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            //添加数据
            if (!loadingMore) {
                // A fresh load replaces items and turns pull-up back on. The branch checks further
                // down may then switch it off again.
                items.clear();
                refreshLayout.setIscanPullUp(true);
                if (data != null && data.size() > 0) {
                    items.addAll(data);
                }

            } else {
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // The cast to T is erased at runtime, so no type check happens on this
                        // line.
                        T item = ((T) data.get(i));
                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }

                }
            }
            loadingMore = false;

            if ("FIND_INVOICE_BKR".equals(signType) || TextUtils.equals("FIND_TYPE_OPENINQUIRY", signType)) {
                //设置adapter
                InvoiceListAdapter invoiceAdapter = new InvoiceListAdapter(activity, signType, selectValue, items);
                // A new adapter over the whole items list is built and set on every page, rather
                // than notifying an existing one.
                listView.setAdapter(invoiceAdapter);

                //如果得到的数据小于pagesize就不能再上拉了
                if (items.size() < pageSize || totalCount <= pageStart + pageSize) {
                    refreshLayout.setIscanPullUp(false);
                }
            } else if (TextUtils.equals("FIND_ERREPAYREQ_CASH", signType) || TextUtils.equals("FIND_COMPANYLIST_CONT", signType)) {
                FindThreeLineAdapter threeLineAdapter = new FindThreeLineAdapter(activity, signType, selectValue, items);
                listView.setAdapter(threeLineAdapter);
                //如果得到的数据小于pagesize就不能再上拉了
                if (items.size() < pageSize || totalCount <= pageStart + pageSize) {
                    refreshLayout.setIscanPullUp(false);
                }
            } else if (TextUtils.equals("FIND_PROJLOCATION_LOCATION", signType)
                    || TextUtils.equals("FIND_CLOCK_LOCATION", signType)
                    || TextUtils.equals("FIND_PROJLOCATION_PROJ", signType)
                    || TextUtils.equals("FIND_PROJCLOCK_LOCATION", signType)) {
                //打卡地点和工作地点
                OfficeLocationAdapter locationAdapter = new OfficeLocationAdapter(activity, signType, selectValue, items);
                listView.setAdapter(locationAdapter);

                //如果得到的数据小于pagesize就不能再上拉了
                if (items.size() < pageSize || totalCount <= pageStart + pageSize) {
                    refreshLayout.setIscanPullUp(false);
                }
            } else {
                //设置adapter
                adapter = new FinderAdapter(activity, signType, selectValue, items);
                listView.setAdapter(adapter);

                // 滚动到指定条目

                if ("FIND_TIMESHEET_PERIOD".equals(signType)) {
                    // Scrolls to the row whose bdate and edate joined equal selectValue. Every
                    // element must be a TimeSheetPeriodModel or the cast throws
                    // ClassCastException.
                    for (int i = 0; i < items.size(); i++) {
                        TimeSheetPeriodModel item = (TimeSheetPeriodModel) items.get(i);
                        String period = item.getBdate() + item.getEdate();
                        if (selectValue.equals(period)) {
                            listView.setSelection(i);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                //如果得到的数据小于pagesize就不能再上拉了
                if (items.size() < pageSize || totalCount < pageStart + pageSize) {
                    refreshLayout.setIscanPullUp(false);
                }
            }


        }
    }

    /**
     * Each missing string extra becomes "", so the id fields and signType are non-null afterwards.
     * The boolean flags default to false.
     */
    public void readIntent() {
        //得到Intent
        Intent intentThis = activity.getIntent();
        if (intentThis != null) {
            signType = intentThis.getStringExtra("sign") == null ? "" : intentThis.getStringExtra("sign");
            selectValue = intentThis.getStringExtra("select") == null ? "" : intentThis.getStringExtra("select");
            customerId = intentThis.getStringExtra("customer") == null ? "" : intentThis.getStringExtra("customer");
            companyId = intentThis.getStringExtra("company") == null ? "" : intentThis.getStringExtra("company");
            projectId = intentThis.getStringExtra("projid") == null ? "" : intentThis.getStringExtra("projid");
            docId = intentThis.getStringExtra("docid") == null ? "" : intentThis.getStringExtra("docid");
            contractId = intentThis.getStringExtra("contract") == null ? "" : intentThis.getStringExtra("contract");
            isResult = intentThis.getBooleanExtra("isresult", false);
            isSpecial = intentThis.getBooleanExtra("isSpecial", false);
            isRestart = intentThis.getBooleanExtra("isReStart", false);
            filterValue = intentThis.getStringExtra("filter") == null ? "" : intentThis.getStringExtra("filter"); // 过滤关键字
            intentThis.getStringArrayListExtra("uuids");
        }
    }


    /**
     * Call after refreshLayout, searchEdit, clearButton and hintText are set. The watcher sends
     * every later edit to afterTextChanged.
     */
    public void initRefresh() {
        //设置是否下拉
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * For example, after a first page of 16 rows this asks for start 16, limit 12. loadingMore
     * makes onDataLoaded append and deduplicate instead of replacing items.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 如果当前集合不为null,则从集合长度位置开始加载(用于分页)
        pageStart = this.items == null ? 0 : this.items.size();
        pageSize = 12;
        search();
        loadingMore = true;
    }
}
