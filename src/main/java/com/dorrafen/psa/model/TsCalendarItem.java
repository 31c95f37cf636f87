/*
 * Holds a date split into year, month and day Strings, a status String and three boolean flags,
 * open, unWork and mark, each with plain accessors.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TsCalendarItem implements Serializable {

    /**
     * Boolean fields default to false, so an item made by either constructor starts with open,
     * unWork and mark all false until a setter changes them.
     */
    private boolean open;
    private String status;
    private boolean unWork;
    private String day;
    private String year;
    private String month;
    private boolean mark;

    public TsCalendarItem() {
    }

    /**
     * Sets only the three date parts, as given; no padding or range check happens, so "3" and "03"
     * stay different strings.
     */
    public TsCalendarItem(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }


    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isUnWork() {
        return unWork;
    }

    public void setUnWork(boolean unWork) {
        this.unWork = unWork;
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
}
