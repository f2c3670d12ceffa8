/*
 * Base for managers that enter themselves in ManagerList when constructed.
 */
package com.zw.businesscenter.config.kafka.component;

public abstract class AbstractManager {

    protected AbstractManager() {
        ManagerList.getInstance().add(this);
    }

    public abstract void cacheUselessClear();

}
