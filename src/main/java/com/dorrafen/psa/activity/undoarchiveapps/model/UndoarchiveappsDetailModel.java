/*
 * Holds one request's head fields together with a list of document groups. That list uses a type
 * from the archiveapps model package rather than one from this package, and every value is stored
 * as set.
 */
package com.dorrafen.psa.activity.undoarchiveapps.model;

import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import java.io.Serializable;
import java.util.List;

public class UndoarchiveappsDetailModel implements Serializable {

    /**
     * The setter keeps the caller's list and the getter returns it unchanged, so edits through
     * either reference show in both. An unset list is null, not empty.
     */
    private List<ArchiveappsDetailDocsMainModel> docsModelList;
    private String reqid;
    private String empname;
    private String reqdate;
    private String archivename;
    private String notes;
    /**
     * showtransfer is text kept without interpretation; this class gives it no meaning.
     */
    private String showtransfer;
    /**
     * tid and reqid are separate strings, and setting one never fills the other.
     */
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

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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
