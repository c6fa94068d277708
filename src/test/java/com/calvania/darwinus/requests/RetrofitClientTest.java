/*
 * Runs RetrofitClient's two interfaces against a StubServer on a free loopback port, with both the
 * base URI and the gw_uri preference pointed at it, and checks the Gson-decoded answers. The stub
 * lists the networks passed to its constructor and keeps the last SSID sent, so the tests can
 * check both what was sent and what came back.
 */
package com.calvania.darwinus.requests;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.calvania.darwinus.beans.AssistantGenericResponse;
import com.calvania.darwinus.beans.AssistantWifiConfiguration;
import com.calvania.darwinus.beans.Networks;
import com.calvania.darwinus.settings.DarwinusSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubServer stub;
    private final AssistantRequestInterface assistant;

    public RetrofitClientTest() throws IOException {
        // Port 0 lets the system choose a free port, which port() then reports; networks are given
        // in ssid=level form.
        stub = new StubServer(0, "Home=-40", "Office=-67");
        String url = "http://127.0.0.1:" + stub.port() + "/";
        DarwinusSettings.setBaseUri(context, url);
        // gw_uri is written straight to the default preferences, under the key that getGwUri
        // reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gw_uri", url).apply();
        // Built after both writes, because the base URL is fixed when the Retrofit instance is
        // made.
        assistant = RetrofitClient.getAssistant(context);
    }

    @After
    public void stop() {
        // Frees the port after each test; each test gets its own stub, because JUnit builds a new
        // instance per test.
        stub.stop();
    }

    @Test
    public void apiStatus() throws IOException {
        assertEquals("ok", RetrofitClient.getApi(context).isApiAccessible().execute().body().getStatus());
    }

    @Test
    public void wifiScanListsTheDeviceNetworks() throws IOException {
        // The list keeps the order of the constructor arguments: Home at -40, then Office at -67.
        List<Networks.Network> networks = assistant.wifiScan().execute().body().getNetworks();
        assertEquals(2, networks.size());
        assertEquals("Home", networks.get(0).getSsid());
        assertEquals(-40, networks.get(0).getLevel());
        assertEquals("Office", networks.get(1).getSsid());
        assertEquals(-67, networks.get(1).getLevel());
    }

    @Test
    public void setWifiSendsTheConfiguration() throws IOException {
        AssistantGenericResponse answer =
                assistant.setWifi(new AssistantWifiConfiguration("Office", "pass")).execute().body();
        assertEquals("ok", answer.getStatus());
        assertEquals("Office", stub.ssid());
    }

    @Test
    public void connectedOnlyAfterSetWifi() throws IOException {
        // A fresh stub holds no SSID, so the first check reports not connected.
        assertEquals("not connected", assistant.checkConnectivity().execute().body().getStatus());
        assistant.setWifi(new AssistantWifiConfiguration("Home", "pass")).execute();
        AssistantGenericResponse answer = assistant.checkConnectivity().execute().body();
        assertEquals("connected", answer.getStatus());
        // The message carries the SSID that the previous call set.
        assertEquals("Home", answer.getMessage());
    }
}
