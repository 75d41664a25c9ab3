/*
 * Reads the Wi-Fi state and the current network's name through WifiManager. getSSID strips the
 * quotes Android puts round a text name. getOctetSSid turns the name into raw bytes, through
 * getSSID for a quoted name and by parsing hex digit pairs otherwise. isIn5GFreq compares a name
 * with getSSID before it checks the link frequency.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * The phone's Wi-Fi: state and the network it is connected to.
 */
public class WifiConnect {

    private WifiManager wifiManager;

    public WifiConnect(Context ctx) {
        // The application context is used so that the manager holds no reference to an activity.
        wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int checkState() {
        return wifiManager.getWifiState();
    }

    /** The network name without quotes; "NULL" when unknown, null when not connected. */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.equals("<unknown ssid>")) {
            return "NULL";
        }
        // The name needs two characters so that a lone quote is not taken as an opening and
        // closing pair; "\"Home\"" becomes "Home".
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The network name as bytes. Android quotes a name that is UTF-8 text and gives any other
     * name in hex digits.
     */
    public byte[] getOctetSSid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getSSID().equals("<unknown ssid>")) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.startsWith("\"")) {
            return getSSID().getBytes(StandardCharsets.UTF_8);
        }
        // Two hex digits make one byte, so "414243" gives three bytes; halving the length drops an
        // odd trailing digit.
        byte[] raw = new byte[ssid.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) Integer.parseInt(ssid.substring(2 * i, 2 * i + 2), 16);
        }
        return raw;
    }

    /** True when the phone is on this network in the 5 GHz band. */
    public boolean isIn5GFreq(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || ssid == null || !ssid.equals(getSSID())) {
            return false;
        }
        // The frequency is in MHz, and the open range 4900..5900 holds the 5 GHz channels, while a
        // 2.4 GHz link reads about 2412..2484.
        return info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }
}
