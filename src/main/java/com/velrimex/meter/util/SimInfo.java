/*
 * Returns the ISO country code of the SIM card through the telephony system service.
 */
package com.velrimex.meter.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {
    public static String getSimCountry(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }
}
