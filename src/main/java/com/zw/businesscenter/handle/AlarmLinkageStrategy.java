/*
 * Consumes alarm messages from the Kafka consumer threads and runs each valid alarm through three
 * independent steps. First, the automatic handling and terminal instruction queueing run when
 * linkage parameters exist. Next, the handling result goes to the 809 topic once the alarm is
 * marked handled. Last, an electronic-fence TTS request is queued for polygon fence alarms of the
 * listed types. handleMsg decodes and validates the message, runs the steps in that order and
 * collects their status texts into one log line. The 809 report runs after the linkage step, so an
 * alarm auto-handled in this pass is already in the handle-status cache when the report checks it.
 */
package com.zw.businesscenter.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;
import com.zw.businesscenter.cache.AlarmLinkageParamCache;
import com.zw.businesscenter.cache.MonitorAlarmHandleStatusCache;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.platform.AlarmInstruction;
import com.zw.businesscenter.entity.platform.FenceAlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.queue.AlarmInstructionQueue;
import com.zw.businesscenter.queue.FenceAlarmSendTTSQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.util.AlarmTriggerFactory;
import com.zw.common.util.date.SystemTimeClock;

import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @desc 报警联动策略
 */
@Component
public class AlarmLinkageStrategy {

    private final Logger logger = LoggerFactory.getLogger(AlarmLinkageStrategy.class);

    /**
     * 报警参数设置。通过此缓存取报警联动参数
     */
    private final AlarmLinkageParamCache alarmLinkageParamCache;
    private final AlarmLinkageHandle alarmLinkageHandle;

    /**
     * kafka-entity
     */
    private final MyKafkaConfig myKafkaConfig;
    /**
     * 报警指令内存队列，实时数据
     */
    private final AlarmInstructionQueue instructionQueue;
    /**
     * 电子围栏报警语音下发
     */
    private final FenceAlarmSendTTSQueue fenceAlarmSendTTSQueue;

    /**
     * 需要发送TTS的报警类型
     */
    private final Set<Integer> ttsAlarmType = Sets.newHashSet(
            7211,
            7311,
            76
    );


    public AlarmLinkageStrategy(AlarmLinkageParamCache alarmLinkageParamCache, MyKafkaConfig myKafkaConfig,
                                AlarmLinkageHandle alarmLinkageHandle, AlarmInstructionQueue instructionQueue,
                                FenceAlarmSendTTSQueue fenceAlarmSendTTSQueue){
        this.alarmLinkageParamCache =alarmLinkageParamCache;
        this.myKafkaConfig = myKafkaConfig;
        this.alarmLinkageHandle = alarmLinkageHandle;
        this.instructionQueue = instructionQueue;
        this.fenceAlarmSendTTSQueue = fenceAlarmSendTTSQueue;
    }

    /**
     * @desc 消息分发处理
     * @param t808Msg
     * @param threadId 用于打印日志，方便查看kafka某个消费线程的处理情况
     */
    public void handleMsg(T808Msg t808Msg, String threadId){

        // Every outcome, including early return and exception, ends in the single info log in
        // finally. On an exception, errMsg holds whatever steps finished before it.
        long startTime = SystemTimeClock.nowTimestamp();

        AlarmInfo alarmMsg = null;
        String errMsg = null;

        try{
            alarmMsg = dispatchMsgToAlarmInfo(t808Msg);

            // A message that fails decoding, or one with a missing required field, is logged as
            // invalid and none of the three steps run.
            if(Objects.isNull(alarmMsg)||filterErrorMsgInfo(alarmMsg)){
                errMsg = "报警数据不合格:"+JSON.toJSONString(t808Msg);
                return;
            }

            //报警联动业务
            errMsg = alarmLinkageBusiness(alarmMsg);

            //针对已进行平台处理的报警，上报到809国标平台
            errMsg += "|"+t809AlarmHandleResultReport(alarmMsg);

            //电子围栏报警下发
            String sendTTSResult = sendTTSWhenFenceAlarm(alarmMsg);
            if(StringUtils.isNotBlank(sendTTSResult)){
                errMsg += "|"+sendTTSResult;
            }

        }catch (Exception e){

            logger.error("{} handle alarm message err：",AlarmTriggerFactory.getLogHeadInfo(alarmMsg),e.getMessage(),e);
        }finally {
            // The delay uses the push time from desc if present, else the alarm's time, else the
            // end time itself. For example, with no desc and no decoded alarm the delay is 0 s;
            // with push time 10,000 and end time 13,500 it is 3 s after integer division.
            long endTime = SystemTimeClock.nowTimestamp();
            //不合格的报文可能没有desc或报警时间，此时以当前时间计算延迟
            Long alarmTime = Objects.isNull(alarmMsg) ? null : alarmMsg.getTime();
            Long descPushTime = (Objects.isNull(t808Msg) || Objects.isNull(t808Msg.getDesc())) ? null : t808Msg.getDesc().getPushTime();
            long pushTime = Objects.nonNull(descPushTime) ? descPushTime : Objects.nonNull(alarmTime) ? alarmTime : endTime;
            logger.info("{} handle alarm message：{};{}->耗时:{} ms;延迟:{} s",
                    threadId,
                    AlarmTriggerFactory.getLogHeadInfo(alarmMsg),
                    errMsg,
                    endTime-startTime,
                    (endTime - pushTime)/1000
            );
        }
    }


