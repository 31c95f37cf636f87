/*
 * Serializable bean of three Strings, a month with a totalamt and a reimbamt, filled either by
 * setters or by the three-argument constructor.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseAppvoredYear implements Serializable {


    private String totalamt;
    private String month;
    private String reimbamt;

    public ExpenseAppvoredYear() {
    }

    /**
     * Argument order is totalamt, month, reimbamt; all are Strings, so a swap compiles silently.
     */
    public ExpenseAppvoredYear(String totalamt, String month, String reimbamt) {
        this.totalamt = totalamt;
        this.month = month;
        this.reimbamt = reimbamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getReimbamt() {
        return reimbamt;
    }

    public void setReimbamt(String reimbamt) {
        this.reimbamt = reimbamt;
    }


}
