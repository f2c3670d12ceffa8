package com.zw.businesscenter.entity.cache;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 策略联动事件缓存缓存存储key的外层数据
 *
 * @Description: 策略联动事件缓存缓存存储key的外层数据
 */
@Data
@AllArgsConstructor
public class AlarmLinkageCacheKey {

    /**
     * 监控对象ID
     */
    private String monitorId;
    /**
     * 报警类型
     */
    private Integer alarmType;

}
