/*
 * Moves operators' manual alarm handling results from a Redis hash out to Kafka. run pulls a batch
 * of AlarmHandleMsg JSON values from the hash. platformT809Business expands each message into its
 * alarm primary keys and caches a status per key. It sends a Jtt809AlarmHandle to the 809 handle
 * topic for each key whose monitor has forwarding platform configs, then one grouped status
 * message per monitor to the alarm status topic. The field names read for a batch are kept in
 * redisHashKeyList and deleted only after the batch's sends finish, so the fetch must come before
 * the delete.
 */
package com.zw.businesscenter.work;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.cache.MonitorAlarmHandleStatusCache;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.entity.daomain.MonitorForwardPlatformInfo;
import com.zw.businesscenter.entity.platform.AlarmHandleMsg;
import com.zw.businesscenter.entity.platform.AlarmPkParam;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.entity.t808.T808MsgDesc;
import com.zw.businesscenter.entity.t808.T809Plat;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.service.T809ForwardPlatformService;
import com.zw.common.util.date.SystemTimeClock;
import com.zw.common.util.map.InitMapUtil;
import com.zw.jedis.redis.util.RedisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loops over batches until the hash is empty; each call to run starts from whatever fields are
 * still in the hash.
 */
public class PlatformAlarmHandleWorker implements Runnable {

    private final Logger logger = LoggerFactory.getLogger(PlatformAlarmHandleWorker.class);

    private final MyKafkaConfig myKafkaConfig;

    private final T809ForwardPlatformService forwardPlatformService;

    public PlatformAlarmHandleWorker(MyKafkaConfig myKafkaConfig,
                                     T809ForwardPlatformService forwardPlatformService) {
        this.myKafkaConfig = myKafkaConfig;
        this.forwardPlatformService = forwardPlatformService;
    }

    /** 报警结束超过该时长则不再发送处理状态*/
    private final static Long MAX_ALARM_END_INTERVAL_TIME_MILL = 30 * 60 * 1000L;

    /**
     * Field names of the batch being processed: filled by getPlatformHandleAlarmInfoFromRedis and
     * cleared only after run deletes them from Redis, so it is state shared between the fetch and
     * the delete.
     */
    private Set<String> redisHashKeyList = new HashSet<>();

    private final static String PLATFORM_HANDLE_ALARM_KEY = "PLATFORM_HANDLE_ALARM";

    @Override
    public void run() {
        /** 平台处理报警信息列表*/
        List<AlarmHandleMsg> platformHandleAlarmInfoList = null;
        // A batch that threw ends this run with its Redis fields kept, so the next scheduled run
        // reads and processes them again.
        while (Boolean.TRUE) {
            // Checked before each batch, so clearing the flag stops the worker between batches
            // rather than inside one.
            if (!MonitorAlarmCache.BUSINESS_RUN_STATUS) {
                return;
            }

            // A successful batch clears the list, so this fetch runs on every pass; the loop ends
            // only when Redis returns nothing, the flag is off, or a batch throws.
            if (CollectionUtils.isEmpty(platformHandleAlarmInfoList)) {
                platformHandleAlarmInfoList = getPlatformHandleAlarmInfoFromRedis();
                if(CollectionUtils.isEmpty(platformHandleAlarmInfoList)){
                    return;
                }

            }
            long handleStartTime = SystemTimeClock.nowTimestamp();
            long startTime = 0L;
            int alarmCount = 0;
            int count = 0;
            try {

                count = platformHandleAlarmInfoList.size();
                /** 申明平台处理报警消息的首条的处理时间*/
                startTime = platformHandleAlarmInfoList.get(0).getHandleTime();
                /** 上报平台处理报警的结果给809 */
                alarmCount = platformT809Business(platformHandleAlarmInfoList);

                /** 删除已处理的报警数据*/
                RedisUtil.delHashField(PLATFORM_HANDLE_ALARM_KEY,12, redisHashKeyList);
                redisHashKeyList.clear();

                platformHandleAlarmInfoList.clear();

            } catch (MyBatisSystemException myBatisSystemException) {
                String exceptionError = myBatisSystemException.getMessage();
                // Both texts must appear for the connection-specific log line; either way the run
                // ends and the batch's fields stay in Redis.
                if (StringUtils.isNotBlank(exceptionError) && myBatisSystemException.getMessage().contains("CannotGetJdbcConnectionException")
                        && exceptionError.contains("mysql")) {
                    logger.error("处理平台手动处理报警的809业务出错,没有获取到mysql数据库连接", myBatisSystemException);
                } else {
                    logger.error("处理平台手动处理报警的809业务出错", myBatisSystemException);
                }
                return;
            } catch (Exception ex) {
                logger.error("处理平台手动处理报警的809业务出错", ex);
                return;
            }finally {
                // Runs after a success too, so each batch logs once; count is messages and
                // alarmCount is distinct primary keys, which stays 0 if platformT809Business
                // threw.
                if(Objects.nonNull(platformHandleAlarmInfoList)){
                    logger.info("处理平台手动处理报警的809业务，共{}次（{})报警 ,首条处理时间:{} -> 耗时{}ms ",
                            count,alarmCount,startTime,SystemTimeClock.nowTimestamp()- handleStartTime);
                }
            }
        }
    }

