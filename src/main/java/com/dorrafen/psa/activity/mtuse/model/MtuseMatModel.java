/*
 * Serializable bean grouping a catedata list of MtuseCatedataModel under catecode and catedesc
 * strings. The getter returns the stored list itself, so edits through it change this model.
 */
package com.dorrafen.psa.activity.mtuse.model;

import java.io.Serializable;
import java.util.List;

public class MtuseMatModel implements Serializable {

    private List<MtuseCatedataModel> catedata;
    private String catedesc;
    private String catecode;

    public List<MtuseCatedataModel> getCatedata() {
        return catedata;
    }

    public void setCatedata(List<MtuseCatedataModel> catedata) {
        this.catedata = catedata;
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
