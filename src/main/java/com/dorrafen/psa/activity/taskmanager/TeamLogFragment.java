/*
 * Shows the user's shared logs in a ListView, one page per request, and fills in each row's
 * employee name and photo. initViews wires the views and registers with LocalBroadcaster, then
 * initData sends the first request through loadLogs; both return early unless the two-argument
 * constructor supplied a context. A reply goes from loadLogs to showLogs, which fills dataList and
 * starts SortLoadThread to look up names and photos in PhoneBookDao; the thread's message to
 * handler then redraws the list. offset, pageSize and loadingMore are paging state shared by every
 * path: reloads call resetPaging before loadLogs, and onError undoes the step of a failed
 * load-more.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing shared logs in pages. Reloads on the "journal_zan" and
 * "JournalPersonReplyAdapter" broadcasts and on the "LogDataRefresh" event, always from offset 0.
 */
public class TeamLogFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, LogListener{
    /**
     * Set in initViews and cleared in onFragmentDestroy, so it is null before the views exist,
     * when no context was given, and after destruction.
     */
    @SuppressLint("StaticFieldLeak")
    public static TeamLogFragment instance = null;
    protected AsyncHttpController httpRequest;
    private PhoneBookDao contactHelper;
    protected RelativeLayout searchLayout;
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    protected TeamLogAdapter adapter;
    /**
     * When set, showLogs appends the page instead of replacing the list, and onError and
     * onHaiSuccessOther close the pull-up footer; resetPaging and showLogs clear it.
     */
    protected boolean loadingMore = false;
    /**
     * Sent as the start parameter; resetPaging sets it back to 0, and onError subtracts pageSize
     * after a failed load-more.
     */
    protected int offset = 0; //刷新时用到
    /**
     * Sent as limit, and used by showLogs to decide whether more pages exist; resetPaging can
     * raise it to the number of rows shown.
     */
    protected int pageSize = 12; //刷新时用到
    /**
     * TeamLogAdapter is built with this list object, so it is only changed in place with clear and
     * addAll and never reassigned.
     */
    protected List<TeamLogModel> dataList = new ArrayList<>();
    protected String listUrl = "/app/taskcoop/findmyshareloglist";
    /**
     * Set only by the two-argument constructor and sent as the uuid query parameter.
     */
    protected String userToken;
    protected EditText searchEdit;
    protected LinearLayout clearLayout;
    /**
     * Runs on the thread that builds the fragment, normally the main thread. SortLoadThread posts
     * code 101 here so the adapter is only notified on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed first, so a box holding only spaces keeps the clear button
            // hidden.
            String key = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(key))clearLayout.setVisibility(View.INVISIBLE);
            else clearLayout.setVisibility(View.VISIBLE);
        }
    };

    public TeamLogFragment() {
    }

    /**
     * Sets up a refresh from the top. If more than 12 rows are showing, the next request asks for
     * all of them so the list keeps its length: with 30 rows loaded, pageSize becomes 30 and the
     * request is start=0, limit=30. pageSize never goes back to 12 afterwards.
     */
    private void resetPaging() {
        loadingMore = false;
        offset = 0;
        // 刷新时重新加载当前已显示的全部数据
        if (dataList.size() > 12) {
            pageSize = dataList.size();
        }
    }

