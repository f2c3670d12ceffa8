/*
 * Consumes T808Msg JSON records from the topic configured as
 * myKafka.consumer.topic.outPutFlinkTopic and passes each parsed message to PendingMessageQueue.
 * Given a partition list, a thread reads just those partitions by direct assignment; otherwise it
 * subscribes to the whole topic through its group. Threads of this kind share the GET_KAFKA_STATUS
 * key and KafkaVarible.THREAD_MAP. Each loops only while the status is working and its own name is
 * in the map, so clearing the map on back-pressure or on exit stops every such thread at its next
 * check.
 */
package com.zw.businesscenter.config.kafka.consumer;

import com.alibaba.fastjson.JSON;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.queue.AlarmHandleStatusQueue;
import com.zw.businesscenter.queue.PendingMessageQueue;
import com.zw.common.util.date.SystemTimeClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多线程消息消费者,根据主题分区进行分配工作
 */
public class ConsumerThread implements Runnable {

    private final Logger logger = LoggerFactory.getLogger(ConsumerThread.class);
    private MyKafkaConfig myKafkaConfig;
    private String topicName;
    private String runnableName;
    Properties properties;
    /**
     * Null or empty means subscribe to the whole topic; otherwise these partition numbers are
     * assigned.
     */
    private List<PartitionInfo> partitionInfoList;

    public ConsumerThread(String runnableName, MyKafkaConfig myKafkaConfig, List<PartitionInfo> partitionInfoList) {
        this.topicName = myKafkaConfig.getFlinkInputAlarm();
        this.properties = myKafkaConfig.buildKafkaProperty(this.topicName);
        this.myKafkaConfig = myKafkaConfig;
        this.runnableName = runnableName;
        this.partitionInfoList = partitionInfoList;
    }


    @Override
    public void run() {
        String kafkaKey = KafkaKeyEnum.GET_KAFKA_STATUS.toString();
        KafkaVarible.setKafkaStatusWorking(kafkaKey);
        KafkaConsumer<String, String> kafkaConsumer = new KafkaConsumer<>(properties);
        StringBuilder partitionsStr = new StringBuilder("");
        if (Objects.nonNull(partitionInfoList) && !partitionInfoList.isEmpty()) {
            Collection<TopicPartition> partitions = new ArrayList<>();
            partitionInfoList.forEach(partitionInfo -> {
                // Only the partition number is taken and the topic is always topicName; partitions
                // 0 and 2 give partitionsStr "0 2 ".
                partitions.add(new TopicPartition(topicName, partitionInfo.partition()));
                partitionsStr.append(partitionInfo.partition()).append(" ");
            });
            // Assigned partitions skip group rebalancing, but commitSync still stores offsets
            // under the configured group id.
            kafkaConsumer.assign(partitions);
        } else {
            partitionsStr.append("所有分区");
            // With subscribe, the group coordinator decides which partitions this consumer gets.
            kafkaConsumer.subscribe(Collections.singletonList(topicName));
        }
        int workCount = 0;
        int emptyCount = 0;
        logger.info(">>>>>[{}]kafka开始消费者连接 消费分区:{}<<<<<", runnableName, partitionsStr);
        // Another thread clearing THREAD_MAP or the status ends this loop at the next check, after
        // any wait already in progress.
        while (KafkaVarible.getKafkaStatusWork(kafkaKey) && KafkaVarible.THREAD_MAP.containsKey(runnableName)) {
            long startTime = SystemTimeClock.nowTimestamp();
            int recordCount = 0;
            try {
                ConsumerRecords<String, String> consumerRecords = kafkaConsumer.poll(Duration.ofMillis(100L));
                // Set after the poll returns, on empty polls too.
                KafkaVarible.setKafkaLastTime(kafkaKey);
                if (consumerRecords.isEmpty()) {
                    // Eleven empty polls in a row, with 3 s sleeps between them, end the loop; any
                    // non-empty batch resets the count.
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
                        // Blank or literal null values are skipped yet still counted.
                        if (StringUtils.isEmpty(item.value()) || "null".equals(item.value())) {
                            continue;
                        }
                        T808Msg message = JSON.parseObject(item.value(), T808Msg.class);
                        if (Objects.isNull(message)) {
                            continue;
                        }
                        PendingMessageQueue.sendMsg(message);
                    } catch (Exception e) {
                        logger.error("[{}]接收Kafka-{}-消息:{}", item.topic(), item.partition(), e.getMessage(), e);
                    }
                }
            } catch (Exception e) {
                logger.error("[{}]kafka获取消息数据:{}", runnableName, e.getMessage(), e);
            } finally {
                // Offsets are committed before the back-pressure wait, so a long wait does not
                // hold them back. Failed records are committed as well and are not redelivered. A
                // failed commit is logged and the loop goes on; the next commit covers its offsets.
                try {
                    kafkaConsumer.commitSync();
                } catch (Exception e) {
                    logger.error("[{}]kafka提交偏移量:{}", runnableName, e.getMessage(), e);
                }
                if (recordCount > 0) {
                    workCount += recordCount;
                    logger.info("[{}]接收Kafka数据:{}共:{}条,耗时:{} ms", runnableName, topicName, recordCount,SystemTimeClock.nowTimestamp() - startTime);
                    // Can block up to 15.7 s; if the queues stay full, clearing the whole map
                    // stops this thread and every other one that checks it.
                    if (checkStopGetMessage()) {
                        logger.info("[{}]接收Kafka数据:{}超限,待数据完成后获取处理", runnableName, topicName);
                        KafkaVarible.THREAD_MAP.clear();
                    }
                }
            }
        }
        // Clearing on every exit means one thread ending through empty polls also stops the others
        // sharing the map.
        KafkaVarible.THREAD_MAP.clear();
        KafkaVarible.deleteKafkaStatusWork(kafkaKey);
        logger.info(">>>>>[{}]kafka关闭消费者连接,当次共获取条[{}]数据, 消费分区{}<<<<<",
                runnableName, workCount,partitionsStr.toString());
        kafkaConsumer.close();
    }

    /**
     * Returns false once PendingMessageQueue and AlarmHandleStatusQueue are both under 500.
     * Otherwise it makes five checks with sleeps of 200, 500 and three times 5000 ms, then returns
     * true. An interrupt or any other exception also gives true.
     */
    private boolean checkStopGetMessage() {
        try {
            for (int stopStatus = 0; stopStatus <= 4; stopStatus++) {
                if (PendingMessageQueue.getQueueSize() < 500 && AlarmHandleStatusQueue.getQueueSize() < 500) {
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
