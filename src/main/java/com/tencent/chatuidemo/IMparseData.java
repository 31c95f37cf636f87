/*
 * Performs IM-related server calls: checking access to a group, fetching a group's member IM ids,
 * and reporting the user's online status. Each call reports its result to the caller by posting
 * Message objects to a supplied Handler. accessGroup and getGroupInformation read the session
 * token and the login base URL from CookieTool, while loginToServer builds its URL through
 * UrlBuilder. Each call creates its own AsyncHttpClient, configures it with HttpClientConfigurer,
 * and treats a JSON "code" of "0" as success. A single eagerly created instance is shared through
 * getInstance.
 */
package com.tencent.chatuidemo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.Logger;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 和IM相关的数据的网络通信及解析
 *
 */
public class IMparseData extends BaseParseData {

    /**
     * Several of these values end with a space, and code comparing against them must include that
     * space.
     */
    public static final String ADD_GROUP = "need_finish ";
    public static final String REMOVE_GROUP = "remove_group";  // 踢出群组
    public static final String CHAT_REMOVE_GROUP = "chat_remove_group ";  // 踢出群组

    public static final String TENCENT_DELETE_MESSAGE = "tencentdeletemessage";
    public static final String CHAT_QUIT_GROUP = "chat_quit_group ";  // 退出群组

    public static final String SELECT_FINISH = "select_finish";
    public static final String SELECT_OVER = "select_over";

    /*
     * 操作动作
     */
    public static final int DIR_UP = 8;	//上移
    public static final int DIR_DOWN = 9;//下移
    public static final int ORDINARY = 0;

    public static final int THIS_GROUP = 6;
    public static final int THIS_DEP = 7;
    public static final int THIS_COMPANY = 10;
    public static final int THIS_GROUPS = 11;
    public static final int THIS_TEAM = 12;
    public static final int FRAGMENTHOMECOMMON = 18;
    public static final int FRAGMENTHOMEAPPROVE = 20;

    public static int UPDATE_FRAGMENT = -1;

    // 修改后的群组名称
    public String newGroupName = "";

    public Object o;

    public static final int SHARE_EMPL = 13; //共享联系人
    /**
     * These paths are appended to the login base URL read from CookieTool. The status path is
     * instead passed to UrlBuilder.buildUrlWithToken.
     */
    public static final String GETGROUPINFORMATION_URL = "/app/comm/groupinfo"; //获取群组信息接口
    public static final String CREATEGROUP_URL = "/app/comm/addgroup";  //创建群组接口
    public static final String ACCESS_GROUP_URL = "/app/comm/accessgroup";  //判断群组接口
    public static final String NOTIFY_SERVER_HLOGIN_URL = "/app/comm/sendeasemobstatus";

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    // 是否正在登录中
    public static boolean ISLOGINED = false;

    /**
     * Created when the class loads. No constructor is declared, so other instances can still be
     * made, and userId and newGroupName belong to each instance.
     */
    private static IMparseData instance = new IMparseData();

    public static IMparseData getInstance() {
        return instance;
    }


