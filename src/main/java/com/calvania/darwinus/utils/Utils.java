/*
 * Holds the app's environment flags and the one shared Debugable through which the utilities log.
 */
package com.calvania.darwinus.utils;

public class Utils {

    private static boolean DEVENV;
    private static boolean DEBUGMODE;
    private static boolean TESTMODE = false;
    /**
     * The debugger is chosen once, when the class initializes, from DEBUGMODE's value at that
     * moment.
     */
    public static final Debugable debugger = CreateDebugger();

    private static Debugable CreateDebugger()
    {
        return DEBUGMODE ? new Debug() : new Release();
    }

    public static boolean isDebugMode() {
        return DEBUGMODE;
    }

    public static boolean isDevEnv() {
        return DEVENV;
    }

    public static boolean isTESTMODE() {
        return TESTMODE;
    }

    /**
     * Only TESTMODE can be changed, and changing it does not affect which debugger is used.
     */
    public static void setTESTMODE(boolean value) {
        TESTMODE = value;
    }
}
