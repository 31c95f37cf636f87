/*
 * Runs one dialog-sized screen that starts, pauses or finishes a contract, or edits its renewal
 * plan, choosing the mode from the "type" extra in initData. initData copies the intent extras
 * into a ContractStatusManager and asks it to load reasons or an existing record. The results come
 * back through onResult and onFailure2, which either fill the form or post numbered messages to
 * the handler. Lookup, approver and attachment screens report back through onActivityResult, and
 * the approver path then calls statusManager.submit. The handler's outcome cases send refresh
 * broadcasts and finish the screen.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**合同开始/暂停/结束 */
public class ContractStartHoldOnActivity extends Activity implements View.OnClickListener,ContractStatusManager.ResultCallback,CalendarDialog.SelectionListener, ResponseCallback {
    /**
     * Clear button for the chosen reason: shown after a reason is picked, hidden by its own click,
     * and in message 21 shown only when statusManager.reason is non-empty.
     */
    protected ImageView ivReason;
    protected EditText etInput;// 备注
    protected TextView tvTitle;// 标题
    protected TextView tvReason;// 原因结果
    protected TextView tvReasonRes;// 原因标题
    protected TextView tvCancel;// 取消
    protected TextView tvOk;// 确定
    /**
     * tvPauseDateRes is a label set in initLabels; tvPlanDate and tvRemindDate hold the renewal
     * dates as text in dateFormat, and they are normalized back to dash form before being stored
     * or used as dialog limits.
     */
    protected TextView tvPauseDateRes,tvPlanDate,tvRemindDate;// 暂停日期/计划日期/提醒日期
    /**
     * Holds the pause date in hold-on mode and the finish date in finish mode, where initData
     * relabels its row as To_date.
     */
    protected TextView tvPauseDate;// 暂停日期结果
    protected TextView tvStatusRes;//状态标题
    protected TextView tvStatus;//状态结果
    protected TextView tvPlanDateRes;//计划日期
    protected TextView tvRemindDateRes;//提醒日期
    protected TextView tvQuit;

    /**
     * Enabled or disabled together by setEditable; each is also a click target registered in
     * bindListeners.
     */
    protected LinearLayout llReason,llPauseDate,llStatus,llPlanDate,llRemindDate;// 原因,日期
    protected View dividerView;
    protected MoreAttachLayoutUtils attachLayout;
    /**
     * Passed as the first argument of statusManager.submit on OK and after an approver is picked;
     * true for a new entry or an editable record, false while a record is only being viewed.
     */
    protected boolean editable;// 是否可编辑
    /**
     * Read only by broadcastStartHoldOn; set by the handler's outcome cases, and case 21 in the
     * non-renewal branch sets it without finishing, so a later cancel then sends the refresh
     * broadcast.
     */
    protected boolean needRefresh;// 是否刷新
    /**
     * Created in initData and shared by all handlers; its public fields (reason, status,
     * nextApprover, planDate, remindDate, renewalId) are the form state that submit sends.
     */
    protected ContractStatusManager statusManager;
    
    /**
     * Filled only in finish mode with two entries keyed normalFinishYes and normalFinishNo, and
     * offered by openLookup for the status request code.
     */
    protected List<LookupModel> statusList = new ArrayList<LookupModel>();	//合同状态
	protected String dateFormat;//日期样式
	protected String pauseDate;// 暂停日期
    /**
     * Default "normal finish" key from the launching intent; "0" shows yes and any other value,
     * including "", shows no.
     */
    protected String abnormal;
    protected String baseDate;// 基础日期
    /**
     * Integer number of days, as a string, subtracted from the plan date to get the reminder date;
     * Integer.parseInt is applied to it in renewal mode, so it must hold digits there.
     */
    protected String remindDays;// 合同类别提醒天数
	/**
	 * Chooses how the default plan date is derived from baseDate in initData: "0" today, "1" plus
	 * one year, "2" plus six months, "3" plus three months.
	 */
	protected String renewableType;// 合同类别设置保存方式
	protected String normalFinishYes = "0";// 合同结束-正常结束-是
	protected String normalFinishNo = "1";// 合同结束-正常结束-否
	/**
	 * The request codes tell apart the results that reach onActivityResult; attachment results use
	 * the literal 160 instead of a field.
	 */
	protected int reasonRequestCode = 100;// 原因requestCode
    protected int approverRequestCode = 110;// 下一个审批requestCode (列表选择)
    protected int approveGroupRequestCode = 1111; // 下一个审批requestCode
	protected int statusRequestCode = 120;// 状态requestCode
    /**
     * Reset to false when a plan or reminder date dialog is opened; in renewal mode the first
     * onDateSelected call afterwards only flips it to true and returns, so only the following call
     * writes a date.
     */
    protected boolean dateListenerReady=false;// 文本域是否完成第一次赋值，避免监听两次

