package com.dorrafen.psa.model;

import java.io.Serializable;

public class EntityInfo implements Serializable {

    private String desc;

    public EntityInfo() {
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
