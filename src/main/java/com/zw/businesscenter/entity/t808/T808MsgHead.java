package com.zw.businesscenter.entity.t808;

import java.io.Serializable;

import lombok.Data;

/**
 * 808消息头
 */
@Data
public class T808MsgHead implements Serializable {
    //手机号
    private String mobile;
    //消息ID
    private Integer msgID;
    //流水号
    private Integer msgSN;
    //设备类型
    private Integer deviceType;
}
