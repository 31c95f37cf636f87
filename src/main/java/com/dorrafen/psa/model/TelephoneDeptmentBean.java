/*
 * Holds counts, deptId and filterContent as text, with setters listed before getters; every field
 * stays null until its setter runs.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TelephoneDeptmentBean implements Serializable {


    /**
     * A String, so any numeric use needs parsing first and a plan for null or non-numeric text.
     */
    private String counts;
    private String deptId;
    private String filterContent;

    public TelephoneDeptmentBean() {
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public String getCounts() {
        return counts;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getFilterContent() {
        return filterContent;
    }
}
