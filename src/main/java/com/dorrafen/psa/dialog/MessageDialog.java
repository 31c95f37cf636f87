package com.dorrafen.psa.dialog;

/**
 * Holds what should happen when the message dialog a screen is about to show gets closed; the
 * screen sets it before showing the dialog and clears it when it goes away.
 */
public class MessageDialog {

    /**
     * Static and single: a later screen's callback replaces an earlier one's.
     */
    public static CloseCallback closeCallback;

    public interface CloseCallback {
        void onClose();
    }
}
