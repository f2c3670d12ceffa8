/*
 * Buffers T809 alarm-forward records in a process-wide, unbounded FIFO queue. putHandle increments
 * an atomic counter after each accepted put, and getMsg decrements it for each record it returns.
 * getQueueSize reports that counter, not the queue's size.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ForwardHandleStatusQueue {

    private static Logger log = LoggerFactory.getLogger(ForwardHandleStatusQueue.class);

    private static AtomicInteger FORWARD_HANDLE_QUEUE_SIZE = new AtomicInteger(0);

    public static T809AlarmForwardInfoMiddleDO getMsg() throws InterruptedException {
        // Waits up to 100 ms and yields null when nothing arrives, leaving the counter untouched.
        T809AlarmForwardInfoMiddleDO middleDO = queue.poll(100L, TimeUnit.MILLISECONDS);
        if(Objects.nonNull(middleDO)){
            FORWARD_HANDLE_QUEUE_SIZE.decrementAndGet();
        }
        return middleDO;
    }

    private  static LinkedBlockingQueue<T809AlarmForwardInfoMiddleDO> queue = new LinkedBlockingQueue<>();

    public static void putHandle(T809AlarmForwardInfoMiddleDO middleDO) {
        try {
            // put on an unbounded queue does not wait for space. A null record makes put throw
            // NullPointerException, which is caught here without logging or counting.
            queue.put(middleDO);
            FORWARD_HANDLE_QUEUE_SIZE.incrementAndGet();
        } catch (Exception e) {

        }
    }

    public static Integer getQueueSize(){
        return FORWARD_HANDLE_QUEUE_SIZE.get();
    }

}
