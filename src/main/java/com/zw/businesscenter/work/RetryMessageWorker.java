/*
 * Sends queued retry messages to Kafka. run marks the retry status as working, opens its own
 * producer and takes messages from KafkaQueue one at a time, stamping the last-send time before
 * each send. An empty queue stops the status, then flushes and closes the producer. The loop also
 * ends when the status is switched off, with the same cleanup after it.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.config.kafka.KafkaProducerHelper;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.entity.kafka.RetryMessage;
import com.zw.businesscenter.queue.KafkaQueue;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功  能 kafka重试worker
 */
public class RetryMessageWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(RetryMessageWorker.class);
    private MyKafkaConfig myKafkaConfig;

    public RetryMessageWorker(MyKafkaConfig myKafkaConfig) {
        this.myKafkaConfig = myKafkaConfig;
    }

    @Override
    public void run() {
        String kafkaKey = KafkaKeyEnum.RETRY_KAFKA_STATUS.toString();
        KafkaVarible.setKafkaStatusWorking(kafkaKey);
        KafkaProducerHelper kafkaProducerHelper = new KafkaProducerHelper();
        // The producer is created per run and closed on both exit paths, so each run must open its
        // own before sending.
        kafkaProducerHelper.init(myKafkaConfig.getBookers());

        RetryMessage retryMessage = null;
        // Re-checked each pass, so a status switched off by another caller or by the catch below
        // ends the loop after the current message.
        while (KafkaVarible.getKafkaStatus(kafkaKey)) {
            // Reset each pass so the catch requeues only a message taken in this pass.
            retryMessage = null;
            try {
                retryMessage = KafkaQueue.getRetryMessage();
                if (!Objects.isNull(retryMessage)) {
                    KafkaVarible.setKafkaLastTime(kafkaKey);
                    kafkaProducerHelper.sendProducerRecord(retryMessage.getRecord());
                } else {
                    // The status is stopped before cleanup, so the worker is marked not working as
                    // soon as the queue is empty.
                    KafkaVarible.stopKafkaStatusWork(kafkaKey);
                    kafkaProducerHelper.flush();
                    kafkaProducerHelper.close();
                    return;
                }
            } catch (Exception e) {
                // The status is stopped on any send error, and the while check then decides
                // whether the loop ends. A message whose send threw goes back to the queue, so a
                // later worker sends it again.
                if (Objects.nonNull(retryMessage)) {
                    KafkaQueue.putRetryMessage(retryMessage);
                }
                KafkaVarible.stopKafkaStatusWork(kafkaKey);
                log.error("Kafka-发送消息异常:{}", e.getMessage(), e);
            }
        }
        KafkaVarible.stopKafkaStatusWork(kafkaKey);
        kafkaProducerHelper.flush();
        kafkaProducerHelper.close();
    }

}
