/*
 * Drives the screen where an invoice request is created, edited, submitted, approved, rejected or
 * transferred, with an InvoicePresenter (`controller`) holding the form state and issuing the
 * network calls. findViewById binds views, registers with EventBus and creates the controller.
 * initDate then lets the controller read the launch intent, fetches the field config and calls
 * refreshView, which either fills a blank form or asks the controller to load an existing request.
 * Replies come back through onActivityResult from picker screens, EventBus InvoiceConstants events
 * on the main thread, broadcasts filtered in setBroadcaseFilter, and the ResponseCallback methods
 * onFailure2 and onResult. validateAndSubmit gates every save or submit that carries the form
 * contents.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.contract.ContractApproveDetailActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceConfigModel;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoicePresenter;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_InvCompInfo;
import com.dorrafen.psa.activity.crm.kaipiao.K_Model_KpShenpi;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCurrencyActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.InvoiceContractModel;
import com.dorrafen.psa.model.InvoiceDefTitleModel;
import com.dorrafen.psa.model.InvoiceDetailModel;
import com.dorrafen.psa.model.InvoiceEntityModel;
import com.dorrafen.psa.model.InvoiceProjModel;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable field, as the CalendarDialog listener that
 * receives picked dates, and as the ResponseCallback the controller reports action outcomes to.
 * Most form values live on the controller rather than on this class, so a field read here
 * (customer, terms, reqId) is whatever the latest event, picker result or bindDetail last wrote
 * there.
 */
