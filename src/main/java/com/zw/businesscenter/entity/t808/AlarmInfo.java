/*
 * Lombok-generated data holder for one alarm record, with getters, setters, equals, hashCode and
 * toString: monitored object, group, alarm type and timing, handling extension types, fence
 * details and a list of T809Plat entries.
 */
package com.zw.businesscenter.entity.t808;

import java.util.List;

import lombok.Data;

@Data
public class AlarmInfo {
    private Long time;
    private Integer msgSn;
    private Integer msgId;
    private String monitorId;
    private String monitorName;
    private Integer plateColor;
    private String groupId;
    private String groupName;
    private Integer alarmType;
    private Long startTime;
    /**
     * Starts at 0 rather than null until a setter changes it.
     */
    private Integer status = 0;
    private List<T809Plat> t809PlatList;
    private String alarmId;
    private Integer handleType; //处置扩展类型
    private Integer handleResult; //处置材料扩展类型
    //设备类型
    private Integer deviceType;
    private Integer forwardFlag;
    private String sim;
    /**
     * Defaults to true and, being primitive, can never be null.
     */
    private boolean queryAlarmHandleFlag = true;
    private String fenceConfigId;
    private String fenceName;
    private String fenceType; //区域类型
}
