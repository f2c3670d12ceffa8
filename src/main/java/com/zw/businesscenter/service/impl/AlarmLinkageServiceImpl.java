/*
 * Keeps the alarm linkage settings of monitors in step with requests that arrive as JSON text. An
 * update parses a LinkageUpdateParam. It first removes the listed alarm types from
 * AlarmLinkageParamCache and clears last send times for monitors that are not being re-added. It
 * then passes the add map's monitor ids to batchPutLinkageParamToCache. A cancel parses a list of
 * AlarmLinkageParamDelete, deletes each monitor's whole Redis hash, then removes the listed alarm
 * types from AlarmLinkageParamCache. Redis work is queued on a pipeline over a connection from
 * RedisUtil, which is handed back in a finally block.
 */
package com.zw.businesscenter.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.AlarmLinkageParamCache;
import com.zw.businesscenter.cache.LinkageLastSendTimeCache;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.param.AlarmLinkageParamDelete;
import com.zw.businesscenter.entity.param.LinkageUpdateParam;
import com.zw.businesscenter.service.AlarmLinkageService;
import com.zw.common.exception.service.ServiceException;
import com.zw.jedis.redis.util.RedisUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

@Service
public class AlarmLinkageServiceImpl implements AlarmLinkageService {
    private final Logger logger = LoggerFactory.getLogger(AlarmLinkageServiceImpl.class);

    /**
     * Appended after the id rather than put in front, so keys look like <id>ALARM_LINKAGE:; the
     * write and delete paths both build keys this way and must stay in agreement.
     */
    private final static String REDIS_LINKAGE_PARAM_KEY = "ALARM_LINKAGE:";

    @Override
    public void updateAlarmLinkage(String linkageParamReq) throws Exception {
        try {
            LinkageUpdateParam linkageUpdateParam = JSON.parseObject(linkageParamReq,LinkageUpdateParam.class);

            // 删除监控对象报警联动
            Map<String, Set<Integer>> deleteMonitorAlarmTypeCache = linkageUpdateParam.getDeleteMonitorAlarmTypeCache();
            Map<String, Set<Integer>> addMonitorAlarmTypeCache = linkageUpdateParam.getAddMonitorAlarmTypeCache();
            // Deletion must run before the put below: for a monitor in both maps, the listed types
            // are dropped and then loaded again, while its last send times survive.
            deleteLinkageParamToCache(deleteMonitorAlarmTypeCache,addMonitorAlarmTypeCache);
            Set<String> monitorIds = addMonitorAlarmTypeCache.keySet();

            //放入缓存
            AlarmLinkageParamCache.batchPutLinkageParamToCache(monitorIds);
        }catch (Exception e){
            // Any exception from parsing or from either cache call becomes this ServiceException
            // with a fixed message; the caught exception is not passed along.
            throw new ServiceException("监控对象联动策略同步失败");
        }
    }

    /**
     * 删除监控对象的联动参数及最近发送时间缓存
     */
    private void deleteLinkageParamToCache(Map<String, Set<Integer>> deleteMonitorAlarmTypeCache, Map<String, Set<Integer>> addMonitorAlarmTypeCache) throws Exception {
        // With nothing to delete, no cache call is made, even when the add map has entries.
        if(MapUtils.isEmpty(deleteMonitorAlarmTypeCache)){
            return;
        }
        //需要删除的monitorId key,筛选出未增加联动的部分
        Set<String> setNotSetLinkageMonitorId = new HashSet<>(deleteMonitorAlarmTypeCache.keySet());
        if(MapUtils.isNotEmpty(addMonitorAlarmTypeCache)){
            setNotSetLinkageMonitorId.removeAll(addMonitorAlarmTypeCache.keySet());
        }
        Map<String,Set<Integer>> batchDelParam = new HashMap<>();

        // Copies into fresh sets, so a monitor with an empty alarm type set drops out: {m1:[1,2],
        // m2:[]} gives {m1:{1,2}}. Last send times are still cleared for both, unless a monitor is
        // in the add map too.
        deleteMonitorAlarmTypeCache.forEach((monitorId,alarmTypeSet)->{
            alarmTypeSet.forEach(alarmType->{
                Set<Integer> tempSet = batchDelParam.getOrDefault(monitorId,new HashSet<>());
                tempSet.add(alarmType);
                batchDelParam.put(monitorId,tempSet);
            });
        });

        //批量删除联动参数
        AlarmLinkageParamCache.batchDeleteLinkageParamToCache(batchDelParam);
        //批量删除最近发送时间
        LinkageLastSendTimeCache.batchDeleteParamCacheByMonitorId(setNotSetLinkageMonitorId);
    }

