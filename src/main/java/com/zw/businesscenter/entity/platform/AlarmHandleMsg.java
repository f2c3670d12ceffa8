/*
 * Carries one handling action for a list of alarms, keyed by AlarmPkParam, with its type, result,
 * handler, handler group and time.
 */
package com.zw.businesscenter.entity.platform;

import java.util.List;

import lombok.Data;

@Data
public class AlarmHandleMsg {
    private List<AlarmPkParam> primaryKeyList;
    private  Integer handleType;
    private  Integer handleResult;
    private   String   personId;
    private   String   personName;
    private   String   personGroupId;
    private   String   personGroupName;
    private   Long   handleTime;

}
