/*
 * Holds one output-control setting for a peripheral and turns it into outgoing command objects.
 * get2019OutputControlSendInfo wraps one OutputControlSend in a counted list and shifts the outlet
 * index up by one. getDefaultOutputControlSendInfo returns the bare entry with the outlet
 * unchanged. Both apply the same duration and status defaults.
 */
package com.zw.businesscenter.entity.daomain;

import com.zw.businesscenter.entity.t808.body.OutputControlSend;
import com.zw.businesscenter.entity.t808.body.OutputControlSendInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class OutputControl implements Serializable {
    // 模板id
    private String controlParamId;
    // 外设id
    private Integer peripheralId;


    // 命令执行时长
    private Integer controlTime;

    // 输出设置
    private Integer outletSet;

    // 控制子类型
    private Integer controlSubtype;

    // 模拟量输出值
    private Float analogOutputRatio;

    /**
     * True whenever a template id is present, even an empty string; only null gives false.
     */
    public boolean isAutoLinkpageFlag() {
        return Objects.nonNull(controlParamId);
    }


    /**
     * deviceType is not read, so every device gets the list form built by
     * get2019OutputControlSendInfo.
     */
    public Object getOutputControlSendInfoByDeviceType(Integer deviceType) {
        // 默认
        return get2019OutputControlSendInfo();

    }

    public OutputControlSendInfo get2019OutputControlSendInfo() {
        OutputControlSendInfo outputControlSendInfo = new OutputControlSendInfo();
        List<OutputControlSend> outputControlSends = new ArrayList<>();
        OutputControlSend outputControlSend = new OutputControlSend();
        outputControlSend.setType(0xf3);
        outputControlSend.setSensorId(peripheralId);
        outputControlSend.setSign(1);
        outputControlSend.setControlType(controlSubtype);
        // The outlet setting is sent one higher here, e.g. outletSet 0 becomes control IO 1; the
        // default form sends it unchanged.
        outputControlSend.setControlIo(outletSet + 1);
        // A missing duration is sent as 65535.
        outputControlSend.setControlTime(Objects.isNull(controlTime) ? 65535 : controlTime);
        // Subtype 3 carries an analog value as its status; every other subtype sends status 1.
        if (outputControlSend.getControlType() != 3) {
            outputControlSend.setControlStauts(1);
        } else {
            // The ratio is scaled by ten and truncated, so 2.57 gives 25, and a null ratio gives
            // 0.
            outputControlSend.setControlStauts((int) ((Objects.isNull(analogOutputRatio) ? 0 : analogOutputRatio) * 10));
        }
        outputControlSends.add(outputControlSend);
        outputControlSendInfo.setInfoList(outputControlSends);
        // The count mirrors the list size, which is always 1 here.
        outputControlSendInfo.setNum(outputControlSends.size());
        return outputControlSendInfo;
    }

    public OutputControlSend getDefaultOutputControlSendInfo() {
        OutputControlSend outputControlSend = new OutputControlSend();
        outputControlSend.setType(0xf3);
        outputControlSend.setSensorId(peripheralId);
        outputControlSend.setSign(1);
        outputControlSend.setControlType(controlSubtype);
        outputControlSend.setControlIo(outletSet);
        outputControlSend.setControlTime(Objects.isNull(controlTime) ? 65535 : controlTime);
        if (outputControlSend.getControlType() != 3) {
            outputControlSend.setControlStauts(1);
        } else {
            outputControlSend.setControlStauts((int) ((Objects.isNull(analogOutputRatio) ? 0 : analogOutputRatio) * 10));
        }
        return outputControlSend;
    }

}
