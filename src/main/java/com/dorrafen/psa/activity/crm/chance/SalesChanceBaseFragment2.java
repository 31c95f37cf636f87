/*
 * Loads a page of sales opportunities from the "/app/chance/findlist" endpoint, shows them in a
 * pull-to-refresh list and draws a two-slice pie chart from the summary figures in the response.
 * onAttach stores the context, and onActivityCreated then fixes the channel ids, range, phase and
 * view references that every request depends on. loadSalesChances parses each response and posts
 * the results to the handler as message 1429 (the rows and the total) and message 1651 (the
 * summary map). The handler merges the rows into the shared chances list and rebuilds the adapter
 * through showResult, or it updates the chart. Paging state (start, limit, loadingMore,
 * pendingScrollPosition) is shared by the refresh listener, the request and the handler.
 */
package com.dorrafen.psa.activity.crm.chance;

import com.hyphenate.easemodel.SalesChanceA;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.MapCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.ChannelManager;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.widget.customer.PieView;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SalesChanceBaseFragment2 extends BaseProgressFragment implements
        SalesChanceListAdapter.OnChanceStatusListener {

    /**
     * Set only on the first onAttach and read by the handler, the permission checks and the chart
     * colours.
     */
    protected Context context;

    protected ListView listView;

    protected SalesChanceListAdapter adapter;

    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Row offset sent as "start"; load-more advances it by limit, and refresh and onAttach reset
     * it to 0.
     */
    protected int start = 0;

    /**
     * Page size sent as "limit"; a refresh may raise it to the current offset so the reloaded page
     * covers more rows.
     */
    protected int limit = 4;

    /**
     * List row to select after the next showResult; -1 means none, and showResult resets it to -1
     * after use.
     */
    private int pendingScrollPosition = -1;

    /**
     * True while a refresh or load-more response is pending; it picks the append branch in message
     * 1429, and showResult clears it.
     */
    private boolean loadingMore = false;

    /**
     * Rows currently shown; the handler replaces or extends this list, and each new adapter is
     * built over it.
     */
    protected List<SalesChanceA> chances = new ArrayList<SalesChanceA>();

    protected int[] channelIds;

    private RelativeLayout chartContainer;// 饼图容器

    private LinearLayout legendLayout;

    private PieView pieView;

    private TextView totalAmountText, turnOverText;

    private MapCallback summaryListener;

    private AsyncHttpController httpClient;

    /**
     * Last summary values from message 1651; updateChart reads both, and averageThan is parsed to
     * draw the chart.
     */
    private String totalAmount = null;
    private String averageThan = null;

    protected int range;

    /**
     * Bracketed, comma-separated channel ids sent as the "group" parameter, built in
     * onActivityCreated.
     */
    protected String groupIds;

    protected String filter = "";//过滤条件

    protected EditText searchEdit;//搜索

    protected LinearLayout clearLayout;//清空

    private CrmPrivilegeCache.PrivilegeMode mode = CrmPrivilegeCache.PrivilegeMode.none;

    public String rangePrefsName = "hai_range";

    private int phase;

    protected abstract int getPhase();

    /**
     * Labels for the two pie slices, in the same order as the value and remainder in updateChart.
     */
    private String[] levelLabels = new String[]{"C#", "C"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // loadRange reads preferences through context, so onAttach must already have run;
        // rangePrefsName must be set before this point to read a different file.
        loadChannelIds();
        loadRange();
        if (channelIds != null) {
            // Each id is followed by a comma, so ids 7, 9 and 4 give "[7,9,4,]".
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < channelIds.length; i++) {
                buffer.append(channelIds[i]);
                buffer.append(",");
            }
            buffer.append("]");
            groupIds = buffer.toString();
        }

        // The subclass phase is read once here and sent with every request and passed to every
        // adapter.
        phase = getPhase();
        mode = CrmPrivilegeCache.getInstance(context).getViewMode();
        listView = (ListView) getView().findViewById(R.id.content_listview);
        pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        chartContainer = (RelativeLayout) getView().findViewById(R.id.salesChance_temp_rl_ratio);
        legendLayout = (LinearLayout) getView().findViewById(R.id.salesChance_temp_ll);
        pieView = (PieView) getView().findViewById(R.id.sc_home_than);
        totalAmountText = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv1);
        turnOverText = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv2);
        // The views are looked up before super runs, so they exist for anything the base class
        // triggers.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saleschancefragment_layout2, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.getLogger("SalesChanceFragment").log("");
        // A later attach keeps the first context, but paging always restarts at offset 0.
        if (null == context) {
            context = activity;
        }
        start = 0;
        super.onAttach(activity);
    }

    /**
     * Fills channelIds from the saved user channels and always adds 4 as the last id.
     */
    public void loadChannelIds() {
        // A null list is logged as size 0 and falls through to the default ids below.
        ArrayList<ChannelItem> userAdapter = (ArrayList<ChannelItem>) ChannelManager.getInstance().getSavedUserChannels();

        Logger.getLogger("ChannelManage").log("userAdapter.getChannnelLst()------=" + (userAdapter == null ? 0 : userAdapter.size()));

        if (null != userAdapter && userAdapter.size() > 0) {
            // One extra slot holds the trailing 4; saved channels with ids 7 and 9 give [7, 9, 4].
            channelIds = new int[userAdapter.size() + 1];
            channelIds[userAdapter.size()] = 4;
            for (int i = 0; i < userAdapter.size(); i++) {
                ChannelItem channelItem = userAdapter.get(i);
                channelIds[i] = channelItem.getId();
            }
        } else {
            // Each -1 slot is replaced in turn, so the default ids come out as [0, 1, 2, 3, 4].
            channelIds = new int[]{-1, -1, -1, -1, -1};
            channelIds[4] = 4;
            if (channelIds[0] == -1)
                channelIds[0] = 0;
            if (channelIds[1] == -1)
                channelIds[1] = 1;
            if (channelIds[2] == -1)
                channelIds[2] = 2;
            if (channelIds[3] == -1)
                channelIds[3] = 3;
        }
    }

    /**
     * 加载存储的数据范围
     */
    public void loadRange() {
        // Reads key "range", defaulting to 0, from the preference file named by rangePrefsName.
        SharedPreferences prefs = context.getSharedPreferences(rangePrefsName, Context.MODE_MULTI_PROCESS);
        range = prefs.getInt("range", 0);
    }

    /**
     * Requests one page using the current range, groupIds, start, limit, phase and filter, then
     * posts the parsed result to the handler.
     */
    public void loadSalesChances() {
        String encodeFilter = null;
        try {
            // If encoding fails, encodeFilter stays null and is still passed on as the "filter"
            // value.
            encodeFilter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlStr = "/app/chance/findlist";
        String url = "";
        try {
            // Any exception while building the URL or starting the request is swallowed, and then
            // no message reaches the handler.
            url = UrlBuilder.getInstance().buildUrlWithToken(getActivity(), urlStr, "range", "" + range, "group", groupIds, "start", "" + start, "limit", "" + limit, "phase", "" + phase, "filter", encodeFilter);

            httpClient = AsyncHttpController.getInstance(getActivity());
            httpClient.get(getActivity(), url, 2, false, false, new HaiResponseHandler() {

                @Override
                public void onHaiSuccess(Object json) {
                    try {
                        // One map is shared by every entry in "datas", so each 1651 message
                        // carries the same instance and later entries overwrite earlier keys.
                        Map<String, String> summary = new HashMap<String, String>();
                        String code = ((JSONObject) json).getString("code");
                        // Any code other than "2" returns without posting anything, so the list
                        // and the loading state are left as they were.
                        if (!"2".equals(code)) {
                            return;
                        }

                        List<SalesChanceA> salesChanceLst = new ArrayList<SalesChanceA>();
                        // A missing "datas" throws JSONException; it is caught below, and neither
                        // message is then sent.
                        JSONArray array = ((JSONObject) json).getJSONArray("datas");
                        if (null != array && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject object = array.getJSONObject(i);

                                // 缺少 totalamount 时两项均为空
                                String totalamount = null;
                                String avethan = null;
                                try {
                                    totalamount = object.getString("totalamount");
                                    avethan = object.getString("avethan");
                                } catch (Exception e) {
                                }
                                // This local array shadows the chances field and holds only this
                                // entry's detail rows.
                                JSONArray chances = object.getJSONArray("detail");
                                if (!TextUtils.isEmpty(totalamount)) {
                                    summary.put("totalamount", totalamount);
                                }
                                if (!TextUtils.isEmpty(avethan)) {
                                    summary.put("avethan", avethan);
                                }

                                // A summary message is posted for each entry, even when neither
                                // key was found and the map is empty.
                                Message msg = Message.obtain();
                                msg.what = 1651;
                                msg.obj = summary;
                                handler.sendMessage(msg);

                                if (null != chances && chances.length() > 0) {
                                    for (int j = 0; j < chances.length(); j++) {

                                        JSONObject obj = chances.getJSONObject(j);
                                        // These ten fields use getString, so a row missing any of
                                        // them aborts the whole parse and message 1429 is not
                                        // sent.
                                        String chance = obj.getString("chance");
                                        String contactname = obj.getString("contactname");
                                        String persition = obj.getString("persition");
                                        String privatephone = obj.getString("privatephone");
                                        String email = obj.getString("email");
                                        String chancedesc = obj.getString("chancedesc");
                                        String preamount = obj.getString("preamount");
                                        String than = obj.getString("than");
                                        String comdate = obj.getString("comdate");
                                        String status = obj.getString("status");
                                        String gradingid = null;
                                        try {
                                            gradingid = obj.getString("gradingid");
                                        } catch (Exception e) {
                                        }
                                        String isvip = null;
                                        try {
                                            isvip = obj.getString("isvip");
                                        } catch (Exception e) {
                                        }
                                        String custid = null;
                                        try {
                                            custid = obj.getString("custid");
                                        } catch (Exception e) {
                                        }
                                        String contractcode = null;
                                        try {
                                            contractcode = obj.getString("contractcode");
                                        } catch (Exception e) {
                                        }
                                        String swassign = null;
                                        try {
                                            swassign = obj.getString("swassign");
                                        } catch (Exception e) {
                                        }
                                        String custname = null;
                                        try {
                                            custname = obj.getString("custname");
                                        } catch (Exception e) {
                                        }
                                        String cusmanager = null;
                                        try {
                                            cusmanager = obj.getString("cusmanager");
                                        } catch (Exception e) {
                                        }
                                        String cusgroup = null;
                                        try {
                                            cusgroup = obj.getString("cusgroup");
                                        } catch (Exception e) {
                                        }
                                        String risklevelid = null;
                                        try {
                                            risklevelid = obj.getString("risklevelid");
                                        } catch (Exception e) {
                                        }
                                        String priorityid = null;
                                        try {
                                            priorityid = obj.getString("priorityid");
                                        } catch (Exception e) {
                                        }
                                        String groupname = null;
                                        try {
                                            groupname = obj.getString("groupname");
                                        } catch (Exception e) {
                                        }
                                        String currency = null;
                                        try {
                                            currency = obj.getString("currency");
                                        } catch (Exception e) {
                                        }
                                        String grpimid = null;
                                        try {
                                            grpimid = obj.getString("grpimid");
                                        } catch (Exception e) {
                                        }
                                        String contactid = null;
                                        try {
                                            contactid = obj.getString("contactid");
                                        } catch (Exception e) {
                                        }

                                        // Shadows the phase field; it holds the row's own phase
                                        // and may be null.
                                        String phase = null;
                                        try {
                                            phase = obj.getString("phase");
                                        } catch (Exception e) {
                                        }
                                        String upt_interval = null;
                                        try {
                                            upt_interval = obj.getString("uptinterval");
                                        } catch (Exception e) {
                                        }
                                        String quotetotal = null;
                                        try {
                                            quotetotal = obj.getString("quotetotal");
                                        } catch (Exception e) {
                                        }

                                        // optString gives an empty string rather than null when
                                        // the key is absent.
                                        String decimal = obj.optString("decimal");
                                        String editable = obj.optString("editable");

                                        SalesChanceA chance1 = new SalesChanceA();
                                        chance1.setChance(chance);
                                        chance1.setContactName(contactname);
                                        chance1.setPersition(persition);
                                        chance1.setPrivatePhone(privatephone);
                                        chance1.setEmail(email);
                                        chance1.setChanceDesc(chancedesc);
                                        chance1.setPreAmount(preamount);
                                        chance1.setThan(than);
                                        chance1.setComDate(comdate);
                                        chance1.setStatus(status);
                                        chance1.setGradingId(gradingid);
                                        chance1.setIsVip(isvip);
                                        chance1.setCustId(custid);
                                        chance1.setContractCode(contractcode);
                                        chance1.setSwAssign(swassign);
                                        chance1.setCustName(custname);
                                        chance1.setCusManager(cusmanager);
                                        chance1.setCusGroup(cusgroup);
                                        chance1.setRiskLevelId(risklevelid);
                                        chance1.setPriorityId(priorityid);
                                        chance1.setGroupName(groupname);
                                        chance1.setCurrency(currency);
                                        chance1.setGrpImId(grpimid);
                                        chance1.setContactId(contactid);

                                        chance1.setPhase(phase);
                                        chance1.setUptInterval(upt_interval);
                                        chance1.setQuoteTotal(quotetotal);
                                        chance1.setDecimal(decimal);
                                        chance1.setEditable(editable);

                                        salesChanceLst.add(chance1);
                                    }
                                }
                            }
                        }
                        // A missing or non-numeric "total" leaves 0, which disables pull-up in
                        // showResult whenever start + limit is greater than 0.
                        int total = 0;
                        try {
                            total = Integer.parseInt(((JSONObject) json).getString("total"));
                        } catch (Exception e) {
                        }

                        // The rows go in obj and the total in arg1; an empty "datas" still sends
                        // an empty list.
                        Message msg = Message.obtain();
                        msg.what = 1429;
                        msg.obj = salesChanceLst;
                        msg.arg1 = total;
                        handler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHaiSuccessOther(Object json) {

                }
            });
        } catch (Exception e) {
        }
    }

    public SalesChanceBaseFragment2() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 在主线程处理列表结果、汇总数据和错误消息
     */
    private Handler handler = new Handler() {
        // Returns before any UI work while no context has been attached.
        public void handleMessage(Message msg) {
            if (context == null)
                return;
            switch (msg.what) {
                case 1429:
                    // Completion is reported with 0 only for responses that follow a refresh or
                    // load-more.
                    if (loadingMore) {
                        pullToRefreshLayout.loadMoreComplete(0);
                    }
                    List<SalesChanceA> salesActLst = (List<SalesChanceA>) msg.obj;
                    int totlal = msg.arg1;
                    // A plain load replaces the rows, for example the first load after
                    // onActivityCreated.
                    if (!loadingMore) {
                        chances.clear();
                        if (salesActLst.size() > 0) {
                            chances.addAll(salesActLst);
                        }
                    } else if (salesActLst.size() > 0) {
                        // Remembers the last old row so the view lands where the new rows begin;
                        // with 4 old rows the selection becomes 3.
                        pendingScrollPosition = chances.size() - 1;
                        for (int i = 0; i < salesActLst.size(); i++) {
                            SalesChanceA chance = salesActLst.get(i);
                            Logger.getLogger("SalesChanceFragment").log(chance);
                            // contains relies on SalesChanceA equality, so rows returned again on
                            // an overlapping page are not added twice.
                            if (!chances.contains(chance))
                                chances.add(chance);
                        }
                    }

                    showResult(totlal);
                    break;
                case 1430:
                    pullToRefreshLayout.loadMoreComplete(1);
                    // 继续执行下一个分支
                case 1285:
                    // Reached directly for 1285 and by fall-through from 1430, so a 1430 during a
                    // load-more reports completion twice.
                    if (loadingMore) {
                        pullToRefreshLayout.loadMoreComplete(1);
                    }
                    break;
                // 12563, 1544 and 1589 all send the same local broadcast with no extra data.
                case 12563:

                    sendLocalBroadcast("UpdateSalesChanceActivity", 0, null);
                    break;
                case 1544:

                    sendLocalBroadcast("UpdateSalesChanceActivity", 0, null);
                    break;
                case 1589:

                    sendLocalBroadcast("UpdateSalesChanceActivity", 0, null);
                    break;
                // A null obj shows nothing; otherwise obj must be a FailureMsgBean, and the
                // application context is used when no activity is attached.
                case 1543:
                    Object err_s = msg.obj;
                    if (null != err_s) {
                        FailureMsgBean fuilMsg = (FailureMsgBean) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance()
                                        : getActivity(),
                                R.string.error, fuilMsg.getDesc(),
                                R.string.ok, null, false);
                    }
                    break;

                case 1590:
                    try {
                        // A non-String obj or any failure while showing the dialog is swallowed.
                        String err = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance()
                                        : getActivity(),
                                R.string.error, err,
                                R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1651:
                    Map<String, String> summary = (Map<String, String>) msg.obj;
                    // The listener gets the map even when it is empty.
                    if (summaryListener != null) {

                        summaryListener.onResult(summary);
                    }
                    // An empty map keeps the previous values; a map with only one key sets the
                    // other value to null.
                    if (!summary.isEmpty()) {
                        totalAmount = summary.get("totalamount");
                        averageThan = summary.get("avethan");
                    }
                    try {
                        // A null or non-numeric averageThan throws and is caught, so the chart is
                        // left unchanged; "37.8" is truncated to 37.
                        double avg = Double.parseDouble(averageThan);
                        updateChart((int) avg);
                    } catch (Exception e) {
                    }
                    break;
            default:
            }
        }
    };


    /**
     * Shows the chart container and fills the pie with the value and its remainder to 100.
     */
    private void updateChart(int value) {
        chartContainer.setVisibility(View.VISIBLE);
        // -1 shows the container but leaves the legend as it was.
        if (value != -1) {
            legendLayout.setVisibility(View.VISIBLE);
        }

        int[] colorArray = new int[]{context.getResources().getColor(R.color.orange),
                context.getResources().getColor(R.color.greay_lightgray)};
        // A value of 37 gives slices of 37 and 63.
        int[] pieArray = new int[]{value, 100 - value};
        List<CustomerWidgetModel> pieFieldsList = new ArrayList<CustomerWidgetModel>();

        for (int i = 0; i < 2; i++) {
            pieFieldsList.add(new CustomerWidgetModel(pieArray[i], levelLabels[i], colorArray[i]));
        }
        pieView.setData(pieFieldsList);
        // totalAmount is concatenated as it stands, so a value that never arrived appears as the
        // text null.
        totalAmountText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount_all) + ": " + totalAmount);
        if (TextUtils.isEmpty(averageThan)) {
            turnOverText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": ");
        } else {
            try {
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                // The truncated integer is formatted, so an average of 37.8 is shown as "37.00".
                turnOverText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": " + df.format(value));
            } catch (Exception e) {
            }

        }

    }


    /**
     * Shows clearLayout only while searchEdit holds non-blank text; both views must be assigned
     * before the watcher fires.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);

            } else {

                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Builds a new adapter over chances on every result, applies any pending scroll and then
     * settles pull-up.
     */
    public void showResult(int total) {

        // Cleared before the adapter is rebuilt, so the next 1429 message replaces the rows unless
        // another refresh or load-more sets the flag again.
        loadingMore = false;
        // The handler is passed to the adapter, and the fragment becomes its status listener for
        // call and SMS taps.
        adapter = new SalesChanceListAdapter(getActivity() == null ? PSAApplication.getInstance() : getActivity(), chances, handler, phase);
        adapter.setStatusListener(this);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        if (pendingScrollPosition != -1)
            listView.setSelection(pendingScrollPosition);
        pendingScrollPosition = -1;

        // Only disables pull-up; onRefresh enables it again. With total 10, start 8 and limit 4,
        // 10 < 12 stops further loading, while total 12 keeps it enabled.
        if ((chances.size() < limit) || (total < start + limit)) {

            pullToRefreshLayout.setIscanPullUp(false);
        }

    }


    /**
     * Refresh reloads from offset 0 and load-more fetches the next page; both mark the request as
     * loadingMore so that 1429 reports completion.
     */
    private PullToRefreshLayout.OnRefreshListener pullmoreListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            chances.clear();
            // With start 8 and limit 4, limit becomes 8 and the refresh asks for 8 rows from
            // offset 0.
            if (start > limit) {
                limit = start;
            }
            start = 0;
            loadSalesChances();
            // The list was already emptied, so the append branch fills an empty list, and
            // pendingScrollPosition ends up as -1.
            loadingMore = true;
            pullToRefreshLayout.setIscanPullUp(true);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            // With start 0 and limit 4, the next request starts at 4.
            start = start + limit;
            loadSalesChances();
            loadingMore = true;
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    /**
     * Held across the permission request so that onRequestPermissionsResult can repeat the call or
     * SMS.
     */
    private String phoneNumber;
    private String permissionType;

    @Override
    public void onStatusChanged(String value, String type) {
        phoneNumber = value;
        permissionType = type;
        // type "1" means call and "0" means SMS. SMS is skipped when CommonUtils.isDefaultPackage is
        // true. The number and type are stored so the action can be repeated after permission is
        // granted.
        if ("1".equals(type)) {
            // A false result means permission has just been requested, and the action then waits
            // for the result callback.
            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                CommonUtils.callPhone(context, value);
            }
        } else if ("0".equals(type)) {
            if (!CommonUtils.isDefaultPackage(context)) {
                if (checkPermission(Manifest.permission.SEND_SMS)) {
                    CommonUtils.sendSms(context, value);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is used for both call and SMS; permissionType decides which action is repeated.
        if (requestCode == 100) {//phone
            // Only the first result is checked, because checkPermission requests a single
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if ("1".equals(permissionType)) {
                    CommonUtils.callPhone(context, phoneNumber);
                } else if ("0".equals(permissionType)) {
                    if (!CommonUtils.isDefaultPackage(context)) {
                        CommonUtils.sendSms(context, phoneNumber);
                    }
                }
            }
        } else {
            // Every other request code is handled by the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }


    /**
     * Returns true when the permission is held or the device runs below API 23; otherwise it
     * requests the permission with code 100 and returns false.
     */
    public boolean checkPermission(String permission) {
        List<String> lackList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lackList.add(permission);
            }
            if (lackList.size() == 0) {
                return true;
            }
            requestPermissions(lackList.toArray(new String[lackList.size()]), 100);
        } else {
            return true;
        }

        return false;
    }

}
