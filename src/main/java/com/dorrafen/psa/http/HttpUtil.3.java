package com.dorrafen.psa.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.client.HttpClientConfigurer;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproveTimeSheetProject;
import com.dorrafen.psa.model.ExpenseAppvoredYear;
import com.dorrafen.psa.model.ExpenseOPA;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TimeSheet;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求工具类
 */
public class HttpUtil {

  /**
   * Tag passed to Logger for every success and failure line written by this class.
   */
  private static String TAG = "HttpUtil";

  /**
   * Request timeout in milliseconds: 30 * 1000 = 30000, so 30 seconds, applied to every request
   * below.
   */
  private int timeout = 30 * 1000;

  /** 获取审批人员可以审批的项目名或者申请人说提交的项目名 */
  private void requestApproveProjects(final Handler handler, String path) {
    // The first argument is the library's fixNoHttpResponseException flag, left off here. Ports 80
    // and 443 are the standard HTTP and HTTPS ports.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    // Each request builds its own client and configures it before the timeout is set and the GET
    // is issued.
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          // The body is decoded as UTF-8. An empty body returns without sending any message, so
          // the handler hears nothing in that case.
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            // The server's "code" field drives the reply. "2" means success with "datas" and "1"
            // means failure with a "msg" array. Any other code sends no message at all.
            if (code.equals("2")) {
              List<ApproveTimeSheetProject> projectsList = new ArrayList<ApproveTimeSheetProject>();
              projectsList.clear();
              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // Each field is read in its own try block. A missing or unreadable key leaves
                  // that field null instead of dropping the row or the whole response.
                  String proj = null;
                  try {
                    proj = obj.getString("proj");
                  } catch (Exception e) {
                  }
                  String projdesc = null;
                  try {
                    projdesc = obj.getString("projdesc");
                  } catch (Exception e) {
                  }
                  String count = null;
                  try {
                    count = obj.getString("count");
                  } catch (Exception e) {
                  }
                  String hours = null;
                  try {
                    hours = obj.getString("hours");
                  } catch (Exception e) {
                  }
                  ApproveTimeSheetProject approveTimeSheetProject = new ApproveTimeSheetProject(proj,
                      projdesc, count, hours);
                  projectsList.add(approveTimeSheetProject);
                }
              }
              // On success the handler gets what 1843 with the project list. The list is empty
              // when "datas" has no entries.
              Message msg = Message.obtain();
              msg.what = 1843;
              msg.obj = projectsList;
              handler.sendMessage(msg);
            } else if (code.equals("1")) {
              // 拼接服务端返回的错误描述
              JSONArray msgArray = jsonObject.getJSONArray("msg");
              FailureMsgBean failureMsgBean = new FailureMsgBean(null);
              // Joins every "desc" with a trailing ";", so two messages "A" and "B" give "A;B;".
              // An empty "msg" array gives "".
              StringBuffer buffer = new StringBuffer();
              if (msgArray != null && msgArray.length() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                  buffer.append(msgArray.getJSONObject(i).getString("desc"));
                  buffer.append(";");
                }
              }
              failureMsgBean.setDesc(buffer.toString());
              Message msg = Message.obtain();
              msg.obj = failureMsgBean;
              // On a server-reported failure the handler gets what 1844 with the joined
              // descriptions in a FailureMsgBean.
              msg.what = 1844;
              handler.sendMessage(msg);
            }
          } catch (JSONException e) {
            // A malformed JSON reply is only printed. No message reaches the handler, so the
            // caller must not wait on a reply for this case.
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        // The error text is logged only when present. The failure message is sent either way.
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        // Every request in this class reports transport failures with the same what 1285 and puts
        // the HTTP status in arg1. The handler cannot tell which request failed from the message
        // alone.
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取审批人可以审批的申请人(姓名和提交的工时数) */
  private void requestApproveTimeSheets(final Handler handler, String path) {
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              List<ApproveTimeSheet> timeSheetsList = new ArrayList<ApproveTimeSheet>();
              timeSheetsList.clear();
              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // As above, a missing field leaves its value null and the row is still kept.
                  String docempS = null;
                  try {
                    docempS = obj.getString("docemp");
                  } catch (Exception e) {
                  }
                  String nameS = null;
                  try {
                    nameS = obj.getString("name");
                  } catch (Exception e) {
                  }
                  String countS = null;
                  try {
                    countS = obj.getString("count");
                  } catch (Exception e) {
                  }
                  String hoursS = null;
                  try {
                    hoursS = obj.getString("hours");
                  } catch (Exception e) {
                  }

                  ApproveTimeSheet approveTimeSheet = new ApproveTimeSheet();
                  timeSheetsList.add(approveTimeSheet);
                }
              }
              // On success the handler gets what 1873 with one ApproveTimeSheet per "datas" entry.
              // The failure path uses 1874 with the joined descriptions.
              Message msg = Message.obtain();
              msg.what = 1873;
              msg.obj = timeSheetsList;
              handler.sendMessage(msg);
            } else if (code.equals("1")) {
              // 拼接服务端返回的错误描述
              JSONArray msgArray = jsonObject.getJSONArray("msg");
              FailureMsgBean failureMsgBean = new FailureMsgBean(null);
              StringBuffer buffer = new StringBuffer();
              if (msgArray != null && msgArray.length() > 0) {
                for (int i = 0; i < msgArray.length(); i++) {
                  buffer.append(msgArray.getJSONObject(i).getString("desc"));
                  buffer.append(";");
                }
              }
              failureMsgBean.setDesc(buffer.toString());
              Message msg = Message.obtain();
              msg.obj = failureMsgBean;
              msg.what = 1874;
              handler.sendMessage(msg);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取报销的年份 */
  private void requestExpenseYears(final Handler handler, String path) {
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<ExpenseAppvoredYear> expenseAppvoredYears = new ArrayList<ExpenseAppvoredYear>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              expenseAppvoredYears.clear();
              // "totalamt" is required here. Unlike the approval lists, a missing key throws and
              // ends parsing with no list sent.
              String totalamt = jsonObject.getString("totalamt");

              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              // 发送总共的费用
              Message expense_totalamt = Message.obtain();
              // The total goes out as what 2305 before the rows are parsed. The handler receives
              // it first, and still receives it if a later row fails to parse and the list message
              // 1106 is never sent.
              expense_totalamt.what = 2305;
              expense_totalamt.obj = totalamt;
              handler.sendMessage(expense_totalamt);

              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // "month" and "reimbamt" are required. One bad row aborts the whole list, and
                  // the already-sent total is the only message delivered.
                  String month = obj.getString("month");
                  String reimbamt = obj.getString("reimbamt");
                  // Every year row carries the same response-level total.
                  ExpenseAppvoredYear expenseAppvoredYear = new ExpenseAppvoredYear(totalamt, month,
                      reimbamt);
                  expenseAppvoredYears.add(expenseAppvoredYear);
                }
              }
              Message expenseMSG = Message.obtain();
              expenseMSG.what = 1106;
              expenseMSG.obj = expenseAppvoredYears;
              handler.sendMessage(expenseMSG);
            } else if (code.equals("1")) {
              // On code "1" only what 1107 is sent, with no error text attached.
              Message expenseMSG = Message.obtain();
              expenseMSG.what = 1107;
              handler.sendMessage(expenseMSG);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 获取报销申请记录 */
  private void requestExpenseDetails(final Handler handler, String path) {
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<ExpenseOPA> expenseOPAs = new ArrayList<ExpenseOPA>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            if (code.equals("2")) {
              expenseOPAs.clear();

              // 报销总金额
              String totalamt = jsonObject.getString("totalamt");
              Message expense_opa_totalamt = Message.obtain();
              // The total is sent as what 2306 ahead of the row list (1109). A parse failure in
              // any row leaves the total as the only message delivered.
              expense_opa_totalamt.what = 2306;
              expense_opa_totalamt.obj = totalamt;
              handler.sendMessage(expense_opa_totalamt);

              JSONArray jsonArray = jsonObject.getJSONArray("datas");
              if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject obj = jsonArray.getJSONObject(i);
                  // All six row fields are required. A missing key throws and drops the entire
                  // list.
                  String reqid = obj.getString("reqid");
                  String date = obj.getString("date");
                  String projdesc = obj.getString("projdesc");
                  String taskdesc = obj.getString("taskdesc");
                  String reimbamt = obj.getString("reimbamt");
                  String notes = obj.getString("notes");
                  ExpenseOPA expenseOPA = new ExpenseOPA(totalamt, reqid, date, projdesc, taskdesc,
                      reimbamt, notes);
                  expenseOPAs.add(expenseOPA);
                }
              }
              Message expenseopaMSG = Message.obtain();
              expenseopaMSG.what = 1109;
              expenseopaMSG.obj = expenseOPAs;
              handler.sendMessage(expenseopaMSG);
            } else if (code.equals("1")) {
              Message expenseopaMSG = Message.obtain();
              // On code "1" only what 1110 is sent, with no details.
              expenseopaMSG.what = 1110;
              handler.sendMessage(expenseopaMSG);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

  /** 我的工时列表 */
  private void requestTimeSheets(final Handler handler, String path) {
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    HttpClientConfigurer.configure(client);
    client.setTimeout(timeout);
    client.get(path, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        List<TimeSheet> list = new ArrayList<TimeSheet>();
        try {
          String result = new String(responseBody, "utf-8");
          Logger.getLogger(TAG).debug("onSuccess;" + result);
          if (TextUtils.isEmpty(result))
            return;
          // Here a single try block covers decoding and parsing. A bad top-level JSON reply or a
          // missing "datas" sends no message.
          JSONObject job = new JSONObject(result);
          String code = job.getString("code");
          if (code.equals("2")) {
            JSONArray array = job.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
              TimeSheet timeSheet = new TimeSheet();
              JSONObject object = array.getJSONObject(i);
              // Each setter is guarded separately. An absent key leaves that TimeSheet property at
              // its default, and the entry is still added.
              try {
                timeSheet.setReqid(object.getString("reqid"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setProjdesc(object.getString("projdesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setTaskdesc(object.getString("taskdesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setWorktime(object.getString("worktime"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setStatus(object.getString("status"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setDocid(object.getString("docid"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setIsot(object.getString("isot"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setNotes(object.getString("notes"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setLeavetypedesc(object.getString("leavetypedesc"));
              } catch (Exception e1) {
              }
              try {
                timeSheet.setType(object.getString("type"));
              } catch (Exception e1) {
              }

              list.add(timeSheet);
            }
            // On success the handler gets what 855 with the list. The list is empty when "datas"
            // is an empty array.
            Message retMsg = Message.obtain();
            retMsg.obj = list;
            retMsg.what = 855;
            handler.sendMessage(retMsg);

          } else if (code.equals("1")) {
            Message retMsg = Message.obtain();
            // On code "1" only what 856 is sent, with no error text.
            retMsg.what = 856;
            handler.sendMessage(retMsg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
          Logger.getLogger(TAG).error("onFailure;" + error.getMessage());
        }
        Message msg = Message.obtain();
        msg.arg1 = statusCode;
        msg.what = 1285;
        handler.sendMessage(msg);
      }
    });
  };

}
