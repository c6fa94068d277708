/*
 * Logging and toast contract that Utils fills with either Debug, which forwards to Android, or
 * Release, whose bodies are empty.
 */
package com.calvania.darwinus.utils;

import android.content.Context;

public interface Debugable {
    void logDebug(String tag, String msg);
    void logDebug(String tag, String msg, Throwable throwable);
    void logInfo(String tag, String msg);
    void logError(String tag, String msg);
    void logError(String tag, String msg,Throwable throwable);
    void logVerbose(String tag, String msg);
    void logWarning(String tag, String msg);
    /**
     * Debug posts the toast to the UI thread only when the context is an Activity.
     */
    void showDebugToast(Context context, String text, int duration);
}
