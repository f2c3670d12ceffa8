/*
 * Pairs an alarm with its linkage settings; Lombok also generates accessors for these
 * package-private fields.
 */
package com.zw.businesscenter.entity.platform;

import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.entity.t808.AlarmInfo;

import lombok.Data;

/**
 * 发送报警指令
 */
@Data
public class AlarmInstruction {
    AlarmInfo  alarmInfo;
    AlarmLinkageParam linkageParam;
}
