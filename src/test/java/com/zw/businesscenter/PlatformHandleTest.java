/*
 * These integration tests feed alarms handled on the platform into the running program by writing
 * a handle message into the Redis hash PLATFORM_HANDLE_ALARM in database 12, keyed by monitor id.
 * After that they expect three things: an alarm status record with msgID 3264 on the input alarm
 * status topic, a report on the 809 handle topic listing the platforms found in
 * t809_forward_config, and the hash field removed. Where a forward row exists, a message is also
 * expected on that platform's output topic. Other tests cover an alarm that ended long ago, a
 * malformed hash entry that must let the worker's run return, and the service lookup of platforms
 * by config id.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.entity.daomain.T809ForwardPlatformInfo;
import com.zw.businesscenter.entity.platform.AlarmHandleMsg;
import com.zw.businesscenter.entity.platform.AlarmPkParam;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.service.T809ForwardPlatformService;
import com.zw.businesscenter.work.PlatformAlarmHandleWorker;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;

class PlatformHandleTest extends ServiceTestBase {

    @Autowired
    private T809ForwardPlatformService forwardPlatformService;

    /**
     * Links the monitor to one forward platform setting; plate colour 2 and protocol type 1 are
     * fixed for every row.
     */
    private void forwardSetting(String configId, String monitorId, String settingId) {
        jdbc.update("INSERT INTO t809_forward_config (config_id, monitor_id, monitor_name, plate_color, setting_id, protocol_type)"
                + " VALUES (?, ?, ?, 2, ?, 1)", configId, monitorId, "name-" + monitorId, settingId);
    }

    /** Puts the alarm, ended endedAgo ms ago, as handled on the platform. */
    private static String putHandled(String monitorId, long endedAgo) {
        // The alarm began one minute before it ended and has type 1; the handle time is in seconds
        // while the alarm times are in milliseconds.
        AlarmPkParam key = new AlarmPkParam();
        key.setMonitorId(monitorId);
        key.setAlarmEndTime(System.currentTimeMillis() - endedAgo);
        key.setAlarmTime(key.getAlarmEndTime() - 60_000);
        key.setAlarmType(1);
        AlarmHandleMsg handle = new AlarmHandleMsg();
        handle.setPrimaryKeyList(List.of(key));
        handle.setHandleType(1);
        handle.setHandleResult(0);
        handle.setPersonName("李四");
        handle.setPersonGroupName("监控中心");
        handle.setHandleTime(System.currentTimeMillis() / 1000);
        try (Jedis jedis = redis(12)) {
            jedis.hset("PLATFORM_HANDLE_ALARM", monitorId, JSON.toJSONString(handle));
        }
        // The key has the form monitorId_alarmTime_type, the form the status record uses under
        // msgBody; ids hold no "_", so splitting it gives the monitor id, the alarm time and the
        // type in that order.
        return monitorId + "_" + key.getAlarmTime() + "_1";
    }

    private static boolean handleFieldsGone(String... monitorIds) {
        try (Jedis jedis = redis(12)) {
            // hmget gives null for each missing field, so this is true only once every listed
            // field is gone.
            return jedis.hmget("PLATFORM_HANDLE_ALARM", monitorIds).stream().allMatch(value -> value == null);
        }
    }

    private List<JSONObject> reports(String monitorId, long seconds) {
        // Waits for the first 809 report whose monitorId matches, or until the given seconds pass.
        return read(kafkaConfig.getJtt809HandleTopic(), message -> monitorId.equals(message.getString("monitorId")), 1, seconds);
    }

    @Test
    void platformHandledAlarmsReportTheirStatusAndGoTo809() throws InterruptedException {
        String m1 = id("platform1");
        String m2 = id("platform2");
        String s1 = id("setting1");
        forwardSetting(id("config1"), m1, s1);
        // A second setting for m1 means its report must name both platforms.
        forwardSetting(id("config2"), m1, id("setting2"));
        String key1 = putHandled(m1, 60_000);
        // a forward row of m1's alarm goes on to its platform
        long alarmTime = Long.parseLong(key1.split("_")[1]);
        // A forward row to s1 for the same start time, forwarded a second later, with msg_sn 51;
        // that sequence number is expected back on s1's output topic.
        jdbc.update("INSERT INTO t809_alarm_forward_info_middle (time, monitor_id, alarm_type, plat_id, alarm_start_time,"
                + " handle_status, msg_sn, msg_id, protocol_type, report_flag) VALUES (?, ?, 1, ?, ?, 0, 51, 5122, 1, 1)",
                new Timestamp(alarmTime + 1000), m1, s1, new Timestamp(alarmTime));
        // m2 has no forward setting, so it gets a status record but no 809 report.
        String key2 = putHandled(m2, 60_000);

        // Both monitors are expected to get a status record keyed by monitor id, with status 1 and
        // the handler's name under the alarm key.
        for (String[] monitorAndKey : new String[][] {{m1, key1}, {m2, key2}}) {
            JSONObject status = awaitRecords(kafkaConfig.getInputAlarmStatusTopic(),
                    message -> monitorAndKey[0].equals(message.getString("kafkaKey")), 1).get(0);
            assertEquals(3264, status.getJSONObject("desc").getIntValue("msgID"));
            JSONObject alarmStatus = status.getJSONObject("data").getJSONObject("msgBody").getJSONObject(monitorAndKey[1]);
            assertEquals(1, alarmStatus.getIntValue("status"));
            assertEquals("李四", alarmStatus.getString("personName"));
        }

        JSONObject report = reports(m1, TIMEOUT_SECONDS).get(0);
        assertTrue(report.getBooleanValue("immediately"));
        AlarmInfo alarmInfo = report.getObject("alarmInfo", AlarmInfo.class);
        assertEquals(Set.of(s1, id("setting2")), alarmInfo.getT809PlatList().stream().map(plat -> plat.getPlatId()).collect(Collectors.toSet()));
        // Only three seconds are spent checking that m2 has no report, since the m1 report has
        // already arrived.
        assertTrue(reports(m2, 3).isEmpty());
        await("the handled fields deleted", () -> handleFieldsGone(m1, m2));

        JSONObject forwarded = awaitRecords(kafkaConfig.getOutputToT809() + "-" + s1, message -> true, 1).get(0);
        assertEquals(51, forwarded.getJSONObject("data").getJSONObject("msgHead").getIntValue("msgSn"));
    }

    @Test
    void alarmEndedLongAgoGoesOnlyTo809() throws InterruptedException {
        String monitorId = id("platformold");
        forwardSetting(id("configold"), monitorId, id("settingold"));
        // An alarm that ended forty minutes ago is expected to be reported to 809 but to get no
        // status record.
        putHandled(monitorId, 40 * 60_000);

        assertEquals(1, reports(monitorId, TIMEOUT_SECONDS).size());
        await("the handled field deleted", () -> handleFieldsGone(monitorId));
        assertTrue(read(kafkaConfig.getInputAlarmStatusTopic(), message -> monitorId.equals(message.getString("kafkaKey")), 3).isEmpty());
    }

    @Test
    void failingBatchEndsTheRun() throws InterruptedException {
        String field = id("nokeys");
        try (Jedis jedis = redis(12)) {
            // The entry has no primaryKeyList, so handling it fails.
            jedis.hset("PLATFORM_HANDLE_ALARM", field, "{\"handleType\":1,\"handleResult\":0,\"personName\":\"李四\"}");
        }
        try {
            // The switch must be on, so that the run returning within the timeout cannot be put
            // down to a paused switch.
            await("the run switch on", () -> MonitorAlarmCache.BUSINESS_RUN_STATUS);
            assertTimeoutPreemptively(Duration.ofSeconds(30),
                    () -> new PlatformAlarmHandleWorker(kafkaConfig, forwardPlatformService).run());
        } finally {
            // The bad field is removed even when the assertion fails, so the running program and
            // later tests do not meet it.
            try (Jedis jedis = redis(12)) {
                jedis.hdel("PLATFORM_HANDLE_ALARM", field);
            }
        }
    }

    @Test
    void platformsAreListedByConfigId() {
        forwardSetting(id("configa"), id("listed"), id("settinga"));
        forwardSetting(id("configb"), id("listed"), id("settingb"));
        forwardSetting(id("configc"), id("listed"), id("settingc"));
        // Config c is left out of the query and must not appear; the list is sorted because the
        // test does not rely on the order the service returns.
        List<T809ForwardPlatformInfo> platforms = forwardPlatformService.listT809PlatInfoByConfigId(Set.of(id("configa"), id("configb")));
        platforms.sort(Comparator.comparing(T809ForwardPlatformInfo::getConfigId));
        assertEquals(List.of(id("settinga"), id("settingb")),
                platforms.stream().map(T809ForwardPlatformInfo::getSettingId).collect(Collectors.toList()));
        assertEquals(1, platforms.get(0).getProtocolType());
    }
}
