package com.zw.businesscenter.entity.t808.body;

import java.io.Serializable;

import lombok.Data;

/**
 * 摄像头立即拍摄(0x8801)
 */
@Data
public class Photograph implements Serializable {
    //通道ID
    private Integer wayID;
    //拍摄命令
    private Integer command;
    //拍照间隔/录像时间
    private Integer time;
    //保存标志
    private Integer saveSign;
    //分辨率
    private Integer distinguishability;
    //图像/视频质量
    private Integer quality;
    //亮度
    private Integer luminance;
    //对比度
    private Integer contrast;
    //饱和度
    private Integer saturability;
    //色度
    private Integer chroma;
}
