/*
 * Pairs an 808 message head with a body of any type.
 */
package com.zw.businesscenter.entity.t808;

import lombok.Data;

import java.io.Serializable;

/**
 * Serializing this also needs a serializable body object.
 */
@Data
public class T808Message implements Serializable {
    //808消息头
    private T808MsgHead msgHead;
    //808消息体
    private Object msgBody;
}
