package com.dorrafen.psa.activity.taskmanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every choice as a string code in a field and shows it as a tab. A chosen tab gets the
 * task_blue background with selectedColor, and an unchosen one gets task_greay with normalColor.
 * This object handles every tab and button click through onClick, while project-status items go
 * through the adapter listener set in initRecycler.
 */
public class TaskCoordDialog extends Dialog implements View.OnClickListener {
    /**
     * Label and tab views, all found in onCreate from the task_coord_dialog layout; they are null
     * until onCreate runs, so none of the bind or update methods can be called before the dialog
     * is created.
     */
    private TextView titleText;
    private TextView taskListLabel;
    private TextView projListTab;
    private TextView taskListTab;
    private TextView taskStatusLabel;
    private TextView taskStatus0Tab;
    private TextView taskStatus1Tab;
    private TextView taskStatus2Tab;
    private TextView projStatusLabel;

    private TextView projSortLabel;
    private FlexboxLayout projSortFlex;
    private TextView projCodeTab;
    private TextView projRateTab;
    private TextView projMustFinishTab;
    private TextView projSetDateTab;
    private TextView projPlanStartTab;
    private TextView projPlanEndTab;
    private LinearLayout projSortTypeLayout;
    private TextView projSortType1Tab;
    private TextView projSortType0Tab;
    private TextView taskSortLabel;
    private FlexboxLayout taskSortFlex;
    private TextView taskLastUpdateTab;
    private TextView taskStartTab;
    private TextView taskEndTab;

    private TextView taskPlanStartTab;
    private TextView taskPlanEndTab;
    private TextView taskActStartTab;
    private TextView taskActEndTab;
    private TextView taskRateTab;
    private TextView taskProjDescTab;

    private LinearLayout taskSortTypeLayout;
    private TextView taskSortType1Tab;
    private TextView taskSortType0Tab;
    private TextView cancelButton;
    private TextView saveButton;

    /**
     * Text colours for chosen and unchosen tabs, resolved once in the constructor so every update
     * method can use them.
     */
    private int selectedColor;
    private int normalColor;

    /**
     * Working values edited by the tabs. listWay, projSort and projSortType come from the cached
     * model, and taskSortBy and taskSortType come from the server; all stay null until
     * applyRemoteSettings runs, and taskSortBy or taskSortType stay null if the server omits them.
     */
    private String listWay;
    private String projSort;
    private String projSortType;
    private String taskSortBy;
    private String taskSortType;
    /**
     * Extra task options carried from the cached model to commitSettings. No tab in this dialog
     * edits it, so it passes through unchanged and may be null.
     */
    private List<String> taskMore = new ArrayList<>();
    /**
     * Selected task-status codes "0", "1" and "2", toggled by the three status tabs.
     * applyRemoteSettings replaces it with the server's list, which can leave it empty.
     */
    private List<String> statusFilter = new ArrayList<>();

    /**
     * Baseline recorded by saveSnapshot once the server settings are applied; checkSettingsChanged
     * compares the working fields against it. The lists are filled with addAll, so later edits to
     * the working lists do not reach the baseline.
     */
    private String savedListWay;
    private List<String> savedTaskMore = new ArrayList<>();
    private List<String> savedStatusFilter = new ArrayList<>();
    private List<String> savedPrjStatus = new ArrayList<>();
    private String savedProjSort;
    private String savedProjSortType;
    private String savedTaskSortBy;
    private String savedTaskSortType;

    /**
     * Visibility switches set by setDisplayOptions; they default to false, which hides the
     * list-way tabs, the project-status list and the project sort section.
     */
    private boolean showListWays;
    private boolean showTaskSorts;
    private boolean showProjStatus;
    /**
     * Starts as an empty model, and initData replaces it with the first cached entry when one
     * exists. commitSettings writes the locally kept choices into it before handing it to the
     * listener.
     */
    private TaskCoordSettingModel coordSetting = new TaskCoordSettingModel();
    private ProjStatusAdapter lookupAdapter;
    private RecyclerView projRecycler;
    /**
     * Replaced in initData by the list that initRecycler gives to the adapter. The adapter and
     * applyRemoteSettings therefore work on the same entry objects.
     */
    private List<LookupModel> lookupModels = new ArrayList<>();
    /**
     * Number of project-status entries currently selected. It is raised in applyRemoteSettings and
     * moved up or down by the adapter click handler, which reads it to decide whether a deselect
     * is allowed.
     */
    private int selectedProjCount;
    /**
     * Result of the last checkSettingsChanged run, passed to the listener by commitSettings.
     */
    private boolean settingsChanged = false;
    /**
     * Relative paths for loading and saving settings. Each is passed through
     * UrlBuilder.buildUrlWithToken, and an empty result ends the request before it starts, with no
     * message.
     */
    private String settingInfoUrl= "/app/taskcoop/settinginfo";
    private String saveSettingUrl= "/app/taskcoop/savesettinginfo";
    private Context context;
    private CoordSettingsListener callback;


    /**
     * The int is handed to Dialog as its theme resource. Both colours are resolved here, before
     * onCreate runs, so they are ready for the first paint.
     */
    public TaskCoordDialog(Context context, int i) {
        super(context, i);
        this.context = context;
        selectedColor = getContext().getResources().getColor(R.color.q_blue);
        normalColor= getContext().getResources().getColor(R.color.black);
    }

