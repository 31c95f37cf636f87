/*
 * Lists one category of leave requests fetched from the server and lets the user open, create or
 * act on them. initTitle reads the intent extras (type, status, desc) that loadList puts into its
 * GET query, so it must run before initDate starts the first load; it also uses actionMenu, so
 * findViewById has to run before it. Every server reply arrives as a message on handler, which
 * replaces leaveList, reloads, drops a row, shows an error or opens the approver picker. A long
 * press stores rowStatus, which decides the context-menu actions; approver picker results come
 * back through onActivityResult.
 */
package com.dorrafen.psa.activity.leave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describtion(编辑)
 */
public class Leav_holiday_edit extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private LinearLayout navBarLayoutHome;
    /**
     * Used only as the logger name when onScroll reaches the bottom of the list.
     */
    private String tag = "Leav_holiday_edit";
    /**
     * Set by onScroll when the last row becomes visible and cleared by onScrollStateChanged once
     * scrolling stops, which then reloads; while true, further bottom hits are ignored.
     */
    private Boolean isLoading = false;
    /**
     * Sent as the start parameter; nothing here changes it, so each reload asks for rows 0 to 49
     * again and replaces the whole list.
     */
    private int startOffset = 0;
    private int pageLimit = 50;
    /**
     * Shared by all POST actions; loadList builds its own local HttpUtil instead.
     */
    private HttpUtil requester;
    /**
     * Leave type from the intent, URL-encoded into the list query and forwarded to every
     * Leav_holidayActivity launch.
     */
    private String type;
    private ListView listView;
    /**
     * Replaced as a whole by handler case 1; positions from clicks, long presses and context-menu
     * actions all index into it.
     */
    private List<Leave_holiday_editBean> leaveList;
    private LeaveAdapter adapter;

    private String desc, notes;
    private String listUrl;
    /**
     * Status filter from the intent: it goes into the list query, hides the add button unless it
     * is empty, null or "0", and adds the "open" extra when it is "0".
     */
    private String status;
    // 长按行的状态，用于上下文菜单
    private String rowStatus;
    /**
     * Read from the "config" preferences and passed to DateUtil.formatDate for each row's begin
     * date.
     */
    private String dateFormat;
    /**
     * Forwarded only by onItemClick; the row's detail icon does not pass it on.
     */
    private String reqAttachment;
    /**
     * Defaults to an empty string when the intent has no "asofdate" extra.
     */
    private String asOfDate;
    //标题
    private TextView lvHeaderOne, lvHeaderTwo;
    /**
     * Built once in initViews with a ": " suffix and prefixed to each row's begin and days text.
     */
    private String startTimeLabel, leaveDaysLabel;
    /**
     * Failure list from a server reply; only its first entry is ever shown.
     */
    private List<FailureMsgBean> failureMsgs;
    /**
     * Singleton whose comment-dialog input text becomes the memo of a cancel request.
     */
    private DialogHelper dialogHelper;
    //快取用，用于审批人取消用
    private List<ApproverInfo> approvers;
    /**
     * Set as a side effect of buildCancelParams to the reqid of the row being cancelled.
     */
    private String lastReqId;
    // 提交后从列表移除的位置
    private int deletePosition;
    // 删除后从列表移除的位置
    private int withdrawPosition;

    //添加按钮
    private FloatingActionMenu actionMenu;

    /**
     * Never null after getIntentData: a missing extra becomes an empty string.
     */
    private String strDate;

    @Override
    protected void Destroy() {
        finish();
    }

    /**
     * Called by BaseActivity to bind views; loads the date format before initViews so rows can
     * format dates once data arrives.
     */
    @Override
    protected void findViewById() {
        // 获取一些配置
        SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // An empty date format is handed to DateUtil.formatDate when none is configured.
        dateFormat = sp.getString("dateformat", "");
        initViews();

    }

    /**
     * Runs after initTitle has read the intent, since setHeaderText shows desc and setData sends
     * type and status in the list query.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        dialogHelper = DialogHelper.getInstance();
        requester = new HttpUtil(this);

        // The progress dialog created here is the pDialog that setData shows and the handler
        // dismisses.
        createProgressDialog(this);
        setHeaderText();
        setListener();
        setData();
    }

    /**
     * Reads the intent first, because status decides whether the add button is shown and wired.
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        getIntentData();
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Leave);
        navBarLayout.setHomeAsUp(this);

        // For example status "1" hides the button, while status "0" or a missing status shows it.
        if (!TextUtils.isEmpty(status) && !"0".equals(status)) {
            actionMenu.setVisibility(View.GONE);
        } else {
            actionMenu.setVisibility(View.VISIBLE);
            // Opens Leav_holidayActivity with the list's context only, without the "load" or
            // "reqid" extras that a row click adds.
            actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Leav_holiday_edit.this, Leav_holidayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", desc);
                    bundle.putString("notes", notes);
                    bundle.putString("type", type);
                    bundle.putString("asofdate", asOfDate);
                    bundle.putString("strDate", strDate);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closing the menu with animation keeps it from staying expanded when the user
                    // returns.
                    actionMenu.close(true);
                }
            });
        }
    }

    /**
     * Copies the launch extras into fields; the extras bundle must be present, as every value is
     * read from it directly.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        String column = bundle.getString("column");

        status = bundle.getString("status");
        notes = bundle.getString("notes");
        desc = bundle.getString("desc");
        type = bundle.getString("type");
        String approver = bundle.getString("approver");
        asOfDate = bundle.getString("asofdate", "");
        reqAttachment = bundle.getString("reqattachment");
        // Normalises a missing strDate to an empty string so the add button forwards a non-null
        // value.
        strDate = bundle.getString("strDate") == null ? "" : bundle.getString("strDate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leav_hd_ed;
    }

    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the progress dialog before the asynchronous list request; handler case 1 or an error
     * case dismisses it.
     */
    private void setData() {
        pDialog.show();
        loadList();
    }

    /**
     * True when the last visible row is the last item, e.g. first 40 plus visible 10 equals total
     * 50; only the first such hit sets isLoading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 是否滚到最后一行
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            //下拉到空闲是，且最后一个item的数等于数据的总数时，进行更新
            if (!isLoading) {
                Logger.getLogger(tag).log(1);
                isLoading = true;
            }
        }
    }

    /**
     * i indexes leaveList directly; the detail screen gets the row's reqid and days taken plus the
     * "load" extra, and "open" only when the list status is "0".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String reqId = leaveList.get(i).getReqid();


        Intent intent = new Intent(this, Leav_holidayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("notes", leaveList.get(i).getNotes());
        bundle.putString("type", type);
        bundle.putString("desc", desc);
        bundle.putString("comments", leaveList.get(i).getNotes());
        bundle.putString("load", "load");
        bundle.putString("reqid", reqId);
        bundle.putString("status", status);
        if (status.equals("0")) {
            bundle.putString("open", "open");
        }
        bundle.putString("days_taken", leaveList.get(i).getDtaken());
        bundle.putString("asofdate", asOfDate);
        bundle.putString("reqattachment", reqAttachment);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Records the pressed row's status before onCreateContextMenu runs, and returning false lets
     * the same long press go on to open the context menu registered here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        //获取状态
        rowStatus = leaveList.get(i).getStatus();
        registerForContextMenu(listView);
        return false;
    }

    /**
     * Builds the list query from the saved login URL and session values, e.g. base +
     * "/app/lv/listinfo?token=…&docemp=…&start=0&limit=50&type=…&status=…", and fetches it
     * asynchronously; the parsed list comes back as handler case 1.
     */
    private void loadList() {
        String sURL = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        // URLEncoder.encode throws on a null value, so a missing session value, type or status
        // lands in the catch below and no request is sent.
        try {
            listUrl = sURL + "/app/lv/listinfo" +
                    "?token=" + URLEncoder.encode(map.get("token"), "utf-8") +
                    "&docemp=" + URLEncoder.encode(map.get("docemp"), "utf-8") +
                    "&start=" + startOffset + "&limit=" + pageLimit + "&type=" + URLEncoder.encode(type, "utf-8") +
                    "&status=" + URLEncoder.encode(status, "utf-8");

            // A fresh HttpUtil for this request, separate from the shared requester field.
            HttpUtil requester = new HttpUtil(this);
            if (listUrl != null) {
                requester.asyncHttpClientGet(handler, listUrl, 1282);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the same list object that leaveList points to, so removing from leaveList and calling
     * notifyDataSetChanged updates the rows shown.
     */
    public class LeaveAdapter extends BaseAdapter {
        private List<Leave_holiday_editBean> items;

        public LeaveAdapter(List<Leave_holiday_editBean> items) {
            super();
            this.items = items;
        }


        @Override
        public int getCount() {
            // A null list counts as zero rows rather than failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Leave_holiday_editBean getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are simply positions, so they change when a row is removed.
            return i;
        }

        /**
         * Reuses the ViewHolder stored in a recycled view's tag; otherwise it inflates the row
         * layout, looks up every child once and tags the new view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Leave_holiday_editBean item = items.get(position);

            ViewHolder holder = null;
            View v = convertView;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                v = LayoutInflater.from(parent.getContext()
                ).inflate(R.layout.lv_hd_ed_item, null);
                holder.dateText = (TextView) v.findViewById(R.id.text_date);
                holder.beginText = (TextView) v.findViewById(R.id.text_begin);
                holder.daysText = (TextView) v.findViewById(R.id.text_days);

                holder.statusImage = (ImageView) v.findViewById(R.id.ed_item_imageView);

                holder.deleteText = (TextView) v.findViewById(R.id.item_delete);
                holder.submitText = (TextView) v.findViewById(R.id.item_submit);
                holder.unsubmitText = (TextView) v.findViewById(R.id.item_unsubmit);
                holder.cancelText = (TextView) v.findViewById(R.id.item_cancle);
                holder.itemLayout = (LinearLayout) v.findViewById(R.id.lv_hd_ed_linearItem);

                holder.uncancelText = (TextView) v.findViewById(R.id.item_uncancle);

                //跳转图标
                holder.imageLayout = (LinearLayout) v.findViewById(R.id.leave_edit_imageLinear);

                //小红点
                holder.redSignImage = (ImageView) v.findViewById(R.id.iv_red_sign);

                holder.readFlagText = (TextView) v.findViewById(R.id.tv_readflag);
                v.setTag(holder);
            }

            String btime = item.getBtime();
            String etime = item.getEetime();

            // Times are expected as at least four digits "HHmm", e.g. "0930" becomes "09:30"; a
            // shorter non-empty value makes substring throw.
            if (!TextUtils.isEmpty(btime)) {
                btime = btime.substring(0, 2) + ":" + btime.substring(2, 4);
            }
            String etime1 = "";
            if (!TextUtils.isEmpty(etime)) {
                etime1 = etime.substring(0, 2) + ":" + etime.substring(2, 4);
            }
            // For example "Start Time: " + the formatted begin date + two spaces + "09:30".
            holder.beginText.setText(startTimeLabel + DateUtil.formatDate(Leav_holiday_edit.this, item.getBdate(), dateFormat) + "  " + btime);//设置日期格式
            holder.dateText.setText(item.getNotes());//设置备注
            // For example "Leave Days: 1.5 day", using the localized day word.
            holder.daysText.setText(leaveDaysLabel + item.getDtaken() + " " + ResourceCache.getInstance(Leav_holiday_edit.this).getLocalizedString(R.string.day));//天
            //设置转到详情
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads items at click time using the bound position, so it follows the list's
                    // contents at that moment.
                    String reqId = items.get(position).getReqid();

                    //跳转
                    Intent intent = new Intent(Leav_holiday_edit.this, Leav_holidayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("notes", items.get(position).getNotes());
                    bundle.putString("type", type);
                    bundle.putString("desc", desc);
                    bundle.putString("comments", item.getNotes());
                    bundle.putString("load", "load");
                    bundle.putString("reqid", reqId);
                    bundle.putString("status", status);
                    if (status.equals("0")) {
                        bundle.putString("open", "open");
                    }
                    bundle.putString("days_taken", items.get(position).getDtaken());
                    bundle.putString("asofdate", asOfDate);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    //保存小红点
                    DialogHelper.saveSetting(Leav_holiday_edit.this, CookieTool.ModuleKeys.leave, reqId);

                    //refresh read flag
                    notifyDataSetChanged();
                }
            });
            //设置圆点颜色,判断状态
            if (getItem(position).getStatus().equals("3")) {
                holder.redSignImage.setVisibility(View.VISIBLE);
            } else {
                holder.redSignImage.setVisibility(View.GONE);
            }

            //显示小红点
            DialogHelper.loadAndToggleVisibility(Leav_holiday_edit.this, CookieTool.ModuleKeys.leave, getItem(position).getReqid(), holder.readFlagText);

            return v;
        }

        /**
         * Holds looked-up row children; the status image, item layout and the submit, unsubmit,
         * delete, cancel and uncancel texts are cached but not set in getView.
         */
        class ViewHolder {
            private TextView dateText;

            private TextView beginText;
            private TextView daysText;
            private TextView submitText, unsubmitText, deleteText, cancelText;
            private ImageView statusImage;
            private LinearLayout itemLayout;

            private TextView uncancelText;
            private LinearLayout imageLayout;

            private ImageView redSignImage;

            private TextView readFlagText;
        }
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.lv_ed_listView);

        lvHeaderOne = (TextView) findViewById(R.id.lv_hd_ed_one);

        lvHeaderTwo = (TextView) findViewById(R.id.lv_hd_ed_two);

        navBarLayoutHome = (LinearLayout) findViewById(R.id.layout_nav_bar_home);

        navBarLayoutHome.setVisibility(View.VISIBLE);

        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);

        // The labels read through ResourceCache carry a ": " suffix so row text can be
        // concatenated directly.
        startTimeLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_StartTime) + ": ";
        String endTimeLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_EndTime) + ": ";
        leaveDaysLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Leave_Days) + ": ";

    }

    /**
     * Subscribes to two actions, though oonReceive reacts only to "leav_holiday_submit".
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter f) {
        f.addAction("leav_holiday_submit");
        f.addAction("approve_leave_group_alone_approve");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * A submit broadcast reloads the list; sendRefreshBroadcast sends this same action, so when it
     * reaches this receiver the list is loaded once more.
     */
    @Override
    protected void oonReceive(String action, int tag, Bundle bundle) {
        if ("leav_holiday_submit".equals(action)) {
            setData();
        }
    }

    /**
     * Completes the paging pair with onScroll: once the list is idle after reaching the bottom,
     * the flag is cleared and the first page is fetched again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isLoading) {
            isLoading = false;
            setData();
        }
    }

    /**
     * Announces a change under "leav_holiday_submit" so any screen listening for that action
     * reloads.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("leav_holiday_submit");
        sendBroadcast(intent);
    }

    /**
     * Item ids 0 to 4 match the cases of onContextItemSelected; for statuses "0" and "3" delete
     * (order 1) is listed above submit (order 2), and any other status adds no item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // 显示 提交 删除
        if ("0".equals(rowStatus) || "3".equals(rowStatus)) {
            menu.add(0, 0, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 1, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        // 显示 撤回
        else if ("1".equals(rowStatus)) {
            menu.add(0, 2, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));   // 撤回
        }
        // 显示 取消
        else if ("2".equals(rowStatus)) {
            menu.add(0, 3, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
        }
        // 显示 -取消申请
        else if ("5".equals(rowStatus)) {
            menu.add(0, 4, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
    }

    /**
     * menuInfo.position is the long-pressed row's adapter position, which indexes leaveList in
     * every action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                int pos1 = menuInfo.position;
                // Stores the index afterwards for handler case 1319, which removes that row from
                // the list.
                submitItem(pos1);
                //更新时用到
                this.deletePosition = pos1;
                break;
            case 1:
                int pos2 = menuInfo.position;
                deleteItem(pos2);
                withdrawPosition = pos2;
                break;
            case 2:
                withdrawItem(menuInfo.position);
                break;
            case 3:

                // The comment dialog runs the cancel only on confirm; buildCancelParams reads the
                // typed text as the memo before dismissDialog is called.
                dialogHelper.showCommentDialog(this, null, null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos3 = menuInfo.position;
                        cancelItem(pos3);

                        dialogHelper.dismissDialog();
                    }
                }, false, false);
                break;
            case 4:
                // Reloads straight after dispatching, without waiting for the reply.
                unsubmitItem(menuInfo.position);

                setData();
                break;
        }
        return super.onContextItemSelected(item);
    }

    // 删除
    private void deleteItem(int position) {
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sURL = baseUrl + "/app/lv/delete";
        RequestParams params = buildDeleteParams(position);

        requester.dispatchRequest(handler, params, sURL, 1320);
    }

    private RequestParams buildDeleteParams(int position) {
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", user.get("docemp"));
        params.put("reqid", leaveList.get(position).getReqid());
        params.put("token", user.get("token"));
        return params;
    }

    // 取消
    protected void cancelItem(int index) {
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sURL = baseUrl + "/app/lv/cancel";
        RequestParams params = buildCancelParams(index);
        requester.dispatchRequest(handler, params, sURL, 1329);
        Log.i("CCG", "submit_url:" + sURL);
    }

    private RequestParams buildCancelParams(int position) {
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", user.get("docemp"));
        // The assignment also stores the reqid in lastReqId as it is added to the params.
        params.put("reqid", lastReqId = leaveList.get(position).getReqid());
        params.put("nextapp", "");
        params.put("token", user.get("token"));
        params.put("memo", dialogHelper.getInputText());
        return params;
    }

    /**
     * Same fields as buildCancelParams, but the caller supplies the reqid, approver and memo
     * picked in SelectApproverActivity.
     */
    private void cancelRequest(String reqId, String nextAp, String sURL, String memo) {
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", user.get("docemp"));
        params.put("reqid", reqId);
        params.put("nextapp", nextAp);
        params.put("token", user.get("token"));
        params.put("memo", memo);

        requester.dispatchRequest(handler, params, sURL, 1329);
    }

    /* 撤回 */
    private void withdrawItem(int position) {
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sURL = baseUrl + "/app/lv/unsubmit";
        RequestParams params = buildUnsubmitParams(position);

        requester.dispatchRequest(handler, params, sURL, 1312);
    }

    /* 取消申请 */
    private void unsubmitItem(int position) {
        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sURL = baseUrl + "/app/lv/unsubmit";
        RequestParams params = buildUnsubmitParams(position);

        requester.dispatchRequest(handler, params, sURL, 1312);
    }

    /**
     * Shared by both unsubmit paths: docemp, reqid of the row and token.
     */
    private RequestParams buildUnsubmitParams(int position) {
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("docemp", user.get("docemp"));
        params.put("reqid", leaveList.get(position).getReqid());
        params.put("token", user.get("token"));
        return params;
    }

    // 提交
    private void submitItem(int position) {
        pDialog.show();

        String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String sURL = baseUrl + "/app/lv/submit";
        RequestParams params = buildSubmitParams(position);

        requester.dispatchRequest(handler, params, sURL, 1316);
    }

    private RequestParams buildSubmitParams(int position) {
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("token", user.get("token"));
        params.put("docemp", user.get("docemp"));
        params.put("nextapp", "");
        params.put("reqid", leaveList.get(position).getReqid());
        return params;
    }

    //标题
    private void setHeaderText() {
        lvHeaderOne.setText(desc);
    }


    /**
     * Both request codes come from the handler's approver picker launches; null data, as when the
     * picker closes without a result, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 274) {   // selectApprover
            if (data != null) {
                Bundle bundle = data.getExtras();
                // The memo is taken from the picker's result rather than from the dialog, since
                // the dialog may already be dismissed.
                String memo = bundle.getString("memo");
                ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
                String reqId = approverInfo.getReqid();

                String nextApp = approverInfo.getApprover();
                String baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                String sURL = baseUrl + "/app/lv/cancel";

                cancelRequest(reqId, nextApp, sURL, memo);
            }
        }

        // Code 275 carries only an approver, so the submit is repeated without a memo.
        if (requestCode == 275) {   // selectApprover
            if (data != null) {
                ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
                String reqId = approverInfo.getReqid();
                String nextApp = approverInfo.getApprover();
                submitLeaveApproveAgain(reqId, nextApp);
            }
        }
    }

    /**
     * Repeats the submit for a reqid with the chosen approver as nextapp, using the same reply
     * codes as submitItem.
     */
    private void submitLeaveApproveAgain(String reqId, String nextApp) {
        String sURL = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/lv/submit";
        RequestParams params = new RequestParams();
        Map<String, String> user = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        params.put("token", user.get("token"));
        params.put("docemp", user.get("docemp"));
        params.put("nextapp", nextApp);
        params.put("reqid", reqId);

        Log.i("GRT", "submit_url3pp:" + sURL);

        requester.dispatchRequest(handler, params, sURL, 1316);
    }

    /**
     * Receives every server reply on the thread that created the activity; replies that arrive
     * once the activity is finishing are dropped before any view is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // Each load builds a new adapter over the new list, so both share one list
                        // object again for later row removals.
                        leaveList = (List<Leave_holiday_editBean>) msg.obj;

                        adapter = new LeaveAdapter(leaveList);
                        listView.setAdapter(adapter);

                        dismissDialog();
                    }
                    break;
                case 1043:
                    dismissDialog();

                    setData();
                    sendRefreshBroadcast();
                    break;
                case 1044:
                    dismissDialog();

                    setData();
                    break;
                case 1045:
                    dismissDialog();

                    setData();
                    sendRefreshBroadcast();
                    break;
                case 1285:
                    dismissDialog();
                    // arg1 carries the string resource id of the error text to show.
                    int stringId = msg.arg1;

                    // Any exception from showing the dialog is ignored and the case ends normally.
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Leav_holiday_edit.this, R.string.error, stringId, R.string.ok);
                    } catch (Exception e) {
                    }

                    break;
                case 1317:
                    pDialog.dismiss();
                    failureMsgs = (List<FailureMsgBean>) msg.obj;
                    try {
                        if (msg.obj != null) {
                            // Only the first failure is shown; an empty list makes get(0) throw
                            // inside the try, so no dialog appears.
                            DialogHelper.getInstance().showListDialog(Leav_holiday_edit.this, R.string.error, failureMsgs.get(0).getDesc(), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1313:
                    pDialog.dismiss();
                    failureMsgs = (List<FailureMsgBean>) msg.obj;
                    try {
                        // With no null check, a null obj throws inside the try and no dialog
                        // appears.
                        DialogHelper.getInstance().showListDialog(Leav_holiday_edit.this, R.string.error, failureMsgs.get(0).getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1315:
                    pDialog.dismiss();
                    setData();
                    sendRefreshBroadcast();
                    break;
                case 1319:
                    pDialog.dismiss();

                    //动态更新
                    leaveList.remove(deletePosition);

                    adapter.notifyDataSetChanged();
                    sendRefreshBroadcast();
                    break;
                case 1328:
                    pDialog.dismiss();
                    if (leaveList != null) {
                        // Same local removal, guarded for a list that has not loaded yet.
                        leaveList.remove(withdrawPosition);
                    }
                    adapter.notifyDataSetChanged();
                    sendRefreshBroadcast();
                    break;
                case 1330:
                    pDialog.dismiss();
                    setData();
                    sendRefreshBroadcast();
                    break;
                case 1331:
                    pDialog.dismiss();

                    try {
                        // A FailureMsgBean reply shows its own description; a reply without one
                        // falls back to the generic system-exception text.
                        if (msg.obj != null) {
                            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(Leav_holiday_edit.this, R.string.error, failureMsgBean.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(Leav_holiday_edit.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1332: {
                    pDialog.dismiss();
                    // 有审批人
                    if (msg.obj != null) {
                        // Caches the list in the field and passes the dialog's memo along, so the
                        // cancel memo can come back with the picker result for code 274.
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent2 = new Intent(Leav_holiday_edit.this, SelectApproverActivity.class);
                        Bundle bundle2 = new Bundle();
                        // putParcelableArrayList needs an ArrayList, so the reply list is cast to
                        // one.
                        bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
                        bundle2.putString("memo", dialogHelper.getInputText());

                        intent2.putExtras(bundle2);

                        startActivityForResult(intent2, 274);
                    }
                    break;
                }
                case 1318: {
                    pDialog.dismiss();
                    if (msg.obj != null) {
                        // A local list that shadows the field, so the cached approvers stay as
                        // they were for the cancel flow.
                        List<ApproverInfo> approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent2 = new Intent(Leav_holiday_edit.this, SelectApproverActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
                        intent2.putExtras(bundle2);
                        // Code 275 routes the chosen approver to submitLeaveApproveAgain in
                        // onActivityResult.
                        startActivityForResult(intent2, 275);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
