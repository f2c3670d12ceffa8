/*
 * These tests drive the run switch and 809 re-reporting through the Redis hash paas_system_param
 * in database 12. A business_run_status of 0 pauses the program, 1 resumes it, and 2 stops it,
 * after which the program writes 0 back and leaves KafkaVarible.THREAD_MAP empty. A
 * business_report_809 request is expected to be deleted once taken, and to resend handled forward
 * rows of its window, but not those that carry a risk event id. The scheduled automatic re-report
 * is called directly and is expected to send an older row but not a recent one.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.scheduled.RedisScheduled;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;

class RunSwitchTest extends ServiceTestBase {

    private static final String SYSTEM_PARAM = "paas_system_param";

    @Autowired
    private RedisScheduled redisScheduled;

    private static void setSystemParam(String field, String value) {
        try (Jedis jedis = redis(12)) {
            jedis.hset(SYSTEM_PARAM, field, value);
        }
    }

    private static String systemParam(String field) {
        try (Jedis jedis = redis(12)) {
            return jedis.hget(SYSTEM_PARAM, field);
        }
    }

    private static boolean platformFieldPresent(String monitorId) {
        try (Jedis jedis = redis(12)) {
            return jedis.hexists("PLATFORM_HANDLE_ALARM", monitorId);
        }
    }

    /** An alarm forwarded 30 minutes ago and handled on the platform by photo. */
    private AlarmInfo handledForward(String name, long forwardedAgo) {
        // The alarm started forwardedAgo plus one minute ago; its alarm_handle row is marked
        // handled, with handle type "拍照", result 1 and the handler's name and group.
        AlarmInfo alarm = alarm(id(name), 1);
        alarm.setStartTime(System.currentTimeMillis() - forwardedAgo - 60_000);
        jdbc.update("INSERT INTO alarm_handle (monitor_id, alarm_start_time, alarm_type, monitor_name, plate_color, status,"
                + " handle_type, handle_result, person_name, person_group_name) VALUES (?, ?, 1, ?, 2, 1, '拍照', 1, '王五', '安全部')",
                alarm.getMonitorId(), new Timestamp(alarm.getStartTime()), alarm.getMonitorName());
        // The platform id is the monitor id, so platformTopic of the monitor id is the topic this
        // row reports to; msg_sn is 61 and the protocol type is 1.
        insertForwardRow(alarm, alarm.getMonitorId(), System.currentTimeMillis() - forwardedAgo, 61, 1);
        return alarm;
    }

    private void requestReport(long startTime, long endTime) throws InterruptedException {
        // Start and end are in seconds; the request is counted as taken once the program deletes
        // the field.
        setSystemParam("business_report_809", new JSONObject().fluentPut("startTime", startTime).fluentPut("endTime", endTime)
                .fluentPut("reportFlag", 1).fluentPut("safetyFlag", 2).toJSONString());
        await("the report request deleted", () -> systemParam("business_report_809") == null);
    }

    @Test
    void runSwitchPausesResumesAndStops() throws InterruptedException {
        String monitorId = id("paused");
        try {
            // A status of 0 pauses the program; the test waits until the in-memory flag shows it.
            setSystemParam("business_run_status", "0");
            await("the pause", () -> !MonitorAlarmCache.BUSINESS_RUN_STATUS);
            long now = System.currentTimeMillis();
            try (Jedis jedis = redis(12)) {
                jedis.hset("PLATFORM_HANDLE_ALARM", monitorId, "{\"primaryKeyList\":[{\"monitorId\":\"" + monitorId
                        + "\",\"alarmTime\":" + (now - 60_000) + ",\"alarmEndTime\":" + now + ",\"alarmType\":1}],\"handleTime\":"
                        + now / 1000 + "}");
            }
            // Eight seconds of pause with the field still present shows a paused program leaves
            // platform handles alone.
            Thread.sleep(8000);
            assertTrue(platformFieldPresent(monitorId));

            setSystemParam("business_run_status", "1");
            await("the platform-handled alarm taken", () -> !platformFieldPresent(monitorId));

            // A status of 2 stops the program; it is expected to write 0 back, clear the flag and
            // leave no worker threads in THREAD_MAP.
            setSystemParam("business_run_status", "2");
            await("the stop to write 0", () -> "0".equals(systemParam("business_run_status")));
            assertFalse(MonitorAlarmCache.BUSINESS_RUN_STATUS);
            assertTrue(KafkaVarible.THREAD_MAP.isEmpty());
        } finally {
            // Removing the switch field and waiting until the flag reads as running again restores
            // the state the other tests assume.
            try (Jedis jedis = redis(12)) {
                jedis.hdel(SYSTEM_PARAM, "business_run_status");
            }
            await("running again", () -> MonitorAlarmCache.BUSINESS_RUN_STATUS);
        }
    }

    @Test
    void manualReReportSendsHandledForwardRowsWithoutRisk() throws InterruptedException {
        AlarmInfo alarm = handledForward("manual", 30 * 60_000);
        AlarmInfo risky = handledForward("risky", 30 * 60_000);
        // Both rows are handled and in the window; only the risk event id sets the second one
        // apart.
        jdbc.update("UPDATE t809_alarm_forward_info_middle SET risk_event_id = 'risk' WHERE monitor_id = ?", risky.getMonitorId());
        long now = System.currentTimeMillis() / 1000;
        requestReport(now - 3600, now);

        JSONObject message = awaitRecords(platformTopic(alarm.getMonitorId()), record -> true, 1).get(0);
        // The photo handle type is expected to be sent as method 2, and the row's handle_result as
        // result 1.
        assertHandleResult(message, alarm.getMonitorName(), 2, 1, "王五", "安全部");
        await("the forward row handled", () -> handleStatus(alarm, alarm.getMonitorId()) == 1);
        assertTrue(read(platformTopic(risky.getMonitorId()), record -> true, 3).isEmpty());
        assertEquals(0, handleStatus(risky, risky.getMonitorId()));
    }

    @Test
    void rejectedReReportRequestsAreDeletedUnsent() throws InterruptedException {
        AlarmInfo alarm = handledForward("rejected", 30 * 60_000);
        long now = System.currentTimeMillis() / 1000;
        // A window of 90,000 seconds, that is 25 hours, and a second one starting near the epoch
        // are both expected to be deleted without sending anything.
        requestReport(now - 90_000, now);
        requestReport(50, now);
        assertTrue(read(platformTopic(alarm.getMonitorId()), record -> true, 3).isEmpty());
        assertEquals(0, handleStatus(alarm, alarm.getMonitorId()));
    }

    @Test
    void automaticReReportCoversTheHourEndedTenMinutesAgo() {
        AlarmInfo inWindow = handledForward("automatic", 30 * 60_000);
        AlarmInfo recent = handledForward("recent", 5 * 60_000);
        // The scheduled method is called directly instead of waiting for its schedule; the row
        // forwarded 30 minutes ago is expected to be sent and the one of 5 minutes ago not.
        redisScheduled.autoForwardMiddleRCache();

        assertEquals(1, awaitRecords(platformTopic(inWindow.getMonitorId()), record -> true, 1).size());
        assertTrue(read(platformTopic(recent.getMonitorId()), record -> true, 3).isEmpty());
    }
}
