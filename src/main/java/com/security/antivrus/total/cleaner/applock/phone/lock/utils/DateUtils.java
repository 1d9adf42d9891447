/*
 * Returns today's date in the default time zone as an eight-digit yyyyMMdd number, so later days
 * compare as larger integers; it returns 0 only if parsing fails.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static int getTodayDate() {
        long currentTimeMillis = System.currentTimeMillis();

        Date date = new Date(currentTimeMillis);

        SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");
        String format = sdformat.format(date);

        int today = 0;
        try {
            today = Integer.parseInt(format);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return today;
    }
}
