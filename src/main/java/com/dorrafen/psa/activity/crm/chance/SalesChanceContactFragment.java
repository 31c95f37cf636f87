/*
 * Shows the paged track-process records of one sales chance in a pull-up-to-load-more list, with
 * an add button that opens a lookup screen. onActivityCreated copies the chance id, status and
 * editable flag from the arguments. initData creates the parser and sends the first request,
 * passing it the handler, which replaces the list on a first load or appends unseen records on a
 * load-more. refreshAdapter then rebuilds the adapter and decides whether more pages may be
 * pulled. The paging offset start, the isLoadMore flag, items and selectedIndex are shared by the
 * refresh listener, the handler and refreshAdapter.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesChanceContactFragment extends BaseProgressFragment implements View.OnClickListener{
    private String logTag = "SalesChanceSeedContactFragment";

    private RelativeLayout titleLayout;
    /**底部添加按钮**/
    private LinearLayout addNewLayout;
    /**中间内容区域**/
    private PullToRefreshLayout refreshView;
    private ListView contentListView;
    private Activity activity;

    /**adapter**/
    private List<SalesChanceInfo> items = new ArrayList<SalesChanceInfo>();
    private SalesChanceSeedTrackingAdapter adapter;
    /** 请求**/
    private String baseUrl = null;
    /**
     * Empty rather than null when no argument is given, since it is URL-encoded into every
     * request.
     */
    protected String chanceId = "";
    /**
     * Offset of the page to request; load-more adds pageSize before requesting, and both failure
     * cases subtract it again.
     */
    private int start = 0;
    private int pageSize = 50;
    /**
     * Row to scroll to after the next rebuild, or -1 for none; a load-more sets it to the last row
     * held before the new page.
     */
    private int selectedIndex = -1;
    protected Bundle arguments;
    /**
     * Tells the handler whether a reply should be appended to items or replace them;
     * refreshAdapter clears it.
     */
    private boolean isLoadMore = false;
    private SalesChanceParser requester  ;
    private String[] unitLabels = new String[]{"C#", "C"};
    /**
     * Filled from a cache in initView and passed to the lookup screen as its data.
     */
    private List<LookupModel> customers = new ArrayList<LookupModel>();
    private String status;
    private String editable;

    /**
     * Framework re-creation uses this no-argument constructor, in which case activity is only set
     * later in onAttach.
     */
    public SalesChanceContactFragment() {
    }

    @SuppressLint("ValidFragment")
    public SalesChanceContactFragment(Activity activity) {
        this.activity = activity;
    }

    /** get resource **/
    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) getView().findViewById(R.id.rll_title);
        addNewLayout = (LinearLayout) getView().findViewById(R.id.squtofrg_ll_addNew);
        refreshView = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        // Only pull-up load-more is used; the refresh listener's onRefresh does nothing.
        refreshView.setIscanPullDown(false);
        refreshView.setOnRefreshListener(refreshListener);
        contentListView = (ListView) getView().findViewById(R.id.content_listview);
        contentListView.setOnItemClickListener(itemClickListener);
        contentListView.setDividerHeight(0);

        customers = BankInfoLoader.readList(getActivity(), SaleChanceListActivity.stageListCacheKey);
        addNewLayout.setOnClickListener(this);
        // The button shows only when editable is "1" and status is "0"; both fields stay null
        // without arguments, and TextUtils.equals then returns false, so the button is hidden and
        // disabled.
        if(TextUtils.equals("1", editable)
                && TextUtils.equals("0",status)){
            addNewLayout.setVisibility(View.VISIBLE);
            addNewLayout.setEnabled(true);
        }else {
            addNewLayout.setVisibility(View.GONE);
            addNewLayout.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Declare Arguments
        arguments = getArguments();
        if (arguments != null) {
            // Each missing argument becomes an empty string, so later comparisons and URL encoding
            // never see null.
            chanceId = arguments.getString("chance")==null?"":arguments.getString("chance");
            status = arguments.getString("status") == null?"":arguments.getString("status");
            editable = arguments.getString("editable")==null?"":arguments.getString("editable");
        }
        showProgress();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps an activity already passed to the constructor and only falls back to the attached
        // one.
        if(this.activity == null) {
            this.activity = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.squtofrg_ll_addNew){
            openCustomerLookup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentsaleschancecontact_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener(){

        @Override
        public void onRefresh(PullToRefreshLayout layout) {
        }

        @Override
        public void onLoadMore(PullToRefreshLayout layout) {
            // Advances the offset before building the URL, e.g. start 0 becomes 50, so the request
            // asks for start=50&limit=50; a failed reply subtracts it back.
            start += pageSize;
            requestTrackProcess();
            isLoadMore = true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private void requestTrackProcess() {
        // The server address is read from the session store once and kept for later pages.
        if (baseUrl == null) {
            baseUrl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl,
                    CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        Map<String, String> values = CookieTool.getValues(activity, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token,CookieTool.SessionKeys.docEmp});
        String requestUrl = null;
        try {
            // Every parameter is URL-encoded as UTF-8; start and limit page through the records
            // pageSize at a time.
            requestUrl = baseUrl + "/app/chance/trackproess?token=" + URLEncoder.encode(values.get("token"), "utf-8")
                    + "&docemp=" + URLEncoder.encode(values.get("docemp"), "utf-8")
                    + "&chance=" + URLEncoder.encode(chanceId, "utf-8")
                    + "&start=" + URLEncoder.encode(start + "", "utf-8")
                    + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8");
            progressDialog.show();
            // Passes the handler so the parser can report back through the message codes handled
            // below.
            requester.loadFundRecords(handler, requestUrl);
            // the token is left out of the log
            Logger.getLogger(logTag).debug(baseUrl + "/app/chance/trackproess?chance=" + chanceId);
        } catch (UnsupportedEncodingException e) {
            Logger.getLogger(logTag).error(e.getMessage());
        }
    }

    private void openCustomerLookup(){
        // Started from the host activity with request code 291, so the result goes to the
        // activity's onActivityResult rather than this fragment's.
        Intent intent = new Intent(activity, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",(Serializable) customers);
        bundle.putString("cache","");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 291);
    }

    @Override
    protected void initData() {
        // The parser must exist before requestTrackProcess runs, since the request is sent through
        // it.
        requester = new SalesChanceParser();
        requestTrackProcess();
    }

    /**
     * Rebuilds the adapter from items and updates the pull-up state; totalLength is the length
     * passed in arg1 of the success message.
     */
    public void refreshAdapter(int totalLength) {
        // Any exception, such as a colour string that is not a number, ends the rebuild silently
        // before the new adapter is set.
        try {
            // Cleared here so the next reply replaces the list unless another load-more sets it
            // again.
            isLoadMore = false;
            if (activity != null) {
                int[] mColors = new int[]{
                        getResources().getColor(R.color.global_orange),
                        getResources().getColor(R.color.greay_lightgray)};
                for(SalesChanceInfo temp:items){
                    // Each record's colour string is read as a percentage and split into two
                    // parts, e.g. "30" gives 30 with label "C#" in orange and 70 with label "C" in
                    // light gray.
                    int percent = Integer.parseInt(temp.getColor());
                    int[] mValues = new int[]{percent, 100 - percent};
                    ArrayList<CustomerWidgetModel> models = new ArrayList<CustomerWidgetModel>();
                    for (int i = 0; i < 2; i++) {
                        CustomerWidgetModel model = new CustomerWidgetModel(mValues[i], unitLabels[i], mColors[i]);
                        models.add(model);
                        // The same list is set on each pass, so the record ends up holding both
                        // parts.
                        temp.setCustomers(models);
                    }
                }
            }
            adapter = new SalesChanceSeedTrackingAdapter(activity, items);
            // Assign adapter to ListView
            contentListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // After a load-more the list scrolls to the last row it held before the new page; the
            // index is then reset so later rebuilds do not scroll.
            if(selectedIndex != -1 ){
                contentListView.setSelection(selectedIndex);
            }
            selectedIndex = -1;

            // Pull-up is turned off when the whole list is shorter than one page or the total is
            // below the end of the current page, e.g. total 120 with start 100 gives 120 < 150.
            if(items.size() < pageSize || totalLength < start + pageSize) {
                refreshView.setIscanPullUp(false);
            }
        } catch (Exception e) {
        }
    }

    /**Handler***/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored when no activity has been recorded.
            if (activity == null) return;
            switch (msg.what) {

                // track process loaded
                case 1429:
                    // Success: msg.obj holds the fetched records and arg1 the total length passed
                    // on to refreshAdapter.
                    dismissProgress();
                    if (isLoadMore) {
                        refreshView.loadMoreComplete(0);
                    }
                    List<SalesChanceInfo> items1 = (List<SalesChanceInfo>)msg.obj;
                    int length = msg.arg1;


                    // A first load replaces the list; a load-more appends only records that items
                    // does not already contain by equals, so a repeated record is not added twice.
                    if (!isLoadMore) {
                        // Reset our list and all others
                        items.clear();
                        if (items1.size() > 0)
                            items.addAll(items1);
                    } else {
                        if (items1.size() > 0) {
                            selectedIndex = items.size() - 1;
                            for (int i = 0; i < items1.size(); i++) {
                                SalesChanceInfo item = items1.get(i);
                                // These loops only write debug logs and change no state.
                                Logger.getLogger(logTag).debug(item);
                                for(int index = 0;index<items.size();index++) {
                                    SalesChanceInfo item1 = items.get(index);
                                    Logger.getLogger(logTag).debug(item1);
                                }
                                if (!items.contains(item))
                                    items.add(item);
                            }
                        }
                    }
                    refreshAdapter(length);

                    break;
                // error given as a message resource in arg1
                case 1285:
                    // The offset is rolled back so the next pull-up asks for the same page again.
                    dismissProgress();
                    refreshView.loadMoreComplete(1);
                    if (isLoadMore) {
                        start -= pageSize;
                    }
                    try {
                        int messageCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.error, messageCode,
                                R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }

                    break;
                // failure described by a FailureMsgBean
                case 1430:
                    // Same rollback as the case above, but the dialog shows the bean's description
                    // text instead of a string resource.
                    dismissProgress();
                    refreshView.loadMoreComplete(1);
                    if (isLoadMore) {
                        start -= pageSize;
                    }
                    FailureMsgBean msgBean = (FailureMsgBean)msg.obj;
                    try {
                        DialogHelper.getInstance().showListDialog(activity, R.string.error, msgBean.getDesc(), R.string.ok, null,
                                false);
                    } catch (Exception e) {
                        ;
                    }
                    break;
            }
        };
    };
}
