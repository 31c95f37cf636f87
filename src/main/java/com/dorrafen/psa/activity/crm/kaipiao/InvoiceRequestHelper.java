/*
 * Issues the invoice-request screen's HTTP calls and turns each JSON answer into exactly one
 * Message on the caller's Handler. Queries go through get, which reads the "code" field and hands
 * the "datas" array to a per-query DataParser. Actions go through post, which reports a success,
 * an approver list or an error. Both build a fresh AsyncHttpClient for each call, and readBody
 * turns an empty or unparsable body into message 905 before either path looks at the code. The
 * instance is shared through getInstance, and lastClickTime is the only instance field that
 * changes between calls.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the invoice-request screens (detail, lines, titles, contracts and terms) and the
 * actions on a request (save, submit, approve, reject, withdraw, cancel, delete). Results go to
 * the caller's handler: the success code of the action with its data, an ErrorInfo on server
 * messages, 905 for an empty answer and 1285 (status in arg1) when the request fails.
 */
public class InvoiceRequestHelper extends BaseParseData {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static InvoiceRequestHelper instance = new InvoiceRequestHelper();

    /** "0" hides the currency of the amounts (multi-currency off). */
    public static String currencyFlag = "1";

    /** State of the invoice list screen (K_Activity_KaiPiao), shared with its pages. */
    public static boolean refreshEnabled;
    public static String currentTab = "0";
    public static Object prefs;
    public static String thisMonthNumber = "";
    public static String thisMonthTotal = "";
    /**
     * Static, so its contents outlive any one screen until some caller clears it.
     */
    public static List<Object> cache = new ArrayList<Object>();

    private String logTag = "InvoiceRequestHelper";
    /**
     * In milliseconds, so 30 s; get and post apply it to every client they build.
     */
    private int timeout = 30 * 1000;
    /**
     * Holds the time of the last accepted action, truncated to an int the same way isActionAllowed
     * truncates the current time.
     */
    private int lastClickTime = 0;

    public static InvoiceRequestHelper getInstance() {
        return instance;
    }