    // 判断是否有权限访问群组
    public void accessGroup(final Handler handler, String groupid, Context ctx) {

        // The lookup asks for both token and docEmp, but only the token is sent in the request.
        Map<String, String> values = CookieTool.getValues(ctx, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        // 提交map
        com.loopj.android.http.RequestParams params = new RequestParams();
        params.put("token", values.get("token"));
        params.put("groupid", groupid);
        String URL = CookieTool.getValue(ctx, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String accessGroupUrl = URL + ACCESS_GROUP_URL;
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(accessGroupUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] responseBody) {

                // 返回的json信息
                String jsonResult = null;
                try {
                    jsonResult = new String(responseBody, "utf-8");

                    if (!TextUtils.isEmpty(jsonResult)) {
                        try {
                            JSONObject resultJson = new JSONObject(jsonResult);
                            // Code "0" posts what=1073 with no payload. The handler uses it to
                            // load the group's data.
                            if (resultJson.getString("code").equals("0")) {
                                Message msg = Message.obtain();
                                msg.what = 1073; // 初始化群组数据
                                handler.sendMessage(msg);
                            }

                            // For code "1", each "desc" in the msg array is appended with a
                            // trailing ";". For example, descs "a" and "b" give "a;b;". This
                            // FailureMsgBean is posted as what=1074. Any other code posts nothing.
                            if (resultJson.getString("code").equals("1")) {
                                JSONArray msgjson = resultJson.getJSONArray("msg");
                                FailureMsgBean errobj = new FailureMsgBean(null);
                                StringBuffer errorDesc = new StringBuffer();
                                if (msgjson != null && msgjson.length() > 0) {
                                    for (int j = 0; j < msgjson.length(); j++) {
                                        JSONObject json = msgjson.getJSONObject(j);
                                        errorDesc.append(json.getString("desc"));
                                        errorDesc.append(";");
                                    }
                                }
                                errobj.setDesc(errorDesc.toString());
                                Message msg = Message.obtain();
                                msg.obj = errobj;
                                msg.what = 1074;
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] response, Throwable arg3) {
                // An HTTP failure posts what=1285 with the status code in arg1, so a network error
                // can be told apart from a server-side refusal.
                Message msg = Message.obtain();
                msg.arg1 = arg0;
                msg.what = 1285;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求接口获取群信息
     *
     * @param Groupid
     */
    public void getGroupInformation(final Handler handler, String Groupid, Context ctx) {
        Logger.getLogger("GRT").info("Groupid=" + Groupid);
        Map<String, String> values = CookieTool.getValues(ctx, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        //<context:/app/comm/groupinfo?token=&groupid=>
        String URL = CookieTool.getValue(ctx, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        try {
            // A missing token is encoded as an empty string. Groupid must not be null, because
            // URLEncoder.encode throws on null. Encoding turns a token "a b" into "a+b".
            URL = URL + GETGROUPINFORMATION_URL + "?token=" + URLEncoder.encode(values.get("token") == null ? "" : values.get("token"), "utf-8") + "&groupid=" + URLEncoder.encode(Groupid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] groupinfojson) {
                // 返回的json信息

                try {
                    String jsonResult = new String(groupinfojson, "utf-8");
                    Log.i("GRT", "获取群组信息json:" + jsonResult);
                    try {
                        JSONObject object = new JSONObject(jsonResult);
                        String str = object.getString("code");
                        // A non-zero code returns silently, and the handler never learns the
                        // request ended.
                        if (!"0".equals(str)) {
                            return;
                        }
                        JSONArray dataArray = object.getJSONArray("datas");
                        // Only the first element of "datas" is read.
                        JSONObject obj = dataArray.getJSONObject(0);
                        String[] members = null;
                        try {
                            obj.getString("subject");
                        } catch (Exception e) {
                        }

                        // If "members" is absent, members stays null. If an entry fails midway,
                        // the array is still sent, with the slots after the failure left null.
                        try {
                            JSONArray memberarray = obj.getJSONArray("members");
                            members = new String[memberarray.length()];
                            for (int j = 0; j < memberarray.length(); j++) {
                                JSONObject memberobj = memberarray.getJSONObject(j);
                                members[j] = memberobj.getString("imid");
                            }
                        } catch (Exception e) {
                        }

                        // Posts what=100 whose obj is the String[] of imids, or null.
                        Message msg = Message.obtain();
                        msg.what = 100;
                        msg.obj = members;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and no message is posted.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * status "0" and "1" are the only values that change local state after a successful reply.
     * handler may be null.
     */
    public void loginToServer(Context ctx, final String status, final Handler handler) {
        Log.i("Mainac1", "loginToServer");
        String URL = UrlBuilder.getInstance().buildUrlWithToken(ctx, NOTIFY_SERVER_HLOGIN_URL);
        // When UrlBuilder cannot build a URL, no request is made and nothing is posted.
        if (URL == null) return;
        RequestParams params = new RequestParams();
        params.put("status", status);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String jsonResult = new String(bytes, "utf-8");
                    try {
                        JSONObject resultJson = new JSONObject(jsonResult);
                        String codeStr = resultJson.getString("code");
                        // Only on server code "0": status "0" clears TencentChatTool.isShowLine
                        // and posts 2457, and status "1" sets it and posts 4096. isShowLine
                        // therefore changes only after the server confirms.
                        if ("0".equals(codeStr)) {
                            if ("0".equals(status)) {
                                TencentChatTool.isShowLine = false;
                                if(handler != null){
                                    handler.sendEmptyMessage(2457);
                                }
                            } else if ("1".equals(status)) {
                                TencentChatTool.isShowLine = true;
                                if(handler != null){
                                    handler.sendEmptyMessage(4096);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On failure, isShowLine keeps its previous value.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
