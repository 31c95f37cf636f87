/*
 * Runs a form for one bid header document, either creating a new one or editing an existing one.
 * With no document id the form starts in mode 1 and the Next button advances it through modes 2
 * and 3, revealing the project, customer and tender sections in turn. With an id it loads the
 * detail, switches to mode 4 and shows every section at once. Which rows are shown, marked
 * required, greyed out or enabled comes from a per-type config fetched from the server
 * (loadBidConfig, then applyFieldStyles, then updateEnabledState), and validateFields checks the
 * same rows. Picker rows open lookup or finder screens under distinct request codes, and
 * onActivityResult stores each chosen key in a code field and its label in the view. Save and
 * delete post a parameter map plus attachment files through ApiRequestSender, and onFailure2
 * handles the reply by broadcasting and closing the screen.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidConfigModel;
import com.dorrafen.psa.activity.bidmanage.model.BidDetailModel;
import com.dorrafen.psa.activity.bidmanage.model.BidFinderModel;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindOrgListActvitiy;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as three listeners at once: row clicks arrive in onClick, replies to the submit request
 * arrive through ResponseCallback, and dates picked in CalendarDialog arrive through
 * SelectionListener.
 */
public class BidHeaderActivity extends BaseActivity implements View.OnClickListener, ResponseCallback,
        CalendarDialog.SelectionListener {

    // Organization Views
    protected LinearLayout orgDescLayout;
    protected TextView orgDescLabel;
    protected TextView orgDescText;
    protected LinearLayout typeLayout;
    protected TextView typeLabel;
    protected TextView typeText;

    // Basic Project Views
    protected LinearLayout projCodeLayout;
    protected TextView projCodeLabel;
    protected EditText projCodeEdit;
    protected LinearLayout projDescLayout;
    protected TextView projDescLabel;
    protected EditText projDescEdit;
    protected LinearLayout projSourceLayout;
    protected TextView projSourceLabel;
    protected TextView projSourceText;
    protected LinearLayout chanceLayout;
    protected TextView chanceLabel;
    protected TextView chanceText;
    protected LinearLayout bidManagerLayout;
    protected TextView bidManagerLabel;
    protected TextView bidManagerText;
    protected LinearLayout busManagerLayout;
    protected TextView busManagerLabel;
    protected TextView busManagerText;
    protected LinearLayout tecManagerLayout;
    protected TextView tecManagerLabel;
    protected TextView tecManagerText;

    // Customer Views
    protected LinearLayout customerLayout;
    protected TextView customerLabel;
    protected TextView customerText;
    protected LinearLayout agentLayout;
    protected TextView agentLabel;
    protected TextView agentText;
    protected LinearLayout contactsLayout;
    protected TextView contactsLabel;
    protected EditText contactsEdit;
    protected LinearLayout telephoneLayout;
    protected TextView telephoneLabel;
    protected EditText telephoneEdit;
    protected LinearLayout addressLayout;
    protected TextView addressLabel;
    protected EditText addressEdit;

    // Schedule/Tender Views
    protected LinearLayout projNoLayout;
    protected TextView projNoLabel;
    protected EditText projNoEdit;
    protected LinearLayout amtSourceLayout;
    protected TextView amtSourceLabel;
    protected TextView amtSourceText;
    protected LinearLayout locationLayout;
    protected TextView locationLabel;
    protected TextView locationText;
    protected LinearLayout edateLayout;
    protected TextView edateLabel;
    protected TextView edateText;
    protected LinearLayout sdateLayout;
    protected TextView sdateLabel;
    protected TextView sdateText;
    protected LinearLayout amountLayout;
    protected TextView amountLabel;
    protected QianFenWeiEditText amountEdit;
    protected LinearLayout commentLayout;
    protected TextView commentLabel;
    protected EditText commentEdit;

    // Optional Field View
    protected OptionalFieldView optionalFieldView;

    // Attachment View
    protected MoreAttachLayoutUtils moreAttachUtils;

    // Bottom Button Layout
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;

    // Section Title Views
    protected LinearLayout mainLayout;
    protected LinearLayout mainGroupLayout;
    protected ImageView mainArrow;
    protected TextView mainTitleLabel;
    protected LinearLayout tbTitleLayout;
    protected LinearLayout tbGroupLayout;
    protected ImageView tbArrow;
    protected TextView tbTitleLabel;
    protected LinearLayout zbTitleLayout;
    protected LinearLayout zbGroupLayout;
    protected ImageView zbArrow;
    protected TextView zbTitleLabel;
    protected LinearLayout addLayout;
    protected LinearLayout addGroupLayout;
    protected ImageView addArrow;
    protected TextView addLabel;

    // Data fields
    protected String orgCode;
    /**
     * Changing typeCode through the type picker triggers a reload of both the bid config and the
     * optional field list, because both requests are keyed by it.
     */
    protected String typeCode;
    protected String projSourceCode;
    protected String chanceCode;
    protected String bidManagerCode;
    protected String busManagerCode;
    protected String tecManagerCode;
    protected String customerCode;
    protected String agentCode;
    protected String amtSourceCode;
    protected String locationCode;

    // Lookup caches
    protected List<LookupModel> amtSourceOptions = new ArrayList<LookupModel>();
    protected List<LookupModel> projSourceOptions = new ArrayList<LookupModel>();
    protected List<LookupModel> locationOptions = new ArrayList<LookupModel>();
    /**
     * Rebuilt on every tap of the type row by loadTypeList, so it only ever holds the most recent
     * server reply for the current orgCode.
     */
    protected List<BidManageTypeModel> typeList = new ArrayList<BidManageTypeModel>();

    // Request codes
    protected int requestTypeCode = 100;
    /**
     * Each picker has its own request code so onActivityResult can tell which field a result
     * belongs to. These values must stay distinct from each other, from 160 and from
     * OptionalFieldSearchActivity.searchRequestCode, because the if/else chain there takes the
     * first match.
     */
    protected int requestOrgCode = 101;
    protected int requestProjSourceCode = 102;
    protected int requestAmtSourceCode = 103;
    protected int requestLocationCode = 104;
    protected int requestChanceCode = 105;
    protected int requestBidManagerCode = 106;
    protected int requestBusManagerCode = 107;
    protected int requestTecManagerCode = 108;
    protected int requestCustomerCode = 109;
    protected int requestAgentCode = 110;

    // Section expand states
    protected boolean mainExpanded, tbExpanded, zbExpanded, addExpanded;

    // Configuration
    protected BidConfigModel bidConfig;

    /**
     * Set true in initFormState and lowered by updateButtonsForStatus or fillDetail for existing
     * documents. updateEnabledState ANDs it with each row's config flag, and fillDetail uses it to
     * choose read-only attachments and optional fields.
     */
    protected boolean editable;
    /**
     * Read by applyFieldStyles and validateFields to decide which sections apply. The Next button
     * increments it for new documents, and mode 4 covers all three sections.
     */
    protected int mode = 1; // 1-3 = steps of a new document, 4 = existing document
    /**
     * Empty (or null when the activity has no intent) means a new document. TextUtils.isEmpty
     * treats both the same, so either way the form starts in step mode.
     */
    protected String docId;
    /**
     * Read from shared preferences with an empty default. It is passed to DateUtil both when
     * showing dates and when normalizing them back before sending.
     */
    protected String dateFormat;
    /**
     * Holds the flag of the last submit call (28 for save, 2 for delete) so onFailure2 knows which
     * broadcast to send once the reply comes back.
     */
    protected int pendingAction;

    @Override
    protected int getLayoutId() {
        return R.layout.bid_header_layout;
    }

    @Override
    protected void Destroy() {
        // No cleanup needed
    }

    /**
     * Binds every view first, then sets labels and click listeners. Those two helpers touch the
     * views bound here, so they must run last.
     */
    @Override
    protected void findViewById() {
        // Org row
        orgDescLayout = (LinearLayout) findViewById(R.id.ll_orgdesc);
        orgDescLabel = (TextView) findViewById(R.id.tv_orgdescres);
        orgDescText = (TextView) findViewById(R.id.tv_orgdesc);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeLabel = (TextView) findViewById(R.id.tv_typeres);
        typeText = (TextView) findViewById(R.id.tv_type);
        // Basic info
        projCodeLayout = (LinearLayout) findViewById(R.id.ll_projcode);
        projCodeLabel = (TextView) findViewById(R.id.tv_projcoderes);
        projCodeEdit = (EditText) findViewById(R.id.et_projcode);
        projDescLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
        projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
        projDescEdit = (EditText) findViewById(R.id.et_projdesc);
        projSourceLayout = (LinearLayout) findViewById(R.id.ll_projsource);
        projSourceLabel = (TextView) findViewById(R.id.tv_projsourceres);
        projSourceText = (TextView) findViewById(R.id.tv_projsource);
        chanceLayout = (LinearLayout) findViewById(R.id.ll_chance);
        chanceLabel = (TextView) findViewById(R.id.tv_chanceres);
        chanceText = (TextView) findViewById(R.id.tv_chance);
        bidManagerLayout = (LinearLayout) findViewById(R.id.ll_bidmanager);
        bidManagerLabel = (TextView) findViewById(R.id.tv_bidmanagerres);
        bidManagerText = (TextView) findViewById(R.id.tv_bidmanager);
        busManagerLayout = (LinearLayout) findViewById(R.id.ll_busmanager);
        busManagerLabel = (TextView) findViewById(R.id.tv_busmanagerres);
        busManagerText = (TextView) findViewById(R.id.tv_busmanager);
        tecManagerLayout = (LinearLayout) findViewById(R.id.ll_tecmanager);
        tecManagerLabel = (TextView) findViewById(R.id.tv_tecmanagerres);
        tecManagerText = (TextView) findViewById(R.id.tv_tecmanager);
        // Customer info
        customerLayout = (LinearLayout) findViewById(R.id.ll_customer);
        customerLabel = (TextView) findViewById(R.id.tv_customerres);
        customerText = (TextView) findViewById(R.id.tv_customer);
        agentLayout = (LinearLayout) findViewById(R.id.ll_agent);
        agentLabel = (TextView) findViewById(R.id.tv_agentres);
        agentText = (TextView) findViewById(R.id.tv_agent);
        contactsLayout = (LinearLayout) findViewById(R.id.ll_contacts);
        contactsLabel = (TextView) findViewById(R.id.tv_contactsres);
        contactsEdit = (EditText) findViewById(R.id.et_contacts);
        telephoneLayout = (LinearLayout) findViewById(R.id.ll_telephone);
        telephoneLabel = (TextView) findViewById(R.id.tv_telephoneres);
        telephoneEdit = (EditText) findViewById(R.id.et_telephone);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressLabel = (TextView) findViewById(R.id.tv_addressres);
        addressEdit = (EditText) findViewById(R.id.et_address);
        // Tender info
        projNoLayout = (LinearLayout) findViewById(R.id.ll_projno);
        projNoLabel = (TextView) findViewById(R.id.tv_projnores);
        projNoEdit = (EditText) findViewById(R.id.et_projno);
        amtSourceLayout = (LinearLayout) findViewById(R.id.ll_amtsource);
        amtSourceLabel = (TextView) findViewById(R.id.tv_amtsourceres);
        amtSourceText = (TextView) findViewById(R.id.tv_amtsource);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationLabel = (TextView) findViewById(R.id.tv_locationres);
        locationText = (TextView) findViewById(R.id.tv_location);
        edateLayout = (LinearLayout) findViewById(R.id.ll_edate);
        edateLabel = (TextView) findViewById(R.id.tv_edateres);
        edateText = (TextView) findViewById(R.id.tv_edate);
        sdateLayout = (LinearLayout) findViewById(R.id.ll_sdate);
        sdateLabel = (TextView) findViewById(R.id.tv_sdateres);
        sdateText = (TextView) findViewById(R.id.tv_sdate);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        amountLabel = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (QianFenWeiEditText) findViewById(R.id.et_amount);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLabel = (TextView) findViewById(R.id.tv_commentres);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        // Optional fields
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        // Attachment
        moreAttachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment helper with no list and flag "0", the same flag fillDetail later
        // passes when the document is editable.
        moreAttachUtils.setAttachList("0", (List) null);
        // Bottom buttons
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Section titles
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainTitleLabel = (TextView) findViewById(R.id.tv_mainres);
        tbTitleLayout = (LinearLayout) findViewById(R.id.ll_tbtitle);
        tbGroupLayout = (LinearLayout) findViewById(R.id.llgroup_tbtitle);
        tbArrow = (ImageView) findViewById(R.id.iv_tbtitle);
        tbTitleLabel = (TextView) findViewById(R.id.tv_tbtitleres);
        zbTitleLayout = (LinearLayout) findViewById(R.id.ll_zbtitle);
        zbGroupLayout = (LinearLayout) findViewById(R.id.llgroup_zbtitle);
        zbArrow = (ImageView) findViewById(R.id.iv_zbtitle);
        zbTitleLabel = (TextView) findViewById(R.id.tv_zbtitleres);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);
        addGroupLayout = (LinearLayout) findViewById(R.id.llgroup_addtitle);
        addArrow = (ImageView) findViewById(R.id.iv_addtitle);
        addLabel = (TextView) findViewById(R.id.tv_addres);

        // Set labels
        setLabelTexts();
        // Set click listeners
        setClickListeners();
    }

    @Override
    protected void oonReceive(String action, int resCode, Bundle datas) {
        // Not used
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Not used
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bar must exist before initFormState runs, because resetForm and
        // updateButtonsForStatus add buttons to it.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonListener);
        // docId has to be read before initFormState, which uses it to choose between the
        // new-document and existing-document setups.
        getIntentData();
        initFormState();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in a field so the title can be changed later as the Next steps advance or when an
        // existing document loads.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Bid_TbDesc);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Each picker branch updates its field only when the returned key differs from the current
     * one. Re-selecting the same entry therefore neither resets dependent fields nor reloads the
     * config. A null data intent, as on a cancelled picker, returns before any branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == requestTypeCode) {
            // The lookup picker returns its choice under "model", while the org and finder screens
            // return theirs under "data".
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            if (!TextUtils.equals(typeCode, model.getKey())) {
                typeCode = model.getKey();
                typeText.setText(model.getValue());
                // The white background replaces the red stroke that validation or the Next button
                // may have set on this row.
                typeText.setBackgroundResource(R.color.white);
                // A new type can change which rows are visible and required, so the config and the
                // optional fields are both requested again.
                loadBidConfig();
                loadOptionalFields();
            }
        } else if (requestCode == requestOrgCode) {
            BidManageOrgListModel org = (BidManageOrgListModel) data.getExtras().getSerializable("data");
            // The customer, chance and agent finders all pass orgCode as "company", so a new org
            // clears those three selections and their labels.
            if (!TextUtils.equals(orgCode, org.getOrgcode())) {
                orgCode = org.getOrgcode();
                orgDescText.setText(org.getOrgdesc());
                orgDescText.setBackgroundResource(R.color.white);
                // Reset dependent fields
                customerCode = "";
                chanceCode = "";
                agentCode = "";
                customerText.setText("");
                chanceText.setText("");
                agentText.setText("");
            }
        } else if (requestCode == requestProjSourceCode) {
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            if (!TextUtils.equals(projSourceCode, model.getKey())) {
                projSourceCode = model.getKey();
                projSourceText.setText(model.getValue());
                projSourceText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestAmtSourceCode) {
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            if (!TextUtils.equals(amtSourceCode, model.getKey())) {
                amtSourceCode = model.getKey();
                amtSourceText.setText(model.getValue());
                amtSourceText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestLocationCode) {
            LookupModel model = (LookupModel) data.getExtras().getSerializable("model");
            if (!TextUtils.equals(locationCode, model.getKey())) {
                locationCode = model.getKey();
                locationText.setText(model.getValue());
                locationText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestChanceCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(chanceCode, model.getChance())) {
                chanceCode = model.getChance();
                chanceText.setText(model.getChancedesc());
                chanceText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestBidManagerCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(bidManagerCode, model.getEmpid())) {
                bidManagerCode = model.getEmpid();
                bidManagerText.setText(model.getEmpname());
                bidManagerText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestBusManagerCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(busManagerCode, model.getEmpid())) {
                busManagerCode = model.getEmpid();
                busManagerText.setText(model.getEmpname());
                busManagerText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestTecManagerCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(tecManagerCode, model.getEmpid())) {
                tecManagerCode = model.getEmpid();
                tecManagerText.setText(model.getEmpname());
                tecManagerText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == requestCustomerCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            // The chance finder is filtered by customerCode, so choosing a different customer
            // clears the chance selection.
            if (!TextUtils.equals(customerCode, model.getCustomer())) {
                customerCode = model.getCustomer();
                customerText.setText(model.getCustomerdesc());
                customerText.setBackgroundResource(R.color.white);
                // Reset chance when customer changes
                chanceCode = "";
                chanceText.setText("");
            }
        } else if (requestCode == requestAgentCode) {
            BidFinderModel model = (BidFinderModel) data.getExtras().getSerializable("data");
            if (!TextUtils.equals(agentCode, model.getAgent())) {
                agentCode = model.getAgent();
                agentText.setText(model.getAgentdesc());
                agentText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == 160) {
            moreAttachUtils.handleResult(data);
        } else if (requestCode == OptionalFieldSearchActivity.searchRequestCode) {
            optionalFieldView.onSearchResult(requestCode, data);
        }
    }

    /**
     * Picker rows pass their current code so the next screen can show the existing choice. The
     * four section headers each flip their expanded flag and animate their arrow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_orgdesc:
                FindOrgListActvitiy.start(this, FindOrgListActvitiy.bidOrgListType, orgCode, requestOrgCode);
                break;
            case R.id.ll_type:
                // The type list depends on the chosen org, so it is fetched again on every tap,
                // and the picker opens only after the reply arrives.
                loadTypeList();
                break;
            case R.id.ll_projsource:
                openLookup(requestProjSourceCode, projSourceCode);
                break;
            case R.id.ll_amtsource:
                openLookup(requestAmtSourceCode, amtSourceCode);
                break;
            case R.id.ll_location:
                openLookup(requestLocationCode, locationCode);
                break;
            case R.id.ll_chance:
                openFinder(requestChanceCode, chanceCode);
                break;
            case R.id.ll_bidmanager:
                openFinder(requestBidManagerCode, bidManagerCode);
                break;
            case R.id.ll_busmanager:
                openFinder(requestBusManagerCode, busManagerCode);
                break;
            case R.id.ll_tecmanager:
                openFinder(requestTecManagerCode, tecManagerCode);
                break;
            case R.id.ll_customer:
                openFinder(requestCustomerCode, customerCode);
                break;
            case R.id.ll_agent:
                openFinder(requestAgentCode, agentCode);
                break;
            case R.id.ll_edate:
                // The number 1 or 2 is passed through CalendarDialog and returned as the month
                // argument of onDateSelected, which uses it to tell the two date rows apart.
                showDatePicker(edateText.getText().toString(), 1);
                break;
            case R.id.ll_sdate:
                showDatePicker(sdateText.getText().toString(), 2);
                break;
            case R.id.ll_main:
                // Opening a section rotates its arrow from 0 to 180 degrees and shows its group.
                // Closing it rotates the arrow back and hides the group with GONE.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_tbtitle:
                tbExpanded = !tbExpanded;
                if (tbExpanded) {
                    CommonUtils.rotateView(0, 180, tbArrow);
                    tbGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, tbArrow);
                    tbGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_zbtitle:
                zbExpanded = !zbExpanded;
                if (zbExpanded) {
                    CommonUtils.rotateView(0, 180, zbArrow);
                    zbGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, zbArrow);
                    zbGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_add:
                addExpanded = !addExpanded;
                if (addExpanded) {
                    CommonUtils.rotateView(0, 180, addArrow);
                    addGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, addArrow);
                    addGroupLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String status, String result, Object model) {
        // Not used
    }

    /**
     * Receives the reply to the submit request. An errorCode of "0" counts as success: after a
     * save it broadcasts result 1 when the document was new and 0 when it already had an id, after
     * a delete it broadcasts 1, and in both cases it finishes the activity. Any other code leaves
     * the screen open.
     */
    @Override
    public void onFailure2(String errorCode, Object errorMsg) {
        // Runs before the errorCode check, so every reply that reaches this method clears the flag
        // and calls deleteVxFile once while the flag is set.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", errorCode)) {
            if (pendingAction == 28) {
                if (TextUtils.isEmpty(docId)) {
                    mySendBroadcast("BIDHEADERACTIVITY", 1, null);
                } else {
                    mySendBroadcast("BIDHEADERACTIVITY", 0, null);
                }
            } else if (pendingAction == 2) {
                mySendBroadcast("BIDHEADERACTIVITY", 1, null);
            }
            finish();
        }
    }

    /**
     * When month is 1 the picked end date fills the edate row. Any other value writes the start
     * date into the sdate row. Both are formatted with the stored dateFormat.
     */
    @Override
    public void onDateSelected(String edate, String sdate, int month) {
        if (month == 1) {
            String date = DateUtil.formatDate(this, edate, dateFormat);
            edateText.setText(date);
        } else {
            String date = DateUtil.formatDate(this, sdate, dateFormat);
            sdateText.setText(date);
        }
    }

    // ----------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "docid" extra becomes "", which later selects the new-document path.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
        }
    }

    /**
     * Loads the three lookup lists from LookupCache, reads the date format, and always opens the
     * first section. It then either resets the form for a new document with the other sections
     * collapsed, or switches to mode 4, requests the detail and expands all sections.
     */
    private void initFormState() {
        editable = true;
        // Pre-load lookup data
        amtSourceOptions = LookupCache.getInstance(this).getLookupList("TNBUSTYPE");
        projSourceOptions = LookupCache.getInstance(this).getLookupList("TENDERSRC");
        locationOptions = LookupCache.getInstance(this).getLookupList("TNLOCATION");
        // Date format
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty string is the default when no format has been saved. DateUtil receives that
        // value as-is.
        dateFormat = sp.getString("dateformat", "");

        mainExpanded = true;
        CommonUtils.rotateView(0, 180, mainArrow);
        mainGroupLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(docId)) {
            // New document
            resetForm();
            tbExpanded = false;
            zbExpanded = false;
            addExpanded = false;
            CommonUtils.rotateView(180, 0, tbArrow);
            CommonUtils.rotateView(180, 0, zbArrow);
            CommonUtils.rotateView(180, 0, addArrow);
            tbGroupLayout.setVisibility(View.GONE);
            zbGroupLayout.setVisibility(View.GONE);
            addGroupLayout.setVisibility(View.GONE);
        } else {
            // Editing existing document
            navBarLayout.setTitle(R.string.Bid_Main);
            // Mode 4 makes applyFieldStyles and validateFields treat all three sections, and the
            // chance row, as part of the form.
            mode = 4;
            loadDetail();
            tbExpanded = true;
            zbExpanded = true;
            addExpanded = true;
            CommonUtils.rotateView(0, 180, tbArrow);
            CommonUtils.rotateView(0, 180, zbArrow);
            CommonUtils.rotateView(0, 180, addArrow);
            tbGroupLayout.setVisibility(View.VISIBLE);
            zbGroupLayout.setVisibility(View.VISIBLE);
            addGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares a blank document. Both dates default to today's date in dateFormat, and each lookup
     * field defaults to the first entry of its cached list when that list is non-empty, otherwise
     * it stays unset. Every configurable row and section header is hidden until a type's config
     * arrives, and the bar holds only the Next button under action 7.
     */
    private void resetForm() {
        setupEditTexts();
        edateText.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
        sdateText.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
        // Set defaults for enum fields
        if (projSourceOptions != null && projSourceOptions.size() > 0) {
            projSourceCode = projSourceOptions.get(0).getKey();
            projSourceText.setText(projSourceOptions.get(0).getValue());
        }
        if (amtSourceOptions != null && amtSourceOptions.size() > 0) {
            amtSourceCode = amtSourceOptions.get(0).getKey();
            amtSourceText.setText(amtSourceOptions.get(0).getValue());
        }
        if (locationOptions != null && locationOptions.size() > 0) {
            locationCode = locationOptions.get(0).getKey();
            locationText.setText(locationOptions.get(0).getValue());
        }

        // Hide all conditional fields
        CommonUtils.setVisibilityAndDrawable(projCodeLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(projDescLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(projSourceLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(chanceLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(bidManagerLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(busManagerLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(tecManagerLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(customerLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(agentLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(amtSourceLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(locationLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(edateLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(sdateLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(amountLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(commentLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(addressLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(projNoLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(telephoneLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(contactsLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(tbTitleLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(zbTitleLayout, "0", null, null);
        CommonUtils.setVisibilityAndDrawable(addLayout, "0", null, null);
        moreAttachUtils.setVisibility(View.GONE);

        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // Action id 7 is the Next step handled by buttonListener.
        bottomButtonBar.addButton(R.string.Next, 7, 0, R.color.White, 0);
    }

    /**
     * Needs bidConfig to be set. A field whose allowed flag is "1" gets the solid star on its
     * label, and any other value gets the transparent star. Only the sections for the current mode
     * are touched, so rows from earlier steps keep their earlier styling; mode 4 styles all
     * sections.
     */
    private void applyFieldStyles() {
        Drawable must = getResources().getDrawable(R.drawable.starthao);
        must.setBounds(0, 0, must.getMinimumWidth(), must.getMinimumHeight());
        Drawable noMust = getResources().getDrawable(R.drawable.starthao_touming);
        // The transparent star takes the solid star's size, so labels with and without the marker
        // reserve the same width.
        noMust.setBounds(0, 0, must.getMinimumWidth(), must.getMinimumHeight());

        if (TextUtils.isEmpty(docId)) {
            // The org and type rows carry the required star only while a new document is being
            // created.
            CommonUtils.setVisibilityAndDrawable(orgDescLayout, "2", orgDescLabel, must);
            CommonUtils.setVisibilityAndDrawable(typeLayout, "2", typeLabel, must);
        }

        // Section 1 - Basic project info
        if (mode == 1 || mode == 4) {
            Drawable d;
            d = TextUtils.equals("1", bidConfig.getProjcode_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(projCodeLayout, bidConfig.getProjcode_show(), projCodeLabel, d);

            d = TextUtils.equals("1", bidConfig.getProjdesc_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(projDescLayout, bidConfig.getProjdesc_show(), projDescLabel, d);

            d = TextUtils.equals("1", bidConfig.getProjsource_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(projSourceLayout, bidConfig.getProjsource_show(), projSourceLabel, d);

            // The opportunity row is styled only for existing documents, so on a new document it
            // stays hidden as resetForm left it.
            if (mode == 4) {
                d = TextUtils.equals("1", bidConfig.getChance_allowed()) ? must : noMust;
                CommonUtils.setVisibilityAndDrawable(chanceLayout, bidConfig.getChance_show(), chanceLabel, d);
            }

            d = TextUtils.equals("1", bidConfig.getBidmanager_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(bidManagerLayout, bidConfig.getBidmanager_show(), bidManagerLabel, d);

            d = TextUtils.equals("1", bidConfig.getBusmanager_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(busManagerLayout, bidConfig.getBusmanager_show(), busManagerLabel, d);

            d = TextUtils.equals("1", bidConfig.getTecmanager_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(tecManagerLayout, bidConfig.getTecmanager_show(), tecManagerLabel, d);
        }

        // Section 2 - Customer info
        if (mode == 2 || mode == 4) {
            Drawable d;
            d = TextUtils.equals("1", bidConfig.getCustomer_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(customerLayout, bidConfig.getCustomer_show(), customerLabel, d);

            d = TextUtils.equals("1", bidConfig.getAgent_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(agentLayout, bidConfig.getAgent_show(), agentLabel, d);

            d = TextUtils.equals("1", bidConfig.getContacts_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(contactsLayout, bidConfig.getContacts_show(), contactsLabel, d);

            d = TextUtils.equals("1", bidConfig.getTelephone_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(telephoneLayout, bidConfig.getTelephone_show(), telephoneLabel, d);

            d = TextUtils.equals("1", bidConfig.getAddress_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(addressLayout, bidConfig.getAddress_show(), addressLabel, d);

            // Makes the customer section header visible; resetForm hid it.
            tbTitleLayout.setVisibility(View.VISIBLE);
        }

        // Section 3 - Tender info
        if (mode == 3 || mode == 4) {
            Drawable d;
            d = TextUtils.equals("1", bidConfig.getProjno_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(projNoLayout, bidConfig.getProjno_show(), projNoLabel, d);

            d = TextUtils.equals("1", bidConfig.getAmtsource_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(amtSourceLayout, bidConfig.getAmtsource_show(), amtSourceLabel, d);

            d = TextUtils.equals("1", bidConfig.getLocation_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(locationLayout, bidConfig.getLocation_show(), locationLabel, d);

            d = TextUtils.equals("1", bidConfig.getEdate_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(edateLayout, bidConfig.getEdate_show(), edateLabel, d);

            d = TextUtils.equals("1", bidConfig.getSdate_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(sdateLayout, bidConfig.getSdate_show(), sdateLabel, d);

            d = TextUtils.equals("1", bidConfig.getAmount_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(amountLayout, bidConfig.getAmount_show(), amountLabel, d);

            d = TextUtils.equals("1", bidConfig.getComment_allowed()) ? must : noMust;
            CommonUtils.setVisibilityAndDrawable(commentLayout, bidConfig.getComment_show(), commentLabel, d);

            // The attachment view is shown only when the config's attach_show is "1". Otherwise it
            // keeps whatever visibility it already had.
            if (TextUtils.equals("1", bidConfig.getAttach_show())) {
                moreAttachUtils.setVisibility(View.VISIBLE);
            }

            // Both the tender header and the extra section header appear together with the tender
            // rows.
            zbTitleLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
        }

        // These colours apply in every mode. A label is grey when its allowed flag is exactly "0"
        // and black for any other value, including null.
        int darkColor = getResources().getColor(R.color.greay);
        int lightColor = getResources().getColor(R.color.black);
        CommonUtils.setTextColorValue(projCodeLabel,
                TextUtils.equals("0", bidConfig.getProjcode_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(projDescLabel,
                TextUtils.equals("0", bidConfig.getProjdesc_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(projSourceLabel,
                TextUtils.equals("0", bidConfig.getProjsource_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(chanceLabel,
                TextUtils.equals("0", bidConfig.getChance_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(bidManagerLabel,
                TextUtils.equals("0", bidConfig.getBidmanager_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(busManagerLabel,
                TextUtils.equals("0", bidConfig.getBusmanager_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(tecManagerLabel,
                TextUtils.equals("0", bidConfig.getTecmanager_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(customerLabel,
                TextUtils.equals("0", bidConfig.getCustomer_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(agentLabel,
                TextUtils.equals("0", bidConfig.getAgent_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(contactsLabel,
                TextUtils.equals("0", bidConfig.getContacts_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(telephoneLabel,
                TextUtils.equals("0", bidConfig.getTelephone_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(addressLabel,
                TextUtils.equals("0", bidConfig.getAddress_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(projNoLabel,
                TextUtils.equals("0", bidConfig.getProjno_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(amtSourceLabel,
                TextUtils.equals("0", bidConfig.getAmtsource_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(locationLabel,
                TextUtils.equals("0", bidConfig.getLocation_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(edateLabel,
                TextUtils.equals("0", bidConfig.getEdate_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(sdateLabel,
                TextUtils.equals("0", bidConfig.getSdate_allowed()) ? darkColor : lightColor);
        CommonUtils.setTextColorValue(amountLabel,
                TextUtils.equals("0", bidConfig.getAmount_allowed()) ? darkColor : lightColor);

        // Done last so the enabled state matches the config just applied.
        updateEnabledState();
    }

    /**
     * A row or edit is enabled only while editable is true and its allowed flag is not "0". For
     * example, allowed "1" or null with editable true enables the row, while allowed "0" disables
     * it whatever editable is. It reads bidConfig, which must be set before this runs.
     */
    private void updateEnabledState() {
        orgDescLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getOrgcode_allowed()));
        typeLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getType_allowed()));
        projCodeEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjcode_allowed()));
        projDescEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjdesc_allowed()));
        projSourceLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjsource_allowed()));
        chanceLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getChance_allowed()));
        bidManagerLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getBidmanager_allowed()));
        busManagerLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getBusmanager_allowed()));
        tecManagerLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getTecmanager_allowed()));
        customerLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getCustomer_allowed()));
        agentLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAgent_allowed()));
        contactsEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getContacts_allowed()));
        telephoneEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getTelephone_allowed()));
        addressEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAddress_allowed()));
        projNoEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getProjno_allowed()));
        amtSourceLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAmtsource_allowed()));
        locationLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getLocation_allowed()));
        edateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getEdate_allowed()));
        sdateLayout.setEnabled(editable && !TextUtils.equals("0", bidConfig.getSdate_allowed()));
        amountEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getAmount_allowed()));
        commentEdit.setEnabled(editable && !TextUtils.equals("0", bidConfig.getComment_allowed()));
    }

    /**
     * Binds a fresh EmptyFieldHighlighter with argument 0 to each free-text edit. submit calls
     * this again before validating a save.
     */
    private void setupEditTexts() {
        new EmptyFieldHighlighter().bind(projCodeEdit, 0);
        new EmptyFieldHighlighter().bind(projDescEdit, 0);
        new EmptyFieldHighlighter().bind(contactsEdit, 0);
        new EmptyFieldHighlighter().bind(telephoneEdit, 0);
        new EmptyFieldHighlighter().bind(addressEdit, 0);
        new EmptyFieldHighlighter().bind(projNoEdit, 0);
        new EmptyFieldHighlighter().bind(amountEdit, 0);
        new EmptyFieldHighlighter().bind(commentEdit, 0);
    }

    /**
     * Labels come from ResourceCache's localized strings rather than directly from resources. The
     * comment field gets its text as a hint because it has no label here.
     */
    private void setLabelTexts() {
        ResourceCache rc = ResourceCache.getInstance(this);
        orgDescLabel.setText(rc.getLocalizedString(R.string.customer_bumen));
        typeLabel.setText(rc.getLocalizedString(R.string.Mark_Modtype));
        projCodeLabel.setText(rc.getLocalizedString(R.string.Bid_ZbProjCode));
        projDescLabel.setText(rc.getLocalizedString(R.string.Mark_ProjectName));
        projSourceLabel.setText(rc.getLocalizedString(R.string.Mark_Source));
        chanceLabel.setText(rc.getLocalizedString(R.string.APP_SXDBusinessOpportunity));
        bidManagerLabel.setText(rc.getLocalizedString(R.string.Bid_Manager));
        busManagerLabel.setText(rc.getLocalizedString(R.string.Bid_SwManager));
        tecManagerLabel.setText(rc.getLocalizedString(R.string.Bid_JsManager));
        customerLabel.setText(rc.getLocalizedString(R.string.Bond_Customer));
        agentLabel.setText(rc.getLocalizedString(R.string.Mark_Custid));
        contactsLabel.setText(rc.getLocalizedString(R.string.contactPerson));
        telephoneLabel.setText(rc.getLocalizedString(R.string.customer_dianhua));
        addressLabel.setText(rc.getLocalizedString(R.string.customer_address));
        projNoLabel.setText(rc.getLocalizedString(R.string.Mark_Tnno));
        amtSourceLabel.setText(rc.getLocalizedString(R.string.Mark_Bustype));
        locationLabel.setText(rc.getLocalizedString(R.string.Mark_Location));
        edateLabel.setText(rc.getLocalizedString(R.string.Mark_EndDate));
        sdateLabel.setText(rc.getLocalizedString(R.string.Mark_OpenDate));
        amountLabel.setText(rc.getLocalizedString(R.string.Mark_MaxAmt));
        commentEdit.setHint(rc.getLocalizedString(R.string.comment));
        mainTitleLabel.setText(rc.getLocalizedString(R.string.Bid_TbDesc));
        tbTitleLabel.setText(rc.getLocalizedString(R.string.Bid_ZbDesc));
        zbTitleLabel.setText(rc.getLocalizedString(R.string.Bid_Proj));
        addLabel.setText(rc.getLocalizedString(R.string.Public_Add));
    }

    /**
     * Only picker rows and section headers get this listener. Plain edit texts take input
     * directly, and enabled state alone controls whether they can be used.
     */
    private void setClickListeners() {
        orgDescLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        projSourceLayout.setOnClickListener(this);
        chanceLayout.setOnClickListener(this);
        bidManagerLayout.setOnClickListener(this);
        busManagerLayout.setOnClickListener(this);
        tecManagerLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        agentLayout.setOnClickListener(this);
        amtSourceLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        edateLayout.setOnClickListener(this);
        sdateLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        tbTitleLayout.setOnClickListener(this);
        zbTitleLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    // ----------------------------------------------------------------
    // Data Loading Methods
    // ----------------------------------------------------------------

    private void loadTypeList() {
        // Cleared before the request, so if the reply is not code "2" the picker opens with an
        // empty list.
        typeList.clear();
        // Uses sign "1" and the current org, with null sent as empty, so the types offered depend
        // on the chosen org.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/typelist", "sign", "1", "orgcode", orgCode == null ? "" : orgCode);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject root = (JSONObject) obj;
                    String code = root.getString("code");
                    // Only a code of "2" is treated as data here; any other code skips parsing.
                    if ("2".equals(code)) {
                        JSONArray datas = root.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String json = datas.toString();
                            ArrayList<BidManageTypeModel> list = new ArrayList(JSON.parseArray(json, BidManageTypeModel.class));
                            typeList.addAll(list);
                        } else {
                            typeList.clear();
                        }
                    }
                    // Runs after any parse that does not throw, even when the code was not "2". If
                    // parsing throws, the catch block skips this call and no picker opens.
                    openLookup(requestTypeCode, typeCode);
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
                // not used
            }
        });
    }

    /**
     * Sends sign "1" for a new document and "2" for an existing one, plus the current typeCode. On
     * code "2" it keeps the first config entry and restyles the form. An empty reply keeps the
     * previous bidConfig and its styling.
     */
    private void loadBidConfig() {
        String sign = TextUtils.isEmpty(docId) ? "1" : "2";
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/bidconfig", "sign", sign, "type", typeCode);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject root = (JSONObject) obj;
                    String code = root.getString("code");
                    if ("2".equals(code)) {
                        JSONArray datas = root.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String json = datas.toString();
                            ArrayList<BidConfigModel> list = new ArrayList(JSON.parseArray(json, BidConfigModel.class));
                            if (list.size() == 0) return;
                            // Only the first entry is used; any further entries in datas are
                            // ignored.
                            bidConfig = list.get(0);
                            applyFieldStyles();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
                // not used
            }
        });
    }

    private void loadDetail() {
        // The request is keyed only by docId. fillDetail receives the parsed list only when code
        // is "2" and datas is non-empty.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/detail", "docid", docId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject root = (JSONObject) obj;
                    String code = root.getString("code");
                    if ("2".equals(code)) {
                        JSONArray datas = root.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String json = datas.toString();
                            ArrayList<BidDetailModel> list = new ArrayList(JSON.parseArray(json, BidDetailModel.class));
                            fillDetail(list);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    /**
     * Fetches the optional fields for the current type, with the fixed type parameter "42". Fields
     * from datas are shown editable, and an empty datas both clears and hides the view. Entries
     * from otherdatas become reference fields, and an empty list is passed when there are none.
     */
    private void loadOptionalFields() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/optfieldlist", "key", typeCode, "type", "42");

        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject root = (JSONObject) obj;
                    String code = root.getString("code");
                    if ("2".equals(code)) {
                        List<OptionalfieldsModel> otherList = new ArrayList<>();
                        JSONArray datas = root.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            String json = datas.toString();
                            ArrayList<OptionalfieldsModel> list = new ArrayList(JSON.parseArray(json, OptionalfieldsModel.class));
                            if (list.size() == 0) {
                                optionalFieldView.setVisibility(View.GONE);
                            } else {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                optionalFieldView.setFields(list, true);
                            }
                        } else {
                            // Clears the previously shown fields before hiding, so a type with no
                            // optional fields does not keep the last type's fields in the view.
                            optionalFieldView.setFields(new ArrayList(), true);
                            optionalFieldView.setVisibility(View.GONE);

                        }
                        JSONArray otherdatas = root.getJSONArray("otherdatas");
                        if (otherdatas != null && otherdatas.length() > 0) {
                            String json = otherdatas.toString();
                            ArrayList<OptionalfieldsModel> list = new ArrayList(JSON.parseArray(json, OptionalfieldsModel.class));
                            otherList.addAll(list);
                        }
                        // Called on every code "2" reply, so reference fields from an earlier type
                        // are replaced even when this type has none.
                        optionalFieldView.setReferenceFields(otherList);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

    // ----------------------------------------------------------------
    // UI Helper Methods
    // ----------------------------------------------------------------

    private void fillDetail(List<BidDetailModel> list) {
        // Copies the first detail entry into the code fields and views, decides editability and
        // buttons from the editor flag and status, and then sets the attachments and optional
        // fields for that editability. An empty or null list leaves the form as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        BidDetailModel detail = list.get(0);
        orgCode = detail.getOrgcode();
        typeCode = detail.getType();
        projSourceCode = detail.getProjsource();
        chanceCode = detail.getChance();
        bidManagerCode = detail.getBidmanager();
        busManagerCode = detail.getBusmanager();
        tecManagerCode = detail.getTecmanager();
        customerCode = detail.getCustomer();
        agentCode = detail.getAgent();
        amtSourceCode = detail.getAmtsource();
        locationCode = detail.getLocation();

        orgDescText.setText(detail.getOrgdesc());
        typeText.setText(detail.getTypedesc());
        projCodeEdit.setText(detail.getProjcode());
        projDescEdit.setText(detail.getProjdesc());
        // The three lookup fields show labels resolved from the cached option lists by code, not
        // description text from the detail.
        projSourceText.setText(LookupCache.getLookupValue(this, projSourceOptions, projSourceCode));
        chanceText.setText(detail.getChancedesc());
        bidManagerText.setText(detail.getBidmanagerdesc());
        busManagerText.setText(detail.getBusmanagerdesc());
        tecManagerText.setText(detail.getTecmanagerdesc());
        customerText.setText(detail.getCustomerdesc());
        agentText.setText(detail.getAgentdesc());
        contactsEdit.setText(detail.getContacts());
        telephoneEdit.setText(detail.getTelephone());
        addressEdit.setText(detail.getAddress());
        projNoEdit.setText(detail.getProjno());
        amtSourceText.setText(LookupCache.getLookupValue(this, amtSourceOptions, amtSourceCode));
        locationText.setText(LookupCache.getLookupValue(this, locationOptions, locationCode));
        amountEdit.setText(detail.getAmount());
        commentEdit.setText(detail.getComment());

        // Each date is formatted in its own try block, so a bad value leaves just that row as it
        // was without stopping the rest of the fill.
        try {
            edateText.setText(DateUtil.formatDate(this, detail.getEdate(), dateFormat));
        } catch (Exception e) {
        }
        try {
            sdateText.setText(DateUtil.formatDate(this, detail.getSdate(), dateFormat));
        } catch (Exception e) {
        }

        // An editor value of "1" lets status decide the buttons and editability, then requests the
        // config, which arrives asynchronously and restyles the rows afterwards. Any other value
        // makes the document read-only and updates the enabled state immediately.
        if (TextUtils.equals("1", detail.getEditor())) {
            // Editor - determine button state
            String status = detail.getStatus();
            updateButtonsForStatus(status);
            loadBidConfig();
        } else {
            editable = false;
            updateEnabledState();
        }

        // Attachments
        if (editable) {
            moreAttachUtils.setAttachList("0", detail.getAttach());
        } else {
            moreAttachUtils.setAttachList("1", detail.getAttach());
        }

        // Optional fields
        List<OptionalfieldsModel> options = detail.getOptionalfields();
        // Detail optional fields replace whatever loadOptionalFields showed. They are editable
        // only when the document is, and an empty list hides the view.
        if (options == null || options.size() == 0) {
            optionalFieldView.setVisibility(View.GONE);
        } else {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setFields(options, editable);
            optionalFieldView.setReferenceFields(detail.getOtherdatas());
        }
    }

    /**
     * Rebuilds the bar from the document status. Any status other than "3" makes the form editable
     * and adds Save (action 28), and status "0" also adds Delete (action 2). For example, "0"
     * gives Save and Delete, "1" gives Save only, and "3" gives no buttons, so the bar is hidden.
     */
    private void updateButtonsForStatus(String status) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        boolean showBar = false;

        // Starts as read-only so that only a non-"3" status turns editing on.
        editable = false;
        if (!TextUtils.equals("3", status)) {
            editable = true;
            showBar = true;
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        }

        if (TextUtils.equals("0", status)) {
            showBar = true;
            bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }

        if (!showBar) {
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    // ----------------------------------------------------------------
    // Submit/Save Methods
    // ----------------------------------------------------------------

    private void submit(int flag) {
        // Stored before validation, so a save that fails validation still leaves pendingAction set
        // to 28 even though no request is sent.
        pendingAction = flag;

        String url = "";
        // Every request carries docid, which is empty for a new document.
        LinkedHashMap<String, String> params = CommonUtils.toMap(new String[]{"docid", docId});

        // New attachment files are uploaded with both save and delete. The ids of removed
        // attachments are gathered into a JSON array.
        ArrayList<File> filelist = moreAttachUtils.getAddAttachList();
        List<String> deleteList = moreAttachUtils.getDeleteAttachList();
        JSONArray photoidList = new JSONArray();
        if (deleteList != null && deleteList.size() > 0) {
            for (int i = 0; i < deleteList.size(); i++) {
                photoidList.put(deleteList.get(i));
            }
        }

        if (flag == 28) {
            url = "/app/bid/save";
            setupEditTexts();
            // Both the header rows and the optional fields must pass. A failure returns without
            // sending; the failing rows have already been marked by validation.
            if (!validateFields() || !optionalFieldView.validateFields()) {
                return;
            }
            // A date that fails to normalize is sent as an empty string instead of stopping the
            // save.
            String sdate = "", edate = "";
            try {
                sdate = DateUtil.normalizeDate(this, sdateText.getText().toString(), dateFormat);
            } catch (Exception e) {
            }
            try {
                edate = DateUtil.normalizeDate(this, edateText.getText().toString(), dateFormat);
            } catch (Exception e) {
            }
            String amount = CommonUtils.removeCommas(amountEdit.getText().toString());

            // Each picker code is sent as an empty string when it is null, so every key appears in
            // the request.
            params.put("orgcode", orgCode == null ? "" : orgCode);
            params.put("type", typeCode == null ? "" : typeCode);
            params.put("projno", projNoEdit.getText().toString());
            params.put("projcode", projCodeEdit.getText().toString());
            params.put("projdesc", projDescEdit.getText().toString());
            params.put("customer", customerCode == null ? "" : customerCode);
            params.put("chance", chanceCode == null ? "" : chanceCode);
            params.put("agent", agentCode == null ? "" : agentCode);
            params.put("busmanager", busManagerCode == null ? "" : busManagerCode);
            params.put("tecmanager", tecManagerCode == null ? "" : tecManagerCode);
            params.put("contacts", contactsEdit.getText().toString());
            params.put("telephone", telephoneEdit.getText().toString());
            params.put("address", addressEdit.getText().toString());
            params.put("amtsource", amtSourceCode == null ? "" : amtSourceCode);
            params.put("projsource", projSourceCode == null ? "" : projSourceCode);
            params.put("location", locationCode == null ? "" : locationCode);
            params.put("sdate", sdate);
            params.put("edate", edate);
            params.put("amount", amount);
            params.put("bidmanager", bidManagerCode == null ? "" : bidManagerCode);
            params.put("comment", commentEdit.getText().toString());
            // The removed-attachment ids go out as the text of the JSON array, for example
            // ["a","b"], or [] when none were removed.
            params.put("photoid", photoidList.toString());
            params.put("optionalfields", optionalFieldView.getServiceData());
            params.put("wxfile", MoreAttachLayout.getWXFile());

        } else if (flag == 2) {
            // The delete request carries only docid in its parameters.
            url = "/app/bid/delete";
        }
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        // Tagged "POST_SUCCESS" and parsed as DataModel<LoanDocListModel>. Files are sent under
        // the part name "photo", and the outcome comes back through this activity's
        // ResponseCallback methods.
        requestBean.setTag("POST_SUCCESS");

        ApiRequestSender.getInstance().uploadFiles(url, requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", filelist);
    }

    // ----------------------------------------------------------------
    // Validation
    // ----------------------------------------------------------------

    private boolean validateFields() {
        // Checks each row of the sections that apply to the current mode. Every check runs before
        // the results are combined, so all failing rows get the red stroke at once instead of only
        // the first. Returns false while no config has loaded, which also blocks the Next button.
        // The result starts true, so at mode 2, for instance, only the customer rows decide it.
        boolean result = true;
        if (bidConfig == null) {
            return false;
        }

        if (mode == 1 || mode == 4) {
            boolean pass1 = CommonUtils.isAllowed(bidConfig.getProjcode_show(), bidConfig.getProjcode_allowed(),
                    projCodeEdit.getText().toString());
            if (!pass1) {
                projCodeEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass2 = CommonUtils.isAllowed(bidConfig.getProjdesc_show(), bidConfig.getProjdesc_allowed(),
                    projDescEdit.getText().toString());
            if (!pass2) {
                projDescEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass3 = CommonUtils.isAllowed(bidConfig.getProjsource_show(), bidConfig.getProjsource_allowed(),
                    projSourceCode);
            if (!pass3) {
                projSourceText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass4 = true;
            // The opportunity row is validated only for existing documents, matching
            // applyFieldStyles.
            if (mode == 4) {
                pass4 = CommonUtils.isAllowed(bidConfig.getChance_show(), bidConfig.getChance_allowed(), chanceCode);
                if (!pass4) {
                    chanceText.setBackgroundResource(R.drawable.read_stroke);
                }
            }
            boolean pass5 = CommonUtils.isAllowed(bidConfig.getBidmanager_show(), bidConfig.getBidmanager_allowed(), bidManagerCode);
            if (!pass5) {
                bidManagerText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass6 = CommonUtils.isAllowed(bidConfig.getBusmanager_show(), bidConfig.getBusmanager_allowed(), busManagerCode);
            if (!pass6) {
                busManagerText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass7 = CommonUtils.isAllowed(bidConfig.getTecmanager_show(), bidConfig.getTecmanager_allowed(), tecManagerCode);
            if (!pass7) {
                tecManagerText.setBackgroundResource(R.drawable.read_stroke);
            }
            result = pass1 && pass2 && pass3 && pass4 && pass5 && pass6 && pass7;
        }

        if (mode == 2 || mode == 4) {
            boolean pass8 = CommonUtils.isAllowed(bidConfig.getCustomer_show(), bidConfig.getCustomer_allowed(), customerCode);
            if (!pass8) {
                customerText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass9 = CommonUtils.isAllowed(bidConfig.getAgent_show(), bidConfig.getAgent_allowed(), agentCode);
            if (!pass9) {
                agentText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass10 = CommonUtils.isAllowed(bidConfig.getContacts_show(), bidConfig.getContacts_allowed(), contactsEdit.getText().toString());
            if (!pass10) {
                contactsEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass11 = CommonUtils.isAllowed(bidConfig.getTelephone_show(), bidConfig.getTelephone_allowed(), telephoneEdit.getText().toString());
            if (!pass11) {
                telephoneEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass12 = CommonUtils.isAllowed(bidConfig.getAddress_show(), bidConfig.getAddress_allowed(), addressEdit.getText().toString());
            if (!pass12) {
                addressEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            // Validation also makes the section headers for the checked sections visible, so
            // marked rows can be reached.
            tbTitleLayout.setVisibility(View.VISIBLE);
            result = result && pass8 && pass9 && pass10 && pass11 && pass12;
        }

        if (mode == 3 || mode == 4) {
            boolean pass13 = CommonUtils.isAllowed(bidConfig.getProjno_show(), bidConfig.getProjno_allowed(), projNoEdit.getText().toString());
            if (!pass13) {
                projNoEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass14 = CommonUtils.isAllowed(bidConfig.getAmtsource_show(), bidConfig.getAmtsource_allowed(), amtSourceCode);
            if (!pass14) {
                amtSourceText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass15 = CommonUtils.isAllowed(bidConfig.getLocation_show(), bidConfig.getLocation_allowed(), locationCode);
            if (!pass15) {
                locationText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass16 = CommonUtils.isAllowed(bidConfig.getSdate_show(), bidConfig.getSdate_allowed(), sdateText.getText().toString());
            if (!pass16) {
                sdateText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass17 = CommonUtils.isAllowed(bidConfig.getEdate_show(), bidConfig.getEdate_allowed(), edateText.getText().toString());
            if (!pass17) {
                edateText.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass18 = CommonUtils.isAllowed(bidConfig.getAmount_show(), bidConfig.getAmount_allowed(), amountEdit.getText().toString());
            if (!pass18) {
                amountEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            boolean pass19 = CommonUtils.isAllowed(bidConfig.getComment_show(), bidConfig.getComment_allowed(), commentEdit.getText().toString());
            if (!pass19) {
                commentEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            // Reveals the attachment view when the config allows it, as applyFieldStyles does.
            if (TextUtils.equals("1", bidConfig.getAttach_show())) {
                moreAttachUtils.setVisibility(View.VISIBLE);
            }
            zbTitleLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
            result = result && pass13 && pass14 && pass15 && pass16 && pass17 && pass18 && pass19;
        }
        return result;
    }

    /**
     * Reads the action id from the button's ActionTag. Action 2 asks for confirmation before
     * deleting, 28 saves straight away, and 7 advances the new-document steps.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int action = ((ActionTag) v.getTag()).getId();
            switch (action) {
                case 2:
                    // The delete request is sent only from the dialog's confirm handler; closing
                    // the dialog sends nothing.
                    DialogHelper.getInstance().showOkCancelDialog(BidHeaderActivity.this, R.string.overtime_delete_doc,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    submit(2);
                                }
                            }, false);
                    break;

                case 28:
                    submit(28);
                    break;

                case 7:
                    // Org and type must be chosen before any step can advance, because the config
                    // that drives the steps depends on type. Each missing one gets a red stroke.
                    if (TextUtils.isEmpty(typeCode) || TextUtils.isEmpty(orgCode)) {
                        if (TextUtils.isEmpty(typeCode)) {
                            typeText.setBackgroundResource(R.drawable.read_stroke);
                        }
                        if (TextUtils.isEmpty(orgCode)) {
                            orgDescText.setBackgroundResource(R.drawable.read_stroke);
                        }
                        return;
                    }
                    // Fails while no config has loaded, so Next does nothing until loadBidConfig
                    // has succeeded.
                    if (!validateFields()) {
                        return;
                    }

                    // The increment comes before applyFieldStyles so the newly reached section is
                    // styled. For example, mode 1 goes to 2 for the customer rows, and 2 goes to 3
                    // for the tender rows.
                    mode++;
                    if (mode == 2) {
                        // Second step
                        navBarLayout.setTitle(R.string.Bid_ZbDesc);
                        // Shows the customer section rows. The first section is then collapsed and
                        // the customer section expanded, while the Next button stays for the last
                        // step.
                        applyFieldStyles();
                        mainLayout.setVisibility(View.VISIBLE);
                        mainGroupLayout.setVisibility(View.VISIBLE);
                        tbTitleLayout.setVisibility(View.VISIBLE);
                        tbGroupLayout.setVisibility(View.VISIBLE);
                        mainExpanded = false;
                        CommonUtils.rotateView(180, 0, mainArrow);
                        mainGroupLayout.setVisibility(View.GONE);
                        tbExpanded = true;
                        CommonUtils.rotateView(0, 180, tbArrow);
                        tbTitleLayout.setVisibility(View.VISIBLE);
                        tbGroupLayout.setVisibility(View.VISIBLE);
                    } else if (mode == 3) {
                        // Third step
                        navBarLayout.setTitle(R.string.Bid_Main);
                        // Styles the tender rows, collapses whichever earlier sections are still
                        // open, and expands the tender and extra sections.
                        applyFieldStyles();
                        if (mainExpanded) {
                            mainExpanded = false;
                            CommonUtils.rotateView(180, 0, mainArrow);
                            mainGroupLayout.setVisibility(View.GONE);
                        }
                        if (tbExpanded) {
                            tbExpanded = false;
                            CommonUtils.rotateView(180, 0, tbArrow);
                            tbGroupLayout.setVisibility(View.GONE);
                        }
                        zbExpanded = true;
                        CommonUtils.rotateView(0, 180, zbArrow);
                        zbTitleLayout.setVisibility(View.VISIBLE);
                        zbGroupLayout.setVisibility(View.VISIBLE);

                        addExpanded = true;
                        CommonUtils.rotateView(0, 180, addArrow);
                        addLayout.setVisibility(View.VISIBLE);
                        addGroupLayout.setVisibility(View.VISIBLE);

                        // At the final step the Next button is replaced by Save (action 28), so
                        // mode cannot pass 3 through this listener.
                        bottomButtonLayout.removeAllViews();
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);

                    }
                    break;
                default:
                    break;
            }

        }
    };

    // ----------------------------------------------------------------
    // Helper Methods
    // ----------------------------------------------------------------

    public static void launch(Context context, String docId) {
        // A null or missing docId ends up as an empty id in getIntentData, which opens the screen
        // for a new document.
        Intent intent = new Intent(context, BidHeaderActivity.class);
        intent.putExtra("docid", docId);
        context.startActivity(intent);
    }

    /**
     * The type picker gets typeList converted to LookupModel entries with type as key, typedesc as
     * value and msg copied. The other three pickers get their cached option lists. An unrecognised
     * request code sends an empty list. The current code goes under "cache" so the picker can show
     * the existing choice.
     */
    private void openLookup(int requestCode, String currentCode) {
        ArrayList<LookupModel> list = new ArrayList();
        if (requestCode == requestTypeCode) {
            for (BidManageTypeModel model : typeList) {
                LookupModel lm = new LookupModel();
                lm.setKey(model.getType());
                lm.setValue(model.getTypedesc());
                lm.setMsg(model.getMsg());
                list.add(lm);
            }
        } else if (requestCode == requestProjSourceCode) {
            list.addAll(projSourceOptions);
        } else if (requestCode == requestAmtSourceCode) {
            list.addAll(amtSourceOptions);
        } else if (requestCode == requestLocationCode) {
            list.addAll(locationOptions);
        }
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        bundle.putString("cache", currentCode);
        bundle.putString("finish_cur", "1");
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void openFinder(int requestCode, String currentCode) {
        Intent intent = new Intent(this, FinderActivity.class);

        // The opportunity finder is filtered by org and customer code. It also passes the customer
        // label text as "projid".
        if (requestCode == requestChanceCode) {
            intent.putExtra("sign", "FIND_BID_CHANCE");
            intent.putExtra("company", orgCode);
            intent.putExtra("customer", customerCode);
            intent.putExtra("projid", customerText.getText().toString());
        } else if (requestCode == requestBidManagerCode) {
            intent.putExtra("sign", "FIND_BID_MANAGER");
            intent.putExtra("projid", "1");
        } else if (requestCode == requestBusManagerCode) {
            intent.putExtra("sign", "FIND_BID_MANAGER");
            intent.putExtra("projid", "2");
        } else if (requestCode == requestTecManagerCode) {
            intent.putExtra("sign", "FIND_BID_MANAGER");
            intent.putExtra("projid", "3");
        } else if (requestCode == requestCustomerCode) {
            intent.putExtra("sign", "FIND_BID_CUSTOMER");
            intent.putExtra("company", orgCode);
        } else if (requestCode == requestAgentCode) {
            intent.putExtra("sign", "FIND_BID_AGENT");
            intent.putExtra("company", orgCode);
        }
        // The current code goes to every finder under "select", so the finder can show the
        // existing choice.
        intent.putExtra("select", currentCode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Converts the displayed date back through DateUtil.normalizeDate with the same format before
     * the calendar shows it. The month value is handed to the dialog and returned in
     * onDateSelected to choose which row receives the date.
     */
    private void showDatePicker(String dateText, int month) {
        dateText = DateUtil.normalizeDate(this, dateText, dateFormat);
        CalendarDialog dialog = new CalendarDialog(this, this, month, false);
        dialog.showDate(dateText);
        dialog.show();
    }
}