public class InvoiceDetailActivity extends BaseActivity
        implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {

    /**
     * Created in findViewById before any view lookups, because those lookups assign the term list,
     * e-ticket project list and attachment widget directly onto it. initDate then depends on those
     * assignments when it calls controller.initAdapters.
     */
    protected InvoicePresenter controller;

    protected EditText refNoEdit, descriptionEdit, noteEdit;
    protected TextView entityNameText, customNameText, currencyText, contractDescText, projectDescText, titleDescText;
    protected TextView invoiceBusTypeText, contentText, dateText, issueDateText, invoiceTypeResText;
    protected TextView summaryResView, contentResText, invoiceTypeText;
    protected ImageView titleDescIcon, contractDescIcon, addTermIcon, addEprojIcon, mainArrow, invoiceArrow, termsArrow, eprojArrow;
    protected LinearLayout contentLayout, invoiceTypeLayout, bottomButtonLayout, clearProjLayout;
    protected LinearLayout mainGroupLayout, invoiceGroupLayout, termsGroupLayout, eprojGroup, mainLayout, termsLayout, eprojLayout, entityNameLayout;

    /**
     * Each flag mirrors whether its collapsible group is visible and which way its arrow points.
     * Every place that changes a group's visibility also sets the flag, so the toggles in onClick
     * invert the real state; if one is set without the other, the next tap shows the wrong arrow
     * direction.
     */
    protected boolean mainExpanded, invoiceExpanded, eprojExpanded, termsExpanded;
    /**
     * Rebuilt from empty on each validateAndSubmit run. Several e-ticket problems are joined into
     * it with semicolons before it is shown in one dialog.
     */
    protected String errorMessage;
    /**
     * These three hold localized texts filled in by initLabels and are read only by
     * validateAndSubmit. They stay null until initLabels has run.
     */
    protected String checkDetailMsg;
    protected String termErrorMessage;
    protected String amtErrorMessage;

    /**
     * Fetches the approval trail when the nav bar's done button is tapped. It delivers its reply
     * to messageHandler as what 1028 for the trail list or 1029 for a failure.
     */
    protected KaiPiaoDataParser trailData = new KaiPiaoDataParser(this);
    protected BottomButtonBar bottomButtons;
    protected InvoiceConfigModel invoiceConfig;
    /**
     * Holds the titles from the most recent title fetch. When a title is picked, onActivityResult
     * searches this list to copy that title's tax number, bank, account, phone, address and
     * taxpayer type onto the controller.
     */
    protected List<InvoiceDefTitleModel> titleList = new ArrayList<>();
    protected OptionalFieldView optionalFieldView;

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Undoes the EventBus registration made in findViewById. Without it, the bus would keep the
     * finished activity referenced and keep calling onDataSynEvent on it.
     */
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty reqId means a new request. It is filled either from a detail model the controller
     * already holds or from its project model, gets Save and Submit buttons, and is defaulted
     * field by field. A non-empty reqId means an existing request, whose contents arrive later
     * through the invoiceDetailSuccess event and bindDetail.
     */
    public void refreshView() {
        if (TextUtils.isEmpty(controller.reqId)) {
            InvoiceDetailModel detailModel = controller.detailModel;
            if (detailModel != null) {
                entityNameText.setText(detailModel.getEntityname());
                customNameText.setText(controller.detailModel.getCustomname());
                currencyText.setText(controller.detailModel.getCurrency());
                contractDescText.setText(controller.detailModel.getContractdesc());
                projectDescText.setText(controller.detailModel.getProjectdesc());
                // The e-ticket project section appears only when the entity's isInvoiceProj flag
                // is "1" and the invoice type is not NONELECTRONIC. The same test is repeated in
                // onActivityResult, bindDetail and validateAndSubmit, so any change to the rule
                // must be made in all four places.
                if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
                    invoiceExpanded = true;
                    mainExpanded = true;
                    termsExpanded = true;
                    eprojExpanded = true;
                    CommonUtils.rotateView(0, 180, invoiceArrow);
                    CommonUtils.rotateView(0, 180, mainArrow);
                    CommonUtils.rotateView(0, 180, termsArrow);
                    CommonUtils.rotateView(0, 180, eprojArrow);
                    invoiceGroupLayout.setVisibility(View.VISIBLE);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                    termsGroupLayout.setVisibility(View.VISIBLE);
                    eprojGroup.setVisibility(View.VISIBLE);
                    eprojLayout.setVisibility(View.VISIBLE);
                } else {
                    invoiceExpanded = true;
                    mainExpanded = true;
                    termsExpanded = true;
                    eprojExpanded = false;
                    CommonUtils.rotateView(0, 180, invoiceArrow);
                    CommonUtils.rotateView(0, 180, mainArrow);
                    CommonUtils.rotateView(0, 180, termsArrow);
                    CommonUtils.rotateView(180, 0, eprojArrow);
                    invoiceGroupLayout.setVisibility(View.VISIBLE);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                    termsGroupLayout.setVisibility(View.VISIBLE);
                    eprojGroup.setVisibility(View.GONE);
                    eprojLayout.setVisibility(View.GONE);
                }
            } else {
                // This branch reads controller.projModel without a null check, so a new request
                // started without a detail model relies on the controller having a project model.
                customNameText.setText(controller.projModel.getCustomerdesc());
                currencyText.setText(controller.projModel.getCurrency());
                contractDescText.setText(controller.projModel.getContractdesc());
                projectDescText.setText(controller.projModel.getProjdesc());
                // The entity name is overwritten only when the project supplies one. Otherwise the
                // label keeps whatever it already shows.
                if (controller.projModel.getEntityname() != null) {
                    entityNameText.setText(controller.projModel.getEntityname());
                }
                if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
                    invoiceExpanded = true;
                    mainExpanded = false;
                    termsExpanded = false;
                    eprojExpanded = false;
                    CommonUtils.rotateView(0, 180, invoiceArrow);
                    CommonUtils.rotateView(180, 0, mainArrow);
                    CommonUtils.rotateView(180, 0, termsArrow);
                    CommonUtils.rotateView(180, 0, eprojArrow);
                    invoiceGroupLayout.setVisibility(View.VISIBLE);
                    mainGroupLayout.setVisibility(View.GONE);
                    termsGroupLayout.setVisibility(View.GONE);
                    eprojGroup.setVisibility(View.GONE);
                    eprojLayout.setVisibility(View.VISIBLE);
                } else {
                    invoiceExpanded = true;
                    mainExpanded = false;
                    termsExpanded = false;
                    CommonUtils.rotateView(0, 180, invoiceArrow);
                    CommonUtils.rotateView(180, 0, mainArrow);
                    CommonUtils.rotateView(180, 0, termsArrow);
                    invoiceGroupLayout.setVisibility(View.VISIBLE);
                    mainGroupLayout.setVisibility(View.GONE);
                    termsGroupLayout.setVisibility(View.GONE);
                }
            }
            // A new request is always editable. Button id 28 routes to validateAndSubmit with
            // actionSave and id 1 to validateAndSubmit with actionUnsubmit, as dispatched in
            // buttonClickListener.
            controller.editable = true;
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
            // Both the invoice date and the issue date start at the controller's today string.
            // validateAndSubmit converts them back with normalizeDate before saving.
            String setDate = controller.getTodayDate();
            dateText.setText(setDate);
            issueDateText.setText(setDate);
            // When no content is preset and contentCode equals the controller's actionUnsubmit
            // value, the first lookup entry becomes the default. For example, with an empty
            // content and a list [A, B], the label shows A's value and controller.content takes
            // A's key. A preset content only has its label resolved through LookupCache.
            if (TextUtils.isEmpty(controller.content)) {
                if (TextUtils.equals(controller.actionUnsubmit, controller.contentCode)) {
                    List<LookupModel> contentList = controller.contentList;
                    if (contentList != null && contentList.size() > 0) {
                        contentText.setText(controller.contentList.get(0).getValue());
                        controller.content = controller.contentList.get(0).getKey();
                    }
                }
            } else {
                contentText.setText(LookupCache.getLookupValue(this, controller.contentList, controller.content));
            }
            // The invoice type defaults to the first lookup entry when empty. The e-ticket
            // visibility test above ran before this default, and at that point an empty type did
            // not equal NONELECTRONIC.
            if (TextUtils.isEmpty(controller.invoiceType)) {
                List<LookupModel> invoiceTypeList = controller.invoiceTypeList;
                if (invoiceTypeList != null && invoiceTypeList.size() > 0) {
                    invoiceTypeText.setText(controller.invoiceTypeList.get(0).getValue());
                    controller.invoiceType = controller.invoiceTypeList.get(0).getKey();
                }
            } else {
                invoiceTypeText.setText(LookupCache.getLookupValue(this, controller.invoiceTypeList, controller.invoiceType));
            }
            // The business type is defaulted to the first entry only while busyTypeCode still
            // equals the controller's actionUnsubmit value. Any other preset code is left as it
            // is.
            if (TextUtils.equals(controller.actionUnsubmit, controller.busyTypeCode)) {
                List<LookupModel> busyList = controller.busyTypeList;
                if (busyList != null && busyList.size() > 0) {
                    invoiceBusTypeText.setText(controller.busyTypeList.get(0).getValue());
                    controller.busyTypeCode = controller.busyTypeList.get(0).getKey();
                }
            }
            // Fills a default description naming the current user. The English sentence is used
            // when getLanguageIndex returns "0", and the other sentence otherwise.
            if (CommonUtils.getLanguageIndex(this).equals("0")) {
                descriptionEdit.setText("An Invoice Request From " + controller.userName);
            } else {
                descriptionEdit.setText(controller.userName + "的开票申请");
            }

            // Starts with an empty attachment list in mode "0", the same mode bindDetail uses for
            // editable requests. Customer list and optional field fetches follow; both reply
            // asynchronously.
            controller.attachUtils.setAttachList("0", (List) null);
            controller.loadCustomerList();
            loadOptionalFields();
        } else {
            // For an existing request the main, invoice and terms groups are opened at once.
            // loadInvoiceDetail's reply then reaches bindDetail, which sets the e-ticket section
            // and the buttons.
            invoiceExpanded = true;
            mainExpanded = true;
            termsExpanded = true;
            CommonUtils.rotateView(0, 180, invoiceArrow);
            CommonUtils.rotateView(0, 180, mainArrow);
            CommonUtils.rotateView(0, 180, termsArrow);
            invoiceGroupLayout.setVisibility(View.VISIBLE);
            mainGroupLayout.setVisibility(View.VISIBLE);
            termsGroupLayout.setVisibility(View.VISIBLE);
            controller.loadInvoiceDetail();
        }
        // The currency field is hidden when the controller's companyName equals its actionSave
        // value. Nothing shown here makes it visible again.
        if (TextUtils.equals(controller.actionSave, controller.companyName)) {
            currencyText.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses config type "2" when controller.type equals actionUnsubmit and "1" otherwise. Only a
     * reply with code "2" and a non-empty datas array reaches applyConfig; other codes, empty
     * arrays and parse errors are swallowed, leaving invoiceConfig null, which setFieldsEnabled
     * treats as everything allowed.
     */
    private void loadInvoiceConfig() {
        String type;
        if (TextUtils.equals(controller.actionUnsubmit, controller.type)) {
            type = "2";
        } else {
            type = "1";
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/invoiceconfig", "sign", type);
        AsyncHttpController.getInstance(this).post(this, url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        JSONObject jsob = (JSONObject) obj;
                        JSONArray arr = jsob.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<InvoiceConfigModel> datas = new ArrayList<InvoiceConfigModel>(JSON.parseArray(arr.toString(), InvoiceConfigModel.class));
                            applyConfig(datas);
                        }
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onHaiSuccessOther(Object arg0) {}
        });
    }

    /**
     * Only the first config entry is used. For content and invoice type, an allowed flag of "1"
     * gives the label a star drawable and any other value a transparent one. A flag of "0" greys
     * the label and disables the field; for example content_allowed "0" yields transparent star,
     * grey label and disabled contentText.
     */
    private void applyConfig(List<InvoiceConfigModel> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        invoiceConfig = datas.get(0);
        Drawable required_dr = getResources().getDrawable(R.drawable.starthao);
        required_dr.setBounds(0, 0, required_dr.getMinimumWidth(), required_dr.getMinimumHeight());
        Drawable unrequired_dr = getResources().getDrawable(R.drawable.starthao_touming);
        // The transparent marker is bounded with the visible star's minimum size, so both markers
        // take the same space next to the label.
        unrequired_dr.setBounds(0, 0, required_dr.getMinimumWidth(), required_dr.getMinimumHeight());
        CommonUtils.setVisibilityAndDrawable(contentLayout, invoiceConfig.getContent_show(), contentResText, TextUtils.equals("1", invoiceConfig.getContent_allowed()) ? required_dr : unrequired_dr);
        CommonUtils.setVisibilityAndDrawable(invoiceTypeLayout, invoiceConfig.getInvoicetype_show(), invoiceTypeResText, TextUtils.equals("1", invoiceConfig.getInvoicetype_allowed()) ? required_dr : unrequired_dr);
        int textColor_gray = getResources().getColor(R.color.greay);
        int textColor_black = getResources().getColor(R.color.black);
        CommonUtils.setTextColorValue(contentResText, TextUtils.equals("0", invoiceConfig.getContent_allowed()) ? textColor_gray : textColor_black);
        CommonUtils.setTextColorValue(invoiceTypeResText, TextUtils.equals("0", invoiceConfig.getInvoicetype_allowed()) ? textColor_gray : textColor_black);
        // A config that replies after setFieldsEnabled still disables the fields it does not allow.
        if (TextUtils.equals("0", invoiceConfig.getContent_allowed())) contentText.setEnabled(false);
        if (TextUtils.equals("0", invoiceConfig.getInvoicetype_allowed())) invoiceTypeText.setEnabled(false);
    }

    /**
     * Does not finish the activity; each caller calls finish() itself where needed. When opened
     * from a push message it defers to mqttBackBtn. When a detail model was supplied it reopens
     * the invoice list and broadcasts FINISHCONTRACT; otherwise it broadcasts
     * INVOICEDETAILACTIVITY.
     */
    public void exitWithBroadcast() {
        if (controller.fromMqttMsg) {
            mqttBackBtn(this);
        } else {
            if (controller.detailModel != null) {
                startActivity(new Intent(this, InvoiceMainListActivity.class));
                Intent intent = new Intent();
                intent.setAction("FINISHCONTRACT");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("INVOICEDETAILACTIVITY");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Order matters: the controller must exist before its list views and attachment widget are
     * assigned, and initLabels must run before bindClickListeners because summaryResView is first
     * looked up in initLabels. Swapping those two calls would register a click listener on a null
     * view.
     */
    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        controller = new InvoicePresenter(this, this);
        refNoEdit = (EditText) findViewById(R.id.et_refno);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        noteEdit = (EditText) findViewById(R.id.et_note);
        entityNameLayout = (LinearLayout) findViewById(R.id.ll_entityname);
        entityNameText = (TextView) findViewById(R.id.tv_entityname);
        customNameText = (TextView) findViewById(R.id.tv_customname);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        contractDescText = (TextView) findViewById(R.id.tv_contractdesc);
        contractDescIcon = (ImageView) findViewById(R.id.iv_contractdesc);
        projectDescText = (TextView) findViewById(R.id.tv_projectdesc);
        titleDescText = (TextView) findViewById(R.id.tv_titledesc);
        titleDescIcon = (ImageView) findViewById(R.id.iv_titledesc);
        invoiceBusTypeText = (TextView) findViewById(R.id.tv_invoicebustype);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        contentResText = (TextView) findViewById(R.id.tv_contentres);
        contentText = (TextView) findViewById(R.id.tv_content);
        dateText = (TextView) findViewById(R.id.tv_date);
        issueDateText = (TextView) findViewById(R.id.tv_issuedate);
        addTermIcon = (ImageView) findViewById(R.id.iv_addterm);
        addEprojIcon = (ImageView) findViewById(R.id.iv_addeproj);
        controller.termListView = (ListView) findViewById(R.id.lv_term);
        controller.eProjListView = (ListView) findViewById(R.id.lv_eproj);
        controller.attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        invoiceTypeLayout = (LinearLayout) findViewById(R.id.ll_invoicetype);
        invoiceTypeResText = (TextView) findViewById(R.id.tv_invoicetyperes);
        invoiceTypeText = (TextView) findViewById(R.id.tv_invoicetype);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        clearProjLayout = (LinearLayout) findViewById(R.id.ll_clearproj);
        invoiceArrow = (ImageView) findViewById(R.id.iv_invoice);
        invoiceGroupLayout = (LinearLayout) findViewById(R.id.llgroup_invoice);
        termsArrow = (ImageView) findViewById(R.id.iv_terms);
        termsGroupLayout = (LinearLayout) findViewById(R.id.llgroup_terms);
        termsLayout = (LinearLayout) findViewById(R.id.ll_terms);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        eprojArrow = (ImageView) findViewById(R.id.iv_eproj);
        eprojGroup = (LinearLayout) findViewById(R.id.llgroup_eproj);
        eprojLayout = (LinearLayout) findViewById(R.id.ll_eproj);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        // The e-ticket section starts hidden. refreshView, bindDetail and the entity and invoice
        // type results in onActivityResult decide later whether to show it.
        eprojLayout.setVisibility(View.GONE);
        eprojGroup.setVisibility(View.GONE);
        initLabels();
        bindClickListeners();
    }

    /**
     * Besides labelling the form through ResourceCache, this caches three localized error texts.
     * validateAndSubmit reads them, so they must be loaded before any save or submit.
     */
    private void initLabels() {
        TextView entityNameDesc = (TextView) findViewById(R.id.tv_entitynameres);
        TextView customNameDesc = (TextView) findViewById(R.id.tv_customnameres);
        TextView contractTextDesc = (TextView) findViewById(R.id.tv_contractdescres);
        TextView projNameDesc = (TextView) findViewById(R.id.tv_projectdescres);
        TextView titleDesc = (TextView) findViewById(R.id.tv_titledescres);
        TextView invoiceBusDesc = (TextView) findViewById(R.id.tv_invoicebustyperes);
        TextView dateTextDesc = (TextView) findViewById(R.id.tv_dateres);
        TextView issueDateTextDesc = (TextView) findViewById(R.id.tv_issuedateres);
        TextView refNoTextDesc = (TextView) findViewById(R.id.tv_refnores);
        TextView descriptDesc = (TextView) findViewById(R.id.tv_descriptionres);
        TextView mainResView = (TextView) findViewById(R.id.tv_mainres);
        TextView invoiceResView = (TextView) findViewById(R.id.tv_invoiceres);
        TextView termsResView = (TextView) findViewById(R.id.tv_termsres);
        TextView eprojResView = (TextView) findViewById(R.id.tv_eprojres);
        summaryResView = (TextView) findViewById(R.id.tv_reqamtres);
        ResourceCache cache = ResourceCache.getInstance(this);
        entityNameDesc.setText(cache.getLocalizedString(R.string.Invoice_Entity));
        customNameDesc.setText(cache.getLocalizedString(R.string.customer));
        contractTextDesc.setText(cache.getLocalizedString(R.string.invoceItemContract));
        projNameDesc.setText(cache.getLocalizedString(R.string.moren_project));
        titleDesc.setText(cache.getLocalizedString(R.string.k_faptait));
        invoiceBusDesc.setText(cache.getLocalizedString(R.string.Invoice_Bustype));
        contentResText.setText(cache.getLocalizedString(R.string.k_kpneirong));
        dateTextDesc.setText(cache.getLocalizedString(R.string.k_datekp));
        issueDateTextDesc.setText(cache.getLocalizedString(R.string.k_issuedate));
        refNoTextDesc.setText(cache.getLocalizedString(R.string.k_refno));
        descriptDesc.setText(cache.getLocalizedString(R.string.description));
        noteEdit.setHint(cache.getLocalizedString(R.string.k_details));
        mainResView.setText(cache.getLocalizedString(R.string.Public_Main));
        invoiceResView.setText(cache.getLocalizedString(R.string.Exp_Info));
        termsResView.setText(cache.getLocalizedString(R.string.k_cankao));
        summaryResView.setText(cache.getLocalizedString(R.string.shenqing_amount));
        eprojResView.setText(cache.getLocalizedString(R.string.Invoice_EProj));
        invoiceTypeResText.setText(cache.getLocalizedString(R.string.Invoice_InvoiceType));
        checkDetailMsg = cache.getLocalizedString(R.string.Invoice_CheckDetailItem);
        termErrorMessage = cache.getLocalizedString(R.string.Invoice_EProjTermError);
        amtErrorMessage = cache.getLocalizedString(R.string.Invoice_EProjAmtError);
    }

    /**
     * bottomButtons must exist before refreshView adds buttons. controller.initData must read the
     * intent before refreshView branches on reqId. initAdapters must run before any event notifies
     * the term or e-ticket adapters. loadInvoiceConfig only starts a request, so its reply can
     * arrive after refreshView has finished.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        bottomButtons = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtons.setButtonClickListener(buttonClickListener);
        controller.initData(getIntent());
        controller.initAdapters();
        loadInvoiceConfig();
        refreshView();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.kp_shenqing);
        initHomeIcon();
    }
    /**
     * Every listener here points at this activity, so all of these views are handled in onClick by
     * view id.
     */
    private void bindClickListeners() {
        entityNameText.setOnClickListener(this);
        customNameText.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        contractDescText.setOnClickListener(this);
        projectDescText.setOnClickListener(this);
        titleDescText.setOnClickListener(this);
        titleDescIcon.setOnClickListener(this);
        invoiceBusTypeText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        issueDateText.setOnClickListener(this);
        invoiceArrow.setOnClickListener(this);
        termsArrow.setOnClickListener(this);
        contractDescIcon.setOnClickListener(this);
        summaryResView.setOnClickListener(this);
        mainArrow.setOnClickListener(this);
        eprojArrow.setOnClickListener(this);
        addTermIcon.setOnClickListener(this);
        addEprojIcon.setOnClickListener(this);
        invoiceTypeText.setOnClickListener(this);
    }

    /**
     * Matches the back key handling in onKeyDown. A push-message launch goes through mqttBackBtn;
     * otherwise the exit broadcasts are sent and the screen finishes.
     */
    private void initHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.fromMqttMsg) {
                    mqttBackBtn(InvoiceDetailActivity.this);
                } else {
                    exitWithBroadcast();
                    finish();
                }
            }
        });
    }

    /**
     * Asks for optional fields with an empty key and type "26". On code "2", a non-empty datas
     * array shows the view and loads the fields as editable. An absent or empty datas array leaves
     * visibility untouched. otherdatas becomes the reference list, set even when empty so no
     * earlier reference fields remain.
     */
    private void loadOptionalFields() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/optfieldlist", "key", "", "type", "26");
        AsyncHttpController.getInstance(this).post(this, url, null, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String code = ((JSONObject) obj).getString("code");
                    if ("2".equals(code)) {
                        JSONObject jsob = (JSONObject) obj;
                        List<OptionalfieldsModel> itemList2 = new ArrayList<>();
                        JSONArray arr = jsob.getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            List<OptionalfieldsModel> datas = new ArrayList<OptionalfieldsModel>(JSON.parseArray(arr.toString(), OptionalfieldsModel.class));
                            if (datas.size() == 0) {
                                optionalFieldView.setVisibility(View.GONE);
                            } else {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                optionalFieldView.setFields(datas, true);
                            }
                        }
                        arr = jsob.getJSONArray("otherdatas");
                        if (arr != null && arr.length() > 0) {
                            itemList2.addAll(new ArrayList<OptionalfieldsModel>(JSON.parseArray(arr.toString(), OptionalfieldsModel.class)));
                        }
                        optionalFieldView.setReferenceFields(itemList2);
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onHaiSuccessOther(Object arg0) {}
        });
    }

    /**
     * With no contract chosen, the contract field is outlined in red instead of opening the
     * contract detail screen. The "invoice" extra is passed to ContractApproveDetailActivity
     * alongside the contract id.
     */
    private void openContract() {
        if (TextUtils.isEmpty(controller.contractId)) {
            contractDescText.setBackgroundResource(R.drawable.read_stroke);
        } else {
            Intent intent = new Intent(this, ContractApproveDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("contractid", controller.contractId);
            bundle.putString("invoice", "invoice");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Reads invoiceConfig when loadInvoiceConfig has replied. The last two lines override the plain
     * editable setting for content and invoice type with the config's allowed flags, if present.
     */
    private void setFieldsEnabled() {
        // Every field follows controller.editable. updateButtonState and the action-result path in
        // onFailure2 set editable first and then call this, so the order of those two steps
        // matters.
        entityNameText.setEnabled(controller.editable);
        customNameText.setEnabled(controller.editable);
        currencyText.setEnabled(controller.editable);
        contractDescText.setEnabled(controller.editable);
        projectDescText.setEnabled(controller.editable);
        titleDescText.setEnabled(controller.editable);
        invoiceBusTypeText.setEnabled(controller.editable);
        contentText.setEnabled(controller.editable);
        dateText.setEnabled(controller.editable);
        issueDateText.setEnabled(controller.editable);
        noteEdit.setEnabled(controller.editable);
        descriptionEdit.setEnabled(controller.editable);
        refNoEdit.setEnabled(controller.editable);
        contentText.setEnabled(controller.editable && (invoiceConfig == null || !TextUtils.equals("0", invoiceConfig.getContent_allowed())));
        invoiceTypeText.setEnabled(controller.editable && (invoiceConfig == null || !TextUtils.equals("0", invoiceConfig.getInvoicetype_allowed())));
    }

    /**
     * Each branch matches one of the controller's request codes and returns when data is null,
     * which is the case when the picker was closed without a choice. Most picking branches do
     * nothing if the same value is chosen again, so reselecting does not clear dependent fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == controller.requestCodeEntity) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            // Choosing an entity always clears the e-ticket projects, since the project finder in
            // onClick is opened for the current entity. It then re-runs the e-ticket visibility
            // test with the new isInvoiceProj flag.
            InvoiceEntityModel entityModel = (InvoiceEntityModel) bundle.getSerializable("data");
            controller.entity = entityModel.getEntity();
            controller.isInvoiceProj = entityModel.getIsinvoiceproj();
            entityNameText.setText(entityModel.getEntityname());
            entityNameText.setBackgroundResource(R.color.white);
            controller.eTicketProjs.clear();
            controller.eProjAdapter.notifyDataSetChanged();
            if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
                eprojExpanded = true;
                CommonUtils.rotateView(0, 180, eprojArrow);
                eprojGroup.setVisibility(View.VISIBLE);
                eprojLayout.setVisibility(View.VISIBLE);
            } else {
                eprojExpanded = false;
                CommonUtils.rotateView(180, 0, eprojArrow);
                eprojGroup.setVisibility(View.GONE);
                eprojLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == controller.requestCodeCustomer) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            CustomerSearchModel customerModel = (CustomerSearchModel) bundle.getSerializable("data");
            // A different customer resets tax info, takes the customer's currency, and through
            // clearRelatedFields empties the contract, project and all terms. The customer list is
            // then reloaded. Picking the same customer changes nothing.
            if (!TextUtils.equals(controller.customer, customerModel.getCustomer())) {
                controller.noTaxInfo = true;
                controller.customerEntity = customerModel.getCustomerentity();
                controller.customer = customerModel.getCustomer();
                controller.currency = customerModel.getCurrency();
                customNameText.setText(customerModel.getName());
                currencyText.setText(customerModel.getCurrency());
                customNameText.setBackgroundResource(R.color.white);
                clearRelatedFields(requestCode);
                controller.loadCustomerList();
            }
        } else if (requestCode == controller.requestCodeTermDetail) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            Currency currencyModel = (Currency) bundle.getSerializable("currency");
            // A null currency is stored as a two-space string, so the comparison and the label
            // always receive a non-null value. A changed currency also takes the currency's
            // decimal setting and clears contract, project and terms like a customer change.
            String newCurrency = currencyModel.getCurrency() == null ? "  " : currencyModel.getCurrency();
            if (!TextUtils.equals(controller.currency, newCurrency)) {
                controller.currency = newCurrency;
                controller.decimal = currencyModel.getCurrdec();
                currencyText.setText(newCurrency);
                clearRelatedFields(requestCode);
            }
        } else if (requestCode == controller.requestCodeContract) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            InvoiceContractModel contractModel = (InvoiceContractModel) bundle.getSerializable("data");
            // A different contract clears the project and the terms but keeps the customer and
            // currency. The red outline from openContract or validation is removed only when the
            // contract actually changed.
            if (!TextUtils.equals(controller.contractId, contractModel.getContractid())) {
                controller.contractId = contractModel.getContractid();
                contractDescText.setText(contractModel.getContractdesc());
                clearRelatedFields(requestCode);
                contractDescText.setBackgroundResource(R.color.white);
            }
        } else if (requestCode == controller.requestCodeProject) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            InvoiceProjModel projModel = (InvoiceProjModel) bundle.getSerializable("data");
            // A different project clears the terms and asks loadPaymentInvoiceInfo for the
            // project's terms. Those arrive as the invoicePaymentInvoiceInfo event.
            if (!TextUtils.equals(controller.project, projModel.getProj())) {
                controller.project = projModel.getProj();
                projectDescText.setText(projModel.getProjdesc());
                clearRelatedFields(requestCode);
                controller.loadPaymentInvoiceInfo();
            }
        } else if (requestCode == controller.requestCodeEProj) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            // This request code comes back from showTitleLookup, so the picked model is an invoice
            // title whose lookup_id carries the customer id. Tax details are copied from the
            // matching cached title; with no match, the previous tax details stay on the
            // controller. The outline is cleared even when the same title is picked again.
            if (!TextUtils.equals(controller.titleId, lookupModel.getKey())) {
                controller.noTaxInfo = true;
                controller.titleId = lookupModel.getKey();
                titleDescText.setText(lookupModel.getValue());
                controller.customerId = lookupModel.getLookup_id();
                if (titleList != null && titleList.size() > 0) {
                    for (InvoiceDefTitleModel titleModel : titleList) {
                        if (TextUtils.equals(controller.titleId, titleModel.getTitleid())) {
                            controller.invoiceTaxNo = titleModel.getInvoicetaxno();
                            controller.invoiceName = titleModel.getInvoicename();
                            controller.invoiceBank = titleModel.getInvoicebank();
                            controller.invoiceAccount = titleModel.getInvoiceaccount();
                            controller.invoicePhone = titleModel.getInvoicephone();
                            controller.invoiceAddress = titleModel.getInvoiceaddr01();
                            controller.invoiceTaxpayerType = titleModel.getInvoicetaxpayertype();
                        }
                    }
                }
            }
            titleDescText.setBackgroundResource(R.color.white);
        } else if (requestCode == controller.requestCodeFile) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            // Business type, content and invoice type are set directly from the picked lookup key,
            // with no dependent fields cleared. Each request code pairs with the lookup opened for
            // it in onClick.
            controller.busyTypeCode = lookupModel.getKey();
            invoiceBusTypeText.setText(lookupModel.getValue());
        } else if (requestCode == controller.requestCodeExtra) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            controller.invoiceType = lookupModel.getKey();
            invoiceTypeText.setText(lookupModel.getValue());
            // Changing the invoice type re-runs the e-ticket visibility test but keeps any
            // projects already added, unlike an entity change.
            if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
                eprojExpanded = true;
                CommonUtils.rotateView(0, 180, eprojArrow);
                eprojGroup.setVisibility(View.VISIBLE);
                eprojLayout.setVisibility(View.VISIBLE);
            } else {
                eprojExpanded = false;
                CommonUtils.rotateView(180, 0, eprojArrow);
                eprojGroup.setVisibility(View.GONE);
                eprojLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == controller.requestCodeAttach) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            LookupModel lookupModel = (LookupModel) bundle.getSerializable("model");
            controller.content = lookupModel.getKey();
            contentText.setText(lookupModel.getValue());
        } else if (requestCode == 160) {
            controller.attachUtils.handleResult(data);
        } else if (requestCode == InvoiceConstants.invoiceApproverRequestCode) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            AppgrousModel approverInfo = (AppgrousModel) bundle.getSerializable("approverInfo");
            controller.nextApp = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            if (TextUtils.equals(controller.actionUnsubmit, controller.type)) {
                if (controller.editable) {
                    validateAndSubmit(controller.actionSubmit);
                } else {
                    controller.performAction(controller.actionApprove, controller.nextApp);
                }
            } else {
                controller.performAction(controller.actionSubmit, controller.nextApp);
            }
        } else if (requestCode == OptionalFieldSearchActivity.searchRequestCode) {
            optionalFieldView.onSearchResult(requestCode, data);
        }
    }

    /**
     * Entity, customer, contract and project use the controller's finders. Business type, content
     * and invoice type open SelectCustomerLookupActivity through openLookup with the current key
     * as "cache". The arrows toggle their groups. The add icons open the term and e-ticket project
     * finders, whose picks return as broadcasts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_entityname: {
                controller.openFinder("FIND_INVOICE_ENTITY", controller.requestCodeEntity);
            }
            break;
            case R.id.tv_customname: {
                controller.openFinder("FIND_INVOICE_CUSTOMER", controller.requestCodeCustomer);
            }
            break;
            case R.id.tv_currency:
                controller.openCustomerFinder();
                break;
            case R.id.tv_contractdesc:
                controller.openFinder("FIND_INVOICE_CONTRACT", controller.requestCodeContract);
                break;
            case R.id.iv_contractdesc:
                openContract();
                break;
            case R.id.tv_projectdesc:
                controller.openFinder("FIND_INVOICE_PROJ", controller.requestCodeProject);
                break;
            // Tapping the title text only asks the controller for titles. The invoiceInvoiceTitle
            // event then refills titleList and opens the lookup.
            case R.id.tv_titledesc: {
                controller.loadInvoiceTitles();
            }
            break;
            case R.id.iv_titledesc:
                controller.openCompanyInfo(titleDescText.getText().toString());
                break;
            case R.id.tv_invoicebustype:
                openLookup(controller.busyTypeList, controller.busyTypeCode, controller.requestCodeFile);
                break;
            case R.id.tv_content:
                openLookup(controller.contentList, controller.content, controller.requestCodeAttach);
                break;
            case R.id.tv_invoicetype:
                openLookup(controller.invoiceTypeList, controller.invoiceType, controller.requestCodeExtra);
                break;
            // The type argument, 1 for the invoice date and 2 for the issue date, comes back
            // unchanged in onDateSelected and selects which label is updated.
            case R.id.tv_date:
                controller.showDateDialog(dateText.getText().toString(), 1);
                break;
            case R.id.tv_issuedate:
                controller.showDateDialog(issueDateText.getText().toString(), 2);
                break;
            case R.id.iv_invoice:
                invoiceExpanded = !invoiceExpanded;
                if (invoiceExpanded) {
                    CommonUtils.rotateView(0, 180, invoiceArrow);
                    invoiceGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, invoiceArrow);
                    invoiceGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateView(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            // Both the terms arrow and the requested amount label toggle the terms group.
            case R.id.iv_terms:
            case R.id.tv_reqamtres:
                termsExpanded = !termsExpanded;
                if (termsExpanded) {
                    CommonUtils.rotateView(0, 180, termsArrow);
                    termsGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, termsArrow);
                    termsGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_eproj:
                eprojExpanded = !eprojExpanded;
                if (eprojExpanded) {
                    CommonUtils.rotateView(0, 180, eprojArrow);
                    eprojGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180, 0, eprojArrow);
                    eprojGroup.setVisibility(View.GONE);
                }
                break;
            // The term finder is scoped to the current customer, project, currency and contract.
            // Its picks arrive as the INVOICETERMFINDERACTIVITY broadcast and are appended in
            // oonReceive.
            case R.id.iv_addterm:
                InvoiceTermFinderActivity.startWithValues(this, controller.customer, controller.project,
                        projectDescText.getText().toString(), controller.currency, controller.contractId);
                break;
            case R.id.iv_addeproj:
                InvoiceEticketProjFinderActivity.openWithEntity(this, controller.entity, entityNameText.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for every InvoiceConstants event, dispatching on the event's message
     * and casting the payload to the type that message carries. A payload of the wrong type fails
     * at the cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(InvoiceConstants invoiceConstants) {
        if (invoiceConstants == null) {
            return;}

        String action = invoiceConstants.getMessage();
        if (TextUtils.equals(InvoiceConstants.invoiceDetailSuccess, action)) {
            List<InvoiceDetailModel> detailList = (List<InvoiceDetailModel>) invoiceConstants.getPayload();
            if (detailList != null && detailList.size() > 0) {
                bindDetail(detailList.get(0));
            }
        } else if (TextUtils.equals(InvoiceConstants.invoiceDefaultEntity, action)) {
            // The default entity payload is read as a two-element list: the entity id first and
            // the display name second.
            List<String> entityList = (List<String>) invoiceConstants.getPayload();
            controller.entity = entityList.get(0);
            entityNameText.setText(entityList.get(1));
        } else if (TextUtils.equals(InvoiceConstants.invoiceDefInvoiceTitle, action)) {
            List<InvoiceDefTitleModel> titleList = (List<InvoiceDefTitleModel>) invoiceConstants.getPayload();
            if (titleList != null && titleList.size() > 0) {
                InvoiceDefTitleModel titleModel = titleList.get(0);
                controller.titleId = titleModel.getTitleid();
                titleDescText.setText(titleModel.getDesc());
                controller.customerId = titleModel.getCustid();
                controller.invoiceTaxNo = titleModel.getInvoicetaxno();
                controller.invoiceName = titleModel.getInvoicename();
                controller.invoiceBank = titleModel.getInvoicebank();
                controller.invoiceAccount = titleModel.getInvoiceaccount();
                controller.invoicePhone = titleModel.getInvoicephone();
                controller.invoiceAddress = titleModel.getInvoiceaddr01();
                controller.invoiceTaxpayerType = titleModel.getInvoicetaxpayertype();
            }
        } else if (TextUtils.equals(InvoiceConstants.invoiceCurrency, action)) {
            // The local currencyText string shadows the field of the same name, so the field is
            // reached through this. The selected currency returns on requestCodeTermDetail and is
            // handled in onActivityResult.
            String currencyText = this.currencyText.getText().toString();
            String currency = TextUtils.isEmpty(currencyText) ? "" : currencyText;
            List<Currency> currencyList = (List<Currency>) invoiceConstants.getPayload();
            Intent cintent = new Intent(this, SelectCurrencyActivity.class);
            Bundle cbundle = new Bundle();
            cbundle.putSerializable("data", (Serializable) currencyList);
            cbundle.putString("currency", currency);
            cintent.putExtras(cbundle);
            startActivityForResult(cintent, controller.requestCodeTermDetail);
        } else if (TextUtils.equals(InvoiceConstants.invoiceMainCode6, action)) {
            controller.loadInvoiceDetail();
        } else if (TextUtils.equals(InvoiceConstants.invoiceInvoiceTitle, action)) {
            // The field is cleared before the local list of the same name is read. A null or empty
            // payload therefore leaves the cache empty, and showTitleLookup returns early on null.
            titleList.clear();
            List<InvoiceDefTitleModel> titleList = (List<InvoiceDefTitleModel>) invoiceConstants.getPayload();
            if (titleList != null && titleList.size() > 0) {
                this.titleList.addAll(titleList);
            }
            showTitleLookup(titleList);
        } else if (TextUtils.equals(InvoiceConstants.invoicePaymentInvoiceInfo, action)) {
            // Terms are replaced only when the reply has at least one entry. An empty reply keeps
            // the current terms. The same entries are copied into newTerms.
            List<InvoiceTermModel> termList = (List<InvoiceTermModel>) invoiceConstants.getPayload();
            if (termList != null && termList.size() > 0) {
                controller.terms.clear();
                controller.terms.addAll(termList);
                controller.termAdapter.notifyDataSetChanged();
                controller.newTerms.clear();
                controller.newTerms.addAll(termList);
            }
        } else if (TextUtils.equals(InvoiceConstants.invoiceTermAdd, action)) {
            // Add and update both replace the row at selectedTermPosition, then merge the edited
            // term into newTerms or updatedTerms according to the event code.
            InvoiceTermModel termModel = (InvoiceTermModel) invoiceConstants.getPayload();
            updateTermList(invoiceConstants.getCode(), controller.newTerms, termModel);
        } else if (TextUtils.equals(InvoiceConstants.invoiceTermUpdate, action)) {
            InvoiceTermModel termModel = (InvoiceTermModel) invoiceConstants.getPayload();
            updateTermList(invoiceConstants.getCode(), controller.updatedTerms, termModel);
        } else if (TextUtils.equals(InvoiceConstants.invoiceTermDelete, action)) {
            InvoiceTermModel termModel = (InvoiceTermModel) invoiceConstants.getPayload();
            // The row is removed by selectedTermPosition. A term without a uuid is also dropped
            // from newTerms; a term with a uuid is instead recorded in removedUuids.
            controller.terms.remove(controller.selectedTermPosition);
            if (TextUtils.isEmpty(termModel.getUuid())) {
                controller.newTerms.remove(termModel);
            } else {
                controller.removedUuids.add(termModel.getUuid());
            }
            controller.termAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(InvoiceConstants.invoiceEprojUpdate, action)) {
            // Both e-ticket operations act on selectedEProjPosition, which must still point at the
            // row that was edited or deleted.
            InvoiceEticketProjModel eprojModel = (InvoiceEticketProjModel) invoiceConstants.getPayload();
            controller.eTicketProjs.set(controller.selectedEProjPosition, eprojModel);
            controller.eProjAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(InvoiceConstants.invoiceEprojDelete, action)) {
            controller.eTicketProjs.remove(controller.selectedEProjPosition);
            controller.eProjAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(InvoiceConstants.invoiceApproveList, action)) {
            // Each page is appended to nextModels. The Approve Next button (id 7) replaces the
            // bottom bar only when the entry at the current position exists and has a reqid.
            List<K_Model_KpShenpi> kpShenpiList = (List<K_Model_KpShenpi>) invoiceConstants.getPayload();
            controller.nextModels.addAll(kpShenpiList);
            if (controller.position >= controller.nextModels.size()) {
                return;
            }
            if (TextUtils.isEmpty(controller.nextModels.get(controller.position).getReqid())) {
                return;
            }
            bottomButtonLayout.removeAllViews();
            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    /**
     * Returns false for every key, including back after it has been handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controller.fromMqttMsg) {
                mqttBackBtn(InvoiceDetailActivity.this);
            } else {
                exitWithBroadcast();
                finish();
            }
        }
        return false;
    }

    /**
     * Request code 100 opens the attachment picker when the first permission was granted. A denial
     * shows a toast only when the first permission is external storage write.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限是否被允许
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                controller.attachUtils.openAttach(InvoiceDetailActivity.this);
            } else {
                if (permissions != null && permissions.length > 0) {
                    String per = permissions[0] == null ? "" : permissions[0];
                    if (per.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        Toast.makeText(InvoiceDetailActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Handles only the actions listed in setBroadcaseFilter. INVCOMPINFOSAVE replaces all seven
     * invoice tax details from the saved company info model.
     */
    @Override
    protected void oonReceive(String action, int requestCode, Bundle mBundle) {
        if (TextUtils.equals(action, "INVCOMPINFOSAVE")) {
            K_Model_InvCompInfo model = (K_Model_InvCompInfo) mBundle.getSerializable("model");
            controller.invoiceTaxNo = model.getTaxno();
            controller.invoiceName = model.getAlias();
            controller.invoiceBank = model.getBank();
            controller.invoiceAccount = model.getAccount();
            controller.invoicePhone = model.getPhone();
            controller.invoiceAddress = model.getAddress();
            controller.invoiceTaxpayerType = model.getGeneralpayers();
        } else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (controller.fromMqttMsg) {
                mqttBackBtn(this);
            } else {
                updateApproveButtons(false);
            }
        } else if (TextUtils.equals("SELECTAPPROVEACTIVITY_FINISH", action)) {
            controller.loadInvoiceDetail();
        } else if (TextUtils.equals("CustomerUpDataBusiPartnerActivity", action)) {
            String custname;
            if (mBundle != null) {
                custname = mBundle.getString("custname");
                if (!TextUtils.equals(custname, customNameText.getText().toString())) {
                    customNameText.setText(custname);
                    controller.loadCustomerList();
                }
            }
        } else if (TextUtils.equals("INVOICETERMFINDERACTIVITY", action)) {
            if (mBundle == null) {
                return;
            }

            // Terms picked in the finder are appended to both terms and newTerms. Existing rows
            // are kept, so the same term can be added twice.
            List<InvoiceTermModel> termList = (List<InvoiceTermModel>) mBundle.getSerializable("data");
            controller.newTerms.addAll(termList);
            controller.terms.addAll(termList);
            controller.termAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals("INVOICEETICKETPROJFINDERACTIVITY", action)) {
            if (mBundle == null) {
                return;
            }

            List<InvoiceEticketProjModel> eprojList = (List<InvoiceEticketProjModel>) mBundle.getSerializable("data");
            controller.eTicketProjs.addAll(eprojList);
            controller.eProjAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("INVCOMPINFOSAVE");
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        intentFilter.addAction("SELECTAPPROVEACTIVITY_FINISH");
        intentFilter.addAction("CustomerUpDataBusiPartnerActivity");
        intentFilter.addAction("INVOICETERMFINDERACTIVITY");
        intentFilter.addAction("INVOICEETICKETPROJFINDERACTIVITY");
    }

    /**
     * Reports the outcome of controller actions. Action "0" follows controller.currentAction,
     * action "2" opens the approver picker, and action "6" closes the screen after broadcasting
     * FINDERACTIVITY_FINISH. The login flag is cleared and deleteVxFile is called once before any
     * branch runs.
     */
    @Override
    public void onFailure2(String action, Object result) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if (TextUtils.equals("0", action)) {
            // After a save, a new request also broadcasts FINDERACTIVITY_FINISH, and the screen
            // exits.
            if (controller.actionSave.equals(controller.currentAction)) {
                if (TextUtils.isEmpty(controller.reqId)) {
                    mySendBroadcast("FINDERACTIVITY_FINISH", 0, null);
                }
                exitWithBroadcast();
                finish();
            } else if (controller.actionUnsubmit.equals(controller.currentAction)
                    || controller.actionCancel.equals(controller.currentAction)
                    || controller.actionSubmit.equals(controller.currentAction)
                    || controller.actionApprove.equals(controller.currentAction)
                    || controller.actionReject.equals(controller.currentAction)) {
                // After unsubmit or cancel the request stays open. It is reloaded so that
                // bindDetail rebuilds the buttons for the new status.
                if (controller.actionUnsubmit.equals(controller.currentAction)
                        || controller.actionCancel.equals(controller.currentAction)) {
                    mySendBroadcast("INVOICEDETAILACTIVITY", 0, null);
                    controller.loadInvoiceDetail();
                } else {
                    // After submit, approve or reject the memo is cleared. Unless opened from a
                    // push message, the form is locked, attachments switch to mode "1", the
                    // handled entry is dropped through updateApproveButtons(false), and the
                    // approval lists are told to refresh.
                    controller.memo = "";
                    if (controller.fromMqttMsg) {
                        mqttBackBtn(this);
                    } else {
                        controller.editable = false;
                        setFieldsEnabled();
                        controller.attachUtils.setMode("1");
                        updateApproveButtons(false);
                        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
                        mySendBroadcast("K_Activity_ApproveDetail", 0, null);
                    }
                }
            }
        } else if (TextUtils.equals("2", action)) {
            DataModel dataModel = (DataModel) result;
            List<ApproveInfo> approveInfoList = dataModel.getDatas();
            if (approveInfoList != null && approveInfoList.size() > 0) {
                // The reqId from the reply is taken only when controller.type is not
                // actionUnsubmit. Only the first approve info's groups are passed to
                // SelectApproveActivity, whose pick returns on invoiceApproverRequestCode.
                if (!TextUtils.equals(controller.actionUnsubmit, controller.type)) {
                    controller.reqId = approveInfoList.get(0).getReqid();
                }
                ArrayList<AppgrousModel> appgrousList = approveInfoList.get(0).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgrousList);
                intent.putExtras(bundle);
                startActivityForResult(intent, InvoiceConstants.invoiceApproverRequestCode);
            }
        } else if (TextUtils.equals("6", action)) {
            mySendBroadcast("FINDERACTIVITY_FINISH", 0, null);
            exitWithBroadcast();
            finish();
        }
    }

    /**
     * Both dates are shown in controller.dateFormat. Any type other than 1 updates the issue date.
     */
    @Override
    public void onDateSelected(String date, String issueDate, int type) {
        if (type == 1) {
            String dateString = DateUtil.formatDate(this, date, controller.dateFormat);
            dateText.setText(dateString);
        } else {
            String dateString = DateUtil.formatDate(this, issueDate, controller.dateFormat);
            issueDateText.setText(dateString);
        }
    }

    /**
     * Request code "3" broadcasts FINISHCONTRACT, takes the reqId of the first returned document
     * and reloads the request. Request code "8" keeps any reqId it can read, then retries
     * validateAndSubmit with actionUnsubmit and validBudget "0"; this is the only place in this
     * class that sets it to "0".
     */
    @Override
    public void onResult(String action, String requestCode, Object result) {
        if (TextUtils.equals("3", requestCode)) {
            Intent intent = new Intent();
            intent.setAction("FINISHCONTRACT");
            sendBroadcast(intent);
            DataModel dataModel = (DataModel) result;
            List<LoanDocListModel> driverList = dataModel.getDatas();
            controller.reqId = driverList.get(0).getReqid();
            controller.loadInvoiceDetail();
        } else if (TextUtils.equals("8", requestCode)) {
            try {
                DataModel dataModel = (DataModel) result;
                List<LoanDocListModel> driverList = dataModel.getDatas();
                controller.reqId = driverList.get(0).getReqid();
            } catch (Exception ignored) {}
            controller.validBudget = "0";
            validateAndSubmit(controller.actionUnsubmit);
        }
    }

    /**
     * Button ids map to actions: 1 validates with unsubmit, 2 confirms then performs actionSave, 4
     * unsubmits, 5 and 6 collect a comment then approve or reject, 7 loads the next pending
     * request, 8 opens transfer, 10 confirms then cancels, and 28 validates with save.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ButtonTag tag = (ButtonTag) v.getTag();
            // Every press resets validBudget to "1", so only the retry in onResult sends "0".
            controller.validBudget = "1";
            switch (tag.getId()) {
                case 1:
                    validateAndSubmit(controller.actionUnsubmit);
                    break;
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(InvoiceDetailActivity.this,
                            R.string.overtime_delete_doc, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.performAction(controller.actionSave, "");
                                }
                            }, false);
                    break;
                case 4:
                    controller.performAction(controller.actionUnsubmit, "");
                    break;
                case 5: {
                    DialogHelper.getInstance().showCommentDialog(InvoiceDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The comment is kept as the memo. An editable approver sends the
                            // whole form through validateAndSubmit with actionSubmit; otherwise
                            // the request is approved without approver.
                            controller.memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            if (controller.editable) {
                                validateAndSubmit(controller.actionSubmit);
                            } else {
                                controller.performAction(controller.actionApprove, "");
                            }
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                }
                break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(InvoiceDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String comment = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            controller.performAction(controller.actionReject, comment);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    approveNext();
                    break;
                case 8:
                    TransferChooseNameActivity.start(InvoiceDetailActivity.this, controller.tid, "");
                    break;
                case 10:
                    DialogHelper.getInstance().showOkCancelDialog(InvoiceDetailActivity.this,
                            R.string.surecanceldoc, R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.performAction(controller.actionCancel, "");
                                }
                            }, false);
                    break;
                case 28:
                    validateAndSubmit(controller.actionSave);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When type equals actionUnsubmit, the approval buttons apply. Otherwise the status picks the
     * bar: save or cancel gives Save, Submit and Delete with editing on; unsubmit gives Unsubmit;
     * submit gives Cancel; approve, reject and "101" hide the bar. Any other status keeps the
     * previous editable value. setFieldsEnabled then applies the editable value.
     */
    private void updateButtonState(String status, String showflow) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals(controller.actionUnsubmit, controller.type)) {
            updateApproveButtons(true);
        } else if (TextUtils.equals(controller.actionSave, status) || TextUtils.equals(controller.actionCancel, status)) {
            bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
            controller.editable = true;
        } else if (TextUtils.equals(controller.actionUnsubmit, status)) {
            bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            controller.editable = false;
        } else if (TextUtils.equals(controller.actionSubmit, status)) {
            bottomButtons.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            controller.editable = false;
        } else if (TextUtils.equals(controller.actionApprove, status) || TextUtils.equals(controller.actionReject, status)) {
            bottomButtonLayout.setVisibility(View.GONE);
            controller.editable = false;
        } else if ("101".equals(status)) {
            bottomButtonLayout.setVisibility(View.GONE);
            controller.editable = false;
        }
        setDoneButton(showflow);
        setFieldsEnabled();
    }

    /**
     * Rebuilds terms with the selected row replaced, e.g. [A, B, C] with position 1 and B' gives
     * [A, B', C]. For code 1 the model is merged into the given list by uuid or appended when none
     * matches; a null uuid matches the first entry whose uuid is also null. Code 0 replaces
     * newTerms with the full rebuilt list.
     */
    private void updateTermList(int resultCode, List<InvoiceTermModel> terms, InvoiceTermModel model) {
        List<InvoiceTermModel> tempTerms = new ArrayList<>();
        boolean shouldAdd = false;
        for (int i = 0; i < controller.terms.size(); i++) {
            if (controller.selectedTermPosition == i) {
                tempTerms.add(model);
            } else {
                tempTerms.add(controller.terms.get(i));
            }
        }
        controller.terms.clear();
        controller.terms.addAll(tempTerms);
        controller.termAdapter.notifyDataSetChanged();
        if (resultCode == 1) {
            shouldAdd = true;
            for (InvoiceTermModel oldModel : terms) {
                if (TextUtils.equals(oldModel.getUuid(), model.getUuid())) {
                    oldModel.setTermid(model.getTermid());
                    oldModel.setTermcode(model.getTermcode());
                    oldModel.setReqcash(model.getReqcash());
                    oldModel.setExpirecash(model.getExpirecash());
                    oldModel.setAppointcash(model.getAppointcash());
                    oldModel.setInvoicedcash(model.getInvoicedcash());
                    oldModel.setAppointdate(model.getAppointdate());
                    oldModel.setNotes(model.getNotes());
                    oldModel.setTermtype(model.getTermtype());
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) {
                terms.add(model);
            }
        } else if (resultCode == 0) {
            controller.newTerms.clear();
            controller.newTerms.addAll(controller.terms);
        }
    }

    /**
     * When showflow equals actionSave the done button is removed. Otherwise it fetches the
     * approval trail for the current reqId into messageHandler.
     */
    private void setDoneButton(String types) {
        if (TextUtils.equals(controller.actionSave, types)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trailData.requestTrailData(messageHandler, controller.reqId, InvoiceDetailActivity.this);
                }
            });
        }
    }

    /**
     * Clears in a cascade: customer or currency changes clear contract and project, a contract
     * change clears the project, and a project change clears neither. For a saved request every
     * original term's uuid is marked removed, after removedUuids is emptied so repeated changes
     * add no duplicates. All term lists are then emptied.
     */
    private void clearRelatedFields(int changeRequestCode) {
        if (changeRequestCode == controller.requestCodeCustomer || changeRequestCode == controller.requestCodeTermDetail) {
            controller.contractId = "";
            contractDescText.setText("");
            controller.project = "";
            projectDescText.setText("");
        } else if (changeRequestCode == controller.requestCodeContract) {
            controller.project = "";
            projectDescText.setText("");
        }
        controller.removedUuids.clear();
        if (!TextUtils.isEmpty(controller.reqId)) {
            if (controller.originalTerms != null && controller.originalTerms.size() > 0) {
                for (InvoiceTermModel oldModel : controller.originalTerms) {
                    controller.removedUuids.add(oldModel.getUuid());
                }
            }
        }
        controller.terms.clear();
        controller.termAdapter.notifyDataSetChanged();
        controller.newTerms.clear();
        controller.updatedTerms.clear();
    }

    /**
     * Opens the shared lookup screen with the list and current key. The pick returns on the given
     * request code as a LookupModel under "model".
     */
    private void openLookup(List<LookupModel> dataList, String cacheKey, int requestCode) {
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) dataList);
        bundle.putString("cache", cacheKey);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * controller.bindDetail must run first, since the e-ticket test at the end reads the
     * isInvoiceProj and invoiceType values it sets. updateButtonState must run before the editable
     * checks below, since it decides editable from the status.
     */
    private void bindDetail(InvoiceDetailModel model) {
        controller.bindDetail(model);
        entityNameText.setText(model.getEntityname());
        customNameText.setText(model.getCustomname());
        currencyText.setText(model.getCurrency());
        contractDescText.setText(model.getContractdesc());
        projectDescText.setText(model.getProjectdesc());
        titleDescText.setText(model.getTitledesc());
        invoiceBusTypeText.setText(LookupCache.getLookupValue(this, controller.busyTypeList, model.getInvoicebustype()));
        contentText.setText(LookupCache.getLookupValue(this, controller.contentList, model.getContent()));
        invoiceTypeText.setText(LookupCache.getLookupValue(this, controller.invoiceTypeList, model.getInvoicetype()));
        dateText.setText(DateUtil.formatDate(this, model.getDate(), controller.dateFormat));
        issueDateText.setText(DateUtil.formatDate(this, model.getIssuedate(), controller.dateFormat));
        refNoEdit.setText(model.getRefno());
        descriptionEdit.setText(model.getDesc());
        noteEdit.setText(model.getNote());
        updateButtonState(model.getStatus(), model.getShowflow());
        if (controller.editable) {
            addTermIcon.setVisibility(View.VISIBLE);
            addEprojIcon.setVisibility(View.VISIBLE);
            // Mode "0" is used when the request is editable and mode "1" when it is read-only, as
            // also set after an action in onFailure2.
            controller.attachUtils.setAttachList("0", model.getAttach());
        } else {
            addTermIcon.setVisibility(View.GONE);
            addEprojIcon.setVisibility(View.GONE);
            controller.attachUtils.setAttachList("1", model.getAttach());
        }
        if (model.getOptionalfields() != null && model.getOptionalfields().size() != 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setFields(model.getOptionalfields(), controller.editable);
            optionalFieldView.setReferenceFields(model.getOtherdatas());
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
            eprojExpanded = true;
            eprojLayout.setVisibility(View.VISIBLE);
            eprojGroup.setVisibility(View.VISIBLE);
            eprojLayout.setVisibility(View.VISIBLE);
            CommonUtils.rotateView(0, 180, eprojArrow);
        } else {
            eprojExpanded = false;
            CommonUtils.rotateView(180, 0, eprojArrow);
            eprojGroup.setVisibility(View.GONE);
            eprojLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the entry at the current position without moving the position.
     * updateApproveButtons(false) drops handled entries so that the same position then refers to
     * the next request.
     */
    private void approveNext() {
        if (controller.nextModels == null) {
            return;
        }

        if (controller.position < controller.nextModels.size()) {
            if (TextUtils.isEmpty(controller.nextModels.get(controller.position).getReqid())) {
                return;
            }

            controller.reqId = controller.nextModels.get(controller.position).getReqid();
            controller.loadInvoiceDetail();
        }
    }

    /**
     * Every check runs before the early return, so all missing fields get their red outline in one
     * pass. Customer, entity, title, description, at least one term and the optional fields are
     * required.
     */
    private void validateAndSubmit(String submitAction) {
        errorMessage = "";
        boolean valid = true;
        if (TextUtils.isEmpty(controller.customer)) {
            customNameText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (TextUtils.isEmpty(controller.entity)) {
            entityNameText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (TextUtils.isEmpty(controller.titleId)) {
            titleDescText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        new EmptyFieldHighlighter().bind(descriptionEdit, 0);
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            descriptionEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (controller.terms == null || controller.terms.size() == 0) {
            valid = false;
            errorMessage = checkDetailMsg;
        }

        if (!optionalFieldView.validateFields()) {
            valid = false;
        }

        // In the e-ticket case each project amount must be non-zero, and the project amounts must
        // total the terms' requested cash after commas are removed. For example, terms 100.50 and
        // 49.50 sum to 150.00 and one project of 150 gives 150; compareTo ignores the different
        // scales and passes, where equals would not.
        if (TextUtils.equals("1", controller.isInvoiceProj) && !TextUtils.equals("NONELECTRONIC", controller.invoiceType)) {
            BigDecimal totalCashEach = BigDecimal.ZERO;
            for (InvoiceEticketProjModel eticketProjModel : controller.eTicketProjs) {
                String cash = CommonUtils.removeCommas(eticketProjModel.getAmount());
                if (Double.valueOf(Double.parseDouble(cash)) == 0) {
                    valid = false;
                    if (TextUtils.isEmpty(errorMessage)) {
                        // Each zero-amount project adds the amount error with its type and name
                        // filled in, joined to earlier messages by a semicolon.
                        errorMessage = DialogHelper.formatPlaceholders(amtErrorMessage, new String[]{eticketProjModel.getTypedesc() + "-" + eticketProjModel.getName()});
                    } else {
                        errorMessage += ";" + DialogHelper.formatPlaceholders(amtErrorMessage, new String[]{eticketProjModel.getTypedesc() + "-" + eticketProjModel.getName()});
                    }
                } else {
                    totalCashEach = totalCashEach.add(new BigDecimal(cash.trim()));
                }
            }
            BigDecimal totalCash = BigDecimal.ZERO;
            for (InvoiceTermModel termModel : controller.terms) {
                String cash = CommonUtils.removeCommas(termModel.getReqcash());
                totalCash = totalCash.add(new BigDecimal(cash.trim()));
            }
            // The sums are kept as exact decimals, so 0.1+0.2 equals 0.3 here.
            if (totalCash.compareTo(totalCashEach) != 0) {
                valid = false;
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = termErrorMessage;
                } else {
                    errorMessage += ";" + termErrorMessage;
                }
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                DialogHelper.getInstance().showListDialog(this, R.string.error, errorMessage, R.string.ok, null, false);
            }
        }
        if (!valid) {
            return;
        }
        // The form is copied to the controller only after validation passes. Dates are converted
        // from the display format back through normalizeDate before saveInvoice is called with the
        // optional field data.
        controller.date = DateUtil.normalizeDate(this, dateText.getText().toString(), controller.dateFormat);
        controller.issueDate = DateUtil.normalizeDate(this, issueDateText.getText().toString(), controller.dateFormat);
        controller.describe = descriptionEdit.getText().toString();
        controller.details = noteEdit.getText().toString();
        controller.refNo = refNoEdit.getText().toString();
        controller.saveInvoice(submitAction, optionalFieldView.getServiceData());
    }

    /**
     * Expects a FailureMsgBean in msg.obj. Any other object, or a failure while showing the
     * dialog, is swallowed.
     */
    public void showFailure(Message msg) {
        try {
            FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
            String failureMsg = failureMsgBean.getDesc();
            DialogHelper.getInstance().showListDialog(this, R.string.error, failureMsg, R.string.ok, null, false);
        } catch (Exception ignored) {}
    }

    /**
     * Messages that arrive after the activity began finishing are dropped. 1029 shows the failure
     * text and 1028 shows the approval trail when its list is not null.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1029:
                    showFailure(msg);
                    break;
                case 1028:
                    if (msg.obj != null) {
                        List datas = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(datas, InvoiceDetailActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Opens an existing request; the type extra is stored as controller.type, which decides
     * between approval mode and the normal status-driven buttons.
     */
    public static void start(Context context, String reqid, String type) {
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens a new request (empty reqid, type "0") from a project, so refreshView fills the form
     * from the project model.
     */
    public static void startWithProj(Context context, InvoiceProjModel projModel) {
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("reqid", "");
        intent.putExtra("type", "0");
        intent.putExtra("data", projModel);
        context.startActivity(intent);
    }

    /**
     * Opens a new request from a detail model and marks it as coming from a contract.
     */
    public static void startWithModel(Context context, InvoiceDetailModel detailModel) {
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("reqid", "");
        intent.putExtra("type", "0");
        intent.putExtra("model", detailModel);
        intent.putExtra("from", "contract");
        context.startActivity(intent);
    }

    /**
     * Turns titles into lookup entries with the title id as key, the description as value and the
     * customer id as lookup_id. The pick returns on requestCodeEProj, where lookup_id becomes
     * controller.customerId.
     */
    private void showTitleLookup(List<InvoiceDefTitleModel> titleList) {
        if (titleList == null) return;
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        List<LookupModel> lookupList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            LookupModel lookupModel = new LookupModel();
            lookupModel.setKey(titleList.get(i).getTitleid());
            lookupModel.setValue(titleList.get(i).getDesc());
            lookupModel.setLookup_id(titleList.get(i).getCustid());
            lookupList.add(lookupModel);
        }
        bundle.putSerializable("data", (Serializable) lookupList);
        bundle.putString("cache", controller.titleId);
        intent.putExtras(bundle);
        startActivityForResult(intent, controller.requestCodeEProj);
    }

    /**
     * With loadNext, the approval buttons are built: editing follows isModify, and a tid equal to
     * actionSave hides the bar. Without it, the handled entry is dropped and total decremented.
     * For example, with total 5, three loaded and position 2, removal leaves two loaded and total
     * 4; position 2 is past the end and more exist, so pageIndex becomes 2 and the next page
     * loads.
     */
    public void updateApproveButtons(boolean loadNext) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (loadNext) {
            if (TextUtils.equals(controller.actionUnsubmit, controller.isModify)) {
                controller.editable = true;
            } else {
                controller.editable = false;
            }
            if (!TextUtils.equals(controller.actionSave, controller.tid)) {
                if (controller.editable) {
                    bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
                }
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!TextUtils.equals(controller.actionSave, controller.showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            // With no list of pending requests, APPROVEDETAIL_FINISH is broadcast and the screen
            // closes.
            if (controller.nextModels == null) {
                mySendBroadcast("APPROVEDETAIL_FINISH", 0, null);
                finish();
                return;
            } else if (controller.nextModels.size() > controller.position) {
                controller.nextModels.remove(controller.position);
                controller.total--;
            }
            if (controller.position >= controller.nextModels.size() && controller.nextModels.size() < controller.total) {
                controller.pageIndex = controller.nextModels.size();
                controller.loadNextPage();
                return;
            }
            // Once the position is past the loaded entries and none remain on the server, the
            // screen closes.
            if (controller.position >= controller.nextModels.size() && controller.nextModels.size() >= controller.total) {
                finish();
                return;
            }
            if (controller.position < controller.nextModels.size()) {
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }
}
