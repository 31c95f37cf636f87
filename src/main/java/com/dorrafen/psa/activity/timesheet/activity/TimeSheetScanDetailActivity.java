/*
 * Shows a bottom-anchored, dialog-style screen for confirming a scanned timesheet entry, and posts
 * it to /app/ts/scdetailsubmit together with added and deleted attachments. onCreate binds the
 * fixed views and reads session and cached settings. It then decides which optional custom fields
 * appear and how each is secured, and fills the read-only project, task and time values from the
 * TimeSheetDetail in the launch intent. Lookup, finder, date, attachment and approver pickers
 * report back through onActivityResult or onDateSelected and write into fields that
 * validateAndSubmit reads later. Server replies reach onResult and onFailure2, which can resubmit
 * with budget checking off, ask for a next approver, or broadcast a close and finish.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectCustomResActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.ItemsSettingModel;
import com.dorrafen.psa.model.TimeSheetDetail;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;


/***
 * 扫码后 进入时间编辑界面 --/app/ts/scdetailsubmit
 */
public class TimeSheetScanDetailActivity extends Activity implements CalendarDialog.SelectionListener, ResponseCallback, android.view.View.OnClickListener {

	//自定义字段信息
    private List<Lookup> lookups = null;
    
    //下拉选中的自定义字段
    private String txtop1Key = "", txtop2Key = "", txtop3Key = "";
    //文本框中输入的内容
    private String txtop7Value, txtop8Value, txtop9Value;
    /**
     * Shown names of the chosen txtop1–txtop3 lookups; the matching txtopNKey fields hold what is
     * submitted, and these names are passed to the picker as the current choice.
     */
    private String txtop1Name, txtop2Name, txtop3Name = "";
    //自定义字段权限, "1"为必填
    private String txtop1Security = "0", txtop2Security = "0", txtop3Security = "10", txtop4Security = "10", txtop5Security = "10", 
    		txtop6Security = "10", amttop4Security = "10", amttop5Security = "10", amttop6Security = "10", dateop4Security = "10", 
    		dateop5Security = "10",  dateop6Security = "10", txtop7Security = "10",
    		txtop8Security = "10", txtop9Security = "10";
    //Custom Field
    private List<Lookup> txtop1Lookups, txtop2Lookups, txtop3Lookups;
    /**
     * applyOptionalRows sets a flag to true when that field's stored switch is "1", and
     * parseLookups clears it again when the field's lookup security is empty or "0"; only fields
     * whose flag is true are put into the submit map.
     */
    private boolean txtop1Enabled, txtop2Enabled, txtop3Enabled, txtop4Enabled, txtop5Enabled, txtop6Enabled, amttop4Enabled,
    		amttop5Enabled, amttop6Enabled, dateop4Enabled, dateop5Enabled, dateop6Enabled, txtop7Enabled, txtop8Enabled, txtop9Enabled;
    
    //防止快速点击
    private int lastClickTime = 0;
    //提交成功后, 数据是否发生变化
    private boolean dataChanged = false;
    //是否已经发出过关闭本页面的通知
    private boolean broadcastSent = false;
    /**
     * Entry read from the launch intent under "data"; its ids, date, project, task and times are
     * sent back on submit, and its project and task are passed to the finder pickers.
     */
    private TimeSheetDetail timesheetDetail;
    
    //取消按钮
    private TextView cancelButton;
    //确认按钮
    private TextView okButton;
    //项目名称
    private TextView projDescValue;
    //任务
    private TextView wbsDescValue;
    //工时 开始
    private TextView btimeValue;
    //工时 结束
    private TextView etimeValue;
    //工作时长
    private TextView worktimeValue;
	private TextView btimeLabel;
	private TextView etimeLabel;
	private TextView worktimeLabel;
    
    private TextView titleText;
    //自定义字段值
    private TextView txtop1Value, txtop2Value, txtop3Value, txtop7Text, txtop8Text, txtop9Text;
    //自定义字段Label
    private TextView txtop1Label, txtop2Label, txtop3Label, txtop4Label, txtop5Label, txtop6Label, amttop4Label,
    		amttop5Label, amttop6Label, dateop4Label, dateop5Label, dateop6Label, txtop7Label, txtop8Label, txtop9Label;
    //日期View
    private TextView dateop4View, dateop5View, dateop6View;
    private EditText txtop4Edit, txtop5Edit, txtop6Edit;
    //金额Edittext
    private QianFenWeiEditText amttop4Edit, amttop5Edit, amttop6Edit;
    
    // 任务
    private TextView wbsDescLabel;
	private TextView projDescLabel;
	private EditText notesEdit;
	private LinearLayout notesRow;
	private ImageView notesIcon;
	/**
	 * True only when the first cached items setting turns notes on for timesheets; notes are
	 * treated as required only when this flag is true and notesRequiredSetting is "1".
	 */
	private boolean notesEnabled;
	private String notesRequiredSetting;
	private LinearLayout wbsDescRow;
	private MoreAttachLayoutUtils attachLayout;
	private LinearLayout txtop1Row;
	private LinearLayout txtop2Row;
	private LinearLayout txtop3Row;
	private LinearLayout txtop4Row;
	private LinearLayout txtop5Row;
	private LinearLayout txtop6Row;
	private LinearLayout amttop4Row;
	private LinearLayout amttop5Row;
	private LinearLayout amttop6Row;
	private LinearLayout dateop4Row;
	private LinearLayout dateop5Row;
	private LinearLayout dateop6Row;
	private LinearLayout txtop7Row;
	private LinearLayout txtop8Row;
	private LinearLayout txtop9Row;
	private View customerView;
	/**
	 * Date pattern from the "config" preferences, used only to format optional dates for display;
	 * the submitted dates keep their raw form.
	 */
	private String dateFormat;
    
    /**
     * isSettlement, isNextDay and isOt are copied from the entry in fillDetail and sent back
     * unchanged; a null settlement or next-day value is sent as "0".
     */
    private String isSettlement;
    /**
     * Task feature switch read from cookie storage; "0" hides the task row even when the cached
     * items setting shows it.
     */
    private String taskFeatureSetting;
    private String isNextDay;
    /**
     * Next approver id; each OK tap clears it, and the approver picker (request 213) fills it just
     * before the automatic resubmit.
     */
    private String approverId;
    private String isOt;
    
    //显示optional fields
    private String optionalFieldsFlag;

    //日期
    private String dateop4Date;
    private String dateop5Date;
    private String dateop6Date = null;
    
    //预算校验参数
    private String validBudget;
    /**
     * The docEmp session value, passed to the txtop7–txtop9 finder screens.
     */
    private String finderParam;

