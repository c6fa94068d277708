/*
 * Checks DarwinusSettings against Robolectric's application preferences. A stored base URI
 * overrides the default. resetSharedPreferences with false keeps the login, password, push flag
 * and base URI, and clears the registration id, the Tdw and gw_uri. A registration id stored under
 * another app version reads as empty.
 */
package com.calvania.darwinus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DarwinusSettingsTest {
    /**
     * Robolectric gives each test empty preferences, which is why the first assertion sees the
     * default.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedBaseUriWinsOverDefault() {
        assertEquals("https://api.example/", DarwinusSettings.getBaseUri(context));
        DarwinusSettings.setBaseUri(context, "http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", DarwinusSettings.getBaseUri(context));
    }

    @Test
    public void resetKeepsAccountPushFlagAndBaseUriOnly() {
        DarwinusSettings.setAccountLogin(context, "login");
        DarwinusSettings.setAccountPwd(context, "secret");
        DarwinusSettings.setPushActive(context, false);
        DarwinusSettings.setBaseUri(context, "http://127.0.0.1:8080/");
        DarwinusSettings.storeRegistrationId(context, "token");
        DarwinusSettings.storeTdw(context, "tdw");
        // gw_uri is written raw; after the reset, getGwUri falls back to its default address.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gw_uri", "http://127.0.0.1:1/").apply();

        DarwinusSettings.resetSharedPreferences(context, false);

        assertEquals("login", DarwinusSettings.getAccountLogin(context));
        assertEquals("secret", DarwinusSettings.getAccountPwd(context));
        assertFalse(DarwinusSettings.isPushActive(context));
        assertEquals("http://127.0.0.1:8080/", DarwinusSettings.getBaseUri(context));
        // Cleared values read back as empty strings, not null.
        assertEquals("", DarwinusSettings.getRegistrationId(context));
        assertEquals("", DarwinusSettings.getTdw(context));
        assertEquals("http://192.168.29.1:8080/", DarwinusSettings.getGwUri(context));
    }

    @Test
    public void registrationIdOfAnotherAppVersionIsEmpty() {
        DarwinusSettings.storeRegistrationId(context, "token");
        assertEquals("token", DarwinusSettings.getRegistrationId(context));
        // Storing an appVersion one above the current one makes the saved id belong to another
        // version, so getRegistrationId answers "".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("appVersion", DarwinusSettings.getAppVersion(context) + 1).apply();
        assertEquals("", DarwinusSettings.getRegistrationId(context));
    }
}
