/*
 * Shows a paged, searchable list of task-coordination rows and routes taps on a row's parts to the
 * matching task screens. initViews reads the fragment arguments, builds the list through initList
 * and asks for the first page. loadTasks sends a GET built from start, limit and the search text,
 * and its handler passes the parsed page to showTasks. showTasks either replaces or extends
 * taskList depending on the refreshing flag, which onLoadMore sets and the search and clear
 * actions reset, and then decides whether pulling up may fetch another page. start, limit, filter
 * and refreshing are shared by these paths, so callers that change start or limit set them before
 * calling loadTasks.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener only for loading more rows, because pulling down is switched off
 * in initList.
 */
public class TaskCoordinationFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private TaskCoordinationAdapter adapter;
    private PullableRecycleView recyclerView;
    private EditText searchEdit;
    private LinearLayout clearButtonLayout;

    /**
     * initList hands this list object to the adapter, and the code only clears and appends to it,
     * never reassigns it.
     */
    private List<TaskCoordinationModel> taskList = new ArrayList<>();
    private String sign; //为"1"时按项目查询任务
    private String proj; //sign为"1"时的查询条件
    private boolean isMain;
    private String taskUuid; //当前操作的任务
    private String startMessage;
    /**
     * Offset of the first row to request: 0 for a fresh load, the number of rows already loaded
     * for load-more.
     */
    public int start = 0;
    /**
     * Page size: 12 normally, raised by reloadTasks to cover every loaded row, and reset to 12 by
     * onLoadMore.
     */
    private int limit = 12;
    /**
     * Row count the server reports across all pages, stored by showTasks.
     */
    private int total = 0;
    /**
     * Raw, unencoded search text of the last request, reused by reloadTasks and onLoadMore so
     * paging keeps the same query.
     */
    private String filter = "";

    /**
     * True while a load-more request is pending; tells showTasks to append rows and finish the
     * pull-up indicator instead of replacing the list.
     */
    public boolean refreshing = false;

    private void initList() {
        // With pull-down off, onRefresh is never needed and is left empty; new pages come only
        // through onLoadMore.
        refreshLayout.setIscanPullDown(false); //禁用加载上方
        refreshLayout.setOnRefreshListener(this);

        adapter = new TaskCoordinationAdapter(getContext(), taskList, isMain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object model, int position, String from) {
                TaskCoordinationModel coModel = (TaskCoordinationModel) model;

                // The row's uuid identifies the task, except when sign is "1": then the project
                // endpoint's rows carry the task id in their task field.
                taskUuid = coModel.getUuid();

                if (TextUtils.equals("1", sign)) {
                    taskUuid = coModel.getTask();
                }

                if (TextUtils.equals("item", from)) {
                    boolean edit = false;
                    // Details open editable only for role "0" and any status other than "2".
                    if (TextUtils.equals("0", coModel.getRole()) && !TextUtils.equals("2", coModel.getStatus())) {
                        edit = true;
                    }
                    //任务详情
                    TaskInfoActivity.launch(getActivity(), taskUuid, edit, coModel.getTaskdesc());
                } else if (TextUtils.equals("more", from)) {
                    // Only role "0" acts here. Status "0" opens the date screen with mode "100",
                    // unless projstatus is "0", which shows startMessage instead. Status "1" opens
                    // it with mode "101": directly when isrelevantresult is "0", after a
                    // confirmation dialog when isresultcomplete is "0", and directly otherwise.
                    // Any other status does nothing.
                    if (TextUtils.equals("0", coModel.getRole())) {
                        if (TextUtils.equals("0", coModel.getStatus())) {
                            if (TextUtils.equals("0", coModel.getProjstatus())) {
                                DialogHelper.getInstance().showListDialog(getActivity(), R.string.Message, startMessage, R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, false);
                            } else {
                                MoreTaskDateActivity.startActivity(getActivity(), "0", "100", taskUuid, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            }
                        } else if (TextUtils.equals("1", coModel.getStatus())) {
                            if (TextUtils.equals("0", coModel.getIsrelevantresult())) {
                                MoreTaskDateActivity.startActivity(getActivity(), "0", "101", taskUuid, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            } else if (TextUtils.equals("0", coModel.getIsresultcomplete())) {
                                // The listener given here opens the same mode-"101" date screen,
                                // so the result message is shown before it opens.
                                DialogHelper.getInstance().showOkCancelDialog(getActivity(), R.string.TaskCop_ResultMessage, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MoreTaskDateActivity.startActivity(getActivity(), "0", "101", taskUuid, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                                    }
                                }, false);
                            } else {
                                MoreTaskDateActivity.startActivity(getActivity(), "0", "101", taskUuid, coModel.getSdate(), coModel.getEdate(), coModel.getManagerid(), coModel.getManager(), coModel.getStatus(), coModel.getRealsdate() == null ? "" : coModel.getRealsdate(), coModel.getProjcomprate());
                            }
                        }
                    }
                } else if (TextUtils.equals("omit", from)) {
                    // 消息提醒
                    Intent intent = new Intent(getActivity(), TaskManagerChatsActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("uuid", taskUuid);
                    // Rows loaded with ismain set carry their project in proj; the others carry it
                    // in project.
                    if (isMain) {
                        extras.putString("proj", coModel.getProj());
                    } else {
                        extras.putString("proj", coModel.getProject());
                    }
                    extras.putString("wbs", coModel.getWbs());
                    extras.putString("titleDesc", coModel.getTaskdesc()); //任务描述，chat窗口用到
                    intent.putExtras(extras);
                    getActivity().startActivity(intent);

                } else if (TextUtils.equals("team", from)) {
                    //团队成员
                    String pproj = coModel.getProject();
                    if (isMain) {
                        pproj = coModel.getProj();
                    }
                    TeamMembersActivity.start(getActivity(), taskUuid, pproj, coModel.getWbs(), coModel.getTaskdesc(), coModel.getRole());
                } else if (TextUtils.equals("swgains", from)) {
                    //成果
                    String proj = coModel.getProject();
                    String projdesc = coModel.getProjectdesc();

                    if (isMain) {
                        proj = coModel.getProj();
                        projdesc = coModel.getProjdesc();
                    }
                    // Passes the row's task field rather than taskUuid, so the same id is used
                    // whatever sign is.
                    AchievementsMainActivity.start(getActivity(), coModel.getTask(), proj, projdesc);
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String from) {

            }
        });

    }

    @Override
    protected void onFragmentDestroy() {

    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshView);

        searchEdit = view.findViewById(R.id.et_search);
        clearButtonLayout = view.findViewById(R.id.ll_Clear);

        // The hint is the two localized labels joined by a slash.
        searchEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.Task) + "/"
                + ResourceCache.getInstance(context).getLocalizedString(R.string.manager));

        startMessage = ResourceCache.getInstance(context).getLocalizedString(R.string.TaskCop_StartMessage);

        Bundle bundle = getArguments();
        // Requires the fragment to have arguments. A missing sign falls back to "0", the default
        // endpoint; proj is only sent when sign is "1".
        sign = bundle.getString("sign") == null ? "0" : bundle.getString("sign");
        proj = bundle.getString("proj") != null ? bundle.getString("proj") : "0";
        isMain = bundle.getBoolean("ismain", false);

        // initList must run first, because showTasks, reached from loadTasks, uses the adapter it
        // creates.
        initList();
        loadTasks("");

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // A search restarts paging: start 0, an empty list and refreshing false, so
                // showTasks replaces rather than appends. Returning false leaves the action
                // unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    refreshing = false;
                    taskList.clear();
                    start = 0;
                    loadTasks(searchEdit.getText().toString());
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);

        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also triggers searchWatcher, which hides this button.
                searchEdit.getText().clear();
                refreshing = false;
                taskList.clear();
                start = 0;
                loadTasks("");
            }
        });
    }

    public void loadTasks(String fil) {
        // The field keeps the raw text. The local variable of the same name holds the URL-encoded
        // copy; if encoding fails it stays empty and the request goes out without a filter.
        filter = fil;
        String uri = "";
        String filter = "";
        try {
            filter = URLEncoder.encode(fil, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, the second page asks for start=12 and limit=12 with the encoded filter.
        uri = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/taskcoop/findmytasklist", "start", start + "", "limit", limit + "", "filter", filter);

        // A project query replaces the URL with the project endpoint and adds type "0" and proj.
        if (TextUtils.equals("1", sign)) {//按项目查询，用不同的接口
            uri = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/taskcoop/findoneprojnowbstasklist", "start", start + "", "limit", limit + "", "filter", filter, "type", "0", "proj", proj);
        }

        // Stops without a request if the URL builder produced nothing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        AsyncHttpController.getInstance(getActivity()).get(context, uri, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    // Only code "2" is handled; any other code leaves the list as it was.
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        int total = Integer.parseInt(((JSONObject) obj).optString("total"));
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        // An empty page clears the list on a fresh load, and during load-more it
                        // keeps the loaded rows and completes the pull-up indicator.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson maps each element of the array onto a
                            // TaskCoordinationModel.
                            List<TaskCoordinationModel> list = new ArrayList<TaskCoordinationModel>(JSON.parseArray(jsonArray.toString(), TaskCoordinationModel.class));
                            showTasks(total, list);
                        } else {
                            showTasks(total, new ArrayList<TaskCoordinationModel>());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * Fetches every loaded row again in one request from offset 0. For example, with 30 rows
     * loaded, limit becomes 30. refreshing is left alone, so when it is false showTasks replaces
     * the list.
     */
    public void reloadTasks() { //重新加载数据
        start = 0;
        if (taskList.size() > 12) {
            limit = taskList.size();
        }
        loadTasks(filter);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Starts after the rows already held, e.g. 24 loaded rows give start 24. limit returns to
        // 12, undoing any enlargement by reloadTasks.
        start = taskList == null ? 0 : taskList.size();
        limit = 12;
        loadTasks(filter);
        // showTasks reads this flag when the response arrives, to append instead of replace.
        refreshing = true;
    }

    private void showTasks(int total, List<TaskCoordinationModel> list) {
        this.total = total;
        if (refreshing) {
            // Ends the pull-up indicator only when a load-more started this request.
            refreshLayout.loadMoreComplete(0);
        }
        if (list != null) {
            // A fresh load discards the old rows before adding the new page.
            if (!refreshing) {
                taskList.clear();
            }
            taskList.addAll(list);
        }

        refreshing = false;
        adapter.notifyDataSetChanged();

        // Pull-up stays on only while the server has rows past this page. For example, with total
        // 30 and limit 12: start 0 with 12 rows gives 30 > 12, so it is on. start 12 with 24 rows
        // gives 30 > 24, so it is on. start 24 with 30 rows gives 30 > 36 false, so it is off.
        if (taskList.size() >= limit && total > start + limit) {
            refreshLayout.setIscanPullUp(true);
        } else {
            refreshLayout.setIscanPullUp(false);
        }
    }

    @Override
    protected void onReceive(String action, Bundle bundle) {

    }

    @Override
    protected void onUserVisible(boolean refresh) {

    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button shows only while the search box holds text.
            if (TextUtils.isEmpty(editable.toString())) {
                clearButtonLayout.setVisibility(View.GONE);
            } else {
                clearButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id looked up in initViews.
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void initData(Bundle outState) {

    }

    @Override
    protected void registerActions(IntentFilter action) {

    }
}
