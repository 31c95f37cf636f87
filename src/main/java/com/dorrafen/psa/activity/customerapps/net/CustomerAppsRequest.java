/*
 * Fetches one page of customer approval items with a GET through the shared HTTP controller and
 * delivers the parsed result through the default EventBus as a DataSyncEvent tagged with the apps
 * success action. The caller passes a complete URL and learns of the result only by receiving that
 * event. Only a response whose code is "2" posts anything; other codes, other outcomes and JSON
 * errors post nothing.
 */
package com.dorrafen.psa.activity.customerapps.net;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.customerapps.CustomerAppsConstants;
import com.dorrafen.psa.activity.customerapps.event.DataSyncEvent;
import com.dorrafen.psa.activity.customersapps.model.CustomerappsModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAppsRequest {

    /**
     * The Activity.
     */
    private Activity activity;
    /**
     * The Http client.
     */
    private AsyncHttpController httpClient;

    /**
     * Instantiates a new Customer apps request.
     *
     * @param activity the activity
     */
    public CustomerAppsRequest(Activity activity) {
        super();
        this.activity = activity;
        // The controller comes from getInstance, so requests share one client for this activity.
        this.httpClient = AsyncHttpController.getInstance(activity);

    }


    /**
     * Loads the customer apps list and posts the result as an event.
     *
     * @param url the url
     */
    public void loadList(String url) {
        httpClient.get(activity, url, 1, false, false, new HaiResponseHandler(){
            @Override
            public void onHaiSuccess(Object jo) {
                int total = 0;
                try {
                    // Responses with any code other than "2" fall through without posting an
                    // event.
                    if("2".equals(((JSONObject)jo).getString("code"))){

                        String total_str = ((JSONObject)jo).optString("total");

                        try {
                            // A total of "37" gives 37; a missing or non-numeric total such as ""
                            // gives 0.
                            total = Integer.parseInt(total_str);
                        }catch (Exception e){
                            total = 0;
                        }


                        JSONArray jsonArray = ((JSONObject)jo).getJSONArray("datas");
                        // An empty or absent page posts null data with total 0 whatever total the
                        // server reported; the fragment finishes its activity when total is below
                        // 1.
                        if(jsonArray!=null&&jsonArray.length()>0){
                            List<CustomerappsModel> customerappsModelList = JSON.parseArray(jsonArray.toString(),CustomerappsModel.class);

                            // The parsed list is copied into a new ArrayList before posting.
                            EventBus.getDefault().post(new DataSyncEvent(new ArrayList<>(customerappsModelList), CustomerAppsConstants.APPS_SUCCESS_ACTION, total));

                        }else {
                            EventBus.getDefault().post(new DataSyncEvent(null, CustomerAppsConstants.APPS_SUCCESS_ACTION, 0));
                        }
                    }
                } catch (JSONException e) {
                    // A missing "code" or "datas" field only prints the stack trace, so no event
                    // reaches the fragment.
                    e.printStackTrace();
                }
            }

            // Responses routed here are ignored.
            @Override
            public void onHaiSuccessOther(Object jo) {

            }
        });

    }


}
