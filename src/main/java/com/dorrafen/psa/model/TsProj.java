/*
 * Adds no state of its own; its four-argument constructor passes proj, projdesc, wbs and wbsdesc
 * to the inherited setters of the same names.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** A timesheet project: a project and WBS. */
public class TsProj extends EquipmentDefault_ProjectBean {

    public TsProj() {
    }

    public TsProj(String proj, String projdesc, String wbs, String wbsdesc) {
        setProj(proj);
        setProjdesc(projdesc);
        setWbs(wbs);
        setWbsdesc(wbsdesc);
    }
}
