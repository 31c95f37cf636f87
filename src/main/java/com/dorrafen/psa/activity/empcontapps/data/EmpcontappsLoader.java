/*
 * Fetches application lists and detail records over HTTP and delivers the parsed results through
 * the default EventBus instead of returning them. Each call sends one GET through the shared
 * AsyncHttpController. When a response's "code" is "2", its "datas" array is parsed with fastjson,
 * copied into a new ArrayList and posted in a TagItem whose label tells subscribers which request
 * it answers. An empty array is posted as a null list with count 0, so subscribers must handle
 * null. Other codes and any exception post nothing.
 */
package com.dorrafen.psa.activity.empcontapps.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.empcont.TagItem;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsDetailModel;
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmpcontappsLoader {

    private AsyncHttpController netRequest;
    private Activity activity;

    public EmpcontappsLoader(Activity activity) {
        this.activity = activity;
        netRequest = AsyncHttpController.getInstance(activity);
    }

    /**
     * approve picks the tag: true posts under approveListTag and false under approveDetailTag, and
     * both carry the server's "total" as the TagItem count.
     */
    public void loadList(String url, final boolean approve) {
        netRequest.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject)response).getString("code"))) {
                        // optString returns "" when "total" is absent, which makes parseInt throw;
                        // the catch below then logs it and no event is posted.
                        int total = Integer.parseInt(((JSONObject)response).optString("total"));
                        JSONArray jsonArray = ((JSONObject)response).getJSONArray("datas");
                        if (jsonArray!=null && jsonArray.length()>0) {
                            List<EmpcontappsModel> dataList = JSON.parseArray(jsonArray.toString(), EmpcontappsModel.class);
                            List<EmpcontappsModel> list = new ArrayList<EmpcontappsModel>();
                            list.addAll(dataList);
                            if (approve) {
                                EventBus.getDefault().post(new TagItem(list, TagItem.approveListTag, total));
                            } else {
                                EventBus.getDefault().post(new TagItem(list, TagItem.approveDetailTag, total));
                            }
                        } else {
                            if (approve) {
                                EventBus.getDefault().post(new TagItem(null, TagItem.approveListTag, 0));
                            } else {
                                EventBus.getDefault().post(new TagItem(null, TagItem.approveDetailTag, 0));
                            }
                        }
                    }
                }  catch (Exception e ) {
                    // Any exception is only logged, including a ClassCastException when the
                    // response is not a JSONObject, so subscribers receive no event.
                    e.printStackTrace();
                }
            }

            // Responses delivered here are ignored and produce no event.
            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Follows the same flow as loadList but parses detail models and posts under detailTag, always
     * with count 0, because no total is read.
     */
    public void loadDetail(String url) {
        netRequest.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject)response).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject)response).getJSONArray("datas");
                        if (jsonArray!=null && jsonArray.length()>0) {
                            List<EmpcontappsDetailModel> dataList = JSON.parseArray(jsonArray.toString(), EmpcontappsDetailModel.class);
                            List<EmpcontappsDetailModel> list = new ArrayList<EmpcontappsDetailModel>();
                            list.addAll(dataList);
                            EventBus.getDefault().post(new TagItem(list, TagItem.detailTag, 0));
                        } else {
                            EventBus.getDefault().post(new TagItem(null, TagItem.detailTag, 0));
                        }
                    }
                }  catch (Exception e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }
}
