package com.dorrafen.psa.activity.crm.chance;

public class BottomButtonModel {

    private String id;

    public String getId() {
        return id;
    }
}
