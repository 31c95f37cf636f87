/*
 * Shows a paged list of message senders fetched from "/app/news/emplist" in a pull-to-refresh
 * recycler view, and opens their messages when one is tapped. onCreateView sets up the list, then
 * requests the first page; onRefresh and onLoadMore request the data again through loadEmployees,
 * whose response goes to showEmployees. The fields offset, pageSize and loadingMore are shared by
 * these methods and decide which rows are requested and whether a response replaces or extends the
 * list. A tap on a row marked unread broadcasts "NEWLABEL_NUMS", asks "/app/news/nums" for that
 * sender's unread messages and opens the top one; any other row opens NewLabelEmpDetailActivity.
 */
package com.dorrafen.psa.home.classly;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.activity.NewLabelEmpDetailActivity;
import com.dorrafen.psa.home.adapter.NewLabelEmpAdapter;
import com.dorrafen.psa.home.model.NewLabelEmpModel;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.push.NewsIntentFactory;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsLabelEmpFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private NewLabelEmpAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and the code changes it in place and then
     * calls notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<NewLabelEmpModel> employees = new ArrayList<>();
    /**
     * Sent as "start": reload sets it to 0, and onLoadMore sets it to the number of rows already
     * shown.
     */
    protected int offset = 0;
    /**
     * Sent as "limit": onLoadMore resets it to 12, and reload raises it to the current row count
     * so a refresh fetches every row on screen again.
     */
    protected int pageSize = 12;
    /**
     * Makes showEmployees append the response instead of replacing the list, and close the
     * load-more indicator; showEmployees sets it back to false.
     */
    protected boolean loadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_listall_list2, container, false);
        // The shared layout has a search bar that this list does not use.
        view.findViewById(R.id.rll_search).setVisibility(View.GONE);
        recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);

        // initList must run before loadEmployees, because the response handling uses adapter and
        // refreshLayout, which initList sets up.
        initList();
        loadEmployees();
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        reload();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already held: with 24 rows loaded, "start" becomes
        // 24.
        offset = employees == null ? 0 : employees.size();
        pageSize = 12;
        loadEmployees();
        // Marks this request as an append, so showEmployees keeps the existing rows and adds the
        // new page below them.
        loadingMore = true;
    }

    private void initList() {
        refreshLayout.setOnRefreshListener(this);
        // Only registers the list; this class shows no context menu handling.
        registerForContextMenu(recyclerView);

        adapter = new NewLabelEmpAdapter(getContext(), employees);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int i, String tag) {
                final NewLabelEmpModel labelEmpModel = (NewLabelEmpModel) o;
                String readStatus = labelEmpModel.getUnreadcount();
                // An unreadcount of "1" takes the unread path; any other value, including null,
                // opens the detail screen directly.
                if (TextUtils.equals("1", readStatus)) {
                    //更新总的未读数
                    NewsIntentFactory.badgeEnabled = true;
                    Intent intent = new Intent();
                    intent.setAction("NEWLABEL_NUMS");
                    intent.putExtra("sign_type", 1);    //标志位区分启用未读或已读（跳转进详情），0-已读，1-未读
                    // sign_type 1 reports an unread item; markNewsRead later sends the same action
                    // with 0 once the server confirms a message is read.
                    getActivity().sendBroadcast(intent);
                    openEmpNews(labelEmpModel);
                } else {
                    NewsIntentFactory.badgeEnabled = false;
                    // The detail screen gets only the sender's id and name.
                    NewLabelEmpDetailActivity.launch(getContext(), labelEmpModel.getNewsempid(), labelEmpModel.getNewsempname());
                }
            }

            @Override
            public void onItemLongClick(Object o, int i, String s) {
            }
        });
    }

    private void loadEmployees() {
        // The token is added by UrlBuilder; offset and pageSize go as strings for "start" and
        // "limit".
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),
                "/app/news/emplist",
                "start", offset + "",
                "limit", pageSize + ""
        );
        AsyncHttpController.getInstance(getActivity())
                .get(getContext(), url, 1, true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            // Only code "2" is treated as data; any other code leaves the list and
                            // the indicators as they are.
                            if ("2".equals(((JSONObject) response).getString("code"))) {
                                String nums = ((JSONObject) response).getString("total");
                                int total = 0;
                                try {
                                    // A total that is missing or not a number stays 0, and
                                    // showEmployees treats 0 as an empty result.
                                    total = Integer.parseInt(nums);
                                } catch (Exception e) {
                                }
                                List<NewLabelEmpModel> result = new ArrayList<>();
                                JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                                // With no rows, an empty list is still passed on, so showEmployees
                                // runs and closes the indicators.
                                if (datas != null && datas.length() > 0) {
                                    result = new ArrayList<>(JSON.parseArray(datas.toString(), NewLabelEmpModel.class));
                                }
                                showEmployees(result, total);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {
                    }
                });
    }

    private void showEmployees(List<NewLabelEmpModel> resultModels, int total) {
        // The refresh indicator is closed on every response, while the load-more indicator is
        // closed only for load-more requests.
        refreshLayout.refreshComplete(0);
        if (loadingMore) {
            refreshLayout.loadMoreComplete(0);
        }
        // A total of zero or less, including an unparseable total, clears the list and returns
        // early.
        if (total < 1) {
            loadingMore = false;
            employees.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        if (resultModels != null) {
            // The first load and a refresh replace the list, while load more appends to it; a null
            // page leaves the rows unchanged.
            if (!loadingMore) {
                employees.clear();
            }
            employees.addAll(resultModels);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();

        // Pull-up is allowed only while a full page is shown and the server reports more rows past
        // this page. With pageSize 12 and total 30: at offset 0 with 12 rows, 30 > 12 enables it;
        // at offset 12 with 24 rows, 30 > 24 enables it; at offset 24 with 30 rows, 30 > 36 fails
        // and disables it.
        if (employees.size() >= pageSize && total > offset + pageSize) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    public void reload() {
        offset = 0;
        // With 30 rows shown, the refresh asks for start 0 and limit 30, so the list keeps its
        // length; with 12 or fewer rows, the current pageSize is kept.
        if (employees.size() > 12) {
            pageSize = employees.size();
        }
        loadEmployees();
    }

    /**
     * For outside callers that change row data. It does nothing before onCreateView has created
     * the adapter, and it ignores any exception.
     */
    public void refreshAdapter() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    private void openEmpNews(final NewLabelEmpModel model) {
        //获取用户未读消息列表
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/news/nums", "empid", model.getNewsempid());
        // Asks the server for the unread messages of the tapped sender only, using that sender's
        // id.
        AsyncHttpController.getInstance(getActivity()).get(getContext(),url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    String unreadnums = ((JSONObject) response).optString("nums");
                    List<NewsListModel> unreadDatas = new ArrayList<NewsListModel>();
                    // The list is filled only for code "2" and non-empty "datas".
                    if ("2".equals(code)) {
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String cacheResult = datas.toString();
                            unreadDatas = new ArrayList<NewsListModel>(JSON.parseArray(cacheResult, NewsListModel.class));
                        }
                    }
                    //打开最上面一条未读消息
                    NewsListModel item = unreadDatas.get(0);
                    // A message with ishaspage "1" opens a target screen built from its fields;
                    // otherwise it is marked read on the server and a system-message toast is
                    // shown.
                    if ("1".equals(item.getIshaspage())) {
                        // Passes the project, location and link fields of the message on to
                        // NewsIntentFactory.
                        JSONObject locationObj = new JSONObject();
                        try {
                            locationObj.put("proj_longitude", item.getProj_longitude());
                            locationObj.put("proj_latitude", item.getProj_latitude());
                            locationObj.put("proj_deflocationdesc", item.getProj_deflocationdesc());
                            locationObj.put("officeplaceid", item.getOfficeplaceid());
                            locationObj.put("proj", item.getProj());
                            locationObj.put("projdesc", item.getProjdesc());
                            locationObj.put("iscreatedprojlocation", item.getIscreatedprojlocation());
                            locationObj.put("proj", item.getProj());
                            locationObj.put("wbs", item.getWbs());
                            locationObj.put("attention", item.getAttention());
                            locationObj.put("attentionname", item.getAttentionname());
                            locationObj.put("trendsid", item.getTrendsid());
                            locationObj.put("newsid", item.getNewsid());
                            locationObj.put("projcode", item.getProjcode());
                        } catch (Exception e) {

                        }
                        Intent intent = NewsIntentFactory.getInstance().buildIntent(getContext(), item.getReqid(), item.getBindto(), item.getType(), item.getDtype(), false,locationObj,true);
                        // buildIntent can return null, and then no screen is opened.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } else {
                        markNewsRead(item.getNewsid());
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.News_SystemMessage));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    private void markNewsRead(String newsId) {
        // An empty or null id sends no request.
        if (!TextUtils.isEmpty(newsId)) {
            RequestParams requestParams = new RequestParams();
            // The server receives the id inside a one-element JSON array, serialized to a string
            // under "newsid".
            JSONArray array = new JSONArray();
            array.put(newsId);
            requestParams.put("newsid", array.toString());
            String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(), NewsActionService.allReadUrl);
            AsyncHttpController.getInstance(getActivity()).post(getContext(),url, requestParams, 1, false, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object o) {
                    String code = ((JSONObject) o).optString("code");
                    // Code "0" means success, and the broadcast is sent only while the fragment is
                    // still attached to an activity.
                    if (code.equals("0") && getActivity() != null) {
                        Intent intent = new Intent();
                        intent.setAction("NEWLABEL_NUMS");
                        intent.putExtra("sign_type", 0);    //标志位区分启用未读或已读（跳转进详情），0-已读，1-未读
                        getActivity().sendBroadcast(intent);
                    }
                }

                @Override
                public void onHaiSuccessOther(Object o) {

                }
            });
        }
    }
}
