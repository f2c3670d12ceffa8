/*
 * MyBatis mapper for alarm forwarding records in MySQL.
 */
package com.zw.businesscenter.dao.mysql;

import com.zw.businesscenter.entity.daomain.AlarmForwardMiddleKey;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 告警转发的持久层
 */
public interface AlarmForwardDao{

    /**
     * Updates rows for a batch of keys, each holding time, monitor, alarm type and platform id,
     * with tableSuffix passed to the mapper SQL.
     */
    void updateAlarmForwardInfoMiddles(@Param("tableSuffix") String tableSuffix, @Param("primaryKeys") List<AlarmForwardMiddleKey> primaryKeys);
}
