package com.dorrafen.psa.activity.timesheet;

import java.io.Serializable;

/**
 * Clock-in data shown with a timesheet line: clock in/out (hhmm), clocked time, whether the line
 * ends the next day and whether the punch card and the timesheet check apply ("0" = no).
 */
public class TSClockinfoModel implements Serializable {

    private String clockin;
    private String clockout;
    /**
     * clocktime is the server's string. Nothing here derives it from clockin and clockout.
     */
    private String clocktime;
    /**
     * isnextday is a string flag, not a boolean, so compare it as text against "0".
     */
    private String isnextday;
    private String showpunchcard;
    private String istscheckat;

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

    public String getShowpunchcard() {
        return showpunchcard;
    }

    public void setShowpunchcard(String showpunchcard) {
        this.showpunchcard = showpunchcard;
    }

    public String getIstscheckat() {
        return istscheckat;
    }

    public void setIstscheckat(String istscheckat) {
        this.istscheckat = istscheckat;
    }
}
