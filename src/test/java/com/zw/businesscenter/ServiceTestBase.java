/*
 * This base class boots the whole program on a random port for each integration test. It points
 * the datasource at a local MariaDB database and gives five Kafka topic properties this run's
 * suffix. It also supplies builders for ids and alarms, SQL inserts into alarm_handle and
 * t809_alarm_forward_info_middle, and a lookup of a forward row's handle_status. Kafka helpers
 * send messages and read them back with fresh consumers, a polling await waits on conditions, and
 * a helper opens Jedis connections to a given Redis database.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.config.kafka.KafkaProducerHelper;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.jedis.redis.util.RedisUtil;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import redis.clients.jedis.Jedis;

/**
 * Runs the whole program against the real MariaDB, Redis and Kafka. Each run has topics and a
 * database of its own; ids carry the run's suffix, so data of earlier runs stays out.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ServiceTestBase {

    /**
     * RUN is the load time in milliseconds written in base 36; being static, it is shared by every
     * subclass in the same JVM.
     */
    protected static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Upper bound in seconds for await and awaitRecords.
     */
    protected static final long TIMEOUT_SECONDS = 120;

    @DynamicPropertySource
    static void runProperties(DynamicPropertyRegistry registry) {
        // createDatabaseIfNotExist lets the first run create the schema's database.
        registry.add("spring.datasource.url",
                () -> "jdbc:mariadb://127.0.0.1:3306/business_center_test?createDatabaseIfNotExist=true");
        for (String topic : new String[] {"producer.topic.platformToF3", "producer.topic.outputToT809",
                "producer.topic.jtt809HandleTopic", "producer.topic.inputAlarmStatusTopic", "consumer.topic.outPutFlinkTopic"}) {
            // The value is the property's last segment plus the suffix:
            // "producer.topic.platformToF3" with RUN "abc" gives "platformToF3_abc" under
            // "myKafka.producer.topic.platformToF3".
            registry.add("myKafka." + topic, () -> topic.substring(topic.lastIndexOf('.') + 1) + "_" + RUN);
        }
    }

    @Autowired
    protected MyKafkaConfig kafkaConfig;

    @Autowired
    protected JdbcTemplate jdbc;

    /** Monitor ids hold no "_": the handle status cache splits its keys on it. */
    protected static String id(String name) {
        // The suffix is joined with "-", keeping ids free of "_".
        return name + "-" + RUN;
    }

    /**
     * The condition is tested before the first sleep, so a true condition returns at once;
     * otherwise it is polled every 500 ms for up to TIMEOUT_SECONDS, then an AssertionError names
     * what was awaited.
     */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(500);
        }
    }

    /** An alarm as the alarm pipeline sends it, started a minute ago. */
    protected static AlarmInfo alarm(String monitorId, int alarmType) {
        // Plate colour 2 is the vehicle colour assertHandleResult expects; name, group and SIM are
        // derived from the monitor id so each alarm can be told apart.
        AlarmInfo alarm = new AlarmInfo();
        alarm.setMonitorId(monitorId);
        alarm.setMonitorName("name-" + monitorId);
        alarm.setPlateColor(2);
        alarm.setGroupName("group-" + monitorId);
        alarm.setAlarmType(alarmType);
        alarm.setStartTime(System.currentTimeMillis() - 60_000);
        alarm.setTime(System.currentTimeMillis());
        alarm.setDeviceType(1);
        alarm.setSim("sim-" + monitorId);
        return alarm;
    }

    protected void insertAlarmRow(AlarmInfo alarm) {
        // Inserts the alarm as unhandled (status 0), keyed by monitor id, start time and alarm
        // type.
        jdbc.update("INSERT INTO alarm_handle (monitor_id, alarm_start_time, alarm_type, monitor_name, plate_color, status)"
                + " VALUES (?, ?, ?, ?, ?, 0)", alarm.getMonitorId(), new Timestamp(alarm.getStartTime()),
                alarm.getAlarmType(), alarm.getMonitorName(), alarm.getPlateColor());
    }

    protected void insertForwardRow(AlarmInfo alarm, String platId, long forwardTime, long msgSn, int protocolType) {
        // Each forward row starts with handle_status 0, msg_id 5122 and report_flag 1; its
        // alarm_id is built from msgSn, so rows with different sequence numbers differ.
        jdbc.update("INSERT INTO t809_alarm_forward_info_middle (time, monitor_id, alarm_type, plat_id, alarm_start_time,"
                + " handle_status, msg_sn, msg_id, protocol_type, alarm_id, report_flag) VALUES (?, ?, ?, ?, ?, 0, ?, 5122, ?, ?, 1)",
                new Timestamp(forwardTime), alarm.getMonitorId(), alarm.getAlarmType(), platId,
                new Timestamp(alarm.getStartTime()), msgSn, protocolType, "alarm-" + msgSn);
    }

    protected int handleStatus(AlarmInfo alarm, String platId) {
        // queryForObject throws unless exactly one row matches, so each monitor, alarm type and
        // platform must have one forward row.
        return jdbc.queryForObject("SELECT handle_status FROM t809_alarm_forward_info_middle WHERE monitor_id = ?"
                + " AND alarm_type = ? AND plat_id = ?", Integer.class, alarm.getMonitorId(), alarm.getAlarmType(), platId);
    }

    protected void sendAlarm(AlarmInfo alarm) {
        JSONObject message = new JSONObject();
        // The alarm is wrapped as the alarm pipeline's message: msgID 0x0C10 and the monitor id
        // under desc, the alarm itself under data.msgBody.
        message.put("desc", new JSONObject().fluentPut("msgID", 0x0C10).fluentPut("monitorId", alarm.getMonitorId()));
        message.put("data", new JSONObject().fluentPut("msgBody", alarm));
        send(kafkaConfig.getFlinkInputAlarm(), message.toJSONString());
    }

    protected void send(String topic, String value) {
        // Each send opens and closes its own producer, so none is left over between tests.
        KafkaProducerHelper producer = new KafkaProducerHelper();
        producer.init(kafkaConfig.getBookers());
        producer.sendProducerRecord(new ProducerRecord<>(topic, value.getBytes(StandardCharsets.UTF_8)));
        producer.close();
    }

    protected String platformTopic(String platId) {
        return kafkaConfig.getOutputToT809() + "-" + platId;
    }

    /** Checks a 5120 handle result sent to a platform: vehicle, colour 2 and the ack of the handle. */
    protected static void assertHandleResult(JSONObject message, String vehicleNo, int method, int result,
                                             String operator, String company) {
        assertEquals(5120, message.getJSONObject("desc").getIntValue("msgID"));
        JSONObject body = message.getJSONObject("data").getJSONObject("msgBody");
        assertEquals(vehicleNo, body.getString("vehicleNo"));
        assertEquals(2, body.getIntValue("vehicleColor"));
        // The handle acknowledgement sits one level further in, under the body's own data field.
        JSONObject ack = body.getJSONObject("data");
        assertEquals(method, ack.getIntValue("method"));
        assertEquals(result, ack.getIntValue("result"));
        assertEquals(operator, ack.getString("operator"));
        assertEquals(company, ack.getString("company"));
    }

    /** Every record of the topic that matches, read from its start for the given seconds. */
    protected List<JSONObject> read(String topic, Predicate<JSONObject> match, long seconds) {
        // With no count to reach, the loop ends only when the time is up, so this always takes the
        // full seconds; tests use it to show that nothing arrives.
        return read(topic, match, Integer.MAX_VALUE, seconds);
    }

    /** The matching records of the topic, once count of them are there (or the time is up). */
    protected List<JSONObject> read(String topic, Predicate<JSONObject> match, int count, long seconds) {
        Properties props = kafkaConfig.buildKafkaProperty();
        // A new group id on each call keeps offsets committed by earlier reads from being reused.
        props.put("group.id", "test-" + UUID.randomUUID());
        props.put("client.id", "test-" + UUID.randomUUID());
        List<JSONObject> found = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            consumer.subscribe(Collections.singletonList(topic));
            long end = System.currentTimeMillis() + seconds * 1000;
            // A whole poll batch is checked before the count is tested again, so the list can hold
            // more than count records.
            while (found.size() < count && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    JSONObject value = JSON.parseObject(record.value());
                    // The record key is copied into the JSON as "kafkaKey" so that predicates can
                    // match on it.
                    value.put("kafkaKey", record.key());
                    if (match.test(value)) {
                        found.add(value);
                    }
                }
            }
        }
        return found;
    }

    protected List<JSONObject> awaitRecords(String topic, Predicate<JSONObject> match, int count) {
        return read(topic, match, count, TIMEOUT_SECONDS);
    }

    protected static Jedis redis(int database) {
        // Callers close the returned connection with try-with-resources.
        return RedisUtil.getJedis(database);
    }
}
