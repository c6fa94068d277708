/*
 * Writes each log call straight to android.util.Log at the matching level, and shows toasts on the
 * UI thread of an Activity. Utils picks this Debugable as its shared debugger when its debug flag
 * is set.
 */
package com.calvania.darwinus.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Debug implements Debugable {

    public void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void logDebug(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    public void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void logError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void showDebugToast(Context context, String text, int duration) {
        // The cast to Activity is what lets the toast be posted to the UI thread. A context that
        // is not an Activity throws ClassCastException, so no toast is shown.
        try {
            Log.i("TOAST", text);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        } catch (ClassCastException e) {
            // In that case the failure is logged and the text is written under TOAST a second
            // time.
            Utils.debugger.logError(Debug.class.getSimpleName(), e.getMessage(), e);
            Log.i("TOAST", text);
        }
    }

    /**
     * Runs the runnable at once on the caller's thread. This method is not part of Debugable, so
     * callers need the Debug type to reach it.
     */
    public void executeDebug(Runnable runnable) {
        runnable.run();
    }
}
