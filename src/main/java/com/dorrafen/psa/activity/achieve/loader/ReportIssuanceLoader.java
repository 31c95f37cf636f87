/*
 * Fetches one list page with AsyncHttpController.get and turns a response whose code is "2" into a
 * ReportItem posted on the default EventBus, carrying the parsed ReportApproveModel list and the
 * total count. When "datas" is empty the event carries a null list, responses with any other code
 * post nothing, and any exception during parsing is swallowed so that no event is posted.
 */
package com.dorrafen.psa.activity.achieve.loader;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.report.approve.ReportItem;
import com.dorrafen.psa.activity.report.model.ReportApproveModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成果发布专用列表加载器。
 * 解析结果通过 {@link EventBus} 的 {@link ReportItem} 回到列表页面。
 */
public class ReportIssuanceLoader {

    private Activity activity;
    private AsyncHttpController client;

    public ReportIssuanceLoader(Activity context) {
        this.activity = context;
        this.client = AsyncHttpController.getInstance(context);
    }

    /**
     * post gates both EventBus posts; when it is false the parsed result is discarded.
     */
    public void loadReports(String url, final boolean post) {
        client.get(activity, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object data) {
            }

            @Override
            public void onHaiSuccess(Object data) {
                try {
                    if ("2".equals(((JSONObject) data).getString("code"))) {
                        // A missing or non-numeric total leaves the count at 0, which the list
                        // controller treats as an empty result.
                        String total = ((JSONObject) data).optString("total");
                        int totalcount = 0;
                        try {
                            totalcount = Integer.parseInt(total);
                        } catch (Exception e) {
                        }
                        // org.json throws when "datas" is absent; the outer catch swallows that,
                        // so no event is posted.
                        JSONArray array = ((JSONObject) data).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // fastjson maps each array element to a ReportApproveModel, and the
                            // result is copied into an ArrayList.
                            List<ReportApproveModel> array1 = new ArrayList<ReportApproveModel>(
                                    JSON.parseArray(array.toString(), ReportApproveModel.class));
                            if (post) {
                                EventBus.getDefault().post(new ReportItem(array1, ReportItem.REPORT_CODE, totalcount));
                            }
                        } else if (post) {
                            EventBus.getDefault().post(new ReportItem(null, ReportItem.REPORT_CODE, totalcount));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
