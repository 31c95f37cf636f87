/*
 * Represents a category row that can also act as a group. The six-argument constructor fills
 * categoryid, categorydesc, unitcost, count and the two totals. The five-argument one fills
 * orgname, the dates, responsible and a child list of the same class. A row can also keep
 * groupExpand and a ProjApprovalStandardChildAdapter, so data and the adapter built for it travel
 * together. All values are Strings kept as given, and nothing computes costtotal from unitcost and
 * count.
 */
package com.dorrafen.psa.activity.projectapproval;

import java.io.Serializable;
import java.util.List;

public class ModelBasicCategory implements Serializable {

    private String categoryid;
    private String categorydesc;
    private String unitcost;
    private String count;
    private String costtotal;
    private String netcosttotal;
    /**
     * Set only through setters, since neither constructor fills resdesc or category.
     */
    private String resdesc;
    private String category;
    private String orgname;
    private String sdate;
    private String edate;
    private String responsible;
    /**
     * Filled by neither constructor. It stays null until its setter runs, and edateValue behaves
     * the same.
     */
    private String sdateValue;
    private String edateValue;
    /**
     * Stored by reference from the constructor or setList, so the caller and this row share one
     * list. Nested rows may hold lists of their own.
     */
    private List<ModelBasicCategory> list;
    /**
     * This is a primitive, so it starts false in all three constructors.
     */
    private boolean groupExpand;
    /**
     * Null unless setAdapter is called. It is a non-transient field of a Serializable class, so it
     * is included when the row is serialized. A non-null adapter must then be serializable as
     * well, or NotSerializableException is thrown.
     */
    private ProjApprovalStandardChildAdapter adapter;

    /**
     * Leaves every reference field null.
     */
    public ModelBasicCategory() {
    }

    /**
     * For example, ("C1", "Desk", "100", "3", "300", "280") stores those six strings unchanged,
     * while orgname, the dates, list and adapter stay null. The constructor would equally keep
     * "299" as the total, because it derives nothing.
     */
    public ModelBasicCategory(String categoryid, String categorydesc, String unitcost, String count, String costtotal, String netcosttotal) {
        this.categoryid = categoryid;
        this.categorydesc = categorydesc;
        this.unitcost = unitcost;
        this.count = count;
        this.costtotal = costtotal;
        this.netcosttotal = netcosttotal;
    }

    /**
     * All six category fields stay null, so a row built here has no id or cost values unless
     * setters add them.
     */
    public ModelBasicCategory(String orgname, String sdate, String edate, String responsible, List<ModelBasicCategory> list) {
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

    public String getCosttotal() {
        return costtotal;
    }

    public void setCosttotal(String costtotal) {
        this.costtotal = costtotal;
    }

    public String getNetcosttotal() {
        return netcosttotal;
    }

    public void setNetcosttotal(String netcosttotal) {
        this.netcosttotal = netcosttotal;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public List<ModelBasicCategory> getList() {
        return list;
    }

    public void setList(List<ModelBasicCategory> list) {
        this.list = list;
    }

    public boolean isGroupExpand() {
        return groupExpand;
    }

    public void setGroupExpand(boolean groupExpand) {
        this.groupExpand = groupExpand;
    }

    public ProjApprovalStandardChildAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ProjApprovalStandardChildAdapter adapter) {
        this.adapter = adapter;
    }
}
