/*
 * MyBatis mapper reading SMS template data.
 */
package com.zw.businesscenter.dao.mysql;

import org.apache.ibatis.annotations.Param;

/**
 * @Description: 查询短信模板ID信息
 */
public interface MessageTemplateDao {

    /**
     * Returns a single string for the given messageId.
     */
    String findTemplatesById(@Param("messageId") String messageId);
}
