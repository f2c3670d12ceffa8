/*
 * Identifies one alarm by monitor, alarm type, and start and end times.
 */
package com.zw.businesscenter.entity.platform;

import lombok.Data;

@Data
public class AlarmPkParam {
    private   String   monitorId;
    private   Long   alarmTime;
    private  Long  alarmEndTime;
    private  Integer   alarmType;
}
