package com.zw.businesscenter.dao.mysql;

import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 报警联动的策略参数查询
 */
public interface AlarmLinkageStrategyParamDao {

    /**
     * 根据监控对象列表获取报警联动的策略参数
     *
     * @param monitorIdList 监控对象列表
     * @return 报警联动的策略参数
     */
    List<AlarmLinkageParam> listLinkageParamByMonitorId (@Param("monitorIdList") List<String> monitorIdList);

}
