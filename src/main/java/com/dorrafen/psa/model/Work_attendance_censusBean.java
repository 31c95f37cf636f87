/*
 * Stores fifteen values, all as Strings, with only a no-argument constructor and plain getters and
 * setters. Every field starts null and is set one at a time; nothing parses, totals or
 * cross-checks them.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Work_attendance_censusBean implements Serializable {

    /**
     * clockout and clockin are raw text; no span or lateness is computed from them here, so late
     * and tardy stay whatever the caller stored.
     */
    private String clockout;
    private String clockin;
    private String date;
    /**
     * late and tardy are separate fields with no link; updating one leaves the other unchanged.
     */
    private String late;
    private String tardy;
    private String overtime;
    /**
     * exchange, leave and outwork are independent text values like overtime; none is derived from
     * the clock times.
     */
    private String exchange;
    private String leave;
    private String outwork;
    private String status;
    /**
     * empid and empname are stored separately, so nothing keeps a name matched to its id.
     */
    private String empid;
    private String empname;
    /**
     * days, rate and absent are text too; any arithmetic on them needs parsing first and a plan
     * for null or non-numeric values.
     */
    private String days;
    private String rate;
    private String absent;

    public Work_attendance_censusBean() {
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public String getClockin() {
        return clockin;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getTardy() {
        return tardy;
    }

    public void setTardy(String tardy) {
        this.tardy = tardy;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public String getOutwork() {
        return outwork;
    }

    public void setOutwork(String outwork) {
        this.outwork = outwork;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }
}
