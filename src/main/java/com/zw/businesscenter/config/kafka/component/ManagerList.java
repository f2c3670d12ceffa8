/*
 * Lazily created singleton holding every AbstractManager built, in a synchronized list;
 * getInstance is synchronized, so concurrent first calls still create only one instance.
 */
package com.zw.businesscenter.config.kafka.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManagerList {

    private List<AbstractManager> abstractManagers;
    public static ManagerList list;

    private ManagerList() {
        abstractManagers = Collections.synchronizedList(new ArrayList<>());
    }

    public static synchronized ManagerList getInstance() {
        if (list == null) {
            list = new ManagerList();
        }
        return list;
    }

    //逐个添加
    public void add(AbstractManager abstractManager) {
        abstractManagers.add(abstractManager);
    }

    /**
     * Returns the live list itself, so iterating it needs a synchronized block on the list.
     */
    public List<AbstractManager> getAbstractManagers() {
        return abstractManagers;
    }
}
