/*
 * Applies automatic platform handling to one incoming alarm when its linkage parameters ask for
 * it. alarmHandleBusiness rejects alarms whose linkage check is off, whose status is non-zero, or
 * whose key is already in the handle-status cache. Otherwise it marks the alarm handled and queues
 * it. It sends a handling-result message to Kafka when the alarm is recent enough, updates Redis
 * counters and notifies the web side. Its last step records the handling result in the
 * handle-status cache. Two private mappers turn the platform's handle type and result codes into
 * the 809 codes used by both the Kafka message and the cached result.
 */
package com.zw.businesscenter.handle;

import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.cache.MonitorAlarmHandleStatusCache;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.dao.sharding.T809AlarmForwardDao;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.platform.AlarmInstruction;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.entity.t808.T808MsgDesc;
import com.zw.businesscenter.queue.AlarmHandleStatusQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.common.util.date.LocalDateUtils;
import com.zw.common.util.date.SystemTimeClock;
import com.zw.jedis.redis.tool.AlarmRedisTool;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @desc 报警联动事项
 */
@Component
public class AlarmLinkageHandle {

    private final Logger logger = LoggerFactory.getLogger(AlarmLinkageHandle.class);

    /**
     * kafka-entity
     */
    private final MyKafkaConfig myKafkaConfig;


    public final T809AlarmForwardDao t809AlarmForwardDao;

    public AlarmLinkageHandle(MyKafkaConfig myKafkaConfig,
                              T809AlarmForwardDao t809AlarmForwardDao) {
        this.myKafkaConfig = myKafkaConfig;
        this.t809AlarmForwardDao = t809AlarmForwardDao;
    }

    /**
     * 能够发送kafka报警处理结果的最大时长（为平台->终端报警消息发送时间 - 报警结束时间），当30分钟内能发送到终端的指令，才能把报警处理结果发生到kafka上
     */
    private static final Long MAX_ALARM_END_INTERVAL_TIME_MILL = 1800000L;


    /**
     * @desc 报警联动事项
     * @param alarmLinkageParam
     * @return java.lang.String
     */
    public String alarmHandleBusiness(final AlarmInfo alarmInfo, final AlarmLinkageParam alarmLinkageParam) throws Exception{

        // The returned string is only a status text that AlarmLinkageStrategy appends to its log
        // line. A rejected alarm changes nothing: no queue entry, no counters and no cache entry.
        Integer status = alarmInfo.getStatus();

        if(Objects.isNull(alarmLinkageParam.getAlarmHandleLinkageCheck())
                || alarmLinkageParam.getAlarmHandleLinkageCheck() == 0){
            //未勾选自动处理，不处理
            return "未设置联动报警状态处理";
        }

        // The key combines monitor ID, start time and detailed alarm type. AlarmLinkageStrategy
        // builds the same key to decide whether to report to 809, so both sides must keep using
        // the same builder and arguments.
        String alarmHandleStatusKey = MonitorAlarmHandleStatusCache.buildCacheKey(
                alarmInfo.getMonitorId(),
                alarmInfo.getStartTime(),
                alarmInfo.getAlarmType());
        // Both conditions stop repeat handling. An alarm already reported with a non-zero status,
        // or one already present in the handle-status cache, is not counted or sent again.
        if(status.intValue() != 0 || MonitorAlarmHandleStatusCache.isAlarmHandle(alarmHandleStatusKey)){
            return "报警状态已被处理";
        }

        //修改报警状态为已处理
        alarmInfo.setStatus(1);

        // The queue entry holds the same AlarmInfo object the caller passed in, now with status 1.
        // Later steps in AlarmLinkageStrategy see that changed status.
        AlarmInstruction handleStatus = new AlarmInstruction();
        handleStatus.setAlarmInfo(alarmInfo);
        handleStatus.setLinkageParam(alarmLinkageParam);

        //放入报警处理内存队列
        AlarmHandleStatusQueue.putHandle(handleStatus);

        //发送报警处理结果到kafka
        sendAlarmHandleStatusToKafka(handleStatus);

        //报警数量统计和客户未读报警数量统计，平台处理数量统计(平台手动处理算今日统计)
        Long theDayStartTime = LocalDateUtils.getTodayStartTime();
        // Only alarms whose start time is at or after today's start time raise the Redis alarm
        // count. Earlier alarms still raise the handled count below.
        if(alarmInfo.getStartTime()>= theDayStartTime ){
            //当天的报警，redis缓存报警总数量+1
            AlarmRedisTool.updateAlarmNumberRedisInfo(
                    alarmInfo.getMonitorId(),
                    alarmInfo.getAlarmType());
        }


        //报警处理数量+1
        boolean isSendSms = Objects.equals(alarmLinkageParam.getAlarmHandleType(), 1);
        // isSendSms is true only when alarmHandleType is 1.
        AlarmRedisTool.updateTodDayMonitorAlarmHandleNum(alarmInfo.getMonitorId(), isSendSms);

        //WEB推送报警处理状态到终端状态
        MonitorAlarmCache.sendToPlatMessage(alarmInfo, 3);


        // The cached result is built the same way as the Kafka message body. The cache write comes
        // after every other step, so an exception before it leaves the key unset, and the same
        // alarm can pass the guard again on a later message.
        AlarmStatusMsg alarmStatusMsg = new AlarmStatusMsg();
        alarmStatusMsg.setStatus(1);
        alarmStatusMsg.setPersonName(alarmLinkageParam.getHandleUsername());
        alarmStatusMsg.setPersonGroupName(alarmLinkageParam.getHandleUserOrgName());
        alarmStatusMsg.setHandleType(getT809HandleType(alarmLinkageParam.getAlarmHandleType()));
        alarmStatusMsg.setHandleResult(getT809HandleResult(alarmLinkageParam.getAlarmHandleResult()));
        //报车已被平台处理的缓存
        MonitorAlarmHandleStatusCache.alarmHandleStatusPut(alarmHandleStatusKey, alarmStatusMsg);

        return "报警状态处理成功";

    }

