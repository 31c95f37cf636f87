/*
 * Shows the contacts of one "from" scope from a local ContactDao store and keeps that store in
 * step with a server list. onCreateView reads the stored rows into allContacts and then either
 * asks the server through contactRequest or re-reads the store on a worker thread. Server answers
 * arrive as messages on handler: a non-empty list is merged into allContacts by mergeAndSort,
 * saved off the main thread, and then redrawn by showData from the store. showData gives each row
 * a sort letter, sorts the rows, builds the letter index and broadcasts the phone numbers. A
 * broadcast receiver handles saves, deletes, merges and scope changes made on other screens. Row
 * actions (call, SMS, delete, share) record the target in shared fields, because a permission
 * request or confirmation dialog may finish the action later.
 */
package com.dorrafen.psa.activity.contant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Acts as the click, long-click, row-action and pull-to-refresh listener for its own views, so
 * every UI path comes back into this class.
 */
@SuppressLint("NewApi")
public class ContactListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ContactActionListener, SwipeRefreshLayout.OnRefreshListener {

    {
        // Makes sure the shared dialog helper exists before the fragment is used.
        DialogHelper.getInstance();
    }

    private String logTag = "C_Fragment_ContantCompany";
    protected Context context;
    /**
     * Both are set when the receiver forces a full reload; nothing in this class reads them.
     */
    protected boolean isFirstLoad, showingRefresh;
    /**
     * Set on long press and read by the context menu items; cleared once a delete succeeds.
     */
    protected C_Model_ContantMain selectedContact;

    protected EditText searchEditText;
    protected ListView listView;
    protected MyLetterListView letterListView;
    protected SwipeRefreshLayout refreshLayout;
    protected TimerDialog progressDialog;
    protected boolean poiEnabled;

    /**
     * Action type of the row action that asked for a permission, kept so
     * onRequestPermissionsResult can finish that action.
     */
    private String requestFrom;
    protected ProgressDialog2 docDescDialog = null;
    /**
     * Mobile numbers of the displayed contacts, in display order; rebuilt by showData and
     * mergeAndSort and sent out by broadcastPhones.
     */
    protected ArrayList<String> phoneNumbers = new ArrayList<>();

    protected List<String> sectionLetters = new ArrayList<>();
    protected List<String> uniqueLetters = new ArrayList<>();
    /**
     * Latest list from the server result message or from the background store read; showData does
     * not read it and always re-reads the store.
     */
    protected List<C_Model_ContantMain> contactList = new ArrayList<>();

    /**
     * The adapter is built with this exact list instance, so it is always changed in place with
     * clear/addAll; assigning a new list would leave the adapter showing the old one.
     */
    protected List<C_Model_ContantMain> displayList = new ArrayList<>();
    protected CompanyContactAdapter adapter;
    /**
     * Same length as displayList, holding a letter only at the first index of each run of equal
     * sort letters and null elsewhere.
     */
    protected String[] sections;
    /**
     * Sort letter to the first list index of its run; the letter bar uses it to scroll.
     */
    protected HashMap<String, Integer> letterPositions = new HashMap<>();
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

    protected Button confirmButton;
    protected Button cancelButton;
    protected EditText docDescEditText;
    private CharacterParser pinyinHelper;
    private PinyinComparator pinyinComparator;

    protected ContantDataLoader contactRequest;
    protected ContactDao contactDao;
    /**
     * 1 asks the server only for changes since the saved time; 2 forces a full list from
     * 1900-01-01 and lets an empty answer wipe the store.
     */
    protected int loadMode = 1;
    protected int sqlStatus = 1;
    protected String messageText, phoneNumber;
    /**
     * True between sending an SMS and its RESULT_OK broadcast, so a trace is posted once per send
     * from this fragment.
     */
    protected boolean smsSending = false;
    /**
     * Target of the delete request and of addTrace, set by the context menu and by
     * onContactAction.
     */
    protected String contactId = "";
    /**
     * In-memory base that server rows are merged into, first filled from the store in
     * onCreateView.
     */
    List<C_Model_ContantMain> allContacts = null;

    /**
     * Scope passed to every queryContacts call and to the detail screen; "0" when no argument is
     * given.
     */
    private String fromParam = "0";

    /**
     * The first attached activity becomes the context used by the DAO, the dialogs and the caches.
     */
    @Override
    public void onAttach(Activity activity) {
        if (context == null) context = activity;
        super.onAttach(activity);
    }

