/*
 * Builds the month grid for a calendar GridView. setYearMonth gets the month's length and
 * first-weekday offset from DateHelper. computeGrid then sizes the cell array to whole weeks, and
 * fillDays creates one CalendarItem per cell, numbering only the cells inside the month. Each cell
 * is matched by date against the non-working and working lists in the detail info to set its type,
 * description and mark, which getView turns into colours, backgrounds and a red sign. computeGrid
 * must run before fillDays because it replaces the array that fillDays fills.
 */
package com.dorrafen.psa.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.model.TsCalendarItemWork;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.JsonCalendarDetailResultInfo;
import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.calendar.CalendarItem;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.Logger;

import java.util.Calendar;
import java.util.List;

/**
 * CalendarAdapter
 * 
 * Calendar grid composition. Fills the grid with the dates provided (Month,
 * Year)
 * 
 */
public class MonthCalendarAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Tag passed to Logger for the grid sizing message.
	 */
	private String tag = "CalendarAdapter";

	// month information
	private boolean leapYear = false;
	private int daysInMonth = 0;
	/**
	 * Number of blank cells before day 1, as returned by getFirstWeekdayOfMonth.
	 */
	private int firstDayOffset = 0;

	// index of the first cell in the last grid row
	private int boardLimit = 0;
	/**
	 * Replaced by computeGrid on every setYearMonth, so after construction getCount reports the
	 * computed size, not this initial 42.
	 */
	private CalendarItem[] cells = new CalendarItem[42];
	private DateHelper calendarUtil = null;
	private String yearText = "";
	private String monthText = "";
	private String selectedDate = "";
	private String weekText = "";
		
	private JsonCalendarDetailResultInfo detailInfo;
	/**
	 * Day of month to highlight, as a string; fillDays clamps it to the month's length.
	 */
	private String currentDay = "";

	// constructor
	public MonthCalendarAdapter(Context c, Resources res, JsonCalendarDetailResultInfo detailInfo, Calendar curTime, String currentDay) {
		// currentDay and detailInfo must be set before setYearMonth, because fillDays reads
		// currentDay and passes detailInfo to loadDetails.
		this.currentDay = currentDay;
		context = c;
		calendarUtil = new DateHelper();
		this.detailInfo = detailInfo;
		yearText = String.valueOf(curTime.get(Calendar.YEAR));
		// Calendar.MONTH starts at 0, so 1 is added to give months 1 to 12.
		monthText = String.valueOf(curTime.get(Calendar.MONTH) + 1);
		String dayText = String.valueOf(curTime.get(Calendar.DAY_OF_MONTH));
		this.setYearMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
		this.setSelectedDate(yearText);
	}

	// make the days of the dates provided for the grid.
	// Start at offset if necessary.
	private void fillDays(int calYear, int calMonth) {
		// Clamps a day that the new month lacks: with currentDay "31" and a 30-day month it
		// becomes "30", and a click_day broadcast carries the new value. currentDay must parse as
		// an integer.
		if(!TextUtils.isEmpty(currentDay) && Integer.parseInt(currentDay) > daysInMonth){
			currentDay = daysInMonth+"";
			sendClickDayBroadcast(context);
		}
		for (int i = 0; i < cells.length; i++) {
			// Each cell starts with an empty day, so cells outside the month show blank and match
			// no dated entry.
			CalendarItem item = new CalendarItem(calYear+"",calMonth+"","");
			// The month occupies cells firstDayOffset to firstDayOffset + daysInMonth - 1; with
			// offset 3 and 30 days that is cells 3 to 32.
			if (i >= firstDayOffset && i < (daysInMonth + firstDayOffset)) {
				item = new CalendarItem(calYear+"",calMonth+"","");
				// The day number as text, used only to compare with currentDay; cell 5 with offset
				// 3 gives "3".
				String currentStr = String.valueOf(i - firstDayOffset + 1);
				int day = i - firstDayOffset % 7 + 1;
				item.setDay(day+"");
				cells[i] =  item;
				
				if(currentDay.equals(currentStr)){
					item.setCurrentDay(true);
				}
			}else{
				cells[i] = item;
			}
			
			// Each cell's marks and descriptions are looked up here, before the grid is drawn.
			loadDetails(cells[i], this.detailInfo);
			// These run once per cell and store the year and the month number; weekText ends up
			// holding the month number.
			setSelectedDate(calYear+"");
			setWeekText(calMonth+"");
		}
	}

	/*
	 * Sizes the grid to the rows the month needs and sets boardLimit to the
	 * first cell of the last row.
	 */
	private void computeGrid() {
		int greaterThanMod = 0;
		int greaterThanDivision = 0;
		greaterThanDivision = (daysInMonth - (7 - firstDayOffset)) / 7;
		greaterThanMod = (daysInMonth - (7 - firstDayOffset)) % 7;
		Logger.getLogger(tag).log(firstDayOffset + "," + daysInMonth + "," + greaterThanMod + "," + greaterThanDivision);
		if (greaterThanMod > 0) {
			cells = new CalendarItem[(greaterThanDivision + 2) * 7];
			boardLimit = (greaterThanDivision + 1) * 7;
		} else {
			cells = new CalendarItem[(greaterThanDivision + 1) * 7];
			boardLimit = (greaterThanDivision) * 7;
		}
	}

	// return the selected date
	public String getSelectedDate() {
		return selectedDate;
	}

	public int getWeekOffset() {
		// Offset plus one week; an offset of 3 gives 10.
		return firstDayOffset + 7;
	}

	// (non-Javadoc)
	// @see android.widget.Adapter#getCount()
	@Override
	public int getCount() {
		// After computeGrid this is always a whole number of weeks.
		return cells.length;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public CalendarItem getItem(int position) {
		return cells[position];
	}

	// (non-Javadoc)
	// @see android.widget.Adapter#getItemId(int)
	@Override
	public long getItemId(int position) {
		return position;
	}

	// (non-Javadoc)
	// @see android.widget.Adapter#getView(int, android.view.View,
	// android.view.ViewGroup)
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CalendarItem item = getItem(position);
		
		// No holder is cached, so the four views are looked up on every bind.
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.calendar_item, null);
		}
		TextView tvtext = (TextView) view.findViewById(R.id.tvtext);
		ImageView caRedSign = (ImageView) view.findViewById(R.id.ca_red_sign);
		TextView boardLine = (TextView) view.findViewById(R.id.tv_boardLine);
		TextView tvtextHour = (TextView) view.findViewById(R.id.tvtext_hour);
		// Colours are reset each bind so a recycled cell does not keep the previous day's styling.
		tvtext.setBackgroundColor(Color.TRANSPARENT);
		tvtext.setTextColor(Color.BLACK);

		tvtextHour.setText(item.getDesc());
		tvtext.setTextColor(Color.BLACK);
		tvtext.setText(item.getDay());
		
		
		if(!TextUtils.isEmpty(item.getDay())){
			if(position<boardLimit){
				boardLine.setVisibility(View.VISIBLE);
			}
		}

		// Non-working cells get a different text colour, and type "2" also gets the round
		// background.
		if (item.isUnWork()) {
			tvtext.setTextColor(2131034124);
			if(item.getType().equals("2")){
				tvtext.setBackgroundResource(R.drawable.calender_round_item1);
			}
		}

		// Runs after the non-working branch, so the current-day background and white text win when
		// both apply.
		if (item.isCurrentDay()) {
			tvtext.setBackgroundResource(0);
			tvtext.setTextColor(Color.BLACK);
			
			tvtext.setBackgroundResource(R.drawable.calender_round_bg);
			tvtext.setTextColor(Color.WHITE);
		}

		// The mark comes from a matching entry in the working list.
		if (item.isMark()) {
			caRedSign.setVisibility(View.VISIBLE);
		}else{
			caRedSign.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	// initiates month changes.
	public void setYearMonth(int year, int month) {
		leapYear = calendarUtil.isLeapYear(year);
		daysInMonth = calendarUtil.getDaysInMonth(leapYear, month);
		// The offset must be set before computeGrid, which sizes the grid from it.
		firstDayOffset = calendarUtil.getFirstWeekdayOfMonth(year, month);
		// rebuild the grid
		computeGrid();
		fillDays(year, month);
		
	}

	/**
	 * Runs on the calling thread and sets fields on the item before the grid reads them.
	 */
	public void loadDetails(final CalendarItem item, final JsonCalendarDetailResultInfo calendarDetailResultInfo){
		if(calendarDetailResultInfo!=null){
			List<TsCalendarItemUnWork> calendarItem_UnWork_List = calendarDetailResultInfo.getCalendarItemUnWork_List();
			List<TsCalendarItemWork> calendarItemWork_List = calendarDetailResultInfo.getCalendarItemWork_List();
			
			// Cells outside the month have an empty day, so their key ends in "-" and matches no
			// full date.
			String itemYear = item.getYear();
			String itemMonth = item.getMonth();
			String itemDay = item.getDay();
			
			if(calendarItem_UnWork_List!=null&&calendarItem_UnWork_List.size()>0){
				for(int i = 0; i<calendarItem_UnWork_List.size(); i++){
					TsCalendarItemUnWork calendarItem_UnWork = calendarItem_UnWork_List.get(i);
					String unWork_date = calendarItem_UnWork.getDate();
					String unWork_type = calendarItem_UnWork.getType();
					String unWork_desc = calendarItem_UnWork.getDesc();
					
					// Pads month and day to two digits to match the yyyy-MM-dd keys; "3" and "7"
					// give a key ending "-03-07". Once padded, startsWith("0") stops padding again
					// on later passes.
					if(itemMonth!=null&&!itemMonth.equals("")&&!itemMonth.startsWith("0")){
						if(itemMonth.length()==1){
							itemMonth = "0"+itemMonth;
						}
					}
					if(itemDay!=null&&!itemDay.equals("")&&!itemDay.startsWith("0")){
						if(itemDay.length()==1){
							itemDay = "0"+itemDay;
						}
					}
					// Each entry's date must be non-null; if several entries match, the last one's
					// type and date stay on the item.
					if(unWork_date.equals(itemYear+"-"+itemMonth+"-"+itemDay)){
						item.setType(unWork_type);
						item.setDate(unWork_date);
						item.setUnWork(true);
						
						// Only type "2" sets a description, using the localized ca_xiu string when
						// the entry has none.
						if(unWork_type.equals("2")){
							if(TextUtils.isEmpty(unWork_desc)){
								item.setDesc(ResourceCache.getInstance(context).getLocalizedString(R.string.ca_xiu));
							}else{
								item.setDesc(unWork_desc);
							}
						}
					}
				}
			}
			// Working entries only set the date and the mark, so they leave the non-working type
			// and description unchanged.
			if(calendarItemWork_List!=null&&calendarItemWork_List.size()>0){
				for(int i = 0; i<calendarItemWork_List.size(); i++){
					TsCalendarItemWork calendarItemWork = calendarItemWork_List.get(i);
					String work_date = calendarItemWork.getDate();
					
					if(itemMonth!=null&&!itemMonth.equals("")&&!itemMonth.startsWith("0")){
						if(itemMonth.length()==1){
							itemMonth = "0"+itemMonth;
						}
					}
					if(itemDay!=null&&!itemDay.equals("")&&!itemDay.startsWith("0")){
						if(itemDay.length()==1){
							itemDay = "0"+itemDay;
						}
					}
					
					if(work_date.equals(itemYear+"-"+itemMonth+"-"+itemDay)){
						item.setDate(work_date);
						item.setMark(true);
					}
				}
			}
		}
	}
	
	public void setCurrentDayIndex(int currentDayIndex) {
		// Clears the flag on every cell and then sets one; the index must lie within cells.length.
		for(int i = 0; i < cells.length; i++){
			cells[i].setCurrentDay(false);
		}
		cells[currentDayIndex].setCurrentDay(true);
	}
	
	/**
	 * 获取月的最后一个格子
	 * @return
	 */
	public int getLastCellIndex(){
		// Offset plus days plus one week, minus one; offset 3 and 30 days give 39.
		return firstDayOffset + daysInMonth + 7- 1;
	}

	public void setWeekText(String weekText) {
		this.weekText = weekText;
	}
	
	/**
	 * 发送当前日期被点击的广播
	 * @param context
	 */
	public void sendClickDayBroadcast(Context context){
		Intent intent = new Intent();
		intent.setAction("click_day");
		Bundle bundle = new Bundle();
		bundle.putString("currentDay", currentDay);
		intent.putExtras(bundle);
		intent.putExtra("type", 0);
		context.sendBroadcast(intent);
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}
	
	public String getWeekText(){
		return weekText;
	}
}
