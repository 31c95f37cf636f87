package com.dorrafen.psa.model;

import com.dorrafen.psa.model.equipment.EquipmentDefault_ProjectBean;

/** A project and WBS picked for a request (overtime, errand, material use, loan ...). */
public class OverTimeProjTaskModel extends EquipmentDefault_ProjectBean {
}
