/*
 * Stores two strings, the coin value and the coin purchase value, in the private "coin_pref"
 * preferences file under the keys "coin" and "coinpurchase". Every method opens the file itself
 * through openCoinPrefs, so no setup call is needed first; the writers commit synchronously and
 * then clear the shared static handle.
 */
package com.velrimex.meter.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class CoinPreferences {
    /**
     * Static handle set by openCoinPrefs before each use; writers reset it to null after
     * committing while readers leave it set.
     */
    private static SharedPreferences prefs = null;

    public static void openCoinPrefs(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = ctx.getSharedPreferences("coin_pref", 0);

    }

    public static void saveCoin(Context ctx, String key) {
        openCoinPrefs(ctx);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("coin", key);
        editor.commit();

        prefs = null;
    }

    public static Boolean hasCoin(Context ctx) {

        // Copies every entry with a String cast, so any non-String value stored in this file would
        // throw ClassCastException here and in the getters.
        Map<String, String> keyValuesMap = new HashMap();

        openCoinPrefs(ctx);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        return keyValuesMap.containsKey("coin");
    }

    public static void saveCoinPurchase(Context ctx, String key) {
        openCoinPrefs(ctx);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("coinpurchase", key);
        editor.commit();

        prefs = null;
    }

    public static String getCoin(Context ctx) {

        Map<String, String> keyValuesMap = new HashMap();

        openCoinPrefs(ctx);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        return keyValuesMap.get("coin");

    }

    public static String getCoinPurchase(Context ctx) {

        Map<String, String> keyValuesMap = new HashMap();

        openCoinPrefs(ctx);

        Map<String, ?> prefsmap = prefs.getAll();

        for (Map.Entry<String, ?> entry : prefsmap.entrySet()) {
            keyValuesMap.put(entry.getKey(), (String) entry.getValue());
        }

        return keyValuesMap.get("coinpurchase");

    }
}
