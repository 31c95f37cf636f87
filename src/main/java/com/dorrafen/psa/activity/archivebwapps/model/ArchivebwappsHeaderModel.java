/*
 * Holds the header of an Archivebwapps request as nine independent strings: requester, request and
 * back dates, archive number and name, entity, project, project manager and notes. No setter
 * checks or converts its value, and every field reads null until set.
 */
package com.dorrafen.psa.activity.archivebwapps.model;

import java.io.Serializable;

/**
 * Compared with ArchiveappsHeaderModel, this class carries backdate, entity and projmanager in
 * place of archive type, destination, address and customer, so the two header classes cannot
 * substitute for each other.
 */
public class ArchivebwappsHeaderModel implements Serializable {

    private String empname;
    private String reqdate;
    /**
     * The back date is kept in whatever text format it was set with.
     */
    private String backdate;
    private String archivenum;
    private String archivename;
    private String entity;
    private String projdesc;
    private String projmanager;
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

    public String getBackdate() {
        return backdate;
    }

    public void setBackdate(String backdate) {
        this.backdate = backdate;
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

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getProjmanager() {
        return projmanager;
    }

    public void setProjmanager(String projmanager) {
        this.projmanager = projmanager;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
