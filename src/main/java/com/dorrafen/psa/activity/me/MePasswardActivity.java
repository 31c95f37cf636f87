/*
 * Lets the user change their password, or set one when the launching intent's "changedpas" extra
 * is "1", meaning there is no old password. The base class inflates the layout, calls findViewById
 * to bind the views and the save handler, and calls initTitle to set up the nav bar. Saving checks
 * the typed old password against the one stored in the "LoginPw2" preferences and the new password
 * against the confirmation, RSA-encrypts the non-empty values and posts them to the server. A "0"
 * response code sends message 1556 to the handler, which stores the new password, closes the
 * screen and signs the user out.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.RequestDispatcher;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RsaUtils;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 修改密码
 */
public class MePasswardActivity extends BaseActivity {

	private String					tag	= "MePasswardActivity";
	// 控件
	private EditText				oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private TextView				saveButton;
	private LinearLayout			oldPasswordLayout;
	// 标识: 1没有旧密码
	private String					changedFlag;
	private String					userId;

	/**
	 * Set in onStop and read by the handler to decide whether to show an error dialog after
	 * dismissing the progress dialog.
	 */
	private boolean					stopped	= false;

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String receiverName, int state, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	//修改多语言
	private void initResCache(){
		oldPasswordEdit.setHint(ResourceCache.getInstance(MePasswardActivity.this).getLocalizedString(R.string.OldPwd));
		newPasswordEdit.setHint(ResourceCache.getInstance(MePasswardActivity.this).getLocalizedString(R.string.NewPwd));
		confirmPasswordEdit.setHint(ResourceCache.getInstance(MePasswardActivity.this).getLocalizedString(R.string.ConfirmPwd));
		saveButton.setText(ResourceCache.getInstance(MePasswardActivity.this).getLocalizedString(R.string.save));
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.passward_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
	}

