/*
 * One row with a job description, level, month, man-day, pay-rate and amount figures and a note,
 * all kept as text. Nothing is computed or validated, so totals reflect only what the filler set.
 * Serializable so rows can be passed in a Bundle.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import java.io.Serializable;

public class SxdpmestreqTMListModel implements Serializable {

    private String jobdesc;
    private String sallevel;
    /**
     * monthcount and monthamt, mandays and manamt, and payrate and adjpayrate sit side by side but
     * are never computed from each other. totalcost is likewise only what was set.
     */
    private String monthcount;
    private String monthamt;
    private String totalcost;
    private String mandays;
    private String manamt;
    private String worktime;
    private String payrate;
    private String adjpayrate;
    private String otheramt;
    /**
     * Named note, not notes as in SxdpmestreqTListModel, so code that reads both kinds of row must
     * call getNote here.
     */
    private String note;

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public String getSallevel() {
        return sallevel;
    }

    public void setSallevel(String sallevel) {
        this.sallevel = sallevel;
    }

    public String getMonthcount() {
        return monthcount;
    }

    public void setMonthcount(String monthcount) {
        this.monthcount = monthcount;
    }

    public String getMonthamt() {
        return monthamt;
    }

    public void setMonthamt(String monthamt) {
        this.monthamt = monthamt;
    }

    public String getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(String totalcost) {
        this.totalcost = totalcost;
    }

    public String getMandays() {
        return mandays;
    }

    public void setMandays(String mandays) {
        this.mandays = mandays;
    }

    public String getManamt() {
        return manamt;
    }

    public void setManamt(String manamt) {
        this.manamt = manamt;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }

    public String getAdjpayrate() {
        return adjpayrate;
    }

    public void setAdjpayrate(String adjpayrate) {
        this.adjpayrate = adjpayrate;
    }

    public String getOtheramt() {
        return otheramt;
    }

    public void setOtheramt(String otheramt) {
        this.otheramt = otheramt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
