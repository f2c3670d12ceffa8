/*
 * Spring service that answers both forwarding platform lookups by handing the given id set
 * straight to T809ForwardPlatformDao and returning the DAO's list. It adds no filtering, caching
 * or checks of its own.
 */
package com.zw.businesscenter.service.impl;

import com.zw.businesscenter.dao.mysql.T809ForwardPlatformDao;
import com.zw.businesscenter.entity.daomain.MonitorForwardPlatformInfo;
import com.zw.businesscenter.entity.daomain.T809ForwardPlatformInfo;
import com.zw.businesscenter.service.T809ForwardPlatformService;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class T809ForwardPlatformServiceImpl implements T809ForwardPlatformService {

    /**
     * Set once by constructor injection and final; the service holds no other state.
     */
    private final T809ForwardPlatformDao forwardPlatformDao;

    public T809ForwardPlatformServiceImpl(T809ForwardPlatformDao forwardPlatformDao) {
        this.forwardPlatformDao = forwardPlatformDao;
    }

    @Override
    public List<T809ForwardPlatformInfo> listT809PlatInfoByConfigId(Set<String> configIdList) {
        return forwardPlatformDao.listT809PlatInfoByConfigId(configIdList);
    }

    @Override
    public List<MonitorForwardPlatformInfo> listMonitorForwardPlat(Set<String> monitorIdList) {
        return forwardPlatformDao.listMonitorForwardPlat(monitorIdList);
    }
}
