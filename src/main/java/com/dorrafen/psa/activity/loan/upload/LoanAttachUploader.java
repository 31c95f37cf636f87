/*
 * Reads added files and removed attachment ids from a MoreAttachLayoutUtils and posts them with a
 * sign or reject request through ApiRequestSender. The employee id is read once, at construction,
 * and sent with every request. uploadAttach chooses the endpoint, builds the form parameters and
 * passes the files, the response type and the stored callback to uploadFiles.
 */
package com.dorrafen.psa.activity.loan.upload;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Sends the approve or reject request for an independent document, with added attachments sent as
 * "photo" files and the ids of removed ones as "photoid".
 */
public class LoanAttachUploader {
    public ResponseCallback callback;
    public String signType = "sign";
    public String rejectType = "reject";
    public String empId = "";
    private String approvePath = "/app/tdl/appindep";
    private String rejectPath = "/app/tdl/rejindep";

    public LoanAttachUploader(Context context, AsyncHttpController httpExecutor, ResponseCallback callback) {
        this.callback = callback;
        // empId is fixed here from the loginTime store, so a later change to it does not reach
        // this instance.
        empId = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
    }

    public void uploadAttach(String processType, String id, MoreAttachLayoutUtils attachLayoutUtils) {
        ArrayList<File> attachList = attachLayoutUtils.getAddAttachList();
        List<String> failArr = attachLayoutUtils.getDeleteAttachList();
        // deleteList holds the ids of removed attachments; it is sent as "photoid".
        JSONArray deleteList = new JSONArray();
        // A null or empty list leaves deleteList empty, so photoid is still sent, as "[]"; ids
        // "12" and "15" become ["12","15"].
        if (failArr != null && failArr.size() > 0) {
            for (int i = 0; i < failArr.size(); i++) {
                deleteList.put(failArr.get(i));
            }
        }
        // LinkedHashMap keeps the parameters in insertion order: reqid, empid, then photoid.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("reqid", id);
        params.put("empid", empId);
        params.put("photoid", deleteList.toString());
        // Any processType other than "sign", including "reject" or null, selects the reject path.
        String signPath = signType.equals(processType) ? approvePath : rejectPath;
        //请求
        ApiRequestSender requestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        // The anonymous TypeToken subclass keeps the generic type DataModel<LoanDocListModel>
        // available at runtime; the new files go under the form field "photo".
        requestSender.uploadFiles(signPath, requestBean, callback, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", attachList);
    }
}
