/*
 * Integration tests for alarm intake. Each test writes a linkage parameter into Redis db 12 under
 * ALARM_LINKAGE:<monitorId>, inserts an alarm_handle row and sends the alarm. It then polls the
 * database, the Redis counters, the linkpage_to_platform list and Kafka topics for the effects.
 * The cases cover: one auto-handle even when an alarm repeats, an unstorable row not blocking
 * later rows, terminal commands with repeat suppression, and unconfigured or incomplete alarms
 * changing nothing. Reads filter by monitor ID or SIM, because the list and topics are shared.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.entity.t808.AlarmInfo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

class AlarmIntakeTest extends ServiceTestBase {

    /**
     * BASIC_ISO_DATE gives eight digits with no separators; they are appended straight after
     * counter prefixes such as ALARM_NUMBER:. The value is computed once, when the class loads.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /** A linkage parameter that handles the alarm automatically. */
    static JSONObject autoHandle() {
        // The handler name and organisation set here are what the first test later reads back from
        // the row and from the status message.
        return new JSONObject().fluentPut("alarmHandleLinkageCheck", 1).fluentPut("alarmHandleType", 1)
                .fluentPut("alarmHandleResult", 1).fluentPut("handleUsername", "张三").fluentPut("handleUserOrgName", "运营部");
    }

    /**
     * Stores the parameter as JSON in a hash field named after the alarm type, so a monitor can
     * have one parameter per type.
     */
    static void putLinkage(String monitorId, int alarmType, JSONObject param) {
        try (Jedis jedis = redis(12)) {
            jedis.hset("ALARM_LINKAGE:" + monitorId, String.valueOf(alarmType), param.toJSONString());
        }
    }

    /**
     * lrange 0 to -1 reads the whole list. Filtering on monitorId drops entries written for other
     * alarms.
     */
    private static List<JSONObject> platformMessages(String monitorId) {
        try (Jedis jedis = redis(12)) {
            return jedis.lrange("linkpage_to_platform", 0, -1).stream().map(JSON::parseObject)
                    .filter(message -> monitorId.equals(message.getString("monitorId"))).collect(Collectors.toList());
        }
    }

    /**
     * Daily counters are hash fields under prefix plus TODAY. A null result means the field was
     * never counted that day.
     */
    private static String counter(String key, String field) {
        try (Jedis jedis = redis(12)) {
            return jedis.hget(key + TODAY, field);
        }
    }

    /**
     * queryForMap throws unless exactly one row matches, so each test inserts a single row per
     * monitor and alarm type.
     */
    private Map<String, Object> alarmRow(AlarmInfo alarm) {
        return jdbc.queryForMap("SELECT * FROM alarm_handle WHERE monitor_id = ? AND alarm_type = ?",
                alarm.getMonitorId(), alarm.getAlarmType());
    }

    /**
     * Sending the same alarm twice must still give one handling: one status message, counters of 1
     * and one platform message.
     */
    @Test
    void alarmIsHandledAutomaticallyOnce() throws InterruptedException {
        AlarmInfo alarm = alarm(id("auto"), 1);
        putLinkage(alarm.getMonitorId(), 1, autoHandle().fluentPut("msg", new JSONObject().fluentPut("msgContent", "请减速")));
        insertAlarmRow(alarm);
        sendAlarm(alarm);
        // This duplicate is what the size and counter checks below guard against.
        sendAlarm(alarm);

        // Handling happens after sendAlarm returns, so the test polls until status becomes 1
        // before reading the columns.
        await("the handled row", () -> Integer.valueOf(1).equals(alarmRow(alarm).get("status")));
        Map<String, Object> row = alarmRow(alarm);
        // alarmHandleType 1 is stored as the text 下发短信, and msgContent is stored as send_of_msg.
        assertEquals("下发短信", row.get("handle_type"));
        assertEquals("张三", row.get("person_name"));
        assertEquals("运营部", row.get("person_group_name"));
        // handle_result reads 0, although the parameter set alarmHandleResult to 1.
        assertEquals(0, row.get("handle_result"));
        assertEquals("请减速", row.get("send_of_msg"));

        // The status body is keyed by monitorId_startTime_alarmType, which ends in _1 for alarm
        // type 1.
        String statusKey = alarm.getMonitorId() + "_" + alarm.getStartTime() + "_1";
        List<JSONObject> statuses = read(kafkaConfig.getInputAlarmStatusTopic(),
                message -> alarm.getMonitorId().equals(message.getString("kafkaKey")), 10);
        // A size of exactly 1 is what shows that the second sendAlarm produced no second status
        // message.
        assertEquals(1, statuses.size());
        assertEquals(3264, statuses.get(0).getJSONObject("desc").getIntValue("msgID"));
        JSONObject status = statuses.get(0).getJSONObject("data").getJSONObject("msgBody").getJSONObject(statusKey);
        assertEquals(1, status.getIntValue("status"));
        assertEquals("张三", status.getString("personName"));

        // ALARM_NUMBER is counted per monitor and alarm type, ALARM_HANDLE_NUMBER per monitor.
        // Both stay at 1 despite the repeat.
        assertEquals("1", counter("ALARM_NUMBER:", alarm.getMonitorId() + "_1"));
        assertEquals("1", counter("ALARM_HANDLE_NUMBER:", alarm.getMonitorId()));
        await("the platform message", () -> platformMessages(alarm.getMonitorId()).size() == 1);
        assertEquals(3, platformMessages(alarm.getMonitorId()).get(0).getIntValue("msgType"));
    }

    /**
     * Without alarmHandleType the alarm is still auto-handled once. A repeat sent after the row is
     * stored counts as already handled.
     */
    @Test
    void alarmWithoutHandleTypeIsHandledOnce() throws InterruptedException {
        AlarmInfo alarm = alarm(id("notype"), 1);
        JSONObject param = autoHandle();
        // Removing only this field keeps every other auto-handle setting from autoHandle.
        param.remove("alarmHandleType");
        putLinkage(alarm.getMonitorId(), 1, param);
        insertAlarmRow(alarm);
        sendAlarm(alarm);

        // The platform message and the handle counter appear before the row check, so the awaits
        // follow that order.
        await("the platform message", () -> platformMessages(alarm.getMonitorId()).size() == 1);
        assertEquals("1", counter("ALARM_HANDLE_NUMBER:", alarm.getMonitorId()));
        await("the handled row", () -> Integer.valueOf(1).equals(alarmRow(alarm).get("status")));

        // a repeat after the row is stored counts as handled
        AlarmInfo after = alarm(id("notypeafter"), 1);
        putLinkage(after.getMonitorId(), 1, autoHandle());
        // The new alarm after is sent last as a marker. Once its counter exists, the repeat sent
        // before it has been processed, so the earlier counter can safely be checked as still 1.
        sendAlarm(alarm);
        sendAlarm(after);
        await("the alarm sent after it", () -> counter("ALARM_NUMBER:", after.getMonitorId() + "_1") != null);
        assertEquals("1", counter("ALARM_NUMBER:", alarm.getMonitorId() + "_1"));
    }

    /**
     * A row that cannot be stored must not hold up later alarms: the later row reaches status 1
     * while the first stays 0.
     */
    @Test
    void rowThatCannotBeStoredDoesNotHoldBackLaterRows() throws InterruptedException {
        AlarmInfo tooLong = alarm(id("toolong"), 1);
        // String.repeat builds a 600-character msgContent, long enough that this alarm's row
        // cannot be stored.
        putLinkage(tooLong.getMonitorId(), 1, autoHandle().fluentPut("msg", new JSONObject().fluentPut("msgContent", "请".repeat(600))));
        insertAlarmRow(tooLong);
        AlarmInfo later = alarm(id("stored"), 1);
        putLinkage(later.getMonitorId(), 1, autoHandle());
        insertAlarmRow(later);
        sendAlarm(tooLong);
        sendAlarm(later);

        await("the later row", () -> Integer.valueOf(1).equals(alarmRow(later).get("status")));
        assertEquals(0, alarmRow(tooLong).get("status"));
    }

    /**
     * One alarm with text, photo, output-control, video and audio settings sends four terminal
     * commands and two platform messages. A repeat soon after sends only the output control again.
     */
    @Test
    void linkageSendsTerminalCommandsAndSuppressesRepeats() throws InterruptedException {
        AlarmInfo alarm = alarm(id("commands"), 1);
        // wayId "1,2" asks for two channels, and controlParamId, peripheralId, outletSet and
        // controlSubtype describe one output control.
        JSONObject param = autoHandle()
                .fluentPut("msg", new JSONObject().fluentPut("id", "t1").fluentPut("msgContent", "请停车").fluentPut("marks", "1,4"))
                .fluentPut("photo", new JSONObject().fluentPut("id", "p1").fluentPut("wayId", "1,2").fluentPut("command", 1))
                .fluentPut("outputControl", new JSONObject().fluentPut("controlParamId", "c1").fluentPut("peripheralId", 144)
                        .fluentPut("outletSet", 0).fluentPut("controlSubtype", 1))
                .fluentPut("videoFlag", 1).fluentPut("uploadAudioResourcesFlag", 1);
        putLinkage(alarm.getMonitorId(), 1, param);
        insertAlarmRow(alarm);
        sendAlarm(alarm);

        String topic = kafkaConfig.getPlatformToF3();
        // Commands are matched by the SIM in the message head's mobile field, because the topic is
        // shared with other tests.
        Predicate<JSONObject> toSim = message -> alarm.getSim().equals(
                message.getJSONObject("data").getJSONObject("msgHead").getString("mobile"));
        // Four records are awaited: one text, two photo commands and one output control. They are
        // then grouped by message ID.
        Map<Integer, List<JSONObject>> byId = awaitRecords(topic, toSim, 4).stream().collect(Collectors.groupingBy(
                message -> message.getJSONObject("desc").getIntValue("msgID")));
        JSONObject text = byId.get(0x8300).get(0).getJSONObject("data").getJSONObject("msgBody");
        // sign 9 is the value the marks "1,4" setting produces for the text command.
        assertEquals(9, text.getIntValue("sign"));
        assertEquals("请停车", text.getString("txt"));
        // The photo setting becomes one 0x8801 command per channel in wayId, in the listed order 1
        // then 2.
        assertEquals(List.of(1, 2), byId.get(0x8801).stream()
                .map(message -> message.getJSONObject("data").getJSONObject("msgBody").getIntValue("wayID")).collect(Collectors.toList()));
        assertEquals(1, byId.get(0x8500).size());
        // videoFlag and uploadAudioResourcesFlag are expected to yield platform messages of
        // msgType 1 and 2.
        await("the video and resource messages", () -> platformMessages(alarm.getMonitorId()).stream()
                .map(message -> message.getIntValue("msgType")).collect(Collectors.toSet()).containsAll(List.of(1, 2)));

        // within 5 minutes only the I/O control goes again
        sendAlarm(alarm);
        // Waiting for a second 0x8500 confirms the repeat has been processed before the total is
        // counted.
        awaitRecords(topic, toSim.and(message -> message.getJSONObject("desc").getIntValue("msgID") == 0x8500), 2);
        // Five records means the first four plus one output control; the text and photo commands
        // were not sent again.
        assertEquals(5, read(topic, toSim, 5).size());
    }

    /**
     * An alarm with no linkage parameter and one with a null device type are both skipped. A
     * configured alarm is sent last, so once it is handled the earlier two have been processed.
     */
    @Test
    void unconfiguredAndIncompleteAlarmsAreLeftAlone() throws InterruptedException {
        AlarmInfo unconfigured = alarm(id("unconfigured"), 1);
        insertAlarmRow(unconfigured);
        AlarmInfo noDeviceType = alarm(id("nodevice"), 1);
        // Clearing the device type makes an alarm whose linkage parameter exists but which is
        // still expected to be skipped.
        noDeviceType.setDeviceType(null);
        putLinkage(noDeviceType.getMonitorId(), 1, autoHandle());
        insertAlarmRow(noDeviceType);
        AlarmInfo after = alarm(id("after"), 1);
        putLinkage(after.getMonitorId(), 1, autoHandle());
        insertAlarmRow(after);

        sendAlarm(unconfigured);
        sendAlarm(noDeviceType);
        sendAlarm(after);

        await("the alarm sent after them", () -> Integer.valueOf(1).equals(alarmRow(after).get("status")));
        assertEquals(0, alarmRow(unconfigured).get("status"));
        assertEquals(0, alarmRow(noDeviceType).get("status"));
        assertTrue(platformMessages(unconfigured.getMonitorId()).isEmpty());
        assertTrue(platformMessages(noDeviceType.getMonitorId()).isEmpty());
        // Not even a zero counter is written for the alarm without a device type.
        assertEquals(null, counter("ALARM_HANDLE_NUMBER:", noDeviceType.getMonitorId()));
    }
}
