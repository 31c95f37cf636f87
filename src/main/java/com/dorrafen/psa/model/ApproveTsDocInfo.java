/*
 * Carries a timesheet document's data as twenty-six String fields and one boolean. The
 * eighteen-argument constructor fills the document fields and the generic arg8 to arg15 slots, and
 * every field also has its own setter, so values left out of the constructor are supplied
 * afterwards. Nothing is parsed or cross-checked; each getter returns the stored value as it is.
 * Implementing Serializable lets a filled instance pass through Java serialization.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ApproveTsDocInfo implements Serializable {

    private String docid;
    private String docemp;
    private String reqid;
    private String date;
    private String tid;
    private String showtransfer;
    private String ismodify;
    private String tmformat;
    private String isot;
    private String showot;
    private String desc;
    private String docdesc;
    private String bdate;
    private String edate;
    private String empname;
    private String worktime;
    /**
     * ismodify and ismodified are two separate fields with their own accessors; setting one never
     * changes the other.
     */
    private String ismodified;
    private String format;
    private String arg8;
    private String arg9;
    private String arg10;
    private String arg11;
    private String arg12;
    private String arg13;
    /**
     * The only non-String field; as a primitive it defaults to false, and a null cannot be stored.
     */
    private boolean arg14;
    private String arg15;
    private String projdesc;

    public ApproveTsDocInfo() {
    }

    /**
     * The parameter order differs from the field declaration order, so callers must follow this
     * signature: for example the second argument goes to docdesc, and tid and showtransfer come
     * last. The nine fields it skips, reqid, date, ismodify, tmformat, isot, desc, worktime,
     * ismodified and projdesc, stay null until their setters run.
     */
    public ApproveTsDocInfo(String docid, String docdesc, String bdate, String edate, String docemp, String empname, String format, String showot, String arg8, String arg9, String arg10, String arg11, String arg12, String arg13, boolean arg14, String arg15, String tid, String showtransfer) {
        this.docid = docid;
        this.docdesc = docdesc;
        this.bdate = bdate;
        this.edate = edate;
        this.docemp = docemp;
        this.empname = empname;
        this.format = format;
        this.showot = showot;
        this.arg8 = arg8;
        this.arg9 = arg9;
        this.arg10 = arg10;
        this.arg11 = arg11;
        this.arg12 = arg12;
        this.arg13 = arg13;
        this.arg14 = arg14;
        this.arg15 = arg15;
        this.tid = tid;
        this.showtransfer = showtransfer;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getArg8() {
        return arg8;
    }

    public void setArg8(String arg8) {
        this.arg8 = arg8;
    }

    public String getArg9() {
        return arg9;
    }

    public void setArg9(String arg9) {
        this.arg9 = arg9;
    }

    public String getArg10() {
        return arg10;
    }

    public void setArg10(String arg10) {
        this.arg10 = arg10;
    }

    public String getArg11() {
        return arg11;
    }

    public void setArg11(String arg11) {
        this.arg11 = arg11;
    }

    public String getArg12() {
        return arg12;
    }

    public void setArg12(String arg12) {
        this.arg12 = arg12;
    }

    public String getArg13() {
        return arg13;
    }

    public void setArg13(String arg13) {
        this.arg13 = arg13;
    }

    /**
     * Named getArg14 rather than isArg14 even though it returns a boolean, so code that looks for
     * is-style accessors will not match it.
     */
    public boolean getArg14() {
        return arg14;
    }

    public void setArg14(boolean arg14) {
        this.arg14 = arg14;
    }

    public String getArg15() {
        return arg15;
    }

    public void setArg15(String arg15) {
        this.arg15 = arg15;
    }


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getIsmodify() {
        return ismodify;
    }

    public void setIsmodify(String ismodify) {
        this.ismodify = ismodify;
    }

    public String getTmformat() {
        return tmformat;
    }

    public void setTmformat(String tmformat) {
        this.tmformat = tmformat;
    }

    public String getIsot() {
        return isot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public String getShowot() {
        return showot;
    }

    public void setShowot(String showot) {
        this.showot = showot;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getIsmodified() {
        return ismodified;
    }

    public void setIsmodified(String ismodified) {
        this.ismodified = ismodified;
    }

    /**
     * projdesc is never set by the constructor; this setter is the only way to fill it.
     */
    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getProjdesc() {
        return projdesc;
    }
}
