/*
 * Loads, posts and deletes task-collaboration trends (messages with nested replies and
 * attachments) against a server whose base URL and token come from stored session values.
 * loadTrends builds a GET query from the filter fields, parses the reply into
 * TaskManagerChatsModel objects with reply lists and attachment models, and posts a DataSyncEvent
 * tagged chatsCode on EventBus. submitTrend sends a multipart form built from the uuid, trendsId,
 * detailId and content fields and posts a DataSyncEvent tagged relatedListCode. deleteTrend
 * gathers file ids from chatModels and, on success, edits that list on the main thread and
 * refreshes callback. init must run first, because it sets requestSender and sortModels, which
 * loadTrends and getEmployeeName need.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManagerChatsController {
    /**
     * Adapter refreshed after a successful delete; while it is null the list is still edited but
     * nothing is redrawn.
     */
    protected TaskManagerChatsAdapter callback;
    private String tag = "TaskManagerChatsController";
    protected Context context;
    protected AsyncHttpController requestSender;
    /**
     * The three endpoint paths are appended to the stored base URL, and the token query parameter
     * follows each one.
     */
    protected String trendsListPath = "/app/taskcoop/trendslist";
    protected String sendTrendsPath = "/app/taskcoop/sendtrends";
    protected String deleteTrendsPath = "/app/taskcoop/deletetrends";
    /**
     * Sent as the limit query parameter of every trends-list request.
     */
    protected int pageLimit = 8;
    /**
     * Tag of the DataSyncEvent posted by loadTrends; relatedListCode tags the one posted by
     * submitTrend, so subscribers can tell the two apart.
     */
    protected String chatsCode = "TMCC";
    protected String relatedListCode = "TMRL";
    protected String photoKey = "photo";
    //===============================排序=============================
    protected PhoneBookDao sortDbHelper = null;
    /**
     * Contact rows loaded by init; used by getEmployeeName for name lookup and handed to every
     * ReplyChatsAdapter that loadTrends creates.
     */
    protected List<SortModel> sortModels = null;
    protected String searchKeyword;

    /**
     * detailId, trendsId and content are read by submitTrend as the trendsid, detailid and content
     * form fields, so callers set them before submitting.
     */
    protected String detailId = "";
    protected String trendsId = "";
    protected String content = "";
    protected String employee = "";

    /**
     * Replaced with a fresh list on each successful load, so a list already carried by an earlier
     * event is never appended to.
     */
    protected List<TaskManagerChatsModel> trends = new ArrayList<>();


    protected String sortName;
    protected String sortField;
    protected String sortOrder;

    protected String filterName;
    protected String defaultFilter = "1";
    /**
     * Sent as the filter query parameter after two rounds of URL encoding.
     */
    protected String filter = "";
    /**
     * loadTrends restores this default whenever the field has been emptied.
     */
    protected String type = "2";
    /**
     * An empty beginDate is replaced by "1900-01-01" in loadTrends, and the replacement stays in
     * the field for later calls.
     */
    protected String beginDate = "";
    protected String endDate = "";
    /**
     * An empty value is replaced by the current date in loadTrends and stays in the field
     * afterwards, so a later day's load still sends the earlier date unless it is cleared.
     */
    protected String filterEndDate = "";
    protected String startDate = "";
    protected String realStartDate = "";
    protected String status = "";
    protected String role = "";
    protected String manager = "";
    protected String managerId = "";
    protected String isRelevantResult = "";
    protected String isResultComplete = "";
    protected boolean isMqttMsg = false;
    protected boolean hasReturned = false;
    /**
     * Filled by init from the stored session values; it stays "" when they are missing.
     */
    protected String empId = "";
    /**
     * Sent as proj by both loadTrends and submitTrend.
     */
    protected String project = "";
    protected String wbs = "";
    protected String uuid = "";
    protected String taskDesc = "";
    protected String taskName;
    protected String employeeName;
    protected String projectId;
    protected String taskId;
    protected String departmentId;
    /**
     * The list that deleteTrend indexes by position and edits after a successful delete; it must
     * match the rows callback shows for position to point at the right entry.
     */
    protected List<TaskManagerChatsModel> chatModels = new ArrayList<>();
    /**
     * Set to true by submitTrend whenever the reply contains at least one datas entry, whether or
     * not that entry had attachments.
     */
    protected boolean attachAdded = false;
    protected boolean refreshing = false;
    /**
     * Sent as direction together with lastTrendsId as trendsid; an empty lastTrendsId sends
     * "trendsid=" with no value.
     */
    protected String direction = "0";
    protected String lastTrendsId = "";

    protected boolean pending = false;

    /**
     * Only stores the context; no database or network work happens until init.
     */
    protected TaskManagerChatsController(Context context) {
        this.context = context;
    }

    /**
     * Must be called before loadTrends and getEmployeeName: it stores the sender that loadTrends
     * needs and reads the full contact list from PhoneBookDao into sortModels.
     */
    protected void init(AsyncHttpController requestSender) {
        this.requestSender = requestSender;
        sortDbHelper = new PhoneBookDao(context);
        sortModels = sortDbHelper.queryAll();
        // The session values are read through CookieTool; a null map or a missing "empid" entry
        // leaves empId as "".
        Map<String, String> values = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        if (values != null) {
            this.empId = values.get("empid") == null ? "" : values.get("empid");
        }
    }

    protected List<SortModel> getSortModels() {
        return sortModels;
    }

    /**
     * Scans every contact without stopping early, so when several rows match employee the last one
     * wins; an empty employee or no match returns "". It needs sortModels to be set by init.
     */
    protected String getEmployeeName() {
        String employeeName = "";
        if (!TextUtils.isEmpty(employee)) {
            for (int i = 0; i < sortModels.size(); i++) {
                if (employee.equals(sortModels.get(i).getEmployee())) {
                    employeeName = sortModels.get(i).getEmpname();
                }
            }
        }
        return employeeName;
    }

    /**
     * Builds the list query from the filter fields, sends it through requestSender, and on a code
     * "2" reply posts the parsed trends, the total and a task-header model as one DataSyncEvent.
     */
    protected void loadTrends() {
        // These defaults are written back to the fields, so they persist; with every field empty
        // the query carries type=2&bdate=1900-01-01&edate= plus today's date.
        if (TextUtils.isEmpty(type)) {
            type = "2";
        }
        if (TextUtils.isEmpty(beginDate)) {
            beginDate = "1900-01-01";
        }
        if (TextUtils.isEmpty(filterEndDate)) {
            filterEndDate = CommonUtils.getCurrentDate();
        }
        // the filter is sent URL-encoded twice
        String filteres = "";
        try {
            filteres = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the second encoding failed, the once-encoded text would be sent. For example, the
        // filter "a b" becomes "a+b" and then "a%2Bb".
        String value = filteres;
        try {
            value = URLEncoder.encode(filteres, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Token and base URL are read through CookieTool in multi-process mode, so values written
        // by another process are seen.
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + trendsListPath;
        try {
            // Only the token is URL-encoded here; uuid, type, the dates, project, direction and
            // lastTrendsId are appended as they are, so they must already be URL-safe. If encoding
            // throws, the URL keeps no query at all.
            url += "?token=" + URLEncoder.encode(token, "utf-8") + "&uuid=" + uuid + "&filter=" + value + "&type=" + type + "&bdate=" + beginDate + "&edate=" + filterEndDate + "&proj=" + project + "&direction=" + direction + "&limit=" + pageLimit + "&trendsid=" + lastTrendsId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(tag).log("我得到的submit_url=" + baseUrl + trendsListPath);
        // The URL is built first, but nothing is sent and no event is posted when init has not
        // supplied a sender.
        if (requestSender == null) {
            return;
        }
        requestSender.get(context, url, 1, true, false, new HaiResponseHandler() {


            @Override
            public void onHaiSuccess(Object replyObject) {
                // A missing or non-numeric total is ignored and leaves total at 0.
                int total = 0;
                try {
                    total = Integer.parseInt(((JSONObject) replyObject).getString("total"));
                } catch (Exception e) {
                }
                try {
                    // Only code "2" is parsed; any other code, and every parse failure caught
                    // below, posts no event, so subscribers receive nothing.
                    if ("2".equals(((JSONObject) replyObject).getString("code"))) {
                        JSONArray array = ((JSONObject) replyObject).getJSONArray("datas");
                        trends = new ArrayList<>();
                        TaskManagerChatsModel model;
                        TaskManagerAttachModel attachModel = null;

                        if (array != null && array.length() > 0) {

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject chatsObj = array.getJSONObject(i);
                                // optString returns "" for absent keys, so missing scalar fields
                                // become empty strings rather than errors.
                                String trendsIdStr = chatsObj.optString("trendsid");
                                String empid = chatsObj.optString("empid");
                                String content = chatsObj.optString("content");
                                String date = chatsObj.optString("date");
                                String time = chatsObj.optString("time");
                                String typeStr = chatsObj.optString("type");
                                String notes = chatsObj.optString("notes");
                                String source = chatsObj.optString("source");
                                String showCancel = chatsObj.optString("showcancel");
                                // Each trend starts with unfold and replysifn false, so a reload
                                // resets any state the UI had set on earlier models.
                                model = new TaskManagerChatsModel(trendsIdStr, empid, content, date, time, typeStr, notes, source);
                                model.setUnfold(false);
                                model.setReplysifn(false);
                                model.setShowcancel(showCancel);

                                // getJSONArray throws when "attach" is absent, which aborts the
                                // whole parse, so every trend in the reply must carry an attach
                                // array, even an empty one.
                                JSONArray attachArray = chatsObj.getJSONArray("attach");
                                if (attachArray != null && attachArray.length() > 0) {
                                    List<TaskManagerAttachModel> attachList = new ArrayList<>();
                                    for (int j = 0; j < attachArray.length(); j++) {
                                        JSONObject attachObj = attachArray.getJSONObject(j);
                                        // Type "0" fills the photo paths, name and fileid; "1"
                                        // fills address, longitude and latitude; "2" fills
                                        // attachname, attachpath and fileid.
                                        String attachType = attachObj.optString("type");
                                        if ("0".equals(attachType)) {
                                            attachModel = new TaskManagerAttachModel();
                                            String photopath = attachObj.optString("photopath");
                                            String photoorgpath = attachObj.optString("photoorgpath");
                                            String photoname = attachObj.optString("photoname");
                                            String fileid = attachObj.optString("fileid");
                                            attachModel.setPhotopath(photopath);
                                            attachModel.setPhotoorgpath(photoorgpath);
                                            attachModel.setPhotoname(photoname);
                                            attachModel.setFileid(fileid);
                                            attachModel.setType(attachType);
                                        } else if ("1".equals(attachType)) {
                                            attachModel = new TaskManagerAttachModel();
                                            String address = attachObj.optString("address");
                                            String longitude = attachObj.optString("longitude");
                                            String latitude = attachObj.optString("latitude");
                                            attachModel.setAddress(address);
                                            attachModel.setLatitude(latitude);
                                            attachModel.setLongitude(longitude);
                                            attachModel.setType(attachType);
                                        } else if ("2".equals(attachType)) {
                                            attachModel = new TaskManagerAttachModel();
                                            String attachname = attachObj.optString("attachname");
                                            String attachpath = attachObj.optString("attachpath");
                                            String fileid = attachObj.optString("fileid");
                                            attachModel.setAttachname(attachname);
                                            attachModel.setAttachpath(attachpath);
                                            attachModel.setFileid(fileid);
                                            attachModel.setType(attachType);
                                        }
                                        attachList.add(attachModel);
                                    }
                                    model.setAttachlist(attachList);
                                }
                                // Every trend must also carry a details array, or the whole load
                                // fails as with attach.
                                JSONArray detailArray = chatsObj.getJSONArray("details");

                                // Created even when there are no replies, so each parsed trend
                                // ends up with a non-null, possibly empty, detail list.
                                List<TaskManagerChatsModel> detailList = new ArrayList<>();

                                if (detailArray != null && detailArray.length() > 0) {
                                    for (int j = 0; j < detailArray.length(); j++) {
                                        TaskManagerChatsModel detailModel = new TaskManagerChatsModel();
                                        JSONObject detailObj = detailArray.getJSONObject(j);
                                        String detailid = detailObj.optString("detailid");
                                        String empid2 = detailObj.optString("empid");
                                        String content2 = detailObj.optString("content");
                                        String date2 = detailObj.optString("date");
                                        String time2 = detailObj.optString("time");
                                        String source2 = detailObj.optString("source");
                                        String showCancel2 = detailObj.optString("showcancel");
                                        detailModel.setDetailid(detailid);
                                        detailModel.setEmpid(empid2);
                                        detailModel.setContent(content2);
                                        detailModel.setDate(date2);
                                        detailModel.setTime(time2);
                                        detailModel.setSource(source2);
                                        detailModel.setShowcancel(showCancel2);

                                        // Each reply must carry its own attach array, parsed with
                                        // the same three type cases as the trend's attachments.
                                        JSONArray detailAttachArray = detailObj.getJSONArray("attach");
                                        if (detailAttachArray != null && detailAttachArray.length() > 0) {
                                            List<TaskManagerAttachModel> attachList = new ArrayList<>();
                                            for (int k = 0; k < detailAttachArray.length(); k++) {
                                                JSONObject attachObj = detailAttachArray.getJSONObject(k);
                                                String attachType = attachObj.optString("type");
                                                if ("0".equals(attachType)) {
                                                    attachModel = new TaskManagerAttachModel();
                                                    String photopath = attachObj.optString("photopath");
                                                    String photoorgpath = attachObj.optString("photoorgpath");
                                                    String photoname = attachObj.optString("photoname");
                                                    String fileid = attachObj.optString("fileid");
                                                    attachModel.setPhotopath(photopath);
                                                    attachModel.setPhotoorgpath(photoorgpath);
                                                    attachModel.setPhotoname(photoname);
                                                    attachModel.setFileid(fileid);
                                                    attachModel.setType(attachType);
                                                } else if ("1".equals(attachType)) {
                                                    attachModel = new TaskManagerAttachModel();
                                                    String address = attachObj.optString("address");
                                                    String longitude = attachObj.optString("longitude");
                                                    String latitude = attachObj.optString("latitude");
                                                    attachModel.setAddress(address);
                                                    attachModel.setLatitude(latitude);
                                                    attachModel.setLongitude(longitude);
                                                    attachModel.setType(attachType);
                                                } else if ("2".equals(attachType)) {
                                                    attachModel = new TaskManagerAttachModel();
                                                    String attachname = attachObj.optString("attachname");
                                                    String attachpath = attachObj.optString("attachpath");
                                                    String fileid = attachObj.optString("fileid");
                                                    attachModel.setAttachname(attachname);
                                                    attachModel.setAttachpath(attachpath);
                                                    attachModel.setFileid(fileid);
                                                    attachModel.setType(attachType);
                                                }
                                                attachList.add(attachModel);
                                            }
                                            detailModel.setAttachlist(attachList);
                                        }
                                        detailList.add(detailModel);
                                    }
                                }

                                model.setDetaillist(detailList);
                                // The adapter holds the same detailList object stored on the
                                // model, so when deleteTrend removes a reply from getDetaillist,
                                // this adapter's data changes with it.
                                ReplyChatsAdapter adapter = new ReplyChatsAdapter(context, detailList, sortModels);
                                model.setAdapter(adapter);
                                // One item view is inflated per trend with no parent and kept on
                                // the model.
                                View view = LayoutInflater.from(context).inflate(R.layout.taskmanagerchatsadapter_item, null);
                                model.setView(view);

                                trends.add(model);
                            }
                        }
                        // Carries the task-level header fields from the top level of the reply; it
                        // is attached to the event rather than added to trends.
                        TaskManagerChatsModel model1 = new TaskManagerChatsModel();
                        model1.setWbs(((JSONObject) replyObject).optString("wbs"));
                        model1.setTask(((JSONObject) replyObject).optString("task"));
                        model1.setTaskdesc(((JSONObject) replyObject).optString("taskdesc"));
                        model1.setPmwbs_path(((JSONObject) replyObject).optString("pmwbs_path"));
                        model1.setStatus(((JSONObject) replyObject).optString("status"));
                        model1.setRole(((JSONObject) replyObject).optString("role"));
                        model1.setSdate(((JSONObject) replyObject).optString("sdate"));
                        model1.setEdate(((JSONObject) replyObject).optString("edate"));
                        model1.setRealsdate(((JSONObject) replyObject).optString("realsdate"));
                        model1.setRealedate(((JSONObject) replyObject).optString("realedate"));
                        model1.setManagerid(((JSONObject) replyObject).optString("managerid"));
                        model1.setManager(((JSONObject) replyObject).optString("manager"));
                        model1.setIsrelevantresult(((JSONObject) replyObject).optString("isrelevantresult"));
                        model1.setIsresultcomplete(((JSONObject) replyObject).optString("isresultcomplete"));
                        // Posted even when datas is empty, so subscribers get an empty list
                        // together with the task header and total.
                        DataSyncEvent event = new DataSyncEvent(trends, chatsCode, total);
                        event.setTaskModel(model1);
                        EventBus.getDefault().post(event);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object replyObject) {

            }
        });
    }

    /**
     * Sends a new trend or reply as a multipart form. Only the first file of fileList goes out as
     * photo, and only the first employee of list goes out as attention. On a code "2" reply it
     * posts the returned id, date, time and attachments.
     */
    protected void submitTrend(List<File> fileList, List<EmplyModel> list) {
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + sendTrendsPath;
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("uuid", uuid);
        requestParams.add("trendsid", trendsId);
        requestParams.add("detailid", detailId);
        requestParams.add("content", content);
        try {
            // Forcing multipart keeps the form encoding the same when there is no file; in that
            // case photo is sent as an empty string.
            requestParams.setForceMultipartEntityContentType(true);
            if (fileList != null && fileList.size() > 0) {
                requestParams.put("photo", fileList.get(0), "multipart/form-data");
            } else {
                requestParams.put("photo", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String attention = "";
        // A null or empty list sends an empty attention value.
        if (list != null && list.size() > 0) {
            attention = list.get(0).getEmpid();
        }
        requestParams.add("attention", attention);
        requestParams.add("proj", project);
        requestParams.add("wbs", wbs);
        requestParams.add("taskdesc", taskDesc);
        // The wxfile value comes from static state in MoreAttachLayout, so it reflects whatever
        // that layout holds at call time.
        requestParams.add("wxfile", MoreAttachLayout.getDocempArray());
        Logger.getLogger("cccczzzzxxxxxxxxxsseeeeee").log("submit_url=" + baseUrl + sendTrendsPath);
        Logger.getLogger("cccczzzzxxxxxxxxxsseeeeee").log("requestParams=" + requestParams);
        // Replaces the sender stored by init with the shared instance, so submitting works even
        // without init.
        requestSender = AsyncHttpController.getInstance(context);
        requestSender.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {


            @Override
            public void onHaiSuccess(Object replyObject) {
                try {
                    if ("2".equals(((JSONObject) replyObject).getString("code"))) {
                        JSONArray datas = ((JSONObject) replyObject).getJSONArray("datas");
                        TaskManagerAttachModel taskManagerAttachModel = null;
                        // These are overwritten for each datas entry, so the event carries the id,
                        // date and time of the last entry, while attachments from all entries
                        // gather in addedMoudels.
                        String triId = "";
                        String date = "";
                        String time = "";
                        List<TaskManagerAttachModel> addedMoudels = new ArrayList<>();
                        if (datas != null && datas.length() > 0) {

                            for (int i = 0; i < datas.length(); i++) {
                                // Reset for each entry; the attachment types are handled with the
                                // same 0/1/2 cases as in loadTrends.
                                taskManagerAttachModel = null;
                                JSONObject triObj = datas.getJSONObject(i);
                                triId = triObj.optString("trendsid");
                                date = triObj.optString("date");
                                time = triObj.optString("time");
                                // Each datas entry must have an attach array, or the whole reply
                                // is dropped without an event.
                                JSONArray attachJarray = triObj.getJSONArray("attach");
                                if (attachJarray != null && attachJarray.length() > 0) {
                                    String attachType = "";
                                    for (int j = 0; j < attachJarray.length(); j++) {
                                        JSONObject attachObj = attachJarray.getJSONObject(j);
                                        attachType = attachObj.optString("type");
                                        if ("0".equals(attachType)) {
                                            taskManagerAttachModel = new TaskManagerAttachModel();
                                            String photopath = attachObj.optString("photopath");
                                            String photoorgpath = attachObj.optString("photoorgpath");
                                            String photoname = attachObj.optString("photoname");
                                            String fileid = attachObj.optString("fileid");
                                            taskManagerAttachModel.setPhotopath(photopath);
                                            taskManagerAttachModel.setPhotoorgpath(photoorgpath);
                                            taskManagerAttachModel.setPhotoname(photoname);
                                            taskManagerAttachModel.setFileid(fileid);
                                            taskManagerAttachModel.setType(attachType);
                                        } else if ("1".equals(attachType)) {
                                            taskManagerAttachModel = new TaskManagerAttachModel();
                                            String address = attachObj.optString("address");
                                            String longitude = attachObj.optString("longitude");
                                            String latitude = attachObj.optString("latitude");
                                            taskManagerAttachModel.setAddress(address);
                                            taskManagerAttachModel.setLongitude(longitude);
                                            taskManagerAttachModel.setLatitude(latitude);
                                            taskManagerAttachModel.setType(attachType);
                                        } else if ("2".equals(attachType)) {
                                            taskManagerAttachModel = new TaskManagerAttachModel();
                                            String attachname = attachObj.optString("attachname");
                                            String attachpath = attachObj.optString("attachpath");
                                            String fileid = attachObj.optString("fileid");
                                            taskManagerAttachModel.setAttachname(attachname);
                                            taskManagerAttachModel.setAttachpath(attachpath);
                                            taskManagerAttachModel.setFileid(fileid);
                                            taskManagerAttachModel.setType(attachType);
                                        }
                                        addedMoudels.add(taskManagerAttachModel);
                                    }
                                }
                                attachAdded = true;
                            }
                        }

                        // With an empty datas array this still fires, with empty id, date and time
                        // and an empty attachment list.
                        EventBus.getDefault().post(new DataSyncEvent(triId, date, time, addedMoudels, relatedListCode, 0));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onHaiSuccessOther(Object replyObject) {

            }
        });
    }

    /**
     * position indexes chatModels, and mType is the reply index inside that trend, used only when
     * detailId is non-empty; fileid is used only when deleting a reply. The local list is changed
     * only after the server confirms.
     */
    protected void deleteTrend(final String trendsId, final String detailId, final int position, final int mType, String fileid) {
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = baseUrl + deleteTrendsPath;
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();

        JSONArray fileJarray = new JSONArray();
        // Read before any request is made, so an out-of-range position throws here and nothing is
        // sent.
        TaskManagerChatsModel model = chatModels.get(position);
        // Deleting a whole trend gathers the first attachment's fileid of the trend and of each
        // reply. For example, a trend with two attachments and three replies, where only the
        // second reply has attachments, yields two ids: the trend's first and that reply's first.
        if (TextUtils.isEmpty(detailId)) {
            if (model != null) {
                List<TaskManagerAttachModel> attachlist = model.getAttachlist();
                if (attachlist != null && attachlist.size() > 0) {
                    fileJarray.put(attachlist.get(0).getFileid());
                }
                List<TaskManagerChatsModel> detaillist = model.getDetaillist();
                if (detaillist != null && detaillist.size() > 0) {
                    for (int i = 0; i < detaillist.size(); i++) {
                        List<TaskManagerAttachModel> detailAttach = detaillist.get(i).getAttachlist();
                        if (detailAttach != null && detailAttach.size() > 0) {
                            fileJarray.put(detailAttach.get(0).getFileid());
                        }
                    }
                }
            }
        } else {
            // Deleting a reply sends only the given fileid; an empty one sends "[]".
            if (!TextUtils.isEmpty(fileid)) {
                fileJarray.put(fileid);
            }
        }
        requestParams.add("trendsid", trendsId);
        requestParams.add("detailid", detailId);
        // File ids go out as JSON array text, such as ["id1","id2"].
        requestParams.add("fileid", fileJarray.toString());
        Logger.getLogger("bvvvvvccxxzzzzcsccccdddddd").log("submit_url=" + baseUrl + deleteTrendsPath);
        Logger.getLogger("bvvvvvccxxzzzzcsccccdddddd").log("requestParams=" + requestParams);
        requestSender = AsyncHttpController.getInstance(context);
        requestSender.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {


            @Override
            public void onHaiSuccess(Object replyObject) {
                try {
                    // This endpoint signals success with "0", unlike the "2" checked by the load
                    // and submit replies.
                    if ("0".equals(((JSONObject) replyObject).getString("code"))) {
                        // The list change and notifyDataSetChanged are posted to the main looper
                        // because an Android adapter's data must be changed on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // drop the deleted trend, or the deleted reply of that trend
                                if (TextUtils.isEmpty(detailId)) {
                                    // Uses the position captured when deleteTrend was called.
                                    chatModels.remove(position);
                                } else {
                                    TaskManagerChatsModel chatModel = chatModels.get(position);
                                    List<TaskManagerChatsModel> details = chatModel == null ? null : chatModel.getDetaillist();
                                    // An out-of-range mType skips the removal, but callback is
                                    // still refreshed.
                                    if (details != null && mType >= 0 && mType < details.size()) {
                                        details.remove(mType);
                                    }
                                }
                                if (callback != null) {
                                    callback.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object replyObject) {

            }
        });
    }


}
