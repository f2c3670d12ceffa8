/*
 * Buffers T809 alarm-handle messages in a static, unbounded queue reached only through static
 * methods; the class is not a Spring bean. A public atomic counter goes up after each successful
 * put and down after each successful poll, and getQueueSize reports it.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmT809HandleQueue {

    private static Logger log = LoggerFactory.getLogger(AlarmT809HandleQueue.class);

    public static AtomicInteger ALARM_T809_HANDLE_QUEUE_SIZE = new AtomicInteger(0);

    public static Jtt809AlarmHandle getAlarmT809Handle() throws InterruptedException {
        // Waits at most 30 ms, shorter than the 100 ms of the sibling status queues. On timeout it
        // returns null and leaves the counter unchanged.
        Jtt809AlarmHandle msg = queue.poll(30L, TimeUnit.MILLISECONDS);
        if(Objects.nonNull(msg)){
            ALARM_T809_HANDLE_QUEUE_SIZE.decrementAndGet();
        }
        return msg;
    }

    private  static LinkedBlockingQueue<Jtt809AlarmHandle> queue = new LinkedBlockingQueue<>();

    public static void putAlarmT809Handle(Jtt809AlarmHandle handle) {
        try {
            queue.put(handle);
            ALARM_T809_HANDLE_QUEUE_SIZE.incrementAndGet();
        } catch (Exception ex) {
            // When the put fails, the exception is logged and the counter is not incremented.
            log.error("添加报警联动策略指令数据源异常:{}",ex.getMessage(),ex);
        }
    }

    public static Integer getQueueSize(){
        return ALARM_T809_HANDLE_QUEUE_SIZE.get();
    }

}
