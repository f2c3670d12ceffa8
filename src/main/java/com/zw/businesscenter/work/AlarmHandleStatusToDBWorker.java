/*
 * A background loop that drains AlarmHandleStatusQueue and writes alarm-handling status to the
 * database in batches. Each queued instruction is turned into an AlarmDisposeInfo row by
 * getUpdateAlarmRow, which maps handle-type and result codes through the two switch helpers. Rows
 * are added to a local list. The list is flushed one row at a time through AlarmHandleDao when it
 * holds more than BATCH_SIZE rows or when more than MIN_TIME ms have passed since the last flush.
 * The loop runs until the thread is interrupted.
 */
package com.zw.businesscenter.work;

import com.zw.businesscenter.dao.sharding.AlarmHandleDao;
import com.zw.businesscenter.entity.daomain.AlarmDisposeInfo;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.platform.AlarmInstruction;
import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.queue.AlarmHandleStatusQueue;
import com.zw.common.util.date.SystemTimeClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 告警状态缓库保存
 */
public class AlarmHandleStatusToDBWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(AlarmHandleStatusToDBWorker.class);

    private AlarmHandleDao alarmHandleDao;

    // 数据超过100条写入一次，或者间隔时间超过3秒时写入一次
    private static int BATCH_SIZE = 100;
    /**
     * BATCH_SIZE and MIN_TIME are static and not final, so any change to them affects every worker
     * instance.
     */
    private static int MIN_TIME = 3000;

    public AlarmHandleStatusToDBWorker(AlarmHandleDao alarmHandleDao) {
        this.alarmHandleDao = alarmHandleDao;
    }

    @Override
    public void run() {
        // time marks the last flush and starts at thread start; it is reset only after a flush.
        long time = SystemTimeClock.nowTimestamp();
        List<AlarmDisposeInfo> putList = new ArrayList<>();
        AlarmDisposeInfo put;
        while (!Thread.currentThread().isInterrupted()){
            try {
                long startTime = SystemTimeClock.nowTimestamp();
                // Flushing needs a non-empty list. It happens when the list holds more than 100
                // rows (so at 101) or when more than 3000 ms have passed since the last flush.
                // Because time is not reset while the list is empty, a first row arriving after 10
                // s of quiet is flushed alone on the very next pass. While no flush is due, each
                // pass takes one message from the queue.
                if (putList.size() > 0 && (putList.size() > BATCH_SIZE || startTime - time > MIN_TIME)){
                    // Rows are updated one at a time. A row whose update throws is logged and
                    // dropped, so it cannot hold back the rows after it.
                    putList.forEach(handleInfo->{
                        try {
                            alarmHandleDao.updateAlarmDealInfo(handleInfo);
                        } catch (Exception e) {
                            log.error("更新报警状态异常:{}", e.getMessage(), e);
                        }
                    });
                    log.info("更新报警状态共:{};耗时:{} ms",putList.size(),SystemTimeClock.nowTimestamp() - startTime);
                    putList.clear();
                    // The timer restarts after the writes finish, so the time spent writing does
                    // not count toward the next 3000 ms window.
                    time = SystemTimeClock.nowTimestamp();
                }else{
                    put = getUpdateAlarmRow(AlarmHandleStatusQueue.getMsg());
                    if (Objects.nonNull(put)) {
                        putList.add(put);
                    }
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes the while condition false, so the loop ends.
                // Any rows still in putList at that point are not written.
                Thread.currentThread().interrupt();
            } catch (Exception e){
                log.error("更新报警状态异常:{}", e.getMessage(), e);
            }
        }
    }

    private AlarmDisposeInfo getUpdateAlarmRow(AlarmInstruction alarm) {
        // A null message gives a null row, which run skips.
        if (Objects.isNull(alarm)) return null;
        AlarmInfo alarmInfo = alarm.getAlarmInfo();
        AlarmLinkageParam linkageParam = alarm.getLinkageParam();
        AlarmDisposeInfo alarmDisposeInfo = new AlarmDisposeInfo();
        alarmDisposeInfo.setMonitorId(alarmInfo.getMonitorId());
        // The alarm start time is wrapped as a Date from its millisecond value, while handleTime
        // below is stored in seconds.
        alarmDisposeInfo.setAlarmStartTime(new Date(alarmInfo.getStartTime()));
        alarmDisposeInfo.setAlarmType(alarmInfo.getAlarmType());
        if (Objects.nonNull(linkageParam.getAlarmHandleType())) {
            alarmDisposeInfo.setHandleType(getHandleTypeStr(linkageParam.getAlarmHandleType()));
        } else {
            alarmDisposeInfo.setHandleType("");
        }
        alarmDisposeInfo.setHandleTime(System.currentTimeMillis() / 1000);
        if(StringUtils.isNotBlank(linkageParam.getHandleUsername())){
            alarmDisposeInfo.setPersonName(linkageParam.getHandleUsername());
        }else {
            alarmDisposeInfo.setPersonName("");
        }


        if(StringUtils.isNotBlank(linkageParam.getHandleUserOrgName())){
            alarmDisposeInfo.setPersonOrgName(linkageParam.getHandleUserOrgName());
        }else {
            alarmDisposeInfo.setPersonOrgName("");
        }
        // A missing result is stored as 0. A present result is mapped by getT809HandleResult, for
        // example platform code 3 becomes 2, and a code outside 1 to 4 yields null.
        if (Objects.nonNull(linkageParam.getAlarmHandleResult())) {
            alarmDisposeInfo.setHandleResult(getT809HandleResult(linkageParam.getAlarmHandleResult()));
        } else {
            alarmDisposeInfo.setHandleResult(0);
        }
        if (Objects.nonNull(linkageParam.getMsg())) {
            alarmDisposeInfo.setSendOfMsg(linkageParam.getMsg().getMsgContent());
        } else {
            alarmDisposeInfo.setSendOfMsg("");
        }
        return alarmDisposeInfo;
    }

    private Integer getT809HandleResult(Integer platformHandleResult) {
        if(Objects.isNull(platformHandleResult)) return null;
        Integer t809HandleResult;
        // Platform result codes 1 to 4 map to 0 to 3, one lower each, and any other code gives
        // null.
        switch (platformHandleResult){
            case 1:
                //立即处理，真实性待核实
                t809HandleResult = 0;
                break;
            case 2:
                //告警屏蔽，无需处理
                t809HandleResult = 1;
                break;
            case 3:
                //车辆已处理，模拟测试
                t809HandleResult = 2;
                break;
            case 4:
                //其他
                t809HandleResult = 3;
                break;
            default:
                t809HandleResult = null;
        }
        return t809HandleResult;
    }

    private String getHandleTypeStr(Integer alarmHandleType) {
        String platformHandleType;
        // Codes 1 to 3 map to fixed Chinese labels (send SMS, take photo, no handling), and any
        // other code gives an empty string.
        switch (alarmHandleType){
            case 1:
                platformHandleType = "下发短信";
                break;
            case 2:
                platformHandleType = "拍照";
                break;
            case 3:
                platformHandleType = "不做处理";
                break;
            default:
                platformHandleType = "";
        }
        return platformHandleType;
    }
}
