/*
 * Turns millisecond timestamps and the current date into short display text: a 24-hour time, a
 * localized weekday name, and a day/month/year string. Weekday and month are found by printing the
 * date as yyyy-MM-dd and parsing it back into a Calendar in the default time zone, then mapping
 * the index to a string resource. When parsing fails the index stays 1, so the first weekday or
 * month name is used. The three flag cuts a name to its first three characters.
 */
package com.security.antivrus.total.cleaner.applock.util.date;

import android.content.Context;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * 获取时间  "HH:mm" 格式;
     */
    public static String formatTime(long time) {

        // Uses the default locale and time zone; 14:05 prints as "14:05", not "2:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        // format(Object) takes the Long as a Number of milliseconds.
        return format.format(time);

    }

    /**
     * 获取星期名称，three 为 true 时只取前三个字符
     */
    public static String getWeekdayName(long time, Context context, boolean three) {
        String dayName = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString =  format.format(new Date(time)) ;
        int weekIndex = 1;
        try {
            weekIndex = getWeekdayIndex(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (weekIndex) {
            case 1:
                dayName =  context.getString(R.string.week_1);
                break;
            case 2:
                dayName =  context.getString(R.string.week_2);
                break;
            case 3:
                dayName =  context.getString(R.string.week_3);
                break;
            case 4:
                dayName =  context.getString(R.string.week_4);
                break;
            case 5:
                dayName =  context.getString(R.string.week_5);
                break;
            case 6:
                dayName =  context.getString(R.string.week_6);
                break;
            case 7:
                dayName =  context.getString(R.string.week_7);
                break;
        }
        return !three? dayName :  (dayName.length()>=3? dayName.substring(0,3) : dayName);
    }

    /**
     * 根据年月日（yyyy-MM-dd）获取对应的是星期几，星期一为 1，星期日为 7
     */
    public static int getWeekdayIndex(String day) throws ParseException  {

        int dayForWeek = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());

        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(day));
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    /**
     * 获取当前日期，格式为 日/月份名称/年；three 为 true 时月份只取前三个字符
     */
    public static String getDateString(boolean three) {

        // dd：天数表示“日”
        SimpleDateFormat sdf_day= new SimpleDateFormat("dd");
        // yyyy：完整年份形式
        SimpleDateFormat sdf_year= new SimpleDateFormat("yyyy");

        String day = sdf_day.format(new Date(System.currentTimeMillis()));
        String year = sdf_year.format(new Date(System.currentTimeMillis()));

        String dateString =  (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis())) ;
        // Stays 1 if parsing fails; the default case gives an empty month name for any index
        // outside 1 to 12.
        int monthIndex = 1;
        try {
            monthIndex = getMonthIndex(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String month;
        switch (monthIndex) {
            case 1:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_1);
                break;
            case 2:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_2);
                break;
            case 3:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_3);
                break;
            case 4:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_4);
                break;
            case 5:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_5);
                break;
            case 6:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_6);
                break;
            case 7:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_7);
                break;
            case 8:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_8);
                break;
            case 9:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_9);
                break;
            case 10:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_10);
                break;
            case 11:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_11);
                break;
            case 12:
                month =  AntiVirusApplication.instance.getString(R.string.mounth_12);
                break;
            default:
                month = "";
                break;

        }

        return day+ "/" + (  three? (month.length()>=3? month.substring(0,3) : month) : month )+ "/" +year ;
    }

    /**
     * 根据年月日（yyyy-MM-dd）获取对应的是月份
     */
    private static int getMonthIndex(String day) throws ParseException {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getDefault());

        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(day));

        return c.get(Calendar.MONTH )+1;
    }
}
