/*
 * Declares two batch lookups: forwarding platform info for a set of config ids, and forwarding
 * platform info per monitor for a set of monitor ids, each returning a list.
 */
package com.zw.businesscenter.service;

import com.zw.businesscenter.entity.daomain.MonitorForwardPlatformInfo;
import com.zw.businesscenter.entity.daomain.T809ForwardPlatformInfo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface T809ForwardPlatformService {

    /**
     * 根据配置id批量查询转发平台信息
     */
    List<T809ForwardPlatformInfo> listT809PlatInfoByConfigId(@Param("configIdList") Set<String> configIdList);

    List<MonitorForwardPlatformInfo> listMonitorForwardPlat(@Param("monitorIdList") Set<String> monitorIdList);
}
