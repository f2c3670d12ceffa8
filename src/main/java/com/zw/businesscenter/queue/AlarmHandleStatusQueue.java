/*
 * Holds alarm instructions in one process-wide, unbounded FIFO queue that putHandle feeds and
 * getMsg drains. An atomic counter is kept beside the queue, and getQueueSize reports that counter
 * rather than the queue's own size.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.platform.AlarmInstruction;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmHandleStatusQueue {

    private static Logger log = LoggerFactory.getLogger(AlarmHandleStatusQueue.class);

    /**
     * Incremented only after a put succeeds and decremented only when getMsg returns an element.
     */
    private static AtomicInteger ALARM_HANDLE_QUEUE_SIZE = new AtomicInteger(0);

    public static AlarmInstruction getMsg() throws InterruptedException {
        // Waits at most 100 ms and returns null on timeout, so a polling loop can go on to other
        // work.
        AlarmInstruction instruction =  queue.poll(100L, TimeUnit.MILLISECONDS);
        if(Objects.nonNull(instruction)){
            ALARM_HANDLE_QUEUE_SIZE.decrementAndGet();
        }
        return instruction;
    }

    private  static LinkedBlockingQueue<AlarmInstruction> queue = new LinkedBlockingQueue<>();

    public static void putHandle(AlarmInstruction handleStatus) {
        try {
            queue.put(handleStatus);
            ALARM_HANDLE_QUEUE_SIZE.incrementAndGet();
        } catch (Exception e) {

        }
    }

    public static Integer getQueueSize(){
        return ALARM_HANDLE_QUEUE_SIZE.get();
    }

}
