package com.dorrafen.psa.model;

/** A loan occurred on the account statement: the same fields as an expense occurred. */
public class Employee_precash_occurBean extends Employee_expense_occurBean {
}
