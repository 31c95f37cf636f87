/*
 * Base screen for the app's activities. onCreate applies the saved language, inflates a shared
 * frame with a nav bar, puts the subclass layout in its content area and can register a broadcast
 * receiver. It then calls the subclass hooks findViewById, initTitle and initDate in that order,
 * unless mNeedFinished is set. The activity is tracked by the application and ActivityTracker for
 * its lifetime, and is held by MqttManager from onResume until onStop. onDestroy undoes the setup
 * and cancels this activity's HTTP requests before calling the subclass Destroy hook.
 */
package com.dorrafen.psa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.ActivityTracker;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.LocaleManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	
	/**
	 * Holds the subclass layout inflated from getLayoutId; emptied and nulled in onDestroy.
	 */
	protected FrameLayout mContentLayout;
	/** 导航栏 */
	public NavBarLayout navBarLayout;
	/** 广播接收 */
	private BroadcastReceiver receiver;

	/**
	 * Receives an empty filter just before registration; the actions added here are the ones
	 * delivered to oonReceive.
	 */
	protected abstract void setBroadcaseFilter(IntentFilter broadcaseFilter);

	protected abstract boolean registerReceiver();

	protected abstract int getLayoutId();

	protected abstract void findViewById();

	protected abstract void initDate(Bundle savedInstanceState);

	protected abstract void initTitle(NavBarLayout navBarLayout);

	/**
	 * Gets the intent action, its int "type" extra (711 when the extra is absent) and the full
	 * extras bundle.
	 */
	protected abstract void oonReceive(String arg0, int type, Bundle arg2);
	

	protected abstract void Destroy();

	public TimerDialog pDialog;
	protected InputMethodManager inputMethodManager;
	/**
	 * If a subclass sets this to true before the hooks run, onCreate skips findViewById, initTitle
	 * and initDate.
	 */
	public boolean mNeedFinished = false;
	/**
	 * 创建菊花进度框
	 * 
	 */
	public void createProgressDialog(Context context) {
		// Only builds the dialog; callers show it later. It uses the progress_dialog layout and
		// cannot be cancelled by a touch outside it.
		pDialog = new TimerDialog(context,
				R.layout.progress_dialog);

		pDialog.setTitleResId(R.string.loading);
		pDialog.setProgressBarId(R.id.progress);

		pDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 菊花狂转 间歇
	 */
	public synchronized void dismissDialog() {

		// The null and isShowing checks make repeated calls harmless when no dialog was built or
		// it is already hidden.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	protected void hideSoftKeyboard() {
		// Needs a focused view for the window token, and needs onCreate to have finished, because
		// inputMethodManager is assigned only after the subclass hooks run.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	protected AsyncHttpController asyncAndroidHttpUtil;

	public long startTime = 0l;
	public boolean isRequestNetWork = false;

	/** 是否是News列表点击 */
	public static boolean ISNOT_NEWS_DETAILEMP = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("tag", "BaseActivity=="+getClass().getSimpleName());
		isRequestNetWork = false;
		PSAApplication.getInstance().trackActivity(this);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		startTime = System.currentTimeMillis();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The locale is applied before any layout is inflated, so the inflated views get strings
		// in the chosen language.
		initLanguage();
		setContentView(R.layout.activity_base);
		
		navBarLayout = (NavBarLayout) findViewById(R.id.layout_nav_bar);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		// Replacing the params with MATCH_PARENT RelativeLayout params drops any rules from the
		// layout file that place the content relative to the nav bar.
		if (setNavBarOverlay()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mContentLayout.setLayoutParams(params);
		}

		int layoutId = this.getLayoutId();
		// A layout id of 0 means no content layout, and the content frame stays empty.
		if (layoutId != 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			mContentLayout.addView(inflater.inflate(layoutId, null));
		}

		if (registerReceiver()) {
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String currentAction = intent.getAction();
					int type = intent.getIntExtra("type",
							711);
					BaseActivity.this.oonReceive(currentAction, type,
							intent.getExtras());
				}
			};
			IntentFilter filter = new IntentFilter();
			setBroadcaseFilter(filter);
			registerReceiver(receiver, filter);
		}

		// Each hook checks the flag again, so a hook that sets mNeedFinished stops the hooks after
		// it.
		if (!this.mNeedFinished) {
			findViewById();
		}

		if (!this.mNeedFinished) {
			initTitle(navBarLayout);
		}
		if (!this.mNeedFinished) {
			initDate(savedInstanceState);
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
		ActivityTracker.register(this);
	}
	
	protected boolean setNavBarOverlay() {
		return false;
	}

	/**
	 * 初始化语言
	 */
	public void initLanguage() {

		String languageIndex = CookieTool.getValue(BaseActivity.this,
				CookieTool.LanguageKeys.languageCookieName,
				CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
		// The stored index is a string. A missing or empty value falls back to 2, and a
		// non-numeric value makes parseInt throw NumberFormatException.
		int currentLanguageId = 2;

		if (!TextUtils.isEmpty(languageIndex)) {
			currentLanguageId = Integer.parseInt(languageIndex);
		} else {
			currentLanguageId = 2;
		}
		LocaleManager.getInstance().applyLocale(getResources(),
				currentLanguageId);
	}

	/**
	 * 点击通知
	 * 
	 * @param context
	 */
	public void mqttBackBtn(final Context context) {
		// Only when the static flag is true does it open MainActivity1 in a new task, clearing
		// activities above it. The context must be an Activity, or the cast in the posted runnable
		// throws.
		if (ISNOT_NEWS_DETAILEMP) {
			Intent intent = new Intent(context, MainActivity1.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("license_home", true);
			intent.putExtra("disposeFriendInvite", true);
			context.startActivity(intent);
		}

		// Posting to the main looper makes finish run after the current call returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				((Activity) context).finish();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with addActivity in onResume, so MqttManager holds the activity only while it is
		// between resume and stop.
		MqttManager.getInstance(this).removeActivity(this);
	}

	/**
	 * 发送广播
	 * 
	 * @param currentAction
	 *            标识
	 */
	public void mySendBroadcast(String currentAction, int type, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(currentAction);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The "type" extra is written after the bundle, so it replaces any "type" key the bundle
		// had; the receiver in onCreate reads this key.
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets later getIntent() calls return the newest intent instead of the one that started
		// the activity.
		setIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		PSAApplication.getInstance().untrackActivity(this);
		if (navBarLayout != null) {
			navBarLayout.removeAllViews();
			navBarLayout = null;
		}
		if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mContentLayout = null;
		}
		if (registerReceiver()) {
			unregisterReceiver(receiver);
		}
		// Cancels the HTTP requests tagged with this context and lets running ones be interrupted.
		asyncAndroidHttpUtil.getClient().cancelRequests(this, true);
		Destroy();
		super.onDestroy();
		ActivityTracker.unregister(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MqttManager.getInstance(this).addActivity(this);
	}

	/**
	 * 处理权限通知
	 */
	public boolean processingAuthorityNotification(String PermissionStr) {
		List<String> mPermissionList = new ArrayList<String>();
		// 当前运行的android的版本
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		//判断是否大于api23
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			// Below API 23 this returns true without checking. Otherwise it returns true when
			// granted, or requests the permission with code 100 and returns false.
			int PermissionInt = checkSelfPermission(PermissionStr);
			if (PermissionInt != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(PermissionStr);
			}
			if (mPermissionList.size()==0)
				return true;
				requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
				return false;
		} else {
			return true;
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 with a translucent theme the orientation change is skipped and only logged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
				&& CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
