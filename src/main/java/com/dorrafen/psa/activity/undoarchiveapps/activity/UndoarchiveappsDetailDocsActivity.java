/*
 * Shows one document of an undo-archive request as read-only text. start() puts a request id and a
 * uuid into the Intent, and initDate reads them back, loads the "dcarvrecdtype" lookup list and
 * sends a single GET to detailPath. When the response code is "2" and "datas" is not empty,
 * fastjson parses the array and fillViews copies the first element into the views bound in
 * findViewById, turning the type code into display text through the lookup list. Those views must
 * already be bound when the response arrives. The screen registers no broadcast receiver.
 */
package com.dorrafen.psa.activity.undoarchiveapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.undoarchiveapps.adapter.UndoarchiveappsDetailDocsModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single document; it only reads and displays, it never writes back.
 */
public class UndoarchiveappsDetailDocsActivity extends BaseActivity {

    /**
     * Starts empty and is replaced in initDate; fillViews uses it to turn the model's type code
     * into a label.
     */
    protected List<LookupModel> lookupModels = new ArrayList();
    protected TextView docNumText;
    protected TextView docNameText;
    protected TextView typeText;
    protected TextView custNameText;
    protected TextView archiveBookNumText;
    protected TextView volumeNumText;
    protected TextView onBookNumText;
    protected TextView archiveDateText;
    protected TextView archiveEmpText;
    protected TextView archiveReceiverText;
    protected EditText notesEdit;
    /**
     * reqId and uuid become an empty string when the extra is missing, and stay null only when
     * getIntent() returns null.
     */
    protected String reqId;
    protected String uuid;
    protected AsyncHttpController httpClient;
    /**
     * Relative path that UrlBuilder combines with the token and the two ids in loadDetail.
     */
    protected String detailPath = "/app/tdl/undoarchivedocdetail";

    /**
     * The extra keys "reqid" and "uuid" must match the keys that initDate reads, or both ids
     * arrive empty.
     */
    public static void start(Context context, String reqId, String uuid) {
        Intent it = new Intent(context, UndoarchiveappsDetailDocsActivity.class);
        it.putExtra("reqid", reqId);
        it.putExtra("uuid", uuid);
        context.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.undoarchive_docs_layout;
    }

    @Override
    protected void findViewById() {
        docNumText = (TextView) findViewById(R.id.tv_docnum);
        docNameText = (TextView) findViewById(R.id.tv_docname);
        typeText = (TextView) findViewById(R.id.tv_type);
        custNameText = (TextView) findViewById(R.id.tv_custname);
        archiveBookNumText = (TextView) findViewById(R.id.tv_archivebooknum);
        volumeNumText = (TextView) findViewById(R.id.tv_volumenum);
        onBookNumText = (TextView) findViewById(R.id.tv_onbooknum);
        archiveDateText = (TextView) findViewById(R.id.tv_archivedate);
        archiveEmpText = (TextView) findViewById(R.id.tv_archiveemp);
        archiveReceiverText = (TextView) findViewById(R.id.tv_archivereceiver);
        notesEdit = (EditText) findViewById(R.id.et_notes);

        // The notes box is an EditText, but it is disabled so the notes can be read and not
        // changed.
        notesEdit.setEnabled(false);

        bindLabels();
    }

