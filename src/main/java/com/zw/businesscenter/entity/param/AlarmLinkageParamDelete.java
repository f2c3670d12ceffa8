package com.zw.businesscenter.entity.param;

import lombok.Data;
import lombok.ToString;

import java.util.List;

/**
 * @Description: 报警联动轨迹跟踪删除
 **/
@Data
@ToString
public class AlarmLinkageParamDelete {
    private String monitorId;
    /**
     * This is a list, so order and duplicates count in equals: [1,2] differs from [2,1] and from
     * [1,1,2].
     */
    private List<Integer> alarmTypeList;

    public String getMonitorId() {
        return monitorId;
    }

    public List<Integer> getAlarmTypeList() {
        return alarmTypeList;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public void setAlarmTypeList(List<Integer> alarmTypeList) {
        this.alarmTypeList = alarmTypeList;
    }

    /**
     * A null list equals only another null list, never an empty one.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmLinkageParamDelete)) return false;
        final AlarmLinkageParamDelete other = (AlarmLinkageParamDelete) o;
        if (!other.canEqual((Object) this)) return false;
        final java.lang.Object this$monitorId = this.getMonitorId();
        final java.lang.Object other$monitorId = other.getMonitorId();
        if (this$monitorId == null ? other$monitorId != null : !this$monitorId.equals(other$monitorId)) return false;
        final java.lang.Object this$alarmTypeList = this.getAlarmTypeList();
        final java.lang.Object other$alarmTypeList = other.getAlarmTypeList();
        if (this$alarmTypeList == null ? other$alarmTypeList != null : !this$alarmTypeList.equals(other$alarmTypeList))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) { return other instanceof AlarmLinkageParamDelete; }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $monitorId = this.getMonitorId();
        result = result * PRIME + ($monitorId == null ? 43 : $monitorId.hashCode());
        final java.lang.Object $alarmTypeList = this.getAlarmTypeList();
        result = result * PRIME + ($alarmTypeList == null ? 43 : $alarmTypeList.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        return "AlarmLinkageParamDelete(monitorId=" + this.getMonitorId() + ", alarmTypeList=" + this.getAlarmTypeList() + ")";
    }
}
