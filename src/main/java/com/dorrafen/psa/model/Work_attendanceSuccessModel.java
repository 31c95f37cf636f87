/*
 * Holds a date and a time as two separate Strings; neither is parsed, and both stay null until
 * their setters run.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Work_attendanceSuccessModel implements Serializable {

    private String date;
    private String time;

    public Work_attendanceSuccessModel() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
