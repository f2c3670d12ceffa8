/*
 * Lets outside callers push alarm linkage strategy updates into the cache: a PUT to
 * /business/alarm/linkage/param passes the raw payload string to AlarmLinkageService, and the
 * success message is returned only once that update call finishes without throwing.
 */
package com.zw.businesscenter.controller;

import com.zw.businesscenter.service.AlarmLinkageService;
import com.zw.common.util.ReturnMessageUtil;

import javax.validation.constraints.NotEmpty;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 供外部对内部存储的联动策略数据进行更新
 * @Description: 告警业务处理控制层
 */
@RestController
@RequestMapping("/business/alarm/linkage")
@Validated
public class LinkageStrategyController {

    private final AlarmLinkageService alarmLinkageService;

    public LinkageStrategyController(AlarmLinkageService alarmLinkageService) {
        this.alarmLinkageService = alarmLinkageService;
    }


    /**
     * 更新缓存中的报警联动参数
     * @param linkageParamReq 报警联动数据同步信息
     */
    @PutMapping(value = "/param")
    public String updateCacheLinkagesParam(@NotEmpty(message = "报警联动数据同步信息不能为空") String linkageParamReq) throws Exception {
        // 更新报警联动策略缓存信息
        alarmLinkageService.updateAlarmLinkage(linkageParamReq);

        // 返回成功
        return ReturnMessageUtil.returnSuccessMessage();
    }
}
