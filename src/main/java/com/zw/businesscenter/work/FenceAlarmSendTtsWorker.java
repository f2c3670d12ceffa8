/*
 * Takes fence alarms from a queue and sends a text-to-speech text command to the alarming device.
 * sendTTS picks a template ID from a Redis hash kept per fence configuration and loads the
 * template text from the database. It builds an 808 send-text message and publishes it to Kafka,
 * then saves a record of the sent message. If any lookup comes back empty, the alarm is skipped
 * with nothing sent and nothing saved.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.dao.mysql.MessageTemplateDao;
import com.zw.businesscenter.dao.mysql.SendMessageDao;
import com.zw.businesscenter.entity.daomain.MsgParam;
import com.zw.businesscenter.entity.daomain.SendMsgDetailDO;
import com.zw.businesscenter.entity.platform.FenceAlarmInfo;
import com.zw.businesscenter.entity.t808.T808CommandVariable;
import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.queue.FenceAlarmSendTTSQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.util.t808.T808MsgUtil;
import com.zw.common.util.StringUtils;
import com.zw.jedis.redis.util.RedisUtil;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 处理电子围栏报警TTS下发工作类
 * @ClassName FenceAlarmSendTtsWorker
 **/
public class FenceAlarmSendTtsWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(FenceAlarmSendTtsWorker.class);

    private final MyKafkaConfig myKafkaConfig;

    private final FenceAlarmSendTTSQueue queue;

    private final MessageTemplateDao messageTemplateDao;

    private final SendMessageDao sendMessageDao;

    public FenceAlarmSendTtsWorker(MyKafkaConfig myKafkaConfig, FenceAlarmSendTTSQueue queue, MessageTemplateDao messageTemplateDao, SendMessageDao sendMessageDao) {
        this.myKafkaConfig = myKafkaConfig;
        this.queue = queue;
        this.messageTemplateDao = messageTemplateDao;
        this.sendMessageDao = sendMessageDao;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // A null from the queue is skipped and the loop polls again.
                FenceAlarmInfo fenceAlarmInfo = queue.getFenceAlarmInfo();
                if (Objects.nonNull(fenceAlarmInfo)) {
                    sendTTS(fenceAlarmInfo);
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                // A failure for one alarm is logged and that alarm is dropped; the loop carries on
                // with the next one.
                log.error("电子围栏TTS下发失败", ex);
            }
        }

    }

    private void sendTTS(FenceAlarmInfo fenceAlarmInfo) {
        // Alarm type 0x4C selects hash field "1"; every other alarm type selects field "0".
        String ttsType = fenceAlarmInfo.getAlarmType() == 0x4C ? "1" : "0";
        // The hash key is the fence configuration ID followed by "_FENCE_TTS_MESSAGE", and the
        // requested field is the one chosen above.
        Map<String, String> messageTemplateMap = RedisUtil.getHashField(fenceAlarmInfo.getFenceConfigId() + "_FENCE_TTS_MESSAGE",
                9, ttsType);
        // A missing hash or missing field means no template is set up for this fence and alarm
        // type, so nothing is sent.
        if (messageTemplateMap.isEmpty() || !messageTemplateMap.containsKey(ttsType)) {
            return;
        }
        String messageTemplateId = messageTemplateMap.get(ttsType);
        if (StringUtils.isBlank(messageTemplateId)) {
            return;
        }
        // The template ID from Redis is resolved to the actual text in the database; a blank
        // result also ends the send.
        String content = messageTemplateDao.findTemplatesById(messageTemplateId);
        if (StringUtils.isBlank(content)) {
            return;
        }
        MsgParam msg = new MsgParam();
        msg.setMarks("3,4,5");
        msg.setMessageTypeOne(1);
        msg.setMessageTypeTwo(1);
        msg.setTextType(1);
        msg.setMsgContent(content);
        // When the alarm carries no device type, the message parameters use 1.
        msg.setDeviceType(Objects.isNull(fenceAlarmInfo.getDeviceType()) ? 1 : fenceAlarmInfo.getDeviceType());
        // The message body comes from msg.getSendTxt(), built from the parameters set above, and
        // is addressed to the alarm's SIM.
        T808Message message = T808MsgUtil.get808Message(fenceAlarmInfo.getSim(), T808CommandVariable.T808_SEND_TXT, msg.getSendTxt(), fenceAlarmInfo.getDeviceType());
        KafkaMessageQueue.sendToT808Msg(T808MsgUtil.getMsg(message), myKafkaConfig.getPlatformToF3());
        // The record is saved only after publishing returns, so a publish that throws leaves no
        // saved record.
        saveMsgDetailToDataBase(fenceAlarmInfo, content);
    }

    /**
     * Stores a send record stamped with the current time, a fixed system sender name, and a send
     * status of 0; the object type is left empty.
     */
    private void saveMsgDetailToDataBase(FenceAlarmInfo fenceAlarmInfo, String content) {
        SendMsgDetailDO sendMsgDetailDO = new SendMsgDetailDO();
        sendMsgDetailDO.setMonitorId(fenceAlarmInfo.getMonitorId());
        sendMsgDetailDO.setMonitorName(fenceAlarmInfo.getMonitorName());
        sendMsgDetailDO.setSignColor(fenceAlarmInfo.getPlateColor());
        sendMsgDetailDO.setObjectType("");
        sendMsgDetailDO.setGroupName(fenceAlarmInfo.getOrgName());
        sendMsgDetailDO.setMsgContent(content);
        sendMsgDetailDO.setMsgId(T808CommandVariable.T808_SEND_TXT);
        sendMsgDetailDO.setPlayType("0,1,2");
        sendMsgDetailDO.setSendType(0);
        sendMsgDetailDO.setSendUserName("系统自动下发");
        sendMsgDetailDO.setSendStatus(0);
        sendMsgDetailDO.setSendTime(System.currentTimeMillis());
        sendMessageDao.sendMsgDetailSave(sendMsgDetailDO);
    }
}
