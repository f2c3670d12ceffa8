/*
 * Drains handled forward records from ForwardHandleStatusQueue, filled by AlarmT809HandleWorker,
 * and writes their handled state to the database in batches. A flush happens when the list is
 * non-empty and either holds more than BATCH_SIZE records or more than MIN_TIME ms have passed
 * since the last flush. Each record is reduced to a key of time, monitor, alarm type and platform.
 * The keys are grouped by the record's year and month, and each group goes to one DAO update call.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.dao.mysql.AlarmForwardDao;
import com.zw.businesscenter.entity.daomain.AlarmForwardMiddleKey;
import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;
import com.zw.businesscenter.queue.ForwardHandleStatusQueue;
import com.zw.common.util.date.SystemTimeClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 转发809处理状态信息更新到数据库
 * @ClassName ForwardHandleStatusToDBWorker
 **/
public class ForwardHandleStatusToDBWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(ForwardHandleStatusToDBWorker.class);

    private AlarmForwardDao alarmForwardDao;

    /**
     * The check uses "greater than", so a size-based flush happens at 101 records, not 100.
     */
    private static int BATCH_SIZE = 100;

    /**
     * Time limit, in milliseconds since the last flush, after which a non-empty list is written.
     */
    private static int MIN_TIME = 3000;

    public ForwardHandleStatusToDBWorker(AlarmForwardDao forwardDao) {
        this.alarmForwardDao = forwardDao;
    }

    @Override
    public void run() {
        long time = SystemTimeClock.nowTimestamp();
        List<T809AlarmForwardInfoMiddleDO> putList = new ArrayList<>();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                long startTime = SystemTimeClock.nowTimestamp();
                // time is only reset by a flush, so after a quiet spell longer than 3 seconds, the
                // first record to arrive is written straight away on its own.
                if (putList.size() > 0 && ((putList.size() > BATCH_SIZE || (startTime - time) > MIN_TIME))) {
                    // Keys are grouped by the record time formatted as yyyyMM, so records from two
                    // different months lead to two update calls, each given its month string.
                    Map<String, List<AlarmForwardMiddleKey>> tableMap = getForwardInfoKeys(putList).stream().collect(Collectors.groupingBy(data -> DateFormatUtils.format(data.getTime(), "yyyyMM")));
                    tableMap.forEach(alarmForwardDao::updateAlarmForwardInfoMiddles);
                    long endTime = SystemTimeClock.nowTimestamp();
                    log.info("更新转发809报警状态共:{};耗时:{} ms", putList.size(), (endTime - startTime));
                    // If an update throws, the catch keeps the list, and the next pass tries the
                    // same records again along with any new ones.
                    putList.clear();
                    time = endTime;
                } else {
                    T809AlarmForwardInfoMiddleDO put = ForwardHandleStatusQueue.getMsg();
                    if (Objects.nonNull(put)) {
                        putList.add(put);
                    }
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                log.error("更新转发809报警状态异常:{}", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Only the fields that identify the row are copied; handle result and user fields on the
     * records are not part of the keys.
     */
    private List<AlarmForwardMiddleKey> getForwardInfoKeys(List<T809AlarmForwardInfoMiddleDO> list) {
        List<AlarmForwardMiddleKey> forwardMiddleKeys = new ArrayList<>();
        list.forEach(obj -> {
            AlarmForwardMiddleKey forwardMiddleKey = new AlarmForwardMiddleKey();
            forwardMiddleKey.setTime(obj.getTime());
            forwardMiddleKey.setMonitorId(obj.getMonitorId());
            forwardMiddleKey.setAlarmType(obj.getAlarmType());
            forwardMiddleKey.setPlatId(obj.getPlatId());
            forwardMiddleKeys.add(forwardMiddleKey);
        });
        return forwardMiddleKeys;
    }
}
