/*
 * Pairs a monitored object's ID, name and plate colour with the ID and protocol type of a
 * forwarding platform setting. The class offers plain accessors, and Lombok builds equals,
 * hashCode and toString from all five fields.
 */
package com.zw.businesscenter.entity.daomain;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 监控对象转发平台信息
 * 
 */
@ToString
@EqualsAndHashCode
public class MonitorForwardPlatformInfo {
    /**
     * 监控对象ID
     */
    private String monitorId;
    /**
     * 转发平台ID
     */
    private String settingId;
    /**
     * 协议类型
     */
    private Integer protocolType;
    /**
     * 监控对象名称
     */
    private String monitorName;
    /**
     * 车牌颜色
     */
    private Integer plateColor;
    public String getMonitorId() {
		return monitorId;
	}
	public String getSettingId() {
		return settingId;
	}
	public Integer getProtocolType() {
		return protocolType;
	}
	public String getMonitorName() {
		return monitorName;
	}
	public Integer getPlateColor() {
		return plateColor;
	}
	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}
	public void setSettingId(String settingId) {
		this.settingId = settingId;
	}
	/**
	 * The protocol type and plate colour are nullable Integer codes, and setting them checks no
	 * range.
	 */
	public void setProtocolType(Integer protocolType) {
		this.protocolType = protocolType;
	}
	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}
	public void setPlateColor(Integer plateColor) {
		this.plateColor = plateColor;
	}
}
