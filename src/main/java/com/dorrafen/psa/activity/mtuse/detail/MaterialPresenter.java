/*
 * Fetches material-requisition data from the server and hands the results to the rest of the app
 * as EventBus events rather than return values. Each of the five load methods sends a GET through
 * the shared AsyncHttpController with the same flags. Each parses the "datas" array with fastjson
 * into a list of the matching model type. It then posts one TaggedValue whose label names the kind
 * of result and whose numeric fields carry a count. A listener such as
 * MtuseListPresenter.onListEvent tells results apart by that label. Nothing is posted unless the
 * response code is "2".
 */
package com.dorrafen.psa.activity.mtuse.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.model.MtuseDetailModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseListModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseMatModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.MaterialApproveModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialPresenter {
    /**
     * One controller is obtained per activity in the constructor, and every load method sends
     * through it with the same arguments.
     */
    private AsyncHttpController requestHelper;//网络请求
    private Activity activity;

    public MaterialPresenter(Activity activity) {
        this.activity = activity;
        this.requestHelper = AsyncHttpController.getInstance(activity);
    }

    /**
     * 获取领料单待审批列表
     *
     * @param url url
     */
    public void loadApprovals(String url) {

        // The response reaches onHaiSuccess as a JSONObject. Any code other than "2", and the
        // onHaiSuccessOther path, post no event at all, so listeners receive no failure notice.
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object msg) {
                JSONObject response = (JSONObject) msg;// 获取操作后返回的参数
                try {
                    if (response.getString("code").equals("2")) {
                        List<MaterialApproveModel> list = new ArrayList<>();
                        int total = 0;
                        try {
                            // A missing or non-numeric total leaves the count at 0. For example,
                            // "abc" makes parseInt throw and 0 is posted.
                            total = Integer.parseInt(response.getString("total")); //获取总条数
                        } catch (Exception e) {
                        }

                        // getJSONArray throws when "datas" is absent. The outer catch swallows
                        // that, so no event is posted in that case.
                        JSONArray datas = response.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<MaterialApproveModel>(JSON.parseArray(datas.toString(), MaterialApproveModel.class));
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.approveListSuccessAction, total));
                        } else {
                            // An empty array still posts an empty list with the total, so
                            // listeners can clear what they show.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.approveListSuccessAction, total));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {
            }
        });

    }

    /**
     * 获取领料单待详情
     *
     * @param url url
     */
    public void loadDetails(String url) {

        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object msg) {
                JSONObject response = (JSONObject) msg;// 获取操作后返回的参数
                try {
                    if (response.getString("code").equals("2")) {
                        List<MtuseDetailModel> list = new ArrayList<>();
                        JSONArray datas = response.getJSONArray("datas");

                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<MtuseDetailModel>(JSON.parseArray(datas.toString(), MtuseDetailModel.class));
                            // Detail results carry no count, so the third TaggedValue argument is
                            // 0 in both branches.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.detailSuccessAction, 0));
                        } else {
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.detailSuccessAction, 0));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {
            }
        });

    }

    /**
     * 领料单添加物料获取物料列表
     *
     * @param url url
     */
    public void loadMaterials(String url) {
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object msg) {
                JSONObject response = (JSONObject) msg;// 获取操作后返回的参数
                try {
                    if (response.getString("code").equals("2")) {
                        int total = 0;
                        try {
                            total = Integer.parseInt(response.getString("total")); //获取总条数
                        } catch (Exception e) {
                        }
                        int rows = 0;
                        try {
                            // rows is read like total and falls back to 0 when it is missing or
                            // unparsable.
                            rows = Integer.parseInt(response.getString("rows"));
                        } catch (Exception e) {
                        }

                        List<MtuseMatModel> list = new ArrayList<>();
                        JSONArray datas = response.getJSONArray("datas");

                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<MtuseMatModel>(JSON.parseArray(datas.toString(), MtuseMatModel.class));
                            // With data, the event carries both server counts, for example total
                            // 57 and rows 10.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.findMatsSuccessAction, total, rows));
                        } else {
                            // With an empty array, total and rows are both posted as 0, whatever
                            // the server sent.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.findMatsSuccessAction, 0, 0));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {
            }
        });
    }

    /**
     * 获取领料发料记录列表
     *
     * @param url url
     */
    public void loadMtuseList(String url) {
        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object msg) {
                JSONObject response = (JSONObject) msg;// 获取操作后返回的参数
                try {
                    if (response.getString("code").equals("2")) {
                        List<MtuseListModel> list = new ArrayList<>();
                        int total = 0;
                        try {
                            total = Integer.parseInt(response.getString("total")); //获取总条数
                        } catch (Exception e) {
                        }

                        JSONArray datas = response.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<MtuseListModel>(JSON.parseArray(datas.toString(), MtuseListModel.class));
                            // The third argument is the total that MtuseListPresenter.onListEvent
                            // reads through getType to decide whether more pages exist.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.listSuccessAction, total));
                        } else {
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.listSuccessAction, total));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {
            }
        });

    }

    /**
     * 获取领料发料记录详情
     *
     * @param url url
     */
    public void loadDetailRecords(String url) {

        requestHelper.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object msg) {
                JSONObject response = (JSONObject) msg;// 获取操作后返回的参数
                try {
                    if (response.getString("code").equals("2")) {
                        List<MtuseDetailModel> list = new ArrayList<>();
                        JSONArray datas = response.getJSONArray("datas");

                        if (datas != null && datas.length() > 0) {
                            list = new ArrayList<MtuseDetailModel>(JSON.parseArray(datas.toString(), MtuseDetailModel.class));
                            // This has the same shape as loadDetails but uses the
                            // receiveDetailSuccessAction label, so listeners can tell the two
                            // detail loads apart.
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.receiveDetailSuccessAction, 0));
                        } else {
                            EventBus.getDefault().post(new TaggedValue(list, MtuseConstants.receiveDetailSuccessAction, 0));
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object msg) {
            }
        });

    }
}
