package com.dorrafen.psa.model;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** A timesheet project: a project and WBS with the project's id. */
public class TsProj extends EquipmentDefault_ProjectBean {

    private String projid;

    public TsProj() {
    }

    public TsProj(String projid, String projdesc, String wbs, String wbsdesc) {
        this.projid = projid;
        setProjdesc(projdesc);
        setWbs(wbs);
        setWbsdesc(wbsdesc);
    }

    public String getProjid() {
        return projid;
    }

    public void setProjid(String projid) {
        this.projid = projid;
    }
}
