/*
 * Holds the header of an archive request as ten independent string fields: requester, date,
 * archive type, number and name, destination, address, project, customer and notes. No field
 * depends on another, and none is checked or converted, so whatever the setters receive, including
 * null, is what the getters return.
 */
package com.dorrafen.psa.activity.archiveapps.model;

import java.io.Serializable;

/**
 * Unlike ArchiveappsDetailModel, this class carries no document list. With no declared
 * serialVersionUID, changing its fields changes the one Java computes.
 */
public class ArchiveappsHeaderModel implements Serializable {

    private String empname;
    /**
     * The request date is kept as text in whatever format it was set with; nothing here parses or
     * validates it.
     */
    private String reqdate;
    private String archivetype;
    private String archivenum;
    private String archivename;
    private String archiveto;
    private String archiveaddress;
    private String projdesc;
    private String custname;
    private String notes;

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

    public String getArchivetype() {
        return archivetype;
    }

    public void setArchivetype(String archivetype) {
        this.archivetype = archivetype;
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

    public String getArchiveto() {
        return archiveto;
    }

    public void setArchiveto(String archiveto) {
        this.archiveto = archiveto;
    }

    public String getArchiveaddress() {
        return archiveaddress;
    }

    public void setArchiveaddress(String archiveaddress) {
        this.archiveaddress = archiveaddress;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
