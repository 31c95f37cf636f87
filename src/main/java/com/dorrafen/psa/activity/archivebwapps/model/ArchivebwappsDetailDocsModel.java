/*
 * Describes one Archivebwapps document with nine string fields: number, name, type, volume,
 * customer, three book numbers and notes. Each field is set and read independently, with no
 * validation, and reads null until set.
 */
package com.dorrafen.psa.activity.archivebwapps.model;

import java.io.Serializable;

/**
 * Unlike ArchiveappsDetailDocsModel, this class has no booknum field, so moving data between the
 * two means mapping fields by hand.
 */
public class ArchivebwappsDetailDocsModel implements Serializable {

    private String docnum;
    private String docname;
    private String type;
    private String volumenum;
    private String custname;
    /**
     * The three book numbers are distinct fields with no link between them; setting one never
     * fills or clears another.
     */
    private String archivebooknum;
    private String onbooknum;
    private String bwbooknum;
    private String notes;

    public String getDocnum() {
        return docnum;
    }

    public void setDocnum(String docnum) {
        this.docnum = docnum;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolumenum() {
        return volumenum;
    }

    public void setVolumenum(String volumenum) {
        this.volumenum = volumenum;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getArchivebooknum() {
        return archivebooknum;
    }

    public void setArchivebooknum(String archivebooknum) {
        this.archivebooknum = archivebooknum;
    }

    public String getOnbooknum() {
        return onbooknum;
    }

    public void setOnbooknum(String onbooknum) {
        this.onbooknum = onbooknum;
    }

    public String getBwbooknum() {
        return bwbooknum;
    }

    public void setBwbooknum(String bwbooknum) {
        this.bwbooknum = bwbooknum;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
