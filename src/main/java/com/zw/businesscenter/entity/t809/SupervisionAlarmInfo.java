package com.zw.businesscenter.entity.t809;

import java.io.Serializable;

import lombok.Data;

/**
 * 809报警交互消息(0x1400)
 */
@Data
public class SupervisionAlarmInfo implements Serializable {
    //车牌号
    private String vehicleNo;
    //车牌颜色
    private Integer vehicleColor;
    //子业务类型
    private Integer dataType;
    //后续数据长度
    private Integer dataLength;
    //子业务数据
    private Object data;
}
