package com.dorrafen.psa.model.tslookup;

import java.io.Serializable;

/**
 * One user-defined field of a timesheet or expense form (txtop*, amttop*, dateop* ...): its
 * label and security as the server sends them, and the value chosen for it.
 */
public class Lookup implements Serializable {

    /**
     * The field's id, e.g. "txtop4"
     */
    private String mark;
    /**
     * name and security hold what the server sent. key and value hold what was chosen for the
     * field.
     */
    private String name;
    private String security;
    private String key;
    private String value;
    /**
     * "ts" or "exp"
     */
    private String classify;
    private String deftxt;

    public Lookup() {
    }

    /**
     * All seven arguments are strings, so a swapped pair still compiles. Keep the order: mark,
     * name, security, key, value, classify, deftxt.
     */
    public Lookup(String mark, String name, String security, String key, String value, String classify, String deftxt) {
        this.mark = mark;
        this.name = name;
        this.security = security;
        this.key = key;
        this.value = value;
        this.classify = classify;
        this.deftxt = deftxt;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getDeftxt() {
        return deftxt;
    }

    public void setDeftxt(String deftxt) {
        this.deftxt = deftxt;
    }
}
