/*
 * Builds one month of calendar cells for a grid of seven columns. The constructor takes year and
 * month from the given Calendar and calls setYearMonth. That method sizes the cell array to whole
 * weeks, fills the days from firstDayOffset on, and marks each day from
 * ApprovalType.calendarDetail as it stands at that moment, so later changes to that detail appear
 * only in a new adapter. getView draws each cell from those flags and from selectedPosition, which
 * starts at the cell of currentDay.
 */
package com.dorrafen.psa.adapter.timesheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.global.ApprovalType;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItem;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.tool.DateHelper;

import java.util.Calendar;
import java.util.List;

/**
 * Month grid of the timesheet calendar. Cells before and after the month stay empty; the days
 * are marked from the month detail last received (ApprovalType.calendarDetail): non-working
 * days, days with entries and days still open.
 */
public class CalendarGridAdapter extends BaseAdapter {
	private Context context;
	private Resources res;

	private boolean leapYear = false;
	private int daysInMonth = 0;
	// grid cell index of the first day of the month
	private int firstDayOffset = 0;
	// index of the first cell in the last grid row
	private int boardLimit = 0;
	/**
	 * These 42 cells are replaced in setYearMonth by an array sized to the month.
	 */
	private TsCalendarItem[] cells = new TsCalendarItem[42];
	private DateHelper dateHelper = new DateHelper();
	private String showYear = "";
	private String showMonth = "";
	private String currentDay = "";
	/**
	 * -1 means no cell is highlighted; it stays -1 when currentDay matches no day of the month.
	 */
	private int selectedPosition = -1;

	public CalendarGridAdapter(Context context, Resources res, Calendar curTime, String currentDay) {
		this.context = context;
		this.res = res;
		this.currentDay = currentDay;
		showYear = String.valueOf(curTime.get(Calendar.YEAR));
		showMonth = String.valueOf(curTime.get(Calendar.MONTH) + 1);
		setYearMonth(Integer.parseInt(showYear), Integer.parseInt(showMonth));
	}

	private void setYearMonth(int year, int month) {
		leapYear = dateHelper.isLeapYear(year);
		daysInMonth = dateHelper.getDaysInMonth(leapYear, month);
		firstDayOffset = dateHelper.getFirstWeekdayOfMonth(year, month);
		// Whole weeks are counted by rounding up. With an offset of 3 and 31 days, (3 + 31 + 6) /
		// 7 = 5 rows, which gives 35 cells and a boardLimit of 28.
		int rows = (firstDayOffset + daysInMonth + 6) / 7;
		cells = new TsCalendarItem[rows * 7];
		boardLimit = (rows - 1) * 7;
		String monthText = pad(String.valueOf(month));
		for (int i = 0; i < cells.length; i++) {
			TsCalendarItem item = new TsCalendarItem(String.valueOf(year), monthText, "");
			// Cells outside firstDayOffset to firstDayOffset + daysInMonth - 1 keep an empty day
			// and no marks.
			if (i >= firstDayOffset && i < daysInMonth + firstDayOffset) {
				String day = String.valueOf(i - firstDayOffset + 1);
				item.setDay(day);
				markItem(item, ApprovalType.calendarDetail);
				// currentDay is compared with the unpadded day text, so "5" selects the fifth but
				// "05" selects nothing.
				if (day.equals(currentDay)) {
					selectedPosition = i;
				}
			}
			cells[i] = item;
		}
	}

	private void markItem(TsCalendarItem item, JsonCalendarDetailResultInfo detail) {
		if (detail == null) {
			return;
		}
		// Year, padded month and padded day are joined by dashes; the detail lists must use the
		// same zero-padded form for a day to match.
		String date = item.getYear() + "-" + item.getMonth() + "-" + pad(item.getDay());
		List<TsCalendarItemUnWork> unWorkList = detail.getCalendarItemUnWork_List();
		if (unWorkList != null) {
			for (TsCalendarItemUnWork unWork : unWorkList) {
				if (date.equals(unWork.getDate())) {
					item.setUnWork(true);
				}
			}
		}
		List<TsCalendarItemWork> workList = detail.getCalendarItemWork_List();
		if (workList != null) {
			// Every matching work entry is applied in turn. With several entries for one day the
			// last status wins, while open and mark stay true once set.
			for (TsCalendarItemWork work : workList) {
				if (date.equals(work.getDate())) {
					item.setStatus(work.getStatus());
					if ("0".equals(work.getStatus())) {
						item.setOpen(true);
					}
					item.setMark(true);
				}
			}
		}
	}

	private String pad(String value) {
		// Only one-character values are padded, so "7" becomes "07" and "12" is kept as it is.
		return value.length() == 1 ? "0" + value : value;
	}

	public String getShowYear() {
		return showYear;
	}

	public String getShowMonth() {
		return showMonth;
	}

	/**
	 * The cell of the given day of the shown month, or null when the month has no such day.
	 */
	public TsCalendarItem getItemOfDay(int day) {
		// With an offset of 3, day 1 is cell 3 and day 31 is cell 33.
		if (day < 1 || day > daysInMonth) {
			return null;
		}
		return cells[firstDayOffset + day - 1];
	}

	// offset of the month's first cell, shifted by one row of seven
	public int getStartPosition() {
		return firstDayOffset + 7;
	}

	// index of the month's last cell, shifted by one row of seven
	public int getEndPosition() {
		return firstDayOffset + daysInMonth + 7 - 1;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public TsCalendarItem getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TsCalendarItem item = getItem(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		}
		TextView dayText = (TextView) view.findViewById(R.id.tvtext);
		ImageView markSign = (ImageView) view.findViewById(R.id.ca_red_sign);
		TextView boardLine = (TextView) view.findViewById(R.id.tv_boardLine);
		TextView hourText = (TextView) view.findViewById(R.id.tvtext_hour);
		// Color, background and hour text are reset on every call because a recycled cell view may
		// still carry the selected or gray look of another day.
		dayText.setBackgroundColor(Color.TRANSPARENT);
		dayText.setTextColor(Color.BLACK);
		dayText.setText(item.getDay());
		hourText.setText("");
		// The line under a day shows only for day cells before the last row; empty cells and the
		// last row never show it.
		boardLine.setVisibility(!TextUtils.isEmpty(item.getDay()) && position < boardLimit ? View.VISIBLE : View.INVISIBLE);
		if (item.isUnWork()) {
			dayText.setTextColor(Color.GRAY);
		}
		if (position == selectedPosition) {
			dayText.setBackgroundResource(R.drawable.calender_round_bg);
			dayText.setTextColor(Color.WHITE);
		}
		markSign.setVisibility(item.isMark() ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
