/*
 * Shows the signed-in user's journal entries and folders as a paged list and sends folder create,
 * rename and delete, file delete, move and share requests from a dialog and a long-press context
 * menu. loadData builds the list URL from the current folder id, start offset, page size and a
 * type taken from preferences. It also keeps a navigation stack of folder id, parent id, title and
 * status in four parallel lists on requestClient, and keeps the matching page sizes in limitStack.
 * Broadcasts from other screens either reload the list or pop that stack to go up one level. Each
 * request answers through the shared handler, which updates the list, paging flags and dialogs on
 * the main thread.
 */
package com.dorrafen.psa.activity.journal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.journal.JournalPersonAllAdapter.ItemActionListener;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * The fragment is its own click, item-click and pull-to-refresh listener. Only load-more and view
 * clicks do real work; item click, long click and pull-down refresh are empty or disabled.
 */
public class JournalPersonAllFragment extends Fragment implements OnClickListener, OnItemClickListener,
        OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener {
    private Button cancelButton, okButton;
    private EditText nameInput;
    private String logTag = "JouranlPersonAllFragment";
    private TextView dialogTitleText;
    private ImageView folderImage;
    private ListView listView;
    private TextView searchText;
    private ProgressDialog2 folderDialog = null;
    private JournalPersonAllAdapter adapter;
    private LinearLayout titleLayout;
    private TimerDialog loadingDialog;
    private Context context;
    /**
     * Holds the request helper and the navigation state shared with loadData, addRemoveUrl and the
     * receiver: currentReqId, currentParentId, currentTitle, currentStatus and the four parallel
     * stacks.
     */
    private JournalParseData requestClient = new JournalParseData();
    /**
     * Holds the last page delivered by a 1429 message, before it is merged into items.
     */
    private List<JournalPerson_New> fetchedItems = new ArrayList<JournalPerson_New>();
    /**
     * Backing list handed to the adapter. A normal load replaces its contents; a load-more appends
     * to it.
     */
    private List<JournalPerson_New> items = new ArrayList<JournalPerson_New>();
    /**
     * Chooses what the shared name dialog does on OK: 0 creates a folder in the current folder, 1
     * renames selectedItem.
     */
    private int dialogMode = 0; // 0==create ,1==rename
    private String folderType; // 1==新建文件夹, 2==删除文件夹

    private JournalPerson_New selectedItem;

    private String pendingNotAdd = "";
    /**
     * offset and pageLimit become the start and limit query values of the next list request.
     */
    private int offset = 0;
    private int pageLimit = 12;
    private boolean loadingMore = false;
    // 刷新标志
    private boolean refreshing = true;
    /**
     * refreshing and idleFlag decide whether resetPaging keeps the whole visible list (either
     * true) or falls back to a 12-row page (both false). Adapter actions clear both; broadcasts
     * set refreshing and responses set idleFlag.
     */
    private boolean idleFlag = true;
    private boolean addLimitFlag = true;// 为true时累加limit并压入limitStack
    private String unreadType = "0";
    /**
     * Page size remembered for each level pushed on the navigation stack, so going up one level
     * can request as many rows as that level showed.
     */
    private List<Integer> limitStack = new ArrayList<Integer>();
    private PullToRefreshLayout refreshLayout;
    private LinearLayout maskLayout;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so dialogs and preference reads made during view creation have a
        // context.
        context = activity;
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The loading dialog and the broadcast receiver are set up before the first loadData call,
        // which shows the dialog. The receiver is unregistered again in onDestroyView.
        initLoadingDialog();
        registerReceiver4();

        View layout = inflater.inflate(R.layout.journal_person_alllayout, container, false);
        refreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.refresh_view);
        // Pull-down refresh is turned off; only pull-up load-more is used, and the handler turns
        // it on or off after each page.
        refreshLayout.setIscanPullDown(false); // 禁用下拉刷新
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) layout.findViewById(R.id.approve_ts_listView);
        searchText = (TextView) layout.findViewById(R.id.tv_search_journal);
        titleLayout = (LinearLayout) layout.findViewById(R.id.linearLayout_title);
        folderImage = (ImageView) layout.findViewById(R.id.img_wenjian);
        maskLayout = (LinearLayout) layout.findViewById(R.id.ll_zhedang);

        // Long-pressing a row opens the context menu built in onCreateContextMenu, which records
        // the pressed row in selectedItem.
        registerForContextMenu(listView);

        folderImage.setOnClickListener(this);
        searchText.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        adapter = new JournalPersonAllAdapter(context, items);
        adapter.setItemActionListener(adapterListener);
        listView.setAdapter(adapter);

        // The first load runs with offset 0 and pageLimit 12. Because the navigation stack is
        // empty at this point, the current folder is pushed as its first level.
        loadData();

        TextView tv = (TextView) layout.findViewById(R.id.tv_search_journal);
        tv.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_sourch));
        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.img_wenjian:
            dialogMode = 0;
            folderType = "1"; // 新建文件夹
            showNewFolderDialog();
            break;
        case R.id.linearLayout_title:
            startActivity(new Intent(getActivity(), JournalSearchActivity.class));
            break;
        // OK on the name dialog. Mode 0 sends a folder create request, anything else sends a
        // rename for selectedItem. Both leave the dialog open when the name is empty.
        case R.id.btn_docdescOk:
            if (dialogMode == 0) {
                folderType = "1"; // 新建文件夹
                dialogTitleText.setText(ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.journal_folder));
                createFolder();
            } else {
                dialogTitleText.setText(selectedItem.getTitle());
                renameItem();
            }
            break;
        case R.id.btn_docdescCancle:
            dismissFolderDialog();
            break;

        default:
            break;
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        // The row position is resolved against items, so selectedItem is the entry every later
        // menu action works on.
        selectedItem = items.get(info.position);

        // Type "2" is handled as a folder and gets Rename; every other type gets Share instead.
        // Move and Delete are added for both, and the order values 1 to 4 set their display order.
        if (selectedItem.getType().equals("2")) {
            menu.add(0, 5, 1,
                    ResourceCache.getInstance(context).getLocalizedString(R.string.journal_rename));
        } else {
            menu.add(0, 8, 4, ResourceCache.getInstance(context).getLocalizedString(R.string.ca_share));
        }
        menu.add(0, 6, 2, ResourceCache.getInstance(context).getLocalizedString(R.string.journal_move));
        menu.add(0, 7, 3, ResourceCache.getInstance(context).getLocalizedString(R.string.journal_suredelete));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
        case 5:
            dialogMode = 1;
            showNewFolderDialog();
            break;
        case 6:
            intent = new Intent(context, JournalMuluActivity.class);
            intent.putExtra("jump", "200");
            // Moving a file sends its reqid; moving a folder sends its dir value as uuid. Both
            // send the original parent id to the directory picker.
            if (selectedItem.getType().equals("1")) {
                intent.putExtra("move", "file");
                intent.putExtra("reqids", selectedItem.getReqid());
                intent.putExtra("orgparentid", selectedItem.getParentid());
            } else {
                intent.putExtra("move", "folder");
                intent.putExtra("orgparentid", selectedItem.getParentid());
                intent.putExtra("uuid", selectedItem.getDir());
            }
            startActivity(intent);
            break;
        case 7:
            confirmDelete();
            break;
        case 8:
            // Status "0" opens the contact picker to add invitees; any other status opens the
            // existing invitee list for that reqid.
            if (selectedItem.getStatus().equals("0")) {
                intent = new Intent(context, InviteesAddContactActivity.class);
                intent.putExtra("beFrom", "j_detail");
                intent.putExtra("reqid", selectedItem.getReqid());
                startActivity(intent);
            } else {
                intent = new Intent(context, InviteesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "journal");
                bundle.putString("reqid", selectedItem.getReqid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
            break;

        default:
            break;
        }
        // Every handled id still falls through to the superclass, so its return value is what the
        // menu system receives.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver4 in onCreateView, so each created view registers and
        // unregisters the receiver exactly once.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Asks for the next page, starting where the current page size ended. With pageLimit 12,
     * offset becomes 12 and the request asks for start=12&limit=12. loadingMore is set after
     * loadData returns; the 1429 branch reads it to append instead of replace, and the failure
     * branches read it to roll back offset.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        offset = pageLimit;
        pageLimit = 12;
        loadData();
        loadingMore = true;
        Logger.getLogger(logTag).debug("start==onLoadMore==" + offset);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {
    }

    /**
     * The loading dialog cannot be cancelled by tapping outside, so it stays up until a handler
     * message dismisses it.
     */
    private void initLoadingDialog() {
        loadingDialog = new TimerDialog(context, R.layout.progress_dialog);
        loadingDialog.setTitleResId(R.string.loading);
        loadingDialog.setProgressBarId(R.id.progress);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Both dismiss helpers check that the dialog exists and is showing, so they can be called for
     * any handler message without error.
     */
    private synchronized void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    private synchronized void dismissFolderDialog() {
        if (null != folderDialog && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }

    }

    /**
     * After confirmation, files (type "1") go through deleteItem. Folders set folderType to "2"
     * and go through createFolder, which then builds a delete request for the folder.
     */
    private void confirmDelete() {

        DialogHelper.getInstance().showOkCancelDialog(context, R.string.delete_sure, R.string.Message, 0, 0, null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItem.getType().equals("1")) {
                            // 删除文件
                            deleteItem();
                        } else {
                            // 删除文件夹
                            folderType = "2";
                            createFolder();
                        }
                    }
                }, false);
    }

    /**
     * Only these action strings trigger reloads or level changes in the receiver below. The
     * receiver is registered on the hosting activity, not on the fragment.
     */
    private void registerReceiver4() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("JouranlPersonAllAdapter");
        filter.addAction("JournalAddActivity200");
        filter.addAction("upOneLevel");
        filter.addAction("select_finish");
        filter.addAction("select_over");
        filter.addAction("journal_all_title");
        filter.addAction("JournalPersonAllAdapter_weiduyidu");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Always restarts from offset 0. While refreshing or idleFlag is set and more than 12 rows are
     * shown, pageLimit grows to the row count so one request refetches everything visible: with 30
     * rows it asks for start=0&limit=30. With 8 rows pageLimit is left as it is. When both flags
     * are false it drops back to 12.
     */
    private void resetPaging() {
        offset = 0;
        if (refreshing || idleFlag) {
            if (items.size() > 12)
                pageLimit = items.size();
        } else {
            pageLimit = 12;
        }
    }

    /**
     * 删除文件
     */
    public void deleteItem() {
        // Token and base URL come from the multi-process session store. The token is URL-encoded
        // into the query, and logs print it masked as ***.
        String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        url += "/app/log/delete";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        loadingDialog.show();
        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        // The single reqid is sent as a one-element JSON array string in the reqids form field.
        array.put(selectedItem.getReqid());
        params.add("reqids", array.toString());
        params.add("parentid", selectedItem.getParentid());
        requestClient.postUpdate(handler, params, url);
    }

    /**
     * 重命名文件夹
     */
    public void renameItem() {
        // Renames the folder held in selectedItem, identified by its dir value sent as uuid, to
        // the text of the dialog's name field.
        String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        url += "/app/log/renamefolder";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        RequestParams params = new RequestParams();

        params.add("uuid", selectedItem.getDir());
        params.add("name", nameInput.getText().toString());

        // Params are built first, but an empty name only highlights the field with a red stroke
        // and sends nothing. The dialog stays open for another try.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(nameInput, 0);
            nameInput.setBackgroundResource(R.drawable.read_stroke);
        } else {
            loadingDialog.show();
            requestClient.postConfirm(handler, params, url);
        }
    }

    /**
     * Called by the adapter on a row action. Clearing both flags makes the next resetPaging use
     * the default 12-row page.
     */
    private final ItemActionListener adapterListener = new ItemActionListener() {

        @Override
        public void onAction() {
            refreshing = false;
            idleFlag = false;
        }

    };

    /**
     * Reload actions reset paging and reload. upOneLevel pops one navigation level.
     * journal_all_title forces a full refresh. The unread or read toggle reloads unless folderType
     * is "0".
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("JouranlPersonAllAdapter")
                    || intent.getAction().equals("JournalAddActivity200") || intent.getAction().equals("select_finish")
                    || intent.getAction().equals("select_over")) {
                // The adapter's own action reloads without setting refreshing, so any earlier
                // adapter action that cleared the flags still applies to resetPaging.
                if (!intent.getAction().equals("JouranlPersonAllAdapter")) {
                    refreshing = true;
                }
                resetPaging();
                loadData();
            } else if (intent.getAction().equals("upOneLevel")) {
                // Runs only when there is a level to return to. The second-to-last entry of each
                // stack becomes current, then the top entry is popped. With replyList [A, B] the
                // current folder becomes A and the list becomes [A].
                if (requestClient.replyList.size() > 1) {
                    requestClient.currentReqId = requestClient.replyList.get(requestClient.replyList.size() - 2);
                    requestClient.currentParentId = requestClient.companyList.get(requestClient.companyList.size() - 2);
                    requestClient.currentTitle = requestClient.personList.get(requestClient.personList.size() - 2);
                    requestClient.currentStatus = requestClient.muluList.get(requestClient.muluList.size() - 2);
                    // Restores the page size that level had. This needs limitStack to hold at
                    // least two entries whenever replyList does.
                    pageLimit = limitStack.get(limitStack.size() - 2);
                    Logger.getLogger(logTag).debug("upOneLevel=limit=" + pageLimit);
                    requestClient.replyList.remove(requestClient.replyList.size() - 1);
                    requestClient.companyList.remove(requestClient.companyList.size() - 1);
                    requestClient.personList.remove(requestClient.personList.size() - 1);
                    requestClient.muluList.remove(requestClient.muluList.size() - 1);
                    limitStack.remove(limitStack.size() - 1);
                    // The mask covers the list until the 1429 response hides it.
                    offset = 0;

                    maskLayout.setVisibility(View.VISIBLE);
                    loadData();
                }
            } else if (intent.getAction().equals("journal_all_title")) {
                refreshing = true;
                resetPaging();
                loadData();
            } else if ("JournalPersonAllAdapter_weiduyidu".equals(intent.getAction())) {
                if (!"0".equals(folderType)) {
                    resetPaging();
                    loadData();
                }
            }
        }
    };

    /**
     * Reads int "weidu_all" from the "journal_all_title" preferences, defaulting to 0. loadData
     * sends it as the type parameter, and the handler passes it to the adapter.
     */
    public int getUnreadCount() {
        return context.getSharedPreferences("journal_all_title", Context.MODE_MULTI_PROCESS).getInt("weidu_all", 0);
    }

    /**
     * Sent after every successful list load so other components listening for this action can
     * refresh.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("JouranlPersonAllFragment");
        context.sendBroadcast(intent);
    }

    /**
     * bindDialogViews must run first because it assigns nameInput and dialogTitleText, which are
     * used below and by the OK handler.
     */
    public void showNewFolderDialog() {
        View layout = View.inflate(context, R.layout.journal_personall_newfolderdialog, null);
        bindDialogViews(layout);
        folderDialog = new ProgressDialog2(context);

        if (dialogMode == 1) {
            dialogTitleText.setText(ResourceCache.getInstance(context)
                    .getLocalizedString(R.string.journal_renamefolder));
        } else {
            dialogTitleText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_folder));
        }
        folderDialog.setContentView(layout);
        // The soft keyboard request runs on a Timer thread 100 ms later, after show() below has
        // run.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) nameInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameInput, 0);
            }
        }, 100);

        folderDialog.setCanceledOnTouchOutside(false);
        folderDialog.show();
        nameInput.selectAll();
    }

    /**
     * 点击新建文件夹的时候弹出的Dialog 的选中确认按钮
     */
    public void createFolder() {
        // With folderType "1", creates a folder named by the dialog text inside the current
        // folder, sending an empty uuid. Otherwise it deletes selectedItem's folder using its
        // title, dir as uuid and its parent id.
        String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        url += "/app/log/dir";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("来到....." + url.replaceAll("token=[^&]*", "token=***"));

        RequestParams params = new RequestParams();
        if (folderType.equals("1")) {
            // 新建文件夹
            params.put("dir", nameInput.getText().toString());
            params.put("type", "1");
            params.put("uuid", "");
            params.put("parentid", requestClient.currentReqId);
            // Only the create branch checks for an empty name; delete needs no input.
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
                highlighter.bind(nameInput, 0);
                nameInput.setBackgroundResource(R.drawable.read_stroke);
            } else {
                loadingDialog.show();
                requestClient.postRequest(handler, params, url);
            }
        } else {
            // 删除文件夹
            params.put("dir", selectedItem.getTitle());
            params.put("type", "2");
            params.put("uuid", selectedItem.getDir());
            params.put("parentid", selectedItem.getParentid());
            loadingDialog.show();
            requestClient.postRequest(handler, params, url);
        }

    }

    /**
     * Script and style blocks are removed with their contents before generic tags, so their inner
     * text is not left behind once the tags are gone.
     */
    public static String stripHtml(String content) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式

        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        // Because \s* is the first alternative, every whitespace run is removed, including spaces
        // between words: "<p>Hello <b>you</b></p>" becomes "Helloyou".
        String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll(""); // 过滤html标签

        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(content);
        content = m_space.replaceAll(""); // 过滤空格回车标签
        return content.trim(); // 返回文本字符串
    }

    /**
     * Receives every request result from requestClient. msg.what picks the branch, and each branch
     * first drops the loading dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignores results that arrive after the fragment has left its activity, since the
            // views and context calls below need it.
            if (getActivity() == null)
                return;

            dismissLoading();
            switch (msg.what) {
            case 104:
                adapter.notifyDataSetChanged();
                break;
            case 1429:
                maskLayout.setVisibility(View.GONE);
                Object obj = msg.obj;
                if (obj != null) {

                    // arg1 carries the server's total row count, and obj carries the page of
                    // entries.
                    int totalNum = msg.arg1;

                    fetchedItems = (List<JournalPerson_New>) obj;

                    refreshLayout.setIscanPullUp(true);

                    if (loadingMore) {
                        refreshLayout.refreshComplete(0);
                    }
                    // A normal load replaces the list, and a load-more appends the page to it.
                    if (!loadingMore) {
                        items.clear();
                        if (fetchedItems.size() > 0) {
                            items.addAll(fetchedItems);
                        }
                    } else {
                        items.addAll(fetchedItems);
                    }
                    // Every row, old and appended, gets its tag-free text rebuilt from getContent.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setContentdelethtml(stripHtml(items.get(i).getContent()));
                    }

                    adapter.setSourceFlag(Integer.parseInt(unreadType));
                    loadingMore = false;
                    // Pull-up stays on only while a full page came back and more rows exist. With
                    // pageLimit 12, 12 rows shown and a total of 30 it stays on; with a total of
                    // 10 it turns off.
                    if (items.size() < pageLimit || totalNum <= pageLimit) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    Log.i("tag", "------------0-0:" + items.size());
                    Log.i("tag", "------------0-1:" + pageLimit);
                    sendRefreshBroadcast();
                    Intent intent = new Intent();
                    intent.setAction("switchText");
                    context.sendBroadcast(intent);
                }
                break;
            case 1430:
                // On a failed request, idleFlag lets the next resetPaging keep all visible rows. A
                // failed load-more undoes its offset step, so with offset 12 and pageLimit 12 the
                // offset returns to 0.
                idleFlag = true;
                refreshLayout.refreshComplete(1);
                if (loadingMore) {
                    offset -= pageLimit;
                    loadingMore = false;
                }
                try {
                    // A wrong obj type or a null description is swallowed by the empty catch, so
                    // no error dialog is shown.
                    FailureMsgBean failmsg = (FailureMsgBean) msg.obj;
                    String respMsg = failmsg.getDesc();
                    DialogHelper.getInstance().showListDialog(context, R.string.error, respMsg, R.string.ok, null,
                            false);
                } catch (Exception e) {

                }
                break;
            case 1431:
                // Closes the name dialog, then reloads the current folder, keeping all visible
                // rows.
                dismissFolderDialog();
                idleFlag = true;
                resetPaging();
                loadData();
                break;
            case 1625:
                idleFlag = true;
                resetPaging();
                loadData();
                break;
            case 1285:
                idleFlag = true;
                refreshLayout.refreshComplete(1);
                if (loadingMore) {
                    offset -= pageLimit;
                    loadingMore = false;
                }
                try {
                    int resId = msg.arg1;
                    // arg1 holds a string resource id for the error text.
                    DialogHelper.getInstance().showLoadingDialog(context, R.string.error, resId, R.string.ok);
                } catch (Exception e) {
                }
                break;
            case 905:
                idleFlag = true;
                refreshLayout.refreshComplete(1);
                if (loadingMore) {
                    offset -= pageLimit;
                    loadingMore = false;
                }
                try {
                    DialogHelper.getInstance().showListDialog(context, R.string.error,
                            ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception),
                            R.string.ok, null, false);
                } catch (Exception e) {
                }
                break;
            }
        }
    };

    /**
     * Binds the fields used later by OK, rename and create. In rename mode the current title is
     * prefilled and the cursor is placed at its end.
     */
    private void bindDialogViews(View layout) {
        nameInput = (EditText) layout.findViewById(R.id.write_docdes_material);
        if (dialogMode == 1) {
            nameInput.setText(selectedItem.getTitle());
        }

        nameInput.setSelection(nameInput.getText().length());
        okButton = (Button) layout.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) layout.findViewById(R.id.btn_docdescCancle);
        dialogTitleText = (TextView) layout.findViewById(R.id.show_title);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
    }

    public void loadData() {
        // The unread preference value is read on every load, so the type parameter follows changes
        // made elsewhere.
        unreadType = "" + getUnreadCount();

        String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        url += "/app/log/personall";
        try {
            // The query is fixed here, so pageLimit changes made by the stack bookkeeping below
            // affect later requests and the 1429 end-of-list check, not this one.
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&uuid=" + requestClient.currentReqId + "&start="
                    + offset + "&limit=" + pageLimit + "&type=" + unreadType;
            Logger.getLogger(logTag).debug("start==getDataFromSerVice==" + offset);
            Log.i("tag", "78770:" + requestClient.currentReqId);

            if (getActivity().getIntent() != null) {
                // When the hosting activity's notadd extra matches pendingNotAdd, this load skips
                // all stack bookkeeping, and pendingNotAdd is cleared.
                if (pendingNotAdd.equals(getActivity().getIntent().getStringExtra("notadd"))) {
                    pendingNotAdd = "";
                } else if (requestClient.replyList.size() >= 2) {
                    addLimitFlag = true;
                    addRemoveUrl(url);
                } else {
                    Logger.getLogger(logTag).debug("getDataFromSerVice=uuidList.size()=" + requestClient.replyList.size());
                    // With fewer than two levels, the current folder is pushed here. pageLimit
                    // grows by offset and is stored in limitStack, so first load gives 0+12=12.
                    requestClient.replyList.add(requestClient.currentReqId);
                    requestClient.companyList.add(requestClient.currentParentId);
                    requestClient.personList.add(requestClient.currentTitle);
                    requestClient.muluList.add(requestClient.currentStatus);
                    pageLimit = offset + pageLimit;
                    limitStack.add(pageLimit);
                    addLimitFlag = false;
                    Logger.getLogger(logTag).debug("upOneLevel=else=limit=" + pageLimit);
                    // addLimitFlag was cleared above, so addRemoveUrl pushes the folder again
                    // without changing pageLimit and its loop then drops the duplicate.
                    if (requestClient.replyList.size() >= 2) {
                        addRemoveUrl(url);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("来到....." + url.replaceAll("token=[^&]*", "token=***"));
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        requestClient.fetchPersonList(handler, url);
    }

    /**
     * Pushes the current folder state onto the four parallel stacks and, when addLimitFlag is set,
     * grows pageLimit by offset and pushes it to limitStack.
     */
    public void addRemoveUrl(String url) {

        requestClient.replyList.add(requestClient.currentReqId);
        requestClient.companyList.add(requestClient.currentParentId);
        requestClient.personList.add(requestClient.currentTitle);
        requestClient.muluList.add(requestClient.currentStatus);
        Logger.getLogger(logTag).debug("upOneLevel=addRemoveUrl=limit=上" + pageLimit);
        if (addLimitFlag) {
            pageLimit = offset + pageLimit;
            limitStack.add(pageLimit);
            Logger.getLogger(logTag).debug("addRemoveUrl=limit=if=" + pageLimit);
        }
        Logger.getLogger(logTag).debug("upOneLevel=addRemoveUrl=limit=" + pageLimit);
        Logger.getLogger(logTag).debug("start==addRemoveUrl==" + offset);

        // Pops the top while it repeats the entry below it, so reloading the same folder does not
        // deepen the stack. With [A, B] and current B, the push gives [A, B, B], the duplicate is
        // popped, and A differs from B so the loop stops. While limitStack has more than two
        // entries, a pop also drops its second-to-last entry, keeping the newest limit.
        do {
            if (requestClient.replyList.get(requestClient.replyList.size() - 1).equals(
                    requestClient.replyList.get(requestClient.replyList.size() - 2))) {
                requestClient.replyList.remove(requestClient.replyList.size() - 1);
                requestClient.companyList.remove(requestClient.companyList.size() - 1);
                requestClient.personList.remove(requestClient.personList.size() - 1);
                requestClient.muluList.remove(requestClient.muluList.size() - 1);
                if (addLimitFlag && limitStack.size() > 2) {
                    limitStack.remove(limitStack.size() - 2);
                }
            } else {
                break;
            }
        } while (requestClient.replyList.size() >= 2);

    }

}
