/*
 * Holds one platform handling record; monitorId, alarmStartTime and alarmType match the key
 * AlarmHandleDao looks alarms up by.
 */
package com.zw.businesscenter.entity.daomain;

import java.util.Date;

import lombok.Data;

/**
 * @Description: 平台报警处理
 */
@Data
public class AlarmDisposeInfo {

    private String monitorId;
    private Date alarmStartTime;
    private Integer alarmType;
    private String handleType;
    private Long handleTime;
    private String personName;
    private String personOrgName;
    private Integer handleResult;
    private String sendOfMsg;

}
