/*
 * Groups a list of place records with two String settings, check and atltype, all null until set.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class AttendancePlace implements Serializable {

    private List<AttendancePlaceRecordsModel> listRecords;
    private String check;
    private String atltype;

    public AttendancePlace() {
    }

    public List<AttendancePlaceRecordsModel> getListRecords() {
        return listRecords;
    }

    /**
     * Stores the list reference itself, so later changes to that list are seen through
     * getListRecords, and a null stays null.
     */
    public void setListRecords(List<AttendancePlaceRecordsModel> listRecords) {
        this.listRecords = listRecords;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getAtltype() {
        return atltype;
    }

    public void setAtltype(String atltype) {
        this.atltype = atltype;
    }
}
