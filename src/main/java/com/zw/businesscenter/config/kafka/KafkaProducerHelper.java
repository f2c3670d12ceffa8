/*
 * Wraps one Kafka producer that sends String keys with byte-array values. init must run before any
 * send, flush or close, because the producer field stays null until then. Sends are asynchronous.
 * When a send fails, its callback puts the whole record into KafkaQueue as a RetryMessage instead
 * of throwing to the caller.
 */
package com.zw.businesscenter.config.kafka;

import com.zw.businesscenter.entity.kafka.KafkaMessage;
import com.zw.businesscenter.entity.kafka.RetryMessage;
import com.zw.businesscenter.queue.KafkaQueue;

import java.util.Objects;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * kafka生产者辅助类: 发送失败的消息放入重试队列
 */
public class KafkaProducerHelper {

    private final Logger log = LoggerFactory.getLogger(KafkaProducerHelper.class);

    private KafkaProducer<String, byte[]> producer;

    public void init(String servers) {
        Properties props = new Properties();
        props.put("bootstrap.servers", servers);
        props.put("key.serializer", StringSerializer.class.getName());
        props.put("value.serializer", ByteArraySerializer.class.getName());
        producer = new KafkaProducer<>(props);
    }

    public void sendKafkaMessage(KafkaMessage message) {
        sendProducerRecord(new ProducerRecord<>(message.getTopic(), message.getKey(), message.getValue()));
    }

    public void sendProducerRecord(ProducerRecord<String, byte[]> record) {
        // The callback runs after the send completes. A non-null exception is the only failure
        // signal, and the same record, with its topic, key and value, is queued for retry.
        producer.send(record, (metadata, exception) -> {
            if (Objects.nonNull(exception)) {
                log.error("Kafka-{}发送失败,待重试:{}", record.topic(), exception.getMessage());
                KafkaQueue.putRetryMessage(new RetryMessage(record));
            }
        });
    }

    public void flush() {
        // Blocks until every record sent so far has completed, including its callback.
        producer.flush();
    }

    public void close() {
        producer.close();
    }
}
