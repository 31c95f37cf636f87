/*
 * Runs one loan request screen that creates, saves, submits, deletes, unsubmits, approves or
 * rejects a loan, depending on the page mode passed as "sHOW_VIEW". The activity finds its views
 * and builds a LoanDetailController, then reads settings and intent extras. It then either fills
 * defaults for a new loan or asks the controller to load the detail. Server answers come back as
 * ProjectApprovalEvent posts on the EventBus and are dispatched by code in onDataSynEvent. Form
 * state such as docId, docStatus, viewMode, projectId and the photo fields lives in fields shared
 * by click handlers, activity results and submitDocument, which reads them to build the request.
 * docStatus together with viewMode decides which bottom buttons show and whether fields can be
 * edited.
 */
package com.dorrafen.psa.activity.loan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.expenses.ExpenseRelevanceOutworkActivity;
import com.dorrafen.psa.activity.expenses.ExpenseRelevanceOutworkModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.projectapproval.ProjectApprovalEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.OutWorkKeys;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCurrencyActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.Currency;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.model.loan.Loan;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.loan.Loan_DetailBean;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.PhotoPopupWindow;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the click and long-click listener for the form. PwtController calls back
 * into onModelReady with a default project, and CalendarDialog calls back into onDateSelected.
 */
public class ActivityLoanDetail extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener,
		PwtController.PwtCallback, CalendarDialog.SelectionListener {

	// ---- UI: 表单字段 ----
	protected LinearLayout empNameLayout, requestDateLayout,
			requiredDateLayout, outworkLayout, projDescLayout, currencyLayout,
			paidAmtLayout;
	protected TextView empNameText, requestDateText, requiredDateText,
			outworkText, projDescText, currencyText, paidAmtText;
	protected TextView empNameLabel, requestDateLabel, requiredDateLabel,
			outworkLabel, projDescLabel, currencyLabel,
			amountLabel, commentsLabel, paidAmtLabel;
	protected EditText commentEdit;
	/**
	 * Amount input. setQianFenWei_Dnum sets its decimal places from currencyDecimals, and
	 * submitDocument strips commas from its text before it validates and sends the amount.
	 */
	protected QianFenWeiEditText amountEdit;
	protected ImageView cameraButton, pictureView, deletePictureView,
			findOutworkButton, findProjButton;

	// ---- UI: 底部按钮 ----
	protected LinearLayout bottomLayout, bottomSubmitLayout, submitDeleteTrailLayout;
	protected LinearLayout submitButtonLayout, deleteButtonLayout, unsubmitButtonLayout;
	protected LinearLayout trailButtonLayout, approveRejectTrailTrailLayout, transferLayout;
	protected LinearLayout approveRejectTrailLayout, approveRejectLayout, approveNextLayout;
	protected TextView submitText, deleteText, unsubmitText, trailText;
	protected TextView approveText, rejectText, approveRejectTrailText, approveNextText, transferText;

	// ---- 控制器 & 辅助类 ----
	protected LoanDetailController controller;
	/**
	 * Created in loadSettings. In auto mode it supplies the default project through onModelReady
	 * and caches projectId under "6" after a save or submit.
	 */
	protected PwtController approveFlow;
	/**
	 * Used here only to fetch the approval trail. Its answer arrives on messageHandler as 1028 or
	 * 1029.
	 */
	protected Loan_ParseData loanData = new Loan_ParseData();
	protected SharedPreferences prefs;
	PhotoPopupWindow photoPopup;

	// ---- 状态变量 ----
	protected String viewMode, docId, docStatus, requestDate, requiredDate;
	/**
	 * When outworkRelevanceFlag is "1", a chosen outwork fixes the project: updateOutworkField
	 * disables the project row, and clearing the outwork also clears the project.
	 */
	protected String outworkId, outworkDesc, outworkRelevanceFlag;
	protected String projectId, projectDesc, currencyDecimals, baseCurrency;
	/**
	 * nextApproverId is filled only while the approver-chosen resubmit runs, then reset to "". tid
	 * comes from the detail and is handed to the transfer screen.
	 */
	protected String multiCurrencyFlag, nextApproverId, showFlow, dateFormat, tempPhotoPath, tid;
	/**
	 * Set from the "MqttMsg" extra. When it is true, the back and finish paths call mqttBackBtn
	 * instead of broadcasting a refresh.
	 */
	protected boolean fromMqtt;
	/**
	 * The value 6 is not declared here because LoanDetailController uses it as its own
	 * approverRequestCode. deleteAction and unsubmitAction match the controller's 3 and 4.
	 */
	protected int projectRequestCode = 1, currencyRequestCode = 2, approverRequestCode = 100,
			deleteAction = 3, unsubmitAction = 4;

	// ---- 常量：单据状态 ----
	protected final String statusDraft = "0";
	protected final String statusSubmitted = "1";
	protected final String statusApproving = "2";
	protected final String statusApproved = "3";
	protected final String statusRejected = "4";

	// ---- 拍照相关 ----
	private File photoFile;
	private Bitmap photoBitmap;
	private String serverPhotoPath = "";
	/**
	 * Sent as photostatus in edit mode when no new file is attached. It is "0" until removePhoto
	 * sets it to "3"; a newly attached file always sends "1" instead.
	 */
	private String photoStatusCode = "0";
	private String orgPhotoPath = "";
	private String photoId = "";
	/**
	 * Both stay zero until readIntentExtras sets them to 60 (gallery) and 70 (camera).
	 */
	private int pickPhotoRequestCode, capturePhotoRequestCode;
	private Uri photoUri = null;
	/**
	 * While true, previewPhoto opens the server image by URL. Once showPhotoPreview displays a
	 * local bitmap it becomes false, and previewPhoto then passes the bitmap bytes instead.
	 */
	private boolean usesNewPhoto = true;
	/**
	 * Base folder for the temporary photo files that photoChooserListener names "<millis>.jpg".
	 */
	protected String storageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	@Override
	protected int getLayoutId() {
		return R.layout.loan_detail_layout;
	}

	/**
	 * 初始化页面所有View控件，注册EventBus监听
	 */
	@Override
	protected void findViewById() {
		// Registers for controller events, which onDataSynEvent receives. Destroy unregisters it.
		// The controller must exist before readIntentExtras and setupMode call into it.
		EventBus.getDefault().register(this);
		controller = new LoanDetailController(this);

		// ---- 图片相关 ----
		cameraButton = (ImageView) findViewById(R.id.hd_sub_camera_vitural);
		pictureView = (ImageView) findViewById(R.id.picture);
		deletePictureView = (ImageView) findViewById(R.id.delete_picture);

		// ---- 表单字段：标签 + 值 ----
		empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
		empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
		empNameText = (TextView) findViewById(R.id.tv_empname);
		requestDateLayout = (LinearLayout) findViewById(R.id.ll_reqdate);
		requestDateLabel = (TextView) findViewById(R.id.tv_requestdateres);
		requestDateText = (TextView) findViewById(R.id.tv_requestdate);
		requiredDateLayout = (LinearLayout) findViewById(R.id.ll_requireddate);
		requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);
		requiredDateText = (TextView) findViewById(R.id.tv_requireddate);
		outworkLayout = (LinearLayout) findViewById(R.id.ll_outwork);
		outworkLabel = (TextView) findViewById(R.id.tv_outworkres);
		outworkText = (TextView) findViewById(R.id.tv_outwork);
		projDescLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
		projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
		projDescText = (TextView) findViewById(R.id.tv_projdesc);
		currencyLayout = (LinearLayout) findViewById(R.id.ll_currency);
		currencyLabel = (TextView) findViewById(R.id.tv_currencyres);
		currencyText = (TextView) findViewById(R.id.tv_currency);
		amountLabel = (TextView) findViewById(R.id.tv_amoutres);
		amountEdit = (QianFenWeiEditText) findViewById(R.id.et_amount);
		commentsLabel = (TextView) findViewById(R.id.tv_commentsres);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		paidAmtLayout = (LinearLayout) findViewById(R.id.ll_paidamt);
		paidAmtLabel = (TextView) findViewById(R.id.tv_paidamtres);
		paidAmtText = (TextView) findViewById(R.id.tv_paidamt);
		findOutworkButton = (ImageView) findViewById(R.id.iv_find_outwork);
		findProjButton = (ImageView) findViewById(R.id.iv_projfinder);

		// ---- 草稿底部按钮 ----
		bottomSubmitLayout = (LinearLayout) findViewById(R.id.bottom_linear_submit);
		submitDeleteTrailLayout = (LinearLayout) findViewById(R.id.ll_sumbitAndDeleteAndTrail);
		submitButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_submit);
		deleteButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_delete);
		unsubmitButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_unsubmit);
		trailButtonLayout = (LinearLayout) findViewById(R.id.ll_submitAndDeleteAndTrail_trail);
		submitText = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_submit);
		deleteText = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_delete);
		unsubmitText = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_unsubmit);
		trailText = (TextView) findViewById(R.id.tv_submitAndDeleteAndTrail_trail);

		// ---- 审批底部按钮 ----
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		approveRejectTrailLayout = (LinearLayout) findViewById(R.id.ll_approveAndRejectAndTrail);
		approveRejectLayout = (LinearLayout) findViewById(R.id.ll_approveAndReject);
		approveRejectTrailTrailLayout = (LinearLayout) findViewById(R.id.ll_approveAndRejectAndTrail_trail);
		approveText = (TextView) findViewById(R.id.tv_approveAndReject_approve);
		rejectText = (TextView) findViewById(R.id.tv_approveAndReject_reject);
		approveRejectTrailText = (TextView) findViewById(R.id.tv_approveAndRejectAndTrail_trail);
		approveNextLayout = (LinearLayout) findViewById(R.id.ll_approve_next);
		approveNextText = (TextView) findViewById(R.id.tv_approve_next);
		transferLayout = (LinearLayout) findViewById(R.id.ll_transfer);
		transferText = (TextView) findViewById(R.id.tv_transfer);

		// The controller keeps the approval layouts so it can switch them itself once a detail
		// loads and after an approve or reject.
		controller.bindViews(approveRejectTrailLayout, approveRejectLayout, approveNextLayout, transferLayout);
		setLabelTexts();
	}

	@Override
	protected void initTitle(NavBarLayout titlebar) {
		navBarLayout = titlebar;
		navBarLayout.setTitle(R.string.loan_apply);
		initNavBar();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// loadSettings must run first because setupNewDocument uses dateFormat, baseCurrency,
		// prefs and approveFlow. readIntentExtras must run before setupMode so viewMode and docId
		// are known. loadSettings also touches currencyLayout and amountEdit, so the views must
		// already be found.
		loadSettings();
		readIntentExtras();
		setupMode();
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// The outwork picker is opened with startActivity, not for a result, so the chosen outwork
		// reaches this screen as a broadcast with this action.
		intentFilter.addAction("ExpenseRelevanceOutworkActivity");
		intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		if (action.equals("ExpenseRelevanceOutworkActivity")) {
			if (results != null) {
				// The picked outwork arrives under "data". controller.setProject looks up its
				// project, and the answer comes back as eventOutworkProject, which fills the
				// project field.
				ExpenseRelevanceOutworkModel seletedModel = (ExpenseRelevanceOutworkModel) results.getSerializable("data");
				outworkId = seletedModel.getReqid();
				String proj = seletedModel.getProj();
				controller.setProject(proj);
				outworkDesc = seletedModel.getDesc();
				outworkText.setText(outworkDesc);
				// The outwork clear button appears only while an outwork description is shown.
				if (!TextUtils.isEmpty(outworkDesc)) {
					findOutworkButton.setVisibility(View.VISIBLE);
				} else {
					findOutworkButton.setVisibility(View.GONE);
				}
				updateOutworkField();
			}
		} else if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
			// Marking the network flag makes the back path broadcast a refresh. setEditable(false)
			// blocks every click in onClick that checks controller.isEditable.
			isRequestNetWork = true;
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				controller.setEditable(false);
			}
		}
	}

	/**
	 * 处理拍照、相册、审批人、项目和币种选择的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the camera is cancelled or fails, the empty file that launchCamera created is deleted
		// and forgotten, so no photo is sent.
		if (requestCode == capturePhotoRequestCode) {
			if (resultCode == RESULT_OK) {
				processCameraResult();
			} else if (photoFile != null) {
				photoFile.delete();
				photoFile = null;
			}
		} else if (requestCode == pickPhotoRequestCode) {
			if (data != null && data.getData() != null) {
				savePickedPhoto(data);
			}
		} else if (requestCode == approverRequestCode) {
			// This code comes from eventSelectApprover. The chosen approver and docid are
			// resubmitted with approverSubmitAction, which sends only docid and nextapp, although
			// submitDocument still checks amount and notes first. nextApproverId is cleared
			// afterwards so a later save does not carry it.
			if (data == null) { return; }
			Bundle bundle = data.getExtras();
			Parcelable parcelable = bundle.getParcelable("approverInfo");
			ApproverInfo approver = (ApproverInfo) parcelable;
			nextApproverId = approver.getApprover();
			docId = approver.getDocid();
			submitDocument(controller.approverSubmitAction);
			nextApproverId = "";
		} else if (requestCode == projectRequestCode) {
			if (data == null) { return; }
			Bundle bundle = data.getExtras();
			Project project = (Project) bundle.getSerializable("project");
			String projDesc = project.getProjdesc();
			projectId = project.getProj();
			// Removes any empty-field highlight from the project text.
			projDescText.setBackgroundResource(0);
			projDescText.setText(projDesc);
		} else if (requestCode == currencyRequestCode) {
			if (data == null) { return; }
			Currency currencyObj = (Currency) data.getExtras().getSerializable("currency");
			String currencyName = currencyObj.getCurrency();
			currencyText.setText(currencyName);
			currencyDecimals = currencyObj.getCurrdec();
			if (TextUtils.isEmpty(currencyDecimals)) {
				String storedDecimals = SettingsStore.getValues(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.DECIMAL)
						.get(SettingsStore.LocalKeys.DECIMAL);
				currencyDecimals = TextUtils.isEmpty(storedDecimals) ? "2" : storedDecimals;
			}
			int decimals = Integer.parseInt(currencyDecimals);
			amountEdit.setQianFenWei_Dnum(this, currencyDecimals);
			String formattedAmount = CommonUtils.formatDecimal(amountEdit.getText().toString(), decimals);
			amountEdit.setText(formattedAmount);
		} else if (requestCode == 6) {
			if (data == null) { return; }
			Bundle bundle = data.getExtras();
			Parcelable parcelable = bundle.getParcelable("approverInfo");
			ApproverInfo approver = (ApproverInfo) parcelable;
			String approverId = null;
			if (approver != null) {
				approverId = approver.getApprover() == null ? "" : approver.getApprover();
			}
			controller.setApproverField(approverId, controller.approverField);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理点击事件：拍照、选日期、项目/币种选择、草稿操作（提交/删除/撤回）、审批轨迹
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hd_sub_camera_vitural:
			showPhotoPopup();
			break;
		case R.id.picture:
			// Hides the camera button while the picture is previewed.
			cameraButton.setVisibility(View.GONE);
			previewPhoto();
			break;
		case R.id.delete_picture:
			removePhoto();
			break;
		case R.id.ll_transfer:
			// Hands the tid read from the detail to the transfer name chooser. Its completion
			// comes back as ACTION_TRANSFER_DONE.
			TransferChooseNameActivity.start(this, tid, "");
			break;
		// The draft-bar and approval-bar trail buttons share one request. The trail comes back on
		// messageHandler.
		case R.id.ll_submitAndDeleteAndTrail_trail:
		case R.id.tv_approveAndRejectAndTrail_trail:
			if (controller.isEditable()) {
				loanData.requestTrailData(messageHandler, docId, this);
			}
			break;
		case R.id.ll_submitAndDeleteAndTrail_submit:
			if (controller.isEditable()) {
				submitDocument(controller.submitAction);
			}
			break;
		case R.id.ll_submitAndDeleteAndTrail_delete:
			if (controller.isEditable()) {
				sendActionRequest(deleteAction);
			}
			break;
		case R.id.ll_submitAndDeleteAndTrail_unsubmit:
			if (controller.isEditable()) {
				sendActionRequest(unsubmitAction);
			}
			break;
		// Acts as the outwork clear button. With outworkRelevanceFlag "1" the project came from
		// the outwork, so it is cleared too.
		case R.id.iv_find_outwork:
			if ("1".equals(outworkRelevanceFlag)) {
				projectId = "";
				projDescText.setText("");
				projDescLabel.setTextColor(Color.BLACK);
			}
			outworkText.setText("");
			outworkDesc = "";
			outworkId = "";
			findOutworkButton.setVisibility(View.GONE);
			projDescLayout.setEnabled(true);
			break;
		// Tags 1 and 2 tell onDateSelected which field to fill. Each dialog opens on the field's
		// current text, converted back from dateFormat.
		case R.id.ll_reqdate:
			String todayDate = DateUtil.normalizeDate(this,
					requestDateText.getText().toString(), dateFormat);
			CalendarDialog reqDateDialog = new CalendarDialog(this, this, 1, false);
			reqDateDialog.showDate(todayDate);
			reqDateDialog.show();
			break;
		case R.id.ll_requireddate:
			String todayReqDate = DateUtil.normalizeDate(this,
					requiredDateText.getText().toString(), dateFormat);
			CalendarDialog dueDateDialog = new CalendarDialog(this, this, 2, false);
			dueDateDialog.showDate(todayReqDate);
			dueDateDialog.show();
			break;
		// Opened without a request code, so its selection comes back through oonReceive.
		case R.id.ll_outwork:
			if (controller.isEditable()) {
				Intent outworkIntent = new Intent(this, ExpenseRelevanceOutworkActivity.class);
				outworkIntent.putExtra("UriType", "exp_outwork");
				startActivity(outworkIntent);
			}
			break;
		case R.id.ll_projdesc:
			if (controller.isEditable()) {
				Intent projectIntent = new Intent(this, ProjectSearchActivity.class);
				projectIntent.putExtra("UriType", "loan");
				startActivityForResult(projectIntent, projectRequestCode);
			}
			break;
		// Fetches the currency list. The answer arrives as eventCurrencyList, which opens
		// SelectCurrencyActivity with currencyRequestCode.
		case R.id.ll_currency:
			if (controller.isEditable()) {
				controller.pickCurrency();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 长按图片：显示删除按钮（根据单据状态判断权限）
	 */
	@Override
	public boolean onLongClick(View v) {
		// Registered only in new and edit modes. A missing status, or status "0" or "3", shows the
		// delete icon; other statuses leave it hidden. It returns true either way, so the long
		// press is consumed.
		if (TextUtils.isEmpty(docStatus)) {
			deletePictureView.setVisibility(View.VISIBLE);
			return true;
		}
		switch (docStatus) {
		case statusDraft:
		case statusApproved:
			deletePictureView.setVisibility(View.VISIBLE);
			break;
		case statusSubmitted:
		case statusApproving:
		case statusRejected:
		default:
			break;
		}
		return true;
	}

	@Override
	public void onDateSelected(String dateA, String todayDate, int dialogTag) {
		// Tag 1 formats dateA into the request date. Any other tag formats the todayDate argument
		// into the required date.
		if (dialogTag == 1) {
			String displayDate = DateUtil.formatDate(this, dateA, dateFormat);
			requestDateText.setText(displayDate);
		} else {
			String displayDate = DateUtil.formatDate(this, todayDate, dateFormat);
			requiredDateText.setText(displayDate);
		}
	}

	@Override
	public void onModelReady(PwtModel projectSelection) {
		if (projectSelection != null) {
			projectId = projectSelection.getProj();
			projDescText.setText(projectSelection.getProjdesc());
		}
	}

	/**
	 * 启动借款单详情页面（静态入口方法）
	 */
	public static void start(Context context, String docId, String sHOW_VIEW,
			List<Loan> loanList, int currentPos, int totalPos) {
		// The extra keys must match those read in readIntentExtras. loanList is cast to
		// Serializable, so a list that is not Serializable throws ClassCastException here.
		Intent intent = new Intent(context, ActivityLoanDetail.class);
		intent.putExtra("docid", docId);
		intent.putExtra("sHOW_VIEW", sHOW_VIEW);
		intent.putExtra("listmain", (Serializable) loanList);
		intent.putExtra("positionmain", currentPos);
		intent.putExtra("totalmain", totalPos);
		context.startActivity(intent);
	}

	/**
	 * 为所有可交互控件绑定点击事件监听器
	 */
	public void bindClickListeners() {
		// Called once at the end of setupMode, after the page mode is known.
		requestDateLayout.setOnClickListener(this);
		requiredDateLayout.setOnClickListener(this);
		outworkLayout.setOnClickListener(this);
		projDescLayout.setOnClickListener(this);
		currencyLayout.setOnClickListener(this);
		findOutworkButton.setOnClickListener(this);
		findProjButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		deletePictureView.setOnClickListener(this);

		// Only new and edit modes let a long press reveal the picture delete icon.
		if (controller.viewNew.equals(viewMode) || controller.viewEdit.equals(viewMode)) {
			pictureView.setOnLongClickListener(this);
		}
		submitButtonLayout.setOnClickListener(this);
		deleteButtonLayout.setOnClickListener(this);
		unsubmitButtonLayout.setOnClickListener(this);
		trailButtonLayout.setOnClickListener(this);
		transferLayout.setOnClickListener(this);

		// Approve, reject and approve-next are handled by the controller. The trail button on the
		// approval bar comes back to onClick.
		approveText.setOnClickListener(controller.approveClickListener);
		rejectText.setOnClickListener(controller.approveClickListener);
		approveRejectTrailText.setOnClickListener(this);
		approveNextText.setOnClickListener(controller.approveClickListener);
	}

	/**
	 * 设置所有按钮和字段标签的显示文字
	 */
	public void setLabelTexts() {
		empNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.empname));
		requestDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_apply_date));
		requiredDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_pay_date));
		outworkLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.relevace_outwork));
		projDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_project));
		currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
		amountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_amout));
		commentsLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
		submitText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
		deleteText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		unsubmitText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
		trailText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		approveText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_approve));
		rejectText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.to_Reject));
		approveRejectTrailText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.trail_title));
		approveNextText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approve_next));
		transferText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.transfer));
	}

	/**
	 * 初始化导航栏：返回和完成按钮
	 */
	public void initNavBar() {
		// Called from initTitle, and again by updateButtonsByStatus for status "0" or "3" to
		// restore the save action that other statuses clear.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
					mqttBackBtn(ActivityLoanDetail.this);
				} else {
					if (isRequestNetWork) {
						sendRefreshBroadcast();
					}
					finish();
				}
			}
		});
		navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The done button saves with saveAction, which posts to the save URL instead of
				// submit.
				submitDocument(controller.saveAction);
			}
		});
	}

	/**
	 * 拦截返回键：消息中心跳入返回消息列表，普通页面刷新后关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled entirely here. The method returns false for every key, including back
		// after it has finished or left the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
				mqttBackBtn(this);
			} else {
				if (isRequestNetWork) {
					sendRefreshBroadcast();
				}
				finish();
			}
		}
		return false;
	}

	/**
	 * 加载系统设置：日期格式、工作时间、外勤关联标志、多币种、本位币及小数位
	 */
	public void loadSettings() {
		prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		// btime and etime are read as four-digit "HHmm" strings, so "0830" becomes "08:30". These
		// times are overwritten later by setTodayDates for a new loan or by fillDetail for a
		// loaded one.
		Map<String, String> timeMap = SettingsStore.getValues(this, SettingsStore.EmpKeys.FILE, SettingsStore.EmpKeys.BTIME,
				SettingsStore.EmpKeys.ETIME, SettingsStore.EmpKeys.BTIME, SettingsStore.EmpKeys.ETIME);
		String btime = timeMap.get("btime");
		String etime = timeMap.get("etime");
		requestDate = btime.substring(0, 2) + ":" + btime.substring(2, 4);
		requiredDate = etime.substring(0, 2) + ":" + etime.substring(2, 4);
		outworkRelevanceFlag = SettingsStore.getString(this, OutWorkKeys.outWorkSp, OutWorkKeys.checkKey, MODE_MULTI_PROCESS);
		multiCurrencyFlag = SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.MULTI_CURRENCY, MODE_MULTI_PROCESS);
		baseCurrency = SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.CURRENCY, MODE_MULTI_PROCESS);
		currencyDecimals = SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.DECIMAL, MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(currencyDecimals)) {
			currencyDecimals = "2";
		}
		approveFlow = new PwtController(this);
		// With multiCurrencyFlag "0" the currency row is hidden, and submitDocument sends
		// baseCurrency instead of the shown text.
		if ("0".equals(multiCurrencyFlag)) {
			currencyLayout.setVisibility(View.GONE);
		} else {
			currencyLayout.setVisibility(View.VISIBLE);
		}
		amountEdit.setQianFenWei_Dnum(this, currencyDecimals);
	}

	/**
	 * 从Intent中读取传递的参数（单号、查看模式、来源标记等）
	 */
	public void readIntentExtras() {
		// Gallery and camera request codes. They must differ from the codes checked before them in
		// onActivityResult.
		pickPhotoRequestCode = 60;
		capturePhotoRequestCode = 70;
		Intent intent = getIntent();
		if (intent != null) {
			// A missing docid becomes "". A missing mode becomes viewNew ("100").
			docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
			viewMode = intent.getStringExtra("sHOW_VIEW") == null ? controller.viewNew : intent.getStringExtra("sHOW_VIEW");
			fromMqtt = intent.getBooleanExtra("MqttMsg", false);
			// Unchecked cast. The list may be null when the extra is absent; controller.init
			// stores it as it is for approve-next.
			List<Loan> loanList = (List<Loan>) intent.getSerializableExtra("listmain");
			int currentPos = intent.getIntExtra("positionmain", 0);
			int totalPos = intent.getIntExtra("totalmain", 0);
			controller.init(loanList, currentPos, totalPos, fromMqtt);
		}
	}

	/**
	 * 根据查看模式设置页面：新建/草稿编辑/审核
	 */
	public void setupMode() {
		// Edit mode loads the applicant view (type "0") and approve mode the approver view (type
		// "1"), each with its own bottom bar. An unknown mode loads nothing, and only the
		// listeners are bound.
		if (controller.viewNew.equals(viewMode)) {
			setupNewDocument();
		} else if (controller.viewEdit.equals(viewMode)) {
			controller.loadDetail(docId, "0");
			bottomSubmitLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (controller.viewApprove.equals(viewMode)) {
			controller.loadDetail(docId, "1");
			bottomSubmitLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		bindClickListeners();
	}

	/**
	 * 设置今日日期为申请时间和预还借时间
	 */
	private void setTodayDates() {
		// Builds an eight-digit year, month, day string. Calendar.MONTH is zero-based, hence the
		// +1; both dates start as today.
		Calendar now = Calendar.getInstance();
		String year = String.valueOf(now.get(Calendar.YEAR));
		String month = formatTwoDigits(now.get(Calendar.MONTH) + 1);
		String day = formatTwoDigits(now.get(Calendar.DAY_OF_MONTH));
		requestDate = year + month + day;
		requiredDate = year + month + day;
	}

	/**
	 * 格式化数字为两位：如 1 -> "01", 12 -> "12"
	 */
	private String formatTwoDigits(int value) {
		// Pads to two digits, so 7 becomes "07" and 12 stays "12".
		return String.format("%02d", value);
	}

	/**
	 * 设置新建单据：设置默认日期/币种/项目、显示可编辑提交按钮
	 */
	public void setupNewDocument() {
		setTodayDates();
		docStatus = statusDraft;
		// The eight-digit date is first converted to dashed form by toDashDate, then shown in the
		// user's dateFormat.
		requestDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, requestDate), dateFormat));
		requiredDateText.setText(DateUtil.formatDate(this, DateUtil.toDashDate(this, requiredDate), dateFormat));
		currencyText.setText(baseCurrency);

		// In auto mode the project arrives later through onModelReady. Otherwise it comes from the
		// "projdesc" and "proj" preferences, and the text is left blank when it equals the
		// localized default-project label.
		if (approveFlow.isAutoMode()) {
			approveFlow.validateProject("6");
		} else {
			projectDesc = prefs.getString("projdesc", "");
			projectId = prefs.getString("proj", "");
			if (projectDesc.equals(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project))) {
				projDescText.setText("");
			} else {
				projDescText.setText(projectDesc);
			}
		}
		setFieldsEnabled(true);
		showSubmitButtons();
	}

	/**
	 * 设置所有表单字段和控件的可编辑状态
	 */
	public void setFieldsEnabled(boolean enabled) {
		requestDateLayout.setEnabled(enabled);
		requiredDateLayout.setEnabled(enabled);
		outworkLayout.setEnabled(enabled);
		projDescLayout.setEnabled(enabled);
		currencyLayout.setEnabled(enabled);
		amountEdit.setEnabled(enabled);
		commentEdit.setEnabled(enabled);
		findOutworkButton.setEnabled(enabled);
		findProjButton.setEnabled(enabled);
		cameraButton.setEnabled(enabled);
		pictureView.setEnabled(enabled);
		deletePictureView.setEnabled(enabled);
	}

	/**
	 * 显示提交按钮区域（新建/草稿模式下使用）
	 */
	public void showSubmitButtons() {
		// A new loan offers only the submit button. Delete, unsubmit and trail need a saved
		// document.
		submitDeleteTrailLayout.setVisibility(View.VISIBLE);
		submitButtonLayout.setVisibility(View.VISIBLE);
		deleteButtonLayout.setVisibility(View.GONE);
		unsubmitButtonLayout.setVisibility(View.GONE);
		trailButtonLayout.setVisibility(View.GONE);
	}

	private void launchCamera() {
		// Frees the previous bitmap before a new capture replaces it.
		ImageTool.getInstance().recycleBitmap(photoBitmap);
		// When external storage is not mounted, nothing is launched.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The empty file is created up front because the camera writes the picture to this
			// file's URI through EXTRA_OUTPUT.
			photoFile = new File(tempPhotoPath);
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			photoUri = Uri.fromFile(photoFile);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			cameraIntent
					.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(cameraIntent, capturePhotoRequestCode);
		}
	}

	private void pickPhoto() {
		Intent galleryIntent = new Intent(
				Intent.ACTION_PICK, null);
		galleryIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(galleryIntent,
				pickPhotoRequestCode);
	}

	private void removePhoto() {
		// Clearing serverPhotoPath makes an edit-mode save send an empty photoid. photoStatusCode
		// "3" is sent as photostatus while no new file is attached.
		photoFile = null;
		serverPhotoPath = "";
		deletePictureView.setVisibility(View.GONE);
		pictureView.setVisibility(View.GONE);
		cameraButton.setVisibility(View.VISIBLE);
		photoStatusCode = "3";
	}

	private void previewPhoto() {
		if (usesNewPhoto) {
			String baseUrl = SettingsStore.getString(this,
					SettingsStore.ServerKeys.SERVER_URL,
					SettingsStore.ServerKeys.SERVER_URL,
					MODE_MULTI_PROCESS);
			// The full image URL is the stored server URL plus "/" plus orgPhotoPath from the
			// detail.
			String fullUrl = baseUrl + "/" + orgPhotoPath;
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra("Photoorgpath", fullUrl);
			intent.putExtra("PREVIEW_BIG_IMG", true);
			startActivity(intent);
		} else if (!usesNewPhoto) {
			// A local photo is passed to ImageActivity as raw bytes of the current bitmap.
			byte[] bytes = ImageTool.bitmapToBytes(photoBitmap);
			Intent intent = new Intent(this, ImageActivity.class);
			intent.putExtra("image", bytes);
			startActivity(intent);
		}
	}

	private void showPhotoPopup() {
		// A new popup is built on each tap, anchored to the drawer frame. photoChooserListener
		// handles its buttons.
		photoPopup = new PhotoPopupWindow(this, photoChooserListener);
		photoPopup.showAtLocation((View) findViewById(R.id.drawer_frame),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);
	}

	/**
	 * 将拍摄的照片压缩写入临时文件并显示，失败时删除临时文件
	 */
	private void processCameraResult() {
		FileOutputStream out = null;
		try {
			// The captured image is decoded from photoUri and written back over the same file as a
			// quality 100 JPEG. Any exception deletes the file and nulls photoFile, so
			// submitDocument sends no photo.
			photoBitmap = ImageTool.getInstance().getBitmapFromIntent(this, null,
					photoUri);
			out = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			showPhotoPreview();
		} catch (Exception e) {
			photoFile.delete();
			photoFile = null;
		} finally {
			// Flush and close errors are ignored, so the preview already shown stays.
			try {
				if (null != out) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将相册选取的图片压缩写入临时文件并显示
	 */
	private void savePickedPhoto(Intent data) {
		FileOutputStream out = null;
		try {
			// The gallery image is copied into a fresh temp file at tempPhotoPath, which
			// photoChooserListener sets before opening the picker. It is compressed at JPEG
			// quality 30, unlike the camera's 100.
			photoFile = new File(tempPhotoPath);
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			photoBitmap = ImageTool.getInstance().loadCompressedBitmap(this, data.getData());
			if (photoFile == null) {
				return;
			}
			out = new FileOutputStream(photoFile);
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
			showPhotoPreview();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			photoFile.delete();
		} finally {
			try {
				if (null != out) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Marks the shown picture as local, so previewPhoto uses the bitmap rather than the server
	 * URL.
	 */
	private void showPhotoPreview() {
		cameraButton.setVisibility(View.GONE);
		pictureView.setVisibility(View.VISIBLE);
		pictureView.setImageBitmap(photoBitmap);
		usesNewPhoto = false;
	}

	/**
	 * 校验金额和备注后组装请求参数并交给控制器提交
	 */
	public void submitDocument(int actionCode) {
		// Commas are stripped before validation, so "1,200.50" becomes "1200.50". Dates are
		// converted from the display dateFormat to the server form.
		String rawAmount = amountEdit.getText().toString();
		rawAmount = CommonUtils.removeCommas(rawAmount);
		String serverRequestDate = DateUtil.normalizeDate(this, requestDateText
				.getText().toString(), dateFormat);
		String serverRequiredDate = DateUtil.normalizeDate(this, requiredDateText
				.getText().toString(), dateFormat);
		String currency = currencyText.getText().toString();
		String notes = commentEdit.getText().toString();
		// Empty amount or notes get a red stroke and nothing is sent. A non-empty amount that
		// parses to zero or less shows a toast instead. Only when both checks pass is a request
		// built.
		new EmptyFieldHighlighter().bind(commentEdit, R.drawable.taiji_bg);
		new EmptyFieldHighlighter().bind(amountEdit, 0);
		if (TextUtils.isEmpty(rawAmount) || TextUtils.isEmpty(notes)) {
			if (TextUtils.isEmpty(rawAmount)) {
				amountEdit.setBackgroundResource(R.drawable.read_stroke);
			}
			if (TextUtils.isEmpty(notes)) {
				commentEdit.setBackgroundResource(R.drawable.read_stroke);
			}
		} else if (Float.parseFloat(rawAmount) <= 0) {
			Toast.makeText(this,
					ResourceCache.getInstance(this).getLocalizedString(R.string.loan_money),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// An approver-chosen resubmit sends only docid and nextapp.
			if (actionCode == controller.approverSubmitAction) {
				params.add("docid", docId);
				params.add("nextapp", nextApproverId);
			} else {
				// A plain save omits nextapp; a submit sends whatever nextApproverId holds.
				if (actionCode != controller.saveAction) {
					params.add("nextapp", nextApproverId);
				}
				params.add("amount", rawAmount);
				params.add("docid", docId);
				params.add("requestdate", serverRequestDate);
				params.add("requireddate", serverRequiredDate);
				params.add("outworkid", outworkId);
				params.add("proj", projectId);
				if (multiCurrencyFlag.equals("0")) {
					params.add("currency", baseCurrency);
				} else {
					params.add("currency", currency);
				}
				params.add("notes", notes);
				// A new loan always sends a multipart body. With a photo file it sends photostatus
				// "1"; without one it sends an empty photo and photostatus "0".
				if (viewMode.equals(controller.viewNew)) {
					try {
						params.setForceMultipartEntityContentType(true);
						if (photoFile != null) {
							params.put("photo", photoFile,
									"multipart/form-data");
							params.put("photoid", "");
							params.put("photostatus", "1");
						} else {
							params.put("photo", "");
							params.put("photoid", "");
							params.put("photostatus", "0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (viewMode.equals(controller.viewEdit)) {
					if (serverPhotoPath.equals("")) {
						params.put("photoid", "");
					} else if (!serverPhotoPath.equals("")) {
						params.put("photoid", photoId);
					}
					try {
						params.setForceMultipartEntityContentType(true);
						if (photoFile != null) {
							params.put("photo", photoFile,
									"multipart/form-data");
							params.put("photostatus", "1");
						} else {
							params.put("photostatus", photoStatusCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The controller chooses the save URL for saveAction and the submit URL for every
			// other code.
			controller.submit(actionCode, params);
		}
	}

	/**
	 * Uses the "detail" key so the controller answers with eventDeleted or eventUnsubmitted rather
	 * than the list codes.
	 */
	public void sendActionRequest(int actionCode) {
		RequestParams params = new RequestParams();
		params.add("docid", docId);
		controller.request("detail", params, actionCode);
	}

	/**
	 * Only the first bean is used. A null or empty list leaves the form untouched.
	 */
	public void fillDetail(List<Loan_DetailBean> paramlist) {
		if (paramlist == null || paramlist.size() == 0) {
			return;
		}
		Loan_DetailBean loanDetail = paramlist.get(0);
		requestDate = loanDetail.getRequestdate();
		requiredDate = loanDetail.getRequireddate();
		outworkId = loanDetail.getOutworkid();
		outworkDesc = loanDetail.getOutworkdesc();
		projectId = loanDetail.getProj();
		projectDesc = loanDetail.getProjdesc();
		docStatus = loanDetail.getStatus();
		showFlow = loanDetail.getShowflow();
		serverPhotoPath = loanDetail.getPhotopath();
		photoId = loanDetail.getPhotoid();
		orgPhotoPath = loanDetail.getPhotoorgpath();
		tid = loanDetail.getTid();
		requestDateText.setText(DateUtil.formatDate(this, requestDate, dateFormat));
		requiredDateText.setText(DateUtil.formatDate(this, requiredDate, dateFormat));
		outworkText.setText(outworkDesc);
		projDescText.setText(projectDesc);
		commentEdit.setText(loanDetail.getNotes());
		currencyText.setText(loanDetail.getCurrency());
		amountEdit.setText(loanDetail.getAmount());
		// The paid amount row shows only for statuses "2" and "4".
		if (docStatus.equals(statusApproving) || docStatus.equals(statusRejected)) {
			paidAmtLayout.setVisibility(View.VISIBLE);
			paidAmtText.setText(loanDetail.getPaidamt());
		} else {
			paidAmtLayout.setVisibility(View.GONE);
		}
		// The applicant's name shows only to an approver.
		if (controller.viewApprove.equals(viewMode)) {
			empNameLayout.setVisibility(View.VISIBLE);
			empNameText.setText(loanDetail.getEmpname());
		} else {
			empNameLayout.setVisibility(View.GONE);
		}
		// The photo fields must be set before updateButtonsByStatus, because the draft buttons
		// decide on the camera icon from serverPhotoPath.
		loadServerPhoto();
		updateOutworkField();
		updateOutworkVisibility();
		updateButtonsByStatus();
	}

	private void loadServerPhoto() {
		// The controller fetches the image. Its answer arrives as eventPhoto with the bytes,
		// followed by eventPhotoLoaded.
		if (!serverPhotoPath.equals("")) {
			pictureView.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.GONE);
			String photoUrl = SettingsStore.getString(this,
					SettingsStore.ServerKeys.SERVER_URL,
					SettingsStore.ServerKeys.SERVER_URL,
					MODE_MULTI_PROCESS)
					+ "/" + serverPhotoPath;
			controller.loadPhoto(photoUrl);
		}
	}

	/**
	 * With outworkRelevanceFlag "1" and an outwork chosen, the project row is disabled and its
	 * label greyed. In every other case it is enabled with a black label.
	 */
	public void updateOutworkField() {
		if ("1".equals(outworkRelevanceFlag)) {
			if (!TextUtils.isEmpty(outworkDesc)) {
				projDescLayout.setEnabled(false);
				projDescLabel.setTextColor(getResources().getColor(R.color.greay));
			} else {
				projDescLayout.setEnabled(true);
				projDescLabel.setTextColor(getResources().getColor(R.color.Black));
			}
		} else {
			projDescLayout.setEnabled(true);
			projDescLabel.setTextColor(getResources().getColor(R.color.Black));
		}
	}

	/**
	 * With no outwork, the row shows only for status "0" or "3". The outwork and project clear
	 * buttons also appear only for "0" or "3", and only when their description is non-empty.
	 */
	public void updateOutworkVisibility() {
		if (TextUtils.isEmpty(outworkDesc)) {
			if ("0".equals(docStatus) || "3".equals(docStatus)) {
				outworkLayout.setVisibility(View.VISIBLE);
			} else {
				outworkLayout.setVisibility(View.GONE);
			}
			findOutworkButton.setVisibility(View.GONE);
		} else {
			outworkLayout.setVisibility(View.VISIBLE);
			if ("0".equals(docStatus) || "3".equals(docStatus)) {
				findOutworkButton.setVisibility(View.VISIBLE);
			} else {
				findOutworkButton.setVisibility(View.GONE);
			}
		}
		if (TextUtils.isEmpty(projectDesc)) {
			findProjButton.setVisibility(View.GONE);
		} else if ("0".equals(docStatus) || "3".equals(docStatus)) {
			findProjButton.setVisibility(View.VISIBLE);
		} else {
			findProjButton.setVisibility(View.GONE);
		}
	}

	/**
	 * "0" and "3" get the editable draft layout. "1" and "2"/"4" lock the form and clear the save
	 * action. Any other status leaves the buttons as they are.
	 */
	public void updateButtonsByStatus() {
		if (docStatus.equals(statusDraft) || docStatus.equals(statusApproved)) {
			initNavBar();
			setupDraftButtons();
		} else if (docStatus.equals(statusSubmitted)) {
			setupSubmittedButtons();
			navBarLayout.setDoneTextView(0, null);
		} else if (docStatus.equals(statusApproving) || docStatus.equals(statusRejected)) {
			setupApprovedButtons();
			navBarLayout.setDoneTextView(0, null);
		}
	}

	private void setupDraftButtons() {
		// The camera button appears only when there is neither a server photo nor a local file.
		if (TextUtils.isEmpty(serverPhotoPath) && (photoFile == null)) {
			cameraButton.setVisibility(View.VISIBLE);
		} else {
			cameraButton.setVisibility(View.GONE);
		}
		deletePictureView.setVisibility(View.GONE);
		setFieldsEnabled(true);
		// In edit mode a draft can be submitted or deleted, and the trail button is hidden when
		// showFlow is "0". In new or approve mode the fields are locked and only submit shows.
		if (controller.viewEdit.equals(viewMode)) {
			submitDeleteTrailLayout.setVisibility(View.VISIBLE);
			submitButtonLayout.setVisibility(View.VISIBLE);
			deleteButtonLayout.setVisibility(View.VISIBLE);
			unsubmitButtonLayout.setVisibility(View.GONE);
			transferLayout.setVisibility(View.GONE);
			if ("0".equals(showFlow)) {
				trailButtonLayout.setVisibility(View.GONE);
			} else {
				trailButtonLayout.setVisibility(View.VISIBLE);
			}
		} else {
			setFieldsEnabled(false);
			navBarLayout.setDoneTextView(0, null);
			submitDeleteTrailLayout.setVisibility(View.VISIBLE);
			submitButtonLayout.setVisibility(View.VISIBLE);
			deleteButtonLayout.setVisibility(View.GONE);
			unsubmitButtonLayout.setVisibility(View.GONE);
			trailButtonLayout.setVisibility(View.GONE);
			transferLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A submitted loan is read-only, but the picture stays clickable for preview when a server
	 * photo exists. The owner may unsubmit it; an approver gets the trail and editable is set so
	 * guarded clicks work.
	 */
	private void setupSubmittedButtons() {
		setFieldsEnabled(false);
		if (TextUtils.isEmpty(serverPhotoPath)) {
			pictureView.setEnabled(false);
		} else {
			pictureView.setEnabled(true);
		}
		cameraButton.setVisibility(View.GONE);
		deletePictureView.setVisibility(View.GONE);
		if (controller.viewEdit.equals(viewMode)) {
			submitDeleteTrailLayout.setVisibility(View.VISIBLE);
			submitButtonLayout.setVisibility(View.GONE);
			deleteButtonLayout.setVisibility(View.GONE);
			unsubmitButtonLayout.setVisibility(View.VISIBLE);
			if ("0".equals(showFlow)) {
				trailButtonLayout.setVisibility(View.GONE);
			} else {
				trailButtonLayout.setVisibility(View.VISIBLE);
			}
		} else if (controller.viewApprove.equals(viewMode)) {
			approveRejectTrailTrailLayout.setVisibility(View.VISIBLE);
			controller.setEditable(true);
		}
	}

	/**
	 * Statuses "2" and "4" allow no action but the trail, which shows in edit mode when showFlow
	 * is "1".
	 */
	private void setupApprovedButtons() {
		cameraButton.setVisibility(View.GONE);
		deletePictureView.setVisibility(View.GONE);
		navBarLayout.setDoneTextView(0, null);
		setFieldsEnabled(false);
		if (controller.viewEdit.equals(viewMode)) {
			submitDeleteTrailLayout.setVisibility(View.VISIBLE);
			submitButtonLayout.setVisibility(View.GONE);
			deleteButtonLayout.setVisibility(View.GONE);
			unsubmitButtonLayout.setVisibility(View.GONE);
			if ("0".equals(showFlow)) {
				trailButtonLayout.setVisibility(View.GONE);
			} else if ("1".equals(showFlow)) {
				trailButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on the main thread. Each branch matches one event code from the controller; the event's
	 * data type depends on that code.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ProjectApprovalEvent event) {
		List<Object> result;
		int eventType = event.getCode();
		if (eventType == controller.eventDetail) {
			result = (List<Object>) event.getData();
			if (result != null) {
				this.fillDetail((List) result);
			}
		} else if (eventType == controller.eventPhoto) {
			byte[] photoBytes = (byte[]) event.getData();
			Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			pictureView.setImageBitmap(photo);
		} else if (eventType == controller.eventPhotoLoaded) {
			// After the server photo loads, the photo controls are enabled only for status "0" or
			// "3".
			if (!docStatus.equals(statusApproved) && !docStatus.equals(statusDraft)) {
				cameraButton.setEnabled(false);
				pictureView.setEnabled(false);
				deletePictureView.setEnabled(false);
			} else {
				cameraButton.setEnabled(true);
				pictureView.setEnabled(true);
				deletePictureView.setEnabled(true);
			}
		} else if (eventType == controller.eventOutworkProject) {
			result = (List<Object>) event.getData();
			if (result == null || result.size() == 0) {
				return;
			}
			// Takes the project of the first model returned for the chosen outwork.
			projDescText.setText(((ExpenseRelevanceOutworkModel) result.get(0)).getProjdesc());
			projectId = ((ExpenseRelevanceOutworkModel) result.get(0)).getProj();
		} else if (eventType == controller.eventSaved) {
			// After a save the page switches to edit mode, so later submits use the edit-mode
			// photo rules and the docid the server returned. The status, docid and showflow are
			// read from the first model.
			isRequestNetWork = true;
			viewMode = controller.viewEdit;
			if (approveFlow.isAutoMode()) {
				approveFlow.cacheProject("6", projectId, "");
			}
			result = (List<Object>) event.getData();
			docStatus = ((LoanDocListModel) result.get(0)).getStatus();
			docId = ((LoanDocListModel) result.get(0)).getDocid();
			showFlow = ((LoanDocListModel) result.get(0)).getShowflow();
			updateButtonsByStatus();
			amountEdit.setText(CommonUtils.formatDecimal(amountEdit
					.getText().toString(), Integer.parseInt(currencyDecimals)));
		} else if (eventType == controller.eventSelectApprover) {
			// The server needs an approver. The list opens SelectApproverActivity, whose result
			// resubmits in onActivityResult.
			if (approveFlow.isAutoMode()) {
				approveFlow.cacheProject("6", projectId, "");
			}
			isRequestNetWork = true;
			result = (List<Object>) event.getData();
			Intent selectIntent = new Intent(this,
					SelectApproverActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data", (ArrayList) result);
			selectIntent.putExtras(bundle);
			startActivityForResult(selectIntent, approverRequestCode);
		} else if (eventType == controller.eventSubmitted) {
			isRequestNetWork = true;
			if (approveFlow.isAutoMode()) {
				approveFlow.cacheProject("6", projectId, "");
			}
			sendRefreshBroadcast();
			finish();
		} else if (eventType == controller.eventFlowRefresh) {
			if (approveFlow.isAutoMode()) {
				approveFlow.cacheProject("6", projectId, "");
			}
		} else if (eventType == controller.eventDeleted) {
			isRequestNetWork = true;
			sendRefreshBroadcast();
			finish();
		} else if (eventType == controller.eventUnsubmitted) {
			// After unsubmit the loan is a draft again. The amount loses its commas so the
			// editable text is plain digits.
			isRequestNetWork = true;
			docStatus = statusDraft;
			updateButtonsByStatus();
			outworkLayout.setVisibility(View.VISIBLE);
			amountEdit.setText(CommonUtils.removeCommas(amountEdit.getText().toString()));
		} else if (eventType == controller.eventCurrencyList) {
			// The first currency in the list is passed as the current one.
			result = (List<Object>) event.getData();
			Intent currencyIntent = new Intent(this,
					SelectCurrencyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) result);
			bundle.putString("currency", ((Currency) result.get(0))
					.getCurrency());
			currencyIntent.putExtras(bundle);
			startActivityForResult(currencyIntent, currencyRequestCode);
		} else if (eventType == controller.eventApproved) {
			// Posted after approve or reject. The controller itself hides the buttons or closes
			// the screen.
			isRequestNetWork = true;
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				sendRefreshBroadcast();
			}
		}
	}

	/**
	 * The "ActivityLoanDetail" refresh broadcast goes out only when a network change happened on
	 * this screen and it was not opened from a message.
	 */
	private void sendRefreshBroadcast() {
		if (fromMqtt) {
			mqttBackBtn(this);
		} else if (isRequestNetWork) {
			Intent refreshIntent = new Intent();
			refreshIntent.setAction("ActivityLoanDetail");
			sendBroadcast(refreshIntent);
		}
	}

	private View.OnClickListener photoChooserListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new millisecond-based path on every choice gives each photo its own file.
			tempPhotoPath = storageDir + "/" + System.currentTimeMillis()
					+ ".jpg";
			photoPopup.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera starts immediately only when processingAuthorityNotification returns
				// true. Otherwise the permission result for code 100 starts it.
				if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
					photoPopup.dismiss();
					launchCamera();
				}
				break;
			case R.id.btn_pick_photo:
				photoPopup.dismiss();
				pickPhoto();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 100:
			// Starts the camera once the first requested permission is granted; any other outcome
			// shows a toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				photoPopup.dismiss();
				launchCamera();
			} else {
				Toast.makeText(this, getString(R.string.need_permission),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Answers that arrive after the screen starts finishing are ignored.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Code 1028 carries the trail list and code 1029 an error text. Both first dismiss the
			// loading dialog.
			case 1028:
				ActivityLoanDetail.this.dismissDialog();
				if (msg.obj != null) {
					List<Object> trailList = (List) msg.obj;
					DialogHelper.getInstance().showApproveTrail(trailList,
							ActivityLoanDetail.this);
				}
				break;
			case 1029:
				ActivityLoanDetail.this.dismissDialog();
				try {
					if (msg.obj != null) {
						String errorMsg = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(
								ActivityLoanDetail.this, R.string.error,
								errorMsg, R.string.ok, null, false);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};
}
