/*
 * Buffers alarm push messages in memory and flushes them in batches to the Redis list
 * linkpage_to_platform in database 12. sendToPlatMessage builds one JSON message per call and
 * flushes once the buffer holds more than 100 entries. linkpageToPlatform can also be called
 * directly to flush whatever is buffered.
 */
package com.zw.businesscenter.cache;

import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.jedis.redis.entity.ListRedisBean;
import com.zw.jedis.redis.util.ListRedisUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description : 监控对象报警推送消息缓存
 */
@Component
public class MonitorAlarmCache {
    private static final Logger log = LoggerFactory.getLogger(MonitorAlarmCache.class);

    private static final int BATCH_SIZE = 100;

    public static List<ListRedisBean> REDIS_BEAN_LIST_CACHE = new ArrayList<>();

    public static boolean BUSINESS_RUN_STATUS = Boolean.FALSE;

    public static List<ListRedisBean> getListRedisBean() {
        // Copies the shared buffer and then clears it, handing the caller the drained batch.
        List<ListRedisBean> redisBeanList = new ArrayList<>(REDIS_BEAN_LIST_CACHE);
        REDIS_BEAN_LIST_CACHE.clear();
        return redisBeanList;
    }

    /**
     * 将缓存的消息推送到redis list
     */
    public static void linkpageToPlatform() {
        try {
            List<ListRedisBean> listRedisBeans = getListRedisBean();
            // When nothing is buffered, no Redis calls are made.
            if(listRedisBeans.isEmpty()){
                return;
            }
            ListRedisUtil.rpushList(listRedisBeans);
            // Trims the list in database 12 to its newest 10,000 entries.
            ListRedisUtil.ltrim("linkpage_to_platform", -10000L, -1L, 12);
        } catch (Exception e) {
            // The drained batch has already left the buffer, so messages from a failed push are
            // not put back.
            log.error("刷新推送平台消息异常：{}", e.getMessage(),e);
        }
    }

    /**
     * 缓存推送到平台的报警消息
     */
    public static synchronized void sendToPlatMessage(AlarmInfo alarmInfo, int messageType){
        try {
            JSONObject pushJson = new JSONObject();
            pushJson.put("monitorId",alarmInfo.getMonitorId());
            pushJson.put("alarmType",alarmInfo.getAlarmType());
            pushJson.put("startAlarmTime",alarmInfo.getStartTime());
            pushJson.put("msgType",messageType);

            ListRedisBean bean = new ListRedisBean();
            bean.setKey("linkpage_to_platform");
            bean.setDatabase(12);
            bean.setValue(pushJson.toJSONString());
            Collections.synchronizedList(REDIS_BEAN_LIST_CACHE).add(bean);

            // Flushes once more than BATCH_SIZE messages are waiting, that is on the 101st, while
            // still holding this method's class lock.
            if(REDIS_BEAN_LIST_CACHE.size() > BATCH_SIZE){
                linkpageToPlatform();
            }
        }catch (Exception e){
            log.error("sendToPlatMessage exception",e);
        }
    }

    public static boolean isAccessDeviceType2019(int deviceType){
        // Returns true only for device type codes 11, 20, 21, 24, 25, 26, 28 and 29, and false for
        // every other value.
        switch (deviceType) {
            case 11:
            case 20:
            case 21:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:{return true;}
            default: return false;
        }
    }

}
