/*
 * Shows one contact attached to a sales opportunity and lets the user create or edit it, with the
 * isCreateNew extra choosing the mode. Intent extras are read into fields first. initDate then
 * builds the bottom buttons from the CRM privilege mode and, in edit mode, requests the stored
 * record, which fillContactData copies into the form. Each request made through the parsers
 * reports back through messageHandler, whose message codes decide between showing an error,
 * filling the form, updating the star icon, opening the title picker or finishing with refresh
 * broadcasts. Title and status are chosen in separate picker activities; their results come back
 * through onActivityResult into contactTitle and statusKey, which buildSaveParams sends on save.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商机联系人 - 详情/编辑
 *
 * isNew == true  → 新建模式，"重要联系人"开关行可见
 * isNew == false → 编辑模式，"重要联系人"开关行隐藏
 */
public class SalesChanceContactDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for every debug log line of this screen, including the request URLs.
     */
    private String logTag = "SalesChanceContactDetailActivity";

    /**
     * Issues the detail request; saveContact and deleteContact replace it with a fresh instance
     * before their own requests, while importContact reuses whatever instance is current.
     */
    private SalesChanceParser contactRequest = null;

    /**
     * Overwritten from the isCreateNew extra, which also defaults to true, so a missing extra
     * opens the screen in create mode.
     */
    private boolean isNew = true;

    /** 从详情接口拿到的原始数据（编辑模式用） */
    private SaleChanceContactDetailBeanNew contactDetail = null;

    @Override
    protected int getLayoutId() {
        return R.layout.saleschance_contact_detail_layout;
    }

    /**
     * Binds every label, input and layout row, then fills the labels and attaches click listeners;
     * both follow-up calls use the views bound here, so they must stay at the end.
     */
    @Override
    protected void findViewById() {

        //商机
        chanceLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_chance);
        searchHintLabel = (TextView)findViewById(R.id.salesChance_contact_detail_chance_tvRsCache);
        chanceText = (TextView) findViewById(R.id.salesChance_contact_detail_chance_tv);

        //重要联系人 - 仅新建时可见
        importantManLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_importantMan);
        importantManLabel = (TextView)findViewById(R.id.salesChance_contact_detail_importantMan_tvRsCache);
        importantManRow = (RelativeLayout) findViewById(R.id.salesChance_contact_detail_importantMan_rl);
        importantManImage = (ImageView) findViewById(R.id.salesChance_contact_detail_importantMan_img);

        //职务
        dutyLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_duty);
        dutyLabel = (TextView)findViewById(R.id.salesChance_contact_detail_duty_tvRsCache);
        dutyInput = (EditText) findViewById(R.id.salesChance_contact_detail_duty_et);

        //部门
        departmentLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_department);
        departmentLabel = (TextView)findViewById(R.id.salesChance_contact_detail_department_tvRsCache);
        departmentInput = (EditText) findViewById(R.id.salesChance_contact_detail_department_et);

        //头衔
        rankLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_rank);
        rankLabel = (TextView)findViewById(R.id.salesChance_contact_detail_rank_tvRsCache);
        rankText = (TextView) findViewById(R.id.salesChance_contact_detail_rank_tv);

        //状态
        statusLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_status);
        statusLabel = (TextView)findViewById(R.id.salesChance_contact_detail_status_tvRsCache);
        statusText = (TextView) findViewById(R.id.salesChance_contact_detail_status_tv);

        //电话
        phoneLayout = (LinearLayout) findViewById(R.id.salesChance_layout_phone);
        phoneLabel = (TextView)findViewById(R.id.salesChance_phone_tvRsCache);
        phoneInput = (EditText) findViewById(R.id.salesChance_phone_et);

        //邮箱
        emailLayout = (LinearLayout) findViewById(R.id.salesChance_contact_detail_layout_email);
        emailLabel = (TextView)findViewById(R.id.salesChance_contact_detail_email_tvRsCache);
        emailInput = (EditText) findViewById(R.id.salesChance_contact_detail_email_et);

        //备注
        notesLayout = (LinearLayout) findViewById(R.id.salesChance_layout_notes);
        notesLabel = (TextView)findViewById(R.id.salesChance_notes_tvRsCacheh);
        notesInput = (EditText) findViewById(R.id.salesChance_notes_et);

        //底部按钮栏
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);

        initResCache();
        setListener();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.customer_weihulianxiren);
        // 读取 Intent extras
        readIntentExtras();
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the caller asked for a refresh, both list screens are told to reload before
                // this screen closes; the hardware back key in onKeyDown does the same.
                if (updateFromContact==true) {
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                }
                finish();
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int what, Bundle extras) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The helper has to exist before updateViews, which clears bottomBar and adds the save and
        // delete buttons through it.
        buttonBarHelper = new BottomButtonBar(this, bottomBar);
        buttonBarHelper.setButtonClickListener(buttonClickListener);

        createProgressDialog(this);
        contactRequest = new SalesChanceParser();
        initExtras();
        updateViews();
        // 编辑模式才需要加载详情
        if (!isNew) {
            requestData();
        }
    }

    @Override
    protected void Destroy() {

    }

    /**
     * Container for the bottom buttons; updateViews empties and refills it on each call, and a
     * locked form hides it.
     */
    protected LinearLayout bottomBar;
    protected BottomButtonBar buttonBarHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned data is applied whatever the resultCode is; only a null Intent leaves the
        // current choice unchanged. The title picker returns a CustomerContactModel whose desc is
        // shown and whose title code is kept for saving.
        if (requestCode == requestCodeCustomer) {
            // 返回头衔
            if (data == null) return;
            CustomerContactModel model1 = (CustomerContactModel) data.getExtras().getSerializable("model");
            rankText.setText(model1.getDesc());
            rankText.setBackgroundResource(R.color.White);
            contactTitle = model1.getTitle();
        } else if(requestCode == requestCodeStatus) {
            // 返回状态
            if (data == null) return;
            // The status picker returns a LookupModel; its key becomes statusKey for the next
            // save, and a null value shows as empty text.
            LookupModel model2 = (LookupModel) data.getExtras().getSerializable("model");
            statusText.setText(model2.getValue() == null ? "" : model2.getValue());
            statusText.setBackgroundResource(R.color.White);
            statusKey = model2.getKey();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /**
             * @category 头衔选择跳转事件
             */
            case R.id.salesChance_contact_detail_rank_tv://头衔
                // Shares lastClickTime with the status field and the bottom buttons, so two of
                // these taps within 1000 ms count as one: a title tap at 5000 ms followed by a
                // status tap at 5600 ms is ignored, because 600 is not above 1000.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                    // Only starts the title download; the picker opens later, when messageHandler
                    // receives the list.
                    fetchTitle();
                }
                break;

            /**
             * @category 状态选择跳转事件
             */
            case R.id.salesChance_contact_detail_status_tv://状态
                long time = System.currentTimeMillis();
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;
                    // Hands the picker the cached status options and the current statusKey, which
                    // it receives under the cache key.
                    openStatusLookup(statusOptions, requestCodeStatus, statusKey);
                }
                break;

            /**
             * @category 重要联系人点击事件功能实现
             */
            case R.id.salesChance_contact_detail_importantMan_img://重要联系人
                // Changes only local state and the switch image; the value goes out as ismain on
                // the next save. The row holding this switch is visible only in create mode.
                boolean b = isMainContact;
                isMainContact = !b;
                if (isMainContact) {
                    importantManImage.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    importantManImage.setBackgroundResource(R.drawable.switchbutton_off);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, back included after finishing, so no key event is reported
        // as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updateFromContact == true) {
                mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                mySendBroadcast("UpdateSalesChanceActivity", 0, null);
            }
            finish();
        }
        return false;
    }

    /**
     * Status choices from the CMCONTACTSSTATUS lookup, loaded in readIntentExtras; its first entry
     * is the create-mode default, and fillContactData maps a stored key back to its text through
     * it.
     */
    private List<LookupModel> statusOptions = new ArrayList<>();

    protected long lastClickTime = 0;

    /**
     * From the isContactNone extra; in create mode it forces the new contact to be saved as the
     * main contact.
     */
    protected boolean isContactNone = false;

    /**
     * Drawable for the nav-bar star: xinghao1 while the contact is not main, xinghao once
     * fillContactData or message 1431 marks it main.
     */
    private int starIcon = R.drawable.xinghao1;	//星星

    private boolean isMainContact = false;
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    /**
     * Value of the sign_contant extra; it selects which refresh broadcasts the 1561 and 1539
     * results send before closing.
     */
    protected String signFrom = "";

    /**
     * Link id that keys the detail, save, delete, import and set-main requests.
     */
    protected String chanceConId = "";

    /** 为 true 时返回前发送刷新广播 */
    protected boolean updateFromContact=false;


    /*** 运行时获取的数据 */
    private String chanceId;
    /**
     * Shown in the opportunity row in create mode, and also sent as custid by setMainContact.
     */
    private String chanceName;
    private String contactId;
    /**
     * Title code, not its display text; set from the detail record or the title picker and sent as
     * title on save.
     */
    private String contactTitle;
    private String statusKey;   //状态code



    /**
     * Sets the localized label texts
     */
    private void initResCache() {
        // Each row label takes its text from ResourceCache.getLocalizedString, keyed by the string
        // resource id.
        searchHintLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_search_hint)); //请选择
        importantManLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_importantMan)); //重要联系人
        departmentLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen)); //部门
        rankLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_touxian)); //头衔
        dutyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhiwu));  //职务
        phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_t));  //电话
        emailLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_mail));  //邮箱
        notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));  //备注
        statusLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.e_status));  //状态
    }

    /**
     * Sets up the create or edit layout and the bottom buttons; ids 28 and 2 given to addButton
     * are the ids buttonClickListener switches on for save and delete. Example: edit mode with
     * privilege all gets save and delete, but if the status extra was "1" the last check still
     * locks the form and hides the bar.
     */
    private void updateViews() {
        // Important contact only visible when creating new
        if (isNew) {
            importantManLayout.setVisibility(View.VISIBLE);
            chanceText.setText(chanceName);
            // An empty lookup list leaves statusKey null and the status text blank in create mode.
            if (statusOptions.size() > 0) {
                LookupModel first = statusOptions.get(0);
                statusKey = first.getKey() == null ? "" : first.getKey();
                statusText.setText(first.getValue() == null ? "" : first.getValue());
            }
            importantManImage.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            importantManLayout.setVisibility(View.GONE);
        }

        // The privilege is read from CrmPrivilegeCache on each call; removeAllViews keeps a repeat
        // call from doubling the buttons.
        privilegeMode = CrmPrivilegeCache.getInstance(this).getViewMode();
        bottomBar.removeAllViews();
        bottomBar.setVisibility(View.VISIBLE);

        if (privilegeMode == CrmPrivilegeCache.PrivilegeMode.all) {
            if (isNew) {
                buttonBarHelper.addButton(R.string.save, 28, 0, R.color.White, 0);
            } else {
                buttonBarHelper.addButton(R.string.save, 28, 0, R.color.White, 0);
                buttonBarHelper.addButton(R.string.delete, 2, 0, R.color.White, 0);
            }
        } else if (privilegeMode == CrmPrivilegeCache.PrivilegeMode.edit) {
            buttonBarHelper.addButton(R.string.save, 28, 0, R.color.White, 0);
        } else if (privilegeMode == CrmPrivilegeCache.PrivilegeMode.check || privilegeMode == CrmPrivilegeCache.PrivilegeMode.none) {
            // Read-only privileges get no buttons at all and a locked form.
            setFieldsEnabled(false);
            bottomBar.setVisibility(View.GONE);
        }
        // Apart from privilege, an existing contact stays editable only with status "0" or "3"; a
        // missing status extra becomes "" and therefore locks the form too.
        if (!isNew && !contactStatus.equals("0") && !contactStatus.equals("3")) {
            setFieldsEnabled(false);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request URL from the stored login URL, the URL-encoded session token and employee
     * id, and the raw contactId, then lets DataHelper load the titles; the progress dialog stays
     * up until messageHandler dismisses it.
     */
    private void fetchTitle() {
        DataHelper paser = DataHelper.getInstance();
        String loginTOKEN = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                Context.MODE_MULTI_PROCESS);
        Map<String, String> value = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = loginUrl + "/app/custom/findtitle";
        try {
            url = url + "?token=" + URLEncoder.encode(loginTOKEN, "utf-8") + "&docemp=" + URLEncoder.encode(value.get("empid"), "utf-8");
            url = url + "&contact=" + contactId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        paser.loadCustomerTitles(messageHandler, url);
    }

    /**
     * Locks or unlocks every editable field; locking also hides the bottom bar, clears the nav-bar
     * done image and turns the hint label black. Unlocking never shows the bar again, so
     * visibility is left to updateViews.
     */
    private void setFieldsEnabled(boolean enabled) {
        rankText.setEnabled(enabled);
        if (!enabled) {
            bottomBar.setVisibility(View.GONE);
            // The done image is cleared only when navBarLayout is set.
            if (navBarLayout != null) {
                navBarLayout.setDoneImageView(0, null);
            }
        }
        importantManImage.setEnabled(enabled);
        rankText.setEnabled(enabled);
        statusText.setEnabled(enabled);
        dutyInput.setEnabled(enabled);
        departmentInput.setEnabled(enabled);
        phoneInput.setEnabled(enabled);
        emailInput.setEnabled(enabled);
        notesInput.setEnabled(enabled);

        if(!enabled){
            searchHintLabel.setTextColor(Color.BLACK);
        }
    }

    private LinearLayout chanceLayout;
    private TextView searchHintLabel;
    private TextView chanceText;

    private LinearLayout importantManLayout;
    private TextView importantManLabel;
    private RelativeLayout importantManRow;
    private ImageView importantManImage;

    private LinearLayout dutyLayout;
    private TextView dutyLabel;
    private EditText dutyInput;

    private LinearLayout departmentLayout;
    private TextView departmentLabel;
    private EditText departmentInput;

    private LinearLayout rankLayout;
    private TextView rankLabel;
    private TextView rankText;

    private LinearLayout statusLayout;
    private TextView statusLabel;
    private TextView statusText;

    private LinearLayout phoneLayout;
    private TextView phoneLabel;
    private EditText phoneInput;

    private LinearLayout emailLayout;
    private TextView emailLabel;
    private EditText emailInput;

    private LinearLayout notesLayout;
    private TextView notesLabel;
    private EditText notesInput;

    private void initExtras() {
    }

    /**
     * 从 Intent extras 读取参数
     */
    private void readIntentExtras() {
        // Each string extra falls back to "" when absent, except chanceconid, which falls back to
        // SalesChanceParser.chanceFilterName.
        Intent intent = getIntent();
        if (intent != null) {
            chanceId    = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
            contactId   = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
            isNew       = intent.getBooleanExtra("isCreateNew", true);
            contactStatus = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
            isContactNone = intent.getBooleanExtra("isContactNone", false);
            chanceName  = intent.getStringExtra("chanceName") == null ? "" : intent.getStringExtra("chanceName");
            signFrom    = intent.getStringExtra("sign_contant") == null ? "" : intent.getStringExtra("sign_contant");
            chanceConId = intent.getStringExtra("chanceconid") == null ? SalesChanceParser.chanceFilterName : intent.getStringExtra("chanceconid");
            beFrom      = intent.getStringExtra("befrom") == null ? "" : intent.getStringExtra("befrom");
            String custdesc = intent.getStringExtra("custdesc") == null ? "" : intent.getStringExtra("custdesc");
            String custconid = intent.getStringExtra("custconid") == null ? "" : intent.getStringExtra("custconid");
            isMainComp = intent.getBooleanExtra("isMainComp",false);
            isEnable = intent.getBooleanExtra("isEnable",false);
            // Covers a null chanceFilterName, so chanceConId is not null after this block.
            if (this.chanceConId == null) {
                this.chanceConId = "";
            }
            updateFromContact = intent.getBooleanExtra("updatefrom_contact",false);
        }
        // Loaded outside the null check, so a missing Intent still gets the cached status list.
        statusOptions = LookupCache.getInstance(this).getLookupList("CMCONTACTSSTATUS");
    }

    /**
     * 获取完整详情
     */
    private void requestData() {
        // Only edit mode calls this; messageHandler treats message 1429 as the detail arriving and
        // casts its obj to SaleChanceContactDetailBeanNew.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/chance/contactcompinfo", "chance", chanceId, "chanceconid", chanceConId);
        contactRequest.loadContactDetail(messageHandler, url);
        Logger.getLogger(logTag).debug(url);
    }


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the screen began finishing are dropped, so no dialog or
            // view update targets a closing activity.
            if (isFinishing()) return;
            switch (msg.what) {
                case 1285: {
                    dismissDialog();
                    try {
                        // Here the error text comes in arg1 as an int, not in msg.obj, and is
                        // passed on to the dialog as its message argument.
                        int desc = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, desc, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }
                    break;
                }
                case 1429: {
                    // 编辑模式：获取完整详情成功
                    dismissDialog();
                    // fillContactData reads this field and returns early if it is null.
                    contactDetail = (SaleChanceContactDetailBeanNew) msg.obj;
                    fillContactData();
                    break;
                }
                case 1430: {
                    dismissDialog();
                    // Failure messages carry a FailureMsgBean whose desc text is shown; if obj is
                    // missing or of another type, the empty catch ends the branch with no dialog.
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String failureMessage = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, failureMessage, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 1561: {
                    dismissDialog();
                    // Callers marked sign_contant skip the seed-list refresh but still get the
                    // opportunity refresh before the screen closes.
                    if (!"sign_contant".equals(signFrom)) {
                        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    }
                    mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    finish();
                    break;
                }
                case 1568: {
                    dismissDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String failureMessage = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, failureMessage, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 1539: {
                    dismissDialog();
                    // sign_contant_business callers get only ContantShow_BUSINESS and the screen
                    // closes at once; other callers not marked sign_contant get both refreshes.
                    if (!"sign_contant".equals(signFrom)) {
                        if (TextUtils.equals("sign_contant_business", signFrom)) {
                            mySendBroadcast("ContantShow_BUSINESS", 0, null);
                            finish();
                            return;
                        }
                        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    }
                    mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    finish();
                    break;
                }
                case 1540: {
                    dismissDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String failureMessage = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, failureMessage, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                case 1431: {
                    dismissDialog();
                    // Marks the contact as main: the star switches to the filled drawable and both
                    // list screens are told to reload, while the screen stays open.
                    starIcon = R.drawable.xinghao;		//更新星星
                    isMainContact = true;
                    setDoneIcon(starIcon);
                    mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                    mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                    break;
                }
                case 1617:
                    dismissDialog();
                    // The unchecked cast expects the title list, which goes straight to the
                    // selection screen.
                    List<CustomerContactModel> list = (List<CustomerContactModel>) msg.obj;
                    openCustomerSelect(list);
                    break;
                case 1618:
                    dismissDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String failureMessage = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, failureMessage, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                case 1432: {
                    dismissDialog();
                    try {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String failureMessage = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(SalesChanceContactDetailActivity.this,
                                R.string.error, failureMessage, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag is an ActionTag whose id matches the id given to addButton in
            // updateViews: 28 saves, 2 deletes after confirmation.
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 28:
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                        saveContact();
                    }
                    break;
                case 2:
                    long dur = System.currentTimeMillis();
                    if (dur - lastClickTime > 1000) {
                        lastClickTime = dur;
                        // The debounce runs before the dialog, so only the tap is throttled; the
                        // delete request starts only from the confirm button, and the cancel
                        // listener is empty.
                        DialogHelper.getInstance().showOkCancelDialog(SalesChanceContactDetailActivity.this,R.string.delete_sure,
                                 R.string.Message, R.string.cancel, R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteContact();
                            }
                        }, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 保存联系人
     */
    private void saveContact() {

        // Posts the form to savecontactcompinfo through a fresh SalesChanceParser; the save button
        // calls it in both create and edit mode, and the chance, contact and link ids are sent
        // with the fields.
        pDialog.show();
        UrlBuilder.getInstance();
        String postData = UrlBuilder.getBaseUrl(this) + "/app/chance/savecontactcompinfo";
        RequestParams requestParams = buildSaveParams();
        contactRequest = new SalesChanceParser();
        contactRequest.addCommunication(messageHandler, postData, requestParams);
        Logger.getLogger(logTag).debug(postData);
    }

    private String contactStatus;

    protected boolean isMainComp;

    protected boolean isEnable;

    /**
     * 填充联系人数据到表单  这个是从详情接口返回的数据
     */
    private void fillContactData() {
        if (contactDetail == null) return;

        // A missing ismain counts as "0"; only the exact string "1" marks the main contact.
        String ismain = contactDetail.getIsmain() == null ? "0" : contactDetail.getIsmain();
        if (ismain.equals("1")) {
            isMainContact = true;
            starIcon = R.drawable.xinghao;
        } else {
            isMainContact = false;
            starIcon = R.drawable.xinghao1;
        }

        if (isNew) {
            importantManLayout.setVisibility(View.VISIBLE);
            if (isMainContact) {
                importantManImage.setBackgroundResource(R.drawable.switchbutton_on);
            } else {
                importantManImage.setBackgroundResource(R.drawable.switchbutton_off);
            }
        }else {
            importantManLayout.setVisibility(View.GONE);
            // In edit mode the star goes into the nav bar only while the form is unlocked;
            // updateViews has already disabled importantManImage for read-only privileges or a
            // locked status, so those screens show no star.
            if (importantManImage.isEnabled()) {
                setDoneIcon(starIcon);
            }
        }

        contactTitle = contactDetail.getTitle() == null ? "" : contactDetail.getTitle();
        statusKey = contactDetail.getStatus() == null ? "" : contactDetail.getStatus();

        // Maps the stored status code to its text through the cached lookup list.
        String statusValue = LookupCache.getLookupValue(this, statusOptions, statusKey);
        statusText.setText(statusValue);
        chanceText.setText(contactDetail.getChancedesc());
        dutyInput.setText(contactDetail.getPosition());
        departmentInput.setText(contactDetail.getDepartment());

        // Shows the title description while contactTitle keeps the code that is saved back.
        rankText.setText(contactDetail.getTitledesc());

        phoneInput.setText(contactDetail.getTelephone());
        emailInput.setText(contactDetail.getEmail());
        notesInput.setText(contactDetail.getNotes());
    }

    /**
     * 构建保存参数
     */
    private RequestParams buildSaveParams() {
        // Collects the token, the three ids and every field; all inputs except notes are trimmed,
        // so spaces around the notes text are kept.
        RequestParams params = new RequestParams();

        // token
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat, null);
        String loginToken = values.get("token");
        params.put("token", loginToken);
        params.put("chance", chanceId);
        params.put("contactid", contactId);
        params.put("chanceconid", chanceConId);
        String duty = dutyInput.getText().toString().trim();
        String department = departmentInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String notes = notesInput.getText().toString();

        params.put("position", duty);
        params.put("department", department);
        params.put("title", contactTitle);
        params.put("status", statusKey);
        params.put("telephone", phone);
        params.put("email", email);
        params.put("notes", notes);
        // ismain（字符串 "1"/"0"）
        if (isNew && isContactNone) {
            isMainContact = true;
        }
        params.put("ismain", isMainContact ? "1" : "0");

        return params;
    }

    /**
     * Only the title, the status and the main-contact switch take clicks; the text inputs need no
     * listener.
     */
    private void setListener() {
        rankText.setOnClickListener(this);//头衔
        importantManImage.setOnClickListener(this);//是否为重要联系人
        rankText.setOnClickListener(this);//头衔
        statusText.setOnClickListener(this);//状态
    }


    /**
     * These codes tell onActivityResult which picker answered, so they must differ from each
     * other.
     */
    protected int requestCodeStatus = 274;
    private int requestCodeCustomer = 257;

    /**
     * Opens the shared selection screen with the title list and customer_sign 2; its choice comes
     * back under requestCodeCustomer and fills the title row.
     */
    private void openCustomerSelect(List<CustomerContactModel> data) {
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) data);
        args.putInt("customer_sign", 2);
        intent.putExtras(args);
        startActivityForResult(intent, requestCodeCustomer);
    }

    private void deleteContact() {
        pDialog.show();
        // The request parameters are empty, so the chanceconid in the URL is all that names the
        // record to delete.
        String urlDelect = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/chance/deletecontact", "chanceconid", chanceConId);
        contactRequest = new SalesChanceParser();
        RequestParams params = new RequestParams();
        contactRequest.updateChanceContact(messageHandler, urlDelect, params);
        Logger.getLogger(logTag).debug(urlDelect);
    }

    /**
     * Two star behaviours, chosen by beFrom. With an empty beFrom the given drawable is shown, and
     * a tap imports the contact as main only when it is not main yet, the privilege is neither
     * none nor check, and the status is neither "1" nor "2". With a non-empty beFrom the id is
     * ignored: a main company shows a filled star with no listener, otherwise the hollow star
     * appears only when isEnable is true, and a tap calls setMainContact.
     */
    protected void setDoneIcon(int id) {
        if(TextUtils.isEmpty(beFrom)){
            navBarLayout.setDoneImageView(id,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMainContact) {
                        starIcon = R.drawable.xinghao;	//更新星星
                        if (privilegeMode != CrmPrivilegeCache.PrivilegeMode.none && privilegeMode != CrmPrivilegeCache.PrivilegeMode.check && !contactStatus.equals("1") && !contactStatus.equals("2")) {
                            importContact();
                        }
                    }
                }
            });
        }else{
            if(isMainComp){
                navBarLayout.setDoneImageView(R.drawable.xinghao,null);
            }else{
                if(isEnable){
                    navBarLayout.setDoneImageView(R.drawable.xinghao1,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMainContact();
                        }
                    });
                }
            }
        }
    }
    protected String beFrom = "";
    /**
     * Posts the token, docemp and chanceconid to importcontact with the current parser; the
     * progress dialog stays up until messageHandler dismisses it.
     */
    public void importContact(){
        pDialog.show();
        UrlBuilder.getInstance();
        String postData = UrlBuilder.getBaseUrl(this) + "/app/chance/importcontact";
        RequestParams requestParams = new RequestParams();
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp,
                CookieTool.SessionKeys.tmFormat, null);
        String loginToken = values.get("token");
        String loginDocemp = values.get("docemp");
        requestParams.put("token", loginToken);
        requestParams.put("docemp", loginDocemp);
        requestParams.put("chanceconid", chanceConId);

        contactRequest.submitClose(messageHandler, postData, requestParams);
        Logger.getLogger(logTag).debug(postData);
    }

    /**
     * 设为主公司
     */
    public void setMainContact(){
        // Unlike the other requests, this posts directly through AsyncHttpController and handles
        // the reply in its own callback instead of messageHandler. The token goes in the query
        // string, while contactid, custid (taken from chanceName) and custconid go in the body.
        String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String URL = loginUrl+"/app/cont/maincomp";

        String loginTOKEN = CookieTool.getValue(this, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        RequestParams requestParams = new RequestParams();
        String submit_url = URL;
        try {
            submit_url = URL + "?token=" + URLEncoder.encode(loginTOKEN, "utf-8");
            requestParams.add("contactid", contactId);
            requestParams.add("custid", chanceName);
            requestParams.add("custconid",chanceConId);
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).debug("我得到的submit_url=" + URL);
        Logger.getLogger(logTag).debug("requestParams==" + requestParams);

        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.post(this, submit_url, requestParams, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object response) {
                JSONObject jsonObject = (JSONObject)response;
                try {
                    String jsonCode = jsonObject.getString("code");
                    // Only code "0" counts as success: the related-business list is told to
                    // refresh with the name, isMainComp is set, and setDoneIcon redraws; with a
                    // non-empty beFrom that now shows the filled star with no listener, so the tap
                    // cannot repeat. Any other code changes nothing and shows no message.
                    if("0".equals(jsonCode)){
                        Bundle args = new Bundle();
                        args.putString("setmaincomp","yes");
                        args.putString("custidesc",chanceName);
                        mySendBroadcast("refresh_cognatebus", 0, args);
                        isMainComp = true;
                        setDoneIcon(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * Passes the options and the current key to the lookup screen; the result comes back under the
     * given request code, which onActivityResult matches against requestCodeStatus.
     */
    private void openStatusLookup(List<LookupModel> data, int requestCode, String selectedKey) {

        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) data);
        args.putString("cache", selectedKey);
        intent.putExtras(args);
        startActivityForResult(intent, requestCode);
    }

}