    /**
     * Returns the number of distinct primary keys in the batch. Each key's work runs in its own
     * try, so one key's failure is logged and the other keys and the grouped status send still go
     * ahead.
     */
    private int platformT809Business(List<AlarmHandleMsg> platformHandleAlarmInfoList) {
        /**
         *  告警主键信息 对应 处理结果
         */
        Map<AlarmPkParam, AlarmHandleMsg> primaryKeyAlarmHandleMap = new HashMap<>(platformHandleAlarmInfoList.size());
        Set<String> monitorIdSet = new HashSet<>();

        platformHandleAlarmInfoList.forEach(msg -> {
            // A key that appears in several messages maps to the message put last, since HashMap
            // replaces the value for an equal key.
            msg.getPrimaryKeyList().forEach(pk -> {
                primaryKeyAlarmHandleMap.put(pk, msg);
                monitorIdSet.add(pk.getMonitorId());
                // The delay subtracts handleTime from nowSecondTimestamp, so it is in seconds.
                logger.info("平台手动处理报警:{}|{}|{}|{}->延迟:{} s", pk.getMonitorId(), pk.getAlarmType(), pk.getAlarmTime(), pk.getAlarmEndTime(),
                        (SystemTimeClock.nowSecondTimestamp() - msg.getHandleTime()));
            });
        });
        /**
         *  809配置信息 key-> 车辆Id  value-> 配置信息列表
         *  同一个车辆Id 可对应多个809
         */
        Map<String, List<MonitorForwardPlatformInfo>> monitor809PlatMap = getT809InfoByMonitorId(monitorIdSet);

        /** 车辆Id 对应 报警处理信息
         *  key-> monitorId
         */
        Map<String, Map<String, AlarmStatusMsg>> monitorMsg = new HashMap<>(monitorIdSet.size());

        Long nowTime = SystemTimeClock.nowTimestamp();
        primaryKeyAlarmHandleMap.forEach((primaryKeyInfo, handleMsg) -> {
            try {

                String monitorId = primaryKeyInfo.getMonitorId();
                Long alarmEndTime = primaryKeyInfo.getAlarmEndTime();
                /** 报警主键*/
                String primaryKey = monitorId + "_" + primaryKeyInfo.getAlarmTime() + "_" + primaryKeyInfo.getAlarmType();

                /** 平台报警处理状态实体对象*/
                AlarmStatusMsg statusMsg = getAlarmHandleStatusMsgEntity(handleMsg);

                // The cache gets every key's status, including alarms too old for the status
                // message.
                MonitorAlarmHandleStatusCache.alarmHandleStatusPut(primaryKey, statusMsg);


                /** 处理处理平台报警结果实体*/
                if (nowTime - alarmEndTime < MAX_ALARM_END_INTERVAL_TIME_MILL) {
                    Map<String, AlarmStatusMsg> monitorAlarmHandle = monitorMsg.getOrDefault(monitorId, new HashMap<>(16));
                    monitorAlarmHandle.put(primaryKey, statusMsg);
                    monitorMsg.put(monitorId, monitorAlarmHandle);
                } else {
                    // For an old alarm the end time becomes now, and getT808AlarmMsgEntity copies
                    // that value into the 809 message's time below.
                    primaryKeyInfo.setAlarmEndTime(nowTime);
                }
                // Returning inside the lambda only skips the 809 send for this key; the status
                // work above has already run.
                if (MapUtils.isEmpty(monitor809PlatMap)) {
                    return;
                }
                /** 获取车辆对应的809配置信息*/
                List<MonitorForwardPlatformInfo> monitorT809Platform = monitor809PlatMap.getOrDefault(monitorId, new ArrayList<>());
                if (CollectionUtils.isEmpty(monitorT809Platform)) {
                    return;
                }
                // Name and plate color come from the first config row, while every row becomes one
                // T809Plat in the list.
                String monitorName = monitorT809Platform.get(0).getMonitorName();
                Integer plateColor = monitorT809Platform.get(0).getPlateColor();

                AlarmInfo alarmInfo = getT808AlarmMsgEntity(primaryKeyInfo);
                alarmInfo.setMonitorName(monitorName);
                alarmInfo.setMonitorId(monitorId);
                alarmInfo.setPlateColor(plateColor);
                alarmInfo.setT809PlatList(assemblyT809Plat(monitorT809Platform));

                // Sent per primary key, so a monitor with three alarms yields three messages, each
                // listing all its platforms.
                KafkaMessageQueue.sendToT809HandleMsg(new Jtt809AlarmHandle(alarmInfo, statusMsg, Boolean.TRUE),
                        myKafkaConfig.getJtt809HandleTopic());
            } catch (Exception ex) {
                logger.error("上报平台手动处理报警的809处理结果出错,报警信息{}", JSON.toJSONString(primaryKeyInfo), ex);
            }
        });
        // Sent after the loop so each monitor gets one message carrying all its recent statuses.
        sendHandleStatusMsgToFlink(monitorMsg);

        return primaryKeyAlarmHandleMap.size();


    }

