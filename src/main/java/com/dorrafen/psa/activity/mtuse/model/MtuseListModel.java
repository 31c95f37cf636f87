/*
 * Serializable bean for one list row: six String fields, each with a plain getter and setter.
 * Every field is null until its setter runs, and no value is validated or parsed, including the
 * two dates.
 */
package com.dorrafen.psa.activity.mtuse.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, any change to the fields changes the derived one and breaks
 * reading older serialized copies.
 */
public class MtuseListModel implements Serializable {

    private String reqid;
    private String projdesc;
    private String locdesc;
    private String requireddate;
    private String date;
    private String status;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getLocdesc() {
        return locdesc;
    }

    public void setLocdesc(String locdesc) {
        this.locdesc = locdesc;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
