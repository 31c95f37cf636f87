/*
 * Fetches document lists and submits document actions over HTTP. Results reach the rest of the app
 * only as DocEvent objects posted on the default EventBus, not as return values. The mode string
 * "1", "2" or "3" selects the private, favourite or share event type, and any other mode posts
 * nothing. Screens must be registered with EventBus before calling these methods in order to
 * receive the outcome. Exceptions raised while reading a response are printed and produce no
 * event.
 */
package com.dorrafen.psa.activity.docbase.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.DocMainListModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListRequest {

    private Context mContext;

    public DocListRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Issues a GET request. A code of "2" is parsed into a list and a total; any other code posts
     * an event with a null list and a count of 0.
     */
    public void requestDocList(String url, final String mode) {

        AsyncHttpController.getInstance(mContext).get(mContext, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object responseContent) {

                try {

                    // If the code field is missing, getString throws JSONException, which is
                    // caught below, so no event is posted.
                    if ("2".equals(((JSONObject) responseContent).getString("code"))) {

                        // optString returns an empty string for a missing key, so these three
                        // values are never null in the event.
                        String folderpermission = ((JSONObject) responseContent).optString("folderpermission");
                        String foldershare = ((JSONObject) responseContent).optString("foldershare");
                        String administrators = ((JSONObject) responseContent).optString("administrators");


                        // Gson maps the whole response, so getDatas and getTotal come from the
                        // same object that holds the code and folder fields.
                        DataModel<DocMainListModel> dataModel = (DataModel<DocMainListModel>) JsonUtil.fromJson(responseContent.toString(), new TypeToken<DataModel<DocMainListModel>>() {
                        }.getType());
                        List<DocMainListModel> list = dataModel.getDatas();
                        int count = 0;
                        try {
                            // For example, a total of "37" gives a count of 37 in the event.
                            count = Integer.parseInt(dataModel.getTotal());
                        } catch (Exception e) {
                            // count stays 0 when the total is not a number
                        }

                        if (TextUtils.equals("1", mode)) {

                            EventBus.getDefault().post(new DocEvent(list, DocEvent.PRIVATE_LIST, count, folderpermission, foldershare, administrators));

                        } else if (TextUtils.equals("2", mode)) {

                            EventBus.getDefault().post(new DocEvent(list, DocEvent.FAVORITE_LIST, count, folderpermission, foldershare, administrators));

                        } else if (TextUtils.equals("3", mode)) {

                            EventBus.getDefault().post(new DocEvent(list, DocEvent.SHARE_LIST, count, folderpermission, foldershare, administrators));

                        }

                    } else {

                        // Every code other than "2" reaches this branch. The event carries a null
                        // list, so subscribers must handle null.
                        if (TextUtils.equals("1", mode)) {

                            EventBus.getDefault().post(new DocEvent(null, DocEvent.PRIVATE_LIST, 0));

                        } else if (TextUtils.equals("2", mode)) {

                            EventBus.getDefault().post(new DocEvent(null, DocEvent.FAVORITE_LIST, 0));

                        } else if (TextUtils.equals("3", mode)) {

                            EventBus.getDefault().post(new DocEvent(null, DocEvent.SHARE_LIST, 0));

                        }

                    }

                } catch (JSONException e) {
                    // A response that is not a JSONObject fails the cast and lands in the generic
                    // catch, which also posts nothing.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object responseContent) {

            }
        });

    }

    /**
     * Sends a POST request with the given parameters. Only a code of "0" counts as success.
     */
    public void requestDocListWithParams(String url, RequestParams params, final String mode) {

        AsyncHttpController.getInstance(mContext).post(mContext, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object responseContent) {

                try {
                    if ("0".equals(((JSONObject) responseContent).getString("code"))) {


                        // Only modes "1" and "2" produce a completion event. Mode "3" and failure
                        // codes post nothing, so callers get no signal in those cases.
                        if (TextUtils.equals("1", mode)) {
                            EventBus.getDefault().post(new DocEvent(null, DocEvent.PRIVATE_ACTION_DONE, 0));

                        } else if (TextUtils.equals("2", mode)) {

                            EventBus.getDefault().post(new DocEvent(null, DocEvent.FAVORITE_ACTION_DONE, 0));

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // This callback is empty, so responses routed here produce no event.
            @Override
            public void onHaiSuccessOther(Object responseContent) {

            }
        });

    }
}
