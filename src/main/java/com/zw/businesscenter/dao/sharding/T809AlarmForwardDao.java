package com.zw.businesscenter.dao.sharding;

import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 *
 *
 * @Description: 809转发功能
 */
public interface T809AlarmForwardDao {

    /**
     * 查询上报结束报警信息
     */
    List<T809AlarmForwardInfoMiddleDO> getReportAlarmInfoMiddles(@Param("startTime") Date startTime, @Param("endTime") Date endTime,
                                                                @Param("reportFlag") Integer reportFlag, @Param("safety") Integer safety);

    /**
     * 获取需要补发的平台转发信息(监控id/报警类型/开始时间/平台id)
     */
    List<T809AlarmForwardInfoMiddleDO> getAlarmForwardInfoMiddles(@Param("monitorIds") Set<String> monitorIds, @Param("alarmTypes") Set<Integer> alarmTypes,
                                                                    @Param("startTime") Date startTime, @Param("endTime") Date endTime,
                                                                    @Param("platIdList") Set<String> platIdList, @Param("startTimes") Set<Date> startTimes);

}
