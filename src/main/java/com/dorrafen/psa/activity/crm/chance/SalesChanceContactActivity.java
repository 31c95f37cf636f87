/*
 * Shows one contact of a sales opportunity, either blank for a new contact or filled from the
 * server for an existing one, and lets the user edit, save, delete or star it. The base activity
 * calls findViewById to wire views, listeners and localized captions, then initDate to read the
 * intent, load lookup lists from LookupCache and apply the privilege and status rules. Each
 * network call here (detail, save, delete, import, title list) passes the single contactHandler,
 * which switches on msg.what to fill the form, show errors or return to SalesChanceSeedActivity.
 * Picker screens answer through onActivityResult, which stores the chosen key in the matching id
 * field. buildSaveParams later sends those id fields together with the text fields.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.customer.CustomerApi;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.ErrorInfo;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售机会联系人
 */

public class SalesChanceContactActivity extends BaseActivity implements OnClickListener {
    
    // 重要人
    private LinearLayout importantManLayout;
    
    /**
     * Switch image for the important-contact flag. It is only visible while creating a contact,
     * and each tap flips isMain and swaps between the on and off switch drawables in onClick.
     */
    private ImageView importantManImg;
    
    /**
     * Container of the delete and save buttons. readIntentExtras shows or hides it from
     * privilegeMode and status, and hiding it is how a read-only contact loses both save and
     * delete.
     */
    private LinearLayout deleteAndSaveLayout;
    
    /**
     * Delete button. readIntentExtras shows it only when privilegeMode is all and an existing
     * contact is opened; a new contact or edit privilege hides it.
     */
    private LinearLayout deleteLayout;
    
    /**
     * Save button; onClick checks that name and phone are filled before calling saveContact.
     */
    private LinearLayout saveLayout;
    
    /**
     * 重要人
     */
    private TextView importantManLabel;
    
    /**
     * Caption above rankTv; setLabelTexts fills it from the localized string customer_touxian.
     */
    private TextView rankLabel;
    
    /**
     * 姓名
     */
    private TextView personLabel;
    
    /**
     * 性别
     */
    private TextView sexLabel;
    
    /**
     * 称谓
     */
    private TextView prefixalLabel;
    
    /**
     * 分类
     */
    private TextView classifyLabel;
    
    /**
     * 职务
     */
    private TextView dutyLabel;
    
    /**
     * 部门
     */
    private TextView departmentLabel;
    
    /**
     * 电话
     */
    private TextView phoneLabel;
    
    /**
     * 注释
     */
    private TextView notesLabel;
    
    /**
     * 手机
     */
    private TextView mobileLabel;
    
    /**
     * 微信
     */
    private TextView wechatLabel;
    
    /**
     * E-mail
     */
    private TextView emailLabel;
    
    /**
     * 国家
     */
    private TextView countryLabel;
    
    /**
     * 州/省
     */
    private TextView provinceLabel;
    
    /**
     * 城市
     */
    private TextView cityLabel;
    
    /**
     * 邮编
     */
    private TextView postcodeLabel;
    
    /**
     * 地址
     */
    private TextView addressLabel;
    
    /**
     * Tag given to Logger when request URLs, picker lists and handler errors are logged.
     */
    private String logTag = SalesChanceContactActivity.class.getSimpleName();
    
    /**
     * Base server URL, fetched from UrlBuilder on the first save or import and reused afterwards;
     * null means it has not been fetched yet.
     */
    private String serverBaseUrl = null;
    
    // 创建新联系人
    private boolean isCreateNew = true;
    
    // 重要联系人
    private int starIcon = R.drawable.xinghao1;
    
    /**
     * Whether the contact is the main contact of the chance. The switch toggles it for new
     * contacts, fillContactDetail sets it from ismain, a successful import sets it to true, and
     * buildSaveParams sends it as "1" or "0".
     */
    private boolean isMain = false;
    
    // 选择页面回调的请求码
    private int requestTitle = 257;
    
    /**
     * Request codes are consecutive offsets of requestTitle. With requestTitle 257, sex is 258,
     * prefixal 259, classify 260 and country 261, and onActivityResult compares against these
     * values to know which picker answered.
     */
    private int requestSex = requestTitle + 1;
    
    private int requestPrefixal = requestTitle + 2;
    
    private int requestClassify = requestTitle + 3;
    
    private int requestCountry = requestTitle + 4;
    
    // 下拉选择的列表数据
    private List<LookupModel> genderList = new ArrayList<LookupModel>();
    
    /**
     * The lookup lists start empty but readIntentExtras replaces them with LookupCache results, so
     * fillDefaultLookups checks each one for null and size before reading index 0.
     */
    private List<LookupModel> salutationList = new ArrayList<LookupModel>();
    
    private List<LookupModel> countryList = new ArrayList<LookupModel>();
    
    private List<LookupModel> personTypeList = new ArrayList<LookupModel>();
    
    /**
     * Server id of the contact from the contactid extra, empty when absent. It is sent as
     * contactid by the detail, delete, import and save requests and as contact by the title
     * lookup.
     */
    private String contactId = "";
    
    /**
     * Picker rows (rank, sex, prefixal, classify, country) are TextViews that open selection
     * screens on click; the EditTexts below are read directly by buildSaveParams.
     */
    protected TextView rankTv;
    
