/*
 * Shows a paged list of submitted project expenses loaded from "/app/projexp/findsubmitlist", with
 * pull-up paging and reloads driven by broadcasts. fetchList asks for pageSize rows starting at
 * offset, and onDataLoaded either replaces or appends to the shared models list depending on
 * loadingMore, then enables pull-up only while the server total exceeds offset plus pageSize.
 * Save, detail and search broadcasts reload from offset zero, and a child-delete broadcast posts a
 * detail delete. Tapping an item shows the project description, or opens the save-entry screen
 * with its items, or asks to delete a project that has no items. A bottom button opens project
 * search, and a nav-bar action appears when the stored rejection flag equals "1".
 */
package com.dorrafen.psa.activity.projexp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.adapter.ProjExpenseListAdapter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.expenses.activity.ExpenseDocListActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseListModel;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.RejectKeys;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network results from the delete posts come back through ResponseCallback, and paging events come
 * back through PullToRefreshLayout.OnRefreshListener.
 */
public class ProjExpenseListActivity extends BaseActivity implements ResponseCallback, PullToRefreshLayout.OnRefreshListener {

    protected PullableRecycleView recyclerView;
    protected PullToRefreshLayout refreshLayout;
    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged is how the screen updates.
     */
    protected List<ProjExpenseListModel> models = new ArrayList<>();

    // add menu
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomBar;

    protected ProjExpenseListAdapter adapter;

    /**
     * This is the start index sent with the next request; reloadList resets it to 0 and onLoadMore
     * sets it to the current row count.
     */
    protected int offset = 0;
    /**
     * The page size starts at 5 and is never lowered again once reloadList has raised it.
     */
    protected int pageSize = 5;
    /**
     * When this is true, onDataLoaded appends the response to models instead of replacing them.
     */
    protected boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.projexp_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        // add menu
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomBar = new BottomButtonBar(this,bottomButtonLayout);

