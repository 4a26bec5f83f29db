/*
 * Maps ad mediation details to readable names and records ad events. getSource picks the network
 * from the adapter class name, and getErrorMessage turns a numeric code into a name. logAdEvent
 * sends a category and label to AdAnalytics.tracker and echoes them to logcat when AdsConfig
 * reports debug.
 */
package com.dorlavia.android.util.ads;

import android.util.Log;

import unnamed.AdAnalytics;
import unnamed.AdsConfig;

public final class Mediation
{
    /**
     * Matches only the end of the class name, so the package does not matter; null or an unmatched
     * name gives UNKNOWN.
     */
    public static SOURCE getSource(CharSequence adapterClass)
    {
        if (adapterClass == null) return SOURCE.UNKNOWN;
        String name = adapterClass.toString();
        if (name.endsWith("AdMobAdapter")) return SOURCE.ADMOB;
        if (name.endsWith("FacebookAdapter")) return SOURCE.FACEBOOK;
        if (name.endsWith("MoPubAdapter")) return SOURCE.MOPUB;
        if (name.endsWith("InfosAppsAdapter")) return SOURCE.INFOSAPPS;
        return SOURCE.UNKNOWN;
    }

    public static String getErrorMessage(int errorCode)
    {
        switch (errorCode)
        {
            case 0: return "INTERNAL_ERROR";
            case 1: return "INVALID_REQUEST";
            case 2: return "NETWORK_ERROR";
            case 3: return "NO_FILL";
            // Codes outside 0 to 3 come back as their decimal text, for example 7 gives "7".
            default: return String.valueOf(errorCode);
        }
    }

    public static void logAdEvent(FORMAT format, ACTION action, SOURCE source, String detail)
    {
        // For example, BANNER, CLICK, ADMOB and detail "x" give category "banner_click" and label
        // "admob (x)".
        String category = format.toString().toLowerCase() + "_" + action.toString().toLowerCase();
        String label = source.toString().toLowerCase();
        if (detail != null) label += " (" + detail + ")";
        AdAnalytics.tracker.logEvent(category, label);
        if (AdsConfig.isDebug()) Log.e("Ads", category + " -> " + label);
    }

    /**
     * Writes only to logcat and only in debug mode; nothing goes to analytics.
     */
    public static void logAdWarning(String event, String detail)
    {
        if (AdsConfig.isDebug()) Log.w("Ads", event + " -> " + detail);
    }

    public enum SOURCE
    {
        ADMOB, FACEBOOK, MOPUB, INFOSAPPS, UNKNOWN
    }

    public enum ACTION
    {
        SHOW, CLICK, FAIL
    }

    public enum FORMAT
    {
        BANNER, INTERSTITIAL, NATIVE
    }
}
