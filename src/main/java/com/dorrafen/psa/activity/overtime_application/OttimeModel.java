/*
 * Serializable bean of eight String fields with plain getters and setters. No value is parsed or
 * checked, so each field stays null until set, and the times keep whatever format the caller used.
 */
package com.dorrafen.psa.activity.overtime_application;

import java.io.Serializable;

/**
 * Overtime times of a day: begin/end (hhmm), lunch break, clock in/out and clocked time.
 */
public class OttimeModel implements Serializable {

    /**
     * Times are text, so ordering them as strings works only when they are zero-padded: "0930"
     * sorts before "1800", but "930" sorts after it.
     */
    private String btime;
    private String etime;
    private String otblunch;
    private String otelunch;
    private String clockin;
    private String clockout;
    private String clocktime;
    /**
     * A String, not a boolean; this class accepts any text here.
     */
    private String isnextday;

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

    public String getOtblunch() {
        return otblunch;
    }

    public void setOtblunch(String otblunch) {
        this.otblunch = otblunch;
    }

    public String getOtelunch() {
        return otelunch;
    }

    public void setOtelunch(String otelunch) {
        this.otelunch = otelunch;
    }

    public String getClockin() {
        return clockin;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public String getClocktime() {
        return clocktime;
    }

    public void setClocktime(String clocktime) {
        this.clocktime = clocktime;
    }

    public String getIsnextday() {
        return isnextday;
    }

    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }
}
