package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

public class EquipUsageBean implements Serializable {

    private String sdate;
    private String btime;
    private String etime;

    public EquipUsageBean() {
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }
}
