/*
 * Serializable row model for a list of goods allocations awaiting approval: ten fields, five of
 * them settable through a constructor, plus a selection flag and a transient view reference.
 * GoodsAllocationApprovedActivity builds one per JSON element and keeps the same objects in both
 * its item list and its selected list. Because equals is not overridden, those lists match rows by
 * identity.
 */
package com.dorrafen.psa.activity.goodsallocation;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class GoodsAllListModel implements Serializable {

    /**
     * False after construction; the list screen sets it from its select-all state on every fetched
     * row.
     */
    private boolean selecteds;
    private String tid;
    private String reqid;
    private String empname;
    private String date;
    private String readflag;
    private String desc;
    private String catedesc;
    private String empid;
    private String reviewedby;

    public GoodsAllListModel() {
    }

    /**
     * Fills only these five fields; tid, empid, reviewedby and readflag stay null until their
     * setters run.
     */
    public GoodsAllListModel(String reqid, String desc, String empname, String catedesc, String date) {
        this.reqid = reqid;
        this.desc = desc;
        this.empname = empname;
        this.catedesc = catedesc;
        this.date = date;
    }

    /**
     * Transient, so serialization skips it and it is null on a deserialized copy.
     */
    public transient SlideView_LinearLayout slideView;

    public boolean isSelecteds() {
        return selecteds;
    }

    public void setSelecteds(boolean selecteds) {
        this.selecteds = selecteds;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getReviewedby() {
        return reviewedby;
    }

    public void setReviewedby(String reviewedby) {
        this.reviewedby = reviewedby;
    }

}
