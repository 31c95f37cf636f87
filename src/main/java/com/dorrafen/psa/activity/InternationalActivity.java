/*
 * Language settings screen that marks the stored language in a list and, when Done is tapped,
 * sends the chosen language to the server. The request carries the employee id, token and a
 * language code derived from the selected index, and is sent with the handler to serverUrl plus
 * "/app/me/changelang". The handler closes the progress dialog for every message. It then shows an
 * error dialog for codes 1285 and 1570, while on 1569 it saves and applies the new locale and
 * restarts the main screen.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.adapter.LanguageAdapter;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.SyncTrigger;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.LocaleManager;

import java.util.Map;

public class InternationalActivity extends BaseActivity {
    private String logTag = "InternationalActivity";
    private ListView languageList = null;
    private LanguageAdapter languageAdapter = null;
    private String languageValue = "";
    private String selectedLanguage;
    private HttpUtil requester = null;
    private String serverUrl = null;

    @Override
    protected void findViewById() {
         languageList = (ListView) findViewById(R.id.multilanguagelist);

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Sets up the progress dialog that saveClickListener shows and the handler dismisses.
        this.createProgressDialog(this);
        Map<String, String> mReturn;
        mReturn = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.isCtLanguage});
        // The stored language value lets the adapter mark the current choice.
        selectedLanguage = mReturn.get(CookieTool.UserInfoKeys.isCtLanguage);
        languageAdapter = new LanguageAdapter(this, selectedLanguage);
        languageList.setAdapter(languageAdapter);
        requester = new HttpUtil(this);
    }

    @Override
    protected void initTitle(NavBarLayout mNavBarLayout) {
        mNavBarLayout.setTitle(R.string.general_language);
        mNavBarLayout.setHomeAsUp(this);
        // saveClickListener is a field initializer, so it is already set when this lifecycle call
        // runs.
        mNavBarLayout.setDoneTextView(R.string.done,saveClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_multi_language_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int code, Bundle resultData) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter pIntentFilter) {

    }
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the screen started finishing is dropped, so no dialog
            // opens on a closing window.
            if (isFinishing()) {
                return;
            }
            // Dismissing before the switch closes the progress dialog for every code, including
            // unknown ones.
            InternationalActivity.this.dismissDialog();
            switch (msg.what) {
                case 1285:
                    InternationalActivity.this.dismissDialog();
                    try {
                        int resId = msg.arg1;
                        // arg1 is used as the string resource id of the error message; any
                        // exception while showing it is swallowed.
                        DialogHelper.getInstance().showLoadingDialog(InternationalActivity.this, R.string.error, resId,R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                case 1570:

                    try {
                        // A null obj or one of another type throws here and is swallowed, so no
                        // dialog appears.
                        FailureMsgBean failureBean = (FailureMsgBean) msg.obj;
                        String errinfo = failureBean.getDesc();
                        DialogHelper.getInstance().showListDialog(InternationalActivity.this, R.string.PromptMessage, errinfo,
                                R.string.ok, null,false);
                    } catch (Exception e) {
                    }
                    break;
                case 1569:

                    // The adapter's selected index is stored as text, e.g. index 2 becomes "2",
                    // then applied as the current locale.
                    CookieTool.saveValue(InternationalActivity.this, CookieTool.LanguageKeys.languageCookieName,
                            CookieTool.LanguageKeys.languageIndex, ""
                                    + languageAdapter.getSelected());

                    LocaleManager.getInstance().applyLocale(getResources(), languageAdapter.getSelected());

                    SyncTrigger.trigger(InternationalActivity.this, 3);

                    // Clear-top and new-task flags restart the main screen with the two extras,
                    // and this screen then finishes.
                    Intent intent = new Intent(InternationalActivity.this, MainActivity1.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("restart_app", true);
                    intent.putExtra("license_home", true);

                    CommonUtils.saveSetting("LookupCacheTime");

                    startActivity(intent);
                    finish();

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Also updates the languageValue field as a side effect; the index is turned into a string
     * before conversion, e.g. 1 becomes "1".
     */
    private RequestParams buildRequestParams() {
        RequestParams requestParams = new RequestParams();

        Map<String, String> mReturn = CookieTool.getValues(InternationalActivity.this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
        Map<String, String> mLogempId = CookieTool.getValues(InternationalActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        languageValue = LocaleManager.getInstance().toLanguageCode(languageAdapter.getSelected()+"");
        requestParams.put("logemp", mLogempId.get("empid"));
        requestParams.put("token", mReturn.get("token"));
        requestParams.put("language", languageValue);
        return requestParams;
    }
    // 保存新的语言环境
    public View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The progress dialog stays up until the handler receives a message.
            pDialog.show();

            RequestParams requestParams = buildRequestParams();

            // The server address is read once with MODE_MULTI_PROCESS and cached, so later taps
            // reuse it.
            if (serverUrl == null) {
                serverUrl = CookieTool.getValue(InternationalActivity.this, CookieTool.SessionKeys.loginUrl,
                        CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
            }
            String url = serverUrl + "/app/me/changelang";

            // The handler goes with the request, along with the code 1568.
            requester.dispatchRequest(handler, requestParams, url, 1568);

        }
    };
}
