/*
 * Serializable description carried alongside a message: device, monitored object, protocol,
 * message ID, group and platform link.
 */
package com.zw.businesscenter.entity.t809;

import lombok.Data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * @description 多级应用数据包参数说明
 */
@Data
public class T809MsgDesc implements Serializable {

    /**
     * Each new instance gets its own random UUID and a creation timestamp formatted as
     * yyMMddHHmmss.
     */
    private String uuid = UUID.randomUUID().toString();

    private String sysTime = new SimpleDateFormat("yyMMddHHmmss").format(new Date());

    private String deviceNumber;

    private String protocol;

    private Integer msgID;

    private String monitorId;

    private String monitorName;

    private String deviceId;

    private Integer monitorType;

    private String groupId;

    /**
     * Defaults to 0 unless set.
     */
    private Integer reissue = 0;

    /**
     * Defaults to 1 unless set.
     */
    protected Integer sendType = 1;

    //平台链接号
    private String t809PlatId;
}
