/*
 * Checks the delay and overflow rules of T809MessageDelayedQueue by calling its static helpers and
 * setters directly, reaching private members through ReflectionTestUtils. Both tests change static
 * settings of the queue class, so each saves the current value first and restores it in a finally
 * block.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.businesscenter.entity.t809.T809MessageDelayed;
import com.zw.businesscenter.queue.T809MessageDelayedQueue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/** The delay rules of the 809 handle results, without the services. */
class T809RulesTest {

    private static int delayFor(int minutes) {
        // Calls the private static getDelayTime on the class itself, since no instance is needed;
        // the Integer result is unboxed to int.
        return ReflectionTestUtils.<Integer>invokeMethod(T809MessageDelayedQueue.class, "getDelayTime", minutes);
    }

    @Test
    void delayStaysInTheRangeOfTheSetting() {
        // Repeats the calls 100 times so that any variation between calls is sampled.
        for (int i = 0; i < 100; i++) {
            int three = delayFor(3);
            int five = delayFor(5);
            int ten = delayFor(10);
            assertTrue(three >= 1 && three <= 2, "3 gives " + three);
            assertTrue(five >= 3 && five <= 4, "5 gives " + five);
            assertTrue(ten >= 6 && ten <= 9, "10 gives " + ten);
        }
        // Some time passes between construction and getDelay, so 4 seconds is accepted as well as
        // 5.
        long seconds = new T809MessageDelayed(null, 5, TimeUnit.SECONDS).getDelay(TimeUnit.SECONDS);
        assertTrue(seconds >= 4 && seconds <= 5, "5 s gives " + seconds);

        // t809DelayTime is static, so the value read here is put back in the finally block.
        Object configured = ReflectionTestUtils.getField(T809MessageDelayedQueue.class, "t809DelayTime");
        T809MessageDelayedQueue queue = new T809MessageDelayedQueue();
        try {
            queue.setT809DelayTime(1);
            // The setter raises 1 to 3 and lowers 30 to 10.
            assertEquals(3, ReflectionTestUtils.getField(T809MessageDelayedQueue.class, "t809DelayTime"));
            queue.setT809DelayTime(30);
            assertEquals(10, ReflectionTestUtils.getField(T809MessageDelayedQueue.class, "t809DelayTime"));
        } finally {
            ReflectionTestUtils.setField(T809MessageDelayedQueue.class, "t809DelayTime", configured);
        }
    }

    @Test
    void fullDelayQueueOverflows() {
        int configured = T809MessageDelayedQueue.DELAYED_QUEUE_MAX_THRESHOLD;
        T809MessageDelayedQueue queue = new T809MessageDelayedQueue();
        try {
            // A threshold one above the current size gives no overflow, while a threshold equal to
            // the size gives overflow.
            queue.setT809DelayQueueThreshold(T809MessageDelayedQueue.DELAYED_QUEUE_SIZE.get() + 1);
            assertFalse(T809MessageDelayedQueue.t809DelayedQueueSizeIsOverflow());
            queue.setT809DelayQueueThreshold(T809MessageDelayedQueue.DELAYED_QUEUE_SIZE.get());
            assertTrue(T809MessageDelayedQueue.t809DelayedQueueSizeIsOverflow());
        } finally {
            queue.setT809DelayQueueThreshold(configured);
        }
    }
}
