/*
 * Shows and submits the quote form of one sales chance: expected amount, turnover percentage,
 * close date, notes, quotation total and, when multi-currency is on, the currency. initDate fills
 * the fields from intent extras and stored login values, and initQuoteDate picks the date that is
 * sent. The done button checks the turnover range and calls submitQuote, which posts buildParams
 * to the quote submit endpoint. A reply with code "2" lists approvers and opens
 * SelectApproverActivity, whose result sets approver and submits again. A reply with code "6"
 * records status and flow, sends update broadcasts chosen by sourceFrom and closes the screen.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSalesChanceQuoteActivity extends BaseActivity
		implements View.OnClickListener, CalendarDialog.SelectionListener {
	private String tag = "CreateSalesChanceQuoteActivity";
	
	protected LinearLayout forecastLayout;

	protected LinearLayout turnoverLayout;
	private NavBarLayout navBar;
	
	protected LinearLayout bottomButtonLayout;
	private String baseUrl = null;
	protected LinearLayout currencyLayout;
	protected TextView currencyText;
	protected TextView dateText;

	protected EditText notesEdit;
	private SharedPreferences preferences;
	private String dateFormat;

	private TextView currencyCacheText;
	private TextView forecastCacheText;
	private TextView turnoverCacheText;
	private TextView dateCacheText;
	/**
	 * Row for the quotation total; it is read-only when configFlag is "1", and its value is sent
	 * as quotetotal with commas removed.
	 */
	private LinearLayout quotationTotalsLayout;
	private TextView quotationTotalsCacheText;
	private QianFenWeiEditText quotationTotalsEdit;
	private QianFenWeiEditText forecastEdit;
	protected EditText turnoverEdit;

	/**
	 * Last year, month and day chosen in onDateSet; the month is zero-based as DatePicker reports
	 * it, so January is 0.
	 */
	private int pickedYear;

	private int pickedMonth;

	private int pickedDay;
	private String chanceId = "";
	private String formattedDate = "";
	/**
	 * Date as yyyyMMdd with no separators, built beside quoteDate but not sent by buildParams.
	 */
	private String compactDate = "";
	/**
	 * Date as yyyy-MM-dd that buildParams sends as enddate; the quodate extra or a calendar pick
	 * replaces it.
	 */
	private String quoteDate = "";

	protected BottomButtonBar bottomBar;
	private String sourceFrom = "";
	private String preAmount = "";
	private String turnoverValue = "";
	private String closeDate = "";
	/**
	 * Time in milliseconds of the last accepted tap, shared by the date row and the done button,
	 * so a tap on either within one second of an accepted tap on the other is ignored.
	 */
	private long lastClickTime = 0;
	private String phase = null;
	private String currency = null;
	private String configFlag = "";
	private String totalAmount = "";
	private String quoteId = "";
	private String chanceStatus = "";
	private String quoteNote = "";
	/**
	 * Number of decimals for the amount fields; it must hold an integer string because initDate
	 * passes it to Integer.parseInt.
	 */
	private String decimalPlaces = "2";
	/**
	 * Approver code picked in SelectApproverActivity, sent as nextapp; it stays empty on the first
	 * submit.
	 */
	private String approver= "";
	/**
	 * status and showFlow are filled from a code "6" reply and carried in the broadcast from
	 * broadcastQuoteInfo.
	 */
	protected  String status = "";
	protected String showFlow = "";
	protected AsyncHttpController requestManager;
	protected String quoteDesc="";

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int commend, Bundle bundle) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.create_saleschance_quote_layout;
	}

	@Override
	protected void findViewById() {
		// The fields are bound before setListener and initResCache run, because both of them use
		// these views.
		forecastLayout = (LinearLayout) findViewById(
				R.id.salesChanceQuote_Layout_forecast);
		turnoverLayout = (LinearLayout) findViewById(
				R.id.salesChanceQuote_Layout_turnover);

		dateText = (TextView) findViewById(R.id.salesChanceQuote_date_tv);
		forecastEdit = (QianFenWeiEditText) findViewById(
				R.id.salesChanceQuote_forecast_tv);
		turnoverEdit = (EditText) findViewById(R.id.salesChanceQuote_turnover_tv);
		notesEdit = (EditText) findViewById(R.id.salesChanceQuote_notes_et);

		forecastCacheText = (TextView) findViewById(
				R.id.salesChanceQuote_forecast_tvRsCachee);
		turnoverCacheText = (TextView) findViewById(
				R.id.salesChanceQuote_turnover_tvRsCachee);
		dateCacheText = (TextView) findViewById(
				R.id.salesChanceQuote_date_tvRsCachee);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);

		currencyLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_currency);
		currencyCacheText = (TextView) findViewById(
				R.id.salesChanceQuote_currency_tvRsCachee);
		currencyText = (TextView) findViewById(
				R.id.salesChanceQuote_currency_tv);

        // The currency row is shown only when the stored swMultCurn login value is exactly "1";
        // any other value, including none, hides it.
        String swMultCurn = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        if ("1".equals(swMultCurn)) {
            currencyLayout.setVisibility(View.VISIBLE);
            currencyCacheText.setText(
                    ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
        } else {
            currencyLayout.setVisibility(View.GONE);
        }
        
        quotationTotalsLayout = (LinearLayout) findViewById(R.id.salesChanceQuote_Layout_quotation_totals);
        quotationTotalsCacheText = (TextView) findViewById(R.id.salesChanceQuote_quotation_totals_tvRsCache);
        quotationTotalsEdit = (QianFenWeiEditText) findViewById(R.id.salesChanceQuote_quotation_totals_et);
        
		setListener();
		initResCache();
	}

	/**
	 * Each label is set inside its own try, so a failed lookup leaves that label as it is and the
	 * other labels are still set; the last line has no such guard.
	 */
	private void initResCache() {
		try {
			this.forecastCacheText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sc_salesforecast));
		} catch (Exception e) {
		}
		try {
			this.turnoverCacheText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.turn_over));
		} catch (Exception e) {
		}
		try {
			this.notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
		} catch (Exception e) {
		}
		try {
			this.dateCacheText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.close_date));
		} catch (Exception e) {
		}
		quotationTotalsCacheText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.qu_ta));
	}

	/**
	 * One watcher is shared by the three edit fields, so a change in any of them checks all three.
	 */
	private void setListener() {
		// 预期金额
		this.forecastEdit.addTextChangedListener(emptyFieldWatcher);
		// 成交百分比
		this.turnoverEdit.addTextChangedListener(emptyFieldWatcher);
		// 备注
		this.notesEdit.addTextChangedListener(emptyFieldWatcher);
		this.dateText.setOnClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// Button id 1 added here is the id that submitListener checks before it submits.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.addButton(R.string.done, 1, 0, R.color.White, 0);
		bottomBar.setButtonClickListener(submitListener);
		
		createProgressDialog(this);

		new SalesChanceParser();
		
		this.preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
		
		// A value of "1" makes the quotation total read-only further down.
		configFlag = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.optFld, Context.MODE_MULTI_PROCESS);

		Intent intent = getIntent();
		if (null != intent) {
			// Missing extras become empty strings so the later equals calls on them work; chance
			// and decimal are the only ones read with no such default.
			chanceId = intent.getStringExtra("chance");
			sourceFrom = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
			preAmount = intent.getStringExtra("preamount") == null ? "" : intent.getStringExtra("preamount");
			turnoverValue = intent.getStringExtra("than") == null ? "" : intent.getStringExtra("than");
			closeDate = intent.getStringExtra("closeDate") == null ? "" : intent.getStringExtra("closeDate");
			phase = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
			currency = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
			totalAmount = intent.getStringExtra("total_amount") == null ? "" : intent.getStringExtra("total_amount");
			quoteId = intent.getStringExtra("quoteid") == null ? "" : intent.getStringExtra("quoteid");
			chanceStatus = intent.getStringExtra("chance_status") == null ? "" : intent.getStringExtra("chance_status");
			// The decimal count comes from the intent, then from the stored funDecimal value, and
			// is "2" when both are empty.
			decimalPlaces = intent.getStringExtra("decimal");
			if (TextUtils.isEmpty(decimalPlaces)) {
				Map<String, String> dataMap = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
				decimalPlaces = dataMap.get(CookieTool.UserInfoKeys.funDecimal);
				if (TextUtils.isEmpty(decimalPlaces)) {
					decimalPlaces = "2";
				}
			}
			quoteNote = intent.getStringExtra("chance_q_note") == null ? "" : intent.getStringExtra("chance_q_note");
			notesEdit.setText(quoteNote);
			this.currencyText.setText(currency);
			quoteDesc=intent.getStringExtra("squotedesc")!=null?intent.getStringExtra("squotedesc"):"";
		}
		
		//预计金额
        if (TextUtils.isEmpty(preAmount)) {
            preAmount = "0.00";
        } else {
            preAmount = CommonUtils.removeCommas(preAmount);
        }
        forecastEdit.setQianFenWei_Dnum(this, decimalPlaces);
        forecastEdit.setText(CommonUtils.formatDecimal(preAmount, Integer.parseInt(decimalPlaces)));
		turnoverEdit.setText(turnoverValue);
		quotationTotalsEdit.setQianFenWei_Dnum(this, decimalPlaces);
		quotationTotalsEdit.setText(CommonUtils.formatDecimal(totalAmount, Integer.parseInt(decimalPlaces)));
		if ("1".equals(configFlag)) {
			quotationTotalsCacheText.setTextColor(getResources().getColor(R.color.greay));
			quotationTotalsEdit.setEnabled(false);
			quotationTotalsEdit.setFocusable(false);
		}

		// Status "3" hides the done bar and disables the expected amount, turnover, date and notes
		// fields; the quotation total is left as configFlag set it.
		if (chanceStatus.equals("3")) {
			bottomButtonLayout.setVisibility(View.GONE);
			setFieldsEnabled(false);
		}
		
		refreshDate();
		// The last two lines run after refreshDate and set both amount fields from totalAmount
		// formatted to decimalPlaces.
		quotationTotalsEdit.setText(CommonUtils.formatDecimal(totalAmount, Integer.parseInt(decimalPlaces)));
		forecastEdit.setText(CommonUtils.formatDecimal(totalAmount, Integer.parseInt(decimalPlaces)));
		
	}

	@Override
	protected void initTitle(NavBarLayout nav) {
		navBar = nav;
		nav.setTitle(R.string.sc_quote);
		nav.setHomeAsUp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void Destroy() {

	}

	/**
	 * The date defaults to today, is replaced by closeDate split on "-" into year, month and day,
	 * and quoteDate is finally replaced by the quodate extra when that is not empty.
	 */
	private void initQuoteDate() {
		Calendar today = Calendar.getInstance();
		String year = String.valueOf(today.get(Calendar.YEAR));
		String month = formatTwoDigits(today.get(Calendar.MONTH) + 1);
		String day = formatTwoDigits(today.get(Calendar.DAY_OF_MONTH));

		try {
			// A closeDate with no dash throws on reading the month, and the catch keeps the year
			// already taken from closeDate with today's month and day.
			if(!TextUtils.isEmpty(closeDate)){
				year = closeDate.split("-")[0];
				month = closeDate.split("-")[1];
				day = closeDate.split("-")[2];
			}
		} catch (Exception e) {
		}
		compactDate = year + month + day;
		Logger.getLogger(tag).log(compactDate);
		
		quoteDate = year + "-" + month + "-" + day;
		// compactDate is already built at this point, so a quodate extra changes only quoteDate
		// and the shown text.
		String quoteDateExtra = getIntent().getStringExtra("quodate");
		if (!TextUtils.isEmpty(quoteDateExtra)) {
			quoteDate = quoteDateExtra;
		}
		Logger.getLogger(tag).log("textDate:" + quoteDate);
		try {
			if (null != quoteDate) {
				// The stored yyyy-MM-dd value is shown in the user's dateformat preference; a
				// formatting failure leaves the label unchanged.
				dateText.setText(DateUtil.formatDate(this, quoteDate, dateFormat));
			}
		} catch (Exception e) {
			
		}

	}

	private void refreshDate() {
		initQuoteDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6 matches the startActivityForResult call in submitQuote; a null result
		// returns early, so super is not called for it.
		if (requestCode==6){
			if (data==null){
				return;
			}
			ApproverInfo approverInfo =data.getExtras().getParcelable("approverInfo");
			approver=approverInfo.getApprover();
			// The same form is posted again, now with the chosen approver in nextapp.
			submitQuote();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A back key press on a dialog with this listener closes the dialog and the screen; returning
	 * false leaves the event unconsumed.
	 */
	protected DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
				finish();
			}
			return false;
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Messages that arrive after the screen began finishing are dropped, so no dialog is
			// shown on a closing window.
			if (isFinishing()) {
				return;
			}

			// The progress dialog is closed first for every message, whichever case follows.
			CreateSalesChanceQuoteActivity.this.dismissDialog();
			switch (msg.what) {
			case 1554:
				// This case expects msg.obj to hold a FailureMsgBean and shows its description.
				String desc = ((FailureMsgBean) msg.obj).getDesc();
				DialogHelper.getInstance().showListDialog(CreateSalesChanceQuoteActivity.this, R.string.error, desc, R.string.ok, null,
						false);
				break;
			case 905:
				try {
					DialogHelper.getInstance().showListDialog(CreateSalesChanceQuoteActivity.this, R.string.error,
							CreateSalesChanceQuoteActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e1) {
				}
				break;
			case 1285:
				try {
					// This case reads the message string resource id from arg1.
					int messageId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CreateSalesChanceQuoteActivity.this, R.string.error, messageId, R.string.ok);
				} catch (Exception e1) {
				}
				break;
			case 1553:
				Bundle bundle = new Bundle();
				try {
					// When phase is "0" the broadcast bundle carries ClueNum of -1; the try covers
					// a null phase.
					if (phase.equals("0")) {
						bundle.putInt("ClueNum", -1);
					}
				} catch (Exception e) {
				}
				// The update broadcast depends on sourceFrom, "sca" or "scseed"; any other source
				// only finishes the screen.
				if (sourceFrom.equals("sca")) {
					mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);
				} else if (sourceFrom.equals("scseed")) {
					sendAction("update_SalesChanceSeedActivity");
					//联动
					sendAction("SalesChanceSquoteInfoActivity");
					mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);
				}
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	
//编辑任务完成携带数据
	private void broadcastQuoteInfo() {
		// The amount is the quotation total as displayed, commas included, unlike the value that
		// buildParams sends.
		String amount = quotationTotalsEdit.getText().toString().trim();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("status",status);
		bundle.putString("showflow",showFlow);
		bundle.putString("amount",amount);
		intent.putExtras(bundle);
		intent.setAction("SalesChanceSquoteInfoActivity");
		CreateSalesChanceQuoteActivity.this.sendBroadcast(intent);
	}

	/**
	 * Token, docEmp and tmFormat are read from the login session, but only the token is used, as a
	 * query parameter.
	 */
	public void submitQuote(){
		Map<String, String> param = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
		// The host is read once and cached in baseUrl for later submits, such as the one after
		// choosing an approver.
		if (null == baseUrl) {
			String hostKey = CookieTool.SessionKeys.loginUrl;
			baseUrl = CookieTool.getValue(this, hostKey, hostKey, Context.MODE_MULTI_PROCESS);
		}
		String url = baseUrl + "/app/chance/quotesubmit";
		try {
			// If encoding throws, the catch leaves url with no token query.
			url = url + "?token=" + URLEncoder.encode(param.get("token"), "utf-8");
		} catch (Exception e) {
		}
		RequestParams reqParams = buildParams();
		requestManager = AsyncHttpController.getInstance(this);
		requestManager.post(this, url, reqParams, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object result) {
				try {
					String code = ((JSONObject) result).getString("code");
					ArrayList<ApproverInfo> approverdatas=new ArrayList<>();
				// Code "2" means approvers must be chosen: each entry of datas holds an appgroups
				// array, and each group becomes one ApproverInfo with approver and name.
				if ("2".equals(code)){
					JSONArray datasArray = ((JSONObject) result).getJSONArray("datas");
					for (int i = 0 ;i<datasArray.length();i++){
						JSONObject jsonObject1 = datasArray.getJSONObject(i);
						JSONArray appgroups = jsonObject1.getJSONArray("appgroups");
						for (int j=0;j<appgroups.length();j++){
							ApproverInfo approverData=new ApproverInfo();
							JSONObject jsonObject2 = appgroups.getJSONObject(j);
							String approver = jsonObject2.getString("approver");
							String name = jsonObject2.getString("name");
							approverData.setAppgroupcode(null);
							approverData.setApprover(approver);
							approverData.setName(name);
							approverdatas.add(approverData);
						}
					}
					// With no approvers found nothing further happens, and the screen stays open.
					if (approverdatas.size()==0){
						return;
					}
				Intent intent =new Intent(CreateSalesChanceQuoteActivity.this,SelectApproverActivity.class);
				Bundle bundle =new Bundle();
				bundle.putParcelableArrayList("data",approverdatas);
				intent.putExtras(bundle);
				// Request code 6 brings the choice back in onActivityResult.
				startActivityForResult(intent,6);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object result) {
				try {
					String string = ((JSONObject) result).getString("code");
					// Code "6" ends the submit; when datas has several entries, status and
					// showflow from the last entry are kept.
					if ("6".equals(string)){
						JSONArray jsonArray = ((JSONObject) result).getJSONArray("datas");
						if (jsonArray!=null&&jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								try {
									status = jsonObject.getString("status");
									showFlow = jsonObject.getString("showflow");
								} catch (Exception e){
								}

							}
						}
						Bundle bundle = new Bundle();
						try {
							if (phase.equals("0")) {
								bundle.putInt("ClueNum", -1);
							}
						} catch (Exception e) {
						}
						// The same broadcasts are sent as in handler case 1553, except that
						// "scseed" sends broadcastQuoteInfo with status, flow and amount in place
						// of the bare SalesChanceSquoteInfoActivity action.
						if (sourceFrom.equals("sca")) {
							mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);
						} else if (sourceFrom.equals("scseed")) {
							sendAction("update_SalesChanceSeedActivity");
							//联动
							broadcastQuoteInfo();
							mySendBroadcast("UpdateSalesChanceActivity", 0, bundle);
						}
						// CREATESALES_FINISH is sent for every source before the screen finishes.
						mySendBroadcast("CREATESALES_FINISH", 0, bundle);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e2){
					e2.printStackTrace();
				}
			}
		});
	}
	/**
	 * Both amount fields are sent with commas removed, while turnover and notes are sent as typed.
	 */
	private RequestParams buildParams() {
		String notes = notesEdit.getText().toString();
		String turnover = turnoverEdit.getText().toString();
		String preamount = CommonUtils.removeCommas(forecastEdit.getText().toString());
		RequestParams params = new RequestParams();
		params.put("chance", chanceId);
		params.put("quoteid", quoteId);
		params.put("preamount", preamount);
		params.put("than", turnover);
		params.put("enddate", quoteDate);
		params.put("quotetotal", CommonUtils.removeCommas(quotationTotalsEdit.getText().toString()));
		params.put("notes", notes);
		params.put("nextapp", approver);
		params.put("quotedesc",quoteDesc);
		return params;
	}

	/**
	 * Pads to two digits, so 3 becomes "03" and 12 stays "12".
	 */
	private String formatTwoDigits(int value) {
		return String.format("%02d", value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.salesChanceQuote_date_tv:
			long systemTimet = System.currentTimeMillis();
			long currTime = systemTimet;
			// A tap counts only when over 1000 ms have passed since the last accepted tap; for
			// example, a tap 600 ms after pressing done is ignored.
			if ((currTime - lastClickTime) > 1000) {
				lastClickTime = currTime;
				showDatePicker(dateText.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	private void showDatePicker(String dateString) {

		// With no date shown, today is formatted as yyyy-MM-dd before it is normalized with the
		// user's dateformat preference.
		if (TextUtils.isEmpty(dateString)) {

			Long currentTime = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			dateString = formatter.format(new Date(currentTime));
		}

		dateString = DateUtil.normalizeDate(this, dateString, dateFormat);
		showMessageDialog(dateString);
	}
	/**
	 * DatePicker选中事件的处理
	 */
	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			pickedYear = year;
			pickedMonth = month;
			pickedDay = day;
			// The month is zero-based, so month 0 gives "01"; normalizedTextDate and compactDate
			// are the same yyyyMMdd string.
			String normalizedTextDate = String.valueOf(pickedYear) + formatTwoDigits(pickedMonth + 1)
					+ formatTwoDigits(pickedDay);
			compactDate = String.valueOf(pickedYear) + formatTwoDigits(pickedMonth + 1) + formatTwoDigits(pickedDay);
			quoteDate = String.valueOf(pickedYear) + "-" + formatTwoDigits(pickedMonth + 1) + "-" + formatTwoDigits(pickedDay);
			try {
				applyPickedDate(normalizedTextDate);
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onDateSelected(String date, String text, int flag) {
		// The picked date is kept in quoteDate, which is what gets submitted, and shown as text.
		quoteDate = date;
		this.dateText.setText(DateUtil.formatDate(this, date, dateFormat));
		
	}
	public void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		CreateSalesChanceQuoteActivity.this.sendBroadcast(intent);
	}
	public TextWatcher emptyFieldWatcher = new TextWatcher() {
        // The fields are checked in order expected amount, turnover, notes, and only the first
        // non-empty one gets a white background; for example, with the amount empty and turnover
        // "50", only turnover turns white.
        public void afterTextChanged(Editable s) {
        	String amount = forecastEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
            	forecastEdit.setBackgroundResource(R.color.White);
                return;
            }
        	String turnover = turnoverEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(turnover)) {
                turnoverEdit.setBackgroundResource(R.color.White);
                return;
            }  
        	String notes = notesEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(notes)) {
                notesEdit.setBackgroundResource(R.color.White);
                return;
            }   
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
	private void showMessageDialog(String date) {
		// This activity is passed as the SelectionListener, so the chosen date comes back through
		// onDateSelected.
		CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
		calendarDialog.showDate(date);
		calendarDialog.show();
	}

	public BottomButtonBar.ButtonClickListener submitListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			// Only button id 1, added in initDate, submits; other ids do nothing.
			if (tag.getId() == 1) {
			    long currentTime = System.currentTimeMillis();
			    if (currentTime - lastClickTime > 1000) {
			        lastClickTime = currentTime;
			    
                    double turno = 0.00;
                    try {
                        // Text that is not a number counts as 0, so it passes the range check and
                        // is sent as typed.
                        turno = Double.parseDouble(turnoverEdit.getText().toString().trim());
                    } catch (Exception e) {
                        turno = 0.00;
                    }
                    // The limit is inclusive, from 0 to 100: "100" is submitted, while "100.5" or
                    // "-1" shows the limit message and stops.
                    if (turno > 100 || turno < 0) {
                        DialogHelper.getInstance().showListDialog(CreateSalesChanceQuoteActivity.this, R.string.Message, ResourceCache.getInstance(CreateSalesChanceQuoteActivity.this).getLocalizedString(R.string.sc_turnover_limit), R.string.ok, null, false);
                        return;
                    }
                    
                    submitQuote();
			    }
			}
		}
	};
	private void setFieldsEnabled(boolean enable) {
		forecastEdit.setEnabled(enable);
		turnoverEdit.setEnabled(enable);
		dateText.setEnabled(enable);
		notesEdit.setEnabled(enable);
	}
	private void applyPickedDate(String date) {
		// The yyyyMMdd string is formatted with the user's dateformat preference, and
		// formattedDate keeps the shown text.
		this.formattedDate = DateUtil.formatByPattern(this, dateFormat, date);
		dateText.setText(this.formattedDate);
	}
}
