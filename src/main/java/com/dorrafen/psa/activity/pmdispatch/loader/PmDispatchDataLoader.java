/*
 * Fetches approval lists and detail lists over HTTP and publishes the parsed results on the
 * default EventBus as TaggedResult objects carrying a tag and a total count. The tag tells
 * subscribers which result they received: the main list, a detail list, or a successful detail
 * load. A response is processed only when its "code" is "2". Any other code, and any exception
 * while reading the JSON, is swallowed, so subscribers get no event at all in those cases. Results
 * arrive asynchronously, so the receiving component must already be registered on the bus when a
 * load is started.
 */
package com.dorrafen.psa.activity.pmdispatch.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.approvals.event.TaggedResult;
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PmDispatchDataLoader {

    private AsyncHttpController requestManager;
    private Activity activity;

    public PmDispatchDataLoader(Activity activity) {
        this.activity = activity;
        // The shared HTTP controller is obtained for this activity, which is also passed to every
        // request.
        requestManager = AsyncHttpController.getInstance(activity);
    }

    /**
     * isMainList only chooses the tag on the posted result, letting one request path feed either
     * the main or the detail list.
     */
    public void loadApprovalList(String url, final boolean isMainList) {
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                 try {
                     // getString throws when "code" is missing. The outer catch absorbs that, and
                     // no event is posted.
                     if ("2".equals(((JSONObject) response).getString("code"))) {
                         /*************************************下面取数据********************************/

                         String totalStr = ((JSONObject) response).optString("total");
                          // total stays 0 unless "total" parses as an integer; for example, "12"
                          // gives 12, while "" or "abc" gives 0.
                          int total = 0;
                          try {
                              total = Integer.parseInt(totalStr);
                          } catch (Exception e0) {
                              // Do nothing
                          }

                          // getJSONArray throws when "datas" is absent, which drops the whole
                          // response through the outer catch.
                          JSONArray array = ((JSONObject) response).getJSONArray("datas");
                          if(array != null && array.length() > 0){

                              // The array is serialized back to text and re-parsed by fastjson
                              // into typed models.
                              ArrayList<PmApproveListModel> backList = new ArrayList<>(JSON.parseArray(
                                      array.toString(), PmApproveListModel.class));

                              if (isMainList) {
                                  EventBus.getDefault().post(new TaggedResult(backList, TaggedResult.mainListTag, total));
                              } else {
                                  EventBus.getDefault().post(new TaggedResult(backList, TaggedResult.detailListTag, total));
                              }
                          }else{
                              // An empty array still posts a result with a null list and a total
                              // of 0, so the subscriber learns that the list is empty.
                              if (isMainList) {
                                  EventBus.getDefault().post(new TaggedResult(null, TaggedResult.mainListTag, 0));
                              } else {
                                  EventBus.getDefault().post(new TaggedResult(null, TaggedResult.detailListTag, 0));
                              }
                          }

                          /*************************************上面取数据********************************/
                     }
                 } catch (Exception e) {
                 }
            }

            // Responses routed to this callback are ignored.
            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Unlike loadApprovalList, this posts nothing when "datas" is empty, so a subscriber cannot
     * tell an empty result from a failed one.
     */
    public void loadDetailList(String url) {
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        /*************************************下面取数据********************************/

                        String totalStr = ((JSONObject) response).optString("total");
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e0) {
                            // Do nothing
                        }

                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if(array != null && array.length() > 0){
                            ArrayList<PmDetailModel> backList = new ArrayList<>(JSON.parseArray(
                                    array.toString(), PmDetailModel.class));
                            // Every detail result uses detailSuccessTag, together with the parsed
                            // total.
                            EventBus.getDefault().post(new TaggedResult(backList, TaggedResult.detailSuccessTag, total));
                        }

                        /*************************************上面取数据********************************/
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
