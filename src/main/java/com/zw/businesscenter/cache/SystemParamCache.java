/*
 * Holds the t809.handle.batchSize property, which Spring injects at startup, and hands it out
 * through getT809BatchHandleSize.
 */
package com.zw.businesscenter.cache;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 系统参数
 */
@Component
public class SystemParamCache {

    /**
     * 809 报警处理批量大小
     */
    @Value("${t809.handle.batchSize}")
    public int batchSize;

    public int getT809BatchHandleSize() {
        return batchSize;
    }
}