    /**
     * Sets every label from ResourceCache's localized strings instead of relying on layout text.
     * The plan start, plan end, finish rate and sort-direction labels reuse the same string keys
     * in the project group and the task group.
     */
    private void bindStrings() {
        ResourceCache r = ResourceCache.getInstance(getContext());
        titleText.setText(r.getLocalizedString(R.string.Setting));
        taskListLabel.setText(r.getLocalizedString(R.string.TaskCoop_MyTaskShowType));
        projListTab.setText(r.getLocalizedString(R.string.TaskCoop_GroupByProj));
        taskListTab.setText(r.getLocalizedString(R.string.TaskCoop_TaskList));
        taskStatusLabel.setText(r.getLocalizedString(R.string.taskstatus));
        taskStatus0Tab.setText(r.getLocalizedString(R.string.nostart));
        taskStatus1Tab.setText(r.getLocalizedString(R.string.had_begin));
        taskStatus2Tab.setText(r.getLocalizedString(R.string.tc_completed));
        projStatusLabel.setText(r.getLocalizedString(R.string.TASKCOP_ProjectStatus));

        projSortLabel.setText(r.getLocalizedString(R.string.TaskCoop_ProjSortCol));
        projRateTab.setText(r.getLocalizedString(R.string.taskfinishrate));
        projMustFinishTab.setText(r.getLocalizedString(R.string.TaskCoop_ReqFinishDate));
        projSetDateTab.setText(r.getLocalizedString(R.string.setdate));
        projCodeTab.setText(r.getLocalizedString(R.string.TASKCOP_ProjectCode));
        projPlanStartTab.setText(r.getLocalizedString(R.string.TaskCoop_PlanStartWorkDate));
        projPlanEndTab.setText(r.getLocalizedString(R.string.planedate));
        projSortType1Tab.setText(r.getLocalizedString(R.string.sorttypedesc));
        projSortType0Tab.setText(r.getLocalizedString(R.string.sorttypeasc));

        taskSortLabel.setText(r.getLocalizedString(R.string.TaskCoop_TaskSortCol));
        taskLastUpdateTab.setText(r.getLocalizedString(R.string.last_update));
        taskStartTab.setText(r.getLocalizedString(R.string.PmWbs_StartDate));
        taskEndTab.setText(r.getLocalizedString(R.string.PmWbs_EndDate));
        taskPlanStartTab.setText(r.getLocalizedString(R.string.TaskCoop_PlanStartWorkDate));
        taskPlanEndTab.setText(r.getLocalizedString(R.string.planedate));
        taskActStartTab.setText(r.getLocalizedString(R.string.actualsdate));
        taskActEndTab.setText(r.getLocalizedString(R.string.actualedate));
        taskRateTab.setText(r.getLocalizedString(R.string.taskfinishrate));
        taskProjDescTab.setText(r.getLocalizedString(R.string.projectname));
        taskSortType1Tab.setText(r.getLocalizedString(R.string.sorttypedesc));
        taskSortType0Tab.setText(r.getLocalizedString(R.string.sorttypeasc));

        r.getLocalizedString(R.string.TASKCOP_KeepThreeOption);

        cancelButton.setText(r.getLocalizedString(R.string.cancel));
        saveButton.setText(r.getLocalizedString(R.string.done));
    }

