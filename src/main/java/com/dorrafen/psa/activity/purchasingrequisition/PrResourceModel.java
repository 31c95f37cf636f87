/*
 * Holds one purchase requisition resource row as text: request id, resource description, employee
 * name, requested amount, request date and tid, plus a backup amount, WBS and category entries and
 * a selected marker. It can be built empty or from the six request values; the other four fields
 * are filled only through setters.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import java.io.Serializable;

public class PrResourceModel implements Serializable {

    /**
     * A second amount kept beside reqamt. Nothing in this class copies reqamt into it, so it stays
     * null until setResourceBackupsReqamt is called.
     */
    private String resourceBackupsReqamt;
    private String entryWbs;
    private String entryCategory;
    private String reqamt;
    /**
     * A String, not a boolean, and null after either constructor until setSelected is called.
     */
    private String selected;
    private String reqid;
    private String tid;
    private String resdesc;
    private String empname;
    private String reqdate;

    /**
     * Leaves every field null, for code that fills the row through its setters.
     */
    public PrResourceModel() {
    }

    /**
     * The arguments come in the order reqid, resdesc, empname, reqamt, reqdate, tid, which is not
     * the field declaration order. All six are Strings, so a swapped pair still compiles and fills
     * the wrong fields.
     */
    public PrResourceModel(String reqid, String resdesc, String empname, String reqamt, String reqdate, String tid) {
        this.reqid = reqid;
        this.resdesc = resdesc;
        this.empname = empname;
        this.reqamt = reqamt;
        this.reqdate = reqdate;
        this.tid = tid;
    }

    public String getResourceBackupsReqamt() {
        return resourceBackupsReqamt;
    }

    public void setResourceBackupsReqamt(String resourceBackupsReqamt) {
        this.resourceBackupsReqamt = resourceBackupsReqamt;
    }

    public String getEntryWbs() {
        return entryWbs;
    }

    public void setEntryWbs(String entryWbs) {
        this.entryWbs = entryWbs;
    }

    public String getEntryCategory() {
        return entryCategory;
    }

    public void setEntryCategory(String entryCategory) {
        this.entryCategory = entryCategory;
    }

    public String getReqamt() {
        return reqamt;
    }

    public void setReqamt(String reqamt) {
        this.reqamt = reqamt;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

}