    /**
     * At most one action a second; a second tap within 1000 ms is ignored.
     */
    public boolean isActionAllowed() {
        int now = (int) System.currentTimeMillis();
        // Only an accepted tap moves lastClickTime, so quick taps are measured from the last
        // accepted one. Taps at 0, 600 and 1100 ms give: 600 refused, 1100 allowed. A gap of
        // exactly 1000 ms is refused because the test is strict.
        if (Math.abs(now - lastClickTime) > 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /** Lines of a new request for a customer and project (1431). */
    public void fetchInvoiceDetail(final Handler handler, String url) {
        get(handler, url, new DataParser() {
            @Override
            public Object parse(JSONArray datas) {
                // fastjson maps each object in datas onto K_Model_MingXi by property name, and the
                // result is copied into a new ArrayList for the handler.
                return new ArrayList<K_Model_MingXi>(JSON.parseArray(datas.toString(), K_Model_MingXi.class));
            }
        }, 1431, 1430);
    }

    /** Invoice titles of a customer (1537). */
    public void fetchInvoiceTitles(final Handler handler, String url) {
        get(handler, url, new DataParser() {
            @Override
            public Object parse(JSONArray datas) throws JSONException {
                List<K_Model_FpTaiTou> titles = new ArrayList<K_Model_FpTaiTou>();
                for (int i = 0; i < datas.length(); i++) {
                    // getJSONObject throws if an entry is not an object; get reports that as 905.
                    JSONObject obj = datas.getJSONObject(i);
                    // optString yields "" for a missing key, so a title with absent fields is
                    // still built, holding empty strings.
                    titles.add(new K_Model_FpTaiTou(obj.optString("titleid"), obj.optString("desc"), obj.optString("custid")));
                }
                return titles;
            }
        }, 1537, 1430);
    }

    /** Contracts a request can be made for (1429). */
    public void fetchContracts(final Handler handler, String url) {
        get(handler, url, new DataParser() {
            @Override
            public Object parse(JSONArray datas) {
                return new ArrayList<K_Model_Hetong>(JSON.parseArray(datas.toString(), K_Model_Hetong.class));
            }
        }, 1429, 1430);
    }

    /** Payment terms of a contract (1537). */
    public void fetchContractTerms(final Handler handler, String url) {
        get(handler, url, new DataParser() {
            @Override
            public Object parse(JSONArray datas) {
                // Terms parse into the same K_Model_Hetong type as contracts. Success uses 1537,
                // the same code as fetchInvoiceTitles, so a handler serving both must tell them
                // apart by the obj type.
                return new ArrayList<K_Model_Hetong>(JSON.parseArray(datas.toString(), K_Model_Hetong.class));
            }
        }, 1537, 1632);
    }

    /**
     * Payment terms open for invoicing, grouped by project (1433): one map per project, its
     * description as key.
     */
    public void requestPaymentInvoiceInfo(final Handler handler, String url) {
        get(handler, url, new DataParser() {
            @Override
            public Object parse(JSONArray datas) {
                List<K_Model_MingXi> items = JSON.parseArray(datas.toString(), K_Model_MingXi.class);
                List<LinkedHashMap<String, List<K_Model_MingXi>>> groups = new ArrayList<LinkedHashMap<String, List<K_Model_MingXi>>>();
                // Keyed by project code, so lines of one project land in one group even when they
                // are not adjacent. The groups list keeps projects in the order each first
                // appears.
                LinkedHashMap<String, LinkedHashMap<String, List<K_Model_MingXi>>> byProject = new LinkedHashMap<String, LinkedHashMap<String, List<K_Model_MingXi>>>();
                for (K_Model_MingXi item : items) {
                    // A null project code is grouped under the empty string, together with lines
                    // whose code is already empty.
                    String project = item.getProject() == null ? "" : item.getProject();
                    // Stamps each line with its group's code and its own project description.
                    item.setGroupProject(project);
                    item.setGroupProjectdesc(item.getProjectdesc());
                    LinkedHashMap<String, List<K_Model_MingXi>> group = byProject.get(project);
                    if (group == null) {
                        group = new LinkedHashMap<String, List<K_Model_MingXi>>();
                        // Each group map gets exactly one entry, keyed by the description of the
                        // first line seen for that project (null becomes empty). Later lines of
                        // the project join it even if their description differs.
                        group.put(item.getProjectdesc() == null ? "" : item.getProjectdesc(), new ArrayList<K_Model_MingXi>());
                        byProject.put(project, group);
                        groups.add(group);
                    }
                    // Adds the line to that single entry's list. For example, lines A(p1), B(p2),
                    // C(p1) give two groups: [A, C] then [B].
                    group.values().iterator().next().add(item);
                }
                return groups;
            }
        }, 1433, 1430);
    }

    public void save(Handler handler, RequestParams params, String url) {
        // approverCode 0 disables the approver branch, so any code but "0", including "2", is
        // reported as 1432 with the server messages.
        post(handler, params, url, 1539, 0, 1432);
    }

    /** Save and submit; code "2" asks for the first approver (1555). */
    public void submit(Handler handler, RequestParams params, String url) {
        // Uses the same 1432 error code as save, so the handler cannot tell from the code alone
        // which of the two failed.
        post(handler, params, url, 1433, 1555, 1432);
    }

    /** Code "2" asks for the next approver (1619). */
    public void approve(Handler handler, RequestParams params, String url) {
        // Its error code 1430 is the one the queries use as well.
        post(handler, params, url, 1617, 1619, 1430);
    }

    public void reject(Handler handler, RequestParams params, String url) {
        post(handler, params, url, 1625, 0, 1430);
    }

    public void unsubmit(Handler handler, RequestParams params, String url) {
        post(handler, params, url, 1575, 0, 1576);
    }

    public void cancel(Handler handler, RequestParams params, String url) {
        post(handler, params, url, 1589, 0, 1590);
    }

    public void delete(Handler handler, RequestParams params, String url) {
        post(handler, params, url, 1561, 0, 1568);
    }

    /**
     * The returned object becomes message.obj. Any exception thrown while parsing is turned into
     * 905 by get.
     */
    private interface DataParser {
        Object parse(JSONArray datas) throws JSONException;
    }

    private void get(final Handler handler, String url, final DataParser parser, final int successCode, final int errorCode) {
        // A new client for each call, configured and given the timeout before the request starts.
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = readBody(handler, responseBody);
                // readBody has already sent 905 when it returns null, so returning here keeps to
                // one message per request.
                if (json == null) {
                    return;
                }
                try {
                    String code = json.optString("code");
                    // "2" means rows are present, and "1" or "4" carry server messages. Any other
                    // code is treated as no rows: the handler still receives successCode, with
                    // whatever the parser makes of an empty array.
                    if ("2".equals(code)) {
                        JSONArray datas = json.optJSONArray("datas");
                        // A code "2" answer without a datas array is parsed as an empty one.
                        postMessage(handler, successCode, parser.parse(datas == null ? new JSONArray() : datas));
                    } else if ("1".equals(code) || "4".equals(code)) {
                        postMessage(handler, errorCode, errorInfo(json));
                    } else {
                        // No rows.
                        postMessage(handler, successCode, parser.parse(new JSONArray()));
                    }
                } catch (Exception e) {
                    // Catches every exception, fastjson mapping failures included, and reports it
                    // as 905 instead of letting it reach the HTTP library's callback.
                    e.printStackTrace();
                    postMessage(handler, 905, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status is passed in arg1 of message 1285, and obj stays null.
                sendFailure(handler, statusCode, error);
            }
        });
    }

    private void post(final Handler handler, RequestParams params, String url, final int successCode, final int approverCode, final int errorCode) {
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(timeout);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json = readBody(handler, responseBody);
                if (json == null) {
                    return;
                }
                try {
                    String code = json.optString("code");
                    // "0" is the only success code for actions, and it carries no data.
                    if ("0".equals(code)) {
                        postMessage(handler, successCode, null);
                    } else if ("2".equals(code) && approverCode != 0) {
                        // getJSONArray throws when datas is missing; the catch below reports that
                        // as 905.
                        postMessage(handler, approverCode, approvers(json.getJSONArray("datas")));
                    } else {
                        postMessage(handler, errorCode, errorInfo(json));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postMessage(handler, 905, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sendFailure(handler, statusCode, error);
            }
        });
    }

    private JSONObject readBody(Handler handler, byte[] responseBody) {
        try {
            // A null body becomes empty text, which ends in 905 below. Naming the charset by
            // string is what forces the UnsupportedEncodingException catch.
            String result = responseBody == null ? "" : new String(responseBody, "utf-8");
            Logger.getLogger(logTag).debug("onSuccess;" + result);
            if (!TextUtils.isEmpty(result)) {
                // A body that is not a JSON object, such as an array or an HTML page, throws
                // JSONException and falls through to 905.
                return new JSONObject(result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for an empty body and for either parse failure.
        postMessage(handler, 905, null);
        return null;
    }

    private List<ApproverInfo> approvers(JSONArray datas) throws JSONException {
        List<ApproverInfo> approvers = new ArrayList<ApproverInfo>();
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(i);
            // Entries without an appgroups array add no approvers.
            JSONArray appgroups = data.optJSONArray("appgroups");
            if (appgroups == null) {
                continue;
            }
            for (int j = 0; j < appgroups.length(); j++) {
                JSONObject group = appgroups.getJSONObject(j);
                ApproverInfo info = new ApproverInfo();
                info.setApprover(group.optString("approver"));
                info.setName(group.optString("name"));
                // Every approver carries the reqid of the entry it came from. For example, [{reqid
                // "7", two groups}, {reqid "8", none}] yields two approvers, both with reqid "7".
                info.setReqid(data.optString("reqid"));
                approvers.add(info);
            }
        }
        return approvers;
    }

    private ErrorInfo errorInfo(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        JSONArray msgs = json.optJSONArray("msg");
        if (msgs != null) {
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject msg = msgs.optJSONObject(i);
                if (msg != null) {
                    // Descriptions are joined with no separator, so [{desc "A"}, {desc "B"}] gives
                    // "AB". Entries that are not objects are skipped, and a missing msg array
                    // gives an empty message.
                    sb.append(msg.optString("desc"));
                }
            }
        }
        ErrorInfo info = new ErrorInfo();
        info.setMessage(sb.toString());
        return info;
    }

    private void postMessage(Handler handler, int what, Object obj) {
        // Message.obtain takes a message from the platform pool. The handler delivers it on its
        // own Looper's thread, which is where the caller handles the result.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void sendFailure(Handler handler, int statusCode, Throwable error) {
        // Logs only when the error has a non-empty message. The 1285 message is sent either way.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            Logger.getLogger(logTag).error("onFailure;" + error.getMessage());
        }
        Message message = Message.obtain();
        message.what = 1285;
        message.arg1 = statusCode;
        handler.sendMessage(message);
    }
}
