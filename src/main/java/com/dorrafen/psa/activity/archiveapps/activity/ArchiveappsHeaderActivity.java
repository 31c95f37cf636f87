/*
 * Shows a read-only header for one archive request, found by the "reqid" extra that open puts in
 * the intent. findViewById finds the views and calls bindLabels, which sets the localized captions
 * and caches the new/old archive texts that fillHeader later writes into the archive-to field.
 * initDate reads the archive type lookups, the saved date format and the request id, then sends a
 * GET to archiveDetailUrl. The first record of the reply's "datas" array fills the views. The
 * notes field is disabled, so comments are shown but cannot be edited.
 */
package com.dorrafen.psa.activity.archiveapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsHeaderModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveappsHeaderActivity extends BaseActivity {
	protected TextView custNameView, reqDateView, projDescView, archiveToView, archiveNumView, archiveNameView, archiveTypeView, archiveAddressView, empNameView;
	protected EditText notesEdit;
    protected LinearLayout archiveToLayout;
	protected AsyncHttpController requester;
    /**
     * dateFormat comes from the "dateformat" preference, with an empty default; the two archive
     * texts are set by bindLabels and read by fillHeader.
     */
    protected String dateFormat, oldArchiveText, newArchiveText;

	protected String reqId;

	/**
	 * Replaced in readIntentState by the "DCARVTYPE" lookup list, which fillHeader uses to turn
	 * the stored archive type code into display text.
	 */
	protected List<LookupModel> archiveTypes = new ArrayList<LookupModel>();
	protected String archiveDetailUrl = "/app/tdl/archiveheaderdetail";

	// localized labels and texts
    private void bindLabels() {
        TextView label;
        label = (TextView) findViewById(R.id.tv_empnameres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Employee));
        
        label = (TextView) findViewById(R.id.tv_reqdateres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.requestDate));
        
        label = (TextView) findViewById(R.id.tv_archivetores);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_To));
        
        label = (TextView) findViewById(R.id.tv_archivenumres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_Num));
        
        label = (TextView) findViewById(R.id.tv_archivenameres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_Name));
        
        label = (TextView) findViewById(R.id.tv_archivetyperes);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_Type));
        
        label = (TextView) findViewById(R.id.tv_archiveaddressres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_Address));
        
        label = (TextView) findViewById(R.id.tv_projdescres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Project));
        
        label = (TextView) findViewById(R.id.tv_custnameres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.customer));
        
        label = (TextView) findViewById(R.id.tv_notesres);
        label.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Comments));
        
        // The hint reuses the Comments caption, so an empty note shows the same word as its label.
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(
                R.string.Comments));

        // fillHeader writes one of these two texts into archiveToView, chosen by the record's
        // archive-to value.
        newArchiveText = ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_New);
        oldArchiveText = ResourceCache.getInstance(this).getLocalizedString(
                R.string.Archive_Old);
    }

    private void fillHeader(List<ArchiveappsHeaderModel> items) {
        // A null or empty reply leaves every view as it was; when there are several records only
        // the first is shown.
        if (items == null || items.size() == 0)
            return;

        ArchiveappsHeaderModel details = items.get(0);
        empNameView.setText(details.getEmpname());

        // Any failure while formatting the request date is swallowed, and the date view keeps its
        // previous text.
        try {
            reqDateView.setText(DateUtil.formatDate(this, details.getReqdate(), dateFormat));
        } catch (Exception ex) {
        }

        String archiveType = LookupCache.getLookupValue(this, archiveTypes, details.getArchivetype());
        archiveTypeView.setText(archiveType);
        
        archiveNumView.setText(details.getArchivenum());

        this.archiveNameView.setText(details.getArchivename());

        // An archive-to value of "0" shows the new-archive text and hides the ll_archivenum row.
        // Any other value, null included, shows the old-archive text and the row. Comparing from
        // the literal means a null value does not throw.
        if("0".equals(details.getArchiveto())){
            this.archiveToView.setText(newArchiveText);
            this.archiveToLayout.setVisibility(View.GONE);
        }else{
            this.archiveToView.setText(oldArchiveText);
            this.archiveToLayout.setVisibility(View.VISIBLE);
        }

		this.archiveAddressView.setText(details.getArchiveaddress());
        this.projDescView.setText(details.getProjdesc());
		this.custNameView.setText(details.getCustname());
        
        this.notesEdit.setText(details.getNotes());

    }

	/**
	 * Sends the request id as "reqid" on a token URL. The header is filled only when the reply
	 * code is "2" and "datas" holds at least one entry; any other reply changes nothing.
	 */
	private void loadDetail() {
		String url = UrlBuilder.getInstance()
				.buildUrlWithToken(this, archiveDetailUrl, "reqid", reqId);
		requester.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object respData) {
				try {
					// getString throws JSONException when "code" is absent; the catch below only
					// prints it.
					String code = ((JSONObject) respData).getString("code");
					if ("2".equals(code)) {
						JSONArray arrayList = ((JSONObject) respData)
								.getJSONArray("datas");

						if (arrayList != null && arrayList.length() > 0) {

							// fastjson maps each JSON object of the array onto an
							// ArchiveappsHeaderModel.
							List<ArchiveappsHeaderModel> itemList = new ArrayList<ArchiveappsHeaderModel>(
									JSON.parseArray(arrayList.toString(),
											ArchiveappsHeaderModel.class));
							
							fillHeader(itemList);
							
						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object respData) {

			}

		});

	}

	/**
	 * loads the archive type lookups, the date format and the request id from the intent
	 */
	private void readIntentState() {
		// reqId becomes "" when the extra is missing, but stays null if there is no intent at all.
		archiveTypes = LookupCache.getInstance(this).getLookupList("DCARVTYPE");

		requester = AsyncHttpController.getInstance(this);

		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		// MODE_MULTI_PROCESS makes the "config" preferences reflect writes made by other
		// processes.
		dateFormat = sp.getString("dateformat", "");

		Intent intent = getIntent();
		if (intent != null) {
			reqId = intent.getStringExtra("reqid") != null ? intent
					.getStringExtra("reqid") : "";
		}

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {

		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Archive_NavTitleSimple);
		navBarLayout.setHomeAsUp(this);

	}

	@Override
	protected void findViewById() {

		empNameView = (TextView) findViewById(R.id.tv_empname);
		reqDateView = (TextView) findViewById(R.id.tv_reqdate);
		archiveToView = (TextView) findViewById(R.id.tv_archiveto);
		archiveNumView = (TextView) findViewById(R.id.tv_archivenum);
		archiveNameView = (TextView) findViewById(R.id.tv_archivename);
		archiveTypeView = (TextView) findViewById(R.id.tv_archivetype);
		archiveAddressView = (TextView) findViewById(R.id.tv_archiveaddress);
        projDescView = (TextView) findViewById(R.id.tv_projdesc);
		custNameView = (TextView) findViewById(R.id.tv_custname);
		archiveToLayout = (LinearLayout) findViewById(R.id.ll_archivenum);
		notesEdit = (EditText) findViewById(R.id.et_notes);
        notesEdit.setEnabled(false);

        // Called after notesEdit is found, because bindLabels sets its hint.
        bindLabels();
        
	}

	@Override
	protected int getLayoutId() {

		return R.layout.archive_header_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// Must run before loadDetail: the request needs requester and reqId, and fillHeader needs
		// archiveTypes and dateFormat.
		readIntentState();

		loadDetail();

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {

		return false;
	}

	@Override
	protected void oonReceive(String action, int errorcode, Bundle intent) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * start archive header activity
	 * 
	 * @param context
	 *            activity running
	 * @param reqId
	 *            request key
	 */
	public static void open(Context context, String reqId) {
		Intent intent = new Intent(context,
				ArchiveappsHeaderActivity.class);
		// The key must match the "reqid" extra read in readIntentState.
		intent.putExtra("reqid", reqId);
		context.startActivity(intent);
	}

}
