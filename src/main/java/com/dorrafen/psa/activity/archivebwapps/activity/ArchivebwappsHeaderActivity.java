/*
 * Shows one archive borrow request as a read-only form. `launch` puts the request id into the
 * Intent extra "reqid", and `readArguments` reads it back along with the configured date format
 * and the HTTP controller. `loadDetail` then fetches the detail endpoint for that id. A response
 * whose code is "2" and whose "datas" array is non-empty is parsed with fastjson into header
 * models, and `showHeader` fills the views from the first one. The views must already be bound by
 * `findViewById` when a response is handled, because `showHeader` writes straight into them.
 */
package com.dorrafen.psa.activity.archivebwapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsHeaderModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivebwappsHeaderActivity extends BaseActivity {

    /**
     * Read from the "config" preferences key "dateformat", falling back to an empty string when
     * unset; it is passed to DateUtil.formatDate for both the request date and the back date.
     */
    protected String dateFormat;
    protected String reqId;
    protected AsyncHttpController requestManager;
    /**
     * Relative path handed to UrlBuilder.buildUrlWithToken together with the "reqid" parameter.
     */
    protected String detailUrl = "/app/tdl/archivebwheaderdetail";

    protected TextView entityView;
    protected TextView empNameView;
    protected TextView reqDateView;
    protected TextView archiveNumView;
    protected TextView archiveNameView;
    protected TextView projDescView;
    protected TextView backDateView;
    protected TextView projManagerView;
    protected TextView projManagerLabelView;
    protected EditText notesView;

    @Override
    protected void findViewById() {
        empNameView = (TextView) findViewById(R.id.tv_empname);
        reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        archiveNumView = (TextView) findViewById(R.id.tv_archivenum);
        archiveNameView = (TextView) findViewById(R.id.tv_archivename);
        entityView = (TextView) findViewById(R.id.tv_entity);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);
        backDateView = (TextView) findViewById(R.id.tv_backdate);
        projManagerLabelView = (TextView) findViewById(R.id.tv_projmanagerres);
        projManagerView = (TextView) findViewById(R.id.tv_projmanager);
        notesView = (EditText) findViewById(R.id.et_notes);
        // The notes field is an EditText but is disabled, so the request's comments are shown and
        // cannot be edited.
        notesView.setEnabled(false);

        // Must run after projManagerLabelView is assigned above, because setLabelTexts sets that
        // label's text too.
        setLabelTexts();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // readArguments must come first: it sets requestManager and reqId, and loadDetail uses
        // both.
        readArguments();
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        this.navBarLayout = titleBarLayout;
        titleBarLayout.setTitle(R.string.ArchiveBW_NavTitleSimple);
        titleBarLayout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and the receive and filter hooks below are left empty for this screen.
        return false;
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.archivebwapps_header_layout;
    }

    @Override
    protected void Destroy() {

    }

    /**
     * The extra key "reqid" written here must match the key readArguments reads back.
     */
    public static void launch(Context from, String reqId){
        Intent intent = new Intent(from, ArchivebwappsHeaderActivity.class);
        intent.putExtra("reqid", reqId);
        from.startActivity(intent);
    }

    private void setLabelTexts() {
        TextView empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        TextView reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        TextView archiveNumLabel = (TextView) findViewById(R.id.tv_archivenumres);
        TextView archiveNameLabel = (TextView) findViewById(R.id.tv_archivenameres);
        TextView entityLabel = (TextView) findViewById(R.id.tv_entityres);
        TextView projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
        TextView backDateLabel = (TextView) findViewById(R.id.tv_backdateres);
        TextView notesLabel = (TextView) findViewById(R.id.tv_notesres);

        empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        reqDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate));
        archiveNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Num));
        archiveNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Name));
        entityLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity));
        projDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
        backDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_BackDate));
        // The notes caption is set as a hint on its view rather than as text, unlike the other
        // labels.
        notesLabel.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));

        projManagerLabelView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager));
    }

    /**
     * Only a JSON object whose "code" is "2" is shown. Any other code, an empty "datas" array, or
     * a JSONException (for example a missing "code" or "datas" key) leaves the views unchanged.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl,
                "reqid", reqId);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object result) {
                try {
                    String code = ((JSONObject) result).getString("code");
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) result).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            // fastjson maps each element of the array onto
                            // ArchivebwappsHeaderModel, and the result is copied into a new
                            // ArrayList.
                            List<ArchivebwappsHeaderModel> items = new ArrayList<>(JSON
                                    .parseArray(array.toString(), ArchivebwappsHeaderModel.class));
                            showHeader(items);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object haiStringResponse) {

            }
        });
    }

    /**
     * Only the first model is displayed; a null or empty list returns without touching the views.
     */
    private void showHeader(List<ArchivebwappsHeaderModel> headerItems) {
        if (headerItems == null || headerItems.size() == 0) {
            return;
        }

        ArchivebwappsHeaderModel item = headerItems.get(0);
        empNameView.setText(item.getEmpname());
        // If formatting the request date throws, the exception is dropped and the back date is not
        // set either. The fields after this block are still filled.
        try {
            reqDateView.setText(DateUtil.formatDate(this, item.getReqdate(), dateFormat));
            backDateView.setText(DateUtil.formatDate(this, item.getBackdate(), dateFormat));
        } catch (Exception e) {}
        archiveNumView.setText(item.getArchivenum());
        archiveNameView.setText(item.getArchivename());
        entityView.setText(item.getEntity());
        projDescView.setText(item.getProjdesc());
        projManagerView.setText(item.getProjmanager());
        notesView.setText(item.getNotes());
    }

    private void readArguments() {
        requestManager = AsyncHttpController.getInstance(this);
        SharedPreferences preferences = getSharedPreferences("config",
                MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty string, so the "reqid" parameter is sent empty
            // rather than null; with no Intent at all, reqId stays null.
            reqId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
        }
    }
}
