/*
 * Holds one request's detail: nine header text fields plus emplist, the list of
 * HrextempDetailItemModel rows. The model and its rows are Serializable, so the whole graph can be
 * serialized together as long as the list implementation is too.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.model;

import java.io.Serializable;
import java.util.List;

public class HrextempDetailModel implements Serializable {

    /**
     * Stored and returned by reference, not copied; it stays null until setEmplist runs, so code
     * that iterates it must check for null first.
     */
    private List<HrextempDetailItemModel> emplist;
    private String tid;
    /**
     * showflow is kept as text; the class gives it no meaning and does no check on its value.
     */
    private String showflow;
    private String empname;
    private String reqtypedesc;
    private String reqdate;
    private String defentitydesc;
    private String defextcatedesc;
    private String desc;
    /**
     * reqtype sits beside reqtypedesc as a separate string; setting one never updates the other.
     */
    private String reqtype;

    public List<HrextempDetailItemModel> getEmplist() {
        return emplist;
    }

    public void setEmplist(List<HrextempDetailItemModel> emplist) {
        this.emplist = emplist;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqtypedesc() {
        return reqtypedesc;
    }

    public void setReqtypedesc(String reqtypedesc) {
        this.reqtypedesc = reqtypedesc;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getDefentitydesc() {
        return defentitydesc;
    }

    public void setDefentitydesc(String defentitydesc) {
        this.defentitydesc = defentitydesc;
    }

    public String getDefextcatedesc() {
        return defextcatedesc;
    }

    public void setDefextcatedesc(String defextcatedesc) {
        this.defextcatedesc = defextcatedesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReqtype() {
        return reqtype;
    }

    public void setReqtype(String reqtype) {
        this.reqtype = reqtype;
    }

}