    /**
     * Pushes already built params into AlarmLinkageParamCache through its list overload, with no
     * Redis write.
     */
    private void putLinkParamToCaffeine(List<AlarmLinkageParam> alarmLinkageParam) throws Exception {
        AlarmLinkageParamCache.batchPutLinkageParamToCache(alarmLinkageParam);
    }

    private void putLinkParamToRedis(List<AlarmLinkageParam> alarmLinkageParam){
            Jedis jedis = null;
            try {
                jedis = RedisUtil.getJedis(6);
                // The hset calls are queued and only sent at sync; their replies are not read.
                Pipeline pl = jedis.pipelined();
                Set<String> keySet = new HashSet<>();
                alarmLinkageParam.forEach(linkageParam->{
                    //车辆id加后缀作为 key,报警类型作为hset的key,把参数对象转成json当value
                    String key = linkageParam.getVehicleId()+REDIS_LINKAGE_PARAM_KEY;
                    //hset放入报警联动参数；
                    pl.hset(key,String.valueOf(linkageParam.getPos()),JSONObject.toJSONString(linkageParam));
                    // Collecting keys in a set means a vehicle with several params gets its expiry
                    // set once.
                    keySet.add(key);
                });
                pl.sync();
                // TTL is read after sync, so keys created by this batch exist. A new hash has no
                // expiry, so it reports -1 and gets 172800 seconds (60*60*24*2); a key with 3600
                // seconds left is set to 3600 again.
                for(String key : keySet){
                    //查询参数到期时间
                    Long expireTime = jedis.ttl(key);
                    //未过期key保持原到期时间
                    if(Objects.isNull(expireTime) || expireTime < 0){
                        //默认参数2天过期
                        jedis.expire(key,60*60*24*2);
                    }else{
                        // Turns the Long into the int that expire takes by going through a String.
                        jedis.expire(key,Integer.parseInt(String.valueOf(expireTime)));
                    }
                }
            }finally {
                // Runs even when a Redis command throws, so the connection goes back to RedisUtil.
                RedisUtil.returnResource(jedis);
            }
    }

    /**
     * 取消报警联动需要同时删除Redis和caffeine缓存
     */
    @Override
    public void deleteAlarmLinkageParam(String deleteLinkage) throws Exception{
        try {
            List<AlarmLinkageParamDelete> deleteAlarmLinkage = JSONObject.parseArray(deleteLinkage, AlarmLinkageParamDelete.class);
            // An empty or absent list returns before any Redis connection is taken.
            if (CollectionUtils.isEmpty(deleteAlarmLinkage)) {
                return;
            }
            //取所有的monitorId
            List<String> monitorIdList = deleteAlarmLinkage.stream().map(AlarmLinkageParamDelete::getMonitorId).distinct().collect(Collectors.toList());

            //删除redis缓存
            deleteLinkParamToRedis(monitorIdList);
            //删除Caffeine
            deleteLinkParamToCaffeine(deleteAlarmLinkage);
        }catch (Exception e){
            // This message carries the raw request, and the cause is kept.
            throw new ServiceException("取消监控对象报警联动失败:"+deleteLinkage,e);
        }
    }

    /**
     * 删除Caffeine缓存参数
     */
    public void deleteLinkParamToCaffeine(List<AlarmLinkageParamDelete> deleteAlarmLinkage) throws Exception {
        // Merges entries per monitor for one batch call. Example: [{m1,[1]},{m1,[2]},{m2,[]}]
        // gives {m1:{1,2}}; m2 is skipped here even though its whole Redis hash is deleted.
        Map<String,Set<Integer>> batchDelParam = new HashMap<>();
        for (AlarmLinkageParamDelete paramDelete : deleteAlarmLinkage){
            String monitorId = paramDelete.getMonitorId();
            List<Integer> alarmType = paramDelete.getAlarmTypeList();
            if(CollectionUtils.isEmpty(alarmType)){
                continue;
            }
            alarmType.forEach(type->{
                Set<Integer> tempSet = batchDelParam.getOrDefault(monitorId,new HashSet<>());
                tempSet.add(type);
                batchDelParam.put(monitorId,tempSet);
            });
        }
        //批量删除
        AlarmLinkageParamCache.batchDeleteLinkageParamToCache(batchDelParam);
    }

    /**
     * 删除缓存Redis中的参数
     */
    public void deleteLinkParamToRedis(List<String> monitorIdList) throws Exception {
        Jedis jedis = null;
        try {
            jedis = RedisUtil.getJedis(6);
            // Deletes are queued and sent together at sync; deleting an absent key is not an error
            // in Redis.
            Pipeline pl = jedis.pipelined();
            monitorIdList.forEach(monitorId->{
                //拼接车辆与参数关联的key
                String key = monitorId+REDIS_LINKAGE_PARAM_KEY;
                //删除参数,包含key的整个删除
                pl.del(key);
            });
            pl.sync();

        }finally {
            RedisUtil.returnResource(jedis);
        }
    }
}
