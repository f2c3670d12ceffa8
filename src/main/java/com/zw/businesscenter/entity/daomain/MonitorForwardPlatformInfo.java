package com.zw.businesscenter.entity.daomain;

/**
 * 监控对象转发平台信息
 * 
 */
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
	public void setProtocolType(Integer protocolType) {
		this.protocolType = protocolType;
	}
	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}
	public void setPlateColor(Integer plateColor) {
		this.plateColor = plateColor;
	}
    /**
     * All five fields take part in equality. Two entries with the same monitorId and settingId but
     * a different monitorName or plateColor are therefore distinct keys in a set or map.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof MonitorForwardPlatformInfo))
            return false;
        MonitorForwardPlatformInfo other = (MonitorForwardPlatformInfo) o;
        // The reverse canEqual call keeps equality symmetric when a subclass restricts it.
        if (!other.canEqual(this))
            return false;
        Object this$monitorId = getMonitorId(), other$monitorId = other.getMonitorId();
        if (this$monitorId == null) {
            if (other$monitorId != null)
                return false;
        } else if (!this$monitorId.equals(other$monitorId))
            return false;
        Object this$settingId = getSettingId(), other$settingId = other.getSettingId();
        if (this$settingId == null) {
            if (other$settingId != null)
                return false;
        } else if (!this$settingId.equals(other$settingId))
            return false;
        Object this$protocolType = getProtocolType(), other$protocolType = other.getProtocolType();
        if (this$protocolType == null) {
            if (other$protocolType != null)
                return false;
        } else if (!this$protocolType.equals(other$protocolType))
            return false;
        Object this$monitorName = getMonitorName(), other$monitorName = other.getMonitorName();
        if (this$monitorName == null) {
            if (other$monitorName != null)
                return false;
        } else if (!this$monitorName.equals(other$monitorName))
            return false;
        Object this$plateColor = getPlateColor(), other$plateColor = other.getPlateColor();
        if (this$plateColor == null) {
            if (other$plateColor != null)
                return false;
        } else if (!this$plateColor.equals(other$plateColor))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this to accept only its own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof MonitorForwardPlatformInfo;
    }

    /**
     * Must hash exactly the fields that equals compares. With every field null the steps run 102,
     * 6061, 357642, 21100921 and 1244954382, still inside int range. Real string hashes make the
     * product overflow and wrap, which int arithmetic permits.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $monitorId = getMonitorId();
        result = result * PRIME + ($monitorId == null ? 43 : $monitorId.hashCode());
        Object $settingId = getSettingId();
        result = result * PRIME + ($settingId == null ? 43 : $settingId.hashCode());
        Object $protocolType = getProtocolType();
        result = result * PRIME + ($protocolType == null ? 43 : $protocolType.hashCode());
        Object $monitorName = getMonitorName();
        result = result * PRIME + ($monitorName == null ? 43 : $monitorName.hashCode());
        Object $plateColor = getPlateColor();
        result = result * PRIME + ($plateColor == null ? 43 : $plateColor.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MonitorForwardPlatformInfo(monitorId=" + getMonitorId() + ", settingId=" + getSettingId()
            + ", protocolType=" + getProtocolType() + ", monitorName=" + getMonitorName() + ", plateColor="
            + getPlateColor() + ")";
    }
}
