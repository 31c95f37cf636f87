/*
 * Fetches one JSON list per method and hands the result to subscribers through the default
 * EventBus instead of returning it. Each method issues a GET through the shared
 * AsyncHttpController with the same fixed arguments, and its handler accepts only responses whose
 * code is "2", reads total as an int, converts the datas array into typed models with fastjson and
 * posts an ApproveRequestEntry tagged with a per-list action name. An exception while reading or
 * converting the response ends the handler without posting. Only loadApproveList also posts when
 * datas is empty.
 */
package com.dorrafen.psa.activity.sxdpmestreq.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqDetailModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqRListModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTListModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTMListModel;
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqTNListModel;
import com.dorrafen.psa.activity.datasync.ApproveRequestEntry;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SxdpmestreqListLoader {

    private Activity activity;
    private AsyncHttpController requestManager;

    public SxdpmestreqListLoader(Activity context) {

        activity = context;
        requestManager = AsyncHttpController.getInstance(context);
    }

    /**
     * 待办列表
     */
    public void loadApproveList(String url, final boolean isMain) {

        // isMain only picks the action name, mainApproveAction or detailApproveAction; the data
        // and total posted are the same either way.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    // getString throws when code is absent, the outer catch swallows it, and no
                    // event is posted.
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        // 总个数
                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        // getJSONArray throws when datas is missing or not an array, which skips
                        // posting entirely.
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            // The array is turned back into text so fastjson can bind each object
                            // to the model class; wrapping it in an ArrayList hands subscribers a
                            // mutable list.
                            ArrayList<SxdpmestreqApproveListModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqApproveListModel.class));

                            if (isMain) {
                                // The total travels as the entry's third argument, which the list
                                // view reads back through getPosition.
                                EventBus.getDefault().post(
                                    new ApproveRequestEntry(dataList, ApproveRequestEntry.mainApproveAction,
                                        totalInt));
                            } else {
                                EventBus.getDefault().post(
                                    new ApproveRequestEntry(dataList, ApproveRequestEntry.detailApproveAction,
                                        totalInt));
                            }

                        } else {
                            // An empty page still posts, with null data and the server total, so a
                            // subscriber can clear its list when total is below 1.
                            if (isMain) {
                                EventBus.getDefault().post(
                                    new ApproveRequestEntry(null, ApproveRequestEntry.mainApproveAction, totalInt));
                            } else {
                                EventBus.getDefault().post(
                                    new ApproveRequestEntry(null, ApproveRequestEntry.detailApproveAction, totalInt));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Responses routed here are ignored, so they produce no event.
            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * 加载 R 列表
     */
    public void loadRList(String url) {

        // Same flow as loadApproveList but with RList models and rlistSuccessAction; when datas is
        // empty nothing is posted, so subscribers get no signal for an empty R list.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            ArrayList<SxdpmestreqRListModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqRListModel.class));

                            EventBus.getDefault().post(
                                new ApproveRequestEntry(dataList, ApproveRequestEntry.rlistSuccessAction, totalInt));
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

    /**
     * 加载 T 列表
     */
    public void loadTList(String url) {

        // T list rows are posted as tlistSuccessAction with the parsed total; an empty or failed
        // response posts nothing.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            ArrayList<SxdpmestreqTListModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqTListModel.class));

                            EventBus.getDefault().post(
                                new ApproveRequestEntry(dataList, ApproveRequestEntry.tlistSuccessAction, totalInt));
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

    /**
     * 加载 TM 列表
     */
    public void loadTMList(String url) {

        // TM list rows are posted as tmlistSuccessAction; an empty or failed response posts
        // nothing.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            ArrayList<SxdpmestreqTMListModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqTMListModel.class));

                            EventBus.getDefault().post(
                                new ApproveRequestEntry(dataList, ApproveRequestEntry.tmlistSuccessAction, totalInt));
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

    /**
     * 加载 TN 列表
     */
    public void loadTNList(String url) {

        // TN list rows are posted as tnlistSuccessAction; an empty or failed response posts
        // nothing.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            ArrayList<SxdpmestreqTNListModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqTNListModel.class));

                            EventBus.getDefault().post(
                                new ApproveRequestEntry(dataList, ApproveRequestEntry.tnlistSuccessAction, totalInt));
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

    /**
     * 明细
     */
    public void loadDetail(String url) {

        // The detail response is also read as an array: each element becomes a
        // SxdpmestreqDetailModel and the full list is posted under detailSuccessAction together
        // with total.
        requestManager.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {

                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {

                        String total = ((JSONObject) response).optString("total");
                        int totalInt = 0;
                        try {
                            totalInt = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        JSONArray records = ((JSONObject) response).getJSONArray("datas");

                        if (records != null && records.length() > 0) {

                            ArrayList<SxdpmestreqDetailModel> dataList = new ArrayList<>(
                                JSON.parseArray(records.toString(), SxdpmestreqDetailModel.class));

                            EventBus.getDefault().post(
                                new ApproveRequestEntry(dataList, ApproveRequestEntry.detailSuccessAction, totalInt));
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
}
