/*
 * These integration tests cover reporting alarm handle results to 809 platforms. Most tests set up
 * auto-handle linkage through AlarmIntakeTest's helpers, insert alarm_handle and forward rows, and
 * send the alarm into the program. They then expect a 5120 handle result on each platform's topic
 * and the forward row's handle_status set to 1. Others put handles straight onto
 * AlarmT809HandleQueue or call AlarmT809HandleWorker directly, to test fresh forwards, failing
 * batches and how a batch matches its rows.
 */
package com.zw.businesscenter;

import static com.zw.businesscenter.AlarmIntakeTest.autoHandle;
import static com.zw.businesscenter.AlarmIntakeTest.putLinkage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.SystemParamCache;
import com.zw.businesscenter.dao.sharding.T809AlarmForwardDao;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.businesscenter.entity.t808.T809Plat;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.queue.AlarmT809HandleQueue;
import com.zw.businesscenter.util.t809.T809AlarmHandleUtil;
import com.zw.businesscenter.work.AlarmT809HandleWorker;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class T809ReportTest extends ServiceTestBase {

    @Autowired
    private T809AlarmForwardDao t809AlarmForwardDao;

    @Autowired
    private T809AlarmHandleUtil t809AlarmHandleUtil;

    @Autowired
    private SystemParamCache systemParamCache;

    /** An alarm that started ten minutes ago, forwarded to the given platforms. */
    private static AlarmInfo forwardedAlarm(String name, int alarmType, String... platIds) {
        // The alarm started ten minutes ago, and each platform is listed as a T809Plat with the
        // value 1.
        AlarmInfo alarm = alarm(id(name), alarmType);
        alarm.setStartTime(System.currentTimeMillis() - 600_000);
        alarm.setT809PlatList(Arrays.stream(platIds).map(platId -> new T809Plat(platId, 1)).collect(Collectors.toList()));
        return alarm;
    }

    @Test
    void handledAlarmIsReportedToEachPlatform() throws InterruptedException {
        String p1 = id("p1");
        String p2 = id("p2");
        AlarmInfo alarm = forwardedAlarm("report", 1, p1, p2);
        // The operator "张三" and company "运营部" checked below are expected to come from this
        // auto-handle linkage.
        putLinkage(alarm.getMonitorId(), 1, autoHandle());
        insertAlarmRow(alarm);
        // Both rows were forwarded a second after the start; protocol types 1 and 1011 are
        // expected to give data types 0x1403 and 0x1412.
        insertForwardRow(alarm, p1, alarm.getStartTime() + 1000, 11, 1);
        insertForwardRow(alarm, p2, alarm.getStartTime() + 1000, 12, 1011);
        sendAlarm(alarm);

        JSONObject first = awaitRecords(platformTopic(p1), message -> true, 1).get(0);
        assertHandleResult(first, alarm.getMonitorName(), 1, 0, "张三", "运营部");
        assertEquals(11, first.getJSONObject("data").getJSONObject("msgHead").getIntValue("msgSn"));
        assertEquals(0x1403, first.getJSONObject("data").getJSONObject("msgBody").getIntValue("dataType"));
        JSONObject second = awaitRecords(platformTopic(p2), message -> true, 1).get(0);
        assertEquals(0x1412, second.getJSONObject("data").getJSONObject("msgBody").getIntValue("dataType"));

        await("both forward rows handled", () -> handleStatus(alarm, p1) == 1 && handleStatus(alarm, p2) == 1);
    }

    @Test
    void freshForwardGoesThroughTheDelayQueue() throws InterruptedException {
        String platId = id("delayed");
        AlarmInfo alarm = forwardedAlarm("delayed", 1, platId);
        putLinkage(alarm.getMonitorId(), 1, autoHandle());
        insertAlarmRow(alarm);
        // Forwarded only five seconds ago, the row is marked handled at once, while its message is
        // expected only after the delay queue releases it.
        insertForwardRow(alarm, platId, System.currentTimeMillis() - 5000, 21, 1);
        sendAlarm(alarm);

        await("the forward row handled", () -> handleStatus(alarm, platId) == 1);
        assertTrue(read(platformTopic(platId), message -> true, 5).isEmpty());
        // t809.handle.result.delay.minute 3 delays one or two minutes
        assertEquals(1, read(platformTopic(platId), message -> true, 1, 180).size());
    }

    @Test
    void unknownUnforwardedAndUnconfiguredAlarmsAreNotReported() throws InterruptedException {
        // Four cases: no linkage, forward flag 0, an empty platform list, and one alarm that
        // should be reported.
        AlarmInfo unknown = forwardedAlarm("unknown", 1, id("unknown"));
        AlarmInfo notForwarded = forwardedAlarm("notforwarded", 1, id("notforwarded"));
        notForwarded.setForwardFlag(0);
        AlarmInfo noPlatform = forwardedAlarm("noplatform", 1);
        AlarmInfo reported = forwardedAlarm("reported", 1, id("reported"));
        for (AlarmInfo alarm : List.of(unknown, notForwarded, noPlatform, reported)) {
            // Identity comparison picks out the alarm that gets no linkage.
            if (alarm != unknown) {
                putLinkage(alarm.getMonitorId(), 1, autoHandle());
            }
            insertAlarmRow(alarm);
            // each platform id is its monitor id
            insertForwardRow(alarm, alarm.getMonitorId(), alarm.getStartTime() + 1000, 31, 1);
            sendAlarm(alarm);
        }

        // Waiting until the last alarm sent is reported gives the three sent before it time to be
        // processed, so the checks below are not made too early.
        awaitRecords(platformTopic(reported.getMonitorId()), message -> true, 1);
        await("the reported row handled", () -> handleStatus(reported, reported.getMonitorId()) == 1);
        for (AlarmInfo alarm : List.of(unknown, notForwarded, noPlatform)) {
            assertEquals(0, handleStatus(alarm, alarm.getMonitorId()));
            assertTrue(read(platformTopic(alarm.getMonitorId()), message -> true, 1).isEmpty());
        }
    }

    @Test
    void failingBatchDoesNotBlockLaterHandles() throws InterruptedException {
        // A null platform list makes the handle of this alarm fail inside its batch.
        AlarmInfo broken = forwardedAlarm("broken", 1);
        broken.setT809PlatList(null);
        AlarmT809HandleQueue.putAlarmT809Handle(new Jtt809AlarmHandle(broken, new AlarmStatusMsg(1)));
        // the batch holding it is flushed within 3 s
        Thread.sleep(5000);
        String platId = id("afterbroken");
        AlarmInfo alarm = forwardedAlarm("afterbroken", 1, platId);
        // The handle goes straight onto the queue, so no linkage or alarm row is needed, only the
        // forward row it must find.
        insertForwardRow(alarm, platId, alarm.getStartTime() + 1000, 61, 1);
        AlarmT809HandleQueue.putAlarmT809Handle(new Jtt809AlarmHandle(alarm, new AlarmStatusMsg(1)));

        assertEquals(1, awaitRecords(platformTopic(platId), message -> true, 1).size());
    }

    @Test
    void batchMatchesRowsByMonitorStartAndType() throws InterruptedException {
        String platId = id("batch");
        // Two alarms of different monitors, types and start times, five seconds apart.
        AlarmInfo one = forwardedAlarm("batchone", 1, platId);
        AlarmInfo two = forwardedAlarm("batchtwo", 2, platId);
        two.setStartTime(one.getStartTime() + 5000);
        // The crossed row takes the monitor of the first alarm and the type and start of the
        // second, so it matches some alarm in the batch on each column but no single alarm on all
        // three.
        AlarmInfo crossed = forwardedAlarm("batchone", 2, platId);
        crossed.setStartTime(two.getStartTime());
        insertForwardRow(one, platId, one.getStartTime() + 10_000, 41, 1);
        insertForwardRow(two, platId, two.getStartTime() + 10_000, 42, 1);
        insertForwardRow(crossed, platId, crossed.getStartTime() + 10_000, 43, 1);

        AlarmStatusMsg status = new AlarmStatusMsg(1);
        // The batch is handed to the worker directly, bypassing the queue and its timing.
        new AlarmT809HandleWorker(t809AlarmForwardDao, t809AlarmHandleUtil, systemParamCache).handleT809Business(
                List.of(new Jtt809AlarmHandle(one, status), new Jtt809AlarmHandle(two, status)));

        List<JSONObject> sent = awaitRecords(platformTopic(platId), message -> true, 2);
        // A second full five-second read shows exactly two messages, none for the crossed row; the
        // first list is printed if it fails.
        assertEquals(2, read(platformTopic(platId), message -> true, 5).size(), sent.toString());
        await("the matched rows handled", () -> handleStatus(one, platId) == 1 && handleStatus(two, platId) == 1);
        assertEquals(0, handleStatus(crossed, platId));
    }
}
