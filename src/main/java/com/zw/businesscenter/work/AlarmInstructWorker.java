/*
 * A worker thread that takes alarm linkage instructions from an AlarmInstructionQueue and
 * dispatches the actions each one asks for. alarmSendBusiness checks each part of the linkage
 * parameters on its own. Text, photo, recording and I/O control parts become T808 messages built
 * with T808MsgUtil and sent to the platform-to-F3 Kafka topic. The two video flags are passed to
 * MonitorAlarmCache. Each send helper catches and logs its own exceptions, so one failing action
 * does not stop the others for the same alarm.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.cache.LinkageLastSendTimeCache;
import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.daomain.MsgParam;
import com.zw.businesscenter.entity.daomain.OutputControl;
import com.zw.businesscenter.entity.daomain.PhotoParam;
import com.zw.businesscenter.entity.platform.AlarmInstruction;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.T808CommandVariable;
import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.queue.AlarmInstructionQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.util.AlarmTriggerFactory;
import com.zw.businesscenter.util.t808.T808MsgUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 报警指令工作线程
 */
public class AlarmInstructWorker implements Runnable{

    private Logger log = LoggerFactory.getLogger(AlarmInstructWorker.class);

    private final MyKafkaConfig myKafkaConfig;
    private final AlarmInstructionQueue queue;

    public AlarmInstructWorker(MyKafkaConfig myKafkaConfig, AlarmInstructionQueue queue){
        this.myKafkaConfig = myKafkaConfig;
        this.queue = queue;
    }

    /**
     * 下发消息
     * @param alarmInfo
     * @param linkageParam
     * @throws Exception
     */
    public void alarmSendBusiness(AlarmInfo alarmInfo, AlarmLinkageParam linkageParam) throws Exception {
        // The checks are independent and not exclusive, so one instruction can trigger several
        // actions in this fixed order.
        if(!Objects.isNull(linkageParam.getMsg())){
            //下发文本信息
            sendSms(alarmInfo,linkageParam.getMsg());
        }
        if(!Objects.isNull(linkageParam.getPhoto())){
            //下发摄像头拍照
            sendPhoto(alarmInfo, linkageParam.getPhoto());
        }
        if(!Objects.isNull(linkageParam.getRecording())){
            //下发视频录像
            sendRecordVideo(alarmInfo,linkageParam.getRecording());
        }
        if(!Objects.isNull(linkageParam.getOutputControl())){
            //下发I/O控制
            sendOutputControl(alarmInfo, linkageParam.getOutputControl());
        }
        // The video triggers are outside the helpers' try blocks, so an exception here goes up to
        // run, which logs it.
        if(linkageParam.isAutoLinkpageRealTimeVedioFlag()){
            //触发实时视频
            MonitorAlarmCache.sendToPlatMessage(alarmInfo,1);
        }
        if(linkageParam.isAutoLinkpageResouceFlag()){
            //触发视频资源
            MonitorAlarmCache.sendToPlatMessage(alarmInfo,2);
        }

    }

    private void sendSms(AlarmInfo alarmInfo, MsgParam msg) {
        try {
            //在缓存中无启动联动，防止重复执行业务逻辑
            if(LinkageLastSendTimeCache.isSendInstruct(alarmInfo.getMonitorId(), T808CommandVariable.T808_SEND_TXT,alarmInfo.getAlarmType())){
                return;
            }
            // The default device type of 1 is set only on msg. The message head is built with the
            // alarm's own device type, which may be null.
            msg.setDeviceType(Objects.isNull(alarmInfo.getDeviceType()) ? 1 : alarmInfo.getDeviceType());
            T808Message message = T808MsgUtil.get808Message(alarmInfo.getSim(),
                    T808CommandVariable.T808_SEND_TXT,msg.getSendTxt(),alarmInfo.getDeviceType());
            //转发到F3下发
            sendT808MsgToKafka(T808MsgUtil.getMsg(message));
        } catch (Exception e) {
            log.error("{}|下发短信异常:{}", AlarmTriggerFactory.getLogHeadInfo(alarmInfo),e.getMessage(), e);
        }
    }

    /**
     * 下发拍照指令
     */
    private void sendPhoto(AlarmInfo alarmInfo, PhotoParam photo) {
        try {
            //在缓存中无启动联动，防止重复执行业务逻辑
            if(LinkageLastSendTimeCache.isSendInstruct(alarmInfo.getMonitorId(), T808CommandVariable.T808_PHOTOGRAPH,alarmInfo.getAlarmType())){
                return;
            }
            //处理拍照请求
            sendRecordVideo(alarmInfo,photo);
        } catch (Exception e) {
            log.error("{}|下发拍照:{}", AlarmTriggerFactory.getLogHeadInfo(alarmInfo),e.getMessage(), e);
        }
    }

    /**
     * 发送音视频录制指令
     */
    private void sendRecordVideo(AlarmInfo alarmInfo, PhotoParam photo) {
        try {
            // One T808 message is sent per entry in the photograph list, always with the
            // photograph command id, for both photo and recording requests. An exception stops the
            // remaining entries and is logged once.
            photo.getPhotographList().forEach(photograph -> {
                T808Message message = T808MsgUtil.get808Message(alarmInfo.getSim(),
                        T808CommandVariable.T808_PHOTOGRAPH, photograph, alarmInfo.getDeviceType());
                //将拍照指令放到kafka队列
                sendT808MsgToKafka(T808MsgUtil.getMsg(message));
            });

        } catch (Exception e) {
            log.error("{}|下发录像:{}",AlarmTriggerFactory.getLogHeadInfo(alarmInfo), e.getMessage(), e);
        }
    }

    /**
     * I/O控制
     */
    private void sendOutputControl(AlarmInfo alarmInfo, OutputControl outputControl) {
        try {
            // The I/O control body is chosen by the alarm's device type through OutputControl.
            T808Message message = T808MsgUtil.get808Message(alarmInfo.getSim(),
                    T808CommandVariable.T808_VEHICLE_CONTROLLER,
                    outputControl.getOutputControlSendInfoByDeviceType(alarmInfo.getDeviceType()),
                    alarmInfo.getDeviceType());
            //将I/O控制指令放到kafka队列
            sendT808MsgToKafka(T808MsgUtil.getMsg(message));
        } catch (Exception e) {
            log.error("{}|I/O控制:{}", AlarmTriggerFactory.getLogHeadInfo(alarmInfo), e.getMessage(), e);
        }
    }

    /**
     * 发送消息
     * @param t808Msg
     */
    private void sendT808MsgToKafka(T808Msg t808Msg) {
        // Every command from this worker goes to the topic named by getPlatformToF3 in
        // MyKafkaConfig.
        KafkaMessageQueue.sendToT808Msg(t808Msg, myKafkaConfig.getPlatformToF3());
    }

    @Override
    public void run() {
        AlarmInstruction instruction = null;
        // The loop ends only on interrupt. Null instructions are skipped, and exceptions are
        // logged so polling continues.
        while (!Thread.currentThread().isInterrupted()){
            try {
                // A null result is skipped, so the loop simply polls again.
                instruction = queue.getAlarmInstruction();
                if(Objects.nonNull(instruction)){
                    alarmSendBusiness(instruction.getAlarmInfo(), instruction.getLinkageParam());
                }
            } catch (InterruptedException e) {
                // Setting the interrupt flag again ends the while loop on its next check.
                Thread.currentThread().interrupt();
            }catch (Exception e){
                log.error("下发联动指令异常:{}", e.getMessage(), e);
            }
        }
    }
}
