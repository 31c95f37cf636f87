/*
 * Holds a contract code and contract name as two strings, both null until their setters are
 * called.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojContractModel implements Serializable {


    private String contname;
    private String contcode;

    public SetprojContractModel() {
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getContcode() {
        return contcode;
    }

    public void setContcode(String contcode) {
        this.contcode = contcode;
    }
}
