/*
 * Shared leave-request logic that builds list and action requests, sends them through a
 * LeaveDataLoader, and turns row button types into actions. handleAction maps a button type string
 * to one of the operation codes, sometimes after a confirm or comment dialog. requestAction then
 * maps that code to an endpoint and form parameters before calling loader.loadApprovers. The
 * loader field has no default, so a subclass must assign it before any request, and the history
 * presenter does this in its constructor. notifyStatusChanged reports changes through a broadcast.
 */
package com.dorrafen.psa.activity.leave.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.leave.loader.LeaveDataLoader;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

/**
 * 请假基类
 */

public class LeaveBasePresenter {

    /**
     * Assigned by subclasses; requestList and requestAction both use it without a null check.
     */
    public LeaveDataLoader loader;
    private Apply_Errand_ParseData parseData = Apply_Errand_ParseData.getInstance();
    /**
     * These codes only select the endpoint inside requestAction: they are compared as strings and
     * are never put into the request parameters.
     */
    public String unsubmitType = "1";//操作类型 1.撤回，2.注销，3.删除，4.恢复，5.提交
    public String cancelType = "2";
    public String deleteType = "3";
    public String uncancelType = "4";
    public String submitType = "5";

    /**
     * 请求列表数据
     */
    public void requestList(Activity activity, int startIndex, int pageSize, String filterText, String type, String dateRange, boolean isLoading) {
        // Example: startIndex 0, pageSize 12 and an empty filter give start=0, limit=12, an empty
        // filter and an empty status, plus the current type and rangedate values.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/listinfo", "start", startIndex + "", "limit", pageSize + "", "filter", filterText, "type", type, "status", "", "rangedate", dateRange);
        loader.loadLeaveRequests(url, isLoading);
    }

    public void handleAction(Activity activity, Handler handler, String actionType, final Leave_holiday_editBean bean, final boolean loading) {

        // An actionType that matches none of the branches does nothing; trail passes the handler
        // to the parse-data helper instead of going through the loader.
        if (TextUtils.equals("trail", actionType)) {
            parseData.requestTrailData(handler, bean.getReqid(), activity);
        } else if (TextUtils.equals("unsubmit", actionType)) {//撤回
            requestAction(activity, bean.getReqid(), unsubmitType, "", loading);
        } else if (TextUtils.equals("cancel", actionType)) {//注销
            DialogHelper.getInstance().showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestAction reads the dialog's input text as the memo, so it is called
                    // before the dialog is dismissed.
                    requestAction(activity, bean.getReqid(), cancelType, "", loading);
                    DialogHelper.getInstance().dismissDialog();
                }
            }, false, false);
        } else if (TextUtils.equals("uncancel", actionType)) {//恢复
            requestAction(activity, bean.getReqid(), uncancelType, "", loading);
        } else if (TextUtils.equals("submit", actionType)) {//提交
            requestAction(activity, bean.getReqid(), submitType, "", loading);
        } else if (TextUtils.equals("delete", actionType)) {//删除
            DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message,
                    0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion is sent only from the confirm listener of the OK/cancel
                            // dialog.
                            requestAction(activity, bean.getReqid(), deleteType, "", loading);
                        }
                    }, false);
        } else if (TextUtils.equals("item", actionType)) {
            String reqid = bean.getReqid();
            Intent intent = new Intent(activity, Leav_holidayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", bean.getType());
            bundle.putString("comments", bean.getNotes());
            bundle.putString("load", "load");
            bundle.putString("reqid", reqid);
            bundle.putString("status", bean.getStatus());
            // The open extra is added only for status "0"; every other status opens the form
            // without it.
            if (TextUtils.equals("0", bean.getStatus())) {
                bundle.putString("open", "open");
            }
            bundle.putString("days_taken", bean.getDtaken());
            bundle.putString("asofdate", bean.getAsofdate());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 动作-提交/撤回/取消/等
     */
    public void requestAction(Activity activity, String reqId, String status, String nextApp, boolean isloading) {
        String url = "";
        RequestParams params = new RequestParams();
        // Unsubmit and uncancel post to the same unsubmit endpoint with only reqid; cancel and
        // submit also send nextapp, and cancel adds the memo typed into the comment dialog.
        if (TextUtils.equals(unsubmitType, status)) {//撤回

            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/unsubmit");
            params.put("reqid", reqId);
        } else if (TextUtils.equals(cancelType, status)) {//注销

            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/cancel");
            params.put("reqid", reqId);
            params.put("nextapp", nextApp);
            String memo = DialogHelper.getInstance().getInputText();
            params.put("memo", memo);
        } else if (TextUtils.equals(uncancelType, status)) {//恢复

            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/unsubmit");
            params.put("reqid", reqId);
        } else if (TextUtils.equals(deleteType, status)) {//删除

            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/delete");
            params.put("reqid", reqId);
        } else if (TextUtils.equals(submitType, status)) {//提交

            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/lv/submit");
            params.put("reqid", reqId);
            params.put("nextapp", nextApp);
        }
        loader.loadApprovers(url, params, isloading);
    }

    public void notifyStatusChanged(Activity activity) {
        // The broadcast carries only the action name LeaveStatusController and no extras.
        Intent intentee = new Intent();
        intentee.setAction("LeaveStatusController");
        activity.sendBroadcast(intentee);
    }
}
