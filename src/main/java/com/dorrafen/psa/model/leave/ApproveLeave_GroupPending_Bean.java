/*
 * Holds one row of four strings (count, docemp, dtaken, name) with plain getters and setters;
 * nothing is parsed or checked.
 */
package com.dorrafen.psa.model.leave;

import java.io.Serializable;

public class ApproveLeave_GroupPending_Bean implements Serializable {

    /**
     * count is text, so any arithmetic or numeric sort on it needs parsing first.
     */
    private String count;
    private String docemp;
    private String dtaken;
    private String name;

    public ApproveLeave_GroupPending_Bean() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
