/*
 * Pairs a descriptor with 809 message data; T809AlarmHandleUtil sends this object to Kafka or to
 * the delay queue.
 */
package com.zw.businesscenter.entity.t809;

import java.io.Serializable;

import lombok.Data;

/**
 * 809消息: 描述与数据
 */
@Data
public class T809Msg implements Serializable {
    private T809MsgDesc desc;
    private T809Message data;
}
