/*
 * Fetches empquit data through the shared AsyncHttpController and hands results on only by posting
 * EmpQuitEvent objects to the default EventBus. Nothing is returned to the caller. loadList parses
 * one page of EmpquitappsMainModel rows and tags the event as a main or detail list, depending on
 * the type the caller passes. loadDetail parses EmpquitDetailModel rows through a Gson TypeToken.
 * A response whose code is not "2" posts nothing, and the other-result callbacks are empty, so
 * subscribers get no event in those cases.
 */
package com.dorrafen.psa.activity.empquitapps.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.empquit.event.EmpQuitEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.empquitapps.EmpquitDetailModel;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpquitDataLoader {

    private AsyncHttpController requester;
    private Activity activity;

    /**
     * @param requester HTTP 请求控制器
     * @param activity  当前 Activity
     */
    public EmpquitDataLoader(AsyncHttpController requester, Activity activity) {
        this.activity = activity;
        this.requester = requester;
    }

    /**
     * 加载单据列表数据
     *
     * @param url  请求 URL
     * @param type 数据类型（主列表、详情列表等）
     */
    public void loadList(String url, final String type) {
        // The extra arguments are passed through unchanged; their meaning is defined by
        // AsyncHttpController.
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object actionResult) {
                try {
                    JSONObject jsonObject = (JSONObject) actionResult;
                    String code = jsonObject.getString("code");
                    if ("2".equals(code)) {
                        //记录数
                        int total = Integer.parseInt(((JSONObject) actionResult).optString("total"));
                        JSONArray array = ((JSONObject) actionResult).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // fastjson parses the array text into models, and the result is copied
                            // into an ArrayList.
                            List<EmpquitappsMainModel> detailItems = new ArrayList<>(JSON.parseArray(array.toString(), EmpquitappsMainModel.class));
                            // Callers from the detail screen pass CashApprovalBase.codeDetail; any
                            // other type is reported as the main list.
                            if (CashApprovalBase.codeDetail.equals(type)) {
                                EventBus.getDefault().post(new EmpQuitEvent(detailItems, EmpQuitEvent.TYPE_DETAIL_APPROVELIST, total));
                            } else {
                                EventBus.getDefault().post(new EmpQuitEvent(detailItems, EmpQuitEvent.TYPE_MAIN_APPROVELIST, total));
                            }
                        } else {//当没有更多数据的时候---通知刷新布局停止刷新数据
                            if (CashApprovalBase.codeDetail.equals(type)) {//从详情进来的列表
                                EventBus.getDefault().post(new EmpQuitEvent(null, EmpQuitEvent.TYPE_DETAIL_APPROVELIST, total));
                            } else {
                                // The main list gets a total of 0 here, which
                                // EmpquitListFragment.handleEvent treats as nothing left: it tells
                                // the presenter and finishes the activity. The detail variant
                                // above keeps the server total instead.
                                EventBus.getDefault().post(new EmpQuitEvent(null, EmpQuitEvent.TYPE_MAIN_APPROVELIST, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object otherResult) {

            }

        });
    }

    /**
     * 加载单据详情数据
     *
     * @param url 请求 URL
     */
    public void loadDetail(String url) {
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object actionResult) {
                try {
                    JSONObject jsonObject = (JSONObject) actionResult;
                    String code = jsonObject.getString("code");
                    if ("2".equals(code)) {
                        // The whole response text is parsed again with Gson into a DataModel, and
                        // getDatas supplies the rows. A parse failure lands in the generic
                        // Exception handler and posts no event.
                        List<EmpquitDetailModel> detailItems = ((DataModel<EmpquitDetailModel>) JsonUtil.fromJson(actionResult.toString(), new TypeToken<DataModel<EmpquitDetailModel>>() {
                        }.getType())).getDatas();
                        // No total applies to details, so 0 is sent.
                        EventBus.getDefault().post(new EmpQuitEvent(detailItems, EmpQuitEvent.TYPE_DETAIL_SUCCESS, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object otherResult) {

            }
        });
    }

}
