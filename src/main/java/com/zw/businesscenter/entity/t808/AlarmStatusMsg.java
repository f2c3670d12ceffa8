/*
 * Lombok data holder for an alarm's status together with who handled it and how.
 */
package com.zw.businesscenter.entity.t808;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class AlarmStatusMsg {
    private Integer status;
    private String personName;
    private String personGroupName;
    private Integer handleType;
    private Integer handleResult;

    /**
     * Sets only status, leaving the other fields null.
     */
    public AlarmStatusMsg(Integer status){
        this.status=status;
    }
}
