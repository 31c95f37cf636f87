/*
 * Shows read-only details of one archive document, fetched from the document detail endpoint with
 * the reqid and uuid given when the screen is opened. initDate reads the extras and the type
 * lookup list, then issues a single request. The first parsed item fills the fields, and the
 * document type code is turned into display text through the lookup list.
 */
package com.dorrafen.psa.activity.archiveapps.activity;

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
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DocumentName 详细页面
 */
public class ArchiveappsDetailDocsActivity extends BaseActivity {

	protected TextView docNumView; // 档案文件编号
	protected TextView docNameView; // 档案文件名称
	protected TextView docTypeView; // 档案文件类型
	protected TextView bookNumView; // 所在卷宗
	protected TextView volumeNumView; // 所在卷宗次序
	protected TextView custNameView; // 客户
	protected EditText notesView; // Comments备注输入框

	protected String reqId;
	protected String uuid;

	/**
	 * Lookup entries for the "dcarvrecdtype" code list, loaded in readIntentExtras and used in
	 * showDoc to translate the type code.
	 */
	protected List<LookupModel> typeList = new ArrayList<LookupModel>();

	protected AsyncHttpController networkHelper;

	protected String detailUrl = "/app/tdl/archivedocdetail";

	@Override
	protected void findViewById() {

		docNumView = (TextView) findViewById(R.id.tv_docnum); // 档案文件编号
		docNameView = (TextView) findViewById(R.id.tv_docname); // 档案文件名称
		docTypeView = (TextView) findViewById(R.id.tv_type); // 档案文件类型
		bookNumView = (TextView) findViewById(R.id.tv_booknum); // 所在卷宗
		volumeNumView = (TextView) findViewById(R.id.tv_volumenum); // 所在卷宗次序
		custNameView = (TextView) findViewById(R.id.tv_custname); // 客户
		notesView = (EditText) findViewById(R.id.et_notes); // Comments备注输入框

		// The notes box only displays the server's notes and cannot be edited.
		notesView.setEnabled(false);

		initLabels();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.archive_docs_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		readIntentExtras();
		loadDoc();
	}

	private void readIntentExtras() {

		// Loaded before the request goes out, so the list is ready when showDoc translates the
		// type.
		typeList = LookupCache.getInstance(this).getLookupList("dcarvrecdtype");

		networkHelper = AsyncHttpController.getInstance(this);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras become "", so the URL is always built with non-null values.
			reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
			uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
		}
	}

	private void initLabels() {
		TextView tv_docnum = (TextView) findViewById(R.id.tv_docnumres);
		TextView tv_docname = (TextView) findViewById(R.id.tv_docnameres);
		TextView tv_type = (TextView) findViewById(R.id.tv_typeres);
		TextView tv_booknum = (TextView) findViewById(R.id.tv_booknumres);
		TextView tv_volumenum = (TextView) findViewById(R.id.tv_volumenumres);
		TextView tv_custname = (TextView) findViewById(R.id.tv_custnameres);
		TextView tv_comments = (TextView) findViewById(R.id.tv_notesres);

		tv_docnum.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocNum));
		tv_docname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
		tv_type.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocType));
		tv_booknum.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocBookNum));
		tv_volumenum.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocVolumeNum));
		tv_custname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
		tv_comments.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
		// The same localized Comments text also serves as the hint shown when no notes are set.
		notesView.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
	}

	@Override
	protected void initTitle(NavBarLayout title) {
		navBarLayout = title;
		title.setTitle(R.string.Archive_NavTitleSimple);
		title.setHomeAsUp(this);
	}

	@Override
	protected boolean registerReceiver() {
		// Returns false, so this screen listens for no broadcasts and the empty filter and handler
		// below are never needed.
		return false;
	}

	@Override
	protected void oonReceive(String action, int result, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	private void showDoc(List<ArchiveappsDetailDocsModel> docsList) {

		if (docsList == null || docsList.size() == 0) {
			return;
		}

		// 只取第一条
		ArchiveappsDetailDocsModel model = docsList.get(0);
		docNumView.setText(model.getDocnum());
		docNameView.setText(model.getDocname());
		// Translates the type code into display text through the lookup entries instead of showing
		// the raw code.
		docTypeView.setText(LookupCache.getLookupValue(this, typeList, model.getType()));
		bookNumView.setText(model.getBooknum());
		volumeNumView.setText(model.getVolumenum());
		custNameView.setText(model.getCustname());
		notesView.setText(model.getNotes());

	}

	private void loadDoc() {

		// Both reqid and uuid are sent, so the server returns the one document chosen in the
		// archive detail list.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl, "reqid", reqId, "uuid", uuid);
		networkHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object object) {
				try {
					// Only code "2" counts as success. Other codes, or an empty "datas" array,
					// leave the fields blank.
					String code = ((JSONObject) object).getString("code");
					if (!"2".equals(code)) {
						return;
					}

					JSONArray jsonArray = ((JSONObject) object).getJSONArray("datas");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Uses fastjson to bind each element to ArchiveappsDetailDocsModel, by
						// contrast with the manual optString parsing on the detail screen.
						List<ArchiveappsDetailDocsModel> json = JSON.parseArray(jsonArray.toString(), ArchiveappsDetailDocsModel.class);
						List<ArchiveappsDetailDocsModel> modelList = new ArrayList<ArchiveappsDetailDocsModel>(json);
						showDoc(modelList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object o) {

			}
		});
	}

	/**
	 * 启动本页面
	 */
	public static void start(Context context, String reqid, String uuid) {
		Intent intent = new Intent(context, ArchiveappsDetailDocsActivity.class);
		intent.putExtra("reqid", reqid);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
	}

	@Override
	protected void Destroy() {

	}
}
