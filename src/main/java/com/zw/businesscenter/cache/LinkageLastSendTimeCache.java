/*
 * Throttles linkage instructions. isSendInstruct reports whether the same instruction for the same
 * monitor and alarm type was already sent in the last five minutes, and records a new send time
 * when it was not. Send times are kept per monitor, alarm type and command, and the delete methods
 * clear them per monitor.
 */
package com.zw.businesscenter.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description : 联动上次下发时间缓存
 */
@Component
public class LinkageLastSendTimeCache {

    private static LoadingCache<String, Long> ALARM_LAST_INSTRUCT_SEND_CACHE;

    private static final Long EXPIRE_DATE_FIVE_MINUTE_SECONDS = 5 * 60L;

    @PostConstruct
    public void initCache() {
        ALARM_LAST_INSTRUCT_SEND_CACHE = Caffeine.newBuilder()
                .initialCapacity(10)
                .expireAfterWrite(5, TimeUnit.MINUTES)
                .build(this::createNullCache);
    }

    private Long createNullCache(String key) {
        return -1L;
    }

    /**
     * 向缓存中添加指令下发时间
     * @param cacheKey 缓存key
     */
    private static void addSendInstructCache(String cacheKey) {
        ALARM_LAST_INSTRUCT_SEND_CACHE.put(cacheKey, (System.currentTimeMillis() / 1000));
    }

    /**
     * 构建缓存key
     * @param monitorId 监控对象ID
     * @param command 联动指令
     * @param alarmType 报警类型
     */
    private static String buildKey(String monitorId, Integer command, Integer alarmType) {
        // The alarm type comes before the command; for example, "v1", command 3 and alarm type 7
        // give "v1_7_3".
        return monitorId + "_" + alarmType + "_" + command;
    }

    /**
     * 判断该指令是否在有效期内
     */
    public static boolean isSendInstruct(String monitorId, Integer command, Integer alarmType) {
        String cacheKey = buildKey(monitorId, command, alarmType);
        boolean result = Boolean.TRUE;
        try {
            Long lastTime = ALARM_LAST_INSTRUCT_SEND_CACHE.getIfPresent(cacheKey);
            if (Objects.isNull(lastTime) || lastTime < 1) {
                result = Boolean.FALSE;
            } else {
                // Times are in seconds. A send recorded at 1000 and checked at 1200 gives 200 <
                // 300, so the result is true. Checked at 1300 it gives 300, so the result is false
                // and 1300 is stored. A true result leaves the stored time unchanged.
                result = ((System.currentTimeMillis() / 1000) - lastTime) < EXPIRE_DATE_FIVE_MINUTE_SECONDS;
            }
        } finally {
            // If the lookup throws, result stays true and no time is recorded.
            if (!result) {
                addSendInstructCache(cacheKey);
            }
        }

        return result;
    }

    /**
     * 缓存中删除联动参数
     * @param monitorId 监控对象ID
     */
    public static void deleteParamCacheByMonitorId(String monitorId) {
        ALARM_LAST_INSTRUCT_SEND_CACHE.asMap().keySet().stream().forEach(key -> {
            // Matches by substring, so every key whose text contains the ID anywhere is removed.
            if (key.contains(monitorId)) {
                ALARM_LAST_INSTRUCT_SEND_CACHE.invalidate(key);
            }
        });
    }

    /**
     * 根据监控对象ID批量删除缓存数据
     * @param monitorIdList 监控对象ID列表
     */
    public static void batchDeleteParamCacheByMonitorId(Set<String> monitorIdList) {
        monitorIdList.forEach(LinkageLastSendTimeCache::deleteParamCacheByMonitorId);
    }
}
