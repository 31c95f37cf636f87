/*
 * Serializable holder of two strings, swdetail and check, with a getter and setter for each.
 * Neither constructor assigns check, so it stays null until setCheck is called.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

/**
 * 外勤model
 */
public class OutWork implements Serializable{

    private static final long serialVersionUID = 1L;

    private String swdetail;
    private String check;

    public String getCheck() {
        return check;
    }

    public String getSwdetail() {
        return swdetail;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setSwdetail(String swdetail) {
        this.swdetail = swdetail;
    }

    public OutWork(String swdetail){
        this.swdetail = swdetail;
    }

    public OutWork(){}
}
