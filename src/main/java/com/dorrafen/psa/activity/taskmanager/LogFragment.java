/*
 * Shows a paged list of log entries for one uuid and lets the user open, share or delete an entry.
 * loadLogs requests rows from start=offset with limit=pageSize, turns each JSON row into a
 * JournalPerson_New and hands the page to onListLoaded, which replaces or appends to items.
 * onListLoaded then starts an HtmlStripThread that fills each row's stripped content and posts
 * message 104 to the handler, which refreshes the adapter. The fields offset, pageSize and
 * isLoadMore are shared by onLoadMore, resetPaging, onListLoaded and onError, so every reload
 * calls resetPaging before loadLogs. Long-pressing a row records it in selectedItem, which the
 * context-menu actions and deleteLog read later.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.journal.JournalMuluActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.JournalPerson_New;
import com.dorrafen.psa.activity.journal.JournalReplyAllDataActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志列表 fragment
 */
@SuppressLint("ValidFragment")
public class LogFragment extends BaseFragment2 implements PullToRefreshLayout.OnRefreshListener, RequestCallback, LogListener, AdapterView.OnItemClickListener {

    /**
     * Set in initViews and cleared in onFragmentDestroy, so it is null whenever no view of this
     * fragment is live.
     */
    @SuppressLint("StaticFieldLeak")
    public static LogFragment instance;

    /**
     * Sent as the "uuid" query parameter on every list request.
     */
    protected String uuid;
    /**
     * True while a load-more page is being fetched; onListLoaded then appends instead of
     * replacing, and onError rolls offset back.
     */
    protected boolean isLoadMore = false;
    /**
     * Row index sent as "start"; 0 means the first page.
     */
    protected int offset = 0;
    /**
     * Sent as "limit"; usually 12, but resetPaging can widen it to the number of rows already
     * shown.
     */
    protected int pageSize = 12 ;
    protected ListView listView;
    protected PullToRefreshLayout refreshLayout;
    protected TaskLookLogAdapter listAdapter;
    protected List<JournalPerson_New> items = new ArrayList<>();
    /**
     * Row that was long-pressed; set in onCreateContextMenu and used by onContextItemSelected and
     * deleteLog.
     */
    protected JournalPerson_New selectedItem ;
    protected AsyncHttpController requestManager;
    protected String listUrl = "/app/taskcoop/findmyloglist";
    /**
     * immutable flag of the long-pressed row; "0" is the only value that offers the delete item.
     */
    protected String immutable ;

    /**
     * Both initViews and initData return at once when the context given here is null.
     */
    public LogFragment(Context context, String uuid){
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_looklog_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    /**
     * Registering with LocalBroadcaster is what delivers onEvent, and onFragmentDestroy
     * unregisters it. Pull-down is turned off, so only pull-up load-more drives paging.
     */
    @Override
    protected void initViews(View view) {
        if(context == null) return;
        instance = this;
        LocalBroadcaster.getInstance().register(this);

        refreshLayout = view.findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.approve_lv_slv_ht);
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);

