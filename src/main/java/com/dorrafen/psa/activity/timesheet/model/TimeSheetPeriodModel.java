/*
 * Holds one period as three date strings with plain accessors.
 */
package com.dorrafen.psa.activity.timesheet.model;

import java.io.Serializable;

/**
 * One timesheet period of the employee, as /app/ts/tsemplist returns it.
 */
public class TimeSheetPeriodModel implements Serializable {

    /**
     * date sits beside bdate and edate as a value of its own. The class never derives one from the
     * others, so all three must be set separately.
     */
    private String date;
    private String bdate;
    private String edate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }
}
