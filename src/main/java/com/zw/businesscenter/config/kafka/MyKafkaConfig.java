/*
 * Spring component that takes connection and topic settings from myKafka.* properties and builds
 * Kafka consumer Properties from them. Both builders set the brokers from bookers, string
 * deserializers, manual offset commits, a start from the earliest offset when the group has none,
 * and at most 50 records per poll. They differ only in how the client and group ids are chosen.
 * The consumer threads read their topic name here and pass it back to the one-argument builder.
 */
package com.zw.businesscenter.config.kafka;

import java.util.Properties;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component
public class MyKafkaConfig {

    /**
     * Broker list, passed on as bootstrap.servers by both builders.
     */
    @Value("${myKafka.bookers}")
    private String bookers;

    @Value("${myKafka.retry}")
    private Integer retry;

    @Value("${myKafka.ack}")
    private String ack;

    /**
     * When true, the one-argument builder gives each topic its own client and group id.
     */
    @Value("${myKafka.groupIdOnly}")
    private boolean groupIdOnly;

    @Value("${myKafka.batchSize}")
    private Integer batchSize;

    @Value("${myKafka.bufferMemory}")
    private Integer bufferMemory;

    @Value("${myKafka.producer.topic.platformToF3}")
    private String platformToF3;

    @Value("${myKafka.producer.topic.outputToT809}")
    private String outputToT809;

    @Value("${myKafka.producer.topic.jtt809HandleTopic}")
    private String jtt809HandleTopic;

    @Value("${myKafka.producer.topic.inputAlarmStatusTopic}")
    private String inputAlarmStatusTopic;

    @Value("${myKafka.consumer.topic.outPutFlinkTopic}")
    private String flinkInputAlarm;

    public MyKafkaConfig() {
    }

    /**
     * Every caller gets the same fixed client and group id, so consumers built from this share one
     * group.
     */
    public Properties buildKafkaProperty() {
        Properties props = new Properties();
        props.put("bootstrap.servers", bookers);
        props.put("client.id", "paas_cloud_bussiness_protocol");
        props.put("group.id", "paas_cloud_bussiness_protocol");
        props.put("max.poll.records", 50);
        props.put("max.poll.interval.ms", "60000");
        props.put("heartbeat.interval.ms", "1000");
        // Offsets advance only when the caller commits them, as the consumer threads do with
        // commitSync after each poll.
        props.put("enable.auto.commit", "false");
        props.put("session.timeout.ms", "30000");
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return props;
    }

    public Properties buildKafkaProperty(String topicName) {
        Properties props = new Properties();
        props.put("bootstrap.servers", bookers);
        props.put("client.id", "paas_cloud_bussiness_protocol");
        props.put("group.id", "paas_cloud_bussiness_protocol");
        // For topic alarm both ids become paas_cloud_bussiness_alarm, overwriting the shared
        // defaults set just above; when false the topic name is not used at all.
        if (groupIdOnly) {
            props.put("client.id", "paas_cloud_bussiness_" + topicName);
            props.put("group.id", "paas_cloud_bussiness_" + topicName);
        }
        props.put("max.poll.records", 50);
        props.put("max.poll.interval.ms", "60000");
        props.put("heartbeat.interval.ms", "1000");
        props.put("enable.auto.commit", "false");
        props.put("session.timeout.ms", "30000");
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return props;
    }
}
