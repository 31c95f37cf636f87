/*
 * Serializable attendance rule set for one employee. It holds a uuid, an ishasattendrules flag,
 * and most of the time fields and flags of the attendance settings record. It also holds a
 * clockout value and two calendar lists: unworkdates of TsCalendarItemUnWork and dates of
 * TsCalendarItemWork. Scalar values are Strings stored as set. The lists are held by reference, so
 * a caller that changes a returned list changes this model.
 */
package com.dorrafen.psa.activity.tc.model;

import com.dorrafen.psa.model.TsCalendarItemUnWork;
import com.dorrafen.psa.model.TsCalendarItemWork;
import java.io.Serializable;
import java.util.List;

/**
 * Attendance rules of the employee (working and closing times, noon break, overnight work) with the month's days off and marked dates.
 */
public class AttendanceRulesModel implements Serializable {

    private String uuid;
    /**
     * ishasattendrules and isattendancereq are String flags, so tests must compare text, and null
     * means not set.
     */
    private String ishasattendrules;
    private String isattendancereq;
    /**
     * Working and closing times are kept as text with no format check. standardworkinghours is
     * stored beside them, not computed from them.
     */
    private String standardworkingtime;
    private String standardclosingtime;
    private String standardworkinghours;
    /**
     * noonbreakhours is held apart from the break begin and end times and is not derived from them
     * here. Whoever sets these fields must keep all three in step.
     */
    private String noonbreakbtime;
    private String noonbreaketime;
    private String noonbreakhours;
    /**
     * The four first and last working and closing times are independent strings. Nothing enforces
     * that a first time is earlier than its last.
     */
    private String firstworkingtime;
    private String lastworkingtime;
    private String firstclosingtime;
    private String lastclosingtime;
    /**
     * isovernightwork is text as well. Code handling a closing time past midnight must interpret
     * it itself.
     */
    private String isovernightwork;
    /**
     * clockout is a free String whose meaning comes from the producer.
     */
    private String clockout;
    /**
     * Both lists stay null until set. The getters return the stored list itself, with no copy and
     * no empty default.
     */
    private List<TsCalendarItemUnWork> unworkdates;
    private List<TsCalendarItemWork> dates;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIshasattendrules() {
        return ishasattendrules;
    }

    public void setIshasattendrules(String ishasattendrules) {
        this.ishasattendrules = ishasattendrules;
    }

    public String getIsattendancereq() {
        return isattendancereq;
    }

    public void setIsattendancereq(String isattendancereq) {
        this.isattendancereq = isattendancereq;
    }

    public String getStandardworkingtime() {
        return standardworkingtime;
    }

    public void setStandardworkingtime(String standardworkingtime) {
        this.standardworkingtime = standardworkingtime;
    }

    public String getStandardclosingtime() {
        return standardclosingtime;
    }

    public void setStandardclosingtime(String standardclosingtime) {
        this.standardclosingtime = standardclosingtime;
    }

    public String getStandardworkinghours() {
        return standardworkinghours;
    }

    public void setStandardworkinghours(String standardworkinghours) {
        this.standardworkinghours = standardworkinghours;
    }

    public String getNoonbreakbtime() {
        return noonbreakbtime;
    }

    public void setNoonbreakbtime(String noonbreakbtime) {
        this.noonbreakbtime = noonbreakbtime;
    }

    public String getNoonbreaketime() {
        return noonbreaketime;
    }

    public void setNoonbreaketime(String noonbreaketime) {
        this.noonbreaketime = noonbreaketime;
    }

    public String getNoonbreakhours() {
        return noonbreakhours;
    }

    public void setNoonbreakhours(String noonbreakhours) {
        this.noonbreakhours = noonbreakhours;
    }

    public String getFirstworkingtime() {
        return firstworkingtime;
    }

    public void setFirstworkingtime(String firstworkingtime) {
        this.firstworkingtime = firstworkingtime;
    }

    public String getLastworkingtime() {
        return lastworkingtime;
    }

    public void setLastworkingtime(String lastworkingtime) {
        this.lastworkingtime = lastworkingtime;
    }

    public String getFirstclosingtime() {
        return firstclosingtime;
    }

    public void setFirstclosingtime(String firstclosingtime) {
        this.firstclosingtime = firstclosingtime;
    }

    public String getLastclosingtime() {
        return lastclosingtime;
    }

    public void setLastclosingtime(String lastclosingtime) {
        this.lastclosingtime = lastclosingtime;
    }

    public String getIsovernightwork() {
        return isovernightwork;
    }

    public void setIsovernightwork(String isovernightwork) {
        this.isovernightwork = isovernightwork;
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public List<TsCalendarItemUnWork> getUnworkdates() {
        return unworkdates;
    }

    public void setUnworkdates(List<TsCalendarItemUnWork> unworkdates) {
        this.unworkdates = unworkdates;
    }

    public List<TsCalendarItemWork> getDates() {
        return dates;
    }

    public void setDates(List<TsCalendarItemWork> dates) {
        this.dates = dates;
    }
}
