/*
 * Holds the actions to take when an alarm fires on one vehicle, plus the record of who handled it
 * and how. It carries photo and recording settings (both as PhotoParam), a message to send, output
 * control, and two trigger flags. The class is a plain holder, and Lombok generates equals,
 * hashCode and toString from the fields. Two derived checks read the trigger flags, and each
 * treats only the value 1 as switched on.
 */
package com.zw.businesscenter.entity.daomain;

import java.io.Serializable;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 报警联动参数
 * 
 */
@ToString
@EqualsAndHashCode
public class AlarmLinkageParam implements Serializable{
    
    /**
     * 车辆ID
     */
    private String vehicleId;
    
    /**
     * 位置
     */
    private String pos;
    
    /**
     * 拍照
     */
    private PhotoParam photo;
    
    /**
     * 录音
     */
    private PhotoParam recording;
    
    /**
     * 下发信息
     */
    private MsgParam msg;
    
    /**
     * 输出控制
     */
    private OutputControl outputControl;
    
    /**
     * 视频触发标志
     */
    private Integer videoFlag;
    
    /**
     * 音视频资源上传标志
     */
    private Integer uploadAudioResourcesFlag;
    
    /**
     * 报警处理时的联动检测
     */
    private Integer alarmHandleLinkageCheck;
    /**
     * 处理类型
     */
    private Integer alarmHandleType;
    /**
     * 处理结果
     */
    private Integer alarmHandleResult;
    /**
     * 处理人姓名
     */
    private String handleUsername;
    /**
     * 处理人所属组织
     */
    private String handleUserOrgName;
    
    /**
     * Comparing through Objects.equals with a boxed 1 means a null videoFlag gives false instead
     * of throwing on unboxing; any other value, such as 0 or 2, also gives false.
     */
    public boolean isAutoLinkpageRealTimeVedioFlag() {
    	return Objects.equals(videoFlag, 1);
    }
    
    /**
     * Same rule as the video check, applied to uploadAudioResourcesFlag: only exactly 1 counts,
     * and null counts as off.
     */
    public boolean isAutoLinkpageResouceFlag() {
    	return Objects.equals(uploadAudioResourcesFlag, 1);
    }
    public String getVehicleId() {
		return vehicleId;
	}
	public String getPos() {
		return pos;
	}
	public PhotoParam getPhoto() {
		return photo;
	}
	public PhotoParam getRecording() {
		return recording;
	}
	public MsgParam getMsg() {
		return msg;
	}
	public OutputControl getOutputControl() {
		return outputControl;
	}
	public Integer getVideoFlag() {
		return videoFlag;
	}
	public Integer getUploadAudioResourcesFlag() {
		return uploadAudioResourcesFlag;
	}
	/**
	 * The linkage check, handle type and handle result are stored as nullable codes; nothing here
	 * checks their range.
	 */
	public Integer getAlarmHandleLinkageCheck() {
		return alarmHandleLinkageCheck;
	}
	public Integer getAlarmHandleType() {
		return alarmHandleType;
	}
	public Integer getAlarmHandleResult() {
		return alarmHandleResult;
	}
	public String getHandleUsername() {
		return handleUsername;
	}
	public String getHandleUserOrgName() {
		return handleUserOrgName;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public void setPhoto(PhotoParam photo) {
		this.photo = photo;
	}
	public void setRecording(PhotoParam recording) {
		this.recording = recording;
	}
	public void setMsg(MsgParam msg) {
		this.msg = msg;
	}
	public void setOutputControl(OutputControl outputControl) {
		this.outputControl = outputControl;
	}
	public void setVideoFlag(Integer videoFlag) {
		this.videoFlag = videoFlag;
	}
	public void setUploadAudioResourcesFlag(Integer uploadAudioResourcesFlag) {
		this.uploadAudioResourcesFlag = uploadAudioResourcesFlag;
	}
	public void setAlarmHandleLinkageCheck(Integer alarmHandleLinkageCheck) {
		this.alarmHandleLinkageCheck = alarmHandleLinkageCheck;
	}
	public void setAlarmHandleType(Integer alarmHandleType) {
		this.alarmHandleType = alarmHandleType;
	}
	public void setAlarmHandleResult(Integer alarmHandleResult) {
		this.alarmHandleResult = alarmHandleResult;
	}
	public void setHandleUsername(String handleUsername) {
		this.handleUsername = handleUsername;
	}
	public void setHandleUserOrgName(String handleUserOrgName) {
		this.handleUserOrgName = handleUserOrgName;
	}
}
