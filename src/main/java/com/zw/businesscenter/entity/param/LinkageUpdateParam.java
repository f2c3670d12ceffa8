package com.zw.businesscenter.entity.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

@Data
public class LinkageUpdateParam implements Serializable {
    /**
     * Keep this value fixed. Changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 6554734235074960358L;
    /**
     * These fields are declared as interfaces. Java serialization succeeds only if the maps and
     * sets actually stored are serializable, as HashMap and HashSet are.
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

    /**
     * Maps compare entry by entry and the inner sets by contents, so insertion order never
     * matters.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LinkageUpdateParam)) return false;
        final LinkageUpdateParam other = (LinkageUpdateParam) o;
        if (!other.canEqual((Object) this)) return false;
        final java.lang.Object this$deleteMonitorAlarmTypeCache = this.getDeleteMonitorAlarmTypeCache();
        final java.lang.Object other$deleteMonitorAlarmTypeCache = other.getDeleteMonitorAlarmTypeCache();
        if (this$deleteMonitorAlarmTypeCache == null ? other$deleteMonitorAlarmTypeCache != null : !this$deleteMonitorAlarmTypeCache.equals(other$deleteMonitorAlarmTypeCache))
            return false;
        final java.lang.Object this$addMonitorAlarmTypeCache = this.getAddMonitorAlarmTypeCache();
        final java.lang.Object other$addMonitorAlarmTypeCache = other.getAddMonitorAlarmTypeCache();
        if (this$addMonitorAlarmTypeCache == null ? other$addMonitorAlarmTypeCache != null : !this$addMonitorAlarmTypeCache.equals(other$addMonitorAlarmTypeCache))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) { return other instanceof LinkageUpdateParam; }

    /**
     * Recomputed on each call from the live maps, so mutating them after use as a hash key changes
     * the hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $deleteMonitorAlarmTypeCache = this.getDeleteMonitorAlarmTypeCache();
        result = result * PRIME + ($deleteMonitorAlarmTypeCache == null ? 43 : $deleteMonitorAlarmTypeCache.hashCode());
        final java.lang.Object $addMonitorAlarmTypeCache = this.getAddMonitorAlarmTypeCache();
        result = result * PRIME + ($addMonitorAlarmTypeCache == null ? 43 : $addMonitorAlarmTypeCache.hashCode());
        return result;
    }

    @Override
    public java.lang.String toString() {
        return "LinkageUpdateParam(deleteMonitorAlarmTypeCache=" + this.getDeleteMonitorAlarmTypeCache() + ", addMonitorAlarmTypeCache=" + this.getAddMonitorAlarmTypeCache() + ")";
    }
}
