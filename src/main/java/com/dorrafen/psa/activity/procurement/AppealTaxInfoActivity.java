/*
 * Fetches and lists the tax lines of one appeal document. The document and request ids come from
 * the "docid" and "reqid" extras and are turned into a tokenized URL for the appealtaxinfo
 * endpoint, which is requested through AsyncHttpController. A successful response with code "2" is
 * parsed into AppealTaxInfoModel rows. Those rows replace the contents of taxItems, the list the
 * TaxInfoAdapter was created with, and the adapter is told to redraw. Other codes, and responses
 * routed to onHaiSuccessOther, leave the list unchanged.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealTaxInfoActivity extends BaseActivity {

    protected ListView listView;

    protected TaxInfoAdapter adapter;
    /**
     * Shared by reference with adapter, so it is cleared and refilled in place rather than
     * reassigned; a new list object would never reach the adapter.
     */
    protected List<AppealTaxInfoModel> taxItems = new ArrayList<>();

    protected String docId;
    protected String reqId;

    protected AsyncHttpController requestManager;

    public static void start(Context context, String docId, String reqId) {
        Intent intent = new Intent(context, AppealTaxInfoActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        context.startActivity(intent);
    }

    /**
     * A null or empty result returns before clearing, so an empty response keeps whatever rows
     * were already shown. adapter must already exist, which findViewById ensures.
     */
    public void updateList(List<AppealTaxInfoModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        taxItems.clear();
        taxItems.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void loadTaxInfo() {
        // The ids are appended as docid and reqid query parameters. An empty URL from the builder
        // stops the request without any message.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/appealtaxinfo", "docid", docId, "reqid", reqId);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        requestManager = AsyncHttpController.getInstance(this);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object object) {
                List<AppealTaxInfoModel> list = new ArrayList<>();
                JSONObject json = (JSONObject) object;
                try {
                    String code = json.getString("code");
                    // Only code "2" is parsed; any other code leaves the list untouched.
                    if ("2".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // optString yields an empty string for a missing key, so a row with
                            // absent fields still becomes a model, just with empty values.
                            String tax = jo.optString("tax");
                            String include = jo.optString("include");
                            String clazz = jo.optString("class");
                            String basicamt = jo.optString("basicamt");
                            String taxamt = jo.optString("taxamt");
                            String recordamt = jo.optString("recordamt");
                            AppealTaxInfoModel model = new AppealTaxInfoModel(tax, include, clazz,
                                    basicamt, taxamt, recordamt);
                            list.add(model);
                        }
                        updateList(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }
        });
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras become empty strings; if there is no intent at all, both ids stay null.
        docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String context, int action, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.procurement_entryfragment_layout;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TaxInfoAdapter(this, taxItems);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The ids are read before loadTaxInfo builds the URL from them.
        readIntentExtras();
        loadTaxInfo();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        navBarLayout.setTitle(R.string.taxamount);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }
}
