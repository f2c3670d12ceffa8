/*
 * Turns an alarm-handling record into a T809 supervision reply and either sends it to Kafka now or
 * parks it in the delayed queue. sendT809AlarmHandleMsg first decides whether to send immediately.
 * It then builds a head through T809MsgUtil.get809MsgHead with message id 5120 and fills the body
 * in assembleAlarmHandleData. Finally it wraps the result through T809MsgUtil.getMsg for the
 * record's platform id. The Kafka output topic comes from the injected MyKafkaConfig, so the class
 * must be used as a Spring bean.
 */
package com.zw.businesscenter.util.t809;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;
import com.zw.businesscenter.entity.t809.PlatformAlarmAck;
import com.zw.businesscenter.entity.t809.SupervisionAlarmInfo;
import com.zw.businesscenter.entity.t809.T809Message;
import com.zw.businesscenter.entity.t809.T809Msg;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.queue.T809MessageDelayedQueue;
import com.zw.common.util.date.SystemTimeClock;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T809AlarmHandleUtil {


    /**
     * 2 * 60 * 1000 = 120000 ms, which is two minutes.
     */
    public static final Integer ADD_DELAY_TIME_THRESHOLD = 2 * 60 * 1000;

    @Autowired
    private MyKafkaConfig myKafkaConfig;

    /**
     * 发送809报警信息
     * @param forwardInfo
     * @param isImmediately 是否立即
     */
    public void sendT809AlarmHandleMsg(T809AlarmForwardInfoMiddleDO forwardInfo, boolean isImmediately){
        // Sending becomes immediate when the caller asked for it or when the alarm time is more
        // than two minutes in the past. For example, an alarm 180000 ms old exceeds 120000 and is
        // sent at once. The ternary reads forwardInfo.getTime() only when the flag is false.
        isImmediately = isImmediately ? Boolean.TRUE :
                (SystemTimeClock.nowTimestamp() - forwardInfo.getTime().getTime()) > ADD_DELAY_TIME_THRESHOLD ?
                        Boolean.TRUE : isImmediately;
        T809Message t809Message = new T809Message();
        // The message sequence number is turned into an Integer through its string form, so a
        // value outside the int range throws NumberFormatException here.
        t809Message.setMsgHead(T809MsgUtil.get809MsgHead(5120,
                forwardInfo.getProtocolType(), Integer.valueOf(forwardInfo.getMsgSn().toString())));
        assembleAlarmHandleData(t809Message,forwardInfo);
        T809Msg sendData = T809MsgUtil.getMsg(5120, forwardInfo.getPlatId(),t809Message);
        // A full delayed queue also forces direct sending, so messages are never queued past its
        // limit.
        if (isImmediately || T809MessageDelayedQueue.t809DelayedQueueSizeIsOverflow()) {
            KafkaMessageQueue.sendToT809Msg(sendData, myKafkaConfig.getOutputToT809());
        } else {
            //延迟队列长度未溢出
            T809MessageDelayedQueue.putT809Message(sendData);
        }
    }

    /**
     * 组装报警处理数据
     * @param t809Message
     * @param forwardInfo
     */
    private void assembleAlarmHandleData(T809Message t809Message,T809AlarmForwardInfoMiddleDO forwardInfo) {
        SupervisionAlarmInfo supervisionAlarmInfo = new SupervisionAlarmInfo();
        supervisionAlarmInfo.setVehicleNo(forwardInfo.getMonitorName());
        supervisionAlarmInfo.setVehicleColor(forwardInfo.getPlateColor());
        PlatformAlarmAck ack = new PlatformAlarmAck();
        ack.setSourceMsgSn(forwardInfo.getMsgSn().intValue());
        ack.setSourceDataType(forwardInfo.getMsgId());
        ack.setResult(forwardInfo.getHandleResult());
        // Both the source sequence number and the supervision id are taken from the record's
        // msgSn.
        ack.setSupervisionId(forwardInfo.getMsgSn().intValue());
        ack.setMethod(forwardInfo.getHandleType());
        ack.setOperator(forwardInfo.getHandleUsername());
        ack.setCompany(forwardInfo.getHandleUserOrgName());
        ack.setAlarmId(forwardInfo.getAlarmId());
        ack.setWarnSrc(forwardInfo.getWarnSrc());
        ack.setWarnType(forwardInfo.getAlarmType());
        // A null protocol type is treated as 1 and so falls to the default case. Only the six
        // listed types get data type 0x1412 with length 7, and every other type gets 0x1403 with
        // length 5.
        int protocolType = Objects.isNull(forwardInfo.getProtocolType()) ? 1:forwardInfo.getProtocolType();
        switch(protocolType) {
            case 100:
            case 1091:
            case 2601:
            case 1012:
            case 1011:
            case 1013:
                supervisionAlarmInfo.setDataType(0x1412);
                supervisionAlarmInfo.setDataLength(7);
                break;
            default:
                supervisionAlarmInfo.setDataType(0x1403);
                supervisionAlarmInfo.setDataLength(5);
                break;
        }
        // The ack is serialised to a JSON string and parsed back, so the body carries a generic
        // JSON object rather than the PlatformAlarmAck instance.
        supervisionAlarmInfo.setData(JSON.parseObject(JSONObject.toJSONString(ack)));
        t809Message.setMsgBody(supervisionAlarmInfo);
    }
}
