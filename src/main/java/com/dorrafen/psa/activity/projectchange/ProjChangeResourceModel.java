/*
 * Holds one resource entry in one of two forms. The three-argument constructor sets resid, resdesc
 * and costchange. The four-argument one sets paired count and unit values instead. Fields outside
 * the chosen form stay null until setters fill them. A selection flag and a nested instance of
 * this same class, attached through setModel, are plain state that neither constructor touches.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

public class ProjChangeResourceModel implements Serializable {

    private String resid;
    private String resdesc;
    private String costchange;
    private String orgcount;
    private String curcount;
    private String orgunit;
    private String curunit;
    /**
     * This is a primitive, so it starts false in both constructors and changes only through
     * setSelect.
     */
    private boolean select;
    /**
     * Null until setModel is called. It is stored by reference, so later changes to the attached
     * instance show up through getModel.
     */
    private ProjChangeResourceModel model;

    /**
     * For example, ("R1", "Labour", "-200") keeps those strings unchanged, while the count and
     * unit fields stay null.
     */
    public ProjChangeResourceModel(String resid, String resdesc, String costchange) {
        this.resid = resid;
        this.resdesc = resdesc;
        this.costchange = costchange;
    }

    /**
     * Leaves resid, resdesc and costchange null, so code that labels a row from them must handle
     * null.
     */
    public ProjChangeResourceModel(String orgcount, String curcount, String orgunit, String curunit) {
        this.orgcount = orgcount;
        this.curcount = curcount;
        this.orgunit = orgunit;
        this.curunit = curunit;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getCostchange() {
        return costchange;
    }

    public void setCostchange(String costchange) {
        this.costchange = costchange;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ProjChangeResourceModel getModel() {
        return model;
    }

    public void setModel(ProjChangeResourceModel model) {
        this.model = model;
    }
}
