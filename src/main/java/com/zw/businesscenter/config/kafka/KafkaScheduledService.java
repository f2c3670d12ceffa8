/*
 * Starts and restarts the background workers that move alarm data between Kafka and in-memory
 * queues. At startup it reads the partition list of the Flink alarm input topic and sorts it by
 * partition number. It then submits a fixed set of long-running workers to the shared executor
 * pool. Three scheduled checks restart workers: one starts a retry or send-to-Kafka worker, one
 * splits the alarm topic's partitions into groups with one ConsumerThread per group, and one
 * starts a JT809 forward consumer. The checks share state with the workers only through
 * KafkaVarible's static status and last-activity maps, and they skip a restart while a key's
 * activity time is recent or while downstream queues are over their limits.
 */
package com.zw.businesscenter.config.kafka;

import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.cache.SystemParamCache;
import com.zw.businesscenter.config.F3ExecutorPoolCom;
import com.zw.businesscenter.config.kafka.consumer.ConsumerJt809Thread;
import com.zw.businesscenter.config.kafka.consumer.ConsumerThread;
import com.zw.businesscenter.dao.mysql.AlarmForwardDao;
import com.zw.businesscenter.dao.mysql.MessageTemplateDao;
import com.zw.businesscenter.dao.mysql.SendMessageDao;
import com.zw.businesscenter.dao.sharding.AlarmHandleDao;
import com.zw.businesscenter.dao.sharding.T809AlarmForwardDao;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.handle.AlarmLinkageStrategy;
import com.zw.businesscenter.queue.AlarmHandleStatusQueue;
import com.zw.businesscenter.queue.AlarmInstructionQueue;
import com.zw.businesscenter.queue.AlarmT809HandleQueue;
import com.zw.businesscenter.queue.FenceAlarmSendTTSQueue;
import com.zw.businesscenter.queue.ForwardHandleStatusQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.queue.KafkaQueue;
import com.zw.businesscenter.queue.PendingMessageQueue;
import com.zw.businesscenter.util.t809.T809AlarmHandleUtil;
import com.zw.businesscenter.work.AlarmHandleStatusToDBWorker;
import com.zw.businesscenter.work.AlarmInstructWorker;
import com.zw.businesscenter.work.AlarmT809HandleWorker;
import com.zw.businesscenter.work.DelayMessageWorker;
import com.zw.businesscenter.work.FenceAlarmSendTtsWorker;
import com.zw.businesscenter.work.ForwardHandleStatusToDBWorker;
import com.zw.businesscenter.work.HandleMessageWorker;
import com.zw.businesscenter.work.KafkaMessageWorker;
import com.zw.businesscenter.work.RetryMessageWorker;
import com.zw.common.util.OperationUtil;
import com.zw.common.util.date.SystemTimeClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class KafkaScheduledService {

    private Logger log = LoggerFactory.getLogger(KafkaScheduledService.class);

    /**
     * kafka辅助类
     */
    KafkaProducerHelper kafkaProducerHelper;

    public KafkaScheduledService() {
        kafkaProducerHelper = new KafkaProducerHelper();
    }

    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;

    @Autowired
    private MyKafkaConfig myKafkaConfig;

    @Autowired
    private T809AlarmForwardDao t809AlarmForwardDao;

    @Autowired
    private AlarmForwardDao alarmForwardDao;

    @Autowired
    private SystemParamCache systemParamCache;

    @Autowired
    private T809AlarmHandleUtil t809AlarmHandleUtil;

    @Autowired
    private AlarmInstructionQueue alarmInstructionQueue;

    @Autowired
    private AlarmLinkageStrategy alarmLinkageStrategy;

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;

    @Autowired
    private AlarmHandleDao alarmHandleDao;

    @Autowired
    private MessageTemplateDao messageTemplateDao;

    @Autowired
    private FenceAlarmSendTTSQueue ttsQueue;

    @Autowired
    private SendMessageDao sendMessageDao;

    /**
     * Partition count at or below which one consumer reads the whole topic; above it, this is also
     * the base number of partitions given to each consumer thread.
     */
    private static final int MIN_CONSUMER_PARTITION = 6;

    /**
     * 报警kafka分区数量
     *
     */
    private int alarmFullPartitionsNum = 0;

    /**
     * Count and sorted list are set together by initAlarmFullTopicPartitionInfo and stay 0 and
     * null until a lookup succeeds; checkGetKafkaWorkerStatus treats the 0 as its cue to retry the
     * lookup.
     */
    private List<PartitionInfo> alarmFullPartitionInfoList;

    private void setAlarmFullPartitionsNum(int alarmFullPartitionsNum) {
        this.alarmFullPartitionsNum = alarmFullPartitionsNum;
    }

    private void setAlarmFullPartitionInfoList(List<PartitionInfo> alarmFullPartitionInfoList) {
        this.alarmFullPartitionInfoList = alarmFullPartitionInfoList;
    }

    /** 项目启动，加载定时任务 */
    @PostConstruct
    public void initSchedule() {
        // Partition metadata is loaded before any consumer is planned; if Kafka cannot be reached
        // here, the count stays 0 and the scheduled check repeats the lookup later.
        initAlarmFullTopicPartitionInfo();
        // Running the send/retry check once here means outgoing messages do not wait for the first
        // cron tick.
        checkToKafkaWorkerStatus();
        // Each worker below is built with its DAOs or queues and submitted once under a fixed
        // name; none of them is restarted by the scheduled methods of this class.
        AlarmHandleStatusToDBWorker handleStatusToDBWorker = new AlarmHandleStatusToDBWorker(alarmHandleDao);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("ALARM_HANDLE_STATUS_TO_DB", handleStatusToDBWorker);
        ForwardHandleStatusToDBWorker forwardHandleStatusToDBWorker = new ForwardHandleStatusToDBWorker(alarmForwardDao);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("FORWARD_ALARM_HANDLE_STATUS_TO_DB", forwardHandleStatusToDBWorker);
        HandleMessageWorker handleMessageWorker = new HandleMessageWorker(alarmLinkageStrategy, "AUTO_HANDLE");
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("AUTO_HANDLE", handleMessageWorker);//提交处理任务
        //自处理定时消息
        AlarmInstructWorker alarmInstructWork = new AlarmInstructWorker(myKafkaConfig, alarmInstructionQueue);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("INSTRUCT_MESSAGE_HANDLE", alarmInstructWork);
        //获取延时消息任务
        DelayMessageWorker delayMessageWorker = new DelayMessageWorker(myKafkaConfig);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("DELAY_MESSAGE_HANDLE", delayMessageWorker);
        //809转发
        AlarmT809HandleWorker t809HandleWorker = new AlarmT809HandleWorker(t809AlarmForwardDao, t809AlarmHandleUtil, systemParamCache);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("JT809_HANDLE_STATUS", t809HandleWorker);
        //电子围栏报警语音播报工作
        FenceAlarmSendTtsWorker ttsWorker = new FenceAlarmSendTtsWorker(myKafkaConfig, ttsQueue, messageTemplateDao, sendMessageDao);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("FENCE_ALARM_TTS", ttsWorker);
    }

    /**
     * 加载报警kafka分区信息
     *
     */
    private void initAlarmFullTopicPartitionInfo() {
        // This consumer is created only to read the topic's partition metadata and is closed
        // right after, also when the lookup fails.
        try (KafkaConsumer<String, String> kafkaConsumer = new KafkaConsumer<>(myKafkaConfig.buildKafkaProperty())) {
            String topicName = myKafkaConfig.getFlinkInputAlarm();
            kafkaConsumer.subscribe(Arrays.asList(topicName));
            List<PartitionInfo> partitionInfoList = kafkaConsumer.partitionsFor(topicName);
            kafkaConsumer.close();//关闭消费端
            // An empty or missing list leaves the count at 0, so the scheduled consumer check
            // keeps retrying instead of planning consumers.
            if (CollectionUtils.isEmpty(partitionInfoList) || partitionInfoList.size() <= 0) {
                log.error("初始化topic-alarm_full的分区信息失败,请确认kafka是否可用");
                return;
            }
            // Sorting by partition number lets getKafkaPartitionInfo cut contiguous slices of
            // consecutive partitions, e.g. 0_1_2_3 rather than an arbitrary mix.
            partitionInfoList = partitionInfoList.stream().sorted(Comparator.comparing(PartitionInfo::partition)).collect(Collectors.toList());
            setAlarmFullPartitionsNum(partitionInfoList.size());
            setAlarmFullPartitionInfoList(partitionInfoList);
        } catch (Exception ex) {
            // Failures are only logged, so bean startup continues with the count left unchanged.
            log.error("初始化topic-alarm_full的分区信息失败:{}", ex.getMessage(), ex);
        }
    }

    @Scheduled(cron = "0/3 * * * * *")
    public void checkToKafkaWorkerStatus() {
        // Fires every 3 seconds (the first cron field is seconds).
        try {
            //处理待重试的消息缓存
            KafkaKeyEnum name = KafkaKeyEnum.RETRY_KAFKA_STATUS;
            // True only when this key has a recorded activity time less than 10 seconds old; a key
            // that was never stamped does not block a start.
            boolean isOverTime = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 10);
            if (isOverTime) {
                return;
            }
            // Only status 2 (working) blocks here; a key marked 1 (created) by an earlier tick
            // does not.
            boolean status = KafkaVarible.getKafkaStatusWork(name.toString());
            if (status) {
                return;
            }
            // Retries take priority: while the retry queue holds anything, only the retry worker
            // is started, and the send worker is not considered until a later tick.
            if (KafkaQueue.getQueueSize() > 0) {
                RetryMessageWorker retryMessageWorker = new RetryMessageWorker(myKafkaConfig);
                KafkaVarible.createKafkaStatusWork(name.toString());
                f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("RETRY_MESSAGE_THREAD", retryMessageWorker);
                return;
            }
            //处理待发送的消息缓存
            name = KafkaKeyEnum.TO_KAFKA_STATUS;
            isOverTime = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 10);
            if (isOverTime) {
                return;
            }
            status = KafkaVarible.getKafkaStatusWork(name.toString());
            if (status) {
                return;
            }
            // Unlike the retry path, the send worker is started without checking whether its queue
            // has anything in it.
            KafkaMessageWorker kafkaMessageWorker = new KafkaMessageWorker(myKafkaConfig, kafkaMessageQueue);
            KafkaVarible.createKafkaStatusWork(name.toString());
            f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("AUTH_MESSAGE_THREAD", kafkaMessageWorker);
        } catch (Exception e) {
            log.error("刷新发送kafka线程是否异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 获取Flink处理过认证的数据
     *
     */
    @Scheduled(initialDelay = 1 * 1000, fixedDelay = 3 * 1000)
    public void checkGetKafkaWorkerStatus() {
        // With a fixed delay, the next run starts 3 seconds after this one ends, so a run that
        // restarts consumers, with its 4-second pause, stretches the cycle to at least 7 seconds.
        try {
            if (!MonitorAlarmCache.BUSINESS_RUN_STATUS) {//业务启动状态
                return;
            }
            // A count of 0 means the partition lookup has not succeeded yet; the lookup is retried
            // here and consumers are planned on a later run.
            if (alarmFullPartitionsNum == 0) {
                initAlarmFullTopicPartitionInfo();
                return;
            }
            KafkaKeyEnum name = KafkaKeyEnum.GET_KAFKA_STATUS;
            // If this key's activity time is under 30 seconds old, the running consumers are left
            // alone.
            boolean isOverTime = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 30);
            if (isOverTime) {
                return;
            }
            boolean status = KafkaVarible.getKafkaStatusWork(name.toString());
            //前一个任务正常运行的情况下，再启动一个线程来监控进程
            if (status && isOverTime) {
                return;
            }
            // No new consumers are started while more than 50 pending alarms or more than 300
            // handle statuses are waiting, so reading from Kafka pauses until those queues drain.
            if (PendingMessageQueue.getQueueSize() > 50) {
                log.info("报警处理数据缓存超限:{},暂停获取Flink报警信息",PendingMessageQueue.getQueueSize());
                return;
            }
            if (AlarmHandleStatusQueue.getQueueSize() > 300) {
                log.info("报警处理状态缓存超限:{},暂停获取Flink报警信息",AlarmHandleStatusQueue.getQueueSize());
                return;
            }
            // The key is removed and reads as absent (-1) for 4 seconds before it is set back to
            // created (1); the sleep blocks whichever thread runs this scheduled method.
            KafkaVarible.deleteKafkaStatusWork(name.toString());
            TimeUnit.SECONDS.sleep(4);
            KafkaVarible.createKafkaStatusWork(name.toString());
            // THREAD_MAP is emptied and then refilled by executeKafkaConsumer, so afterwards it
            // holds only the names of the consumers started in this run.
            KafkaVarible.THREAD_MAP.clear();
            // Each map key becomes one ConsumerThread with its partition slice; the slice is null
            // when one consumer covers the whole topic.
            Map<String, List<PartitionInfo>> partitionInfoList = getKafkaPartitionInfo();
            partitionInfoList.keySet()
                    .stream().forEach(topicKey -> {
                        executeKafkaConsumer(topicKey, partitionInfoList.getOrDefault(topicKey, new ArrayList<>()));
                        return;
                    });
        } catch (Exception e) {
            log.error("刷新发送kafka线程是否异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 根据分区信息，获取分区列表
     */
    private Map<String, List<PartitionInfo>> getKafkaPartitionInfo() {
        log.info("初始化topic:{}；分区数:{}", myKafkaConfig.getFlinkInputAlarm(), alarmFullPartitionsNum);
        Map<String, List<PartitionInfo>> topicMap = new HashMap<>();
        // When no list is stored, a single consumer keyed "all" is planned, with a null partition
        // list.
        if (CollectionUtils.isEmpty(alarmFullPartitionInfoList)) {
            topicMap.put("all", null);
            return topicMap;
        }
        // With six or fewer partitions, one consumer is planned; its key joins the partition
        // numbers, e.g. 0_1_2_3_4_5, and its list is again null.
        if (alarmFullPartitionsNum <= MIN_CONSUMER_PARTITION) {
            //分区数量小于等于最低开启消费线程的分区数，则使用1个kafka消费工程。
            String name = alarmFullPartitionInfoList
                    .stream()
                    .map(obj -> {
                        return String.valueOf(obj.partition());
                    }).collect(Collectors.joining("_"));
            topicMap.put(name, null);
            return topicMap;
        }
        // Partitions per thread rise with the ratio of partitions to the pool's core size. For
        // example, 16 partitions and a core size of 8 give a coefficient of 2, so each thread
        // takes 8 partitions. A partition count equal to or below the core size keeps the base of
        // 6.
        int consumerCoefficient = alarmFullPartitionsNum == F3ExecutorPoolCom.corePoolSize ? 0 : alarmFullPartitionsNum / F3ExecutorPoolCom.corePoolSize;
        int threadConsumerPartitionNum = MIN_CONSUMER_PARTITION + consumerCoefficient;
        //线程理论消费数量
        int actualConsumerThreadNum = OperationUtil.preservedDecimalPlace(alarmFullPartitionsNum * 1.0 / threadConsumerPartitionNum, true, 0).intValue();
        // The average slice size and the remainder decide the layout: the first remainderNum
        // slices each take one extra partition.
        int threadAvgHandlePartition = alarmFullPartitionsNum / actualConsumerThreadNum;//理论处理最大分区数
        int remainderNum = alarmFullPartitionsNum % actualConsumerThreadNum;//余数
        List<PartitionInfo> consumerPartitionList = new ArrayList<>();
        boolean isBreakAvg = false;
        int subListIndex = 0;
        // Worked example with 11 partitions over 3 threads (average 3, remainder 2): index 0 takes
        // [0,4), index 1 takes [4,8), and index 2 takes [8,11), which is 4, 4 and 3 partitions.
        for (int index = 0; index < actualConsumerThreadNum; index++) {
            if (index != 0) {
                // Each later slice starts one average past the previous start, plus one more when
                // the previous slice took an extra partition (isBreakAvg).
                subListIndex = subListIndex + threadAvgHandlePartition;
                if (isBreakAvg) {
                    subListIndex++;
                }
            }
            int subListEndIndex = subListIndex + threadAvgHandlePartition;
            if (remainderNum != 0) {//涉及到平均分区后，剩余的分区需要平均分配到每个线程中
                subListEndIndex++;
                isBreakAvg = true;
                remainderNum--;
            } else {
                isBreakAvg = false;
            }
            // subList returns a view backed by the stored sorted list, not a copy.
            consumerPartitionList = alarmFullPartitionInfoList.subList(subListIndex, subListEndIndex);
            String name = consumerPartitionList
                    .stream()
                    .map(obj -> {
                        return String.valueOf(obj.partition());
                    }).collect(Collectors.joining("_"));
            // The key is the slice's partition numbers joined by "_", and it becomes part of the
            // consumer's thread name.
            topicMap.put(name, consumerPartitionList);
        }
        return topicMap;
    }


    /**
     * 获取kafka消息
     *
     */
    private void executeKafkaConsumer(String thName, List<PartitionInfo> partitionList) {
        KafkaKeyEnum name = KafkaKeyEnum.GET_KAFKA_STATUS;
        // The thread name joins the status key, the partition key and the current second; the same
        // name is registered as true in THREAD_MAP and used as the executor task name.
        String threadName = name + "_" + thName + "_" + SystemTimeClock.nowSecondTimestamp();
        KafkaVarible.THREAD_MAP.put(threadName, true);
        ConsumerThread consumerThread = new ConsumerThread(threadName, myKafkaConfig, partitionList);
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(threadName, consumerThread);//提交拉取任务
    }

    /**
     * 获取配置的809转发报警
     *
     */
    @Scheduled(cron = "0/3 * * * * *")
    public void getKafkaT809MessageWork() {
        // This check sits outside the try, so it runs before any status or queue is consulted.
        if (!MonitorAlarmCache.BUSINESS_RUN_STATUS) {//业务启动状态
            return;
        }
        try {
            KafkaKeyEnum name = KafkaKeyEnum.GET_JTT809_ALARM_KAFKA_STATUS;
            // The same 30-second activity rule as the alarm consumers applies, tracked under a
            // separate key.
            boolean isOverTime = KafkaVarible.getKafkaLastTimeByThreshold(name.toString(), 30);
            if (isOverTime) {
                return;
            }
            boolean status = KafkaVarible.getKafkaStatusWork(name.toString());
            //前一个任务正常运行的情况下，再启动一个线程来监控进程
            if (status && isOverTime) {
                return;
            }
            // The JT809 consumer is not restarted while either the forward-handling queue or the
            // forward-result queue holds more than 100 entries.
            if (AlarmT809HandleQueue.getQueueSize() > 100) {
                log.info("报警转发809处理超限:{},暂停获取809转发报警获取线程",AlarmT809HandleQueue.getQueueSize());
                return;
            }
            if (ForwardHandleStatusQueue.getQueueSize() > 100) {
                log.info("报警转发809结果存储超限:{},暂停获取809转发报警获取线程",ForwardHandleStatusQueue.getQueueSize());
                return;
            }
            // The key reads as absent for 4 seconds; it is recreated as created (1) just before
            // the single consumer is submitted.
            KafkaVarible.deleteKafkaStatusWork(name.toString());
            TimeUnit.SECONDS.sleep(4);
            // Only one JT809 consumer is started, with no partition split, and it is named with
            // the key and the current second.
            String threadName = name.toString() + "_" + SystemTimeClock.nowSecondTimestamp();
            ConsumerJt809Thread consumerJt809Thread = new ConsumerJt809Thread(threadName, myKafkaConfig);
            KafkaVarible.createKafkaStatusWork(name.toString());
            f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(threadName, consumerJt809Thread);
        } catch (Exception e) {
            log.error("刷新发送kafka线程是否异常：{}", e.getMessage(), e);
        }
    }

}
