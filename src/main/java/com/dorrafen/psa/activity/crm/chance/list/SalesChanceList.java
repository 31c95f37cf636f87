/*
 * Loads pages of sales opportunities from the server and shows them in a pull-to-refresh recycler
 * view, as date header rows (item type 1) each followed by its opportunity rows (item type 2).
 * loadChances sends a GET with the current offset, page size, phase and URL-encoded filter. It
 * parses the nested datas/detail/list reply and posts the flat row list and the total on the
 * default EventBus. onChanceEvent takes that list back, replaces or appends it in items, attaches
 * two-slice chart models to every opportunity and refreshes the adapter. Paging counts date header
 * rows, and the shared refreshing flag decides append versus replace; refreshLayout and
 * recyclerView must be set before initView, and initView must run before any list event is
 * handled.
 */
package com.dorrafen.psa.activity.crm.chance.list;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ChanceConstants;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.activity.crm.chance.adapter.SalesChanceListAdapter;
import com.dorrafen.psa.activity.crm.chance.event.SalesChanceEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.TypedItem;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the layout's refresh listener once initRecyclerView registers it, so the layout's
 * gestures call onRefresh and onLoadMore on this object.
 */
public class SalesChanceList implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Rows in display order; handed to the adapter in initRecyclerView and changed only in
     * onChanceEvent, which calls notifyDataSetChanged after each change.
     */
    private List<TypedItem> items = new ArrayList<TypedItem>();
    private SalesChanceListAdapter adapter;
    /**
     * Start index sent to the server, counted in date header rows rather than opportunities:
     * reload sets it to 0 and onRefresh sets it to the number of headers already shown.
     */
    public int offset = 0;
    /**
     * Number of date groups asked for per request; onRefresh resets it to 4, and reload raises it
     * to the header count when more than 12 headers are shown.
     */
    private int pageSize = 4;
    /**
     * Total from the last list event; below 1 it empties the list, otherwise it decides whether
     * pull-up stays enabled.
     */
    private int totalCount = 0;
    /**
     * URL-encoded into the filter parameter of every request.
     */
    public String filterText = "";
    public String searchKey;
    public String phase;
    private Activity activity;
    public Handler handler;
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;

    /**
     * True while an onRefresh load is pending: the reply is then appended instead of replacing
     * items, and the layout's load-more state is closed when the reply is handled.
     */
    protected boolean refreshing = false;
    /**
     * Labels for the two chart slices: index 0 goes with the opportunity's percentage, index 1
     * with the remainder up to 100.
     */
    private String[] tagLabels = {"C#", "C"};

    public SalesChanceList(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    // Counts the date header rows (item type 1) currently in the list.
    private int countTypeOneItems() {
        int count = 0;
        if (items != null) {
            for (TypedItem item : items) {
                if (item.getItemType() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    private void initRecyclerView() {
        // Pull-down stays off here; onChanceEvent switches pull-up on or off depending on whether
        // more groups remain.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        // The adapter gets the same items field that onChanceEvent fills, plus the activity and
        // handler passed to the constructor.
        adapter = new SalesChanceListAdapter(items, activity, handler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void initView() {
        initRecyclerView();
    }

    public void reload() {
        // Fetches again from the first group with the stored searchKey and phase. Example: with 15
        // headers shown, pageSize becomes 15 and the request asks for start 0, limit 15, so one
        // reply can rebuild as many groups as were visible; with 12 or fewer headers pageSize
        // keeps its current value. refreshing is left as it is, so unless a refresh is pending the
        // reply replaces items.
        this.offset = 0;
        int pendingCount = countTypeOneItems();
        if (pendingCount > 12) {
            this.pageSize = pendingCount;
        }
        loadChances(searchKey, phase);
    }

    public void loadChances(String searchKey, String phase) {
        // Stored so reload and onRefresh can repeat the same query later.
        this.searchKey = searchKey;
        this.phase = phase;
        String urlfilter = null;
        try {
            // If encoding fails, urlfilter stays null and is passed as the filter value.
            urlfilter = URLEncoder.encode(filterText, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Query values: range is fixed at 3, start is offset, limit is pageSize; a null phase
            // is sent as the text "null" because of the string concatenation.
            String paramStrins = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this.activity,
                    "/app/chance/findlist",
                    "range", "3", "start", offset + "", "limit", pageSize + "", "phase", phase + "", "filter", urlfilter

            );
            // The reply is handled only in onHaiSuccess, and results leave through EventBus rather
            // than a return value.
            AsyncHttpController.getInstance(activity).get(activity, paramStrins, 2, true, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object o) {
                    try {
                        List<TypedItem> results = new ArrayList<TypedItem>();
                        // Any code other than "2" ends handling without posting a list event, so
                        // items stays as it was; a pending refresh is still closed so the layout
                        // leaves its load-more state.
                        if (!"2".equals(((JSONObject) o).getString("code"))) {
                            if (refreshing) {
                                refreshing = false;
                                refreshLayout.loadMoreComplete(0);
                            }
                            return;
                        }

                        List<SalesChanceA> allChance = new ArrayList<SalesChanceA>();
                        JSONArray datas = ((JSONObject) o).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject jsonObject = datas.getJSONObject(i);
                                String totalAmount = null;
                                String avethan = null;
                                // Both reads share one try, so a missing totalamount also leaves
                                // avethan null; parseInt then throws NumberFormatException and the
                                // summary event for that element is skipped.
                                try {
                                    totalAmount = jsonObject.getString("totalamount");
                                    avethan = jsonObject.getString("avethan");
                                } catch (Exception e) {
                                }

                                // One summary event is posted for each element of "datas" that has
                                // a numeric average, before that element's rows are built.
                                try {
                                    EventBus.getDefault().post(new SalesChanceEvent(totalAmount, ChanceConstants.SUMMARY_EVENT, Integer.parseInt(avethan)));
                                } catch (NumberFormatException e) {
                                }
                                // detail is required: getJSONArray throws when it is missing, and
                                // the outer catch then drops the whole reply, although summary
                                // events already posted for earlier elements stay posted.
                                JSONArray detail = jsonObject.getJSONArray("detail");
                                if (detail != null && detail.length() > 0) {
                                    for (int j = 0; j < detail.length(); j++) {
                                        JSONObject jsonObject1 = detail.getJSONObject(j);
                                        String updatetime = jsonObject1.optString("updatetime");
                                        // Each detail entry adds one header carrying its
                                        // updatetime, even when its list turns out empty; these
                                        // headers are what offset and pageSize count.
                                        TypedItem typedItem = new TypedItem(1, updatetime);
                                        results.add(typedItem);
                                        JSONArray list = jsonObject1.getJSONArray("list");
                                        if (list != null && list.length() > 0) {
                                            for (int k = 0; k < list.length(); k++) {
                                                JSONObject entity = list.getJSONObject(k);
                                                // This field and the nine after it use getString
                                                // with no local catch, so an entity missing any of
                                                // them aborts the whole reply the same way; the
                                                // fields read after them are optional and fall back
                                                // to null.
                                                String chance = entity.getString("chance");
                                                String contactname = entity.getString("contactname");
                                                String persition = entity.getString("persition");
                                                String privatephone = entity.getString("privatephone");
                                                String email = entity.getString("email");
                                                String chancedesc = entity.getString("chancedesc");
                                                String preamount = entity.getString("preamount");
                                                String than = entity.getString("than");
                                                String comdate = entity.getString("comdate");
                                                String status = entity.getString("status");
                                                String gradingid = null;
                                                try {
                                                    gradingid = entity.getString("gradingid");
                                                } catch (Exception e) {
                                                }
                                                String isvip = null;
                                                try {
                                                    isvip = entity.getString("isvip");
                                                } catch (Exception e) {
                                                }
                                                String custid = null;
                                                try {
                                                    custid = entity.getString("custid");
                                                } catch (Exception e) {
                                                }
                                                String contractcode = null;
                                                try {
                                                    contractcode = entity.getString("contractcode");
                                                } catch (Exception e) {
                                                }
                                                String swassign = null;
                                                try {
                                                    swassign = entity.getString("swassign");
                                                } catch (Exception e) {
                                                }

                                                String custname = null;
                                                try {
                                                    custname = entity.getString("custname");
                                                } catch (Exception e) {
                                                }


                                                String cusmanager = null;
                                                try {
                                                    cusmanager = entity.getString("cusmanager");
                                                } catch (Exception e) {
                                                }
                                                String cusgroup = null;
                                                try {
                                                    cusgroup = entity.getString("cusgroup");
                                                } catch (Exception e) {
                                                }

                                                String risklevelid = null;
                                                try {
                                                    risklevelid = entity.getString("risklevelid");
                                                } catch (Exception e) {
                                                }

                                                String priorityid = null;
                                                try {
                                                    priorityid = entity.getString("priorityid");
                                                } catch (Exception e) {
                                                }

                                                String groupname = null;
                                                try {
                                                    groupname = entity.getString("groupname");
                                                } catch (Exception e) {
                                                }

                                                String currency = null;
                                                try {
                                                    currency = entity.getString("currency");
                                                } catch (Exception e) {
                                                }

                                                String grpimid = null;
                                                try {
                                                    grpimid = entity.getString("grpimid");
                                                } catch (Exception e) {
                                                }

                                                String contactid = null;
                                                try {
                                                    contactid = entity.getString("contactid");
                                                } catch (Exception e) {
                                                }

                                                String column = null;

                                                try {
                                                    // The entity's phase value is kept in column and set
                                                    // as both phase and column on the model.
                                                    column = entity.getString("phase");
                                                } catch (Exception e) {
                                                }

                                                String interval = null;

                                                try {
                                                    interval = entity.getString("uptinterval");
                                                } catch (Exception e) {
                                                }

                                                String quotetotal = null;

                                                try {
                                                    quotetotal = entity.getString("quotetotal");
                                                } catch (Exception e) {
                                                }

                                                // optString does not throw on a missing key, so
                                                // these two never abort the reply.
                                                String decimal = entity.optString("decimal");
                                                String editable = entity.optString("editable");

                                                SalesChanceA salesChanceA = new SalesChanceA();
                                                salesChanceA.setChance(chance);
                                                salesChanceA.setContactname(contactname);
                                                salesChanceA.setPersition(persition);
                                                salesChanceA.setPrivatephone(privatephone);
                                                salesChanceA.setEmail(email);
                                                salesChanceA.setChancedesc(chancedesc);
                                                salesChanceA.setPreamount(preamount);
                                                salesChanceA.setThan(than);
                                                salesChanceA.setComdate(comdate);
                                                salesChanceA.setStatus(status);
                                                salesChanceA.setGradingid(gradingid);
                                                salesChanceA.setIsvip(isvip);
                                                salesChanceA.setCustid(custid);
                                                salesChanceA.setContractcode(contractcode);
                                                salesChanceA.setSwassign(swassign);
                                                salesChanceA.setCustname(custname);

                                                salesChanceA.setCusmanager(cusmanager);
                                                salesChanceA.setCusgroup(cusgroup);
                                                salesChanceA.setRisklevelid(risklevelid);
                                                salesChanceA.setPriorityid(priorityid);
                                                salesChanceA.setGroupname(groupname);
                                                salesChanceA.setCurrency(currency);
                                                salesChanceA.setGrpimid(grpimid);
                                                salesChanceA.setContactid(contactid);
                                                salesChanceA.setPhase(column);
                                                salesChanceA.setColumn(column);
                                                salesChanceA.setUptinterval(interval);
                                                salesChanceA.setQuotetotal(quotetotal);

                                                salesChanceA.setDecimal(decimal);
                                                salesChanceA.setEditable(editable);

                                                allChance.add(salesChanceA);
                                                // The opportunity row follows its header, so results
                                                // keep the order header, its opportunities, next
                                                // header.
                                                typedItem = new TypedItem(2, salesChanceA);
                                                results.add(typedItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        int total = 0;
                        try {
                            // A missing or non-numeric total leaves total at 0, which
                            // onChanceEvent treats as an empty result and clears the list.
                            total = Integer.parseInt(((JSONObject) o).getString("total"));
                        } catch (Exception e) {

                        }
                        EventBus.getDefault().post(new SalesChanceEvent(results, ChanceConstants.LIST_EVENT, total));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHaiSuccessOther(Object o) {
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Continues after the groups already shown; for example, with 8 headers loaded, the
        // request asks for start 8, limit 4.
        offset = countTypeOneItems();
        pageSize = 4;
        loadChances(searchKey, phase);
        // Set after the request is issued; the reply handlers read it to append rather than
        // replace and to close the layout's load-more state.
        refreshing = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    public void onChanceEvent(SalesChanceEvent event) {
        // Only LIST_EVENT is handled here; summary events posted by loadChances are ignored by
        // this method.
        String type = event.getType();
        if (ChanceConstants.LIST_EVENT.equals(type)) {
            // The data is the row list built in loadChances, mixing type 1 headers and type 2
            // opportunities.
            List<TypedItem> pendings = (List<TypedItem>) event.getData();
            totalCount = event.getTotal();

            // A total below 1 empties the list and returns early, before chart models are built
            // and before pull-up is recomputed.
            if (totalCount < 1) {
                refreshing = false;
                items.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            // Closes the load-more state the layout entered for this refresh.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }
            if (pendings != null) {
                // A refresh appends after the existing rows; any other reply replaces them.
                if (!refreshing) {
                    items.clear();
                }
                this.items.addAll(pendings);

            }

            // Index 0 is the orange slice and index 1 the light gray one, matching tagLabels by
            // index.
            int[] colors = {activity.getResources().getColor(R.color.global_orange), activity.getResources().getColor(R.color.greay_lightgray)};

            // Chart models are rebuilt for every opportunity in items, not only the rows just
            // added.
            for (TypedItem item : items) {
                if (2 == item.getItemType()) {
                    SalesChanceA changePrice = (SalesChanceA) item.getData();
                    CustomerWidgetModel data;
                    ArrayList<CustomerWidgetModel> modelList = new ArrayList<CustomerWidgetModel>();
                    for (int j = 0; j < 2; j++) {
                        // The percentage is parsed as a float and cut to an int; for example
                        // "37.9" gives 37, so the slices are 37 labelled "C#" and 63 labelled "C".
                        int ree = (int) Float.parseFloat(changePrice.getPercentage());
                        int[] values = {ree, 100 - ree};
                        int value = values[j];
                        String label = tagLabels[j];

                        data = new CustomerWidgetModel(value, label, colors[j]);
                        modelList.add(data);
                        // The same modelList is set on each pass, so after the loop the
                        // opportunity holds both models.
                        changePrice.setWidgets(modelList);
                    }
                }
            }

            adapter.notifyDataSetChanged();
            refreshing = false;
            // Pull-up stays on only when at least a page of headers is shown and the server
            // reports more groups past this page. Example: offset 4, pageSize 4, 8 headers, total
            // 10 gives 10 > 8, so on; after the next refresh, offset 8 and total 10 give 10 > 12
            // false, so off.
            if (countTypeOneItems() >= pageSize && totalCount > offset + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }
}
