package com.dorrafen.psa.home.callback;

/**
 * A label was saved or deleted; message is the saved label's id, or "" after a delete.
 */
public interface LabelCallback {

    /**
     * An empty message tells a delete apart from a save.
     */
    void onSuccess(String message);
}
