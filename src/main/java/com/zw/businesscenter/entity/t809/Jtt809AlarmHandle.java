/*
 * Pairs a monitored object's first alarm record with its handling status message, stamping
 * creation time and a send-immediately flag; Lombok generates the accessors.
 */
package com.zw.businesscenter.entity.t809;

import com.zw.businesscenter.entity.t808.AlarmInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusMsg;
import com.zw.common.util.date.SystemTimeClock;
import lombok.Data;

@Data
public class Jtt809AlarmHandle {

    /**
     * 监控对象id
     */
    private String monitorId;
    /**
     * 首次报警信息
     */
    private AlarmInfo alarmInfo;
    /**
     * 报警处理消息
     */
    private AlarmStatusMsg alarmStatusMsg;
    /**
     * 处理时间
     */
    private Long handleTime = SystemTimeClock.nowTimestamp();

    /**
     * 是否即刻发送
     */
    private boolean immediately = Boolean.FALSE;

    /**
     * Leaves the monitor id and both messages null, though handle time is still stamped at
     * construction.
     */
    public Jtt809AlarmHandle() {
    }

    public Jtt809AlarmHandle(AlarmInfo alarmInfo, AlarmStatusMsg alarmStatusMsg) {
        // The monitor id comes from the alarm record, so a null alarm record throws
        // NullPointerException here.
        this.monitorId = alarmInfo.getMonitorId();
        this.alarmInfo = alarmInfo;
        this.alarmStatusMsg = alarmStatusMsg;
    }

    public Jtt809AlarmHandle(AlarmInfo alarmInfo, AlarmStatusMsg alarmStatusMsg, boolean immediately) {
        this.monitorId = alarmInfo.getMonitorId();
        this.alarmInfo = alarmInfo;
        this.alarmStatusMsg = alarmStatusMsg;
        this.immediately = immediately;
    }
}
