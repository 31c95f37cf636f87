/*
 * Thin wrapper over android.util.Log that fixes one tag per instance. getLogger returns a new
 * instance on every call. Each method logs String.valueOf of its argument, so null prints as
 * "null".
 */
package com.dorrafen.psa.tool;

import android.util.Log;

/**
 * Tagged logger: Logger.getLogger(tag).log/debug/info/error(message).
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void log(Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
