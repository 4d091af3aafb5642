/*
 * Formats millisecond timestamps as date and time text, and also works out weekdays and parses
 * "yyyy-MM" text. Each method makes its own SimpleDateFormat with the default locale and time
 * zone. Results therefore follow the device settings, and no formatter is shared between threads.
 */
package com.bradaza.healthy.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间和日期格式化
 */
public class TimeUtils {

    /**
     * 年-月-日 时:分:秒
     * @param time
     * @return
     */
    public static String setChatTime(long time){
        // Two spaces separate the date and the time here; setyear_month_HM below uses three.
        String pattern = "yyyy-MM-dd  HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // java.sql.Date extends java.util.Date, so formatting uses the full millisecond value,
        // time of day included.
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 年-月-日 时:分
     * @param time
     * @return
     */
    public static String setyear_month_HM(long time){
        String pattern = "yyyy-MM-dd   HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * X年X月X日 时:分
     * @param time
     * @return
     */
    public static String setYearMonthDayHMofChina(long time){
        String pattern = "yyyy年MM月dd日  HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 年-月-日
     * @param time
     * @return
     */
    public static String setYearMonDay(long time){
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 月/日
     * @param time
     * @return
     */
    public static String setMonDay(long time){
        // Only month and day are shown, so timestamps exactly a year apart give the same text.
        String pattern = "MM/dd";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 列出年月日
     * @param time
     * @return
     */
    public static String setYearMonDayofChina(long time){
        // A space follows the year and month characters here, unlike
        // setYearMonDayofChinaWithNoSpace.
        String pattern = "yyyy年 MM月 dd日";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 列出年月日
     * @param time
     * @return
     */
    public static String setYearMonDayofChinaWithNoSpace(long time){
        String pattern = "yyyy年MM月dd日";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     *设置时分
     * @param time
     * @return
     */
    public static String setHourMini(long time){
        // HH is the 24-hour field, so the hour ranges from 00 to 23.
        String pattern = "HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     *月-日 时:分
     * @param time
     * @return
     */
    public static String setMonth_day_HM(long time){
        String pattern = "MM-dd  HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     *年
     * @param time
     * @return
     */
    public static String setYear(long time){
        String pattern = "yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     *月
     * @param time
     * @return
     */
    public static String setMonth(long time){
        String pattern = "MM";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     *日
     * @param time
     * @return
     */
    public static String setDay(long time){
        String pattern = "dd";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return formatter.format(date);
    }



    /**
     * 根据时间戳计算是星期几（星期一为1，星期日为7）
     * @param pTime
     * @return
     * @throws Exception
     */
    public static int dayForWeek(long pTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Formatting to "yyyy-MM-dd" and parsing it back drops the time of day and moves c to
        // local midnight of the same day. A parse failure surfaces as the declared Exception.
        c.setTime(format.parse(setYearMonDay(pTime)));
        int dayForWeek = 0;
        // Calendar numbers the days Sunday=1 to Saturday=7, and this shifts them to Monday=1
        // through Sunday=7. For example, Calendar value 1 becomes 7 and value 4 becomes 3.
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return dayForWeek;
    }

    /**
     * 将yyyy-MM转换为时间戳
     * @param timeStamp
     * @return
     */
    public static String setTimestamp(String timeStamp) {
        // Text in "yyyy-MM" form parses to midnight, local time, on the first day of that month.
        // The result is that moment in milliseconds as decimal text. parse(String) need not use
        // the whole input, so any text after the month is ignored.
        SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM");
        java.util.Date date = null;
        try {
            date = formatter.parse(timeStamp);
        } catch (ParseException e) {
            // Unparseable text becomes an unchecked exception that carries the input and the
            // original cause.
            throw new IllegalArgumentException("Unparseable yyyy-MM value: " + timeStamp, e);
        }
        return  date.getTime()+"";
    }
}
