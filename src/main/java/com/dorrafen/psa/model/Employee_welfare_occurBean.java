/*
 * Serializable bean of four Strings with plain getters and setters. total is stored as set, not
 * computed from employee and company, so callers must keep the three consistent.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Employee_welfare_occurBean implements Serializable {

    private String employee;
    private String company;
    private String total;
    private String desc;

    public Employee_welfare_occurBean() {
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
