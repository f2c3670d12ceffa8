/*
 * Lists fixed string keys; each constant stores its key text, passed to the constructor, in a
 * private field.
 */
package com.zw.businesscenter.entity.kafka;

/**
 * kafka枚举
 */
public enum KafkaKeyEnum {
    TO_KAFKA_STATUS("to_kafka_status"),
    RETRY_KAFKA_STATUS("retry_kafka_status"),
    GET_KAFKA_STATUS("get_alarm_full_status"),
    GET_JTT809_ALARM_KAFKA_STATUS("get_jtt_809_alarm_kafka_status"),
    ;
    private String name;

    KafkaKeyEnum(String name) {
        this.name = name;
    }
}
