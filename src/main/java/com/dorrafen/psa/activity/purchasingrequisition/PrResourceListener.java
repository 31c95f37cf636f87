package com.dorrafen.psa.activity.purchasingrequisition;

/**
 * Receives a tap on a row's check box: type "4" for a WBS row, "5" for a category row and "6" for
 * a resource row, with the row's model.
 */
public interface PrResourceListener {

	/**
	 * Receivers cast value to the model class that goes with type, so a type code and its model
	 * class must stay paired.
	 */
	void onSelectionChanged(String type, Object value);
}
