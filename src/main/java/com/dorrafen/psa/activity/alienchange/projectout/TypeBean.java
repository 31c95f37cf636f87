/*
 * Holds one category as a code and description pair. There is no constructor, so both fields start
 * null until the setters run.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import java.io.Serializable;

public class TypeBean implements Serializable {

    private String catecode;
    private String catedesc;

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }
}
