package com.dorrafen.psa.activity.crm.chance;

public class ActionItem {

    private String code;
    private String actionid;

    public String getCode() {
        return code;
    }

    public String getActionId() {
        return actionid;
    }
}
