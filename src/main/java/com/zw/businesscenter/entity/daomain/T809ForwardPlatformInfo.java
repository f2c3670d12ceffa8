/*
 * Holds a configuration id, a setting id and a protocol type together.
 */
package com.zw.businesscenter.entity.daomain;

import lombok.Data;

@Data
public class T809ForwardPlatformInfo {
    private String configId;
    private String settingId;
    private Integer protocolType;
}
