/*
 * Sends messages from KafkaMessageQueue to Kafka through one producer created at the start of run.
 * The loop runs while the shared status for the TO_KAFKA_STATUS key reads as working. run sets
 * that status before entering the loop and records a last-activity time for each message taken.
 * Any exception clears the status and ends the loop, after which the producer is flushed and
 * closed.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.config.kafka.KafkaProducerHelper;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.entity.kafka.KafkaMessage;
import com.zw.businesscenter.queue.KafkaMessageQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaMessageWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(KafkaMessageWorker.class);
    private MyKafkaConfig myKafkaConfig;
    private KafkaMessageQueue queue;

    public KafkaMessageWorker(MyKafkaConfig myKafkaConfig, KafkaMessageQueue kafkaMessageQueue) {
        this.myKafkaConfig = myKafkaConfig;
        this.queue = kafkaMessageQueue;
    }

    @Override
    public void run() {
        KafkaMessage msg = null;
        String kafkaKey = KafkaKeyEnum.TO_KAFKA_STATUS.toString();
        // This must come before the loop, or the while condition would be false on entry and
        // nothing would be sent.
        KafkaVarible.setKafkaStatusWorking(kafkaKey);
        KafkaProducerHelper kafkaProducerHelper = new KafkaProducerHelper();
        kafkaProducerHelper.init(myKafkaConfig.getBookers());
        while (KafkaVarible.getKafkaStatus(kafkaKey)) {
            try {
                msg = queue.getMsg();
                // The last-activity time is updated once a message is taken, before the send is
                // attempted.
                KafkaVarible.setKafkaLastTime(kafkaKey);
                kafkaProducerHelper.sendKafkaMessage(msg);
            } catch (Exception e) {
                // A single failure, including an interrupt, stops the status flag and ends the
                // worker; the message being sent is lost.
                KafkaVarible.stopKafkaStatusWork(kafkaKey);
                log.error("Kafka-发送消息异常:{}", e.getMessage(), e);
            }

        }
        KafkaVarible.stopKafkaStatusWork(kafkaKey);
        // Flushing before closing pushes out any messages the producer still holds in its buffer.
        kafkaProducerHelper.flush();
        kafkaProducerHelper.close();

    }
}
