package com.dorrafen.psa.state;

import com.dorrafen.psa.config.ModuleConfig;

/**
 * Clears the per-session part of the process-wide state in ModuleConfig when the login screen
 * is shown again, so nothing pending from the previous session is carried over.
 */
public class AppState {

    public static void reset() {
        ModuleConfig.isLoggedIn = false;
        ModuleConfig.attachments = null;
        ModuleConfig.attachmentNames = null;
    }
}
