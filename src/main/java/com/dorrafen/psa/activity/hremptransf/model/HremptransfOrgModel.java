/*
 * Serializable holder for ten String properties, each with a plain getter and setter that store
 * and return the value unchanged; HremptransfDetailModel keeps lists of it for the before and
 * after sides of a transfer.
 */
package com.dorrafen.psa.activity.hremptransf.model;

import java.io.Serializable;

/**
 * The organisation, job and salary grade of an employee before or after a transfer.
 */
public class HremptransfOrgModel implements Serializable {

    /**
     * Every field is null until its setter runs; nothing here fills in defaults or checks values.
     */
    private String orgname;
    private String jobname;
    /**
     * odept and odepartment are separate fields set independently, and neither is derived from the
     * other.
     */
    private String odept;
    private String odepartment;
    private String oregion;
    /**
     * osalcode and osallevel are stored as text, so comparing them numerically needs parsing by
     * the caller.
     */
    private String osalcode;
    private String osallevel;
    private String osection;
    private String otitle;
    private String ounit;

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getOdept() {
        return odept;
    }

    public void setOdept(String odept) {
        this.odept = odept;
    }

    public String getOdepartment() {
        return odepartment;
    }

    public void setOdepartment(String odepartment) {
        this.odepartment = odepartment;
    }

    public String getOregion() {
        return oregion;
    }

    public void setOregion(String oregion) {
        this.oregion = oregion;
    }

    public String getOsalcode() {
        return osalcode;
    }

    public void setOsalcode(String osalcode) {
        this.osalcode = osalcode;
    }

    public String getOsallevel() {
        return osallevel;
    }

    public void setOsallevel(String osallevel) {
        this.osallevel = osallevel;
    }

    public String getOsection() {
        return osection;
    }

    public void setOsection(String osection) {
        this.osection = osection;
    }

    public String getOtitle() {
        return otitle;
    }

    public void setOtitle(String otitle) {
        this.otitle = otitle;
    }

    public String getOunit() {
        return ounit;
    }

    public void setOunit(String ounit) {
        this.ounit = ounit;
    }

}
