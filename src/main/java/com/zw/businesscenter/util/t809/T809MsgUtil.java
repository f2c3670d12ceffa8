/*
 * Helper methods that build T809 messages. get809MsgHead makes a head with an id, protocol type
 * and sequence number and stamps it with the current time. getMsg then wraps a finished message in
 * an envelope whose descriptor names the message id and the target platform id.
 */
package com.zw.businesscenter.util.t809;

import com.zw.businesscenter.entity.t809.T809Message;
import com.zw.businesscenter.entity.t809.T809Msg;
import com.zw.businesscenter.entity.t809.T809MsgDesc;
import com.zw.businesscenter.entity.t809.T809MsgHead;
import com.zw.common.util.date.SystemTimeClock;

public class T809MsgUtil {

    /**
     * 转发809消息
     * @param msgID
     * @param platId
     * @param data
     * @return
     */
    public static T809Msg getMsg (Integer msgID, String platId,T809Message data) {
        // The descriptor's message id is passed separately and is not read from the message head,
        // so callers must keep the two consistent.
        T809MsgDesc desc = new T809MsgDesc();
        desc.setMsgID(msgID);
        desc.setT809PlatId(platId);
        T809Msg msg = new T809Msg();
        msg.setDesc(desc);
        msg.setData(data);
        return msg;
    }

    /**
     * 生成809消息头
     * @param msgId
     * @param protocolType
     * @param msgSn
     * @return
     */
    public static T809MsgHead get809MsgHead(Integer msgId,Integer protocolType,Integer msgSn){
        T809MsgHead t809MsgHead = new T809MsgHead();
        t809MsgHead.setMsgSn(msgSn);
        t809MsgHead.setMsgID(msgId);
        t809MsgHead.setProtocolType(protocolType);
        // The time is taken when the head is built, in SystemTimeClock's second-resolution
        // timestamp, not when it is sent.
        t809MsgHead.setTime(SystemTimeClock.nowSecondTimestamp());
        return t809MsgHead;
    }

}
