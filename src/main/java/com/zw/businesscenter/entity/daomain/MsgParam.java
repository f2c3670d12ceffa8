/*
 * Describes a text message to send down to a terminal and builds the SendTxt body for it.
 * getSendTxt turns the comma-separated marks into single-bit flags and packs them into one sign
 * value. MonitorAlarmCache decides whether deviceType counts as a 2019 device, and that choice
 * sets the bit layout. Unless they are set otherwise, messageTypeOne is 1, messageTypeTwo is 0 and
 * deviceType is 1.
 */
package com.zw.businesscenter.entity.daomain;

import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.entity.t808.body.SendTxt;

import java.io.Serializable;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 中心下发信息参数
 * 
 */
@ToString
@EqualsAndHashCode
public class MsgParam implements Serializable {
	
	/**
	 * 下发信息模板ID
	 */
    private String id;
    /**
	 * 下发信息内容
	 */
    private String msgContent;
    /**
     * 标志位，逗号分隔
     * 1:应急
     * 3:行驶记录仪
     * 4:车载终端显示器
     * 5:广告
     * 6:TTS调度
     */
    private String marks;
    /**
     * 文本类型
     */
    private Integer textType;
    /**
     * 消息类型1
     */
    private Integer messageTypeOne = 1;
    /**
     * 消息类型2
     */
    private Integer messageTypeTwo = 0;
    /**
     * 接收设备类型
     */
    private Integer deviceType = 1;
    
    /**
     * A non-null template id is what marks the message for automatic sending; the content is not
     * checked here.
     */
    public boolean isAutoLinkpageFlag() {
    	return Objects.nonNull(id);
    }
    
	public SendTxt getSendTxt() {
		SendTxt sendTxt = new SendTxt();
		Integer urgency = 0;    //紧急
		Integer displayTerminalDisplay = 0;   //终端显示器显示
		Integer tts = 0;  //TTS语言播放
		Integer advertisingDisplay = 0;  //广告
		// Tokens must match exactly, so " 3" with a space is ignored, as are unknown codes.
		// Repeated codes only set the same flag to 1 again. Both 4 and 6 set tts. With null marks,
		// every flag stays 0.
		if(Objects.nonNull(marks)) {
			String[] makes = marks.split(",");
			for (int i = 0; i < makes.length; i++) {
				if ("1".equals(makes[i])) {
					urgency = 1;  //紧急
				} else if ("3".equals(makes[i])) {  //行驶记录仪
					displayTerminalDisplay = 1; //终端显示器显示
				} else if ("4".equals(makes[i])) {  //车载终端显示器
					tts = 1;
				} else if ("5".equals(makes[i])) {  //广告
					advertisingDisplay = 1;
				} else if ("6".equals(makes[i])) {  //TTS调度
					tts = 1;
				}
			}
		}
		Integer sign;
		// 如果是2019协议
	    if (MonitorAlarmCache.isAccessDeviceType2019(deviceType)) {
	    	// Bit 0 and above carry messageTypeOne, bit 2 the display flag, bit 3 tts, and
	    	// messageTypeTwo starts at bit 5. Urgency and advertising are not used in this branch.
	    	// For example, marks "3,6" with the defaults gives 1 + 4 + 8 + 0 = 13. Both message
	    	// types must be non-null here, or unboxing throws.
	    	sign = messageTypeOne + (displayTerminalDisplay << 2) + (tts << 3) + (messageTypeTwo << 5);
			sendTxt.setType(textType);
			sendTxt.setDeviceType(String.valueOf(deviceType));
		} else {
			// The non-2019 layout puts urgency at bit 0, display at bit 2, tts at bit 3 and
			// advertising at bit 4. For example, marks "1,5" gives 1 + 16 = 17. The text type and
			// device type are left unset on the body in this branch.
			sign = urgency + (displayTerminalDisplay << 2) + (tts << 3) +(advertisingDisplay << 4);
		}
		sendTxt.setSign(sign);
		// msgContent is passed through as it is, including null.
		sendTxt.setTxt(msgContent);
    	return sendTxt; 
	}
	
	public String getId() {
		return id;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public String getMarks() {
		return marks;
	}
	public Integer getTextType() {
		return textType;
	}
	public Integer getMessageTypeOne() {
		return messageTypeOne;
	}
	public Integer getMessageTypeTwo() {
		return messageTypeTwo;
	}
	public Integer getDeviceType() {
		return deviceType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setMarks(String marks) {
		this.marks = marks;
	}
	public void setTextType(Integer textType) {
		this.textType = textType;
	}
	public void setMessageTypeOne(Integer messageTypeOne) {
		this.messageTypeOne = messageTypeOne;
	}
	public void setMessageTypeTwo(Integer messageTypeTwo) {
		this.messageTypeTwo = messageTypeTwo;
	}
	public void setDeviceType(Integer deviceType) {
		this.deviceType = deviceType;
	}
}
