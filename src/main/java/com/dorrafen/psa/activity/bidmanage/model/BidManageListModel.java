/*
 * Holds one row of bid list data as mutable string fields, each with a plain getter and setter and
 * no validation or derived values. Counts, dates, document ids and flags are all kept as text, so
 * any comparison, arithmetic or true/false test is done by the code that reads the row.
 * Implementing Serializable lets a row be written whole through Java serialization.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidManageListModel implements Serializable {

    /**
     * If this value changes, Java serialization refuses rows that were written earlier.
     */
    private static final long serialVersionUID = -8532595310090067991L;
    private String orgcode;
    private String docid;
    private String typedesc;
    private String projdesc;
    private String customerdesc;
    private String phase;
    private String bidmanager;
    private String departmentdesc;
    /**
     * The sdate and edate fields are strings in whatever format the caller supplies, with no check
     * that sdate comes before edate.
     */
    private String sdate;
    private String edate;
    /**
     * These counts are held as text, so a caller that needs a number must parse them and cope with
     * null, empty or non-numeric values.
     */
    private String qualificationnums;
    private String filenums;
    /**
     * There are three document id strings besides docid. Nothing here ties them together or
     * requires any of them, so each may be null independently.
     */
    private String tbdocid;
    private String windocid;
    private String losedocid;
    private String status;
    private String editor;
    private String tbrequest;
    /**
     * The finish and unfinishdesc fields are stored separately, and this class does not clear
     * unfinishdesc when finish changes, so a caller relying on both must set them together.
     */
    private String finish;
    private String unfinishdesc;

    public String getBidmanager() {
        return bidmanager;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEditor() {
        return editor;
    }

    public String getFilenums() {
        return filenums;
    }

    public String getFinish() {
        return finish;
    }

    public String getLosedocid() {
        return losedocid;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getPhase() {
        return phase;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getQualificationnums() {
        return qualificationnums;
    }

    public String getSdate() {
        return sdate;
    }

    public String getStatus() {
        return status;
    }

    public String getTbdocid() {
        return tbdocid;
    }

    public String getTbrequest() {
        return tbrequest;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getUnfinishdesc() {
        return unfinishdesc;
    }

    public String getWindocid() {
        return windocid;
    }

    public void setBidmanager(String bidmanager) {
        this.bidmanager = bidmanager;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setFilenums(String filenums) {
        this.filenums = filenums;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setLosedocid(String losedocid) {
        this.losedocid = losedocid;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setQualificationnums(String qualificationnums) {
        this.qualificationnums = qualificationnums;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTbdocid(String tbdocid) {
        this.tbdocid = tbdocid;
    }

    public void setTbrequest(String tbrequest) {
        this.tbrequest = tbrequest;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public void setUnfinishdesc(String unfinishdesc) {
        this.unfinishdesc = unfinishdesc;
    }

    public void setWindocid(String windocid) {
        this.windocid = windocid;
    }
}
