/*
 * Holds int command message IDs as static finals; being compile-time constants they are inlined
 * into callers, so changing a value requires recompiling code that uses it.
 */
package com.zw.businesscenter.entity.t808;

/**
 * 简述：命令常量
 *
 */
public class T808CommandVariable {

    /**
     * 808指令集
     */
    public static final int T808_PHOTOGRAPH = 0x8801;                     //摄像头立即拍照命令
    public static final int T808_VEHICLE_CONTROLLER = 0x8500;             //车辆控制

    public static final int T808_SEND_TXT = 0x8300;                       //文本下发命令

    // T809-808转发的上级平台下发启动车辆监控回执
    public static final int T809_DOWN_EXG_MSG_RETURN_STARTUP = 0x9205;

}