    protected TextView sexTv;
    
    protected TextView prefixalTv;
    
    protected TextView classifyTv;
    
    protected EditText personEt;
    
    protected EditText dutyEt;
    
    protected EditText departmentEt;
    
    protected EditText phoneEt;
    
    protected EditText notesEt;
    
    protected EditText mobileEt;
    
    protected EditText wechatEt;
    
    protected EditText emailEt;
    
    protected TextView countryTv;
    
    protected EditText provinceEt;
    
    protected EditText cityEt;
    
    protected EditText postcodeEt;
    
    protected EditText addressEt;
    
    /**
     * Chance id from the chance extra; it is sent with each save and handed back to
     * SalesChanceSeedActivity when that screen is reopened.
     */
    private String chanceId = "";
    
    /**
     * Status of the contact from the status extra. For an existing contact, any value other than
     * "0" or "3" makes the form read-only, and "1" or "2" also keeps the star out of the nav bar.
     */
    private String status = "";
    
    /**
     * Key of the picked title. The picker TextViews only show display text, so every picker result
     * must update both the TextView and its id field, or a save would send the old key.
     */
    protected String titleId = "";
    
    protected String genderId = "";
    
    protected String appellationId = "";
    
    protected String classifyId = "";
    
    protected String countryId = "";
    
    /**
     * Detail bean received in message 1429 and rendered by fillContactDetail.
     */
    private SaleChanceContactDetailBean contactDetail;
    
    /**
     * Created in initDate and replaced by a fresh instance in deleteContact and saveContact.
     * importContact and loadContactDetail use whichever instance is current, so initDate must run
     * before either of them.
     */
    private ContactApi contactApi = null;
    
    /**
     * Delete privilege read from CrmPrivilegeCache in readIntentExtras. all allows save and
     * delete, edit allows save only, and check disables every field and hides the button bar.
     */
    protected PrivilegeMode privilegeMode = PrivilegeMode.none;
    
    /**
     * Time in milliseconds of the last accepted picker click, shared by all five picker rows. A
     * click on any row within 1000 ms of an accepted click on another row is therefore ignored
     * too.
     */
    protected long lastClickTime = 0;
    
    /**
     * From the isContactNone extra. When true, buildSaveParams forces isMain to true, so the saved
     * contact is always sent as main.
     */
    protected boolean isContactNone = false;
    
    @Override
    protected int getLayoutId() {
        // Layout the base activity inflates before it calls findViewById.
        return R.layout.saleschance_contact_layout;
    }
    
    /**
     * Looks up every view, localizes the delete and save captions, attaches listeners and
     * captions, and binds the notes limit. The field assignments must come first, because
     * bindListeners and setLabelTexts dereference them.
     */
    @Override
    protected void findViewById() {
        
        // 重要人
        importantManLayout = (LinearLayout)findViewById(R.id.salesChance_contact_Layout_importantMan);
        importantManImg = (ImageView)findViewById(R.id.salesChance_contact_importantMan_img);
        
        rankTv = (TextView)findViewById(R.id.salesChance_contact_rank_tv);
        sexTv = (TextView)findViewById(R.id.salesChance_contact_sex_tv);
        prefixalTv = (TextView)findViewById(R.id.salesChance_contact_prefixal_tv);
        classifyTv = (TextView)findViewById(R.id.salesChance_contact_classify_tv);
        
        personEt = (EditText)findViewById(R.id.salesChance_contact_person_et);
        dutyEt = (EditText)findViewById(R.id.salesChance_contact_duty_et);
        departmentEt = (EditText)findViewById(R.id.salesChance_contact_department_et);
        phoneEt = (EditText)findViewById(R.id.salesChance_phone_et);
        notesEt = (EditText)findViewById(R.id.salesChance_notes_et);
        mobileEt = (EditText)findViewById(R.id.salesChance_contact_mobile_et);
        wechatEt = (EditText)findViewById(R.id.salesChance_contact_wechat_et);
        emailEt = (EditText)findViewById(R.id.salesChance_contact_email_et);
        
        countryTv = (TextView)findViewById(R.id.salesChance_contact_country_et);
        provinceEt = (EditText)findViewById(R.id.salesChance_contact_province_et);
        cityEt = (EditText)findViewById(R.id.salesChance_contact_city_et);
        postcodeEt = (EditText)findViewById(R.id.salesChance_contact_postcode_et);
        addressEt = (EditText)findViewById(R.id.salesChance_contact_address_et);
        
        importantManLabel = (TextView)findViewById(R.id.salesChance_contact_importantMan_tvRsCache);
        rankLabel = (TextView)findViewById(R.id.salesChance_contact_rank_tvRsCache);
        personLabel = (TextView)findViewById(R.id.salesChance_contact_person_tvRsCache);
        sexLabel = (TextView)findViewById(R.id.salesChance_contact_sex_tvRsCache);
        prefixalLabel = (TextView)findViewById(R.id.salesChance_contact_prefixal_tvRsCache);
        classifyLabel = (TextView)findViewById(R.id.salesChance_contact_classify_tvRsCache);
        dutyLabel = (TextView)findViewById(R.id.salesChance_contact_duty_tvRsCache);
        departmentLabel = (TextView)findViewById(R.id.salesChance_contact_department_tvRsCache);
        phoneLabel = (TextView)findViewById(R.id.salesChance_phone_tvRsCache);
        notesLabel=(TextView)findViewById(R.id.salesChance_notes_tvRsCacheh);
        mobileLabel = (TextView)findViewById(R.id.salesChance_contact_mobile_tvRsCache);
        wechatLabel = (TextView)findViewById(R.id.salesChance_contact_wechat_tvRsCache);
        emailLabel = (TextView)findViewById(R.id.salesChance_contact_email_tvRsCache);
        countryLabel = (TextView)findViewById(R.id.salesChance_contact_country_tvRsCache);
        provinceLabel = (TextView)findViewById(R.id.salesChance_contact_province_tvRsCache);
        cityLabel = (TextView)findViewById(R.id.salesChance_contact_city_tvRsCache);
        postcodeLabel = (TextView)findViewById(R.id.salesChance_contact_postcode_tvRsCache);
        addressLabel = (TextView)findViewById(R.id.salesChance_contact_address_tvRsCache);
        
        deleteAndSaveLayout = (LinearLayout)findViewById(R.id.ll_deleteAndSave);
        deleteLayout = (LinearLayout)findViewById(R.id.ll_deleteAndSave_delete);
        saveLayout =  (LinearLayout)findViewById(R.id.ll_deleteAndSave_save);
        TextView deleteText = (TextView)findViewById(R.id.tv_deleteAndSave_delete);
        // The captions of the shared delete/save bar come from ResourceCache's localized strings
        // instead of fixed layout text.
        deleteText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        TextView saveText = (TextView)findViewById(R.id.tv_deleteAndSave_save);
        saveText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
        
        // Must stay after the lookups above, since both helpers call methods on the view fields
        // they assign.
        this.bindListeners();
        // 初始化获取标签字段
        this.setLabelTexts();
        // 设置输入长度（notes）
        EditTextLimiter inputLimiter = new EditTextLimiter(this);
        // Notes input is bound to EditTextLimiter with 255 as its limit.
        inputLimiter.bindEditText(notesEt, 255);        
    }
    
