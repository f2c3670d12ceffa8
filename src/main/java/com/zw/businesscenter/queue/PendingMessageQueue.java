/*
 * Buffers T808 messages in a static, unbounded queue. sendMsg increments a public atomic counter
 * after each accepted put, getMsg decrements it for each message taken, and getQueueSize reports
 * the counter.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.t808.T808Msg;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PendingMessageQueue {

    private static Logger log = LoggerFactory.getLogger(PendingMessageQueue.class);

    public static AtomicInteger PENDING_QUEUE_SIZE = new AtomicInteger(0);

    public static T808Msg getMsg() throws InterruptedException {
        // take blocks until a message arrives and never returns null. The check below therefore
        // always passes, and every take decrements the counter.
        T808Msg msg =  queue.take();
        if(Objects.nonNull(msg)){
            PENDING_QUEUE_SIZE.decrementAndGet();
        }
        return msg;
    }

    private  static LinkedBlockingQueue<T808Msg> queue = new LinkedBlockingQueue<>();


    public static void  sendMsg(T808Msg t808Msg) {
        try {
            queue.put(t808Msg);
            PENDING_QUEUE_SIZE.incrementAndGet();
        } catch (Exception ex) {
            log.error("添加获取kafka消息异常:",ex.getMessage(),ex);
        }
    }

    public static Integer getQueueSize(){
        return PENDING_QUEUE_SIZE.get();
    }

}
