/*
 * Fetches invoice data over HTTP and hands the results to screens as events. Each method starts an
 * asynchronous request through the AsyncHttpController singleton; all of them use GET except
 * loadApproveStatus, which uses POST. The callback reads the reply's "code" field, where "2" means
 * data, parses the body into models, and posts an InvoiceConstants event on the default EventBus.
 * The event carries the payload, a tag saying which request it answers, and sometimes a total.
 * Callers get results only by subscribing on that bus. When parsing throws, the exception is
 * printed and no event is posted.
 */
package com.dorrafen.psa.activity.crm.invoice.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_KpShenpi;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.InvoiceDefTitleModel;
import com.dorrafen.psa.model.InvoiceDetailModel;
import com.dorrafen.psa.model.InvoiceMainModel;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单服务类
 */
public class InvoiceService {

    /**
     * Used for every request and to get the HTTP controller singleton. The service holds it for
     * its whole lifetime.
     */
    private Context context;

    public InvoiceService(Context context){
        this.context = context;
    }

    /**
     * Fetches the invoice list. A code other than "2" still posts invoiceListSuccess, but with a
     * null list and a total of 0, so subscribers must handle null.
     */
    public void loadInvoiceMain(String url){
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() { // 账单连接
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String queCode = ((JSONObject) response).getString("code");
                    if (!"2".equals(queCode)) {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceListSuccess, 0));
                        return;
                    }

