/*
 * Consumes the jtt809 handle topic on one thread, parsing each JSON record into a
 * Jtt809AlarmHandle and putting it on AlarmT809HandleQueue. The loop runs while KafkaVarible
 * reports the GET_JTT809_ALARM_KAFKA_STATUS key as working. It ends after 11 empty polls in a row,
 * or when the handling queues stay full after a batch; it then clears that status and closes the
 * consumer.
 */
package com.zw.businesscenter.config.kafka.consumer;

import com.alibaba.fastjson.JSON;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.queue.AlarmT809HandleQueue;
import com.zw.businesscenter.queue.ForwardHandleStatusQueue;
import com.zw.common.util.date.SystemTimeClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 809报警处理消息消费者,订阅主题后放入处理队列
 */
public class ConsumerJt809Thread implements Runnable {


    private final Logger logger = LoggerFactory.getLogger(ConsumerJt809Thread.class);
    private KafkaConsumer<String, String> kafkaConsumer;
    private String topicName;
    private String runnableName;
    Properties properties;


    /**
     * Only reads the topic and builds the properties; the consumer itself is created in run, on
     * the thread that uses it.
     */
    public ConsumerJt809Thread(String runnableName, MyKafkaConfig myKafkaConfig) {
        this.topicName = myKafkaConfig.getJtt809HandleTopic();
        this.properties = myKafkaConfig.buildKafkaProperty(this.topicName);
        this.runnableName = runnableName;
    }

    @Override
    public void run() {
        String kafkaKey = KafkaKeyEnum.GET_JTT809_ALARM_KAFKA_STATUS.toString();
        // Marks the key working before the loop, so the loop condition holds on the first check.
        KafkaVarible.setKafkaStatusWorking(kafkaKey);
        kafkaConsumer = new KafkaConsumer<>(properties);
        kafkaConsumer.subscribe(Arrays.asList(topicName));
        int workCount = 0;
        int emptyCount = 0;
        logger.info(">>>>>[{}]kafka开始消费者连接{}<<<<<", runnableName, topicName);
        while (KafkaVarible.getKafkaStatusWork(kafkaKey)) {
            long startTime = SystemTimeClock.nowTimestamp();
            int recordCount = 0;
            try {
                // Records the time of every poll attempt, empty ones included.
                KafkaVarible.setKafkaLastTime(kafkaKey);
                ConsumerRecords<String, String> consumerRecords = kafkaConsumer.poll(Duration.ofMillis(100L));
                if (consumerRecords.isEmpty()) {
                    // After 10 empty polls, each followed by a 3 s sleep (about 30 s of quiet),
                    // the 11th empty poll ends the loop; the break still passes through finally,
                    // which commits.
                    if (++emptyCount > 10) {
                        break;
                    }
                    TimeUnit.SECONDS.sleep(3);
                    continue;
                }
                emptyCount = 0;
                for (ConsumerRecord<String, String> item : consumerRecords) {
                    try {
                        recordCount++;
                        // Blank or literal null values are skipped but still counted in
                        // recordCount.
                        if (StringUtils.isEmpty(item.value()) || "null".equals(item.value())) {
                            continue;
                        }
                        Jtt809AlarmHandle message = JSON.parseObject(item.value(), Jtt809AlarmHandle.class);
                        // A record that fails to parse is logged and dropped; its offset is still
                        // committed, so it is not read again.
                        if (Objects.nonNull(message)) {
                            AlarmT809HandleQueue.putAlarmT809Handle(message);
                        }
                    } catch (Exception e) {
                        logger.error("[{}]接收Kafka-{}-消息:{}", item.topic(), item.partition(), e.getMessage(), e);
                    }
                }
            } catch (Exception e) {
                logger.error("[{}]kafka获取消息数据:{}", runnableName, e.getMessage(), e);
            } finally {
                if (recordCount > 0) {
                    // Can block up to 15.7 s; if the queues are still full, deleting the status
                    // makes the while check fail, so the loop ends after this pass's commit.
                    if (checkStopGetMessage()) {
                        KafkaVarible.deleteKafkaStatusWork(kafkaKey);
                        logger.info("[{}]接收Kafka数据:{}超限,待数据完成后获取处理", runnableName, topicName);
                    }
                    logger.info("[{}]接收Kafka数据:{}共{}条,耗时:{} ms", runnableName, topicName, recordCount, SystemTimeClock.nowTimestamp() - startTime);
                    workCount += recordCount;
                }
                // Runs on every pass, including empty polls and failures. A failed commit is logged
                // and the loop goes on; the next commit covers its offsets.
                try {
                    kafkaConsumer.commitSync();
                } catch (Exception e) {
                    logger.error("[{}]kafka提交偏移量:{}", runnableName, e.getMessage(), e);
                }
            }
        }
        // Also reached by the empty-poll break, so the status is cleared on every exit from the
        // loop.
        KafkaVarible.deleteKafkaStatusWork(kafkaKey);
        logger.info(">>>>>[{}]kafka关闭消费者连接:{},当次共获取条[{}]数据<<<<<", runnableName, topicName, workCount);
        kafkaConsumer.close();
    }

    /**
     * Returns false as soon as both queues hold fewer than 500 items. Otherwise it checks five
     * times, sleeping 200, 500, 5000, 5000 and 5000 ms after the failed checks, then returns true.
     * Example: queues over 500 on two checks and under on the third give false after 700 ms. An
     * interrupt or any other exception also yields true.
     */
    private boolean checkStopGetMessage() {
        try {
            for (int stopStatus = 0; stopStatus <= 4; stopStatus++) {
                if (AlarmT809HandleQueue.getQueueSize() < 500 && ForwardHandleStatusQueue.getQueueSize() < 500) {
                    return false;
                }
                switch (stopStatus) {
                    case 0:
                        Thread.sleep(200);
                        break;
                    case 1:
                        Thread.sleep(500);
                        break;
                    default:
                        Thread.sleep(5000);
                        break;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
}
