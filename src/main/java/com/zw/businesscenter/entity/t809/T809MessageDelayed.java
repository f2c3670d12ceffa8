/*
 * Wraps a T809Msg with an absolute due time in epoch milliseconds so it can wait in a
 * java.util.concurrent delay queue ordered by that time.
 */
package com.zw.businesscenter.entity.t809;

import lombok.Data;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * @description 通道数据处理类
 */
@Data
public class T809MessageDelayed implements Delayed {

    private T809Msg sendData;

    /***** 延时表运行的时间 */
    private long handTime;

    public T809MessageDelayed(T809Msg t, long timeout, TimeUnit unit) {
        this.sendData = t;
        // A zero or negative timeout makes the message due at once; a timeout of 5 SECONDS gives
        // now plus 5000 ms.
        this.handTime = System.currentTimeMillis() + (timeout > 0 ? unit.toMillis(timeout) : 0);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // The delay turns negative once the due time has passed, which marks the entry as expired.
        long diff = handTime - System.currentTimeMillis();
        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed obj) {
        T809MessageDelayed item = (T809MessageDelayed) obj;
        long diff = this.handTime - item.handTime;
        // Equal due times return -1, not 0.
        if (diff <= 0) {
            return -1;
        } else {
            return 1;
        }
    }

}
