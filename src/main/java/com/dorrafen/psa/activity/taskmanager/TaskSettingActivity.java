/*
 * Lets the user choose how the task screens display and filter work: a display mode, a project
 * sort column and direction, a task sort column and direction, task statuses, project statuses and
 * a set of team projects. initDate reads the mode and project sort from local SharedPreferences,
 * builds the picker lists and then calls loadSettings, whose response goes through applyModel into
 * the fields and views. Taps open picker screens with startActivityForResult, and onActivityResult
 * writes the chosen key back into the matching field. The Done button stores the three local
 * choices and then calls submitSettings. After a successful post, submitSettings compares the
 * current values with the ones captured at load time, decides whether to broadcast a refresh that
 * may ask for a network reload, and finishes the screen.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.ContractSettingSelectLookupActivity;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches every row tap by view id to a picker
 * request code.
 */
public class TaskSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row for the display mode; tapping anywhere on the layout opens the mode picker.
     */
    protected LinearLayout myTaskSortLayout;
    protected TextView myTaskSortResView;
    protected TextView myTaskSortView;

    protected TextView projSortResView;
    protected TextView projSortView;
    protected TextView projSortByView;

    /**
     * Row for the task sort; refreshMyTaskSortText hides it in mode "0" and shows it in mode "1".
     */
    protected LinearLayout taskSortLayout;
    protected TextView taskSortResView;
    protected TextView taskSortView;
    protected TextView taskSortByView;

    protected LinearLayout statusLayout;
    protected TextView statusResView;
    protected TextView statusView;

    protected TextView teamProjRangeResView;

    protected ListView listView;

    /**
     * Passed as the "flag" extra to ContractSettingSelectLookupActivity, to tell its two uses
     * apart: task statuses and project statuses.
     */
    public static String statusPrefKey = "tasksettingstatus";
    public static String projStatusPrefKey = "tasksettingprojstatus";

    /**
     * Each of these names is a separate SharedPreferences file that holds a single "select" entry;
     * see saveSelection and getSavedSelection.
     */
    protected String myTaskSortKey = "mytasksortcatch";
    protected String projSortByKeyValue = "projsortcatch";
    protected String projSortByKeyName = "projsortbycatch";

    /**
     * Current keys: display mode ("0" or "1"), project sort column ("0" to "5") and project sort
     * direction ("0" ascending, "1" descending).
     */
    protected String myTaskSort;
    protected String projSort;
    protected String projSortBy;

    /**
     * Values as read when the screen opened, compared in submitSettings to detect a change.
     */
    protected String savedMyTaskSort;
    protected String savedProjSort;
    protected String savedProjSortBy;

    /**
     * The initial* fields keep the server's sort values; taskSort and taskSortBy are the edited
     * copies that get posted.
     */
    protected String initialTaskSort;
    protected String taskSort;
    protected String initialTaskSortBy;
    protected String taskSortBy;

    protected AsyncHttpController httpController;

    /**
     * Projects sent as "teamtaskprojs"; savedProjects is a separate list holding the server's
     * projects for comparison.
     */
    protected List<TaskSettingModel> selectedProjects = new ArrayList<TaskSettingModel>();
    protected List<TaskSettingModel> savedProjects = new ArrayList<TaskSettingModel>();

    protected TaskSettingAdapter adapter;

    /**
     * Status keys currently chosen; the saved* lists hold the server values used in the change
     * check.
     */
    protected List<String> statuses = new ArrayList<String>();
    protected List<String> projStatuses = new ArrayList<String>();

    protected List<String> savedStatuses = new ArrayList<String>();
    protected List<String> savedProjStatuses = new ArrayList<String>();

    /**
     * Relative paths; UrlBuilder.buildUrlWithToken turns them into full request URLs.
     */
    protected String settingUrl = "/app/taskcoop/settinginfo";
    protected String saveUrl = "/app/taskcoop/savesettinginfo";

    /**
     * Each picker list maps a key string to a label; the same key-to-label mapping is repeated in
     * the refresh*Text methods, so the two must change together.
     */
    protected List<LookupModel> taskSortLookups = new ArrayList<LookupModel>();
    protected List<LookupModel> myTaskSortLookups = new ArrayList<LookupModel>();
    protected List<LookupModel> projSortLookups = new ArrayList<LookupModel>();
    protected List<LookupModel> sortTypeLookups = new ArrayList<LookupModel>();
    protected List<LookupModel> projStatusLookups = new ArrayList<LookupModel>();

    /**
     * Localized captions filled by loadLabels and copied into the lookup models and sort views.
     */
    protected String groupByProjLabel;
    protected String taskListLabel;
    protected String projCodeLabel;
    protected String taskFinishRateLabel;
    protected String reqFinishDateLabel;
    protected String setDateLabel;
    protected String planStartDateLabel;
    protected String planDateLabel;

    protected String projectNameLabel;
    protected String lastUpdateLabel;
    protected String plansDateLabel;
    protected String planFinishDateLabel;
    protected String actualStartLabel;
    protected String actualEndLabel;
    protected String descLabel;
    protected String ascLabel;

    /**
     * Labels for task status keys "0", "1" and "2", as used by showStatuses.
     */
    protected String noStartLabel;
    protected String hadBeginLabel;
    protected String completedLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.task_setting_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int what, Bundle data) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {

    }

    /**
     * View lookups come first because bindClickListeners and loadLabels dereference these fields
     * right after.
     */
    @Override
    protected void findViewById() {
        myTaskSortLayout = (LinearLayout) findViewById(R.id.ll_mytasksort);
        myTaskSortResView = (TextView) findViewById(R.id.tv_mytasksortres);
        myTaskSortView = (TextView) findViewById(R.id.tv_mytasksort);

        projSortResView = (TextView) findViewById(R.id.tv_projsortres);
        projSortView = (TextView) findViewById(R.id.tv_projsort);
        projSortByView = (TextView) findViewById(R.id.tv_projsortby);

        taskSortLayout = (LinearLayout) findViewById(R.id.ll_tasksort);
        taskSortResView = (TextView) findViewById(R.id.tv_tasksortres);
        taskSortView = (TextView) findViewById(R.id.tv_tasksort);
        taskSortByView = (TextView) findViewById(R.id.tv_tasksortby);

        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        statusResView = (TextView) findViewById(R.id.tv_statusres);
        statusView = (TextView) findViewById(R.id.tv_status);

        teamProjRangeResView = (TextView) findViewById(R.id.tv_teamprojrangeres);

        listView = (ListView) findViewById(R.id.listView);

        projectStatusLayout = (LinearLayout) findViewById(R.id.ll_projectstatus);
        projectStatusResView = (TextView) findViewById(R.id.tv_projectstatusres);
        projectStatusView = (TextView) findViewById(R.id.tv_projectstatus);

        bindClickListeners();
        loadLabels();
    }

    /**
     * The first six calls set the fixed captions; the rest store labels in fields that the lookup
     * lists and refresh methods read later.
     */
    public void loadLabels() {
        myTaskSortResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_MyTaskShowType));
        projSortResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_ProjSortCol));
        taskSortResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_TaskSortCol));
        statusResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskstatus));
        teamProjRangeResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.teamprojrange));
        projectStatusResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.projectstatus));

        groupByProjLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_GroupByProj);
        taskListLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_TaskList);
        projCodeLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_ProjCode);
        reqFinishDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_ReqFinishDate);
        setDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.setdate);
        planStartDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_PlanStartWorkDate);
        planDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.planedate);

        ascLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.sorttypeasc);
        descLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.sorttypedesc);
        lastUpdateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.last_update);
        plansDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.plansdate);
        planFinishDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.planfinishdate2);
        actualStartLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.actualsdate);
        actualEndLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.actualedate);
        taskFinishRateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.taskfinishrate);
        projectNameLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.projectname);

        noStartLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.nostart);
        hadBeginLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.had_begin);
        completedLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.tc_completed);
    }

    /**
     * Captures the locally stored choices, builds the picker lists and then starts the server
     * fetch that fills the remaining fields.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        myTaskSort = getSavedSelection(myTaskSortKey);
        projSort = getSavedSelection(projSortByKeyValue);
        projSortBy = getSavedSelection(projSortByKeyName);

        // Strings are immutable, so plain assignment is enough to keep a snapshot for the later
        // change check.
        savedMyTaskSort = myTaskSort;
        savedProjSort = projSort;
        savedProjSortBy = projSortBy;

        // These builders copy the current label fields into LookupModel objects, so the labels
        // must already be set when they run.
        loadTaskSortLookups();
        loadMyTaskLookups();
        loadProjSortLookups();
        loadSortTypeLookups();

        // Copies the cached "projectstatus" lookups, then drops any entry whose key is "17" from
        // the copy.
        List<LookupModel> cacheData = LookupCache.getInstance(TaskSettingActivity.this).getLookupList("projectstatus");
        projStatusLookups.addAll(cacheData);
        // 移除 key 为 "17" 的项目状态
        if (cacheData != null && cacheData.size() > 0) {
            // The loop walks cacheData and removes from the separate projStatusLookups list, so
            // the removal does not disturb the iteration.
            for (LookupModel lookupModel : cacheData) {
                if ("17".equals(lookupModel.getKey())) {
                    projStatusLookups.remove(lookupModel);
                }
            }
        }

        loadSettings();
    }

    /**
     * Project sort columns with keys "0" to "5"; refreshProjSortText uses the same mapping.
     */
    public void loadProjSortLookups() {
        projSortLookups.add(new LookupModel("", "0", projCodeLabel));
        projSortLookups.add(new LookupModel("", "1", taskFinishRateLabel));
        projSortLookups.add(new LookupModel("", "2", reqFinishDateLabel));
        projSortLookups.add(new LookupModel("", "3", setDateLabel));
        projSortLookups.add(new LookupModel("", "4", planStartDateLabel));
        projSortLookups.add(new LookupModel("", "5", planDateLabel));
    }

    /**
     * Display modes: "0" groups tasks by project, "1" shows a flat task list.
     */
    public void loadMyTaskLookups() {
        myTaskSortLookups.add(new LookupModel("", "0", groupByProjLabel));
        myTaskSortLookups.add(new LookupModel("", "1", taskListLabel));
    }

    /**
     * Task sort columns with keys "0" to "6", matched by refreshTaskSortText.
     */
    public void loadTaskSortLookups() {
        taskSortLookups.add(new LookupModel("", "0", lastUpdateLabel));
        taskSortLookups.add(new LookupModel("", "1", plansDateLabel));
        taskSortLookups.add(new LookupModel("", "2", planFinishDateLabel));
        taskSortLookups.add(new LookupModel("", "3", actualStartLabel));
        taskSortLookups.add(new LookupModel("", "4", actualEndLabel));
        taskSortLookups.add(new LookupModel("", "5", taskFinishRateLabel));
        taskSortLookups.add(new LookupModel("", "6", projectNameLabel));
    }

    /**
     * Shared by both the project and task direction pickers: "0" ascending, "1" descending.
     */
    public void loadSortTypeLookups() {
        sortTypeLookups.add(new LookupModel("", "0", ascLabel));
        sortTypeLookups.add(new LookupModel("", "1", descLabel));
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        navBarLayout = layout;
        navBarLayout.setTitle(R.string.Setting);// 设置
        navBarLayout.setHomeAsUp(this);

        // Done saves the settings and closes the screen, so it is wired here together with the
        // title.
        setupDoneButton();
    }

    /**
     * Fetches the server-side task settings; an empty URL from UrlBuilder means no request is sent
     * and the views keep their defaults.
     */
    public void loadSettings() {

        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String url = urlBuilder.buildUrlWithToken(TaskSettingActivity.this, settingUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        httpController = AsyncHttpController.getInstance(TaskSettingActivity.this);
        httpController.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                // statusList and prjstatusList are created once, outside the item loop, so every
                // parsed model holds the same list instances and later items append to them.
                List<TaskSettingModel> models = new ArrayList<TaskSettingModel>();
                List<String> statusList = new ArrayList<String>();
                List<String> prjstatusList = new ArrayList<String>();
                try {
                    // Only a response code of "2" is processed; any other code leaves the screen
                    // unchanged.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        JSONArray dataArr = ((JSONObject) response).getJSONArray("datas");
                        // An empty or missing "datas" array returns before applyModel, so sort
                        // fields such as taskSort stay unset.
                        if (dataArr == null || dataArr.length() <= 0) {
                            return;
                        }

                        for (int i = 0; i < dataArr.length(); i++) {

                            TaskSettingModel model = new TaskSettingModel();

                            JSONObject data = (JSONObject) dataArr.get(i);
                            String sortby, sorttype;

                            // getJSONArray throws JSONException when "status", "prjstatus" or
                            // "projs" is absent; the catch below then skips applyModel entirely.
                            JSONArray jsonArr = data.getJSONArray("status");
                            for (int j = 0; j < jsonArr.length(); j++) {
                                statusList.add((String) jsonArr.get(j));
                            }
                            JSONArray jsonArr2 = data.getJSONArray("prjstatus");
                            for (int j = 0; j < jsonArr2.length(); j++) {
                                prjstatusList.add((String) jsonArr2.get(j));
                            }
                            model.setStatus(statusList);

                            // optString yields "" for a missing key, and "" matches no case in
                            // refreshSortByTexts or refreshTaskSortText, so those views stay
                            // blank.
                            sortby = data.optString("sortby");
                            sorttype = data.optString("sorttype");
                            model.setSortby(sortby);
                            model.setSorttype(sorttype);
                            model.setPrjstatus(prjstatusList);

                            JSONArray dataArr2 = data.getJSONArray("projs");
                            List<TaskSettingModel> models2 = new ArrayList<TaskSettingModel>();
                            for (int j = 0; j < dataArr2.length(); j++) {
                                TaskSettingModel model2 = new TaskSettingModel();
                                JSONObject data2 = (JSONObject) dataArr2.get(j);
                                String proj = data2.optString("proj");
                                String projdesc = data2.optString("projdesc");
                                model2.setProj(proj);
                                model2.setProjdesc(projdesc);
                                models2.add(model2);
                            }

                            model.setProjs(models2);

                            models.add(model);

                        }

                        // Only the first element of "datas" is applied, although every element is
                        // parsed.
                        applyModel(models.get(0));

                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the screen stays open with whatever was set
                    // before the failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * Posts the server-held settings. The display mode and project sort are not sent;
     * setupDoneButton stores them locally before calling this.
     */
    public void submitSettings() {

        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        String url = urlBuilder.buildUrlWithToken(TaskSettingActivity.this, saveUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RequestParams requestParams = new RequestParams();

        // Each list is sent as a JSON array string; for example statuses ["0","2"] becomes the
        // parameter value ["0","2"].
        JSONArray statusArray = new JSONArray();
        for (int i = 0; i < statuses.size(); i++) {
            statusArray.put(statuses.get(i));
        }
        JSONArray projArray = new JSONArray();
        for (TaskSettingModel model : selectedProjects) {
            projArray.put(model.getProj());
        }

        // True when no team project is chosen; for example, an empty selection sends "[]" for
        // teamtaskprojs and flag_teamlead=true in the broadcast.
        boolean flag_teamlead = selectedProjects == null || selectedProjects.size() == 0;

        JSONArray projStatusArray = new JSONArray();
        for (int i = 0; i < projStatuses.size(); i++) {
            projStatusArray.put(projStatuses.get(i));
        }

        requestParams.add("status", statusArray.toString());
        requestParams.add("teamtaskprojs", projArray.toString());
        requestParams.add("sortby", taskSort);
        requestParams.add("sorttype", taskSortBy);
        requestParams.add("prjstatus", projStatusArray.toString());

        Log.i("tag", "requestParams==" + requestParams);

        httpController = AsyncHttpController.getInstance(TaskSettingActivity.this);

        httpController.post(TaskSettingActivity.this, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                String code = null;
                try {
                    // Only code "0" counts as success; any other code leaves the screen open and
                    // sends no broadcast.
                    code = ((JSONObject) response).getString("code");
                    // Reset before deciding, so the outcome depends only on the comparisons below.
                    isRequestNetWork = false;

                    if ("0".equals(code)) {

                        boolean isRefreshBroadcaseSend = false;

                        // A display mode change by itself triggers a broadcast that does not ask
                        // for a network reload.
                        if (!savedMyTaskSort.equals(myTaskSort)) {
                            isRefreshBroadcaseSend = true;
                        }

                        // In mode "0" only the locally stored project sort column and direction
                        // decide whether a reload is needed.
                        if ("0".equals(myTaskSort)) { // 按项目 查 -->过滤项目、状态
                            if (!savedProjSort.equals(projSort)) {
                                isRequestNetWork = true;
                            } else if (!savedProjSortBy.equals(projSortBy)) {
                                isRequestNetWork = true;
                            }
                        } else if ("1".equals(myTaskSort)) { // 任务查
                            // Equal sizes plus containsAll detect changed members; for example,
                            // saved ["0","1"] against current ["0","2"] has equal sizes, but
                            // containsAll fails, so a reload is requested.
                            if (savedStatuses.size() == statuses.size() && savedProjects.size() == selectedProjects.size() && savedProjStatuses.size() == projStatuses.size()) {
                                if (!savedStatuses.containsAll(statuses)) {
                                    isRequestNetWork = true;
                                    Log.i("tag", "isRequestNetWork1");
                                } else if (!savedProjects.containsAll(selectedProjects)) {
                                    isRequestNetWork = true;
                                    Log.i("tag", "isRequestNetWork2");

                                } else if (!savedProjStatuses.containsAll(projStatuses)) {
                                    isRequestNetWork = true;
                                    Log.i("tag", "isRequestNetWork1");
                                } else if (!TextUtils.equals(initialTaskSort, taskSort) || !TextUtils.equals(initialTaskSortBy, taskSortBy)) {
                                    isRequestNetWork = true;
                                }
                            } else {
                                if (!TextUtils.equals(initialTaskSort, taskSort)) { // 排序字段已改变
                                    isRequestNetWork = true;
                                } else if (!TextUtils.equals(initialTaskSortBy, taskSortBy)) { // 排序方式已改变
                                    isRequestNetWork = true;
                                } else {
                                    isRequestNetWork = true;
                                    Log.i("tag", "isRequestNetWork3");
                                }
                            }
                        }

                        // The reload broadcast takes precedence over the plain refresh; both carry
                        // the display mode as "fragmentsign" and the team-lead flag.
                        if (isRequestNetWork) {
                            Bundle data = new Bundle();
                            data.putBoolean("flag_teamlead", flag_teamlead);
                            data.putString("fragmentsign", myTaskSort);
                            data.putBoolean("isRequestNetWork", true);

                            mySendBroadcast("TaskSettingActivity", 0, data);
                            Log.i("tag", "TaskSettingActivity==isrequestnetwork");
                        } else if (isRefreshBroadcaseSend) {
                            Bundle data = new Bundle();
                            data.putBoolean("flag_teamlead", flag_teamlead);
                            data.putString("fragmentsign", myTaskSort);
                            data.putBoolean("isRequestNetWork", false);

                            mySendBroadcast("TaskSettingActivity", 0, data);
                            Log.i("tag", "TaskSettingActivity==fsign");
                        }

                        // The screen closes only after a successful save, whether or not a
                        // broadcast was sent.
                        TaskSettingActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });

    }

    /**
     * Sort rows react to their value text views, while the mode and status rows react to the whole
     * layout.
     */
    public void bindClickListeners() {
        myTaskSortLayout.setOnClickListener(this);
        projSortView.setOnClickListener(this);
        projSortByView.setOnClickListener(this);
        taskSortView.setOnClickListener(this);
        taskSortByView.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        projectStatusLayout.setOnClickListener(this);
    }

    /**
     * Values other than "0" and "1" leave both the text and the task sort row visibility as they
     * were.
     */
    public void refreshMyTaskSortText() {
        switch (myTaskSort) {
            case "0":
                myTaskSortView.setText(groupByProjLabel);
                taskSortLayout.setVisibility(View.GONE);
                break;
            case "1":
                myTaskSortView.setText(taskListLabel);
                taskSortLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Mirrors the keys built in loadProjSortLookups; an unknown key leaves the text unchanged.
     */
    public void refreshProjSortText() {
        switch (projSort) {
            case "0":
                projSortView.setText(projCodeLabel);
                break;
            case "1":
                projSortView.setText(taskFinishRateLabel);
                break;
            case "2":
                projSortView.setText(reqFinishDateLabel);
                break;
            case "3":
                projSortView.setText(setDateLabel);
                break;
            case "4":
                projSortView.setText(planStartDateLabel);
                break;
            case "5":
                projSortView.setText(planDateLabel);
                break;
        }
    }

    /**
     * Both direction views share the "0" ascending and "1" descending mapping from
     * loadSortTypeLookups.
     */
    public void refreshSortByTexts() {
        switch (projSortBy) {
            case "0":
                projSortByView.setText(ascLabel);
                break;
            case "1":
                projSortByView.setText(descLabel);
                break;
        }

        switch (taskSortBy) {
            case "0":
                taskSortByView.setText(ascLabel);
                break;
            case "1":
                taskSortByView.setText(descLabel);
                break;
        }
    }

    /**
     * Mirrors the keys built in loadTaskSortLookups.
     */
    public void refreshTaskSortText() {
        switch (taskSort) {
            case "0":
                taskSortView.setText(lastUpdateLabel);
                break;
            case "1":
                taskSortView.setText(plansDateLabel);
                break;
            case "2":
                taskSortView.setText(planFinishDateLabel);
                break;
            case "3":
                taskSortView.setText(actualStartLabel);
                break;
            case "4":
                taskSortView.setText(actualEndLabel);
                break;
            case "5":
                taskSortView.setText(taskFinishRateLabel);
                break;
            case "6":
                taskSortView.setText(projectNameLabel);
                break;
        }
    }

    /**
     * Request codes match the ones chosen in onClick. Each single-choice picker returns a
     * LookupModel under "model": its key goes into the field and its value into the view. A null
     * intent means the picker was left without a choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1012) {
            if (data == null) return;
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            myTaskSort = lookupModel.getKey();
            // Uses the refresh method, not setText, so the task sort row is shown or hidden to
            // match the new mode.
            refreshMyTaskSortText();

        } else if (requestCode == 1013) {
            if (data == null) return;
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            projSortView.setText(lookupModel.getValue());
            projSort = lookupModel.getKey();

        } else if (requestCode == 1010) { // projs
            if (data == null) return;

            // Picked projects are appended to the current selection, so picking the same project
            // twice adds it twice.
            List<Project> Lists = (List<Project>) data.getExtras().getSerializable("data");

            if (Lists != null && Lists.size() > 0) {

                for (Project cus : Lists) {
                    TaskSettingModel model = new TaskSettingModel();

                    String proj = cus.getProj();
                    String projdesc = cus.getProjdesc();

                    model.setProj(proj);
                    model.setProjdesc(projdesc);

                    selectedProjects.add(model);
                }
                adapter.notifyDataSetChanged();
            }

        } else if (requestCode == 1015) {
            if (data == null) return;
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            taskSortView.setText(lookupModel.getValue());
            taskSort = lookupModel.getKey();

        } else if (requestCode == 104) {
            if (data == null) return;
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            projSortByView.setText(lookupModel.getValue());
            projSortBy = lookupModel.getKey();

        } else if (requestCode == 1016) {
            if (data == null) return;
            LookupModel lookupModel = (LookupModel) data.getExtras().getSerializable("model");
            taskSortByView.setText(lookupModel.getValue());
            taskSortBy = lookupModel.getKey();

        } else if (requestCode == 1017) {
            if (data == null) return;
            statuses.clear();
            // The list is replaced by the one the picker returns under "status" and then
            // redisplayed.
            statuses = data.getStringArrayListExtra("status");
            showStatuses(statuses);

        } else if (requestCode == 1018) {
            if (data == null) return;
            projStatuses.clear();
            projStatuses = data.getStringArrayListExtra("status");
            showProjectStatuses(projStatuses);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch pairs a field with its request code; onActivityResult uses the same codes to
        // route the result back.
        switch (v.getId()) {

            case R.id.ll_mytasksort:
                openLookup(myTaskSort, 1012);
                break;
            case R.id.tv_projsort:
                openLookup(projSort, 1013);
                break;
            case R.id.tv_projsortby:
                openLookup(projSortBy, 104);
                break;
            case R.id.tv_tasksort:
                openLookup(taskSort, 1015);
                break;
            case R.id.tv_tasksortby:
                openLookup(taskSortBy, 1016);
                break;
            case R.id.ll_status:
                // The cast needs the list to be an ArrayList at runtime; the lists built here and
                // those from getStringArrayListExtra are.
                openContractLookup(statusPrefKey, 1017, (ArrayList<String>) statuses);
                break;

            case R.id.ll_projectstatus:
                openContractLookup(projStatusPrefKey, 1018, (ArrayList<String>) projStatuses);
                break;

            default:
                break;
        }
    }

    /**
     * Chooses the list to show from the request code; both direction pickers (104 and 1016) get
     * sortTypeLookups. The current key travels as the "cache" extra.
     */
    private void openLookup(String flag, int requestCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        if (requestCode == 1012) {
            bundle.putSerializable("data", (Serializable) myTaskSortLookups);
        } else if (requestCode == 1013) {
            bundle.putSerializable("data", (Serializable) projSortLookups);
        } else if (requestCode == 104) {
            bundle.putSerializable("data", (Serializable) sortTypeLookups);
        } else if (requestCode == 1015) {
            bundle.putSerializable("data", (Serializable) taskSortLookups);
        } else if (requestCode == 1016) {
            bundle.putSerializable("data", (Serializable) sortTypeLookups);
        }

        bundle.putString("cache", flag);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the current selection under "status"; the result comes back under the same extra name.
     */
    public void openContractLookup(String flag, int requestCode, ArrayList<String> status) {
        Intent intent = new Intent(this, ContractSettingSelectLookupActivity.class);
        intent.putExtra("flag", flag);
        intent.putStringArrayListExtra("status", status);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Project status row fields, assigned in findViewById and used by the click and display code.
     */
    protected TextView projectStatusView;

    protected LinearLayout projectStatusLayout;

    protected TextView projectStatusResView;

    /**
     * The local preferences are written before the post, so they keep the new values even if the
     * server save fails.
     */
    public void setupDoneButton() {
        navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection(myTaskSortKey, myTaskSort);
                saveSelection(projSortByKeyValue, projSort);
                saveSelection(projSortByKeyName, projSortBy);

                submitSettings();
            }
        });
    }

    /**
     * Each key names its own preferences file, and the value is always stored under "select";
     * commit writes synchronously.
     */
    public void saveSelection(String key, String data) {
        SharedPreferences sp = getSharedPreferences(key, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("select", data).commit();
    }

    // 状态 0:未开始 1:执行中 2:已完成
    public void showStatuses(List<String> statuses) {
        String s = "";
        if (statuses != null && statuses.contains("0")) {
            s = noStartLabel + ",";
        }
        if (statuses != null && statuses.contains("1")) {
            s += " " + hadBeginLabel + ",";
        }
        if (statuses != null && statuses.contains("2")) {
            s += " " + completedLabel + ",";
        }
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 1);
        }

        statusView.setText(s);
    }

    /**
     * Joins, in list order, the label that LookupCache.getLookupValue finds in projStatusLookups
     * for each key, then removes the trailing comma.
     */
    public void showProjectStatuses(List<String> projStatuses) {
        String s = "";
        for (int i = 0; i < projStatuses.size(); i++) {
            LookupCache.getInstance(this);
            s += LookupCache.getLookupValue(this, projStatusLookups, projStatuses.get(i)) + ",";
        }
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 1);
        }

        projectStatusView.setText(s);
    }

    /**
     * statuses and projStatuses take the model's own lists, while savedStatuses and the project
     * lists receive copies through addAll. The refresh calls then repaint every value view.
     */
    public void applyModel(TaskSettingModel model) {
        statuses = model.getStatus();
        savedStatuses.addAll(model.getStatus());

        taskSort = model.getSortby();
        // The working and initial sort fields start equal, so submitSettings sees a change only
        // after a picker edits them.
        initialTaskSort = model.getSortby();
        taskSortBy = model.getSorttype();
        initialTaskSortBy = model.getSorttype();
        projStatuses = model.getPrjstatus();
        savedProjStatuses = model.getPrjstatus();

        selectedProjects.addAll(model.getProjs());
        savedProjects.addAll(model.getProjs());

        refreshMyTaskSortText();
        refreshProjSortText();
        refreshTaskSortText();
        refreshSortByTexts();
        showStatuses(statuses);
        showProjectStatuses(projStatuses);
    }

    /**
     * Fallbacks when nothing is stored: mode "0", project sort column "2", project sort direction
     * "0". Any other key returns "0" without being read.
     */
    public String getSavedSelection(String key) {
        SharedPreferences sp = getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        if (myTaskSortKey.equals(key)) {
            return sp.getString("select", "0");
        } else if (projSortByKeyValue.equals(key)) {
            return sp.getString("select", "2");
        } else if (projSortByKeyName.equals(key)) {
            return sp.getString("select", "0");
        }
        return "0";
    }
}