                    DataModel<InvoiceMainModel> dataModel = JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<InvoiceMainModel>>() {
                    }.getType());

                    List<InvoiceMainModel> lists = dataModel.getDatas();


                    // A missing or non-numeric total leaves 0 instead of failing the whole result.
                    // For a total of "35" the event carries 35.
                    int total = 0;
                    try {
                        total = Integer.parseInt(dataModel.getTotal());
                    } catch (Exception e) {
                    }

                    EventBus.getDefault().post(new InvoiceConstants(lists, InvoiceConstants.invoiceListSuccess, total));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Parses the reply the same way as loadDefTitles2. Only the event tag differs
     * (invoiceDefInvoiceTitle here), and that tag is how subscribers tell the two replies apart.
     */
    public void loadDefTitles(String url){
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String queCode = ((JSONObject) response).getString("code");
                    if (!"2".equals(queCode)) {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceDefInvoiceTitle, 0));
                        return;
                    }

                    DataModel<InvoiceDefTitleModel> dataModel = JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<InvoiceDefTitleModel>>() {
                    }.getType());

                    List<InvoiceDefTitleModel> lists = dataModel.getDatas();
                    EventBus.getDefault().post(new InvoiceConstants(lists, InvoiceConstants.invoiceDefInvoiceTitle, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Public and not final, so callers can read or replace this relative path. The load methods
     * take complete URLs instead.
     */
    public String invoiceTitleUrl = "/app/invoice/definvoicetitle";

    /**
     * Fetches invoice detail rows. Unlike the list loaders, it reads "datas" directly and parses
     * the array with fastjson rather than through DataModel.
     */
    public void loadInvoiceDetails(String url) {
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() { // 账单明细
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String detailCode = ((JSONObject) response).getString("code");
                    if ("2".equals(detailCode)) {
                        JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");

                        // An empty array returns with no event, while a code other than "2" posts
                        // a null list. When there are no rows, subscribers therefore get no event
                        // rather than an empty list. A missing "datas" key makes getJSONArray
                        // throw a JSONException, which is only printed.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        }

                        // The parsed rows are copied into a new ArrayList, so subscribers receive
                        // a list that can be modified.
                        List<InvoiceDetailModel> lists = new ArrayList<>(JSON.parseArray(jsonArray.toString(), InvoiceDetailModel.class));
                        EventBus.getDefault().post(new InvoiceConstants(lists, InvoiceConstants.invoiceDetailSuccess, 0));
                    } else {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceDetailSuccess, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Parses the reply the same way as loadDefTitles but posts it under invoiceInvoiceTitle, both
     * on success and with a null list on failure.
     */
    public void loadDefTitles2(String url){
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String queCode = ((JSONObject) response).getString("code");
                    if (!"2".equals(queCode)) {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceInvoiceTitle, 0));
                        return;
                    }
                    DataModel<InvoiceDefTitleModel> dataModel = JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<InvoiceDefTitleModel>>() {
                    }.getType());
                    List<InvoiceDefTitleModel> lists = dataModel.getDatas();
                    EventBus.getDefault().post(new InvoiceConstants(lists, InvoiceConstants.invoiceInvoiceTitle, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Loads the terms that InvoiceTermAdapter2 displays. Success and failure both use the
     * invoicePaymentInvoiceInfo tag; failure sends a null list.
     */
    public void loadInvoiceTerms(String url) {
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() { // 账单 请求开票 查询开票明细
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String getInvoiceCode = ((JSONObject) response).getString("code");
                    if (!"2".equals(getInvoiceCode)) {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoicePaymentInvoiceInfo, 0));
                        return;
                    }
                    DataModel<InvoiceTermModel> dataModel = JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<InvoiceTermModel>>() {
                    }.getType());
                    List<InvoiceTermModel> terms = dataModel.getDatas();
                    EventBus.getDefault().post(new InvoiceConstants(terms, InvoiceConstants.invoicePaymentInvoiceInfo, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Sends params by POST and maps the reply code to events. For "0" and "2", isMain chooses
     * between the main and the detail tag, and "2" carries the parsed DataModel<ApproveInfo>. "8"
     * always uses the main tag, whatever isMain is. Any other code posts nothing from this
     * handler.
     */
    public void loadApproveStatus(String url, RequestParams params, final boolean isMain) {

        AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");

                    if ("0".equals(code)) {
                        if (isMain) {
                            EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceMainCode0, 0));
                        } else {
                            EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceDetailCode0, 0));
                        }
                    } else if ("2".equals(code)) {
                        DataModel<ApproveInfo> dataModel = JsonUtil.fromJson(((JSONObject) response).toString(), new TypeToken<DataModel<ApproveInfo>>() {
                        }.getType());

                        if (isMain) {
                            EventBus.getDefault().post(new InvoiceConstants(dataModel, InvoiceConstants.invoiceMainCode2, 0));
                        } else {
                            EventBus.getDefault().post(new InvoiceConstants(dataModel, InvoiceConstants.invoiceDetailCode2, 0));
                        }
                    } else if ("8".equals(code)) {
                        EventBus.getDefault().post(new InvoiceConstants(null, InvoiceConstants.invoiceMainCode8, 0));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Handles a "6" reply: it builds a LoanDocListModel and posts it under the main or
            // detail tag, chosen by isMain. Other codes post nothing, and only JSONException is
            // caught here.
            @Override
            public void onHaiSuccessOther(Object response) {
                JSONObject sjson = (JSONObject) response;
                try {
                    if (sjson.getString("code").equals("6")) {

                        JSONArray jsonArray = sjson.getJSONArray("datas");
                        LoanDocListModel sttm = new LoanDocListModel();

                        // Each entry overwrites the same model, so with entries A then B only B's
                        // reqid, status and showflow remain. An empty array posts a model with
                        // none of them set. If reqid, status or showflow is missing, getString
                        // throws and no event is posted.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json1 = jsonArray.getJSONObject(i);
                            String reqid = json1.getString("reqid");
                            String status = json1.getString("status");
                            String showflow = json1.getString("showflow");
                            String pid = json1.optString("pid");

                            sttm.setStatus(status);
                            sttm.setReqid(reqid);
                            sttm.setShowflow(showflow);
                        }

                        if (isMain) {
                            EventBus.getDefault().post(new InvoiceConstants(sttm, InvoiceConstants.invoiceMainCode6, 0));
                        } else {
                            EventBus.getDefault().post(new InvoiceConstants(sttm, InvoiceConstants.invoiceDetailCode6, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pages the approval list for the logged-in employee. The employee id is sent URL-encoded as
     * "approver", and start and limit are sent as decimal strings.
     */
    public void loadApproveList(int start, int limit) {
        Map<String, String> values = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
        // The employee id must be present, because URLEncoder.encode throws NullPointerException
        // on null. The one-argument encode uses the platform's default charset.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/tdl/invoiceapps", "approver",
                URLEncoder.encode(values.get("empid")), "start", start + "", "limit", limit + "");
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() { // 账单请求审批列表
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String reqAppCode = ((JSONObject) response).getString("code");

                    // Unlike the other loaders, a code other than "2" posts no event here.
                    if (!"2".equals(reqAppCode)) {
                        return;
                    }

                    List<K_Model_KpShenpi> lists = new ArrayList<K_Model_KpShenpi>();
                    String reStr = ((JSONObject) response).optString("total");
                    int total = 0;
                    try {
                        total = Integer.parseInt(reStr);
                    } catch (Exception e) {
                    }
                    JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");

                    // optString turns missing row fields into defaults instead of throwing, so one
                    // incomplete row does not lose the whole page. The "datas" array itself is
                    // required.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json1 = jsonArray.getJSONObject(i);
                        String reqid = json1.optString("reqid");
                        String empname = json1.optString("empname");
                        String compname = json1.optString("compname");
                        String date = json1.optString("date");
                        String invoicecash = json1.optString("invoicecash");
                        String notes = json1.optString("notes");
                        String tid = json1.optString("tid");

                        K_Model_KpShenpi modelShenpi = new K_Model_KpShenpi(reqid, empname, compname, date, invoicecash, notes);

                        modelShenpi.setTid(tid);
                        lists.add(modelShenpi);
                    }

                    // The approve-list event carries the rows built in lists above and the total.
                    EventBus.getDefault().post(new InvoiceConstants(lists, InvoiceConstants.invoiceApproveList, total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }
}
