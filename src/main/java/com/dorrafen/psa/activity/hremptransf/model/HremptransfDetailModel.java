/*
 * Serializable holder for the detail of one employee transfer: two lists of HremptransfOrgModel
 * for the before and after sides, a list of MoreAttachModel attachments, and sixteen String
 * properties. Every accessor stores or returns the field directly, with no copying, parsing or
 * defaults, so all fields are null until set. Dates, salary and the other values stay text exactly
 * as given.
 */
package com.dorrafen.psa.activity.hremptransf.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class HremptransfDetailModel implements Serializable {

    /**
     * Both lists may hold any number of entries, including none; a null list means nothing was
     * set, so readers must check for null before iterating.
     */
    private List<HremptransfOrgModel> before;
    private List<HremptransfOrgModel> after;
    /**
     * Serializing this model also serializes the list object and its elements, so whatever list is
     * assigned must be serializable for that to succeed.
     */
    private List<MoreAttachModel> attach;
    private String empname;
    private String notes;
    private String jobname;
    /**
     * Kept as text as received; no date parsing happens in this model.
     */
    private String effectdate;
    private String orgname;
    private String tid;
    private String transftype;
    private String desc;
    private String response;
    private String qualify;
    /**
     * Salary is a String, so no number formatting or rounding happens here.
     */
    private String salary;
    private String transflhireday;
    private String transfprobation;
    private String oseniorityday;
    private String seniorityday;
    private String showtransfer;

    public List<HremptransfOrgModel> getBefore() {
        return before;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through getBefore,
     * and the reverse.
     */
    public void setBefore(List<HremptransfOrgModel> before) {
        this.before = before;
    }

    public List<HremptransfOrgModel> getAfter() {
        return after;
    }

    public void setAfter(List<HremptransfOrgModel> after) {
        this.after = after;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * As with the position lists, the attachment list is kept by reference, not copied.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getEffectdate() {
        return effectdate;
    }

    public void setEffectdate(String effectdate) {
        this.effectdate = effectdate;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTransftype() {
        return transftype;
    }

    public void setTransftype(String transftype) {
        this.transftype = transftype;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getQualify() {
        return qualify;
    }

    public void setQualify(String qualify) {
        this.qualify = qualify;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getTransflhireday() {
        return transflhireday;
    }

    public void setTransflhireday(String transflhireday) {
        this.transflhireday = transflhireday;
    }

    public String getTransfprobation() {
        return transfprobation;
    }

    public void setTransfprobation(String transfprobation) {
        this.transfprobation = transfprobation;
    }

    public String getOseniorityday() {
        return oseniorityday;
    }

    public void setOseniorityday(String oseniorityday) {
        this.oseniorityday = oseniorityday;
    }

    public String getSeniorityday() {
        return seniorityday;
    }

    public void setSeniorityday(String seniorityday) {
        this.seniorityday = seniorityday;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

}
