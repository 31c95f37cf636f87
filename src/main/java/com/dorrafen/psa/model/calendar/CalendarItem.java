/*
 * Describes one day cell of a calendar. Year, month and day are strings, with flags for marking,
 * the current day and non-working days. Free text holds the date, description, type and length.
 * Only year, month and day can be set through a constructor; everything else goes through setters.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarItem implements Serializable {

    private String day;
    private String year;
    private String month;
    /**
     * mark, currentDay and unWork are primitive booleans, so they default to false rather than
     * null when never set.
     */
    private boolean mark;
    private String date;
    private String desc;
    private boolean currentDay;
    private boolean unWork;
    private String type;
    private String length;

    public CalendarItem() {
    }

    /**
     * Takes year, month and day in that order; date, desc, type and length stay null and all three
     * flags stay false.
     */
    public CalendarItem(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * getCurrentDay and isCurrentDay both return the same currentDay field, so either name reads
     * the value setCurrentDay stores.
     */
    public boolean getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean isUnWork() {
        return unWork;
    }

    public void setUnWork(boolean unWork) {
        this.unWork = unWork;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }
}
