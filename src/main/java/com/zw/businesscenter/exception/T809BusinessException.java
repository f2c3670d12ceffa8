/*
 * Defines the exception for 809 business failures on top of BaseException. The detailed
 * constructor logs the message and the cause's message at error level, with the stack trace, as
 * soon as the exception is built. A private helper turns a reason code into a fixed description.
 */
package com.zw.businesscenter.exception;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.exception.BaseException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 809业务异常码
 */
public class T809BusinessException extends BaseException {

    private static Logger logger = LoggerFactory.getLogger(T809BusinessException.class);


    public T809BusinessException(String msg){
        super(msg);
    }

    public T809BusinessException(String msg, JSONObject fieldData, Integer reason, Exception e){
        this(msg);
        logger.error("{}|{}",msg,e.getMessage(),e);
    }

    /**
     * Reason codes 0, 1 and 2 each map to their own fixed text; a null reason, or any other code,
     * yields an empty string.
     */
    private String getReasonStr(Integer reason){
        String reasonStr = "";

        if(Objects.isNull(reason)){
            return reasonStr;
        }

        switch (reason){
            case 0:{
                reasonStr="查询809报警转发记录异常";
            }; break;
            case 1:{
                reasonStr="删除809报警转发记录失败";
            }; break;
            case 2:{
                reasonStr="添加809报警转发记录失败";
            }; break;
            default:{
                reasonStr="";
            }
        }

        return reasonStr;

    }

}
