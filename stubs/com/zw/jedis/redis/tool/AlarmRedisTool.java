package com.zw.jedis.redis.tool;

import com.zw.jedis.redis.util.RedisUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import redis.clients.jedis.Jedis;

/**
 * Replacement for the maker's com.zw.jedis library (not served by any registry): the day's alarm
 * counters, Redis database 12, hashes ALARM_NUMBER:yyyyMMdd (field monitorId_alarmType) and
 * ALARM_HANDLE_NUMBER:yyyyMMdd (field monitorId, and monitorId_SMS for handles that send a text),
 * kept two days.
 */
public class AlarmRedisTool {

    private static final int DATABASE = 12;

    private static final int EXPIRE_SECONDS = 2 * 24 * 60 * 60;

    public static void updateAlarmNumberRedisInfo(String monitorId, Integer alarmType) {
        increase("ALARM_NUMBER:", monitorId + "_" + alarmType);
    }

    public static void updateTodDayMonitorAlarmHandleNum(String monitorId, boolean isSendSms) {
        increase("ALARM_HANDLE_NUMBER:", monitorId);
        if (isSendSms) {
            increase("ALARM_HANDLE_NUMBER:", monitorId + "_SMS");
        }
    }

    private static void increase(String keyPrefix, String field) {
        String key = keyPrefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        try (Jedis jedis = RedisUtil.getJedis(DATABASE)) {
            jedis.hincrBy(key, field, 1);
            jedis.expire(key, EXPIRE_SECONDS);
        }
    }
}