	@Override
	protected void findViewById() {
		// 引用布局ID
		oldPasswordLayout = (LinearLayout) this.findViewById(R.id.ll_oldpassword);
		oldPasswordEdit = (EditText) this.findViewById(R.id.et_old_password);
		newPasswordEdit = (EditText) this.findViewById(R.id.et_new_password);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.et_again_password);
		saveButton = (TextView) this.findViewById(R.id.tvButtonSave);
		// 获取传递过来的参数
		final Intent intent = getIntent();
		if (intent != null) {
			changedFlag = intent.getStringExtra("changedpas");
			userId = intent.getStringExtra("login_userId");
			// In reset mode there is nothing to check, so the old password row is hidden and the
			// expected old password becomes empty.
			if (TextUtils.equals("1", changedFlag)) {
				oldPasswordLayout.setVisibility(View.GONE);
			}
		}
		// 保存并退出
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword;
				Map<String, String> loginValues = CookieTool.getValues(MePasswardActivity.this, "LoginPw2", new String[]{"login_userId2", "login_pw2"});
				// The stored password is expected only when one exists and this is not reset mode.
				// Otherwise the expected value is empty, so the old password field must be left
				// blank: in reset mode the field is hidden, giving "" equal to "".
				if (!TextUtils.isEmpty(loginValues.get("login_pw2")) && !TextUtils.equals(changedFlag, "1")) {
					oldPassword = loginValues.get("login_pw2");
				}else {
					oldPassword = "";
				}
				String oldp = oldPasswordEdit.getText().toString().trim();
				String newp = newPasswordEdit.getText().toString().trim();
				String confirmp = confirmPasswordEdit.getText().toString().trim();
				// Both fields are trimmed before comparing, so leading or trailing spaces never
				// count. The first failing check shows its toast and nothing is sent.
				if (!oldPassword.equals(oldp)) {// 登录密码与输入的原始密码不匹配
					ToastUtil2.show(getResources().getString(R.string.ErrorPwd));
				} else if (!newp.equals(confirmp)) {// 新密码与确认密码不相同
					ToastUtil2.show(getResources().getString(R.string.DiffPwd));
				} else if (oldPassword.equals(oldp) && newp.equals(confirmp)) {
					// 提交修改密码请求
					String loginUrl = CookieTool.SessionKeys.loginUrl;
					String baseUrl = CookieTool.getValue(MePasswardActivity.this, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
					String url = null;
					if (TextUtils.equals("1", changedFlag)) { // 没有旧密码时重置密码
						url = baseUrl + "/app/me/resetpwd";
					} else {
						url = baseUrl + "/app/me/changepwd";
					}
					String token = CookieTool.getValue(MePasswardActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
					Map<String, String> values = CookieTool.getValues(MePasswardActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
					RequestParams params = new RequestParams();
					// Reset mode sends an empty token and the user id from the intent, while a
					// normal change uses the session token and the employee id stored at login.
					if (TextUtils.equals("1", changedFlag)) { // 没有旧密码时重置密码
						params.add("token", "");
						params.add("logemp", userId);
					} else {
						params.add("token", token);
						params.add("logemp", values.get("empid"));
					}
					// 非空密码用RSA公钥加密后提交
					if (!TextUtils.isEmpty(oldp)) {
						String rsaStr = RsaUtils.encrypt(oldp,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiB5uTqIYhO0mnn80AcbPlRre1nEGOLKrXsatbeoEu9103kDIWZmj6dshKdH5fTN94SvMSiA9n14HJLW6MWo1eeZ7B/hLJQg/Zo9XDYXYJczHoAHmOba85ne7/vv3rTo3GF0keAmJyMNXlitoh2gH2FBCbd5Op6uD4mn1YM8KiawIDAQAB");
						params.add("orgpwd",rsaStr);
					}else {
						params.add("orgpwd",oldp);
					}
					if (!TextUtils.isEmpty(newp)) {
						String rsaStr = RsaUtils.encrypt(newp,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiB5uTqIYhO0mnn80AcbPlRre1nEGOLKrXsatbeoEu9103kDIWZmj6dshKdH5fTN94SvMSiA9n14HJLW6MWo1eeZ7B/hLJQg/Zo9XDYXYJczHoAHmOba85ne7/vv3rTo3GF0keAmJyMNXlitoh2gH2FBCbd5Op6uD4mn1YM8KiawIDAQAB");
						params.add("newpwd",rsaStr);
					}else {
						params.add("newpwd",newp);
					}

					AsyncHttpController.getInstance(MePasswardActivity.this).post(MePasswardActivity.this, url, params, 1, true, false, new HaiResponseHandler() {

						@Override
						public void onHaiSuccess(Object data) {
							JSONObject jObject = (JSONObject) data;
							try {
								// Only code "0" counts as success. Any other code, or a missing
								// one that lands in the catch, does nothing here and leaves the
								// screen open.
								if ("0".equals(jObject.getString("code"))) {
									handler.sendEmptyMessage(1556);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onHaiSuccessOther(Object obj) {

						}
					});
				}

			}
		});

		initResCache();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.me_change_password);
		titleLayout.setHomeAsUp(this);

	}

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

	// Handler
	private Handler		handler	= new Handler() {

		        @Override
		        public void handleMessage(Message msg) {
		            // Messages that arrive after the activity has started finishing are dropped,
		            // so no toast or dialog appears on a closing screen.
		            if (isFinishing()) {
		                return;
		            }
		            switch (msg.what) {
		            case 1556:

						ToastUtil2.show(ResourceCache.getInstance(MePasswardActivity.this).getLocalizedString(R.string.SuccessChangePwd));

						// 密码修改成功，更新保存的登录密码
						Map<String, String> values = CookieTool.getValues(MePasswardActivity.this, "LoginPw2", new String[]{"login_userId2","login_pw2"});
		    			// Saves the trimmed new password as typed, so the next change on this
		    			// device is checked against it when the stored password is read on save.
		    			values.put("login_pw2", newPasswordEdit.getText().toString().trim());
		    			CookieTool.saveMap(MePasswardActivity.this, "LoginPw2", values);
						for (Map.Entry<String, String> entry : values.entrySet()) {
							Logger.getLogger(tag).info(entry.getKey());
						}
						// 跳转
						MePasswardActivity.this.finish();
						// The screen finishes first and then signOut is called. The return skips
						// dismissDialog and the error dialog below.
						RequestDispatcher.signOut(MePasswardActivity.this);
						return;
		            case 1285:

		                break;
					case 1557:
						try {
							// The failure message arrives as a FailureMsgBean in msg.obj. Any
							// error reading it is caught, so the handler still reaches
							// dismissDialog.
							FailureMsgBean bean = (FailureMsgBean) msg.obj;
							String failuremsg = bean.getDesc();
							DialogHelper.getInstance().showListDialog(MePasswardActivity.this, R.string.PromptMessage, failuremsg, R.string.ok, null, false);

						}catch (Exception e){

						}
						break;
					// Unknown message codes return without dismissing the progress dialog.
					default:
						return;
		            }
		            dismissDialog();
		            // When the activity has already stopped, msg.arg1 is used as the string
		            // resource of an error dialog.
		            if (stopped) {
		                int errorresId = msg.arg1;
		                DialogHelper.getInstance().showLoadingDialog(MePasswardActivity.this, R.string.error, errorresId, R.string.ok);
		            }

		        }
		    };

}
