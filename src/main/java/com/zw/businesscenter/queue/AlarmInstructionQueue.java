/*
 * Buffers alarm linkage instructions in a static, unbounded queue. Every instance of the bean
 * shares that queue, so producers and consumers may hold different instances.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.platform.AlarmInstruction;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmInstructionQueue {

    private static Logger log = LoggerFactory.getLogger(AlarmInstructionQueue.class);

    public AlarmInstruction getAlarmInstruction() throws InterruptedException {
        // Blocks the calling thread until an instruction arrives; it never returns null.
        return queue.take();
    }

    private  static LinkedBlockingQueue<AlarmInstruction> queue = new LinkedBlockingQueue<>();

    public void  putAlarmInstruction(AlarmInstruction alarmInstruction) {
        try {
            queue.put(alarmInstruction);
        } catch (Exception ex) {
            log.error("添加报警联动策略指令数据源异常:{}",ex.getMessage(),ex);
        }
    }

    public static int getQueueSize() {
        // Reports the queue's own size; this class keeps no separate counter.
        return queue.size();
    }

}
