/*
 * Settings screen that loads stored user preferences into labelled rows, lets the user change them
 * through picker screens, and saves each choice. findViewById binds the rows and must run before
 * initDate, which reads SharedPreferences, the cookie store and HomeSettingStore and fills the
 * labels. Row taps in onClick start pickers under request codes 100 to 103, and onActivityResult
 * writes the returned values back to the same stores. The nav bar's done button posts the chosen
 * date format to the server, and messageHandler handles the reply. Broadcasts received in
 * oonReceive refresh the text size and version labels, and a storage permission grant resumes the
 * update check.
 */
package com.dorrafen.psa.activity.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.InternationalActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.LoadingDialog2;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.HomeSettingStore;
import com.zendeNo.UpdateManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the values shown in the rows as fields, such as dateFormat, homeType, drawCode and
 * reminderMode, so that onClick can pass them to pickers and onActivityResult can update them
 * after a return.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opened in loadLanguage and holding "dateformat"; saveDateFormat writes through it, so it
     * stays null until loadLanguage has run.
     */
    private SharedPreferences configPrefs; // 通用
    /**
     * The "main_home_check" preferences file, opened first in initDate; loadReminderMode and
     * saveReminderMode read and write it under checkPrefKey.
     */
    protected SharedPreferences mainHomePrefs;
    
    private RelativeLayout layoutDataAlways;
    private RelativeLayout layoutLanguage;
    private TextView dateStyleText;
    private RelativeLayout layoutTextSize;
    private TextView textSizeText;
    private RelativeLayout layoutMainSet;
    private TextView mainSetText;
    private RelativeLayout layoutHomeSet;
    private TextView homeSetText;
    private RelativeLayout layoutAboutDorrafen;
    protected RelativeLayout layoutCheck;
    protected TextView checkText;
    protected RelativeLayout layoutDorrafenWeb;
    protected RelativeLayout layoutSystem;
    protected RelativeLayout layoutTpns;                        // 推送   
    private RelativeLayout layoutSystemUser;                    // 用户协议
    private RelativeLayout layoutPrivacy;                       // 隐私权政策
    private TextView languageText;
    /**
     * Shared by the date-format row and the text-size row, so a tap on one also delays a tap on
     * the other by up to 1000 ms.
     */
    protected int lastClickTime = 0;
    private String languageName;
    /**
     * Holds the pattern form, for example "yyyy/MM/dd". It is empty when nothing is stored, and
     * submitSettings sends it unchanged as the "dateformat" parameter.
     */
    private String dateFormat = ""; // yyyy/MM/dd 等
    /**
     * Holds the display form returned by the date picker, for example "YYYY/MM/DD";
     * toDateFormatPattern turns it into dateFormat.
     */
    private String dateFormatTitle; // YYYY/MM/DD 等
    /**
     * Key in mainHomePrefs under which the reminder mode is read, with 1 as the default, and
     * written.
     */
    public static String checkPrefKey = "check";

    /**
     * Handles server replies by message code: 1545 closes the dialog and finishes the screen, 1285
     * only closes the dialog, 1552 shows the FailureMsgBean description in a prompt, and any other
     * code is ignored.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // Replies that arrive after the screen has started finishing are dropped, so no dialog
            // is opened on a closing window.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1545: {
                    dismissDialog();
                    finish();
                }
                    break;
                case 1285: {
                    dismissDialog();
                }
                    break;
                case 1552:
                    dismissDialog();
                    try {
                        // If obj is null or not a FailureMsgBean, the catch below swallows the
                        // exception and no prompt appears, but the loading dialog has already been
                        // dismissed.
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String msgStr = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SettingActivity.this,
                                R.string.PromptMessage, msgStr, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private LoadingDialog2 progressDialog;

    private UpdateManager updateChecker;
    private String clockEnabled;
    private RelativeLayout layoutClock;
    private TextView clockText;
    private TextView clockResText;

    /**
     * Replaces the static row captions with strings from ResourceCache so that they follow the
     * app's chosen language. It must run after findViewById has assigned clockResText, which it
     * uses last.
     */
    private void initResCache() {
        TextView dataTv = (TextView) findViewById(R.id.tv_data);
        TextView textsizeTv = (TextView) findViewById(R.id.tv_textsize);
        TextView languageTv = (TextView) findViewById(R.id.tv_me_language);
        TextView dingshidakaTv = (TextView) findViewById(R.id.tv_dingshidaka); // 定时打卡
        TextView mainsetresTv = (TextView) findViewById(R.id.tv_mainsetres);
        TextView homesetresTv = (TextView) findViewById(R.id.tv_homesetres);
        TextView aboutnormingresTv = (TextView) findViewById(R.id.tv_aboutnormingres);
        dataTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.DateFmt));
        textsizeTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.font_size));
        languageTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.general_language));
        dingshidakaTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_set));
        mainsetresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.main_set));
        homesetresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.home_page));
        aboutnormingresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.aboutnorming));

        TextView checkresTv = (TextView) findViewById(R.id.tv_checkres);
        TextView normingresTv = (TextView) findViewById(R.id.tv_normingres);
        TextView systemresTv = (TextView) findViewById(R.id.tv_systemres);
        checkresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.check_update));
        normingresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.visit_dorrafen));
        systemresTv.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.system_information));
        
        TextView tpnsres = (TextView) findViewById(R.id.tv_tpnsres);
        tpnsres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Me_DevPushInfo));
        clockResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.CA_ClockList));
    }

    @Override
    protected int getLayoutId() {
    
        return R.layout.setting_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
    
        // Called before the rows are looked up, from the base class.
        createProgressDialog(this);
        layoutDataAlways = (RelativeLayout) findViewById(R.id.rll_data_always);
        layoutLanguage = (RelativeLayout) findViewById(R.id.rll_languageSetting);
        dateStyleText = (TextView) findViewById(R.id.tv_date_style);
        layoutTextSize = (RelativeLayout) findViewById(R.id.rll_textsize);
        textSizeText = (TextView) findViewById(R.id.tv_textsizes);
        mainSetText = (TextView) findViewById(R.id.tv_mainset);
        homeSetText = (TextView) findViewById(R.id.tv_homeset);
        layoutMainSet = (RelativeLayout) findViewById(R.id.rll_mainset);
        layoutHomeSet = (RelativeLayout) findViewById(R.id.rll_homeset);
        layoutAboutDorrafen = (RelativeLayout) findViewById(R.id.rll_aboutnorming);
        checkText = (TextView) findViewById(R.id.tv_check);
        layoutCheck = (RelativeLayout) findViewById(R.id.rll_check);
        layoutDorrafenWeb = (RelativeLayout) findViewById(R.id.rll_normingweb);
        layoutSystem = (RelativeLayout) findViewById(R.id.rll_system);
        layoutSystemUser = (RelativeLayout) findViewById(R.id.rll_systemuser); // 用户协议
        layoutPrivacy = (RelativeLayout) findViewById(R.id.rll_privacy); // 隐私权政策
        layoutTpns = (RelativeLayout) findViewById(R.id.rll_tpns);
        layoutClock = (RelativeLayout) findViewById(R.id.rll_clock);//打卡清单
        clockResText = (TextView) findViewById(R.id.tv_clockres);
        clockText = (TextView) findViewById(R.id.tv_clock);
        // A value of "1" shows yes; any other value, null included, shows no, and the rll_clock
        // branch of onClick treats it the same way.
        clockEnabled = CommonUtils.getClockList(this);
        if (TextUtils.equals("1", clockEnabled)) {
            clockText.setText(ResourceCache.getInstance(this)
                    .getLocalizedString(R.string.yes));
        } else {
            clockText.setText(ResourceCache.getInstance(this)
                    .getLocalizedString(R.string.no));
        }
        // Both calls come last because they dereference the row and label fields assigned above;
        // moving them earlier would cause a NullPointerException.
        bindClickListeners();
        initResCache();
    }

    /**
     * Routes all thirteen rows to this activity, and onClick tells them apart by view id; a new
     * row needs a listener here and a case there.
     */
    public void bindClickListeners() {
        layoutDataAlways.setOnClickListener(this);
        layoutLanguage.setOnClickListener(this);
        layoutTextSize.setOnClickListener(this);
        layoutMainSet.setOnClickListener(this);
        layoutHomeSet.setOnClickListener(this);
        layoutAboutDorrafen.setOnClickListener(this);
        layoutCheck.setOnClickListener(this);
        layoutDorrafenWeb.setOnClickListener(this);
        layoutSystem.setOnClickListener(this);
        layoutSystemUser.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutTpns.setOnClickListener(this);
        layoutClock.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must be opened before loadSettings, because loadSettings calls loadReminderMode, which
        // reads this file.
        mainHomePrefs = getSharedPreferences("main_home_check", Context.MODE_MULTI_PROCESS);
        // Runs before showDateStyle because it loads dateFormat from configPrefs, and before any
        // date result because saveDateFormat needs configPrefs.
        loadLanguage();
        hideLanguageIfRestricted();
        showDateStyle();
        loadTextSize();
        loadSettings();
        // Runs after loadSettings because it reads homeType, homeNameRes, drawCode and oaType as
        // loadSettings left them.
        refreshSettingLabels();
    }

    /**
     * Hides the language row only when "mode" in "memory_skip" is exactly "before_Employee" or
     * "before_approver"; a missing key reads as "", so the row stays visible.
     */
    private void hideLanguageIfRestricted() {
        SharedPreferences memorySk = getSharedPreferences("memory_skip", Context.MODE_MULTI_PROCESS);
        String mode = memorySk.getString("mode", "");
        String skipSystemName = "before_Employee";
        String skipSystemName2 = "before_approver";
        if (skipSystemName.equals(mode) || skipSystemName2.equals(mode)) {
            layoutLanguage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        setupNavBar();
    }

    /**
     * Builds the URL from the stored login URL, the "/app/me/setupsave" path and a URL-encoded
     * token query, then posts logemp and dateformat as multipart. HttpUtil reports the reply
     * through messageHandler; 1544 is passed as the request's code.
     */
    private void submitSettings() {
        HttpUtil httpUtil = new HttpUtil(this);
        String requestUrl = CookieTool.getValue(this,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        try {
            String akey = "/app/me/setupsave";
            requestUrl += akey;
            // URLEncoder.encode throws on a null token; the catch below then prints the trace, no
            // request is sent and pDialog is never shown. A token such as "a b" is sent as "a+b".
            String encodedToken = URLEncoder.encode(token, "utf-8");
            requestUrl += "?token=" + encodedToken;
            // 设置请求参数.
            String logempSessionKey = CookieTool.SessionKeys.empId;
            // Reads the employee id from the loginTime store; the result is looked up by the
            // literal key "empid".
            Map<String, String> keyValues = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                    new String[]{logempSessionKey});
            String logemp = keyValues.get("empid");
            RequestParams params = new RequestParams();
            params.add("logemp", logemp);
            params.setForceMultipartEntityContentType(true);
            params.put("dateformat", dateFormat);
            // pDialog, which is inherited, is shown only after all parameters are built, so a
            // failure above leaves no dialog open.
            pDialog.show();
            // 后台请求.
            httpUtil.dispatchRequest(messageHandler, params, requestUrl, 1544);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also loads dateFormat from configPrefs. When no language index is stored, it picks one from
     * the system locale and shows the matching language name.
     */
    private void loadLanguage() {
        configPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = configPrefs.getString("dateformat", "");
        String languageIndex = CookieTool.getValue(this, CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(languageIndex)) {
            // Locale.CHINA.getLanguage() is "zh", so any Chinese variant maps to "1", English maps
            // to "0", and every other locale also falls back to "1".
            if (Locale.getDefault().getLanguage()
                    .equals(Locale.CHINA.getLanguage())) {
                languageIndex = "1";
            }  else if(Locale.getDefault().getLanguage()
                    .equals(Locale.ENGLISH.getLanguage())){
                languageIndex = "0";
            } else {
            	languageIndex = "1";
            }
        }
        // Only "0", "1" and "2" have names; any other stored index leaves languageName at its
        // previous value, which is null on first load.
        if ("1".equals(languageIndex)) {
            languageName = ResourceCache.getInstance(this).getLocalizedString(R.string.language_zh);
        } else if ("0".equals(languageIndex)) {
            languageName = ResourceCache.getInstance(this).getLocalizedString(R.string.language_en);
        } else if ("2".equals(languageIndex)){
        	languageName = ResourceCache.getInstance(this).getLocalizedString(R.string.language_ct);
        }
        languageText = (TextView) findViewById(R.id.show_language);
        languageText.setText(languageName);
    }

    /**
     * Inverse of toDateFormatPattern for the seven known patterns; for example "dd.MM.yyyy" shows
     * "DD.MM.YYYY". An empty or unknown pattern leaves the label as the layout set it.
     */
    private void showDateStyle() {
        if (dateFormat.equals("yyyy-MM-dd")) {
            dateStyleText.setText("YYYY-MM-DD");
        } else if (dateFormat.equals("MM/dd/yyyy")) {
            dateStyleText.setText("MM/DD/YYYY");
        } else if (dateFormat.equals("dd/MM/yyyy")) {
            dateStyleText.setText("DD/MM/YYYY");
        } else if (dateFormat.equals("yyyy/MM/dd")) {
            dateStyleText.setText("YYYY/MM/DD");
        } else if (dateFormat.equals("dd.MM.yyyy")) {
            dateStyleText.setText("DD.MM.YYYY");
        } else if (dateFormat.equals("yyyy.MM.dd")) {
            dateStyleText.setText("YYYY.MM.DD");
        } else if (dateFormat.equals("MM.dd.yyyy")) {
            dateStyleText.setText("MM.DD.YYYY");
        }
    }

    /**
     * Reads the text size from a preferences name built per employee, so each login keeps its own
     * size. Also called again when the "MeTextSizeActivity" broadcast arrives.
     */
    private void loadTextSize() {
        String keyValue;
        String skipSystemName = "MeTextSizeLiscense_sp";
        Map<String, String> value = CookieTool.getValues(this,
                CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        String logEmp = value.get("empid");
        // For employee id "E01" the name is "MeTextSizeLiscense_spE01"; a missing id concatenates
        // as "null".
        String skipPrefsName = skipSystemName + logEmp;
        keyValue = CookieTool.getValue(this, skipPrefsName, "textsize",
                Context.MODE_MULTI_PROCESS);

        // No stored size shows the default "15".
        if (TextUtils.isEmpty(keyValue)) {
            textSizeText.setText("15");
        } else {
            textSizeText.setText(keyValue);
        }

    }

    /**
     * Writes the three OA values into the custom-cache preferences; commit writes synchronously
     * before returning.
     */
    public void saveOaInfo(String oaType, String oaName, String oaCancel) {
        SharedPreferences oaPrefs = getSharedPreferences(CustomCacheKeys.CUSTOM_CACHENAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = oaPrefs.edit();
        ed.putString("oatype", oaType);
        ed.putString("oaname", oaName);
        ed.putString("oacancel", oaCancel);
        ed.commit();

    }

    /**
     * The done button is the only path that calls submitSettings; the picker results themselves
     * are saved locally in onActivityResult.
     */
    private void setupNavBar() {
        navBarLayout.setTitle(R.string.system_setting);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitSettings();
            }
        });
    }

    /**
     * Home mode key "1" to "4", matching the options in showCustomerLookup; only "2" reveals the
     * home-page row.
     */
    protected String homeType = "1";

    /**
     * Used as the label when drawCode matches ResultCodes.customType, instead of a string
     * resource.
     */
    protected String homeText = "";                 // 指定的home名称
    /**
     * A value of 0 means no resource; refreshSettingLabels then shows a name only if oaType is
     * set.
     */
    protected int homeNameRes = 0;                  // 指定的home的资源id

    /**
     * Restores the home mode and the assigned home item from HomeSettingStore; with no stored item
     * the fields keep their defaults, so no home name is shown.
     */
    public void loadSettings() {
        homeType = HomeSettingStore.getInstance().getSettingHome(this);
        HomeItem assignItem = HomeSettingStore.getInstance().getAssignInfo(this);
        if (assignItem != null) {
            homeText = assignItem.getName();
            homeNameRes = assignItem.getSName();
            moduleFlag = assignItem.getSignType();
            drawCode = assignItem.getCode();
            oaType = assignItem.getOaType();
        }
        loadReminderMode();
    }

    protected int reminderMode = 1;

    public void loadReminderMode() {
        reminderMode = mainHomePrefs.getInt(checkPrefKey, 1);
    }

    /**
     * Shows the home-mode label; an empty homeType is shown like "4". This method only ever makes
     * the home-page row visible, for "2", and otherwise leaves its layout visibility as it is.
     */
    public void refreshSettingLabels() {

        if ("1".equals(homeType)) {
            mainSetText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.nozhiding));

        } else if ("2".equals(homeType)) {
            layoutHomeSet.setVisibility(View.VISIBLE);
            mainSetText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.zhidinghome));
        } else if ("3".equals(homeType)) {
            mainSetText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.zhinengtreat));
        } else if (TextUtils.equals("4", homeType) || TextUtils.isEmpty(homeType)) {
            mainSetText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Select));
        }
        if (homeNameRes != 0 || !TextUtils.isEmpty(oaType)) {
            showHomeSettingName();
        }

    }

    /**
     * Chooses the home-page label from drawCode by substring checks in order, so the first code
     * whose decimal digits occur in drawCode wins even if a later code also occurs. When no code
     * matches, homeNameRes keeps the stored id.
     */
    private void showHomeSettingName() {
        new ResultCodes();

        if (!TextUtils.isEmpty(drawCode)) {
            if (drawCode.contains(ResultCodes.telephoneMessages + "")) {
                homeNameRes = R.string.telephone_messages;
            } else if (drawCode.contains(ResultCodes.communicationRecord + "")) {
                homeNameRes = R.string.communication_record_omit;
            } else if (drawCode.contains(ResultCodes.calendar + "")) {
                homeNameRes = R.string.calendar;
            } else if (drawCode.contains(ResultCodes.teleBook + "")) {
                homeNameRes = R.string.tele_book;
            } else if (drawCode.contains(ResultCodes.documents + "")) {
                homeNameRes = R.string.documents;
            } else if (drawCode.contains(ResultCodes.journal + "")) {
                homeNameRes = R.string.journal;
            } else if (drawCode.contains(ResultCodes.announcement + "")) {
                homeNameRes = R.string.announcement;
            } else if (drawCode.contains(ResultCodes.timesheet + "")) {
                homeNameRes = R.string.timesheet;
            } else if (drawCode.contains(ResultCodes.expense + "")) {
                homeNameRes = R.string.expense;
            } else if (drawCode.contains(ResultCodes.loanRepayment + "")) {
                homeNameRes = R.string.APP_LoanRepayment;
            } else if (drawCode.contains(ResultCodes.workOutside + "")) {
                homeNameRes = R.string.workOutside;
            }  else if (drawCode.contains(ResultCodes.attendance + "")) {
                homeNameRes = R.string.attendance;
            }  else if (drawCode.contains(ResultCodes.overtime + "")) {
                homeNameRes = R.string.overtime_title;
            } else if (drawCode.contains(ResultCodes.leave + "")) {
                homeNameRes = R.string.Leave;
            }  else if (drawCode.contains(ResultCodes.customers + "")) {
                homeNameRes = R.string.customers;
            } else if (drawCode.contains(ResultCodes.salesChances + "")) {
                homeNameRes = R.string.saleschances;
            } else if (drawCode.contains(ResultCodes.contract + "")) {
                homeNameRes = R.string.tc_sacontact;
            } else if (drawCode.contains(ResultCodes.invoiceRequest + "")) {
                homeNameRes = R.string.k_kpmanage;
            }else if (drawCode.contains(ResultCodes.materialApply + "")) {
                homeNameRes = R.string.material_applyfor_desktop;
            }else if (drawCode.contains(ResultCodes.equipmentUse + "")) {
                homeNameRes = R.string.Equipment_use_desktop;
            }else if (drawCode.contains(ResultCodes.projOutsource + "")) {
                homeNameRes = R.string.pjout_ap_desktop;
            }else if (drawCode.contains(ResultCodes.projectProduct + "")) {
                homeNameRes = R.string.project_product_desktop;
            }else if (drawCode.contains(ResultCodes.grievance + "")) {
                homeNameRes = R.string.gri;
            }else if (drawCode.contains(ResultCodes.contacts + "")) {
                homeNameRes = R.string.contacts;
            }else if (drawCode.contains(ResultCodes.handleAffairs + "")) {
                homeNameRes = R.string.home_naviga_name3;
            } else if (drawCode.contains(ResultCodes.customType + "")) {
                // Custom types show the stored name directly, and the branch below is skipped for
                // them.
                homeSetText.setText(homeText);
            } else if (drawCode.contains(ResultCodes.busDocument + "")) {
                homeNameRes = R.string.BusDocument_TitleSimple;
            } else if (drawCode.contains(ResultCodes.projInitiation + "")) {
                homeNameRes = R.string.projapproval;
            } else if (drawCode.contains(ResultCodes.teamTimesheet + "")) {
                homeNameRes = R.string.TeamS_Timesheet_Plural;
            }
        }
        // Any exception from the string lookup is swallowed, which leaves the label as the layout
        // set it.
        if (!drawCode.contains(ResultCodes.customType + "")) {
            try {
                homeSetText.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(homeNameRes));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set from the assigned home item or the HomeActivity result, and passed back to HomeActivity
     * as "flag".
     */
    protected int moduleFlag = 0;   // 模块标识
    /**
     * Decimal codes tested by substring in showHomeSettingName and passed to HomeActivity as
     * "draw".
     */
    protected String drawCode = "";         // 常量id
    /**
     * When this is non-empty, the home label shows oaName instead of a resource string.
     */
    protected String oaType = "";

    /**
     * Dismisses only the update-check dialog held in progressDialog, not the base class's pDialog.
     */
    public synchronized void dismissDialog2() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected boolean registerReceiver() {

        return true;
    }


    /********************* 弹窗选择器start **************************************/
    private int lookupRequestCode = 102;
    /**
     * Request code for HomeActivity; 102 is the home-mode picker, 101 the date picker and 100 the
     * reminder picker.
     */
    private int homeRequestCode = 103;

    /**
     * Opens the lookup picker with the four home modes, keyed "1" to "4" and labelled as in
     * refreshSettingLabels. The current homeType is passed as "cache", and the choice comes back
     * in onActivityResult under lookupRequestCode.
     */
    public void showCustomerLookup() {

        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<LookupModel> data = new ArrayList<LookupModel>();
        data.add(new LookupModel("", "1", ResourceCache.getInstance(this).getLocalizedString(R.string.nozhiding)));
        data.add(new LookupModel("", "2", ResourceCache.getInstance(this).getLocalizedString(R.string.zhidinghome)));
        data.add(new LookupModel("", "3", ResourceCache.getInstance(this).getLocalizedString(R.string.zhinengtreat)));
        data.add(new LookupModel("", "4", ResourceCache.getInstance(this).getLocalizedString(R.string.Public_Select)));

        bundle.putSerializable("data", data);
        bundle.putString("cache", homeType);
        intent.putExtras(bundle);
        startActivityForResult(intent, lookupRequestCode); // 要回调值
    }

    /**
     * Branches by request code and ignores every result that is not RESULT_OK, so a cancelled
     * picker changes nothing. A null Intent also returns early, or in the date branch is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null) {
                saveDateFormat(data);
            }
        } else if (resultCode == RESULT_OK && requestCode == lookupRequestCode) {
            if (data == null) {
                return;
            }

            // Reads the chosen LookupModel from the "model" extra; its value becomes the label,
            // and its key becomes homeType and is saved.
            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            mainSetText.setText(model.getValue());
            try {
                // A null key is stored as "", which refreshSettingLabels later shows like mode
                // "4".
                homeType = model.getKey() == null ? "" : model.getKey();
            } catch (Exception e) {

            }
            String rollBack = model.getKey() == null ? "" : model.getKey();
            HomeSettingStore.getInstance().saveSettingHome(this, rollBack);
            // Unlike refreshSettingLabels, this hides the home-page row again when any mode other
            // than "2" is chosen.
            if ("2".equals(model.getKey())) {
                layoutHomeSet.setVisibility(View.VISIBLE);
            } else {
                layoutHomeSet.setVisibility(View.GONE);
            }

        } else if (resultCode == RESULT_OK && requestCode == homeRequestCode) {
            if (data == null) {
                return;
            }

            // Reads the module name, flag, draw code, label resource id (0 if absent) and OA
            // fields returned by HomeActivity.
            String name = data.getStringExtra("module");
            moduleFlag = data.getIntExtra("flag", 0);
            drawCode = data.getStringExtra("draw");
            int resId =data.getIntExtra("s_name", 0);
            oaType = data.getStringExtra("oatype");
            String oaName = data.getStringExtra("oaname");
            String oaCancel = data.getStringExtra("oacancel");
            if (TextUtils.isEmpty(oaType)) {
                homeSetText.setText(ResourceCache.getInstance(this).getLocalizedString(resId));
            } else {
                homeSetText.setText(oaName);
            }
            // Persists the choice so that loadSettings restores the same label on the next visit;
            // the OA fields are also copied to the custom cache.
            HomeSettingStore.getInstance().saveAssignInfo(this, drawCode,
                    name, moduleFlag, resId, oaType, oaName);
            saveOaInfo(oaType, oaName, oaCancel);


        } else if (resultCode == RESULT_OK && requestCode == reminderRequestCode) {
            if (data == null) {
                return;
            }

            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            try {
                // A non-numeric key leaves reminderMode at its previous value, and that value is
                // saved again below.
                reminderMode = Integer.parseInt(model.getKey());
            } catch (Exception e) {
            }
            saveReminderMode(reminderMode);
        }
    }

    /**
     * Shares the number 100 with the permission request in onRequestPermissionsResult; activity
     * results and permission results arrive through separate callbacks, so they do not mix.
     */
    protected int reminderRequestCode = 100;

    /********************* 弹窗选择器end **************************************/

    private void saveDateFormat(Intent intent) {
        // Stores the pattern form but shows the title form, for example title "MM.DD.YYYY" becomes
        // "MM.dd.yyyy" in configPrefs; the server learns of it only when done is pressed.
        dateFormatTitle = intent.getStringExtra("title");
        dateFormat = toDateFormatPattern(dateFormatTitle);
        dateStyleText.setText(dateFormatTitle);
        SharedPreferences.Editor ed = configPrefs.edit();
        ed.putString("dateformat", dateFormat);
        ed.commit();
    }

    /**
     * Maps the seven picker titles to pattern strings; an unknown title is returned unchanged and
     * is stored as the pattern.
     */
    private String toDateFormatPattern(String title) {
        String pattern;
        if (title.equals("YYYY-MM-DD")) {
            pattern = "yyyy-MM-dd";
        } else if (title.equals("MM/DD/YYYY")) {
            pattern = "MM/dd/yyyy";
        } else if (title.equals("DD/MM/YYYY")) {
            pattern = "dd/MM/yyyy";
        } else if (title.equals("YYYY/MM/DD")) {
            pattern = "yyyy/MM/dd";
        } else if (title.equals("DD.MM.YYYY")) {
            pattern = "dd.MM.yyyy";
        } else if (title.equals("YYYY.MM.DD")) {
            pattern = "yyyy.MM.dd";
        } else if (title.equals("MM.DD.YYYY")) {
            pattern = "MM.dd.yyyy";
        } else {
            pattern = title;
        }
        return pattern;
    }

    /**
     * 版本提示
     *
     * @param context       Context
     * @param anotherUpdate true 显示加载进度，false 提示已是最新版本.
     */
    public void showUpdateDialog(Context context, boolean anotherUpdate) {
        // Each call builds a new dialog and replaces the reference, so dismissDialog2 reaches only
        // the most recent one.
        progressDialog = new LoadingDialog2(context, R.layout.tip_progress_dialog);
        progressDialog.setMessageViewId(R.id.tip_update_title);
        // True shows a loading message with a progress bar while the check runs; false shows the
        // latest-version message.
        if (anotherUpdate) {
            progressDialog.setProgressBarId(R.id.tip_update_progress);
            progressDialog.setMessageResId(R.string.app_loading);
        } else {
            progressDialog.setProgressBarId(0);
            progressDialog.setMessageResId(R.string.Me_LatestVersion);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id; rows that return a value use startActivityForResult with the
        // request codes that onActivityResult checks.
        switch (v.getId()) {
            case R.id.rll_data_always:
                // Taps less than 1000 ms after the last accepted one are ignored; for example,
                // with the last accepted tap at 5000, a tap at 5600 is dropped and one at 6100
                // opens the picker.
                int currentTime = (int) System.currentTimeMillis();
                int rlldataAlwaysClickTime = 1000;
                if (Math.abs(currentTime - lastClickTime) > rlldataAlwaysClickTime) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(this, MeDateActuvity.class);
                    intent.putExtra("sign_message", "out");
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.rll_languageSetting:
                Intent intent = new Intent(this,
                        InternationalActivity.class);
                startActivity(intent);
                break;
            case R.id.rll_textsize:
                int timeSize = (int) System.currentTimeMillis();
                if (Math.abs(timeSize - lastClickTime) > 1000) {
                    lastClickTime = timeSize;

                    Intent intenth = new Intent(this,
                            MeTextSizeActivity.class);
                    startActivity(intenth);
                }
                break;

            case R.id.rll_mainset:
                showCustomerLookup();
                break;
            case R.id.rll_homeset:
                //  跳转Me工作主页设置
                String mobSetString = homeSetText.getText().toString();
                Intent intenth = new Intent(this,
                        HomeActivity.class);
                intenth.putExtra("module", mobSetString);
                intenth.putExtra("flag", moduleFlag);
                intenth.putExtra("draw", drawCode);
                intenth.putExtra("oatype", oaType);
                startActivityForResult(intenth, homeRequestCode);
                break;
            case R.id.rll_aboutnorming:
                AboutDorrafenActivity.start(this);
                break;
            case R.id.rll_check:
                // The loading dialog opens before the check starts; oonReceive closes it on
                // "update_version_new_t" or "update_version_new_d".
                showUpdateDialog(this, true);
                // Kept in a field so that onRequestPermissionsResult can resume this checker after
                // a permission grant.
                updateChecker = new UpdateManager(SettingActivity.this, null);
                updateChecker.setTipMode(true);
                updateChecker.checkVersion(false);
                break;

            case R.id.rll_normingweb:
                Intent dorrafenIntent = new Intent(this, SettingDetailActivity.class);
                dorrafenIntent.putExtra("ENTER", "200");
                startActivity(dorrafenIntent);
                break;
            case R.id.rll_system:
                Intent systemIntent = new Intent(this, SettingDetailActivity.class);
                systemIntent.putExtra("ENTER", "300");
                startActivity(systemIntent);
                break;
            case R.id.rll_systemuser: // 用户协议
                Intent systemUserAgeementIntent = new Intent(this, SettingDetailActivity.class);
                systemUserAgeementIntent.putExtra("ENTER", SettingDetailActivity.USER_AGREEMENT_KEY);
                startActivity(systemUserAgeementIntent);
                break;
            case R.id.rll_privacy: // 隐私权政策
                Intent privacyIntent = new Intent(this, SettingDetailActivity.class);
                privacyIntent.putExtra("ENTER", SettingDetailActivity.PRIVACY_KEY);
                startActivity(privacyIntent);
                break;
            case R.id.rll_tpns:
                Intent tpnsIntent = new Intent(this, TpnsActivity.class);
                startActivity(tpnsIntent);
                break;
            case R.id.rll_clock:
                // Toggles between "1" and "0", updates the label and saves at once, without
                // waiting for the done button.
                if (TextUtils.equals("1", clockEnabled)) {
                    clockEnabled = "0";
                    clockText.setText(ResourceCache.getInstance(this)
                            .getLocalizedString(R.string.no));
                } else {
                    clockEnabled = "1";
                    clockText.setText(ResourceCache.getInstance(this)
                            .getLocalizedString(R.string.yes));
                }
                CommonUtils.saveClockList(this, clockEnabled);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Only request code 100 is handled; other codes pass through to the superclass alone.
        switch (requestCode) {
            case 100:
                // On a grant the update check continues where it waited for permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (updateChecker != null) {
                        updateChecker.resumePendingAction();
                    }
                } else {
                    // Defaults to "" so the equals check below cannot fail on a null or empty
                    // permissions array.
                    String permission = "";
                    if (permissions != null && permissions.length > 0) {
                        permission = permissions[0] == null ? "" : permissions[0];
                    }

                    // Only a denied storage permission shows a toast; other denials are silent.
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /********************* 广播 start **************************************/
    @Override
    protected void oonReceive(String action, int requestCode, Bundle bundle) {
        // Each action handled here must also be added in setBroadcaseFilter, or it never arrives.
        String meTextSizeClassName = "MeTextSizeActivity";
        if (action.equals(meTextSizeClassName)) {
            loadTextSize();
        } else if (action.equals("update_version_new")) {
            // Refreshes the version label after an update broadcast.
            UpdateManager updateManager = new UpdateManager();
            checkText.setText(updateManager.getVersionName(SettingActivity.this));
        } else if (action.equals("update_version_new_t")) {
            dismissDialog2();
            // Replaces the loading dialog with the latest-version dialog, then refreshes the
            // version label.
            showUpdateDialog(this, false);          // 当前为最新版本.
            UpdateManager updateManager = new UpdateManager();
            checkText.setText(updateManager.getVersionName(SettingActivity.this));
        } else if (action.equals("update_version_new_d")) {
            dismissDialog2();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Registers the same four action strings that oonReceive compares against; the two lists
        // must stay in step.
        String meTextSizeClassName = "MeTextSizeActivity";
        intentFilter.addAction(meTextSizeClassName);
        intentFilter.addAction("update_version_new");
        intentFilter.addAction("update_version_new_t");
        intentFilter.addAction("update_version_new_d");
    }

    /********************* 广播 end **************************************/


    public void saveReminderMode(int mode) {
        // commit writes synchronously, so loadReminderMode sees the new mode as soon as this
        // returns.
        SharedPreferences.Editor editor = mainHomePrefs.edit();
        editor.putInt(checkPrefKey, mode);
        editor.commit();
    }

}
