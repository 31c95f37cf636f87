/*
 * Serializable bean for one detail record: two row lists (detailedlist of PmDetailedlistModel,
 * externaldetailedlist of PmExternaldetailedModel) and nine String fields. Every member has a
 * plain getter and setter with no checks. Either list stays null until set, so callers must test
 * before iterating.
 */
package com.dorrafen.psa.activity.pmdispatch.model;

import java.io.Serializable;
import java.util.List;

/**
 * Because no serialVersionUID is declared, adding or removing a field changes the derived value
 * and older serialized copies no longer read back.
 */
public class PmDetailModel implements Serializable {

    private String tid;
    private String empname;
    /**
     * Both element classes implement Serializable, but serialization still needs the list
     * implementation itself to be serializable.
     */
    private List<PmDetailedlistModel> detailedlist;
    private List<PmExternaldetailedModel> externaldetailedlist;
    private String showflow;
    private String showtransfer;
    private String docno;
    /**
     * A string with no date parsing; its format is whatever the producer stored.
     */
    private String docdate;
    private String prjdesc;
    private String reqdesc;
    private String notes;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public List<PmDetailedlistModel> getDetailedlist() {
        // Returns the stored list itself, not a copy, so edits through it change this model. The
        // same holds for getExternaldetailedlist.
        return detailedlist;
    }

    public void setDetailedlist(List<PmDetailedlistModel> detailedlist) {
        this.detailedlist = detailedlist;
    }

    public List<PmExternaldetailedModel> getExternaldetailedlist() {
        return externaldetailedlist;
    }

    public void setExternaldetailedlist(List<PmExternaldetailedModel> externaldetailedlist) {
        this.externaldetailedlist = externaldetailedlist;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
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

    public String getPrjdesc() {
        return prjdesc;
    }

    public void setPrjdesc(String prjdesc) {
        this.prjdesc = prjdesc;
    }

    public String getReqdesc() {
        return reqdesc;
    }

    public void setReqdesc(String reqdesc) {
        this.reqdesc = reqdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
