/*
 * Pairs a uuid with a description for one entry of a user-defined contract list.
 */
package com.dorrafen.psa.activity.crm.contract;

public class ContractUserdefinedlistModel {

    private String uuid;
    private String desc;

    public String getUuid() {
        return uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
