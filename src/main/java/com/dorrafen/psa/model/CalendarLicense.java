/*
 * Holds six String settings with a no-argument constructor and a six-argument one. Getters and
 * setters read and write single fields with no parsing, so each value stays as the text the caller
 * supplied, or null if it was never set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * The login reply's "calendar" settings.
 */
public class CalendarLicense implements Serializable {

    private String refproj;
    private String editother;
    private String editsalecommu;
    private String editprojcommu;
    private String editbizcommu;
    private String editprojtask;

    public CalendarLicense() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order, from refproj to editprojtask.
     */
    public CalendarLicense(String refproj, String editother, String editsalecommu, String editprojcommu, String editbizcommu, String editprojtask) {
        this.refproj = refproj;
        this.editother = editother;
        this.editsalecommu = editsalecommu;
        this.editprojcommu = editprojcommu;
        this.editbizcommu = editbizcommu;
        this.editprojtask = editprojtask;
    }

    public String getRefproj() {
        return refproj;
    }

    public void setRefproj(String refproj) {
        this.refproj = refproj;
    }

    public String getEditother() {
        return editother;
    }

    public void setEditother(String editother) {
        this.editother = editother;
    }

    public String getEditsalecommu() {
        return editsalecommu;
    }

    public void setEditsalecommu(String editsalecommu) {
        this.editsalecommu = editsalecommu;
    }

    public String getEditprojcommu() {
        return editprojcommu;
    }

    public void setEditprojcommu(String editprojcommu) {
        this.editprojcommu = editprojcommu;
    }

    public String getEditbizcommu() {
        return editbizcommu;
    }

    public void setEditbizcommu(String editbizcommu) {
        this.editbizcommu = editbizcommu;
    }

    public String getEditprojtask() {
        return editprojtask;
    }

    public void setEditprojtask(String editprojtask) {
        this.editprojtask = editprojtask;
    }
}
