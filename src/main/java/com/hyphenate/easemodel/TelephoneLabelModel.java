/*
 * Holds one phone label: its uuid and name, the employee id it is tied to and a checked flag that
 * starts false. SortModel keeps a list of these, so this class must stay Serializable for
 * SortModel to serialize.
 */
package com.hyphenate.easemodel;

import java.io.Serializable;

public class TelephoneLabelModel implements Serializable {

    private String uuid;
    private String name;
    private String empid;
    private boolean checked;

    public String getUuid() {
        return uuid;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
