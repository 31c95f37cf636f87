/*
 * Shows four contact-list display preferences, lets the user change them, and saves them when the
 * screen is left. loadSettings reads each int from its own SharedPreferences file into a field and
 * sets labels and row visibility. The first three rows open SelectCustomerLookupActivity with
 * keyed options, and onActivityResult parses the chosen key back into the field. The switch icon
 * flips showCompName between 0 and 1. Both the nav bar back icon and the back key write all four
 * fields and broadcast "mainshowflag" before finishing, and the first-show row shows only when
 * contantUl is 0, the company-name row only when contantUl and firstShow are both 0.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class C_Activity_ContantSetting extends BaseActivity implements
		View.OnClickListener {

	protected TextView morenShowText;

	protected TextView contantUlText;

	protected TextView firstShowText;

	protected ImageView switchIcon;

	protected LinearLayout morenShowLayout;

	protected LinearLayout contantUlLayout;

	protected LinearLayout firstShowLayout;

	protected LinearLayout compNameLayout;

	/**
	 * Each of these ints mirrors one stored setting and is 0 when nothing has been saved;
	 * contantUl takes 0 to 2, the others 0 or 1.
	 */
	protected int morenShow;

	protected int contantUl;

	protected int firstShow;

	/**
	 * 0 means the switch shows on and 1 means off.
	 */
	protected int showCompName;

	public static void start(Context context) {
		Intent intent = new Intent(context, C_Activity_ContantSetting.class);
		context.startActivity(intent);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.contant_setting_layout;
	}

	@Override
	protected void oonReceive(String context, int action, Bundle bkk) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	protected void findViewById() {
		morenShowText = (TextView) findViewById(R.id.tv_morenshow);
		contantUlText = (TextView) findViewById(R.id.tv_contantul);
		firstShowText = (TextView) findViewById(R.id.tv_firstshow);
		switchIcon = (ImageView) findViewById(R.id.iv_isshowcompname);
		morenShowLayout = (LinearLayout) findViewById(R.id.ll_morenshow);
		contantUlLayout = (LinearLayout) findViewById(R.id.ll_contantul);
		firstShowLayout = (LinearLayout) findViewById(R.id.ll_firstshow);
		compNameLayout = (LinearLayout) findViewById(R.id.ll_isshowcompname);
		// Listeners and label texts are bound once the views exist, since both use the fields set
		// above.
		bindClicks();
		bindTexts();
	}

	// 设置中的各项说明
	public void bindTexts() {
		// Labels take localized text from ResourceCache rather than from the layout.
		TextView morenShowTextLable = (TextView) findViewById(R.id.tv_morenshow_res);
		TextView contantUlTextLable = (TextView) findViewById(R.id.tv_contantul_res);
		TextView firstShowTextLable = (TextView) findViewById(R.id.tv_firstshow_res);
		TextView isShowCompNameTextLable = (TextView) findViewById(R.id.tv_isshowcompname_res);
		morenShowTextLable.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.contant_morenshow));
		contantUlTextLable.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.contant_ul));
		firstShowTextLable.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.firstshow));
		isShowCompNameTextLable.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.showconpname));
	}

	// 点击事件
	public void bindClicks() {
		morenShowLayout.setOnClickListener(this);
		contantUlLayout.setOnClickListener(this);
		firstShowLayout.setOnClickListener(this);
		switchIcon.setOnClickListener(this);
	}

	// 返回导航初始化
	public void showHomeIcon() {
		// Does the same save-and-broadcast as onKeyDown; the two must stay in step or one exit
		// path would save different settings.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						writeSetting("catch_morenshow", morenShow);
						writeSetting("catch_contantul", contantUl);
						writeSetting("catch_firstshow", firstShow);
						writeSetting("catch_showcompname", showCompName);
						Intent insertupdate = new Intent();
						insertupdate.setAction("mainshowflag");
						sendBroadcast(insertupdate);
						C_Activity_ContantSetting.this.finish();
					}
				});
	}

	// 加载保存的本地设置
	public void loadSettings() {
		morenShow = readSetting("catch_morenshow");
		// A stored value outside the listed cases leaves the label as the layout set it.
		switch (morenShow) {
		case 0:
			morenShowText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.contacts));

			break;
		case 1:
			morenShowText
					.setText(ResourceCache
							.getInstance(this)
							.getLocalizedString(
									R.string.communication_record_omit));
			break;
		default:
			break;
		}
		contantUl = readSetting("catch_contantul");
		switch (contantUl) {
		case 0:
			contantUlText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.last_update));
			// Only the first-show row is handled here; the company-name row is decided by the
			// firstShow switch that follows.
			firstShowLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			contantUlText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.contant_name));
			firstShowLayout.setVisibility(View.GONE);
			compNameLayout.setVisibility(View.GONE);
			break;
		case 2:
			contantUlText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.companyname));
			firstShowLayout.setVisibility(View.GONE);
			compNameLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		firstShow = readSetting("catch_firstshow");
		switch (firstShow) {
		case 0:
			firstShowText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.contant_name));
			// The company-name row needs both contantUl and firstShow at 0.
			if(contantUl==0){
				compNameLayout.setVisibility(View.VISIBLE);
			}else{
				compNameLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			firstShowText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.companyname));
			compNameLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		showCompName = readSetting("catch_showcompname");
		switch (showCompName) {
		case 0:
			// The switch image follows showCompName: 0 shows on, 1 shows off.
			switchIcon.setBackgroundResource(R.drawable.switchbutton_on);
			break;
		case 1:
			switchIcon.setBackgroundResource(R.drawable.switchbutton_off);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		loadSettings();
	}

	@Override
	protected void initTitle(NavBarLayout titleBarLayout) {
		this.navBarLayout = titleBarLayout;
		titleBarLayout.setTitle(R.string.Setting);
		// Called after navBarLayout is assigned, because showHomeIcon uses that field.
		showHomeIcon();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 100 to 102 are the ones startLookup sends for the three rows.
		if (requestCode == 100) {
			// No result data, as when the lookup is closed without a choice, leaves the setting
			// unchanged.
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			LookupModel result = (LookupModel) bundle.getSerializable("model");
			morenShowText.setText(result.getValue());
			// The key is the "0", "1" or "2" string given to LookupModel in startLookup, parsed
			// back to an int, while the label shows the option's text.
			morenShow = Integer.parseInt(result.getKey());
			Log.i("tag", "requestCode==" + morenShow);
			
		}else if(requestCode ==101){
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			LookupModel result = (LookupModel) bundle.getSerializable("model");
			contantUlText.setText(result.getValue());
			// Picking the company-name option gives key "2", so contantUl becomes 2 and both
			// dependent rows are hidden.
			contantUl = Integer.parseInt(result.getKey());
			if(contantUl==0){
				//最后联系为联系人，才显示联系人名称
				firstShowLayout.setVisibility(View.VISIBLE);
				if(firstShow==0){
					//联系人名称为联系人，才显示公司下显示姓名
					compNameLayout.setVisibility(View.VISIBLE);
				}
			}else{
				firstShowLayout.setVisibility(View.GONE);
				compNameLayout.setVisibility(View.GONE);
			}
			Log.i("tag", "requestCode==" + contantUl);
		}else if(requestCode ==102){
			if (data == null)
				return;
			Bundle bundle = data.getExtras();
			LookupModel result = (LookupModel) bundle.getSerializable("model");
			firstShowText.setText(result.getValue());
			firstShow = Integer.parseInt(result.getKey());
			// Picking the company-name option here gives firstShow 1, which hides the row even
			// when contantUl is 0.
			if(firstShow==0&&contantUl==0){
				compNameLayout.setVisibility(View.VISIBLE);
			}else{
				compNameLayout.setVisibility(View.GONE);
			}
			Log.i("tag", "requestCode==" + firstShow);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_morenshow:
			startLookup(100);
			break;
		case R.id.ll_contantul:
			startLookup(101);
			break;
		case R.id.ll_firstshow:
			startLookup(102);
			break;
		case R.id.iv_isshowcompname:
			// Any value other than 1 becomes 1, so the stored int is always 0 or 1 after a tap.
			if (1 == showCompName) {
				showCompName = 0;
				switchIcon.setBackgroundResource(R.drawable.switchbutton_on);
			} else {
				showCompName = 1;
				switchIcon.setBackgroundResource(R.drawable.switchbutton_off);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each option's second constructor argument is the key returned in onActivityResult, and
	 * "cache" carries the current value as a string. An unknown request code sends an empty
	 * bundle.
	 */
	private void startLookup(int requestCode) {
		Intent intent = new Intent(C_Activity_ContantSetting.this,
				SelectCustomerLookupActivity.class);
		Bundle bundle = new Bundle();
		switch (requestCode) {
		case 100:
			List<LookupModel> data = new ArrayList<LookupModel>();
			LookupModel lookupModel4 = new LookupModel("", "0", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.contacts));
			data.add(lookupModel4);
			LookupModel lookupModel5 = new LookupModel("", "1", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.contant_track));
			data.add(lookupModel5);
			bundle.putSerializable("data", (Serializable) data);
			bundle.putString("cache", "" + morenShow);
			break;
		case 101:
			List<LookupModel> data1 = new ArrayList<LookupModel>();
			LookupModel lookupModel1 = new LookupModel("", "0", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.last_update));
			data1.add(lookupModel1);
			LookupModel lookupModel2 = new LookupModel("", "1", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.contant_name));
			data1.add(lookupModel2);
			LookupModel lookupModel3 = new LookupModel("", "2", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.companyname));
			data1.add(lookupModel3);
			bundle.putSerializable("data", (Serializable) data1);
			bundle.putString("cache", "" + contantUl);
			break;
		case 102:
			List<LookupModel> data2 = new ArrayList<LookupModel>();
			LookupModel lookupModel6 = new LookupModel("", "0", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.contant_name));
			data2.add(lookupModel6);
			LookupModel lookupModel7 = new LookupModel("", "1", ResourceCache
					.getInstance(C_Activity_ContantSetting.this)
					.getLocalizedString(R.string.companyname));
			data2.add(lookupModel7);
			bundle.putSerializable("data", (Serializable) data2);
			bundle.putString("cache", "" + firstShow);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		this.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves and broadcasts exactly as the nav bar home icon does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			writeSetting("catch_morenshow", morenShow);
			writeSetting("catch_contantul", contantUl);
			writeSetting("catch_firstshow", firstShow);
			writeSetting("catch_showcompname", showCompName);
			Intent insertupdate = new Intent();
			insertupdate.setAction("mainshowflag");
			sendBroadcast(insertupdate);
			this.finish();
		}
		// Returns false for every key, including the back key after finish().
		return false;

	}

	// 返回设置存储
	public int readSetting(String flag) {
		// The flag names a separate preferences file per setting, and the value is under key
		// "select" with 0 as the default.
		SharedPreferences localSharedPreferences = getSharedPreferences(flag,
				Context.MODE_MULTI_PROCESS);
		return localSharedPreferences.getInt("select", 0);
	}

	public void writeSetting(String flag, int select) {
		// commit() writes synchronously so the broadcast sent right after
		// sees the value.
		SharedPreferences localSharedPreferences = getSharedPreferences(flag, Context.MODE_PRIVATE);
		localSharedPreferences.edit().putInt("select", select).commit();
	}
}
