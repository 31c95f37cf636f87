package com.dorrafen.psa.activity.ticketrefundapps.model;

import com.dorrafen.psa.activity.refundapps.model.RefundappModel;

/** A refund (invoice) approval row: the same fields as a refund (receipt) approval row. */
public class TicketrefundModel extends RefundappModel {
}
