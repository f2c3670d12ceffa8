/*
 * Buffers fence-alarm records waiting for a TTS send in a static, unbounded queue shared by all
 * instances; putAlarmInstruction adds records and getFenceAlarmInfo removes them.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.entity.platform.FenceAlarmInfo;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FenceAlarmSendTTSQueue {

    private final Logger log = LoggerFactory.getLogger(FenceAlarmSendTTSQueue.class);

    public FenceAlarmInfo getFenceAlarmInfo() throws InterruptedException {
        // Blocks until a record is available, so a consumer on an empty queue waits indefinitely.
        return queue.take();
    }

    private  static LinkedBlockingQueue<FenceAlarmInfo> queue = new LinkedBlockingQueue<>();

    public void  putAlarmInstruction(FenceAlarmInfo fenceAlarmInfo) {
        try {
            queue.put(fenceAlarmInfo);
        } catch (Exception ex) {
            log.error("添加围栏报警TTS下发数据源异常:{}",ex.getMessage(),ex);
        }
    }

    public static int getQueueSize() {
        return queue.size();
    }

}