    /**
     * Highlights the list-way tab for listWay and swaps which sort section is visible. With "0",
     * the project sort section appears only when showTaskSorts is true and the task sort section
     * is hidden. With "1", the task sort section always appears and the project one is hidden. Any
     * other value, including null, leaves every view as it was.
     */
    private void updateListWayTabs() {
        if (TextUtils.equals("0",listWay)) {
            projListTab.setBackgroundResource(R.drawable.task_blue);
            projListTab.setTextColor(selectedColor);
            taskListTab.setBackgroundResource(R.drawable.task_greay);
            taskListTab.setTextColor(normalColor);

            if (showTaskSorts){
                projSortLabel.setVisibility(View.VISIBLE);
                projSortFlex.setVisibility(View.VISIBLE);
                projSortTypeLayout.setVisibility(View.VISIBLE);
            }
            else {
                projSortLabel.setVisibility(View.GONE);
                projSortFlex.setVisibility(View.GONE);
                projSortTypeLayout.setVisibility(View.GONE);
            }

            taskSortLabel.setVisibility(View.GONE);
            taskSortFlex.setVisibility(View.GONE);
            taskSortTypeLayout.setVisibility(View.GONE);
        }
        else if (TextUtils.equals("1",listWay)) {
            taskListTab.setBackgroundResource(R.drawable.task_blue);
            taskListTab.setTextColor(selectedColor);
            projListTab.setBackgroundResource(R.drawable.task_greay);
            projListTab.setTextColor(normalColor);

            projSortLabel.setVisibility(View.GONE);
            projSortFlex.setVisibility(View.GONE);
            projSortTypeLayout.setVisibility(View.GONE);

            taskSortLabel.setVisibility(View.VISIBLE);
            taskSortFlex.setVisibility(View.VISIBLE);
            taskSortTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each branch paints the tab for one taskSortBy code blue and the other eight grey, so exactly
     * one task sort tab looks chosen. Codes map to 0 taskLastUpdateTab, 1 taskPlanStartTab, 2
     * taskPlanEndTab, 3 taskActStartTab, 4 taskActEndTab, 5 taskRateTab, 6 taskProjDescTab, 7
     * taskStartTab and 8 taskEndTab. A null or unlisted code changes nothing, so the tabs keep
     * their layout or previous look.
     */
    private void updateTaskDateTabs() {
        if (TextUtils.equals("0",taskSortBy)) {
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_blue);
            taskLastUpdateTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("1",taskSortBy)) {
            taskPlanStartTab.setBackgroundResource(R.drawable.task_blue);
            taskPlanStartTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }

        else if (TextUtils.equals("2",taskSortBy)) {
            taskPlanEndTab.setBackgroundResource(R.drawable.task_blue);
            taskPlanEndTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("3",taskSortBy)) {
            taskActStartTab.setBackgroundResource(R.drawable.task_blue);
            taskActStartTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("4",taskSortBy)) {
            taskActEndTab.setBackgroundResource(R.drawable.task_blue);
            taskActEndTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("5",taskSortBy)) {
            taskRateTab.setBackgroundResource(R.drawable.task_blue);
            taskRateTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("6",taskSortBy)) {
            taskProjDescTab.setBackgroundResource(R.drawable.task_blue);
            taskProjDescTab.setTextColor(selectedColor);
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("7",taskSortBy)) {
            taskStartTab.setBackgroundResource(R.drawable.task_blue);
            taskStartTab.setTextColor(selectedColor);
            taskEndTab.setBackgroundResource(R.drawable.task_greay);
            taskEndTab.setTextColor(normalColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("8",taskSortBy)) {
            taskStartTab.setBackgroundResource(R.drawable.task_greay);
            taskStartTab.setTextColor(normalColor);
            taskEndTab.setBackgroundResource(R.drawable.task_blue);
            taskEndTab.setTextColor(selectedColor);
            taskProjDescTab.setBackgroundResource(R.drawable.task_greay);
            taskProjDescTab.setTextColor(normalColor);
            taskLastUpdateTab.setBackgroundResource(R.drawable.task_greay);
            taskLastUpdateTab.setTextColor(normalColor);
            taskPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanStartTab.setTextColor(normalColor);
            taskPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            taskPlanEndTab.setTextColor(normalColor);
            taskActStartTab.setBackgroundResource(R.drawable.task_greay);
            taskActStartTab.setTextColor(normalColor);
            taskActEndTab.setBackgroundResource(R.drawable.task_greay);
            taskActEndTab.setTextColor(normalColor);
            taskRateTab.setBackgroundResource(R.drawable.task_greay);
            taskRateTab.setTextColor(normalColor);
        }

    }

    /**
     * Two-way choice between taskSortType0Tab for "0" and taskSortType1Tab for "1", which
     * bindStrings labels with the sorttypeasc and sorttypedesc strings. A null or other value
     * leaves both tabs as they were.
     */
    private void updateTaskSortTabs() {
        if (TextUtils.equals("0",taskSortType)) {
            taskSortType0Tab.setBackgroundResource(R.drawable.task_blue);
            taskSortType0Tab.setTextColor(selectedColor);
            taskSortType1Tab.setBackgroundResource(R.drawable.task_greay);
            taskSortType1Tab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("1",taskSortType)) {
            taskSortType1Tab.setBackgroundResource(R.drawable.task_blue);
            taskSortType1Tab.setTextColor(selectedColor);
            taskSortType0Tab.setBackgroundResource(R.drawable.task_greay);
            taskSortType0Tab.setTextColor(normalColor);
        }
    }

    /**
     * statusFilter may be empty when the server sends no status list. In that case all three tabs
     * stay grey.
     */
    private void updateStatusTabs() {
        // All three tabs are reset first so that a status removed in onClick turns grey again; the
        // loop below only ever turns tabs blue.
        taskStatus0Tab.setBackgroundResource(R.drawable.task_greay);
        taskStatus0Tab.setTextColor(normalColor);
        taskStatus1Tab.setBackgroundResource(R.drawable.task_greay);
        taskStatus1Tab.setTextColor(normalColor);
        taskStatus2Tab.setBackgroundResource(R.drawable.task_greay);
        taskStatus2Tab.setTextColor(normalColor);
        if (statusFilter!=null && statusFilter.size()>0) {
            // Codes other than "0", "1" and "2" are ignored, and a code listed twice just repaints
            // the same tab.
            for (String status : statusFilter) {
                if (TextUtils.equals(status,"0")) {
                    taskStatus0Tab.setBackgroundResource(R.drawable.task_blue);
                    taskStatus0Tab.setTextColor(selectedColor);
                }
                else if (TextUtils.equals(status,"1")) {
                    taskStatus1Tab.setBackgroundResource(R.drawable.task_blue);
                    taskStatus1Tab.setTextColor(selectedColor);
                }
                else if (TextUtils.equals(status,"2")) {
                    taskStatus2Tab.setBackgroundResource(R.drawable.task_blue);
                    taskStatus2Tab.setTextColor(selectedColor);
                }
            }
        }
    }

    /**
     * Recomputes settingsChanged from false on every save and stops at the first difference found.
     * The five scalar choices are compared with TextUtils.equals, so two nulls count as equal.
     */
    private void checkSettingsChanged() {
        settingsChanged = false;
        //listWay, projSort,projSortType,taskSortBy,taskSortType
        if (!TextUtils.equals(savedListWay,listWay)
                || !TextUtils.equals(savedProjSort,projSort)
                || !TextUtils.equals(savedProjSortType,projSortType)
                || !TextUtils.equals(savedTaskSortBy,taskSortBy)
                || !TextUtils.equals(savedTaskSortType,taskSortType) ) {
            settingsChanged = true;
            return;
        }
        // Lists are compared by their toString text, so order matters. A saved [0, 1] against a
        // current [1, 0], reached by removing and re-adding "0", counts as a change. The check is
        // skipped whenever either side is null or empty.
        if (savedStatusFilter!=null && savedStatusFilter.size()>0
                && statusFilter!=null && statusFilter.size()>0
                && !TextUtils.equals(savedStatusFilter.toString(),statusFilter.toString())) {
            settingsChanged = true;
            return;
        }
        if (savedTaskMore!=null && savedTaskMore.size()>0
                && taskMore!=null && taskMore.size()>0
                && !TextUtils.equals(savedTaskMore.toString(),taskMore.toString())) {
            settingsChanged = true;
            return;
        }
        // Selected keys are gathered in the fixed order of lookupModels, while savedPrjStatus
        // keeps the order the server sent. The two are then compared as text.
        if (savedPrjStatus!=null && savedPrjStatus.size()>0
                && lookupModels!=null && lookupModels.size()>0) {
            List<String> keyList = new ArrayList<>();
            for (LookupModel lookupModel : lookupModels) {
                if (lookupModel.isSelect()) {
                    keyList.add(lookupModel.getKey());
                }
            }
            if (!TextUtils.equals(savedPrjStatus.toString(),keyList.toString())) {
                settingsChanged = true;
                return;
            }
        }

    }

    /**
     * Runs checkSettingsChanged first so settingsChanged is ready when the reply reaches
     * commitSettings. Only the task statuses, the task sort field and direction, and the project
     * statuses are sent. listWay, projSort, projSortType and taskMore stay local and reach the
     * caller through the listener.
     */
    private void save() {

        checkSettingsChanged();
        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(getContext(), saveSettingUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RequestParams requestParams = new RequestParams();
        JSONArray statusJsonArray = new JSONArray();
        // Sent as JSON array text such as ["0","2"] in list order, so codes added by clicks come
        // after the ones the server supplied.
        for (int i = 0; i < statusFilter.size(); i++) {
            statusJsonArray.put(statusFilter.get(i));
        }

        // Only selected project statuses are sent, in lookupModels order; with the entries keyed
        // "1" and "3" selected the field becomes ["1","3"].
        JSONArray prjStatusJsonArray = new JSONArray();
        for (LookupModel lookupModel:lookupModels) {
            if (lookupModel.isSelect()) {
                prjStatusJsonArray.put(lookupModel.getKey());
            }
        }

        requestParams.add("status",statusJsonArray.toString());
        // teamtaskprojs is always sent as an empty JSON array.
        requestParams.add("teamtaskprojs", "[]");
        requestParams.add("sortby",taskSortBy);
        requestParams.add("sorttype",taskSortType);
        requestParams.add("prjstatus",prjStatusJsonArray.toString());
        Log.i("tag","requestParams=="+requestParams);

        AsyncHttpController controller = AsyncHttpController.getInstance(getContext());

        controller.post(getContext(), url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject jo = (JSONObject) o;
                    // Only a reply with code "0" commits and closes the dialog. Any other code
                    // leaves it open, and a reply without a code field throws JSONException, which
                    // is only printed.
                    if ("0".equals(jo.getString("code"))) {
                        commitSettings();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is done here, so the dialog stays open and nothing is committed.
            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }

    /**
     * Routes every tab and both buttons to onClick, including the hidden plan and actual date
     * tabs. It must run after onCreate has found the views.
     */
    private void bindClicks() {
        projListTab.setOnClickListener(this);
        taskListTab.setOnClickListener(this);
        taskStatus0Tab.setOnClickListener(this);
        taskStatus1Tab.setOnClickListener(this);
        taskStatus2Tab.setOnClickListener(this);
        projCodeTab.setOnClickListener(this);
        projRateTab.setOnClickListener(this);
        projMustFinishTab.setOnClickListener(this);
        projSetDateTab.setOnClickListener(this);
        projPlanStartTab.setOnClickListener(this);
        projPlanEndTab.setOnClickListener(this);
        projSortType0Tab.setOnClickListener(this);
        projSortType1Tab.setOnClickListener(this);
        taskLastUpdateTab.setOnClickListener(this);

        taskPlanStartTab.setOnClickListener(this);
        taskPlanEndTab.setOnClickListener(this);
        taskRateTab.setOnClickListener(this);
        taskActStartTab.setOnClickListener(this);
        taskActEndTab.setOnClickListener(this);
        taskProjDescTab.setOnClickListener(this);

        taskSortType0Tab.setOnClickListener(this);
        taskSortType1Tab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        taskStartTab.setOnClickListener(this);
        taskEndTab.setOnClickListener(this);
    }

    /**
     * Writes only the locally kept choices into coordSetting, since task status and sort values
     * were already sent to the server in save. setCallback must have been called before this runs
     * because callback is used without a null check. The dialog closes afterwards.
     */
    private void commitSettings() {
        coordSetting.setListway(listWay);
        coordSetting.setProjsort(projSort);
        coordSetting.setProjsorttype(projSortType);
        coordSetting.setTaskmore(taskMore);

        callback.onSettingsConfirmed(coordSetting,settingsChanged);
        dismiss();
    }

    /**
     * Each tab sets its field to one code and repaints its own group. Sort tabs skip the repaint
     * when their code is already chosen, while list-way tabs always repaint. Clicks from views
     * with unlisted ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_projlist:
                listWay = "0";
                updateListWayTabs();
                break;
            case R.id.tv_tasklist:
                listWay = "1";
                updateListWayTabs();
                break;
            case R.id.tv_projcode:
                if (!TextUtils.equals(projSort,"0")) {
                    projSort = "0";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projrate:
                if (!TextUtils.equals(projSort,"1")) {
                    projSort = "1";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projmustfinishdate:
                if (!TextUtils.equals(projSort,"2")) {
                    projSort = "2";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projsetdate:
                if (!TextUtils.equals(projSort,"3")) {
                    projSort = "3";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projplansdate:
                if (!TextUtils.equals(projSort,"4")) {
                    projSort = "4";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projplanedate:
                if (!TextUtils.equals(projSort,"5")) {
                    projSort = "5";
                    updateProjCodeTabs();
                }
                break;
            case R.id.tv_projsorttype1:
                if (!TextUtils.equals(projSortType,"1")) {
                    projSortType = "1";
                    updateProjSortTabs();
                }
                break;
            case R.id.tv_projsorttype0:
                if (!TextUtils.equals(projSortType,"0")) {
                    projSortType = "0";
                    updateProjSortTabs();
                }
                break;

            case R.id.tv_tasklastupdate:
                if (!TextUtils.equals(taskSortBy,"0")) {
                    taskSortBy = "0";
                    updateTaskDateTabs();
                }
                break;
            // The start-date and end-date tabs store "7" and "8", the codes updateTaskDateTabs
            // paints on taskStartTab and taskEndTab.
            case R.id.tv_tasksdate:
                if (!TextUtils.equals(taskSortBy,"1")) {
                    taskSortBy = "7";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskedate:
                if (!TextUtils.equals(taskSortBy,"2")) {
                    taskSortBy = "8";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskplansdate:
                if (!TextUtils.equals(taskSortBy,"1")) {
                    taskSortBy = "1";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskplanedate:
                if (!TextUtils.equals(taskSortBy,"2")) {
                    taskSortBy = "2";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskactsdate:
                if (!TextUtils.equals(taskSortBy,"3")) {
                    taskSortBy = "3";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskactedate:
                if (!TextUtils.equals(taskSortBy,"4")) {
                    taskSortBy = "4";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskrate:
                if (!TextUtils.equals(taskSortBy,"5")) {
                    taskSortBy = "5";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_taskprojdesc:
                if (!TextUtils.equals(taskSortBy,"6")) {
                    taskSortBy = "6";
                    updateTaskDateTabs();
                }
                break;
            case R.id.tv_tasksorttype1:
                if (!TextUtils.equals(taskSortType,"1")) {
                    taskSortType = "1";
                    updateTaskSortTabs();
                }
                break;
            case R.id.tv_tasksorttype0:
                if (!TextUtils.equals(taskSortType,"0")) {
                    taskSortType = "0";
                    updateTaskSortTabs();
                }
                break;
            // Status tabs toggle their code in statusFilter. Removing the only remaining code is
            // refused with a toast and no repaint: with ["0"], a tap on status 0 only shows the
            // message, while with ["0","2"] it leaves ["2"]. remove with a String argument drops
            // the first matching element, not an index.
            case R.id.tv_taskstatus0:
                if (statusFilter.contains("0")) {
                    if (statusFilter.size() == 1) {
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_KeepOneOption));
                        return;
                    }
                    statusFilter.remove("0");
                }
                else {
                    statusFilter.add("0");
                }

                updateStatusTabs();
                break;
            case R.id.tv_taskstatus1:
                if (statusFilter.contains("1")) {
                    if (statusFilter.size() == 1) {
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_KeepOneOption));
                        return;
                    }
                    statusFilter.remove("1");
                }
                else {
                    statusFilter.add("1");
                }
                updateStatusTabs();
                break;
            case R.id.tv_taskstatus2:
                if (statusFilter.contains("2")) {
                    if (statusFilter.size() == 1) {
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_KeepOneOption));
                        return;
                    }
                    statusFilter.remove("2");
                }
                else {
                    statusFilter.add("2");
                }
                updateStatusTabs();
                break;
            // Cancel closes without a server request or a listener call, and the working fields
            // keep whatever was clicked.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_save:
                save();
                break;

        }
    }

    /**
     * Finds every view and hides four task date tabs, then runs bindStrings, initData,
     * initRecycler and bindClicks in that order. initData starts the settings request, and
     * initRecycler then creates lookupAdapter, which applyRemoteSettings notifies when the reply
     * is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.task_coord_dialog);

        titleText = findViewById(R.id.tv_titleres);

        taskListLabel = findViewById(R.id.tv_tasklistres);
        projListTab = findViewById(R.id.tv_projlist);
        taskListTab = findViewById(R.id.tv_tasklist);

        taskStatusLabel = findViewById(R.id.tv_taskstatusres);
        taskStatus0Tab = findViewById(R.id.tv_taskstatus0);
        taskStatus1Tab = findViewById(R.id.tv_taskstatus1);
        taskStatus2Tab = findViewById(R.id.tv_taskstatus2);

        projStatusLabel = findViewById(R.id.tv_projstatusres);
        projRecycler = findViewById(R.id.rv_proj);

        projSortLabel = findViewById(R.id.tv_projsortlistres);
        projSortFlex = findViewById(R.id.fl_projsortlist);
        projCodeTab = findViewById(R.id.tv_projcode);
        projRateTab = findViewById(R.id.tv_projrate);
        projMustFinishTab = findViewById(R.id.tv_projmustfinishdate);
        projSetDateTab = findViewById(R.id.tv_projsetdate);
        projPlanStartTab = findViewById(R.id.tv_projplansdate);
        projPlanEndTab = findViewById(R.id.tv_projplanedate);

        projSortTypeLayout = findViewById(R.id.ll_projsorttype);
        projSortType1Tab = findViewById(R.id.tv_projsorttype1);
        projSortType0Tab = findViewById(R.id.tv_projsorttype0);

        taskSortLabel = findViewById(R.id.tv_tasksortlistres);
        taskSortFlex = findViewById(R.id.fl_tasksortlist);
        taskLastUpdateTab = findViewById(R.id.tv_tasklastupdate);
        taskStartTab = findViewById(R.id.tv_tasksdate);
        taskEndTab = findViewById(R.id.tv_taskedate);
        taskPlanStartTab = findViewById(R.id.tv_taskplansdate);
        taskPlanEndTab = findViewById(R.id.tv_taskplanedate);
        taskActStartTab = findViewById(R.id.tv_taskactsdate);
        taskActEndTab = findViewById(R.id.tv_taskactedate);
        taskRateTab = findViewById(R.id.tv_taskrate);
        taskProjDescTab = findViewById(R.id.tv_taskprojdesc);

        taskSortTypeLayout = findViewById(R.id.ll_tasksorttype);
        taskSortType1Tab = findViewById(R.id.tv_tasksorttype1);
        taskSortType0Tab = findViewById(R.id.tv_tasksorttype0);

        // These four tabs are hidden, but they keep their click listeners and their highlighting
        // in updateTaskDateTabs.
        taskPlanStartTab.setVisibility(View.GONE);
        taskPlanEndTab.setVisibility(View.GONE);
        taskActStartTab.setVisibility(View.GONE);
        taskActEndTab.setVisibility(View.GONE);

        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);

        bindStrings();
        initData();
        initRecycler();
        bindClicks();
    }

    /**
     * Reads the cached settings list stored under TaskCoordinationActivity.cacheKey and keeps only
     * its first entry. With nothing cached, coordSetting stays the empty model and
     * applyRemoteSettings falls back to its defaults. initData then builds the project-status
     * choices, applies the show flags and starts loadSettings.
     */
    private void initData() {
        ArrayList list = BankInfoLoader.readList(getContext(), TaskCoordinationActivity.cacheKey);
        if (list != null && list.size() > 0) {
            // The first cached entry must be a TaskCoordSettingModel, or this cast throws
            // ClassCastException.
            coordSetting = (TaskCoordSettingModel) list.get(0);
        }

        lookupModels = new ArrayList<>();
        //0,1,2,3,5
        lookupModels.add(new LookupModel("","0",ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_ProjStatusEstimate)));
        lookupModels.add(new LookupModel("","1",ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_ProjStatusApproved)));
        lookupModels.add(new LookupModel("","2",ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_ProjStatusOpened)));
        lookupModels.add(new LookupModel("","3",ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_ProjStatusOnhold)));
        lookupModels.add(new LookupModel("","5",ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_ProjStatusClose)));

        // Like showProjStatus below, this is read once during onCreate, so setDisplayOptions has
        // to be called before the dialog is first shown.
        if (showListWays){
            taskListLabel.setVisibility(View.VISIBLE);
            projListTab.setVisibility(View.VISIBLE);
            taskListTab.setVisibility(View.VISIBLE);
        }
        else {
            taskListLabel.setVisibility(View.GONE);
            projListTab.setVisibility(View.GONE);
            taskListTab.setVisibility(View.GONE);
        }

        if (showProjStatus) {
            projStatusLabel.setVisibility(View.VISIBLE);
            projRecycler.setVisibility(View.VISIBLE);
        } else {
            projStatusLabel.setVisibility(View.GONE);
            projRecycler.setVisibility(View.GONE);
        }
        loadSettings();
    }

