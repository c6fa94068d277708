/*
 * Checks NetworkUtils against Robolectric's connectivity and telephony shadows. The user agent
 * ends with the active network's type: WIFI for a Wi-Fi transport, or the radio type such as LTE
 * for cellular. getNetwork gives an empty string when the default network is not active.
 */
package com.calvania.darwinus.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);

    /**
     * Builds capabilities with one transport and attaches them to the active network, which is
     * what the user agent is built from.
     */
    private void activeTransport(int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), caps);
    }

    /**
     * Expected format, for example "Darwinus/1.0 (android/<release>;<brand>;<model>;WIFI)", using
     * the Build values of Robolectric's emulated device.
     */
    private static String agent(String network) {
        return "Darwinus/1.0 (android/" + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL + ";"
                + network + ")";
    }

    @Test
    public void userAgentNamesWifi() {
        activeTransport(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(agent("WIFI"), NetworkUtils.getUserAgent(context));
    }

    @Test
    public void userAgentNamesCellularRadio() {
        activeTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // On cellular the name comes from the telephony network type, LTE here.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(agent("LTE"), NetworkUtils.getUserAgent(context));
    }

    @Test
    public void noActiveNetworkGivesEmpty() {
        // No transport is set in this test; marking the default network inactive is enough to make
        // getNetwork return "".
        shadowOf(connectivityManager).setDefaultNetworkActive(false);
        assertEquals("", NetworkUtils.getNetwork(context));
    }
}
