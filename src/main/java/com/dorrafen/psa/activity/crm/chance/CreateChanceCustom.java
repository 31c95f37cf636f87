/*
 * Describes one customer and its group for picking: ids, names, the two decimal values as strings,
 * and a selected flag. With no constructor arguments, every field starts null or false and is
 * filled by setters. Being Serializable, it can travel in an Intent extra or Bundle.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.io.Serializable;

public class CreateChanceCustom implements Serializable {

    private String custid;
    private String custgrpid;
    private String custname;
    private String custgrpdesc;
    /**
     * Both decimal values are kept as strings; nothing here parses them into numbers.
     */
    private String custdecimal;
    private String custgrpdecimal;
    /**
     * This is the only non-string field; it stays false until setSelected changes it.
     */
    private boolean selected;

    public String getCustid() {
        return custid;
    }

    public String getCustgrpid() {
        return custgrpid;
    }

    public String getCustname() {
        return custname;
    }

    public String getCustgrpdesc() {
        return custgrpdesc;
    }

    public String getCustdecimal() {
        return custdecimal;
    }

    public String getCustgrpdecimal() {
        return custgrpdecimal;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustgrpid(String custgrpid) {
        this.custgrpid = custgrpid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setCustgrpdesc(String custgrpdesc) {
        this.custgrpdesc = custgrpdesc;
    }

    public void setCustdecimal(String custdecimal) {
        this.custdecimal = custdecimal;
    }

    public void setCustgrpdecimal(String custgrpdecimal) {
        this.custgrpdecimal = custgrpdecimal;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
