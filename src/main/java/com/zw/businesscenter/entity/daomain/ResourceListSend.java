/*
 * Holds the criteria for a resource list request: channel, start and end time, alarm value, and
 * video, stream and storage types.
 */
package com.zw.businesscenter.entity.daomain;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ResourceListSend implements Serializable {
    private Integer channelNum;
    private String startTime;
    private String endTime;
    private long alarm;
    private Integer videoType;
    private Integer streamType;
    private Integer storageType;
}
