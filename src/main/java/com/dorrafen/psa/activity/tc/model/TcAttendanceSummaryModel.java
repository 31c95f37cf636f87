/*
 * Bean for one employee's attendance summary: expected days, attendance rate, counts and durations
 * for late arrival, early leave, business trips, overtime, leave and absence, plus in and out
 * clock times. Every value is kept as a String with no parsing, so any totals or comparisons must
 * convert first. Most measures come in pairs, with the *times field holding the count and the bare
 * name holding the duration.
 */
package com.dorrafen.psa.activity.tc.model;

import java.io.Serializable;

public class TcAttendanceSummaryModel implements Serializable {
    
    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it breaks reading
     * them.
     */
    private static final long serialVersionUID = 2752875557842303352L;
    
    private String empid;//员工代码
    private String empname;//员工姓名
    private String days;//应到天数
    /**
     * The rate is a string stored as given, with no check on its range or format.
     */
    private String rate;//考勤率
    private String latetimes;//迟到次数
    private String late;//迟到时间
    /**
     * tardy means early leave, as its Chinese comment says, not late arrival. Late arrival is
     * latetimes and late.
     */
    private String tardytimes;//早退次数
    private String tardy;//早退时间
    private String outworktimes;//公出次数
    private String outwork;//公出时间
    /**
     * overtimes is the count and overtime the duration. The two names differ by one letter, so
     * check which one you mean before using it.
     */
    private String overtimes;//加班次数
    private String overtime;//加班时间
    private String leavetimes;//请假次数
    private String leave;//请假时间
    /**
     * Has no matching duration field, unlike the other counts.
     */
    private String absenteeismtimes;//旷工次数
    private String clockin;//入(打卡时间)
    private String isnextday;//是否隔日
    /**
     * Field and accessor names both use isouttype_in and isouttype_out, so bean property names
     * match the fields.
     */
    private String isouttype_in;
    private String clockout;//出(打卡时间)
    private String isouttype_out;

    public String getAbsenteeismtimes() {
        return absenteeismtimes;
    }

    public String getClockin() {
        return clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public String getDays() {
        return days;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public String getIsouttype_in() {
        return isouttype_in;
    }

    public String getIsouttype_out() {
        return isouttype_out;
    }

    public String getLate() {
        return late;
    }

    public String getLatetimes() {
        return latetimes;
    }

    public String getLeave() {
        return leave;
    }

    public String getLeavetimes() {
        return leavetimes;
    }

    public String getOutwork() {
        return outwork;
    }

    public String getOutworktimes() {
        return outworktimes;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getOvertimes() {
        return overtimes;
    }

    /**
     * Returns the raw rate text, so parse it before any numeric use.
     */
    public String getRate() {
        return rate;
    }

    public String getTardy() {
        return tardy;
    }

    public String getTardytimes() {
        return tardytimes;
    }

    public void setAbsenteeismtimes(String absenteeismtimes) {
        this.absenteeismtimes = absenteeismtimes;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }

    public void setIsouttype_in(String isouttype_in) {
        this.isouttype_in = isouttype_in;
    }

    public void setIsouttype_out(String isouttype_out) {
        this.isouttype_out = isouttype_out;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public void setLatetimes(String latetimes) {
        this.latetimes = latetimes;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public void setLeavetimes(String leavetimes) {
        this.leavetimes = leavetimes;
    }

    public void setOutwork(String outwork) {
        this.outwork = outwork;
    }

    public void setOutworktimes(String outworktimes) {
        this.outworktimes = outworktimes;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setOvertimes(String overtimes) {
        this.overtimes = overtimes;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTardy(String tardy) {
        this.tardy = tardy;
    }

    public void setTardytimes(String tardytimes) {
        this.tardytimes = tardytimes;
    }
}
