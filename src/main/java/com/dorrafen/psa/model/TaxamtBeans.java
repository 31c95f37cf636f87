/*
 * Groups a desc string with a list of Lookup entries; the bean only stores both values.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.model.tslookup.Lookup;
import java.util.List;
import java.io.Serializable;

public class TaxamtBeans implements Serializable {

    private String desc;
    private List<Lookup> lpDatas;

    public TaxamtBeans() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }
}
