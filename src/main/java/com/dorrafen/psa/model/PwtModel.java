package com.dorrafen.psa.model;

import java.io.Serializable;

public class PwtModel implements Serializable {

    private String proj;
    private String wbs;
    private String projdesc;
    private String wbsdesc;
    private String type;
    private String poctype;
    private String lastrate;
    private String accpoc;
    private String accwork;
    private String periodwork;

    public PwtModel() {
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
