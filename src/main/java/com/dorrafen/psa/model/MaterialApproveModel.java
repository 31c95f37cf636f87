/*
 * Holds one material request row for approval: a request id, text fields, a selection flag and a
 * directly accessible slide view. Fields other than the five the constructor takes start null, and
 * selecteds starts false. getSelecteds and isSelecteds read the same flag.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class MaterialApproveModel implements Serializable {

    private String reqid;
    /**
     * Both getters return this field, so either name works and the two never disagree.
     */
    private boolean selecteds;
    /**
     * readflag is a string, not a boolean, so any value passes; nothing here interprets it.
     */
    private String readflag;
    private String requireddate;
    private String desc;
    private String projdesc;
    private String catedesc;
    private String empid;
    private String empname;
    private String reviewedby;
    private String tid;
    /**
     * The only public field and the only one with no accessors; callers assign and read it
     * directly, and it starts null.
     */
    public SlideView_LinearLayout slideView;

    public MaterialApproveModel() {
    }

    /**
     * Fills just these five; readflag, projdesc, empid, reviewedby and tid stay null until their
     * setters run.
     */
    public MaterialApproveModel(String reqid, String desc, String empname, String catedesc, String requireddate) {
        this.reqid = reqid;
        this.desc = desc;
        this.empname = empname;
        this.catedesc = catedesc;
        this.requireddate = requireddate;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public boolean getSelecteds() {
        return selecteds;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public String getReadflag() {
        return readflag;
    }

    public void setReadflag(String readflag) {
        this.readflag = readflag;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }



    public boolean isSelecteds() {
        return selecteds;
    }
}
