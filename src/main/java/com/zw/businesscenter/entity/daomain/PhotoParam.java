/*
 * Holds one photo-capture request and fans it out per channel. getPhotographList builds a
 * Photograph for each comma-separated channel id in wayId, copying the same command, timing,
 * storage and image settings into every one.
 */
package com.zw.businesscenter.entity.daomain;

import com.zw.businesscenter.entity.t808.body.Photograph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class PhotoParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    // 逗号分隔的通道id
    private String wayId;
    // 命令
    private Integer command;
    private Integer time;
    private Integer saveSign;
    private Integer resolution;
    private Integer quality;
    private Integer luminance;
    private Integer contrast ;
    private Integer saturability ;
    private Integer chroma;

    /**
     * True once an id is set; only a null id gives false.
     */
    public boolean isAutoLinkpageFlag() {
        return Objects.nonNull(id);
    }


    public List<Photograph> getPhotographList() {
        List<Photograph> photographList = new ArrayList<>();
        // A null, empty or whitespace-only wayId yields an empty list rather than an error.
        if (StringUtils.isBlank(wayId)) {
            return photographList;
        }
        // E.g. "1,3" yields two Photographs with wayID 1 and 3; an entry with spaces or
        // non-digits, as in "1, 3", makes Integer.valueOf throw NumberFormatException.
        Arrays.stream(wayId.split(",")).forEach(wayId -> {
            Photograph photograph = new Photograph();
            photograph.setChroma(chroma);
            photograph.setCommand(command);
            photograph.setContrast(contrast);
            // resolution is sent as the photograph's distinguishability.
            photograph.setDistinguishability(resolution);
            photograph.setLuminance(luminance);
            photograph.setQuality(quality);
            photograph.setSaturability(saturability);
            photograph.setWayID(Integer.valueOf(wayId));
            photograph.setSaveSign(saveSign);
            photograph.setTime(time);
            photographList.add(photograph);
        });

        return photographList;
    }


}
