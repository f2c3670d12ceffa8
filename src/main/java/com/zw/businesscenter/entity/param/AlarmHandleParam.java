package com.zw.businesscenter.entity.param;

import lombok.Data;

/**
 * @Description: 车辆报警
 **/
@Data
public class AlarmHandleParam {
    private byte[] monitorId;             //用车辆id进行关联
    private Long alarmStartTime;          //开始时间
    private Integer alarmType;
    private String handleType;
    private Integer handleResult;
    private Long handleTime;
    private String personName;            //处理人名字
    private String personGroupName;       //所在组名字
    private String sendOfMsg;             //所发送的信息

    /**
     * Returns the stored array itself, so writes through it change this object's equality and hash
     * code.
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
     * Keeps the caller's array, so later changes to that array show through here.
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

    /**
     * Equality compares monitorId by byte content and every other field with equals. Two nulls
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AlarmHandleParam)) return false;
        AlarmHandleParam other = (AlarmHandleParam) o;
        // Asking the other side's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual(this)) return false;
        if (!java.util.Arrays.equals(this.getMonitorId(), other.getMonitorId())) return false;
        java.lang.Object this$alarmStartTime = this.getAlarmStartTime();
        java.lang.Object other$alarmStartTime = other.getAlarmStartTime();
        if (this$alarmStartTime == null ? other$alarmStartTime != null : !this$alarmStartTime.equals(other$alarmStartTime))
            return false;
        java.lang.Object this$alarmType = this.getAlarmType();
        java.lang.Object other$alarmType = other.getAlarmType();
        if (this$alarmType == null ? other$alarmType != null : !this$alarmType.equals(other$alarmType)) return false;
        java.lang.Object this$handleType = this.getHandleType();
        java.lang.Object other$handleType = other.getHandleType();
        if (this$handleType == null ? other$handleType != null : !this$handleType.equals(other$handleType))
            return false;
        java.lang.Object this$handleResult = this.getHandleResult();
        java.lang.Object other$handleResult = other.getHandleResult();
        if (this$handleResult == null ? other$handleResult != null : !this$handleResult.equals(other$handleResult))
            return false;
        java.lang.Object this$handleTime = this.getHandleTime();
        java.lang.Object other$handleTime = other.getHandleTime();
        if (this$handleTime == null ? other$handleTime != null : !this$handleTime.equals(other$handleTime))
            return false;
        java.lang.Object this$personName = this.getPersonName();
        java.lang.Object other$personName = other.getPersonName();
        if (this$personName == null ? other$personName != null : !this$personName.equals(other$personName))
            return false;
        java.lang.Object this$personGroupName = this.getPersonGroupName();
        java.lang.Object other$personGroupName = other.getPersonGroupName();
        if (this$personGroupName == null ? other$personGroupName != null : !this$personGroupName.equals(other$personGroupName))
            return false;
        java.lang.Object this$sendOfMsg = this.getSendOfMsg();
        java.lang.Object other$sendOfMsg = other.getSendOfMsg();
        if (this$sendOfMsg == null ? other$sendOfMsg != null : !this$sendOfMsg.equals(other$sendOfMsg)) return false;
        return true;
    }

    /**
     * A subclass that adds fields overrides this so that it never equals a plain instance.
     */
    protected boolean canEqual(Object other) { return other instanceof AlarmHandleParam; }

    /**
     * Must use the same fields as equals. Worked start: a null monitorId hashes to 0, giving
     * 1*59+0 = 59. A null alarmStartTime then gives 59*59+43 = 3524. Int overflow in later steps
     * simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Hashes the array contents to match Arrays.equals above. A null array hashes to 0.
        result = result * PRIME + java.util.Arrays.hashCode(this.getMonitorId());
        java.lang.Object $alarmStartTime = this.getAlarmStartTime();
        result = result * PRIME + ($alarmStartTime == null ? 43 : $alarmStartTime.hashCode());
        java.lang.Object $alarmType = this.getAlarmType();
        result = result * PRIME + ($alarmType == null ? 43 : $alarmType.hashCode());
        java.lang.Object $handleType = this.getHandleType();
        result = result * PRIME + ($handleType == null ? 43 : $handleType.hashCode());
        java.lang.Object $handleResult = this.getHandleResult();
        result = result * PRIME + ($handleResult == null ? 43 : $handleResult.hashCode());
        java.lang.Object $handleTime = this.getHandleTime();
        result = result * PRIME + ($handleTime == null ? 43 : $handleTime.hashCode());
        java.lang.Object $personName = this.getPersonName();
        result = result * PRIME + ($personName == null ? 43 : $personName.hashCode());
        java.lang.Object $personGroupName = this.getPersonGroupName();
        result = result * PRIME + ($personGroupName == null ? 43 : $personGroupName.hashCode());
        java.lang.Object $sendOfMsg = this.getSendOfMsg();
        result = result * PRIME + ($sendOfMsg == null ? 43 : $sendOfMsg.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the id bytes as a bracketed list of signed numbers, or null.
        return "AlarmHandleParam(monitorId=" + java.util.Arrays.toString(this.getMonitorId()) + ", alarmStartTime=" + this.getAlarmStartTime() + ", alarmType=" + this.getAlarmType() + ", handleType=" + this.getHandleType() + ", handleResult=" + this.getHandleResult() + ", handleTime=" + this.getHandleTime() + ", personName=" + this.getPersonName() + ", personGroupName=" + this.getPersonGroupName() + ", sendOfMsg=" + this.getSendOfMsg() + ")";
    }
}