    /**
     * Sets the caption views (ids ending in "res") from ResourceCache's localized strings, so the
     * labels follow the app's language lookup and not the layout text.
     */
    private void bindLabels(){
        TextView docnumres = (TextView) findViewById(R.id.tv_docnumres);
        TextView docnameres = (TextView) findViewById(R.id.tv_docnameres);
        TextView typeres = (TextView) findViewById(R.id.tv_typeres);
        TextView custnameres = (TextView) findViewById(R.id.tv_custnameres);
        TextView archivebooknumres = (TextView) findViewById(R.id.tv_archivebooknumres);
        TextView volumenumres = (TextView) findViewById(R.id.tv_volumenumres);
        TextView onbooknumres = (TextView) findViewById(R.id.tv_onbooknumres);
        TextView archivedateres = (TextView) findViewById(R.id.tv_archivedateres);
        TextView archiveempres = (TextView) findViewById(R.id.tv_archiveempres);
        TextView archivereceiverres = (TextView) findViewById(R.id.tv_archivereceiverres);
        TextView notesres = (TextView) findViewById(R.id.tv_notesres);

        docnumres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocNum));
        docnameres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
        typeres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocType));
        custnameres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        archivebooknumres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_ArchiveBookNum));
        volumenumres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocVolumeNum));
        onbooknumres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_OnBookNum));
        archivedateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.UndoArchive_ArchiveDate));
        archiveempres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.UndoArchive_SubmitedEmp));
        archivereceiverres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.UndoArchive_ArchiveReceiver));
        notesres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Loads the lookup list that maps a document type code to its display value, used in
        // fillViews.
        lookupModels = LookupCache.getInstance(this).getLookupList("dcarvrecdtype");
        httpClient = AsyncHttpController.getInstance(UndoarchiveappsDetailDocsActivity.this);
        Intent it = getIntent();
        if (it != null) {
            // A missing extra becomes "", so the query gets an empty value and not the text
            // "null".
            reqId = it.getStringExtra("reqid") == null ? "" : it.getStringExtra("reqid");
            uuid = it.getStringExtra("uuid") == null ? "" : it.getStringExtra("uuid");
        }
        // Runs last so that reqId, uuid, httpClient and lookupModels are all set before the
        // request is built.
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout n) {
        navBarLayout = n;
        n.setTitle(R.string.UndoArchive_NavTitleSimple);
        n.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle result) {

    }

    /**
     * Returns false, so this screen listens for no broadcasts and the filter and receive hooks
     * stay empty.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    private void loadDetail() {

        // Sends the request ids as the "reqid" and "uuid" query parameters together with the
        // session token.
        String url = UrlBuilder.getInstance().buildUrlWithToken(UndoarchiveappsDetailDocsActivity.this, detailPath,
                "reqid", reqId, "uuid", uuid);
        httpClient.get(UndoarchiveappsDetailDocsActivity.this, url, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object object) {
                        try {
                            JSONObject obj1 = (JSONObject) object;
                            String code = obj1.getString("code");
                            // Only code "2" fills the screen; any other code, and
                            // onHaiSuccessOther, leaves the views blank with no message.
                            if ("2".equals(code)) {
                                JSONArray entity = obj1.getJSONArray("datas");
                                if (entity != null && entity.length() > 0) {
                                    String jsonStr = entity.toString();
                                    // The JSON array is serialized again and parsed by fastjson
                                    // into typed models; a JSONException from a missing "code" or
                                    // "datas" is only printed.
                                    List<UndoarchiveappsDetailDocsModel> lists = new ArrayList<>(
                                            JSON.parseArray(jsonStr, UndoarchiveappsDetailDocsModel.class));
                                    fillViews(lists);

                                }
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

    private void fillViews(List<UndoarchiveappsDetailDocsModel> lists){
        // A null or empty list leaves every view unchanged; when there is more than one element,
        // only index 0 is shown.
        if(lists != null && lists.size() != 0){
            UndoarchiveappsDetailDocsModel model = lists.get(0);

            docNumText.setText(model.getDocnum());
            docNameText.setText(model.getDocname());
            // The raw type code is shown as its label from the "dcarvrecdtype" lookup list loaded
            // in initDate.
            typeText.setText(LookupCache.getLookupValue(UndoarchiveappsDetailDocsActivity.this, lookupModels, model.getType()));
            custNameText.setText(model.getCustname());
            archiveBookNumText.setText(model.getArchivebooknum());
            volumeNumText.setText(model.getVolumenum());
            onBookNumText.setText(model.getOnbooknum());
            archiveDateText.setText(model.getArchivedate());
            archiveEmpText.setText(model.getArchiveemp());
            archiveReceiverText.setText(model.getArchivereceiver());
            notesEdit.setText(model.getNotes());
        }
    }

    /**
     * Nothing to release; the request callback holds the only outside reference.
     */
    @Override
    protected void Destroy() {

    }


}
