/*
 * Fetches approval data over HTTP and hands each parsed result to the rest of the app as an
 * ExtExpResult event on the default EventBus, instead of returning it. Each of the three load
 * methods sends one request through the shared AsyncHttpController and reads the JSON reply in its
 * own anonymous HaiResponseHandler. The type tag on each event tells subscribers which request it
 * answers. A missing key, a wrong JSON type or an unhandled code is either caught and swallowed or
 * skipped, and in those cases no event is posted at all.
 */
package com.dorrafen.psa.activity.approve.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.hrextexph.event.ExtExpResult;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphDetailModel;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveListLoader {

    /**
     * The loader holds only these two references, so calls share no result state.
     */
    private Activity activity;
    private AsyncHttpController requester;

    public ApproveListLoader(Activity activity) {
        this.activity = activity;
        requester = AsyncHttpController.getInstance(activity);
    }

    public void loadApproveList(String url, final boolean isMainPage) {
        requester.get(activity, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            // getString throws when "code" is missing, and the catch below then
                            // drops the reply. Only code "2" is handled here; any other code posts
                            // nothing.
                            String code = ((JSONObject) response).getString("code");
                            if ("2".equals(code)) {
                                String totalStr = ((JSONObject) response).optString("total");
                                int total = 0;
                                // A missing or non-numeric total, such as "" or "abc", fails to
                                // parse and leaves total at 0 rather than aborting the reply.
                                try {
                                    total = Integer.parseInt(totalStr);
                                } catch (Exception e) {

                                }
                                // If "datas" is absent or is not an array, getJSONArray throws and
                                // the whole reply is dropped with no event.
                                JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // fastjson returns an untyped list here; copying it into a
                                    // typed ArrayList gives the event a list of list models.
                                    List list = JSON.parseArray(jsonArray.toString(), HrextexphlistApproveListModel.class);
                                    List<HrextexphlistApproveListModel> datas = new ArrayList<>(list);
                                    // isMainPage only picks the type tag; the data and total are
                                    // the same either way.
                                    if (isMainPage) {
                                        EventBus.getDefault().post(new ExtExpResult(datas, ExtExpResult.MAIN_APPROVE_LIST_TYPE, total));
                                    } else {
                                        EventBus.getDefault().post(new ExtExpResult(datas, ExtExpResult.DETAIL_APPROVE_LIST_TYPE, total));
                                    }
                                } else {
                                    // An empty array still posts an event, with null data and the
                                    // parsed total, so a subscriber can tell an empty page from no
                                    // reply.
                                    if (isMainPage) {
                                        EventBus.getDefault().post(new ExtExpResult(null, ExtExpResult.MAIN_APPROVE_LIST_TYPE, total));
                                    } else {
                                        EventBus.getDefault().post(new ExtExpResult(null, ExtExpResult.DETAIL_APPROVE_LIST_TYPE, total));
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Replies routed to this callback are ignored.
                    @Override
                    public void onHaiSuccessOther(Object response) {

                    }
                });

    }

    public void loadApproveDetail(String url) {
        requester.get(activity, url, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            // As in the list load, only code "2" leads to an event.
                            String code = ((JSONObject) response).getString("code");
                            if ("2".equals(code)) {
                                JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                                // Unlike the list load, an empty detail array posts nothing, and
                                // the event's number is fixed at 0.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List list = JSON.parseArray(jsonArray.toString(), HrextexphDetailModel.class);
                                    List<HrextexphDetailModel> datas = new ArrayList<>(list);
                                    EventBus.getDefault().post(new ExtExpResult(datas, ExtExpResult.DETAIL_SUCCESS_TYPE, 0));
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

    public void loadApprovers(String url, RequestParams params) {
        requester.post(activity, url, params, 1,
                true, false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            // Code "0" and code "2" each post a different type tag; other codes
                            // post nothing.
                            String code = ((JSONObject) response).getString("code");
                            if ("0".equals(code)) {
                                // The code-0 event carries no data.
                                EventBus.getDefault().post(new ExtExpResult(null, ExtExpResult.DETAIL_CODE0_TYPE, 0));
                            } else if ("2".equals(code)) {
                                // Approvers from every element's "appgroups" array are flattened
                                // into one list, in reply order. Example: two elements with 2 and
                                // 1 groups give three ApproverInfo entries.
                                List<ApproverInfo> approverInfos = new ArrayList<>();
                                JSONArray jsonArray = ((JSONObject) response).getJSONArray("datas");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    JSONArray appgroups = jsonObject.getJSONArray("appgroups");
                                    for (int j = 0; j < appgroups.length(); j++) {
                                        ApproverInfo approverInfo = new ApproverInfo();
                                        JSONObject job = appgroups.getJSONObject(j);
                                        // A group missing "approver" or "name" throws, and the
                                        // catch then discards the whole list, including entries
                                        // already built.
                                        String appr = job.getString("approver");
                                        String name = job.getString("name");
                                        approverInfo.setApprover(appr);
                                        approverInfo.setName(name);
                                        approverInfos.add(approverInfo);
                                    }
                                }
                                // An empty "datas" array still posts an empty list, not null.
                                EventBus.getDefault().post(new ExtExpResult(approverInfos, ExtExpResult.DETAIL_CODE2_TYPE, 0));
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
