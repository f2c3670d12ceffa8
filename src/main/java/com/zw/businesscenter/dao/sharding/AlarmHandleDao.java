/*
 * MyBatis mapper for alarm handling on the sharded data source: a batch lookup by time range plus
 * sets of monitors, start times and types, a single lookup by monitor, start time and type, and
 * batch or single updates of platform handling info.
 */
package com.zw.businesscenter.dao.sharding;

import com.zw.businesscenter.entity.daomain.AlarmDisposeInfo;
import com.zw.businesscenter.entity.t808.AlarmStatusDO;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * @Description: 报警处理
 */
public interface AlarmHandleDao {


    /**
     * 按时间范围、监控对象、报警开始时间和报警类型批量查询报警信息
     */
    List<AlarmStatusDO> getAlarmInfoByParam(@Param("startTime") Date startTime, @Param("endTime") Date endTime,
                                            @Param("monitorIds") Set<String> monitorIds, @Param("startTimes") Set<Date> startTimes, @Param("alarmType") Set<Integer> alarmTypes);


    /**
     * 获取平台处理状态
     */
    AlarmStatusDO getAlarmHandleInfoByPrimKey(@Param("monitorId") String monitorId, @Param("alarmStartTime") Date alarmStartTime, @Param("alarmType") Integer alarmType);

    /**
     * 批量修改平台处理报警信息
     * @param list 修改平台处理的报警信息
     */
    void updateAlarmDealByBatch(@Param("handleInfoList") List<AlarmDisposeInfo> list);


    /**
     * rollbackFor Exception makes checked exceptions roll the update back too, not only runtime
     * ones.
     */
    @Transactional(rollbackFor = Exception.class)
    void updateAlarmDealInfo(AlarmDisposeInfo alarmDisposeInfo);
}
