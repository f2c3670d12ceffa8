/*
 * These tests run without a Spring context: each builds its object by hand, setting private fields
 * or calling private methods through ReflectionTestUtils where the rule sits behind them. They
 * check how alarm partitions are cut into consumer slices, how text, output-control and photo
 * commands are built from their parameters, how detailed alarm types map to abbreviations, and how
 * the static KafkaVarible flags change through their calls.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.businesscenter.config.kafka.KafkaScheduledService;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.daomain.MsgParam;
import com.zw.businesscenter.entity.daomain.OutputControl;
import com.zw.businesscenter.entity.daomain.PhotoParam;
import com.zw.businesscenter.entity.t808.body.OutputControlSend;
import com.zw.businesscenter.entity.t808.body.OutputControlSendInfo;
import com.zw.businesscenter.entity.t808.body.Photograph;
import com.zw.businesscenter.entity.t808.body.SendTxt;
import com.zw.businesscenter.util.AlarmTriggerFactory;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.kafka.common.PartitionInfo;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** The rules the alarm intake and the linkage commands rest on, without the services. */
class LinkageRulesTest {

    /**
     * Builds a KafkaScheduledService with a fresh MyKafkaConfig and partitions 0 to partitions-1
     * of topic "alarm_full", then calls its private getKafkaPartitionInfo. The result goes into a
     * TreeMap so the keys come out in string order, which the assertions list.
     */
    private static Map<String, List<PartitionInfo>> split(int partitions) {
        KafkaScheduledService service = new KafkaScheduledService();
        ReflectionTestUtils.setField(service, "myKafkaConfig", new MyKafkaConfig());
        ReflectionTestUtils.setField(service, "alarmFullPartitionsNum", partitions);
        ReflectionTestUtils.setField(service, "alarmFullPartitionInfoList", IntStream.range(0, partitions)
                .mapToObj(partition -> new PartitionInfo("alarm_full", partition, null, null, null)).collect(Collectors.toList()));
        return new TreeMap<>(ReflectionTestUtils.<Map<String, List<PartitionInfo>>>invokeMethod(service, "getKafkaPartitionInfo"));
    }

    @Test
    void partitionsSplitIntoContiguousSlices() {
        // With six partitions the test expects one key naming all of them joined by "_", and a
        // null value under it.
        Map<String, List<PartitionInfo>> one = split(6);
        assertEquals(List.of("0_1_2_3_4_5"), List.copyOf(one.keySet()));
        assertNull(one.get("0_1_2_3_4_5"));

        // 20 partitions, 7 a consumer: slices of 7, 7 and 6
        Map<String, List<PartitionInfo>> three = split(20);
        // String order puts "14_..." before "7_..." because '1' sorts before '7', so the third
        // slice is listed second.
        assertEquals(List.of("0_1_2_3_4_5_6", "14_15_16_17_18_19", "7_8_9_10_11_12_13"), List.copyOf(three.keySet()));
        // Summing the slice sizes, 7 + 7 + 6 = 20, shows no partition is dropped or counted twice.
        assertEquals(20, three.values().stream().mapToInt(List::size).sum());
    }

    @Test
    void sendTxtSignFollowsTheDeviceFamily() {
        MsgParam msg = new MsgParam();
        msg.setMsgContent("text");
        // For the older family the expected sign 25 is 1 + 8 + 16, one bit for each of marks 1, 4
        // and 5, and no text type is set.
        msg.setMarks("1,4,5");
        SendTxt older = msg.getSendTxt();
        assertEquals(1 + 8 + 16, older.getSign());
        assertNull(older.getType());

        // The same MsgParam is reused; device type 11 moves it to the other family, where marks 3
        // and 6 are expected to give 13, and the text type and device type (as the string "11")
        // are carried over.
        msg.setMarks("3,6");
        msg.setDeviceType(11);
        msg.setTextType(2);
        SendTxt of2019 = msg.getSendTxt();
        assertEquals(1 + 4 + 8, of2019.getSign());
        assertEquals(2, of2019.getType());
        assertEquals("11", of2019.getDeviceType());
        assertEquals("text", of2019.getTxt());
    }

