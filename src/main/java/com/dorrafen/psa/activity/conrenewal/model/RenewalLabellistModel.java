/*
 * Pairs a labelid with its labeldesc as two plain Strings with getters and setters; it is not
 * Serializable, so it cannot go through Java serialization.
 */
package com.dorrafen.psa.activity.conrenewal.model;

public class RenewalLabellistModel {

    private String labelid;
    private String labeldesc;

    public String getLabelid() {
        return labelid;
    }

    public String getLabeldesc() {
        return labeldesc;
    }

    public void setLabelid(String labelid) {
        this.labelid = labelid;
    }

    public void setLabeldesc(String labeldesc) {
        this.labeldesc = labeldesc;
    }
}