	/**
	 * Request codes for the txtop1–txtop3 lookup picker; onActivityResult uses them to route the
	 * chosen Lookup to the right field. The other codes here are literals: 160 for attachments,
	 * 213 for the approver and 214–216 for the finder fields.
	 */
	private static final int lextop1 = 10;
	private static final int lextop2 = 11;
	private static final int lextop3 = 12;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which Android enforces
		// by throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ts_detail_dialog);
		// Setting up the window after setContentView lets the bottom gravity, animation and
		// outside-touch rule apply to the inflated layout.
		setupDialogWindow();
		CommonUtils.fixOrientationOnOreo(this);
		// initViews has to run before loadIntentData, because fillDetail writes into views that
		// initViews looks up. The optional-field setup inside initViews also needs the content
		// view to be set already.
		initViews();
		loadIntentData();
	}

	/**
	 * Back closes the screen, first sending the close broadcast once if a submit has changed data;
	 * the method returns false for every key, the back key included.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (dataChanged && !broadcastSent) {
				sendCloseBroadcast();
			}
			finish();
		}
		return false;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Android 8.0 throws when a translucent activity asks for a fixed orientation, so on
		// exactly that API level with a translucent theme the request is logged and dropped
		// instead of passed on.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
			Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * Reads the session employee id for the finder screens, the display date pattern and the
	 * notes-required switch. It runs inside initViews before applyOptionalRows, because
	 * parseLookups formats preset dates with dateFormat.
	 */
	private void loadSettings() {
		Map<String, String> lookupValues = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.docEmp);
		finderParam = lookupValues.get(CookieTool.SessionKeys.docEmp);
		
		// MODE_MULTI_PROCESS makes the read pick up values another process may have written to the
		// same "config" file.
		SharedPreferences prefs = getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		
		Map<String, String> timesheets = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.notesReq);
		notesRequiredSetting = timesheets.get("notesreq");
		// INVISIBLE, not GONE, keeps the icon's space, so the notes row layout stays the same
		// whether or not notes are required.
		if ("1".equals(notesRequiredSetting)) {
			notesIcon.setVisibility(View.VISIBLE);
		} else {
			notesIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Walks every stored Lookup and routes it by its mark to one of the fifteen optional fields,
	 * setting that field's label, visibility, enabled flag and security. It depends on
	 * applyOptionalRows having set the enabled flags first and on loadSettings having set
	 * dateFormat. Several lookups can share a mark: txtop1–txtop3 collect all of them, and for
	 * every mark each matching lookup writes the label, visibility and security again, so the last
	 * one in the list decides them.
	 */
	private void parseLookups() {
		txtop1Lookups = new ArrayList<Lookup>();
		txtop2Lookups = new ArrayList<Lookup>();
		txtop3Lookups = new ArrayList<Lookup>();

		// Each flag lets only the first lookup of its mark with deftxt "1" become the preselected
		// key and name. For example, txtop2 lookups A and B that both have deftxt "1" preselect A.
		boolean showTxt1 = true;
		boolean showTxt2 = true;
		boolean showTxt3 = true;
		for (int i=0; i<lookups.size(); i++) {
			Lookup lookup = lookups.get(i);
			String lookupValue = lookup.getValue();
			String security = lookup.getSecurity();

			String deftxt = lookup.getDeftxt();

			// Only txtop1–txtop3 take a key and a name from their lookups; the other marks use the
			// lookup just for the label text and the security code.
			if (lookup.getMark().equals("txtop1")) {
				txtop1Lookups.add(lookup);
				txtop1Label.setText(lookup.getName());

				if (TextUtils.equals("1", deftxt) && showTxt1) {
					txtop1Key = lookup.getKey();
					txtop1Name = lookup.getValue();
					txtop1Value.setText(txtop1Name);
					showTxt1 = false;
				}
				// Besides an empty or "0" security, txtop1 is also hidden here when
				// applyOptionalRows left it disabled; a hidden field has its flag cleared and is
				// left out of the submit map.
				if (!txtop1Enabled || TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop1Row.setVisibility(View.GONE);
					txtop1Enabled = false;
				} else {
					txtop1Row.setVisibility(View.VISIBLE);
					// The helper returns "1" or "0", replacing the default, and validateAndSubmit
					// treats only "1" as required.
					txtop1Security = applyLayoutSecurity(security, txtop1Row, txtop1Label);
				}
			}
			
			if (lookup.getMark().equals("txtop2")) {
				txtop2Lookups.add(lookup);
				txtop2Label.setText(lookup.getName());
				if (TextUtils.equals("1", deftxt) && showTxt2) {
					txtop2Key = lookup.getKey();
					txtop2Name = lookup.getValue();
					txtop2Value.setText(txtop2Name);
					showTxt2 = false;
				}
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop2Row.setVisibility(View.GONE);
					txtop2Enabled = false;
				} else {
					txtop2Row.setVisibility(View.VISIBLE);
					txtop2Security = applyLayoutSecurity(security, txtop2Row, txtop2Label);
				}
			}
			
			if (lookup.getMark().equals("txtop3")) {
				txtop3Lookups.add(lookup);
				txtop3Label.setText(lookup.getName());
				if (TextUtils.equals("1", deftxt) && showTxt3) {
					txtop3Key = lookup.getKey();
					txtop3Name = lookup.getValue();
					txtop3Value.setText(txtop3Name);
					showTxt3 = false;
				}
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop3Row.setVisibility(View.GONE);
					txtop3Enabled = false;
				} else {
					txtop3Row.setVisibility(View.VISIBLE);
					txtop3Security = applyLayoutSecurity(security, txtop3Row, txtop3Label);
				}
			}
			
			if (lookup.getMark().equals("txtop4")) {
				Lookup lookup1 = new Lookup("txtop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				txtop4Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop4Row.setVisibility(View.GONE);
					txtop4Enabled = false;
				} else {
					txtop4Row.setVisibility(View.VISIBLE);
					// Text fields use applyEditSecurity, which enables or disables the EditText
					// itself instead of the row.
					txtop4Security = applyEditSecurity(security, txtop4Edit, txtop4Label);
				}
			}
			
			if (lookup.getMark().equals("txtop5")) {
				Lookup lookup2 = new Lookup("txtop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				txtop5Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop5Row.setVisibility(View.GONE);
					txtop5Enabled = false;
				} else {
					txtop5Row.setVisibility(View.VISIBLE);
					txtop5Security = applyEditSecurity(security, txtop5Edit, txtop5Label);
				}
			}
			
			if (lookup.getMark().equals("txtop6")) {
				Lookup lookup3 = new Lookup("txtop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				txtop6Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop6Row.setVisibility(View.GONE);
					txtop6Enabled = false;
				} else {
					txtop6Row.setVisibility(View.VISIBLE);
					txtop6Security = applyEditSecurity(security, txtop6Edit, txtop6Label);
				}
			}
			
			if (lookup.getMark().equals("txtop7")) {
				txtop7Text.setText(lookup.getName());

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop7Row.setVisibility(View.GONE);
					txtop7Enabled = false;
				} else {
					txtop7Row.setVisibility(View.VISIBLE);
					// The finder fields pass their name view (txtopNText) to the helper, so any
					// star and grey colour land there; the txtopNLabel views show the picked
					// value.
					txtop7Security = applyLayoutSecurity(security, txtop7Row, txtop7Text);
				}
			}
			
			if (lookup.getMark().equals("txtop8")) {
				txtop8Text.setText(lookup.getName());

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop8Row.setVisibility(View.GONE);
					txtop8Enabled = false;
				} else {
					txtop8Row.setVisibility(View.VISIBLE);
					txtop8Security = applyLayoutSecurity(security, txtop8Row, txtop8Text);
				}
			}
			
			if (lookup.getMark().equals("txtop9")) {
				txtop9Text.setText(lookup.getName());

				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					txtop9Row.setVisibility(View.GONE);
					txtop9Enabled = false;
				} else {
					txtop9Row.setVisibility(View.VISIBLE);
					txtop9Security = applyLayoutSecurity(security, txtop9Row, txtop9Text);
				}
			}
			
			if (lookup.getMark().equals("amttop4")) {
				Lookup lookup4 = new Lookup("amttop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				amttop4Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop4Row.setVisibility(View.GONE);
					amttop4Enabled = false;
				} else {
					amttop4Row.setVisibility(View.VISIBLE);
					// Amount fields go through applyAmountSecurity so that the QianFenWeiEditText
					// itself is enabled or disabled.
					amttop4Security = applyAmountSecurity(security, amttop4Edit, amttop4Label);
				}
			}
			
			if (lookup.getMark().equals("amttop5")) {
				Lookup lookup5 = new Lookup("amttop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				amttop5Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop5Row.setVisibility(View.GONE);
					amttop5Enabled = false;
				} else {
					amttop5Row.setVisibility(View.VISIBLE);
					amttop5Security = applyAmountSecurity(security, amttop5Edit, amttop5Label);
				}
			}
			
			if (lookup.getMark().equals("amttop6")) {
				Lookup lookup6 = new Lookup("amttop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				amttop6Label.setText(lookup.getName());
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					amttop6Row.setVisibility(View.GONE);
					amttop6Enabled = false;
				} else {
					amttop6Row.setVisibility(View.VISIBLE);
					amttop6Security = applyAmountSecurity(security, amttop6Edit, amttop6Label);
				}
			}
			
			if (lookup.getMark().equals("dateop4")) {
				Lookup lookup7 = new Lookup("dateop4", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				dateop4Label.setText(lookup.getName());
				
				// Each date field is preset to the current date, both as the raw value that is
				// submitted and as text formatted with dateFormat; validation checks that shown
				// text.
				dateop4View.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
				dateop4Date = CommonUtils.getCurrentDate();
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop4Row.setVisibility(View.GONE);
					dateop4Enabled = false;
				} else {
					dateop4Row.setVisibility(View.VISIBLE);
					dateop4Security = applyLayoutSecurity(security, dateop4Row, dateop4Label);
				}
			}
			
			if (lookup.getMark().equals("dateop5")) {
				Lookup lookup8 = new Lookup("dateop5", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				dateop5Label.setText(lookup.getName());
				
				dateop5View.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
				dateop5Date = CommonUtils.getCurrentDate();
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop5Row.setVisibility(View.GONE);
					dateop5Enabled = false;
				} else {
					dateop5Row.setVisibility(View.VISIBLE);
					dateop5Security = applyLayoutSecurity(security, dateop5Row, dateop5Label);
				}
			}
			
			if (lookup.getMark().equals("dateop6")) {
				Lookup lookup9 = new Lookup("dateop6", lookup.getName(), lookup.getSecurity(), null, null, lookup.getClassify(), "");

				dateop6Label.setText(lookup.getName());
				
				dateop6View.setText(DateUtil.formatDate(this, CommonUtils.getCurrentDate(), dateFormat));
				dateop6Date = CommonUtils.getCurrentDate();
				
				if (TextUtils.isEmpty(security) || "0".equals(security)) {
					dateop6Row.setVisibility(View.GONE);
					dateop6Enabled = false;
				} else {
					dateop6Row.setVisibility(View.VISIBLE);
					dateop6Security = applyLayoutSecurity(security, dateop6Row, dateop6Label);
				}
			}
		}
	}

    /* Area:初始化控件及设定OnClickListener
     * Name:initViews
     * Parameters:
     * Return Type : void
     * SeeAlso:
     * */
	private void initViews() {
		
		// Binds the fixed views, wires OK and Cancel, then runs the settings and optional-field
		// setup in a fixed order.
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		titleText = (TextView) findViewById(R.id.tv_name);

		projDescLabel = (TextView) findViewById(R.id.tv_projdescres);
		projDescValue = (TextView)findViewById(R.id.tv_projdesc);
		wbsDescRow = (LinearLayout) findViewById(R.id.ll_wbsdesc);
		wbsDescLabel =(TextView)findViewById(R.id.tv_wbsdescres);
		wbsDescValue = (TextView)findViewById(R.id.tv_wbsdesc);
		
		btimeLabel = (TextView)findViewById(R.id.tv_btimeres);
		btimeValue = (TextView)findViewById(R.id.tv_btime);
		etimeLabel = (TextView)findViewById(R.id.tv_etimeres);
		etimeValue = (TextView)findViewById(R.id.tv_etime);		
		worktimeLabel = (TextView)findViewById(R.id.tv_worktimeres);
		worktimeValue = (TextView)findViewById(R.id.tv_worktime);		

		notesIcon = (ImageView)findViewById(R.id.iv_content);
		notesEdit = (EditText)findViewById(R.id.et_content);
		notesRow = (LinearLayout)findViewById(R.id.ll_content);

		attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
		
		// Button texts come from ResourceCache, not directly from resources, so they follow the
		// app's own language choice.
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
		// Cancel sends the close broadcast only after a submit has changed data and only if it was
		// not sent already, then finishes.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dataChanged && !broadcastSent) {
					sendCloseBroadcast();
				}
				finish();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each OK tap restarts the submit chain with budget validation on ("1") and no
				// next approver. onResult may resend with "0", and the approver picker may fill
				// approverId before its own resend.
				validBudget = "1";
				approverId = "";
				validateAndSubmit();
			}
		});

		// loadSettings must come first because it sets dateFormat and the notes flag;
		// bindOptionalViews has to bind the rows before applyOptionalRows shows or hides them.
		loadSettings();
		bindOptionalViews();
		applyOptionalRows();
		setLabels();
		
		//获取任务是否启用
		taskFeatureSetting = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Activity.MODE_MULTI_PROCESS);
		
		// Only the first cached items setting is used; with no cache the task, notes and
		// attachment rows keep their layout visibility.
		List<ItemsSettingModel> settings = (List<ItemsSettingModel>)BankInfoLoader.readList(this, "CACHE_ITEMSSETTING");
		if (settings != null && settings.size() > 0) {
			ItemsSettingModel settingModel = settings.get(0);
			
			if (TextUtils.equals("1", settingModel.getWbs_ts())) {
				wbsDescRow.setVisibility(View.VISIBLE);
			} else {
				wbsDescRow.setVisibility(View.GONE);
			}
			
			if (TextUtils.equals("1", settingModel.getNotes_ts())) {
				notesEnabled = true;
				notesRow.setVisibility(View.VISIBLE);
			} else {
				notesEnabled = false;
				notesRow.setVisibility(View.GONE);
			}
			
			if (TextUtils.equals("1", settingModel.getFiles_ts())) {
				attachLayout.setVisibility(View.VISIBLE);
			} else {
				attachLayout.setVisibility(View.GONE);
			}
		}
		
		// This check runs after the cached setting, so a disabled task feature always wins over a
		// cached "1".
		if (TextUtils.equals("0", taskFeatureSetting)) {
			wbsDescRow.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Checks every required field and gives each empty one the red stroke background, rather than
	 * stopping at the first, then returns without sending if any check failed. Otherwise it builds
	 * an ordered parameter map from the session, the scanned entry and the enabled optional
	 * fields, and uploads it with the new attachment files. It also runs without a tap: after a
	 * budget warning (errorCode "8") and after an approver is chosen (request 213).
	 */
	private void validateAndSubmit() {
		List<View> errorViews = new ArrayList<View>();
		boolean result = true;
		
		// Notes count as required only when the setting is "1" and notes are enabled; the text is
		// trimmed, so whitespace alone counts as empty.
		if (!TextUtils.isEmpty(notesRequiredSetting) && notesEnabled && "1".equals(notesRequiredSetting)) {
			new EmptyFieldHighlighter().bind(notesEdit, R.color.white);
			String content = notesEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				notesEdit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		// A security field holds "1" only when its lookup security was "2" or "4"; the defaults
		// "0" and "10" never count as required. Lookup fields are judged by their key, not by the
		// shown name.
		if (TextUtils.equals("1", txtop1Security) && TextUtils.isEmpty(txtop1Key)) {
			txtop1Value.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", txtop2Security) && TextUtils.isEmpty(txtop2Key)) {
			txtop2Value.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", txtop3Security) && TextUtils.isEmpty(txtop3Key)) {
			txtop3Value.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", txtop4Security)) {
			new EmptyFieldHighlighter().bind(txtop4Edit, 0);
			String content = txtop4Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				txtop4Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		if (TextUtils.equals("1", txtop5Security)) {
			new EmptyFieldHighlighter().bind(txtop5Edit, 0);
			String content = txtop5Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				txtop5Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		if (TextUtils.equals("1", txtop6Security)) {
			new EmptyFieldHighlighter().bind(txtop6Edit, 0);
			String content = txtop6Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				txtop6Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		if (TextUtils.equals("1", amttop4Security)) {
			new EmptyFieldHighlighter().bind(amttop4Edit, 0);
			String content = amttop4Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				amttop4Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		if (TextUtils.equals("1", amttop5Security)) {
			new EmptyFieldHighlighter().bind(amttop5Edit, 0);
			String content = amttop5Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				amttop5Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		if (TextUtils.equals("1", amttop6Security)) {
			new EmptyFieldHighlighter().bind(amttop6Edit, 0);
			String content = amttop6Edit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				amttop6Edit.setBackgroundResource(R.drawable.read_stroke);
				result = false;
			}
		}
		
		// Date fields are judged by their shown text, which parseLookups or onDateSelected fills.
		if (TextUtils.equals("1", dateop4Security) && TextUtils.isEmpty(dateop4View.getText().toString())) {
			dateop4View.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", dateop5Security) && TextUtils.isEmpty(dateop5View.getText().toString())) {
			dateop5View.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", dateop6Security) && TextUtils.isEmpty(dateop6View.getText().toString())) {
			dateop6View.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		// Finder fields are judged by the stored value from the finder screen, but the red stroke
		// goes on the label that shows the picked text.
		if (TextUtils.equals("1", txtop7Security) && TextUtils.isEmpty(txtop7Value)) {
			txtop7Label.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", txtop8Security) && TextUtils.isEmpty(txtop8Value)) {
			txtop8Label.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		if (TextUtils.equals("1", txtop9Security) && TextUtils.isEmpty(txtop9Value)) {
			txtop9Label.setBackgroundResource(R.drawable.read_stroke);
			result = false;
		}
		
		// Any failed check stops here, so nothing is sent and the highlighted fields stay marked
		// until the user fixes them.
		if (!result) return;
		
		//点击确定按钮提交数据
		Map<String,Object> map = new LinkedHashMap<String, Object>();
		// Only docemp is taken from this read; the other keys are fetched but not put into the
		// map.
		Map<String, String> lookupValues = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
		map.put("docemp", lookupValues.get("docemp"));
		
		// validbudget is "1" after a tap and "0" on the automatic resend that follows errorCode
		// "8".
		map.put("validbudget", validBudget);
		map.put("nextapp", approverId);
		
		// Null ids and dates from the entry are sent as empty strings, so the map never carries
		// null for them.
		String uuid = timesheetDetail.getUuid() == null ? "" : timesheetDetail.getUuid();
		map.put("uuid", uuid);
		String reqid = timesheetDetail.getReqid() == null ? "" : timesheetDetail.getReqid();
		map.put("reqid", reqid);

		String date = timesheetDetail.getDate() == null ? "" : timesheetDetail.getDate();
		map.put("date", date);
		String proj = timesheetDetail.getProj() == null ? "" : timesheetDetail.getProj();
		map.put("proj", proj);
		// An empty task falls back to the project, so wbs is never blank when a project exists;
		// for example, proj "P1" with wbs "" sends wbs "P1".
		if (TextUtils.isEmpty(timesheetDetail.getWbs())) {
			String wbs = timesheetDetail.getProj() == null ? "" : timesheetDetail.getProj();
			map.put("wbs", wbs);
		} else {
			String wbs = timesheetDetail.getWbs() == null ? "" : timesheetDetail.getWbs();
			map.put("wbs", wbs);
		}
			
		map.put("btime", timesheetDetail.getBtime());
		map.put("etime", timesheetDetail.getEtime());
		
		// A null work time is sent as "0".
		String worktime = timesheetDetail.getWorktime() == null ? "0" : timesheetDetail.getWorktime();
		map.put("worktime", worktime);

		map.put("notes", notesEdit.getText().toString());
		map.put("docid", timesheetDetail.getDocid());
		map.put("isot", isOt);
		String issettlement = isSettlement == null ? "0" : isSettlement;
		map.put("issettlement", issettlement);

		//自定义字段
		if (txtop1Enabled) map.put("txtop1", txtop1Key);
		// Optional fields are added only when enabled, so a field hidden by settings or security
		// is left out entirely rather than sent empty.
		if (txtop2Enabled) map.put("txtop2", txtop2Key);
		if (txtop3Enabled) map.put("txtop3", txtop3Key);
		if (txtop4Enabled) map.put("txtop4", txtop4Edit.getText().toString().trim());
		if (txtop5Enabled) map.put("txtop5", txtop5Edit.getText().toString().trim());
		if (txtop6Enabled) map.put("txtop6", txtop6Edit.getText().toString().trim());
		// Amount text is trimmed and passed through CommonUtils.removeCommas before it is sent.
		if (amttop4Enabled) map.put("amttop4", CommonUtils.removeCommas(amttop4Edit.getText().toString().trim()));
		if (amttop5Enabled) map.put("amttop5", CommonUtils.removeCommas(amttop5Edit.getText().toString().trim()));
		if (amttop6Enabled) map.put("amttop6", CommonUtils.removeCommas(amttop6Edit.getText().toString().trim()));
		// Dates go in the raw form held in dateopNDate (from CommonUtils.getCurrentDate or the
		// calendar), not the formatted text on screen.
		if (dateop4Enabled) map.put("dateop4", dateop4Date);
		if (dateop5Enabled) map.put("dateop5", dateop5Date);
		if (dateop6Enabled) map.put("dateop6", dateop6Date);
		// Finder values that were never picked are sent as empty strings.
		if (txtop7Enabled) map.put("txtop7", txtop7Value==null?"":txtop7Value);
		if (txtop8Enabled) map.put("txtop8", txtop8Value==null?"":txtop8Value);
		if (txtop9Enabled) map.put("txtop9", txtop9Value==null?"":txtop9Value);
		
		// 附件删除和添加
		ArrayList<File> addAttachList = attachLayout.getAddAttachList();
		// Files added in the attachment view are uploaded as parts below, while deleted attachment
		// ids travel in the photoid parameter.
		List<String> deleteAttachList = attachLayout.getDeleteAttachList();
		JSONArray deArr = new JSONArray();
		if (deleteAttachList != null && deleteAttachList.size() > 0) {
			for (int i = 0; i < deleteAttachList.size(); i++) {
				deArr.put(deleteAttachList.get(i));
			}
		}
		
		// Deleted attachment ids go as one JSON array string: ids "a" and "b" give ["a","b"], and
		// no deletions give "[]".
		map.put("photoid", deArr.toString());
		// This put repeats nextapp with the same approverId; the LinkedHashMap keeps the key where
		// it was first inserted.
		map.put("nextapp", approverId);
		// A null next-day flag is sent as "0".
		String nD = isNextDay == null ? "0" : isNextDay;
		map.put("isnextday", nD);
		
		map.put("wxfile", MoreAttachLayout.getWXFile());
		
		ApiRequestSender apiSender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(map);
		requestBean.setTag("POST_SUCCESS");
		// New files go as multipart parts named "photo", and the reply is parsed as
		// DataModel<LoanDocListModel> and handed to this activity's onResult or onFailure2.
		apiSender.uploadFiles("/app/ts/scdetailsubmit", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", addAttachList);
	}
	
	/**
	 * Sets the localized title, the fixed labels and the notes hint through ResourceCache.
	 */
	private void setLabels() {
		ResourceCache resCache = ResourceCache.getInstance(this);
		
		titleText.setText(resCache.getLocalizedString(R.string.TS_SCAddTimesheet));
		projDescLabel.setText(resCache.getLocalizedString(R.string.Project));
		wbsDescLabel.setText(resCache.getLocalizedString(R.string.Task));
		btimeLabel.setText(resCache.getLocalizedString(R.string.TS_SCStartTime));
		etimeLabel.setText(resCache.getLocalizedString(R.string.TS_SCEndTime));
		// Same ResourceCache instance as resCache, reached by a second getInstance call.
		worktimeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TS_SCDuration));
		notesEdit.setHint(resCache.getLocalizedString(R.string.Notes));
	}
	
	/**
	 * Copies the entry's flags into fields that validateAndSubmit sends back, and shows project,
	 * task, times, notes and attachments.
	 */
	private void fillDetail(TimeSheetDetail detail) {
		isNextDay = detail.getIsnextday();
		isSettlement = detail.getIssettlement();
		isOt = detail.getIsot();
        // 项目
		projDescValue.setText(detail.getProjdesc());
        
        // 任务
        wbsDescValue.setText(detail.getWbsdesc());
        
        // 工时开始结束
        try {
	        // Times are expected as HHmm strings: "0830" shows as "08:30", and with isnextday "1"
	        // the end time gets the localized next-day prefix. A null or short time throws, and
	        // the empty catch leaves the remaining time labels as they were.
	        btimeValue.setText(detail.getBtime().substring(0, 2) + ":" + detail.getBtime().substring(2, 4));
	        if (TextUtils.equals("1", detail.getIsnextday())) {
	            etimeValue.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TC_NextDay) + " " + detail.getEtime().substring(0, 2) + ":" +detail.getEtime().substring(2, 4));
	        } else {
	        	etimeValue.setText(detail.getEtime().substring(0, 2) + ":" + detail.getEtime().substring(2, 4));
	        }
        } catch (Exception e) {}
        
        // If formatHourMinute throws, the raw work time string is shown instead.
        try {
	        // 工时时长
	        worktimeValue.setText(CommonUtils.formatHourMinute(this, detail.getWorktime()));
        } catch (Exception e) {
        	worktimeValue.setText(detail.getWorktime());
        }
        
        // 内容
        notesEdit.setText(detail.getNotes());
        
        // 附件
        attachLayout.setAttachList("0", detail.getAttach());

	}
	
    /* Area:设置dialog显示样式
     * Name:setupDialogWindow
     * Parameters:
     * Return Type : void
     * SeeAlso:
     * */
    private void setupDialogWindow(){
    	// Full opacity for the window with the area behind it dimmed to half.
    	WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1f; //透明度
        lp.dimAmount = 0.5f; //黑暗度
        getWindow().setAttributes(lp);
        
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The screen height is read so the window height can be set to 80 percent of it below.
		int mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		
    	Window window = this.getWindow();
		// The window sits at the bottom, animates with dialog_menu_animStyle and has no decor
		// padding, so it spans the full width.
		window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0); 
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = (int) (mScreenHeight*0.80);
        // Touches outside do not close the screen, so only Cancel, back, or a server reply with
        // errorCode "6" finish it.
        this.setFinishOnTouchOutside(false);  
    }
	
	/** 
     * 自定义字段相关函数 
     */
    // 自定义字段下拉选单
    private void openLookupPicker(String mark, int reqId) {
        // Only lookups of the requested mark that have a non-empty value are offered as choices.
        ArrayList<Lookup> filtered = new ArrayList<>();
        for (int i = 0; i < lookups.size(); i++) {
            Lookup lookup = lookups.get(i);
            String value = lookup.getValue();
            String lookupMark = lookup.getMark();
            if (lookupMark.equals(mark) && !TextUtils.isEmpty(value)) {
                filtered.add(lookup);
            }
        }

        Intent intent = new Intent(TimeSheetScanDetailActivity.this, SelectCustomResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", filtered);

        // reqId 1–3 selects which current name goes as "lookvalue" and which request code comes
        // back; any other reqId builds the list but starts nothing.
        if (reqId == 1) {
            bundle.putString("lookvalue", txtop1Name);
            intent.putExtras(bundle);
            startActivityForResult(intent, lextop1);
        } else if (reqId == 2) {
            bundle.putString("lookvalue", txtop2Name);
            intent.putExtras(bundle);
            startActivityForResult(intent, lextop2);
        } else if (reqId == 3) {
            bundle.putString("lookvalue", txtop3Name);
            intent.putExtras(bundle);
            startActivityForResult(intent, lextop3);
        }
    }

    // 自定义字段布局样式等设定
	private String applyLayoutSecurity(String security, LinearLayout ll, TextView tv) {
		// Maps a lookup security code to row state and returns the field's required flag. "1" and
		// "3" enable the row without a star and return "0"; "2" and "4" enable it, put the
		// starthao drawable left of the label and return "1"; any other code disables the row,
		// greys the label and returns "0". For example, "4" gives an enabled, starred, required
		// row.
		Drawable subLeftDrawable = getResources().getDrawable(R.drawable.starthao);
		// setCompoundDrawables draws only within the drawable's bounds, so they are set to its
		// minimum size first.
		subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
		
		if (security.equals("1")) {
			ll.setEnabled(true);
		} else if (security.equals("2")) {
			ll.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
			return "1";
		} else if (security.equals("3")) {
            ll.setEnabled(true);
		} else if (security.equals("4")) {
            ll.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
            return "1";
		} else {
            ll.setEnabled(false);
            tv.setTextColor(getResources().getColor(R.color.greay));
		}
		return "0";
	}
	
	/**
	 * Same code-to-state mapping as applyLayoutSecurity, but it enables or disables the EditText,
	 * so a disabled text field cannot be typed into.
	 */
	private String applyEditSecurity(String security, EditText et, TextView tv) {
		Drawable subLeftDrawable = getResources().getDrawable(R.drawable.starthao);
		subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
		
		if (security.equals("1")) {
			et.setEnabled(true);
		} else if (security.equals("2")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
			return "1";
		} else if (security.equals("3")) {
            et.setEnabled(true);
		} else if (security.equals("4")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
            return "1";
		} else {
            et.setEnabled(false);
            tv.setTextColor(getResources().getColor(R.color.greay));
		}
		return "0";
	}
	
	/**
	 * Same mapping again, applied to an amount field.
	 */
	private String applyAmountSecurity(String security, QianFenWeiEditText et, TextView tv) {
		Drawable subLeftDrawable = getResources().getDrawable(R.drawable.starthao);
		subLeftDrawable.setBounds(0, 0, subLeftDrawable.getMinimumWidth(), subLeftDrawable.getMinimumHeight());
		
		if (security.equals("1")) {
			et.setEnabled(true);
		} else if (security.equals("2")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
			return "1";
		} else if (security.equals("3")) {
            et.setEnabled(true);
		} else if (security.equals("4")) {
			et.setEnabled(true);
			tv.setCompoundDrawables(subLeftDrawable, null, null, null);
            return "1";
		} else {
            et.setEnabled(false);
            tv.setTextColor(getResources().getColor(R.color.greay));
		}
		return "0";
	}
	
	//自定义字段布局的可见性
	private void bindOptionalViews() {
		// Looks up the optional-field views only when the session optfld value is not "-1".
		// Otherwise every optional view stays null and gets no listener, and the default security
		// strings and false enabled flags keep validateAndSubmit from using them.
		Map<String, String> lookupValues = CookieTool.getValues(this, CookieTool.SessionKeys.login, 
				CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.optFld);
		optionalFieldsFlag = lookupValues.get("optfld");
		if (optionalFieldsFlag.equals("-1")) return;//没有自定义字段
		
		txtop1Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr1);
		txtop2Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr2);
		txtop3Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr3);
		txtop4Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr4);
		txtop5Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr5);
		txtop6Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr6);
		amttop4Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr7);
		amttop5Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr8);
		amttop6Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr9);
		dateop4Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr10);
		dateop5Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr11);
		dateop6Row = (LinearLayout) findViewById(R.id.timesheet_ll_cr12);
		txtop7Row = (LinearLayout) findViewById(R.id.timesheet_ll_txtop7);
		txtop8Row = (LinearLayout) findViewById(R.id.timesheet_ll_txtop8);
		txtop9Row = (LinearLayout) findViewById(R.id.timesheet_ll_txtop9);
		
		txtop1Value = (TextView) findViewById(R.id.timesheet_tv_cr1);
		txtop2Value = (TextView) findViewById(R.id.timesheet_tv_cr2);
		txtop3Value = (TextView) findViewById(R.id.timesheet_tv_cr3);
		
		dateop4View = (TextView) findViewById(R.id.timesheet_tv_cr10);
		dateop5View = (TextView) findViewById(R.id.timesheet_tv_cr11);
		dateop6View = (TextView) findViewById(R.id.timesheet_tv_cr12);
		
		txtop4Edit = (EditText) findViewById(R.id.timesheet_et_cr4);
		txtop5Edit = (EditText) findViewById(R.id.timesheet_et_cr5);
		txtop6Edit = (EditText) findViewById(R.id.timesheet_et_cr6);
		
		amttop4Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr7);
		amttop5Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr8);
		amttop6Edit = (QianFenWeiEditText) findViewById(R.id.timesheet_et_cr9);
		
		txtop7Text = (TextView) findViewById(R.id.tv_txtop7res);
		txtop8Text = (TextView) findViewById(R.id.tv_txtop8res);
		txtop9Text = (TextView) findViewById(R.id.tv_txtop9res);
		
		customerView = findViewById(R.id.view_customer);
		
		txtop1Label = (TextView) findViewById(R.id.tv_tcr1);
		txtop2Label = (TextView) findViewById(R.id.tv_tcr2);
		txtop3Label = (TextView) findViewById(R.id.tv_tcr3);
		txtop4Label = (TextView) findViewById(R.id.tv_tcr4);
		txtop5Label = (TextView) findViewById(R.id.tv_tcr5);
		txtop6Label = (TextView) findViewById(R.id.tv_tcr6);
		amttop4Label = (TextView) findViewById(R.id.tv_tcr7);
		amttop5Label = (TextView) findViewById(R.id.tv_tcr8);
		amttop6Label = (TextView) findViewById(R.id.tv_tcr9);
		dateop4Label = (TextView) findViewById(R.id.tv_tcr10);
		dateop5Label = (TextView) findViewById(R.id.tv_tcr11);
		dateop6Label = (TextView) findViewById(R.id.tv_tcr12);
		txtop7Label = (TextView) findViewById(R.id.tv_txtop7);
		txtop8Label = (TextView) findViewById(R.id.tv_txtop8);
		txtop9Label = (TextView) findViewById(R.id.tv_txtop9);
		
		// Only lookup, date and finder rows get this activity as their click listener; text and
		// amount fields are typed into directly.
		txtop1Row.setOnClickListener(this);
		txtop2Row.setOnClickListener(this);
		txtop3Row.setOnClickListener(this);
		dateop4Row.setOnClickListener(this);
		dateop5Row.setOnClickListener(this);
		dateop6Row.setOnClickListener(this);
		txtop7Row.setOnClickListener(this);
		txtop8Row.setOnClickListener(this);
		txtop9Row.setOnClickListener(this);
	}

	/**
	 * Reads per-field switches from the "TsLookup" store: a value of "1" enables and shows that
	 * row, and anything else hides it. It then loads the stored lookups and runs parseLookups,
	 * which may hide rows again because of their security. The separator customerView shows only
	 * if at least one switch was "1". It must run after bindOptionalViews has bound the rows.
	 */
	private void applyOptionalRows() {
		Map<String, String> lookupValues= CookieTool.getValues(this, "TsLookup", 
				"txtop1", "txtop2", "txtop3", "txtop4", 
				"txtop5", "txtop6", "txtop7", 
				"txtop8", "txtop9",
				"amttop4", "amttop5", "amttop6", 
				"dateop4", "dateop5", "dateop6");
		boolean hasData = false;
		
		// With optional fields off, or no stored switches, the method stops before parseLookups,
		// so no lookups are loaded and the lookup pickers are never reachable.
		if (optionalFieldsFlag.equals("-1") || lookupValues.isEmpty()) return;
		
		if (lookupValues.get("txtop1").equals("1")) {//status = 1 show customer layout
			txtop1Enabled = true;
			txtop1Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop1Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("txtop2").equals("1")) {
			txtop2Enabled = true;
			txtop2Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop2Row.setVisibility(View.GONE);
		}
		
		if(lookupValues.get("txtop3").equals("1")) {
			txtop3Enabled = true;
            txtop3Row.setVisibility(View.VISIBLE);
            hasData = true;
        } else {
            txtop3Row.setVisibility(View.GONE);
        }
		
		if(lookupValues.get("txtop4").equals("1")) {
			txtop4Enabled = true;
            txtop4Row.setVisibility(View.VISIBLE);
            hasData = true;
        } else {
            txtop4Row.setVisibility(View.GONE);
        }
		
		if (lookupValues.get("txtop5").equals("1")) {//status = 1 show customer layout
			txtop5Enabled = true;
			txtop5Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop5Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("txtop6").equals("1")) {//status = 1 show customer layout
			txtop6Enabled = true;
			txtop6Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop6Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("txtop7").equals("1")) {
			txtop7Enabled = true;
			txtop7Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop7Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("txtop8").equals("1")) {
			txtop8Enabled = true;
			txtop8Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop8Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("txtop9").equals("1")) {
			txtop9Enabled = true;
			txtop9Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			txtop9Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("amttop4").equals("1")) {
			amttop4Enabled = true;
			amttop4Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			amttop4Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("amttop5").equals("1")) {
			amttop5Enabled = true;
			amttop5Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			amttop5Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("amttop6").equals("1")) {
			amttop6Enabled = true;
			amttop6Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			amttop6Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("dateop4").equals("1")) {
			dateop4Enabled = true;
			dateop4Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			dateop4Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("dateop5").equals("1")) {
			dateop5Enabled = true;
			dateop5Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			dateop5Row.setVisibility(View.GONE);
		}
		
		if (lookupValues.get("dateop6").equals("1")) {
			dateop6Enabled = true;
			dateop6Row.setVisibility(View.VISIBLE);
			hasData = true;
		} else {
			dateop6Row.setVisibility(View.GONE);
		}
		
		// Lookups are loaded only after the switches, because parseLookups reads the enabled flags
		// set above.
		TsLookupDao dao = new TsLookupDao(this);
		lookups = dao.getTsLookups();
			
		parseLookups();
		
		// hasData reflects the switches only, so the separator can stay visible even when
		// parseLookups later hides every row by security.
		if (hasData) {
			customerView.setVisibility(View.VISIBLE);
		} else {
			customerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The flag is set before sending, so later back or Cancel presses do not send the broadcast
	 * again; a receiver has to register for this exact action string.
	 */
	private void sendCloseBroadcast() {
		broadcastSent = true;
		Intent intent = new Intent();
		intent.setAction("TIMESHEETSCANDETAILACTIVITY");
		TimeSheetScanDetailActivity.this.sendBroadcast(intent);
	}
	
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Routes each picker result by request code to the field it belongs to.
		super.onActivityResult(reqCode, resultCode, data);
		
		if (reqCode == lextop1) {
			// A cancelled picker returns null data and leaves the field as it was; the white
			// background set below clears the red stroke from validateAndSubmit.
			if (data == null) return;
			Bundle bundle = data.getExtras();
			Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            txtop1Key = lookup.getKey();
            txtop1Name = lookup.getValue();
            
            txtop1Value.setText(txtop1Name);
            txtop1Value.setBackgroundResource(R.color.White);
        } else if (reqCode == lextop2) {
        	if (data == null) return;
        	Bundle bundle = data.getExtras();
			Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            txtop2Key = lookup.getKey();
            txtop2Name = lookup.getValue();
            
            txtop2Value.setText(txtop2Name);
            txtop2Value.setBackgroundResource(R.color.White);
        } else if (reqCode == lextop3) {
        	if (data == null) return;
        	Bundle bundle = data.getExtras();
			Lookup lookup = (Lookup) bundle.getSerializable("lookup");
            txtop3Key = lookup.getKey();
            txtop3Name = lookup.getValue();
            
            txtop3Value.setText(txtop3Name);
            txtop3Value.setBackgroundResource(R.color.White);
        } else if (reqCode == 160 ) {//moreattch
        	// Attachment results go to the attachment view without a null check, so handleResult
        	// gets the raw data, null included.
        	attachLayout.handleResult(data);
        } else if (reqCode == 213 ) {//approver
        	
        	// The chosen approver's id is stored and the submit runs again at once, keeping the
        	// current validBudget value.
        	if (data == null) return;
        	Bundle bundle1 = data.getExtras();
        	AppgrousModel appdata = (AppgrousModel) bundle1.getSerializable("approverInfo");
        	approverId = appdata.getApprover();
    		validateAndSubmit();

        } else if(reqCode == 214) {//txtop7
            if (data == null) return;
            // "savefiled" is the value that gets submitted and "value" is the text shown; both
            // come from the finder screen started in onClick.
            txtop7Value = data.getStringExtra("savefiled");
            String resvalue =data.getStringExtra("value");
            txtop7Label.setText(resvalue);
            txtop7Label.setBackgroundResource(R.color.White);
        } else if(reqCode == 215) {//txtop8
            if (data == null) return;
            txtop8Value = data.getStringExtra("savefiled");
            String resvalue =data.getStringExtra("value");
            txtop8Label.setText(resvalue);
            txtop8Label.setBackgroundResource(R.color.White);
        } else if(reqCode == 216) {//txtop9
            if (data == null) return;
            txtop9Value = data.getStringExtra("savefiled");
            String resvalue =data.getStringExtra("value");
            txtop9Label.setText(resvalue);
            txtop9Label.setBackgroundResource(R.color.White);
        }
	}
	
	

    // BEGIN DateOptons相关函数 choose date Picker start
    @Override
    public void onDateSelected(String selectDate, String selectYear, int requestCode) {
        // requestCode is the third CalendarDialog argument set in onClick, so 1, 2 and 3 map to
        // dateop4–dateop6. The raw selectDate is kept for submitting and the formatted text is
        // shown.
        if (requestCode == 1) {
            dateop4Date = selectDate;
            dateop4View.setText(DateUtil.formatDate(this, selectDate, dateFormat));
            dateop4View.setBackgroundResource(R.color.White);
        } else if (requestCode == 2) {
            dateop5Date = selectDate;
            dateop5View.setText(DateUtil.formatDate(this, selectDate, dateFormat));
            dateop5View.setBackgroundResource(R.color.White);
        } else if (requestCode == 3) {
            dateop6Date = selectDate;
            dateop6View.setText(DateUtil.formatDate(this, selectDate, dateFormat));
            dateop6View.setBackgroundResource(R.color.White);
        }
    }
    // END DateOptions
	
	//返回结果
	@Override
	public void onResult(String errorCode, String action, Object obj) {
		// Whenever ModuleConfig.isLoggedIn is set, either callback clears it and calls
		// DialogHelper.deleteVxFile.
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		// errorCode "8" resends right away with validbudget "0" and keeps any chosen approverId;
		// otherwise action "1" marks the data as changed, so closing the screen later sends the
		// broadcast.
		if (TextUtils.equals(errorCode, "8")) {
			validBudget = "0";
			validateAndSubmit();
		} else if (TextUtils.equals(action, "1")) {
			dataChanged = true;
		}
	}
	
	@Override
	public void onFailure2(String errorCode, Object obj) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}

		// For errorCode "2", obj is cast to DataModel<ApproveInfo>, the close broadcast goes out,
		// and the first entry's approver groups open SelectApproveActivity under request 213,
		// whose result resubmits. With no entries nothing is opened.
		if (TextUtils.equals("2", errorCode)) {
			//关闭timesheetdetailactivity
			sendCloseBroadcast();
			//显示下一审批人框
			List<ApproveInfo> models = ((DataModel<ApproveInfo>)obj).getDatas();
			
			if (models != null && models.size() > 0) {
				ArrayList<AppgrousModel> appgrouds = models.get(0).getAppgroups();
				Intent intentApprove = new Intent(TimeSheetScanDetailActivity.this, SelectApproveActivity.class);
				Bundle bundleA = new Bundle();
				bundleA.putSerializable("data", appgrouds);
				intentApprove.putExtras(bundleA);
				startActivityForResult(intentApprove, 213);
			}
		}

		// errorCode "6" sends the close broadcast and ends this screen.
		if(TextUtils.equals("6", errorCode)){
			//关闭timesheetdetailactivity
			sendCloseBroadcast();
			finish();		
		}
	}
	

	/**
	 * Launches this screen with the entry under "data"; loadIntentData reads it back with
	 * getSerializableExtra, so the entry has to be stored as a Serializable.
	 */
	public static void start(Context activity, TimeSheetDetail detail) {
		Intent intent = new Intent(activity, TimeSheetScanDetailActivity.class);
		intent.putExtra("data", detail);
		activity.startActivity(intent);
	}

    /* Area:获取intent里的参数
     * Name:loadIntentData
     * Parameters:
     * Return Type : void
     * SeeAlso:
     * */
	private void loadIntentData() {
		// Without an intent or a "data" extra, the views keep their layout text and
		// timesheetDetail stays null.
		Intent intent = getIntent();
		if (intent == null) return;
		timesheetDetail = (TimeSheetDetail) intent.getSerializableExtra("data");
		if (timesheetDetail != null) fillDetail(timesheetDetail);
	}
    
	@Override
	public void onClick(View v) {
		// Every case shares one lastClickTime, so taps on any two clickable rows less than 1000 ms
		// apart open only the first picker.
		switch (v.getId()) {
		case R.id.timesheet_ll_cr1: {
			// The milliseconds are cast to int and compared by absolute difference: a tap at t
			// opens a picker, a tap at t+600 is ignored, and a tap at t+1200 opens one.
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupPicker("txtop1", 1);
			}
			break;
		}
		case R.id.timesheet_ll_cr2: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupPicker("txtop2", 2);
			}
			break;
		}
		case R.id.timesheet_ll_cr3: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				openLookupPicker("txtop3", 3);
			}
			break;
		}
		case R.id.timesheet_ll_cr10: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// A date that was never set defaults to today as yyyy-MM-dd before the calendar
				// opens on it.
				if (TextUtils.isEmpty(dateop4Date)) {
					dateop4Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
				String[] dates = dateop4Date.split("-");
				// The request code 1 given here comes back in onDateSelected and selects dateop4.
				CalendarDialog dlg = new CalendarDialog(TimeSheetScanDetailActivity.this,TimeSheetScanDetailActivity.this, 1, false);
				dlg.showDate(dateop4Date);
				dlg.show();
			}
			break;
		}
		case R.id.timesheet_ll_cr11: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				if (TextUtils.isEmpty(dateop5Date)) {
					dateop5Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
				String[] dates = dateop5Date.split("-");
				CalendarDialog dlg = new CalendarDialog(TimeSheetScanDetailActivity.this,TimeSheetScanDetailActivity.this, 2, false);
				dlg.showDate(dateop5Date);
				dlg.show();
			}
			break;
		}
		case R.id.timesheet_ll_cr12: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				if (TextUtils.isEmpty(dateop6Date)) {
					dateop6Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				}
				String[] dates = dateop6Date.split("-");
				CalendarDialog dlg = new CalendarDialog(TimeSheetScanDetailActivity.this,TimeSheetScanDetailActivity.this, 3, false);
				dlg.showDate(dateop6Date);
				dlg.show();
			}
			break;
		}
		case R.id.timesheet_ll_txtop7: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				// Passes the field mark, the field's name, its current stored value, the entry's
				// project and task, and the employee id; the result returns under request 214.
				FinderTxtActivity.start(TimeSheetScanDetailActivity.this, "txtop7",txtop7Text.getText().toString(),
		                txtop7Value, timesheetDetail.getProj(), timesheetDetail.getWbs(), finderParam, 214);
			}
			break;
		}
		case R.id.timesheet_ll_txtop8: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				FinderTxtActivity.start(TimeSheetScanDetailActivity.this, "txtop8",txtop8Text.getText().toString(),
		                txtop8Value, timesheetDetail.getProj(), timesheetDetail.getWbs(), finderParam, 215);
			}
			break;
		}
		case R.id.timesheet_ll_txtop9: {
			int now = (int) System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) > 1000) {
				lastClickTime = now;
				FinderTxtActivity.start(TimeSheetScanDetailActivity.this, "txtop9",txtop9Text.getText().toString(),
		                txtop9Value, timesheetDetail.getProj(), timesheetDetail.getWbs(), finderParam, 216);
			}
			break;
		}
		}
	}
}
