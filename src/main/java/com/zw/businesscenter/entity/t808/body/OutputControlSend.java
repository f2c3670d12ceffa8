/*
 * One control item of a vehicle control body, held in OutputControlSendInfo's list. Every field is
 * a boxed Integer, so each stays null until set.
 */
package com.zw.businesscenter.entity.t808.body;

import java.io.Serializable;

import lombok.Data;

/**
 * 车辆控制(0x8500)的一项控制
 */
@Data
public class OutputControlSend implements Serializable {
    private Integer type;
    //外设ID
    private Integer sensorId;
    private Integer sign;
    //控制子类型
    private Integer controlType;
    //输出口
    private Integer controlIo;
    //执行时长
    private Integer controlTime;
    //控制状态
    private Integer controlStauts;
}