    /**
     * All four conditions must hold: a fence config ID, a fence type, a fence type containing 多边形,
     * and a detailed alarm type in ttsAlarmType. Otherwise it returns an empty string, which
     * handleMsg leaves out of the log.
     */
    private String sendTTSWhenFenceAlarm(AlarmInfo alarmMsg){
        if(StringUtils.isNotBlank(alarmMsg.getFenceConfigId()) && StringUtils.isNotBlank(alarmMsg.getFenceType())
                && alarmMsg.getFenceType().contains("多边形") && ttsAlarmType.contains(alarmMsg.getAlarmType())){

            FenceAlarmInfo fenceAlarmInfo = new FenceAlarmInfo();
            fenceAlarmInfo.setMonitorId(alarmMsg.getMonitorId());
            fenceAlarmInfo.setMonitorName(alarmMsg.getMonitorName());
            fenceAlarmInfo.setPlateColor(alarmMsg.getPlateColor());
            fenceAlarmInfo.setAlarmType(alarmMsg.getAlarmType());
            fenceAlarmInfo.setSim(alarmMsg.getSim());
            fenceAlarmInfo.setDeviceType(alarmMsg.getDeviceType());
            fenceAlarmInfo.setFenceConfigId(alarmMsg.getFenceConfigId());
            fenceAlarmInfo.setFenceType(alarmMsg.getFenceType());
            fenceAlarmInfo.setFenceName(alarmMsg.getFenceName());
            fenceAlarmInfo.setOrgName(alarmMsg.getGroupName());
            fenceAlarmSendTTSQueue.putAlarmInstruction(fenceAlarmInfo);
            return "待下发围栏TTS消息";
        }

        return "";
    }

    /**
     * 过滤不完整的消息
     * @param alarmMsg
     * @return
     */
    private Boolean filterErrorMsgInfo(AlarmInfo alarmMsg){
        // TRUE means the alarm is incomplete. The alarm needs a monitor ID, an alarm type, a
        // non-zero start time, a non-zero time and a device type; the status is not checked here.
        if(StringUtils.isBlank(alarmMsg.getMonitorId())) return Boolean.TRUE;

        if(Objects.isNull(alarmMsg.getAlarmType())) return Boolean.TRUE;

        if(Objects.isNull(alarmMsg.getStartTime()) || alarmMsg.getStartTime() ==0) return Boolean.TRUE;

        if(Objects.isNull(alarmMsg.getTime()) || alarmMsg.getTime() ==0) return Boolean.TRUE;

        if(Objects.isNull(alarmMsg.getDeviceType())) return Boolean.TRUE;

        return Boolean.FALSE;
    }


    /**
     * @desc 报警联动业务
     * @param alarmMsg
     * @return java.lang.String
     */
    private String alarmLinkageBusiness(AlarmInfo alarmMsg) throws Exception{

        // Linkage parameters are looked up by the abbreviated alarm type. The handling key and the
        // TTS check still use the detailed type from the message.
        Integer alarmType = AlarmTriggerFactory.getAlarmAbbreviationTypeByDetailedType(alarmMsg.getAlarmType());

        //根据进行是否需要处理报警缓存报警参数判断
        AlarmLinkageParam alarmLinkageParam = alarmLinkageParamCache.getLinkageParamFromCache(alarmMsg.getMonitorId(),alarmType);

        // With no parameters for this monitor and type, neither automatic handling nor terminal
        // instructions happen.
        if(Objects.isNull(alarmLinkageParam)){
            return "未设置联动策略";
        }

        //处理报警处理事项(包含自动报警处理和人工处理的判定和缓存处理)
        String errMsg = alarmLinkageHandle.alarmHandleBusiness(alarmMsg, alarmLinkageParam);

        //跟终端发送指令的业务分开执行，尽量每个业务对应单线程，各个业务相互独立
        AlarmInstruction instruction = new AlarmInstruction();
        // The instruction is queued whatever alarmHandleBusiness returned, including when it
        // refused to handle. Terminal commands go to a separate consumer and do not depend on the
        // platform handling outcome.
        instruction.setAlarmInfo(alarmMsg);
        instruction.setLinkageParam(alarmLinkageParam);
        instructionQueue.putAlarmInstruction(instruction);
        return errMsg+"(待终端指令下发)";

    }

