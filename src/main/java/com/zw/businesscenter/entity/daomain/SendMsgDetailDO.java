/*
 * Flat record of one message sent to a monitored object, covering the target, the message text and
 * id, how it was played and sent, who sent it, the outcome and any failure reason.
 */
package com.zw.businesscenter.entity.daomain;

import lombok.Data;

/**
 * Lombok builds getters, setters, equals, hashCode and toString from every field, so any added
 * field also takes part in equality.
 */
@Data
public class SendMsgDetailDO {

    /**
     * 监控对象ID（车ID）
     */
    private String monitorId;

    /**
     * 监控对象名称
     */
    private String monitorName;

    /**
     * 车牌颜色
     */
    private Integer signColor;

    /**
     * 监控对象类型
     */
    private String objectType;

    /**
     * 车组名称
     */
    private String groupName;

    /**
     * 消息内容
     */
    private String msgContent;

    /**
     * 消息id
     */
    private Integer msgId;

    /**
     * 播放方式
     */
    private String playType;

    /**
     * 发送方式
     */
    private Integer sendType;

    /**
     * 发送人
     */
    private String sendUserName;

    /**
     * 发送状态
     */
    private Integer sendStatus;

    /**
     * 发送时间
     */
    private Long sendTime;

    /**
     * 原因
     */
    private String failureReason;

}
