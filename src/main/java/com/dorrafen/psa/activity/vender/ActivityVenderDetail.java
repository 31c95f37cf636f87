/*
 * Shows one vendor approval request read-only and lets the user act on it from a bottom button
 * bar. findViewById binds the views, registers for EventBus and creates the
 * VenderApprovePresenter; initDate then loads lookup lists and asks the presenter to read the
 * intent and load the detail. Results arrive as DataSyncEvent objects, routed by type code to
 * showDetail, the reject handling or the approval-trail dialog. The isRequestNetWork flag, set
 * after a reject or a finished transfer, decides whether leaving sends a refresh broadcast, while
 * launches flagged "MqttMsg" leave through mqttBackBtn instead.
 */
package com.dorrafen.psa.activity.vender;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.activity.vender.ModelVenderDetail;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the "add more" label; bottom-bar buttons go through
 * buttonClickListener instead.
 */
public class ActivityVenderDetail extends BaseActivity implements View.OnClickListener{

    /**
     * Emptied under mode "0" in findViewById, filled with the record's attachments under mode "2"
     * in showDetail, and asked to open the attachment picker once permission request 100 is
     * granted.
     */
    private MoreAttachLayoutUtils moreAttachLayoutUtils;
    /**
     * Created first in findViewById, before any view setup that calls it; it also owns the event
     * type codes and the approveAction value this activity reads.
     */
    protected VenderApprovePresenter venderApprovePresenter;
    /**
     * Disabled in initViewState, so the notes shown by showDetail are display-only.
     */
    protected EditText etNotes; // 备注
    protected TextView tvName;
    protected TextView tvReqDate;
    protected TextView tvCompany;
    protected TextView tvGroup;
    protected TextView tvResponsible;
    protected TextView tvCompFullName;
    protected TextView tvRegisterNo;
    protected TextView tvRegisterAmt;
    protected TextView tvWebsit;
    protected TextView tvClassification;
    protected TextView tvSource;
    protected TextView tvIndustry;
    protected TextView tvHeadcount;
    protected TextView tvCharacter;
    protected TextView tvYearRevenue;
    protected TextView tvBank;
    protected TextView tvBankAcc;
    protected TextView tvCountry;
    protected TextView tvProvince;
    protected TextView tvCity;
    protected TextView tvPostcode;
    protected TextView tvAddress;
    protected TextView tvContact;
    protected TextView tvTelephone;
    protected TextView tvOrgName;
    protected TextView tvInvTerm; // 账期
    /**
     * Each view ending in "Res" holds a field's label, filled by initLabels, next to the value
     * view of the same name without the suffix, filled by showDetail.
     */
    protected TextView tvNameRes;
    protected TextView tvReqDateRes;
    protected TextView tvCompanyRes;
    protected TextView tvGroupRes;
    protected TextView tvResponsibleRes;
    protected TextView tvCompFullNameRes;
    protected TextView tvRegisterNoRes;
    protected TextView tvRegisterAmtRes;
    protected TextView tvWebsitRes;
    protected TextView tvClassificationRes;
    protected TextView tvSourceRes;
    protected TextView tvIndustryRes;
    protected TextView tvHeadcountRes;
    protected TextView tvCharacterRes;
    protected TextView tvYearRevenueRes;
    protected TextView tvBankRes;
    protected TextView tvBankAccRes;
    protected TextView tvCountryRes;
    protected TextView tvProvinceRes;
    protected TextView tvCityRes;
    protected TextView tvPostcodeRes;
    protected TextView tvAddressRes;
    protected TextView tvContactRes;
    protected TextView tvTelephoneRes;
    protected TextView tvNoteLeft;
    protected TextView tvAddMoreRes;
    protected TextView tvOrgNameRes;
    protected TextView tvInvTermRes;
    /**
     * Not part of setMoreInfoVisibility; its starting visibility comes from the layout and only
     * the "add more" tap changes it.
     */
    protected RelativeLayout rllName;
    /**
     * These containers are switched together by setMoreInfoVisibility; the address row has no
     * container field, so this class never changes its visibility.
     */
    protected RelativeLayout rllRegisterNo; // 注册编号
    protected RelativeLayout rllRegisterAmt; // 注册资本
    protected RelativeLayout rllWebsit; // 公司网址
    protected RelativeLayout rllClassification; // 准入评级
    protected RelativeLayout rllSource; // 客户来源
    protected RelativeLayout rllIndustry; // 所属行业
    protected RelativeLayout rllHeadcount; // 公司规模
    protected RelativeLayout rllCharacter; // 企业性质
    protected RelativeLayout rllYearRevenue; // 年收入
    protected RelativeLayout rllBank; // 开户行
    protected RelativeLayout rllBankAcc; // 开户账号
    protected RelativeLayout rllCountry; // 国家
    protected RelativeLayout rllProvince; // 省
    protected RelativeLayout rllCity; // 市
    protected RelativeLayout rllPostcode; // 邮政编码
    protected RelativeLayout rllContact; // 联系人
    protected RelativeLayout rllTelephone; // 公司电话
    /**
     * Holds the "add more" label; nothing in this class shows it again after the tap hides it.
     */
    protected RelativeLayout rllAddMore; // 添加更多信息
    protected RelativeLayout rllInvTerm; // 账期
    /**
     * Start empty and are replaced by loadLookupLists; showDetail maps stored codes to display
     * text through them, so they must be loaded before the detail arrives.
     */
    protected List<LookupModel> classificationList = new ArrayList();
    protected List<LookupModel> sourceList = new ArrayList();
    protected List<LookupModel> industryList = new ArrayList();
    protected List<LookupModel> headcountList = new ArrayList();
    protected List<LookupModel> characterList = new ArrayList();
    protected List<LookupModel> revenueList = new ArrayList();
    protected List<LookupModel> countryList = new ArrayList();
    /**
     * initDate wraps this container in a BottomButtonBar and findViewById gives it to the
     * presenter, so it must be bound before either uses it.
     */
    protected LinearLayout llBottomButton;
    protected BottomButtonBar bottomButtonBar;

