/*
 * English and Japanese male and female labels, kept as public, reassignable static strings.
 */
package com.velrimex.meter.other;

public class GenderLabels {
    public static String maleEn = "Male";
    public static String femaleEn = "Female";
    public static String maleJa = "男性";
    public static String femaleJa = "女性";
}
