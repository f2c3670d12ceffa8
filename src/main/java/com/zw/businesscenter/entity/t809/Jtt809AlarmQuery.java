/*
 * Holds alarm lookup filters: monitor ids, start-time and alarm-type sets, a start-end range and
 * platforms, with Lombok-generated accessors.
 */
package com.zw.businesscenter.entity.t809;

import com.zw.businesscenter.entity.t808.T809Plat;
import lombok.Data;

import java.util.List;
import java.util.Set;

@Data
public class Jtt809AlarmQuery {

    private Set<String> monitorIds;
    private Set<Long> startTimes;
    private Set<Integer> alarmType;
    private Long startTime;
    private Long endTime;
    private List<T809Plat> t809PlatList;
}
