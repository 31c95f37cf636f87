/*
 * Groups a list of timesheet document summaries under a year label and a total, holding each value
 * as given without computing anything.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;
import java.util.List;

/**
 * A year group of timesheet documents, with the total work time of the list.
 */
public class TimeSheetDoclistModel implements Serializable {

    private String year;
    /**
     * totalworktime is stored, not summed from list, so it keeps whatever value was set even after
     * list changes.
     */
    private String totalworktime;
    private List<TimeSheetDocModel> list;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTotalworktime() {
        return totalworktime;
    }

    public void setTotalworktime(String totalworktime) {
        this.totalworktime = totalworktime;
    }

    public List<TimeSheetDocModel> getList() {
        return list;
    }

    public void setList(List<TimeSheetDocModel> list) {
        this.list = list;
    }
}
