/*
 * Holds one production item as five strings: status, project, description, date and document id.
 * It is a Serializable value holder with no checks or parsing, so any field may be null or empty
 * as received.
 */
package com.dorrafen.psa.activity.productionvalue;

import java.io.Serializable;

public class ProductionItem implements Serializable {

    private String status;
    private String project;
    private String desc;
    private String date;
    /**
     * Kept as text like the others; nothing here checks that the id is present.
     */
    private String docid;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
