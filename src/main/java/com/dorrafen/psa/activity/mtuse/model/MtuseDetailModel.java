/*
 * Serializable bean for one detail record: two lists (details of MtuseCatedataModel, attach of
 * MoreAttachModel) and nineteen String fields, each with a plain getter and setter. Nothing is
 * parsed, checked or defaulted, so every field stays null until its setter runs. Dates, status and
 * the show fields hold whatever text was stored.
 */
package com.dorrafen.psa.activity.mtuse.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and older serialized copies then fail to read back with
 * InvalidClassException.
 */
public class MtuseDetailModel implements Serializable {

    /**
     * Java serialization of this object succeeds only if the list implementation and every element
     * in it are serializable. A null list serializes without trouble.
     */
    private List<MtuseCatedataModel> details;
    private List<MoreAttachModel> attach;
    private String empname;
    private String requireddate;
    private String showtransfer;
    private String tid;
    private String wbsdesc;
    /**
     * Plain text; this class enforces no set of allowed values.
     */
    private String status;
    private String proj;
    private String wbs;
    private String locid;
    private String projdesc;
    private String materialusereqid;
    private String locdesc;
    private String issuer;
    /**
     * date and requireddate get no format check. Comparing them as text orders them by date only
     * when both use the same zero-padded, year-first layout.
     */
    private String date;
    private String desc;
    private String note;
    private String reference;
    private String detail;
    private String showflow;

    public List<MtuseCatedataModel> getDetails() {
        // Returns the stored list itself, not a copy, so edits made through it change this model.
        // getAttach behaves the same way.
        return details;
    }

    public void setDetails(List<MtuseCatedataModel> details) {
        // Stores the caller's reference as given; null and empty lists are both accepted
        // unchanged.
        this.details = details;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getLocid() {
        return locid;
    }

    public void setLocid(String locid) {
        this.locid = locid;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getMaterialusereqid() {
        return materialusereqid;
    }

    public void setMaterialusereqid(String materialusereqid) {
        this.materialusereqid = materialusereqid;
    }

    public String getLocdesc() {
        return locdesc;
    }

    public void setLocdesc(String locdesc) {
        this.locdesc = locdesc;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

}
