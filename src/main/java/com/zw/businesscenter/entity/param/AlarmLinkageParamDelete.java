/*
 * Names a monitor and the alarm types whose linkage tracking is to be deleted; both fields stay
 * null until set.
 */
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
     * No default list is created, so a caller that reads it before it is set must handle null.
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
}
