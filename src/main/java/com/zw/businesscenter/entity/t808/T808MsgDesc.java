package com.zw.businesscenter.entity.t808;

import lombok.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 808消息描述
 */
@Data
public class T808MsgDesc implements Serializable {
    //消息UUID
    private String uuid = UUID.randomUUID().toString();
    //系统时间
    private String sysTime = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    //设备编号
    private String deviceNumber;
    //协议
    private String protocol;
    //消息ID
    private Integer msgID;
    //监控对象ID
    private String monitorId;
    //监控对象名称
    private String monitorName;
    //手机号
    private String mobile;
    //设备ID
    private String deviceId;
    //监控对象类型
    private Integer monitorType;
    //组ID
    private String groupId;
    //补发
    private Integer reissue = 0;

    /**
     * 发送类型
     */
    protected Integer sendType = 1;

    /**
     * 推送时间
     */
    private Long pushTime;
}
