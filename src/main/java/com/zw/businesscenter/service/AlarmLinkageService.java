/*
 * Declares update and delete operations for alarm linkage, each taking one string.
 */
package com.zw.businesscenter.service;

public interface AlarmLinkageService {

    void updateAlarmLinkage(String linkageParamReq) throws Exception;

    void deleteAlarmLinkageParam(String deleteLinkage) throws Exception;
}
