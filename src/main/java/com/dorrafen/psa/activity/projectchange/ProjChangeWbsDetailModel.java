/*
 * Holds one row of the project change WBS drill-down as text: a description under a parent id, a
 * WBS marker, and income, cost and profit figures, plus a profit rate change that is set apart
 * from construction. Values are stored and returned as given; nothing here parses, checks or
 * computes them.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;

public class ProjChangeWbsDetailModel implements Serializable {

    private String parentId;
    private String desc;
    private String hasWbs;
    private String income;
    private String cost;
    private String profit;
    /**
     * Neither the constructor nor any other code here fills this, so it stays null until
     * setProfitratechange is called and readers must allow for null.
     */
    private String profitratechange;

    /**
     * All six values are Strings taken by position, so swapping two of them, such as income and
     * cost, still compiles and fills the wrong fields.
     */
    public ProjChangeWbsDetailModel(String parentId, String desc, String hasWbs, String income, String cost, String profit) {
        this.parentId = parentId;
        this.desc = desc;
        this.hasWbs = hasWbs;
        this.income = income;
        this.cost = cost;
        this.profit = profit;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHasWbs() {
        return hasWbs;
    }

    public void setHasWbs(String hasWbs) {
        this.hasWbs = hasWbs;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getProfitratechange() {
        return profitratechange;
    }

    public void setProfitratechange(String profitratechange) {
        this.profitratechange = profitratechange;
    }
}
