/*
 * Holds one detail record as nineteen fields: three typed Lists (expdetails, detail and attach)
 * and sixteen Strings, each with a plain getter and setter and no validation. All fields start
 * null, so readers must check a list before iterating and a String before comparing it. Every
 * scalar value, including reqdate and status, is stored as the exact text given, with no parsing.
 */
package com.dorrafen.psa.model.erout;

import java.util.List;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;
import com.dorrafen.psa.model.Apply_Errand_SwDetails;
import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the fields alters the derived one.
 * Serializing an instance also requires the three lists, and each element in them, to be
 * serializable at runtime.
 */
public class EroutDetailModel implements Serializable {

    private String tid;
    /**
     * Each list setter stores the caller's reference rather than a copy, so later edits to that
     * list show through the matching getter.
     */
    private List<EroutExpdetailsModel> expdetails;
    private String docemp;
    private String empname;
    private String showtransfer;
    private String type;
    private String reqdate;
    /**
     * proj, wbs, projdesc and wbsdesc use the same names as EquipmentDefault_ProjectBean. Nothing
     * here copies from that type or keeps the two in sync.
     */
    private String proj;
    private String wbs;
    private String status;
    private String showflow;
    /**
     * Like every non-list field here, these are Strings rather than booleans or enums. Callers
     * must compare them with equals, not ==, and must handle null.
     */
    private String relateproj;
    private String incprivate;
    /**
     * Typed as List<Apply_Errand_SwDetails>, which keeps it separate from expdetails; each list is
     * set and read only through its own accessor pair.
     */
    private List<Apply_Errand_SwDetails> detail;
    private String projdesc;
    private String wbsdesc;
    private String notes;
    private String prireason;
    /**
     * A List<MoreAttachModel>, the same element type as the attach lists in the other detail
     * models, so code that reads attachments can be shared across them.
     */
    private List<MoreAttachModel> attach;

    public EroutDetailModel() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public List<EroutExpdetailsModel> getExpdetails() {
        return expdetails;
    }

    public void setExpdetails(List<EroutExpdetailsModel> expdetails) {
        this.expdetails = expdetails;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getRelateproj() {
        return relateproj;
    }

    public void setRelateproj(String relateproj) {
        this.relateproj = relateproj;
    }

    public String getIncprivate() {
        return incprivate;
    }

    public void setIncprivate(String incprivate) {
        this.incprivate = incprivate;
    }

    public List<Apply_Errand_SwDetails> getDetail() {
        return detail;
    }

    public void setDetail(List<Apply_Errand_SwDetails> detail) {
        this.detail = detail;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPrireason() {
        return prireason;
    }

    public void setPrireason(String prireason) {
        this.prireason = prireason;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
}
