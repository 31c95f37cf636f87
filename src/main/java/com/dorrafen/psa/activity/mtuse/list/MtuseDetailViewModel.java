/*
 * Holds the editable state of one material-requisition form and turns it into server requests.
 * init reads user settings and the launching Intent. bindDetail then loads a server detail into
 * two lists: details, which the adapter edits, and originDetails, which stays as the baseline.
 * save splits details into new rows, changed rows and removed uuids, then uploads them with
 * attachments and form fields. handleAction sends the single-parameter workflow calls such as
 * delete, submit, approve and reject. All posting requests report through the one ResponseCallback
 * given to the constructor, while detail and approver lists arrive as EventBus events posted by
 * MaterialPresenter.
 */
package com.dorrafen.psa.activity.mtuse.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.material.MaterialUseController;
import com.dorrafen.psa.activity.mtuse.adapter.MtuseDetailAdapter;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseDetailModel;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.UserInfoKeys;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtuseDetailViewModel {
    private Activity activity;
    public ResponseCallback callback;

    /**
     * This is the object passed in the "data" extra. Its fields seed projCode, wbsCode, locationId
     * and details in readIntent.
     */
    public MtuseDetailModel detailModel;
    public String listType, reqId;
    public String projCode, wbsCode, locationId, taskId, description, requiredDate, note, reference, detailText, memo;
    public int requestCode, requestCodeAux, position = 0, totalCount = 0;
    /**
     * details is the working list shown by the adapter, and originDetails is the baseline it is
     * compared against. changedDetails and newDetails are rebuilt by splitChangedDetails on every
     * save.
     */
    public List<MtuseCatedataModel> details = new ArrayList<>(), changedDetails = new ArrayList<>(), originDetails = new ArrayList<>(), newDetails = new ArrayList<>();
    /**
     * These are the uuids of existing rows the user removed. Each is sent as {"uuid": ...} in
     * "removedrecord".
     */
    public List<String> removedUuids = new ArrayList<>();

    private MaterialPresenter listLoader;

    public MtuseDetailAdapter adapter;
    public MoreAttachLayoutUtils attachUtils;

    public int selectProjectRequest = 100, findTaskRequest = 101, attachRequest = 103;
    public boolean isReadOnly, isDirty = false, fromMqtt = false;

    public String taskEnabled;
    public String showTransfer;
    public String dateFormat;
    public String action = "", settingValue;
    /**
     * These are the codes that handleAction and save compare against. actionCancel ("3") matches
     * no branch in handleAction, so passing it sends nothing.
     */
    public String actionDelete = "0", actionUnsubmit = "1", actionSubmit = "2", actionCancel = "3", actionApprove = "4", actionReject = "5";
    public boolean isSaving = false;
    public int pageStart = 0, pageSize = 10;
    public int blackColor, greyColor;
    public List<MaterialApproveModel> nextApprovers = new ArrayList<>();
    public String nextApprover, validBudget;

    public MtuseDetailViewModel(Activity activity, ResponseCallback callback) {
        this.activity = activity;
        this.callback = callback;

        listLoader = new MaterialPresenter(activity);
    }

    private void readIntent(Intent intent) {
        // Null string extras become "". nextApprovers is replaced by the "NextModel" extra, which
        // is null when that extra is absent, so the initial empty list is lost.
        this.detailModel = (MtuseDetailModel) intent.getSerializableExtra("data");
        this.listType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
        this.reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        this.fromMqtt = intent.getBooleanExtra("MqttMsg", false);
        if (detailModel != null) {
            projCode = detailModel.getProj() == null ? "" : detailModel.getProj();
            wbsCode = detailModel.getWbs() == null ? "" : detailModel.getWbs();
            locationId = detailModel.getLocid() != null ? detailModel.getLocid() : "";
            // The rows are copied into details but not into originDetails. Until bindDetail runs,
            // findDetail finds no baseline, and changed rows are treated as updates.
            if (detailModel.getDetails() != null && detailModel.getDetails().size() > 0) {
                details.addAll(detailModel.getDetails());
            }
        }

        nextApprovers = (List<MaterialApproveModel>) intent.getSerializableExtra("NextModel");
        position = intent.getIntExtra("position", 0);
        totalCount = intent.getIntExtra("total", 0);
    }

    private String buildDetailJson(List<MtuseCatedataModel> list) {
        JSONArray reqarray = new JSONArray();
        // Each row is serialized with all its fields. A null uuid becomes "", which is how the
        // server sees a new row.
        for (MtuseCatedataModel catedataModel : list) {
            try {
                JSONObject catedata = new JSONObject();

                catedata.put("uuid", catedataModel.getUuid() == null ? "" : catedataModel.getUuid());
                catedata.put("matcode", catedataModel.getMatcode());
                catedata.put("useqty", catedataModel.getUseqty());
                catedata.put("uom", catedataModel.getUom());
                catedata.put("uomdesc", catedataModel.getUomdesc());
                catedata.put("notes", catedataModel.getNotes());
                catedata.put("catecode", catedataModel.getCatecode());
                catedata.put("matdesc", catedataModel.getMatdesc());
                catedata.put("catedesc", catedataModel.getCatedesc());
                catedata.put("stockqty", catedataModel.getStockqty());
                catedata.put("pendingqty", catedataModel.getPendingqty());
                catedata.put("brand", catedataModel.getBrand());
                catedata.put("model", catedataModel.getModel());
                catedata.put("spec", catedataModel.getSpec());
                catedata.put("wbs", catedataModel.getWbs());
                catedata.put("matid", catedataModel.getMatid());

                // The object is added only after every put succeeds, so a row whose put throws
                // JSONException is logged and left out of the array.
                reqarray.put(catedata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reqarray.toString();
    }

    private void splitChangedDetails() {
        changedDetails.clear();
        newDetails.clear();
        // A row with no uuid has never been saved and goes to newDetails. A saved row is sent only
        // when marked changed. Unchanged saved rows are not sent at all.
        for (MtuseCatedataModel detail : details) {
            if (TextUtils.isEmpty(detail.getUuid())) {
                newDetails.add(detail);
            } else {
                if (detail.isChanged()) {
                    // Example: an original useqty of "5" edited to "7" is an update, but an edit
                    // back to "5" with the same wbs is not sent.
                    MtuseCatedataModel d = findDetail(detail.getUuid());
                    // Only a quantity or WBS difference from the original counts as an update;
                    // other edits on a row marked changed are not sent. A changed row with no
                    // original to compare against is sent as an update.
                    if (d == null || !TextUtils.equals(detail.getUseqty(), d.getUseqty()) || !TextUtils.equals(detail.getWbs(), d.getWbs())) {
                        changedDetails.add(detail);
                    }
                }
            }
        }
    }

    private JSONObject buildFormData() {
        // When no WBS was chosen, the project code is sent as the wbs. For example, wbsCode ""
        // with projCode "P1" sends wbs "P1".
        String wbs = wbsCode;
        if (TextUtils.isEmpty(wbs)) {
            wbs = projCode;
        }

        JSONObject reqObject = new JSONObject();
        try {
            reqObject.put("reqid", reqId == null ? "" : reqId);
            reqObject.put("desc", description == null ? "" : description);
            reqObject.put("proj", projCode == null ? "" : projCode);
            reqObject.put("wbs", wbs == null ? "" : wbs);
            reqObject.put("requireddate", requiredDate == null ? "" : requiredDate);
            reqObject.put("locid", locationId == null ? "" : locationId);
            reqObject.put("note", note == null ? "" : note);
            reqObject.put("reference", reference == null ? "" : reference);
            reqObject.put("detail", detailText == null ? "" : detailText);
            reqObject.put("nextapp", nextApprover != null ? nextApprover : "");
            // A null validBudget is sent as "1", while other null fields are sent as "".
            reqObject.put("validbudget", validBudget == null ? "1" : validBudget);
        } catch (Exception e) {
        }

        return reqObject;
    }

    private String buildRemovedJson() {
        JSONArray reqarray = new JSONArray();
        try {
            // With no removals, the result is "[]".
            if (removedUuids != null && removedUuids.size() > 0) {
                for (int i = 0; i < removedUuids.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("uuid", removedUuids.get(i));
                    reqarray.put(object);
                }
            }
        } catch (Exception e) {
        }
        return reqarray.toString();
    }

    public void init(Intent intent) {
        // Settings are read before the Intent so that every field is set before the screen uses
        // them. init must run before bindDetail, save or the action methods.
        this.taskEnabled = CookieTool.getValue(activity, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        this.dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        Map<String, String> maps = CookieTool.getValues(activity, UserInfoKeys.loginData, new String[]{UserInfoKeys.assOptItemCostingBy});
        settingValue = maps.get(UserInfoKeys.assOptItemCostingBy);

        readIntent(intent);
    }

    public void openProjectSearch() {
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        intent.putExtra("UriType", "mat");
        activity.startActivityForResult(intent, selectProjectRequest);
    }

    public void openFindTask() {
        // The current WBS and project codes are passed so the task search is limited to them. The
        // result returns to the activity under findTaskRequest.
        FindTaskActvitiy.start(activity, FindTaskActvitiy.useMaterialType, wbsCode, projCode, findTaskRequest);
    }

    public void handleAction(String action) {
        // The action code is stored in the public action field before any request is sent.
        this.action = action;
        if (actionDelete.equals(action)) {
            //删除
            LinkedHashMap<String, String> parameters = CommonUtils.toMap("reqid", reqId);

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean bean = RequestBean.create();
            bean.setParams(parameters);
            bean.setTag("POST_SUCCESS");
            String url = "/app/mtuse/delete";
            Type type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            sender.sendRequestWithParams(url, bean, callback, type);
        } else if (actionUnsubmit.equals(action)) {
            //取消
            LinkedHashMap<String, String> parameters = CommonUtils.toMap("reqid", reqId);

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean bean = RequestBean.create();
            bean.setParams(parameters);
            bean.setTag("POST_SUCCESS");
            String url = "/app/mtuse/unsubmit";
            Type type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            sender.sendRequestWithParams(url, bean, callback, type);
        } else if (actionSubmit.equals(action)) {
            //提交
            String url = MaterialUseController.submitUrl;
            // Submit also sends the project, the chosen next approver and the budget flag, without
            // the "" defaults that buildFormData applies.
            LinkedHashMap<String, String> parameters = CommonUtils.toMap("reqid", reqId, "proj", projCode, "nextapp", nextApprover, "validbudget", validBudget);

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean bean = RequestBean.create();
            bean.setParams(parameters);
            bean.setTag("POST_SUCCESS");
            Type type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            sender.sendRequestWithParams(url, bean, callback, type);
        } else if (actionApprove.equals(action)) {
            //批准
            String url = "/app/tdl/appmt";
            LinkedHashMap<String, String> parameters = CommonUtils.toMap("reqid", reqId, "memo", memo, "nextapp", nextApprover);

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean bean = RequestBean.create();
            bean.setParams(parameters);
            bean.setTag("POST_SUCCESS");
            Type type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            sender.sendRequestWithParams(url, bean, callback, type);
        } else if (actionReject.equals(action)) {
            //驳回
            String url = "/app/tdl/rejmt";
            JSONArray reqarray = new JSONArray();
            reqarray.put(reqId);
            // Reject wraps the single reqId in a JSON array under "reqids", while approve sends it
            // plainly as "reqid".
            LinkedHashMap<String, String> parameters = CommonUtils.toMap("memo", memo, "reqids", reqarray.toString());

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean bean = RequestBean.create();
            bean.setParams(parameters);
            bean.setTag("POST_SUCCESS");
            Type type = new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType();
            sender.sendRequestWithParams(url, bean, callback, type);
        }
    }

    public void bindDetail(MtuseDetailModel detail) {
        // Unlike readIntent, these values are copied without null defaults.
        projCode = detail.getProj();
        wbsCode = detail.getWbs();
        locationId = detail.getLocid();
        taskId = detail.getTid();
        showTransfer=detail.getShowtransfer();

        details.clear();
        // details receives the list returned by CommonUtils.deepCopyList, while originDetails
        // holds the server's own row objects. splitChangedDetails compares the two through
        // findDetail.
        details.addAll(CommonUtils.deepCopyList(detail.getDetails()));
        originDetails.clear();
        originDetails.addAll(detail.getDetails());

        // adapter and attachUtils are dereferenced here, so both must be assigned before the first
        // detail arrives.
        adapter.notifyDataSetChanged();
        attachUtils.setAttachList(detail.getStatus(), detail.getAttach());
    }

    public void loadDetail() {
        String url = "/app/mtuse/finddetail";
        // The result arrives as a detailSuccessAction event from MaterialPresenter, not through
        // callback.
        url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, url, "reqid", reqId, "type", listType);
        listLoader.loadDetails(url);
    }

    public void save(String action) {
        this.action = action;
        String url = "";
        // Action "0" posts to the save path and "1" to submitdetail.
        if (actionDelete.equals(action)) {
            //保存
            url = "/app/mtuse/save";
        } else if (actionUnsubmit.equals(action)) {
            //提交
            url = "/app/mtuse/submitdetail";
        }

        // New attachment files are uploaded under the "photo" part. The ids of removed attachments
        // go as a JSON array in "photoid".
        ArrayList<File> attfile = attachUtils.getAddAttachList();
        // 删除的附件id
        List<String> deleteAttachlist = attachUtils.getDeleteAttachList();
        JSONArray delArray = new JSONArray();
        if (deleteAttachlist != null && deleteAttachlist.size() > 0) {
            for (int i = 0; i < deleteAttachlist.size(); i++) {
                delArray.put(deleteAttachlist.get(i));
            }
        }
        // This must run before the two buildDetailJson calls, which read changedDetails and
        // newDetails as it leaves them.
        splitChangedDetails();
        String updatedRecord = buildDetailJson(changedDetails);
        String newRecord = buildDetailJson(newDetails);
        String removeRecord = buildRemovedJson();
        JSONObject formData = buildFormData();
        LinkedHashMap<String, String> parameters = CommonUtils.toMap("formdata", formData.toString(), "updatedrecord", updatedRecord, "newrecord", newRecord, "removedrecord", removeRecord
                , "nextapp", nextApprover != null ? nextApprover : "", "photoid", delArray.toString(), "wxfile", MoreAttachLayout.getWXFile());

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(parameters);
        bean.setTag("POST_SUCCESS");
        Type type = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        // This is a multipart upload, unlike the plain posts in handleAction, so that files can
        // accompany the form fields.
        sender.uploadFiles(url, bean, callback, type, "photo", attfile);
    }

    public void showSelectDialog(String dateFomat, int dialogType) {
        // The given date text is normalized with the user's date format before the dialog opens on
        // it.
        String date = DateUtil.normalizeDate(activity, dateFomat, dateFormat);

        // The activity is cast to CalendarDialog.SelectionListener, so the hosting activity must
        // implement it, or a ClassCastException is thrown.
        CalendarDialog dialog = new CalendarDialog(activity, (CalendarDialog.SelectionListener) activity, dialogType, false);
        dialog.showDate(date);
        dialog.show();
    }

    public MtuseCatedataModel findDetail(String uuid) {
        // This is a linear scan of originDetails. It returns the first row with an equal uuid, or
        // null when none matches.
        for (MtuseCatedataModel catedataModel : originDetails) {
            if (TextUtils.equals(uuid, catedataModel.getUuid())) {
                return catedataModel;
            }
        }

        return null;
    }

    public void loadAppList() {
        String url = "/app/tdl/mtapps";
        // The request asks for pageSize approvers starting at pageStart. For example, 0 and 10 ask
        // for the first ten. The result arrives as an approveListSuccessAction event.
        url = UrlBuilder.getInstance().buildUrlWithToken(activity, url, "start", pageStart + "", "limit", pageSize + "");
        listLoader.loadApprovals(url);
    }
}
