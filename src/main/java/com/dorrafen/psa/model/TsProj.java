package com.dorrafen.psa.model;

import java.io.Serializable;

public class TsProj implements Serializable {

    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;

    public TsProj() {
    }

    public TsProj(String proj, String projdesc, String wbs, String wbsdesc) {
        this.proj = proj;
        this.projdesc = projdesc;
        this.wbs = wbs;
        this.wbsdesc = wbsdesc;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
