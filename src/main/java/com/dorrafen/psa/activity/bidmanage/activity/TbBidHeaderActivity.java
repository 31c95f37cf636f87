/*
 * Shows and edits one bid header, loading its detail, then a server field configuration, then
 * optional fields, and saving the result back to the server. With an empty tbDocId, initState
 * fetches the detail by docId, asks for config with sign "1" and fetches optional fields
 * separately. With a tbDocId, it binds the BidDetailModel passed in the intent and asks for config
 * with sign "2". The detail and config steps chain: bindBidDetail sets typeCode and then calls
 * loadBidConfig, and applyBidConfig then calls loadOptionalFields. Picker results, validateInput
 * and submitSave all share the selected key fields, such as projSourceKey, agentId and bankKey.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.bidmanage.model.BankAccountModel;
import com.dorrafen.psa.activity.bidmanage.model.BidConfigModel;
import com.dorrafen.psa.activity.bidmanage.model.BidDetailModel;
import com.dorrafen.psa.activity.bidmanage.model.BidFinderModel;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the picker and group header rows, ResponseCallback for the
 * save request sent through ApiRequestSender, and CalendarDialog.SelectionListener for the four
 * date pickers.
 */
public class TbBidHeaderActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, CalendarDialog.SelectionListener {

    /**
     * Row label views. setLabels fills their text, applyBidConfig attaches a star or transparent
     * drawable to them, and it also colours the labels grey or black from each row's allowed flag.
     */
    protected TextView docidResText, statusResText, orgResText, typeResText, projDescResText, projSourceResText, chanceResText,
                        bidManagerResText, busManagerResText, tecManagerResText, customerResText, agentResText, contactsResText,
                        telephoneResText, addressResText, projnoResText, amtSourceResText, locationResText, edateResText, sdateResText,
                        amountResText, bondAmtResText, payDateResText, expRefDateResText, commentResText;

    /**
     * Value views for read-only and picker-backed rows. bindBidDetail, onActivityResult and
     * onDateSelected write to them. validateInput gives the picker ones a red stroke background
     * when they are required and empty, and a new pick resets that background to white.
     */
    protected TextView docidText, orgText, typeText, projSourceText, chanceText, bidManagerText, busManagerText, tecManagerText,
                        customerText, agentText, amtSourceText, locationText, edateText, sdateText, statusText, payDateText, expRefDateText,
                        bankText, bankResText, bondCurrencyText;

    /**
     * Free-text inputs that submitSave reads directly. updateFieldEnabled enables them by the
     * editable flag and each row's allowed flag, except projDescEdit, which is always disabled.
     */
    protected EditText projDescEdit, contactsEdit, telephoneEdit, addressEdit, projnoEdit, commentEdit;

    /**
     * Amount inputs. On save their text passes through CommonUtils.removeCommas before it is sent
     * as "amount" and "bondamt".
     */
    protected QianFenWeiEditText amountEdit, bondAmtEdit;

    protected BottomButtonBar buttonBar;

    /**
     * Row containers. applyBidConfig shows or hides them, picker rows send their clicks to
     * onClick, and updateFieldEnabled sets whether they are enabled.
     */
    protected LinearLayout docidLayout, statusLayout, orgLayout, typeLayout, projDescLayout, projSourceLayout, chanceLayout,
                        bidManagerLayout, busManagerLayout, tecManagerLayout, customerLayout, agentLayout, contactsLayout,
                        telephoneLayout, addressLayout, projnoLayout, amtSourceLayout, locationLayout, edateLayout,
                        sdateLayout, amountLayout, bondAmtLayout, payDateLayout, expRefDateLayout;

    /**
     * bottomButtonLayout holds the save button that updateSaveButton rebuilds. addLayout and
     * addGroupLayout are the header and body of the group that holds the comment and the optional
     * fields.
     */
    protected LinearLayout commentLayout, bankLayout, addGroupLayout, addLayout, bottomButtonLayout;

    /**
     * Header rows and collapsible bodies of the other groups. onClick toggles each body, and
     * applyBidConfig can hide the zbTitle group entirely.
     */
    protected LinearLayout mainLayout, mainGroupLayout, tbTitleLayout, tbTitleGroupLayout, zbTitleLayout, zbTitleGroupLayout;
    /**
     * Arrow icons, one per group. The icon is rotated 0 to 180 when its group opens and 180 to 0
     * when it closes, so it must stay in step with the matching expanded flag.
     */
    protected ImageView mainIcon, tbTitleIcon, zbTitleIcon, addIcon;
    protected TextView mainResText, tbTitleResText, zbTitleResText, addResText;

    /**
     * optionalFields collects the optional field models currently bound. bindBidDetail clears it,
     * and applyBidConfig reads its size to decide whether the add group stays visible when the
     * comment row is hidden.
     */
    protected OptionalFieldView optionalFieldView;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * One open/closed flag per group. initState sets all four to true, and each header click in
     * onClick flips one of them.
     */
    protected boolean mainExpanded, tbTitleExpanded, zbTitleExpanded, addExpanded;

    /**
     * bidDetail comes from the intent extras and is bound only when tbDocId is non-empty.
     * getIntentData turns missing docid and tbdocid extras into "", so isEmpty checks decide the
     * mode.
     */
    protected BidDetailModel bidDetail;
    protected String docId, tbDocId;

    /**
     * Null until the first config response is applied. validateInput returns false while it is
     * null, so a save attempt before then stops without sending anything.
     */
    protected BidConfigModel bidConfig;
    /**
     * Document number copied from the detail's reqid. It is shown in the docid row and sent back
     * as "reqid" on save.
     */
    protected String reqId;

    /**
     * Read from the stored login data. Only the value "1" shows the bond currency next to the bond
     * amount.
     */
    protected String currencyEnabled; //多币种
    /**
     * Display date format from the "config" shared preferences, default "". DateUtil.formatDate
     * turns stored dates into this format, and normalizeDate turns displayed text back before it
     * is sent.
     */
    protected String dateFormat;
    /**
     * True only after updateSaveButton sees status "0" or "3" on a record whose editor flag is
     * "1". It gates every enabled state in updateFieldEnabled and is passed to the optional field
     * view for existing records.
     */
    protected boolean editable;
    /**
     * Selected codes and ids, sent on save. The matching text views show only descriptions, so the
     * code and the text are updated together in bindBidDetail and onActivityResult.
     */
    protected String orgCode, typeCode, projSourceKey, agentId, amtSourceKey,
            locationKey, bidManagerId, bankKey, bondModel;

    /**
     * Lookup lists that openLookup hands to the selection screen and that bindBidDetail uses to
     * turn stored keys into display text. initState replaces three of them from LookupCache.
     */
    protected List<LookupModel> busTypeList = new ArrayList<>(), tenderSrcList = new ArrayList<>(),
                locationList = new ArrayList<>(), bankList = new ArrayList<>();

    /**
     * Each picker is launched with its own request code, and onActivityResult picks its branch by
     * matching that code. The codes must stay distinct from each other and from
     * OptionalFieldSearchActivity.searchRequestCode, or a result would land in the wrong branch.
     */
    protected int projSourceRequestCode = 0x66, amtSourceRequestCode = 0x67, locationRequestCode = 0x68,
                    bidManagerRequestCode = 0x6a, agentRequestCode = 0x6e, bankRequestCode = 0x6f;



