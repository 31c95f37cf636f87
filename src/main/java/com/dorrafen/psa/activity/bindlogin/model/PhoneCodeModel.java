/*
 * Three independent string fields with plain accessors. Nothing derives sortLetters from desc, so
 * whoever fills an instance must set it.
 */
package com.dorrafen.psa.activity.bindlogin.model;

import java.io.Serializable;

/**
 * 国家码model
 */

public class PhoneCodeModel implements Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String mobcode; //国家码
    private String desc;    //国家名称
    private String sortLetters; //首字母

    public String getMobcode() {
        return mobcode;
    }

    public void setMobcode(String mobcode) {
        this.mobcode = mobcode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
