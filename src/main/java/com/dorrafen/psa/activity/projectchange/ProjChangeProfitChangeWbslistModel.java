/*
 * Groups a list of ProjChangeWbsDetailModel rows under a title and the header values orgname,
 * sdate, edate and responsible. No constructor is declared, so every field starts null and is set
 * only through setters. The list must be set before any code iterates it.
 */
package com.dorrafen.psa.activity.projectchange;

import java.io.Serializable;
import java.util.List;

public class ProjChangeProfitChangeWbslistModel implements Serializable {

    private String title;
    private String orgname;
    private String sdate;
    private String edate;
    private String responsible;
    /**
     * Stored and returned by reference. Java serialization of this object succeeds only if the
     * list and every element in it are serializable.
     */
    private List<ProjChangeWbsDetailModel> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<ProjChangeWbsDetailModel> getList() {
        return list;
    }

    public void setList(List<ProjChangeWbsDetailModel> list) {
        this.list = list;
    }
}
