/*
 * Calendar arithmetic for a week and month calendar view: leap years, month lengths, the weekday
 * of a date or of the first of a month, week of year, localized weekday names, and the seven dates
 * of the Monday-to-Sunday week holding a date. Months are passed 1-based and converted to
 * Calendar's 0-based months; weekdays come out as 0 for Sunday through 6 for Saturday. Several
 * instance methods also store their result in the daysInMonth and dayOfWeek fields, so one
 * instance carries the last computed value between calls. getWeekDates builds its dates through
 * repeated shiftDate calls.
 */
package com.dorrafen.psa.tool;

import android.content.Context;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateHelper {

    /**
     * Last value from getDaysInMonth; for a month outside 1..12 it is returned unchanged, so it is
     * 0 at first and otherwise the previous month's length.
     */
    private int daysInMonth = 0;

    /**
     * Weekday of the last date examined, 0 = Sunday to 6 = Saturday; written by getWeekDates,
     * getWeekdayIndex and getFirstWeekdayOfMonth.
     */
    private int dayOfWeek = 0;

    public boolean isLeapYear(int year) {
        // Centuries are leap only when divisible by 400, other years when divisible by 4. Example:
        // 1900 gives false, 2000 true, 2024 true, 2023 false.
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        } else {
            if (year % 100 != 0 && year % 4 == 0) {
                return true;
            }
        }
        return false;
    }

    public String[] getWeekDates(int year, int month, int day) {
        String[] datestrs = new String[7];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        // Calendar.set keeps the current time of day and, being lenient, rolls an out-of-range day
        // over, so day 32 of month 1 is read as 1 February.
        calendar.set(year, month - 1, day);
        String date = formatter.format(calendar.getTime());
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        int i_mon = 0;
        int i_sun = 0;
        // Each case picks the offset back to Monday (i_mon) and forward to Sunday (i_sun) of the
        // date's week; a Sunday (0) belongs to the week that began six days earlier.
        switch (dayOfWeek) {
            case 0:
                i_mon = -6;
                i_sun = 0;
                break;
            case 1:
                i_mon = 0;
                i_sun = 6;
                break;
            case 2:
                i_mon = -1;
                i_sun = 5;
                break;
            case 3:
                i_mon = -2;
                i_sun = 4;
                break;
            case 4:
                i_mon = -3;
                i_sun = 3;
                break;
            case 5:
                i_mon = -4;
                i_sun = 2;
                break;
            case 6:
                i_mon = -5;
                i_sun = 1;
                break;
            default:
                break;
        }
        String strSun = shiftDate(year, month, day, i_mon);
        String strMon = shiftDate(year, month, day, i_sun);
        // The pre-increments run left to right, giving offsets i_mon+1 through i_mon+5, Tuesday to
        // Saturday. Example: a Wednesday has i_mon = -2, so these are -1, 0, 1, 2, 3.
        int[] tueWedThuFri = {++i_mon, ++i_mon, ++i_mon, ++i_mon, ++i_mon};
        String tue = shiftDate(year, month, day, tueWedThuFri[0]);
        String wed = shiftDate(year, month, day, tueWedThuFri[1]);
        String thu = shiftDate(year, month, day, tueWedThuFri[2]);
        String fri = shiftDate(year, month, day, tueWedThuFri[3]);
        String sat = shiftDate(year, month, day, tueWedThuFri[4]);
        // Index 0 holds Monday (from the i_mon offset), 1 to 5 Tuesday to Saturday, and 6 Sunday
        // (from the i_sun offset), each reformatted from yyyyMMdd to yyyy-MM-dd.
        datestrs[0] = strSun.substring(0, 4)+"-"+strSun.substring(4, 6)+"-"+strSun.substring(6, 8);
        datestrs[1] = tue.substring(0, 4)+"-"+tue.substring(4, 6)+"-"+tue.substring(6, 8);
        datestrs[2] = wed.substring(0, 4)+"-"+wed.substring(4, 6)+"-"+wed.substring(6, 8);
        datestrs[3] = thu.substring(0, 4)+"-"+thu.substring(4, 6)+"-"+thu.substring(6, 8);
        datestrs[4] = fri.substring(0, 4)+"-"+fri.substring(4, 6)+"-"+fri.substring(6, 8);
        datestrs[5] = sat.substring(0, 4)+"-"+sat.substring(4, 6)+"-"+sat.substring(6, 8);
        datestrs[6] = strMon.substring(0, 4)+"-"+strMon.substring(4, 6)+"-"+strMon.substring(6, 8);
        return datestrs;
    }

    public int getWeekdayIndex(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);

        // Stores the weekday in the shared field and returns it, 0 = Sunday.
        return dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Month is 1-based; February's length depends only on the caller's leap flag.
     */
    public int getDaysInMonth(boolean leapYear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                if (leapYear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            default:
                break;
        }

        return daysInMonth;
    }

    public int getFirstWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);

        // Weekday of the 1st of the month, 0 = Sunday, also stored in the shared field.
        return dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getWeekdayName(Context context, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);

        // Sunday (0) maps to attendance_seven and Monday to attendance_one, so the string
        // numbering runs Monday = one through Sunday = seven; an unexpected value yields an empty
        // string.
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_seven);
            case 1:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_one);
            case 2:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_two);
            case 3:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_three);
            case 4:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_four);
            case 5:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_five);
            case 6:
                return ResourceCache.getInstance(context).getLocalizedString(R.string.attendance_six);
            default:
                return "";
        }
    }

    /**
     * @param year  源日期的年
     * @param month 源日期的月
     * @param day   源日期的日
     * @param i     偏移天数
     * @return 偏移后的日期
     */
    public String shiftDate(int year, int month, int day, int i) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);

        // Calendar.add rolls across month and year ends. Example: (2024, 1, 30, 5) gives 20240204
        // and (2024, 3, 1, -1) gives 20240229.
        calendar.add(Calendar.DATE, i);
        return formatter.format(calendar.getTime());
    }

    public int getWeekOfYear(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        // Week numbering follows the default locale's first day of week and minimal days in the
        // first week, so the same date can get different numbers under different locales.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

}