    @Test
    void outputControlAndPhotoBuilders() {
        OutputControl control = new OutputControl();
        control.setPeripheralId(144);
        control.setOutletSet(0);
        control.setControlSubtype(1);
        // The builder is cast to OutputControlSendInfo; peripheral 144, outlet 0 and subtype 1 are
        // expected to give one entry with control IO 1, control time 65535 and status 1.
        OutputControlSendInfo info = (OutputControlSendInfo) control.getOutputControlSendInfoByDeviceType(1);
        OutputControlSend send = info.getInfoList().get(0);
        assertEquals(1, info.getNum());
        assertEquals(1, send.getControlIo());
        assertEquals(65535, send.getControlTime());
        assertEquals(1, send.getControlStauts());
        control.setControlSubtype(3);
        control.setAnalogOutputRatio(2.57f);
        // Under subtype 3 the ratio 2.57 is expected to come out as a status of 25, so a change
        // that rounds it to 26 fails here.
        assertEquals(25, control.get2019OutputControlSendInfo().getInfoList().get(0).getControlStauts());

        PhotoParam photo = new PhotoParam();
        // With no way id set the list is empty rather than null.
        assertTrue(photo.getPhotographList().isEmpty());
        photo.setWayId("1,3");
        photo.setResolution(2);
        List<Photograph> photographs = photo.getPhotographList();
        // The way ids "1,3" give one Photograph per channel in the same order, and each carries
        // the resolution, checked on the second.
        assertEquals(List.of(1, 3), photographs.stream().map(Photograph::getWayID).collect(Collectors.toList()));
        assertEquals(2, photographs.get(1).getDistinguishability());
    }

    @Test
    void detailedAlarmTypesMapToTheirAbbreviation() {
        // The private initializer runs on a throwaway instance before the static lookups below are
        // called.
        ReflectionTestUtils.invokeMethod(new AlarmTriggerFactory(), "initFactory");
        // A detailed type maps to its abbreviation (6531 to 651, 14311 to 14301), a plain type
        // such as 1 maps to itself and null gives null.
        assertEquals(651, AlarmTriggerFactory.getAlarmAbbreviationTypeByDetailedType(6531));
        assertEquals(14301, AlarmTriggerFactory.getAlarmAbbreviationTypeByDetailedType(14311));
        assertEquals(1, AlarmTriggerFactory.getAlarmAbbreviationTypeByDetailedType(1));
        assertNull(AlarmTriggerFactory.getAlarmAbbreviationTypeByDetailedType(null));
    }

    @Test
    void kafkaStatusGates() {
        // KafkaVarible keeps its flags in static state, so the test uses a key of its own that no
        // consumer shares.
        String key = "rules_test_status";
        assertFalse(KafkaVarible.getKafkaStatus(key));
        // Creating the status turns it on but not yet working; working needs its own call.
        KafkaVarible.createKafkaStatusWork(key);
        assertTrue(KafkaVarible.getKafkaStatus(key));
        assertFalse(KafkaVarible.getKafkaStatusWork(key));
        KafkaVarible.setKafkaStatusWorking(key);
        assertTrue(KafkaVarible.getKafkaStatusWork(key));
        KafkaVarible.stopKafkaStatusWork(key);
        assertFalse(KafkaVarible.getKafkaStatus(key));
        // Stopping turns the status off even when it was never set to working.
        KafkaVarible.createKafkaStatusWork(key);
        KafkaVarible.stopKafkaStatusWork(key);
        assertFalse(KafkaVarible.getKafkaStatus(key));

        // No last time has been recorded for the key, so the check is false until setKafkaLastTime
        // runs.
        assertFalse(KafkaVarible.getKafkaLastTimeByThreshold(key, 10));
        KafkaVarible.setKafkaLastTime(key);
        assertTrue(KafkaVarible.getKafkaLastTimeByThreshold(key, 10));
    }
}
