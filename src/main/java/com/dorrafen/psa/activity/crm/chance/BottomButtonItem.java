package com.dorrafen.psa.activity.crm.chance;

public class BottomButtonItem {

    private int id;

    public int getId() {
        return id;
    }
}
