/*
 * Builds JSON route answers: success with code 10000, or failure with the ApiCodeEnum code,
 * message and detail.
 */
package com.zw.common.util;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.web.ApiCodeEnum;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): the JSON answers
 * of the HTTP routes.
 */
public class ReturnMessageUtil {

    public static String returnSuccessMessage() {
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("code", 10000);
        result.put("message", "success");
        return result.toJSONString();
    }

    public static JSONObject returnFailedMessage(ApiCodeEnum apiCode, Throwable exception) {
        return returnFailedMessage(apiCode, exception.getMessage());
    }

    public static JSONObject returnFailedMessage(ApiCodeEnum apiCode, String detail) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("code", apiCode.getCode());
        result.put("message", apiCode.getMessage());
        result.put("detail", detail);
        return result;
    }
}
