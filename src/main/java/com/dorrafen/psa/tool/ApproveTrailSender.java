/*
 * Fetches the approval trail for one request id from the server and, when entries come back, shows
 * them in a dialog. sendApproveTrail reads the base URL and session token saved at login, builds a
 * GET to the apptrack path and hands it to the shared AsyncHttpController. The response handler
 * turns the "datas" array into Approve_TrailBean objects and passes the list to DialogHelper.
 * Nothing is returned to the caller; results appear only through the dialog.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.Approve_TrailBean;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTrailSender {
    /**
     * Reassigned from AsyncHttpController.getInstance on every sendApproveTrail call; nothing
     * reads it before that.
     */
    protected AsyncHttpController requestManager;

    public void sendApproveTrail(String itemvalue, Context context) {
        Apply_Errand_ParseData data = new Apply_Errand_ParseData();
        // The base server address comes from the login preferences; the request path and query are
        // appended to it below.
        String submit_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

        Map<String, String> sessionValues = CookieTool.getValues(context, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {

            // URLEncoder.encode throws on a null string, so a null or empty id becomes an empty
            // reqid parameter.
            if (TextUtils.isEmpty(itemvalue)) {
                itemvalue = "";
            }
            String reqid = "&reqid=" + URLEncoder.encode(itemvalue, "utf-8");
            // If no token is stored, an empty token is sent.
            String storedToken = sessionValues.get("token");
            String token = URLEncoder.encode(storedToken == null ? "" : storedToken, "utf-8");
            // Example: base B with token abc and id 17 gives
            // B/app/comm/apptrack?token=abc&reqid=17. If encoding throws, the URL stays the bare
            // base address.
            submit_url = submit_url + "/app/comm/apptrack?" + "token=" + token + reqid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger("daddsdsdsdddsaaaaaaaa").log("submit_url=" + submit_url);

        requestManager = AsyncHttpController.getInstance(context);
        requestManager.get(context, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    // Only code "2" counts as success; any other code leaves the UI untouched.
                    if (!"2".equals(((JSONObject) object).getString("code"))) {
                        return;
                    }
                    List<Approve_TrailBean> submit_customdataslist = new ArrayList<>();
                    JSONArray submit_attachment = ((JSONObject) object).getJSONArray("datas");
                    for (int i = 0; i < submit_attachment.length(); i++) {
                        Approve_TrailBean traceobject = new Approve_TrailBean();
                        JSONObject attachmentdata = submit_attachment.getJSONObject(i);
                        traceobject.setAction(attachmentdata.getString("action"));
                        traceobject.setActiontime(attachmentdata.getString("actiontime"));
                        // memo is optional and skipped when absent, while a missing action,
                        // actiontime or empname throws JSONException, abandoning the whole list so
                        // no dialog appears.
                        try {
                            traceobject.setMemo(attachmentdata.getString("memo"));
                        } catch (Exception e) {
                        }
                        traceobject.setEmpname(attachmentdata.getString("empname"));
                        submit_customdataslist.add(traceobject);
                    }
                    // An empty datas array shows no dialog.
                    if (submit_customdataslist.size() > 0) {
                        DialogHelper.getInstance().showApproveTrail(submit_customdataslist, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }
}
