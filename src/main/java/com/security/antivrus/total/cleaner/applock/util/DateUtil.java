/*
 * Formats epoch-millisecond times as clock and month/day strings in the default time zone, and
 * maps a date to a weekday name drawn from string resources. `getWeekdayName` formats the time to
 * a "yyyy-MM-dd" string, and `getWeekdayIndex` parses it back to find its weekday, numbered
 * Monday=1 through Sunday=7, which picks one of the `week_1`..`week_7` resources.
 */
package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;

import com.security.antivrus.total.cleaner.applock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static String formatDateTime(long time) {
        // A new formatter on each call, so no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MM/dd");
        return sdf.format(time);
    }

    public static String formatTime(long utcTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(utcTime);
    }

    public static String formatDateWithWeekday(Context context, long utcTime, boolean onlyShortName) {
        String week = getWeekdayName(utcTime, context, onlyShortName);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        // Gives the weekday name, a space, then month/day, e.g. "<name> 03/05".
        return week + " " + sdf.format(utcTime);
    }

    public static String getWeekdayName(long date, Context context, boolean onlyShortName) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(new Date(date));

        int weekIndex = 0;
        try {
            weekIndex = getWeekdayIndex(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, the index falls back to 1, so a name is still returned.
            weekIndex = 1;
        }
        String dayName = null;
        switch (weekIndex) {
            case 1:
                dayName = context.getString(R.string.week_1);
                break;
            case 2:
                dayName = context.getString(R.string.week_2);
                break;
            case 3:
                dayName = context.getString(R.string.week_3);
                break;
            case 4:
                dayName = context.getString(R.string.week_4);
                break;
            case 5:
                dayName = context.getString(R.string.week_5);
                break;
            case 6:
                dayName = context.getString(R.string.week_6);
                break;
            case 7:
                dayName = context.getString(R.string.week_7);
                break;
        }
        // With `onlyShortName`, names longer than three characters are cut to their first three.
        if (onlyShortName && dayName.length() >= 3)
            dayName = dayName.substring(0, 3);
        return dayName;
    }

    /**
     * 周一=1,依次，周日=7
     */
    public static int getWeekdayIndex(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());
        Date now = format.parse(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // `Calendar` counts Sunday as 1 and Saturday as 7; subtracting 1 gives Monday=1 through
        // Saturday=6, and Sunday is mapped to 7.
        return cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? cal.get(Calendar.DAY_OF_WEEK) - 1 : 7;
    }
}