    /**
     * Greys all six project sort tabs, then paints the one for projSort blue: 0 projCodeTab, 1
     * projRateTab, 2 projMustFinishTab, 3 projSetDateTab, 4 projPlanStartTab, 5 projPlanEndTab.
     * With the default "2" from applyRemoteSettings, projMustFinishTab is chosen. A null or other
     * code leaves all six grey, unlike updateTaskDateTabs.
     */
    private void updateProjCodeTabs() {
        projCodeTab.setBackgroundResource(R.drawable.task_greay);
        projCodeTab.setTextColor(normalColor);
        projRateTab.setBackgroundResource(R.drawable.task_greay);
        projRateTab.setTextColor(normalColor);
        projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
        projMustFinishTab.setTextColor(normalColor);
        projSetDateTab.setBackgroundResource(R.drawable.task_greay);
        projSetDateTab.setTextColor(normalColor);
        projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
        projPlanStartTab.setTextColor(normalColor);
        projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
        projPlanEndTab.setTextColor(normalColor);

        if (TextUtils.equals("0",projSort)) {
            projCodeTab.setBackgroundResource(R.drawable.task_blue);
            projCodeTab.setTextColor(selectedColor);
            projRateTab.setBackgroundResource(R.drawable.task_greay);
            projRateTab.setTextColor(normalColor);
            projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
            projMustFinishTab.setTextColor(normalColor);
            projSetDateTab.setBackgroundResource(R.drawable.task_greay);
            projSetDateTab.setTextColor(normalColor);
            projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            projPlanStartTab.setTextColor(normalColor);
            projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            projPlanEndTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("1",projSort)) {
            projRateTab.setBackgroundResource(R.drawable.task_blue);
            projRateTab.setTextColor(selectedColor);
            projCodeTab.setBackgroundResource(R.drawable.task_greay);
            projCodeTab.setTextColor(normalColor);
            projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
            projMustFinishTab.setTextColor(normalColor);
            projSetDateTab.setBackgroundResource(R.drawable.task_greay);
            projSetDateTab.setTextColor(normalColor);
            projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            projPlanStartTab.setTextColor(normalColor);
            projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            projPlanEndTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("2",projSort)) {
            projMustFinishTab.setBackgroundResource(R.drawable.task_blue);
            projMustFinishTab.setTextColor(selectedColor);
            projCodeTab.setBackgroundResource(R.drawable.task_greay);
            projCodeTab.setTextColor(normalColor);
            projRateTab.setBackgroundResource(R.drawable.task_greay);
            projRateTab.setTextColor(normalColor);
            projSetDateTab.setBackgroundResource(R.drawable.task_greay);
            projSetDateTab.setTextColor(normalColor);
            projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            projPlanStartTab.setTextColor(normalColor);
            projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            projPlanEndTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("3",projSort)) {
            projSetDateTab.setBackgroundResource(R.drawable.task_blue);
            projSetDateTab.setTextColor(selectedColor);
            projCodeTab.setBackgroundResource(R.drawable.task_greay);
            projCodeTab.setTextColor(normalColor);
            projRateTab.setBackgroundResource(R.drawable.task_greay);
            projRateTab.setTextColor(normalColor);
            projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
            projMustFinishTab.setTextColor(normalColor);
            projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            projPlanStartTab.setTextColor(normalColor);
            projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            projPlanEndTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("4",projSort)) {
            projPlanStartTab.setBackgroundResource(R.drawable.task_blue);
            projPlanStartTab.setTextColor(selectedColor);
            projCodeTab.setBackgroundResource(R.drawable.task_greay);
            projCodeTab.setTextColor(normalColor);
            projRateTab.setBackgroundResource(R.drawable.task_greay);
            projRateTab.setTextColor(normalColor);
            projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
            projMustFinishTab.setTextColor(normalColor);
            projSetDateTab.setBackgroundResource(R.drawable.task_greay);
            projSetDateTab.setTextColor(normalColor);
            projPlanEndTab.setBackgroundResource(R.drawable.task_greay);
            projPlanEndTab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("5",projSort)) {
            projPlanEndTab.setBackgroundResource(R.drawable.task_blue);
            projPlanEndTab.setTextColor(selectedColor);
            projCodeTab.setBackgroundResource(R.drawable.task_greay);
            projCodeTab.setTextColor(normalColor);
            projRateTab.setBackgroundResource(R.drawable.task_greay);
            projRateTab.setTextColor(normalColor);
            projMustFinishTab.setBackgroundResource(R.drawable.task_greay);
            projMustFinishTab.setTextColor(normalColor);
            projSetDateTab.setBackgroundResource(R.drawable.task_greay);
            projSetDateTab.setTextColor(normalColor);
            projPlanStartTab.setBackgroundResource(R.drawable.task_greay);
            projPlanStartTab.setTextColor(normalColor);
        }
    }

