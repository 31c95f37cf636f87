/*
 * Shows a pull-to-refresh list of sales-chance communication records, grouped under date keys and
 * fetched page by page from the /app/chance/allcommlist endpoint with an optional search filter.
 * loadList builds each request from startIndex, pageLimit, listType and searchKeyword. A response
 * with code "2" is parsed into one single-entry LinkedHashMap per date group and handed through
 * onPageLoaded to mergeGroups, which joins it onto groupList, the list the adapter displays.
 * Pull-up (listType "0") appends pages and advances headOffset; pull-down (listType "1") prepends
 * them and advances tailOffset; updateStartIndex must run before loadList so the request starts
 * after the rows already held. EventBus posts of SalesChanceSeedCommunicationBean change or remove
 * a loaded record in place through updateCommunication.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售机会沟通列表
 */
public class SalesChanceCommunicationFragment extends SalesChanceBaseFragment2 implements View.OnClickListener {


    private PullToRefreshLayout refreshLayout;

    private ListView listView2;

    /**
     * Stays null until initView runs, which is why resetData, onPageLoaded and updateCommunication
     * check it before use.
     */
    private SalesChanceAdapter adapter2;
    /**
     * Set by the one-argument constructor and replaced by the Activity in onAttach; the adapter
     * and the HTTP controller are both built from it.
     */
    private Context context2;

    protected LinearLayout searchLayout;

    protected EditText searchEdit2;

    protected LinearLayout clearButtonLayout;

    private LinearLayout addNewLayout;

    /**
     * Sent as the filter parameter of every list request; it stays empty until search() copies the
     * edit box text into it.
     */
    protected String searchKeyword = "";

    /**
     * Holds the last value given to setUserVisibleHint; initData fetches the first page only when
     * this is true.
     */
    private boolean userVisible;

    /**
     * Row offset sent as "start"; resetData and search set it to 0, and updateStartIndex copies
     * headOffset or tailOffset into it before each pull.
     */
    private int startIndex = 0;
    /**
     * Rows per request, sent as "limit"; it begins at 10 and search() switches it to 12 for the
     * rest of the fragment's life.
     */
    private int pageLimit = 10;

    /**
     * Display data: each element maps one date key, or "groupDate" when the server sent no date,
     * to that date's records in display order. The adapter is given this same list object, so
     * edits here reach the screen once the adapter is notified.
     */
    List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> groupList = new ArrayList<>();

    /**
     * Set by both pull callbacks so that a successful response closes the pull indicator with
     * refreshComplete(0).
     */
    private boolean refreshPending = false;

    private AsyncHttpController requestHelper;

    // 0 上拉加载 1 下拉刷新
    private String listType = "0";

    /**
     * Count of records taken in by the first page and every pull-up page, minus records deleted
     * through updateCommunication; it becomes the start of the next pull-up request.
     */
    int headOffset = 0;
    /**
     * Count of records merged from pull-down pages; it becomes the start of the next pull-down
     * request and returns to 0 whenever a page lands in an empty list.
     */
    int tailOffset = 0;

    public SalesChanceCommunicationFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument; the
     * Context stored here is used until onAttach supplies the Activity.
     */
    @SuppressLint("ValidFragment")
    public SalesChanceCommunicationFragment(Context context) {
        this.context2 = context;
    }

    @Override
    protected int getPhase() {
        return -7;
    }

    /**
     * Clears offsets and groups first, so a repeated call never merges a new first page into old
     * rows; the request is sent only while the fragment is marked visible.
     */
    @Override
    protected void initData() {
        resetData();
        if (userVisible) {
            loadList();
        }
    }

