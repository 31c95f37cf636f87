package com.dorrafen.psa.activity.crm.customer;

public class UserdefinedListModel {

    private String uuid;
    private String desc;

    public String getUuid() {
        return uuid;
    }

    public String getDesc() {
        return desc;
    }
}
