package com.dorrafen.psa.model;

import java.io.Serializable;

public class ExpenseLicence implements Serializable {

    private String swunitcost;
    private String swquantity;
    private String expaccount;
    private String actually;
    private String isshow;
    private String isreq;

    public ExpenseLicence() {
    }

    public ExpenseLicence(String actually, String isshow, String isreq) {
        this.actually = actually;
        this.isshow = isshow;
        this.isreq = isreq;
    }

    public String getActually() {
        return actually;
    }

    public void setActually(String actually) {
        this.actually = actually;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getIsreq() {
        return isreq;
    }

    public void setIsreq(String isreq) {
        this.isreq = isreq;
    }


    public String getSwunitcost() {
        return swunitcost;
    }

    public void setSwunitcost(String swunitcost) {
        this.swunitcost = swunitcost;
    }

    public String getSwquantity() {
        return swquantity;
    }

    public void setSwquantity(String swquantity) {
        this.swquantity = swquantity;
    }

    public String getExpaccount() {
        return expaccount;
    }

    public void setExpaccount(String expaccount) {
        this.expaccount = expaccount;
    }
}
