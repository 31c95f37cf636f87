/*
 * Drives the timesheet document screen. load wires the pull layout, adapter and long-press
 * handling and then fetches the list; onTimeSheetEvent flattens the yearly groups into the shared
 * docs list; requestDocAction posts an action for one document. When an action is answered with
 * code 2, chooseApprover opens the approver picker and handleResult repeats the same action with
 * the chosen approver. lastAction, docId and nextApprover carry state between those two calls.
 */
package com.dorrafen.psa.activity.timesheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.adapter.TimeSheetDocAdapter;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDoclistModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of the user's timesheet documents for TimeSheetListActivity: loads them (DOC_LIST events),
 * remembers the long-pressed document for the context menu and submits, deletes or unsubmits it.
 * A submit the server answers with code "2" asks for the next approver first
 * (TimeSheetEvent.REQUEST_CODE).
 */
public class TimesheetListHelper implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Both views must be set by the caller before load, which dereferences them.
     */
    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;

    /**
     * Set by the last long press on a row and null until one happens.
     */
    public TimeSheetDocModel selectedDoc;
    public String selectedStatus;
    public String docId;
    /**
     * Sent as nextapp with every action; empty means no approver is chosen, and it is cleared
     * after a code 0 answer.
     */
    public String nextApprover = "";
    public String validBudget = "1";

    private Activity activity;
    private TimeSheetLoader loader;
    private TimeSheetDocAdapter adapter;
    /**
     * The adapter receives this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<TimeSheetDocModel> docs = new ArrayList<TimeSheetDocModel>();
    /**
     * The url of the last action, reused once an approver is chosen.
     */
    private String lastAction;

    public TimesheetListHelper(Activity activity) {
        this.activity = activity;
        loader = new TimeSheetLoader(AsyncHttpController.getInstance(activity), activity);
    }

    public void load() {
        // Both pull gestures are off, so reloads come from load and from successful actions rather
        // than from gestures.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        String showStatus = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.WorkTimeKeys.isEnabledOc}).get(CookieTool.WorkTimeKeys.isEnabledOc);
        adapter = new TimeSheetDocAdapter(docs, activity, showStatus);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // a long press picks the document the context menu acts on
        activity.registerForContextMenu(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        if (position == RecyclerView.NO_POSITION) {
                            // Returning true consumes a long press on a row no longer bound to the
                            // adapter, so no menu opens for it.
                            return true;
                        }
                        selectedDoc = docs.get(position);
                        // Returning false leaves the press unconsumed, which lets the context menu
                        // registered on the list open for the chosen document.
                        return false;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        refresh();
    }

    public void refresh() {
        // Asks only for the first page, start 0 and limit 100; onLoadMore is empty, so no later
        // page is fetched.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/ts/doclist", "start", "0",
                "limit", "100", "filter", "", "status", "99");
        loader.loadDocList(url, false);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void onTimeSheetEvent(TimeSheetEvent event) {
        if (!TimeSheetEvent.DOC_LIST.equals(event.getType())) {
            return;
        }
        // Clearing first makes each answer replace the list. Example: year groups with 3 and 2
        // documents give 5 rows, while null data leaves the list empty and a group with a null
        // list is skipped.
        docs.clear();
        List<TimeSheetDoclistModel> years = (List<TimeSheetDoclistModel>) event.getData();
        if (years != null) {
            for (TimeSheetDoclistModel year : years) {
                if (year.getList() != null) {
                    docs.addAll(year.getList());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts docid, nextapp and validbudget to url (submit, delete or unsubmit); "0" reloads the
     * list, "2" asks for the next approver, anything else shows the server's message.
     */
    public void requestDocAction(String url, String docId) {
        // Remembered so handleResult can repeat this exact action for this document after an
        // approver is picked.
        this.docId = docId;
        this.lastAction = url;
        RequestParams params = new RequestParams();
        params.put("docid", docId);
        params.put("nextapp", nextApprover == null ? "" : nextApprover);
        params.put("validbudget", validBudget);
        String requestUrl = UrlBuilder.getInstance().buildUrlWithToken(activity, url);
        AsyncHttpController.getInstance(activity).post(activity, requestUrl, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject json = (JSONObject) result;
                String code = json.optString("code");
                if ("0".equals(code)) {
                    // Cleared so the next action does not carry this approver over.
                    nextApprover = "";
                    refresh();
                } else if ("2".equals(code)) {
                    chooseApprover(json);
                } else {
                    showMessage(json);
                }
            }

            @Override
            public void onHaiSuccessOther(Object result) {
                // Non-success answers show their messages only when they arrive as a JSON object;
                // other result types are dropped without notice.
                if (result instanceof JSONObject) {
                    showMessage((JSONObject) result);
                }
            }
        });
    }

    private void chooseApprover(JSONObject json) {
        ArrayList<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
        // Collects the approvers from the appgroups of every datas entry into one flat list;
        // entries without appgroups are skipped.
        JSONArray datas = json.optJSONArray("datas");
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);
                JSONArray groups = data == null ? null : data.optJSONArray("appgroups");
                if (groups == null) {
                    continue;
                }
                for (int m = 0; m < groups.length(); m++) {
                    JSONObject group = groups.optJSONObject(m);
                    ApproverInfo info = new ApproverInfo();
                    info.setApprover(group.optString("approver"));
                    info.setName(group.optString("name"));
                    approvers.add(info);
                }
            }
        }
        Intent intent = new Intent(activity, SelectApproverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", approvers);
        intent.putExtras(bundle);
        // The pick returns to the activity's result callback under TimeSheetEvent.REQUEST_CODE,
        // and handleResult takes that result Intent.
        activity.startActivityForResult(intent, TimeSheetEvent.REQUEST_CODE);
    }

    private void showMessage(JSONObject json) {
        StringBuilder text = new StringBuilder();
        // Joins every msg desc with no separator; with no msg array the dialog text is empty.
        JSONArray msg = json.optJSONArray("msg");
        if (msg != null) {
            for (int i = 0; i < msg.length(); i++) {
                JSONObject item = msg.optJSONObject(i);
                if (item != null) {
                    text.append(item.optString("desc"));
                }
            }
        }
        DialogHelper.getInstance().showListDialog(activity, R.string.error, text.toString(), R.string.ok, null, false);
    }

    /**
     * The approver chosen for the pending submit.
     */
    public void handleResult(Intent data) {
        // data must be non-null, since getExtras is called on it directly.
        Bundle extras = data.getExtras();
        ApproverInfo approverInfo = extras == null ? null : (ApproverInfo) extras.getParcelable("approverInfo");
        // With no extras or no approverInfo nothing is resent, and the previous nextApprover
        // stays.
        if (approverInfo == null) {
            return;
        }
        nextApprover = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
        // Falls back to the submit url when no action was recorded. Example: a submit is answered
        // with 2, the user picks approver E1, nextApprover becomes E1, the submit is resent with
        // nextapp E1, and a 0 answer clears it and reloads.
        requestDocAction(lastAction == null ? "/app/ts/submitdocs" : lastAction, docId);
    }
}
