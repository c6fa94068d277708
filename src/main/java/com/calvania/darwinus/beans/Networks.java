/*
 * Holds the scanned networks that Gson fills from a body such as
 * {"networks":[{"ssid":"Home","level":-40}]}; there are no setters, so only deserialization sets
 * these fields.
 */
package com.calvania.darwinus.beans;

import java.util.List;

/**
 * The Wi-Fi networks that the assistant device scanned.
 */
public class Networks {
    private List<Network> networks;

    public List<Network> getNetworks() {
        return networks;
    }

    public static class Network {
        private String ssid;
        private int level;

        public String getSsid() {
            return ssid;
        }

        public int getLevel() {
            return level;
        }
    }
}
