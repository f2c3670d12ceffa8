/*
 * Holds outgoing 809 messages in one static DelayQueue, so each message is released only after a
 * randomised wait of whole minutes. Spring calls the two setters at startup to store the
 * configured delay, clamped to 3..10, and the warning threshold in static fields. The static put,
 * take and overflow methods then use these fields without an instance. putT809Message wraps a
 * message with a delay drawn by getDelayTime and bumps a separate counter. getT809Msg waits up to
 * one second for an expired entry and lowers the counter when it gets one.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.t809.T809MessageDelayed;
import com.zw.businesscenter.entity.t809.T809Msg;

import java.util.Objects;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 功能描述: 发送809延迟队列
 * </p>
 */
@Component
public class T809MessageDelayedQueue {

    private static Logger log = LoggerFactory.getLogger(T809MessageDelayedQueue.class);

    /**
     * 发送消息延迟消息队列
     */
    private static DelayQueue<T809MessageDelayed> T809_MESSAGE_DELAYED_QUEUE = new DelayQueue<>();

    /**
     * Clamped copy of the configured delay in minutes; putT809Message unboxes it, so the setter
     * must have run before the first put.
     */
    private static Integer t809DelayTime;

    /**
     * 延迟队列预警大小
     * 超过该阈值,则不再接收预警
     */
    public static int DELAYED_QUEUE_MAX_THRESHOLD;

    /**
     * Counter kept beside the queue: incremented per put and decremented per successful take, and
     * it is what the overflow check reads rather than the queue size.
     */
    public static AtomicInteger DELAYED_QUEUE_SIZE = new AtomicInteger(0);

    @Value("${t809.handle.result.delay.minute}")
    public void setT809DelayTime(Integer delayTime) {
        // Out-of-range values are clamped, e.g. a configured 1 becomes 3 and 15 becomes 10.
        if (delayTime < MIN_DELAY_TIME) {
            t809DelayTime = MIN_DELAY_TIME;
            return;
        }

        if (delayTime > MAX_DELAY_TIME) {
            t809DelayTime = MAX_DELAY_TIME;
            return;
        }
        t809DelayTime = delayTime;
    }

    @Value("${t809.handle.result.delay.queue.threshold}")
    public void setT809DelayQueueThreshold(Integer queueThreshold) {
        DELAYED_QUEUE_MAX_THRESHOLD = queueThreshold;
    }

    /**
     * 最小可以单位为3分钟
     */
    public static final Integer MIN_DELAY_TIME = 3;

    /**
     * 最大可以设置10分钟
     */
    public static final Integer MAX_DELAY_TIME = 10;

    /**
     * 根据规则获取延迟时长
     *
     * @param delayTime 用户配置的延迟时间
     * @return 实际发送等待时间
     */
    private static int getDelayTime(int delayTime) {
        int maxTime;
        int minTime;
        if (delayTime <= MIN_DELAY_TIME) {
            maxTime = 3;
            minTime = 1;
        } else if (delayTime <= 5) {
            maxTime = 5;
            minTime = 3;
        } else {
            maxTime = delayTime;
            minTime = delayTime - 4;
        }

        // Math.random() is below 1 and the cast truncates, so maxTime itself is never returned: a
        // delay of 3 gives 1 or 2, 5 gives 3 or 4, and 10 gives 6 to 9 minutes.
        return (int) (Math.random() * (maxTime - minTime) + minTime);
    }

    public static void putT809Message(T809Msg t809Msg) {
        T809MessageDelayed delayed = new T809MessageDelayed(t809Msg, getDelayTime(t809DelayTime), TimeUnit.MINUTES);

        T809_MESSAGE_DELAYED_QUEUE.add(delayed);

        DELAYED_QUEUE_SIZE.incrementAndGet();
    }

    public static T809Msg getT809Msg() {
        try {
            // Only entries whose delay has expired come out; a null after the one-second wait
            // means none was ready yet.
            T809MessageDelayed delayed = T809_MESSAGE_DELAYED_QUEUE.poll(1, TimeUnit.SECONDS);
            if (Objects.isNull(delayed)) {
                return null;
            }

            DELAYED_QUEUE_SIZE.decrementAndGet();

            return delayed.getSendData();

        } catch (InterruptedException e) {
            // An interrupted wait also returns null, same as an empty poll, and keeps the
            // thread's interrupt flag set for its caller.
            log.error("T809延迟队列 线程中断");
            Thread.currentThread().interrupt();
        }
        return null;
    }

    public static boolean t809DelayedQueueSizeIsOverflow() {
        // Becomes true as soon as the counter equals the threshold, e.g. threshold 1000 with 1000
        // messages pending.
        return DELAYED_QUEUE_SIZE.intValue() >= DELAYED_QUEUE_MAX_THRESHOLD;
    }

    public static int getQueueSize() {
        return T809_MESSAGE_DELAYED_QUEUE.size();
    }
}
