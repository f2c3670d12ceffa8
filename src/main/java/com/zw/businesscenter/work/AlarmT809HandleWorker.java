/*
 * Collects alarm handling records from a shared queue in batches and sends each handling result on
 * to the platforms the alarm was forwarded to. run gathers handles until more than 3 seconds have
 * passed or the configured batch size is reached, then calls handleT809Business. That method
 * builds one query covering the whole batch and loads the matching forward records in a single DAO
 * call. Each record is matched back to its handle; records not yet marked in the shared handled
 * cache are filled in, sent, marked, and queued for the status-writer worker.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.cache.AlarmLinkageParamCache;
import com.zw.businesscenter.cache.SystemParamCache;
import com.zw.businesscenter.dao.sharding.T809AlarmForwardDao;
import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;
import com.zw.businesscenter.entity.t808.T809Plat;
import com.zw.businesscenter.entity.t809.Jtt809AlarmHandle;
import com.zw.businesscenter.entity.t809.Jtt809AlarmQuery;
import com.zw.businesscenter.queue.AlarmT809HandleQueue;
import com.zw.businesscenter.queue.ForwardHandleStatusQueue;
import com.zw.businesscenter.util.AlarmTriggerFactory;
import com.zw.businesscenter.util.t809.T809AlarmHandleUtil;
import com.zw.common.util.date.SystemTimeClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmT809HandleWorker implements Runnable{

    private Logger log = LoggerFactory.getLogger(AlarmT809HandleWorker.class);
    private final T809AlarmForwardDao t809AlarmForwardDao;
    private final T809AlarmHandleUtil t809AlarmHandleUtil;
    private final SystemParamCache systemParamCache;

    public AlarmT809HandleWorker(T809AlarmForwardDao t809AlarmForwardDao, T809AlarmHandleUtil t809AlarmHandleUtil, SystemParamCache systemParamCache) {
        this.t809AlarmForwardDao = t809AlarmForwardDao;
        this.t809AlarmHandleUtil = t809AlarmHandleUtil;
        this.systemParamCache = systemParamCache;
    }

    /**
     * Callers must pass a non-empty list in which every handle has alarm info. With no handles,
     * the start and end times stay null and the Date conversion below cannot unbox them. run only
     * calls this with a non-empty batch.
     */
    public void handleT809Business(List<Jtt809AlarmHandle> handles) {
        Jtt809AlarmQuery query = new Jtt809AlarmQuery();
        query.setMonitorIds(new HashSet<>());
        query.setAlarmType(new HashSet<>());
        query.setStartTimes(new HashSet<>());
        query.setT809PlatList(new ArrayList<>());
        Map<String, Jtt809AlarmHandle> handleMap = new HashMap<>();

        handles.stream()
                .forEach(handle -> {
                    String monitorId = handle.getMonitorId();
                    long startTime = handle.getAlarmInfo().getStartTime();
                    long endTime = handle.getAlarmInfo().getTime();
                    // The first handle seeds the time range so that the widening comparisons below
                    // always have a value to compare against.
                    if (Objects.isNull(query.getStartTime())) {
                        query.setStartTime(startTime);
                    }
                    if (Objects.isNull(query.getEndTime())) {
                        query.setEndTime(endTime);
                    }
                    int alarmType = handle.getAlarmInfo().getAlarmType();
                    List<T809Plat> t809PlatList = handle.getAlarmInfo().getT809PlatList();
                    String key = monitorId + startTime + alarmType;
                    handleMap.put(key, handle);

                    // The range widens to cover every handle. Handles with start/end 1000/2000 and
                    // 500/3000 give a query range of 500 to 3000.
                    if (query.getEndTime() < endTime) {
                        query.setEndTime(endTime);
                    }

                    if (query.getStartTime() > startTime) {
                        query.setStartTime(startTime);
                    }

                    query.getMonitorIds().add(monitorId);
                    query.getStartTimes().add(startTime);
                    query.getAlarmType().add(alarmType);
                    // Platforms from all handles pile up here with duplicates; getT809PlatListId
                    // reduces them to a set of distinct IDs.
                    query.getT809PlatList().addAll(t809PlatList);

                });

        //一次查出整批的转发信息,再循环处理
        long startTime = System.currentTimeMillis();
        Set<String> platIds = getT809PlatListId(query.getT809PlatList());
        Set<String> monitorIds = query.getMonitorIds();
        // The filters are unions over the batch, so a row can combine one handle's monitor with
        // another handle's alarm type. The handleMap lookup below drops such rows because no
        // handle has their key.
        List<T809AlarmForwardInfoMiddleDO> middleDOList = t809AlarmForwardDao.getAlarmForwardInfoMiddles(monitorIds,
                query.getAlarmType(), new Date(query.getStartTime()), new Date(query.getEndTime()), platIds, query.getStartTimes().stream().map(Date::new).collect(Collectors.toSet()));
        // qdbTime marks the end of the DB query; the summary log reports qdbTime minus startTime
        // as the query cost.
        long qdbTime = SystemTimeClock.nowTimestamp();
        AtomicInteger successCount = new AtomicInteger();
        if (Objects.nonNull(middleDOList) && !middleDOList.isEmpty()) {
            middleDOList.forEach(forwardInfo -> {
                String monitorId = forwardInfo.getMonitorId();
                String key = monitorId + forwardInfo.getAlarmStartTime().getTime() + forwardInfo.getAlarmType();
                Jtt809AlarmHandle tempHandle = handleMap.get(key);
                String platId = forwardInfo.getPlatId();
                // This key adds the platform and the forward record's own time, so each platform's
                // copy of an alarm is handled separately and only once.
                String handleKey = platId + monitorId + forwardInfo.getAlarmType() + forwardInfo.getTime().getTime();
                // The cache is marked only after the message is sent. If sending throws, the key
                // stays unmarked, and a later batch can send that record again.
                if (Objects.nonNull(tempHandle) && !AlarmLinkageParamCache.FORWARD_ALARM_HANDLE_CACHE.get(handleKey)) {
                    forwardInfo.setHandleResult(tempHandle.getAlarmStatusMsg().getHandleResult());
                    forwardInfo.setHandleType(tempHandle.getAlarmStatusMsg().getHandleType());
                    forwardInfo.setHandleUsername(tempHandle.getAlarmStatusMsg().getPersonName());
                    forwardInfo.setHandleUserOrgName(tempHandle.getAlarmStatusMsg().getPersonGroupName());
                    forwardInfo.setMonitorName(tempHandle.getAlarmInfo().getMonitorName());
                    forwardInfo.setPlateColor(tempHandle.getAlarmInfo().getPlateColor());
                    t809AlarmHandleUtil.sendT809AlarmHandleMsg(forwardInfo, tempHandle.isImmediately());
                    log.info("handle jt809 alarm message:{}|msgSn:{}|result:{}|handName:{}|platId:{}|延迟:{} s",
                            AlarmTriggerFactory.getLogHeadInfo(tempHandle.getAlarmInfo()), forwardInfo.getMsgSn() + "(" + forwardInfo.getAlarmId() + ")",
                            forwardInfo.getHandleResult(), forwardInfo.getHandleUsername(),
                            platId, (SystemTimeClock.nowTimestamp() - tempHandle.getHandleTime()) / 1000);
                    AlarmLinkageParamCache.FORWARD_ALARM_HANDLE_CACHE.put(handleKey, true);
                    // The filled record goes to ForwardHandleStatusQueue, which
                    // ForwardHandleStatusToDBWorker drains and writes to the database.
                    ForwardHandleStatusQueue.putHandle(forwardInfo);
                    successCount.incrementAndGet();
                }
            });
        }

        // Summary counts: handles in the batch (expected), rows returned (queried), and records
        // actually sent.
        log.info("转发809(车:{}|报警类型:{}|startTime:{}|endTime:{}|跨度:{} s),预计:{},查询:{},实际:{},查询DB耗时:{}",
                monitorIds.size(), query.getAlarmType().size(), query.getStartTime(), query.getEndTime(), (query.getEndTime() - query.getStartTime()) / 1000,
                handles.size(), middleDOList.size(), successCount.get(), qdbTime - startTime);

    }

    /**
     * Returns an empty set for a null or empty list; blank platform IDs are dropped, and
     * duplicates collapse in the set.
     */
    private Set<String> getT809PlatListId(List<T809Plat> t809PlatList) {
        if (CollectionUtils.isEmpty(t809PlatList)) {
            return new HashSet<>();
        }
        return t809PlatList.stream().map(T809Plat::getPlatId).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
    }

    @Override
    public void run() {
        Jtt809AlarmHandle handle = null;
        List<Jtt809AlarmHandle> handles = new ArrayList<>();
        long timing = SystemTimeClock.nowTimestamp();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                long nowTime = SystemTimeClock.nowTimestamp();
                // Flushes when more than 3000 ms have passed since the last flush, or when the
                // batch reaches the configured size. With a size of 200, a burst of 200 handles is
                // flushed at once, even within 3 seconds.
                if ((nowTime - timing) > 3000L || handles.size() >= systemParamCache.getT809BatchHandleSize()) {
                    // If the timer fires on an empty batch, nothing is processed, but the timer is
                    // still reset below.
                    if (!handles.isEmpty()) {
                        handleT809Business(handles);
                        log.info("处理809转发信息,共:{} ;first time:{};耗时:{} ms",
                                handles.size(), handles.get(0).getAlarmInfo().getStartTime(), SystemTimeClock.nowTimestamp() - nowTime);
                    }
                    // The batch is cleared and the timer reset after a successful flush. A batch
                    // that throws is dropped in the catch below, so it cannot block later handles.
                    handles.clear();
                    timing = nowTime;
                    continue;
                }
                // A null result adds nothing, and the loop goes back to checking the flush
                // condition.
                handle = AlarmT809HandleQueue.getAlarmT809Handle();
                if (Objects.nonNull(handle)) {
                    handles.add(handle);
                }
            } catch (InterruptedException ex) {
                // Restoring the interrupt flag makes the while condition false, so the worker
                // stops.
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.error("处理809转发信息异常:{}", ex.getMessage(), ex);
                handles.clear();
                // Restarting the timer here means the next batch gets a full 3 seconds before a
                // time-based flush.
                timing = SystemTimeClock.nowTimestamp();
            }
        }
    }
}
