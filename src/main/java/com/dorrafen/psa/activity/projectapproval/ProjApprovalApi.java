/*
 * Wraps the project-approval endpoints in HTTP calls that return nothing and publish their results
 * on the default EventBus as ApiResponse objects. Each method sends one GET or POST through the
 * shared AsyncHttpController and reads the reply's "code" field. It then posts an ApiResponse
 * whose second argument names the result kind and whose third carries a total count where one
 * exists. A subscriber must be registered before a call, and it matches replies by that kind
 * constant. The only state is the Context given at construction and the endpoint path fields,
 * which the presenter reads to build its URLs.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.SetprojaDetailModel;
import com.dorrafen.psa.model.SetprojaMainListModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjApprovalApi {
    /**
     * Static, unlike the other paths, so it can be read without an instance.
     */
    public static String customerListUrl = "/app/setproja/customerlist";

    public ProjApprovalApi(Context context) {
        this.context = context;
    }

    /**
     * Passed to every AsyncHttpController call and set only in the constructor, so every request
     * from one instance uses the same context.
     */
    private Context context;
    /**
     * Relative endpoint paths, not full URLs; the presenter turns some of them into request URLs
     * through UrlBuilder or hands them to ApiRequestSender.
     */
    public String findListUrl = "/app/setproja/findlist";
    public String submitListUrl = "/app/setproja/submitlist";
    public String unsubmitUrl = "/app/setproja/unsubmit";
    public String cancelUrl = "/app/setproja/cancel";
    public String deleteUrl = "/app/setproja/delete";
    public String budgetMethodUrl = "/app/setproja/budgetmethod";
    public String createProjUrl = "/app/setproja/creatproj";
    public String custGroupListUrl = "/app/setproja/custgrouplist";
    public String findDetailUrl = "/app/setproja/finddetail";
    public String submitUrl = "/app/setproja/submit";
    public String saveUrl = "/app/setproja/save";
    /**
     * These two sit under /app/tdl rather than /app/setproja; the presenter sends its transfer
     * action to approveUrl and its batch-reject action to rejectUrl.
     */
    public String approveUrl = "/app/tdl/appsetproj";
    public String rejectUrl = "/app/tdl/rejsetproj";
    /**
     * Posts params to actionUrl and reports the outcome according to actionType. The values "0",
     * "1" and "2" select the ACTION0, ACTION1 and ACTION2 families of result kinds, and any other
     * actionType posts nothing. For example, actionType "1" with reply code "0" posts
     * ACTION1_SUCCESS with null data.
     */
    public void postProjAction(String actionUrl, RequestParams params, final String actionType){
        AsyncHttpController.getInstance(context).post(context, actionUrl, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject response = (JSONObject) object;
                    String code = response.getString("code");
                    // Code "0" is success with no payload, and code "2" carries approval info; any
                    // other code in this callback posts nothing.
                    if ("0".equals(code)){
                        if (TextUtils.equals("0",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.ACTION0_SUCCESS, 0));

                        }else if (TextUtils.equals("1",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.ACTION1_SUCCESS, 0));

                        }else if (TextUtils.equals("2",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.ACTION2_SUCCESS, 0));

                        }

                    }else if ("2".equals(code)){

                        // The whole reply is re-serialised and parsed with Gson through JsonUtil,
                        // so the model mirrors the top-level fields of the response rather than
                        // just "datas".
                        DataModel<ApproveInfo> model = JsonUtil.fromJson(response.toString(),new TypeToken<DataModel<ApproveInfo>>(){}.getType());
                        if (TextUtils.equals("0",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION0_APPROVE_INFO, 0));

                        }else if (TextUtils.equals("1",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION1_APPROVE_INFO, 0));

                        }else if (TextUtils.equals("2",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION2_APPROVE_INFO, 0));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {
                JSONObject response = (JSONObject) object;
                try {
                    if (response.getString("code").equals("6")) {
                        JSONArray jsonArray = response.getJSONArray("datas");
                        LoanDocListModel model = new LoanDocListModel();
                        // One model is reused across the loop, so each element overwrites the
                        // previous one and only the last element's reqid, status and showflow
                        // reach the event. With an empty array, the model is posted without any
                        // setter having been called on it.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String reqid = jsonObject.getString("reqid");
                            String status1 = jsonObject.getString("status");
                            String showflow1 = jsonObject.getString("showflow");
                            jsonObject.optString("pid");
                            model.setStatus(status1);
                            model.setReqid(reqid);
                            model.setShowflow(showflow1);
                        }
                        if (TextUtils.equals("0",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION0_DOC_STATUS, 0));

                        }else if (TextUtils.equals("1",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION1_DOC_STATUS, 0));

                        }else if (TextUtils.equals("2",actionType)) {
                            EventBus.getDefault().post(new ApiResponse(model, ApiResponse.ACTION2_DOC_STATUS, 0));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fetches customers from a ready-built URL and always posts under CUSTOMER_LIST when the reply
     * parses. The data is a list only when code is "2" and "datas" is non-empty; in every other
     * parsed case it is null, so subscribers must treat null as no customers.
     */
    public void loadCustomers(final String url){
        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject response = (JSONObject) object;
                    String code = response.getString("code");
                    if ("2".equals(code)) {
                        JSONArray jsonArray = response.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson parses the array text into CustomerContactModel objects,
                            // and the result is copied into a new ArrayList before posting.
                            List<CustomerContactModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), CustomerContactModel.class));
                            EventBus.getDefault().post(new ApiResponse(list, ApiResponse.CUSTOMER_LIST, 0));
                        }else {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.CUSTOMER_LIST, 0));
                        }
                    } else {
                        EventBus.getDefault().post(new ApiResponse(null, ApiResponse.CUSTOMER_LIST, 0));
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

    /**
     * Loads the main document list. On code "2" it posts the rows under MAIN_LIST together with
     * the parsed total; on any other code it posts null with total 0.
     */
    public void loadMainList(String mainListUrl){

        AsyncHttpController.getInstance(context).get(context, mainListUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                int total = 0;
                try {
                    JSONObject response = (JSONObject) object;
                    String code = response.getString("code");
                    if ("2".equals(code)){
                        DataModel<SetprojaMainListModel> model = JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<SetprojaMainListModel>>(){}.getType());
                        List<SetprojaMainListModel> datas = model.getDatas();
                        try {
                            // The total arrives as a string: "37" gives 37, while a null or empty
                            // value throws inside parseInt and the inner catch keeps 0 without
                            // losing the rows.
                            total = Integer.parseInt(model.getTotal());
                        } catch (Exception e) {
                            // total 不是数字时保持为 0
                        }
                        EventBus.getDefault().post(new ApiResponse(datas, ApiResponse.MAIN_LIST, total));
                    }else {
                        EventBus.getDefault().post(new ApiResponse(null, ApiResponse.MAIN_LIST, 0));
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

    /**
     * Loads detail rows and posts them as DETAIL_LIST. Code "1" posts the separate DETAIL_CODE1
     * kind so subscribers can tell that reply apart, and any other code posts DETAIL_LIST with
     * null.
     */
    public void loadDetailList(String detailListUrl){
        AsyncHttpController.getInstance(context).get(context, detailListUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject response = (JSONObject) object;
                    String code = response.getString("code");
                    if ("2".equals(code)){
                        JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
                        // With code "2", an empty array posts no event at all, unlike the other
                        // loaders, which post null. A missing "datas" throws into the catch below,
                        // which also leaves no event.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<SetprojaDetailModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), SetprojaDetailModel.class));
                            EventBus.getDefault().post(new ApiResponse(list, ApiResponse.DETAIL_LIST, 0));
                        }
                    }else  if ("1".equals(code)) {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.DETAIL_CODE1, 0));
                        }else {
                        EventBus.getDefault().post(new ApiResponse(null, ApiResponse.DETAIL_LIST, 0));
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

    /**
     * Follows the same shape as loadCustomers, for contract-start records: a list under
     * CONTRACT_START_LIST when code is "2" and data is present, otherwise null.
     */
    public void loadContractStarts(String contartStartUrl){
        AsyncHttpController.getInstance(context).get(context, contartStartUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    JSONObject response = (JSONObject) object;
                    String code = response.getString("code");
                    if ("2".equals(code)) {
                        JSONArray jsonArray = response.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ContractStartMainModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), ContractStartMainModel.class));
                            EventBus.getDefault().post(new ApiResponse(list, ApiResponse.CONTRACT_START_LIST, 0));
                        } else {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.CONTRACT_START_LIST, 0));
                        }
                    } else {
                        EventBus.getDefault().post(new ApiResponse(null, ApiResponse.CONTRACT_START_LIST, 0));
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

    /**分页加载立项审批列表*/
    public void loadProjApprovalPage(int start, int limit) {

        // start and limit are turned into strings and handed to UrlBuilder as name/value pairs,
        // which it adds alongside the token; the presenter's defaults send 0 and 10.
        String url = UrlBuilder.getInstance()
                .buildUrlWithToken(context, "/app/tdl/setprojapps", "start", "" + start, "limit", "" + limit);

        AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object json) {
                JSONObject jsonObject = (JSONObject) json;
                //返回data为空时不进行解析
                List<ModelProjApprovalDetail> mainList = null;
                String code = null;
                try {
                    code = jsonObject.getString("code");
                    // Only code "2" is handled here, so for any other code no APPROVAL_LIST event
                    // is posted.
                    if ("2".equals(code)) {
                         // A missing or non-numeric "total" leaves total at 0 without dropping
                         // the rows.
                         int total = 0;
                         try {
                             total = Integer.parseInt(jsonObject.optString("total"));
                         } catch (NumberFormatException e) {
                             // total 不是数字时保持为 0
                         }
                         // getJSONArray throws when "datas" is absent; the catch below swallows
                         // this, so no event is posted in that case.
                         JSONArray jsonArray = jsonObject.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            mainList = new ArrayList<>(JSON.parseArray(jsonArray.toString(), ModelProjApprovalDetail.class));

                            // The total travels only with a non-empty page; an empty page posts
                            // null with total 0 even when the server sent a total.
                            EventBus.getDefault().post(new ApiResponse(mainList, ApiResponse.APPROVAL_LIST, total));

                        } else {
                            EventBus.getDefault().post(new ApiResponse(null, ApiResponse.APPROVAL_LIST, 0));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object json) {

            }
        });
    }

}
