/*
 * Describes a single archived document: its number, name, type, book, volume, customer and notes.
 * All are strings that start null and change only through the setters. It shares docnum, docname
 * and type with ArchiveappsDetailDocsMainModel, but it is a separate class, so the two are not
 * interchangeable.
 */
package com.dorrafen.psa.activity.archiveapps.model;

import java.io.Serializable;

/**
 * There is no declared serialVersionUID, so Java computes one from the fields, and adding or
 * removing a field changes it.
 */
public class ArchiveappsDetailDocsModel implements Serializable {

    private String docnum;
    private String docname;
    private String type;
    private String booknum;
    private String volumenum;
    private String custname;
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

    public String getBooknum() {
        return booknum;
    }

    public void setBooknum(String booknum) {
        this.booknum = booknum;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
