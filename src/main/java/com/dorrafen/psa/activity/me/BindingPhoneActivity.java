/*
 * Hosts a PhoneLoginView for binding a mobile number. start passes the type, flag and the
 * third-login configuration as intent extras. onActivityResult forwards any result that carries
 * data to the view. The activity closes itself on the "BindWeChatMobile" broadcast, the same one
 * AccountSafetyActivity uses to record the new number.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bindlogin.model.ThirdLoginConfiguRationModel;
import com.dorrafen.psa.activity.bindlogin.view.PhoneLoginView;

public class BindingPhoneActivity extends BaseActivity {

	private PhoneLoginView phoneView;

	public static void start(Activity context, String type, String flag, ThirdLoginConfiguRationModel config) {
		Intent intent = new Intent(context, BindingPhoneActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("flag", flag);
		// config may be null here, as the caller only receives it from a broadcast.
		intent.putExtra("model", config);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bindingphoneactivity;
	}

	@Override
	protected void findViewById() {
		phoneView = (PhoneLoginView)findViewById(R.id.phoneView);
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.Me_BindMobileNum);
		titleLayout.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data returns early, so neither the view nor the superclass sees it.
		if (data == null)
			return;

		phoneView.onPhoneCodeResult(requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void oonReceive(String name, int flags, Bundle bundle) {
		// A bind success closes this screen and returns to the caller.
		if (name.equals("BindWeChatMobile")) {
			finish();
		}
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("BindWeChatMobile");
	}

}
