package com.dorrafen.psa.activity.calendar;

/**
 * Kind of a calendar day entry: a plain one, or one opened in the business partner, extra
 * object, project communication or sales communication screen.
 */
public enum CaTypeCls {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every
     * constant after it.
     */
    normal, BusinessPartner, ExtraObject, ProjectCommunication, SalesCommunication
}
