/*
 * Lets the user pick one of two options for each of two journal display settings and stores each
 * choice as 0 or 1. Each setting lives in its own SharedPreferences file, "morenshow" or
 * "singlemorenshow", under the int key "select", with a default of 0. loadSettings shows the
 * stored labels, and a tap on a row opens SelectCustomerLookupActivity with both options and the
 * current value. onActivityResult takes the picked key into the field. The fields are written back
 * only when the home icon or the back key closes the screen.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;

import java.util.ArrayList;

public class JournalSetting extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 or 1 after loading or picking; matches the keys of the lookup options built in
	 * showLookupDialog with code 100.
	 */
	protected int moreShowValue;
	/**
	 * Same 0/1 scheme as moreShowValue, for the options built with request code 101.
	 */
	protected int singleMoreShowValue;
	protected TextView moreShowView;
	protected TextView singleMoreShowView;

	protected LinearLayout moreShowLayout;
	protected LinearLayout singleMoreShowLayout;
	@Override
	protected void findViewById() {
		moreShowView = (TextView)findViewById(R.id.tv_morenshow);
		singleMoreShowView = (TextView)findViewById(R.id.tv_singlemorenshow);
		moreShowLayout = (LinearLayout)findViewById(R.id.ll_morenshow);
		singleMoreShowLayout = (LinearLayout)findViewById(R.id.ll_singlemorenshow);
		bindClickListeners();
		updateLabels();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		loadSettings();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		navBarLayout.setTitle(R.string.journalsetting);
		initHomeIcon();
	}


	public void updateLabels() {
		TextView moreShowTextView = (TextView)findViewById(R.id.tv_morenshow_res);
		TextView singleMoreShowTextView = (TextView)findViewById(R.id.tv_singlemorenshow_res);

		moreShowTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.morenshowjournal));
		singleMoreShowTextView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.singlejournalshow));
	}

	public void bindClickListeners() {
		this.moreShowLayout.setOnClickListener(this);
		this.singleMoreShowLayout.setOnClickListener(this);
	}

	public void initHomeIcon() {
		this.navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			public void onClick(View v) {
				// Saving happens only here and in onKeyDown, so leaving the screen any other way
				// keeps the earlier stored values.
				savePreference("morenshow", moreShowValue);
				savePreference("singlemorenshow", singleMoreShowValue);
				finish();
			}
		});
	}

	/**
	 * The request code picks which options go into the bundle, 100 for the first setting and 101
	 * for the second. "cache" sends the current value as a string, such as "1", so the lookup can
	 * mark it. Any other code sends an empty bundle.
	 */
	private void showLookupDialog(int requestCode) {
		Intent intent = new Intent(JournalSetting.this, SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		switch (requestCode) {
			case 100:
				ArrayList<LookupModel> moreDatas = new ArrayList<LookupModel>();
				moreDatas.add(new LookupModel("","0", ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_single)));
				moreDatas.add(new LookupModel("","1", ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_company)));
				bundle.putSerializable("data", moreDatas);
				bundle.putString("cache",moreShowValue + "");
				break;
			case 101:
				ArrayList<LookupModel> moreCompanyDatas = new ArrayList<LookupModel>();
				moreCompanyDatas.add(new LookupModel("","0", ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_new)));
				moreCompanyDatas.add(new LookupModel("","1", ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_all)));
				bundle.putSerializable("data", moreCompanyDatas);
				bundle.putString("cache",singleMoreShowValue + "");
				break;

		}

		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 100) {
			// A null intent, as when the lookup is closed without a result, leaves the current
			// value unchanged.
			if (intent == null) {
				return;
			}
			Bundle b = intent.getExtras();
			LookupModel model = (LookupModel)b.getSerializable("model");
			moreShowView.setText(model.getValue());
			// The key must be an integer string. Keys "0" and "1" from showLookupDialog parse to 0
			// and 1.
			moreShowValue = Integer.parseInt(model.getKey());
			Log.i("tag","requestCode=="+moreShowValue);
		}else if (requestCode == 101) {
			if (intent == null) {
				return;
			}
			Bundle b = intent.getExtras();
			LookupModel model = (LookupModel)b.getSerializable("model");
			singleMoreShowView.setText(model.getValue());
			singleMoreShowValue = Integer.parseInt(model.getKey());
			Log.i("tag","requestCode=="+singleMoreShowValue);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_morenshow:
				showLookupDialog(100);
				break;
			case R.id.ll_singlemorenshow:
				showLookupDialog(101);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The same two values as on the home icon are saved before finishing.
			savePreference("morenshow", moreShowValue);
			savePreference("singlemorenshow", singleMoreShowValue);
			finish();
		}

		return false;
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * Needs moreShowView and singleMoreShowView from findViewById. A stored value other than 0 or
	 * 1 keeps the field but leaves the label unchanged.
	 */
	public void loadSettings() {
		int moreShow = readPreference("morenshow");
		moreShowValue = moreShow;
		switch (moreShow) {
			case 0:
				moreShowView.setText(ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_single));
				break;
			case 1:
				moreShowView.setText(ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_company));
				break;
			default:
				break;
		}
		moreShow = readPreference("singlemorenshow");
		singleMoreShowValue = moreShow;
		switch (moreShow) {
			case 0:
				singleMoreShowView.setText(ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_new));
				break;
			case 1:
				singleMoreShowView.setText(ResourceCache.getInstance(JournalSetting.this).getLocalizedString(R.string.journal_all));
				break;
			default:
				break;
		}
	}

	/**
	 * Each setting name is its own preferences file; a missing file or key gives 0, the first
	 * option.
	 */
	public int readPreference(String str) {
		SharedPreferences sp = getSharedPreferences(str, Context.MODE_MULTI_PROCESS);
		return sp.getInt("select", 0);
	}

	public void savePreference(String str, int value) {
		SharedPreferences sp = getSharedPreferences(str, Context.MODE_PRIVATE);
		// commit writes to disk before returning, so the values are stored by the time finish
		// runs.
		sp.edit().putInt("select", value).commit();
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.journal_setting_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}
}
