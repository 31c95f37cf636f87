package com.dorrafen.psa.activity.crm.chance;

public class BottomMenuItem {

    private int code;

    public int getCode() {
        return code;
    }
}
