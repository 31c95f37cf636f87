/*
 * Sends material-use HTTP requests through the shared AsyncHttpController and turns the JSON
 * replies into MaterialDataEvent posts on EventBus, which the activity passes to
 * MaterialUseController.handleEvent. loadMaterialList parses one page of rows plus the server
 * total. submitMaterialAction maps reply codes to a success, an approver list, a budget warning or
 * a status update. Replies with other codes post nothing. A reply missing a field read with a get
 * call throws JSONException, which is printed, and nothing is posted.
 */
package com.dorrafen.psa.activity.material;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.MaterialSubmitModel;
import com.dorrafen.psa.model.MaterialUseListModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料申请
 */
public class MaterialUseNetwork {
    private AsyncHttpController requestManager;
    private Activity activity;

    public MaterialUseNetwork(AsyncHttpController controller, Activity activity) {
        requestManager = controller;
        this.activity = activity;
    }

    public void loadMaterialList(String url) {

        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // Only codes "2" and "0" are treated as a list; any other code returns without
                    // an event, so the screen keeps its rows.
                    if (!json.getString("code").equals("2") && !json.getString("code").equals("0"))
                        return;

                    List<MaterialUseListModel> modelList = new ArrayList<MaterialUseListModel>();
                    int total = 0;
                    // A missing or non-numeric total leaves 0, and handleEvent then clears the
                    // list.
                    try {
                        total = Integer.parseInt(json.getString("total"));
                    } catch (Exception e) {
                    }

                    JSONArray array = json.getJSONArray("datas");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // optString gives an empty string for an absent key, so a row with missing
                        // fields still becomes a model.
                        String reqid = item.optString("reqid");
                        String desc = item.optString("desc");
                        String status = item.optString("status");
                        String cateDesc = item.optString("catedesc");
                        String requiredDate = item.optString("requireddate");
                        String proj = item.optString("proj");
                        String projdesc = item.optString("projdesc");

                        MaterialUseListModel model = new MaterialUseListModel(reqid, desc, status, cateDesc, requiredDate);
                        model.setProjdesc(projdesc);
                        model.setProj(proj);
                        modelList.add(model);
                    }
                    // The total lets the controller decide whether more pages remain.
                    EventBus.getDefault().post(new MaterialDataEvent(modelList, MaterialDataEvent.LIST_LOADED, total));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    public void submitMaterialAction(String url, RequestParams params) {
        requestManager.post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // ACTION_SUCCESS makes the controller reload the list.
                    if ("0".equals(json.getString("code"))) {
                        //直接提交成功
                        EventBus.getDefault().post(new MaterialDataEvent(null, MaterialDataEvent.ACTION_SUCCESS, 0));
                    } else if ("2".equals(json.getString("code"))) {
                        //选人
                        List<ApproverInfo> infoList = new ArrayList<ApproverInfo>();
                        JSONArray datas = json.getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            ApproverInfo info = null;
                            JSONObject jb = datas.getJSONObject(i);
                            String docid = jb.optString("docid");
                            // Each datas entry is a document holding approver groups, and every
                            // group becomes one ApproverInfo tagged with the document's docid. Two
                            // documents of three groups give six entries.
                            JSONArray appgroups = jb.getJSONArray("appgroups");
                            for (int u = 0; u < appgroups.length(); u++) {
                                info = new ApproverInfo();
                                JSONObject item = appgroups.getJSONObject(u);
                                String approver = item.getString("approver");
                                String appname = item.getString("name");
                                info.setAppgroupcode(docid);
                                info.setApprover(approver);
                                info.setName(appname);
                                infoList.add(info);
                            }
                        }
                        // The controller opens the approver picker with this list; an empty list
                        // opens nothing.
                        EventBus.getDefault().post(new MaterialDataEvent(infoList, MaterialDataEvent.SELECT_APPROVER, 0));
                    } else if (json.getString("code").equals("8")) {
                        // 预算不足提示
                        EventBus.getDefault().post(new MaterialDataEvent(null, MaterialDataEvent.BUDGET_CHECK, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    // Code "6" arrives through this callback; other codes here are ignored.
                    if (json.getString("code").equals("6")) {
                        JSONArray jb = json.getJSONArray("datas");
                        MaterialSubmitModel model = new MaterialSubmitModel();
                        // One model is reused for every entry, so the posted status and showflow
                        // are those of the last entry. With no entries, the model is posted
                        // without either being set.
                        for (int i = 0; i < jb.length(); i++) {
                            JSONObject jb1 = jb.getJSONObject(i);
                            String status = jb1.getString("status");
                            String showflow = jb1.getString("showflow");
                            model.setStatus(status);
                            model.setShowflow(showflow);
                        }
                        // For ACTION_STATUS the controller only reloads the list and does not read
                        // this model.
                        EventBus.getDefault().post(new MaterialDataEvent(model, MaterialDataEvent.ACTION_STATUS, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
