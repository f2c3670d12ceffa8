/*
 * Reports whether an alarm has been handled by hand and with what result, caching one status
 * message per alarm for twenty minutes after last access. Keys come from buildCacheKey and hold
 * the monitor ID, the start time in milliseconds and the alarm type. On a miss the loader parses
 * the key back and reads the record through AlarmHandleDao. alarmHandleStatusPut lets callers
 * store a complete status directly, and the static methods need initCache to have run first.
 */
package com.zw.businesscenter.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.businesscenter.dao.sharding.AlarmHandleDao;
import com.zw.businesscenter.entity.t808.AlarmStatusDO;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.common.util.enumerate.HandleTypeEnum;
import com.zw.common.util.enumerate.T809HandleTypeEnum;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description : 报警的处理状态缓存类
 */
@Component
public class MonitorAlarmHandleStatusCache {

    private final Logger logger = LoggerFactory.getLogger(MonitorAlarmHandleStatusCache.class);

    private static LoadingCache<String, AlarmStatusMsg> ALARM_HANDLE_STATUS_CACHE;

    private final AlarmHandleDao alarmHandleDao;

    /**
     * Spring supplies the DAO that the cache loader queries.
     */
    public MonitorAlarmHandleStatusCache(AlarmHandleDao alarmHandleDao) {
        this.alarmHandleDao = alarmHandleDao;
    }


    @PostConstruct
    public void initCache() {
        ALARM_HANDLE_STATUS_CACHE = Caffeine.newBuilder()
                .initialCapacity(10)
                .expireAfterAccess(20, TimeUnit.MINUTES)
                .build(this::loadAlarmHandleCache);
    }

    /**
     * 加载缓存
     * @param key key
     * @return 报警处理状态
     */
    private AlarmStatusMsg loadAlarmHandleCache(String key) {
        AlarmStatusDO statusDO;
        try {
            String[] prArray = key.split("_");
            // A key must split into exactly three parts, so a monitor ID containing an underscore
            // gives status 2. Any parse or DAO failure below also gives status 2.
            if (prArray.length != 3) {
                return new AlarmStatusMsg(2);
            }

            String monitorId = prArray[0];
            Long alarmStartTime = Long.parseLong(prArray[1]);
            Integer alarmType = Integer.parseInt(prArray[2]);
            statusDO = alarmHandleDao.getAlarmHandleInfoByPrimKey(monitorId, new Date(alarmStartTime), alarmType);
        } catch (Exception e) {
            return new AlarmStatusMsg(2);
        }
        // No stored record and a null or zero status both map to status 0, meaning not handled.
        if (statusDO == null) {
            return new AlarmStatusMsg(0);
        }

        Integer status = statusDO.getStatus();
        if (Objects.isNull(status) || status == 0) {
            return new AlarmStatusMsg(0);
        }

        AlarmStatusMsg alarmStatusMsg = new AlarmStatusMsg();
        alarmStatusMsg.setStatus(status);
        alarmStatusMsg.setPersonName(statusDO.getPersonName());
        alarmStatusMsg.setPersonGroupName(statusDO.getPersonGroupName());

        // The handle type name is turned into the platform code and then into the T809 handle
        // type. A name with no code leaves the handle type unset.
        Integer platformHandleType = HandleTypeEnum.getCodeByName(statusDO.getHandleType());
        if (Objects.nonNull(platformHandleType)) {
            alarmStatusMsg.setHandleType(T809HandleTypeEnum.getT809HandleTypeByPlatformHandleType(platformHandleType));
        }

        alarmStatusMsg.setHandleResult(statusDO.getHandleResult());

        return alarmStatusMsg;
    }

    /**
     * 构建cache key
     * @param monitorId 监控对象ID
     * @param alarmStartTime 报警起始时间
     * @param alarmType 报警类型
     * @return key
     */
    public static String buildCacheKey(String monitorId, Long alarmStartTime, Integer alarmType) {
        // For example, "v1", 1000 and 7 give "v1_1000_7", which the loader splits back on
        // underscores.
        return monitorId + "_" + alarmStartTime + "_" + alarmType;
    }

    /**
     * 报警信息缓存
     * @param key 报警key
     * @param alarmStatusMsg 报警对象
     */
    public static void alarmHandleStatusPut(String key, AlarmStatusMsg alarmStatusMsg) {
        // Entries missing handle result, handle type, group name or person name are not cached, and
        // an entry loaded before is dropped, so later reads still go to the database loader.
        if (checkField(alarmStatusMsg)) {
            ALARM_HANDLE_STATUS_CACHE.invalidate(key);
            return;
        }
        ALARM_HANDLE_STATUS_CACHE.put(key, alarmStatusMsg);
    }

    /**
     * 判断字段
     * @param alarmStatusMsg  报警消息
     * @return result 检查结果
     */
    private static boolean checkField(AlarmStatusMsg alarmStatusMsg) {
        // Returns true when the message is null or lacks the handle result, handle type, group
        // name or person name.
        if (Objects.isNull(alarmStatusMsg)) {
            return true;
        }
        return Objects.isNull(alarmStatusMsg.getHandleResult()) || Objects.isNull(alarmStatusMsg.getHandleType()) ||
                StringUtils.isBlank(alarmStatusMsg.getPersonGroupName()) || StringUtils.isBlank(alarmStatusMsg.getPersonName());
    }

    /**
     * 判断报警是否人工确认
     * @param key 报警key
     * @return true: 人工确认; false: 未人工确认
     */
    public static Boolean isAlarmHandle(String key) {
        AlarmStatusMsg alarmHandleStatus = ALARM_HANDLE_STATUS_CACHE.get(key);
        if (Objects.isNull(alarmHandleStatus)) {
            return Boolean.FALSE;
        }

        // Any status other than 0 counts as handled, so status 2 from a failed load also returns
        // true.
        return alarmHandleStatus.getStatus() != 0;
    }

    /**
     * 获取报警人工确认状态
     * @param key 报警key
     * @return alarmStatusMsg
     */
    public static AlarmStatusMsg getAlarmHandleStatus(String key) {
        // A miss runs the loader, so this call may query the database.
        return ALARM_HANDLE_STATUS_CACHE.get(key);
    }
}
