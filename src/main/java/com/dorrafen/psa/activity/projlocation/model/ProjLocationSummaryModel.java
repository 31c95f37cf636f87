/*
 * Groups the TcAttendanceEmpInfoModel records of one date under that date string. Both fields
 * start null and are filled only through their setters.
 */
package com.dorrafen.psa.activity.projlocation.model;

import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpInfoModel;
import java.io.Serializable;
import java.util.List;

/**
 * The project clock records of one day.
 */
public class ProjLocationSummaryModel implements Serializable {

    private String date;
    private List<TcAttendanceEmpInfoModel> item;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this model.
     */
    public List<TcAttendanceEmpInfoModel> getItem() {
        return item;
    }

    public void setItem(List<TcAttendanceEmpInfoModel> item) {
        this.item = item;
    }
}
