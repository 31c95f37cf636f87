/*
 * Describes one row of a summary list: a code and name with amount figures kept as text. Like the
 * detail model, it only stores and returns what it is given, and each field is null until set. It
 * is Serializable so rows can be passed in a Bundle.
 */
package com.dorrafen.psa.activity.sxdpmestreq.model;

import java.io.Serializable;

public class SxdpmestreqRListModel implements Serializable {

    private String code;
    private String name;
    /**
     * These figures share names with those on SxdpmestreqDetailModel, but nothing here links a row
     * to that header or sums rows into it.
     */
    private String grossmargin;
    private String costamount;
    private String grossprofit;
    private String revamount;
    private String directcost;
    private String taxamt;
    private String taxamttotal;
    private String mgtexpense;
    /**
     * Carried exactly as set; this class neither creates nor validates it.
     */
    private String puuid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrossmargin() {
        return grossmargin;
    }

    public void setGrossmargin(String grossmargin) {
        this.grossmargin = grossmargin;
    }

    public String getCostamount() {
        return costamount;
    }

    public void setCostamount(String costamount) {
        this.costamount = costamount;
    }

    public String getGrossprofit() {
        return grossprofit;
    }

    public void setGrossprofit(String grossprofit) {
        this.grossprofit = grossprofit;
    }

    public String getRevamount() {
        return revamount;
    }

    public void setRevamount(String revamount) {
        this.revamount = revamount;
    }

    public String getDirectcost() {
        return directcost;
    }

    public void setDirectcost(String directcost) {
        this.directcost = directcost;
    }

    public String getTaxamt() {
        return taxamt;
    }

    public void setTaxamt(String taxamt) {
        this.taxamt = taxamt;
    }

    public String getTaxamttotal() {
        return taxamttotal;
    }

    public void setTaxamttotal(String taxamttotal) {
        this.taxamttotal = taxamttotal;
    }

    public String getMgtexpense() {
        return mgtexpense;
    }

    public void setMgtexpense(String mgtexpense) {
        this.mgtexpense = mgtexpense;
    }

    public String getPuuid() {
        return puuid;
    }

    public void setPuuid(String puuid) {
        this.puuid = puuid;
    }
}
