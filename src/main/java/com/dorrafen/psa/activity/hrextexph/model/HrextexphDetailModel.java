/*
 * Holds one document's detail: eleven header text fields plus emplist, the
 * HrextexphDetailItemModel rows. All of it is Serializable and passes through plain getters and
 * setters with no checks.
 */
package com.dorrafen.psa.activity.hrextexph.model;

import java.io.Serializable;
import java.util.List;

public class HrextexphDetailModel implements Serializable {

    private String tid;
    private String showflow;
    private String empname;
    private String docno;
    private String docdate;
    private String entitydesc;
    /**
     * defextcatedesc is independent of each row's extcatedesc; setting it changes no row.
     */
    private String defextcatedesc;
    /**
     * startdate and enddate are unparsed strings with no order check, the same as docdate.
     */
    private String startdate;
    private String enddate;
    private String desc;
    /**
     * totalamount is its own string and is not derived from the rows' amount values; after emplist
     * is edited, it changes only if setTotalamount is called.
     */
    private String totalamount;
    /**
     * Stored and returned by reference and null until set; adding or removing rows through
     * getEmplist edits the very list this model holds.
     */
    private List<HrextexphDetailItemModel> emplist;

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

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getDefextcatedesc() {
        return defextcatedesc;
    }

    public void setDefextcatedesc(String defextcatedesc) {
        this.defextcatedesc = defextcatedesc;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public List<HrextexphDetailItemModel> getEmplist() {
        return emplist;
    }

    public void setEmplist(List<HrextexphDetailItemModel> emplist) {
        this.emplist = emplist;
    }

}
