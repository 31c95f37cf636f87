/*
 * Holds a single string, eqwfbase, set through the one-argument constructor or setEqwfbase; the
 * no-argument constructor leaves it null.
 */
package com.dorrafen.psa.model.materials;

import java.io.Serializable;

public class LoginMaterialsBean implements Serializable {

    private String eqwfbase;

    public LoginMaterialsBean() {
    }

    public LoginMaterialsBean(String eqwfbase) {
        this.eqwfbase = eqwfbase;
    }

    public String getEqwfbase() {
        return eqwfbase;
    }

    public void setEqwfbase(String eqwfbase) {
        this.eqwfbase = eqwfbase;
    }
}
