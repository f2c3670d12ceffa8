/*
 * Keeps alarm linkage settings for each monitored object in an in-memory cache that is filled from
 * Redis hashes in database 12. A placeholder map marks objects that have no settings. Each cached
 * map goes from an alarm-type string to the JSON of one AlarmLinkageParam. Readers call
 * getLinkageParamFromCache, and the static batch methods load, overwrite or remove entries. All of
 * them need initCache to have run first, because the static cache fields stay null until then.
 */
package com.zw.businesscenter.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.jedis.redis.util.RedisUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description : 报警的联动参数设置缓存
 */
@Component
public class AlarmLinkageParamCache {

    private final Logger logger = LoggerFactory.getLogger(AlarmLinkageParamCache.class);

    /**
     * 监控对象报警联动参数缓存
     */
    private static LoadingCache<String, Map<String, String>> ALARM_LINKAGE_PARAM_CACHE;

    /**
     * 转发报警处理缓存
     */
    public static LoadingCache<String, Boolean> FORWARD_ALARM_HANDLE_CACHE;

    /**
     * 报警联动参数redis key
     */
    private static final String REDIS_LINKAGE_PARAM_KEY = "ALARM_LINKAGE:";

    /**
     * 未配置报警联动参数标识
     */
    private static final String NO_SET_ALARM_LINKAGE_PARAM = "NO_SET_ALARM_LINKAGE_PARAM:";

    @PostConstruct
    public void initCache() {
        // Entries drop out thirty minutes after their last read or write, and a miss is reloaded
        // from Redis through loadLinkageParamToCache.
        ALARM_LINKAGE_PARAM_CACHE = Caffeine.newBuilder()
                .initialCapacity(10)
                .expireAfterAccess(30, TimeUnit.MINUTES)
                .build(this::loadLinkageParamToCache);

        // Any key that was never put reads as false. Entries expire thirty seconds after last
        // access, so a stored true falls back to false once it sits idle.
        FORWARD_ALARM_HANDLE_CACHE = Caffeine.newBuilder()
                .initialCapacity(10)
                .expireAfterAccess(30, TimeUnit.SECONDS)
                .build(this::loadForwardAlarmToCache);
    }

    private Boolean loadForwardAlarmToCache(String key) {
        return Boolean.FALSE;
    }

    /**
     * 从redis中加载报警联动数据
     * @param monitorId 监控对象ID
     */
    private Map<String, String> loadLinkageParamToCache(String monitorId) {
        Map<String, String> paramMap = RedisUtil.getHashAll(REDIS_LINKAGE_PARAM_KEY + monitorId, 12);
        // A missing Redis hash becomes a map holding only the marker key. The object is then
        // cached as unconfigured, and Redis is not queried again until the entry expires.
        if (Objects.isNull(paramMap)) {
            paramMap = new ConcurrentHashMap<>();
            paramMap.put(NO_SET_ALARM_LINKAGE_PARAM, "-1");
        }
        return paramMap;
    }

    /**
     * 构建cache key
     */
    public static String buildCacheKey(String monitorId, Integer alarmType) {
        // Joins the ID and the type with an underscore; for example, "v1" and 7 give "v1_7".
        return monitorId + "_" + alarmType;
    }

    /**
     * 加载联动参数数据到缓存中
     */
    public static void batchPutLinkageParamToCache(List<AlarmLinkageParam> linkageParams) {
        linkageParams.forEach(param -> {
            Map<String, String> paramMap = ALARM_LINKAGE_PARAM_CACHE.get(param.getVehicleId());
            // A placeholder map is replaced by a fresh one so the marker key does not sit beside
            // real settings.
            if (Objects.isNull(paramMap) || paramMap.containsKey(NO_SET_ALARM_LINKAGE_PARAM)) {
                paramMap = new ConcurrentHashMap<>();
            }
            paramMap.put(param.getPos(), JSON.toJSONString(param));
            // Putting the map back is needed when a new map was made above. The field position
            // becomes the key that reads later look up by alarm type.
            ALARM_LINKAGE_PARAM_CACHE.put(param.getVehicleId(), paramMap);
        });
    }

    /**
     * 批量添加联动参数缓存
     * @param monitorIds 监控对象ID列表
     */
    public static void batchPutLinkageParamToCache(Set<String> monitorIds) {
        monitorIds.forEach(monitorId -> {
            Map<String, String> paramMap = RedisUtil.getHashAll(REDIS_LINKAGE_PARAM_KEY + monitorId, 12);
            if (Objects.isNull(paramMap)) {
                paramMap = new ConcurrentHashMap<>();
                paramMap.put(NO_SET_ALARM_LINKAGE_PARAM, "-1");
            }
            // Unlike the list overload, this replaces the whole cached map with what Redis holds
            // now.
            ALARM_LINKAGE_PARAM_CACHE.put(monitorId, paramMap);
        });
    }

    /**
     * 根据监控对象(车或物)和类型从缓存中获取数据
     */
    public AlarmLinkageParam getLinkageParamFromCache(String monitorId, Integer alarmType) {
        Map<String, String> paramMap = ALARM_LINKAGE_PARAM_CACHE.get(monitorId);
        if (Objects.isNull(paramMap) || paramMap.containsKey(NO_SET_ALARM_LINKAGE_PARAM)) {
            return null;
        }

        // Settings are looked up by the alarm type as a string, so type 7 reads the key "7".
        String linkAge = paramMap.get(String.valueOf(alarmType));
        if (StringUtils.isBlank(linkAge)) {
            return null;
        }

        AlarmLinkageParam linkageParam = JSONObject.parseObject(linkAge, AlarmLinkageParam.class);
        // The monitor ID passed in overrides whatever vehicle ID the stored JSON carried.
        linkageParam.setVehicleId(monitorId);

        return linkageParam;
    }



    /**
     * 根据车辆id删除缓存
     * @param monitorId 监控对象ID
     */
    public void deleteParamCacheByMonitorId(String monitorId) {
        ALARM_LINKAGE_PARAM_CACHE.invalidate(monitorId);
    }

    /**
     * 根据参数批量删除缓存
     *
     * @param paramList 监控对象ID与报警类型集合
     */
    public static void batchDeleteLinkageParamToCache(Map<String, Set<Integer>> paramList) throws Exception {
        if (Objects.isNull(paramList) || paramList.isEmpty()) {
            return;
        }

        paramList.keySet().stream().forEach(monitorId -> {
            Map<String, String> param = ALARM_LINKAGE_PARAM_CACHE.get(monitorId);
            if (Objects.nonNull(param) && !param.containsKey(NO_SET_ALARM_LINKAGE_PARAM)) {
                Set<Integer> alarmTypes = paramList.getOrDefault(monitorId, new HashSet<>());
                alarmTypes.stream().forEach(alarmType -> param.remove(String.valueOf(alarmType)));
                // Once every type has been removed, the marker is put in, so later reads return
                // null as they do for an unconfigured object. For example, a map with keys "1" and
                // "5" and a type set {1, 5} ends up holding only the marker.
                if (param.size() == 0) {
                    param.put(NO_SET_ALARM_LINKAGE_PARAM, "-1");
                }
            }
            ALARM_LINKAGE_PARAM_CACHE.put(monitorId, param);
        });
    }
}