    /**
     * Launches this screen with extras "reqid", "listmain", "position" and "total", with
     * headczcount stored under "total". The list is cast to Serializable, so a List implementation
     * that is not Serializable throws ClassCastException here.
     */
    public static void start(Context context, String venderID, List<ModelVenderMain> venderApprovelList, int position, int headczcount) {
        Intent intent = new Intent(context, ActivityVenderDetail.class);
        intent.putExtra("reqid", venderID);
        intent.putExtra("listmain", (Serializable)venderApprovelList);
        intent.putExtra("position", position);
        intent.putExtra("total", headczcount);
        context.startActivity(intent);
    }

    /**
     * Pairs with the register call in findViewById; without it EventBus keeps a reference to the
     * destroyed activity and goes on delivering events to it.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies one visibility value (View.GONE or View.VISIBLE at the shown call sites) to all 18
     * optional row containers at once.
     */
    public void setMoreInfoVisibility(int state) {
        this.rllRegisterNo.setVisibility(state);
        this.rllRegisterAmt.setVisibility(state);
        this.rllWebsit.setVisibility(state);
        this.rllClassification.setVisibility(state);
        this.rllSource.setVisibility(state);
        this.rllIndustry.setVisibility(state);
        this.rllHeadcount.setVisibility(state);
        this.rllCharacter.setVisibility(state);
        this.rllYearRevenue.setVisibility(state);
        this.rllBank.setVisibility(state);
        this.rllBankAcc.setVisibility(state);
        this.rllCountry.setVisibility(state);
        this.rllProvince.setVisibility(state);
        this.rllCity.setVisibility(state);
        this.rllPostcode.setVisibility(state);
        this.rllContact.setVisibility(state);
        this.rllTelephone.setVisibility(state);
        this.rllInvTerm.setVisibility(state);
    }

