/*
 * Serializable bean of six String fields, such as desc, currency, unitcost and ratetype, plus
 * lpDatas, a list of Lookup entries. Every field has a plain getter and setter, and the list is
 * kept and returned by reference rather than copied.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.model.tslookup.Lookup;
import java.util.List;
import java.io.Serializable;

public class ExpenseCoinList implements Serializable {

    private String desc;
    private String currency;
    private String currdec;
    private String unitcost;
    private String swtax;
    private String ratetype;
    /**
     * Null until setLpDatas is called, and changes made through getLpDatas show in this bean.
     * Serializing the bean requires the list and every Lookup in it to be serializable too.
     */
    private List<Lookup> lpDatas;

    public ExpenseCoinList() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrdec() {
        return currdec;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getSwtax() {
        return swtax;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public String getRatetype() {
        return ratetype;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }
}
