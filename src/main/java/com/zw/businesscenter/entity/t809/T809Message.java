/*
 * Serializable pair of a message head and an untyped body, with Lombok-generated accessors.
 */
package com.zw.businesscenter.entity.t809;

import lombok.Data;

import java.io.Serializable;

/**
 * @description T809
 */
@Data
public class T809Message implements Serializable {

    private T809MsgHead msgHead;

    private Object msgBody;
}
