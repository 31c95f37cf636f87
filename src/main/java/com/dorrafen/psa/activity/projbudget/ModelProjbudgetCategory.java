/*
 * Holds one category of a budget, or a group of categories, with every value kept as a String. The
 * five-argument constructor builds a node that carries orgname, the two dates, responsible and a
 * list of child instances of this same class. The no-argument constructor sets nothing, so the
 * category, cost, count and amount fields are filled only through setters. Nothing here parses or
 * defaults a value, so callers must cope with null and parse numbers before any arithmetic.
 */
package com.dorrafen.psa.activity.projbudget;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets an instance go through Java serialization, but that succeeds only
 * while the object held in list is itself serializable and so is each element in it.
 */
public class ModelProjbudgetCategory implements Serializable {

    private String categoryid;
    private String categorydesc;
    /**
     * Cost, count and amount values are stored as text exactly as given, and nothing checks them.
     * An empty or non-numeric string is kept unchanged, and netvalue is not derived from unitcost
     * and count.
     */
    private String unitcost;
    private String count;
    private String netvalue;
    private String curcount;
    private String realcount;
    private String changecount;
    private String curamt;
    private String realamt;
    private String changeamt;
    private String orgname;
    private String sdate;
    private String edate;
    private String responsible;
    /**
     * Kept apart from sdate and edate and filled by neither constructor. Only its setter sets it,
     * so it stays null until a caller does.
     */
    private String sdateValue;
    private String edateValue;
    /**
     * This is a primitive, so it starts false whichever constructor runs. It is plain per-instance
     * state, and no setter ties it to whether list is empty or null.
     */
    private boolean groupExpand;
    /**
     * Children of the same class, so nodes can nest to any depth. The constructor and setList keep
     * the caller's reference, so later changes to that list show up here.
     */
    private List<ModelProjbudgetCategory> list;

    /**
     * Leaves every reference field null and groupExpand false.
     */
    public ModelProjbudgetCategory() {
    }

    /**
     * Fills only the five grouping fields. The category, cost, count, amount and both ...Value
     * fields stay null, so code that reads them from such a node must handle null.
     */
    public ModelProjbudgetCategory(String orgname, String sdate, String edate, String responsible, List<ModelProjbudgetCategory> list) {
        this.orgname = orgname;
        this.sdate = sdate;
        this.edate = edate;
        this.responsible = responsible;
        this.list = list;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategorydesc() {
        return categorydesc;
    }

    public void setCategorydesc(String categorydesc) {
        this.categorydesc = categorydesc;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNetvalue() {
        return netvalue;
    }

    public void setNetvalue(String netvalue) {
        this.netvalue = netvalue;
    }

    public String getCurcount() {
        return curcount;
    }

    public void setCurcount(String curcount) {
        this.curcount = curcount;
    }

    public String getRealcount() {
        return realcount;
    }

    public void setRealcount(String realcount) {
        this.realcount = realcount;
    }

    public String getChangecount() {
        return changecount;
    }

    public void setChangecount(String changecount) {
        this.changecount = changecount;
    }

    public String getCuramt() {
        return curamt;
    }

    public void setCuramt(String curamt) {
        this.curamt = curamt;
    }

    public String getRealamt() {
        return realamt;
    }

    public void setRealamt(String realamt) {
        this.realamt = realamt;
    }

    public String getChangeamt() {
        return changeamt;
    }

    public void setChangeamt(String changeamt) {
        this.changeamt = changeamt;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }

    public String getSdateValue() {
        return sdateValue;
    }

    public void setSdateValue(String sdateValue) {
        this.sdateValue = sdateValue;
    }

    public String getEdateValue() {
        return edateValue;
    }

    public void setEdateValue(String edateValue) {
        this.edateValue = edateValue;
    }

    public boolean isGroupExpand() {
        return groupExpand;
    }

    public void setGroupExpand(boolean groupExpand) {
        this.groupExpand = groupExpand;
    }

    /**
     * Returns the stored reference, not a copy. It is null when the no-argument constructor was
     * used and setList was never called.
     */
    public List<ModelProjbudgetCategory> getList() {
        return list;
    }

    public void setList(List<ModelProjbudgetCategory> list) {
        this.list = list;
    }
}
