package com.dorrafen.psa.mqtt;

import android.content.Context;

/**
 * Takes a push message's text from a push receiver; showNotification tells whether the message
 * still has to be shown as a notification or was already opened by the user.
 */
public interface PushHandler {
    /**
     * Receives the raw message text. Parsing it is left to the implementation.
     */
    void handleMessage(Context context, String message, boolean showNotification);
}
