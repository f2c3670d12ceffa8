/*
 * Pairs a Kafka producer record with a retry count; the record constructor starts the count at
 * zero.
 */
package com.zw.businesscenter.entity.kafka;

import lombok.Data;
import org.apache.kafka.clients.producer.ProducerRecord;

@Data
public class RetryMessage {
    private int retry;
    ProducerRecord<String, byte[]> record;

    public RetryMessage() {
        //无参构造函数
    }

    public RetryMessage(ProducerRecord<String, byte[]> record) {
        this.record = record;
        this.retry = 0;
    }
}
