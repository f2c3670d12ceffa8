/*
 * Key for one forwarded alarm: time, monitor, alarm type and target platform, passed in lists to
 * AlarmForwardDao's batch update.
 */
package com.zw.businesscenter.entity.daomain;

import java.util.Date;

import lombok.Data;

/**
 *
 * @Description: 转发
 */
@Data
public class AlarmForwardMiddleKey {


    private Date time;
    // 监控对象id
    private String monitorId;
    // 报警类型
    private Integer alarmType;
    // 转发的平台id
    private String platId;
}
