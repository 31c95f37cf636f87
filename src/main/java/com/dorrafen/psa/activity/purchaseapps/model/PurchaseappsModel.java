package com.dorrafen.psa.activity.purchaseapps.model;

import com.dorrafen.psa.activity.bidreviewapps.model.BidreviewappsModel;

/** A tender purchase approval row: the same fields as a tender-document review row. */
public class PurchaseappsModel extends BidreviewappsModel {
}
