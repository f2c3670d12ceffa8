/*
 * MyBatis mapper that persists sent SMS details.
 */
package com.zw.businesscenter.dao.mysql;

import com.zw.businesscenter.entity.daomain.SendMsgDetailDO;

/**
 * 发送短信服务
 * @Description: 发送短信服务
 */
public interface SendMessageDao {

    /**
     * Saves one detail record per call.
     */
    void sendMsgDetailSave(SendMsgDetailDO sendMsgDetailDO);
}
