package com.velrimex.meter.other;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationAgeHelperTest {

    @Test
    public void aOneBasedBirthMonthGivesTheAge() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR) - 20;
        // calculateAge takes a 1-based month, and Calendar's month is 0-based, so 1 is added.
        int month = now.get(Calendar.MONTH) + 1;

        assertEquals(20, LocationAgeHelper.calculateAge(year, month, now.get(Calendar.DAY_OF_MONTH)));
        // A birthday in an earlier month of this year gives the full 20 years. One in a later
        // month gives 19.
        assertEquals(20, LocationAgeHelper.calculateAge(year, month - 1, 1));
        assertEquals(19, LocationAgeHelper.calculateAge(year, month + 1, 1));
    }
}