	/**
	 * Loads every label through ResourceCache so the text follows the app's language; initData
	 * later overwrites tvPlanDateRes for renewal and tvPauseDateRes for finish mode.
	 */
	private void initLabels(){
    	etInput.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments)); // 备注
        tvCancel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Quit)); // 取消
        tvQuit.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Quit)); // 取消
    	tvReasonRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cause)); // 原因
        tvPauseDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContPause_PauseDate)); // 暂停日期
        tvStatusRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContractFinish_NormalFinish)); // 正常结束
        tvPlanDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContractFinish_NormalFinish));
        tvRemindDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Renewal_Reminddate)); // 提醒日期
		
	}
    /**
     * Must run before initLabels, initData and bindListeners, which all use these views; the
     * attachment view starts with an empty list in mode "0".
     */
    private void findViews() {
        ivReason = (ImageView) findViewById(R.id.iv_reason);
        etInput = (EditText) findViewById(R.id.et_input);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvReasonRes = (TextView) findViewById(R.id.tv_reasonres);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvPauseDateRes = (TextView) findViewById(R.id.tv_pausedateres);
        tvPauseDate = (TextView) findViewById(R.id.tv_pausedate);
        tvCancel = (TextView) findViewById(R.id.tv_cancle);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvQuit = (TextView) findViewById(R.id.tv_quit);
        tvStatusRes = (TextView) findViewById(R.id.tv_statusres);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llReason = (LinearLayout) findViewById(R.id.ll_reason);
        llPauseDate = (LinearLayout) findViewById(R.id.ll_pausedate);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
	    tvPlanDate = (TextView) findViewById(R.id.tv_plandate);
	    tvPlanDateRes = (TextView) findViewById(R.id.tv_plandateres);
	    llPlanDate = (LinearLayout) findViewById(R.id.ll_plandate);
	    tvRemindDate = (TextView) findViewById(R.id.tv_reminddate);
	    tvRemindDateRes = (TextView) findViewById(R.id.tv_reminddateres);
	    llRemindDate = (LinearLayout) findViewById(R.id.ll_reminddate);
        dividerView = findViewById(R.id.view_1);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        attachLayout.setAttachList("0", null);
    }
    // 调整位置
    @SuppressWarnings("deprecation")
	private void setupWindow(){
        // 设置显示位置
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // 宽度设置
        int width = d.getWidth();
        params.width = width * 1;
        int height = d.getHeight();
        params.height = (int) (height * 0.5);
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }

    // 重新加载合同信息
	private void broadcastStartHoldOn() {
		if(needRefresh){
			Intent intent = new Intent();
			intent.setAction("CONTRACTSTARTACTIVITY_STRATHOLDON");
			sendBroadcast(intent);
		}
			
	}

    /**
     * Depends on initData having created statusManager, which onCreate guarantees by calling it
     * first.
     */
    private void bindListeners(){
        ivReason.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        llPauseDate.setOnClickListener(this);
        llReason.setOnClickListener(this);
        llStatus.setOnClickListener(this);
        llPlanDate.setOnClickListener(this);
        llRemindDate.setOnClickListener(this);
        // 设置监听
        statusManager.setCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 审批
        if (requestCode == approverRequestCode) {
          // A null intent means the picker was left without a choice, so nothing is submitted.
          if(intent == null) return;      
          ApproverInfo approverinfo =  intent.getExtras().getParcelable("approverInfo");   	
          // The approver is set only for this one submit and cleared right after it, so a later
          // submit from the OK button does not carry it over.
          statusManager.nextApprover = approverinfo.getApprover();
          // 提交申请
          statusManager.submit(editable, etInput.getText().toString(), pauseDate, attachLayout);
          // 清空审批字段
          statusManager.nextApprover = "";
        }
        else if (requestCode == approveGroupRequestCode) {
            if(intent == null) return;
            // Reached from onFailure2 tag "2", which opens SelectApproveActivity with approval
            // groups; a null approver is sent as "".
            AppgrousModel approverinfo = (AppgrousModel) intent.getExtras().getSerializable("approverInfo");
            statusManager.nextApprover = approverinfo.getApprover() == null ? "" : approverinfo.getApprover();
            // 提交申请
            statusManager.submit(editable, etInput.getText().toString(), pauseDate, attachLayout);
            // 清空审批字段
            statusManager.nextApprover = "";
        }
        // 原因
        else if (requestCode == reasonRequestCode) {
        	if(intent == null) return;
        	// The picked lookup's key is what gets submitted, while its value is only displayed.
        	LookupModel model = (LookupModel) intent.getExtras().getSerializable("model");
			tvReason.setText(model.getValue());
			statusManager.reason = model.getKey();
            ivReason.setVisibility(View.VISIBLE);  
        }
        // 合同结束状态
        else if(requestCode ==statusRequestCode){
        	if(intent == null) return;
        	LookupModel model = (LookupModel) intent.getExtras().getSerializable("model");
			// The key is normalFinishYes or normalFinishNo from statusList.
			statusManager.status = model.getKey();
			tvStatus.setText(model.getValue());
        }
        // 图片选择
        else if(requestCode == 160)attachLayout.handleResult(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 暂停日期
            case R.id.ll_pausedate:
                // The shown date is turned back into dash form for the dialog; rangeType 1 makes
                // onDateSelected write the pick back into tvPauseDate.
                String normalizeDate = DateUtil.normalizeDate(this, tvPauseDate.getText().toString(), dateFormat);
                CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
                dialog.showDate(normalizeDate);
                dialog.show();
                break;
            // 状态
            case R.id.ll_status:
            	// The current key is passed so the lookup screen receives the existing choice; the
            	// result comes back in onActivityResult.
            	openLookup(statusManager.status, statusRequestCode);
            	break;
            // 原因
            case R.id.ll_reason:
                openLookup(statusManager.reason, reasonRequestCode);
                break;
            // 清除原因
            case R.id.iv_reason:
                statusManager.reason="";
                tvReason.setText("");
                ivReason.setVisibility(View.GONE); 
                break;
            // 取消
            case R.id.tv_cancle:
                // In renewal mode, cancel on an existing renewal asks for confirmation and then
                // submits with editable false and empty text, which the existing comment names as
                // deleting the renewal; a new renewal just closes.
                if (ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)) {
                    // 详情点取消，需要进行删除
                    if (!TextUtils.isEmpty(statusManager.renewalId)) {
                        DialogHelper.getInstance().showOkCancelDialog(this, R.string.delete_sure,
                                R.string.Message, 0, 0, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                //合同续签流程删除操作
                                statusManager.submit(false, "", "", attachLayout);
                            }
                        }, false);

                    } else {
                        finish();
                    }

                } else {
                    // Other modes close directly, first broadcasting a reload if an earlier step
                    // changed the contract.
                    broadcastStartHoldOn();
                    finish();
                }
                break;
            case R.id.tv_quit:
                finish();
                break;
            // 确定
            case R.id.tv_ok:
                // Renewal save always submits with editable true and an empty pause date, after
                // storing both dates in dash form on the manager.
                if (ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)) {
                    statusManager.planDate = DateUtil.normalizeDate(this, tvPlanDate.getText().toString(), dateFormat);
                    statusManager.remindDate = DateUtil.normalizeDate(this, tvRemindDate.getText().toString(), dateFormat);
                    statusManager.submit(true, etInput.getText().toString(), "", attachLayout);// 续签合同
                } else {
                    // The pauseDate field is updated here so a later approver-driven submit in
                    // onActivityResult resends the same date.
                    pauseDate = DateUtil.normalizeDate(this, tvPauseDate.getText().toString(), dateFormat);
                    statusManager.submit(editable, etInput.getText().toString(), pauseDate, attachLayout);//合同开始/合同暂停/合同结束
                }
                
                break;
            case R.id.ll_plandate:
                dateListenerReady =  false;
                String planDate = DateUtil.normalizeDate(this, tvPlanDate.getText().toString(), dateFormat);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                // Today in yyyy-MM-dd; the string comparison below orders dates correctly only
                // because both sides use this zero-padded dash form. If baseDate is "", any
                // non-empty today compares greater, so today becomes the minimum.
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                CalendarDialog planDateDialog = new CalendarDialog(this, this, 2, false);
                
                // 今天晚于基础日期，则计划日期最小值为今天，否则为基础日期
                if (dateStr.compareTo(baseDate) > 0) {
                    planDateDialog.setMinDate(dateStr);
                } else {
                    planDateDialog.setMinDate(baseDate);
                }
                planDateDialog.showDate(planDate);
                planDateDialog.show();
                break;
            case R.id.ll_reminddate:
                dateListenerReady =  false;
                String remindDate = DateUtil.normalizeDate(this, tvRemindDate.getText().toString(), dateFormat);
                String plan = DateUtil.normalizeDate(this, tvPlanDate.getText().toString(), dateFormat);
                // rangeType 3 marks a reminder pick; the reminder is bounded between baseDate and
                // the plan date currently shown.
                CalendarDialog remindDateDialog = new CalendarDialog(this, this, 3, false);
                remindDateDialog.setMaxDate(plan);
                // 提醒日期不小于基础日期
                remindDateDialog.setMinDate(baseDate);
                remindDateDialog.showDate(remindDate);
                remindDateDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and setupWindow needs the window
        // that setContentView prepares.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contractstart_layout);
        setupWindow();
        CommonUtils.fixOrientationOnOreo(this);
        // After super.onCreate, the setup steps run in dependency order: views, labels, data
        // (which creates statusManager), then listeners.
        super.onCreate(savedInstanceState);
        findViews();
        initLabels();
        initData();
        bindListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the permission request for attachments. A first result of
        // PERMISSION_GRANTED opens the picker. A denial shows a hint only for the storage
        // permission.
        if (requestCode == 100) {   // 请求权限的标记
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // 用户同意授权
                attachLayout.openAttach(ContractStartHoldOnActivity.this);
            } else {
                if (permissions != null  && permissions.length > 0) {
                    // A null first permission is treated as "" so the comparison cannot throw.
                    String permission = permissions[0] == null ? "" : permissions[0];

                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    // android8.0 当透明窗时调用setRequestedOrientation会崩溃,所有重写一下
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    // 获取日期后赋值给文本
    @Override
    public void onDateSelected(String year, String date, int rangeType) {
        // In renewal mode, rangeType 2 is a plan date and anything else is a reminder date; other
        // modes have only the pause or finish date.
        if (TextUtils.equals(ContractStatusManager.TYPE_RENEWAL, statusManager.statusType)) {
            if (!dateListenerReady) {
                dateListenerReady = true;
                return;
            }
            if(2 == rangeType){// 返回计划日期
                // The plan date comes from the year argument, while the reminder branch below
                // reads the date argument.
                String normalizeDate = DateUtil.formatDate(this, year, dateFormat);
                tvPlanDate.setText(normalizeDate);
                //同时赋值合同提醒截止日
                String reminDate =  DateUtil.formatDate(this, CommonUtils.addDateUnit(year,"DATE_DAY", -Integer.parseInt(remindDays)), dateFormat);
                tvRemindDate.setText(reminDate);
            } else {
                String normalizeDate = DateUtil.formatDate(this, date, dateFormat);// 提醒日期
                tvRemindDate.setText(normalizeDate);
            }
        } else {
            String normalizeDate = DateUtil.formatDate(this, year, dateFormat);
            tvPauseDate.setText(normalizeDate);
        }
    }

	@Override
	public void onFailure2(String tag, Object response) {
		// Dismisses the progress dialog only on the first call while ModuleConfig.isFirstLaunch is
		// set, and clears that flag.
		if (ModuleConfig.isFirstLaunch) {
			ModuleConfig.isFirstLaunch = false;
			DialogHelper.getInstance().dismissDialog();
		}
		// Despite the method name, these tags carry results: "6" holds a status record, "2" holds
		// approval groups, and "0" marks a completed action.
		if (TextUtils.equals("6", tag)) {
			DataModel model = (DataModel) response;
			List datas = model.getDatas();
        	// Only start and hold-on react to tag "6"; the first record's workflow status is
        	// passed through message 9 and ends in the handler's refresh-and-finish case, so the
        	// data list must hold at least one record.
        	if(ContractStatusManager.TYPE_START.equals(statusManager.statusType) || ContractStatusManager.TYPE_HOLD_ON.equals(statusManager.statusType)){
        		Message msg = Message.obtain();
            	msg.what = 9;
            	msg.obj = ((LoanDocListModel) datas.get(0)).getWfstatus();
            	handler.sendMessage(msg);
        	}
		}else if(TextUtils.equals("2", tag)){
        	DataModel model = (DataModel) response;
        	List list = model.getDatas();
        	if(list != null && list.size() > 0){
                // The first ApproveInfo's groups are offered for picking, and the choice returns
                // under approveGroupRequestCode, where it triggers the submit.
                ArrayList<AppgrousModel> appgroups = ((ApproveInfo) list.get(0)).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgroups);
                intent.putExtras(bundle);
                startActivityForResult(intent, approveGroupRequestCode);
        	}
        }else if (TextUtils.equals("0", tag)) {
        	// Message 16 shares the handler's refresh-and-finish path with no status value, so the
        	// status broadcast gets "".
        	Message msg = Message.obtain();
        	msg.what = 16;
        	handler.sendMessage(msg);
		}
	}
	
	// 成功异步回调
	@Override
	public void onResult(String tag, Object t) {
		// Tag "0" sets up a new entry: editable, attachments in mode "0", and the OK button
		// reading save for renewal and submit otherwise.
		if("0".equals(tag) ){
			editable = true;
			attachLayout.setMode("0");
			if(ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)){
                tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
            } else {
                tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            }
            if (ContractStatusManager.TYPE_START.equals(statusManager.statusType)) {
                // In start, hold-on and finish modes, when the flag field this code checks for
                // that mode equals "1" and the mode's reason list is non-empty, the first entry's
                // key becomes the default reason and its value is shown.
                if(TextUtils.equals("1", statusManager.holdReasonText)){
                    // 原因
                    List<LookupModel> list = statusManager.restartReasons;
                    if(list != null && list.size() > 0){
                        statusManager.reason = statusManager.restartReasons.get(0).getKey();
                        tvReason.setText(LookupCache.getLookupValue(this, statusManager.restartReasons, statusManager.reason));
                    }
                }
            } else if (ContractStatusManager.TYPE_HOLD_ON.equals(statusManager.statusType)) {
                if(TextUtils.equals("1", statusManager.restartReasonText)){
                    // 原因
                    List<LookupModel> list = statusManager.holdReasons;
                    if(list != null && list.size() > 0){
                        statusManager.reason = statusManager.holdReasons.get(0).getKey();
                        tvReason.setText(LookupCache.getLookupValue(this, statusManager.holdReasons, statusManager.reason));
                    }
                }
            } else if (ContractStatusManager.TYPE_FINISH.equals(statusManager.statusType)) {
                if(TextUtils.equals("1", statusManager.closeReasonText)){
                    // 原因
                    List<LookupModel> list = statusManager.closeReasons;
                    if(list != null && list.size() > 0){
                        statusManager.reason = statusManager.closeReasons.get(0).getKey();
                        tvReason.setText(LookupCache.getLookupValue(this, statusManager.closeReasons, statusManager.reason));
                    }
                }
            }
            // A new entry hides the secondary quit button and its divider, leaving cancel and OK.
            tvQuit.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            setEditable(true, "0");
		}else if("2".equals(tag) ){
            editable = false;
            if(ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)){
                tvCancel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
                tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
                RenewaldetailModel model = (RenewaldetailModel) t;
                bindRenewalDetail(model);
                setEditable(false,"2");
            } else {
                tvCancel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_Quit));
                tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
                ContractStartHoldOnModel model = (ContractStartHoldOnModel) t;
                // 赋值
                bindModel(model);
                // A constatus of "1" keeps the record read-only with an unsubmit action; any other
                // value reopens it for editing with submit.
                if(TextUtils.equals(model.getConstatus(), "1")){// 不可改
                    setEditable(false,"2");
                } else {// 可编辑
                    editable = true;
                    tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
                    setEditable(true,"0");
                }
            }
        }
	}
    // 设置是否可编辑
	private void setEditable(boolean enabled, String mode) {
		ivReason.setEnabled(enabled);
		llPauseDate.setEnabled(enabled);
		llReason.setEnabled(enabled);
		llStatus.setEnabled(enabled);
		llPlanDate.setEnabled(enabled);
        if(ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)){
            llPlanDate.setEnabled(true);
        }
		// Notes stay editable in renewal mode too; the disabled branch only removes focus and
		// cursor and leaves setEnabled as it was.
		if(enabled ||ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)){// 新增或单据可编辑
			etInput.setEnabled(true);
			etInput.setFocusable(true);
			etInput.setCursorVisible(true);
			etInput.setFocusableInTouchMode(true);
		}else {
            etInput.setFocusable(false);
            etInput.setCursorVisible(false);
		}
		attachLayout.setMode(mode);
	}

	// 初始化数据
	private void initData() {
        // The handler is handed to the manager, which is how messages 1, 17, 21 and 22 can arrive,
        // since nothing in this class posts them.
        statusManager = new ContractStatusManager(this, handler , this);

		// An empty format is passed to DateUtil when no "dateformat" preference is stored.
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
				.getString("dateformat", "");// 日期格式
        Intent intent = getIntent();

        if(intent != null){
            statusManager.contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
            // A missing type falls back to start mode, and every other missing extra becomes "".
            statusManager.statusType = intent.getStringExtra("type") == null ? ContractStatusManager.TYPE_START : intent.getStringExtra("type");
            abnormal = intent.getStringExtra("abnormal") == null ? "" : intent.getStringExtra("abnormal");
            remindDays = intent.getStringExtra("cmcontcatereminddays") == null ? "" : intent.getStringExtra("cmcontcatereminddays");
            renewableType = intent.getStringExtra("cmcontcaterenewable") == null ? "" : intent.getStringExtra("cmcontcaterenewable");
            baseDate = intent.getStringExtra("bdate") == null ? "" : intent.getStringExtra("bdate");
            statusManager.renewalId = intent.getStringExtra("renewalid") == null ? "" : intent.getStringExtra("renewalid");
        }

        if (ContractStatusManager.TYPE_START.equals(statusManager.statusType)) {
			// 状态/地址/重启原因
			statusManager.loadRestartInfo();
			// 开始日隐藏
			llPauseDate.setVisibility(View.GONE);
			// 标题
			tvTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_StartContract));
		} else if (ContractStatusManager.TYPE_HOLD_ON.equals(statusManager.statusType)) {
			// 获取暂停原因
			statusManager.loadPauseInfo();
			// 开始日显示
			llPauseDate.setVisibility(View.VISIBLE);
			// 标题
			tvTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Contract_PauseContract));
			 // This local variable shadows the pauseDate field, which stays unset until OK is
			 // pressed; the default shown is the manager's current date.
			 String pauseDate = DateUtil.formatDate(this, DateUtil.toDashDate(this, statusManager.getCurrentDateString()), dateFormat);
			tvPauseDate.setText(pauseDate);
        } else if (ContractStatusManager.TYPE_FINISH.equals(statusManager.statusType)) {
            // 获取结束原因
            statusManager.loadFinishInfo();

            // 赋值默认状态
            statusManager.status = abnormal;
            statusList.add(new LookupModel("", normalFinishYes, ResourceCache.getInstance(this).getLocalizedString(R.string.yes)));
            statusList.add(new LookupModel("", normalFinishNo, ResourceCache.getInstance(this).getLocalizedString(R.string.no)));

			if(normalFinishYes.equals(statusManager.status)){
				tvStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.yes));
			}else{
				tvStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.no));
			}
			
			llPauseDate.setVisibility(View.VISIBLE);
			// 正常结束
			llStatus.setVisibility(View.VISIBLE);
			// 标题
			tvTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ContractFinish_NavTitleSimple));
			// 暂停日期改为日期
			tvPauseDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
	        String finishDate = DateUtil.formatDate(this, DateUtil.toDashDate(this, statusManager.getCurrentDateString()), dateFormat);
			tvPauseDate.setText(finishDate);
		} else if (ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)){
            // 续签流程 合同详情是否进入 refId:续签流程是否存在,有值走详情;无值走新增
            // 获取续签机制记录
            if (TextUtils.isEmpty(statusManager.renewalId)) {
                editable = true;
                tvOk.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.save));
                setEditable(true, "0");
            } else {
                tvQuit.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                statusManager.loadRenewalDetail();
            }
                tvPlanDateRes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Renewal_Plandate)); // 计划日期
                // 原因-不需要显示
                llReason.setVisibility(View.GONE);
                // 暂停日期-不需要显示
                llPauseDate.setVisibility(View.GONE);
                // 计划日期
                llPlanDate.setVisibility(View.VISIBLE);
                llRemindDate.setVisibility(View.VISIBLE);
                // 附件隐藏
                attachLayout.setVisibility(View.GONE);
                // 标题
                tvTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Renewal_Plan));
                // 取当前日期
                String mCurrentDate = statusManager.getCurrentDateString();
                String planDate;
                // Any renewableType outside "0" to "3" leaves the plan date text as it was before
                // this step.
                if(TextUtils.equals("0", renewableType)){
                    // g=0，没有日期计划，计划日期默认为今天
                    planDate = DateUtil.formatDate(this, DateUtil.toDashDate(this, mCurrentDate), dateFormat);
                    tvPlanDate.setText(planDate);
                } else if(TextUtils.equals("1", renewableType)) {
                    // g=1，计划日期为：基础日期顺延一年
                    planDate = DateUtil.formatDate(this, CommonUtils.addDateUnit(baseDate,"DATE_YEAR", 1), dateFormat);
                    tvPlanDate.setText(planDate);
                } else if(TextUtils.equals("2", renewableType)) {
                    // g=2，计划日期为：基础日期顺延半年
                    planDate = DateUtil.formatDate(this, CommonUtils.addDateUnit(baseDate,"DATE_MONTH", 6), dateFormat);
                    tvPlanDate.setText(planDate);
                } else if(TextUtils.equals("3", renewableType)) {
                    // g=3，计划日期为：基础日期顺延季度
                    planDate = DateUtil.formatDate(this, CommonUtils.addDateUnit(baseDate,"DATE_MONTH", 3), dateFormat);
                    tvPlanDate.setText(planDate);
                }
                // 如果计划日期早于今天，使用今天
                String planDateDash  = DateUtil.normalizeDate(this, tvPlanDate.getText().toString(), dateFormat);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                String today = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
                // The clamp compares dash strings, so a plan date earlier than today is replaced
                // by today, and the reminder is then based on the adjusted date.
                if ( today.compareTo(planDateDash) > 0) {
                    planDate = DateUtil.formatDate(this, today,  dateFormat);
                    tvPlanDate.setText(planDate);
                    planDateDash = today;
                }
                // 提醒日
                String reminDate = DateUtil.formatDate(this, CommonUtils.addDateUnit(planDateDash, "DATE_DAY",-Integer.parseInt(remindDays)), dateFormat);
                tvRemindDate.setText(reminDate);
            }
	}

    /**
     * The status code offers statusList; reason codes offer the current mode's reason list, and
     * renewal mode puts no list, since its reason row is hidden.
     */
    private void openLookup(String cache, int requestCode){
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        if (requestCode == statusRequestCode) {
            bundle.putSerializable("data", (Serializable) statusList);
        } else {
            if(ContractStatusManager.TYPE_START.equals(statusManager.statusType)){
                bundle.putSerializable("data", (Serializable) statusManager.restartReasons);
            } else if(ContractStatusManager.TYPE_HOLD_ON.equals(statusManager.statusType)){
                bundle.putSerializable("data", (Serializable) statusManager.holdReasons);
            } else if(ContractStatusManager.TYPE_FINISH.equals(statusManager.statusType)) {
                bundle.putSerializable("data", (Serializable) statusManager.closeReasons);
            }
        }
        bundle.putString("cache", cache);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
	}

	
	
	/**
	 * Restores a saved start, pause or finish record. The reason key is turned into display text
	 * through the current mode's reason list, so those lists need to be loaded for the text to
	 * appear.
	 */
	private void bindModel(ContractStartHoldOnModel model) {
	    
		statusManager.reason = model.getReason();
		statusManager.status = model.getStatus();
        statusManager.reqId = model.getReqid();
		etInput.setText(model.getNotes());
		// 最后审批状态
        attachLayout.setAttachList(model.getStatus(), model.getAttach());
		
		if (ContractStatusManager.TYPE_START.equals(statusManager.statusType)) {// 开始原因
            tvReason.setText(LookupCache.getLookupValue(this, statusManager.restartReasons, statusManager.reason));
		} else if (ContractStatusManager.TYPE_HOLD_ON.equals(statusManager.statusType)) {// 暂停原因
            tvReason.setText(LookupCache.getLookupValue(this, statusManager.holdReasons, statusManager.reason));
			
			tvPauseDate.setText(DateUtil.formatDate(this, model.getPausedate(), dateFormat));
        } else if (ContractStatusManager.TYPE_FINISH.equals(statusManager.statusType)) {// 结束原因
            tvReason.setText(LookupCache.getLookupValue(this, statusManager.closeReasons, statusManager.reason));
			
			tvPauseDate.setText(DateUtil.formatDate(this, model.getFinishdate(), dateFormat));
			if(normalFinishYes.equals(statusManager.status)){
				tvStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.yes));
			}else{
				tvStatus.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.no));
			}
		}
	}
	
	/**
	 * Each date is formatted in its own try so a bad value leaves only that field as it was while
	 * the rest still binds.
	 */
	private void bindRenewalDetail(RenewaldetailModel model) {
        try {
            tvPlanDate.setText(DateUtil.formatDate(this, model.getPlandate(), dateFormat));
        } catch(Exception e) {
        }
	    try {
            tvRemindDate.setText(DateUtil.formatDate(this, model.getReminddate(), dateFormat));
        } catch(Exception e) {
        }
		etInput.setText(model.getNotes());
		
	}
	
    /**
     * Launcher for start, pause and finish; abnormal becomes the default finish status.
     */
    public static void startHoldOn(Context context, String contractId, String type,String abnormal) {
        Intent intent = new Intent(context, ContractStartHoldOnActivity.class);
        intent.putExtra("contractid", contractId);
        intent.putExtra("type", type);
        intent.putExtra("abnormal", abnormal);
        context.startActivity(intent);
    }
    // 基础日期（g=1一年，g=2半年,  g=3 季度）,提醒天数
    public static void startRenewal(Context context, String contractId, String type ,String bdate, String cmcontcatereminddays, String cmcontcaterenewable,String renewalid) {
        Intent intent = new Intent(context, ContractStartHoldOnActivity.class);
        intent.putExtra("contractid", contractId);
        intent.putExtra("type", type);
        intent.putExtra("bdate", bdate);
        intent.putExtra("cmcontcatereminddays", cmcontcatereminddays);
        intent.putExtra("cmcontcaterenewable", cmcontcaterenewable);
        intent.putExtra("renewalid", renewalid);
        context.startActivity(intent);
    }

    @Override
    public void onResult(String action, String data, Object model) {
    }

    /**
     * Created on the thread that builds the activity, so its cases run where views may be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 9, 16 and 17 mean the status change went through: mark for refresh, have
                // the manager broadcast the new status (or ""), ask the contract list to reload,
                // then close.
                case 9:// 修改状态成功
                case 16:
                case 17:
                	needRefresh = true;
                	String status = "";
                	if(msg.obj != null){
                		status = (String)msg.obj;
                	}
                	statusManager.sendStatusBroadcast(status);
                	
                	Intent intent = new Intent();
        			intent.setAction("CONT_LIST_RESHREF");
        			sendBroadcast(intent);
                	
                	finish();
                	break;
                // A saved renewal broadcasts its new id and a list reload when the id is present;
                // the screen closes either way.
                case 1:
                    needRefresh = true;
                    if(msg.obj != null){
                        String renewalId = (String)msg.obj;
                        Intent intent1 = new Intent();
                        intent1.setAction("CONTRACTSTARTACTIVITY_RENEWAL");
                        Bundle bundle = new Bundle();
                        bundle.putString("renewalid", renewalId);
                        intent1.putExtras(bundle);
                        sendBroadcast(intent1);

                        Intent intent2 = new Intent();
                        intent2.setAction("CONT_LIST_RESHREF");
                        sendBroadcast(intent2);
                    }
                    finish();
                    break;
                // In renewal mode this follows deletion and broadcasts an empty renewalid; in
                // other modes it reopens the form for editing and puts back the submit label.
                case 21:
                    if (ContractStatusManager.TYPE_RENEWAL.equals(statusManager.statusType)) {
                        needRefresh = true;
                        Intent intent1 = new Intent();
                        intent1.setAction("CONTRACTSTARTACTIVITY_RENEWAL");
                        Bundle bundle = new Bundle();
                        bundle.putString("renewalid", "");
                        intent1.putExtras(bundle);
                        sendBroadcast(intent1);

                        Intent intent2 = new Intent();
                        intent2.setAction("CONT_LIST_RESHREF");
                        sendBroadcast(intent2);
                        finish();
                    } else {
                        needRefresh = true;
                        editable = true;
                        setEditable(true, "0");
                        if (TextUtils.isEmpty(statusManager.reason)) {
                            ivReason.setVisibility(View.GONE);
                        } else {
                            ivReason.setVisibility(View.VISIBLE);
                        }
                        tvOk.setText(ResourceCache.getInstance(ContractStartHoldOnActivity.this).getLocalizedString(R.string.submit));
                    }
                    break;
                // The approver list opens SelectApproverActivity; the pick returns under
                // approverRequestCode, where the submit is repeated with that approver.
                case 22:
                    if (msg.obj != null) {
                        List<ApproverInfo> approverlist = (List<ApproverInfo>) msg.obj;
                        // 弹出选择下一个审批
                        Intent intent1 = new Intent(ContractStartHoldOnActivity.this, SelectApproverActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverlist);
                        intent1.putExtras(bundle1);
                        startActivityForResult(intent1, approverRequestCode);
                    }
                    break;
            }
        }
    };
}
