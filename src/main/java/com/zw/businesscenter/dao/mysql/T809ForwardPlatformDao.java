package com.zw.businesscenter.dao.mysql;

import com.zw.businesscenter.entity.daomain.MonitorForwardPlatformInfo;
import com.zw.businesscenter.entity.daomain.T809ForwardPlatformInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 809转发平台信息查询
 */
public interface T809ForwardPlatformDao {

    /**
     * 根据配置ID集合查询转发平台列表
     */
     List<T809ForwardPlatformInfo> listT809PlatInfoByConfigId(@Param("configIdList") Set<String> configIdList);

    /**
     * 根据监控对象列表查询所有转发的平台
     */
    List<MonitorForwardPlatformInfo> listMonitorForwardPlat(@Param("monitorIdList") Set<String> monitorIdList);
}