    /**
     * When the fragment becomes visible to the user, the progress dialog is created if it does not
     * exist yet, so later show calls have a dialog.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            Log.i("fragmenttest", "第三个fragment");
            if (progressDialog == null) {
                this.initProgressDialog();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The views must be found before bindListeners and setupAdapter, which use them. allContacts
     * must be read before loadData, which picks loadMode from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contant_main_layout, null);
        this.registerReceivers();
        this.initProgressDialog();
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        listView = (ListView) view.findViewById(R.id.approve_lv_slv_ht);
        letterListView = (MyLetterListView) view.findViewById(R.id.nameListView);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        this.refreshLayout.setOnRefreshListener(this);
        this.bindListeners();
        this.setSearchHint();

        Bundle args = this.getArguments();
        // A missing "from" argument falls back to "0".
        if (args != null)
            fromParam = args.getString("from") == null ? "0" : args.getString("from");

        contactDao = new ContactDao(context);
        allContacts = contactDao.queryContacts(fromParam);
        contactRequest = new ContantDataLoader();
        this.setupAdapter();

        // With a network the server is asked; without one the stored rows are shown. Any exception
        // from either path is dropped and the empty layout is returned.
        try {
            if (DialogHelper.isNetworkAvailable(context)) {
                this.loadData();
            } else {
                this.loadInBackground();
            }
        } catch (Exception ignored) {
        }
        return view;
    }

    /**
     * The store is read on a new thread, and the result is posted to handler, so list fields and
     * views are only touched on the main thread. An empty result still falls back to a server
     * request.
     */
    private void loadInBackground() {
        new Thread() {
            @Override
            public void run() {
                final List<C_Model_ContantMain> loaded = contactDao.queryContacts(fromParam);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contactList = loaded;
                        if (contactList == null || contactList.size() == 0) {
                            loadContactList();
                        } else showData();
                    }
                });
            }
        }.start();
    }

    private void initProgressDialog() {
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called on every result
     * path.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private synchronized void dismissDocDescDialog() {
        if (docDescDialog != null && docDescDialog.isShowing())
            docDescDialog.dismiss();
    }

    /**
     * On API 33 and above a runtime receiver must declare whether it is exported;
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. onDestroyView unregisters this
     * receiver.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("savecontact_fragemnt");
        intentFilter.addAction("deletecontact_fragment");
        intentFilter.addAction("mergecontact_fragment");
        intentFilter.addAction("lab.sodino.sms.send");
        intentFilter.addAction("poi");
        intentFilter.addAction("updatepage");
        intentFilter.addAction("mainshow_name");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * An empty store means a full download (mode 2); otherwise only changes since the saved time
     * are asked for (mode 1).
     */
    private void loadData() {
        if (allContacts == null || allContacts.size() == 0) {
            loadMode = 2;
            Logger.getLogger(logTag).debug("yesnetwork==sql_oprate=else=");
        } else {
            loadMode = 1;
            Logger.getLogger(logTag).debug("yesnetwork==sql_oprate=if=");
        }
        try {
            progressDialog.show();
        } catch (Exception ignored) {
        }
        this.loadContactList();
    }

    /**
     * Joins five localized field labels with "/", as "label1/label2/…", to list in the hint what
     * the search matches.
     */
    public void setSearchHint() {
        ResourceCache cache = ResourceCache.getInstance(context);
        String hintString = cache.getLocalizedString(R.string.customer_name) + "/"
                + cache.getLocalizedString(R.string.customer_phone) + "/"
                + cache.getLocalizedString(R.string.company) + "/"
                + cache.getLocalizedString(R.string.contant_track) + "/"
                + cache.getLocalizedString(R.string.contant_charge);
        cache.getLocalizedString(R.string.contant_sendmsg);
        cache.getLocalizedString(R.string.contant_desmsg);
        searchEditText.setHint(hintString);
    }

    /**
     * The base URL and token come from the stored login session, and the token is URL-encoded as a
     * query parameter. The id goes in as a form field. The reply comes back to handler, where
     * message 1561 removes the contact from the store and from allContacts.
     */
    public void deleteContact() {
        String v = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String u = v + "/app/cont/deletecontact";
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        RequestParams requestParams = new RequestParams();
        try {
            // UTF-8 is always supported by Java, so this encode call does not in practice reach
            // the catch.
            u = u + "?token=" + URLEncoder.encode(token, "utf-8");
            requestParams.add("contactid", contactId);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + v + "/app/cont/deletecontact");
        Logger.getLogger(logTag).debug("requestParams==" + requestParams);
        try {
            progressDialog.show();
        } catch (Exception ignored) {
        }
        contactRequest.postForStatusAlt(handler, requestParams, u);
    }

    /**
     * Expects displayList sorted by sort letter and every item to have one. Example: letters A, A,
     * B, # give letterPositions A→0, B→2, #→3, sections [A, null, B, #] and sectionLetters [A, B,
     * #].
     */
    public void buildSections() {
        sectionLetters.clear();
        sections = new String[displayList.size()];
        for (int i = 0; i < displayList.size(); i++) {
            String currentStr = displayList.get(i).getSortLetters();
            // The first row is compared with "", so it always starts a section.
            String previewStr = (i - 1) >= 0 ? displayList.get(i - 1).getSortLetters() : "";
            if (!previewStr.equals(currentStr)) {
                String name = displayList.get(i).getSortLetters();
                letterPositions.put(name, i);
                sections[i] = name;
                sectionLetters.add(name);
            }
        }
    }

    /**
     * setPackage limits the "daoruphone" broadcast to receivers in this app.
     */
    public void broadcastPhones() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("daoruphone");
        intent.setPackage(context.getPackageName());
        bundle.putStringArrayList("phone", phoneNumbers);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Letters with no contacts have no entry in letterPositions, so touching them does nothing.
     */
    public void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        searchEditText.addTextChangedListener(searchWatcher);
        pinyinHelper = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        letterListView.attach(context);
        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (letterPositions.get(s) != null) {
                    int position = letterPositions.get(s);
                    listView.setSelection(position);
                    Logger.getLogger(logTag).debug("onTouchingLetterChanged==position==" + position);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Server
     * callbacks and worker threads post here, so list and view changes run on the main thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces every stored row with contactList.
                case 100:
                    contactDao.deleteAllContacts();
                    boolean b = contactDao.saveContacts(contactList);
                    Logger.getLogger(logTag).debug("C_Activity_ContantMain==isInsertDatasOk==" + b);

                    break;
                // Sent by mergeAndSort's save thread only after the save succeeds, so the redraw
                // reads the updated store.
                case 200:
                    showData();
                    break;
                case 1430:
                    dismissProgress();
                    try {
                        // obj must be a FailureMsgBean; a null or wrong type is caught and only
                        // logged.
                        FailureMsgBean failureMessage = (FailureMsgBean) msg.obj;
                        String failureMsg = failureMessage.getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error, failureMsg,
                                R.string.ok, null, false);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }
                    break;
                case 1285:// 弹出提示信息框
                    dismissProgress();
                    refreshLayout.setRefreshing(false);
                    try {
                        // arg1 carries a string resource id for the dialog message.
                        int errorMessage = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(context, R.string.error, errorMessage, R.string.ok);
                    } catch (Exception ignored) {
                    }
                    break;
                case 905:
                    dismissProgress();
                    refreshLayout.setRefreshing(false);
                    try {
                        ResourceCache cache = ResourceCache.getInstance(context);
                        String errorMsg = cache.getLocalizedString(R.string.systen_exception);
                        DialogHelper.getInstance().showListDialog(context, R.string.error, errorMsg,
                                R.string.ok, null, false);
                    } catch (Exception ignored) {
                    }
                    break;
                case 1432://查询本地数据到contactlist
                    dismissProgress();
                    showData();
                    refreshLayout.setRefreshing(false);
                    break;
                // After the delete request returns, the row is removed from the store and from
                // allContacts. Clearing the search text makes the watcher filter the list again.
                case 1561://提交删除
                    dismissProgress();
                    selectedContact = null;
                    contactDao.deleteContact(contactId);
                    // Walks backwards so that removing an element does not shift indices still to
                    // be visited.
                    for (int i = allContacts.size() - 1; i >= 0; i--) {
                        if (allContacts.get(i).getContactid().equals(contactId)) allContacts.remove(i);
                    }
                    showData();
                    searchEditText.setText("");
                    break;
                case 1429://请求成功
                    refreshLayout.setRefreshing(false);
                    // With a null obj only the swipe indicator stops.
                    if (msg.obj != null) {
                        contactList = (List<C_Model_ContantMain>) msg.obj;
                        // An empty answer wipes the store only in full mode; in incremental mode
                        // it means nothing changed, and the stored rows are shown as they are.
                        if (contactList == null || contactList.size() == 0) {
                            dismissProgress();
                            if (loadMode == 2) {
                                contactDao.deleteAllContacts();
                            }
                            showData();
                        } else {
                            // The server rows are staged in displayList because mergeAndSort reads
                            // its merge input from there.
                            displayList.clear();
                            displayList.addAll(contactList);
                            if (displayList == null || displayList.size() == 0) {
                                listView.setEnabled(true);
                                dismissProgress();
                                if (loadMode == 2) {
                                    contactDao.deleteAllContacts();
                                }
                                showData();
                            } else mergeAndSort();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Merges by contactid. Example: stored ids [a, b] and server ids [b, c] update b in place and
     * append c, giving [a, b, c]. The merged list is then prepared and drawn like in showData and
     * saved on a worker thread. Message 200 then redraws it from the store.
     */
    public void mergeAndSort() {
        dismissProgress();
        List<C_Model_ContantMain> addList = new ArrayList<C_Model_ContantMain>();
        if (allContacts == null || allContacts.size() == 0) {
            // With no stored rows the server rows are taken as they are.
            allContacts.addAll(displayList);
        } else {
            for (int i = 0; i < displayList.size(); i++) {
                C_Model_ContantMain contantOne = displayList.get(i);
                for (int j = 0; j < allContacts.size(); j++) {
                    C_Model_ContantMain contantTwo = allContacts.get(j);
                    if (allContacts.get(j).getContactid().equals(displayList.get(i).getContactid())) {
                        contantTwo.setContactid(contantOne.getContactid());
                        contantTwo.setContactname(contantOne.getContactname());
                        contantTwo.setMobilephone(contantOne.getMobilephone());
                        contantTwo.setTelephone(contantOne.getTelephone());
                        contantTwo.setCompname(contantOne.getCompname());
                        contantTwo.setLstupdate(contantOne.getLstupdate());
                        contantTwo.setDirectorname(contantOne.getDirectorname());
                        contantTwo.setEmail(contantOne.getEmail());
                        contantTwo.setNotes(contantOne.getNotes());
                        contantTwo.setFrom(contantOne.getFrom());
                        break;
                    } else if (j == allContacts.size() - 1) {
                        addList.add(contantOne);
                    }
                }
            }
            // Appending after both loops keeps allContacts.size() fixed while the inner loop
            // compares against it.
            if (addList.size() != 0) allContacts.addAll(addList);
        }
        displayList.clear();
        displayList.addAll(allContacts);
        phoneNumbers.clear();
        if (displayList.size() > 0) {
            for (C_Model_ContantMain model : displayList) {
                // A contact with no company is labelled and sorted under the localized "company"
                // text.
                if (TextUtils.isEmpty(model.getCompname())) {
                    model.setCompnameValue(ResourceCache.getInstance(context).getLocalizedString(R.string.company));
                } else {
                    model.setCompnameValue(model.getCompname());
                }
                String pinyin = pinyinHelper.toPinyin(model.getCompnameValue());
                model.setSortLetters(toSortLetter(pinyin));
                phoneNumbers.add(model.getMobilephone());
            }
        }
        Collections.sort(displayList, sortComparator);
        buildSections();
        buildUniqueLetters();
        listView.setEnabled(true);
        broadcastPhones();
        // The store is written off the main thread. In full mode the table is emptied first, so
        // rows the server no longer sends do not survive.
        new Thread() {
            @Override
            public void run() {
                if (loadMode == 2) {
                    contactDao.deleteAllContacts();
                }
                boolean b = contactDao.saveContacts(allContacts);
                if (b) {
                    handler.sendEmptyMessage(200);
                }
            }
        }.start();
    }

    /**
     * Compares sort letters as plain strings, so "#" (code 35) and "&" (38) come before "A" (65).
     * Collections.sort is stable, so rows with the same letter keep their order from the store.
     */
    Comparator sortComparator = new Comparator<C_Model_ContantMain>() {
        @Override
        public int compare(C_Model_ContantMain lhs, C_Model_ContantMain rhs) {
            String a = lhs.getSortLetters();
            String b = rhs.getSortLetters();
            int flag = a.compareTo(b);
            if (flag == 0) return a.compareTo(b);
            else return flag;
        }
    };

    /**
     * Keeps the first occurrence of each letter in order; duplicates can only come from a letter
     * that appears in runs that are not next to each other.
     */
    public void buildUniqueLetters() {
        uniqueLetters.clear();
        for (String name : sectionLetters) {
            if (!uniqueLetters.contains(name)) uniqueLetters.add(name);
        }
    }

    /**
     * Always rebuilds from the store, not from contactList. Any exception, including a null query
     * result passed to addAll, falls back to a server request.
     */
    public void showData() {
        listView.setEnabled(true);
        try {
            displayList.clear();
            displayList.addAll(contactDao.queryContacts(fromParam));
            phoneNumbers.clear();
            if (displayList.size() > 0) {
                for (C_Model_ContantMain sortModel : displayList) {
                    if (TextUtils.isEmpty(sortModel.getCompname())) {
                        sortModel.setCompnameValue(ResourceCache.getInstance(context).getLocalizedString(R.string.company));
                    } else {
                        sortModel.setCompnameValue(sortModel.getCompname());
                    }
                    String pinyin = pinyinHelper.toPinyin(sortModel.getCompnameValue());
                    sortModel.setSortLetters(toSortLetter(pinyin));
                    Logger.getLogger(logTag).debug("showData==pinyin==" + pinyin);
                    phoneNumbers.add(sortModel.getMobilephone());
                }
            }
            Logger.getLogger(logTag).debug("showData==totalList==" + displayList.size());
            Collections.sort(displayList, sortComparator);
            buildSections();
            buildUniqueLetters();
            // Needed after changing displayList in place, because the adapter holds that same
            // list.
            adapter.notifyDataSetChanged();
            broadcastPhones();
        } catch (Exception e) {
            loadContactList();
        }
    }

    /**
     * A new dialog is built on every call and replaces the reference kept in docDescDialog.
     */
    public void showDocDescDialog() {
        View dialogView = View.inflate(context, R.layout.dialog_contant, null);
        docDescDialog = new ProgressDialog2(context);//初始化dialog
        docDescDialog.setContentView(dialogView);
        docDescEditText = (EditText) dialogView.findViewById(R.id.write_docdes);
        docDescEditText.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.contant_desmsg));
        confirmButton = (Button) dialogView.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_docdescCancle);
        TextView title = (TextView) dialogView.findViewById(R.id.show_title);
        title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contant_sendmsg));
        confirmButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        docDescDialog.setCanceledOnTouchOutside(false);
        // The keyboard request runs 100 ms later on the timer thread, after docDescDialog.show()
        // below has run.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        docDescEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(docDescEditText, 0);
            }
        }, 100);
        docDescDialog.show();
    }

    /**
     * An empty message only highlights the field and leaves the dialog open. A non-empty one is
     * sent, and its trace is posted only when the send broadcast reports RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_docdescOk:
                String editTextString = docDescEditText.getText().toString();
                if (TextUtils.isEmpty(editTextString)) {
                    EmptyFieldHighlighter emptyFieldHighlighter = new EmptyFieldHighlighter();
                    emptyFieldHighlighter.bind(docDescEditText, 0);
                    docDescEditText.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    messageText = docDescEditText.getText().toString();
                    Logger.getLogger(logTag).debug("btn_docdescOk==发送短信==" + messageText);
                    smsSending = true;
                    contactRequest.sendSms(context, phoneNumber, messageText);
                    dismissDocDescDialog();
                }
                break;
            case R.id.btn_docdescCancle:
                dismissDocDescDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Ids 6 and 7 are the delete and share items added in onItemLongClick. Delete copies the
     * selected id into contactId before the confirmation dialog, because deleteContact reads that
     * field.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 6:
                contactId = selectedContact.getContactid();
                confirmDelete();
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                break;
            case 7:
                Intent intent = new Intent(context, InviteesAddContactActivity.class);
                intent.putExtra("beFrom", "contant_share");
                intent.putExtra("contactmodel", selectedContact);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Unregisters the receiver that onCreateView registered, so each created view has exactly one
     * registration.
     */
    @Override
    public void onDestroyView() {
        dismissProgress();
        getActivity().unregisterReceiver(smsReceiver);
        letterListView.detach();
        super.onDestroyView();
    }

    /**
     * Only the scope is re-read when the fragment is shown again. A missing argument gives ""
     * here, not "0", and no reload is started.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Bundle args = this.getArguments();
            if (args != null)
                fromParam = args.getString("from") == null ? "" : args.getString("from");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {// 点击跳转
        // Clicks are throttled by contactRequest.isIntervalElapsed, so a fast second tap does not
        // open the detail screen twice.
        boolean isClickable = contactRequest.isIntervalElapsed();
        if (isClickable) {
            // Taken from the adapter, not from displayList, because a search may have the adapter
            // showing a filtered list.
            C_Model_ContantMain item = (C_Model_ContantMain) listView.getAdapter().getItem(position);
            C_Activity_ContantShow.start(context, item.getContactid(), null, null, item.getDirectorname(), fromParam);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the list goes on to open the context
     * menu built by the listener set here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        selectedContact = (C_Model_ContantMain) listView.getAdapter().getItem(position);
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
                arg0.add(0, 6, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.delete));
                arg0.add(0, 7, 0, ResourceCache.getInstance(context).getLocalizedString(R.string.ca_share));
            }
        });
        return false;
    }

    /**
     * A full reload: the search is cleared, memory and store are emptied, and everything is asked
     * for again with mode 2.
     */
    @Override
    public void onRefresh() {
        searchEditText.setText("");
        loadMode = 2;
        allContacts.clear();
        contactDao.deleteAllContacts();
        try {
            progressDialog.show();
        } catch (Exception ignored) {
        }
        this.loadContactList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 100 is the request code checkPermission uses. The action saved in requestFrom runs
            // only if the first permission was granted.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ("5".equals(requestFrom)) {//拨打电话
                        addTrace(requestFrom, phoneNumber);
                        CommonUtils.callPhone(context, phoneNumber);
                    } else if ("3".equals(requestFrom)) {//发送短信
                        showDocDescDialog();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs on the main thread, so it changes the lists and views directly.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(logTag).debug("ContantShowReceiver==" + intent.getAction());
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (action.equals("savecontact_fragemnt")) {
                if (extras == null) return;
                sqlStatus = extras.getInt("sql_status");
                // A sql_status of 2 asks only for changes; any other value, or a missing key (0),
                // triggers a full reload.
                if (sqlStatus == 2) {
                    loadMode = 1;
                    loadContactList();
                } else {
                    loadMode = 2;
                    allContacts.clear();
                    contactDao.deleteAllContacts();
                    isFirstLoad = false;
                    showingRefresh = true;
                    try {
                        progressDialog.show();
                    } catch (Exception ignored) {
                    }
                    loadContactList();
                }
            } else if (action.equals("deletecontact_fragment")) {
                if (extras == null) return;
                String contactid = extras.getString("contactid") == null ? "" : extras.getString("contactid");
                int sqlStatus1 = extras.getInt("sql_status");
                boolean isupdateDirector = false;
                try {
                    isupdateDirector = extras.getBoolean("update_director");
                } catch (Exception ignored) {
                }
                // With sql_status 2 the stored row is removed and the list is disabled until the
                // next reload or redraw enables it.
                if (sqlStatus1 == 2) {
                    contactDao.deleteContact(contactid);
                    listView.setEnabled(false);
                }
                // Director changes are reloaded from the server; otherwise the row is dropped from
                // the display only. Both loops walk a copy of the list they remove from.
                if (isupdateDirector) {
                    List<C_Model_ContantMain> tempList = new ArrayList<C_Model_ContantMain>();
                    tempList.addAll(allContacts);
                    for (int i = 0; i < tempList.size(); i++) {
                        C_Model_ContantMain contant = tempList.get(i);
                        if (contant.getContactid().equals(contactid)) allContacts.remove(i);
                    }
                    loadContactList();
                } else {
                    listView.setEnabled(true);
                    List<C_Model_ContantMain> tempList = new ArrayList<C_Model_ContantMain>();
                    tempList.addAll(displayList);
                    for (int i = 0; i < tempList.size(); i++) {
                        C_Model_ContantMain contant = tempList.get(i);
                        if (contant.getContactid().equals(contactid)) displayList.remove(i);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else if (action.equals("mergecontact_fragment")) {
                if (extras == null) return;
                C_Model_ContantMain contant = (C_Model_ContantMain) extras.getSerializable("contant");
                if (contant == null) return;
                String contactid = extras.getString("contactid") == null ? "" : extras.getString("contactid");
                contactDao.deleteContact(contactid);
                C_Model_ContantMain toMergeOne = mergeContact(contant);
                Log.i("tag", "C_Model_ContantMain=phone=" + toMergeOne.getMobilephone());
                contactDao.updateContact(toMergeOne);
                showData();
            } else if (action.equals("poi")) {
                if (extras == null) return;
                poiEnabled = extras.getBoolean("poi");
            } else if (action.equals("mainshow_name")) {
                loadMode = 2;
                allContacts.clear();
                contactDao.deleteAllContacts();
                isFirstLoad = false;
                showingRefresh = true;
                try {
                    progressDialog.show();
                } catch (Exception ignored) {
                }
                loadContactList();
            } else if (action.equals("updatepage") && extras != null) {
                fromParam = extras.getString("from") == null ? "0" : extras.getString("from");
                allContacts.clear();
                allContacts = contactDao.queryContacts(fromParam);
                showData();
            }
            // Runs for every action; through searchWatcher it filters with an empty string, which
            // shows the full list again.
            searchEditText.setText("");
            if (intent.getAction().equals("lab.sodino.sms.send")) {
                Logger.getLogger(logTag).debug("发送短信==Intent.ACTION_SENDTO");
                // getResultCode is the result the SMS sender set for this broadcast; only
                // RESULT_OK posts a type "3" trace with the sent text.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        dismissDocDescDialog();
                        if (smsSending) {
                            addTrace("3", messageText);
                            Logger.getLogger(logTag).debug("发送短信==3短信");
                        }
                        smsSending = false;
                        break;
                }
            }
        }
    };

    /**
     * The last-update time comes from the stored employee value "contantTime". When it is empty or
     * the mode is 2, 1900-01-01 is used and sqlStatus becomes 1 (full list); otherwise sqlStatus
     * stays 2 (changes only). The date goes into the query string without encoding.
     */
    public void loadContactList() {
        String lstupdate = CommonUtils.getEmployeeValue("contantTime");
        sqlStatus = 2;
        if (TextUtils.isEmpty(lstupdate) || loadMode == 2) {// 更新 第一次
            sqlStatus = 1;
            lstupdate = "1900-01-01";
        }
        String v = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String u = v + "/app/cont/findlist";
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        try {
            u = u + "?token=" + URLEncoder.encode(token, "utf-8") + "&lstupdate=" + lstupdate;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + v + "/app/cont/findlist");
        contactRequest.getContactList(handler, u);
    }

    /**
     * The adapter gets the displayList instance and the delete privilege mode, and reports row
     * button taps back to onContactAction.
     */
    public void setupAdapter() {
        LookupCache.getInstance(context).getLookupList("CMPERSONSTAGE");
        privilegeMode = CrmPrivilegeCache.getInstance(context).getDeleteMode();
        adapter = new CompanyContactAdapter(context, displayList, privilegeMode);
        listView.setAdapter(adapter);
        adapter.setActionListener(this);
    }

    /**
     * deleteContact runs only from the dialog's confirm listener.
     */
    public void confirmDelete() {
        DialogHelper.getInstance().showOkCancelDialog(context, R.string.customer_deletecontact, R.string.Message,
                0, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteContact();
                    }
                }, false);
    }

    /**
     * Changes the scope and asks the server at once, keeping the current loadMode.
     */
    public void setFrom(String from) {
        this.fromParam = from;
        loadContactList();
    }

    /**
     * Fills only missing data in the stored record. A mobile, email or company counts as missing
     * when it is empty or equals its localized label text, as with a mobile that reads as the
     * "customer_phone" label; telephone counts only when empty. Other fields keep their stored
     * values.
     */
    public C_Model_ContantMain mergeContact(C_Model_ContantMain contact) {
        C_Model_ContantMain oldContact = contactDao.findContact(contact.getContactid());
        if (TextUtils.isEmpty(oldContact.getMobilephone()) ||
                ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone).equals(oldContact.getMobilephone()))
            oldContact.setMobilephone(contact.getMobilephone());
        if (TextUtils.isEmpty(oldContact.getTelephone()))
            oldContact.setTelephone(contact.getTelephone());
        if (TextUtils.isEmpty(oldContact.getEmail()) ||
                ResourceCache.getInstance(context).getLocalizedString(R.string.contant_email).equals(oldContact.getEmail()))
            oldContact.setEmail(contact.getEmail());
        if (TextUtils.isEmpty(oldContact.getCompname()) ||
                ResourceCache.getInstance(context).getLocalizedString(R.string.company).equals(oldContact.getCompname()))
            oldContact.setCompname(contact.getCompname());
        return oldContact;
    }

    /**
     * contactid is sent as a JSON array with one element, as ["42"]. For calls the notes are the
     * dialled number and for SMS the message text. The reply is handled by handler like the other
     * requests.
     */
    public void addTrace(final String type, final String text) {
        String v = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String u = v + "/app/cont/addtrace";
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        RequestParams requestParams = new RequestParams();
        JSONArray tempArray = new JSONArray();
        for (int i = 0; i < 1; i++) {
            tempArray.put(contactId);
        }
        try {
            u = u + "?token=" + URLEncoder.encode(token, "utf-8");
            requestParams.add("contactid", tempArray.toString());
            requestParams.add("type", type);
            requestParams.add("notes", text);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + v + "/app/cont/addtrace");
        Logger.getLogger(logTag).debug("requestParams==" + requestParams);
        contactRequest.postForSuccessStatus(handler, requestParams, u);
    }

    /**
     * Maps the pinyin of a company name to a section key: "-" gives "&", a blank string gives "#",
     * and a first character that is a Latin letter gives that letter upper-cased. Examples:
     * "zhang" gives "Z" and "1abc" gives "#".
     */
    private String toSortLetter(String pinyin) {
        if (pinyin.equals("-")) return "&";
        if (pinyin == null) return "#";
        String str = "#";
        if (pinyin.trim().length() == 0) {
            str = "#";
            return str;
        }
        Character ch = pinyin.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(ch + "").matches()) {
            str = (ch + "").toUpperCase();
        }
        return str;
    }

    /**
     * Filters on every change of the search text, including the programmatic clears.
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterContacts(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Upper-case letters are lowered first, so "ZH" becomes "zh". A contact matches on its name
     * (substring, pinyin prefix or case-insensitive substring), then mobile, company, notes or
     * director, and the falserName flag adds each contact at most once. An empty filter uses
     * displayList itself, so the sort below reorders it in place.
     */
    private void filterContacts(String string) {
        List<C_Model_ContantMain> editableList = new ArrayList<>();
        String filterString;
        StringBuilder stringBuilder = new StringBuilder();
        if (string != null) {
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                if (Character.isUpperCase(c)) {
                    stringBuilder.append(Character.toLowerCase(c));
                } else {
                    stringBuilder.append(string.charAt(i));
                }
            }
            filterString = String.valueOf(stringBuilder);
        } else {
            filterString = string;
        }
        if (TextUtils.isEmpty(filterString)) {
            editableList = this.displayList;
        } else {
            editableList.clear();
            for (C_Model_ContantMain contact : this.displayList) {
                String contantname = contact.getContactname();
                String director = contact.getDirectorname();
                String mobilephone = contact.getMobilephone();
                String compname = contact.getCompname();
                String notes = contact.getNotes();
                boolean falserName = true;
                if (contantname.indexOf(filterString.toString()) != -1 ||
                        pinyinHelper.toPinyin(contantname).startsWith(filterString.toString()) ||
                        contantname.toLowerCase(Locale.CHINESE).contains(filterString.toLowerCase(Locale.CHINESE))) {
                    falserName = false;
                    editableList.add(contact);
                }
                if (falserName && !TextUtils.isEmpty(mobilephone) && mobilephone.indexOf(filterString.toString()) != -1) {
                    falserName = false;
                    editableList.add(contact);
                }
                if (falserName && compname.indexOf(filterString.toString()) != -1) {
                    falserName = false;
                    editableList.add(contact);
                }
                if (falserName && !TextUtils.isEmpty(notes) && notes.indexOf(filterString.toString()) != -1) {
                    falserName = false;
                    editableList.add(contact);
                }
                if (falserName && !TextUtils.isEmpty(director) && director.indexOf(filterString.toString()) != -1) {
                    editableList.add(contact);
                }
            }
        }
        Logger.getLogger(logTag).debug("filterData==");
        Collections.sort(editableList, pinyinComparator);
        // With nothing loaded, the adapter is not touched.
        if (displayList != null && displayList.size() != 0)
            adapter.setContacts(editableList, displayList);
    }

    /**
     * The number, id and action type are stored before the permission check, so
     * onRequestPermissionsResult can finish a call or SMS after the user grants it. "5" posts a
     * trace and dials, and "3" opens the message dialog.
     */
    @Override
    public void onContactAction(C_Model_ContantMain contact, String actionType) {
        phoneNumber = contact.getMobilephone();
        contactId = contact.getContactid();
        requestFrom = actionType;
        if ("5".equals(actionType)) {//拨打电话
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    addTrace(actionType, phoneNumber);
                    CommonUtils.callPhone(context, phoneNumber);
                }
            } else {
                addTrace(actionType, phoneNumber);
                CommonUtils.callPhone(context, phoneNumber);
            }
        } else if ("3".equals(actionType)) {//发送短信
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission(Manifest.permission.SEND_SMS)) {
                    showDocDescDialog();
                }
            } else {
                showDocDescDialog();
            }
        }
    }

    /**
     * Returns true when the permission is held or the device is below API 23. Otherwise it asks
     * through the fragment with code 100 and returns false, and the result arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission) {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                list.add(permission);
            if (list.size() == 0) return true;
            requestPermissions(list.toArray(new String[list.size()]), 100);
        } else return true;
        return false;
    }
}
