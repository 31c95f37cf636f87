/*
 * Lets the user choose a default project, task and customer, an attendance punch mode, and several
 * expense and clock display options, then saves the project, task and customer choice to the
 * server. findViewById creates the progress dialog and PwtController, then initViews binds views,
 * localized labels, click listeners and stored flags, and loads psaType last. initDate, which
 * needs psaType and the views already set up, reads the saved selection from the "config"
 * preferences and adjusts the placeholders and visibility. Pickers are opened with
 * startActivityForResult, and their results come back in onActivityResult under request codes 10
 * (task), 833 (project), 289 (punch mode) and 1001 (customer). The option toggles save at once
 * through CommonUtils, while project, task and customer are saved only by the Done button and the
 * handler that receives the server reply.
 */
package com.dorrafen.psa.activity.me;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.PickCustomerActivity;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.dialog.SelectPwtActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.parsedata.MePersonalSettingParseData;
import com.dorrafen.psa.model.parsedata.Overtime_Application_ParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.PwtController;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as "" and is replaced by the stored "psatype" value. "0" fills the project and task
	 * text from the saved preferences, and "1" keeps the default-selection block hidden.
	 */
	private String psaType = "";
	private LinearLayout ll_project;
	protected LinearLayout ll_customer;

	private TextView tv_pros;
	protected TextView tv_customerres;
	protected TextView tv_customer;
	/**
	 * Project id sent to the server as "proj" and stored under "proj"; an empty string means no
	 * project is chosen.
	 */
	private String savedProjId = "";
	/**
	 * Project list delivered by handler message 809 and handed on to SelectProjectActivity.
	 */
	private List<Project> projData;
	private TextView tv_wbs;
	/**
	 * Task description as loaded from preferences; Done compares it with the current task text to
	 * detect a change.
	 */
	private String wbsDesc;
	/**
	 * Holds the punch mode: 3 is manual and 4 is automatic.
	 */
	private PwtController attendHelper;
	protected ImageView iv_downjiantou;
	/**
	 * 标题栏中Done按钮是否显示
	 */
	protected boolean doneIsShow = true;
	private LinearLayout ll_wbs;
	protected String custId;
	protected String custDesc;
	protected ImageView iv_cusclear;
	private ImageView iv_clear1;
	private ImageView iv_clear2;

	protected TextView tv_clockres;
	protected TextView tv_clock;
	protected LinearLayout ll_clock;
	MePersonalSettingParseData mePersonalSettingParseData = new MePersonalSettingParseData();
	protected TextView tv_exptitleres;
	/**
	 * Localized labels cached by initResCache; the collection and legal-entity toggles swap these
	 * into their views.
	 */
	protected String seted_SubOBJ;
	protected TextView tv_collectionaccres;
	protected TextView tv_collectionacc;
	protected TextView tv_accountingentityres;
	protected TextView tv_accountingentity;
	protected TextView tv_guideres;
	protected TextView tv_guide;
	protected String seted_LegalEntity;
	protected String default_CA;
	protected String default_LegalEntity;
	/**
	 * Labels for the clock row: autualClock is shown when clockFlag is "0", and manualClock for
	 * any other value.
	 */
	protected String autualClock;
	protected String manualClock;
	/**
	 * String flags read through CommonUtils, normally "0" or "1", each flipped by its row in
	 * onClick.
	 */
	protected String accEntFlag;
	protected String expCollFlag;
	protected String expGuideFlag;
	protected String clockFlag;
	Overtime_Application_ParseData dHeper = new Overtime_Application_ParseData();
	/**
	 * A value of "0" hides the task row, and Done then stores the project id as the wbs.
	 */
	protected String isenabletask;

	@Override
	protected int getLayoutId() {
		return R.layout.select_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}

	@Override
	protected void findViewById() {
		// The dialog and PwtController are created before initViews, so every later step can rely
		// on them.
		initProgressDialog();
		attendHelper = new PwtController(this);
		initViews();
	}

	@Override
	protected void oonReceive(String action, int requestCode, Bundle datas) {
		
	}

	@Override
	protected void Destroy() {
		
	}

	private TimerDialog progressDialog;

	/**
	 * Built so it cannot be dismissed by touching outside it, which keeps it up until the handler
	 * receives the save reply.
	 */
	private void initProgressDialog() {
		progressDialog = new TimerDialog(this, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses only if the dialog is showing, so both handler branches can call it
	 * unconditionally.
	 */
	private synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loadPsaType() {
		// Several module codes are read, but only "psatype" is kept.
		Map<String, String> values = CookieTool.getValues(SelectActivity.this, ModuleCodes.displaySettingSp, ModuleCodes.bookingCode, ModuleCodes.calendarCode, ModuleCodes.companyCode,
				ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode, ModuleCodes.expenseCode, ModuleCodes.todoCode,
				ModuleCodes.timesheetCode);
		psaType = values.get("psatype");
	}

	private void initResCache() {
		// All visible text is set from ResourceCache. The strings cached in fields here are needed
		// before initViews picks labels from the stored flags.
		TextView title = (TextView) findViewById(R.id.Me_title);
		tv_wbs.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_task));
		tv_pros.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project));
		title.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.project_options));
		tv_customerres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));

		tv_exptitleres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Public_ExpChoose));
		tv_collectionaccres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_CollectionAccount));
		tv_accountingentityres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_LegalEntity));
		tv_guideres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.GuideHidden));
		seted_SubOBJ = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_CASubChoose);
		seted_LegalEntity = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_LegalEntitySubChoose);
		default_CA = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_DefCA);
		default_LegalEntity = ResourceCache.getInstance(this).getLocalizedString(R.string.Public_DefLegalEntity);
		autualClock = ResourceCache.getInstance(this).getLocalizedString(R.string.ME_AttendAutomatic);
		manualClock = ResourceCache.getInstance(this).getLocalizedString(R.string.ME_AttendManual);
		tv_clockres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ME_AttendColckMethod));
	}

	/**
	 * Each × icon is shown from the stored id, not the displayed text. Its field must be updated
	 * before this is called.
	 */
	private void setClearViews() {
		if (!TextUtils.isEmpty(savedProjId)) {
			iv_clear1.setVisibility(View.VISIBLE);
		}
		else {
			iv_clear1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(savedWbs)) {
			iv_clear2.setVisibility(View.VISIBLE);
		}
		else {
			iv_clear2.setVisibility(View.GONE);
		}
	}

	private SharedPreferences preferences;
	private String savedWbs;
	private String savedProjDesc;
	private TextView tv_pcontent;
	/**
	 * Punch mode passed to the picker; 3 by default, then set from attendHelper in initDate.
	 */
	private int padingMode = 3;

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Loads the saved selection before normalizing the text. A view that ends up empty gets
		// the placeholder, and a view showing the placeholder is greyed. For example, with psaType
		// "1" nothing is written into tv_pros, so the layout text decides which branch runs.
		isenabletask = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
		loadSavedSelection();

		if (!TextUtils.isEmpty(tv_pros.getText())) {
			if (tv_pros.getText().equals(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project))) {
				tv_pros.setTextColor(Color.GRAY);
			}
		}
		else {
			tv_pros.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_project));
			tv_pros.setTextColor(Color.GRAY);
		}

		if (!TextUtils.isEmpty(tv_wbs.getText())) {
			if (tv_wbs.getText().equals(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_task))) {
				tv_wbs.setTextColor(Color.GRAY);
			}
		}
		else {
			tv_wbs.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_task));
			tv_wbs.setTextColor(Color.GRAY);
		}

		// Auto mode (4) hides the default-selection block and manual mode (3) shows it unless
		// psaType "1" already hid it. padingMode
		// is seeded from here so the picker opens on the current mode.
		if (attendHelper.isAutoMode()) {
			ll_all_default.setVisibility(View.GONE);
			tv_pcontent.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pt_auto));
			padingMode = 4;
		}
		else {
			if (!"1".equals(psaType)) {
				ll_all_default.setVisibility(View.VISIBLE);
			}
			tv_pcontent.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pt_manu));
			padingMode = 3;
		}

		// The customer is read from preferences in loadSavedSelection; an empty description shows
		// the placeholder and hides the clear icon.
		if (TextUtils.isEmpty(custDesc)) {
			tv_customer.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.morencustomer));
			iv_cusclear.setVisibility(View.GONE);
		}
		else {
			tv_customer.setText(custDesc);
			iv_cusclear.setVisibility(View.VISIBLE);
		}

		setClearViews();
		// Hiding the task row here also changes Done: savedWbs is then set to the project id.
		if (TextUtils.equals("0", isenabletask)) {
			ll_wbs.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle(NavBarLayout navbar) {
		// haveDoneBt needs navBarLayout assigned first.
		this.navBarLayout = navbar;
		haveDoneBt();
		navBarLayout.setTitle(R.string.select_options);
		navBarLayout.setHomeAsUp(this);
	}
	
	private void loadSavedSelection() {
		// The legacy MODE_MULTI_PROCESS flag makes the "config" file be re-read
		// from disk.
		preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		savedProjDesc = preferences.getString("projdesc", "");
		preferences.getString("taskdesc", "");
		savedProjId = preferences.getString("proj", "");
		savedWbs = preferences.getString("wbs", "");
		wbsDesc = preferences.getString("wbsdesc", "");
		preferences.getString("signature", "");
		custId = preferences.getString("custid", "");
		custDesc = preferences.getString("custdesc", "");

		// psaType must already be loaded, which initViews does before initDate runs.
		if (psaType.equals("0")) {
			tv_wbs.setText(wbsDesc);
			tv_pros.setText(savedProjDesc);
			tv_pros.setTextColor(Color.BLACK);
		}
		else if (psaType.equals("1")) {
			ll_all_default.setVisibility(View.GONE);
		}
	}

	private void haveDoneBt() {
		// When doneIsShow is false, a zero resource id and a null listener are passed instead.
		if (doneIsShow) {
			navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 返回刷新项目
					String projDesc = tv_pros.getText().toString();
					String taskDesc = tv_wbs.getText().toString();
					// If either text differs, PostService and pswbt are reset to "0", the material
					// signature is cleared and ProjectKeys.FLAG becomes "0". Each is committed to
					// its own preference file.
					if (!projDesc.equals(savedProjDesc) || !taskDesc.equals(wbsDesc)) {
						// 保存postservice和pswbt
						SharedPreferences sp = getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("PostService", "0");
						edit.commit();

						SharedPreferences sp_outwork = getSharedPreferences("outwork_proj", Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor edit_outwork = sp_outwork.edit();
						edit_outwork.putString("pswbt", "0");
						edit_outwork.commit();

						// 清空之前材料签名
						SharedPreferences sp_local = getSharedPreferences("material", Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor edit_local = sp_local.edit();
						edit_local.putString("material_sign", "");
						edit_local.commit();

						CookieTool.saveValue(SelectActivity.this, ProjectKeys.FILE, ProjectKeys.FLAG, "0");

					}
					// Placeholder text means no project, so any id left over is cleared before
					// saving.
					if (projDesc.equals(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.moren_project))) {
						savedProjId = "";
					}
					// 选择两个无WBS项目，单独记录项目
					if (ll_wbs.getVisibility() == View.GONE) {
						savedWbs = savedProjId;
					}
					else if (taskDesc.equals(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.moren_task))) {
						savedWbs = "";
					}
					// Project and task are committed locally before the request, so they stay
					// saved even if the server rejects the change. The customer is written only in
					// the 1558 handler branch.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("projdesc", projDesc);
					editor.putString("proj", savedProjId);
					editor.putString("wbsdesc", taskDesc);
					editor.putString("wbs", savedWbs);
					editor.commit();

					HttpUtil httpUtil = new HttpUtil(SelectActivity.this);
					String url = CookieTool.getValue(SelectActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
					Map<String, String> values = CookieTool.getValues(SelectActivity.this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
					String token = CookieTool.getValue(SelectActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
					// Endpoint built from the stored login URL. The handler below reacts to 1558
					// (saved) and 1559 (failure).
					String urlString = url + "/app/me/infosave";
					RequestParams params = new RequestParams();
					params.add("token", token);
					params.add("logemp", values.get("empid"));
					params.add("proj", savedProjId);
					params.add("wbs", savedWbs);
					params.add("custid", custId);
					progressDialog.show();
					httpUtil.dispatchRequest(handler, params, urlString, 1542);
				}
			});
		}
		else {
			navBarLayout.setDoneTextView(0, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code matches a startActivityForResult call in onClick or in the 809 handler
		// branch.
		switch (requestCode) {
			case 10:
				// 回调  Wbs
				ll_wbs.setClickable(true);
				if (data == null) {
					return;
				}
				String result = null;
				Bundle bundle = data.getExtras();
				Wbs wbs = (Wbs) bundle.getSerializable("data");
				// The id is taken before the text check, so savedWbs changes even when the display
				// does not. The display path is "path/desc", or desc alone when there is no path;
				// for example, path "A/B" and desc "C" give "A/B/C".
				savedWbs = wbs.getWbs();
				if (wbs.getWbsdesc() != null) {
					result = wbs.getWbsdesc();
				}
				String path = "";
				if (TextUtils.isEmpty(wbs.getPath())) {
					path = wbs.getWbsdesc();
				}
				else {
					path = wbs.getPath() + "/" + wbs.getWbsdesc();
				}
				if (!path.equals(tv_wbs.getText().toString())) {
					tv_wbs.setText(path);
					tv_wbs.setTextColor(Color.BLACK);
					setClearViews();
				}
				break;
			case 833:
				// 回调 Project
				ll_project.setClickable(true);
				if (data == null) {
					return;
				}
				Project p = (Project) data.getExtras().getSerializable("project");
				String proj;
				// A null description becomes "", which still counts as a change unless tv_pros is
				// already empty.
				if (p.getProjdesc() == null) {
					proj = "";
				}
				else {
					proj = p.getProjdesc();
				}
				savedProjId = p.getProj();
				// On a new project, the task reverts to the placeholder and savedWbs is cleared,
				// so a task from the previous project is not kept.
				if (!proj.equals(tv_pros.getText().toString())) {
					tv_pros.setText(proj);
					tv_pros.setTextColor(Color.BLACK);
					tv_wbs.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.moren_task));
					tv_wbs.setTextColor(Color.GRAY);

					// 清空任务
					savedWbs = "";
					setClearViews();
				}
				break;

			case 289: {
				// The arrow rotated down when the picker opened is turned back even when no mode
				// is returned.
				rotateArrow(-180, 0, iv_downjiantou);
				if (data == null) {
					return;
				}
				Bundle extras = data.getExtras();
				if (extras == null) {
					return;
				}
				// getInt gives 0 when "mode" is absent. applyPunchMode ignores any value other
				// than 3 and 4, but padingMode still stores it.
				int value = extras.getInt("mode");
				padingMode = value;
				applyPunchMode(value);
				break;
			}

			// The customer is only held in fields here; it reaches preferences after a successful
			// save.
			case 1001: { // 客户返回
				if (data == null) {
					return;
				}
				Bundle extras = data.getExtras();
				ContractCustomerModel model = extras.getParcelable("ContractCustomerModel");
				if (model == null) {
					return;
				}
				custId = model.getCustId();
				custDesc = model.getCustDesc();
				tv_customer.setText(custDesc);
				iv_cusclear.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private LinearLayout ll_setting;
	private LinearLayout ll_all_default;

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle args = null;
		switch (v.getId()) {
			case R.id.ll_project:
				// Uses request code 833, the same as the 809 list path, so both project pickers
				// share one result branch.
				intent = new Intent(this, ProjectSearchActivity.class);
				intent.putExtra("UriType", "me");
				startActivityForResult(intent, 833);
				break;
			case R.id.ll_wbs:
				//跳转到任务列表界面
				FindTaskActvitiy.start(this, FindTaskActvitiy.meetingType, savedWbs, savedProjId, 10);
				break;
			case R.id.ll_setp: {
				// The arrow turns from 0 to -180 while the picker is open, and the current mode is
				// passed so the picker opens on it.
				rotateArrow(0, -180, iv_downjiantou);
				args = new Bundle();
				args.putInt("mode", padingMode);
				intent = new Intent(this, SelectPwtActivity.class);
				intent.putExtras(args);
				startActivityForResult(intent, 289);

				break;
			}
			case R.id.ll_customer:
				intent = new Intent(this, PickCustomerActivity.class);
				intent.putExtra("title", "me_customer");
				startActivityForResult(intent, 1001);
				break;
			case R.id.iv_cusclear:
				custId = "";
				custDesc = "";
				tv_customer.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
				iv_cusclear.setVisibility(View.GONE);
				break;
			// Clearing the project also clears the task, because the task depends on the project.
			case R.id.expense_open_clear1:
				tv_pros.setText(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.moren_project));
				tv_pros.setTextColor(Color.GRAY);
				iv_clear1.setVisibility(View.GONE);
				tv_wbs.setText(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.moren_task));
				tv_wbs.setTextColor(Color.GRAY);
				iv_clear2.setVisibility(View.GONE);
				savedProjId = "";
				savedWbs = "";
				break;
			case R.id.expense_open_clear2:
				tv_wbs.setText(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.moren_task));
				tv_wbs.setTextColor(Color.GRAY);
				iv_clear2.setVisibility(View.GONE);
				savedWbs = "";
				break;
			// This toggle and the three below it save immediately, separate from Done. Here "1"
			// becomes "0"; any other value, including null, becomes "1".
			case R.id.tv_guide:
				if (TextUtils.equals("1", expGuideFlag)) {
					expGuideFlag = "0";
					tv_guide.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.no));

				}
				else {
					expGuideFlag = "1";
					tv_guide.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.yes));
				}
				CommonUtils.saveExpGuide(this, expGuideFlag);
				break;
			case R.id.tv_collectionacc:
				// "0" becomes "1" and shows default_CA; any other value becomes "0" and shows
				// seted_SubOBJ.
				if (TextUtils.equals("0", expCollFlag)) {
					expCollFlag = "1";
					tv_collectionacc.setText(default_CA);

				}
				else {
					expCollFlag = "0";
					tv_collectionacc.setText(seted_SubOBJ);
				}
				
				CommonUtils.saveExpCollection(this, expCollFlag);
				break;
			case R.id.tv_accountingentity:
				if (TextUtils.equals("0", accEntFlag)) {
					accEntFlag = "1";
					tv_accountingentity.setText(default_LegalEntity);

				}
				else {
					accEntFlag = "0";
					tv_accountingentity.setText(seted_LegalEntity);
				}
				CommonUtils.saveAccount(this, accEntFlag);
				break;
			case R.id.ll_clock:
				// "0" means automatic. Tapping switches to "1" (manual), and any other value
				// switches back to "0".
				if (TextUtils.equals("0", clockFlag)) {
					clockFlag = "1";
					tv_clock.setText(manualClock);

				}
				else {
					clockFlag = "0";
					tv_clock.setText(autualClock);
				}
				CommonUtils.saveClock(this, clockFlag);
				break;

			default:
				break;
		}
	}

	private void applyPunchMode(int mode) {
		// Manual mode (3) shows the default block unless psaType is "1"; automatic mode (4) hides
		// it. Both store the mode in attendHelper, and other values change nothing.
		switch (mode) {
			case 3:
				tv_pcontent.setText(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.pt_manu));
				if (!"1".equals(psaType)) {
					ll_all_default.setVisibility(View.VISIBLE);
				}
				attendHelper.setMode(3);
				break;
			case 4:
				tv_pcontent.setText(ResourceCache.getInstance(SelectActivity.this).getLocalizedString(R.string.pt_auto));
				ll_all_default.setVisibility(View.GONE);
				attendHelper.setMode(4);
				break;
		}
	}

	/**
	 * 
	 *描述： 下或上箭头的动画
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void rotateArrow(float one, float two, final ImageView view) {
		// Rotates the view between the two angles over 500 ms with deceleration. Below Honeycomb
		// the arrow does not move.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator animator = ValueAnimator.ofFloat(one, two);
			animator.setDuration(500);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator arg0) {
					float value = (Float) arg0.getAnimatedValue();
					view.setRotation(value);
				}

			});
			animator.start();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// Views must be found before initResCache and bindClickListeners use them, and the flag
		// labels need the strings cached by initResCache.
		ll_project = (LinearLayout) findViewById(R.id.ll_project);//项目布局
		tv_pros = (TextView) findViewById(R.id.tv_pros);//项目名称
		iv_clear1 = (ImageView) findViewById(R.id.expense_open_clear1);//点击项目后面的×
		ll_wbs = (LinearLayout) findViewById(R.id.ll_wbs);//点击任务的布局
		tv_wbs = (TextView) findViewById(R.id.tv_wbs);//任务名称
		iv_clear2 = (ImageView) findViewById(R.id.expense_open_clear2);//点击Wbs后面的×

		ll_all_default = (LinearLayout) findViewById(R.id.ll_all_default);
		tv_pcontent = (TextView) findViewById(R.id.tv_pcontent);//自动或手动模式名称
		ll_setting = (LinearLayout) findViewById(R.id.ll_setp);//点击自动或手动模式布局
		ll_customer = (LinearLayout) findViewById(R.id.ll_customer);//客户布局
		tv_customerres = (TextView) findViewById(R.id.tv_customerres);
		tv_customer = (TextView) findViewById(R.id.tv_customer);//客户名称（选择哪个客户）

		iv_downjiantou = (ImageView) findViewById(R.id.iv_downjiantou);//模式布局后面的图片
		iv_cusclear = (ImageView) findViewById(R.id.iv_cusclear);//客户布局后面的图片(×)

		tv_exptitleres = (TextView) findViewById(R.id.tv_exptitleres);

		tv_collectionaccres = (TextView) findViewById(R.id.tv_collectionaccres);
		tv_collectionacc = (TextView) findViewById(R.id.tv_collectionacc);
		tv_accountingentityres = (TextView) findViewById(R.id.tv_accountingentityres);
		tv_accountingentity = (TextView) findViewById(R.id.tv_accountingentity);
		tv_guideres = (TextView) findViewById(R.id.tv_guideres);
		tv_guide = (TextView) findViewById(R.id.tv_guide);
		tv_clockres = (TextView) findViewById(R.id.tv_clockres);
		tv_clock = (TextView) findViewById(R.id.tv_clock);
		ll_clock = (LinearLayout) findViewById(R.id.ll_clock);

		initResCache();
		bindClickListeners();

		// If reading the attendance setting throws, the clock row keeps its layout visibility.
		try {
			if (TextUtils.equals("1", CookieTool.getValue(this, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS))) {
				//启用才显示
				ll_clock.setVisibility(View.VISIBLE);
			}
			else {
				ll_clock.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		clockFlag = CommonUtils.getClockValue(this);
		accEntFlag = CommonUtils.getGroupCookie(this);
		expCollFlag = CommonUtils.getCollectionValue(this);

		// Each flag picks one of the two cached labels; a null flag counts as not "0".
		if (TextUtils.equals("0", clockFlag)) {//自动
			tv_clock.setText(autualClock);
		}
		else {//手动
			tv_clock.setText(manualClock);
		}
		if (TextUtils.equals("0", accEntFlag)) {
			tv_accountingentity.setText(seted_LegalEntity);
		}
		else {
			tv_accountingentity.setText(default_LegalEntity);
		}
		if (TextUtils.equals("0", expCollFlag)) {
			tv_collectionacc.setText(seted_SubOBJ);
		}
		else {
			tv_collectionacc.setText(default_CA);
		}
		expGuideFlag = CommonUtils.getExpGuide(this);
		if (TextUtils.equals("1", expGuideFlag)) {
			tv_guide.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.yes));
		}
		else {
			tv_guide.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.no));
		}

		// Runs last. loadSavedSelection in initDate depends on psaType being set.
		loadPsaType();
	}

	/**
	 * Every listener routes to onClick; the punch-mode row is bound through ll_setting
	 * (R.id.ll_setp).
	 */
	public void bindClickListeners() {
		iv_clear1.setOnClickListener(this);
		iv_clear2.setOnClickListener(this);
		ll_project.setOnClickListener(this);
		ll_wbs.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_clock.setOnClickListener(this);
		ll_customer.setOnClickListener(this);
		iv_cusclear.setOnClickListener(this);
		tv_collectionacc.setOnClickListener(this);
		tv_accountingentity.setOnClickListener(this);
		tv_guide.setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Messages arriving after the activity starts finishing are dropped, so no dialog or
			// new screen is opened on a closing activity.
			if (SelectActivity.this.isFinishing()) {
				return;
			}

			switch (msg.what) {
				// Save failed: the server description is shown in a dialog and the screen stays
				// open for a retry. A wrong object type is caught silently.
				case 1559:
					dismissProgressDialog();

					try {
						FailureMsgBean fm = (FailureMsgBean) msg.obj;
						String failureinfo = fm.getDesc();
						DialogHelper.getInstance().showListDialog(SelectActivity.this, R.string.PromptMessage, failureinfo, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;

				// Save succeeded: the customer is committed to "config" only now, and then the
				// screen closes.
				case 1558: // 保存到本地
					dismissProgressDialog();
					SharedPreferences.Editor editor2 = preferences.edit();
					editor2.putString("custdesc", custDesc);
					editor2.putString("custid", custId);
					editor2.commit();
					finish();
					break;

				// Received project list: opens SelectProjectActivity with the list and the current
				// project id, and its result returns through request code 833.
				case 809:
					dismissProgressDialog();
					projData = (List<Project>) msg.obj;
					Intent intent = new Intent(SelectActivity.this, SelectProjectActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) projData);
					bundle.putString("projs", savedProjId);
					intent.putExtras(bundle);
					startActivityForResult(intent, 833);
					break;
			}
		}
	};
}
