/*
 * Silent Debugable used when Utils is not in debug mode. Every method has an empty body, so
 * logging and toasts produce no output.
 */
package com.calvania.darwinus.utils;

import android.content.Context;

public class Release implements Debugable {

    public void logDebug(String tag, String msg) {
    }

    public void logDebug(String tag, String msg, Throwable throwable) {
    }

    public void logInfo(String tag, String msg) {
    }

    public void logError(String tag, String msg) {
    }

    public void logError(String tag, String msg, Throwable throwable) {
    }

    public void logVerbose(String tag, String msg) {
    }

    public void logWarning(String tag, String msg) {
    }

    @Override
    public void showDebugToast(Context context, String text, int duration) {
    }

    /**
     * Unlike Debug, the runnable is never run, so work passed here is skipped entirely.
     */
    public void executeDebug(Runnable runnable) {
    }
}
