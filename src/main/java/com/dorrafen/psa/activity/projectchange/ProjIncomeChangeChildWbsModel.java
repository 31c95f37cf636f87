/*
 * Holds one row of an income change breakdown, built either as a WBS row (id, description, type,
 * revenue change) or as a product row (product id and description with its revenue change). Each
 * constructor leaves the other kind's fields null. The sign text, the open flag and the nested
 * ProjChangeProDatailModel held in models are only set through setters.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

public class ProjIncomeChangeChildWbsModel implements Serializable {

    private String wbsid;
    private String wbsdesc;
    private String wbstype;
    private String revenuechange;
    private String prodid;
    private String proddesc;
    private String sign;
    /**
     * Neither constructor sets this, so a row starts false, i.e. closed, until
     * setOpenorclose(true) is called.
     */
    private boolean openorclose;
    /**
     * Holds a single ProjChangeProDatailModel, not a list, and stays null until setModels is
     * called.
     */
    private ProjChangeProDatailModel models;

    public ProjIncomeChangeChildWbsModel(String wbsid, String wbsdesc, String wbstype, String revenuechange) {
        this.wbsid = wbsid;
        this.wbsdesc = wbsdesc;
        this.wbstype = wbstype;
        this.revenuechange = revenuechange;
    }

    /**
     * In the product constructor the amount comes last, unlike the cost model's category
     * constructor, which takes the amount first. For example, ("P7", "Licence", "300") gives
     * prodid "P7", proddesc "Licence" and revenuechange "300".
     */
    public ProjIncomeChangeChildWbsModel(String prodid, String proddesc, String revenuechange) {
        this.prodid = prodid;
        this.proddesc = proddesc;
        this.revenuechange = revenuechange;
    }

    public String getWbsid() {
        return wbsid;
    }

    public void setWbsid(String wbsid) {
        this.wbsid = wbsid;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getWbstype() {
        return wbstype;
    }

    public void setWbstype(String wbstype) {
        this.wbstype = wbstype;
    }

    public String getRevenuechange() {
        return revenuechange;
    }

    public void setRevenuechange(String revenuechange) {
        this.revenuechange = revenuechange;
    }

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getProddesc() {
        return proddesc;
    }

    public void setProddesc(String proddesc) {
        this.proddesc = proddesc;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isOpenorclose() {
        return openorclose;
    }

    public void setOpenorclose(boolean openorclose) {
        this.openorclose = openorclose;
    }

    public ProjChangeProDatailModel getModels() {
        return models;
    }

    public void setModels(ProjChangeProDatailModel models) {
        this.models = models;
    }
}
