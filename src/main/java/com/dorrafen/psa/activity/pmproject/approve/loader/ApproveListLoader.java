/*
 * Makes HTTP requests through the AsyncHttpController singleton and publishes the parsed results
 * on the default EventBus as PmprojectResult objects. Callers never get a return value; they must
 * subscribe and tell results apart by tag. Each handler reads the JSON object's "code" and acts
 * only on the codes it checks. Any exception while parsing is caught, and then nothing is posted
 * for that request. Replies routed to onHaiSuccessOther are ignored.
 */
package com.dorrafen.psa.activity.pmproject.approve.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailModel;
import com.dorrafen.psa.activity.pmproject.result.PmprojectResult;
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
     * Passed into every request and used once to obtain the shared controller.
     */
    private Activity activity;
    private AsyncHttpController client;

    public ApproveListLoader(Activity activity) {
        this.activity = activity;
        this.client = AsyncHttpController.getInstance(activity);
    }

    /**
     * isMain only picks the tag, MAIN_APPROVE_LIST_TAG or DETAIL_APPROVE_LIST_TAG; the parsing is
     * identical either way.
     */
    public void loadApproveList(String url, final boolean isMain) {
        client.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    // Only code "2" is handled; any other code posts no event, so subscribers hear
                    // nothing.
                    if ("2".equals(code)) {
                        // optString gives "" for a missing key, and parseInt then throws, which is
                        // swallowed, so total stays 0. "total":"15" or 15 yields 15.
                        String total_String = ((JSONObject) object).optString("total");
                        int total = 0;
                        try{
                            total = Integer.parseInt(total_String);
                        }catch (Exception e){

                        }
                        // getJSONArray throws when "datas" is absent, which lands in the outer
                        // catch, so no event is posted at all.
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson re-parses the array's text into models; the result is
                            // copied into a new ArrayList.
                            List<PmprojectApproveListModel> list = new ArrayList<PmprojectApproveListModel>(JSON.parseArray(datas.toString(), PmprojectApproveListModel.class));
                            if(isMain){
                                EventBus.getDefault().post(new PmprojectResult(list, PmprojectResult.MAIN_APPROVE_LIST_TAG, total));
                            }else{
                                EventBus.getDefault().post(new PmprojectResult(list, PmprojectResult.DETAIL_APPROVE_LIST_TAG, total));
                            }
                        } else {
                            // An empty "datas" still posts an event, with null data and the parsed
                            // total, not an empty list.
                            if(isMain){
                                EventBus.getDefault().post(new PmprojectResult(null, PmprojectResult.MAIN_APPROVE_LIST_TAG, total));
                            }else{
                                EventBus.getDefault().post(new PmprojectResult(null, PmprojectResult.DETAIL_APPROVE_LIST_TAG, total));
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object other) {

            }
        });
    }

    /**
     * Posts DETAIL_SUCCESS with total 0 only when "datas" is a non-empty array; an empty array or
     * any other code posts nothing.
     */
    public void loadProjectDetail(String url){
        client.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    if ("2".equals(code)) {
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<PmprojectDetailModel> list = new ArrayList<PmprojectDetailModel>(JSON.parseArray(datas.toString(), PmprojectDetailModel.class));

                            EventBus.getDefault().post(new PmprojectResult(list, PmprojectResult.DETAIL_SUCCESS, 0));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object other) {

            }
        });
    }

    /**
     * Sends the params by POST. Code "0" posts DETAIL_CODE0 with null data, and code "2" posts the
     * flattened approver list as DETAIL_CODE2.
     */
    public void loadApprovers(String url,RequestParams params){
        client.post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                try {
                    String code = ((JSONObject) object).getString("code");
                    if("0".equals(code)){
                        EventBus.getDefault().post(new PmprojectResult(null, PmprojectResult.DETAIL_CODE0, 0));
                    }else if ("2".equals(code)) {
                        // Every entry's "appgroups" array is flattened into one list in order. Two
                        // entries with 2 and 1 groups give 3 ApproverInfo objects, and an empty
                        // "datas" posts an empty list.
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        JSONArray datas = ((JSONObject) object).getJSONArray("datas");
                        for(int i = 0 ; i < datas.length() ; i++){
                            JSONArray jsonArray1 = datas.getJSONObject(i).getJSONArray("appgroups");
                            for(int j = 0 ; j < jsonArray1.length() ; j++){
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                // getString throws if "approver" or "name" is missing; the whole
                                // reply is then dropped, with no partial list posted.
                                String approver = jsonObject.getString("approver");
                                String name = jsonObject.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                list.add(approverInfo);
                            }
                        }
                        EventBus.getDefault().post(new PmprojectResult(list, PmprojectResult.DETAIL_CODE2, 0));
                    }
                } catch (Exception e) {
                }
            }

            // Replies routed here produce no event.
            @Override
            public void onHaiSuccessOther(Object other) {

            }
        });
    }
}
