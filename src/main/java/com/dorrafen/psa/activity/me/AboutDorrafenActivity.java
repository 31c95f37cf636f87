/*
 * Shows the "about" screen with three rows: one picks the update-check mode, and two open
 * SettingDetailActivity with different "ENTER" extras. findViewById binds the rows, attaches this
 * activity as their click listener and fills the row labels. initDate opens the "main_home_check"
 * preferences, reads the stored mode and shows its label. updateCheckText writes into checkText,
 * so the views must be bound before initDate runs. Picking a mode goes through
 * SelectCustomerLookupActivity, and onActivityResult shows the chosen label and writes its key
 * back under checkKey.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;

import java.util.ArrayList;

public class AboutDorrafenActivity extends BaseActivity implements
		View.OnClickListener {

	protected RelativeLayout checkLayout;
	protected RelativeLayout webLayout;
	protected RelativeLayout systemLayout;
	protected TextView checkText;

	protected SharedPreferences prefs;
	/**
	 * Request code used to recognise the selector's reply in onActivityResult.
	 */
	protected int requestCode = 100;
	/**
	 * Mode read from preferences: 1 shows the automatic-check label and 2 the no-check label.
	 */
	protected int checkMode = 1;
	/**
	 * Preference key in the "main_home_check" file under which the mode integer is stored.
	 */
	public static String checkKey = "check";
	/**
	 * Last key chosen in the selector, sent back to the selector as its "cache" value; it stays 1
	 * until a result parses successfully.
	 */
	private int checkValue = 1;

	public static void start(Context activity1) {
		Intent intent = new Intent(activity1, AboutDorrafenActivity.class);
		activity1.startActivity(intent);
	}

	/**
	 * Offers two options whose keys "1" and "2" match the modes handled by updateCheckText, and
	 * passes selectKey so the selector knows the current choice.
	 */
	public void openCheckSelector(String selectKey) {
		Intent intent = new Intent(this, SelectCustomerLookupActivity.class);

		Bundle bundle = new Bundle();
		ArrayList<LookupModel> list = new ArrayList<LookupModel>();
		list.add(new LookupModel("", "1",
				ResourceCache.getInstance(this).getLocalizedString(
						R.string.zidong_check)));
		list.add(new LookupModel("", "2",
				ResourceCache.getInstance(this).getLocalizedString(
						R.string.no_check)));
		bundle.putSerializable("data", list);
		bundle.putString("cache", selectKey);

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void loadCheckMode() {
		// Falls back to mode 1 when nothing has been saved yet.
		checkMode = prefs.getInt(checkKey, 1);
	}

	public void bindClickListeners() {
		checkLayout.setOnClickListener(this);
		webLayout.setOnClickListener(this);
		systemLayout.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aboutnorming_layout;
	}

	@Override
	protected void findViewById() {
		checkText = (TextView) findViewById(R.id.tv_check);
		checkLayout = (RelativeLayout) findViewById(R.id.rll_check);
		webLayout = (RelativeLayout) findViewById(R.id.rll_normingweb);
		systemLayout = (RelativeLayout) findViewById(R.id.rll_system);

		bindClickListeners();
		initResCache();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		navBarLayout = titleLayout;
		navBarLayout.setTitle(R.string.aboutnorming);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		prefs = getSharedPreferences("main_home_check",
				MODE_MULTI_PROCESS);
		loadCheckMode();
		updateCheckText();
	}

	public void initResCache() {
		TextView tv_checkres = (TextView) findViewById(R.id.tv_checkres);
		TextView tv_normingres = (TextView) findViewById(R.id.tv_normingres);
		TextView tv_systemres = (TextView) findViewById(R.id.tv_systemres);

		tv_checkres.setText(ResourceCache.getInstance(this).getLocalizedString(
				R.string.check_update));
		tv_normingres.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.visit_dorrafen));
		tv_systemres.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.system_information));
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String name, int flags, Bundle bundle) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Ignores cancelled results and replies to any other request code.
		if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
			if (intent == null)
				return;
			else {
				Bundle b = intent.getExtras();
				LookupModel model = (LookupModel) b.getSerializable("model");
				// If the returned key is not numeric, the exception is swallowed and checkValue
				// keeps its previous value. The label below is still updated, and that previous
				// value is what gets saved.
				try {
					checkValue = Integer.parseInt(model.getKey());
				} catch (Exception e) {
				}

				checkText.setText(model.getValue());

				saveCheckMode(checkValue);
			}
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void Destroy() {

	}

	public void updateCheckText() {
		// Any value other than 1 or 2 leaves the text as laid out.
		switch (checkMode) {
		case 1:
			checkText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.zidong_check));
			break;

		case 2:
			checkText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.no_check));
			break;
		}
	}

	public void saveCheckMode(int checkMode) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(checkKey, checkMode);
		// commit writes synchronously, so the new mode is on disk before this method returns.
		editor.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rll_check:
			// The int becomes the selector's cache string, e.g. 2 becomes "2".
			openCheckSelector(""+checkValue);
			break;
		case R.id.rll_normingweb:
			Intent it = new Intent(AboutDorrafenActivity.this,
					SettingDetailActivity.class);
			// The two detail rows differ only in this extra, "200" here and "300" below.
			it.putExtra("ENTER", "200");
			startActivity(it);
			break;
		case R.id.rll_system:
			Intent itt = new Intent(AboutDorrafenActivity.this,
					SettingDetailActivity.class);
			itt.putExtra("ENTER", "300");
			startActivity(itt);
			break;
		}
	}

}
