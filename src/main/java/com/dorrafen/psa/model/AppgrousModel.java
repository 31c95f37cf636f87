package com.dorrafen.psa.model;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** An approval group: a project and WBS with its approver and name. */
public class AppgrousModel extends EquipmentDefault_ProjectBean {

    /**
     * The remaining fields come from EquipmentDefault_ProjectBean. This class adds approver and
     * name.
     */
    private String approver;
    private String name;

    public AppgrousModel() {
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
