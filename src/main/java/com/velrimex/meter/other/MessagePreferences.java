/*
 * Keeps small string values in per-key private preferences files: the file name is the key or id
 * passed in, and entries are stored either under that same key or under "msg". Each method opens
 * its file through openPrefs into a shared static handle, and writers commit synchronously before
 * clearing it. getMessageForGender also reads the current user from UserPrefs to override the
 * stored value.
 */
package com.velrimex.meter.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrimex.meter.models.UserDetail;
import com.velrimex.meter.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class MessagePreferences {
    private static SharedPreferences prefs = null;

    public static void openPrefs(Context ctx, String key) {
        prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * The key names both the file and the entry inside it, so hasPref with the same key finds it.
     */
    public static void saveEntry(Context ctx, String key, String value) {
        openPrefs(ctx, key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        prefs = null;
    }

    /**
     * Empties only the file named by key, leaving other per-key files untouched.
     */
    public static void clearAllPrefs(Context ctx, String key) {
        openPrefs(ctx, key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        prefs = null;
    }

    public static void saveMessage(Context ctx, String id, String value) {
        openPrefs(ctx, id);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("msg", value);
        editor.commit();
        prefs = null;
    }

    public static Boolean hasPref(Context ctx, String key) {
        Map<String, String> keyValuesMap = new HashMap();
        openPrefs(ctx, key);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        return keyValuesMap.containsKey(key);

    }

    public static Boolean hasMessage(Context ctx, String id) {
        Map<String, String> keyValuesMap = new HashMap();
        openPrefs(ctx, id);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        return keyValuesMap.containsKey("msg");

    }

    public static String getMessageForGender(Context ctx, String id) {
        Map<String, String> keyValuesMap = new HashMap();
        String messageCount;

        UserDetail userDetail = new UserPrefs(ctx).getUser();

        openPrefs(ctx, id);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }
        // Null when no message was saved for this id.
        messageCount = keyValuesMap.get("msg");

        // getUser and its country must be non-null, since equals is called on them; a country
        // matching the Japanese or English female label makes the result "5" whatever was stored.
        if (userDetail.getCountry().equals("女性") || userDetail.getCountry().equals("Female")) {
            messageCount = "5";
        }
        return messageCount;
    }
}
