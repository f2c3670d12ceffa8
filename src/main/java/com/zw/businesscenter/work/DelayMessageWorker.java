/*
 * Moves messages from the delayed T809 queue to the configured Kafka T809 output topic, one at a
 * time, until the thread is interrupted.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.t809.T809Msg;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.queue.T809MessageDelayedQueue;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayMessageWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(DelayMessageWorker.class);
    private MyKafkaConfig myKafkaConfig;

    public DelayMessageWorker(MyKafkaConfig myKafkaConfig) {
        this.myKafkaConfig = myKafkaConfig;
    }

    @Override
    public void run() {
        T809Msg t809Msg = null;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                t809Msg = T809MessageDelayedQueue.getT809Msg();
                if (Objects.nonNull(t809Msg)) {
                    KafkaMessageQueue.sendToT809Msg(t809Msg, myKafkaConfig.getOutputToT809());
                } else {
                    // Sleeping when the queue yields nothing keeps the loop from spinning; an
                    // interrupt during the sleep lands in the catch and ends the loop.
                    TimeUnit.SECONDS.sleep(3);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Any other send error is logged and the loop moves on. The message that failed is
                // not put back.
                log.error("809消息发送异常:{}", e.getMessage(), e);
            }

        }

    }
}
