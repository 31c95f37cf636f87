/*
 * Drives a project-approval request screen that works both as an editor for a new draft and as a
 * viewer and approver for an existing document. findViewById binds the views, creates the
 * presenter and registers for EventBus. initDate then builds the bottom bar, initialises the
 * presenter from the intent and calls initDetailState. With no document id, the screen is filled
 * from the template and shows save and submit. With an id, the detail arrives as an event and
 * flows through fillDetail, refreshActionButtons and loadProjConfig, which calls
 * applyFieldPermissions. Picker results come back through onActivityResult and server outcomes
 * through onFailure2 and onResult. All of these write their codes into the shared presenter.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.Manifest;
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
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCustlistModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.SetprojContractModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.SetprojSaleModel;
import com.dorrafen.psa.model.SetprojaDetailModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 立项审批
 */
public class SetprojaDetailActivity extends BaseActivity implements OnClickListener,
        CalendarDialog.SelectionListener, ResponseCallback {


  /**
   * Packs the template model, config model, document id and type under the keys "data",
   * "configModel", "docid" and "type". The intent is handed to presenter.init in initDate, so
   * these key names are the contract between the caller and this screen. An empty or null docid
   * makes the screen open as a new draft rather than loading a document.
   */
  public static void startDetail(Context context, SetprojProjtemplatelistModel model,
          SetProjConfigModel configModel, String docid, String type) {
    Intent intent = new Intent(context, SetprojaDetailActivity.class);
    intent.putExtra("data", model);
    intent.putExtra("configModel", configModel);
    intent.putExtra("docid", docid);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  /**
   * Every id looked up in findViewById and bindLabels must exist in this layout. A missing one
   * would leave a null field that fails on first use.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.setproj_detail_layout;
  }

  /**
   * Holds all document state shared by the handlers in this class: selected codes, flags, action
   * and status codes, request codes, the approval list and its position. It is created in
   * findViewById, so it exists before initDate and every click handler uses it.
   */
  protected ProjApprovalPresenter presenter;
  /**
   * Built at field initialisation with this activity. The nav bar's trail button uses it, and it
   * reports back through messageHandler.
   */
  protected KaiPiaoDataParser trailParser = new KaiPiaoDataParser(this);

  // main info
  protected LinearLayout mainLayout;
  /**
   * Whether the main section is open. It starts true in initDetailState, and each tap on its arrow
   * flips it along with the arrow rotation and group visibility. The person and date flags below
   * follow the same pattern.
   */
  protected boolean mainExpanded;
  protected ImageView mainArrow;
  protected LinearLayout mainGroupLayout;

  // person-related
  protected LinearLayout personLayout;
  protected boolean personExpanded;
  protected ImageView personArrow;
  protected LinearLayout personGroupLayout;

  // date-related
  protected LinearLayout dateLayout;
  protected boolean dateExpanded;
  protected ImageView dateArrow;
  protected LinearLayout dateGroupLayout;

  // detail fields
  protected LinearLayout empNameLayout;
  /**
   * Each form field comes as up to three views. The Layout is the row, whose visibility comes from
   * config. The Label is the title, which carries the required star and a grey or black colour.
   * The Text or Edit holds the value and is enabled or disabled. applyFieldPermissions addresses
   * each role separately.
   */
  protected TextView proposerLabel;
  protected TextView empNameText;
  protected LinearLayout orgNameLayout;
  protected TextView entityLabel;
  protected TextView orgNameText;
  protected LinearLayout custGroupLayout;
  protected TextView custGroupLabel;
  protected TextView custGroupText;
  protected LinearLayout custNameLayout;
  protected TextView custNameLabel;
  protected TextView custNameText;
  protected LinearLayout projTermsLayout;
  protected TextView projTermsLabel;
  protected TextView projTermsText;
  protected LinearLayout contractLayout;
  protected TextView contractLabel;
  protected TextView contractText;
  protected LinearLayout projDescLayout;
  protected TextView projDescLabel;
  protected EditText projDescEdit;
  protected LinearLayout homeCurLayout;
  protected TextView homeCurLabel;
  protected TextView homeCurText;
  protected LinearLayout serviceTypeLayout;
  protected TextView serviceTypeLabel;
  protected TextView serviceTypeText;
  protected LinearLayout reqDateLayout;
  protected TextView reqDateLabel;
  protected TextView reqDateText;
  protected LinearLayout managerLayout;
  protected TextView managerLabel;
  protected TextView managerText;
  protected LinearLayout plansDateLayout;
  protected TextView plansDateLabel;
  protected TextView plansDateText;
  protected LinearLayout directorLayout;
  protected TextView directorLabel;
  protected TextView directorText;
  protected LinearLayout planeDateLayout;
  protected TextView planeDateLabel;
  protected TextView planeDateText;
  protected LinearLayout ownerLayout;// 责任人
  protected TextView ownerLabel;
  protected TextView ownerText;
  protected LinearLayout advisorLayout;// 顾问
  protected TextView advisorLabel;
  protected TextView advisorText;
  protected LinearLayout holderLayout;// 大保人
  protected TextView holderLabel;
  protected TextView holderText;
  protected LinearLayout proLocalLayout;// 项目所在地
  protected TextView proLocalLabel;
  protected TextView proLocalText;
  protected LinearLayout isBondLayout;
  protected TextView isBondLabel;
  /**
   * An ImageView drawn as a switch through its background drawable. The value it shows is kept in
   * presenter.isBond, not in the view.
   */
  protected ImageView isBondSwitch;
  protected LinearLayout firstUndertakeLayout;// 是否首次合作
  protected TextView firstUndertakeLabel;
  protected ImageView firstUndertakeSwitch;
  protected LinearLayout priorityLayout;// 优先级
  protected TextView priorityLabel;
  protected TextView priorityText;
  protected LinearLayout ratingLayout;// 重要级别
  protected TextView ratingLabel;
  protected TextView ratingText;
  protected LinearLayout riskLevelLayout;// 风险等级
  protected TextView riskLevelLabel;
  protected TextView riskLevelText;
  protected LinearLayout weightLayout;// 生产率
  protected TextView weightLabel;
  protected TextView weightText;
  protected LinearLayout amountLayout;
  protected TextView amountLabel;
  protected TextView amountText;
  protected LinearLayout costAmountLayout;
  protected TextView costAmountLabel;
  protected TextView costAmountText;
  protected LinearLayout profitTotalLayout;
  protected TextView profitTotalLabel;
  protected TextView profitTotalText;
  protected LinearLayout profitRateLayout;
  protected TextView profitRateLabel;
  protected TextView profitRateText;
  protected LinearLayout commentsLayout;
  /**
   * Free-text note. validateAndSave copies it into presenter.note, and fillDetail loads it from
   * the document.
   */
  protected EditText commentEdit;
  /**
   * Server-defined extra fields. For a new draft they come from the optfieldlist request, and for
   * a loaded document they come from the detail. validateAndSave checks them with validateFields
   * and sends getServiceData with the save.
   */
  protected OptionalFieldView optionalFieldView;

  protected LinearLayout workDateLayout;// 工作日历
  protected TextView workDateLabel;
  protected TextView workDateText;
  protected LinearLayout taskNumLayout;// 任务数量
  protected TextView taskNumLabel;
  protected TextView taskNumText;
  protected LinearLayout empsNumLayout;// 所需人数
  protected TextView empsNumLabel;
  protected TextView empsNumText;
  protected LinearLayout mustDateLayout;// 必须完成日期
  protected TextView mustDateLabel;
  protected TextView mustDateText;
  protected LinearLayout planDurationLayout;// 计划工期
  protected TextView planDurationLabel;
  protected TextView planDurationText;

  /**
   * Remembers the last value given to setDetailVisibility so that applyFieldPermissions knows
   * whether the money rows are in play. Before that method runs it holds 0, which is View.VISIBLE.
   */
  protected int detailVisibility;

  // bottom button
  protected LinearLayout bottomButtonLayout;
  /**
   * Wraps bottomButtonLayout and is created in initDate once that layout has been found. The
   * buttons it adds carry ActionTag ids that bottomButtonListener switches on.
   */
  protected BottomButtonBar bottomButtonBar;

  /**
   * Receives the approval-trail request's results. what 1028 carries a list shown as the trail
   * dialog, and 1029 carries a failure handed to showErrorMessage. The handler is bound to the
   * thread that creates the activity.
   */
  private Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Results can arrive after the user has left. Skipping them avoids opening dialogs on a
      // screen that is closing.
      if (isFinishing()) {
        return;
      }
      switch (msg.what) {
        case 1028: // 审批轨迹数据
          List<?> models = (List<?>) msg.obj;
          // A null list shows nothing rather than an empty trail.
          if (models != null) {
            DialogHelper.getInstance().showApproveTrail(models, SetprojaDetailActivity.this);
          }
          break;
        case 1029: // 请求失败
          showErrorMessage(msg);
          break;
      }
    }

  };

  /**
   * Pairs with the register call in findViewById. Without it the bus would keep a reference to
   * this activity and keep delivering events to a dead screen.
   */
  @Override
  protected void Destroy() {
    EventBus.getDefault().unregister(this);
  }

  // 初始化头界面数据
  public void initDetailState() {
    // All three sections start expanded, with their arrows turned to the open position, before the
    // new-draft branch may hide the date section again.
    mainExpanded = true;
    personExpanded = true;
    dateExpanded = true;
    CommonUtils.rotateView(0, 180, mainArrow);
    CommonUtils.rotateView(0, 180, personArrow);
    CommonUtils.rotateView(0, 180, dateArrow);
    mainGroupLayout.setVisibility(View.VISIBLE);
    personGroupLayout.setVisibility(View.VISIBLE);
    dateGroupLayout.setVisibility(View.VISIBLE);
    // No document id means a new draft. It is editable, its optional field definitions are
    // fetched, the detail-only rows are hidden and the values come from the chosen template.
    if (TextUtils.isEmpty(presenter.docId)) {
      presenter.hasExtraFlag = true;
      loadOptionalFields();
      // Besides hiding the rows, this records GONE in detailVisibility, so applyFieldPermissions
      // later leaves the money rows alone.
      setDetailVisibility(View.GONE);
      dateLayout.setVisibility(View.GONE); // 日期
      dateGroupLayout.setVisibility(View.GONE); // 日期
      // 立项模板数据
      SetprojProjtemplatelistModel projTemplate = presenter.projTemplate;
      if (projTemplate != null) {
        custGroupText.setText(projTemplate.getCustgroupdesc());
        custNameText.setText(presenter.projTemplate.getCustname());
        // termsType "1" means the row shows the sales chance name, and any other value shows the
        // contract name. bindLabels, fillDetail, onClick and validateAndSave branch on the same
        // value, so all of them must stay in step.
        if (TextUtils.equals("1", presenter.termsType)) {
          contractText.setText(presenter.projTemplate.getChancename());
        } else {
          contractText.setText(presenter.projTemplate.getContname());
        }
        projDescEdit.setText(presenter.projTemplate.getPrjreqdesc());
        reqDateText.setText(DateUtil.formatDate(this, presenter.projTemplate.getPrjreqreqdate(), presenter.dateFormat));
        plansDateText.setText(DateUtil.formatDate(this, presenter.projTemplate.getPrjreqplansdate(), presenter.dateFormat));
        planeDateText.setText(DateUtil.formatDate(this, presenter.projTemplate.getPrjreqplanedate(), presenter.dateFormat));
        // LookupCache turns the key already stored in presenter into display text from the
        // matching presenter list. The displayed text never feeds back into the key.
        priorityText.setText(LookupCache.getLookupValue(this, presenter.priorities, presenter.priority));
        ratingText.setText(LookupCache.getLookupValue(this, presenter.ratings, presenter.rating));
        riskLevelText.setText(LookupCache.getLookupValue(this, presenter.riskLevels, presenter.riskLevel));
        serviceTypeText.setText(LookupCache.getLookupValue(this, presenter.serviceTypes, presenter.serviceType));
        // The must-complete date is not taken from the template. It defaults to today, formatted
        // in presenter.dateFormat.
        mustDateText.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(),
                presenter.dateFormat)); // 必须完成日期

        managerText.setText(presenter.projTemplate.getPrjreqmanagername());// 项目经理
        projTermsText.setText(presenter.projTemplate.getProjtermsname());
        directorText.setText(presenter.projTemplate.getPrjreqdirectorname());// CEO
        ownerText.setText(presenter.projTemplate.getPrjreqownername());// 责任人
        advisorText.setText(presenter.projTemplate.getPrjreqadvisorname());// 顾问
        holderText.setText(presenter.projTemplate.getPrjreqholdername());// 大保人
        proLocalText.setText(LookupCache.getLookupValue(this, presenter.localTypes, presenter.proLocal));
        // Switch convention used throughout: the switch is drawn off when the flag equals
        // presenter.saveType and on for any other value, including null.
        if (TextUtils.equals(presenter.saveType, presenter.firstUndertake)) {
          firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
          firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        if (TextUtils.equals(presenter.saveType, presenter.isBond)) {
          isBondSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
          isBondSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
      }
      // Applies whatever configModel the presenter already holds. If it is still null this does
      // nothing, and no required stars or per-field locks appear until a config is set.
      applyFieldPermissions();
      presenter.hasExtraFlag = true;
      // Clears old buttons before adding, so repeated calls never stack duplicates. The ids 28 and
      // 1 are the save and submit cases in bottomButtonListener.
      bottomButtonLayout.removeAllViews();
      bottomButtonLayout.setVisibility(View.VISIBLE);
      bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
      bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
      // Mode "0" is the same value fillDetail passes when the form is editable. The null list
      // starts the uploader with no attachments.
      presenter.attachUploader.setAttachList("0", (List) null);
    } else {
      // An existing document is fetched instead. The screen is filled when a DETAIL_LIST event
      // reaches onDataSynEvent.
      presenter.requestDetail();
    }
  }

  /**
   * Tells the list screen that this document changed, unless the screen was opened from an MQTT
   * message. In that case it returns through mqttBackBtn and sends no broadcast. It never finishes
   * the activity itself, so callers that want to close call finish afterwards.
   */
  public void exitToList() {

    if (presenter.isMqttMsg) {
      mqttBackBtn(this);
      return;
    }
    mySendBroadcast("SETPROJADETAILACTIVITY", 0, null);

  }

  /**
   * Fetches the optional field definitions for the current template with type "39". Only a
   * response whose code is "2" is used: "datas" become editable fields and "otherdatas" become
   * reference fields. Any exception, including a missing key, is swallowed and the view keeps its
   * previous state.
   */
  private void loadOptionalFields() {

    // A null template code is sent as an empty string, so the key parameter is always present.
    String url =
            UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/optfieldlist", "key",
                    presenter.projTermsCode == null ? "" : presenter.projTermsCode,
                    "type", "39");

    AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

      @Override
      public void onHaiSuccess(Object arg0) {
        // 数据请求成功
        try {
          JSONObject obj = (JSONObject) arg0;
          String code = obj.getString("code");
          // Any other code is dropped silently with no message to the user.
          if ("2".equals(code)) {
            List<OptionalfieldsModel> datas = new ArrayList<OptionalfieldsModel>();
            JSONArray jsonArray = obj.getJSONArray("datas");
            // An absent or empty "datas" array leaves the view's visibility and fields as they
            // were.
            if (jsonArray != null && jsonArray.length() > 0) {
              List<OptionalfieldsModel> optionalfields =
                      new ArrayList<OptionalfieldsModel>(JSON.parseArray(jsonArray.toString(),
                              OptionalfieldsModel.class));
              if (optionalfields.size() == 0) {
                optionalFieldView.setVisibility(View.GONE);
              } else {
                optionalFieldView.setVisibility(View.VISIBLE);
                // true builds the fields as editable, matching the new-draft mode this is called
                // from.
                optionalFieldView.setFields(optionalfields, true);
              }
            }
            // org.json's getJSONArray throws when the key is absent. The catch then skips the
            // reference fields entirely, whereas an empty array still clears them with an empty
            // list.
            JSONArray other = obj.getJSONArray("otherdatas");
            if (other != null && other.length() > 0) {
              datas.addAll(new ArrayList<OptionalfieldsModel>(JSON.parseArray(other.toString(),
                      OptionalfieldsModel.class)));
            }
            // datas starts empty, so without "otherdatas" the reference fields are set to an empty
            // list.
            optionalFieldView.setReferenceFields(datas);
          }
        } catch (Exception obj) {
        }
      }

      @Override
      public void onHaiSuccessOther(Object arg0) {

      }
    });
  }

  /**
   * Fetches the field configuration for presenter.projTermsCode, keeps only the first element as
   * presenter.configModel and reapplies the permissions. An empty or failed response leaves the
   * previous config in place. This is the last step of fillDetail, so the config it applies sits
   * on top of the state fillDetail set.
   */
  private void loadProjConfig() {

    String url =
            UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/setprojconfig", "projtermscode",
                    presenter.projTermsCode);

    AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

      @Override
      public void onHaiSuccess(Object arg0) {
        // 数据请求成功
        try {
          JSONObject obj = (JSONObject) arg0;

          String code = obj.getString("code");
          if ("2".equals(code)) {
            List<SetProjConfigModel> datas = new ArrayList<SetProjConfigModel>();
            JSONArray jsonArray = obj.getJSONArray("datas");

            if (jsonArray != null && jsonArray.length() > 0) {
              datas.addAll(new ArrayList<SetProjConfigModel>(JSON.parseArray(jsonArray.toString(),
                      SetProjConfigModel.class)));
              // Only the first returned config counts, and any further elements are ignored.
              presenter.configModel = datas.get(0);
              // Runs on the response, after fillDetail has returned. Its field-specific enable and
              // colour rules therefore override the blanket pass from updateEnabledState.
              applyFieldPermissions();
            }

          }
        } catch (Exception obj) {
        }
      }

      @Override
      public void onHaiSuccessOther(Object arg0) {

      }
    });
  }

  /**
   * Binds every view, creates the presenter and wires click listeners. This must run before
   * initDate, which uses the presenter, the bottom layout and the label views.
   */
  @Override
  protected void findViewById() {
    // Pairs with the unregister call in Destroy and makes onDataSynEvent live for the whole
    // screen.
    EventBus.getDefault().register(this);

    presenter = new ProjApprovalPresenter(this, this);
    mainLayout = (LinearLayout) findViewById(R.id.ll_main);
    mainArrow = (ImageView) findViewById(R.id.iv_main);
    mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
    personLayout = (LinearLayout) findViewById(R.id.ll_person);
    personArrow = (ImageView) findViewById(R.id.iv_person);
    personGroupLayout = (LinearLayout) findViewById(R.id.llgroup_person);
    dateLayout = (LinearLayout) findViewById(R.id.ll_date);
    dateArrow = (ImageView) findViewById(R.id.iv_date);
    dateGroupLayout = (LinearLayout) findViewById(R.id.llgroup_date);
    empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
    proposerLabel = (TextView) findViewById(R.id.tv_empnameres);
    empNameText = (TextView) findViewById(R.id.tv_empname);
    orgNameLayout = (LinearLayout) findViewById(R.id.ll_orgname);
    entityLabel = (TextView) findViewById(R.id.tv_orgnameres);
    orgNameText = (TextView) findViewById(R.id.tv_orgname);
    custGroupLayout = (LinearLayout) findViewById(R.id.ll_custgroupdesc);
    custGroupLabel = (TextView) findViewById(R.id.tv_custgroupdescres);
    custGroupText = (TextView) findViewById(R.id.tv_custgroupdesc);
    custNameLayout = (LinearLayout) findViewById(R.id.ll_custname);
    custNameLabel = (TextView) findViewById(R.id.tv_custnameres);
    custNameText = (TextView) findViewById(R.id.tv_custname);
    projTermsLayout = (LinearLayout) findViewById(R.id.ll_projtermsname);
    projTermsLabel = (TextView) findViewById(R.id.tv_projtermsnameres);
    projTermsText = (TextView) findViewById(R.id.tv_projtermsname);
    contractLayout = (LinearLayout) findViewById(R.id.ll_contname);
    contractLabel = (TextView) findViewById(R.id.tv_contnameres);
    contractText = (TextView) findViewById(R.id.tv_contname);
    projDescLayout = (LinearLayout) findViewById(R.id.ll_prjreqdesc);
    projDescLabel = (TextView) findViewById(R.id.tv_prjreqdescres);
    projDescEdit = (EditText) findViewById(R.id.et_prjreqdesc);
    homeCurLayout = (LinearLayout) findViewById(R.id.ll_prjreqhomecur);
    homeCurLabel = (TextView) findViewById(R.id.tv_prjreqhomecurres);
    homeCurText = (TextView) findViewById(R.id.tv_prjreqhomecur);
    serviceTypeLayout = (LinearLayout) findViewById(R.id.ll_prjreqservicetype);
    serviceTypeLabel = (TextView) findViewById(R.id.tv_prjreqservicetyperes);
    serviceTypeText = (TextView) findViewById(R.id.tv_prjreqservicetype);
    reqDateLayout = (LinearLayout) findViewById(R.id.ll_prjreqreqdate);
    reqDateLabel = (TextView) findViewById(R.id.tv_prjreqreqdateres);
    reqDateText = (TextView) findViewById(R.id.tv_prjreqreqdate);
    managerLayout = (LinearLayout) findViewById(R.id.ll_prjreqmanagername);
    managerLabel = (TextView) findViewById(R.id.tv_prjreqmanagernameres);
    managerText = (TextView) findViewById(R.id.tv_prjreqmanagername);
    plansDateLayout = (LinearLayout) findViewById(R.id.ll_prjreqplansdate);
    plansDateLabel = (TextView) findViewById(R.id.tv_prjreqplansdateres);
    plansDateText = (TextView) findViewById(R.id.tv_prjreqplansdate);
    directorLayout = (LinearLayout) findViewById(R.id.ll_prjreqdirectorname);
    directorLabel = (TextView) findViewById(R.id.tv_prjreqdirectornameres);
    directorText = (TextView) findViewById(R.id.tv_prjreqdirectorname);
    planeDateLayout = (LinearLayout) findViewById(R.id.ll_prjreqplanedate);
    planeDateLabel = (TextView) findViewById(R.id.tv_prjreqplanedateres);
    planeDateText = (TextView) findViewById(R.id.tv_prjreqplanedate);
    ownerLayout = (LinearLayout) findViewById(R.id.ll_prjreqownername);
    ownerLabel = (TextView) findViewById(R.id.tv_prjreqownernameres);
    ownerText = (TextView) findViewById(R.id.tv_prjreqownername);
    advisorLayout = (LinearLayout) findViewById(R.id.ll_prjreqadvisorname);
    advisorLabel = (TextView) findViewById(R.id.tv_prjreqadvisornameres);
    advisorText = (TextView) findViewById(R.id.tv_prjreqadvisorname);
    holderLayout = (LinearLayout) findViewById(R.id.ll_prjreqholdername);
    holderLabel = (TextView) findViewById(R.id.tv_prjreqholdernameres);
    holderText = (TextView) findViewById(R.id.tv_prjreqholdername);
    proLocalLayout = (LinearLayout) findViewById(R.id.ll_prjreqprolocal);
    proLocalLabel = (TextView) findViewById(R.id.tv_prjreqprolocalres);
    proLocalText = (TextView) findViewById(R.id.tv_prjreqprolocal);
    isBondLayout = (LinearLayout) findViewById(R.id.ll_prjreqisbond);
    isBondLabel = (TextView) findViewById(R.id.tv_prjreqisbondres);
    isBondSwitch = (ImageView) findViewById(R.id.iv_prjreqisbond);
    firstUndertakeLayout = (LinearLayout) findViewById(R.id.ll_prjreqfirstundertake);
    firstUndertakeLabel = (TextView) findViewById(R.id.tv_prjreqfirstundertakeres);
    firstUndertakeSwitch = (ImageView) findViewById(R.id.iv_prjreqfirstundertake);
    priorityLayout = (LinearLayout) findViewById(R.id.ll_prjreqpriority);
    priorityLabel = (TextView) findViewById(R.id.tv_prjreqpriorityres);
    priorityText = (TextView) findViewById(R.id.tv_prjreqpriority);
    ratingLayout = (LinearLayout) findViewById(R.id.ll_prjreqrating);
    ratingLabel = (TextView) findViewById(R.id.tv_prjreqratingres);
    ratingText = (TextView) findViewById(R.id.tv_prjreqrating);
    riskLevelLayout = (LinearLayout) findViewById(R.id.ll_prjreqrisklevel);
    riskLevelLabel = (TextView) findViewById(R.id.tv_prjreqrisklevelres);
    riskLevelText = (TextView) findViewById(R.id.tv_prjreqrisklevel);
    weightLayout = (LinearLayout) findViewById(R.id.ll_prjreqweight);
    weightLabel = (TextView) findViewById(R.id.tv_prjreqweightres);
    weightText = (TextView) findViewById(R.id.tv_prjreqweight);
    amountLayout = (LinearLayout) findViewById(R.id.ll_prjreqamount);
    amountLabel = (TextView) findViewById(R.id.tv_prjreqamountres);
    amountText = (TextView) findViewById(R.id.tv_prjreqamount);
    costAmountLayout = (LinearLayout) findViewById(R.id.ll_prjreqcostamount);
    costAmountLabel = (TextView) findViewById(R.id.tv_prjreqcostamountres);
    costAmountText = (TextView) findViewById(R.id.tv_prjreqcostamount);
    profitTotalLayout = (LinearLayout) findViewById(R.id.ll_profittotal);
    profitTotalLabel = (TextView) findViewById(R.id.tv_profittotalres);
    profitTotalText = (TextView) findViewById(R.id.tv_profittotal);
    profitRateLayout = (LinearLayout) findViewById(R.id.ll_profitrate);
    profitRateLabel = (TextView) findViewById(R.id.tv_profitrateres);
    profitRateText = (TextView) findViewById(R.id.tv_profitrate);
    commentsLayout = (LinearLayout) findViewById(R.id.ll_comments);
    commentEdit = (EditText) findViewById(R.id.et_comment);
    optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);

    workDateLayout = (LinearLayout) findViewById(R.id.ll_workdate);
    workDateLabel = (TextView) findViewById(R.id.tv_workdateres);
    workDateText = (TextView) findViewById(R.id.tv_workdate);

    taskNumLayout = (LinearLayout) findViewById(R.id.ll_tasknum);
    taskNumLabel = (TextView) findViewById(R.id.tv_tasknumres);
    taskNumText = (TextView) findViewById(R.id.tv_tasknum);
    empsNumLayout = (LinearLayout) findViewById(R.id.ll_empsnum);
    empsNumLabel = (TextView) findViewById(R.id.tv_empsnumres);
    empsNumText = (TextView) findViewById(R.id.tv_empsnum);
    mustDateLayout = (LinearLayout) findViewById(R.id.ll_mustdate);
    mustDateLabel = (TextView) findViewById(R.id.tv_mustdateres);
    mustDateText = (TextView) findViewById(R.id.tv_mustdate);
    planDurationLayout = (LinearLayout) findViewById(R.id.ll_planduration);
    planDurationLabel = (TextView) findViewById(R.id.tv_plandurationres);
    planDurationText = (TextView) findViewById(R.id.tv_planduration);

    bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
    // The uploader view is stored on the presenter. The permission result 100 and the activity
    // result 160 are routed to it.
    presenter.attachUploader = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);

    // Only the fields wired here can be tapped. The proposer, currency, weight, amount, cost,
    // profit, task count, staff count and duration texts get no listener and are display-only.
    reqDateText.setOnClickListener(this);
    plansDateText.setOnClickListener(this);
    planeDateText.setOnClickListener(this);
    serviceTypeText.setOnClickListener(this);
    managerText.setOnClickListener(this);

    isBondSwitch.setOnClickListener(this);
    firstUndertakeSwitch.setOnClickListener(this);
    priorityText.setOnClickListener(this);
    ratingText.setOnClickListener(this);
    riskLevelText.setOnClickListener(this);
    // 添加监听器
    custGroupText.setOnClickListener(this);
    custNameText.setOnClickListener(this);
    projTermsText.setOnClickListener(this);
    contractText.setOnClickListener(this);

    directorText.setOnClickListener(this);
    ownerText.setOnClickListener(this);
    advisorText.setOnClickListener(this);
    holderText.setOnClickListener(this);
    proLocalText.setOnClickListener(this);

    orgNameText.setOnClickListener(this);// 经营实体

    workDateText.setOnClickListener(this);
    mustDateText.setOnClickListener(this);

    // Sections open and close through their arrow icons, not their header rows.
    mainArrow.setOnClickListener(this);
    personArrow.setOnClickListener(this);
    dateArrow.setOnClickListener(this);
  }

  @Override
  protected void initDate(Bundle savedInstanceState) {
    // bottomButtonLayout must already be found by findViewById, or the bar would wrap null.
    bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
    bottomButtonBar.setButtonClickListener(bottomButtonListener);
    // Must come before bindLabels and initDetailState, which read termsType, docId and the
    // template from the presenter.
    presenter.init(getIntent());
    bindLabels();
    initDetailState();
  }

  @Override
  protected void initTitle(NavBarLayout titleBarLayout) {
    // Stores the bar in the inherited field. setupNavBar and updateDoneButton use it later.
    navBarLayout = titleBarLayout;
    titleBarLayout.setTitle(R.string.projapproval);
    setupNavBar();
  }

  /**
   * Sets localised titles through ResourceCache rather than plain resources. The contract label is
   * set here from the initial termsType and again in fillDetail after the loaded document updates
   * the presenter.
   */
  private void bindLabels() {
    ResourceCache rc = ResourceCache.getInstance(this);
    custGroupLabel.setText(rc.getLocalizedString(R.string.kh_customerzu));
    custNameLabel.setText(rc.getLocalizedString(R.string.customer));
    projTermsLabel.setText(rc.getLocalizedString(R.string.temptype));
    if (TextUtils.equals("1", presenter.termsType)) {
      contractLabel.setText(rc.getLocalizedString(R.string.sales_leads));
    } else {
      contractLabel.setText(rc.getLocalizedString(R.string.contract_detail));
    }
    projDescLabel.setText(rc.getLocalizedString(R.string.Initiation_ProjectName));
    homeCurLabel.setText(rc.getLocalizedString(R.string.currency));
    serviceTypeLabel.setText(rc.getLocalizedString(R.string.bustype));
    reqDateLabel.setText(rc.getLocalizedString(R.string.setdate));
    managerLabel.setText(rc.getLocalizedString(R.string.proj_manager));
    plansDateLabel.setText(rc.getLocalizedString(R.string.plansdate));
    directorLabel.setText(rc.getLocalizedString(R.string.projceo));
    planeDateLabel.setText(rc.getLocalizedString(R.string.planedate));
    ownerLabel.setText(rc.getLocalizedString(R.string.responsible));
    advisorLabel.setText(rc.getLocalizedString(R.string.PMChange_Advisor));
    holderLabel.setText(rc.getLocalizedString(R.string.PMChange_Holder));
    proLocalLabel.setText(rc.getLocalizedString(R.string.projaddress));
    isBondLabel.setText(rc.getLocalizedString(R.string.impproj));
    firstUndertakeLabel.setText(rc.getLocalizedString(R.string.firstcoop));
    priorityLabel.setText(rc.getLocalizedString(R.string.sc_priority));
    ratingLabel.setText(rc.getLocalizedString(R.string.impgrade));
    riskLevelLabel.setText(rc.getLocalizedString(R.string.sc_risk));
    weightLabel.setText(rc.getLocalizedString(R.string.Initiation_ProductionRate));
    amountLabel.setText(rc.getLocalizedString(R.string.revenuetotal));
    costAmountLabel.setText(rc.getLocalizedString(R.string.costtotal));
    profitTotalLabel.setText(rc.getLocalizedString(R.string.profittotal));
    profitRateLabel.setText(rc.getLocalizedString(R.string.gross_profit_rate));
    commentEdit.setHint(rc.getLocalizedString(R.string.comment));

    entityLabel.setText(rc.getLocalizedString(R.string.ProjChange_Entity));
    proposerLabel.setText(rc.getLocalizedString(R.string.proposer));

    workDateLabel.setText(rc.getLocalizedString(R.string.SetProject_WorkDate));
    taskNumLabel.setText(rc.getLocalizedString(R.string.SetProj_TaskNum));
    empsNumLabel.setText(rc.getLocalizedString(R.string.kh_workernum));
    mustDateLabel.setText(rc.getLocalizedString(R.string.Initiation_MustComplete));
    planDurationLabel.setText(rc.getLocalizedString(R.string.planperiod));

    // The three section header titles are looked up here only and are not kept as fields.
    TextView tvMainRes = (TextView) findViewById(R.id.tv_mainres);
    TextView tvPersonRes = (TextView) findViewById(R.id.tv_personres);
    TextView tvDateRes = (TextView) findViewById(R.id.tv_dateres);
    tvMainRes.setText(rc.getLocalizedString(R.string.Public_Master));
    tvPersonRes.setText(rc.getLocalizedString(R.string.Public_ProjectTitle));
    tvDateRes.setText(rc.getLocalizedString(R.string.Public_EstimatesTitle));
  }

  /**
   * The back arrow behaves like the hardware back key in onKeyDown. An MQTT-opened screen returns
   * through mqttBackBtn, and any other screen simply finishes.
   */
  private void setupNavBar() {
    navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (presenter.isMqttMsg) {
          mqttBackBtn(SetprojaDetailActivity.this);
        } else {
          finish();
        }
      }
    });
  }

  /**
   * Dispatches bottom-bar taps on the id held in the button's ActionTag. These ids are the same
   * numbers this class passes as the second addButton argument: 28 save, 1 submit, 2 delete, 4
   * withdraw, 5 approve, 6 reject, 7 next, 8 transfer, 10 cancel, 14 create project. Each server
   * outcome returns through onFailure2 or onResult.
   */
  public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
    @Override
    public void onButtonClick(View v) {
      ActionTag btnTag = (ActionTag) v.getTag();
      int action = btnTag.getId();
      switch (action) {
        case 1: // 提交
          // Submit and save share validateAndSave and differ only in the action code passed
          // through.
          validateAndSave(presenter.submitType);
          break;
        case 2: // 删除
          // Delete only reaches the server after the user confirms. Its outcome, with actionCode
          // equal to deleteType, ends in exitToList and finish.
          DialogHelper.getInstance().showOkCancelDialog(SetprojaDetailActivity.this,
                  R.string.overtime_delete_doc, R.string.Message, 0, 0, null, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      presenter.submitAction(presenter.deleteType, "");
                    }
                  }, false);
          break;
        case 28: // 保存
          validateAndSave(presenter.saveType);
          break;
        case 7: // 审批下一笔
          loadNextRequest();
          break;
        case 8: { // 转审
          // Transfer hands the task id to the chooser. When it completes, ACTION_TRANSFER_DONE
          // arrives in oonReceive and moves on to the next item.
          TransferChooseNameActivity.start(SetprojaDetailActivity.this, presenter.tid, "");
          break;
        }
        case 5: // 审批
          DialogHelper.getInstance().showCommentDialog(SetprojaDetailActivity.this, null, null, null, new OnClickListener() {
            @Override
            public void onClick(View arg0) {

              // A null dialog input is stored as an empty string. onFailure2 clears memo again
              // after a transfer or batch-reject result, so one comment is not reused on the next
              // document.
              presenter.memo =
                      (DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
              // The approve button sends presenter.transferType, with the comment carried in memo
              // rather than as an argument.
              presenter.submitAction(presenter.transferType, "");
              DialogHelper.getInstance().dismissDialog();
            }
          }, false, true);

          break;
        case 10:// 取消
          DialogHelper.getInstance().showOkCancelDialog(SetprojaDetailActivity.this,
                  R.string.surecanceldoc, R.string.Message, 0, 0, null, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Cancel sends presenter.rejectType only after confirmation.
                      presenter.submitAction(presenter.rejectType, "");
                    }
                  }, false);
          break;
        case 6:// 拒绝
          DialogHelper.getInstance().showCommentDialog(SetprojaDetailActivity.this, null, null, null, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
              // Unlike approve, reject passes its comment directly as the second argument, with a
              // null input turned into an empty string.
              String commment = (DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
              presenter.submitAction(presenter.batchRejectType, commment);
              DialogHelper.getInstance().dismissDialog();
            }
          }, false, true);
          break;
        case 4: // 撤回
          // Withdraw sends presenter.submitType with an empty argument. refreshActionButtons shows
          // this button only when the status equals submitType.
          presenter.submitAction(presenter.submitType, "");
          break;
        case 14: // 创建项目
          try {
            // Each date is normalised from the displayed text. If normalizeDate throws for a text
            // it cannot read, today's date is used, so the list below never carries an unconverted
            // value.
            presenter.plansDate =
                    DateUtil.normalizeDate(SetprojaDetailActivity.this,
                            plansDateText.getText().toString(), presenter.dateFormat);
          } catch (Exception e) {
            presenter.plansDate = presenter.getTodayString();
          }
          try {
            presenter.planedDate =
                    DateUtil.normalizeDate(SetprojaDetailActivity.this,
                            planeDateText.getText().toString(), presenter.dateFormat);
          } catch (Exception e) {
            presenter.planedDate = presenter.getTodayString();
          }
          try {
            presenter.reqDate =
                    DateUtil.normalizeDate(SetprojaDetailActivity.this,
                            reqDateText.getText().toString(), presenter.dateFormat);
          } catch (Exception e) {
            presenter.reqDate = presenter.getTodayString();
          }
          try {
            presenter.mustDate =
                    DateUtil.normalizeDate(SetprojaDetailActivity.this,
                            mustDateText.getText().toString(), presenter.dateFormat);
          } catch (Exception e) {
            presenter.mustDate = presenter.getTodayString();
          }

          // The list carries no keys, so position alone identifies each value: 0 name, 1 planned
          // start, 2 planned end, 3 request date, 4 enableBudget, 5 docId, 6 template code, 7
          // budget method code, 8 budget method description, 9 must-complete date. Any change must
          // be matched by whatever reads it in SetprojaAddproj.
          final ArrayList<String> stringList = new ArrayList<String>();
          stringList.add(projDescEdit.getText().toString());// 项目名称projName
          stringList.add(presenter.plansDate);// 计划开工
          stringList.add(presenter.planedDate);// 计划完工
          stringList.add(presenter.reqDate);// 请求日期
          stringList.add(presenter.enableBudget);
          stringList.add(presenter.docId);

          stringList.add(presenter.projTermsCode);// 模板code
          stringList.add(presenter.budgetMethod);// 预算方法编号
          stringList.add(presenter.budgetMethodDesc);// 预算方法
          stringList.add(presenter.mustDate);

          // After a project is created, a SETPROJAADDPROJ broadcast makes oonReceive reload this
          // document.
          SetprojaAddproj.start(SetprojaDetailActivity.this, stringList);
          break;
        default:
          break;
      }
    }
  };

  /**
   * A blanket pass that enables or disables every editable view from hasExtraFlag alone. It runs
   * at the end of refreshActionButtons, and the config-based pass in applyFieldPermissions arrives
   * later to narrow it. Running them in the other order would let this pass undo the per-field
   * locks.
   */
  private void updateEnabledState() {
    reqDateText.setEnabled(presenter.hasExtraFlag);
    plansDateText.setEnabled(presenter.hasExtraFlag);
    planeDateText.setEnabled(presenter.hasExtraFlag);
    serviceTypeText.setEnabled(presenter.hasExtraFlag);
    managerText.setEnabled(presenter.hasExtraFlag);
    isBondSwitch.setEnabled(presenter.hasExtraFlag);
    firstUndertakeSwitch.setEnabled(presenter.hasExtraFlag);
    priorityText.setEnabled(presenter.hasExtraFlag);
    ratingText.setEnabled(presenter.hasExtraFlag);
    riskLevelText.setEnabled(presenter.hasExtraFlag);
    custGroupText.setEnabled(presenter.hasExtraFlag);
    custNameText.setEnabled(presenter.hasExtraFlag);
    projTermsText.setEnabled(presenter.hasExtraFlag);
    contractText.setEnabled(presenter.hasExtraFlag);
    commentEdit.setEnabled(presenter.hasExtraFlag);
    projDescEdit.setEnabled(presenter.hasExtraFlag);
    directorText.setEnabled(presenter.hasExtraFlag);
    ownerText.setEnabled(presenter.hasExtraFlag);
    advisorText.setEnabled(presenter.hasExtraFlag);
    holderText.setEnabled(presenter.hasExtraFlag);
    proLocalText.setEnabled(presenter.hasExtraFlag);
    orgNameText.setEnabled(presenter.hasExtraFlag);
    workDateText.setEnabled(presenter.hasExtraFlag);
    mustDateText.setEnabled(presenter.hasExtraFlag);
  }

  /**
   * Loads the document at presenter.position without moving the position. refreshApprovalButtons
   * has already removed the finished item, so the next one now sits at the same index. Example:
   * with list [A, B, C] and position 1, approving B gives [A, C], and index 1 is C.
   */
  private void loadNextRequest() {
    // A null list means the screen was not opened from an approval list, so there is nothing to
    // step to.
    if (presenter.mainList == null) {
      return;
    }
    if (presenter.position < presenter.mainList.size()) {
      // An entry without a request id is skipped, and the current document stays on screen.
      if (TextUtils.isEmpty(presenter.mainList.get(presenter.position).getReqid())) {
        return;
      }
      presenter.docId = presenter.mainList.get(presenter.position).getReqid();
      presenter.requestDetail();
    }
  }

  /**
   * Applies the server field configuration. Each field's "_show" value goes to
   * CommonUtils.setVisibilityAndDrawable, and its label gets a star when "_allowed" is "1" and a
   * transparent star otherwise. Inputs are enabled only when the form is editable and "_allowed"
   * is not "0". Labels turn grey only in that same editable-but-locked case. With no config
   * nothing changes.
   */
  private void applyFieldPermissions() {
    if (presenter.configModel == null) {
      return;
    }
    // Bounds are set explicitly so the drawable has a size wherever it is placed.
    Drawable starDrawable = getResources().getDrawable(R.drawable.starthao);
    int w = starDrawable.getMinimumWidth();
    int h = starDrawable.getMinimumHeight();
    starDrawable.setBounds(0, 0, w, h);

    Drawable transDrawable = getResources().getDrawable(R.drawable.starthao_touming);
    // The transparent star takes the solid star's size, so marked and unmarked labels line up at
    // the same width.
    transDrawable.setBounds(0, 0, starDrawable.getMinimumWidth(), starDrawable.getMinimumHeight());

    // 经营实体
    CommonUtils.setVisibilityAndDrawable(orgNameLayout, presenter.configModel.getOrgname_show(),
            entityLabel,
            TextUtils.equals("1", presenter.configModel.getOrgname_allowed()) ? starDrawable
                    : transDrawable);

    // 客户组
    CommonUtils.setVisibilityAndDrawable(custGroupLayout, presenter.configModel.getCustgroup_show(),
            custGroupLabel,
            TextUtils.equals("1", presenter.configModel.getCustgroup_allowed()) ? starDrawable
                    : transDrawable);

    // 客户名称
    CommonUtils.setVisibilityAndDrawable(custNameLayout, presenter.configModel.getCustname_show(),
            custNameLabel,
            TextUtils.equals("1", presenter.configModel.getCustname_allowed()) ? starDrawable
                    : transDrawable);

    // 立项模板
    CommonUtils.setVisibilityAndDrawable(projTermsLayout,
            presenter.configModel.getProjtermstype_show(), projTermsLabel,
            TextUtils.equals("1", presenter.configModel.getProjtermstype_allowed()) ? starDrawable
                    : transDrawable);

    // 立项名称
    CommonUtils.setVisibilityAndDrawable(projDescLayout, presenter.configModel.getProj_show(),
            projDescLabel,
            TextUtils.equals("1", presenter.configModel.getProj_allowed()) ? starDrawable
                    : transDrawable);

    // 项目业务类型
    CommonUtils.setVisibilityAndDrawable(serviceTypeLayout,
            presenter.configModel.getPrjreqservicetype_show(), serviceTypeLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqservicetype_allowed()) ? starDrawable
                    : transDrawable);

    // 立项日期
    CommonUtils.setVisibilityAndDrawable(reqDateLayout,
            presenter.configModel.getPrjreqreqdate_show(), reqDateLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqreqdate_allowed()) ? starDrawable
                    : transDrawable);

    // 项目经理
    CommonUtils.setVisibilityAndDrawable(managerLayout,
            presenter.configModel.getPrjreqmanagername_show(), managerLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqmanagername_allowed()) ? starDrawable
                    : transDrawable);

    // 计划开工日期
    CommonUtils.setVisibilityAndDrawable(plansDateLayout,
            presenter.configModel.getPrjreqplansdate_show(), plansDateLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqplansdate_allowed()) ? starDrawable
                    : transDrawable);

    // CEO
    CommonUtils.setVisibilityAndDrawable(directorLayout,
            presenter.configModel.getPrjreqdirectorname_show(), directorLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqdirectorname_allowed()) ? starDrawable
                    : transDrawable);

    // 计划完工日期
    CommonUtils.setVisibilityAndDrawable(planeDateLayout,
            presenter.configModel.getPrjreqplanedate_show(), planeDateLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqplanedate_allowed()) ? starDrawable
                    : transDrawable);

    // 必须完工日期
    CommonUtils.setVisibilityAndDrawable(mustDateLayout, presenter.configModel.getMustdate_show(),
            mustDateLabel,
            TextUtils.equals("1", presenter.configModel.getMustdate_allowed()) ? starDrawable
                    : transDrawable);

    // 计划工期
    CommonUtils.setVisibilityAndDrawable(planDurationLayout,
            presenter.configModel.getPlanduration_show(), planDurationLabel,
            TextUtils.equals("1", presenter.configModel.getPlanduration_allowed()) ? starDrawable
                    : transDrawable);

    // 任务数量
    CommonUtils.setVisibilityAndDrawable(taskNumLayout, presenter.configModel.getTasknum_show(),
            taskNumLabel,
            TextUtils.equals("1", presenter.configModel.getTasknum_allowed()) ? starDrawable
                    : transDrawable);

    // 所需人数
    CommonUtils.setVisibilityAndDrawable(empsNumLayout, presenter.configModel.getEmpsnum_show(),
            empsNumLabel,
            TextUtils.equals("1", presenter.configModel.getEmpsnum_allowed()) ? starDrawable
                    : transDrawable);

    // 责任人
    CommonUtils.setVisibilityAndDrawable(ownerLayout,
            presenter.configModel.getPrjreqownername_show(), ownerLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqownername_allowed()) ? starDrawable
                    : transDrawable);

    // 顾问
    CommonUtils.setVisibilityAndDrawable(advisorLayout,
            presenter.configModel.getPrjreqadvisorname_show(), advisorLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqadvisorname_allowed()) ? starDrawable
                    : transDrawable);

    // 担保人
    CommonUtils.setVisibilityAndDrawable(holderLayout,
            presenter.configModel.getPrjreqholdername_show(), holderLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqholdername_allowed()) ? starDrawable
                    : transDrawable);

    // 项目所在地
    CommonUtils.setVisibilityAndDrawable(proLocalLayout,
            presenter.configModel.getPrjreqprolocal_show(), proLocalLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqprolocal_allowed()) ? starDrawable
                    : transDrawable);

    CommonUtils.setVisibilityAndDrawable(isBondLayout, presenter.configModel.getPrjreqisbond_show(),
            isBondLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqisbond_allowed()) ? starDrawable
                    : transDrawable);

    // 首次合作
    CommonUtils.setVisibilityAndDrawable(firstUndertakeLayout,
            presenter.configModel.getPrjreqfirstundertake_show(), firstUndertakeLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqfirstundertake_allowed()) ? starDrawable
                    : transDrawable);

    // 优先级
    CommonUtils.setVisibilityAndDrawable(priorityLayout,
            presenter.configModel.getPrjreqpriority_show(), priorityLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqpriority_allowed()) ? starDrawable
                    : transDrawable);

    // 重要级别
    CommonUtils.setVisibilityAndDrawable(ratingLayout, presenter.configModel.getPrjreqrating_show(),
            ratingLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqrating_allowed()) ? starDrawable
                    : transDrawable);

    // 风险等级
    CommonUtils.setVisibilityAndDrawable(riskLevelLayout,
            presenter.configModel.getPrjreqrisklevel_show(), riskLevelLabel,
            TextUtils.equals("1", presenter.configModel.getPrjreqrisklevel_allowed()) ? starDrawable
                    : transDrawable);

    // 工作日历
    CommonUtils.setVisibilityAndDrawable(workDateLayout, presenter.configModel.getWorkdate_show(),
            workDateLabel,
            TextUtils.equals("1", presenter.configModel.getWorkdate_allowed()) ? starDrawable
                    : transDrawable);

    // 备注
    CommonUtils.setVisibilityAndDrawable(commentsLayout, presenter.configModel.getComment_show(),
            workDateLabel,
            TextUtils.equals("1", presenter.configModel.getComment_allowed()) ? starDrawable
                    : transDrawable);

    // detailVisibility is VISIBLE in the approver view, and also before setDetailVisibility has
    // ever run. Only then do the config values decide the currency, weight and money rows.
    if (detailVisibility == View.VISIBLE) {

      // 本币
      CommonUtils.setVisibilityAndDrawable(homeCurLayout,
              presenter.configModel.getPrjreqhomecur_show(), homeCurLabel,
              TextUtils.equals("1", presenter.configModel.getPrjreqhomecur_allowed()) ? starDrawable
                      : transDrawable);

      // 生产率
      CommonUtils.setVisibilityAndDrawable(weightLayout,
              presenter.configModel.getPrjreqweight_show(), weightLabel,
              TextUtils.equals("1", presenter.configModel.getPrjreqweight_allowed()) ? starDrawable
                      : transDrawable);

      // 计划收入
      CommonUtils.setVisibilityAndDrawable(amountLayout,
              presenter.configModel.getPrjreqamount_show(), amountLabel,
              TextUtils.equals("1", presenter.configModel.getPrjreqamount_allowed()) ? starDrawable
                      : transDrawable);

      // 计划成本
      CommonUtils.setVisibilityAndDrawable(costAmountLayout,
              presenter.configModel.getPrjreqcostamount_show(), costAmountLabel,
              TextUtils.equals("1", presenter.configModel.getPrjreqcostamount_allowed()) ? starDrawable
                      : transDrawable);

      // 计划毛利
      CommonUtils.setVisibilityAndDrawable(profitTotalLayout,
              presenter.configModel.getProfittotal_show(), profitTotalLabel,
              TextUtils.equals("1", presenter.configModel.getProfittotal_allowed()) ? starDrawable
                      : transDrawable);

      // 毛利率
      CommonUtils.setVisibilityAndDrawable(profitRateLayout,
              presenter.configModel.getProfitrate_show(), profitRateLabel,
              TextUtils.equals("1", presenter.configModel.getProfitrate_allowed()) ? starDrawable
                      : transDrawable);
    } else {
      // With the detail rows hidden, the config can still show or hide the cost row, but only for
      // documents whose billable flag differs from submitType. For billable ones, fillDetail's
      // visibility settings stand.
      if (!TextUtils.equals(presenter.submitType, presenter.projectBillable)) {
        // 计划成本
        CommonUtils.setVisibilityAndDrawable(costAmountLayout,
                presenter.configModel.getPrjreqcostamount_show(), costAmountLabel,
                TextUtils.equals("1", presenter.configModel.getPrjreqcostamount_allowed()) ? starDrawable
                        : transDrawable);
      }
    }
    // "0" hides the attachment area. No branch here shows it again, so a later config cannot bring
    // it back.
    if (TextUtils.equals("0", presenter.configModel.getAttach_show())) {
      presenter.attachUploader.setVisibility(View.GONE);
    }

    // The date section's visibility follows the four money rows. Example: a non-billable document
    // leaves only the cost row visible, so the section stays shown. If all four rows are gone, the
    // header and group are hidden together.
    if (amountLayout.getVisibility() == View.GONE
            && costAmountLayout.getVisibility() == View.GONE
            && profitTotalLayout.getVisibility() == View.GONE
            && profitRateLayout.getVisibility() == View.GONE) {
      dateLayout.setVisibility(View.GONE); // 日期
      dateGroupLayout.setVisibility(View.GONE); // 日期
    } else {
      dateLayout.setVisibility(View.VISIBLE); // 日期
      dateGroupLayout.setVisibility(View.VISIBLE); // 日期
    }

    int textColor = getResources().getColor(R.color.Black);// 黑色
    int disableColor = getResources().getColor(R.color.greay);// 灰色

    // The chance and contract row reads different config keys depending on termsType, but follows
    // the same star, enable and grey rules as the other fields.
    if (TextUtils.equals("1", presenter.termsType)) {
      CommonUtils.setVisibilityAndDrawable(contractLayout, presenter.configModel.getSales_show(),
              contractLabel,
              !TextUtils.equals("1", presenter.configModel.getSales_allowed()) ? transDrawable
                      : starDrawable);
      // When the form is read-only (hasExtraFlag false), the value is disabled but the label stays
      // black. Grey is used only for fields locked inside an editable form.
      contractText.setEnabled(presenter.hasExtraFlag
              && !TextUtils.equals("0", presenter.configModel.getSales_allowed()));
      contractLabel.setTextColor(presenter.hasExtraFlag
              && TextUtils.equals("0", presenter.configModel.getSales_allowed()) ? disableColor
              : textColor);

    } else {
      CommonUtils.setVisibilityAndDrawable(contractLayout,
              presenter.configModel.getContract_show(), contractLabel,
              !TextUtils.equals("1", presenter.configModel.getContract_allowed()) ? transDrawable
                      : starDrawable);
      contractText.setEnabled(presenter.hasExtraFlag
              && !TextUtils.equals("0", presenter.configModel.getContract_allowed()));
      contractLabel.setTextColor(presenter.hasExtraFlag
              && TextUtils.equals("0", presenter.configModel.getContract_allowed()) ? disableColor
              : textColor);

    }

    // A null or missing "_allowed" value is not equal to "0", so it counts as allowed. Only an
    // explicit "0" locks a field while the form is editable.
    orgNameText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getOrgname_allowed()));
    custGroupText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getCustgroup_allowed()));
    custNameText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getCustname_allowed()));
    projTermsText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getProjtermstype_allowed()));
    projDescEdit.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getProj_allowed()));
    serviceTypeText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqservicetype_allowed()));
    reqDateText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqreqdate_allowed()));
    managerText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqmanagername_allowed()));
    plansDateText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqplansdate_allowed()));
    directorText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqdirectorname_allowed()));
    planeDateText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqplanedate_allowed()));
    mustDateText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getMustdate_allowed()));
    ownerText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqownername_allowed()));
    advisorText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqadvisorname_allowed()));
    holderText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqholdername_allowed()));
    proLocalText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqprolocal_allowed()));
    isBondSwitch.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqisbond_allowed()));
    firstUndertakeSwitch.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqfirstundertake_allowed()));
    priorityText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqpriority_allowed()));
    ratingText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqrating_allowed()));
    riskLevelText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getPrjreqrisklevel_allowed()));
    workDateText.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getWorkdate_allowed()));
    commentEdit.setEnabled(presenter.hasExtraFlag
            && !TextUtils.equals("0", presenter.configModel.getComment_allowed()));

    // Example: hasExtraFlag true and orgname allowed "0" gives a grey label. With hasExtraFlag
    // false, or allowed "1", the label is black.
    entityLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getOrgname_allowed()) ? disableColor
            : textColor);
    custGroupLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getCustgroup_allowed()) ? disableColor
            : textColor);
    custNameLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getCustname_allowed()) ? disableColor
            : textColor);
    projTermsLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getProjtermstype_allowed()) ? disableColor
            : textColor);
    projDescLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getProj_allowed()) ? disableColor
            : textColor);
    homeCurLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqhomecur_allowed()) ? disableColor
            : textColor);
    serviceTypeLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqservicetype_allowed()) ? disableColor
            : textColor);
    reqDateLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqreqdate_allowed()) ? disableColor
            : textColor);
    managerLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqmanagername_allowed()) ? disableColor
            : textColor);
    plansDateLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqplansdate_allowed()) ? disableColor
            : textColor);
    directorLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqdirectorname_allowed()) ? disableColor
            : textColor);
    planeDateLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqplanedate_allowed()) ? disableColor
            : textColor);
    mustDateLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getMustdate_allowed()) ? disableColor
            : textColor);
    // These rows have no editor in this screen. Their labels go grey whenever the form is
    // editable, whatever the config says.
    taskNumLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    empsNumLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    planDurationLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    ownerLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqownername_allowed()) ? disableColor
            : textColor);
    advisorLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqadvisorname_allowed()) ? disableColor
            : textColor);
    holderLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqholdername_allowed()) ? disableColor
            : textColor);
    proLocalLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqprolocal_allowed()) ? disableColor
            : textColor);
    isBondLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqisbond_allowed()) ? disableColor
            : textColor);
    firstUndertakeLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqfirstundertake_allowed()) ? disableColor
            : textColor);
    priorityLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqpriority_allowed()) ? disableColor
            : textColor);
    ratingLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqrating_allowed()) ? disableColor
            : textColor);
    riskLevelLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getPrjreqrisklevel_allowed()) ? disableColor
            : textColor);

    // The weight and money labels follow the same rule, because their values are server-filled and
    // display-only.
    weightLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    amountLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    costAmountLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    profitTotalLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);
    profitRateLabel.setTextColor(presenter.hasExtraFlag ? disableColor : textColor);

    workDateLabel.setTextColor(presenter.hasExtraFlag
            && TextUtils.equals("0", presenter.configModel.getWorkdate_allowed()) ? disableColor
            : textColor);
  }

  /**
   * Routes taps on section arrows, pickers, switches and finders. Each finder or lookup is opened
   * with the presenter's current code for preselection and a presenter request code that
   * onActivityResult dispatches on.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 折叠可展开框
      case R.id.iv_main:
        // Flipping the flag keeps repeated taps alternating. The arrow turns 0→180 when opening
        // and 180→0 when closing, matching the open state set in initDetailState.
        mainExpanded = !mainExpanded;
        if (mainExpanded) {
          CommonUtils.rotateView(0, 180, mainArrow);
          mainGroupLayout.setVisibility(View.VISIBLE);
        } else {
          CommonUtils.rotateView(180, 0, mainArrow);
          mainGroupLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.iv_person:
        personExpanded = !personExpanded;
        if (personExpanded) {
          CommonUtils.rotateView(0, 180, personArrow);
          personGroupLayout.setVisibility(View.VISIBLE);
        } else {
          CommonUtils.rotateView(180, 0, personArrow);
          personGroupLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.iv_date:
        dateExpanded = !dateExpanded;
        if (dateExpanded) {
          CommonUtils.rotateView(0, 180, dateArrow);
          dateGroupLayout.setVisibility(View.VISIBLE);
        } else {
          CommonUtils.rotateView(180, 0, dateArrow);
          dateGroupLayout.setVisibility(View.GONE);
        }
        break;

      // The group pick comes back under presenter.reqCustomer. That branch clears the customer
      // when the group changes.
      case R.id.tv_custgroupdesc:
        presenter.openFinder("", presenter.custGroupCode, presenter.reqCustomer);
        break;
      case R.id.tv_custname:
        // The customer pick comes back under presenter.reqCustGroup. That branch sets both the
        // customer id and its group.
        presenter.openFinder("FIND_SETPROJ_CUSTOMER", presenter.custGroupCode,
                presenter.reqCustGroup);
        break;
      case R.id.tv_projtermsname:
        presenter.openFinder("FIND_SETPROJ_PROJTERMS", presenter.projTermsCode,
                presenter.reqProjTemplate);
        break;
      case R.id.tv_prjreqservicetype: // 项目业务类型
        presenter.openCustomerLookup(presenter.serviceTypes, presenter.serviceType,
                presenter.reqServiceType);
        break;
      case R.id.tv_prjreqreqdate: // 立项日期
        // The number passed as flag returns as pos in onDateSelected, selecting the text to fill:
        // 1 request date, 2 planned start, 3 planned end, 4 must-complete.
        showDatePicker(reqDateText.getText().toString(), 1);
        break;
      case R.id.tv_prjreqdirectorname: // CEO
        presenter.openFinder("FIND_SETPROJ_PRJREQDIRECTOR", presenter.director,
                presenter.reqDirector);
        break;
      case R.id.tv_prjreqownername: // 责任人
        presenter.openFinder("FIND_SETPROJ_PRJREQOWNER", presenter.owner, presenter.reqOwner);
        break;
      case R.id.tv_prjreqholdername: // 大保人
        presenter.openFinder("FIND_SETPROJ_PRJREQHOLDER", presenter.holder,
                presenter.reqHolder);
        break;
      case R.id.tv_prjreqadvisorname: // 顾问
        presenter.openFinder("FIND_SETPROJ_PRJREQADVISOR", presenter.advisor,
                presenter.reqAdvisor);
        break;
      case R.id.tv_prjreqprolocal: // 项目所在地
        presenter.openCustomerLookup(presenter.localTypes, presenter.proLocal,
                presenter.reqLocalType);
        break;
      case R.id.iv_prjreqisbond:
        // Toggle rule: from the off state (value equals saveType) the value becomes "1" and the
        // switch is drawn on. From any other value it becomes "0" and is drawn off. The
        // first-cooperation switch below works the same way.
        if (TextUtils.equals(presenter.saveType, presenter.isBond)) {
          presenter.isBond = "1";
          isBondSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
          presenter.isBond = "0";
          isBondSwitch.setBackgroundResource(R.drawable.switchbutton_off);

        }
        break;
      case R.id.iv_prjreqfirstundertake: // 首次合作
        if (TextUtils.equals(presenter.saveType, presenter.firstUndertake)) {
          presenter.firstUndertake = "1";
          firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
          presenter.firstUndertake = "0";
          firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }
        break;
      case R.id.tv_prjreqpriority: // 优先级
        presenter.openCustomerLookup(presenter.priorities, presenter.priority,
                presenter.reqPriority);
        break;
      case R.id.tv_prjreqrating: // 重要级别
        presenter.openCustomerLookup(presenter.ratings, presenter.rating, presenter.reqRating);
        break;
      case R.id.tv_prjreqrisklevel: // 风险等级
        presenter.openCustomerLookup(presenter.riskLevels, presenter.riskLevel,
                presenter.reqRiskLevel);
        break;
      case R.id.tv_prjreqmanagername: // 项目经理
        presenter.openFinder("FIND_SETPROJ_PROJMANAGER", presenter.manager,
                presenter.reqPerson);
        break;
      case R.id.tv_prjreqplansdate: // 计划开工
        showDatePicker(plansDateText.getText().toString(), 2);
        break;
      case R.id.tv_contname:
        // The same row opens the sales-chance finder when termsType is "1" and the contract finder
        // otherwise, each with its own request code.
        if (TextUtils.equals("1", presenter.termsType)) {
          presenter.openFinder("FIND_SETPROJ_SALE", presenter.projTermsCode, presenter.reqFinder);
        } else {
          presenter.openFinder("FIND_SETPROJ_CONTRACT", presenter.projTermsCode,
                  presenter.reqContract);
        }
        break;

      case R.id.tv_prjreqplanedate: // 计划完工
        showDatePicker(planeDateText.getText().toString(), 3);
        break;
      case R.id.tv_mustdate: // 必须完工
        showDatePicker(mustDateText.getText().toString(), 4);
        break;

      case R.id.tv_orgname: // 经营实体
        // The organisation finder gets the current customer id, "1" or "0" for whether a document
        // already exists, and the current organisation code for preselection.
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", "FIND_ORGNAME_PROJ");
        intent.putExtra("contract", presenter.custId);
        intent.putExtra("projid", !TextUtils.isEmpty(presenter.docId) ? "1" : "0");
        intent.putExtra("company", "");
        intent.putExtra("select", presenter.orgCode);
        startActivityForResult(intent, presenter.reqOrg);
        break;
      case R.id.tv_workdate: // 工作日历
        // The work-calendar finder gets the current calendar code for preselection. The result
        // arrives under presenter.reqWorkDate.
        Intent intent1 = new Intent(this, FinderActivity.class);
        intent1.putExtra("sign", "FIND_SETPROJECT_DATE");
        intent1.putExtra("select", presenter.workCa);
        startActivityForResult(intent1, presenter.reqWorkDate);
        break;
      default:
        break;
    }
  }

  /**
   * Handles presenter events on the main thread, dispatching on the action string. A null event is
   * ignored, and so is any action not listed here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDataSynEvent(ApiResponse event) {
    if (event == null) {
      return;
    }
    String what = event.getAction();
    if (TextUtils.equals(ApiResponse.DETAIL_LIST, what)) {
      List<SetprojaDetailModel> models = (List<SetprojaDetailModel>) event.getData();
      // Only the first model is shown. A null or empty list leaves the screen as it was.
      if (models != null && models.size() > 0) {
        fillDetail(models.get(0));
      }
    } else if (TextUtils.equals(ApiResponse.CUSTOMER_LIST, what)) {
      // 客户组弹窗
      List<CustomerContactModel> list = (List<CustomerContactModel>) event.getData();
      // A null list becomes empty, so the selector still opens, just with nothing to choose.
      if (list == null) {
        list = new ArrayList<CustomerContactModel>();
      }
      for (CustomerContactModel customer : list) {
        // Copies each group description into desc, the value that the reqCustomer result branch
        // later shows in custGroupText.
        customer.setDesc(customer.getCustgroupdesc());
      }
      Intent intent = new Intent(this, SelectCustomerActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("data", (Serializable) list);
      bundle.putInt("customer_sign", 6);
      intent.putExtras(bundle);
      startActivityForResult(intent, presenter.reqCustomer);
    } else if (TextUtils.equals(ApiResponse.APPROVAL_LIST, what)) {
      // 加载下一笔单据，将数据添加到集合。
      List<ModelProjApprovalDetail> dataList = (List<ModelProjApprovalDetail>) event.getData();
      // Appends the newly fetched page. This answers the loadNextPage call made in
      // refreshApprovalButtons and needs mainList to be non-null.
      presenter.mainList.addAll(dataList);

      // If the position is still past the end, or the entry there lacks a request id, no next
      // button appears and the bar stays empty.
      if (presenter.position >= presenter.mainList.size()) {
        return;
      }

      if (TextUtils.isEmpty(presenter.mainList.get(presenter.position).getReqid())) {
        return;
      }
      // Replaces every button with a single approve-next button, id 7, which leads to
      // loadNextRequest.
      bottomButtonLayout.removeAllViews();
      bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
    } else if (TextUtils.equals(ApiResponse.DETAIL_CODE1, what)) {
      // This event only closes MQTT-opened screens. Other screens ignore it.
      if (presenter.isMqttMsg) {
        finish();
      }
    }

  }

  /**
   * Dispatches picker results on the request code, and the first matching branch wins. Presenter
   * request codes must therefore differ from each other, from the invoice approver code, from 160
   * and from the optional-field search code. Most branches return on null data, which happens when
   * the picker closed without a choice.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == presenter.reqCustomer) {
      // 客户组
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      CustomerContactModel customer = (CustomerContactModel) bundle.getSerializable("model");
      // The customer is cleared only when the group really changes, because the old customer may
      // not belong to the new one. Picking the same group keeps the customer. A null group code is
      // stored as an empty string.
      if (!TextUtils.equals(presenter.custGroupCode, customer.getCustgroupcode())) {
        presenter.custGroupCode = (customer.getCustgroupcode() == null ? "" : customer.getCustgroupcode());
        custGroupText.setText(customer.getDesc());
        presenter.custId = "";
        custNameText.setText("");
      }
    } else if (requestCode == presenter.reqCustGroup) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      BkrecnoticeCustlistModel customer = (BkrecnoticeCustlistModel) bundle.getSerializable("data");
      // Setting both the customer and its group keeps the pair consistent. The white background
      // removes the red stroke left by a failed validation.
      presenter.custId = customer.getCustid();
      presenter.custGroupCode = customer.getCustgroupcode();
      custNameText.setText(customer.getCustname());
      custNameText.setBackgroundResource(R.color.White);
      custGroupText.setText(customer.getCustgroupdesc());

    } else if (requestCode == presenter.reqProjTemplate) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      SetprojProjtemplatelistModel projTemplate =
              (SetprojProjtemplatelistModel) bundle.getSerializable("data");
      // A new template overwrites the director, owner, advisor and holder with the template's
      // defaults, replacing any earlier picks.
      presenter.projTermsCode = projTemplate.getProjtermscode();
      projTermsText.setText(projTemplate.getProjtermsname());
      projTermsText.setBackgroundResource(R.color.White);
      presenter.director = projTemplate.getPrjreqdirector();
      directorText.setText(projTemplate.getPrjreqdirectorname());
      presenter.owner = projTemplate.getPrjreqowner();
      ownerText.setText(projTemplate.getPrjreqownername());
      presenter.advisor = projTemplate.getPrjreqadvisor();
      advisorText.setText(projTemplate.getPrjreqadvisorname());
      presenter.holder = projTemplate.getPrjreqholder();
      holderText.setText(projTemplate.getPrjreqholdername());

    } else if (requestCode == presenter.reqContract) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      SetprojContractModel contract = (SetprojContractModel) bundle.getSerializable("data");
      // Only contCode is set. chanceCode keeps any earlier value, and validateAndSave checks
      // whichever one termsType selects.
      presenter.contCode = contract.getContcode();
      contractText.setText(contract.getContname());
    } else if (requestCode == presenter.reqFinder) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      SetprojSaleModel contract = (SetprojSaleModel) bundle.getSerializable("data");
      presenter.chanceCode = contract.getChancecode();
      contractText.setText(contract.getChancename());
    } else if (requestCode == presenter.reqServiceType) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel serviceType = (LookupModel) bundle.getSerializable("model");
      // The display value goes to the view and the key goes to the presenter. The presenter key is
      // what validation checks and what gets saved. The priority, rating, risk and location
      // branches work the same way.
      serviceTypeText.setText(serviceType.getValue());
      presenter.serviceType = serviceType.getKey();

    } else if (requestCode == presenter.reqPerson) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      ContractStartMainModel cntract = (ContractStartMainModel) bundle.getSerializable("data");
      presenter.manager = cntract.getEmpid();
      managerText.setText(cntract.getEmpname());
      managerText.setBackgroundResource(R.color.White);
    } else if (requestCode == presenter.reqPriority) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel priority = (LookupModel) bundle.getSerializable("model");
      priorityText.setText(priority.getValue());
      presenter.priority = priority.getKey();
    } else if (requestCode == presenter.reqRating) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel rating = (LookupModel) bundle.getSerializable("model");
      ratingText.setText(rating.getValue());
      presenter.rating = rating.getKey();
    } else if (requestCode == presenter.reqRiskLevel) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel riskLevel = (LookupModel) bundle.getSerializable("model");
      riskLevelText.setText(riskLevel.getValue());
      presenter.riskLevel = riskLevel.getKey();
    } else if (requestCode == InvoiceConstants.invoiceApproverRequestCode) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      // The approver chosen after a flag "2" response. A null approver is sent as an empty string.
      AppgrousModel appeModel = (AppgrousModel) bundle.getSerializable("approverInfo");
      String appover = appeModel.getApprover() != null ? appeModel.getApprover() : "";
      // In the approver view (submitType equals actionType) the choice is sent with transferType,
      // and otherwise with approveType.
      if (TextUtils.equals(presenter.submitType, presenter.actionType)) {
        presenter.submitAction(presenter.transferType, appover);
      } else {
        presenter.submitAction(presenter.approveType, appover);
      }
    } else if (requestCode == 160) {
      // The attachment result is handed over even when data is null, so the uploader handles that
      // case itself.
      presenter.attachUploader.handleResult(data);
    } else if (requestCode == presenter.reqDirector) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      ContractStartMainModel cntract = (ContractStartMainModel) bundle.getSerializable("data");
      presenter.director = cntract.getEmpid();
      directorText.setText(cntract.getEmpname());
    } else if (requestCode == presenter.reqOwner) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      ContractStartMainModel cntract = (ContractStartMainModel) bundle.getSerializable("data");
      presenter.owner = cntract.getEmpid();
      ownerText.setText(cntract.getEmpname());
    } else if (requestCode == presenter.reqAdvisor) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      ContractStartMainModel cntract = (ContractStartMainModel) bundle.getSerializable("data");
      presenter.advisor = cntract.getEmpid();
      advisorText.setText(cntract.getEmpname());
    } else if (requestCode == presenter.reqHolder) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      ContractStartMainModel cntract = (ContractStartMainModel) bundle.getSerializable("data");
      presenter.holder = cntract.getEmpid();
      holderText.setText(cntract.getEmpname());
    } else if (requestCode == presenter.reqLocalType) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel proLocal = (LookupModel) bundle.getSerializable("model");
      proLocalText.setText(proLocal.getValue());
      presenter.proLocal = proLocal.getKey();

    } else if (requestCode == OptionalFieldSearchActivity.searchRequestCode) {
      // Both the request code and the data go to the optional field view, which owns its search
      // results.
      optionalFieldView.onSearchResult(requestCode, data);
    } else if (requestCode == presenter.reqOrg) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LocationModel location = (LocationModel) bundle.getSerializable("data");
      if (location == null) {
        return;
      }
      // The organisation is updated only when it actually changes. The white background clears a
      // validation stroke.
      if (!TextUtils.equals(presenter.orgCode, location.getOrgcode())) {
        presenter.orgCode = location.getOrgcode();
        orgNameText.setText(location.getOrgname());
        orgNameText.setBackgroundResource(R.color.white);
      }
    } else if (requestCode == presenter.reqWorkDate) {
      if (data == null) {
        return;
      }
      Bundle bundle = data.getExtras();
      LookupModel work = (LookupModel) bundle.getSerializable("data");
      if (work == null) {
        return;
      }
      // The calendar code changes only when a different entry is picked.
      if (!TextUtils.equals(presenter.workCa, work.getCode())) {
        presenter.workCa = work.getCode();
        workDateText.setText(work.getValue());
      }
    }
  }

  /**
   * The back key mirrors the nav bar arrow. The method returns false for every key.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (presenter.isMqttMsg) {
          mqttBackBtn(this);
        } else {
          finish();
        }
        break;
    }
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request 100 is the storage permission asked for before attaching. When it is granted the
    // picker opens. When storage is denied a localised toast explains why nothing opened.
    if (requestCode == 100) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        presenter.attachUploader.openAttach(this);
      } else if (permissions != null && permissions.length > 0) {
        String permission = permissions[0] == null ? "" : permissions[0];
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Opts into the broadcast handling whose filter is built in setBroadcaseFilter and whose
   * callback is oonReceive.
   */
  @Override
  protected boolean registerReceiver() {
    return true;
  }

  /**
   * A created project or a finished approver selection means the document changed on the server,
   * so the detail is fetched again. A finished transfer either returns, for MQTT-opened screens,
   * or removes this item and offers the next one.
   */
  @Override
  protected void oonReceive(String action, int resultCode, Bundle b) {
    if ("SETPROJAADDPROJ".equals(action) || "SELECTAPPROVEACTIVITY_FINISH".equals(action)) {
      presenter.requestDetail();
    } else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
      if (presenter.isMqttMsg) {
        mqttBackBtn(this);
      } else {
        refreshApprovalButtons(false);
      }

    }
  }

  @Override
  protected void setBroadcaseFilter(IntentFilter intentFilter) {
    // Every action that oonReceive handles must be added here, or it never arrives.
    String name = "SETPROJAADDPROJ";
    intentFilter.addAction(name);
    intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    intentFilter.addAction("SELECTAPPROVEACTIVITY_FINISH");
  }

  /**
   * Chooses the buttons and editability from the document's status. Status values are compared
   * with the presenter's action codes. The approver view shows the detail rows and approval
   * buttons. Otherwise draft, rejected and batch-rejected statuses get save, submit and delete and
   * become editable. Submitted gets withdraw, approved gets cancel and possibly create-project,
   * and the transfer status and "101" hide the bar. Any other status leaves an empty bar and
   * hasExtraFlag unchanged.
   */
  private void refreshActionButtons(String processStatus, String showFlow) {
    bottomButtonLayout.removeAllViews();
    bottomButtonLayout.setVisibility(View.VISIBLE);
    if (TextUtils.equals(presenter.submitType, presenter.actionType)) {
      setDetailVisibility(View.VISIBLE);
      refreshApprovalButtons(true);
    } else {
      setDetailVisibility(View.GONE);
      if (TextUtils.equals(presenter.saveType, processStatus) || TextUtils.equals(presenter.rejectType, processStatus)
              || TextUtils.equals(presenter.batchRejectType, processStatus)) {
        bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        presenter.hasExtraFlag = true;
      } else {
        if (TextUtils.equals(presenter.submitType, processStatus)) {
          bottomButtonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
          presenter.hasExtraFlag = false;
        } else if (TextUtils.equals(presenter.approveType, processStatus)) {
          bottomButtonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
          // The create-project button appears only when isCreatProj equals submitType.
          if (TextUtils.equals(presenter.submitType, presenter.isCreatProj)) {
            bottomButtonBar.addButton(R.string.Initiation_AddProject, 14, 0, R.color.White, 0);
          }
          presenter.hasExtraFlag = false;
        } else if (TextUtils.equals(presenter.transferType, processStatus)) {
          bottomButtonLayout.setVisibility(View.GONE);
          presenter.hasExtraFlag = false;
        } else if ("101".equals(processStatus)) {

          bottomButtonLayout.setVisibility(View.GONE);
          presenter.hasExtraFlag = false;
        }
      }
    }
    // The trail button is keyed on showFlow, not on the status, and the blanket enable pass runs
    // last, using the hasExtraFlag just decided.
    updateDoneButton(showFlow);
    updateEnabledState();
  }

  /**
   * Receives action outcomes. Flag "0" completes an action chosen by actionCode, "2" asks for an
   * approver, and "6" finishes a save. Any other flag only resets ModuleConfig.isLoggedIn and
   * calls DialogHelper.deleteVxFile when that flag was set.
   */
  @Override
  public void onFailure2(String flag, Object object) {
    if (ModuleConfig.isLoggedIn) {
      ModuleConfig.isLoggedIn = false;
      DialogHelper.deleteVxFile();
    }

    if (TextUtils.equals("0", flag)) {

      // A deleted document has nothing left to show, so the list is told and the screen closes.
      if (presenter.deleteType.equals(presenter.actionCode)) {
        exitToList();
        finish();
      } else if (presenter.submitType.equals(presenter.actionCode)
              || presenter.approveType.equals(presenter.actionCode)
              || presenter.rejectType.equals(presenter.actionCode)) {

        // A just-created document has no id yet, so it is taken from the first returned item's
        // docid before reloading. The save branch below reads getReqid instead.
        if (presenter.approveType.equals(presenter.actionCode) && TextUtils.isEmpty(presenter.docId)) {
          List<?> list = ((DataModel) object).getDatas();
          LoanDocListModel loanModel = (LoanDocListModel) list.get(0);
          presenter.docId = loanModel.getDocid();
        }
        // The list is told first, then the same document is reloaded so its new status and buttons
        // appear.
        exitToList();
        presenter.requestDetail();
      } else if (presenter.transferType.equals(presenter.actionCode)
              || presenter.batchRejectType.equals(presenter.actionCode)) {
        // Clearing memo stops the approval comment carrying over to the next document.
        presenter.memo = "";
        if (presenter.isMqttMsg) {
          mqttBackBtn(this);
          return;
        }
        // Removes the handled item and offers the next one before telling the list.
        refreshApprovalButtons(false);
        mySendBroadcast("SETPROJADETAILACTIVITY", 0, null);
      }

    } else if (TextUtils.equals("2", flag)) {

      // 选择审批人
      List<?> list = ((DataModel) object).getDatas();
      if (list != null && list.size() > 0) {
        // Outside the approver view the response may belong to a draft that was just saved, so its
        // docid is taken before choosing approvers. An empty list opens no chooser.
        if (!TextUtils.equals(presenter.submitType, presenter.actionType)) {
          presenter.docId = ((ApproveInfo) list.get(0)).getDocid();
        }
        ArrayList<AppgrousModel> appgroups = ((ApproveInfo) list.get(0)).getAppgroups();
        Intent intent = new Intent(this, SelectApproveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", appgroups);
        intent.putExtras(bundle);
        // The selection returns under invoiceApproverRequestCode and is submitted from
        // onActivityResult.
        startActivityForResult(intent, InvoiceConstants.invoiceApproverRequestCode);
      }
    } else if (TextUtils.equals("6", flag)) {
      // After a save, the returned reqid becomes the document id and the detail is reloaded. A new
      // draft thus turns into a loaded document with status-based buttons. Other actions under
      // this flag close the screen.
      if (presenter.saveType.equals(presenter.actionCode)) {
        exitToList();
        List<?> list = ((DataModel) object).getDatas();
        LoanDocListModel loanModel = (LoanDocListModel) list.get(0);
        presenter.docId = loanModel.getReqid();
        presenter.requestDetail();
      } else {
        exitToList();
        finish();
      }

    }
  }

  @Override
  public void onResult(String tag, String action, Object object) {
    // Action "3" also reads the reqid of the first returned item and reloads, like the save path.
    // Other actions are ignored.
    if (TextUtils.equals("3", action)) {
      List<?> list = ((DataModel) object).getDatas();
      LoanDocListModel loanModel = (LoanDocListModel) list.get(0);
      presenter.docId = loanModel.getReqid();
      presenter.requestDetail();
    }
  }

  @Override
  public void onDateSelected(String mStartTime, String mEndTime, int pos) {
    // The request date uses the dialog's start time, and the other three use its end time. A pos
    // outside 1 to 4 changes nothing.
    if (pos == 1) {
      String data = DateUtil.formatDate(SetprojaDetailActivity.this, mStartTime, presenter.dateFormat);
      reqDateText.setText(data);
    } else if (pos == 2) {
      String data = DateUtil.formatDate(SetprojaDetailActivity.this, mEndTime, presenter.dateFormat);
      plansDateText.setText(data);
    } else if (pos == 3) {
      String data = DateUtil.formatDate(SetprojaDetailActivity.this, mEndTime, presenter.dateFormat);
      planeDateText.setText(data);
    } else if (pos == 4) {
      String data = DateUtil.formatDate(SetprojaDetailActivity.this, mEndTime, presenter.dateFormat);
      mustDateText.setText(data);
    }
  }


  private void showDatePicker(String dateStr, int flag) {
    // The displayed text is converted back to the normalised form so the dialog opens on the
    // current value. The flag returns as pos in onDateSelected.
    String selectDate = DateUtil.normalizeDate(SetprojaDetailActivity.this, dateStr, presenter.dateFormat);
    CalendarDialog dialog = new CalendarDialog(this, this, flag, false);
    dialog.showDate(selectDate);
    dialog.show();
  }

  //详情数据
  private void fillDetail(SetprojaDetailModel data) {
    // Presenter codes and flags are updated first. The lookup texts, switch drawings, buttons and
    // row visibility below all read them.
    presenter.fillFromDetail(data);

    empNameText.setText(data.getEmpname());
    orgNameText.setText(data.getOrgname());
    custGroupText.setText(data.getCustgroupdesc());
    custNameText.setText(data.getCustname());
    projTermsText.setText(data.getProjtermsname());
    workDateText.setText(data.getWorkcadesc());

    if (TextUtils.equals("1", presenter.termsType)) {
      contractLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sales_leads));
      contractText.setText(data.getChanceame());
    } else {
      contractLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contract_detail));
      contractText.setText(data.getContname());
    }
    projDescEdit.setText(data.getPrjreqdesc());
    homeCurText.setText(data.getPrjreqhomecur());
    // Service type, priority, rating and risk are shown through the presenter's keys, while the
    // location text uses the document's own value directly.
    serviceTypeText.setText(LookupCache.getLookupValue(this, presenter.serviceTypes, presenter.serviceType));
    reqDateText.setText(DateUtil.formatDate(this, data.getPrjreqreqdate(), presenter.dateFormat));
    managerText.setText(data.getPrjreqmanagername());
    plansDateText.setText(DateUtil.formatDate(this, data.getPrjreqplansdate(), presenter.dateFormat));
    planeDateText.setText(DateUtil.formatDate(this, data.getPrjreqplanedate(), presenter.dateFormat));
    ownerText.setText(data.getPrjreqownername());
    directorText.setText(data.getPrjreqdirectorname());
    advisorText.setText(data.getPrjreqadvisorname());
    holderText.setText(data.getPrjreqholdername());
    proLocalText.setText(LookupCache.getLookupValue(this, presenter.localTypes, data.getPrjreqprolocal()));


    priorityText.setText(LookupCache.getLookupValue(this, presenter.priorities, presenter.priority));
    ratingText.setText(LookupCache.getLookupValue(this, presenter.ratings, presenter.rating));
    riskLevelText.setText(LookupCache.getLookupValue(this, presenter.riskLevels, presenter.riskLevel));
    weightText.setText(data.getPrjreqweight());
    amountText.setText(data.getPrjreqamount());
    costAmountText.setText(data.getPrjreqcostamount());
    profitTotalText.setText(data.getProfittotal());
    profitRateText.setText(data.getProfitrate());
    commentEdit.setText(data.getPrjreqnote());
    planDurationText.setText(data.getPlanduration());
    // If the must-complete date cannot be formatted, the text keeps whatever it showed before.
    try {
      mustDateText.setText(DateUtil.formatDate(this, data.getMustdate(), presenter.dateFormat));
    } catch (Exception e) {
    }
    taskNumText.setText(data.getTasknum());
    empsNumText.setText(data.getEmpsnum());

    if (TextUtils.equals(presenter.saveType, presenter.firstUndertake)) {
      firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_off);
    } else {
      firstUndertakeSwitch.setBackgroundResource(R.drawable.switchbutton_on);
    }

    if (TextUtils.equals(presenter.saveType, presenter.isBond)) {
      isBondSwitch.setBackgroundResource(R.drawable.switchbutton_off);
    } else {
      isBondSwitch.setBackgroundResource(R.drawable.switchbutton_on);
    }

    // This decides hasExtraFlag, which the attachment mode and optional fields below depend on, so
    // it has to run before them.
    refreshActionButtons(presenter.status, presenter.showFlow);
    if (presenter.hasExtraFlag) {
      // "0" gives an editable attachment list and "1" a read-only one, matching hasExtraFlag.
      presenter.attachUploader.setAttachList("0", data.getAttach());
    } else {
      presenter.attachUploader.setAttachList("1", data.getAttach());
    }
    // Billable documents show all four money rows, and others show only the cost row. This
    // overrides setDetailVisibility, and applyFieldPermissions may change it again once the config
    // arrives.
    if (TextUtils.equals(presenter.submitType, presenter.projectBillable)) {
      amountLayout.setVisibility(View.VISIBLE);
      costAmountLayout.setVisibility(View.VISIBLE);
      profitTotalLayout.setVisibility(View.VISIBLE);
      profitRateLayout.setVisibility(View.VISIBLE);
    } else {
      costAmountLayout.setVisibility(View.VISIBLE);
      amountLayout.setVisibility(View.GONE);
      profitTotalLayout.setVisibility(View.GONE);
      profitRateLayout.setVisibility(View.GONE);
    }

    // With no optional fields the view is hidden and its reference fields are left untouched.
    // Otherwise editability follows hasExtraFlag.
    if (data.getOptionalfields() == null || data.getOptionalfields().size() == 0) {
      optionalFieldView.setVisibility(View.GONE);
    } else {
      optionalFieldView.setVisibility(View.VISIBLE);
      optionalFieldView.setFields(data.getOptionalfields(), presenter.hasExtraFlag);
      optionalFieldView.setReferenceFields(data.getOtherdatas());
    }
    // Fetched last, so its asynchronous result applies the per-field rules over everything set
    // above.
    loadProjConfig();
  }

  /**
   * Drafts, whose status equals saveType, have no approval trail, so the done button is cleared.
   * Any other status shows a trail button that requests the trail for the current docId. The
   * answer comes back on messageHandler.
   */
  private void updateDoneButton(String processStatus) {
    if (TextUtils.equals(presenter.saveType, processStatus)) {
      navBarLayout.setDoneTextView(0, null);
    } else {
      navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
        @Override
        public void onClick(View v) {
          trailParser.requestTrailData(messageHandler, presenter.docId, SetprojaDetailActivity.this);
        }
      });
    }
  }


  private void setDetailVisibility(int visibility) {
    // The value is recorded before it is applied. applyFieldPermissions reads it later to decide
    // whether the config controls the money rows.
    detailVisibility = visibility;
    empNameLayout.setVisibility(visibility);
    homeCurLayout.setVisibility(visibility);
    weightLayout.setVisibility(visibility);
    amountLayout.setVisibility(visibility);
    costAmountLayout.setVisibility(visibility);
    profitTotalLayout.setVisibility(visibility);
    profitRateLayout.setVisibility(visibility);
  }

  /**
   * Copies the form into the presenter, then checks each field that the config marks both shown
   * ("1") and required ("1"). An empty presenter value gets a red stroke on its view. Every check
   * runs, so all missing fields are marked at once. Only if everything passes, including the
   * optional fields, is the document sent with the given action.
   */
  private void validateAndSave(String action) {
    EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
    highlighter.bind(projDescEdit, 0);
    highlighter = new EmptyFieldHighlighter();
    highlighter.bind(commentEdit, 0);

    presenter.projName = projDescEdit.getText().toString(); // 项目名称
    presenter.note = (commentEdit.getText().toString()); // 备注
    // A date that cannot be normalised leaves the presenter's previous value in place, and the
    // required-date checks below then test that value.
    try {
      presenter.reqDate =
              DateUtil.normalizeDate(SetprojaDetailActivity.this,
                      reqDateText.getText().toString(), presenter.dateFormat);
    } catch (Exception e) {
    }
    try {
      presenter.plansDate =
              DateUtil.normalizeDate(SetprojaDetailActivity.this,
                      plansDateText.getText().toString(), presenter.dateFormat);
    } catch (Exception e) {
    }
    try {
      presenter.planedDate =
              DateUtil.normalizeDate(SetprojaDetailActivity.this,
                      planeDateText.getText().toString(), presenter.dateFormat);
    } catch (Exception e) {
    }
    try {
      presenter.mustDate =
              DateUtil.normalizeDate(SetprojaDetailActivity.this,
                      mustDateText.getText().toString(), presenter.dateFormat);
    } catch (Exception e) {
    }

    boolean canAction = true;

    // Example: org shown "1" and allowed "1" with an empty orgCode puts a red stroke on
    // orgNameText and blocks the save. Picking an organisation resets the background to white in
    // onActivityResult.
    if (TextUtils.equals("1", presenter.configModel.getOrgname_show())
            && TextUtils.equals("1", presenter.configModel.getOrgname_allowed())) {
      if (TextUtils.isEmpty(presenter.orgCode)) {
        orgNameText.setBackgroundResource(R.drawable.read_stroke);
        canAction = false;
      }
    }

    if (TextUtils.equals("1", presenter.configModel.getCustgroup_show())
            && TextUtils.equals("1", presenter.configModel.getCustgroup_allowed())) {
      if (TextUtils.isEmpty(presenter.custGroupCode)) {
        custGroupText.setBackgroundResource(R.drawable.read_stroke);
        canAction = false;
      }

    }
    if (TextUtils.equals("1", presenter.configModel.getCustname_show())
            && TextUtils.equals("1", presenter.configModel.getCustname_allowed())) {
      if (TextUtils.isEmpty(presenter.custId)) {
        custNameText.setBackgroundResource(R.drawable.read_stroke);
        canAction = false;
      }
    }

    if (TextUtils.equals("1", presenter.configModel.getProjtermstype_show())
            && TextUtils.equals("1", presenter.configModel.getProjtermstype_allowed())) {
      if (TextUtils.isEmpty(presenter.projTermsCode)) {
        projTermsText.setBackgroundResource(R.drawable.read_stroke);
        canAction = false;
      }
    }

    if (TextUtils.equals("1", presenter.configModel.getProjtermstype_show())
            && TextUtils.equals("1", presenter.configModel.getProjtermstype_allowed())
            && TextUtils.isEmpty(presenter.projTermsCode)) { // 项目模板编号
      projTermsText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }
    // Only one of the chance or contract checks applies, chosen by termsType, matching the row's
    // label and finder.
    if (TextUtils.equals("1", presenter.termsType)) {
      if (TextUtils.equals("1", presenter.configModel.getSales_show())
              && TextUtils.equals("1", presenter.configModel.getSales_allowed())) {// 销售线索
        if (TextUtils.isEmpty(presenter.chanceCode)) {
          contractText.setBackgroundResource(R.drawable.read_stroke);
          canAction = false;
        }
      }
    } else {
      if (TextUtils.equals("1", presenter.configModel.getContract_show())
              && TextUtils.equals("1", presenter.configModel.getContract_allowed())
              && TextUtils.isEmpty(presenter.contCode)) {// 合同
        contractText.setBackgroundResource(R.drawable.read_stroke);
        canAction = false;
      }
    }

    if (TextUtils.equals("1", presenter.configModel.getProj_show())
            && TextUtils.equals("1", presenter.configModel.getProj_allowed())
            && TextUtils.isEmpty(presenter.projName)) { // 项目名称
      projDescEdit.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqservicetype_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqservicetype_allowed())
            && TextUtils.isEmpty(presenter.serviceType)) { // 项目业务类型
      serviceTypeText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqreqdate_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqreqdate_allowed())
            && TextUtils.isEmpty(presenter.reqDate)) { // 立项日期
      reqDateText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqmanagername_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqmanagername_allowed())
            && TextUtils.isEmpty(presenter.manager)) { // 项目经理
      managerText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqplansdate_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqplansdate_allowed())
            && TextUtils.isEmpty(presenter.plansDate)) { // 计划开工日期
      plansDateText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqdirectorname_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqdirectorname_allowed())
            && TextUtils.isEmpty(presenter.director)) { // CEO
      directorText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqplanedate_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqplanedate_allowed())
            && TextUtils.isEmpty(presenter.planedDate)) { // 计划完工日期
      planeDateText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getMustdate_show())
            && TextUtils.equals("1", presenter.configModel.getMustdate_allowed())
            && TextUtils.isEmpty(presenter.mustDate)) { // 必须完工日期
      mustDateText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqownername_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqownername_allowed())
            && TextUtils.isEmpty(presenter.owner)) { // 责任人
      ownerText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }
    if (TextUtils.equals("1", presenter.configModel.getPrjreqadvisorname_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqadvisorname_allowed())
            && TextUtils.isEmpty(presenter.advisor)) { // 顾问
      advisorText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }
    if (TextUtils.equals("1", presenter.configModel.getPrjreqholdername_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqholdername_allowed())
            && TextUtils.isEmpty(presenter.holder)) { // 大保人
      holderText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqprolocal_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqprolocal_allowed())
            && TextUtils.isEmpty(presenter.proLocal)) { // 项目所在地
      proLocalText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }
    // The switches are images, so the whole row is stroked rather than the switch itself.
    if (TextUtils.equals("1", presenter.configModel.getPrjreqisbond_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqisbond_allowed())
            && TextUtils.isEmpty(presenter.isBond)) {
      isBondLayout.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqfirstundertake_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqfirstundertake_allowed())
            && TextUtils.isEmpty(presenter.firstUndertake)) {// 首次合作
      firstUndertakeLayout.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqpriority_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqpriority_allowed())
            && TextUtils.isEmpty(presenter.priority)) {// 优先级
      priorityText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqrating_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqrating_allowed())
            && TextUtils.isEmpty(presenter.rating)) { // 重要级别
      ratingText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getPrjreqrisklevel_show())
            && TextUtils.equals("1", presenter.configModel.getPrjreqrisklevel_allowed())
            && TextUtils.isEmpty(presenter.riskLevel)) { // 风险等级
      riskLevelText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    // The note is checked against presenter.note, which was copied from the edit above, so
    // whitespace-only text still counts as filled.
    if (TextUtils.equals("1", presenter.configModel.getComment_show())
            && TextUtils.equals("1", presenter.configModel.getComment_allowed())
            && TextUtils.isEmpty(presenter.note)) { // 备注
      commentEdit.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    if (TextUtils.equals("1", presenter.configModel.getWorkdate_show())
            && TextUtils.equals("1", presenter.configModel.getWorkdate_allowed())
            && TextUtils.isEmpty(presenter.workCa)) { // 工作日历
      workDateText.setBackgroundResource(R.drawable.read_stroke);
      canAction = false;
    }

    // The optional fields are checked last and mark their own fields, so built-in and optional
    // errors appear together.
    if (!optionalFieldView.validateFields()) {
      canAction = false;
    }
    // 校验
    if (!canAction) {
      return;
    }

    // The optional field values travel with the action code. The outcome returns through
    // onFailure2 or onResult.
    presenter.submitProject(action, optionalFieldView.getServiceData());

  }

  /**
   * 详情页，若在待审批列表打开，移除原有按钮布局，加载审批操作按钮（拒绝、审批、转审）。
   * 待办件审批完成后，如有下一笔，则显示审核下一笔按钮
   */
  public void refreshApprovalButtons(boolean enterTransferPage) {
    bottomButtonLayout.removeAllViews();
    bottomButtonLayout.setVisibility(View.VISIBLE);
    if (enterTransferPage) {
      presenter.hasExtraFlag = false;
      // tid equal to saveType hides the bar entirely. Otherwise approve and reject are shown, plus
      // transfer unless showTransfer equals saveType.
      if (!TextUtils.equals(presenter.saveType, presenter.tid)) {
        bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        if (!TextUtils.equals(presenter.saveType, presenter.showTransfer)) {
          bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
        }
      } else {
        bottomButtonLayout.setVisibility(View.GONE);
      }
    } else {
      //移除上一笔，并展示下一笔，
      if (presenter.mainList == null) {
        // Without a list there is no next item, so the list screen is told to close and this one
        // finishes.
        mySendBroadcast("APPROVEDETAIL_FINISH", 0, null);
        finish();
        return;
      }
      if (presenter.mainList.size() > presenter.position) {
        // Removing the finished item shifts the next one into the same index, and totalCount
        // shrinks with it so the paging checks below stay consistent.
        presenter.mainList.remove(presenter.position);
        presenter.totalCount--;
      }
      //列表未加载完时加载下一页
      if (presenter.position >= presenter.mainList.size()
              && presenter.mainList.size() < presenter.totalCount) {
        presenter.pageIndex = presenter.mainList.size();
        presenter.loadNextPage();
        return;
      }
      //已到达最后一笔，退出详情页面
      if (presenter.position >= presenter.mainList.size()
              && presenter.mainList.size() >= presenter.totalCount) {
        finish();
      } else if (presenter.position < presenter.mainList.size()) {
        //未到达最后一笔，可以往下审批
        bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
      }
    }
  }

  public void showErrorMessage(Message msg) {
    // Any failure, such as a null message object or one of another type, is swallowed, and then no
    // dialog appears.
    try {
      FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
      String message = failureMsgBean.getDesc();
      DialogHelper.getInstance().showListDialog(this, R.string.error, message, R.string.ok,
              null, false);
    } catch (Exception e) {
    }
  }

}
