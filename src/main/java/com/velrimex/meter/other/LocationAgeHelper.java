/*
 * Offers two static utilities: an age calculation from a one-based birth date, and a
 * last-known-location lookup that uses GpsChecker to pick the network or GPS provider or else
 * shows its settings prompt.
 */
package com.velrimex.meter.other;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class LocationAgeHelper {


    static DecimalFormat format = new DecimalFormat("#.#");
    public static String cachedValue = "";

    public static int calculateAge(int year, int month, int day) {
        int age = 0;

        Calendar now = new GregorianCalendar();
        Calendar dob = new GregorianCalendar();


        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);

        // Calendar months are zero-based, so the caller's month 1..12 is shifted down; lenient
        // calendar rules roll overflowing values forward, which is why year, month and day are
        // read back afterwards.
        dob.set(year, month - 1, day);

        int dobYear = dob.get(Calendar.YEAR);


        // cálculo base
        age = nowYear - dobYear;

        int dobMonth = dob.get(Calendar.MONTH);
        int dobDay = dob.get(Calendar.DAY_OF_MONTH);

        // birthday not yet reached this year
        if (nowMonth < dobMonth || (nowMonth == dobMonth && nowDay < dobDay)) age--;

        // Born in month 6 day 20 and checked 30 years later on month 6 day 19 gives 30 - 1 = 29;
        // future births (negative) or ages above 99 collapse to 0.
        if (age >= 0 && age <= 99) {
            return age;
        }

        return 0;
    }

    public static void requestLastLocation(Activity activity, Context context) {
        new GpsLocator(context);

        GpsChecker gpsChecker = new GpsChecker(activity);

        LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Provider type 1 queries the network provider's last fix and type 2 the GPS one; with no
        // enabled provider the one-time settings prompt is shown.
        if (gpsChecker.getLocationAvailable()) {
            if (gpsChecker.getProviderType() == 1) {
                locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (gpsChecker.getProviderType() == 2) {
                locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } else {
            gpsChecker.showGpsDialog(activity);
        }


    }
}
