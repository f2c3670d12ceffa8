/*
 * Collects the filters for an alarm detail query: the monitor ids, start times and alarm types to
 * match, plus a time range. The three sets start empty, so their getters return non-null sets
 * unless a setter was given null.
 */
package com.zw.businesscenter.entity.param;

import lombok.Data;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description: 按条件查询报警详情
 **/
@Data
public class AlarmInfoQuery {
    /**
     * Callers can add ids to the set returned by the getter, because it is this live set rather
     * than a copy.
     */
    private Set<String> monitorIds = new HashSet<>(); //当前登陆用户下，可查询到的monitorId
    private Set<Date> startTimes = new HashSet<>();
    private Set<Integer> alarmType = new HashSet<>();
    private Date startTime; //查询开始时间
    private Date endTime; //查询结束时间

    public Set<String> getMonitorIds() {
        return monitorIds;
    }

    public Set<Date> getStartTimes() {
        return startTimes;
    }

    public Set<Integer> getAlarmType() {
        return alarmType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Replaces the whole set rather than merging, and accepts null, which removes the empty
     * default.
     */
    public void setMonitorIds(Set<String> monitorIds) {
        this.monitorIds = monitorIds;
    }

    public void setStartTimes(Set<Date> startTimes) {
        this.startTimes = startTimes;
    }

    public void setAlarmType(Set<Integer> alarmType) {
        this.alarmType = alarmType;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
