/*
 * Topic, key and byte value that sendKafkaMessage turns into one ProducerRecord.
 */
package com.zw.businesscenter.entity.kafka;

import lombok.Data;

/**
 * 待发送的kafka消息
 */
@Data
public class KafkaMessage {
    private String topic;
    private String key;
    private byte[] value;
}
