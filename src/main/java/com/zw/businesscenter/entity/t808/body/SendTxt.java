package com.zw.businesscenter.entity.t808.body;

import java.io.Serializable;

import lombok.Data;

/**
 * 文本信息下发(0x8300)
 */
@Data
public class SendTxt implements Serializable {
    //标志
    private Integer sign;
    //文本类型
    private Integer type;
    //接收设备类型
    private String deviceType;
    //文本信息
    private String txt;
}