    /**
     * 构建t808报警实体对象
     */
    private AlarmInfo getT808AlarmMsgEntity(AlarmPkParam primaryKey) {
        // The alarm time becomes the start time and the alarm end time becomes time.
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setMonitorId(primaryKey.getMonitorId());
        alarmInfo.setAlarmType(primaryKey.getAlarmType());
        alarmInfo.setStartTime(primaryKey.getAlarmTime());
        alarmInfo.setTime(primaryKey.getAlarmEndTime());
        return alarmInfo;
    }

    private List<T809Plat> assemblyT809Plat(List<MonitorForwardPlatformInfo> monitorT809Platform) {
        // One T809Plat per config row, in row order, with its setting id and protocol type.
        return monitorT809Platform.stream().map(o -> new T809Plat(o.getSettingId(), o.getProtocolType())).collect(Collectors.toList());
    }

    private Set<String> getConfigIdToConfigInfo(Map<String, JSONObject> configInfoMap) {
        // Null values are skipped and duplicate configId strings collapse into one set entry.
        return configInfoMap.values().stream().filter(Objects::nonNull)
                .map(obj -> obj.getString("configId")).collect(Collectors.toSet());
    }

    private Map<String, List<MonitorForwardPlatformInfo>> getT809InfoByMonitorId(Set<String> monitorIds) {
        // Empty input skips the service call and returns an empty map, which platformT809Business
        // reads as no platforms for any monitor.
        if (CollectionUtils.isEmpty(monitorIds)) {
            return new HashMap<>(InitMapUtil.MIN_HASH_MAP_INIT_SIZE);
        }
        List<MonitorForwardPlatformInfo> t809ForwardPlatformInfoList
                = forwardPlatformService.listMonitorForwardPlat(monitorIds);
        if (CollectionUtils.isEmpty(t809ForwardPlatformInfoList)) {
            return new HashMap<>(InitMapUtil.MIN_HASH_MAP_INIT_SIZE);
        }
        // Monitors with no forwarding rows are absent from the map, so lookups fall back to an
        // empty list.
        return t809ForwardPlatformInfoList.stream().collect(Collectors
                .groupingBy(MonitorForwardPlatformInfo::getMonitorId));
    }

    private List<AlarmHandleMsg> getPlatformHandleAlarmInfoFromRedis() {
        // run passes the same hash key and 12 argument to delHashField, so reads and deletes
        // address the same hash.
        Map<String, String> keyValue = RedisUtil.getHashHeadElement(PLATFORM_HANDLE_ALARM_KEY,100,12);
        if (MapUtils.isEmpty(keyValue)) {
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(keyValue.values())) {
            return new ArrayList<>();
        }
        // Names are recorded before parsing; a value that fails to parse leaves its field in the
        // set and in Redis, and the exception leaves run, since this call sits outside run's try.
        redisHashKeyList.addAll(keyValue.keySet());
        return keyValue.values().stream().map(o -> JSON.parseObject(o,AlarmHandleMsg.class))
                .collect(Collectors.toList());
    }

    /***
     * 平台处理告警状态上报
     * @param msgBodyMap
     */
    private void sendHandleStatusMsgToFlink(Map<String, Map<String, AlarmStatusMsg>> msgBodyMap) {
        // Empty when nothing was collected, for example when every alarm in the batch ended more
        // than 30 minutes ago.
        if (MapUtils.isEmpty(msgBodyMap)) {
            return;
        }

        msgBodyMap.forEach((monitorId, msg) -> {
            // One message per monitor; its body maps primary key strings to statuses, and the
            // descriptor carries the fixed msgID 3264.
            T808Msg t808Msg = new T808Msg();
            T808MsgDesc desc = new T808MsgDesc();
            desc.setMonitorId(monitorId);
            desc.setMsgID(3264);
            t808Msg.setDesc(desc);
            T808Message t808Message = new T808Message();
            t808Message.setMsgBody(msg);
            t808Msg.setData(t808Message);
            KafkaMessageQueue.sendToT808Msg(t808Msg, myKafkaConfig.getInputAlarmStatusTopic());
        });

    }

    private AlarmStatusMsg getAlarmHandleStatusMsgEntity(AlarmHandleMsg handleMsg) {
        AlarmStatusMsg statusMsg = new AlarmStatusMsg();
        // Status is always 1 here and the handle fields are copied from the operator's message; a
        // fresh object is built per primary key, so keys sharing one message never share a status
        // object.
        statusMsg.setStatus(1);
        statusMsg.setHandleResult(handleMsg.getHandleResult());
        statusMsg.setHandleType(handleMsg.getHandleType());
        statusMsg.setPersonName(handleMsg.getPersonName());
        statusMsg.setPersonGroupName(handleMsg.getPersonGroupName());
        return statusMsg;
    }
}
