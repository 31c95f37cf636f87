/*
 * Bundles two calendar item lists, one of TsCalendarItemUnWork and one of TsCalendarItemWork, each
 * held by reference and null until set.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class JsonCalendarDetailResultInfo implements Serializable {

    /**
     * The two lists are independent: setting one never touches the other, and each getter returns
     * the stored list object itself.
     */
    private List<TsCalendarItemUnWork> calendarItemUnWork_List;
    private List<TsCalendarItemWork> calendarItemWork_List;

    public JsonCalendarDetailResultInfo() {
    }

    public List<TsCalendarItemUnWork> getCalendarItemUnWork_List() {
        return calendarItemUnWork_List;
    }

    public void setCalendarItemUnWork_List(List<TsCalendarItemUnWork> calendarItemUnWork_List) {
        this.calendarItemUnWork_List = calendarItemUnWork_List;
    }

    public List<TsCalendarItemWork> getCalendarItemWork_List() {
        return calendarItemWork_List;
    }

    public void setCalendarItemWork_List(List<TsCalendarItemWork> calendarItemWork_List) {
        this.calendarItemWork_List = calendarItemWork_List;
    }
}
