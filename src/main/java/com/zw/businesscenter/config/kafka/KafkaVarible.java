/*
 * Holds JVM-wide static maps through which the scheduled checks and the Kafka workers share state:
 * a status per key, a last-activity time in seconds per key, and the names of the current consumer
 * threads.
 */
package com.zw.businesscenter.config.kafka;

import com.zw.common.util.date.SystemTimeClock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * kafka 状态
 */
public class KafkaVarible {

    /**
     * -1:不存在； 1:存在； 2:运行；3:停止；
     *
     */
    private static ConcurrentMap<String, Integer> KAFKA_STATUS = new ConcurrentHashMap<>();

    /**
     * 最后处理时间
     *
     */
    private static ConcurrentMap<String, Long> LAST_KAFKA_TIME = new ConcurrentHashMap<>();

    /**
     * Maps consumer thread names to true; KafkaScheduledService clears and refills it each time it
     * restarts the consumers.
     */
    public static ConcurrentMap<String, Boolean> THREAD_MAP = new ConcurrentHashMap<>();

    public static boolean getKafkaStatus(String type) {
        // True for any recorded status, created (1) or working (2); an absent key reads as -1.
        return KAFKA_STATUS.getOrDefault(type, -1) != -1;
    }

    public static boolean getKafkaStatusWork(String type) {
        return KAFKA_STATUS.getOrDefault(type, -1) == 2;
    }

    public static void createKafkaStatusWork(String type) {
        KAFKA_STATUS.put(type, 1);
    }

    public static void setKafkaStatusWorking(String type) {
        KAFKA_STATUS.put(type, 2);
    }

    public static void stopKafkaStatusWork(String type) {
        // Removes a created (1) or working (2) status, so the worker's loop ends and a new worker
        // can be started.
        KAFKA_STATUS.remove(type);
    }

    public static void deleteKafkaStatusWork(String type) {
        KAFKA_STATUS.remove(type);
    }

    public static void setKafkaLastTime(String type) {
        LAST_KAFKA_TIME.put(type, SystemTimeClock.nowSecondTimestamp());
    }

    public static boolean getKafkaLastTimeByThreshold(String type, Integer secondTime) {
        Long lastTime = LAST_KAFKA_TIME.getOrDefault(type, 0L);
        // A key that was never stamped (default 0) counts as not recent, so a new worker may be
        // started.
        if (lastTime < 1) {
            return false;
        }
        Long nowTime = SystemTimeClock.nowSecondTimestamp();
        // Example: stamped at 1000 with a threshold of 10, this returns true at 1009 and false
        // from 1010 on.
        return (nowTime - lastTime) < secondTime;
    }
}
