/*
 * Bundles four lists for one calendar month view, each stored and returned by reference with no
 * checks. Serializing the object needs every element type to be serializable.
 */
package com.dorrafen.psa.activity.timesheet.model;

import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.model.TsCalendarItemWork;
import java.io.Serializable;
import java.util.List;

/**
 * Month view data of the timesheet calendar: days off, day states and marked dates.
 */
public class TimeSheetListInfoModel implements Serializable {

    private List<TsCalendarItemUnWork> unworkdates;
    /**
     * datestatus and dates share an element type but are separate lists, so setting one leaves the
     * other untouched.
     */
    private List<TsCalendarItemWork> datestatus;
    private List<TsCalendarItemWork> dates;
    /**
     * lpDatas holds Lookup entries alongside the calendar lists and is null until setLpDatas is
     * called.
     */
    private List<Lookup> lpDatas;

    public List<TsCalendarItemUnWork> getUnworkdates() {
        return unworkdates;
    }

    public void setUnworkdates(List<TsCalendarItemUnWork> unworkdates) {
        this.unworkdates = unworkdates;
    }

    public List<TsCalendarItemWork> getDatestatus() {
        return datestatus;
    }

    public void setDatestatus(List<TsCalendarItemWork> datestatus) {
        this.datestatus = datestatus;
    }

    public List<TsCalendarItemWork> getDates() {
        return dates;
    }

    public void setDates(List<TsCalendarItemWork> dates) {
        this.dates = dates;
    }

    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }
}
