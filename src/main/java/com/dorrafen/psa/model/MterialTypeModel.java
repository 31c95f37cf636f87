/*
 * Pairs a material category code with its description as two strings, set either through the
 * constructor or the setters.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MterialTypeModel implements Serializable {

    private String catedesc;
    private String catecode;

    public MterialTypeModel() {
    }

    /**
     * Takes the code first and the description second, the reverse of the field declaration order.
     */
    public MterialTypeModel(String catecode, String catedesc) {
        this.catecode = catecode;
        this.catedesc = catedesc;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }
}
