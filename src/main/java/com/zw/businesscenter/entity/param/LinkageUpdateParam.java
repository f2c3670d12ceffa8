/*
 * Carries two serializable maps from a monitor key to sets of alarm type codes: one set of entries
 * to remove from a cache and one to add.
 */
package com.zw.businesscenter.entity.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

@Data
public class LinkageUpdateParam implements Serializable {
    /**
     * A fixed UID lets serialized copies still be read after edits to the class, as long as the
     * field types stay compatible.
     */
    private static final long serialVersionUID = 6554734235074960358L;
    /**
     * Serialization only works if the map and sets placed here are serializable types.
     */
    private Map<String, Set<Integer>> deleteMonitorAlarmTypeCache;
    private Map<String, Set<Integer>> addMonitorAlarmTypeCache;

    public Map<String, Set<Integer>> getDeleteMonitorAlarmTypeCache() {
        return deleteMonitorAlarmTypeCache;
    }

    public Map<String, Set<Integer>> getAddMonitorAlarmTypeCache() {
        return addMonitorAlarmTypeCache;
    }

    public void setDeleteMonitorAlarmTypeCache(Map<String, Set<Integer>> deleteMonitorAlarmTypeCache) {
        this.deleteMonitorAlarmTypeCache = deleteMonitorAlarmTypeCache;
    }

    public void setAddMonitorAlarmTypeCache(Map<String, Set<Integer>> addMonitorAlarmTypeCache) {
        this.addMonitorAlarmTypeCache = addMonitorAlarmTypeCache;
    }
}
