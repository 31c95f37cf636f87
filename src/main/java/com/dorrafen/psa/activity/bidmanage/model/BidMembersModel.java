/*
 * Holds one member's details as strings plus a selected flag, each read and written through plain
 * accessors with no validation. The selected flag is the only state that is not a string, and it
 * starts false.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidMembersModel implements Serializable {

    private static final long serialVersionUID = 2194093839957572104L;
    private String empid;
    private String empname;
    private String orgcode;
    private String position;
    private String telephone;
    private String email;
    /**
     * This field is not transient, so the selection state is written and restored along with the
     * rest of the object during serialization.
     */
    private boolean selected;

    public String getEmail() {
        return email;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getPosition() {
        return position;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
