/*
 * Holds the descriptive fields of one archived document entry as strings, set and read through
 * accessors with no checks or conversion. Every field is null until set.
 */
package com.dorrafen.psa.activity.undoarchiveapps.adapter;

import java.io.Serializable;

public class UndoarchiveappsDetailDocsModel implements Serializable {

    /**
     * docnum and docname are independent strings, and nothing keeps them consistent with each
     * other.
     */
    private String docnum;
    private String docname;
    private String type;
    private String custname;
    /**
     * archivebooknum, volumenum and onbooknum are held as text, so sorting on them compares
     * characters and puts "10" before "9" unless they are parsed first.
     */
    private String archivebooknum;
    private String volumenum;
    private String onbooknum;
    /**
     * archivedate is an unparsed string whose format is whatever the setter received.
     */
    private String archivedate;
    /**
     * archiveemp and archivereceiver are two separate text values. The class does not require them
     * to differ or to be set together.
     */
    private String archiveemp;
    private String archivereceiver;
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

    public String getVolumenum() {
        return volumenum;
    }

    public void setVolumenum(String volumenum) {
        this.volumenum = volumenum;
    }

    public String getOnbooknum() {
        return onbooknum;
    }

    public void setOnbooknum(String onbooknum) {
        this.onbooknum = onbooknum;
    }

    public String getArchivedate() {
        return archivedate;
    }

    public void setArchivedate(String archivedate) {
        this.archivedate = archivedate;
    }

    public String getArchiveemp() {
        return archiveemp;
    }

    public void setArchiveemp(String archiveemp) {
        this.archiveemp = archiveemp;
    }

    public String getArchivereceiver() {
        return archivereceiver;
    }

    public void setArchivereceiver(String archivereceiver) {
        this.archivereceiver = archivereceiver;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
