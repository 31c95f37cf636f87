/*
 * Fetches the user-defined customer list from the server and returns it through
 * OnListLoadedListener. load builds the URL from the stored login URL, a fixed path and the
 * session token, sends a GET with AsyncHttpController, and parses the "datas" array of a reply
 * whose code is "2".
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDefinedListLoader {

    private Context context;
    private String userDefinedListPath = "/app/custom/userdefinedlist";
    private AsyncHttpController requestClient;
    private OnListLoadedListener listener;


    public UserDefinedListLoader(Context context) {
        this.context = context;
        requestClient = AsyncHttpController.getInstance(context);
    }

    public void setListener(OnListLoadedListener listener) {
        this.listener = listener;
    }


    /**
     * setListener must be called first: the callback is invoked on the listener, and any
     * exception, including one from a missing listener, is swallowed.
     */
    public void load() {
        String baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> params = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

        try {
            baseUrl += userDefinedListPath + "?token=" + URLEncoder.encode(params.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestClient.get(context, baseUrl,1, true,  false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object value) {
                try {
                    JSONObject jsonObject = (JSONObject) value;
                    // Replies with any other code produce no callback at all.
                    if ("2".equals(jsonObject.optString("code"))) {
                        JSONArray responseData = ((JSONObject) value).optJSONArray("datas");
                        // A missing or empty "datas" array is reported as a null list rather than
                        // an empty one.
                        if (responseData != null && responseData.length() > 0) {
                            // JSON.parseArray turns each element of the array into a
                            // UserdefinedListModel.
                            List<UserdefinedListModel> datas = new ArrayList<UserdefinedListModel>(JSON.parseArray(responseData.toString(), UserdefinedListModel.class));
                            listener.onListLoaded(datas);
                        } else {
                            listener.onListLoaded(null);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }


    /**
     * Receives either the parsed rows or null when the server returned none.
     */
    public interface OnListLoadedListener {
        void onListLoaded(List<UserdefinedListModel> list);
    }
}
