package com.zw.businesscenter.entity.t808;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 报警转发的809平台
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class T809Plat implements Serializable {
    //平台ID(转发设置ID)
    private String platId;
    //协议类型
    private Integer protocolType;
}
