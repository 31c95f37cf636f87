/*
 * Serializable settings record for attendance. It holds the standard working and closing times,
 * the noon break begin, end and hours, the first and last working and closing times, and the
 * standard working hours. It also holds three is-prefixed flags and attendsupperlimit. Every value
 * is a String kept exactly as set, with no parsing and no check that the times fall in order, so
 * consumers must parse and validate them.
 */
package com.dorrafen.psa.activity.tc;

import java.io.Serializable;

/**
 * Attendance settings of the login reply (working and closing times, noon break, overnight work, sign limits).
 */
public class AttendanceLicense implements Serializable {

    /**
     * standardworkingtime and standardclosingtime are text in whatever format the producer sends.
     * Nothing here compares them.
     */
    private String standardworkingtime;
    private String standardclosingtime;
    /**
     * noonbreakbtime and noonbreaketime bound the break, while noonbreakhours is stored
     * separately. The three can disagree, because nothing here derives one from the others.
     */
    private String noonbreakbtime;
    private String noonbreaketime;
    private String noonbreakhours;
    /**
     * firstworkingtime through lastclosingtime are four independent strings. No order between them
     * is enforced.
     */
    private String firstworkingtime;
    private String lastworkingtime;
    private String firstclosingtime;
    private String lastclosingtime;
    private String standardworkinghours;
    /**
     * isovernightwork, islatethenextday and isattendancereq are flags held as Strings rather than
     * booleans. A check must compare text and treat null as unset.
     */
    private String isovernightwork;
    private String islatethenextday;
    private String isattendancereq;
    /**
     * attendsupperlimit is text, so parse it to a number before comparing counts against it.
     */
    private String attendsupperlimit;

    public String getStandardworkingtime() {
        return standardworkingtime;
    }

    public void setStandardworkingtime(String standardworkingtime) {
        this.standardworkingtime = standardworkingtime;
    }

    public String getStandardclosingtime() {
        return standardclosingtime;
    }

    public void setStandardclosingtime(String standardclosingtime) {
        this.standardclosingtime = standardclosingtime;
    }

    public String getNoonbreakbtime() {
        return noonbreakbtime;
    }

    public void setNoonbreakbtime(String noonbreakbtime) {
        this.noonbreakbtime = noonbreakbtime;
    }

    public String getNoonbreaketime() {
        return noonbreaketime;
    }

    public void setNoonbreaketime(String noonbreaketime) {
        this.noonbreaketime = noonbreaketime;
    }

    public String getNoonbreakhours() {
        return noonbreakhours;
    }

    public void setNoonbreakhours(String noonbreakhours) {
        this.noonbreakhours = noonbreakhours;
    }

    public String getFirstworkingtime() {
        return firstworkingtime;
    }

    public void setFirstworkingtime(String firstworkingtime) {
        this.firstworkingtime = firstworkingtime;
    }

    public String getLastworkingtime() {
        return lastworkingtime;
    }

    public void setLastworkingtime(String lastworkingtime) {
        this.lastworkingtime = lastworkingtime;
    }

    public String getFirstclosingtime() {
        return firstclosingtime;
    }

    public void setFirstclosingtime(String firstclosingtime) {
        this.firstclosingtime = firstclosingtime;
    }

    public String getLastclosingtime() {
        return lastclosingtime;
    }

    public void setLastclosingtime(String lastclosingtime) {
        this.lastclosingtime = lastclosingtime;
    }

    public String getStandardworkinghours() {
        return standardworkinghours;
    }

    public void setStandardworkinghours(String standardworkinghours) {
        this.standardworkinghours = standardworkinghours;
    }

    public String getIsovernightwork() {
        return isovernightwork;
    }

    public void setIsovernightwork(String isovernightwork) {
        this.isovernightwork = isovernightwork;
    }

    public String getIslatethenextday() {
        return islatethenextday;
    }

    public void setIslatethenextday(String islatethenextday) {
        this.islatethenextday = islatethenextday;
    }

    public String getIsattendancereq() {
        return isattendancereq;
    }

    public void setIsattendancereq(String isattendancereq) {
        this.isattendancereq = isattendancereq;
    }

    public String getAttendsupperlimit() {
        return attendsupperlimit;
    }

    public void setAttendsupperlimit(String attendsupperlimit) {
        this.attendsupperlimit = attendsupperlimit;
    }
}
