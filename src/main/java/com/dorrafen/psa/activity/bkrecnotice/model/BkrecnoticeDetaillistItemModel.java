/*
 * Holds one line of a bkrecnotice detail list as strings: money, status, request date, employee
 * name and id, and a document id. It is the element type of the listItem lists in
 * BkrecnoticeDetaillistModel and BkrecnoticeListModel.
 */
package com.dorrafen.psa.activity.bkrecnotice.model;

import java.io.Serializable;

public class BkrecnoticeDetaillistItemModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Money is kept as text, so totals over a list need each value parsed first; nothing here
     * checks its format.
     */
    private String money;
    private String status;
    private String reqdate;
    private String empname;
    private String docid;
    private String empid;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }
}
