package com.calvania.darwinus.beans;

/**
 * The Wi-Fi network that the assistant device is to join.
 */
public class AssistantWifiConfiguration {
    private String ssid;
    private String password;

    public AssistantWifiConfiguration(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
