/*
 * Holds the detail of one bkrecnotice: a list of BkrecnoticeDetaillistItemModel lines, plus payer
 * name, team, company, customer, description, bank, date and amount as strings. Nothing ties the
 * amount to the item lines: no method sums the lines or compares their money with bkrecnoticeamt.
 * Whatever fills this model must keep the two consistent itself.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;
import java.util.List;

public class BkrecnoticeDetaillistModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list is stored and returned by reference, so edits made through getListItem change this
     * model, and it is null until setListItem runs. For the instance to serialize, the list object
     * set here must itself be serializable.
     */
    private List<BkrecnoticeDetaillistItemModel> listItem;
    private String bkrecnoticepayname;
    private String bkrecnoticeteam;
    private String bkrecnoticecompany;
    private String bkrecnoticecus;
    private String desc;
    private String bkrecnoticebank;
    private String bkrecnoticedate;
    /**
     * The amount is text in whatever format it was set with.
     */
    private String bkrecnoticeamt;

    public List<BkrecnoticeDetaillistItemModel> getListItem() {
        return listItem;
    }

    public void setListItem(List<BkrecnoticeDetaillistItemModel> listItem) {
        this.listItem = listItem;
    }

    public String getBkrecnoticepayname() {
        return bkrecnoticepayname;
    }

    public void setBkrecnoticepayname(String bkrecnoticepayname) {
        this.bkrecnoticepayname = bkrecnoticepayname;
    }

    public String getBkrecnoticeteam() {
        return bkrecnoticeteam;
    }

    public void setBkrecnoticeteam(String bkrecnoticeteam) {
        this.bkrecnoticeteam = bkrecnoticeteam;
    }

    public String getBkrecnoticecompany() {
        return bkrecnoticecompany;
    }

    public void setBkrecnoticecompany(String bkrecnoticecompany) {
        this.bkrecnoticecompany = bkrecnoticecompany;
    }

    public String getBkrecnoticecus() {
        return bkrecnoticecus;
    }

    public void setBkrecnoticecus(String bkrecnoticecus) {
        this.bkrecnoticecus = bkrecnoticecus;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBkrecnoticebank() {
        return bkrecnoticebank;
    }

    public void setBkrecnoticebank(String bkrecnoticebank) {
        this.bkrecnoticebank = bkrecnoticebank;
    }

    public String getBkrecnoticedate() {
        return bkrecnoticedate;
    }

    public void setBkrecnoticedate(String bkrecnoticedate) {
        this.bkrecnoticedate = bkrecnoticedate;
    }

    public String getBkrecnoticeamt() {
        return bkrecnoticeamt;
    }

    public void setBkrecnoticeamt(String bkrecnoticeamt) {
        this.bkrecnoticeamt = bkrecnoticeamt;
    }
}