    @Override
    protected int getLayoutId() {
        return R.layout.tbbid_header_layout;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        // Each row is looked up as a container, a label and a value view, and the field groups
        // below use the same triple.
        docidLayout = findViewById(R.id.ll_docid);
        docidResText = findViewById(R.id.tv_docidres);
        docidText = findViewById(R.id.tv_docid);

        statusLayout = findViewById(R.id.ll_status);
        statusResText = findViewById(R.id.tv_statusres);
        statusText = findViewById(R.id.tv_status);

        orgLayout = findViewById(R.id.ll_orgdesc);
        orgResText = findViewById(R.id.tv_orgdescres);
        orgText = findViewById(R.id.tv_orgdesc);

        typeLayout = findViewById(R.id.ll_type);
        typeResText = findViewById(R.id.tv_typeres);
        typeText = findViewById(R.id.tv_type);

        projDescLayout = findViewById(R.id.ll_projdesc);
        projDescResText = findViewById(R.id.tv_projdescres);
        projDescEdit = findViewById(R.id.et_projdesc);

        projSourceLayout = findViewById(R.id.ll_projsource);
        projSourceResText = findViewById(R.id.tv_projsourceres);
        projSourceText = findViewById(R.id.tv_projsource);

        chanceLayout = findViewById(R.id.ll_chance);
        chanceResText = findViewById(R.id.tv_chanceres);
        chanceText = findViewById(R.id.tv_chance);

        bidManagerLayout = findViewById(R.id.ll_bidmanager);
        bidManagerResText = findViewById(R.id.tv_bidmanagerres);
        bidManagerText = findViewById(R.id.tv_bidmanager);

        busManagerLayout = findViewById(R.id.ll_busmanager);
        busManagerResText = findViewById(R.id.tv_busmanagerres);
        busManagerText = findViewById(R.id.tv_busmanager);

        tecManagerLayout = findViewById(R.id.ll_tecmanager);
        tecManagerResText = findViewById(R.id.tv_tecmanagerres);
        tecManagerText = findViewById(R.id.tv_tecmanager);

        customerLayout = findViewById(R.id.ll_customer);
        customerResText = findViewById(R.id.tv_customerres);
        customerText = findViewById(R.id.tv_customer);

        agentLayout = findViewById(R.id.ll_agent);
        agentResText = findViewById(R.id.tv_agentres);
        agentText = findViewById(R.id.tv_agent);

        contactsLayout = findViewById(R.id.ll_contacts);
        contactsResText = findViewById(R.id.tv_contactsres);
        contactsEdit = findViewById(R.id.et_contacts);

        telephoneLayout = findViewById(R.id.ll_telephone);
        telephoneResText = findViewById(R.id.tv_telephoneres);
        telephoneEdit = findViewById(R.id.et_telephone);

        addressLayout = findViewById(R.id.ll_address);
        addressResText = findViewById(R.id.tv_addressres);
        addressEdit = findViewById(R.id.et_address);

        projnoLayout = findViewById(R.id.ll_projno);
        projnoResText = findViewById(R.id.tv_projnores);
        projnoEdit = findViewById(R.id.et_projno);

        amtSourceLayout = findViewById(R.id.ll_amtsource);
        amtSourceResText = findViewById(R.id.tv_amtsourceres);
        amtSourceText = findViewById(R.id.tv_amtsource);

        locationLayout = findViewById(R.id.ll_location);
        locationResText = findViewById(R.id.tv_locationres);
        locationText = findViewById(R.id.tv_location);

        edateLayout = findViewById(R.id.ll_edate);
        edateResText = findViewById(R.id.tv_edateres);
        edateText = findViewById(R.id.tv_edate);

        sdateLayout = findViewById(R.id.ll_sdate);
        sdateResText = findViewById(R.id.tv_sdateres);
        sdateText = findViewById(R.id.tv_sdate);

        amountLayout = findViewById(R.id.ll_amount);
        amountResText = findViewById(R.id.tv_amountres);
        amountEdit = findViewById(R.id.et_amount);

        bondAmtLayout = findViewById(R.id.ll_bondamt);
        bondAmtResText = findViewById(R.id.tv_bondamtres);
        bondAmtEdit = findViewById(R.id.et_bondamt);
        bondCurrencyText = findViewById(R.id.tv_bondcurrency);

        payDateLayout = findViewById(R.id.ll_paydate);
        payDateResText = findViewById(R.id.tv_paydateres);
        payDateText = findViewById(R.id.tv_paydate);

        expRefDateLayout = findViewById(R.id.ll_exprefdate);
        expRefDateResText = findViewById(R.id.tv_exprefdateres);
        expRefDateText = findViewById(R.id.tv_exprefdate);

        bankLayout = findViewById(R.id.ll_bank);
        bankResText = findViewById(R.id.tv_bankres);
        bankText = findViewById(R.id.tv_bank);

        commentLayout = findViewById(R.id.ll_comment);
        commentResText = findViewById(R.id.tv_commentres);
        commentEdit = findViewById(R.id.et_comment);

        optionalFieldView = findViewById(R.id.optionalFieldView);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);

        mainLayout = findViewById(R.id.ll_main);
        mainGroupLayout = findViewById(R.id.llgroup_main);
        mainIcon = findViewById(R.id.iv_main);
        mainResText = findViewById(R.id.tv_mainres);

        tbTitleLayout = findViewById(R.id.ll_tbtitle);
        tbTitleGroupLayout = findViewById(R.id.llgroup_tbtitle);
        tbTitleIcon = findViewById(R.id.iv_tbtitle);
        tbTitleResText = findViewById(R.id.tv_tbtitleres);

        zbTitleLayout = findViewById(R.id.ll_zbtitle);
        zbTitleGroupLayout = findViewById(R.id.llgroup_zbtitle);
        zbTitleIcon = findViewById(R.id.iv_zbtitle);
        zbTitleResText = findViewById(R.id.tv_zbtitleres);

        addLayout = findViewById(R.id.ll_add);
        addGroupLayout = findViewById(R.id.llgroup_addtitle);
        addIcon = findViewById(R.id.iv_addtitle);
        addResText = findViewById(R.id.tv_addres);

        // setLabels and bindClickListeners dereference the views found above, so they must run
        // after all lookups.
        setLabels();

        bindClickListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The button bar has to exist before initState. In existing-record mode, bindBidDetail
        // runs synchronously from initState and may call updateSaveButton, which adds to
        // buttonBar.
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(itemClickListener);

