/*
 * Serializable attendance summary for one employee. It holds empid and empname; workdays,
 * attendancedays and rate as Strings; and eight lists of TcAttendanceEmpInfoModel records, one per
 * kind. The counts and rate are text, not numbers, and rate is stored rather than computed from
 * the day counts, so the values can differ.
 */
package com.dorrafen.psa.activity.tc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance of one employee for a period: work and attendance days, rate, and the records of each kind (attendance, late, early leave, absence, outside work, overtime, leave, signature).
 */
public class TcAttendanceEmpModel implements Serializable {

    private String empid;
    private String empname;
    /**
     * workdays and attendancedays are strings. Parse them before any arithmetic, and expect null
     * when they were never set.
     */
    private String workdays;
    private String attendancedays;
    /**
     * rate is not derived from the two day counts here; it holds whatever value was set.
     */
    private String rate;
    /**
     * All eight lists use the same TcAttendanceEmpInfoModel type. The list a record sits in is the
     * only thing that tells its kind.
     */
    private List<TcAttendanceEmpInfoModel> attendance;
    private List<TcAttendanceEmpInfoModel> late;
    /**
     * late and tardy are separate lists with the same element type. Keep them apart when mapping.
     */
    private List<TcAttendanceEmpInfoModel> tardy;
    private List<TcAttendanceEmpInfoModel> absenteeism;
    private List<TcAttendanceEmpInfoModel> outwork;
    private List<TcAttendanceEmpInfoModel> overtime;
    private List<TcAttendanceEmpInfoModel> leavetime;
    /**
     * Any of these lists may be null until set. The getters return it as is, with no empty
     * default.
     */
    private List<TcAttendanceEmpInfoModel> signature;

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

    public String getWorkdays() {
        return workdays;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public String getAttendancedays() {
        return attendancedays;
    }

    public void setAttendancedays(String attendancedays) {
        this.attendancedays = attendancedays;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public List<TcAttendanceEmpInfoModel> getAttendance() {
        return attendance;
    }

    public void setAttendance(List<TcAttendanceEmpInfoModel> attendance) {
        this.attendance = attendance;
    }

    public List<TcAttendanceEmpInfoModel> getLate() {
        return late;
    }

    public void setLate(List<TcAttendanceEmpInfoModel> late) {
        this.late = late;
    }

    public List<TcAttendanceEmpInfoModel> getTardy() {
        return tardy;
    }

    public void setTardy(List<TcAttendanceEmpInfoModel> tardy) {
        this.tardy = tardy;
    }

    public List<TcAttendanceEmpInfoModel> getAbsenteeism() {
        return absenteeism;
    }

    public void setAbsenteeism(List<TcAttendanceEmpInfoModel> absenteeism) {
        this.absenteeism = absenteeism;
    }

    public List<TcAttendanceEmpInfoModel> getOutwork() {
        return outwork;
    }

    public void setOutwork(List<TcAttendanceEmpInfoModel> outwork) {
        this.outwork = outwork;
    }

    public List<TcAttendanceEmpInfoModel> getOvertime() {
        return overtime;
    }

    public void setOvertime(List<TcAttendanceEmpInfoModel> overtime) {
        this.overtime = overtime;
    }

    public List<TcAttendanceEmpInfoModel> getLeavetime() {
        return leavetime;
    }

    public void setLeavetime(List<TcAttendanceEmpInfoModel> leavetime) {
        this.leavetime = leavetime;
    }

    public List<TcAttendanceEmpInfoModel> getSignature() {
        return signature;
    }

    public void setSignature(List<TcAttendanceEmpInfoModel> signature) {
        this.signature = signature;
    }
}
