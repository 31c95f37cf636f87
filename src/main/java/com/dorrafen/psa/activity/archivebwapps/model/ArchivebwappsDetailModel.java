/*
 * Holds the detail of one Archivebwapps request: the request and requester, request and back
 * dates, archive and project names, a transfer flag, a tid, and a document list. The document list
 * reuses ArchiveappsDetailDocsMainModel from the archiveapps package, so a change to that class
 * also changes what this model carries and serializes.
 */
package com.dorrafen.psa.activity.archivebwapps.model;

import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import java.io.Serializable;
import java.util.List;

public class ArchivebwappsDetailModel implements Serializable {

    /**
     * The list is kept and returned by reference with no copy, and it stays null until
     * setDocsModelList is called.
     */
    private List<ArchiveappsDetailDocsMainModel> docsModelList;
    private String reqid;
    private String empname;
    private String reqdate;
    private String archivenum;
    private String archivename;
    private String projdesc;
    /**
     * Backdate sits beside reqdate as a separate string; nothing here orders or compares the two
     * dates.
     */
    private String backdate;
    /**
     * Showtransfer is text, so any true or false reading of it is left to the code that checks it.
     */
    private String showtransfer;
    private String tid;

    public List<ArchiveappsDetailDocsMainModel> getDocsModelList() {
        return docsModelList;
    }

    public void setDocsModelList(List<ArchiveappsDetailDocsMainModel> docsModelList) {
        this.docsModelList = docsModelList;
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

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getArchivenum() {
        return archivenum;
    }

    public void setArchivenum(String archivenum) {
        this.archivenum = archivenum;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getBackdate() {
        return backdate;
    }

    public void setBackdate(String backdate) {
        this.backdate = backdate;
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

}
