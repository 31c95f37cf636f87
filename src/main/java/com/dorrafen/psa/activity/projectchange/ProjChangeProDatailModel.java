/*
 * Holds three paired text values: orgcount with curcount, orgunit with curunit, and orgrevenue
 * with currevenue. The four-argument constructor leaves both revenue fields null, while the
 * six-argument one sets all of them. Setters can change any field later, and nothing here compares
 * or subtracts the paired values.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

/**
 * No no-argument constructor is declared, so every instance begins with at least the count and
 * unit fields set.
 */
public class ProjChangeProDatailModel implements Serializable {

    private String orgcount;
    private String curcount;
    private String orgunit;
    private String curunit;
    private String orgrevenue;
    private String currevenue;

    /**
     * For example, ("5", "7", "10", "12") sets the counts and units, and getOrgrevenue() then
     * returns null. A caller that shows revenue must check for that.
     */
    public ProjChangeProDatailModel(String orgcount, String curcount, String orgunit, String curunit) {
        this.orgcount = orgcount;
        this.curcount = curcount;
        this.orgunit = orgunit;
        this.curunit = curunit;
    }

    public ProjChangeProDatailModel(String orgcount, String curcount, String orgunit, String curunit, String orgrevenue, String currevenue) {
        this.orgcount = orgcount;
        this.curcount = curcount;
        this.orgunit = orgunit;
        this.curunit = curunit;
        this.orgrevenue = orgrevenue;
        this.currevenue = currevenue;
    }

    public String getOrgcount() {
        return orgcount;
    }

    public void setOrgcount(String orgcount) {
        this.orgcount = orgcount;
    }

    public String getCurcount() {
        return curcount;
    }

    public void setCurcount(String curcount) {
        this.curcount = curcount;
    }

    public String getOrgunit() {
        return orgunit;
    }

    public void setOrgunit(String orgunit) {
        this.orgunit = orgunit;
    }

    public String getCurunit() {
        return curunit;
    }

    public void setCurunit(String curunit) {
        this.curunit = curunit;
    }

    public String getOrgrevenue() {
        return orgrevenue;
    }

    public void setOrgrevenue(String orgrevenue) {
        this.orgrevenue = orgrevenue;
    }

    public String getCurrevenue() {
        return currevenue;
    }

    public void setCurrevenue(String currevenue) {
        this.currevenue = currevenue;
    }
}
