/*
 * Loads the seal list for one request id from the server and shows it in a ListView. `newInstance`
 * stores the id under "reqid`, and `initData` reads it back and calls `requestSignList`. That
 * method builds a token URL from `requestPath` and the id and issues a GET. The success callback
 * turns each element of the "datas" JSON array into a `SignSeaLlistModel` and posts the filled
 * list to `handler`. The handler then builds a new adapter and sets it on the ListView.
 */
package com.dorrafen.psa.activity.signfragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.signapps.adapter.SignSeaListAdapter;
import com.dorrafen.psa.activity.signapps.model.SignSeaLlistModel;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签核印鉴
 */
public class SignSeaListFragment extends BaseFragment2 {

    private ListView listView;

    /**
     * Parsed rows are appended here and the list is never cleared, so each successful response
     * adds its rows to those already held.
     */
    private List<SignSeaLlistModel> seaList = new ArrayList<SignSeaLlistModel>();

    private String reqId = "";
    
    /**
     * Server path passed to UrlBuilder together with the token and the reqid pair.
     */
    private String requestPath = "/app/tdl/signseallist";

    public static SignSeaListFragment newInstance(String reqId) {
        SignSeaListFragment fragment = new SignSeaListFragment();

        Bundle args = new Bundle();
        args.putString("reqid", reqId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * `handleMessage` runs on that thread rather than on the HTTP callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Only what == 2 is handled, which matches the single message sent from
            // `requestSignList`; any other message is ignored.
            switch (msg.what) {
                case 2:
                    List<SignSeaLlistModel> list = (List<SignSeaLlistModel>) msg.obj;

                    // A new adapter is created for every message, not an existing one updated.
                    SignSeaListAdapter adapter = new SignSeaListAdapter(context, list);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.signfragment_layout;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            reqId = args.getString("reqid");
            requestSignList();
        }
    }

    private void requestSignList() {

        // The request id goes into the URL as the "reqid" name/value pair; it is "" when the
        // argument was absent.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, requestPath, "reqid",
                reqId);

        AsyncHttpController.getInstance(context).get(context, url,
                1, true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object t) {
                        try {
                            // Rows are parsed only when the response code is the string "2".
                            // `getString` throws JSONException when "code" is missing, which ends
                            // up in the catch below.
                            if ("2".equals(((JSONObject) t).getString("code"))) {
                                // `getJSONArray` throws, rather than returning null, when "datas"
                                // is missing or not an array.
                                JSONArray array = ((JSONObject) t).getJSONArray("datas");
                                // With an empty array no message is sent, so the list view keeps
                                // its previous adapter or none.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);

                                        SignSeaLlistModel item = new SignSeaLlistModel();
                                        // `optString` yields "" for absent keys, so a partial row
                                        // still becomes a model with empty fields.
                                        item.setOrder(object.optString("order"));
                                        item.setName(object.optString("name"));
                                        item.setManager(object.optString("manager"));
                                        item.setType(object.optString("type"));
                                        item.setSignfilepath(object.optString("signfilepath"));
                                        item.setShowsourcefile(object.optString("showsourcefile"));
                                        item.setShowsignfile(object.optString("showsignfile"));
                                        item.setOrgname(object.optString("orgname"));

                                        seaList.add(item);
                                    }

                                    // `Message.obtain` takes a message from the global pool
                                    // instead of allocating a new one.
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    // Passes the fragment's own `seaList` reference rather than a
                                    // copy, so the adapter and later appends share one list.
                                    msg.obj = seaList;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are only printed; the list is left as it was.
                            e.printStackTrace();
                        }
                    }

                    // Responses routed to this callback are ignored.
                    @Override
                    public void onHaiSuccessOther(Object t) {

                    }
                });
    }

    @Override
    protected void onFragmentDestroy() {

    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    @Override
    protected void registerActions(IntentFilter filter) {

    }

    @Override
    protected void onReceive(String action, Bundle data) {

    }

    @Override
    protected void onUserVisible(boolean isVisible) {

    }
}
