/*
 * Holds one row of a procurement approval list: fourteen serializable fields plus a view
 * reference. selecteds is the only boolean field and starts false. The seven-argument constructor
 * fills docid, docemp, empname, totalamt, date, vendordesc and desc, and leaves vendorcurr, type,
 * tid, readflag, empid and reviewedby null.
 */
package com.dorrafen.psa.activity.procurement;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class ProcurementApprovedModel implements Serializable {

    private boolean selecteds;
    private String vendorcurr;
    private String type;
    private String tid;
    private String docid;
    private String date;
    private String totalamt;
    private String readflag;
    private String desc;
    private String vendordesc;
    private String empid;
    private String empname;
    private String reviewedby;
    private String docemp;

    public ProcurementApprovedModel() {
    }

    /**
     * The parameter order puts totalamt before date, unlike the field order. All parameters are
     * Strings, so a swap compiles and silently stores each value in the wrong field.
     */
    public ProcurementApprovedModel(String docid, String docemp, String empname, String totalamt, String date, String vendordesc, String desc) {
        this.docid = docid;
        this.docemp = docemp;
        this.empname = empname;
        this.totalamt = totalamt;
        this.date = date;
        this.vendordesc = vendordesc;
        this.desc = desc;
    }

    /**
     * transient keeps the view out of Java serialization, so a row that is written and read back
     * has slideView null, and code that reads it after such a round trip must handle null. The
     * field is public and has no accessors, so any code can replace it directly.
     */
    public transient SlideView_LinearLayout slideView;

    /**
     * Because the getter is named isSelecteds, bean-based tools treat the property as selecteds,
     * not selected.
     */
    public boolean isSelecteds() {
        return selecteds;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public String getVendorcurr() {
        return vendorcurr;
    }

    public void setVendorcurr(String vendorcurr) {
        this.vendorcurr = vendorcurr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVendordesc() {
        return vendordesc;
    }

    public void setVendordesc(String vendordesc) {
        this.vendordesc = vendordesc;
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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

}
