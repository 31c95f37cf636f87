/*
 * Backs a journal detail and edit screen: it loads one journal's detail through LogService, copies
 * the first detail into its fields, and fills in employee names on background threads that post
 * message codes 102, 1107 and 104 to the Handler the screen supplies. Project and task are picked
 * in other activities started for a result with request codes 100 and 105, and those results come
 * back through onActivityResult. checkAndSubmit validates the form, repairs the editor HTML into
 * content and uploads the journal with its attachments, and the result goes to the
 * ResponseCallback. The screen must assign the public view fields before calling the methods that
 * use them, and must call onDetailLoaded before any background task runs, since only that call
 * stores the handler those tasks post to.
 */
package com.dorrafen.psa.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.log.request.LogService;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Holds the journal screen's state in public fields that the owning screen reads and writes
 * directly; it has no lifecycle of its own.
 */
public class JournalEditPresenter {

    // ---- Clear action strings ----
    public String clearProjAction = "clear_proj";
    /**
     * clearSelection compares its argument against these two action strings; any other string
     * changes nothing.
     */
    public String clearWbsAction = "clear_wbs";

    // ---- Journal state ----
    public List<JournalDetail> details = new ArrayList<JournalDetail>();
    /**
     * Filled from the first detail's getList2 by onDetailLoaded, which appends, so a reload
     * without clearLists(1) or clearLists(2) first adds the same entries again.
     */
    public List<JournalDetail> zanList = new ArrayList<JournalDetail>();
    /**
     * Only cleared, in clearLists(1).
     */
    public List<SortModel> tempList = new ArrayList<SortModel>();
    /**
     * Set by fillFromDetail and read by copyJournal, which fails if fillFromDetail has not run
     * yet.
     */
    public JournalDetail currentDetail = null;

    // ---- Employee / user info ----
    public String currentEmpId;
    public String userName;
    public PhoneBookDao employeeHelper;
    public List<SortModel> employees;
    public ImageLoader dataManager;
    public String sessionKey = null;

    // ---- Favor state ----
    public String favorSelection, empId, empName, photoPath;

    // ---- Intent context ----
    public String intentReqId, fromSource, befrom;
    public int unreadSource;
    public boolean editable, mqttMsg, allowSendPerson, allowSendTeam;

    // ---- Title / content form fields ----
    public String reportDate;
    /**
     * These views are assigned from outside. checkAndSubmit and fixImageTags use titleEdit, editor
     * and contentEdit without null checks, and non-single mode still needs editor because
     * fixImageTags reads it.
     */
    public EditText titleEdit;
    public LinearLayout contentLayout;
    public EditText contentEdit;
    public RichEditor editor;
    public String content;
    /**
     * Both start as the loaded detail's parent id, and publishJournal sends the current parentId.
     */
    public String parentId, originParentId;
    public String projCode;
    public String wbsCode;
    /**
     * Reset to false whenever a different project or task is picked.
     */
    public boolean wbsChanged;
    public String immutableFlag;
    public String dateFormat;
    public String reqId;
    public String modeNone = "0", modeOne = "1", modeTwo = "2", modeThree = "3";

    // ---- Location UI references ----
    public View rootView;
    /**
     * Used by clearSelection, openTaskSearch and onActivityResult, so they must be set before
     * those calls.
     */
    public TextView projText;
    public TextView wbsText;
    public ImageView projClearIcon, wbsClearIcon;
    public LinearLayout wbsLayout, titleLayout;

    /**
     * Holds the low 32 bits of the clock at the last accepted toggleFavor call.
     */
    private int lastFavorTime = 0;
    private Activity activity;
    public ResponseCallback responseCallback;
    private LogService requestHelper;
    /**
     * Stored only by onDetailLoaded. All three background tasks post their completion codes here.
     */
    private Handler handler;

    /**
     * Builds the LogService on the shared AsyncHttpController and reads the stored settings at
     * once, so the activity must already be usable as a Context.
     */
    public JournalEditPresenter(Activity activity, ResponseCallback responseCallback) {
        this.activity = activity;
        this.responseCallback = responseCallback;
        AsyncHttpController httpController = AsyncHttpController.getInstance(activity);
        requestHelper = new LogService(httpController, activity);
        loadConfig();
    }

