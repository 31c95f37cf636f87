/*
 * Adds six string fields, type, poctype, lastrate, accpoc, accwork and periodwork, to what it
 * inherits from EquipmentDefault_ProjectBean. Each added field is null until its setter runs.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** A project and WBS with its type and completion (POC) figures. */
public class PwtModel extends EquipmentDefault_ProjectBean {

    private String type;
    private String poctype;
    /**
     * lastrate, accpoc, accwork and periodwork are text, and nothing here derives one from
     * another, so setting periodwork leaves accwork unchanged.
     */
    private String lastrate;
    private String accpoc;
    private String accwork;
    private String periodwork;

    /**
     * Leaves the six added fields null; inherited fields start however the parent class sets them.
     */
    public PwtModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoctype() {
        return poctype;
    }

    public void setPoctype(String poctype) {
        this.poctype = poctype;
    }

    public String getLastrate() {
        return lastrate;
    }

    public void setLastrate(String lastrate) {
        this.lastrate = lastrate;
    }

    public String getAccpoc() {
        return accpoc;
    }

    public void setAccpoc(String accpoc) {
        this.accpoc = accpoc;
    }

    public String getAccwork() {
        return accwork;
    }

    public void setAccwork(String accwork) {
        this.accwork = accwork;
    }

    public String getPeriodwork() {
        return periodwork;
    }

    public void setPeriodwork(String periodwork) {
        this.periodwork = periodwork;
    }
}
