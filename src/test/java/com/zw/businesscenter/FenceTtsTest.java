/*
 * Tests spoken text for fence alarms. A polygon-fence alarm whose fence hash in Redis db 9 holds a
 * template ID, backed by a message_template row, sends one 0x8300 text to the terminal and writes
 * one send_msg_detail row. Alarms with another fence type, an alarm type not covered, a missing
 * Redis field, a missing template row or the wrong field are expected to send nothing. The last
 * alarm sent acts as a marker showing that the earlier ones were processed.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.entity.t808.AlarmInfo;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

class FenceTtsTest extends ServiceTestBase {

    /** A polygon fence alarm whose fence has the template in Redis db 9 under field. */
    private AlarmInfo fenceAlarm(String name, int alarmType, String field, String content) {
        // The fence ID is built from the alarm's own name, so each alarm reads its own
        // <fenceId>_FENCE_TTS_MESSAGE hash.
        AlarmInfo alarm = alarm(id(name), alarmType);
        alarm.setFenceConfigId(id(name + "-fence"));
        alarm.setFenceType("多边形");
        alarm.setFenceName("fence " + name);
        // A null field leaves the Redis hash unset and a null content leaves the template row out;
        // the silent cases below are built from these.
        if (field != null) {
            try (Jedis jedis = redis(9)) {
                // The hash value is the template ID, which must match the id of the
                // message_template row inserted below.
                jedis.hset(alarm.getFenceConfigId() + "_FENCE_TTS_MESSAGE", field, id(name + "-template"));
            }
        }
        if (content != null) {
            jdbc.update("INSERT INTO message_template (id, content) VALUES (?, ?)", id(name + "-template"), content);
        }
        return alarm;
    }

    private Predicate<JSONObject> toSim(AlarmInfo alarm) {
        return message -> alarm.getSim().equals(message.getJSONObject("data").getJSONObject("msgHead").getString("mobile"));
    }

    private List<Map<String, Object>> details(AlarmInfo alarm) {
        return jdbc.queryForList("SELECT * FROM send_msg_detail WHERE monitor_id = ?", alarm.getMonitorId());
    }

    @Test
    void fenceAlarmSendsTheTemplateAsText() throws InterruptedException {
        // For alarm type 7211, field "0" is the one that leads to the template.
        AlarmInfo alarm = fenceAlarm("tts", 7211, "0", "您已进入禁行区域");
        sendAlarm(alarm);

        JSONObject text = awaitRecords(kafkaConfig.getPlatformToF3(), toSim(alarm), 1).get(0);
        assertEquals(0x8300, text.getJSONObject("desc").getIntValue("msgID"));
        JSONObject body = text.getJSONObject("data").getJSONObject("msgBody");
        assertEquals("您已进入禁行区域", body.getString("txt"));
        // sign is the sum 4 + 8 + 16 = 28.
        assertEquals(4 + 8 + 16, body.getIntValue("sign"));

        // The detail row is written asynchronously, so the test polls for it before reading its
        // columns.
        await("the send detail", () -> details(alarm).size() == 1);
        Map<String, Object> detail = details(alarm).get(0);
        assertEquals(alarm.getMonitorName(), detail.get("monitor_name"));
        // The detail keeps the plate colour 2, the group name, the text, message ID 0x8300,
        // play_type "0,1,2" and the sender 系统自动下发.
        assertEquals(2, detail.get("sign_color"));
        assertEquals(alarm.getGroupName(), detail.get("group_name"));
        assertEquals("您已进入禁行区域", detail.get("msg_content"));
        assertEquals(0x8300, detail.get("msg_id"));
        assertEquals("0,1,2", detail.get("play_type"));
        assertEquals("系统自动下发", detail.get("send_user_name"));
    }

    @Test
    void otherFencesTypesAndMissingTemplatesSendNothing() throws InterruptedException {
        AlarmInfo circle = fenceAlarm("circle", 7211, "0", "圆形");
        // fenceAlarm always sets the polygon type, so the circle case changes the type afterwards,
        // before the alarm is sent.
        circle.setFenceType("圆形");
        AlarmInfo otherType = fenceAlarm("othertype", 1, "0", "其他报警");
        AlarmInfo noField = fenceAlarm("nofield", 7311, null, "无模板");
        // The Redis field points to a template ID that has no database row.
        AlarmInfo unknownTemplate = fenceAlarm("unknowntemplate", 7311, "0", null);
        // Alarm type 76 with field "0" stays silent, while after uses type 76 with field "1" and
        // does send, so only the field differs.
        AlarmInfo wrongField = fenceAlarm("wrongfield", 76, "0", "字段0");
        AlarmInfo after = fenceAlarm("after", 76, "1", "字段1");
        List<AlarmInfo> silent = List.of(circle, otherType, noField, unknownTemplate, wrongField);
        silent.forEach(this::sendAlarm);
        // after is sent last, so its detail row shows that the silent alarms ahead of it have been
        // processed.
        sendAlarm(after);

        await("the alarm sent after them", () -> details(after).size() == 1);
        for (AlarmInfo alarm : silent) {
            assertTrue(details(alarm).isEmpty(), alarm.getMonitorId());
            // No record on the shared topic may carry a silent alarm's SIM.
            assertTrue(read(kafkaConfig.getPlatformToF3(), toSim(alarm), 1).isEmpty(), alarm.getMonitorId());
        }
    }
}