    /**
     * Expects a non-empty list, which onDataSynEvent guarantees. Plain fields are copied straight
     * to their views; rating, source, industry, headcount, business type, revenue and country are
     * stored as codes and translated through LookupCache.getLookupValue with the matching list.
     */
    public void showDetail(List<ModelVenderDetail> list) {
        // The title bar's done action is wired here, once data has arrived; each new detail event
        // replaces the previous listener.
        this.navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               venderApprovePresenter.refreshTrailThrottled();
            }
        });
        // Any records after the first are ignored.
        ModelVenderDetail modelVenderDetail = list.get(0);
        tvName.setText(modelVenderDetail.getEmpname());
        tvOrgName.setText(modelVenderDetail.getOrgname());
        tvReqDate.setText(modelVenderDetail.getReqdateValue());
        tvCompany.setText(modelVenderDetail.getCompname());
        tvGroup.setText(modelVenderDetail.getGroup());
        tvResponsible.setText(modelVenderDetail.getResponsible());

        tvCompFullName.setText(modelVenderDetail.getCompfullname());
        tvRegisterNo.setText(modelVenderDetail.getRegisterno());
        tvRegisterAmt.setText(modelVenderDetail.getRegisteramt());
        tvWebsit.setText(modelVenderDetail.getWebsit());
        // If loadLookupLists had not run these lists would still be empty; initDate calls it
        // before loadDetail for that reason.
        tvClassification.setText(LookupCache.getLookupValue(this, classificationList, modelVenderDetail.getClassification()));
        tvSource.setText(LookupCache.getLookupValue(this, sourceList, modelVenderDetail.getSource()));
        tvIndustry.setText(LookupCache.getLookupValue(this, industryList, modelVenderDetail.getIndustry()));
        tvHeadcount.setText(LookupCache.getLookupValue(this, headcountList, modelVenderDetail.getHeadcount()));
        tvCharacter.setText(LookupCache.getLookupValue(this, characterList, modelVenderDetail.getCharacter()));
        tvYearRevenue.setText(LookupCache.getLookupValue(this, revenueList, modelVenderDetail.getYearrevenue()));
        tvBank.setText(modelVenderDetail.getBank());
        tvBankAcc.setText(modelVenderDetail.getBankacc());
        tvCountry.setText(LookupCache.getLookupValue(this, countryList, modelVenderDetail.getCountry()));
        tvProvince.setText(modelVenderDetail.getProvince());
        tvCity.setText(modelVenderDetail.getCity());
        tvPostcode.setText(modelVenderDetail.getPostcode());
        tvAddress.setText(modelVenderDetail.getAddress());
        tvContact.setText(modelVenderDetail.getContact());
        tvTelephone.setText(modelVenderDetail.getTelephone());
        etNotes.setText(modelVenderDetail.getNotes());
        tvInvTerm.setText(modelVenderDetail.getInvterm()); // 账期

        // Replaces the empty list set in findViewById with this record's attachments.
        moreAttachLayoutUtils.setAttachList("2", modelVenderDetail.getAttach());
        // Buttons are refreshed with true once the detail is on screen; oonReceive calls the same
        // method with false after a transfer.
        venderApprovePresenter.updateButtons(true);
    }



    /**
     * Each list is fetched from the LookupCache singleton by its category key and replaces the
     * empty list created at declaration.
     */
    public void loadLookupLists() {
        classificationList = LookupCache.getInstance(this).getLookupList("rating");
        sourceList = LookupCache.getInstance(this).getLookupList("CUSTSRC");
        industryList = LookupCache.getInstance(this).getLookupList("INDUSTRY");
        headcountList = LookupCache.getInstance(this).getLookupList("CMSIZE");
        characterList = LookupCache.getInstance(this).getLookupList("BUSINESSTYPE");
        revenueList = LookupCache.getInstance(this).getLookupList("REVENUE");
        countryList = LookupCache.getInstance(this).getLookupList("COUNTRY");
    }

    /**
     * Each label is resolved through ResourceCache.getLocalizedString for its resource id rather
     * than set from the resource directly; runs once from findViewById after every label view is
     * bound.
     */
    public void initLabels() {
        tvNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
        tvOrgNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity)); // 组织
        tvReqDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.requestDate)); // 日期
        tvCompanyRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_companyname));
        tvGroupRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.groupzu));

        tvResponsibleRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
        tvCompFullNameRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.compfullname));
        tvRegisterNoRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.registered_number));
        tvRegisterAmtRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.registered_capital));
        tvWebsitRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.company_website));
        tvClassificationRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.grading));
        tvSourceRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_source));
        tvIndustryRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_profession));
        tvHeadcountRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_workernum));
        tvCharacterRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_mechanism));
        tvYearRevenueRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.year_annual_income));
        tvBankRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        tvBankAccRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhanghu));
        tvCountryRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_guojia));
        tvProvinceRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_zhousheng));
        tvCityRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_city));
        tvPostcodeRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.postalcode));
        tvAddressRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
        tvContactRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contactPerson));
        tvTelephoneRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        tvNoteLeft.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_xiangxi));
        tvAddMoreRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_addselect));
        tvInvTermRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.invoicedays)); // 账期

    }

    /**
     * Sends only when isRequestNetWork is true, which this class sets after a reject event or a
     * finished transfer; leaving without acting sends nothing.
     */
    public void sendRefreshBroadcast() {
        if(isRequestNetWork){
            mySendBroadcast("ActivityVenderDetail", 0, null);
        }
    }

    /**
     * Order matters: EventBus registration and the presenter come first, every view is bound next,
     * and only then are the action layout, initial view state, hidden rows and labels set, since
     * each of those dereferences the bound fields.
     */
    @Override
    protected void findViewById() {
        // Unregistered in Destroy; EventBus throws if the same subscriber registers twice, so this
        // must run once per instance.
        EventBus.getDefault().register(this);
        venderApprovePresenter = new VenderApprovePresenter(this);
        rllName = (RelativeLayout) findViewById(R.id.rll_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNameRes = (TextView) findViewById(R.id.tv_nameres);
        tvOrgName = (TextView) findViewById(R.id.tv_orgname);
        tvOrgNameRes = (TextView) findViewById(R.id.tv_orgnameres);
        tvReqDate = (TextView) findViewById(R.id.tv_reqdate);
        tvReqDateRes = (TextView) findViewById(R.id.tv_reqdateres);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvCompanyRes = (TextView) findViewById(R.id.tv_companyres);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        tvGroupRes = (TextView) findViewById(R.id.tv_groupres);
        tvResponsible = (TextView) findViewById(R.id.tv_responsible);
        tvResponsibleRes = (TextView) findViewById(R.id.tv_responsibleres);
        tvCompFullName = (TextView) findViewById(R.id.tv_compfullname);
        tvCompFullNameRes = (TextView) findViewById(R.id.tv_compfullnameres);
        tvRegisterNo = (TextView) findViewById(R.id.tv_registerno);
        tvRegisterNoRes = (TextView) findViewById(R.id.tv_registernores);
        rllRegisterNo = (RelativeLayout) findViewById(R.id.rll_registerno);
        tvRegisterAmt = (TextView) findViewById(R.id.tv_registeramt);
        tvRegisterAmtRes = (TextView) findViewById(R.id.tv_registeramtres);
        rllRegisterAmt = (RelativeLayout) findViewById(R.id.rll_registeramt);
        tvWebsit = (TextView) findViewById(R.id.tv_websit);
        tvWebsitRes = (TextView) findViewById(R.id.tv_websitres);
        rllWebsit = (RelativeLayout) findViewById(R.id.rll_websit);
        tvClassification = (TextView) findViewById(R.id.tv_classification);
        tvClassificationRes = (TextView) findViewById(R.id.tv_classificationres);
        rllClassification = (RelativeLayout) findViewById(R.id.rll_classification);
        tvSource = (TextView) findViewById(R.id.tv_source);
        tvSourceRes = (TextView) findViewById(R.id.tv_sourceres);
        rllSource = (RelativeLayout) findViewById(R.id.rll_source);
        tvIndustry = (TextView) findViewById(R.id.tv_industry);
        tvIndustryRes = (TextView) findViewById(R.id.tv_industryres);
        rllIndustry = (RelativeLayout) findViewById(R.id.rll_industry);
        tvHeadcount = (TextView) findViewById(R.id.tv_headcount);
        tvHeadcountRes = (TextView) findViewById(R.id.tv_headcountres);
        rllHeadcount = (RelativeLayout) findViewById(R.id.rll_headcount);
        tvCharacter = (TextView) findViewById(R.id.tv_character);
        tvCharacterRes = (TextView) findViewById(R.id.tv_characterres);
        rllCharacter = (RelativeLayout) findViewById(R.id.rll_character);
        tvYearRevenue = (TextView) findViewById(R.id.tv_yearrevenue);
        tvYearRevenueRes = (TextView) findViewById(R.id.tv_yearrevenueres );
        rllYearRevenue = (RelativeLayout) findViewById(R.id.rll_yearrevenue);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        tvBankRes = (TextView) findViewById(R.id.tv_bankres);
        rllBank = (RelativeLayout) findViewById(R.id.rll_bank);
        tvBankAcc = (TextView) findViewById(R.id.tv_bankacc);
        tvBankAccRes = (TextView) findViewById(R.id.tv_bankaccres);
        rllBankAcc = (RelativeLayout)findViewById(R.id.rll_bankacc);
         tvCountry = (TextView) findViewById(R.id.tv_country);
        tvCountryRes = (TextView) findViewById(R.id.tv_countryres);
        rllCountry = (RelativeLayout)findViewById(R.id.rll_country);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvProvinceRes = (TextView) findViewById(R.id.tv_provinceres);
        rllProvince = (RelativeLayout)findViewById(R.id.rll_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCityRes = (TextView) findViewById(R.id.tv_cityres);
        rllCity = (RelativeLayout)findViewById(R.id.rll_city);
        tvPostcode = (TextView) findViewById(R.id.tv_postcode);
        tvPostcodeRes = (TextView) findViewById(R.id.tv_postcoderes);
        rllPostcode = (RelativeLayout)findViewById(R.id.rll_postcode);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddressRes = (TextView) findViewById(R.id.tv_addressres);

        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvContactRes = (TextView) findViewById(R.id.tv_contactres);
        rllContact = (RelativeLayout) findViewById(R.id.rll_contact);
        tvTelephone = (TextView) findViewById(R.id.tv_telephone);
        tvTelephoneRes = (TextView) findViewById(R.id.tv_telephoneres);
        rllTelephone = (RelativeLayout)findViewById(R.id.rll_telephone);
        etNotes = (EditText) findViewById(R.id.et_notes);
        tvNoteLeft = (TextView) findViewById(R.id.tv_note_left);
        rllAddMore = (RelativeLayout) findViewById(R.id.rll_addmore);
        tvAddMoreRes = (TextView) findViewById(R.id.tv_addmoreres);
        rllInvTerm = (RelativeLayout) findViewById(R.id.rll_invterm);
        tvInvTermRes = (TextView) findViewById(R.id.tv_invtermres);
        tvInvTerm = (TextView) findViewById(R.id.tv_invterm);


        llBottomButton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        moreAttachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with no attachments until showDetail supplies the record's list.
        moreAttachLayoutUtils.setAttachList("0", (List)null);
        // Placed after binding because the presenter receives llBottomButton, which is null before
        // the lookup above.
        venderApprovePresenter.setActionLayout(llBottomButton);
        initViewState();
        // Optional rows start hidden (gone) until the user taps "add more".
        setMoreInfoVisibility(View.GONE);
        initLabels();
    }

    /**
     * Makes the notes read-only and routes taps on the "add more" label to onClick.
     */
    public void initViewState() {
        etNotes.setEnabled(false);
        tvAddMoreRes.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vender_detail_layout;
    }

    /**
     * The bar is built around llBottomButton and handed to the presenter before any load; lookup
     * lists load before readIntent and loadDetail so codes in the arriving detail can be
     * translated.
     */
    @Override
    protected void initDate(Bundle bundle) {
        bottomButtonBar = new BottomButtonBar(this, llBottomButton);
        bottomButtonBar.setButtonClickListener(buttonClickListener);

        venderApprovePresenter.setBottomBar(bottomButtonBar);
        loadLookupLists();
        venderApprovePresenter.readIntent();
        venderApprovePresenter.loadDetail();

    }

    /**
     * Reads the action id from the ActionTag stored as the tapped view's tag: 5 calls
     * showApproveDialog, 6 showRejectDialog, 7 loadCurrentItem and 8 openTransfer; any other id
     * does nothing. A tag that is not an ActionTag throws ClassCastException.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int action = ((ActionTag)v.getTag()).getId();
            switch(action) {
                case 5:
                    venderApprovePresenter.showApproveDialog();
                    break;
                case 6:
                    venderApprovePresenter.showRejectDialog();
                    break;
                case 7:
                    venderApprovePresenter.loadCurrentItem();
                    break;
                case 8:
                    venderApprovePresenter.openTransfer();
            }

        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the field so showDetail can later attach the approval-trail action to the same
        // bar.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.verdorapprove);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A launch carrying a true "MqttMsg" extra exits through mqttBackBtn and skips
                // both the refresh broadcast and finish(); otherwise the broadcast is sent if
                // needed before finishing.
                if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                    mqttBackBtn(ActivityVenderDetail.this);
                    return;
                }
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 6 and ignores resultCode, so any result carrying data leads to
        // a submit; the early return on null data also skips super.onActivityResult.
        if (requestCode == 6) {
            if(data == null){
                return;
            }
            ApproverInfo info = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
            // empid stays null when no ApproverInfo came back and becomes "" when it has no
            // approver; either value goes to submitAction with the presenter's approveAction.
            String empid = null;
            if (info != null) {
                empid = info.getApprover()==null?"":info.getApprover();
            }
            //审批人
            venderApprovePresenter.submitAction(empid, venderApprovePresenter.approveAction);
        }
        // Reached for every other request code and for code 6 with data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tapping the "add more" label hides its own row and shows the optional rows plus the name
     * row.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_addmoreres) {
            rllAddMore.setVisibility(View.GONE);
            setMoreInfoVisibility(View.VISIBLE);
            rllName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread so views can be updated directly. The event type is compared
     * with the presenter's three codes; events with any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent dataSyncEvent) {
        int type = dataSyncEvent.getType();
        if(type == venderApprovePresenter.listEventCode) {
            // Unchecked cast: the payload for the list code is taken to be a List of
            // ModelVenderDetail.
            List<ModelVenderDetail> venderDetialList =(List<ModelVenderDetail>) dataSyncEvent.getData();
            // A null or empty payload is dropped here, so showDetail always receives at least one
            // record.
            if (venderDetialList == null || venderDetialList.isEmpty()) return;
            showDetail(venderDetialList);
        }else if(type == venderApprovePresenter.rejectEventCode){
            // Marks that the request changed so a later exit sends the refresh broadcast; an
            // "MqttMsg" launch leaves at once through mqttBackBtn, otherwise the screen stays
            // open.
            isRequestNetWork = true;
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                mqttBackBtn(this);
            }
        } else if (type == venderApprovePresenter.trailEventCode){
            // Raw list passed straight to the trail dialog; its element type is not checked here.
            List list = (List) dataSyncEvent.getData();
            DialogHelper.getInstance().showApproveTrail(list, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, an "MqttMsg" launch uses mqttBackBtn; otherwise the refresh broadcast goes out
        // if needed and the activity finishes. Every key returns false without calling super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                mqttBackBtn(this);
                return false;
            }
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request 100 a grant opens the attachment picker; a denial shows a toast only when the
        // first requested permission is WRITE_EXTERNAL_STORAGE.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                moreAttachLayoutUtils.openAttach(this);
            } else {
                if (permissions != null && permissions.length > 0) {
                    // A null entry becomes "" so the equals check below cannot throw.
                    String permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), 0).show();
                    }
                }

            }
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // Acts only on TransferActivity.ACTION_TRANSFER_DONE. The flag is set first so the
        // broadcast below, or a later exit, reports the change; an "MqttMsg" launch leaves
        // instead, otherwise buttons are refreshed with false.
        if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                mqttBackBtn(this);
                return;
            }
            sendRefreshBroadcast();
            venderApprovePresenter.updateButtons(false);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // The only action added, matching the only one oonReceive acts on.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
