/*
 * Holds one employee as three strings: card id, name and employee id. It is Serializable and
 * stores and returns each value unchanged. Because it declares serialVersionUID as 1, older
 * serialized copies still read after compatible field changes.
 */
package com.dorrafen.psa.activity.expenses.model;

import java.io.Serializable;

public class ExpenseEmpModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardid;
    private String empname;
    private String empid;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
