/*
 * Wraps the pmrecon approval endpoints so that each server reply is turned into a PmreconResult
 * event posted on the default EventBus, rather than being returned to the caller. Each load method
 * sends one request through the shared AsyncHttpController with the stored activity, then in the
 * success callback checks the JSON "code" field. Code "2" marks usable data: the "datas" array is
 * parsed with fastjson into model objects, and for the list methods "total" is parsed into the
 * event's numeric slot. Parsing errors are caught and dropped, so a malformed reply simply posts
 * no event, and subscribers must tell results apart by the action constant.
 */
package com.dorrafen.psa.activity.pmrecon.api;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailFListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailKListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批request
 */
public class PmreconApproveApi {

    private Activity activity;
    /**
     * Fetched once in the constructor and used by every load method, each of which passes the
     * stored activity along with its request.
     */
    private AsyncHttpController requestHelper = null;

    public PmreconApproveApi(Activity act) {
        this.activity = act;
        requestHelper = AsyncHttpController.getInstance(act);
    }

    /**
     * 列表方法
     */
    public void loadApproveList(String url, final boolean isMain) {
        // isMain only picks the action constant (main or detail approve list), so two screens can
        // share this request and each pick out its own events.
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                // Any exception in the block, such as a missing "code" or "datas" key or a failed
                // cast, is swallowed by the empty catch and no event is posted.
                try {
					/*	根据回复信息解析数据*/
                    if ("2".equals(((JSONObject) response).getString("code"))) {//返回的值为2
                        // optString gives "" when "total" is absent, so the parse below fails and
                        // total falls back to 0; a value of "25" gives 25.
                        String totalStr = ((JSONObject) response).optString("total");//取得总数
                        int total;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                            total = 0;
                        }
                        JSONArray jsonArr = ((JSONObject) response).getJSONArray("datas");//列表数据
                        // A reply with code "2" and an empty array still reaches the else branch
                        // and posts an event, so the listener learns the total even when no rows
                        // came back.
                        if (jsonArr != null && jsonArr.length() > 0) {
                            // The parsed list is copied into a new ArrayList before it goes into
                            // the event.
                            List<PmreconApproveListModel> fromJson = new ArrayList( JSON.parseArray(jsonArr
                                    .toString(), PmreconApproveListModel.class));
                            if (isMain) {
                                PmreconResult event = new PmreconResult(fromJson,
                                        PmreconResult.mainApproveAction, total);
                                EventBus.getDefault().post(event);
                            } else {
                                PmreconResult event = new PmreconResult(fromJson,
                                        PmreconResult.detailApproveAction, total);
                                EventBus.getDefault().post(event);
                            }

                        } else {
                            // Posts null data rather than an empty list, so subscribers must
                            // null-check getData.
                            if (isMain) {
                                PmreconResult event1 = new PmreconResult(null,
                                        PmreconResult.mainApproveAction, total);
                                EventBus.getDefault().post(event1);
                            } else {
                                PmreconResult event1 = new PmreconResult(null,
                                        PmreconResult.detailApproveAction, total);
                                EventBus.getDefault().post(event1);
                            }
                        }

                    }

                } catch (Exception e) {

                }
            }

            // Nothing is posted from this callback, so a reply delivered here leaves subscribers
            // without an event.
            @Override
            public void onHaiSuccessOther(Object response1) {

            }
        });

    }

	/*F项*/


    /**
     * 详情f项
     */
    public void loadDetailFList(String url) {
        // Follows the same parse as the list load, but posts only when "datas" holds at least one
        // entry; an empty result sends no event at all.
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
					/*	根据回复信息解析数据*/
                    if ("2".equals(((JSONObject) response).getString("code"))) {//返回的值为2
                        String totalStr = ((JSONObject) response).optString("total");//取得总数
                        int total;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                            total = 0;
                        }
                        JSONArray jsonArr = ((JSONObject) response).getJSONArray("datas");//列表数据
                        if (jsonArr != null && jsonArr.length() > 0) {
                            List<PmreconDetailFListModel> fromJson = new ArrayList( JSON.parseArray(jsonArr
                                    .toString(), PmreconDetailFListModel.class));
                            // The parsed total travels in the event's numeric slot, which the list
                            // view reads back through getCode.
                            PmreconResult event1 = new PmreconResult(fromJson, PmreconResult.detailFSuccessAction, total);
                            EventBus.getDefault().post(event1);
                        }

                    }

                } catch (Exception e) {



                }
            }

            @Override
            public void onHaiSuccessOther(Object response1) {

            }
        });


    }

	/*K项*/
    public void loadDetailKList(String url) {
        // Same flow as the F list, posting detailKSuccessAction only for a non-empty array.
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
					/*	根据回复信息解析数据*/
                    if ("2".equals(((JSONObject) response).getString("code"))) {//返回的值为2
                        String totalStr = ((JSONObject) response).optString("total");//取得总数
                        int total;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                            total = 0;
                        }
                        JSONArray jsonArr = ((JSONObject) response).getJSONArray("datas");//列表数据
                        if (jsonArr != null && jsonArr.length() > 0) {
                            List<PmreconDetailKListModel> fromJson = new ArrayList( JSON.parseArray(jsonArr
                                    .toString(), PmreconDetailKListModel.class));
                            PmreconResult event1 = new PmreconResult(fromJson, PmreconResult.detailKSuccessAction, total);
                            EventBus.getDefault().post(event1);
                        }

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object response1) {

            }
        });


    }

    /*详情类*/
    public void loadDetail(String url) {
        // No "total" is read here; the event's numeric slot is fixed at 0.
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
					/*	根据回复信息解析数据*/
                    if ("2".equals(((JSONObject) response).getString("code"))) {//返回的值为2
                        JSONArray jsonArr = ((JSONObject) response).getJSONArray("datas");//列表数据
                        if (jsonArr != null && jsonArr.length() > 0) {
                            List<PmreconDetailModel> fromJson = new ArrayList( JSON.parseArray(jsonArr
                                    .toString(), PmreconDetailModel.class));
                            PmreconResult event1 = new PmreconResult(fromJson, PmreconResult.detailSuccessAction, 0);
                            EventBus.getDefault().post(event1);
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

    /*获得审批人*/
    public void loadApprovers(String url,RequestParams params){
        // Unlike the other loads this is a POST carrying the caller's params, and two reply codes
        // are handled: "0" and "2". Any other code posts nothing.
        requestHelper.post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    /*	根据回复信息解析数据*/
                    String code = ((JSONObject) response).getString("code");
                    // Code "0" posts detailCode0Action with null data, signalling that there is no
                    // approver list to show.
                    if ("0".equals(code)) {
                        PmreconResult event1 = new PmreconResult(null, PmreconResult.detailCode0Action, 0);
                        EventBus.getDefault().post(event1);
                    }else if("2".equals(code)){

                        List<ApproverInfo> approverList = new ArrayList<ApproverInfo>();
                        JSONArray jsonArr = ((JSONObject) response).getJSONArray("datas");

                        // Flattens the nested groups in order: two "datas" entries holding 2 and 1
                        // "appgroups" items give a list of 3 ApproverInfo. A missing "approver" or
                        // "name" key throws, and the whole result is dropped.
                        for (int i = 0; i < jsonArr.length(); i++){
                            JSONArray appgroupsArr = jsonArr.getJSONObject(i).getJSONArray("appgroups");
                            for(int j = 0;j<appgroupsArr.length();j++){
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject jV1Object = appgroupsArr.getJSONObject(j);
                                String approver = jV1Object.getString("approver");
                                String name = jV1Object.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                approverList.add(approverInfo);
                            }
                        }
                        // Posted even when the flattened list is empty, for example when "datas"
                        // is an empty array.
                        PmreconResult event1 = new PmreconResult(approverList, PmreconResult.detailCode2Action, 0);
                        EventBus.getDefault().post(event1);

                    }

                } catch (Exception e) {
                }
            }
            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }
}