    /**
     * Same two-way painting as updateTaskSortTabs, driven by projSortType. applyRemoteSettings
     * defaults it to "0" when the cache has none, so projSortType0Tab starts chosen.
     */
    private void updateProjSortTabs() {
        if (TextUtils.equals("0",projSortType)) {
            projSortType0Tab.setBackgroundResource(R.drawable.task_blue);
            projSortType0Tab.setTextColor(selectedColor);
            projSortType1Tab.setBackgroundResource(R.drawable.task_greay);
            projSortType1Tab.setTextColor(normalColor);
        }
        else if (TextUtils.equals("1",projSortType)) {
            projSortType1Tab.setBackgroundResource(R.drawable.task_blue);
            projSortType1Tab.setTextColor(selectedColor);
            projSortType0Tab.setBackgroundResource(R.drawable.task_greay);
            projSortType0Tab.setTextColor(normalColor);
        }
    }

    /**
     * Gives the project-status list to ProjStatusAdapter and lays its items out with a
     * FlexboxLayoutManager. In the flexbox library's constants, these numbers ask for a row
     * direction, wrapping onto new lines, items centred across each line and packing from the
     * start.
     */
    private void initRecycler() {
        lookupAdapter = new ProjStatusAdapter(context,lookupModels);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(),0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(2);
        flexboxLayoutManager.setJustifyContent(0);

        projRecycler.setLayoutManager(flexboxLayoutManager);
        projRecycler.setAdapter(lookupAdapter);
        projRecycler.setItemAnimator(new DefaultItemAnimator());

        // Toggles the tapped entry's selection, moves selectedProjCount with it and redraws the
        // whole list. The count, not the entries, decides whether a deselect is refused. With the
        // entries keyed "0" and "2" selected the count is 2, so tapping "0" deselects it and
        // leaves 1.
        lookupAdapter.setListener(new ProjStatusAdapter.ProjStatusListener() {
            @Override
            public void onItemClick(Object data, int position, String viewId) {
                LookupModel model = (LookupModel) data;
                if (model.isSelect()) {
                    // at least one project status must stay selected
                    if (selectedProjCount == 1) {
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.TASKCOP_KeepOneOption));
                        return;
                    }
                    model.setSelect(false);
                    --selectedProjCount;
                }
                else {
                    model.setSelect(true);
                    ++selectedProjCount;
                }
                lookupAdapter.notifyDataSetChanged();
            }

            // Long presses have no effect.
            @Override
            public void onItemLongClick(Object data, int position, String viewId) {

            }
        });

    }

    /**
     * Stores three visibility switches and must be called before the dialog is first shown.
     * initData reads showListWays and showProjStatus once in onCreate, and updateListWayTabs reads
     * showTaskSorts each time it runs in project-list mode.
     */
    public void setDisplayOptions(boolean showListWays,boolean showTaskSorts,boolean showProjStatus) {
        this.showListWays = showListWays;
        this.showTaskSorts = showTaskSorts;
        this.showProjStatus = showProjStatus;
    }


    /**
     * Records the just-applied settings as the baseline for checkSettingsChanged. Lists are copied
     * into the snapshot lists with addAll, so later clicks do not alter the baseline, and a null
     * prjstatus or taskMore adds nothing.
     */
    private void saveSnapshot(List<String> prjstatus) {
        savedListWay = listWay;
        savedStatusFilter.addAll(statusFilter);
        if (prjstatus != null) {
            savedPrjStatus.addAll(prjstatus);
        }

        savedProjSort = projSort;
        savedProjSortType = projSortType;
        savedTaskSortBy = taskSortBy;
        savedTaskSortType = taskSortType;

        if (taskMore != null) {
            savedTaskMore.addAll(taskMore);
        }
    }


    /**
     * Fetches the stored task settings with a GET request. It passes them to applyRemoteSettings
     * only when the reply's code is "2" and its datas array is non-empty. Any other reply leaves
     * the tabs in their layout state, and no snapshot is taken.
     */
    private void loadSettings() {

        UrlBuilder builder = UrlBuilder.getInstance();
        String url = builder.buildUrlWithToken(getContext(), settingInfoUrl);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        AsyncHttpController controller = AsyncHttpController.getInstance(getContext());

        controller.get(getContext(), url,  1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    JSONObject jo = (JSONObject) o;
                    // The load reply must carry code "2", while save expects "0" from its own
                    // reply.
                    if ("2".equals(jo.getString("code"))) {
                        JSONArray dataJsonArray = jo.getJSONArray("datas");
                        if (dataJsonArray!=null && dataJsonArray.length()>0) {
                            // fastjson maps each element of datas to a TaskSettingModel, and the
                            // result is copied into an ArrayList before being passed on.
                            List<TaskSettingModel> taskSettingModelList = JSON.parseArray(dataJsonArray.toString(), TaskSettingModel.class);
                            List<TaskSettingModel> settings = new ArrayList<>(taskSettingModelList);
                            applyRemoteSettings(settings);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }


    /**
     * Must be set before the user can tap save, because commitSettings calls the listener
     * directly.
     */
    public void setCallback(CoordSettingsListener callback) {
        this.callback = callback;
    }

    /**
     * Receives the model carrying the local list-way, project sort and taskMore choices, plus
     * whether checkSettingsChanged found a difference from the snapshot.
     */
    public interface CoordSettingsListener {
        void onSettingsConfirmed(TaskCoordSettingModel taskCoordSettingModel, boolean isChanged);
    }


    /**
     * Merges two sources. Task statuses, project statuses and the task sort come from the server
     * entry. Project sort, its direction, taskMore and listWay come from the cached coordSetting.
     * After painting every group it calls saveSnapshot, which has to come last so the baseline
     * matches what is shown.
     */
    private void applyRemoteSettings(List<TaskSettingModel> settings) {

        if (settings==null || settings.size()==0) {
            return;
        }
        // Only the first server entry is used, and any further entries are ignored.
        TaskSettingModel taskSettingModel = settings.get(0);

        // A null status list becomes an empty one, so statusFilter is never null after this, and
        // updateStatusTabs then leaves all three status tabs grey.
        statusFilter = taskSettingModel.getStatus()==null ? new ArrayList<String>() : taskSettingModel.getStatus();
        List<String> prjstatus = taskSettingModel.getPrjstatus();
        taskSortBy = taskSettingModel.getSortby();
        taskSortType = taskSettingModel.getSorttype();

        // For example, an empty cached model yields projSort "2", projSortType "0", listWay "0"
        // and a taskMore that may be null.
        projSort = coordSetting.getProjsort()==null?"2":coordSetting.getProjsort();
        projSortType = coordSetting.getProjsorttype()==null?"0":coordSetting.getProjsorttype();
        taskMore = coordSetting.getTaskmore();
        listWay = coordSetting.getListway()==null?"0":coordSetting.getListway();

        updateListWayTabs();
        updateStatusTabs();
        // Marks each entry whose key appears in prjstatus as selected and counts it in
        // selectedProjCount; keys with no matching entry are ignored. Entries are only set
        // selected here, never cleared.
        if (prjstatus!=null && prjstatus.size()>0 && lookupModels!=null && lookupModels.size()>0) {
            for(LookupModel lookupModel: lookupModels) {
                for(String statusStr: prjstatus) {
                    if(TextUtils.equals(lookupModel.getKey(),statusStr)) {
                        lookupModel.setSelect(true);
                        selectedProjCount++;
                    }
                }
            }
            lookupAdapter.notifyDataSetChanged();
        }

        updateProjCodeTabs();
        updateTaskDateTabs();
        updateProjSortTabs();
        updateTaskSortTabs();

        saveSnapshot(prjstatus);

    }
}
