/*
 * Holds overtime settings as strings: otblunch and otelunch, two show and edit flags, a clock
 * display value, a calculation method, a project reference and a timesheet method. The
 * three-argument constructor sets only the last three values. The lunch, flag and clock fields
 * stay null until their setters run.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class OverTime implements Serializable {

    private String otblunch;
    private String otelunch;
    /**
     * isshowot and iseditot are strings, not booleans, so callers compare text. A null here
     * differs from any explicit value.
     */
    private String isshowot;
    private String iseditot;
    private String clockshow;
    private String calmethod;
    private String refproj;
    private String tsmethod;

    public OverTime() {
    }

    /**
     * Parameter order is calmethod, refproj, tsmethod. Swapping two string arguments compiles
     * without complaint and stores the values in the wrong fields.
     */
    public OverTime(String calmethod, String refproj, String tsmethod) {
        this.calmethod = calmethod;
        this.refproj = refproj;
        this.tsmethod = tsmethod;
    }

    public String getCalmethod() {
        return calmethod;
    }

    public void setCalmethod(String calmethod) {
        this.calmethod = calmethod;
    }

    public String getRefproj() {
        return refproj;
    }

    public void setRefproj(String refproj) {
        this.refproj = refproj;
    }

    public String getTsmethod() {
        return tsmethod;
    }

    public void setTsmethod(String tsmethod) {
        this.tsmethod = tsmethod;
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

    public String getIsshowot() {
        return isshowot;
    }

    public void setIsshowot(String isshowot) {
        this.isshowot = isshowot;
    }

    public String getIseditot() {
        return iseditot;
    }

    public void setIseditot(String iseditot) {
        this.iseditot = iseditot;
    }

    public String getClockshow() {
        return clockshow;
    }

    public void setClockshow(String clockshow) {
        this.clockshow = clockshow;
    }
}
