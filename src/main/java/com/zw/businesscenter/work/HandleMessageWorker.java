/*
 * Hands each message taken from PendingMessageQueue to the alarm linkage strategy, together with
 * this worker's thread ID, and keeps looping until the thread is interrupted.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.handle.AlarmLinkageStrategy;
import com.zw.businesscenter.queue.PendingMessageQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandleMessageWorker implements Runnable{

    private Logger log = LoggerFactory.getLogger(HandleMessageWorker.class);

    private AlarmLinkageStrategy alarmLinkageStrategy;
    /**
     * Passed unchanged with every message, so the strategy can tell which worker the message came
     * from.
     */
    private String threadId;

    public HandleMessageWorker(AlarmLinkageStrategy alarmLinkageStrategy,String threadId) {
        this.alarmLinkageStrategy = alarmLinkageStrategy;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // An exception from handling a message is logged. Only the interrupt flag ends
                // the loop.
                alarmLinkageStrategy.handleMsg(PendingMessageQueue.getMsg(),threadId);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("处理报警消息异常:{}", e.getMessage(), e);
            }

        }

    }
}
