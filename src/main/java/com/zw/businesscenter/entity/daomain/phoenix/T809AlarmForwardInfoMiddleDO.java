/*
 * Serializable record of one alarm forwarded to a platform, with its monitor, group, message
 * sequence and handling details; Lombok supplies the accessors except the hand-written
 * warning-source getter.
 */
package com.zw.businesscenter.entity.daomain.phoenix;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.Data;

@Data
public class T809AlarmForwardInfoMiddleDO implements Serializable{
	private Date time;
	private String monitorId;
	private Integer alarmType;
	private String platId;
	private Integer handleStatus;
	private Long msgSn;
	private Integer msgId;
	private Date alarmStartTime;
	private Integer protocolType;
	private String riskEventId;
	private String alarmId;
	private Integer reportFlag;
	private Integer failureFlag;
	private String groupId;
	private String groupName;
    private Integer warnSrc;
    private Integer handleType;
    private Integer handleResult;
    private String handleUsername;
    private String handleUserOrgName;
	private String monitorName;
	/**
	 * A primitive int, so an unset plate colour reads as 0 rather than null.
	 */
	private int plateColor;

    /**
     * Falls back to 1 when no source has been set.
     */
    public Integer getWarnSrc() {
        // The setter still stores null; Lombok's generated equals and toString call this getter,
        // so null compares and prints as 1.
        return Objects.isNull(warnSrc) ? 1 : warnSrc;
    }
}
