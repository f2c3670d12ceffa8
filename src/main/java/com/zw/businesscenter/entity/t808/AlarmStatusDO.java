/*
 * Lombok data holder pairing an alarm's monitor and start time with its handling person, group,
 * type, result and status; unlike AlarmInfo, handleType and plateColor are strings here.
 */
package com.zw.businesscenter.entity.t808;

import java.util.Date;

import lombok.Data;

@Data
public class AlarmStatusDO {
    private String personName;
    private String personGroupName;
    private String handleType;
    private Integer handleResult;
    private Integer status;
    private String monitorId;
    private String plateColor;
    private String monitorName;
    private Integer alarmType;
    private Date alarmStartTime;
}
