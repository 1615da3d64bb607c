/*
 * Wraps one private preferences file as a string key-value store with put, check, read and remove
 * operations. Each method opens the file through openStorage into a shared static handle; putValue
 * and a successful removeKey commit synchronously and then reset the handle to null.
 */
package com.velrimex.meter.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MeterStorage {
    private static SharedPreferences prefs = null;

    public static void openStorage(Context ctx) {
        prefs = ctx.getSharedPreferences("RealMeter_Storage_070611919737098528", Context.MODE_PRIVATE);
    }

    public static void removeKey(Context ctx, String key) {

        Map<String, String> keyValuesMap = new HashMap();

        openStorage(ctx);

        // getAll is copied with String casts, so every value in this file must be a String or the
        // copy throws ClassCastException; the same holds for hasKey and getValue.
        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        // Removes only keys that exist, so removing a missing key writes nothing and leaves the
        // handle set.
        if (keyValuesMap.containsKey(key)) {
            openStorage(ctx);
            SharedPreferences.Editor editor = prefs.edit();

            editor.remove(key);
            editor.commit();

            prefs = null;

        }

    }

    public static void putValue(Context ctx, String key, String value) {
        openStorage(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        prefs = null;
    }

    public static Boolean hasKey(Context ctx, String key) {
        Map<String, String> keyValuesMap = new HashMap();

        openStorage(ctx);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }
        return keyValuesMap.containsKey(key);
    }

    public static String getValue(Context ctx, String key) {
        Map<String, String> keyValuesMap = new HashMap();

        openStorage(ctx);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }
        // Null when the key is absent.
        return keyValuesMap.get(key);
    }
}
