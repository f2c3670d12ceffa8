/*
 * Describes a fence alarm for one monitored object, with its organization, device and SIM details,
 * and the fence's id, name and type.
 */
package com.zw.businesscenter.entity.platform;

import lombok.Data;

@Data
public class FenceAlarmInfo {
    private  String   monitorId;
    private  String   monitorName;
    private  Integer plateColor;
    private String orgName;
    private Integer alarmType;
    private Integer deviceType;
    private String sim;
    private String fenceConfigId;
    private String fenceName;
    private String fenceType;
}
