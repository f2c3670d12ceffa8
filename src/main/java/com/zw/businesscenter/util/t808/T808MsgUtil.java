/*
 * Builds and wraps T808 messages: get808Message makes a message with a head and body, and getMsg
 * wraps a finished message in an envelope whose descriptor repeats the head's mobile and message
 * id.
 */
package com.zw.businesscenter.util.t808;

import com.zw.businesscenter.entity.t808.T808Message;
import com.zw.businesscenter.entity.t808.T808Msg;
import com.zw.businesscenter.entity.t808.T808MsgDesc;
import com.zw.businesscenter.entity.t808.T808MsgHead;

public class T808MsgUtil {

    /**
     * T808消息封装
     * @param data
     * @return
     */
    public static T808Msg getMsg (T808Message data) {
        // The descriptor fields come from the message head, so data.getMsgHead() must be set
        // already, as get808Message sets it, or this line throws a NullPointerException.
        T808MsgDesc desc = new T808MsgDesc();
        desc.setMobile(data.getMsgHead().getMobile());
        desc.setMsgID(data.getMsgHead().getMsgID());
        T808Msg msg = new T808Msg();
        msg.setDesc(desc);
        msg.setData(data);
        return msg;
    }

    public static T808Message get808Message(String mobile,int msgId,Object body,Integer deviceType){
        T808MsgHead msgHead = new T808MsgHead();
        msgHead.setMobile(mobile);
        msgHead.setMsgID(msgId);
        // The serial number is always 0 here.
        msgHead.setMsgSN(0);
        msgHead.setDeviceType(deviceType);
        T808Message message = new T808Message();
        message.setMsgHead(msgHead);
        message.setMsgBody(body);
        return message;
    }



}
