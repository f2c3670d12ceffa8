/*
 * Head fields of an 809 message. All are boxed types, so any of them may be null until set.
 */
package com.zw.businesscenter.entity.t809;

import java.io.Serializable;

import lombok.Data;

/**
 * 809消息头
 */
@Data
public class T809MsgHead implements Serializable {
    private Integer msgSn;
    private Integer msgID;
    private Integer protocolType;
    //生成时间(秒)
    private Long time;
}
