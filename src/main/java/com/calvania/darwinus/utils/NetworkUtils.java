/*
 * Builds a user-agent string and a short network label from package info, build fields and the
 * connectivity and telephony services. getUserAgent calls getNetwork for the last field inside its
 * parentheses. getNetwork picks WIFI, a cellular radio name or UNKNOWN. Failures are logged
 * through Utils.debugger, and both methods still return a string.
 */
package com.calvania.darwinus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calvania.darwinus.R;

import java.util.Locale;

public class NetworkUtils {

    public static String getUserAgent(Context context) {
        String agent = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            // Format is name/versionName (android/release;brand;model;network), for example
            // name/ver (android/rel;brandX;modelY;LTE).
            agent = context.getString(R.string.app_name) + "/" + info.versionName + " (android/" + Build.VERSION.RELEASE +  ";" +Build.BRAND+ ";" +Build.MODEL + ";" + NetworkUtils.getNetwork(context) + ")";
        } catch (Exception e) {
            // If any step above throws, the empty string set at the start is returned.
            Utils.debugger.logError(NetworkUtils.class.getSimpleName(), e.getMessage() , e);
        }
        return agent;
    }

    /**
     * networkType starts empty and gets exactly one label appended. On M and later with no active
     * network nothing is appended, so the result is "".
     */
    public static String getNetwork(Context context) {
        String networkType = "";
        Boolean mobile = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // M and later read transports from NetworkCapabilities. Older releases use the
            // NetworkInfo type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if(activeNetwork != null) {
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);

                    // WIFI is tested before cellular, so a network that has both transports
                    // reports WIFI.
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkType += "WIFI";
                    } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // Cellular only sets the flag here; the radio name is appended in the
                        // shared telephony step below.
                        mobile = true;
                    } else {
                        networkType += "UNKNOWN";
                    }
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Without an active network, fall back to reporting WIFI
                int type = activeNetworkInfo != null ? activeNetworkInfo.getType() : ConnectivityManager.TYPE_WIFI;
                // Older releases apply the same three-way choice to the legacy type constant.
                if(type == ConnectivityManager.TYPE_WIFI)
                {
                    networkType += "WIFI";
                } else if(type == ConnectivityManager.TYPE_MOBILE) {
                    mobile = true;
                } else {
                    networkType += "UNKNOWN";
                }
            }
            // Both API paths meet here, so the radio lookup is written once.
            if(mobile) {
                TelephonyManager telephonyManager =
                        (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
                // The raw radio type is logged before the mapping, so an unmapped value can be
                // read from the log.
                int telephonyNetworkType = telephonyManager.getNetworkType();
                Utils.debugger.logError(NetworkUtils.class.getSimpleName(), "Phone type:" + telephonyNetworkType);
                // For example, an LTE radio appends "LTE", so the whole result is "LTE".
                // NETWORK_TYPE_UMTS is reported as "WCDMA".
                switch(telephonyNetworkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType += "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType += "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType += "WCDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType += "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType += "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType += "HSPA+";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType += "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType += "EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType += "EVDO_A";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType += "EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType += "LTE";
                        break;
                    // Any radio type without a case here, including ones newer than these
                    // constants, becomes "UNKNOWN".
                    default:
                        networkType += "UNKNOWN";
                }
            }
        } catch (Exception e) {
            Utils.debugger.logError(NetworkUtils.class.getSimpleName(), e.getMessage() , e);
            networkType += "UNKNOWN";
        }
        return networkType;
    }

    public static String getDeviceLanguage() {
        // This is the language code of the default locale, for example "en", not a full tag like
        // "en-US".
        return Locale.getDefault().getLanguage();
    }
}
