/*
 * Carries one document row of an archive request as plain strings, with a getter and setter per
 * field and no logic of its own. ArchiveappsDetailModel and ArchivebwappsDetailModel both hold
 * lists of it.
 */
package com.dorrafen.psa.activity.archiveapps.model;

import java.io.Serializable;

public class ArchiveappsDetailDocsMainModel implements Serializable {

    private String uuid;
    /**
     * Count is stored as text, so any sum or comparison needs parsing first.
     */
    private String count;
    private String docname;
    private String docnum;
    private String type;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getDocnum() {
        return docnum;
    }

    public void setDocnum(String docnum) {
        this.docnum = docnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
