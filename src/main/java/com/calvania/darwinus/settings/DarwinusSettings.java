/*
 * Static accessors over the app's default SharedPreferences: each getter reads one key with a
 * fallback default, and the typed setters go through setValue, which chooses the put method by the
 * value's runtime class and applies the edit asynchronously. The FCM registration id is stored
 * together with the app's version code, and getRegistrationId returns it only while that version
 * matches the installed one. resetSharedPreferences removes every key except login, password, push
 * flag and base URI, which it reads first and writes back in the same edit.
 */
package com.calvania.darwinus.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.calvania.darwinus.utils.Utils;

import java.util.HashSet;

public class DarwinusSettings {

    /**
     * Preference key names; renaming one leaves values already saved under the old name
     * unreachable.
     */
    private final static String GW_URI = "gw_uri";
    private final static String ACCOUNT_LOGIN = "account_login";
    private final static String ACCOUNT_PWD = "account_pwd";
    private final static String REGISTERED_PUSH = "registered_for_push";
    private final static String PUSH_ACTIVE = "push_active";
    private final static String AP_PASS = "ap_pass";
    private final static String BASE_URI = "base_uri";
    private static final String TAG = DarwinusSettings.class.getSimpleName();
    /**
     * Same strings as the FcmConfig constants of the same names.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public static String getAp_pass(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(AP_PASS, "AP_PASSWORD_PLACEHOLDER");
    }

    public static String getGwUri(Context context) {
        // Falls back to a fixed address on port 8080 when no gateway URI is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(GW_URI, "http://192.168.29.1:8080/");
    }

    public static String getBaseUri(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A saved base_uri overrides both defaults; the environment check only picks which default
        // applies when none is saved.
        if (Utils.isDevEnv()) {
            return preferences.getString(BASE_URI, "https://staging.example/");
        } else {
            return preferences.getString(BASE_URI, "https://api.example/");
        }
    }

    public static void setBaseUri(Context context, String baseUri) {
        setValue(context, baseUri, BASE_URI);
    }

    public static Boolean isPushActive(Context context) {
        // Defaults to true, so push counts as active until it is turned off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PUSH_ACTIVE, true);
    }

    public static void setPushActive(Context context, Boolean pushActive) {
        setValue(context, pushActive, PUSH_ACTIVE);
    }

    public static Boolean isRegisteredForPush(Context context) {
        // Defaults to false until setRegisteredForPush stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(REGISTERED_PUSH, false);
    }

    public static void setRegisteredForPush(Context context, Boolean registeredForPush) {
        setValue(context, registeredForPush, REGISTERED_PUSH);
    }

    public static String getAccountLogin(Context context) {
        // Returns an empty string, not null, when nothing is saved; the same holds for
        // getAccountPwd and getTdw.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ACCOUNT_LOGIN, "");
    }

    public static void setAccountLogin(Context context, String accountLogin) {
        setValue(context, accountLogin, ACCOUNT_LOGIN);
    }

    public static String getAccountPwd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ACCOUNT_PWD, "");
    }

    public static void setAccountPwd(Context context, String accountPwd) {
        setValue(context, accountPwd, ACCOUNT_PWD);
    }

    /**
     * A null value matches no instanceof branch, so only the error is logged and the apply writes
     * nothing. A LinkedHashSet passes as a HashSet, but other Set kinds, Long and Float fall to
     * the error branch.
     */
    private static void setValue(Context context, Object value, String param) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        if (value instanceof Boolean) {
            editor.putBoolean(param, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(param, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(param, (String) value);
        } else if (value instanceof HashSet) {
            editor.putStringSet(param, (HashSet<String>) value);
        } else {
            Utils.debugger.logError(TAG, "Uknown value type");
        }

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static void resetSharedPreferences(Context context, boolean erasePassword) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String accountLogin;
        String accountPwd;
        boolean push_active;
        String base_uri;

        // The four values must be read before clear(). On apply, an editor runs its clear() before
        // its puts whatever the call order, so these keys survive.
        accountLogin = getAccountLogin(context);
        accountPwd = getAccountPwd(context);
        push_active = isPushActive(context);
        // getBaseUri returns the environment default when nothing is saved, so after a reset that
        // default is stored as an explicit value and no longer follows a later change of
        // environment.
        base_uri = getBaseUri(context);
        // Also drops registration_id, appVersion, tdw, gw_uri, ap_pass and registered_for_push, so
        // afterwards getRegistrationId returns "" and isRegisteredForPush returns false.
        editor.clear();

        editor.putString(ACCOUNT_PWD, accountPwd);
        editor.putString(ACCOUNT_LOGIN, accountLogin);
        editor.putBoolean(PUSH_ACTIVE, push_active);
        editor.putString(BASE_URI, base_uri);
        editor.apply();
    }

    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        // An empty stored id counts as no registration.
        if (registrationId == null || registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // A registration id stored by another app version is not returned
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // With no saved version, registeredVersion is Integer.MIN_VALUE, which differs from any
        // non-negative version code, so the id comes back as "". Example: id saved at version 12,
        // app updated to 13: 12 != 13, so "" is returned until a new token is stored.
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    public static void storeRegistrationId(final Context context, final String regId) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved with the id in one edit so getRegistrationId can reject the id after an upgrade.
        int appVersion = getAppVersion(context);

        Log.i(TAG, "Saving regId on app version " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    public static void storeTdw(Context context, String tdw) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // The "tdw" key is a literal here; storeTdw, removeTdw and getTdw must keep the same
        // string.
        editor.putString("tdw", tdw);
        editor.apply();
    }

    public static void removeTdw(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("tdw");
        editor.apply();
    }

    public static String getTdw(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString("tdw", "");
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long version code carries versionCodeMajor in its upper 32 bits; the int
                // cast keeps only the low 32 bits, so two builds that differ only in the major
                // part compare as equal.
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Utils.debugger.logError(TAG, e.getMessage(), e);
            // Lookup failure for the app's own package becomes an unchecked exception, so callers
            // such as storeRegistrationId and getRegistrationId fail instead of getting a default.
            throw new RuntimeException("Could not get package name: " + e.getMessage());
        }
    }

}