        // Intent data must be read before initState, because loadBidDetail chooses its mode from
        // tbDocId.
        getIntentData();
        initState();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Bid_TitleSingular);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data Intent are ignored. Every branch below reads extras from data.
        if (data == null) {
            return;
        }

        if (requestCode == projSourceRequestCode) {
            Bundle extras = data.getExtras();
            LookupModel model = (LookupModel) extras.getSerializable("model");
            // The key and text are replaced only when the pick differs from the current key.
            // Setting the background to white clears the red stroke that validateInput may have
            // applied.
            if (!TextUtils.equals(projSourceKey, model.getKey())) {
                projSourceKey = model.getKey();
                projSourceText.setText(model.getValue());
                projSourceText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == amtSourceRequestCode) {
            Bundle extras = data.getExtras();
            LookupModel model = (LookupModel) extras.getSerializable("model");
            if (!TextUtils.equals(amtSourceKey, model.getKey())) {
                amtSourceKey = model.getKey();
                amtSourceText.setText(model.getValue());
                amtSourceText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == locationRequestCode) {
            Bundle extras = data.getExtras();
            LookupModel model = (LookupModel) extras.getSerializable("model");
            if (!TextUtils.equals(locationKey, model.getKey())) {
                locationKey = model.getKey();
                locationText.setText(model.getValue());
                locationText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == agentRequestCode) {
            Bundle extras = data.getExtras();
            BidFinderModel model = (BidFinderModel) extras.getSerializable("data");
            // Choosing a different agent clears bankKey and the bank text. The bank finder is
            // opened with agentId as its "projid" extra, so any earlier bank choice belonged to
            // the old agent.
            if (!TextUtils.equals(agentId, model.getAgent())) {
                agentId = model.getAgent();
                agentText.setText(model.getAgentdesc());
                agentText.setBackgroundResource(R.color.white);

                bankKey = "";
                bankText.setText("");
            }
        } else if (requestCode == bankRequestCode) {
            Bundle extras = data.getExtras();
            BankAccountModel model = (BankAccountModel) extras.getSerializable("data");
            if (!TextUtils.equals(bankKey, model.getBank())) {
                bankKey = model.getBank();
                // Joins the bank description, account and the getBankemp value with "-" even when
                // a part is empty. bindBidDetail, by contrast, skips empty parts.
                bankText.setText(model.getBankdesc() + "-"+model.getBankaccount() + "-" + model.getBankemp());
                bankText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == OptionalFieldSearchActivity.searchRequestCode) {
            // Results from the optional field search screen go straight to the optional field
            // view, which owns those values.
            optionalFieldView.onSearchResult(requestCode, data);
        } else if (requestCode == bidManagerRequestCode) {
            Bundle extras = data.getExtras();
            BidFinderModel model = (BidFinderModel) extras.getSerializable("data");
            if (!TextUtils.equals(bidManagerId, model.getEmpid())) {
                bidManagerId = model.getEmpid();
                bidManagerText.setText(model.getEmpname());
                bidManagerText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == locationRequestCode) {
            Bundle extras = data.getExtras();
            LookupModel model = (LookupModel) extras.getSerializable("model");
            if (!TextUtils.equals(locationKey, model.getKey())) {
                locationKey = model.getKey();
                locationText.setText(model.getValue());
                locationText.setBackgroundResource(R.color.white);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_projsource:
                openLookup(projSourceRequestCode, projSourceKey);
                break;
            case R.id.ll_amtsource:
                openLookup(amtSourceRequestCode, amtSourceKey);
                break;
            case R.id.ll_location:
                openLookup(locationRequestCode, locationKey);
                break;
            case R.id.ll_edate:
                // The index passed to openCalendar comes back in onDateSelected to pick the target
                // view: 1 edate, 2 sdate, 3 payDate, 4 expRefDate.
                openCalendar(edateText.getText().toString(), 1);
                break;
            case R.id.ll_sdate:
                openCalendar(sdateText.getText().toString(), 2);
                break;
            case R.id.ll_paydate:
                openCalendar(payDateText.getText().toString(), 3);
                break;
            case R.id.ll_exprefdate:
                openCalendar(expRefDateText.getText().toString(), 4);
                break;
            case R.id.ll_agent:
                openFinder(agentRequestCode, agentId);
                break;
            case R.id.ll_bank:
                openFinder(bankRequestCode, bankKey);
                break;
            case R.id.ll_bidmanager:
                openFinder(bidManagerRequestCode, bidManagerId);
                break;
            case R.id.ll_main:
                // Group toggle. The flag flips first, then the icon rotates toward the new state
                // and the body is shown or hidden. The three cases below follow the same pattern.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0, 180, mainIcon);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, mainIcon);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_tbtitle:
                tbTitleExpanded = !tbTitleExpanded;
                if (tbTitleExpanded) {
                    CommonUtils.rotateView(0, 180, tbTitleIcon);
                    tbTitleGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, tbTitleIcon);
                    tbTitleGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_zbtitle:
                zbTitleExpanded = !zbTitleExpanded;
                if (zbTitleExpanded) {
                    CommonUtils.rotateView(0, 180, zbTitleIcon);
                    zbTitleGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, zbTitleIcon);
                    zbTitleGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add:
                addExpanded = !addExpanded;
                if (addExpanded) {
                    CommonUtils.rotateView(0, 180, addIcon);
                    addGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, addIcon);
                    addGroupLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResult(String url, String methodName, Object response) {

    }

    @Override
    public void onFailure2(String methodName, Object error) {
        // When ModuleConfig.isLoggedIn is set, it is cleared and the shared dialog from
        // DialogHelper is dismissed before the response is handled.
        if(ModuleConfig.isLoggedIn){
            ModuleConfig.isLoggedIn = false;
            DialogHelper.getInstance().dismissDialog();
        }

        // For method name "6", the object is read as a DataModel of LoanDocListModel. If this
        // header had no tbDocId yet, the first returned docid is kept and TbBidEntryActivity is
        // launched with it.
        if (TextUtils.equals("6", methodName)) {
            DataModel model = (DataModel) error;
            List<LoanDocListModel> datas = model.getDatas();

            if (TextUtils.isEmpty(tbDocId)) {
                tbDocId = datas.get(0).getDocid(); //保存tbdocid
                TbBidEntryActivity.launch(this, tbDocId);
            }
        }

        // Every path broadcasts "TBBIDHEADERACTIVITY" with result 0 and closes this screen,
        // whether or not an entry screen was launched above.
        mySendBroadcast("TBBIDHEADERACTIVITY", 0, null);
        finish();
    }

    @Override
    public void onDateSelected(String next, String currentDate, int index) {
        // The picked date is converted to the user's dateFormat before display. validateInput and
        // submitSave normalize it back from this text.
        String date = DateUtil.formatDate(this, next, dateFormat);
        if (index == 1) { //结束日期
            edateText.setText(date);
        } else if (index == 2) { //开始日期
            sdateText.setText(date);
        } else if (index == 3) { //缴纳日期
            payDateText.setText(date);
        } else if (index == 4) { //回标日期
            expRefDateText.setText(date);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false, and setBroadcaseFilter and oonReceive are left empty alongside it.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    /**
     * Starts this screen with the three extras read back in getIntentData. Pass an empty or null
     * tbDocId for new-entry mode, or a tbDocId with its BidDetailModel for an existing record.
     */
    public static void launch(Context context, String docId, String tbDocId, BidDetailModel data) {
        Intent intent = new Intent(context, TbBidHeaderActivity.class);

        intent.putExtra("docid", docId);
        intent.putExtra("tbdocid", tbDocId);
        intent.putExtra("data", data);

        context.startActivity(intent);
    }

    private void initState() {
        // Lookup lists are loaded before loadBidDetail, because binding the detail translates the
        // stored keys through these lists.
        busTypeList = LookupCache.getInstance(this).getLookupList("TNBUSTYPE");
        tenderSrcList = LookupCache.getInstance(this).getLookupList("TENDERSRC");
        locationList = LookupCache.getInstance(this).getLookupList("TNLOCATION");

        // The currency and date format settings must also be ready before binding, because
        // bindBidDetail reads currencyEnabled and dateFormat synchronously in existing-record
        // mode.
        currencyEnabled = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        loadBidDetail();

        // All four groups start open, with icons at 180 degrees, so the first header click in
        // onClick collapses the group and rotates 180 to 0.
        mainExpanded = true; tbTitleExpanded = true; zbTitleExpanded = true; addExpanded = true;
        CommonUtils.rotateView(0, 180, mainIcon); CommonUtils.rotateView(0, 180, tbTitleIcon);
        CommonUtils.rotateView(0, 180, zbTitleIcon); CommonUtils.rotateView(0, 180, addIcon);
        mainGroupLayout.setVisibility(View.VISIBLE); tbTitleGroupLayout.setVisibility(View.VISIBLE);
        zbTitleGroupLayout.setVisibility(View.VISIBLE); addGroupLayout.setVisibility(View.VISIBLE);
    }

    private void loadBidDetail() {
        // New-entry mode fetches the bid detail for docId with an authenticated GET.
        // Existing-record mode binds the intent's model at once, without a request.
        if (TextUtils.isEmpty(tbDocId)) {
            String url = UrlBuilder.getInstance().buildUrlWithToken(
                    this,
                    "/app/bid/detail",
                    "docid", docId
            );

            AsyncHttpController.getInstance(this).get(this, url, 1, true,
                    false, new HaiResponseHandler() {
                        @Override
                        public void onHaiSuccess(Object result) {
                            try {
                                JSONObject response = (JSONObject) result;
                                String code = response.getString("code");

                                // Only response code "2" with a non-empty datas array is bound,
                                // and only its first element is used. Any other code, a parse
                                // error or an exception is dropped silently, which leaves the form
                                // unbound and never loads the config.
                                if ("2".equals(code)) {
                                    JSONArray datas = response.getJSONArray("datas");
                                    if (datas != null && datas.length() > 0) {
                                        List<BidDetailModel> dataModels = new ArrayList<>(
                                                JSON.parseArray(datas.toString(), BidDetailModel.class)
                                        );

                                        bindBidDetail(dataModels.get(0));
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onHaiSuccessOther(Object result) {

                        }
                    }
            );
        } else {
            bindBidDetail(bidDetail);
        }

    }

    private void loadBidConfig() {
        // Sign "1" requests the config for a new entry and "2" for an existing record. typeCode
        // comes from the bound detail, so this must run after bindBidDetail.
        String sign = TextUtils.isEmpty(tbDocId) ? "1" : "2";

        String url = UrlBuilder.getInstance().buildUrlWithToken(
                this,
                "/app/comm/tbbidconfig",
                "sign", sign,
                "type", typeCode
        );

        AsyncHttpController.getInstance(this).get(this, url, 1, true,
                false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object result) {
                        try {
                            JSONObject response = (JSONObject) result;
                            String code = response.getString("code");

                            // As with the detail, only code "2" with at least one element is
                            // applied. Otherwise bidConfig stays null and every field stays
                            // governed by whatever updateFieldEnabled last did.
                            if ("2".equals(code)) {
                                JSONArray datas = response.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<BidConfigModel> dataModels = new ArrayList<>(
                                            JSON.parseArray(datas.toString(), BidConfigModel.class)
                                    );

                                    applyBidConfig(dataModels);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {

                    }
                }
        );
    }

    private void loadOptionalFields() {
        // Existing records take their optional fields from the detail in bindBidDetail, so this
        // request is made only in new-entry mode.
        if (!TextUtils.isEmpty(tbDocId)) return;

        // Type "43" with the bid type as key selects the optional field list for this kind of bid.
        String url = UrlBuilder.getInstance().buildUrlWithToken(
                this,
                "/app/comm/optfieldlist",
                "type", "43",
                "key", typeCode
        );

        AsyncHttpController.getInstance(this).get(this, url, 1, true,
                false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object result) {
                        try {
                            JSONObject response = (JSONObject) result;
                            String code = response.getString("code");

                            if ("2".equals(code)) {
                                List<OptionalfieldsModel> referenceFields = new ArrayList<OptionalfieldsModel>();

                                JSONArray datas = response.getJSONArray("datas");

                                if (datas != null && datas.length() > 0) {
                                    List<OptionalfieldsModel> fields = new ArrayList<>(
                                            JSON.parseArray(datas.toString(), OptionalfieldsModel.class));
                                    // Fields are bound as editable, added to optionalFields, and
                                    // the add group is forced open, because applyBidConfig may
                                    // have hidden that group when optionalFields was still empty.
                                    if (fields.size() == 0) {
                                        optionalFieldView.setVisibility(View.GONE);
                                    } else {
                                        optionalFieldView.setVisibility(View.VISIBLE);
                                        optionalFieldView.setFields(fields, true);
                                        optionalFields.addAll(fields);
                                        addLayout.setVisibility(View.VISIBLE);
                                        addGroupLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                // "otherdatas" becomes the reference fields. setReferenceFields is
                                // called whenever the code is "2", with an empty list if that
                                // array is missing or empty.
                                JSONArray otherdatas = response.getJSONArray("otherdatas");

                                if (otherdatas != null && otherdatas.length() > 0) {
                                    List<OptionalfieldsModel> fields = new ArrayList<>(
                                            JSON.parseArray(otherdatas.toString(), OptionalfieldsModel.class));
                                    referenceFields.addAll(fields);
                                }
                                optionalFieldView.setReferenceFields(referenceFields);
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object result) {

                    }
                }
        );
    }

    private void bindBidDetail(BidDetailModel data) {
        // Clearing first keeps a rebind from adding the same optional fields twice.
        optionalFields.clear();

        // Codes are stored before any display text is set, because the lookup translations below
        // read these fields.
        projSourceKey = data.getProjsource();
        agentId = data.getAgent();
        amtSourceKey = data.getAmtsource();
        locationKey = data.getLocation();
        bankKey = data.getBank();

        orgCode = data.getOrgcode();
        typeCode = data.getType();

        bidManagerId = data.getBidmanager();
        reqId = data.getReqid();
        bondModel = data.getBondmodel();

        docidText.setText(data.getReqid()); //单号
        orgText.setText(data.getOrgdesc()); //公司
        typeText.setText(data.getTypedesc()); //类型
        projDescEdit.setText(data.getProjdesc()); //项目描述
        // Project source text is looked up in the TENDERSRC list and amount source text in the
        // TNBUSTYPE list. The location lines below do the same with the TNLOCATION list.
        projSourceText.setText(LookupCache.getLookupValue(this, tenderSrcList, projSourceKey)); //项目来源
        chanceText.setText(data.getChancedesc());
        bidManagerText.setText(data.getBidmanagerdesc());
        busManagerText.setText(data.getBusmanagerdesc());
        tecManagerText.setText(data.getTecmanagerdesc());
        customerText.setText(data.getCustomerdesc());
        agentText.setText(data.getAgentdesc());
        contactsEdit.setText(data.getContacts());
        telephoneEdit.setText(data.getTelephone());
        addressEdit.setText(data.getAddress());
        projnoEdit.setText(data.getProjno());
        amtSourceText.setText(LookupCache.getLookupValue(this, busTypeList, amtSourceKey));
        locationText.setText(LookupCache.getLookupValue(this, locationList, locationKey));
        amountEdit.setText(data.getAmount());
        commentEdit.setText(data.getComment());

        bondAmtEdit.setText(data.getBondamt());
        // The bond currency view appears only when multi-currency is "1". Otherwise it is hidden
        // and the currency value is not shown.
        if (TextUtils.equals("1", currencyEnabled)) {
            bondCurrencyText.setVisibility(View.VISIBLE);
            bondCurrencyText.setText(data.getBondcurrency());
        } else {
            bondCurrencyText.setVisibility(View.GONE);
        }

        // Builds "description-account-emp" from the non-empty parts, each followed by "-", then
        // drops the last dash. For example, description "ABC", account "123" and an empty third
        // part give "ABC-123-", which becomes "ABC-123". All parts empty leave "".
        String bankdesc = "";
        if (!TextUtils.isEmpty(data.getBankdesc())) {
            bankdesc = bankdesc + data.getBankdesc() + "-";
        }
        if (!TextUtils.isEmpty(data.getBankaccount())) {
            bankdesc = bankdesc + data.getBankaccount() + "-";
        }
        if (!TextUtils.isEmpty(data.getBankemp())) {
            bankdesc = bankdesc + data.getBankemp() + "-";
        }
        if (bankdesc.length() > 0) {
            bankdesc = bankdesc.substring(0, bankdesc.length() - 1);
        }
        
        bankText.setText(bankdesc);

        // Each date is formatted in its own try, so one unparseable date leaves only its own view
        // unchanged.
        try {
            String edate = DateUtil.formatDate(this, data.getEdate(), dateFormat);
            edateText.setText(edate);
        } catch (Exception ignored) {

        }

        try {
            String sdate = DateUtil.formatDate(this, data.getSdate(), dateFormat);
            sdateText.setText(sdate);
        } catch (Exception ignored) {

        }

        try {
            // A new entry gets today's date as its default pay date. An existing record shows its
            // stored pay date. The expected return date below follows the same rule.
            if (TextUtils.isEmpty(tbDocId)) {
                payDateText.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
            } else {
                String paydate = DateUtil.formatDate(this, data.getPaydate(), dateFormat);
                payDateText.setText(paydate);
            }
        } catch (Exception ignored) {

        }

        try {
            if (TextUtils.isEmpty(tbDocId)) {
                expRefDateText.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
            } else {
                String exprefdate = DateUtil.formatDate(this, data.getExprefdate(), dateFormat);
                expRefDateText.setText(exprefdate);
            }
        } catch (Exception ignored) {

        }

        // Only records whose editor flag is "1" can become editable, and updateSaveButton then
        // decides by status. Any other value makes the screen read-only at once.
        if (TextUtils.equals("1", data.getEditor())) {
            updateSaveButton(data.getStatus());
        } else {
            editable = false;
            updateFieldEnabled();
        }

        // For existing records, the optional fields come with the detail and are bound with the
        // current editable flag. A null or empty list hides the optional field view.
        if (!TextUtils.isEmpty(tbDocId)) {
            if (data.getOptionalfields() != null) {
                optionalFields.addAll(data.getOptionalfields());
            }
            if (data.getOptionalfields() == null || data.getOptionalfields().size() == 0) {
                optionalFieldView.setVisibility(View.GONE);
            } else {
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setFields(data.getOptionalfields(), editable);
                optionalFieldView.setReferenceFields(data.getOtherdatas());
            }
        }

        // Maps the status code to a localized label: empty or "0" gives open, "1"
        // overtime_pending, "2" approved, "3" overtime_reject, "4" overtime_cancel, "5"
        // DocStatus_ToCancel. Any other code leaves the status text unchanged.
        if (TextUtils.isEmpty(data.getStatus()) || TextUtils.equals("0", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open));
        } else if (TextUtils.equals("1", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtime_pending));
        } else if (TextUtils.equals("2", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approved));
        } else if (TextUtils.equals("3", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtime_reject));
        } else if (TextUtils.equals("4", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.overtime_cancel));
        } else if (TextUtils.equals("5", data.getStatus())) {
            statusText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.DocStatus_ToCancel));
        }

        // The config request is made last, once typeCode and bondModel have been set from the
        // detail.
        loadBidConfig();
    }

    /**
     * Rebuilds the bottom bar from scratch. Status "0" or "3" makes the form editable and adds the
     * save button with id 28, which itemClickListener matches. Any other status hides the bar and
     * leaves editable false.
     */
    private void updateSaveButton(String status) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        editable = false;

        if (TextUtils.equals("0", status) || TextUtils.equals("3", status)) {
            editable = true;
            buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        } else {
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    private void applyBidConfig(List<BidConfigModel> models) {
        // An empty list leaves bidConfig as it was. Only the first config model is used.
        if (models == null || models.size() == 0) {
            return;
        }
        bidConfig = models.get(0);

        // The star drawable marks rows whose allowed flag is "1". The transparent drawable gets
        // the star's size so that labels without the star stay aligned with those that have it.
        Drawable drawable = getResources().getDrawable(R.drawable.starthao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable transparentDrawable = getResources().getDrawable(R.drawable.starthao_touming);
        transparentDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // Each row's layout, its _show flag and its label go to setVisibilityAndDrawable, with the
        // drawable chosen by the row's _allowed flag. The calls below repeat this per row.
        CommonUtils.setVisibilityAndDrawable(docidLayout, bidConfig.getTbdocid_show(), docidResText, TextUtils.equals("1", bidConfig.getTbdocid_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(statusLayout, bidConfig.getStatus_show(), statusResText, TextUtils.equals("1", bidConfig.getStatus_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(orgLayout, bidConfig.getOrgcode_show(), orgResText, TextUtils.equals("1", bidConfig.getOrgcode_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(typeLayout, bidConfig.getType_show(), typeResText, TextUtils.equals("1", bidConfig.getType_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(projDescLayout, bidConfig.getProjdesc_show(), projDescResText, TextUtils.equals("1", bidConfig.getProjdesc_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(projSourceLayout, bidConfig.getProjsource_show(), projSourceResText, TextUtils.equals("1", bidConfig.getProjsource_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(chanceLayout, bidConfig.getChance_show(), chanceResText, TextUtils.equals("1", bidConfig.getChance_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(bidManagerLayout, bidConfig.getBidmanager_show(), bidManagerResText, TextUtils.equals("1", bidConfig.getBidmanager_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(busManagerLayout, bidConfig.getBusmanager_show(), busManagerResText, TextUtils.equals("1", bidConfig.getBusmanager_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(tecManagerLayout, bidConfig.getTecmanager_show(), tecManagerResText, TextUtils.equals("1", bidConfig.getTecmanager_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(customerLayout, bidConfig.getCustomer_show(), customerResText, TextUtils.equals("1", bidConfig.getCustomer_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(agentLayout, bidConfig.getAgent_show(), agentResText, TextUtils.equals("1", bidConfig.getAgent_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(contactsLayout, bidConfig.getContacts_show(), contactsResText, TextUtils.equals("1", bidConfig.getContacts_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(telephoneLayout, bidConfig.getTelephone_show(), telephoneResText, TextUtils.equals("1", bidConfig.getTelephone_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(addressLayout, bidConfig.getAddress_show(), addressResText, TextUtils.equals("1", bidConfig.getAddress_allowed()) ? drawable : transparentDrawable);

        CommonUtils.setVisibilityAndDrawable(projnoLayout, bidConfig.getProjno_show(), projnoResText, TextUtils.equals("1", bidConfig.getProjno_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(amtSourceLayout, bidConfig.getAmtsource_show(), amtSourceResText, TextUtils.equals("1", bidConfig.getAmtsource_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(locationLayout, bidConfig.getLocation_show(), locationResText, TextUtils.equals("1", bidConfig.getLocation_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(edateLayout, bidConfig.getEdate_show(), edateResText, TextUtils.equals("1", bidConfig.getEdate_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(sdateLayout, bidConfig.getSdate_show(), sdateResText, TextUtils.equals("1", bidConfig.getSdate_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(amountLayout, bidConfig.getAmount_show(), amountResText, TextUtils.equals("1", bidConfig.getAmount_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(commentLayout, bidConfig.getComment_show(), commentResText, TextUtils.equals("1", bidConfig.getComment_allowed()) ? drawable : transparentDrawable);

        // When bondModel is "1", the pay date and expected return date rows are hidden regardless
        // of their config flags.
        if (TextUtils.equals("1", bondModel)) { //保证金模式
            payDateLayout.setVisibility(View.GONE);
            expRefDateLayout.setVisibility(View.GONE);
        } else {
            CommonUtils.setVisibilityAndDrawable(payDateLayout, bidConfig.getPaydate_show(), payDateResText, TextUtils.equals("1", bidConfig.getPaydate_allowed()) ? drawable : transparentDrawable);
            CommonUtils.setVisibilityAndDrawable(expRefDateLayout, bidConfig.getExprefdate_show(), expRefDateResText, TextUtils.equals("1", bidConfig.getExprefdate_allowed()) ? drawable : transparentDrawable);
        }

        CommonUtils.setVisibilityAndDrawable(bondAmtLayout, bidConfig.getBondamt_show(), bondAmtResText, TextUtils.equals("1", bidConfig.getBondamt_allowed()) ? drawable : transparentDrawable);
        CommonUtils.setVisibilityAndDrawable(bankLayout, bidConfig.getBank_show(), bankResText, TextUtils.equals("1", bidConfig.getBank_allowed()) ? drawable : transparentDrawable);

        // The zbTitle group, header and body, is hidden only when every listed _show flag is
        // exactly "0". A null flag counts as shown and keeps the group visible.
        if (TextUtils.equals("0", bidConfig.getProjno_show())
                && TextUtils.equals("0", bidConfig.getAmtsource_show())
                && TextUtils.equals("0", bidConfig.getLocation_show())
                && TextUtils.equals("0", bidConfig.getEdate_show())
                && TextUtils.equals("0", bidConfig.getSdate_show())
                && TextUtils.equals("0", bidConfig.getAmount_show())
                && TextUtils.equals("0", bidConfig.getBondamt_show())
                && TextUtils.equals("0", bidConfig.getPaydate_show())
                && TextUtils.equals("0", bidConfig.getExprefdate_show())
                && TextUtils.equals("0", bidConfig.getExprefdate_show())) {
            //招标整组隐藏
            zbTitleGroupLayout.setVisibility(View.GONE);
            zbTitleLayout.setVisibility(View.GONE);
        } else {
            zbTitleGroupLayout.setVisibility(View.VISIBLE);
            zbTitleLayout.setVisibility(View.VISIBLE);
        }

        // A shown comment row keeps the add group visible. With the comment hidden, the group
        // stays only if optional fields are already bound. loadOptionalFields runs afterwards and
        // reopens the group when fields arrive.
        if (TextUtils.equals("0", bidConfig.getComment_show())) {
            if (optionalFields != null && optionalFields.size() > 0) {
                addGroupLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.VISIBLE);
            } else {
                addGroupLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
            }
        } else {
            addGroupLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
        }

        // Labels turn grey only when the allowed flag is exactly "0". Any other value, including
        // null, keeps them black.
        int greyColor = getResources().getColor(R.color.greay);
        int blackColor = getResources().getColor(R.color.black);
        CommonUtils.setTextColorValue(projSourceResText, TextUtils.equals("0", bidConfig.getProjsource_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(bidManagerResText, TextUtils.equals("0", bidConfig.getBidmanager_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(agentResText, TextUtils.equals("0", bidConfig.getAgent_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(bankResText, TextUtils.equals("0", bidConfig.getBank_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(contactsResText, TextUtils.equals("0", bidConfig.getContacts_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(telephoneResText, TextUtils.equals("0", bidConfig.getTelephone_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(addressResText, TextUtils.equals("0", bidConfig.getAddress_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(projnoResText, TextUtils.equals("0", bidConfig.getProjno_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(amtSourceResText, TextUtils.equals("0", bidConfig.getAmtsource_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(locationResText, TextUtils.equals("0", bidConfig.getLocation_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(edateResText, TextUtils.equals("0", bidConfig.getEdate_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(sdateResText, TextUtils.equals("0", bidConfig.getSdate_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(amountResText, TextUtils.equals("0", bidConfig.getAmount_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(payDateResText, TextUtils.equals("0", bidConfig.getPaydate_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(expRefDateResText, TextUtils.equals("0", bidConfig.getExprefdate_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(bondAmtResText, TextUtils.equals("0", bidConfig.getBondamt_allowed()) ? greyColor : blackColor);
        CommonUtils.setTextColorValue(bankResText, TextUtils.equals("0", bidConfig.getBank_allowed()) ? greyColor : blackColor);

        tbTitleLayout.setVisibility(View.VISIBLE);

        // Enabled states are reapplied here because bidConfig has just changed and
        // updateFieldEnabled reads it.
        updateFieldEnabled();

        // Optional fields are loaded last, so their arrival can override the add group visibility
        // set just above.
        loadOptionalFields();
    }

    private void openFinder(int requestCode, String select) {
        Intent intent = new Intent(this, FinderActivity.class);
        // The "sign" extra tells FinderActivity what to search for. The agent search is scoped by
        // the organization code, the bank search uses the current agentId as "projid", and the
        // manager search passes "projid" "1".
        if (requestCode == agentRequestCode) { //招标代理
            intent.putExtra("sign", "FIND_BID_AGENT");
            intent.putExtra("company", orgCode);
        } else if (requestCode == bankRequestCode) { //银行账号
            intent.putExtra("sign", "FIND_BID_BANK");
            intent.putExtra("projid", agentId);
            intent.putExtra("select", bankKey);
        } else if (requestCode == bidManagerRequestCode) { //投标主管
            intent.putExtra("sign", "FIND_BID_MANAGER");
            intent.putExtra("projid", "1");
        }
        // This final "select" extra carries the current selection for every finder, replacing any
        // "select" put earlier for the same Intent.
        intent.putExtra("select", select);

        startActivityForResult(intent, requestCode);
    }

    private void openLookup(int requestCode, String cacheKey) {
        // Copies the lookup list that matches the request code into a new ArrayList and passes it
        // as "data". "cache" carries the current key, and the result comes back under "model" in
        // onActivityResult.
        List<LookupModel> models = new ArrayList<LookupModel>();
        if (requestCode == projSourceRequestCode) {
            models.addAll(tenderSrcList);
        } else if (requestCode == amtSourceRequestCode) {
            models.addAll(busTypeList);
        } else if (requestCode == bankRequestCode) {
            models.addAll(bankList);
        } else if (requestCode == locationRequestCode) {
            models.addAll(locationList);
        }

        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) models);
        bundle.putString("cache", cacheKey);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void openCalendar(String dateText, int index) {
        // The displayed text is normalized from dateFormat so the calendar opens on the current
        // value. The index is passed through to onDateSelected unchanged.
        String date = DateUtil.normalizeDate(this, dateText, dateFormat);
        CalendarDialog dialog = new CalendarDialog(this, this, index, false);
        dialog.showDate(date);
        dialog.show();
    }

    private void updateFieldEnabled() {
        // Each control is enabled only when the form is editable and its allowed flag is not "0".
        // A null flag therefore counts as allowed.
        projSourceLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjsource_allowed())); //项目来源
        amtSourceLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAmtsource_allowed())); //业务类型
        locationLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getLocation_allowed())); //地区
        edateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getEdate_allowed())); //完成日期
        sdateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getSdate_allowed())); //开始日期
        payDateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getPaydate_allowed())); //缴纳日期
        expRefDateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getExprefdate_allowed())); //回标日期
        bankLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getBank_allowed())); //银行账号 -开户银行-银行户口

        agentLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAgent_allowed())); //招标代理
        bidManagerLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getBidmanager_allowed())); //投标主管

        contactsEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getContacts_allowed())); //联系人
        telephoneEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getTelephone_allowed())); //电话
        addressEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAddress_allowed())); //地址
        amountEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAmount_allowed())); //最高金额
        commentEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getComment_allowed())); //备注
        bondAmtEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getBondamt_allowed())); //保证金额

        projnoEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjno_allowed()));

        projDescEdit.setEnabled(false); //项目描述不可改
    }

    private boolean validateInput() {
        // Without a loaded config there is nothing to check against, so validation fails and
        // submitSave stops.
        if (bidConfig == null) return false;

        boolean success = true;

        // Each text input gets a new EmptyFieldHighlighter before the checks run.
        new EmptyFieldHighlighter().bind(commentEdit, 0);
        new EmptyFieldHighlighter().bind(contactsEdit, 0);
        new EmptyFieldHighlighter().bind(telephoneEdit, 0);
        new EmptyFieldHighlighter().bind(addressEdit, 0);
        new EmptyFieldHighlighter().bind(projnoEdit, 0);
        new EmptyFieldHighlighter().bind(amountEdit, 0);
        new EmptyFieldHighlighter().bind(bondAmtEdit, 0);

        String contacts = contactsEdit.getText().toString();
        String telephone = telephoneEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String projno = projnoEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        String comment = commentEdit.getText().toString();

        String bondamt = bondAmtEdit.getText().toString();

        // Dates are normalized back from the display format, and any parse failure leaves "". An
        // unparseable date therefore counts as empty for the required checks below.
        String sdate = "";
        try {
            String sdateText =  this.sdateText.getText().toString();
            sdate = DateUtil.normalizeDate(this, sdateText, dateFormat);
        } catch (Exception ignored) {

        }

        String edate = "";
        try {
            String edateText =  this.edateText.getText().toString();
            edate = DateUtil.normalizeDate(this, edateText, dateFormat);
        } catch (Exception ignored) {

        }

        String paydate = "";
        try {
            String paydateText = this.payDateText.getText().toString();
            paydate = DateUtil.normalizeDate(this, paydateText, dateFormat);
        } catch (Exception ignored){

        }

        String exprefDate = "";
        try {
            String exprefdateText = this.expRefDateText.getText().toString();
            exprefDate = DateUtil.normalizeDate(this, exprefdateText, dateFormat);
        } catch (Exception ignored){

        }

        // A field is required only when both its _show and _allowed flags are "1". Each missing
        // value gets a red stroke and clears success, and the checks continue, so every empty
        // required field is marked in one pass.
        if (TextUtils.equals("1", bidConfig.getProjsource_show())
            && TextUtils.equals("1", bidConfig.getProjsource_allowed())
            && TextUtils.isEmpty(projSourceKey)) {
            projSourceText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getAgent_show())
                && TextUtils.equals("1", bidConfig.getAgent_allowed())
                && TextUtils.isEmpty(agentId)) {
            agentText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getContacts_show())
                && TextUtils.equals("1", bidConfig.getContacts_allowed())
                && TextUtils.isEmpty(contacts)) {
            contactsEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getTelephone_show())
                && TextUtils.equals("1", bidConfig.getTelephone_allowed())
                && TextUtils.isEmpty(telephone)) {
            telephoneEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getAddress_show())
                && TextUtils.equals("1", bidConfig.getAddress_allowed())
                && TextUtils.isEmpty(address)) {
            addressEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getAmtsource_show())
                && TextUtils.equals("1", bidConfig.getAmtsource_allowed())
                && TextUtils.isEmpty(amtSourceKey)) {
            amtSourceText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getLocation_show())
                && TextUtils.equals("1", bidConfig.getLocation_allowed())
                && TextUtils.isEmpty(locationKey)) {
            locationText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getSdate_show())
                && TextUtils.equals("1", bidConfig.getSdate_allowed())
                && TextUtils.isEmpty(sdate)) {
            sdateText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getEdate_show())
                && TextUtils.equals("1", bidConfig.getEdate_allowed())
                && TextUtils.isEmpty(edate)) {
            edateText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getPaydate_show())
                && TextUtils.equals("1", bidConfig.getPaydate_allowed())
                && TextUtils.isEmpty(paydate)) {
            payDateText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getExprefdate_show())
                && TextUtils.equals("1", bidConfig.getExprefdate_allowed())
                && TextUtils.isEmpty(exprefDate)) {
            expRefDateText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getAmount_show())
                && TextUtils.equals("1", bidConfig.getAmount_allowed())
                && TextUtils.isEmpty(amount)) {
            amountEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getBondamt_show())
                && TextUtils.equals("1", bidConfig.getBondamt_allowed())
                && TextUtils.isEmpty(bondamt)) {
            bondAmtEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getComment_show())
                && TextUtils.equals("1", bidConfig.getComment_allowed())
                && TextUtils.isEmpty(comment)) {
            commentEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getBank_show())
                && TextUtils.equals("1", bidConfig.getBank_allowed())
                && TextUtils.isEmpty(bankKey)) {
            bankText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getProjno_show())
                && TextUtils.equals("1", bidConfig.getProjno_allowed())
                && TextUtils.isEmpty(projno)) {
            projnoEdit.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        if (TextUtils.equals("1", bidConfig.getBidmanager_show())
                && TextUtils.equals("1", bidConfig.getBidmanager_allowed())
                && TextUtils.isEmpty(bidManagerId)) {
            bidManagerText.setBackgroundResource(R.drawable.read_stroke);
            success = false;
        }

        // The optional field check is evaluated first, so it always runs and marks its own fields
        // even when an earlier check already failed.
        success = optionalFieldView.validateFields() && success;

        return success;
    }

    private void setLabels() {
        // Every label is fetched through ResourceCache, which returns its localized string.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        docidResText.setText(resourceCache.getLocalizedString(R.string.apply_docid));
        statusResText.setText(resourceCache.getLocalizedString(R.string.k_status));
        orgResText.setText(resourceCache.getLocalizedString(R.string.customer_bumen));
        typeResText.setText(resourceCache.getLocalizedString(R.string.Mark_Modtype));
        projDescResText.setText(resourceCache.getLocalizedString(R.string.Mark_ProjectName));
        projSourceResText.setText(resourceCache.getLocalizedString(R.string.Mark_Source));
        chanceResText.setText(resourceCache.getLocalizedString(R.string.APP_SXDBusinessOpportunity));
        bidManagerResText.setText(resourceCache.getLocalizedString(R.string.Bid_Manager));
        busManagerResText.setText(resourceCache.getLocalizedString(R.string.Bid_SwManager));
        tecManagerResText.setText(resourceCache.getLocalizedString(R.string.Bid_JsManager));
        customerResText.setText(resourceCache.getLocalizedString(R.string.Bond_Customer));
        agentResText.setText(resourceCache.getLocalizedString(R.string.Mark_Custid));
        contactsResText.setText(resourceCache.getLocalizedString(R.string.contactPerson));
        telephoneResText.setText(resourceCache.getLocalizedString(R.string.customer_dianhua));
        addressResText.setText(resourceCache.getLocalizedString(R.string.customer_address));
        projnoResText.setText(resourceCache.getLocalizedString(R.string.Mark_Tnno));
        amtSourceResText.setText(resourceCache.getLocalizedString(R.string.Mark_Bustype));
        locationResText.setText(resourceCache.getLocalizedString(R.string.Mark_Location));
        edateResText.setText(resourceCache.getLocalizedString(R.string.Mark_EndDate));
        sdateResText.setText(resourceCache.getLocalizedString(R.string.Mark_OpenDate));
        amountResText.setText(resourceCache.getLocalizedString(R.string.Mark_MaxAmt));
        bondAmtResText.setText(resourceCache.getLocalizedString(R.string.Bond_Amount));
        payDateResText.setText(resourceCache.getLocalizedString(R.string.Bid_PayDate));
        expRefDateResText.setText(resourceCache.getLocalizedString(R.string.Bond_ExprefDate));
        bankResText.setText(resourceCache.getLocalizedString(R.string.BankAccount));

        // The comment row shows its label only as a hint inside the input.
        commentEdit.setHint(resourceCache.getLocalizedString(R.string.comment));


        // Group titles. Note that tbTitleResText takes Bid_ZbDesc and zbTitleResText takes
        // Bid_Proj.
        mainResText.setText(resourceCache.getLocalizedString(R.string.Bid_TbDesc));
        tbTitleResText.setText(resourceCache.getLocalizedString(R.string.Bid_ZbDesc));
        zbTitleResText.setText(resourceCache.getLocalizedString(R.string.Bid_Proj));
        addResText.setText(resourceCache.getLocalizedString(R.string.Public_Add));
    }

    private void bindClickListeners() {
        // Only picker rows and group headers get click handling. The text inputs are edited in
        // place, and projDescEdit is never enabled.
        projSourceLayout.setOnClickListener(this); //项目来源
        amtSourceLayout.setOnClickListener(this); //业务类型
        locationLayout.setOnClickListener(this); //地区
        edateLayout.setOnClickListener(this); //完成日期
        sdateLayout.setOnClickListener(this); //开始日期
        payDateLayout.setOnClickListener(this); //缴纳日期
        expRefDateLayout.setOnClickListener(this); //回标日期
        bankLayout.setOnClickListener(this); //银行账号 -开户银行-银行户口
        agentLayout.setOnClickListener(this); //招标代理
        bidManagerLayout.setOnClickListener(this); //投标主管

        mainLayout.setOnClickListener(this);
        tbTitleLayout.setOnClickListener(this);
        zbTitleLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * Receives bottom bar clicks. Each button's tag is a ButtonTag, and id 28 is the save button
     * that updateSaveButton adds.
     */
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ButtonTag tag = (ButtonTag) view.getTag();
            if(tag.getId() == 28){//保存
                submitSave();
            }
        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras become "", so the rest of the class can test the mode with
            // TextUtils.isEmpty without null checks on these two ids.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            tbDocId = intent.getStringExtra("tbdocid") == null ? "" : intent.getStringExtra("tbdocid");
            bidDetail = (BidDetailModel) intent.getSerializableExtra("data");
        }
    }

    private void submitSave() {
        // docid and tbdocid go into the map first. LinkedHashMap keeps them ahead of the fields
        // added below.
        LinkedHashMap<String, String> param = CommonUtils.toMap(new String[]{
                    "docid", docId,
                    "tbdocid", tbDocId == null ? "" : tbDocId
        });

        // Nothing is read or sent when validation fails, and the failing fields are already marked
        // red.
        if (!validateInput()) {
            return;
        }

        // The dates are normalized again from the displayed text, with "" on failure, the same way
        // validateInput does it.
        String sdate = ""; //开始日期
        try {
            String sdateText = this.sdateText.getText().toString();
            sdate = DateUtil.normalizeDate(this, sdateText, dateFormat);
        } catch (Exception ignored) {

        }

        String edate = ""; //结束日期
        try {
            String edateText = this.edateText.getText().toString();
            edate = DateUtil.normalizeDate(this, edateText, dateFormat);
        } catch (Exception ignored) {

        }

        String paydate = ""; //缴纳日期
        try {
            String paydateText = this.payDateText.getText().toString();
            paydate = DateUtil.normalizeDate(this, paydateText, dateFormat);
        } catch (Exception ignored){

        }

        String exprefDate = ""; //回标日期
        try {
            String exprefDateText = this.expRefDateText.getText().toString();
            exprefDate = DateUtil.normalizeDate(this, exprefDateText, dateFormat);
        } catch (Exception ignored){

        }

        String amount = CommonUtils.removeCommas(amountEdit.getText().toString()); //最高金额
        String bondamt = CommonUtils.removeCommas(bondAmtEdit.getText().toString()); //保证金额

        // Null codes are sent as "", so a field that was never picked reaches the server as an
        // empty parameter.
        param.put("reqid", reqId == null ? "" : reqId);
        param.put("projno", projnoEdit.getText().toString());
        param.put("agent", agentId == null ? "" : agentId);
        param.put("contacts", contactsEdit.getText().toString());
        param.put("telephone", telephoneEdit.getText().toString());
        param.put("address", addressEdit.getText().toString());
        param.put("amtsource", amtSourceKey == null ? "" : amtSourceKey);
        param.put("projsource", projSourceKey == null ? "" : projSourceKey);
        param.put("location", locationKey == null ? "" : locationKey);
        param.put("sdate", sdate);
        param.put("edate", edate);
        param.put("paydate", paydate);
        param.put("exprefdate", exprefDate);
        param.put("amount", amount);
        param.put("bondamt", bondamt);
        param.put("bank", bankKey == null ? "" : bankKey);
        param.put("comment", commentEdit.getText().toString());

        // Optional field values come from the optional field view in whatever form getServiceData
        // produces.
        param.put("optionalfields", optionalFieldView.getServiceData());
        param.put("bidmanager", bidManagerId);

        ApiRequestSender sender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(param);
        bean.setTag("POST_SUCCESS");

        Type type = new TypeToken<DataModel<LoanDocListModel>>(){}.getType();
        // The form is posted with an empty file list under the "photo" part. The response is typed
        // as DataModel of LoanDocListModel and reported back to this activity's ResponseCallback
        // methods.
        sender.uploadFiles("/app/bid/tbsave", bean, this, type, "photo", new ArrayList<File>());
    }
}
