package com.dorrafen.psa.activity.expenses;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** The project and WBS an expense is charged to. */
public class ExpenseOutProjModel extends EquipmentDefault_ProjectBean {

    /**
     * Own fixed UID; every field is inherited from EquipmentDefault_ProjectBean.
     */
    private static final long serialVersionUID = 1L;
}
