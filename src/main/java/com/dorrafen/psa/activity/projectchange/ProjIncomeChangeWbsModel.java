/*
 * Has the same shape as the cost change list header, but its rows are
 * ProjIncomeChangeChildWbsModel entries: title, organisation, start and end dates, responsible
 * person, a total count and the row list. Only the default constructor exists, so the strings and
 * the list start null and total starts at zero.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;
import java.util.List;

public class ProjIncomeChangeWbsModel implements Serializable {

    private String titledesc;
    private String orgname;
    private String sdate;
    private String edate;
    private String responsible;
    /**
     * Set separately and never computed from list, so a page of 20 rows may carry a total of 57,
     * and list.size() is no substitute for it.
     */
    private int total;
    private List<ProjIncomeChangeChildWbsModel> list;

    public String getTitledesc() {
        return titledesc;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ProjIncomeChangeChildWbsModel> getList() {
        return list;
    }

    public void setList(List<ProjIncomeChangeChildWbsModel> list) {
        this.list = list;
    }
}