    /**
     * 809上报处理结果
     * 报警处理结果上报[车辆报警提醒功能]
     * 终端推报警->平台处理报警-》车辆报警提醒功能会上传报警处理结果到Web-》再转发至809平台
     * @param alarmMsg
     * @return
     */
    private String t809AlarmHandleResultReport(AlarmInfo alarmMsg) throws Exception {
        // A null forward flag counts as forwarding enabled; only an explicit 0 disables it. An
        // empty or null 809 platform list also disables reporting.
        boolean isNotForwardFlag = Objects.nonNull(alarmMsg.getForwardFlag()) && alarmMsg.getForwardFlag() == 0;
        //判断车辆是否设置转发
        if(CollectionUtils.isEmpty(alarmMsg.getT809PlatList()) || isNotForwardFlag){
            return "未设置809转发";
        }

        String alarmHandleStatusKey = MonitorAlarmHandleStatusCache.buildCacheKey(
                alarmMsg.getMonitorId(),
                alarmMsg.getStartTime(),
                alarmMsg.getAlarmType());


        //判断报警是否已被平台处理，未被处理则不转发到809
        boolean isHandle = MonitorAlarmHandleStatusCache.isAlarmHandle(alarmHandleStatusKey);

        // Alarms not yet in the handle-status cache are never reported. The cache is filled by
        // alarmHandleBusiness or by other handling paths that write the same key.
        if(!isHandle){
            return "报警未处理，不上报809报警处理结果";
        }

        try {
            // The status is set to 1 before sending, so the Jtt809AlarmHandle built from this
            // object carries the handled status. Errors here are logged and turned into a status
            // text instead of stopping the TTS step.
            alarmMsg.setStatus(1);
            //取缓存中的报警处理结果
            AlarmStatusMsg alarmStatusMsg = MonitorAlarmHandleStatusCache.getAlarmHandleStatus(alarmHandleStatusKey);

            if(Objects.nonNull(alarmStatusMsg)){
                //todo 测试重复发送是否有问题

                //推送到kafka,供809服务消费，转发报警对象和对应809服务配置(参数1：报警信息 参数2：报警处理结果)
                KafkaMessageQueue.sendToT809HandleMsg(
                        new Jtt809AlarmHandle(alarmMsg, alarmStatusMsg),
                        myKafkaConfig.getJtt809HandleTopic());
            }else {
                return "报警未处理，不上报809报警处理结果";
            }

        }catch (Exception e){
            logger.error("监控对象{}->{},809报警处理结果上报出错了",alarmMsg.getMonitorName(),alarmMsg.getAlarmType(),e);
            return "上报809处理结果异常";
        }

        return "待上报809结果";

    }

    /**
     * @desc 根据消息ID分发
     * @param message
     * @return AlarmInfo
     */
    private AlarmInfo dispatchMsgToAlarmInfo(T808Msg message) throws Exception{

        // Null is returned for a missing message, data, desc or body, and for any message ID other
        // than 0x0C10. handleMsg treats all of these as invalid data.
        if(Objects.isNull(message)
                || Objects.isNull(message.getData())
                || Objects.isNull(message.getDesc())){

            return null;
        }

        T808Message t808Message = message.getData();

        if(Objects.isNull(t808Message) || Objects.isNull(t808Message.getMsgBody())){

            return null;
        }

        Object msgBody = t808Message.getMsgBody();
        switch (message.getDesc().getMsgID()){

            // The body arrives as a generic object. Serializing it to JSON and parsing it back is
            // what turns it into a typed AlarmInfo.
            case 0x0C10:{
                //待处理的报警数据
                return JSONObject.parseObject(JSON.toJSONString(msgBody),AlarmInfo.class);
            }

        }

        return null;
    }

}
