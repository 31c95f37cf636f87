/*
 * Gathers the detail of one archive request: scalar strings for the request, requester, date,
 * archive and project, plus a list of ArchiveappsDetailDocsMainModel entries for its documents.
 * Each value is stored and returned as given, with no checks, so a field that was never set reads
 * as null.
 */
package com.dorrafen.psa.activity.archiveapps.model;

import java.io.Serializable;
import java.util.List;

public class ArchiveappsDetailModel implements Serializable {

    private String reqid;
    private String empname;
    private String reqdate;
    private String archivenum;
    private String archivename;
    private String projdesc;
    private String archiveto;
    private String showtransfer;
    private String tid;
    /**
     * java.util.List does not extend Serializable, so an instance serializes only if the list
     * object set here, and each of its elements, is serializable at run time.
     */
    private List<ArchiveappsDetailDocsMainModel> docsModelList;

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

    public String getArchiveto() {
        return archiveto;
    }

    public void setArchiveto(String archiveto) {
        this.archiveto = archiveto;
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

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this model. It is null until setDocsModelList runs.
     */
    public List<ArchiveappsDetailDocsMainModel> getDocsModelList() {
        return docsModelList;
    }

    public void setDocsModelList(List<ArchiveappsDetailDocsMainModel> docsModelList) {
        this.docsModelList = docsModelList;
    }

}
