/*
 * Identifies one invitee of a calendar entry by an employee id string, which stays null until
 * setEmpid is called.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarInviteesModel implements Serializable {

    private String empid;

    public CalendarInviteesModel() {
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
