/*
 * Shows the contact list, backed by a local table and refreshed from the server, with search, a
 * letter index, and delete, merge, call and SMS actions. onCreateView registers the receiver and
 * reads cachedContacts from the table, then asks the server when online or loads the table on a
 * worker thread when offline. Server replies come to the handler, which merges them into
 * cachedContacts, saves them, and rebuilds allContacts through showData. allContacts is the list
 * the adapter draws, so it is always cleared and refilled in place. Broadcasts from other screens
 * drive saves, deletes, merges and reloads, and fromType selects which rows the table query
 * returns.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.ContactDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 联系人列表 Fragment
 */
public class ContantMainFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ContactActionListener,
        SwipeRefreshLayout.OnRefreshListener {
    {
        // 确保 DialogHelper 单例已创建
        DialogHelper.getInstance();
    }

    protected EditText searchEditText;
    protected ListView listView;
    protected ContactMainAdapter adapter;
    protected Context context;
    protected ReferrerAdapter sectionAdapter;
    // 用于加载数据
    protected ContantDataLoader contactRequest;
    protected String phone;

    protected MyLetterListView letterListView;

    protected com.dorrafen.psa.dialog.TimerDialog progressDialog;
    protected String tag = "C_Fragment_ContantMainName";
    protected com.dorrafen.psa.dialog.ProgressDialog2 docDescDialog = null;
    /**
     * Set by a long press and read by the context menu. Cleared after a delete succeeds on the
     * server.
     */
    protected C_Model_ContantMain selectedContact;
    protected EditText docDescEditText;
    protected Button sendButton;
    protected Button cancelButton;

    protected String smsContent;
    /**
     * Mobile numbers in list order. Rebuilt together with allContacts and sent by broadcastPhones.
     */
    protected ArrayList<String> phoneList = new ArrayList<String>();

    /* 数据加载 */
    protected List<String> sectionList = new ArrayList<String>();
    /**
     * Section letters without repeats, in first-seen order, filled by buildUniqueSections.
     */
    protected List<String> uniqueSections = new ArrayList<String>();
    /**
     * Sized to allContacts. Only the first index of each section holds its letter; the other
     * entries stay null.
     */
    protected String[] sectionArray;
    /**
     * Holds the last list from a server reply or from the offline table query. Case 100 saves it
     * to the table.
     */
    protected List<C_Model_ContantMain> contactList = new ArrayList<C_Model_ContantMain>();
    /**
     * Given to the adapter in initAdapter, so it is changed in place and never replaced.
     */
    protected List<C_Model_ContantMain> allContacts = new ArrayList<C_Model_ContantMain>();

    // 分区所在位置映射 { "A":7, "B":10 }
    protected HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
    private com.dorrafen.psa.widgets.telephone.CharacterParser characterParser;
    private com.dorrafen.psa.widgets.telephone.PinyinComparator pinyinComparator;
    protected com.dorrafen.psa.dao.contact.ContactDao contactDataManager;

    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    // 加载类型，1：第一次加载，2：刷新
    protected int loadType = 1;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * requestContactList sets this to 2 for an incremental request and to 1 for a full one. A save
     * broadcast overwrites it with its own sql_status.
     */
    protected int sqlStatus = 1;
    protected boolean sendingSms = false;
    protected boolean needRefresh;
    protected boolean showLoadingOnRetry;
    protected int filterMode = 0; // 0：使用 adapter，否则使用 sectionAdapter
    protected String selectedContactId = "";
    /**
     * Rows read from the table at start. mergeListData folds server rows into this list, and it is
     * what gets saved back.
     */
    List<C_Model_ContantMain> cachedContacts = null;
    /**
     * Passed to every table query to choose which contacts are shown. It is "0" unless the
     * arguments or an updatepage broadcast say otherwise.
     */
    private String fromType = "0";
    protected boolean isPoi;

    /**
     * This handler runs callbacks on the thread that constructs the fragment. The message codes
     * below come from the contactRequest calls that receive this handler. The database and UI work
     * in each case therefore runs on that thread.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                // arg1 carries a string resource id and is passed straight to the dialog as the
                // message.
                case 1285:
                    dismissProgressDialog();
                    refreshLayout.setRefreshing(false);
                    try {
                        int num = msg.arg1;

                        // 显示错误信息
                        DialogHelper.getInstance().showLoadingDialog(context,
                                R.string.error, num, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                // Replaces the whole local table with contactList. The insert result is only
                // logged.
                case 100:
                    contactDataManager.deleteAllContacts();
                    boolean isInsertDatasOk = contactDataManager.saveContacts(contactList);
                    Logger.getLogger(tag).debug("C_Activity_ContantMain==isInsertDatasOk==" + isInsertDatasOk);
                    break;
                case 200:
                    showData();
                    break;
                // Shows a generic system error text and stops both progress indicators, the same
                // way 1285 does.
                case 905:
                    dismissProgressDialog();
                    refreshLayout.setRefreshing(false);
                    try {
                        DialogHelper.getInstance().showListDialog(context,
                                R.string.error, com.dorrafen.psa.app.ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // obj carries the list returned by the findlist request. A null obj leaves the
                // swipe indicator stopped but the progress dialog still showing.
                case 1429:
                    refreshLayout.setRefreshing(false);

                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<C_Model_ContantMain> data = (List<C_Model_ContantMain>) msg.obj;
                        // contactList now points at the reply list itself. The empty check below
                        // decides between redisplaying and merging.
                        contactList = data;

                        // 服务器没数据
                        if (contactList == null || contactList.size() == 0) {
                            // With an empty reply, a full reload (loadType 2) clears the table,
                            // while an incremental reply keeps it. In both cases the list is
                            // rebuilt from the table.
                            dismissProgressDialog();
                            // 先清除表数据
                            if (loadType == 2) {
                                contactDataManager.deleteAllContacts();
                            }
                            showData();
                        } else {
                            // 更新联系人列表

                            // 加到合集中
                            allContacts.clear();
                            // allContacts holds the server rows only until mergeListData replaces
                            // them with the merged cache.
                            allContacts.addAll(contactList);
                            if (allContacts == null || allContacts.size() == 0) {
                                listView.setEnabled(true);

                                dismissProgressDialog();

                                // 1.刷新的时候先清除数据
                                if (loadType == 2) {
                                    contactDataManager.deleteAllContacts();
                                }
                                showData();
                            } else {
                                // Non-empty results are merged with cachedContacts instead of
                                // replacing them. An incremental request only returns changed
                                // rows.
                                mergeListData();
                            }
                        }

                    }
                    break;
                case 1430:
                    dismissProgressDialog();
                    try {
                        // obj is expected to be a FailureMsgBean. Anything else is caught and only
                        // logged.
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error,
                                message, R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(tag).debug(e.getMessage());
                    }
                    break;
                // Stops both indicators and redraws from the table.
                case 1432:
                    refreshLayout.setRefreshing(false);
                    dismissProgressDialog();
                    showData();
                    break;

                // Delete succeeded on the server. The local row for selectedContactId is removed,
                // the list is reloaded from the table, and the filter is cleared.
                case 1561:
                    dismissProgressDialog();
                    selectedContact = null;
                    // The row is removed from the table first, so showData below reads a list
                    // without it.
                    contactDataManager.deleteContact(selectedContactId);
                    // Walks backwards so that removing an entry does not shift the entries still
                    // to be checked.
                    for (int i = cachedContacts.size() - 1; i >= 0; i--) {
                        if (cachedContacts.get(i).getContactid().equals(selectedContactId))
                            cachedContacts.remove(i);
                    }
                    showData();
                    // Clearing the text fires searchWatcher, which filters with an empty string
                    // and shows the whole list.
                    searchEditText.setText("");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Orders contacts by getSortLetters() only, so entries with the same letter keep their
     * relative order (Collections.sort is stable). setSortLetters must have run on every entry
     * first, because a null value would throw here.
     */
    Comparator sortComparator = new Comparator<C_Model_ContantMain>() {

        @Override
        public int compare(C_Model_ContantMain o1, C_Model_ContantMain o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            String name1 = o1.getSortLetters(), name2 = o2.getSortLetters();
            int comparison = name1.compareTo(name2);
            if (comparison == 0) {
                return name1.compareTo(name2);
            } else {
                return comparison;
            }

        }
    };

    /**
     * Queries the table off the main thread, then handles the result on the handler's thread. An
     * empty local table falls back to a server request.
     */
    private void loadDataAsync(){
        new Thread(){

            @Override
            public void run() {
                // The table query runs on the worker thread. contactList is assigned on the
                // handler thread, so the field is written only there.
                final List<C_Model_ContantMain> list = contactDataManager.queryContacts(fromType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contactList = list;
                        // 本地没数据
                        if (contactList == null || contactList.size() == 0) {
                            requestContactList();
                        } else {
                            showData();
                        }
                    }
                });
            }
        }.start();
    }

    private void initProgressDialog() {
        progressDialog = new TimerDialog(context,
                R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog
                .setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Both the handler and the receiver can call this.
     */
    private synchronized void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    private synchronized void dismissDocDialog() {
        if (docDescDialog != null && docDescDialog.isShowing()) {
            docDescDialog.dismiss();
        }
    }

    // ---------------- UI广播 ---------------
    BroadcastReceiver contactReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(tag).debug("ContantShowReceiver==" + intent.getAction());
            String action = intent.getAction();
            Bundle data = intent.getExtras();

            // 保存
            if (action.equals("savecontact_fragemnt")) {
                // Returning early on missing extras also skips the search reset at the end of
                // onReceive.
                if (data == null)
                    return;
                // sql_status 2 requests only the changes since the stored time. Any other value
                // wipes the cache and the table and reloads everything.
                sqlStatus = data.getInt("sql_status");
                if (sqlStatus == 2) {
                    loadType = 1;
                    requestContactList();
                } else {
                    loadType = 2;
                    // 清除缓存的数据
                    cachedContacts.clear();
                    // 刷新的时候先清空数据库内容，然后再重新保存
                    contactDataManager.deleteAllContacts();

                    needRefresh = false;
                    showLoadingOnRetry = true;
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    requestContactList();
                }

            }
            // 删除
            else if (action.equals("deletecontact_fragment")) {
                if (data == null)
                    return;
                // A missing contactid becomes "", so the checks below match only a row whose id is
                // empty.
                String contactid = data.getString("contactid") == null ? ""
                        : data.getString("contactid");
                int status = data.getInt("sql_status");
                boolean updateDirector = false;
                try {
                    // A missing update_director key reads as false, which takes the local-only
                    // branch.
                    updateDirector = data.getBoolean("update_director");
                } catch (Exception e) {
                }


                // 删除指定数据库id的数据
                if (status == 2) {
                    // The list stays disabled until showData, mergeListData or the non-director
                    // branch below enables it again.
                    listView.setEnabled(false);
                    contactDataManager.deleteContact(contactid);
                }
                // update_director reloads from the server after dropping the cached row. Otherwise
                // only the in-memory row is removed and the adapter refreshed.
                if (updateDirector) {
                    List<C_Model_ContantMain> contantMain = new ArrayList<C_Model_ContantMain>();
                    contantMain.addAll(cachedContacts);
                    // Loops over a copy, so removing from cachedContacts does not change the
                    // bounds of the loop being walked.
                    for (int i = 0; i < contantMain.size(); i++) {
                        if ((contantMain.get(i)).getContactid().equals(contactid)) {
                            cachedContacts.remove(i);
                        }
                    }
                    requestContactList();

                } else {

                    listView.setEnabled(true);
                    List<C_Model_ContantMain> contantMain = new ArrayList<C_Model_ContantMain>();
                    contantMain.addAll(allContacts);
                    for (int i = 0; i < contantMain.size(); i++) {
                        if (contantMain.get(i)
                                .getContactid().equals(contactid)) {
                            allContacts.remove(i);

                        }
                    }
                    // Posted so the adapter refresh runs after the receiver returns, on the
                    // handler's thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            // 合并
            else if (action.equals("mergecontact_fragment")) {
                if (data == null)
                    return;
                C_Model_ContantMain main = (C_Model_ContantMain) data
                        .getSerializable("contant");
                if (main == null) {
                    return;
                } else {
                    String contactid = data.getString("contactid") == null ? ""
                            : data.getString("contactid");
                    // The contact named by contactid is dropped. Its data is folded into the
                    // stored record with the id of the serialized "contant", and that record is
                    // saved back.
                    contactDataManager.deleteContact(contactid);
                    C_Model_ContantMain contactMain1 = mergeContact(main);
                    Log.i("tag", "C_Model_ContantMain=phone="
                            + contactMain1.getMobilephone());
                    contactDataManager.updateContact(contactMain1);
                    showData();
                }
            }
            // poi
            else if (action.equals("poi")) {
                if (data == null)
                    return;
                isPoi = data.getBoolean("poi");
            }
            else if (action.equals("mainshow_name")) {
                // The same full reset as a save broadcast whose sql_status is not 2.
                loadType = 2;
                // 清除缓存的数据
                cachedContacts.clear();
                // 刷新的时候先清空数据库内容，然后再重新保存
                contactDataManager.deleteAllContacts();
                needRefresh = false;
                showLoadingOnRetry = true;
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                requestContactList();
            }
            else if (action.equals("updatepage") && data != null) {
                // Reassigns cachedContacts to a fresh table query for the new fromType, then
                // redraws.
                fromType = data.getString("from") == null ? "0" : data.getString("from");
                cachedContacts.clear();
                cachedContacts = contactDataManager.queryContacts(fromType);
                showData();
            }
            // Runs for every received action, so any broadcast clears the search filter and shows
            // the full list.
            searchEditText.setText("");
            // Reads the broadcast's result code. A result other than RESULT_OK leaves sendingSms
            // set.
            if (intent.getAction().equals("lab.sodino.sms.send")) {
                Logger.getLogger(tag).debug("发送短信==Intent.ACTION_SENDTO");
                // A trace of type "3" is recorded only on RESULT_OK and only while sendingSms is
                // set. The flag is cleared on every successful send result.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:// 发送短信成功
                        dismissDocDialog();
                        if (sendingSms) {
                            addTrace("3", smsContent);
                            Logger.getLogger(tag).debug("发送短信==3短信");
                        }
                        sendingSms = false;
                }
            }
        }

    };

    /**
     * Called from onCreateView and paired with unregisterReceiver in onDestroyView, so it runs
     * once for each view.
     */
    private void registerReceivers() {
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // 保存
        intentFilter.addAction("savecontact_fragemnt");
        // 删除
        intentFilter.addAction("deletecontact_fragment");
        // 合并联系人
        intentFilter.addAction("mergecontact_fragment");
        // 短信发送
        intentFilter.addAction("lab.sodino.sms.send");
        intentFilter.addAction("poi");
        intentFilter.addAction("mainshow_name");
        // updatepage
        intentFilter.addAction("updatepage");
        // From Android 13 an export flag is required for runtime receivers. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(contactReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(contactReceiver, intentFilter);
        }
    }

    /**
     * With cached rows, loadType 1 lets requestContactList send the stored last-update time. With
     * none, loadType 2 fetches everything from 1900-01-01.
     */
    private void loadContactsOnStart() {
        if (cachedContacts != null && cachedContacts.size() != 0) {
            // 初次加载列表，本地有数据，网络可用
            loadType = 1;
            Logger.getLogger(tag).debug("yesnetwork==sql_oprate=if=");
        } else {
            // 初次加载列表，本地无数据，网络可用
            loadType = 2;
            Logger.getLogger(tag).debug("yesnetwork==sql_oprate=else=");
        }
        try {
            // Any exception from show() is swallowed, so the request is still sent.
            progressDialog.show();
        } catch (Exception e) {
        }
        requestContactList();
    }

    public void initAdapter() {
        // 更新联系人阶段
        LookupCache.getInstance(context).getLookupList("CMPERSONSTAGE");
        // privilege
        privilegeMode = CrmPrivilegeCache.getInstance(context).getDeleteMode();
        // The adapter draws allContacts directly, so in-place changes appear after
        // notifyDataSetChanged.
        adapter = new ContactMainAdapter(context, allContacts, privilegeMode);
        listView.setAdapter(adapter);
        // The adapter reports call and SMS taps to onContactAction.
        adapter.setActionListener(this);
    }


    public void updateSearchHint() {
        com.dorrafen.psa.app.ResourceCache resources = ResourceCache.getInstance(context);
        // The hint lists the searchable fields joined with "/".
        String searchHint = resources
                .getLocalizedString(R.string.customer_name)
                + "/"
                + resources
                .getLocalizedString(R.string.customer_phone)
                + "/"
                + resources.getLocalizedString(R.string.company)
                + "/"
                + resources.getLocalizedString(R.string.contant_track)
                + "/"
                + resources
                .getLocalizedString(R.string.contant_charge);
        searchEditText.setHint(searchHint);

        resources.getLocalizedString(R.string.contant_sendmsg);
        resources.getLocalizedString(R.string.contant_desmsg);
    }

    public void deleteContact() {

        // STEP 1：获得请求地址

        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/cont/deletecontact";
        String token = CookieTool.getValue(context,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // STEP 2：拼凑请求参数
        RequestParams requestParams = new RequestParams();
        try {
            // The token is URL-encoded into the query. The contact id goes in the POST body.
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
            requestParams.add("contactid", selectedContactId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token value is masked before logging, for example "?token=abc&x=1" becomes
        // "?token=***&x=1".
        Logger.getLogger(tag).debug("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
        Logger.getLogger(tag).debug("requestParams==" + requestParams);
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
        // The result comes back to the handler. Case 1561 then removes selectedContactId from the
        // table and the cache.
        contactRequest.postForStatusAlt(handler, requestParams, submit_url);
    }

    // 记录每个首字母分区在列表中的起始位置
    public void buildSectionIndex() {
        sectionList.clear();
        // Called after sorting, so each letter's rows are contiguous and the first index found is
        // where the letter starts.
        sectionArray = new String[allContacts.size()];
        for (int i = 0; i < allContacts.size(); i++) {
            String currentStr = allContacts.get(i)
                    .getSortLetters();
            String previewStr = (i - 1) >= 0 ? allContacts
                    .get(i - 1).getSortLetters() : "";
            // Letters [A, A, B] put A at 0 and B at 2, both in the map and in sectionArray.
            if (!previewStr.equals(currentStr)) {
                String name = allContacts.get(i)
                        .getSortLetters();
                sectionIndexMap.put(name, i);
                sectionArray[i] = name;
                sectionList.add(name);

            }
        }

    }


    /**
     * Sends every contact's mobile number in the "phone" extra, in list order. Entries may be null
     * or empty.
     */
    public void broadcastPhones() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("daoruphone");
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        bundle.putStringArrayList("phone", phoneList);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // 根据输入框输入值的改变来过滤搜索
        searchEditText.addTextChangedListener(searchWatcher);

        // The parser and the comparator are created here, so bindListeners must run before
        // showData, mergeListData or filterData use them.
        characterParser = com.dorrafen.psa.widgets.telephone.CharacterParser.getInstance();
        pinyinComparator = new com.dorrafen.psa.widgets.telephone.PinyinComparator();

        letterListView.attach(context);
        letterListView
                .setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Letters with no section are ignored, so touching them does not move the
                        // list.
                        if (sectionIndexMap.get(s) != null) {
                            int position = sectionIndexMap.get(s);
                            listView.setSelection(position);
                            Logger.getLogger(tag).debug(
                                    "onTouchingLetterChanged==position=="
                                            + position);
                        }
                    }
                });
    }

    /**
     * Merges the server list (allContacts) into cachedContacts by contactid. A matched cached
     * entry is updated in place. An unmatched server entry is appended. For example, cached [1, 2]
     * merged with server [2, 3] gives [1, 2 updated, 3]. The result is then sorted and indexed,
     * and saved in the background. Message 200 reloads it from the table when saving succeeds.
     */
    public void mergeListData() {
        // The progress dialog closes before the merge. Case 1429 has already stopped the swipe
        // indicator.
        dismissProgressDialog();
        /** For duplication handling: Compare cachedContacts with new allContacts */
        List<C_Model_ContantMain> duplicateEntryIdList = new ArrayList<C_Model_ContantMain>();
        // With an empty cache every server row is taken as it is.
        if (cachedContacts == null || cachedContacts.size() == 0) {
            cachedContacts.addAll(allContacts);
        } else {
            for (int i = 0; i < allContacts.size(); i++) {
                C_Model_ContantMain newContact = allContacts.get(i);
                for (int j = 0; j < cachedContacts.size(); j++) {
                    C_Model_ContantMain currentContact = cachedContacts.get(j);
                    if (cachedContacts.get(j).getContactid()
                            .equals(allContacts.get(i).getContactid())) {
                        // Copies the server fields onto the cached object, so that object keeps
                        // its place and any fields not copied here.
                        currentContact.setContactid(newContact.getContactid());
                        currentContact.setContactname(newContact.getContactname());
                        currentContact.setMobilephone(newContact.getMobilephone());
                        currentContact.setTelephone(newContact.getTelephone());
                        currentContact.setCompname(newContact.getCompname());
                        currentContact.setLstupdate(newContact.getLstupdate());
                        currentContact.setDirectorname(newContact.getDirectorname());
                        currentContact.setEmail(newContact.getEmail());
                        currentContact.setNotes(newContact.getNotes());
                        currentContact.setFrom(newContact.getFrom());
                        break;
                    } else {
                        // A server entry counts as new only after the last cached entry has been
                        // checked without a match. A match breaks out of the loop first.
                        if (j == cachedContacts.size() - 1) {
                            //new entry (from newContacts)
                            duplicateEntryIdList.add(newContact);
                            continue;
                        } else {
                            continue;
                        }
                    }
                }
            }
            if (duplicateEntryIdList.size() != 0) {
                cachedContacts.addAll(duplicateEntryIdList);
            }
        }

        // allContacts is rebuilt from the merged cache, because it is the list the adapter draws.
        allContacts.clear();
        allContacts.addAll(cachedContacts);

        phoneList.clear();
        // 填充数据

        if (allContacts.size() > 0) {
            for (C_Model_ContantMain entity : allContacts) {
                // Sort letters come from the pinyin of the name through formatSortLetter.
                String pinyin = characterParser.toPinyin(entity.getContactname());
                String sortString = pinyin;
                entity.setSortLetters(this.formatSortLetter(sortString));
                phoneList.add(entity.getMobilephone());
            }
        }

        Collections.sort(allContacts, sortComparator);

        buildSectionIndex();
        buildUniqueSections();

        listView.setEnabled(true);
        // The numbers are broadcast from the merged list before it is saved.
        broadcastPhones();

        new Thread() {
            @Override
            public void run() {
                // Recent updates from Server to DB
                if (loadType == 2) {
                    // A full reload (loadType 2) empties the table before saving the whole merged
                    // cache. An incremental one saves without clearing first.
                    contactDataManager.deleteAllContacts();
                }
                boolean isInsertDatasOk = contactDataManager.saveContacts(cachedContacts);
                if (isInsertDatasOk) {
                    // Only this message refreshes the adapter, through showData. A failed save
                    // leaves the list drawn as before.
                    handler.sendEmptyMessage(200);
                }
            }

        }.start();

    }

    /**
     * Removes repeated letters from sectionList while keeping first-seen order, for example [A, B,
     * A] becomes [A, B].
     */
    public void buildUniqueSections() {
        uniqueSections.clear();
        for (String s : sectionList) {
            if (!uniqueSections.contains(s)) {
                uniqueSections.add(s);
            }
        }
    }

    /**
     * Rebuilds the display from the table for the current fromType. Sort letters are recomputed,
     * because the comparator and the section index depend on them. Any failure falls back to a
     * server request.
     */
    public void showData() {

        // Re-enables the list, which a delete broadcast may have disabled.
        listView.setEnabled(true);

        try {
            allContacts.clear();
            // Reads the table, not cachedContacts, so the list shows what was saved for the
            // current fromType.
            allContacts.addAll(contactDataManager.queryContacts(fromType));

            phoneList.clear();
            // 填充数据

            if (allContacts.size() > 0) {
                for (C_Model_ContantMain entity : allContacts) {
                    String pinyin = characterParser.toPinyin(entity.getContactname());
                    String sortString = pinyin;

                    entity.setSortLetters(this.formatSortLetter(sortString));
                    Logger.getLogger(tag).debug("showData==pinyin==" + pinyin);
                    phoneList.add(entity.getMobilephone());
                }
            }
            Logger.getLogger(tag).debug("showData==totalList==" + allContacts.size());
            Collections.sort(allContacts, sortComparator);
            buildSectionIndex();
            buildUniqueSections();
            // Needed because allContacts was changed in place under the adapter.
            adapter.notifyDataSetChanged();
            broadcastPhones();
        } catch (Exception e) {
            requestContactList();
        }

    }

    public void showSmsDialog() {
        // 创建dialog
        View dialogView = View.inflate(context, R.layout.dialog_contant, null);
        // A new dialog and new views are built on each call. The fields then point at the newest
        // ones, which onClick and dismissDocDialog use.
        docDescDialog = new com.dorrafen.psa.dialog.ProgressDialog2(context);
        docDescDialog.setContentView(dialogView);
        docDescEditText = (EditText) dialogView
                .findViewById(R.id.write_docdes);
        docDescEditText
                .setHint(ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.contant_desmsg));
        sendButton = (Button) dialogView
                .findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) dialogView
                .findViewById(R.id.btn_docdescCancle);
        TextView doc_title = (TextView) dialogView
                .findViewById(R.id.show_title);
        doc_title.setText(ResourceCache.getInstance(context)
                .getLocalizedString(R.string.contant_sendmsg));
        sendButton.setText(ResourceCache.getInstance(context)
                .getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context)
                .getLocalizedString(R.string.cancel));
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        docDescDialog.setCanceledOnTouchOutside(false);
        // The keyboard is requested 100 ms later on the Timer thread, after show() below has had
        // time to attach the dialog's window.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) docDescEditText
                        .getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(docDescEditText,
                        0);
            }

        }, 100);
        docDescDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the first context it is given; a later attach does not replace it.
        if (context == null) {
            context = activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_docdescOk:
                // Empty text is highlighted instead of sent, and the dialog stays open.
                if (TextUtils.isEmpty(docDescEditText.getText().toString())) {
                    EmptyFieldHighlighter index = new EmptyFieldHighlighter();
                    index.bind(docDescEditText, 0);
                    docDescEditText
                            .setBackgroundResource(R.drawable.read_stroke);
                } else {
                    // smsContent is kept for the trace that is added when the sent broadcast
                    // reports success.
                    smsContent = docDescEditText.getText().toString();
                    sendingSms = true;
                    Logger.getLogger(tag).debug("btn_docdescOk==发送短信==" + smsContent);
                    // phone was set by onContactAction. The result comes back as a broadcast,
                    // where sendingSms decides whether a trace is added.
                    contactRequest.sendSms(context, phone, smsContent);
                    dismissDocDialog();
                }
                break;
            case R.id.btn_docdescCancle:
                dismissDocDialog();
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 删除
            case 6:
                // selectedContact comes from the last long press. The id is copied so that
                // deleteContact and case 1561 can still use it after selectedContact is cleared.
                selectedContactId = selectedContact.getContactid();
                confirmDelete();
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                break;
            //share
            case 7:
                Intent intent = new Intent(context, InviteesAddContactActivity.class);
                intent.putExtra("beFrom","contant_share");
                intent.putExtra("contactmodel",selectedContact);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup arg1,
                             Bundle arg2) {
        View v = inflater.inflate(R.layout.contant_main_layout, null);
        // The receiver is registered before the views are found. Broadcasts are delivered on the
        // main thread after this method returns, so the fields are set by the time one arrives.
        registerReceivers();
        initProgressDialog();
        searchEditText = (EditText) v.findViewById(R.id.et_search);
        listView = (ListView) v.findViewById(R.id.approve_lv_slv_ht);
        letterListView = (MyLetterListView) v.findViewById(R.id.nameListView);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        refreshLayout.setOnRefreshListener(this);
        bindListeners();

        // 搜索输入提示
        updateSearchHint();

        Bundle data = getArguments();
        if (data != null) {
            fromType = data.getString("from") == null ? "0" : data.getString("from");
        }
        contactDataManager = new ContactDao(
                context);
        // The first table read runs on the main thread, before the adapter is created.
        cachedContacts = contactDataManager.queryContacts(fromType);
        contactRequest = new ContantDataLoader();
        initAdapter();
        // Check Network is available or NOT
        try {
            // Online goes straight to the server. Offline loads the table on a worker thread, and
            // an empty table there still falls back to a server request.
            if (DialogHelper.isNetworkAvailable(context)) {
                loadContactsOnStart();
            } else {
                loadDataAsync();
            }
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        // Matches registerReceivers in onCreateView, so each view lifetime registers and
        // unregisters once.
        getActivity().unregisterReceiver(contactReceiver);
        letterListView.detach();
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            final Bundle data = getArguments();
            if (data != null) {
                // A missing "from" becomes "" here, while onCreateView and "updatepage" default to
                // "0".
                fromType = data.getString("from") == null ? "" : data.getString("from");
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Taps the loader does not currently allow are dropped.
        if (!contactRequest.isIntervalElapsed()) {
            return;
        }
        // The row is read from the list's adapter rather than from allContacts, so the position is
        // resolved against what the adapter currently holds.
        C_Model_ContantMain entity = (C_Model_ContantMain) listView
                .getAdapter().getItem(position);
        C_Activity_ContantShow.start(context,
                entity.getContactid(), null, null, entity.getDirectorname(), fromType);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Stored for onContextItemSelected, which runs after the menu is chosen.
        selectedContact = (C_Model_ContantMain) listView.getAdapter().getItem(
                position);
        // The menu listener is set again on each long press. Its items are built when the menu
        // opens, and filterMode is read at that moment.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(android.view.ContextMenu menu, View v,
                                            android.view.ContextMenu.ContextMenuInfo menuInfo) {
                // The delete and share items are added only when filterMode is 0. Otherwise the
                // menu is empty.
                if (filterMode == 0) {
                    menu.add(0, 6, 0,
                            com.dorrafen.psa.app.ResourceCache.getInstance(context)
                                    .getLocalizedString(R.string.delete));
                    menu.add(0, 7, 0,
                            com.dorrafen.psa.app.ResourceCache.getInstance(context)
                                    .getLocalizedString(R.string.ca_share));
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the context menu set above can
        // still open.
        return false;
    }

    @Override
    public void onRefresh() {
        // 清空搜索框
        searchEditText.setText("");
        // loadType 2 makes requestContactList ignore the stored time, and mergeListData starts
        // from the emptied cache.
        loadType = 2;
        // 清除缓存的数据
        cachedContacts.clear();
        // 刷新的时候先清空数据库内容，然后再重新保存
        contactDataManager.deleteAllContacts();
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
        requestContactList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Request code 100 is the one used by checkPermission. permissionAction resumes the
                // call ("5") or the SMS dialog ("3") that was waiting for the grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 可以进行下一步操作
                    if ("5".equals(permissionAction)) {
                        // The trace is recorded before the call is placed, as on the granted path
                        // in onContactAction.
                        addTrace("5", phone);
                        CommonUtils.callPhone(context, phone);
                    } else if ("3".equals(permissionAction)) {
                        showSmsDialog();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Log.i("fragmenttest", "第三个fragment");
            // Builds the progress dialog if this fragment becomes visible before one exists.
            if(progressDialog == null){
                initProgressDialog();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 向服务器请求联系人列表
     */
    public void requestContactList() {
        // 获取员工主表参数信息，作为上传联系人表的最后更新时间的值
        String contantTime = CommonUtils.getEmployeeValue("contantTime");
        // Status 2 means an incremental request from the stored time. An empty contantTime or
        // loadType 2 sends lstupdate=1900-01-01 with status 1 instead.
        sqlStatus = 2;
        if (TextUtils.isEmpty(contantTime) || loadType == 2) {
            contantTime = "1900-01-01";
            sqlStatus = 1;
        }

        // STEP 1：获得请求地址
        String submit_url = CookieTool.getValue(context,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/cont/findlist";
        String token = CookieTool.getValue(context,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // STEP 2：拼凑请求参数
        try {
            // Only the token is encoded. The time is appended as it is stored.
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&lstupdate=" + contantTime;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(tag).debug("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
        // The list arrives at the handler as message 1429 and is merged there.
        contactRequest.getContactList(handler, submit_url);
    }

    public void confirmDelete() {
        // Only an OK listener is given, so the delete request is sent only when the user confirms.
        DialogHelper.getInstance().showOkCancelDialog(context,
                R.string.customer_deletecontact, R.string.Message, 0, 0, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteContact();
                    }
                }, false);
    }

    public void setFromTypeAndReload(String type) {
        // Changes the table filter and asks the server with the current loadType. The list is
        // redrawn when the reply is handled.
        fromType = type;
        requestContactList();
    }

    /**
     * Copies a field from model only where the stored value is empty or equals the localized label
     * used as a placeholder. For example, a stored mobile number equal to the customer_phone text
     * is replaced, while a real number is kept. The stored telephone is replaced only when it is
     * empty.
     */
    public C_Model_ContantMain mergeContact(C_Model_ContantMain model) {
        // findContact must return a row for this id. The fields are changed on that stored object,
        // which the caller saves with updateContact.
        C_Model_ContantMain old = contactDataManager
                .findContact(model.getContactid());
        if (TextUtils.isEmpty(old.getMobilephone())
                || com.dorrafen.psa.app.ResourceCache.getInstance(context)
                    .getLocalizedString(R.string.customer_phone)
                    .equals(old.getMobilephone()))
                old.setMobilephone(model.getMobilephone());
        if (TextUtils.isEmpty(old.getTelephone()))
            old.setTelephone(model.getTelephone());
        if (TextUtils.isEmpty(old.getEmail())
                || com.dorrafen.psa.app.ResourceCache.getInstance(context)
                    .getLocalizedString(R.string.contant_email)
                    .equals(old.getEmail()))
                old.setEmail(model.getEmail());
        if (TextUtils.isEmpty(old.getCompname())
                || com.dorrafen.psa.app.ResourceCache.getInstance(context)
                    .getLocalizedString(R.string.company)
                    .equals(old.getCompname()))
                old.setCompname(model.getCompname());
        return old;
    }

    public void addTrace(String type, String notes) {
        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/cont/addtrace";
        String token = CookieTool.getValue(context,
                CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        RequestParams requestParams = new RequestParams();
        JSONArray ja = new JSONArray();
        // Builds a one-element JSON array, for example ["<selectedContactId>"], which is sent as
        // the contactid parameter.
        for (int i = 0; i < 1; i++) {
            ja.put(selectedContactId);
        }
        try {
            submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
            requestParams.add("contactid", ja.toString());
            requestParams.add("type", type);
            requestParams.add("notes", notes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(tag).debug("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
        Logger.getLogger(tag).debug("requestParams==" + requestParams);
        contactRequest.postForStatus(handler, requestParams, submit_url);
    }

    /**
     * 取拼音首字母作为分组字母
     */
    private String formatSortLetter(String string) {

        // "zhang" gives "Z", "123" and "" give "#", and "-" gives "&". In String order "#" comes
        // before "&", which comes before "A" to "Z", so those groups lead the list.
        if (string.equals("-")) {
            return "&";
        }
        if (string == null) {
            return "#";
        } else if (string.trim().length() == 0)
            return "#";
        else {
            // The text is trimmed before its first character is taken, so " abc" gives "A".
            char e = string.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(e + "").matches()) {
                return (e + "").toUpperCase();
            } else {
                return "#";
            }
        }

    }


    /**
     * 输入框内容变化时过滤数据
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    @SuppressWarnings("rawtypes")
    private void filterData(String filterStr) {
        // Uppercase input is lowered first. Each contact is added at most once: the first matching
        // field wins, in the order name, mobile, company, notes, director.
        List<C_Model_ContantMain> filterDateList = new ArrayList<C_Model_ContantMain>();
        // 确保输入为小写字符，英文转小写
        StringBuilder filters = new StringBuilder();
        if (filterStr != null) {
            for (int i = 0; i < filterStr.length(); i++) {
                char ch = filterStr.charAt(i);
                if (Character.isUpperCase(ch))
                    filters.append(Character.toLowerCase(ch));
                else
                    filters.append(ch);
            }
            filterStr = filters.toString();
        }

        // An empty filter reuses allContacts itself, so the sort below reorders that list in place
        // with pinyinComparator.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = allContacts;
        } else {
            filterDateList.clear();
            for (C_Model_ContantMain sortModel : allContacts) {
                boolean flag = true;
                // A name matches on a substring, on a prefix of its pinyin, or on a
                // case-insensitive substring, so "zh" matches a name whose pinyin starts with
                // "zh".
                String contactname = sortModel.getContactname();

                String moliephone = sortModel.getMobilephone();
                String compname = sortModel.getCompname();
                String notes = sortModel.getNotes();
                String directname = sortModel.getDirectorname();
                // 按姓名、姓名拼音匹配
                if (contactname.indexOf(filterStr.toString()) != -1
                        || characterParser.toPinyin(contactname)
                        .startsWith(filterStr.toString())
                        || contactname.toLowerCase(java.util.Locale.CHINESE)
                        .contains(
                                filterStr.toLowerCase(java.util.Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                    flag = false;
                }
                if (flag) {
                    if ((!TextUtils.isEmpty(moliephone))
                            && moliephone.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                        flag = false;
                    }
                }
                if (flag) {
                    if (compname.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                        flag = false;
                    }
                }
                if (flag) {
                    if ((!TextUtils.isEmpty(notes))
                            && notes.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                        flag = false;
                    }
                }
                if (flag) {
                    if ((!TextUtils.isEmpty(directname))
                            && directname.indexOf(filterStr.toString()) != -1) {
                        filterDateList.add(sortModel);
                        flag = false;
                    }
                }

            }
        }

        // 根据a-z进行排序
        Logger.getLogger(tag).debug("filterData==");
        // This sort uses pinyinComparator, not the sortComparator used by showData and
        // mergeListData.
        Collections.sort(filterDateList, pinyinComparator);
        // With no contacts loaded the adapters are left unchanged.
        if (allContacts == null || allContacts.size() == 0) {
            return;
        }
        if (filterMode == 0) {
            // The adapter gets both the filtered rows and the full list.
            adapter.setContacts(filterDateList, allContacts);
            Logger.getLogger(tag).debug("filterData==2");
        } else {
            sectionAdapter.updateData(filterDateList, allContacts);
            Logger.getLogger(tag).debug("filterData==3");
        }

    }


    /**
     * Type "5" places a call and type "3" opens the SMS dialog. The phone number, contact id and
     * type are kept so onRequestPermissionsResult can resume the action after a grant.
     */
    @Override
    public void onContactAction(C_Model_ContantMain contantModel, String type) {
        //call phone & send sms
        this.phone = contantModel.getMobilephone();
        this.selectedContactId = contantModel.getContactid();
        permissionAction = type;
        if ("5".equals(type)) {
            boolean isGranted = checkPermission(Manifest.permission.CALL_PHONE);
            if (isGranted) {
                // The trace is sent before the call is placed, with the action type as its type
                // and the number as its notes.
                addTrace(type, phone);
                CommonUtils.callPhone(context, phone);
            }
        } else if ("3".equals(type)) {// 发送短信
            boolean isGranted = checkPermission(Manifest.permission.SEND_SMS);
            if (isGranted) {
                showSmsDialog();
            }
        }
    }

    private String permissionAction ;

    /**
     * Below API 23 permissions are granted at install, so this returns true. From 23 on, a missing
     * permission is requested with code 100 and false is returned; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission(String p) {
        List<String> mPermissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0) 时
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {// 判断是否已经赋予权限
                mPermissionList.add(p);// 如果没有授予该权限，就去提示用户请求
            }

            if (mPermissionList.size() == 0) {// 说明权限已全部赋予
                return true;
            } else {// 存在未获取的权限，申请权限
                // 请求权限方法
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);// 将List转为数组
                // Fragment.requestPermissions routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(permissions, 100);
                return false;
            }
        }
        return true;
    }
}
