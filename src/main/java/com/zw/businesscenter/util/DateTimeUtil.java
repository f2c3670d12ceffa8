/*
 * Static helpers that turn epoch milliseconds into formatted strings, parse such strings back into
 * epoch values, and check the current day or a time window. Every conversion uses the JVM's
 * default time zone, so results shift if that zone changes. The shared DateTimeFormatter constants
 * are immutable and can be used from several threads.
 */
package com.zw.businesscenter.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.springframework.util.Assert;

/**
 * 时间工具类
 */
public class DateTimeUtil {

    static String TIME_FORMAT_YY_MM_DD_HH_MM_SS = "yyMMddHHmmss";
    static String TIME_FORMAT_YYYY_MM_DD = "yyyyMMdd";
    static String TIME_FORMAT_MM_DD_HH_MM_SS = "MM-dd HH:mm:ss";
    /**
     * yy is read with base year 2000, so two-digit years parse into 2000 to 2099.
     */
    static DateTimeFormatter YY_MM_DD_HH_MM_SS_DTF = DateTimeFormatter.ofPattern(TIME_FORMAT_YY_MM_DD_HH_MM_SS);
    static DateTimeFormatter YYYY_MM_DD_DTF = DateTimeFormatter.ofPattern(TIME_FORMAT_YYYY_MM_DD);
    static DateTimeFormatter MM_DD_HH_MM_SS_DTF = DateTimeFormatter.ofPattern(TIME_FORMAT_MM_DD_HH_MM_SS);

    public static String getTimeStampToyymmddhhmmss(long timeStamp){
        Assert.notNull(timeStamp,"time is null");
        // Input is in milliseconds; 1500 ms and 1999 ms format the same, since the pattern stops
        // at seconds.
        Instant instant = Instant.ofEpochMilli(timeStamp);
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone).format(YY_MM_DD_HH_MM_SS_DTF);
    }

    public static String getNowTimeToyymmddhhmmss(){
        Instant instant = Instant.ofEpochMilli(System.currentTimeMillis());
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone).format(YY_MM_DD_HH_MM_SS_DTF);
    }

    /**
     * Same output as getTimeStamp applied to the current time.
     */
    public static String getNowTimeTommddhhmmss(){
        Instant instant = Instant.ofEpochMilli(System.currentTimeMillis());
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone).format(MM_DD_HH_MM_SS_DTF);
    }

    public static String getTimeStampToyyyymmdd(Long timeStamp){
        // A null Long fails here with IllegalArgumentException.
        Assert.notNull(timeStamp,"time is null");
        Instant instant = Instant.ofEpochMilli(timeStamp);
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone).format(YYYY_MM_DD_DTF);
    }

    public static String getTimeStamp(long timeStamp){
        Assert.notNull(timeStamp,"time is null");
        Instant instant = Instant.ofEpochMilli(timeStamp);
        ZoneId zone = ZoneId.systemDefault();
        return LocalDateTime.ofInstant(instant, zone).format(MM_DD_HH_MM_SS_DTF);
    }

    public static Long convertTimeyyyymmddToLong(String time){
        try {
            Assert.notNull(time,"time is null");
            DateTimeFormatter ftf = DateTimeFormatter.ofPattern("yyyyMMdd");
            // Parses a date only and takes local midnight of that day.
            LocalDateTime parse = LocalDate.parse(time,ftf).atStartOfDay();
            return LocalDateTime.from(parse).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        }catch (Exception ex){
            // Any failure, including null or a malformed string, returns 0 instead of throwing.
            return 0L;
        }

    }

    public static Long convertToSecondTimestamp(String time) {
        try {
            Assert.notNull(time,"time is null");
            LocalDateTime parse = LocalDateTime.parse(time,YY_MM_DD_HH_MM_SS_DTF);
            // The pattern has no fraction of a second, so the millis are a whole multiple of 1000
            // and the division gives exact seconds.
            return LocalDateTime.from(parse).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli()/1000;
        }catch (Exception ex){
            return 0L;
        }
    }

    /**
     * Same parse as convertToSecondTimestamp, but the result stays in milliseconds.
     */
    public static Long convertToTimestamp(String time){
        try {
            Assert.notNull(time,"time is null");
            LocalDateTime parse = LocalDateTime.parse(time,YY_MM_DD_HH_MM_SS_DTF);
            return LocalDateTime.from(parse).atZone(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        }catch (Exception ex){
            return 0L;
        }
    }

    public static Long getNowSecondTimestamp(){
        Instant instant = Instant.ofEpochMilli(System.currentTimeMillis());
        // Truncates to whole seconds.
        return instant.getEpochSecond();
    }

    public static boolean isToday(Long time){
        // time is in seconds and is turned into millis; both sides are compared as yyyyMMdd
        // strings in the default zone. A null time throws NullPointerException on unboxing.
        return Objects.equals(getTimeStampToyyyymmdd(System.currentTimeMillis()),getTimeStampToyyyymmdd(time*1000));
    }

    public static LocalDateTime getDateTime(int hour, int minute, int second){
        // LocalTime.of throws DateTimeException for out-of-range values, such as hour 24.
        LocalTime localTime = LocalTime.of(hour,minute,second);
        LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now(),localTime);
        return localDateTime;
    }

    public static Long getTodayFirstTime(){
        // Local midnight of today, as epoch seconds rather than millis.
        return getDateTime(0,0,0).atZone(ZoneId.systemDefault()).toInstant().getEpochSecond();
    }

    public static boolean getDateTime(LocalDateTime beginTime,LocalDateTime endTime){
        LocalDateTime nowDateTime = LocalDateTime.now();
        // Both bounds are exclusive: if now equals beginTime or endTime, the result is false.
        boolean beginFlag = nowDateTime.isAfter(beginTime);
        boolean endFlag = nowDateTime.isBefore(endTime);
        return beginFlag && endFlag;
    }
}
