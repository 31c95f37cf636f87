package com.dorrafen.psa.mqtt.handler;

import android.content.Context;

import com.dorrafen.psa.mqtt.PushHandler;
import com.dorrafen.psa.mqtt.message.MqttUtil;

/**
 * Hands a push message to MqttUtil, which posts it as a notification or opens its screen.
 */
public class DefaultPushHandler implements PushHandler {
    @Override
    public void handleMessage(Context context, String message, boolean showNotification) {
        // Passes all three arguments through unchanged. Any parsing or filtering happens in
        // MqttUtil.
        MqttUtil.handleArrived(context, message, showNotification);
    }
}
