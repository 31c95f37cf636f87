package com.dorrafen.psa.model.equipment;

import java.io.Serializable;

public class EquipUsageBean implements Serializable {

    private String sdate;
    private String btime;
    private String etime;
    private String edate;
    private String color;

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

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEdate() {
        return edate;
    }

    public String getColor() {
        return color;
    }
}
