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
     * The three sets start empty rather than null, but the setters can still store null.
     */
    private Set<String> monitorIds = new HashSet<>(); //当前登陆用户下，可查询到的monitorId
    /**
     * Date is mutable. Changing one after adding it here leaves it in the wrong hash bucket.
     */
    private Set<Date> startTimes = new HashSet<>();
    private Set<Integer> alarmType = new HashSet<>();
    private Date startTime; //查询开始时间
    private Date endTime; //查询结束时间

    /**
     * Returns the live set, so callers can add ids without calling the setter.
     */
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

    /**
     * Sets compare by contents regardless of order. An empty set and a null set are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmInfoQuery)) return false;
        final AlarmInfoQuery other = (AlarmInfoQuery) o;
        if (!other.canEqual((Object) this)) return false;
        final java.lang.Object this$monitorIds = this.getMonitorIds();
        final java.lang.Object other$monitorIds = other.getMonitorIds();
        if (this$monitorIds == null ? other$monitorIds != null : !this$monitorIds.equals(other$monitorIds))
            return false;
        final java.lang.Object this$startTimes = this.getStartTimes();
        final java.lang.Object other$startTimes = other.getStartTimes();
        if (this$startTimes == null ? other$startTimes != null : !this$startTimes.equals(other$startTimes))
            return false;
        final java.lang.Object this$alarmType = this.getAlarmType();
        final java.lang.Object other$alarmType = other.getAlarmType();
        if (this$alarmType == null ? other$alarmType != null : !this$alarmType.equals(other$alarmType)) return false;
        final java.lang.Object this$startTime = this.getStartTime();
        final java.lang.Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) return false;
        final java.lang.Object this$endTime = this.getEndTime();
        final java.lang.Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) { return other instanceof AlarmInfoQuery; }

    /**
     * With all sets empty and both dates null: 59, then 3481, then 205379, then 12117404, then
     * 714926879. An empty set hashes to 0 and a null date adds 43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $monitorIds = this.getMonitorIds();
        result = result * PRIME + ($monitorIds == null ? 43 : $monitorIds.hashCode());
        final java.lang.Object $startTimes = this.getStartTimes();
        result = result * PRIME + ($startTimes == null ? 43 : $startTimes.hashCode());
        final java.lang.Object $alarmType = this.getAlarmType();
        result = result * PRIME + ($alarmType == null ? 43 : $alarmType.hashCode());
        final java.lang.Object $startTime = this.getStartTime();
        result = result * PRIME + ($startTime == null ? 43 : $startTime.hashCode());
        final java.lang.Object $endTime = this.getEndTime();
        result = result * PRIME + ($endTime == null ? 43 : $endTime.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        return "AlarmInfoQuery(monitorIds=" + this.getMonitorIds() + ", startTimes=" + this.getStartTimes() + ", alarmType=" + this.getAlarmType() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ")";
    }
}
