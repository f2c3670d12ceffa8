/*
 * Pairs a descriptor with the 808 message data; Lombok generates accessors, equals and hashCode.
 */
package com.zw.businesscenter.entity.t808;

import java.io.Serializable;

import lombok.Data;

/**
 * 808消息: 描述与数据
 */
@Data
public class T808Msg implements Serializable {
    private T808MsgDesc desc;
    private T808Message data;
}
