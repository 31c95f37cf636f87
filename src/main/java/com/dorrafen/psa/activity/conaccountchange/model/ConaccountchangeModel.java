package com.dorrafen.psa.activity.conaccountchange.model;

import com.dorrafen.psa.activity.conaccountingapps.model.ConaccountingappsModel;

/** A contract accounting change row: the same fields as an accounting registration row. */
public class ConaccountchangeModel extends ConaccountingappsModel {
}
