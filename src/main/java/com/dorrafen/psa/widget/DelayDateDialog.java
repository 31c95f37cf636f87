/*
 * Lets the user push a "yyyy-MM-dd" date forward by a seek-bar count of days, weeks or months, and
 * reports the new date string to a listener on confirm. The constructor parses the base date once.
 * After onCreate wires the views, each slider move or unit change recomputes the shared date field
 * and the labels through refreshDayDate or refreshMonthDate. The confirm click sends whatever that
 * field holds.
 */
package com.dorrafen.psa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DelayDateDialog extends Dialog implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener ,View.OnClickListener{

	private SeekBar seekBar;
	private RadioGroup buttonGroup;
	private RadioButton monthButton, weekButton, dayButton;
	/**
	 * Days per seek-bar step in day or week mode, 1 or 7; month mode ignores it and adds calendar
	 * months instead.
	 */
	private int unitDays = 1;
	private OnDateSelectedListener listener;
	private Activity activity;
	/**
	 * Holds the input string until the first refresh, then the latest computed date; this is what
	 * the confirm click delivers.
	 */
	private String date;
	private int year;
	private int month;
	private int day;
	private TextView countView;
	private TextView dateView;
	private TextView unitView;
	private boolean monthMode = false;
	private TextView cancelView, sureView;
	private int progress;

	public DelayDateDialog(Activity activity, String date) {
		super(activity);
		this.activity = activity;
		this.date = date;
		// The fixed character positions need exactly the "yyyy-MM-dd" layout. The parsed fields
		// stay the base date, so every refresh offsets from the original date rather than from the
		// last result.
		year = Integer.valueOf(date.substring(0, 4));
		month = Integer.valueOf(date.substring(5, 7));
		day = Integer.valueOf(date.substring(8, 10));
		Log.i("GRT", "原始日期:" + date);
	}

	/**
	 * Rebuilds the base date on a fresh Calendar and adds progress times unitDays days, letting
	 * Calendar roll over month and year ends; e.g. progress 3 in week mode adds 21 days.
	 */
	private void refreshDayDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		calendar.add(Calendar.DATE, progress * unitDays);
		date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		Log.i("GRT", "date:" + date);
		countView.setText(progress + "");
		dateView.setText("延期到:" + date);
	}

	private void bindViews() {
		dateView = (TextView) findViewById(R.id.tv_date);
		unitView = (TextView) findViewById(R.id.tv_unit);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		sureView = (TextView) findViewById(R.id.tv_sure);
		countView = (TextView) findViewById(R.id.textView);
		dayButton = (RadioButton) findViewById(R.id.button_day);
		weekButton = (RadioButton) findViewById(R.id.button_week);
		monthButton = (RadioButton) findViewById(R.id.button_month);
		buttonGroup = (RadioGroup) findViewById(R.id.button_group);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// Runs before bindListeners, so this initial check does not trigger onCheckedChanged.
		dayButton.setChecked(true);
	}

	private void bindListeners() {

		seekBar.setOnSeekBarChangeListener(this);

		dayButton.setOnCheckedChangeListener(this);
		weekButton.setOnCheckedChangeListener(this);
		monthButton.setOnCheckedChangeListener(this);

		cancelView.setOnClickListener(this);
		sureView.setOnClickListener(this);

	}

	private void setupWindow() {

		Display d = activity.getWindowManager().getDefaultDisplay(); // the
																		// current
																		// display
		WindowManager.LayoutParams p = getWindow().getAttributes();

		p.width = (int) (d.getWidth() * 0.8);
		p.height = (int) (d.getHeight() * 0.6);

		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p); // set the attributes of the dialog
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking a radio button fires for both the newly checked and the unchecked button, so
		// each case acts only when isChecked is true.
		switch (buttonView.getId()) {
		case R.id.button_day:
			if (isChecked) {
				unitView.setText(activity.getResources().getString(
						R.string.ca_day));
				monthMode = false;
				unitDays = 1;
				refreshDayDate();
			}
			break;
		case R.id.button_week:
			if (isChecked) {
				unitView.setText(activity.getResources().getString(
						R.string.ca_week));
				monthMode = false;
				unitDays = 7;
				refreshDayDate();
			}
			break;
		case R.id.button_month:
			if (isChecked) {
				unitView.setText(activity.getResources().getString(
						R.string.ca_month));
				monthMode = true;
				// Passes the current progress, so switching units keeps the slider position and
				// only changes what one step means.
				refreshMonthDate(progress);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			cancel();
			break;
		case R.id.tv_sure:
			if (null != listener) {
				listener.onDateSelected(date);
				
			}
			cancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView. The window is sized and
		// the views are looked up only after the content is inflated, and listeners are attached
		// last so the lookups have already filled the fields.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekbardialog_layout);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);

		super.onCreate(savedInstanceState);

		setupWindow();

		bindViews();

		bindListeners();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.progress = progress;
		if (monthMode) {
			refreshMonthDate(progress);
		} else {
			refreshDayDate();

		}
	}

	private void refreshMonthDate(int progress) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.YEAR, year);
		// Adding months keeps the day of month unless that day does not exist in the target month,
		// where Calendar clamps it; e.g. day 31 plus one month into a 30-day month gives day 30.
		calendar.add(Calendar.MONTH, progress);
		date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		Log.i("GRT", "date:" + date);
		countView.setText(this.progress + "");
		dateView.setText("延期到:" + date);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public static interface OnDateSelectedListener {
		public void onDateSelected(String date);
	}

}
