/*
 * Displays one external employee record from the PM dispatch detail in a read-only form. start()
 * puts the model in the intent as "data"; findViewById binds the views and localized labels, and
 * initDate reads the model back and fills the fields. The screen registers no receiver and has
 * nothing to release.
 */
package com.dorrafen.psa.activity.pmdispatch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.pmdispatch.model.PmExternaldetailedModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

/**
 * 待我审批： Pm Dispatch -- 外部人员基础信息
 * 
 * */

public class PmDetailExternaldetailedActivity extends BaseActivity {

	/**
	 * Fields ending in Label hold localized captions set in bindLabels; the others show values
	 * from detailModel.
	 */
	protected TextView extEmpNameView, laborTypeLabel, extCateDescView, statusLabel, statusDescView, 
	newsLabel, actionDescView, dateLabel, dateView, estimatedTimeLabel, ceqtyView,
	unitPriceLabel, billRateView;;

	protected EditText notesEdit;
	protected PmExternaldetailedModel detailModel;
	
	@Override
	protected int getLayoutId() {
		return R.layout.pm_externaldetailed_layout;
	}
	
	@Override
	protected boolean registerReceiver() {
		// No broadcasts are needed, so the filter, receive and destroy hooks below stay empty.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		
	}
	
	@Override
	protected void Destroy() {
		
	}
	
	@Override
	protected void findViewById() {
		extEmpNameView = (TextView) findViewById(R.id.tv_mainres);
		laborTypeLabel = (TextView)findViewById(R.id.tv_extcatedescres);
		extCateDescView = (TextView)findViewById(R.id.tv_extcatedesc);
		statusLabel = (TextView)findViewById(R.id.tv_statusdescres);
		statusDescView = (TextView)findViewById(R.id.tv_statusdesc);
		newsLabel = (TextView)findViewById(R.id.tv_actiondescres);
		actionDescView = (TextView)findViewById(R.id.tv_actiondesc);
		dateLabel = (TextView)findViewById(R.id.tv_dateres);
		dateView = (TextView)findViewById(R.id.tv_date);
		estimatedTimeLabel = (TextView)findViewById(R.id.tv_ceqtyres);
		ceqtyView = (TextView)findViewById(R.id.tv_ceqty);
		unitPriceLabel = (TextView)findViewById(R.id.tv_billrateres);
		billRateView = (TextView)findViewById(R.id.tv_billrate);
		notesEdit = (EditText)findViewById(R.id.et_notes);
		// Comments are shown only; the localized hint appears when there are none.
		notesEdit.setEnabled(false);

		bindLabels();
	}
	
	private void bindLabels() {
		ResourceCache resCache = ResourceCache.getInstance(this);
		laborTypeLabel.setText(resCache.getLocalizedString(R.string.APP_LaborType));
		statusLabel.setText(resCache.getLocalizedString(R.string.status));
		newsLabel.setText(resCache.getLocalizedString(R.string.News_News));
		dateLabel.setText(resCache.getLocalizedString(R.string.APP_StartEndDate));
		estimatedTimeLabel.setText(resCache.getLocalizedString(R.string.APP_EstimatedTime));
		unitPriceLabel.setText(resCache.getLocalizedString(R.string.APP_SUnitPrice));
		notesEdit.setHint(resCache.getLocalizedString(R.string.comment));
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.APP_EmploymentInfo);
		navBarLayout.setHomeAsUp(this);
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The model must be read first, since bindData returns early while it is null.
		getIntentData();
		bindData();
	}
	
	private void bindData() {
		// With no intent or no data extra the model is null and the labels are the only content.
		if(detailModel == null) return;
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
		// Same "config" preference as the detail screen; an empty value is passed to DateUtil when
		// unset.
		String dateFormat = sharedPreferences.getString("dateformat", "");
		extCateDescView.setText(detailModel.getExtcatedesc());
		statusDescView.setText(detailModel.getStatusdesc());
		actionDescView.setText(detailModel.getActiondesc());
		// Dates are joined as "start ~ end"; if either fails to format, the exception is swallowed
		// and the range stays blank.
		try {
			dateView.setText(DateUtil.formatDate(PmDetailExternaldetailedActivity.this, detailModel.getStartdate(), dateFormat) + " ~ "
				+  DateUtil.formatDate(PmDetailExternaldetailedActivity.this, detailModel.getEnddate(), dateFormat)
			);
		} catch (Exception e) {
		}
		dateView = (TextView)findViewById(R.id.tv_date);
		// ceqty and billrate are shown as the model returns them, with no formatting.
		ceqtyView.setText(detailModel.getCeqty());
		billRateView.setText(detailModel.getBillrate());
		notesEdit.setText(detailModel.getComments());
		extEmpNameView.setText(detailModel.getExtempname());
	}

	/**
	 * The model is read back with getSerializableExtra, so obj travels serialized rather than
	 * shared.
	 */
	public static void start(Context context, PmExternaldetailedModel obj) {
		Intent i = new Intent(context, PmDetailExternaldetailedActivity.class);
		i.putExtra("data", obj);
		context.startActivity(i);
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null)
			return;
		detailModel = (PmExternaldetailedModel) intent.getSerializableExtra("data");
	}

}