    /**
     * Requests one page using the current offset and pageSize. Any reply code other than "2" is
     * ignored and the list is left as it was. An empty or missing "datas" array clears the list.
     */
    public void loadLogs() {
        // With offset 12 and pageSize 12, the query carries start=12 and limit=12 along with uuid.
        String listUrlAll = UrlBuilder.getInstance().buildUrlWithToken(context, listUrl, "uuid", userToken, "start", offset + "", "limit", pageSize + "");
        httpRequest = AsyncHttpController.getInstance(context);
        // The fragment, which implements RequestCallback, is set as the controller's session
        // listener before every request.
        httpRequest.setSessionListener(this);
        httpRequest.get(context, listUrlAll, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                try {
                    // getString throws JSONException when the key is missing; the catch below then
                    // leaves the list unchanged.
                    String statusCode = ((JSONObject) json).getString("code");
                    if (!"2".equals(statusCode)) {
                        return;
                    }
                    // parseInt throws NumberFormatException if "total" is not numeric. Only
                    // JSONException is caught here.
                    int total = Integer.parseInt(((JSONObject) json).getString("total"));
                    JSONArray array = ((JSONObject) json).getJSONArray("datas");
                    if (array != null && array.length() > 0) {
                        // fastjson maps each element of datas onto a TeamLogModel, and the result
                        // is copied into a new ArrayList for showLogs.
                        List<TeamLogModel> logList = new ArrayList<>(JSON.parseArray(array.toString(), TeamLogModel.class));
                        showLogs(logList, total);
                    } else {
                        // With no rows there is nothing to look up, so the list is cleared in
                        // place and redrawn directly, without SortLoadThread.
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object json) {
                // Closes the pull-up footer if a load-more was waiting when the request came back
                // without success data.
                if (loadingMore) {
                    refreshLayout.loadMoreComplete(0);
                }
            }
        });
    }

    public void bindListView() {
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear:
                // Clearing the text also triggers any attached TextWatcher; the button is hidden
                // here directly as well.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the item from the list's adapter, so position indexes dataList as currently bound.
        TeamLogModel task = (TeamLogModel) listView.getAdapter().getItem(position);
        // The reply screen gets the log's reqid plus fixed extras: editing off, status "1", and a
        // source tag.
        Intent intenttwo = new Intent(this.context, JournalReplyAllDataActivity.class);
        intenttwo.putExtra("editpwt", false);
        intenttwo.putExtra("reqid", task.getReqid());
        intenttwo.putExtra("status", "1");
        intenttwo.putExtra("befrom_weiduyidu", 0);
        intenttwo.putExtra("befrom", "JournalCompanyAdapter_weiduyidu");
        // Cleared before the reply screen opens so JournalParseData starts from a not-loading
        // state.
        JournalParseData.isLoading = false;
        startActivity(intenttwo);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
    }

    @Override
    protected void initViews(View rootView) {
        // Does nothing until the context has been set by the two-argument constructor.
        if (context == null) return;
        instance = this;
        // Paired with unregister in onFragmentDestroy; this registration is what delivers onEvent
        // calls.
        LocalBroadcaster.getInstance().register(this);
        searchLayout = rootView.findViewById(R.id.rll_search);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        // Pull-down stays off; showLogs turns pull-up on and off.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) rootView.findViewById(R.id.approve_lv_slv_ht);
        adapter = new TeamLogAdapter(context, dataList);
        // bindListView sets the same adapter again and also attaches the item-click listener.
        listView.setAdapter(adapter);
        bindListView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (context == null) return;
        // Keeps the soft keyboard hidden, then sends the first request with offset 0 and pageSize
        // 12.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadLogs();
        String empid = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
        // SortLoadThread reads contactHelper, and that thread is started only from showLogs after
        // a reply arrives.
        contactHelper = new PhoneBookDao(context);
    }

    /**
     * Rolls back the offset step of a failed load-more so a retry asks for the same page. Then
     * sets the footer to state 1 and broadcasts "LogFragmentFail".
     */
    @Override
    public void onError(Object code) {
        if (loadingMore) {
            // With offset 24 and pageSize 12, a failed load-more puts offset back to 12.
            offset -= pageSize;
        }
        loadingMore = false;
        refreshLayout.loadMoreComplete(1);

        Intent intent = new Intent();
        intent.setAction("LogFragmentFail");
        // Sent through the context as a normal system broadcast, not through LocalBroadcaster.
        context.sendBroadcast(intent);
    }

