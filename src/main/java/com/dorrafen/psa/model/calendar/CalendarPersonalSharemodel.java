/*
 * Holds an employee id and a separate employee string. The one-argument constructor sets only
 * empid, leaving employee null until setEmployee is called; the no-argument constructor leaves
 * both null.
 */
package com.dorrafen.psa.model.calendar;

import java.io.Serializable;

public class CalendarPersonalSharemodel implements Serializable {

    private String employee;
    private String empid;

    public CalendarPersonalSharemodel() {
    }

    public CalendarPersonalSharemodel(String empid) {
        this.empid = empid;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }


    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }
}