        initRecyclerView();
        initBottomBar();
    }

    @Override
    protected void initDate(Bundle saveInstance) {
        fetchList();
    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        navBarLayout = titleBarLayout ;
        navBarLayout.setTitle(R.string.ProjExp_Title);
        navBarLayout.setHomeAsUp(this);

        // top nav right menu
        String rejected = CookieTool.getValue( this, RejectKeys.saveRejectModel, RejectKeys.rejProjExp, Context.MODE_MULTI_PROCESS);
        // In effect the nav action shows only when the stored value is exactly "1"; a null value
        // or any other string hides it.
        if (rejected != null && !rejected.equals("0") && rejected.equals("1"))
            setRightNavDrawable(true) ;
        else setRightNavDrawable(false);
    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

        // Save, detail and project-search broadcasts all restart the list from the first row.
        if (TextUtils.equals("PROJEXPENSEDETAIL", action) || TextUtils.equals("PROJEXPENSE_SAVE", action))
            reloadList() ;
        else if (TextUtils.equals("PROJEXPENSECHILD_DEL", action)) {

            // If the child-delete broadcast carries no bundle, there is no reqid to send, so it is
            // ignored.
            if(bundle == null)
                return;

            String reqid = bundle.getString("reqid") ;
            deleteDetail(reqid) ;
        } else if (TextUtils.equals("PROJECTSEARCH", action))
            reloadList();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("PROJEXPENSEDETAIL");
        filter.addAction("PROJEXPENSE_SAVE");
        filter.addAction("PROJEXPENSECHILD_DEL");
        filter.addAction("PROJECTSEARCH");
    }

    @Override
    public void onFailure2(String methodName, Object result) {

        // The delete posts use this activity as their callback, so a failure reported with method
        // name "0" refreshes the list.
        if (TextUtils.equals("0", methodName))
            reloadList();

    }

    @Override
    public void onResult(String methodName, String message, Object result) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }
    /**
     * Reloads every row currently shown in a single request, so that items after the first page
     * survive a refresh. Example: with 15 rows shown, pageSize becomes 15 and the request uses
     * start=0 and limit=15. Because loadingMore is not set, onDataLoaded clears the list before
     * adding the rows.
     */
    private void reloadList() {

        offset = 0 ;

        // The list size is only adopted as the page size above 12 rows; smaller lists keep the
        // current pageSize.
        if (models.size() > 12)
            pageSize = models.size();

        fetchList();
    }

    /**
     * 设置右侧图标
     */
    private void setRightNavDrawable(boolean show) {
        // Passing false hides the action, but the click listener is still supplied.
        navBarLayout.setTextDrawableRight(show, R.string.cal_range, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjExpenseListActivity.this, ExpenseDocListActivity.class);
                intent.putExtra("projexp", "1");
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {

        // Pull-down refresh is disabled, so the layout is only used for pull-up paging; onRefresh
        // is never expected to run.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        registerForContextMenu(recyclerView);
        adapter = new ProjExpenseListAdapter(this, models);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String type) {

                final ProjExpenseListModel model = (ProjExpenseListModel) object;
                // The adapter reports which part of the row was tapped through the type string,
                // either "proj" or "service".
                if (TextUtils.equals("proj", type)) {

                    // Proj explain
                    DialogHelper
                            .getInstance()
                            .showListDialog(ProjExpenseListActivity.this, R.string.Project,
                                    model.getProjdesc(), R.string.ok,
                                    null, false);
                } else if (TextUtils.equals("service", type)) {
                    // Proj Item link to save entry
                    if (model.getItems() == null || model.getItems().size() == 0) {
                        DialogHelper.getInstance().showOkCancelDialog(ProjExpenseListActivity.this, R.string.IM_ConfirmDel, R.string.Message, 0, 0, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // delete request
                                deleteProject(model.getProj());
                            }
                        }, false);
                    } else
                        ProjExpenseSaveEntryActivity.start(ProjExpenseListActivity.this, model.getItems(), model.getProj(), model.getProjdesc());
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String type) {

            }
        });
    }

    /**
     * A null project id is sent as an empty string. The request goes through the file-upload path
     * with an empty file list under the "photo" field, tagged "POST_SUCCESS", and this activity
     * receives the callbacks.
     */
    private void deleteProject(String proj) {

        if (proj == null )
            proj = "";

        LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("proj", proj);

        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(linkedHashMap);
        requestBean.setTag("POST_SUCCESS");
        apiRequestSender.uploadFiles("/app/projexp/deleteproj", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", new ArrayList<File>());
    }

    /**
     * 底部toolbar
     */
    private void initBottomBar() {
        // The id 14 given here is the value the click listener reads back from the button's
        // ActionTag.
        bottomBar.addButton(R.string.ProjExp_ProjList, 14, 0, R.color.White, 0);
        bottomBar.setButtonClickListener(searchClickListener);
    }

    public BottomButtonBar.ButtonClickListener searchClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {

            // The button's tag is cast to ActionTag, so any button added to this bar must carry
            // one.
            int total = ((ActionTag) v.getTag()).getId();
            switch (total) {
                case 14:
                    Intent intent = new Intent(ProjExpenseListActivity.this, ProjectSearchActivity.class);
                    // The "projexp" UriType tells the search screen which module is calling it.
                    intent.putExtra("UriType", "projexp");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the next page and then sets loadingMore so the response is appended. Example: with 10
     * rows shown, offset becomes 10 and the request asks for start=10 with the current limit.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        offset = models == null ? 0 : models.size();
        fetchList();
        loadingMore = true;
    }

    private void fetchList() {
        // The offset and pageSize are passed as the "start" and "limit" query parameters on a URL
        // that includes the token.
        final String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projexp/findsubmitlist", "start", offset + "", "limit", pageSize + "");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                try {
                    String str = ((JSONObject) result).getString("code");
                    // Only response code "2" is handled; any other code, or a parsing exception,
                    // leaves the list and the paging state unchanged.
                    if ("2".equals(str)) {
                        List<ProjExpenseListModel> models = new ArrayList<>();
                        String total = ((JSONObject) result).optString("total");
                        int totalInt = 0;
                        try {
                            // A total that is missing or not a number stays 0, which turns pull-up
                            // off in onDataLoaded.
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }

                        JSONArray datas = ((JSONObject) result).getJSONArray("datas");
                        // An empty or missing array still reaches onDataLoaded as an empty list,
                        // so a reload with no results clears the screen.
                        if (datas != null && datas.length() > 0) {
                            models = new ArrayList<>(JSON.parseArray(datas.toString(), ProjExpenseListModel.class));
                        }
                        onDataLoaded(models, totalInt);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {

            }
        });
    }

    /**
     * Example with pageSize 5 and a total of 12. The first load has offset 0 and returns 5 rows;
     * 12 is more than 5, so pull-up is on. The next load has offset 5 and brings the list to 10
     * rows; 12 is more than 10, so pull-up stays on. The load after that has offset 10 and brings
     * the list to 12 rows; 12 is not more than 15, so pull-up turns off.
     */
    private void onDataLoaded(List<ProjExpenseListModel> models, int totalInt) {
        if (null != models) {
            if (!this.loadingMore) {
                this.models.clear();
            }
            this.models.addAll(models);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();
        // Pull-up also stays off while fewer than pageSize rows are shown, even if the server
        // total is larger.
        if (this.models.size() >= pageSize && totalInt > (offset + pageSize)) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
        loadingMore = false;
    }

    /**
     * Deletes one expense detail using the reqid from the child-delete broadcast, sending an empty
     * docid. A null reqid is sent as an empty string. The post goes through the same upload path
     * and callback as deleteProject.
     */
    private void deleteDetail(String reqid) {


        if (reqid == null)
            reqid = "";

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("docid", "");
        map.put("reqid", reqid) ;

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(map);
        bean.setTag("POST_SUCCESS");
        sender.uploadFiles("/app/exp/deletedetail", bean, this, new TypeToken<DataModel<LoanDocListModel>>() { }.getType(), "photo", new ArrayList<File>());
    }
}
