/*
 * Carries a chancename and chancecode pair as a mutable, serializable bean; each getter returns
 * exactly what the matching setter last stored, or null before any set.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojSaleModel implements Serializable {


    private String chancename;
    private String chancecode;

    public SetprojSaleModel() {
    }

    public String getChancename() {
        return chancename;
    }

    public void setChancename(String chancename) {
        this.chancename = chancename;
    }

    public String getChancecode() {
        return chancecode;
    }

    public void setChancecode(String chancecode) {
        this.chancecode = chancecode;
    }
}
