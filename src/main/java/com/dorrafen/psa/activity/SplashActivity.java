/*
 * Shows a splash image and an advertisement while an automatic login runs, then routes to the main
 * screen, the login screen or the site address screen. onCreate starts the ad loader and push
 * registration, then initSplash creates the timer helper, calls checkLogin, binds the views and
 * plays the welcome fade. checkLogin either leaves at once or starts a login whose results are
 * posted to loginHandler. When the fade ends a four-second skip countdown starts, and its finish
 * or the skip button calls goToNextScreen, which may start a once-per-second poll of loginResult.
 * loginHandler sets loginResult, and the poll, running on the UI thread, navigates once the result
 * is success or fail.
 */
package com.dorrafen.psa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.LoadingDialog;
import com.dorrafen.psa.model.parsedata.LoginInfo_ParseData;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.AdvertisementLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.ModuleVersionManager;
import com.dorrafen.psa.tool.PushRegistrar;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
    private String logTag = "SplashActivity";
	/** 广告图页面*/
	private ImageView splashImage;
	private Button skipButton;// 跳过按钮
	private Animation welcomeAnimation = null;
	private RelativeLayout advertiseLayout;// 广告部分的整体页面
	/** 跳过标示*/
	private boolean skipped = false;
	/** 跳过动画*/
	protected boolean skipAnimation;
	/** 登录的请求结果*/
	private LaunchState loginResult = LaunchState.none;
	/** 是否已启动主界面*/
	protected boolean mainStarted = false;
	private LoadingDialog progressDialog;
	private TimerHelper timerHelper;
	
	/**
	 * 启动的状态
	 *
	 */
	enum LaunchState{
		none, success, fail
	}


	/**
	 * 开始启动欢迎页面
	 */
	private void startWelcomeAnimation() {
		// 加载欢迎界面的动画资源
		welcomeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
		// Fill-after keeps the image at the animation's final state, and the listener drives the
		// ad phase from onAnimationEnd.
		welcomeAnimation.setFillEnabled(true);
		welcomeAnimation.setFillAfter(true);
		splashImage.setAnimation(welcomeAnimation);
		welcomeAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// The ad area and the skip countdown start only when the fade ends.
		advertiseLayout.setVisibility(View.VISIBLE);

		skipCountDown.start();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			// 跳过
			skipAdvertise();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		splashImage = (ImageView) findViewById(R.id.img_splash);
		new AdvertisementLoader(this, splashImage, true);
		BaseActivity.ISNOT_NEWS_DETAILEMP = true;
		// Push registration reports through loginHandler, the same handler that receives the login
		// results.
		new PushRegistrar(this,loginHandler).registerPush();
		startSplash();
		XGPushConfig.resetBadgeNum(this);
		Log.i("tag","BadgeUtils==null3");
	}

	/**
	 * 跳过广告，直接跳转到下一页面
	 */
	private void skipAdvertise() {
		// skipped is set before onFinish is called, so the guarded branch there does nothing;
		// navigation happens once, below, and the countdown's natural end later is ignored as
		// well.
		skipped = true;
		skipCountDown.onFinish();
		skipButton.setEnabled(false);
		skipButton.setVisibility(View.GONE);
		goToNextScreen();
	}

	@Override
	protected void onDestroy() {
		// Cancels the poll task and the countdown so that neither one navigates after destruction.
		if (timerHelper != null) {
			timerHelper.cancel();
		}
		if (skipCountDown != null) {
			skipCountDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initSplash(){
		//create dialog
		showProgressDialog(SplashActivity.this);
		timerHelper = new TimerHelper(loginHandler);
		// checkLogin runs before findViews, so a login may already be in flight, or this activity
		// already finishing, by the time the views are bound.
		checkLogin();
		findViews();
		if (!skipAnimation) {
			startWelcomeAnimation();
		}
	}


	/**  初始化广告界面控件*/
	private void findViews() {
		splashImage = (ImageView) findViewById(R.id.img_splash);
		advertiseLayout = (RelativeLayout) findViewById(R.id.rll_sp_advertise);
		skipButton = (Button) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);

		// 倒计时
		skipCountDown = new SkipCountDown(0+4*1000, 0+1*1000);
	}

	private void goToNextScreen() {
		// The "skip" value in "memory_skip" decides the route. "false", also the default when the
		// value is absent, goes to SiteActivity. "true" goes there only when no login URL is
		// stored; otherwise it starts polling for the login result after 100 ms. Any other value
		// leaves the screen in place.
		SharedPreferences settings = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
		String memory = settings.getString("skip", "false");
		if ("false".equals(memory)) {
			startActivity(new Intent(this, SiteActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();

		} else if ("true".equals(memory)) {
			// if url is empty, go input url
			String temp = CookieTool.SessionKeys.loginUrl;
			String url = CookieTool.getValue(this, temp, temp, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(url) ) {
				startActivity(new Intent(this, SiteActivity.class));
				finish();
			} else {
				// 稍后开始轮询登录结果
				Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Returns without polling if the activity finished during the 100 ms
						// delay.
						if (isFinishing()) {
							return;
						}
						startCountdown();
					}
				};
				h.sendEmptyMessageDelayed(11,100);
			}
		}
	}

	private void startCountdown() {
		// Schedules the task at once and then every second until it is cancelled.
		timerHelper.schedule(5);
	}

	/** 广告跳过CountDown*/
	private SkipCountDown skipCountDown;

	/**
	 * 广告跳过倒计时，按钮上显示剩余秒数
	 *
	 */
	class SkipCountDown extends CountDownTimer {
		public SkipCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!skipped) {
				skipButton.setVisibility(View.GONE);
				goToNextScreen();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left followed by the localized skip label, so 2500 ms shows
			// "2" and the label.
			skipButton.setText(millisUntilFinished / 1000 + " "
					+ ResourceCache.getInstance(SplashActivity.this).getLocalizedString(R.string.advertisement_skip));
		}
	}

	private void startSplash() {
		initSplash();
	}

	/**
	 * 启动主界面
	 */
	public void gotoMain() {
		// CLEAR_TOP together with NEW_TASK, plus finish, leaves MainActivity1 in front. It also
		// passes isRequestTelephone=true.
		Intent intent = new Intent(SplashActivity.this, MainActivity1.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isRequestTelephone", true);
		startActivity(intent);
		finish();
	}


	
	/**
	 * In the default package, an empty stored login URL clears the HTTP client config and goes to
	 * LoginActivity; otherwise an auto login starts. Other packages check the MQTT token instead
	 * and send the user to SiteActivity when it is empty. userId is only logged.
	 */
	public void checkLogin() {
		String pwl = "LoginPw";
		Map<String, String> l = CookieTool.getValues(this, pwl, new String[] {"login_userId","login_pw" });
		String userId = l.get("login_userId");
		Logger.getLogger("result").info("userId="+userId);
		String temp = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(this, temp, temp, Context.MODE_MULTI_PROCESS);
        if (CommonUtils.isDefaultPackage(this)) {
            // 如果URL保存为空，直接进入登录页面
            if (TextUtils.isEmpty(url)) {
				HttpClientConfigurer.clearConfig();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				LoginParameterModel pm = new LoginParameterModel();
				pm.setOauthtype(LoginParameterModel.LOGIN_AUTO);
				login(pm);
			}
        }else {
            if (TextUtils.isEmpty(MqttManager.getInstance(this).getToken())) {
                Intent intent = new Intent(this, SiteActivity.class);
                startActivity(intent);
                finish();
            } else {
                LoginParameterModel pm = new LoginParameterModel();
                pm.setOauthtype(LoginParameterModel.LOGIN_AUTO);
                login(pm);
            }
        }
	}

	private Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// 257 marks success, and 258, 1656, 1664 and 1285 mark failure; the poll acts on these
			// values. 2115 bypasses the poll, clearing the HTTP config and going to login at once.
			switch (msg.what) {
			case 2115:
				dismissProgress();
				timerHelper.cancel();
				HttpClientConfigurer.clearConfig();
				Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 257:
				loginResult = LaunchState.success;
				dismissProgress();
				break;

			case 258:
				dismissProgress();
				loginResult = LaunchState.fail;
				break;

			case 1656:
			case 1664:
				dismissProgress();
				loginResult = LaunchState.fail;
				break;
			// Applies the same success and fail branching as the poll task; while the result is
			// still none it does nothing.
			case 11:
				Logger.getLogger(logTag).info("handle---loginTime=11");
				if (loginResult == LaunchState.fail) {
					timerHelper.cancel();
					Intent i = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(i);
					finish();
				} else if (loginResult == LaunchState.success) {
					timerHelper.cancel();
					gotoMain();
				}
				break;
			case 1285:
				dismissProgress();
				loginResult = LaunchState.fail;
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	
	
	public void login(LoginParameterModel pm) {
        // 获取模块对应的版本号
        ModuleVersionManager.getInstance().fetchModuleVersions(this);

		Logger.getLogger("NotificationReceiver--splachActivity").info("login欧克（）");
		LoginInfo_ParseData.getInstance().loginOk(this, loginHandler, pm);
	}

	
	/**
	 * 显示progress dialog
	 * 
	 * @param context
	 */
	private void showProgressDialog(Context context) {
		// Only builds and configures the dialog; dismissProgress closes it if it is showing.
		progressDialog = new LoadingDialog(context, R.layout.alert_progress_dialog);
		progressDialog.setTextViewId(R.id.pop_title);
		progressDialog.setTextResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.pop_progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 取消Progress Dialog
	 */
	public synchronized void dismissProgress() {
		// Several results may call this, and only a dialog that is currently showing gets
		// dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Wraps one Timer thread and at most one pending task. schedule replaces any earlier task, and
	 * cancel stops the task while the Timer itself remains.
	 */
	class TimerHelper {
		private Handler handler;
		private TimerHelperTask task;
		private Timer timer;

		public TimerHelper(Handler newHandler) {
			handler = newHandler;
			timer = new Timer();
		}

		public void schedule(long delay) {
			if (task != null) {
				task.cancel();
				task = null;
			}

			task = new TimerHelperTask(handler);

			timer.schedule(task, 0, 1000);
		}

		public void cancel() {
			if (task != null) {
				task.cancel();
				task = null;
			}
		}

		class TimerHelperTask extends TimerTask {

			public TimerHelperTask(Handler handler) {
			}

			@Override
			public void run() {
				Logger.getLogger(logTag).info("handle---loginTime=11");
				// A TimerTask runs on the Timer's own thread, so the checks and the navigation are
				// posted to the UI thread, where loginResult is written.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Logger.getLogger(logTag).info("handle---loginTime=11");
						//登录失败则进入登录页面
						if (loginResult == LaunchState.fail) {
							// Cancelling first keeps later ticks from repeating this navigation.
							timerHelper.cancel();
							HttpClientConfigurer.clearConfig();
							Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
						if (loginResult == LaunchState.success) {
							timerHelper.cancel();
							if (!mainStarted) {
								Logger.getLogger(logTag).info("runOnUiThread---SIGN_LOGIN=" + mainStarted);
								mainStarted = true;
								gotoMain();
							}
						}
					}
				});
			}

		}
	}
}
