/*
 * Loads the cost-change breakdown of a project change request from the server and drives the list
 * screen that shows it. loadWbsList and loadCategoryList each build a GET URL from the stored
 * login URL, token, reqId, parentId and paging fields. They parse the JSON reply into one
 * ProjCostChangeWbsModel and post it on the default EventBus as a DataSyncEvent tagged with a
 * request code. loadCategoryDetail fetches one category's counts and costs, writes them into an
 * adapter row and opens it with expand and animateArrow. The item click listener either opens a
 * resource screen or drills down by replacing parentId and reloading; init must run before any of
 * these, because the requester, list view and token are only set there.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.PullableListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ProjChangeWbsController {

    /**
     * Server paths appended to the login URL read through CookieTool: the first reply is parsed
     * into WBS rows, the second into category rows and the third into one category row's detail.
     */
    protected String wbsListPath = "/app/tdl/projchangecostchangewbslist";
    // 更改类别
    protected String categoryListPath = "/app/tdl/projchangecostchangecategorylist";
    // 类别详情
    protected String categoryDetailPath = "/app/tdl/projchangecostchangecatedetail";

    protected Context context;

    /**
     * Request codes carried by each DataSyncEvent posted here, so a subscriber can tell a WBS list
     * reply (1000) from a category list reply (1001).
     */
    protected int wbsRequestCode = 1000;
    protected int categoryRequestCode = 1001;

    /**
     * Sent as reqid on every request and passed as the reqid extra to ProjChangeResourceActivity.
     */
    protected String reqId = "";

    /**
     * Read from CookieTool in init and URL-encoded into each request; it stays empty until init
     * runs.
     */
    protected String token = "";
    // wbs级预算列表请求参数
    protected String parentId = "";
    // 共同请求参数
    protected int startIndex = 0;
    /**
     * Used as the start and limit query values of both list requests; the WBS-tab click resets
     * them to 0 and 10 before reloading.
     */
    protected int pageLimit = 10;
    protected boolean loading = false;
    /**
     * Compared against categoryTab (0) and wbsTab (1) in the click listener, so the default value
     * of 0 selects the category behaviour.
     */
    protected int currentTab = 0;// 类别

    protected int categoryTab = 0;
    protected int wbsTab = 1;
    // 设置标题用
    protected String titleDesc = "";
    // 预算详情列表选择状态
    protected String selectedType = "0";

    /**
     * Its adapter supplies the clicked ProjCostChangeChildWbsModel in itemClickListener; set only
     * by init.
     */
    protected PullableListView wbsListView;

    protected AsyncHttpController networkRequester;

    private String logTag = "ProjChangeWbsController";

    public ProjChangeWbsController(Context context) {
        this.context = context;
    }

    /**
     * Stores the request context used by every later call and reads the session token; the load
     * methods and the click listener dereference networkRequester and wbsListView, so this must
     * run first.
     */
    protected void init(String parentId, String reqId, AsyncHttpController netRequester, PullableListView wbsListView, String selectedType) {
        this.parentId = parentId;
        this.reqId = reqId;
        this.networkRequester = netRequester;
        this.wbsListView = wbsListView;
        this.selectedType = selectedType;
        this.token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
    }

    // 日志中隐藏token
    private static String maskToken(String url) {
        // Replaces only the first token value, up to the next '&' or the end, so
        // "x?token=abc&reqid=7" is logged as "x?token=***&reqid=7"; the URL actually sent is
        // unchanged.
        return url.replaceFirst("token=[^&]*", "token=***");
    }

    protected void loadWbsList() {
        // The base URL is the stored login URL plus the WBS list path.
        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS) + wbsListPath;
        try {
            // Only the token is URL-encoded here; if UTF-8 were reported unsupported, the request
            // would go out to the bare path with no query string.
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + reqId
                    + "&parentid=" + parentId + "&start=" + startIndex + "&limit=" + pageLimit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + maskToken(submit_url));
        // The reply is handled only in onHaiSuccess; onHaiSuccessOther is empty, so no event is
        // posted on that path.
        networkRequester.get(context, submit_url, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object result) {
                        int total = 0;
                        // total falls back to 0 when the field is missing or not an integer,
                        // because any exception here is swallowed.
                        try {
                            total = Integer.parseInt(((JSONObject) result).getString("total"));
                        } catch (Exception e) {
                        }
                        try {
                            String code = ((JSONObject) result).getString("code");
                            // Only a reply whose code is "2" is parsed; any other code posts
                            // nothing.
                            if ("2".equals(code)) {
                                JSONArray datas = ((JSONObject) result).getJSONArray("datas");
                                // model stays null when datas is empty, so the event posted below
                                // then carries a null model.
                                ProjCostChangeWbsModel model = null;
                                List<ProjCostChangeChildWbsModel> childs = new ArrayList<ProjCostChangeChildWbsModel>();
                                if (datas != null && datas.length() > 0) {
                                    model = new ProjCostChangeWbsModel();
                                    // Each entry overwrites the same header fields, so with
                                    // several entries the last one's orgname, dates and
                                    // responsible value win, while the children of all entries
                                    // collect in one list.
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = datas.getJSONObject(i);
                                        // 标题
                                        String orgname = data.optString("orgname");
                                        String sdate = data.optString("sdate");
                                        String edate = data.optString("edate");
                                        String responsible = data.optString("responsible");
                                        model.setTitledesc(titleDesc);
                                        model.setOrgname(orgname);
                                        model.setSdate(sdate);
                                        model.setEdate(edate);
                                        model.setResponsible(responsible);
                                        model.setTotal(total);
                                        // getJSONArray throws JSONException when details is
                                        // absent; the catch below then ends parsing and no event
                                        // is posted.
                                        JSONArray details = data.getJSONArray("details");
                                        if (details != null && details.length() > 0) {
                                            for (int j = 0; j < details.length(); j++) {
                                                JSONObject detail = details.getJSONObject(j);
                                                String wbsid = detail.optString("wbsid");
                                                String wbsdesc = detail.optString("wbsdesc");
                                                String wbstype = detail.optString("wbstype");
                                                String wbscost = detail.optString("costchange");
                                                ProjCostChangeChildWbsModel child = new ProjCostChangeChildWbsModel(
                                                        wbsid, wbsdesc, wbstype, wbscost);
                                                // 1表示wbs
                                                child.setSign("1");
                                                childs.add(child);
                                            }
                                            // Every non-empty details array passes the same
                                            // growing list, so the model ends with the children of
                                            // all entries.
                                            model.setList(childs);
                                        }
                                    }
                                }
                                // The WBS event carries wbsRequestCode but, unlike the category
                                // event, no separate total.
                                EventBus.getDefault().post(new DataSyncEvent(model, wbsRequestCode));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {

                    }
                });
    }

    protected void loadCategoryList() {
        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS) + categoryListPath;
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + reqId + "&parentid="
                    + parentId + "&start=" + startIndex + "&limit=" + pageLimit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + maskToken(submit_url));
        networkRequester.get(context, submit_url, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object result) {
                        int total = 0;
                        try {
                            total = Integer.parseInt(((JSONObject) result).getString("total"));
                        } catch (Exception e) {
                        }
                        try {
                            String code = ((JSONObject) result).getString("code");
                            if ("2".equals(code)) {
                                JSONArray datas = ((JSONObject) result).getJSONArray("datas");
                                // Here the model is created before datas is checked, so an empty
                                // reply still posts a non-null model with no children and no
                                // header fields set.
                                ProjCostChangeWbsModel model = new ProjCostChangeWbsModel();
                                List<ProjCostChangeChildWbsModel> childs = new ArrayList<ProjCostChangeChildWbsModel>();
                                if (datas != null && datas.length() > 0) {
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = datas.getJSONObject(i);
                                        // 标题
                                        String orgname = data.optString("orgname");
                                        String sdate = data.optString("sdate");
                                        String edate = data.optString("edate");
                                        String responsible = data.optString("responsible");
                                        model.setOrgname(orgname);
                                        model.setSdate(sdate);
                                        model.setEdate(edate);
                                        model.setResponsible(responsible);
                                        model.setTitledesc(titleDesc);
                                        model.setTotal(total);
                                        JSONArray details = data.getJSONArray("details");
                                        if (details != null && details.length() > 0) {
                                            for (int j = 0; j < details.length(); j++) {
                                                JSONObject detail = details.getJSONObject(j);
                                                // 0表示类别
                                                String categoryid = detail.optString("categoryid");
                                                String categorydesc = detail.optString("categorydesc");
                                                String categorychange = detail.optString("costchange");
                                                // This constructor takes costchange first, then
                                                // categoryid and categorydesc, an order different
                                                // from the WBS constructor.
                                                ProjCostChangeChildWbsModel child = new ProjCostChangeChildWbsModel(
                                                        categorychange, categoryid, categorydesc);
                                                // Sign "0" marks a category row, and every row
                                                // starts closed until loadCategoryDetail opens it.
                                                child.setSign("0");
                                                child.setOpenorclose(false);
                                                childs.add(child);
                                            }
                                            model.setList(childs);
                                        }
                                    }
                                }
                                // The category event also passes total as a third argument.
                                EventBus.getDefault().post(new DataSyncEvent(model, categoryRequestCode, total));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {
                    }
                });

    }

    /**
     * 展开改开屏
     *
     * @param holder
     */
    public void expand(final ProjCostChangeAdapter.ViewHolder holder) {
        // Measures the detail layout to learn its natural height, then starts it visible at height
        // 0 so the animation grows it from nothing.
        holder.detailLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int measuredHeight = holder.detailLayout.getMeasuredHeight();
        holder.detailLayout.getLayoutParams().height = 0;
        holder.detailLayout.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height follows interpolatedTime plus 50; for example, measuredHeight 200 at 0.5
                // gives 100 + 50 = 150. At exactly 1 it switches to WRAP_CONTENT, so the final
                // size follows the content.
                holder.detailLayout.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (measuredHeight * interpolatedTime) + 50;
                holder.detailLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // With a duration of 0 the layout jumps to its final WRAP_CONTENT height without a visible
        // transition.
        a.setDuration(0);
        holder.detailLayout.startAnimation(a);
    }

    // 成本更改请求
    protected void loadCategoryDetail(final ProjCostChangeAdapter.ViewHolder holder, final ProjCostChangeChildWbsModel model) {
        // A null category id is sent as an empty categoryid parameter rather than the text "null".
        String categoryid = model.getCategoryid() == null ? "" : model.getCategoryid();
        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS) + categoryDetailPath;
        try {
            // Unlike the list requests, this one carries categoryid and no start or limit paging.
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + reqId + "&parentid="
                    + parentId + "&categoryid=" + categoryid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + maskToken(submit_url));
        networkRequester.get(context, submit_url, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object result) {
                        ProjChangeProDatailModel item = null;
                        try {
                            String code = ((JSONObject) result).getString("code");
                            if ("2".equals(code)) {
                                JSONArray datas = ((JSONObject) result).getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    // With several entries, each one replaces the previous item on
                                    // the model, so the last entry is the one shown.
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject data = datas.getJSONObject(i);
                                        String orgcount = data.optString("orgcount");
                                        String curcount = data.optString("curcount");
                                        String orgcost = data.optString("orgcost");
                                        String curcost = data.optString("curcost");
                                        item = new ProjChangeProDatailModel(orgcount, curcount, orgcost, curcost);
                                        model.setItem(item);
                                    }
                                }
                                // When the reply has no entries, nothing in the row changes: it is
                                // not marked open and is not expanded.
                                if (item != null) {
                                    // Marks the row model open before filling the holder's count
                                    // and price texts and expanding the panel.
                                    model.setOpenorclose(true);
                                    holder.originalCount.setText(item.getOrgcount());
                                    holder.currentCount.setText(item.getCurcount());
                                    holder.originalPrice.setText(item.getOrgunit());
                                    holder.currentPrice.setText(item.getCurunit());
                                    expand(holder);
                                    // The arrow rotates only when the row layout provides a
                                    // changeIcon.
                                    if (holder.changeIcon != null) {
                                        animateArrow(holder.changeIcon, true);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {
                    }

                });
    }

    /**
     * Rotates the view about its own centre: up goes from 0 to -180 degrees, down from -180 back
     * to 0.
     */
    protected void animateArrow(View view, boolean shouldRotateUp) {
        float start = 0;
        float end = 0;
        if (shouldRotateUp) {
            start = 0;
            end = -180;
        } else {
            start = -180;
            end = 0;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        // Fill-after keeps the final angle once the zero-length animation ends, so the arrow stays
        // turned.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 收起改闭屏
     *
     * @param holder
     */
    public void collapse(final ProjCostChangeAdapter.ViewHolder holder) {
        // Collapses from the layout's current measured height, so a row opened by expand shrinks
        // from its laid-out size.
        final int measuredHeight = holder.detailLayout.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    holder.detailLayout.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly; for example, measuredHeight 200 at 0.25 gives 200 -
                    // 50 = 150. At exactly 1 the layout is hidden with GONE rather than left at
                    // height 0.
                    holder.detailLayout.getLayoutParams().height = measuredHeight
                            - (int) (measuredHeight * interpolatedTime);
                    holder.detailLayout.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(0);
        holder.detailLayout.startAnimation(a);
    }

    /**
     * The item at the clicked position is cast to ProjCostChangeChildWbsModel, so the list's
     * adapter must hold only that type.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProjCostChangeChildWbsModel model = (ProjCostChangeChildWbsModel) wbsListView.getAdapter().getItem(position);
            if (currentTab == categoryTab) {// 更改类别
                String categoryid = model.getCategoryid();
                // On the category tab the tap opens ProjChangeResourceActivity with the category
                // id, the current parentId, reqId and the category description as title.
                Intent intent = new Intent(context, ProjChangeResourceActivity.class);
                intent.putExtra("categoryid", categoryid);
                intent.putExtra("parentid", parentId);
                intent.putExtra("titledesc", model.getCategorydesc());
                intent.putExtra("reqid", reqId);
                context.startActivity(intent);
            } else if (currentTab == wbsTab) {// 更改工作包
                String type = model.getWbstype();
                loading = false;
                // A row with an empty wbstype does nothing beyond clearing loading.
                if (!TextUtils.isEmpty(type)) {
                    // 设置标题
                    titleDesc = model.getWbsdesc();
                    // 设置参数
                    parentId = model.getWbsid();
                    // The drill-down has already replaced the shared parentId and title, and
                    // paging restarts at 0. Every later request, category detail and the resource
                    // screen's parentid extra then use the clicked WBS id.
                    startIndex = 0;
                    pageLimit = 10;
                    // Type "0" loads the category list under this WBS and "1" loads the next WBS
                    // level; any other type keeps the new parentId and title but requests nothing.
                    if ("0".equals(type)) {
                        loadCategoryList();
                    } else if ("1".equals(type)) {
                        loadWbsList();
                    }
                }
            }
        }

    };

}
