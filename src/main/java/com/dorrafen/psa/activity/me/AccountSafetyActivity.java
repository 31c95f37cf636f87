/*
 * Account and security screen: shows the bound mobile number and WeChat state kept in the "config"
 * preferences, and offers password change, binding, unbinding and sign out. Most updates arrive as
 * broadcasts registered in setBroadcaseFilter and handled in oonReceive. An unbind result clears
 * the stored binding, and a WeChat authorization code is forwarded to ThirdLoginUtil.bindAccount.
 * A bind success stores the binding that activeBindType says was started, and a configuration
 * broadcast decides which binding rows are visible. Sign out posts a logout request and then
 * clears the session and returns to login without waiting for the reply.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bindlogin.model.LoginParameterModel;
import com.dorrafen.psa.activity.bindlogin.model.ThirdLoginConfiguRationModel;
import com.dorrafen.psa.activity.bindlogin.view.PhoneLoginView;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.util.Map;

public class AccountSafetyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sent as the "recpush" parameter of the logout request.
	 */
	private static String recPush = "0";
	private LinearLayout phoneLayout;
	private LinearLayout wechatLayout;
	private LinearLayout passwordLayout;
	private LinearLayout signOutLayout;
	private TextView phoneUserIdText;
	private TextView phoneUserIdResText;
	private TextView wechatUserIdText;
	private TextView wechatUserIdResText;
	private TextView passwordResText;
	private TextView signOutResText;

	/**
	 * Filled only by the ThirdLoginConfiguRationTool broadcast and handed to BindingPhoneActivity;
	 * it is null until that broadcast arrives.
	 */
	private ThirdLoginConfiguRationModel config;
	private String mobileSwitch;
	private String wechatSwitch;

	private SharedPreferences prefs;
	private String mobilenum = "";
	private String wechat = "";
	/**
	 * bindmobile and bindwechat tag which bind flow this screen started and are stored in
	 * activeBindType, where 0 means none. PhoneType and wechattype are a separate set of codes
	 * matched against the unbind broadcast's "type".
	 */
	private int bindmobile = 2;
	private int bindwechat = 1;
	private String wechattype = "2";
	private String PhoneType = "1";
	private int activeBindType = 0;

	// 登出登陆地址
	private void logout2() {
		// The logout URL is the stored login base URL with "/app/me/logout" appended; the token
		// and employee id come from the CookieTool stores.
		String path = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, MODE_MULTI_PROCESS) + "/app/me/logout";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, MODE_MULTI_PROCESS);
		Map<String, String> time = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		RequestParams param = new RequestParams();
		param.add("token", token);
		param.add("logemp", time.get("empid"));
		param.add("recpush", recPush);
		// Both callbacks are empty, so the server's answer has no effect on the sign-out that
		// follows.
		AsyncHttpController.getInstance(this).post(this, path, param, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object object) {
			}

			@Override
			public void onHaiSuccessOther(Object object) {
			}
		});

		// 登出时清空数据
		clearSessionAndExit();
	}

	public static void start(Activity context) {
		Intent intent = new Intent(context, AccountSafetyActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Converts the int to a string to compare with the type codes, e.g. 1 becomes "1" and matches
	 * PhoneType. Other values clear nothing but still repaint.
	 */
	private void onRemoveBinding(int type) {
		if (PhoneType.equals(type + "")) {
			mobilenum = "";
			prefs.edit().putString("mobilenum", mobilenum).commit();
		} else if (wechattype.equals(type + "")) {
			wechat = "";
			prefs.edit().putString("wechat", wechat).commit();
		}
		refreshBindingState();
	}

	private void loadBindings() {
		// prefs is first assigned here, and onRemoveBinding and oonReceive write through it, so
		// this must run in initDate before any broadcast is handled.
		prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
		mobilenum = prefs.getString("mobilenum", "");
		wechat = prefs.getString("wechat", "");
	}

	private void updateTexts() {
		signOutResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.SignOut));
		passwordResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.me_change_password));
		phoneUserIdResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Me_MobileAcc));
		wechatUserIdResText.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.Me_WechatAcc));

	}

	/**
	 * An empty value shows an orange bind prompt. A bound mobile shows its number in grey, while a
	 * bound WeChat shows only a fixed "bound" label.
	 */
	private void refreshBindingState() {
		// mobile number
		if (TextUtils.isEmpty(mobilenum)) {
			phoneUserIdText.setTextColor(getResources().getColor(
					R.color.global_orange));
			phoneUserIdText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.Me_BindAcc));
		} else {
			phoneUserIdText.setText(mobilenum);
			phoneUserIdText.setTextColor(getResources().getColor(
					R.color.greay));
		}
		// wechat state
		if (TextUtils.isEmpty(wechat)) {
			wechatUserIdText.setTextColor(getResources().getColor(
					R.color.global_orange));
			wechatUserIdText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.Me_BindAcc));
		} else {
			wechatUserIdText.setText(ResourceCache.getInstance(this)
					.getLocalizedString(R.string.Me_IsBound));
			wechatUserIdText.setTextColor(getResources().getColor(
					R.color.greay));
		}
	}

	private void clearSessionAndExit() {
		// 登出腾讯聊天
		TencentChatTool.getInstance().logout();
		Intent intent = new Intent(this,LoginActivity.class);
		// Wipes the "config" preferences, which hold mobilenum and wechat, so the next login
		// starts with no stored bindings.
		getSharedPreferences("config", MODE_PRIVATE).edit().clear().commit();
		// CLEAR_TASK with NEW_TASK makes LoginActivity the root of a fresh task, dropping the back
		// stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		TencentChatTool.getInstance().logout();
		TencentChatTool.getInstance().clearNotification();
		// MainActivity1.instance can be null when that screen is not alive, so it is finished only
		// when present.
		Activity act = MainActivity1.instance;
		if(act != null){
			act.finish();
		}
		TencentChatTool.ISLOGINED = false;
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.accountsafetyactivity_layout;
	}

	@Override
	protected void findViewById() {
		phoneLayout = (LinearLayout) findViewById(R.id.llPhoneUserId);
		wechatLayout = (LinearLayout) findViewById(R.id.llWeChatUserId);
		passwordLayout = (LinearLayout) findViewById(R.id.llPassword);
		signOutLayout = (LinearLayout) findViewById(R.id.llSignOut);

		phoneUserIdText = (TextView) findViewById(R.id.tvPhoneUserId);
		phoneUserIdResText = (TextView) findViewById(R.id.tvPhoneUserIdRes);
		wechatUserIdText = (TextView) findViewById(R.id.tvWeChatUserId);
		wechatUserIdResText = (TextView) findViewById(R.id.tvWeChatUserIdRes);
		passwordResText = (TextView) findViewById(R.id.tvPasswordRes);
		signOutResText = (TextView) findViewById(R.id.tvSignOutRes);

		updateTexts();

		phoneLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		signOutLayout.setOnClickListener(this);
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		ThirdLoginUtil.loadThirdLoginConfig(this, PhoneLoginView.ACCOUNT_SECURITY_TYPE);
		loadBindings();
		refreshBindingState();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.Me_AccountAndSecurity);
		titleLayout.setHomeAsUp(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPassword:
			Intent intent = new Intent(AccountSafetyActivity.this,
					MePasswardActivity.class);
			startActivity(intent);
			break;
		case R.id.llPhoneUserId:
			// With no number stored, start the binding flow and remember it. With a number stored,
			// open the unbind screen for that number.
			if (TextUtils.isEmpty(mobilenum)) {
				activeBindType = bindmobile;
				BindingPhoneActivity.start(this, PhoneLoginView.ACCOUNT_SECURITY_TYPE, "2", config);
			} else {
				RemoveBindingActivity.start(this, mobilenum, PhoneType);
			}
			break;
		case R.id.llSignOut:
			// When the WeChat file type is "1", the logged-in flag is reset and that file is
			// deleted before logging out.
			if (TextUtils.equals(CommonUtils.getWxFileType(AccountSafetyActivity.this), "1")) {
				ModuleConfig.isLoggedIn = false;
				DialogHelper.deleteVxFile();
			}
			logout2();
			break;
		case R.id.llWeChatUserId:
			if (TextUtils.isEmpty(wechat)) {
				activeBindType = bindwechat;
				// The authorization result is expected back as the "weChatBroadcast" handled in
				// oonReceive.
				CommonUtils.requestWeChatLogin(true);
			} else {
				RemoveBindingActivity.start(this, wechat, wechattype);
			}
			break;
		}
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void oonReceive(String name, int flags, Bundle bundle) {
		if (name.equals("RemoveBindingActivity")) {
			int type = bundle.getInt("type", 0);
			onRemoveBinding(type);
		} else if (name.equals("weChatBroadcast")) {
			// A missing code becomes "" and is still passed on to bindWechat.
			String code = bundle.getString("code", "");
			bindWechat(code);
		} else if (name.equals("BindWeChatMobile")) {
			// The success broadcast does not say what was bound, so activeBindType decides. If it
			// is 0, nothing is stored but the rows are still repainted.
			if (activeBindType == bindwechat) {
				Toast.makeText(
						AccountSafetyActivity.this,
						ResourceCache.getInstance(AccountSafetyActivity.this)
								.getLocalizedString(
										R.string.Me_BindWechatSuccess),
						Toast.LENGTH_SHORT).show();
				// Any non-empty value marks WeChat as bound, because refreshBindingState checks
				// only for emptiness and shows a fixed label.
				wechat = "123";
				prefs.edit().putString("wechat", wechat).commit();
			} else if (activeBindType == bindmobile) {
				Toast.makeText(
						AccountSafetyActivity.this,
						ResourceCache.getInstance(AccountSafetyActivity.this)
								.getLocalizedString(R.string.Me_BindMobileSuccess),
						Toast.LENGTH_SHORT).show();
				mobilenum = bundle.getString("mobile", "");
				prefs.edit().putString("mobilenum", mobilenum).commit();
			}
			refreshBindingState();
		} else if (name.equals("ThirdLoginConfiguRationTool")) {
			// Without a bundle the rows keep their current visibility. After this check, the model
			// is read and used directly.
			if (bundle == null) {
				return;
			}
			config = (ThirdLoginConfiguRationModel) bundle
					.getSerializable("model");
			mobileSwitch = config.getSwmobile();
			wechatSwitch = config.getSwwechat();
			// Only "1" shows a row; any other value, including null, hides it.
			if ("1".equals(mobileSwitch)) {
				phoneLayout.setVisibility(View.VISIBLE);
			} else {
				phoneLayout.setVisibility(View.GONE);
			}
			if ("1".equals(wechatSwitch)) {
				wechatLayout.setVisibility(View.VISIBLE);
			} else {
				wechatLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("RemoveBindingActivity");
		filter.addAction("weChatBroadcast");
		filter.addAction("BindWeChatMobile");
		filter.addAction("ThirdLoginConfiguRationTool");
	}

	private void bindWechat(String code) {
		LoginParameterModel model = new LoginParameterModel();
		// Builds a WeChat bind request from the OAuth code; the outcome is expected back through
		// the "BindWeChatMobile" broadcast.
		model.setBindtype(LoginParameterModel.BIND_WECHAT);
		model.setOauthcode(code);
		ThirdLoginUtil.bindAccount(this, model, "");
	}

}
