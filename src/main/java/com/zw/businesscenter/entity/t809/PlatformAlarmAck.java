package com.zw.businesscenter.entity.t809;

import lombok.Data;

import java.io.Serializable;

/**
 * 平台报警确认上行消息内容
 */
@Data
public class PlatformAlarmAck implements Serializable {

    /** 监管平台报警编号 */
    private Integer supervisionId;
    /** 是否处理完成（0：否，1：是，2：已处理升级） */
    private Integer result;
    /** 处理方式（0：内部处理，1：转发） */
    private Integer method;
    /** 原信息子业务类型 */
    private Integer sourceDataType;
    /** 原信息流水号 */
    private Integer sourceMsgSn;
    /** 平台消息序列号 */
    private Integer msgSn;
    /** 人工确认报警处理操作人员 */
    private String operator;
    /** 人工确认单位 */
    private String company;

    /** 报警编号 */
    private String alarmId;
    /** 警源方：(0x01)车载终端/(0x02)企业平台/(0x03)监管平台 */
    private Integer warnSrc;
    /** 报警类型 */
    private Integer warnType;
}