    /**
     * 发送平台报警处理结果到kafka
     * @param alarm
     */
    private void sendAlarmHandleStatusToKafka(final AlarmInstruction alarm){
        // This is a best-effort side step. A stale alarm is skipped silently, and the alarm still
        // counts as handled for the cache and counters.
        AlarmInfo alarmInfo = alarm.getAlarmInfo();
        AlarmLinkageParam alarmLinkageParam = alarm.getLinkageParam();

        Long nowTime = SystemTimeClock.nowTimestamp();
        Long alarmEndTime = alarmInfo.getTime();

        // The age is measured from the alarm's time field, not its start time. For example, an
        // alarm time of 1,000,000 and a current time of 2,900,000 give 1,900,000 > 1,800,000, so
        // nothing is sent.
        if(nowTime - alarmEndTime > MAX_ALARM_END_INTERVAL_TIME_MILL){
            return;
        }

        /**
         * {
         *     "data":{
         *         "msgBody":{
         *             "123456_1610959555_17":{
         *                 "status":1,
         *                 "personName":"测试",
         *                 "personGroupName":"www",
         *                 "handleResult":0,
         *                 "handleType":0
         *             }
         *         }
         *     },
         *     "desc":{
         *         "msgId":3264,
         *         "monitorId":"123456"
         *     }
         * }
         */
        Map<String, AlarmStatusMsg> msgBody = new HashMap<>(1);
        // The map key has the form monitorId_startTime_alarmType. The body holds exactly one entry
        // per message.
        String primaryKey = alarmInfo.getMonitorId() + "_" + alarmInfo.getStartTime() + "_" + alarmInfo.getAlarmType();
        AlarmStatusMsg statusMsg = new AlarmStatusMsg();
        statusMsg.setStatus(1);
        statusMsg.setHandleResult(getT809HandleResult(alarmLinkageParam.getAlarmHandleResult()));
        statusMsg.setHandleType(getT809HandleType(alarmLinkageParam.getAlarmHandleType()));
        statusMsg.setPersonName(alarmLinkageParam.getHandleUsername());
        statusMsg.setPersonGroupName(alarmLinkageParam.getHandleUserOrgName());
        msgBody.put(primaryKey,statusMsg);

        T808Msg t808Msg = new T808Msg();
        T808MsgDesc desc = new T808MsgDesc();
        desc.setMonitorId(alarmInfo.getMonitorId());
        // The envelope carries the monitor ID and message ID 0x0CC0. The data part wraps the
        // single-entry body map.
        desc.setMsgID(0x0CC0);
        t808Msg.setDesc(desc);
        T808Message t808Message = new T808Message();
        t808Message.setMsgBody(msgBody);
        t808Msg.setData(t808Message);

        //放到平台报警处理状态的kafka队列
        KafkaMessageQueue.sendToT808Msg(t808Msg,myKafkaConfig.getInputAlarmStatusTopic());

    }



    /**
     * @desc 809处理类型[0:人工确认;1:人工排除;2:车辆维修]
     * @param platformHandleType 1:排查正常 2:误报 3:误报 默认处理结果为排查正常
     * @return java.lang.Integer
     */
    private Integer getT809HandleType(Integer platformHandleType){
        // Platform type 1 becomes 1, 2 becomes 0 and 3 becomes 2. A null or any other value
        // becomes null, so the handle type is left null in both the Kafka message and the cache.
        if(Objects.isNull(platformHandleType)){
            return null;
        }
        Integer t809HandleType;
        switch (platformHandleType){
            case 1:{
                //1:排查正常
                t809HandleType=1;
            }break;
            case 2:{
                //2:误报
                t809HandleType=0;
            }break;
            case 3:{
                //3:误报
                t809HandleType=2;
            }break;
            default:{
                t809HandleType=null;
            }
        }

        return t809HandleType;

    }

    /**
     * @desc 809处理结果[0:已处理;1:未处理;2:人为触发;3:不处理]
     * @param platformHandleResult 1:已处理 2:未处理  默认处理结果为已处理
     * @return java.lang.Integer
     */
    private Integer getT809HandleResult(Integer platformHandleResult){
        // Platform result 1 becomes 0, 2 becomes 1, 3 becomes 2 and 4 becomes 3. A null or any
        // other value yields null.
        if(Objects.isNull(platformHandleResult)){
            return null;
        }
        Integer t809HandleResult;
        switch (platformHandleResult){
            case 1:{
                //1:排查正常
                t809HandleResult=0;
            }break;
            case 2:{
                //2:误报
                t809HandleResult=1;
            }break;
            case 3:{
                //人为触发
                t809HandleResult=2;
            }break;
            case 4:{
                //不处理
                t809HandleResult=3;
            }break;
            default:{
                t809HandleResult=null;
            }
        }

        return t809HandleResult;

    }

}
