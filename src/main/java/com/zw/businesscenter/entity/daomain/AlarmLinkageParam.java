package com.zw.businesscenter.entity.daomain;

import java.io.Serializable;
import java.util.Objects;

/**
 * 报警联动参数
 * 
 */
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
     * True only when videoFlag is exactly 1. Null, 0 or any other value gives false, and comparing
     * against a boxed 1 means a null flag does not throw on unboxing.
     */
    public boolean isAutoLinkpageRealTimeVedioFlag() {
    	return Objects.equals(videoFlag, 1);
    }
    
    /**
     * Same rule as the video check: only an uploadAudioResourcesFlag of 1 counts, and null reads
     * as false.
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
    /**
     * Two instances are equal only when all thirteen fields match, with null matching only null
     * for each field.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AlarmLinkageParam))
            return false;
        AlarmLinkageParam other = (AlarmLinkageParam) o;
        // The reverse canEqual call keeps equality symmetric if a subclass narrows canEqual. An
        // instanceof check alone would let a base instance equal a subclass instance that refuses
        // the reverse comparison.
        if (!other.canEqual(this))
            return false;
        Object this$vehicleId = getVehicleId(), other$vehicleId = other.getVehicleId();
        if (this$vehicleId == null) {
            if (other$vehicleId != null)
                return false;
        } else if (!this$vehicleId.equals(other$vehicleId))
            return false;
        Object this$pos = getPos(), other$pos = other.getPos();
        if (this$pos == null) {
            if (other$pos != null)
                return false;
        } else if (!this$pos.equals(other$pos))
            return false;
        // Nested parameters are compared through their own equals, so photo, recording, msg and
        // outputControl must be equal by those types' rules, not by reference.
        Object this$photo = getPhoto(), other$photo = other.getPhoto();
        if (this$photo == null) {
            if (other$photo != null)
                return false;
        } else if (!this$photo.equals(other$photo))
            return false;
        Object this$recording = getRecording(), other$recording = other.getRecording();
        if (this$recording == null) {
            if (other$recording != null)
                return false;
        } else if (!this$recording.equals(other$recording))
            return false;
        Object this$msg = getMsg(), other$msg = other.getMsg();
        if (this$msg == null) {
            if (other$msg != null)
                return false;
        } else if (!this$msg.equals(other$msg))
            return false;
        Object this$outputControl = getOutputControl(), other$outputControl = other.getOutputControl();
        if (this$outputControl == null) {
            if (other$outputControl != null)
                return false;
        } else if (!this$outputControl.equals(other$outputControl))
            return false;
        Object this$videoFlag = getVideoFlag(), other$videoFlag = other.getVideoFlag();
        if (this$videoFlag == null) {
            if (other$videoFlag != null)
                return false;
        } else if (!this$videoFlag.equals(other$videoFlag))
            return false;
        Object this$uploadAudioResourcesFlag = getUploadAudioResourcesFlag(), other$uploadAudioResourcesFlag =
            other.getUploadAudioResourcesFlag();
        if (this$uploadAudioResourcesFlag == null) {
            if (other$uploadAudioResourcesFlag != null)
                return false;
        } else if (!this$uploadAudioResourcesFlag.equals(other$uploadAudioResourcesFlag))
            return false;
        Object this$alarmHandleLinkageCheck = getAlarmHandleLinkageCheck(), other$alarmHandleLinkageCheck =
            other.getAlarmHandleLinkageCheck();
        if (this$alarmHandleLinkageCheck == null) {
            if (other$alarmHandleLinkageCheck != null)
                return false;
        } else if (!this$alarmHandleLinkageCheck.equals(other$alarmHandleLinkageCheck))
            return false;
        Object this$alarmHandleType = getAlarmHandleType(), other$alarmHandleType = other.getAlarmHandleType();
        if (this$alarmHandleType == null) {
            if (other$alarmHandleType != null)
                return false;
        } else if (!this$alarmHandleType.equals(other$alarmHandleType))
            return false;
        Object this$alarmHandleResult = getAlarmHandleResult(), other$alarmHandleResult = other.getAlarmHandleResult();
        if (this$alarmHandleResult == null) {
            if (other$alarmHandleResult != null)
                return false;
        } else if (!this$alarmHandleResult.equals(other$alarmHandleResult))
            return false;
        Object this$handleUsername = getHandleUsername(), other$handleUsername = other.getHandleUsername();
        if (this$handleUsername == null) {
            if (other$handleUsername != null)
                return false;
        } else if (!this$handleUsername.equals(other$handleUsername))
            return false;
        Object this$handleUserOrgName = getHandleUserOrgName(), other$handleUserOrgName =
            other.getHandleUserOrgName();
        if (this$handleUserOrgName == null) {
            if (other$handleUserOrgName != null)
                return false;
        } else if (!this$handleUserOrgName.equals(other$handleUserOrgName))
            return false;
        return true;
    }

    /**
     * A subclass that adds state should override this to accept only its own type, or equality
     * with the base class stops being symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof AlarmLinkageParam;
    }

    /**
     * Hashes the same thirteen fields that equals compares, so equal objects hash alike. A field
     * added to equals must also be added here. Null fields contribute 43, and the running product
     * may overflow and wrap in int arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With every field null, the first step gives 1 * 59 + 43 = 102, the second 102 * 59 + 43
        // = 6061, and so on.
        Object $vehicleId = getVehicleId();
        result = result * PRIME + ($vehicleId == null ? 43 : $vehicleId.hashCode());
        Object $pos = getPos();
        result = result * PRIME + ($pos == null ? 43 : $pos.hashCode());
        Object $photo = getPhoto();
        result = result * PRIME + ($photo == null ? 43 : $photo.hashCode());
        Object $recording = getRecording();
        result = result * PRIME + ($recording == null ? 43 : $recording.hashCode());
        Object $msg = getMsg();
        result = result * PRIME + ($msg == null ? 43 : $msg.hashCode());
        Object $outputControl = getOutputControl();
        result = result * PRIME + ($outputControl == null ? 43 : $outputControl.hashCode());
        Object $videoFlag = getVideoFlag();
        result = result * PRIME + ($videoFlag == null ? 43 : $videoFlag.hashCode());
        Object $uploadAudioResourcesFlag = getUploadAudioResourcesFlag();
        result = result * PRIME + ($uploadAudioResourcesFlag == null ? 43 : $uploadAudioResourcesFlag.hashCode());
        Object $alarmHandleLinkageCheck = getAlarmHandleLinkageCheck();
        result = result * PRIME + ($alarmHandleLinkageCheck == null ? 43 : $alarmHandleLinkageCheck.hashCode());
        Object $alarmHandleType = getAlarmHandleType();
        result = result * PRIME + ($alarmHandleType == null ? 43 : $alarmHandleType.hashCode());
        Object $alarmHandleResult = getAlarmHandleResult();
        result = result * PRIME + ($alarmHandleResult == null ? 43 : $alarmHandleResult.hashCode());
        Object $handleUsername = getHandleUsername();
        result = result * PRIME + ($handleUsername == null ? 43 : $handleUsername.hashCode());
        Object $handleUserOrgName = getHandleUserOrgName();
        result = result * PRIME + ($handleUserOrgName == null ? 43 : $handleUserOrgName.hashCode());
        return result;
    }

    /**
     * The output includes the handler's name and organization, so logging this object writes both
     * into the log. Nested objects are printed through their own toString.
     */
    @Override
    public String toString() {
        return "AlarmLinkageParam(vehicleId=" + getVehicleId() + ", pos=" + getPos() + ", photo=" + getPhoto()
            + ", recording=" + getRecording() + ", msg=" + getMsg() + ", outputControl=" + getOutputControl()
            + ", videoFlag=" + getVideoFlag() + ", uploadAudioResourcesFlag=" + getUploadAudioResourcesFlag()
            + ", alarmHandleLinkageCheck=" + getAlarmHandleLinkageCheck() + ", alarmHandleType=" + getAlarmHandleType()
            + ", alarmHandleResult=" + getAlarmHandleResult() + ", handleUsername=" + getHandleUsername()
            + ", handleUserOrgName=" + getHandleUserOrgName() + ")";
    }
}
