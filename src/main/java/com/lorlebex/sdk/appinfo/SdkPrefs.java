package com.lorlebex.sdk.appinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.util.UUID;

/**
 * The SDK's settings, kept in the "lorlebex_cloudscan_sdk_shared_pref" preferences file.
 */
public class SdkPrefs {
    private static final String FILE = "lorlebex_cloudscan_sdk_shared_pref";
    /** The cloud service's address; by default the loopback server on this machine. */
    public static final String SERVER_URL = "server_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored region, or the region with ordinal def when none is stored. */
    public static Region getRegion(Context context, int def) {
        String name = getString(context, "client_region", null);
        // A stored name with no matching constant makes valueOf throw. A def outside 0..1 throws
        // an index error.
        return name == null ? Region.values()[def] : Region.valueOf(name);
    }

    public static void putRegion(Context context, Region region) {
        // A null region removes the key, so the next read falls back to def.
        putString(context, "client_region", region == null ? null : region.name());
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        // commit blocks until the value is written, unlike apply.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** A null value removes the key. */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** This install's id: made once at random, then kept. */
    public static String getDeviceId(Context context) {
        String id = getString(context, "device_id", null);
        if (id == null) {
            // Clearing the app's data removes the id, and the next call makes a new one.
            id = UUID.randomUUID().toString();
            putString(context, "device_id", id);
        }
        return id;
    }

    /**
     * The region endpoint's path on the server that the SERVER_URL setting names, or null for no
     * endpoint.
     */
    public static String getServerUrl(Context context, String endpoint) {
        if (endpoint == null) {
            return null;
        }
        return URI.create(getString(context, SERVER_URL, "http://127.0.0.1:8765/")).resolve(URI.create(endpoint).getPath()).toString();
    }

    /**
     * The SDK's decoder for its hidden literals is not part of this build: the text is returned
     * as it is, so nothing matches it.
     */
    public static String decrypt(String text) {
        return text;
    }
}