    /**
     * Reads dateformat and username from the "config" preferences, both defaulting to "", and
     * reads the session key and the logged-in employee id through CookieTool. isDefaultPackage
     * runs only when WeChat is installed.
     */
    public void loadConfig() {
        boolean weixinInstalled = CommonUtils.isWeChatInstalled();
        if (weixinInstalled) {
            CommonUtils.isDefaultPackage(activity);
        }
        SharedPreferences sp = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        employeeHelper = new PhoneBookDao(activity);
        ImageCacheConfig imageCacheConfig = new ImageCacheConfig(activity);
        dataManager = new ImageLoader(activity, imageCacheConfig.getMemoryCache(), imageCacheConfig.getDiskCache());

        sessionKey = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Activity.MODE_MULTI_PROCESS);
        // getValues returns a map, and the employee id is taken from its "empid" key.
        currentEmpId = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId}).get("empid");
        userName = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("username", "");
    }

    /**
     * In "single" mode both the title and the editor HTML must be non-empty. In any other mode
     * only contentEdit is checked. The first empty field is highlighted and the method returns
     * without sending anything.
     */
    public void checkAndSubmit(String mode) {
        if (mode.equals("single")) {
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                new EmptyFieldHighlighter().bind(titleEdit, 0);
                titleEdit.setBackgroundResource(R.drawable.read_greay);
                return;
            }
            if (TextUtils.isEmpty(editor.getHtml())) {
                contentLayout.setBackgroundResource(R.drawable.read_greay);
                return;
            }
            // The clear icons are hidden during publishing, so project and task can't be cleared
            // while the upload is under way.
            projClearIcon.setVisibility(View.GONE);
            wbsClearIcon.setVisibility(View.GONE);
            // Has to run before publishJournal, because publishJournal sends content and
            // fixImageTags is what sets it from the editor.
            fixImageTags();
            publishJournal();
        } else {
            if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                new EmptyFieldHighlighter().bind(contentEdit, 0);
                contentEdit.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
            fixImageTags();
            publishJournal();
        }
    }

    /**
     * Passes reqId, empName and empId, which come from fillFromDetail and EmployeeInfoThread, so
     * they may still be null if the employee lookup has not finished.
     */
    public void openComments() {
        Intent intent = new Intent(activity, JournalPinglunActivity.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("name", empName);
        intent.putExtra("reqcomment", "can_ait");
        intent.putExtra("tuisong_empid", empId);
        intent.putExtra("me_empid", currentEmpId);
        activity.startActivity(intent);
    }

    /**
     * Needs details to be non-empty, because get(0) throws on an empty list. It also sets the
     * static JournalParseData.searchKeyword to the journal content.
     */
    public void fillFromDetail() {
        currentDetail = details.get(0);
        reqId = currentDetail.getReqid();
        empId = currentDetail.getEmpid();
        content = currentDetail.getContent();
        JournalParseData.searchKeyword = currentDetail.getContent();
        parentId = originParentId = currentDetail.getParentid();
        projCode = currentDetail.getProj();
        wbsCode = currentDetail.getWbs();
        immutableFlag = currentDetail.getImmutable();
        if (details.get(0).getEmpid() != null) {
            new EmployeeInfoThread().start();
        }
    }

    public void toggleFavor() {
        // Ignores calls less than 1000 ms after the last accepted one. For example, if a call is
        // accepted at 5000, a call at 5600 is dropped and one at 6200 passes, since 6200 - 5000 =
        // 1200 > 1000.
        int nowTime = (int) System.currentTimeMillis();
        if (Math.abs(nowTime - lastFavorTime) > 1000) {
            lastFavorTime = nowTime;
            String newSelection;
            // Selection "2" or "0" becomes "1" and anything else becomes "0"; favorSelection must
            // be non-null. The field itself is not updated here: the old value goes as
            // orgselection and the new one as newselection.
            if (favorSelection.equals("2") || favorSelection.equals("0")) {
                newSelection = "1";
            } else {
                newSelection = "0";
            }
            String url = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/log/favorer");
            RequestParams params = new RequestParams();
            params.add("reqid", reqId);
            params.add("orgselection", favorSelection);
            params.add("newselection", newSelection);
            params.add("empid", empId);
            requestHelper.submitAction(url, params, LogService.favorAction);
        }
    }

    /**
     * Opens the directory picker; its result comes back with request code 101.
     */
    public void openMuluPage() {
        Intent intent = new Intent(activity, JournalMuluActivity.class);
        intent.putExtra("move", "lujing");
        activity.startActivityForResult(intent, 101);
    }

    public void openProjectSearch() {
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        intent.putExtra("UriType", "log");
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Needs both a project code and visible project text. Otherwise it highlights the project
     * field instead of opening the task search, and a picked task comes back with request code
     * 105.
     */
    public void openTaskSearch() {
        if (!TextUtils.isEmpty(projCode) && !TextUtils.isEmpty(projText.getText().toString())) {
            FindTaskActvitiy.start(activity, FindTaskActvitiy.logType, wbsCode, projCode, 105);
        } else {
            projText.setBackgroundResource(R.drawable.read_greay);
        }
    }

    /**
     * Does nothing for a null intent. befrom and from default to "", reqid may stay null, editable
     * defaults to true and the other flags default to false.
     */
    public void readIntentExtras(Intent extras) {
        if (extras != null) {
            unreadSource = extras.getIntExtra("befrom_weiduyidu", 0);
            befrom = extras.getStringExtra("befrom") == null ? "" : extras.getStringExtra("befrom");
            intentReqId = extras.getStringExtra("reqid");
            mqttMsg = extras.getBooleanExtra("MqttMsg", false);
            editable = extras.getBooleanExtra("editpwt", true);
            intentReqId = extras.getStringExtra("reqid");
            fromSource = extras.getStringExtra("from") == null ? "" : extras.getStringExtra("from");
            allowSendPerson = extras.getBooleanExtra("allowSendPerson", false);
            allowSendTeam = extras.getBooleanExtra("allowSendTeam", false);
        }
    }

    /**
     * Null or empty project and task values are sent as "". Only "single" mode carries the
     * journal's path and parent id into the copy; other modes send both as "".
     */
    public void copyJournal(String mode) {
        String proj = TextUtils.isEmpty(currentDetail.getProj()) ? "" : currentDetail.getProj();
        String projDesc = TextUtils.isEmpty(currentDetail.getProjdesc()) ? "" : currentDetail.getProjdesc();
        String wbs = TextUtils.isEmpty(currentDetail.getWbs()) ? "" : currentDetail.getWbs();
        String wbsDesc = TextUtils.isEmpty(currentDetail.getWbsdesc()) ? "" : currentDetail.getWbsdesc();

        Intent intent = new Intent(activity, JournalAddActivity.class);
        intent.putExtra("sign", "copy");
        intent.putExtra("proj", proj);
        intent.putExtra("projdesc", projDesc);
        intent.putExtra("wbs", wbs);
        intent.putExtra("wbsdesc", wbsDesc);
        if ("single".equals(mode)) {
            intent.putExtra("path", currentDetail.getPath());
            intent.putExtra("parentid", currentDetail.getParentid());
        } else {
            intent.putExtra("path", "");
            intent.putExtra("parentid", "");
        }
        intent.putExtra("jump", "100");
        activity.startActivity(intent);
    }

    /**
     * Sends intentReqId as the reqid query parameter, and LogService sends the request. If
     * readIntentExtras found no reqid, the value is null.
     */
    public void fetchDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/log/detail", "reqid", intentReqId);
        requestHelper.loadJournalDetail(url);
    }

    /**
     * Mode 1 clears all three lists, mode 2 clears only the likes list, and any other value clears
     * nothing.
     */
    public void clearLists(int mode) {
        if (mode == 1) {
            details.clear();
            zanList.clear();
            tempList.clear();
        } else if (mode == 2) {
            zanList.clear();
        }
    }

    /**
     * Replaces details with the event's data through an unchecked cast, then starts resolving like
     * names, which needs the handler stored here first.
     */
    public void onDetailLoaded(SyncEvent event, Handler handler) {
        this.handler = handler;
        this.details = (List<JournalDetail>) event.getData();
        zanList.addAll(details.get(0).getList2());
        loadZanNames();

        if (details != null
                && details.get(0).getListreader() != null
                && details.get(0).getListreader().size() > 0) {
            // Started only when the first detail has a non-empty reader list.
            new ReaderNameThread().start();
        }
        // Takes the journal author's id from the detail before EmployeeInfoThread looks it up.
        if (details.get(0).getEmpid() != null) {
            empId = details.get(0).getEmpid();
            new EmployeeInfoThread().start();
        }
    }

    public void openZanNames(String zanName, String title) {
        Intent intent = new Intent(activity, JournalZanNameActivity.class);
        intent.putExtra("zanname", zanName);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Add mode passes only reqId. The list mode also passes immutableFlag so the invitee screen
     * can read it.
     */
    public void openInvitees(boolean addMode) {
        if (addMode) {
            Intent intent = new Intent(activity, InviteesAddContactActivity.class);
            intent.putExtra("reqid", reqId);
            intent.putExtra("beFrom", "j_detail");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, InviteesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "journal");
            bundle.putString("reqid", reqId);
            bundle.putString("immutable", immutableFlag);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Clearing the project also clears the task, since a task needs a project. Clearing the task
     * leaves the project as it is.
     */
    public void clearSelection(String action) {
        if (clearProjAction.equals(action)) {
            projCode = "";
            wbsCode = "";
            projText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Project));
            wbsText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Task));
            projClearIcon.setVisibility(View.GONE);
            wbsClearIcon.setVisibility(View.GONE);
        } else if (clearWbsAction.equals(action)) {
            wbsCode = "";
            wbsText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Task));
            wbsClearIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A null data intent is ignored for both codes, and other request codes are ignored.
     */
    public void onActivityResult(int code, int resultCode, Intent data) {
        if (code == 100) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            Project project = (Project) bundle.getSerializable("project");
            String tempProjDesc = project.getProjdesc();
            // Picking a different project clears the task, since a task belongs to one project.
            if (!TextUtils.equals(projCode, project.getProj())) {
                wbsChanged = false;
                wbsCode = "";
                // The text is emptied so that the localized "Task" hint shows in its place.
                wbsText.setText("");
                wbsText.setHint(ResourceCache.getInstance(activity).getLocalizedString(R.string.Task));
                wbsClearIcon.setVisibility(View.GONE);
            }
            projCode = project.getProj();
            projText.setText(tempProjDesc);
            projClearIcon.setVisibility(View.VISIBLE);
            // Removes the grey highlight that openTaskSearch sets when no project is chosen.
            projText.setBackgroundResource(0);
        } else if (code == 105) {
            if (data == null) return;
            onWbsPicked(data);
        }
    }

    /**
     * The display text joins the task's path and description. For example, path "A/B" and
     * description "C" give "A/B/C", and an empty path gives just "C". A null task code is stored
     * as "".
     */
    private void onWbsPicked(Intent data) {
        Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
        String tempWbsCode = wbs.getWbs() == null ? "" : wbs.getWbs();
        wbs.getWbsdesc();
        String path = "";
        if (TextUtils.isEmpty(wbs.getPath())) {
            path = wbs.getWbsdesc();
        } else {
            path = wbs.getPath() + "/" + wbs.getWbsdesc();
        }
        if (!tempWbsCode.equals(wbsCode)) {
            wbsChanged = false;
        }
        wbsCode = tempWbsCode;
        wbsText.setText(path);
        wbsClearIcon.setVisibility(View.VISIBLE);
        wbsText.setBackgroundResource(0);
    }

    /**
     * Builds the form fields in a LinkedHashMap, which keeps insertion order, and uploads them
     * with new attachment files under the "photo" part. The reply goes to responseCallback with
     * the tag "POST_SUCCESS".
     */
    public void publishJournal() {
        String url = "/app/log/publish";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("reqid", reqId);
        map.put("type", "1");
        if (parentId.equals(originParentId)) {
            map.put("parentid", originParentId);
        } else {
            map.put("parentid", parentId);
        }
        map.put("title", titleEdit.getText().toString());
        map.put("content", content);
        map.put("proj", projCode);
        map.put("share", "");
        // With no task picked, the project code is sent as the task. For example, projCode "P1"
        // with an empty wbsCode sends wbs "P1".
        map.put("wbs", TextUtils.isEmpty(wbsCode) ? projCode : wbsCode);
        map.put("reportdate", reportDate);
        List<File> attachFiles = new ArrayList<File>();
        List<String> attachIds = new ArrayList<String>();
        JSONArray jsonArray = new JSONArray();
        // Attachments come from the static attachUtils field. When it is null, no files are
        // uploaded and photoid is sent as "[]".
        MoreAttachLayoutUtils attachLayoutUtils = JournalAttachmentActivity.attachUtils;
        if (attachLayoutUtils != null) {
            attachFiles = attachLayoutUtils.getAddAttachList();
            attachIds = JournalAttachmentActivity.attachUtils.getDeleteAttachList();
            if (attachIds != null && attachIds.size() > 0) {
                for (int i = 0; i < attachIds.size(); i++) {
                    // The ids of deleted attachments are sent as a JSON array, for example
                    // ["a","b"].
                    jsonArray.put(attachIds.get(i));
                }
            }
        }
        map.put("photoid", jsonArray.toString());
        map.put("wxfile", MoreAttachLayout.getDocempArray());

        ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
        Type type = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(map);
        requestBean.setTag("POST_SUCCESS");
        apiRequestSender.uploadFiles(url, requestBean, responseCallback, type, "photo", attachFiles);
    }

    private void loadZanNames() {
        // A new three-thread pool is built on every call and shut down once its task is queued. The
        // PriorityBlockingQueue orders waiting tasks with PriorityTask.compareTo, so only
        // Comparable tasks may be queued.
        ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        mThreadPool.execute(new PriorityTask(1) {
            @Override
            public void execute3() {
                JournalDetail journalDetailZan = new JournalDetail();
                for (int i = 0; i < zanList.size(); i++) {
                    journalDetailZan = zanList.get(i);
                    SortModel sm = employeeHelper.queryByEmployee(journalDetailZan.getEmpid());
                    journalDetailZan.setName(sm.getEmpname());
                }
                handler.sendEmptyMessage(102);
            }
        });
        mThreadPool.shutdown();
    }

    /**
     * Queued tasks are ordered by priority through compareTo; a negative priority is rejected in
     * the constructor.
     */
    public abstract class PriorityTask implements Runnable, Comparable<PriorityTask> {
        private int priority;

        public PriorityTask(int priority) {
            if (priority < 0) {
                throw new IllegalArgumentException();
            }
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public int compareTo(PriorityTask another) {
            // A higher priority sorts first. A task with priority 5 compared with one of priority
            // 1 returns -1, so the priority 5 task leaves the queue first.
            return getPriority() < another.getPriority() ? 1
                    : (getPriority() > another.getPriority() ? -1 : 0);
        }

        /**
         * Subclasses put their work here; run only calls it.
         */
        public abstract void execute3();

        @Override
        public void run() {
            execute3();
        }
    }

    /**
     * The full employee query only acts as a gate: when the phone book is empty, no names are set
     * and 1107 is never posted.
     */
    class ReaderNameThread extends Thread {
        @Override
        public void run() {
            employees = employeeHelper.queryAll();
            if (employees != null && employees.size() > 0) {
                JournalDetail journalDetailZan = new JournalDetail();
                // Reader names are written back into the reader list of the first loaded detail.
                JournalDetail detail = details.get(0);
                for (int i = 0; i < detail.getListreader().size(); i++) {
                    journalDetailZan = detail.getListreader().get(i);
                    SortModel sm = employeeHelper.queryByEmployee(journalDetailZan.getEmpid());
                    journalDetailZan.setName(sm.getEmpname());
                }
                handler.sendEmptyMessage(1107);
            }
            super.run();
        }
    }

    /**
     * Scans the phone book for the first entry whose employee id equals empId and copies its name
     * and photo path. The 104 message is sent even when nothing matches, and then empName and
     * photoPath keep their earlier values.
     */
    class EmployeeInfoThread extends Thread {
        @Override
        public void run() {
            employees = employeeHelper.queryAll();
            if (employees != null && employees.size() > 0) {
                for (int i = 0; i < employees.size(); i++) {
                    // Requires empId to be non-null, which both callers make sure of by checking
                    // the detail's empid first.
                    if (empId.equals(employees.get(i).getEmployee())) {
                        empName = employees.get(i).getEmpname();
                        photoPath = employees.get(i).getPhotopath();
                        break;
                    }
                }
                Message msg = Message.obtain();
                msg.what = 104;
                handler.sendMessage(msg);
            }
            super.run();
        }
    }

    // Restores '+' characters inside inline base64 image data that were turned into spaces
    private void fixImageTags() {
        // Reluctant (.*?) spans from each inline JPEG image to its own '" alt', so each image is
        // repaired in its own match and the text between them is left alone.
        Matcher matcher = Pattern.compile("(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)")
                .matcher(editor.getHtml());
        // Text outside the matches is copied unchanged by appendReplacement and appendTail.
        StringBuffer result = new StringBuffer(editor.getHtml().length());
        while (matcher.find()) {
            // For example, the match `<img src="data:image/jpeg;base64,ab cd" alt` first becomes
            // `<img+src=...ab+cd"+alt`, and the next two replacements put back the two real
            // spaces, giving `<img src="data:image/jpeg;base64,ab+cd" alt`.
            String formatted = matcher.group()
                    .replace(" ", "+")
                    .replace("img+src", "img src")
                    .replace("+alt", " alt");
            // quoteReplacement makes any '$' or backslash in the match be copied literally and not
            // read as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(formatted));
        }
        matcher.appendTail(result);
        // This overwrites the content loaded from the detail, and publishJournal sends this value.
        content = result.toString();
    }
}