    /**
     * Registers this activity as the click listener of the picker rows, the star switch and the
     * delete and save buttons. onClick then dispatches on the view id.
     */
    private void bindListeners() {
        rankTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        prefixalTv.setOnClickListener(this);
        classifyTv.setOnClickListener(this);
        countryTv.setOnClickListener(this);
        importantManImg.setOnClickListener(this);
        
        deleteLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        
        notesEt.clearFocus();
        notesEt.setSelected(false);
    }
    
    @Override
    protected void initTitle(NavBarLayout navBar) {
        // The home-as-up arrow and the contacts title make up the bar; addNavSaveIcon adds the
        // star to it later for existing contacts.
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.contacts);
    }
    
    @Override
    protected void Destroy() {
        
    }
    
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog is created first because loadContactDetail, reached through
        // readIntentExtras, calls pDialog.show() straight away for an existing contact.
        createProgressDialog(this);
        // Must exist before readIntentExtras, which may call loadContactDetail and use this
        // instance.
        contactApi = new ContactApi();
        readIntentExtras();
    }
    
    /**
     * Reads the launch extras, starts loading an existing contact or prepares the switch for a new
     * one, loads the four lookup lists, and then decides which controls stay editable from
     * privilegeMode and status. A null intent leaves every field at its default, so isCreateNew
     * stays true and a blank contact is shown.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing string extras become empty strings, so the status.equals checks below and
            // the URL building never see null.
            contactId = intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid");
            chanceId = intent.getStringExtra("chance") == null ? "" : intent.getStringExtra("chance");
            // isCreateNew defaults to true, so a launch without the flag opens a blank contact
            // form.
            isCreateNew = intent.getBooleanExtra("isCreateNew", true);
            status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");

            isContactNone = intent.getBooleanExtra("isContactNone", false);
        }
        if (!isCreateNew) {
            // An existing contact is fetched from the server; its important flag is shown by the
            // nav-bar star instead of the switch row, which is hidden.
            loadContactDetail();
            importantManLayout.setVisibility(View.GONE);
            navBarLayout.setNullView();
            this.addNavSaveIcon(starIcon);
        } else {
            importantManLayout.setVisibility(View.VISIBLE);
            // A new contact starts with the switch off, matching the initial isMain of false.
            importantManImg.setBackgroundResource(R.drawable.switchbutton_off);
        }

        // The four lists are read by their lookup keys and used both for defaults and for the
        // picker screens.
        this.genderList = LookupCache.getInstance(this).getLookupList("gender");
        this.salutationList = LookupCache.getInstance(this).getLookupList("SALUTATION");
        this.countryList = LookupCache.getInstance(this).getLookupList("COUNTRY");
        this.personTypeList = LookupCache.getInstance(this).getLookupList("CMPERSONTYPE");

        // Read after the loading above; the branches below only act on all, edit and check, so
        // none leaves the bar visibility untouched.
        privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
        // 如果有管理权限
        if (privilegeMode == PrivilegeMode.all) {
            // 如果是创建联系人,隐藏删除按钮
            if (isCreateNew) {
                deleteAndSaveLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.GONE);
            }
            else {
                // 不是创建联系人，显示删除按钮
                deleteAndSaveLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
            }
        } else if (privilegeMode == PrivilegeMode.edit) {
            // 如果有编辑权限
            deleteAndSaveLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else if (privilegeMode == PrivilegeMode.check) {
            // 如果只具备查看权限,不允许编辑
            this.setFieldsEnabled(false);
            // Read-only privilege disables every input and hides save and delete, whatever the
            // contact's status.
            deleteAndSaveLayout.setVisibility(View.GONE);
        }

        // This status check runs after the privilege branches and overrides them. For example, an
        // existing contact with status "1" is disabled and the bar hidden even when privilegeMode
        // is all.
        if (!isCreateNew) {
            // 联系人状态不允许修改
            if (!status.equals("0") && !status.equals("3")) {
                setFieldsEnabled(false);
                deleteAndSaveLayout.setVisibility(View.GONE);
            }
        }else{//新建联系人、获取系统默认国家、分类等
            // Defaults are applied only to new contacts; existing ones get their values from
            // fillContactDetail.
            fillDefaultLookups();
        }


    }

    /**
     * Pre-selects defaults for a new contact: the first entry of the gender, salutation and
     * person-type lists, and the country whose key equals the stored COUNTRY setting. If that
     * setting is empty or matches no key, countryTv is left unchanged and countryId stays "".
     */
    private void fillDefaultLookups() {
        if(genderList !=null && genderList.size() >0){
            LookupModel genderDefaultModel = genderList.get(0);
            sexTv.setText(genderDefaultModel.getValue());
            genderId = genderDefaultModel.getKey();
        }
        if(salutationList !=null && salutationList.size() >0){
            LookupModel appellationDefaultModel = salutationList.get(0);
            prefixalTv.setText(appellationDefaultModel.getValue());
            appellationId = appellationDefaultModel.getKey();
        }
        if(countryList !=null && countryList.size() >0){
            String defaultCountry= SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.COUNTRY, 4);
            if(!TextUtils.isEmpty(defaultCountry)){
                // Linear search that stops at the first matching key; a match on the third entry
                // ends the loop at i = 2.
                for(int i = 0; i < countryList.size(); i++){
                    LookupModel tempModel = countryList.get(i);
                    if(defaultCountry.equals(tempModel.getKey())){
                        countryTv.setText(tempModel.getValue());
                        countryId = tempModel.getKey();
                        break;
                    }
                }
            }
        }

        if(personTypeList !=null && personTypeList.size() >0){
            LookupModel classifyDefaultModel = personTypeList.get(0);
            classifyTv.setText(classifyDefaultModel.getValue());
            classifyId = classifyDefaultModel.getKey();

        }
    }

    /**
     * Enables or disables every input, picker row and the star switch together. It does not touch
     * the delete/save bar, so callers hide that bar separately.
     */
    private void setFieldsEnabled(boolean enable) {
        importantManImg.setEnabled(enable);
        rankTv.setEnabled(enable);
        sexTv.setEnabled(enable);
        prefixalTv.setEnabled(enable);
        classifyTv.setEnabled(enable);
        personEt.setEnabled(enable);
        dutyEt.setEnabled(enable);
        departmentEt.setEnabled(enable);
        phoneEt.setEnabled(enable);
        notesEt.setEnabled(enable);
        mobileEt.setEnabled(enable);
        wechatEt.setEnabled(enable);
        emailEt.setEnabled(enable);
        countryTv.setEnabled(enable);
        provinceEt.setEnabled(enable);
        cityEt.setEnabled(enable);
        postcodeEt.setEnabled(enable);
        addressEt.setEnabled(enable);
    }
    
    /**
     * Puts the star into the nav bar with the given drawable, installing a new click listener on
     * each call. The star is added only when privilege is not check and status is neither "1" nor
     * "2". A click starts an import only while isMain is false, so tapping the star of a main
     * contact does nothing.
     */
    protected void addNavSaveIcon(int starIcon) {
        // 非只读权限才可更改重要联系人
        if (privilegeMode != PrivilegeMode.check) {
            if (!status.equals("1") && !status.equals("2")) {
                navBarLayout.setDoneImageView(starIcon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMain) {
                            // The field changes before the request, but the nav bar icon is only
                            // redrawn when the 1431 reply calls addNavSaveIcon again.
                            SalesChanceContactActivity.this.starIcon = R.drawable.xinghao;
                            importContact();
                        }
                    }
                });
            }
        }
        
    }

    /**
     * Shows progress and sends the delete request. The contact id and token travel in the URL
     * built by UrlBuilder, so the request params stay empty; the reply goes to contactHandler.
     */
    private void deleteContact() {
        pDialog.show();
        
        String deleteContactUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/chance/deletecontact", "contactid", contactId);
        contactApi = new ContactApi();
        RequestParams deleteContactParams = new RequestParams();
        contactApi.deleteContact(contactHandler, deleteContactUrl, deleteContactParams);
        Logger.getLogger(logTag).log((Object)deleteContactUrl);
    }

    private void saveContact() {
        pDialog.show();
        // The base URL is fetched once and kept in serverBaseUrl for later saves and imports.
        if (serverBaseUrl == null) {
            UrlBuilder.getInstance();
            serverBaseUrl = UrlBuilder.getBaseUrl(SalesChanceContactActivity.this);
        }
        
        // Only the path is appended; token, ids and field values go in the request body built by
        // buildSaveParams.
        String saveContactUrl = serverBaseUrl + "/app/chance/contactsave";
        RequestParams saveContactParams = buildSaveParams();
        contactApi = new ContactApi();
        contactApi.saveContact(contactHandler, saveContactUrl, saveContactParams);
        Logger.getLogger(logTag).log((Object)saveContactUrl);
    }

    /**
     * 导入联系人
     */
    public void importContact() {

        // Sends the import request for this contact; its 1431 reply marks the contact as main. A
        // name that is empty after trimming gets the red stroke background instead, and nothing is
        // sent.
        EmptyFieldHighlighter editTextHelper = new EmptyFieldHighlighter();
        editTextHelper.bind(personEt, 0);

        // Trimming makes a name of only spaces count as empty.
        if (TextUtils.isEmpty(personEt.getText().toString().trim())) {
            personEt.setBackgroundResource(R.drawable.read_stroke);
        } else {
            pDialog.show();
            if (serverBaseUrl == null) {
                UrlBuilder.getInstance();
                serverBaseUrl = UrlBuilder.getBaseUrl(SalesChanceContactActivity.this);
            }

            String importContactUrl = serverBaseUrl + "/app/chance/importcontact";

            RequestParams importContactParams = new RequestParams();
            // Token and docemp come from the server settings file; contactid names the contact to
            // import.
            Map<String, String> serverMap = SettingsStore.getValues(this, SettingsStore.ServerKeys.FILE,
                    SettingsStore.ServerKeys.TOKEN, SettingsStore.ServerKeys.DOCEMP, SettingsStore.ServerKeys.EMP_ID, null);

            importContactParams.put("token", serverMap.get("token"));
            importContactParams.put("docemp", serverMap.get("docemp"));
            importContactParams.put("contactid", contactId);

            // Uses the ContactApi created in initDate or by the last save or delete.
            contactApi.importContact(contactHandler, importContactUrl, importContactParams);
            Logger.getLogger(logTag).log((Object) importContactUrl);
        }

    }
    
    /**
     * 加载联系人数据
     */
    private void loadContactDetail() {
        // Shows progress and requests the detail with the contact id and token in the URL. The
        // bean comes back as message 1429, and fillContactDetail renders it.
        pDialog.show();
        
        String contactDetailUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/chance/contactdetail", "contactid", contactId);
        contactApi.getContactDetail(contactHandler, contactDetailUrl);
        Logger.getLogger(logTag).log((Object)contactDetailUrl);
    }
    
    /**
     * Copies contactDetail into the form and does nothing when it is null. Picker rows show
     * display text looked up by key in the cached lists, while the keys go into titleId, genderId,
     * appellationId and classifyId so a save without changes sends them again.
     */
    private void fillContactDetail() {
        if (contactDetail != null) {
            
            // A null ismain is treated as "0", and only exactly "1" counts as main: "1" gives
            // isMain true with the xinghao drawable, and any other value gives false with
            // xinghao1.
            String isMainStr = contactDetail.getIsmain() == null ? "0" : contactDetail.getIsmain();
            if (isMainStr.equals("1")) {
                isMain = true;
                starIcon = R.drawable.xinghao;
            } else {
                isMain = false;
                starIcon = R.drawable.xinghao1;
            }

            // Reinstalls the star so its icon matches the loaded ismain value.
            this.addNavSaveIcon(starIcon);

            titleId=contactDetail.getTitle();
            genderId =contactDetail.getSex();
            appellationId=contactDetail.getAppellation();
            classifyId=contactDetail.getClassification();

            // 性别
            String genderText = LookupCache.getLookupValue(SalesChanceContactActivity.this, genderList, contactDetail.getSex());
            // getLookupValue maps the stored key to its display text using the given cached list.
            sexTv.setText(genderText);
            // 称谓
            String salutationText = LookupCache.getLookupValue(this, salutationList,
                    contactDetail.getAppellation());
            prefixalTv.setText(salutationText);
            // 分类
            String personTypeText = LookupCache.getLookupValue(this, personTypeList,
                    contactDetail.getClassification());
            classifyTv.setText(personTypeText);
            // 国家
            String countryText = LookupCache.getLookupValue(SalesChanceContactActivity.this, countryList, contactDetail.getCountry());
            countryTv.setText(countryText);
            // 职位
            rankTv.setText(contactDetail.getTitledesc());

            // Free-text fields are set straight from the bean's values.
            personEt.setText(contactDetail.getContactname());
            dutyEt.setText(contactDetail.getPersition());
            departmentEt.setText(contactDetail.getDepartment());
            phoneEt.setText(contactDetail.getCompphone() );
            notesEt.setText(contactDetail.getNotes() );
            mobileEt.setText(contactDetail.getPrivatephone() );
            wechatEt.setText(contactDetail.getWechat());
            emailEt.setText( contactDetail.getEmail());
           
            provinceEt.setText(contactDetail.getProvince() );
            cityEt.setText(contactDetail.getCity() );
            postcodeEt.setText(contactDetail.getPostcode());
            addressEt.setText(contactDetail.getAddress());
            
        }
    }
    
    /***
     * 界面文字获取
     */
    private void setLabelTexts() {
        // Sets each row caption from ResourceCache's localized strings. Every lookup has its own
        // try block, so one failing caption stays unchanged without stopping the rest.
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.sc_importantMan);
            importantManLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_touxian);
            rankLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_name);
            personLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_sex);
            sexLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_chengwei);
            prefixalLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_fenlei);
            classifyLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhiwu);
            dutyLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen);
            departmentLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua);
            phoneLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.Notes);
            notesLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_phone);
            mobileLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_weixin);
            wechatLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_email);
            emailLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia);
            countryLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng);
            provinceLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_city);
            cityLabel.setText(label);
        } catch (Exception e) {

        }


        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode);
            postcodeLabel.setText(label);
        } catch (Exception e) {
        }
        try {
            String label = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address);
            addressLabel.setText(label);
        } catch (Exception e) {
        }

    }
    
    /**
     * Receives every request result, keyed by msg.what with its payload in msg.obj or arg1. It is
     * created while the activity is constructed on the main thread, so it runs on that thread's
     * looper and can touch views. The isFinishing check drops messages that arrive after finish().
     */
    private Handler contactHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                
                switch (msg.what) {
                    // Shows the generic system_exception text in an error dialog; an exception
                    // while showing it is swallowed.
                    case 905:
                        dismissDialog();
                        try {
                            DialogHelper.getInstance().showListDialog(SalesChanceContactActivity.this, R.string.error,
                                    getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        } catch (Exception e) {
                        }
                        
                        break;
                    case 1285:
                        dismissDialog();
                        try {
                            // arg1 carries a string resource id that is shown as the dialog
                            // message.
                            int showMsgId = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(SalesChanceContactActivity.this, R.string.error, showMsgId, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(logTag).log((Object)e.getMessage());
                        }
                        
                        break;
                    // 获取联系人详情
                    case 1429:
                        dismissDialog();
                        // msg.obj is cast to the detail bean; fillContactDetail ignores a null
                        // bean.
                        contactDetail = (SaleChanceContactDetailBean)msg.obj;
                        fillContactDetail();
                        break;
                    case 1430:
                        dismissDialog();
                        break;
                    // 设为重要联系人
                    case 1431:
                        // After the import succeeds, the star switches to the xinghao drawable and
                        // isMain becomes true, so later star taps are ignored. The two broadcasts
                        // ask the seed and list screens to refresh.
                        dismissDialog();
                        starIcon = R.drawable.xinghao;
                        isMain = true;
                        addNavSaveIcon(starIcon);

                        mySendBroadcast("update_SalesChanceSeedActivity", 0, null);
                        mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                        break;
                    case 1432:
                        dismissDialog();
                        try {
                            // msg.obj is expected to be an ErrorInfo whose message is shown in the
                            // dialog.
                            String errorMsg = ((ErrorInfo)msg.obj).getErrorMessage();
                            DialogHelper.getInstance().showListDialog(SalesChanceContactActivity.this, R.string.error, errorMsg, R.string.ok,
                                    null, false);
                            break;
                        } catch (Exception e) {
                            // 提示失败时继续执行下一分支
                        }
                    case 1539:
                        dismissDialog();
                        // Returns to SalesChanceSeedActivity for the same chance. CLEAR_TOP
                        // removes the activities above an existing instance in the task, the list
                        // screen is told to refresh, and this screen finishes.
                        Intent intent = new Intent(SalesChanceContactActivity.this, SalesChanceSeedActivity.class);
                        intent.putExtra("chance", chanceId);
                        // 去掉当前页面直接返回首页
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                        finish();
                        break;
                    case 1540:
                        dismissDialog();
                        try {
                            String errorMsg = ((ErrorInfo)msg.obj).getErrorMessage();
                            DialogHelper.getInstance().showListDialog(SalesChanceContactActivity.this, R.string.error, errorMsg, R.string.ok,
                                    null, false);
                        } catch (Exception e) {
                        }
                        
                        break;
                    case 1561:
                        dismissDialog();
                        // Reuses the intent variable declared in the 1539 branch, since all cases
                        // of a switch share one scope; the navigation is the same as in that
                        // branch.
                        intent = new Intent(SalesChanceContactActivity.this, SalesChanceSeedActivity.class);
                        intent.putExtra("chance", chanceId);
                        // 去掉当前页面直接返回首页
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                        finish();

                        break;
                    case 1568:
                        dismissDialog();
                        try {
                            String errorMsg =((ErrorInfo)msg.obj).getErrorMessage();
                            DialogHelper.getInstance().showListDialog(SalesChanceContactActivity.this, R.string.error, errorMsg, R.string.ok,
                                    null, false);
                        } catch (Exception e) {
                        }
                        
                        break;
                    // 获取职务
                    case 1617: {
                        dismissDialog();
                        // msg.obj holds the title list, which is handed to the title picker
                        // screen.
                        List<CustomerContactModel> titleList = (List<CustomerContactModel>) msg.obj;
                        openCustomerPicker(titleList);
                    }
                    break;
                    case 1618: {
                        dismissDialog();
                        try {
                            // Same error display as the other failure branches: the ErrorInfo
                            // message in a dialog, with any exception swallowed.
                            String errorMsg = ((ErrorInfo)msg.obj).getErrorMessage();
                            DialogHelper.getInstance().showListDialog(SalesChanceContactActivity.this, R.string.error, errorMsg, R.string.ok,
                                    null, false);
                        } catch (Exception e) {
                        }

                    }
                    break;


                    default:
                        break;
                }
            }
        }
    };
    
    @Override
    protected boolean registerReceiver() {
        // Returns false, so the receiver hooks below stay empty.
        return false;
    }
    
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        
    }
    
    @Override
    protected void oonReceive(String action, int postion, Bundle data) {
        
    }


    
    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id: save validates and saves, delete deletes,
        // the switch toggles isMain, and the five picker rows open their pickers behind a shared
        // 1000 ms guard.
        switch (v.getId()) {
            // 保存
            case R.id.ll_deleteAndSave_save:
                // Validation stops at the first empty field, outlines it in red and focuses it.
                // For example, a filled name with phone "  " outlines the phone field and sends no
                // request.
                EmptyFieldHighlighter editTextHelper = new EmptyFieldHighlighter();
                editTextHelper.bind(personEt, 0);
                //判断姓名是否为空
                if(TextUtils.isEmpty(personEt.getText().toString().trim())){
                    personEt.setBackgroundResource(R.drawable.read_stroke);
                    personEt.requestFocus();
                    break;
                }

                //判断电话是否为空
                editTextHelper.bind(phoneEt, 0);
                if(TextUtils.isEmpty(phoneEt.getText().toString().trim())){
                    phoneEt.setBackgroundResource(R.drawable.read_stroke);
                    phoneEt.requestFocus();
                    break;
                }

                saveContact();
                break;
            case R.id.ll_deleteAndSave_delete:
                deleteContact();
                break;
            //重要人
            case R.id.salesChance_contact_importantMan_img:
                // Only the local flag and switch image change; the value reaches the server with
                // the next save.
                isMain = !isMain;
                if (isMain) {
                    importantManImg.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    importantManImg.setBackgroundResource(R.drawable.switchbutton_off);
                }
                break;
            // 性别
            case R.id.salesChance_contact_sex_tv:
                // 是否快速点击
                long currentTime = System.currentTimeMillis();
                // Example: an accepted click at 10,000 ms makes a click at 10,600 ms be ignored
                // (600 ≤ 1000). A click at 11,200 ms opens the picker, since lastClickTime is
                // still 10,000 and the gap is 1,200.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    openLookupPicker(genderList, requestSex);
                }
                break;
            // 称谓
            case R.id.salesChance_contact_prefixal_tv:
                long currentTime1 = System.currentTimeMillis();
                if (currentTime1 - lastClickTime > 1000) {
                    lastClickTime = currentTime1;
                    openLookupPicker(salutationList, requestPrefixal);
                }
                break;
            // 分类
            case R.id.salesChance_contact_classify_tv:
                long currentTime2 = System.currentTimeMillis();
                if (currentTime2 - lastClickTime > 1000) {
                    lastClickTime = currentTime2;
                    openLookupPicker(personTypeList, requestClassify);
                }
                break;
            // 头衔
            case R.id.salesChance_contact_rank_tv:
                long currentTime3 = System.currentTimeMillis();
                if (currentTime3 - lastClickTime > 1000) {
                    lastClickTime = currentTime3;
                    findTitle();
                }
                break;
            // 国家
            case R.id.salesChance_contact_country_et:
                long currentTime4 = System.currentTimeMillis();
                if (currentTime4 - lastClickTime > 1000) {
                    lastClickTime = currentTime4;
                    openLookupPicker(countryList, requestCountry);
                }
                break;

            default:
                break;
        }

    }
    
    /**
     * Routes picker results by request code. Each branch reads the Serializable "model" extra,
     * shows its display text and stores its key. When data is null, as after backing out of a
     * picker, the method returns before super is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LookupModel model;
        if (requestCode == requestPrefixal) {// 称谓
            if (data == null)
                return;
            model = (LookupModel)data.getExtras().getSerializable("model");
            prefixalTv.setText(model.getValue());
            // Resets the row background to white after a value is picked.
            prefixalTv.setBackgroundResource(R.color.White);

            appellationId = model.getKey();
            
        } else if (requestCode == requestSex) {// 性别
            if (data == null)
                return;
            model = (LookupModel)data.getExtras().getSerializable("model");
            sexTv.setText(model.getValue());
            sexTv.setBackgroundResource(R.color.White);

            genderId = model.getKey();
            
        } else if (requestCode == requestCountry) {// 国家
            if (data == null)
                return;
            model = (LookupModel)data.getExtras().getSerializable("model");
            countryTv.setText(model.getValue());

            countryId = model.getKey();
        } else if (requestCode == requestTitle) {//职位
            if (data == null)
                return;
            // The title picker returns a CustomerContactModel instead of a LookupModel: desc is
            // shown and title becomes titleId.
            CustomerContactModel model1 = (CustomerContactModel) data.getExtras().getSerializable("model");
            rankTv.setText(model1.getDesc());
            rankTv.setBackgroundResource(R.color.White);

            titleId = model1.getTitle();
        } else if (requestCode == requestClassify) {// 分类
            if (data == null)
                return;
            model = (LookupModel)data.getExtras().getSerializable("model");
            classifyTv.setText(model.getValue());
            classifyTv.setBackgroundResource(R.color.White);

            classifyId = model.getKey();
            
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds the save form from the token, docemp, the stored keys and the current text fields.
     * Most texts are trimmed, but address and notes are sent exactly as typed.
     */
    private RequestParams buildSaveParams() {
        // token
        RequestParams saveContactParams = new RequestParams();
        Map<String, String> serverMap = SettingsStore.getValues(this, SettingsStore.ServerKeys.FILE,
                SettingsStore.ServerKeys.TOKEN, SettingsStore.ServerKeys.DOCEMP, SettingsStore.ServerKeys.EMP_ID, null);
        saveContactParams.put("token", serverMap.get("token"));
        saveContactParams.put("docemp", serverMap.get("docemp"));
        saveContactParams.put("contactid", contactId);

        saveContactParams.put("titleid", titleId);
        saveContactParams.put("contactname", personEt.getText().toString().trim()); //姓名
        saveContactParams.put("genderid", genderId);
        saveContactParams.put("appellationid", appellationId);
        saveContactParams.put("classifyid", classifyId);

        saveContactParams.put("persition", dutyEt.getText().toString().trim());
        saveContactParams.put("department", departmentEt.getText().toString().trim());
        saveContactParams.put("compphone", phoneEt.getText().toString().trim()); //电话
        saveContactParams.put("privatephone", mobileEt.getText().toString().trim());
        saveContactParams.put("wechat", wechatEt.getText().toString().trim());
        saveContactParams.put("email", emailEt.getText().toString().trim());

        saveContactParams.put("country", countryId);
        saveContactParams.put("province", provinceEt.getText().toString().trim());
        saveContactParams.put("city", cityEt.getText().toString().trim());
        saveContactParams.put("postcode", postcodeEt.getText().toString().trim());
        saveContactParams.put("address", addressEt.getText().toString());

        saveContactParams.put("notes", notesEt.getText().toString());
        saveContactParams.put("chance", chanceId);
        // The override also changes the field itself, so isMain stays true for the rest of this
        // screen.
        if(isContactNone){
            isMain = true;
        }
        // The flag is sent as the string "1" or "0".
        saveContactParams.put("ismain",isMain ? "1" : "0");

        return saveContactParams;
    }

    /**
     * 获取职务
     */
    private void findTitle(){
        // Requests the title list for the picker. The token and employee id are URL-encoded as
        // UTF-8 into the query string, and the reply, message 1617, opens the picker through
        // openCustomerPicker.
        CustomerApi customerApi = CustomerApi.getInstance();
        String token = SettingsStore.getString(SalesChanceContactActivity.this, SettingsStore.ServerKeys.FILE, SettingsStore.ServerKeys.TOKEN, 4);
        Map<String, String> processMap = SettingsStore.getValues(this, SettingsStore.EmpKeys.FILE, SettingsStore.ServerKeys.EMP_ID);
        String serverUrl = SettingsStore.getString(SalesChanceContactActivity.this, SettingsStore.ServerKeys.SERVER_URL, SettingsStore.ServerKeys.SERVER_URL, 4);
        String customerUrl = serverUrl + "/app/custom/findtitle";

        String param;
        try {
            param = "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&docemp=" + URLEncoder.encode(processMap.get("empid"), "utf-8")
                    + "&contact=" + contactId;

            customerUrl = customerUrl + param;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Progress is shown only after the URL has been built, and it is dismissed by whichever
        // handler branch receives the reply.
        pDialog.show();
        customerApi.loadCustomerTitles(contactHandler, customerUrl);
    }

    /**
     * Opens SelectCustomerActivity with the title list under "data" and customer_sign set to 2.
     * The choice comes back to onActivityResult under requestTitle.
     */
    private void openCustomerPicker(List<CustomerContactModel> dataList) {
        Intent i = new Intent(SalesChanceContactActivity.this, SelectCustomerActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable) dataList);  // 将list对象以"data"键存入bundle对象里
        mBundle.putInt("customer_sign", 2);
        i.putExtras(mBundle);

        startActivityForResult(i, requestTitle);
    }

    /***
     * 打开下拉选择框
     * 
     * @param dataList 数据列表
     * @param requestCode 请求码
     */
    private void openLookupPicker(List<LookupModel> dataList, int requestCode) {
        // Opens SelectCustomerLookupActivity with the list under "data" and the caller's request
        // code. onActivityResult uses that code to decide which field the returned model fills.
        Intent i = new Intent(SalesChanceContactActivity.this, SelectCustomerLookupActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable)dataList); // 将list对象以"data"键存入bundle对象里
        // Logs the full list contents passed to the picker.
        Logger.getLogger(logTag).log((Object)("list=" + dataList.toString()));
        i.putExtras(mBundle);
        startActivityForResult(i, requestCode);
    }
}