    @Override
    protected void initView() {
        // Looks up views through getView(), so this needs the fragment's view to exist already.
        searchLayout =  (LinearLayout) getView().findViewById(R.id.ll_search);
        clearButtonLayout = (LinearLayout) getView().findViewById(R.id.ll_projectimgClear);
        searchEdit2 = (EditText) getView().findViewById(R.id.et_search);
        // The hint joins three localized labels with "/", for example "A/B/C", naming what the
        // filter can match.
        searchEdit2.setHint(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.contant_charge)
                + "/" + ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.customer)
                + "/" + ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.contacts)
        );

        searchLayout.setVisibility(View.VISIBLE);
        searchEdit2.addTextChangedListener(searchWatcher);
        clearButtonLayout.setOnClickListener(this);
        searchEdit2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; other actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after search().
                return false;
            }
        });

        addNewLayout = (LinearLayout) getView().findViewById(R.id.contractfrg_ll_addNew);

        refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setIscanPullDown(true);
        refreshLayout.setIscanPullUp(true);
        listView2 = (ListView) getView().findViewById(R.id.content_listview);
        adapter2 = new SalesChanceAdapter(context2);
        listView2.setAdapter(adapter2);
        listView2.setDivider(new ColorDrawable());
        listView2.setDividerHeight(0);

        // The isRegistered check stops a second register call when the view is created again,
        // which EventBus would reject; onDestroyView unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The attached Activity replaces any Context given to the constructor, so later adapter
        // and HTTP work use the live Activity.
        if (activity != null) {
            context2 = activity;
        }
        super.onAttach(activity);
    }

    /**
     * Resets paging state to a first-page load: both offsets and startIndex go to 0, groups are
     * cleared, and listType returns to "0" so the next merge appends. The adapter is pointed at
     * the emptied list at once so stale rows disappear before the new page arrives.
     */
    private void resetData() {
        startIndex = 0;
        headOffset = 0;
        tailOffset = 0;
        if (groupList != null) {
            groupList.clear();
        }
        if (adapter2 != null) {
            adapter2.setGroups(groupList);
            adapter2.notifyDataSetChanged();
        }

        listType = "0";
    }

    /**
     * Builds and sends one page request; the result arrives in the handler below, which parses and
     * merges it, so the caller must set listType and startIndex first.
     */
    private void loadList() {

        String encodeString = null;
        try {
            // Percent-encodes the keyword as UTF-8; an empty keyword encodes to an empty string.
            encodeString = URLEncoder.encode(searchKeyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String preferenceUrl = null;
        try {
            // Query parameters are start, limit, type (the current listType) and filter; the token
            // is added by the builder.
            preferenceUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getActivity(),
                    "/app/chance/allcommlist",
                    "start", startIndex + "", "limit", pageLimit + "", "type", listType, "filter", URLEncoder.encode(encodeString, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("GRT", "setUpView执行了+start" + startIndex + "  limit:" + pageLimit + " type:" + listType);

        requestHelper = AsyncHttpController.getInstance(context2);
        requestHelper.get(getActivity(), preferenceUrl, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onCancel() {
                super.onCancel();
                Logger.getLogger("FragmentCommunitionChance").log("onCancel()");
            }
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress as a whole percentage: 512 of 2048 bytes gives 0.25 × 100 = 25.
                int bfb = (int) ((float) bytesWritten / (float) totalSize * 100);
                try {
                    Logger.getLogger("FragmentCommunitionChance").log("onProgress=" + bfb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onHaiSuccess(Object object) {

                try {
                    // Closes the pull indicator whenever a pull started this request; any
                    // exception here is swallowed so parsing still runs.
                    if (refreshPending) {
                        refreshLayout.refreshComplete(0);
                    }
                } catch (Exception e) {

                }


                try {

                    final JSONObject json = (JSONObject) object;
                    String code = json.getString("code");

                    int total = 0;
                    // Only code "2" is parsed; any other code leaves the list and offsets
                    // unchanged.
                    if ("2".equals(code)) {

                        try {
                            // total stays 0 when the field is missing or not numeric.
                            total = Integer.parseInt(json.getString("total"));
                        } catch (Exception e2) {

                        }

                        JSONArray grouplist = null;
                        List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> list = new ArrayList<>();
                        try {
                            // A response without "datas" throws here and is caught below, so
                            // nothing is merged.
                            grouplist = json.getJSONArray("datas");

                            if (grouplist != null && grouplist.length() > 0) {
                                //解析列表数据
                                for (int i = 0; i < grouplist.length(); i++) {
                                    LinkedHashMap<String, List<SalesChanceCommunicationBean>> item =
                                            new LinkedHashMap<>();

                                    JSONObject obj = grouplist.getJSONObject(i);
                                    String date = null;
                                    try {
                                        // A group without "date" keeps date null and is filed
                                        // under "groupDate" further down.
                                        date = obj.getString("date");
                                    } catch (Exception e) {

                                    }
                                    // A missing "commlist" throws JSONException and drops the
                                    // whole page, not only this group.
                                    JSONArray comms = obj.getJSONArray("commlist");
                                    List<SalesChanceCommunicationBean> commList = new ArrayList<>();
                                    for (int j = 0; j < comms.length(); j++) {
                                        SalesChanceCommunicationBean bean = new SalesChanceCommunicationBean();
                                        JSONObject obj2 = comms.getJSONObject(j);
                                        // Each field sits in its own try, so a missing field
                                        // leaves just that setter uncalled and the rest of the
                                        // record is still read.
                                        try {
                                            bean.setComid(obj2.getString("comid"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setChancedesc(obj2.getString("chancedesc"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setEmpname(obj2.getString("empname"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setDate(obj2.getString("date"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setTask(obj2.getString("task"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setNotes(obj2.getString("notes"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setAddress(obj2.getString("address"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setStatus(obj2.getString("status"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setBtime(obj2.getString("btime"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setEtime(obj2.getString("etime"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setContactname(obj2.getString("contactname"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setIsremind(obj2.getString("isremind"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setRemdate(obj2.getString("remdate"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setRemtime(obj2.getString("remtime"));
                                        } catch (Exception e) {
                                        }
                                        try {
                                            bean.setCustdesc(obj2.getString("custdesc"));
                                        } catch (Exception e) {
                                        }

                                        //empid
                                        bean.setEmpid(obj2.optString("empid"));

                                        List<MoreAttachModel> attachList = new ArrayList<>();
                                        // Unlike the text fields, a missing "attach" array throws
                                        // and discards the whole page; each attachment field uses
                                        // optString, which gives "" when absent.
                                        JSONArray attachs = obj2.getJSONArray("attach");
                                        if(attachs != null && attachs.length() > 0){
                                            for (int k = 0; k < attachs.length(); k++){
                                                MoreAttachModel model = new MoreAttachModel();
                                                JSONObject jsonObject = attachs.getJSONObject(k);
                                                String attachname = jsonObject.optString("attachname");
                                                String attachpath = jsonObject.optString("attachpath");
                                                String attachorgpath = jsonObject.optString("attachorgpath");
                                                String attachid = jsonObject.optString("attachid");
                                                String attachformat = jsonObject.optString("attachformat");
                                                String isnetworklink = jsonObject.optString("isnetworklink");
                                                String attachsize = jsonObject.optString("attachsize");
                                                model.setAttachname(attachname);
                                                model.setAttachpath(attachpath);
                                                model.setAttachorgpath(attachorgpath);
                                                model.setAttachid(attachid);
                                                model.setAttachformat(attachformat);
                                                model.setIsnetworklink(isnetworklink);
                                                model.setAttachsize(attachsize);
                                                attachList.add(model);
                                            }
                                        }
                                        bean.setAttach(attachList);

                                        // A missing "invitees" array also discards the whole page;
                                        // an invitee without "empid" is still added, with no id
                                        // set.
                                        JSONArray invitees = obj2.getJSONArray("invitees");
                                        List<SalesChanceCommunicationBean.Invitee> inviList = new ArrayList<>();
                                        for (int k = 0; k < invitees.length(); k++) {
                                            JSONObject obj3 = invitees.getJSONObject(k);
                                            SalesChanceCommunicationBean.Invitee invitee = new SalesChanceCommunicationBean.Invitee();
                                            try {
                                                invitee.setEmpid(obj3.getString("empid"));
                                            } catch (Exception e) {

                                            }
                                            inviList.add(invitee);
                                        }
                                        bean.setInvits(inviList);
                                        commList.add(bean);
                                    }
                                    // Each parsed group becomes a map with exactly one key, which
                                    // mergeGroups relies on when it reads a group's key by
                                    // iterating its entries.
                                    if (TextUtils.isEmpty(date)) {
                                        item.put("groupDate", commList);
                                    } else {
                                        item.put(date, commList);
                                    }
                                    list.add(item);

                                }

                                Logger.getLogger("GRT").log("list.size()="+list.toString());

                                // Reached only when "datas" held at least one group, so
                                // mergeGroups always receives a non-empty list and its get(0) and
                                // get(size - 1) calls are valid.
                                onPageLoaded(total, list);
                            }

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object json) {
                // A handled non-success reply still closes the pull indicator so the spinner does
                // not stay open.
                if (refreshPending) {
                    refreshLayout.refreshComplete(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.getLogger("FragmentCommunitionChance").log("onFailure");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                Logger.getLogger("FragmentCommunitionChance").log("onSuccess");
            }
        });
    }

    /**
     * Picks the start for the direction about to load. Example: after a 10-row first page and one
     * 10-row pull-up, headOffset is 20, so the next pull-up asks for start=20; a pull-down starts
     * at tailOffset, 0 until a pull-down page has merged rows.
     */
    private void updateStartIndex() {
        if (listType.equals("0")) {
            startIndex = headOffset;
        } else {
            startIndex = tailOffset;
        }
    }


    /**
     * Starts a fresh keyword query from row 0 with 12 rows per page; unlike resetData it does not
     * notify the adapter, so old rows stay on screen until the response is merged.
     */
    public void search() {
        startIndex = 0;
        headOffset = 0;
        tailOffset = 0;
        pageLimit = 12;
        searchKeyword = searchEdit2.getText().toString();
        // The list is cleared before loading so mergeGroups takes its first-page path.
        // The offsets start over too, so a following load-more uses headOffset
        // counted from this search's rows only.
        groupList.clear();
        listType = "0";
        loadList();
    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires searchWatcher, which sets the button INVISIBLE; the GONE set
        // next then overrides it. The current search results are not reloaded here.
        switch (v.getId()) {
            case R.id.ll_projectimgClear:
                searchEdit2.setText("");
                clearButtonLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView so events do not reach a fragment whose views
        // are gone.
        if(EventBus.getDefault().isRegistered(SalesChanceCommunicationFragment.this)){
            EventBus.getDefault().unregister(SalesChanceCommunicationFragment.this);
        }
    }

    /**
     * Receives edits posted over EventBus and applies them to the loaded list; a null event is
     * ignored.
     */
    @Subscribe
    public void onMessageEvent(SalesChanceSeedCommunicationBean bean) {
        Log.i("GRT","bean:"+bean);
        if (bean == null) return;
        updateCommunication(bean.getStatus(), bean.getComid(), bean.getDate(), toInvitees(bean));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Opens SalechanceSearchActivity with extra jump=search and request code 200.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SalechanceSearchActivity.class);
            intent.putExtra("jump", "search");
            startActivityForResult(intent, 200);
        }
    };

    /**
     * Merges one parsed page into groupList, and when both share a date at their seam, joins the
     * two groups instead of showing the date twice. Example with listType "0": groupList ends with
     * {D1:[a,b]} and the page is [{D1:[c]},{D2:[d,e]}]; headOffset grows by 3, c is appended to
     * the existing D1 list giving [a,b,c], the page's D1 group is removed, and {D2:[d,e]} is
     * appended. Precondition: newGroups is not empty.
     */
    private void mergeGroups(List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> newGroups) {
        if (groupList.size() > 0) {

            LinkedHashMap<String, List<SalesChanceCommunicationBean>> lastMap = null;
            // The seam is the last group when appending and the first group when prepending.
            if ("0".equals(listType)) {
                lastMap = groupList.get(groupList.size() - 1);
            } else {
                lastMap = groupList.get(0);
            }
            List<SalesChanceCommunicationBean> value = null;
            String key = null;

            // Each group holds a single entry, so after this loop key and value are that group's
            // date and its live record list.
            for (Map.Entry<String, List<SalesChanceCommunicationBean>> map
                    : lastMap.entrySet()) {
                key = map.getKey();
                value = map.getValue();
            }


            String key2 = null;
            if ("0".equals(listType)) {
                // The page side of the seam: its first group when appending, its last group when
                // prepending.
                LinkedHashMap<String, List<SalesChanceCommunicationBean>> firstMap2 = newGroups.get(0);
                for (Map.Entry<String, List<SalesChanceCommunicationBean>> map
                        : firstMap2.entrySet()) {
                    key2 = map.getKey();
                }
            } else {
                LinkedHashMap<String, List<SalesChanceCommunicationBean>> firstMap2 = newGroups.get(newGroups.size() - 1);
                for (Map.Entry<String, List<SalesChanceCommunicationBean>> map
                        : firstMap2.entrySet()) {
                    key2 = map.getKey();
                }
            }

            // Rows are counted before any joining, so records that end up in an existing group
            // still advance the offset for their direction.
            for (LinkedHashMap<String, List<SalesChanceCommunicationBean>> newMap : newGroups) {
                for (Map.Entry<String, List<SalesChanceCommunicationBean>> entry : newMap.entrySet()) {
                    if(entry != null) {
                        List<SalesChanceCommunicationBean> newList = entry.getValue();
                        if ("0".equals(listType)) {
                            headOffset += newList.size();
                        } else {
                            tailOffset += newList.size();
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(key)) {

                //合并key
                if (key.equals(key2)) {

                    // removeIndex ends as the last page group holding the seam key; only that one
                    // group is removed after its records are moved. With one key per date the
                    // match is unique.
                    int removeIndex = 0;
                    for (int j = 0; j < newGroups.size(); j++) {
                        LinkedHashMap<String, List<SalesChanceCommunicationBean>> item = newGroups.get(j);
                        List<SalesChanceCommunicationBean> itemList = item.get(key);

                        if (itemList != null) {
                            //根据页面加载的方向确定每一页查询的key下所有数据
                            // 合并到上一页最后一组 或者 下一页第一组
                            if ("0".equals(listType)) {
                                // Appending joins the page's records after the existing ones;
                                // prepending (next line) puts them in front, keeping the date's
                                // records in server order.
                                value.addAll(itemList);
                            } else {
                                value.addAll(0, itemList);
                            }
                            removeIndex = j;
                        }

                    }
                    //移除NewGroup中key相同的一组
                    newGroups.remove(removeIndex);
                }
                //根据页面加载的方向确定将下一页的组添加在 上一页最后一组追加 或者 下一页第一组之前
                if ("0".equals(listType)) {
                    // What is left of the page goes after the current groups on pull-up and before
                    // them on pull-down.
                    groupList.addAll(newGroups);
                } else {
                    groupList.addAll(0, newGroups);
                }
            }
        } else {
            //没有就将新数据添加进去
            groupList.addAll(newGroups);
            // An empty list means a first page, so all its rows count toward headOffset and the
            // pull-down offset starts over at 0.
            for (LinkedHashMap<String, List<SalesChanceCommunicationBean>> newMap :
                    groupList) {
                for (Map.Entry<String, List<SalesChanceCommunicationBean>> entry2 : newMap.entrySet()) {
                    if(entry2 != null) {
                        List<SalesChanceCommunicationBean> newList2 = entry2.getValue();
                        headOffset += newList2.size();
                    }
                }
            }
            tailOffset = 0;
        }
    }


    /**
     * Both callbacks set the direction before updateStartIndex and loadList, because both read
     * listType.
     */
    public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            listType = "0";
            updateStartIndex();
            loadList();
            // Marks the request as pull-started so the success handler calls refreshComplete.
            refreshPending = true;
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            listType = "1";
            updateStartIndex();
            loadList();
            refreshPending = true;
            // A pull-down allows pull-up again.
            pullToRefreshLayout.setIscanPullUp(true);
        }
    };

    /**
     * total is not used here; the merged list is handed to the adapter each time, including when
     * no new group was added.
     */
    private void onPageLoaded(int total, List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> data) {
        if (data != null) {
            mergeGroups(data);
        }
        if (adapter2 != null) {
            adapter2.setGroups(groupList);
        }
    }

    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as empty and hides the clear button.
            if (TextUtils.isEmpty(searchEdit2.getText().toString().trim())) {
                clearButtonLayout.setVisibility(View.INVISIBLE);
            } else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Converts the posted employee id strings into Invitee objects, one per id and in the same
     * order.
     */
    private List<SalesChanceCommunicationBean.Invitee> toInvitees(SalesChanceSeedCommunicationBean bean) {
        List<String> inivtees = bean.getInvitees();
        List<SalesChanceCommunicationBean.Invitee> invitees = new ArrayList<>();
        for (String v : inivtees) {
            SalesChanceCommunicationBean.Invitee invitee = new SalesChanceCommunicationBean.Invitee();
            invitee.setEmpid(v);
            invitees.add(invitee);
        }
        return invitees;
    }

    /**
     * Finds a record by comid inside the group keyed by the given date. Status "1" or "2" replaces
     * the invitees and status of the first match; status "de" removes the last match. A null or
     * empty date matches no group, so nothing changes.
     */
    private void updateCommunication(String status, String comid, String date, List<SalesChanceCommunicationBean.Invitee> invitees) {


        for (LinkedHashMap<String, List<SalesChanceCommunicationBean>> items : groupList) {
            if (!TextUtils.isEmpty(date) && items.get(date) != null) {
                List<SalesChanceCommunicationBean> comms = items.get(date);
                int deleteIndex = -1;
                for (int i = 0; i < comms.size(); i++) {

                    SalesChanceCommunicationBean c = comms.get(i);

                    // Invitees are replaced on every match, including a match that is about to be
                    // deleted.
                    if (TextUtils.equals(comid, c.getComid())) {

                        c.setInvits(invitees);

                        // For "1" or "2" the first match is updated and the scan stops, so
                        // deleteIndex stays -1 and no delete follows.
                        if ("1".equals(status)) {
                            c.setStatus("1");
                            break;
                        } else if ("2".equals(status)) {
                            c.setStatus("2");
                            break;
                        }

                        deleteIndex = i;
                    }

                }

                // Only "de" deletes; any other status apart from "1" and "2" just replaces
                // invitees on every match.
                if (TextUtils.equals(status, "de")) {
                    if (deleteIndex != -1) {
                        comms.remove(deleteIndex);
                        if (comms.size() == 0) {
                            // A date group left with no records is removed so no empty header
                            // remains.
                            groupList.remove(items);
                        }
                        // One fewer row now exists before the next pull-up position, so headOffset
                        // drops by one. Example: 20 rows loaded and one deleted gives a next start
                        // of 19.
                        headOffset--;
                        // Leaving the loop right after groupList.remove avoids further iteration
                        // over the list that was just changed, which would otherwise throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }

        // The adapter already holds groupList, so a notify is enough to show the changed status,
        // invitees or removed row.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }
}
