/*
 * Collects outgoing Kafka records in one static, unbounded queue that a consumer drains with
 * getMsg. Static helpers wrap T808, T809 and alarm-handle messages as KafkaMessage objects. Each
 * helper serialises its message to JSON with fastjson and stores the UTF-8 bytes as the record
 * value.
 */
package com.zw.businesscenter.queue;

import com.alibaba.fastjson.JSON;
import com.zw.businesscenter.entity.kafka.KafkaMessage;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.entity.t809.T809Msg;

import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class KafkaMessageQueue {

    private static Logger log = LoggerFactory.getLogger(KafkaMessageQueue.class);

    public KafkaMessage getMsg() throws InterruptedException {
        // Blocks until a record is queued.
        return queue.take();
    }

    private  static LinkedBlockingQueue<KafkaMessage> queue = new LinkedBlockingQueue<>();

    public static void  sendMsg(KafkaMessage kafkaMessage) {
        try {
            queue.put(kafkaMessage);
        } catch (Exception ex) {
            log.error("添加kafka数据源异常:{}",ex.getMessage(),ex);
        }
    }

    public static void sendToT808Msg(T808Msg msg,String topic){
        KafkaMessage kafkaMessage = new KafkaMessage();
        // Keyed by monitor id, so all records for one monitor carry the same key.
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(topic);
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
        sendMsg(kafkaMessage);
    }

    public static void sendToT809Msg(T809Msg msg,String topic){
        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        // Adds a platform suffix to the topic; for example, topic alarm and platform id 3 give
        // alarm-3.
        kafkaMessage.setTopic(topic + "-" + msg.getDesc().getT809PlatId());
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
        sendMsg(kafkaMessage);
    }

    public static void sendToT809HandleMsg(Jtt809AlarmHandle msg, String topic){
        KafkaMessage kafkaMessage = new KafkaMessage();
        // No key is set here, unlike the two helpers above.
        kafkaMessage.setTopic(topic);
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
        sendMsg(kafkaMessage);
    }

    public static int getQueueSize() {
        return queue.size();
    }

}
