/*
 * Generic Serializable envelope whose element type T the caller picks, so one class wraps any
 * returned list. code and total stay unparsed Strings, and getDatas returns the very list passed
 * to setDatas.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.List;

/**
 * The server's list envelope: {"code":"2","datas":[...],"total":"n"}.
 */
public class DataModel<T> implements Serializable {

    private String code;
    private List<T> datas;
    private String total;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
