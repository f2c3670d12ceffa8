/*
 * Body of a vehicle control message. num is its own field and is not derived from infoList's size.
 */
package com.zw.businesscenter.entity.t808.body;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 车辆控制(0x8500)消息体
 */
@Data
public class OutputControlSendInfo implements Serializable {
    //控制项数量
    private Integer num;
    private List<OutputControlSend> infoList;
}
