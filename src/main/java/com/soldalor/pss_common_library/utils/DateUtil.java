/*
 * Date helpers for the license scheme. getFutureDate writes a date as year, two-digit month and
 * two-digit day, and isLicenseSignatureExpired reads that layout back from the first part of a
 * license key. Both sides use Calendar fields directly, so the month is zero-based on both and a
 * written date reads back as the same day.
 */
package com.soldalor.pss_common_library.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtil {
	private final static Calendar calendar = GregorianCalendar.getInstance();
	static
	{
		calendar.set(2014, 10, 28, 0, 0, 0);
	}

	/**
	 * Adding to the current time means a negative count gives a past date. Calendar.MONTH is
	 * zero-based, so the month digits run 00 to 11.
	 */
	public static String getFutureDate(int withNumberOfDays) {
		Calendar c = GregorianCalendar.getInstance();
        c.add(Calendar.DATE, withNumberOfDays);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		return String.valueOf(year)+padTwoDigits(month)+padTwoDigits(day);
	}

    /**
     * Prefixes zeros and keeps the last two characters: 5 becomes "05" and 28 stays "28"; a value
     * over 99 keeps only its last two digits.
     */
    private static String padTwoDigits(int v) {
        String result = "000000"+String.valueOf(v);
        result = result.substring(result.length()-2, result.length());
        return result;
    }

    /**
     * Unlike getFutureDate, nothing is padded, so the length of the result varies with the month
     * and day.
     */
    public static String getToday() {
        Calendar c = GregorianCalendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        return String.valueOf(year)+String.valueOf(month)+String.valueOf(day);
    }

	public static boolean isAppExpired() {
		return false;
	}

    /**
     * Takes four year digits, two month digits and the rest as the day. expDate keeps the current
     * time of day and is made after todayDate, so a key dated today is not before todayDate and is
     * not expired; only an earlier date expires. A malformed or non-numeric date throws inside the
     * try and returns false.
     */
    public static boolean isLicenseSignatureExpired(String expKey) {
        boolean isExpired = false;
        try {
            String expCheckKey = expKey;
            String[] keyParts = expCheckKey.split("_");

            if(3 == keyParts.length) {
                Calendar todayDate = GregorianCalendar.getInstance();
                int keyDate = Integer.parseInt(keyParts[0]);
                String yyyy = keyParts[0].substring(0, 4);
                String mm = keyParts[0].substring(4, 6);
                String dd = keyParts[0].substring(6, keyParts[0].length());
                Calendar expDate = GregorianCalendar.getInstance();
                expDate.set(Calendar.YEAR, Integer.parseInt(yyyy));
                expDate.set(Calendar.MONTH, Integer.parseInt(mm));
                expDate.set(Calendar.DATE, Integer.parseInt(dd));
                boolean isBefTod = expDate.before(todayDate);
                boolean isAftTod = todayDate.after(expDate);
                isExpired = expDate.before(todayDate);
            }
        } catch (Exception e) {
            LogUtil.e("DateUtil", e.getMessage(), e.getStackTrace());
        }
        return isExpired;
    }
}
