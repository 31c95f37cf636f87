/*
 * Holds four Strings, proj, wbs, projdesc and wbsdesc, each with a plain getter and setter and no
 * validation, all starting null. The class is Serializable only, not Parcelable, so unlike several
 * beans in this package it cannot be written to a Parcel directly.
 */
package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

public class EquipmentDefault_ProjectBean implements Serializable {

    private String proj;
    private String wbs;
    private String projdesc;
    private String wbsdesc;

    public EquipmentDefault_ProjectBean() {
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
