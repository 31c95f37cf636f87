/*
 * Edits the negotiation-stage figures of a sales chance (forecast amount, turnover percentage,
 * close date, notes) and posts them to the server. initDate reads the intent extras, fills the
 * fields and sets the close date, and the bottom "done" button validates input and calls
 * submitChance. submitChance builds RequestParams and passes them with handler to
 * SalesChanceParser, and handler turns each result code into an error dialog or, on success,
 * broadcasts and finish. lastClickTime is shared by the date tap and the done button, so a tap on
 * either within a second of the other is ignored.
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EditTextLimiter;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class CreateSalesChanceNegotiationActivity extends BaseActivity implements
		View.OnClickListener, CalendarDialog.SelectionListener {
	private String logTag = CreateSalesChanceNegotiationActivity.class.getSimpleName();
	/**
	 * Filled from the session on the first submitChance call and reused for later submits.
	 */
	private String serverUrl = null;
	private String chanceId = "";

	private SharedPreferences prefs;
	/**
	 * Display pattern read from the "config" preferences in initDate, or "" when unset; dates go
	 * through it on the way into and out of dateView.
	 */
	private String dateFormat;
	protected QianFenWeiEditText forecastEdit;
	protected EditText turnoverEdit;
	private TextView forecastLabel;
	private TextView turnoverLabel;
	private TextView dateLabel;
	protected TextView forecastGoneView;
	protected TextView dateView;
	protected EditText notesEdit;
	protected LinearLayout forecastLayout;
	protected LinearLayout turnoverLayout;
	private NavBarLayout navBar;
	private SalesChanceParser salesChanceParser;
	protected BottomButtonBar bottomButtonBar;
	protected LinearLayout bottomButtonLayout;
	private String displayDate = "";
	/**
	 * dateKey holds the chosen date as yyyyMMdd and dashDate as yyyy-MM-dd; buildRequestParams
	 * reads the date back from dateView's text, not from these.
	 */
	private String dateKey = "";
	/**
	 * Only "sca" and "scseed" trigger broadcasts after a successful submit; any other value closes
	 * the page silently.
	 */
	private String fromSource = "";
	private String preAmount = "";
	private String turnover = "";
	private String closeDate = "";
	private String dashDate = "";
	private int year;
	private int month;
	private int day;
	/**
	 * One timestamp for both debounced actions, so the date view and the done button throttle each
	 * other.
	 */
	private long lastClickTime = 0;

	private LinearLayout currencyLayout;
	private TextView currencyLabel;
	private TextView currencyView;
	private String phase = null;
	private String currency = "";
	/**
	 * Digit count as a string; initDate parses it with Integer.parseInt, so it must be an integer
	 * string.
	 */
	protected String decimalPlaces = "";

    @Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int tag, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.create_saleschance_negotiation_layout;
	}

	@Override
	protected void findViewById() {
		currencyLayout = (LinearLayout) this.findViewById(R.id.salesChanceQuote_Layout_currency);
		currencyLabel = (TextView) this.findViewById(R.id.salesChanceQuote_currency_tvRsCachee);
		currencyView = (TextView) this.findViewById(R.id.salesChanceQuote_currency_tv);
		forecastLayout = (LinearLayout) this.findViewById(R.id.salesChanceQuote_Layout_forecast);
		turnoverLayout = (LinearLayout) this.findViewById(R.id.salesChanceQuote_Layout_turnover);
		dateView = (TextView) this.findViewById(R.id.salesChanceQuote_date_tv);
		forecastEdit = (QianFenWeiEditText) this.findViewById(R.id.salesChanceQuote_forecast_tv);
		turnoverEdit = (EditText) this.findViewById(R.id.salesChanceQuote_turnover_tv);
		notesEdit = (EditText) this.findViewById(R.id.salesChanceQuote_notes_et);
		forecastLabel = (TextView) this.findViewById(R.id.salesChanceQuote_forecast_tvRsCacheehc);
		turnoverLabel = (TextView) this.findViewById(R.id.salesChanceQuote_turnover_tvRsCacheehc);
		dateLabel = (TextView) this.findViewById(R.id.salesChanceQuote_date_tvRsCacheehc);
		forecastGoneView = (TextView)this.findViewById(R.id.salesChanceQuote_forecast_tvgone); 

		bottomButtonLayout = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		// Listeners are attached here, after every view above has been looked up.
		setListener();
		(new EditTextLimiter(this)).bindEditText(notesEdit, 255);
		initResCache();
	}

	private void setupDefaults() {
		initDefaultDate();
	}
	/**
	 * Each lookup has its own try, so a failing string leaves the other labels set; the currency
	 * label is outside any try, so a failure there propagates out of findViewById.
	 */
	private void initResCache() {
		try {
			forecastLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.amount_projections));
		} catch(Exception e) {}
		try {
			turnoverLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.turn_over));
		} catch(Exception e) {}
		try {
			notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
		} catch(Exception e) {}
		try {
			dateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.close_date));
		} catch(Exception e) {}
		
		currencyLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.currency));
	}

	private void setListener() {
		// 文本监听
		forecastEdit.addTextChangedListener(textWatcher);
		turnoverEdit.addTextChangedListener(textWatcher);
		notesEdit.addTextChangedListener(textWatcher);
		dateView.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initDate(Bundle icicle) {
		// Button id 1 is the id buttonClickListener checks before submitting.
		bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomButtonBar.addButton(R.string.done, 1, 0, R.color.White, 0);
		bottomButtonBar.setButtonClickListener(buttonClickListener);
		createProgressDialog(this);
		salesChanceParser = new SalesChanceParser();
		prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = prefs.getString("dateformat", "");
		
		int decimal = 2;
		Intent intent = getIntent();
		if (intent != null) {
			// Unlike the extras below, chanceId gets no "" fallback, so a missing "chance" extra
			// leaves it null.
			chanceId = intent.getStringExtra("chance");
			fromSource = intent.getStringExtra("beFrom") == null?"":intent.getStringExtra("beFrom");
			preAmount = intent.getStringExtra("preamount") == null?"":intent.getStringExtra("preamount");
			turnover = intent.getStringExtra("than") == null?"":intent.getStringExtra("than");
			closeDate = intent.getStringExtra("closeDate") == null?"":intent.getStringExtra("closeDate");
			phase = intent.getStringExtra("phase") == null?"":intent.getStringExtra("phase");
			currency = intent.getStringExtra("curreny") == null?"":intent.getStringExtra("curreny");
			// Decimal places come from the "decimal" extra, then the stored funDecimal login
			// value, then "2"; e.g. no extra and a stored "3" gives decimal 3.
			decimalPlaces = intent.getStringExtra("decimal");
			if (TextUtils.isEmpty(decimalPlaces)) {
				String[] mulitMallName = { CookieTool.UserInfoKeys.funDecimal };
				Map<String, String> mulitMallValue = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, mulitMallName);
				if ((decimalPlaces = mulitMallValue.get(CookieTool.UserInfoKeys.funDecimal)) == null || "".equals(decimalPlaces))
					decimalPlaces = "2";
			}
			decimal = Integer.parseInt(decimalPlaces);
		}
		try {
			// Strips brackets, parentheses, quotes, commas, "?" and "!" before formatting, so
			// "[1,200.5]" becomes "1200.5".
			preAmount = preAmount.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
		} catch(Exception e) {}
		forecastEdit.setQianFenWei_Dnum(this, decimalPlaces);
		forecastEdit.setText(CommonUtils.formatDecimal(preAmount, decimal));
		forecastGoneView.setText(CommonUtils.formatDecimal(preAmount, decimal));
		turnoverEdit.setText(turnover);
		// The forecast starts as a read-only text showing the formatted amount; the click listener
		// below swaps in the editable field.
		forecastGoneView.setVisibility(View.VISIBLE);
		forecastEdit.setVisibility(View.GONE);
		forecastGoneView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forecastGoneView.setVisibility(View.GONE);
				forecastEdit.setVisibility(View.VISIBLE);
				forecastEdit.setEnabled(true);
			}
		});
		// Must run after closeDate is read from the intent, because initDefaultDate prefers it
		// over today.
		setupDefaults();
		// The currency row is shown only when the stored multi-currency switch is "1".
		if (CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS).equals("1")) {
			currencyView.setText(currency);
			currencyLayout.setVisibility(View.VISIBLE);
		} else {
			currencyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitle(NavBarLayout navbarlayout) {
		navBar = navbarlayout;
		navbarlayout.setTitle(R.string.sc_negotiation);
		navbarlayout.setHomeAsUp(this);
	}

	@Override
    public void onClick(View view) {

        if (view.getId() == R.id.salesChanceQuote_date_tv) {
                long currentTime = System.currentTimeMillis();
                // Taps within one second of the last debounced action are dropped, so the picker
                // cannot open twice.
                if ((currentTime - lastClickTime) > 1000) {
                        lastClickTime = currentTime;
                        showDatePicker(dateView.getText().toString());
                }
        }

}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * monthOfYear is zero-based, hence the +1: month index 0 is padded to "01". The yyyyMMdd text
	 * is then formatted for display by applyDate, with any exception swallowed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			CreateSalesChanceNegotiationActivity.this.year = year;
			CreateSalesChanceNegotiationActivity.this.month = monthOfYear;
			CreateSalesChanceNegotiationActivity.this.day = dayOfMonth;
			String tmpText = String.valueOf(CreateSalesChanceNegotiationActivity.this.year)
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.month + 1)
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.day);

			dateKey = String.valueOf(CreateSalesChanceNegotiationActivity.this.year)
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.month + 1)
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.day);
			dashDate = String.valueOf(CreateSalesChanceNegotiationActivity.this.year) + "-"
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.month + 1) + "-"
					+ padTwoDigits(CreateSalesChanceNegotiationActivity.this.day);

			try {
				CreateSalesChanceNegotiationActivity.this.applyDate(tmpText);
			} catch (Exception e) {
			}
		}
	};

	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down event is handled, so the page closes once per press instead of also on
			// key-up.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
				CreateSalesChanceNegotiationActivity.this.finish(); // 退出该页面
			}
			// Returning false leaves the event to the dialog's normal key handling.
			return false;
		}
	};

	/**
	 * Starts from today, zero-padded, and replaces the parts with closeDate split on "-", which is
	 * expected as year-month-day.
	 */
	private void initDefaultDate() {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = padTwoDigits(calendar.get(Calendar.MONTH) + 1);
		String day = padTwoDigits(calendar.get(Calendar.DATE));

		try {
			if (!TextUtils.isEmpty(closeDate)) {
				// Parts are copied one by one, so a closeDate without enough dashes overwrites the
				// leading parts and then throws; e.g. "X" sets year to "X" while month and day
				// stay today's.
				String[] date = closeDate.split("-");
				year = date[0];
				month = date[1];
				day = date[2];

			}
		} catch (Exception e) {
		}

		dateKey = year + month + day;
		Logger.getLogger(logTag).log(dateKey);

		dashDate = year + "-" + month + "-" + day;
		Logger.getLogger(logTag).log("textDate:" + dashDate);
		try {
			if(dashDate != null) {
				// A formatting failure is swallowed, leaving dateView as it was.
				dateView.setText(DateUtil.formatDate(this, dashDate, dateFormat));
			}
		} catch(Exception e) {
		}
	}

	/**
	 * The progress dialog is shown before the request is handed off; handler dismisses it when any
	 * result message arrives.
	 */
	public void submitChance() {
		if (serverUrl == null) {
			serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		final String url = serverUrl + "/app/chance/quote";
		RequestParams requestParams = buildRequestParams();
		pDialog.show();
		salesChanceParser.submitChanceUpdate(handler, requestParams, url);
		Logger.getLogger(logTag).log("requestParams-->" + requestParams);
	}

	private RequestParams buildRequestParams() {
		// The displayed date is normalized back through dateFormat, so the server gets the date
		// regardless of the user's display pattern.
		String closedate = DateUtil.normalizeDate(this, dateView.getText().toString(), dateFormat);
		String notes = notesEdit.getText().toString();
		String than = turnoverEdit.getText().toString();
		// Group separators are removed from the forecast before sending, e.g. "1,234.5" is sent as
		// "1234.5".
		String preamount = removeCommas(forecastEdit.getText().toString()); 
		RequestParams requestParams = new RequestParams();
		Map<String, String> sessionMap = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
		requestParams.put("token", sessionMap.get("token"));
		requestParams.put("docemp", sessionMap.get("docemp"));
		requestParams.put("chance", chanceId);
		// The request type is fixed at "3" for this screen.
		requestParams.put("type", "3");
		requestParams.put("preamount", preamount);
		requestParams.put("than", than);
		requestParams.put("enddate", closedate);
		requestParams.put("notes", notes);
		return requestParams;
	}

	/**
	 * 提交
	 */
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// Only the button with id 1, added in initDate, submits.
			if (((ActionTag) view.getTag()).getId() == 1) {
				long currentTime = System.currentTimeMillis();
				// Math.abs also lets a click through if the clock moved backwards by more than a
				// second.
				if (Math.abs(currentTime - lastClickTime) > 1 * 1000) {
					lastClickTime = currentTime;
					if (validateInputs()) {
						double value = 0;
						try {
							// Text that does not parse leaves value at 0, which is inside the
							// allowed range.
							value = Double.parseDouble(turnoverEdit.getText().toString().trim());
						} catch(Exception e) {}
						// Both ends are inclusive: 0 and 100 pass, and 100.5 shows the
						// turnover-limit dialog.
						if (value > 100 || value < 0) {
							DialogHelper.getInstance().showListDialog(
									CreateSalesChanceNegotiationActivity.this,
									R.string.Message,
									CreateSalesChanceNegotiationActivity.this.getResources().getString(R.string.sc_turnover_limit),
									R.string.ok, null, false);
						} else {
							submitChance();
						}
					}
				}
			}
		}

	};

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results arriving after the page started closing are dropped, so no dialog opens on a
			// finishing activity.
			if (isFinishing())
				return;
			// The progress dialog is dismissed for every result code before it is handled.
			dismissDialog();
			switch (msg.what) {
			case 1285:
				try {
					// arg1 carries an int that is passed as the message argument of the error
					// dialog.
					int error_message = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CreateSalesChanceNegotiationActivity.this, R.string.error, error_message, R.string.ok);
				} catch (Exception e) {
				}

				break;
			case 1554:

				// For this code, obj must be a FailureMsgBean; its description is shown as the
				// error text.
				String errorMsg = ((FailureMsgBean) msg.obj).getDesc();
				DialogHelper.getInstance().showListDialog(CreateSalesChanceNegotiationActivity.this, R.string.error,
						errorMsg, R.string.ok, null, false);

				break;
			case 905:
				try {
					// 系统异常
					DialogHelper.getInstance().showListDialog(CreateSalesChanceNegotiationActivity.this, R.string.error,
							CreateSalesChanceNegotiationActivity.this.getResources().getString(R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e) {
				}

				break;
			// Success. When phase is "0" the extras carry ClueNum -1; the try covers a null phase.
			case 1553:
				Bundle extraData = new Bundle();
				try {
					if(phase.equals("0")) {
						extraData.putInt("ClueNum", -1);
					}
				} catch(Exception e) {
				}
				// "sca" sends one update broadcast; "scseed" also sends the seed-list action
				// first.
				if(fromSource.equals("sca")) {
					CreateSalesChanceNegotiationActivity.this.mySendBroadcast("UpdateSalesChanceActivity", 0, extraData);
				} else if(fromSource.equals("scseed")) {
					CreateSalesChanceNegotiationActivity.this.sendActionBroadcast("update_SalesChanceSeedActivity");
					CreateSalesChanceNegotiationActivity.this.mySendBroadcast("UpdateSalesChanceActivity", 0, extraData);
				}
				finish(); // 退出该页面
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Both checks always run, so each empty required field is marked at once; notes are optional.
	 */
	public boolean validateInputs() {
		boolean valid = true;
		EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
		highlighter.bind(forecastEdit, 0);
		if(TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
			forecastEdit.setBackgroundResource(R.drawable.read_stroke);
			valid = false;
		}
		
		highlighter = new EmptyFieldHighlighter();
		highlighter.bind(turnoverEdit, 0);
		if(TextUtils.isEmpty(turnoverEdit.getText().toString().trim())) {
			turnoverEdit.setBackgroundResource(R.drawable.read_stroke);
			valid = false;
		}
		
		return valid;
	}

	/**
	 * Zero-pads to two digits: 5 gives "05", 12 stays "12".
	 */
	private String padTwoDigits(int dayOrMonth) {
		return String.format("%02d", dayOrMonth);
	}

	/** 显示日期选择对话框 */
	private void showDatePicker(String hideDate) {
		// An empty date view opens the calendar at today, built as yyyy-MM-dd and then normalized
		// like any displayed date.
		String hideDateDef = DateUtil.normalizeDate(this, TextUtils.isEmpty(hideDate) ?
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) :
					hideDate, dateFormat);
		showCalendar(hideDateDef);
	}
	
	/**
	 * Expects yyyyMMdd text and shows it in the user's pattern, also keeping it in displayDate.
	 */
	private void applyDate(String tmpText) {
		displayDate = DateUtil.formatByPattern(this, dateFormat, tmpText);
		dateView.setText(displayDate);
	}

	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Whichever field changed, the fields are checked in order forecast, turnover, notes, and
		// only the first non-empty one gets its white background back on each call.
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(forecastEdit.getText().toString().trim())) {
				forecastEdit.setBackgroundResource(R.color.White);
			} else if (!TextUtils
					.isEmpty(turnoverEdit.getText().toString().trim())) {
				turnoverEdit.setBackgroundResource(R.color.White);
			} else if (!TextUtils
					.isEmpty(notesEdit.getText().toString().trim())) {
				notesEdit.setBackgroundResource(R.color.White);
			}
		}
	};
	
	/**
	 * Sends a bare broadcast carrying only the action, used for the seed-list refresh.
	 */
	public void sendActionBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}
	
	private void showCalendar(String dateDef) {
		// The activity is passed as the SelectionListener, so the choice comes back through
		// onDateSelected.
		CalendarDialog dialog = new CalendarDialog(this, this, false);
		dialog.showDate(dateDef);
		dialog.show();
	}

	@Override
	public void onDateSelected(String dateDisp, String dateKey, int closeBtnKey) {
		// Only dateDisp is used; it is formatted with dateFormat for display.
		CreateSalesChanceNegotiationActivity.this.dateView.setText(DateUtil.formatDate(this, dateDisp, dateFormat));
	}
	
	/**
	 * Removes every comma by splitting and joining the pieces: "1,234,567.8" gives "1234567.8",
	 * and text without commas is returned unchanged.
	 */
	private String removeCommas(String amount) {
		if(amount.contains(",")) {
			String result = "";
			String[] tt = amount.split(",");
			for(int i=0;i<tt.length;i++) {
				result += tt[i];
			}
			return result;
		} else {
			return amount;
		}
	}
}