        listAdapter = new TaskLookLogAdapter(context,items);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(context == null) return;
        loadLogs();
    }

    @Override
    protected void onReceive(String action, Bundle extras) {
        // Each of these actions reloads from the first row; the list must match the actions added
        // in registerActions or the broadcast never arrives.
        if(action.equals("journal_zan")|| action.equals("select_finish")|| action.equals("JournalAddActivity100") || action.equals("JournalPersonReplyAdapter") ||action.equals("select_over")){
            resetPaging();
            loadLogs();
        }
    }

    @Override
    protected void registerActions(IntentFilter ifilter) {
        ifilter.addAction("select_finish");
        ifilter.addAction("journal_zan");
        ifilter.addAction("JournalAddActivity100");
        ifilter.addAction("JournalPersonReplyAdapter");
        ifilter.addAction("select_over");
    }

    @Override
    protected void onUserVisible(boolean isVisible) {

    }

    /**
     * Only the "LogDataRefresh" event triggers a reload; every other event object is ignored.
     */
    @Override
    public void onEvent(LocalBroadcaster localBroadcaster, Object object, boolean b) {
        if("LogDataRefresh".equals(object.toString())) {
            resetPaging();
            loadLogs();
        }
    }

    @Override
    protected void onFragmentDestroy() {
        instance = null;
        LocalBroadcaster.getInstance().unregister(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // do nothing
    }

    /**
     * offset moves forward by the pageSize of the request just served, and only then is pageSize
     * set back to 12. Example: after resetPaging widened pageSize to 30, offset goes from 0 to 30
     * and the next request asks for 12 rows from 30.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        offset += pageSize;
        pageSize = 12;
        loadLogs();
        // Marks the coming reply as a next page, so onListLoaded appends it and onError rolls
        // offset back.
        isLoadMore = true;
    }

    /**
     * Opens the reply screen for the tapped row. A row with status "0" sets
     * JournalParseData.isLoading to true before launching.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JournalPerson_New item = (JournalPerson_New)listView.getAdapter().getItem(position);
        Intent intent = new Intent(context, JournalReplyAllDataActivity.class);
        intent.putExtra("editpwt", false);
        intent.putExtra("jump", "100");
        intent.putExtra("reqid", item.getReqid());
        intent.putExtra("status", item.getStatus());
        intent.putExtra("befrom_weiduyidu", 0);
        intent.putExtra("befrom", "JournalPersonAdapter_weiduyidu");
        if(item.getStatus().equals("0")){
            JournalParseData.isLoading=true;
        }else{
            JournalParseData.isLoading=false;
        }
        context.startActivity(intent);
        // Clears the new-comment marker locally, so the row updates without a reload.
        if("1".equals(item.getNewcomment())){
            item.setNewcomment("0");
            listAdapter.notifyDataSetChanged();
        };
    }

    /**
     * Item 5 (share) is always added; item 7 (delete) only when the row's immutable value is "0".
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        immutable = items.get(position).getImmutable();
        menu.add(0, 5, 1, ResourceCache.getInstance(context).getLocalizedString(R.string.ca_share));
        if ("0".equals(immutable)) {
            menu.add(0, 7, 3, ResourceCache.getInstance(context).getLocalizedString(R.string.journal_suredelete));
        }
        selectedItem = items.get(position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 5:
                // Status "0" goes to the contact picker with just the reqid; any other status
                // opens the invitee list with type, reqid and immutable.
                if(selectedItem.getStatus().equals("0")){
                    Intent intent = new Intent(context, InviteesAddContactActivity.class);
                    intent.putExtra("beFrom","j_detail");
                    intent.putExtra("reqid",selectedItem.getReqid());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, InviteesActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "journal");
                    mBundle.putString("reqid", selectedItem.getReqid());
                    mBundle.putString("immutable", immutable);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
                break;
            case 6:
                Intent dintent = new Intent(context, JournalMuluActivity.class);
                dintent.putExtra("move", "file");
                dintent.putExtra("reqids", selectedItem.getReqid());
                dintent.putExtra("orgparentid", selectedItem.getParentid());
                dintent.putExtra("jump", "100");
                startActivity(dintent);
                break;
            case 7:
                // Deletion happens only after the user confirms the dialog.
                showDeleteDialog();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * A page with no rows never reaches this method; loadLogs handles it itself. Pull-up is
     * re-enabled here and switched off again below once the last page is in.
     */
    public void onListLoaded(List<JournalPerson_New> list, int total) {
        refreshLayout.setIscanPullUp(true);

        // loadMoreComplete(0) ends the footer on success; onError passes 1.
        if (isLoadMore) {
            refreshLayout.loadMoreComplete(0);
        }

        if(!isLoadMore){
            items.clear();
            if(list.size()>0){
                items.addAll(list);
            }
        }else{
            items.addAll(list);
        }

        isLoadMore = false;

        // Pull-up stays off when the list is shorter than one page or the server total is reached.
        // Example: total 30, offset 24, pageSize 12 gives 30 <= 36, so pull-up is disabled.
        if (items.size() < pageSize || total <= offset + pageSize) {
            refreshLayout.setIscanPullUp(false);
        }

        if (items == null)
            return;

        Logger.getLogger("ccccczzzssssssss").debug("...................");

        // The stripped text is filled in off the main thread; the adapter is refreshed only when
        // message 104 arrives.
        HtmlStripThread htmlStripThread =  new HtmlStripThread();
        htmlStripThread.start();
    }

    @Override
    public void onError(Object data) {

        // Undoes the step taken in onLoadMore, so the next pull-up asks for the same page again.
        // Example: offset 24 goes back to 12.
        if (isLoadMore) {
            offset -= pageSize;
        }

        isLoadMore = false;

        refreshLayout.loadMoreComplete(1);

        Intent intent = new Intent();
        // Reports the failure to other components through a "LogFragmentFail" broadcast.
        intent.setAction("LogFragmentFail");
        context.sendBroadcast(intent);
    }

    /**
     * Sets up a reload from row 0. When more than 12 rows are shown, pageSize grows to cover them
     * all, so one request brings back as many rows as were visible. Example: 30 rows give start 0
     * and limit 30.
     */
    protected void resetPaging() {
        isLoadMore = false;
        offset = 0;

        if (items.size() > 12) {
            pageSize = items.size();
        }
    }

    /**
     * Sends start, limit and uuid with the token. An empty URL means no request is sent and no
     * callback runs.
     */
    public void loadLogs() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,listUrl,
                "start", ""+offset,
                "limit", ""+pageSize,
                "uuid",uuid);

        if(TextUtils.isEmpty(url)) return;

        requestManager = AsyncHttpController.getInstance(context);
        requestManager.setSessionListener(this);
        requestManager.get(context, url, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    // Only code "2" counts as a good list reply; any other code changes nothing.
                    if ("2".equals(code)) {
                        int total = Integer.parseInt(((JSONObject) data).getString("total"));
                        JSONArray msgArray = ((JSONObject) data).getJSONArray("datas");

                        List<JournalPerson_New> listData = new ArrayList<>();

                        JournalPerson_New mJournalPerson;

                        // An empty page clears the whole list, except on load-more, where it ends
                        // the load-more and disables pull-up. The onListLoaded paging checks are skipped.
                        if(msgArray!=null && msgArray.length()>0){
                            for(int i=0;i<msgArray.length();i++) {
                                JSONObject object = msgArray.getJSONObject(i);
                                // optString gives "" for a missing key, so no field of a row is
                                // ever null.
                                String reqid = object.optString("reqid");
                                String parentid = object.optString("parentid");
                                String status = object.optString("status");
                                String title = object.optString("title");
                                String date = object.optString("date");
                                String time = object.optString("time");
                                String content = object.optString("content");
                                String comments = object.optString("comments");
                                String favorer = object.optString("favorer");
                                String newcomment = object.optString("newcomment");
                                String immutable = object.optString("immutable");

                                mJournalPerson = new JournalPerson_New();
                                mJournalPerson.setReqid(reqid);
                                mJournalPerson.setParentid(parentid);
                                mJournalPerson.setStatus(status);
                                mJournalPerson.setTitle(title);
                                mJournalPerson.setDate(date);
                                mJournalPerson.setTime(time);
                                mJournalPerson.setContent(content);
                                mJournalPerson.setComments(comments);
                                mJournalPerson.setFavorer(favorer);
                                mJournalPerson.setNewcomment(newcomment);
                                mJournalPerson.setImmutable(immutable);

                                listData.add(mJournalPerson);
                            }
                            LogFragment.this.onListLoaded(listData,total);
                        }else if(isLoadMore){
                            refreshLayout.loadMoreComplete(0);
                            refreshLayout.setIscanPullUp(false);
                            isLoadMore = false;
                        }else{
                            items.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object data) {
                // A reply outside the success path only ends the load-more footer; items and
                // paging stay as they were.
                if (isLoadMore) {
                    refreshLayout.loadMoreComplete(0);
                }
            }
        });
    }

    /**
     * Posts a delete for selectedItem to the stored login base URL, with the session token
     * URL-encoded into the query string.
     */
    public void deleteLog() {
        String token = CookieTool.getValue(context,
                CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String deleteUrl = CookieTool.getValue(context,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/log/delete";
        try {
            deleteUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        // reqids is sent as a JSON array string holding one id, for example ["42"].
        JSONArray jsonRoot = new JSONArray();
        jsonRoot.put(selectedItem.getReqid());
        requestParams.add("reqids", jsonRoot.toString());
        requestParams.add("parentid", selectedItem.getParentid());

        requestManager = AsyncHttpController.getInstance(context);
        requestManager.post(context, deleteUrl, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    // Code "0" means the delete went through: others are told with a
                    // "LookLogFragment_Delete" broadcast and the list is reloaded from row 0.
                    if ("0".equals(code)) {
                        Intent intent = new Intent();
                        intent.setAction("LookLogFragment_Delete");
                        context.sendBroadcast(intent);
                        resetPaging();
                        loadLogs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    /**
     * Writes the stripped content into the rows of a copy of items, taken when the thread is
     * created, so later changes to the list do not disturb the background pass.
     */
    class HtmlStripThread extends Thread {
        /**
         * Copied when the thread is constructed, which is before start() in onListLoaded.
         */
        private final List<JournalPerson_New> snapshot = new ArrayList<>(items);
        @Override
        public void run() {
            JournalPerson_New mJournalPerson_New = new JournalPerson_New();
            for (int i = 0; i < snapshot.size(); i++) {
                mJournalPerson_New = snapshot.get(i);
                // Each row object is shared with items, so the adapter sees the stripped text once
                // it refreshes.
                mJournalPerson_New.setContentdelethtml(stripHtml(snapshot.get(i).getContent()));
            }
            Logger.getLogger("ccccczzzssssssss").debug("...................");
            Message msg = Message.obtain();
            // 104 is the only message code the handler acts on.
            msg.what = 104;
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so handleMessage and the adapter refresh run there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 104) {
                Logger.getLogger("ccccczzzssssssss").debug("...................");
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Script and style blocks are removed together with their content, and each lazy match stops
     * at the first closing tag.
     */
    public static String stripHtml(String content) {
        // 去掉js、css标签
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll("");
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll("");
        // Strips every remaining tag but keeps the text between tags. Entities such as &amp; are
        // left as they are.
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");
        // The pattern matches every whitespace run, so all whitespace is removed, including spaces
        // between words. Example: "<p>Hi <b>there</b></p>\n" becomes "Hithere".
        Pattern p_blank = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
        Matcher m_blank = p_blank.matcher(content);
        content = m_blank.replaceAll("");
        content = content.trim();
        return content;
    }

    /**
     * The OK button calls deleteLog, which uses the selectedItem recorded when the menu opened.
     */
    private void showDeleteDialog(){
        DialogHelper.getInstance().showOkCancelDialog(context, R.string.delete_sure,
                R.string.Message, 0, 0 , null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLog();
                    }
                }, false);
    }

}
