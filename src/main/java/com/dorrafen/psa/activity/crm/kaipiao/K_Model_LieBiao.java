/*
 * Bundles a group's total, two identifiers and its K_Model_LieBiaoDetail rows. Only total and list
 * have accessors; parid and pid are set only through the four-argument constructor.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import com.hyphenate.easemodel.K_Model_LieBiaoDetail;

import java.util.List;

/**
 * One group of the invoice list: its total, parent id and pid, and its detail rows.
 */
public class K_Model_LieBiao {

    private String total;
    private String parid;
    private String pid;
    private List<K_Model_LieBiaoDetail> list;

    /**
     * Leaves every field null, so getList returns null until setList is called.
     */
    public K_Model_LieBiao() {
    }

    public K_Model_LieBiao(String total, String parid, String pid, List<K_Model_LieBiaoDetail> list) {
        this.total = total;
        this.parid = parid;
        this.pid = pid;
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public List<K_Model_LieBiaoDetail> getList() {
        return list;
    }

    public void setList(List<K_Model_LieBiaoDetail> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
