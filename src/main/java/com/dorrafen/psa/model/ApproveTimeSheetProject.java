/*
 * Holds one project row of a timesheet approval as four Strings, filled by the four-argument
 * constructor or by setters and returned unchanged.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApproveTimeSheetProject implements Serializable {


    private String proj;
    private String projdesc;
    /**
     * count and hours are text, so any totals must be parsed by the caller; nothing here checks
     * that they are numeric.
     */
    private String count;
    private String hours;

    public ApproveTimeSheetProject() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order.
     */
    public ApproveTimeSheetProject(String proj, String projdesc, String count, String hours) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.count = count;
        this.hours = hours;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }


}
