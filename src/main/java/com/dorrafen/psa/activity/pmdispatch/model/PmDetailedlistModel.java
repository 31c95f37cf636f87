/*
 * Serializable bean for one row of a detailed list: eight String fields with plain getters and
 * setters. None is checked, and all stay null until set.
 */
package com.dorrafen.psa.activity.pmdispatch.model;

import java.io.Serializable;

/**
 * With no serialVersionUID, any field change alters the derived one and breaks reading older
 * serialized copies.
 */
public class PmDetailedlistModel implements Serializable {

    private String empname;
    private String entitydesc;
    private String position;
    private String statusdesc;
    private String actiondesc;
    private String roledesc;
    /**
     * Kept as text, so any arithmetic needs the caller to parse it first; this class does none.
     */
    private String weight;
    private String comments;

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatusdesc() {
        return statusdesc;
    }

    public void setStatusdesc(String statusdesc) {
        this.statusdesc = statusdesc;
    }

    public String getActiondesc() {
        return actiondesc;
    }

    public void setActiondesc(String actiondesc) {
        this.actiondesc = actiondesc;
    }

    public String getRoledesc() {
        return roledesc;
    }

    public void setRoledesc(String roledesc) {
        this.roledesc = roledesc;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
