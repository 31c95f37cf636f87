package com.dorrafen.psa.model;

import java.io.Serializable;

public class OverTimeProjTaskModel implements Serializable {

    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;

    public OverTimeProjTaskModel() {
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
