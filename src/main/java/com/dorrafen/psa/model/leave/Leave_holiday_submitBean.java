/*
 * Holds one approver choice as two strings, approver and name, with plain getters and setters that
 * store and return values unchanged.
 */
package com.dorrafen.psa.model.leave;

import java.io.Serializable;

public class Leave_holiday_submitBean implements Serializable {

    private String approver;
    private String name;

    public Leave_holiday_submitBean() {
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
