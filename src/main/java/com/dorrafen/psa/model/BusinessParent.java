/*
 * Holds a name and a custid as two Strings, both null until their setters run.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class BusinessParent implements Serializable {

    private String name;
    private String custid;

    public BusinessParent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }
}
