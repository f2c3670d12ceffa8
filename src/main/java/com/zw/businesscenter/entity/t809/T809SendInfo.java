package com.zw.businesscenter.entity.t809;

import lombok.Data;

/**
 * @desc 809 通过监控对象下所有关联上级平台，发送报警处理结果，封装主类
 */
@Data
public class T809SendInfo {

    /**
     * 车牌和车牌颜色，车牌号(车牌颜色为0时、2的时标识该对象的唯一性)
     */
    private String plateId;

    /**
     * 报警数据和报警处理结果
     */
    private String sendMessage;

}