    /**
     * The only constructor that sets context and userToken; initViews and initData do nothing
     * without that context.
     */
    public TeamLogFragment(Context context, String userToken) {
        this.context = context;
        this.userToken = userToken;
    }


    @Override
    protected void onReceive(String action, Bundle bundle) {
        if ("journal_zan".equals(action)||"JournalPersonReplyAdapter".equals(action)) {
            resetPaging();
            loadLogs();
        }
    }

    @Override
    protected void registerActions(IntentFilter filter) {
        // These must match the two actions that onReceive checks.
        filter.addAction("journal_zan");
        filter.addAction("JournalPersonReplyAdapter");
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    @Override
    protected void onFragmentDestroy() {
        // Clears the static reference and stops the onEvent calls from LocalBroadcaster.
        instance = null;
        LocalBroadcaster.getInstance().unregister(this);
    }

    @Override
    protected void onUserVisible(boolean isUserVisible) {

    }


    /**
     * Without a load-more, the new page replaces the list; with one, it is appended. Pull-up is
     * turned off once the list is shorter than a page or total fits in offset+pageSize. For
     * example, total 20, offset 12, pageSize 12 gives 20 <= 24, so there are no more pages.
     */
    public void showLogs(List<TeamLogModel> logList, int total) {
        // Pull-up is switched on first and switched off below only when the paging test finds the
        // end.
        refreshLayout.setIscanPullUp(true);
        if (loadingMore) {
            // Footer state 0 closes a load-more after a reply; onError uses state 1.
            refreshLayout.loadMoreComplete(0);
        }
        if (!loadingMore) {// 非刷新状态下才需要下面的处理
            dataList.clear();// 清空集合
            if (logList.size() > 0) {
                dataList.addAll(logList);
            }
        } else {
            dataList.addAll(logList);
        }
        loadingMore = false;
        // A first load that returns 5 rows with pageSize 12 gives 5 < 12, so pull-up is turned off
        // at once.
        if (dataList.size() < pageSize || total <= (offset + pageSize)) {
            refreshLayout.setIscanPullUp(false);
        }
        if (dataList == null) return;
        // Name and photo lookups run off the main thread. The list is only redrawn when the
        // handler gets code 101.
        SortLoadThread sortLoadThread = new SortLoadThread();
        // Each reply starts a new thread, which posts back to handler when it is done.
        sortLoadThread.start();
    }

    // 后台补全日志的员工姓名与头像，完成后通知刷新列表
    class SortLoadThread extends Thread {
        /**
         * This initializer runs during the constructor call in showLogs, so the copy is taken on
         * the calling thread. The copy is shallow: its TeamLogModel objects are the same ones held
         * in dataList, so the names set here show up when handler redraws the list.
         */
        private final List<TeamLogModel> snapshot = new ArrayList<>(dataList);

        @Override
        public void run() {
            TeamLogModel log = new TeamLogModel();
            // Edits the rows of a copy of dataList, taken when the thread is created, so later
            // changes to the list do not disturb this pass.
            for (int i = 0; i < snapshot.size(); i++) {
                log = snapshot.get(i);
                // Fills empname and imgUrl from the local contact store by empid.
                SortModel model = contactHelper.queryByEmployee(log.getEmpid());
                log.setEmpname(model.getEmpname());
                log.setImgUrl(model.getPhotoorgpath());
            }
            Message message = Message.obtain();
            message.what = 101;
            // 101 is the only code handler reacts to.
            handler.sendMessage(message);
            // This thread has no Runnable target, so Thread.run adds nothing here.
            super.run();
        }
    }

    @Override
    public void onEvent(LocalBroadcaster broadcaster, Object event, boolean initiative) {
        // The event is matched by its toString value, so any event object whose string is
        // "LogDataRefresh" triggers a reload.
        if ("LogDataRefresh".equals(event.toString())) {
            resetPaging();
            loadLogs();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.task_looklog_layout;
    }
}
