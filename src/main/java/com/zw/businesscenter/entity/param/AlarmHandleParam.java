/*
 * Holds one alarm-handling record: the monitor id as raw bytes, the alarm start time and type, and
 * how, when and by whom the alarm was handled. Its getters and setters are written out by hand, so
 * Lombok keeps those and adds only equals, hashCode and toString from @Data. Every field starts as
 * null until its setter is called.
 */
package com.zw.businesscenter.entity.param;

import lombok.Data;

/**
 * @Description: 车辆报警
 **/
@Data
public class AlarmHandleParam {
    /**
     * Lombok's generated equals and hashCode compare this array by content, not by reference.
     */
    private byte[] monitorId;             //用车辆id进行关联
    /**
     * Boxed, so a caller that unboxes it before it is set gets a NullPointerException.
     */
    private Long alarmStartTime;          //开始时间
    private Integer alarmType;
    private String handleType;
    private Integer handleResult;
    private Long handleTime;
    private String personName;            //处理人名字
    private String personGroupName;       //所在组名字
    private String sendOfMsg;             //所发送的信息

    /**
     * Returns the stored array itself, so changing the result also changes this object.
     */
    public byte[] getMonitorId() {
        return monitorId;
    }

    public Long getAlarmStartTime() {
        return alarmStartTime;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public String getHandleType() {
        return handleType;
    }

    public Integer getHandleResult() {
        return handleResult;
    }

    public Long getHandleTime() {
        return handleTime;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonGroupName() {
        return personGroupName;
    }

    public String getSendOfMsg() {
        return sendOfMsg;
    }

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array show
     * up here.
     */
    public void setMonitorId(byte[] monitorId) {
        this.monitorId = monitorId;
    }

    public void setAlarmStartTime(Long alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public void setHandleResult(Integer handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandleTime(Long handleTime) {
        this.handleTime = handleTime;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPersonGroupName(String personGroupName) {
        this.personGroupName = personGroupName;
    }

    public void setSendOfMsg(String sendOfMsg) {
        this.sendOfMsg = sendOfMsg;
    }
}
