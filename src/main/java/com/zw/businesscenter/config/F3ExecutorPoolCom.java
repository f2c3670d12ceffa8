/*
 * Runs named tasks on a Spring-managed pool. Each submission gets a thread at once: the
 * SynchronousQueue holds no tasks and the maximum is Integer.MAX_VALUE, so the executor starts a
 * new thread whenever none is idle. While a task runs, its thread carries the task's name. The
 * start and end of each task are logged.
 */
package com.zw.businesscenter.config;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 任务线程池: 每个提交的任务立即在自己的线程中启动, 不排队
 */
@Component
public class F3ExecutorPoolCom {

    private static final Logger log = LoggerFactory.getLogger(F3ExecutorPoolCom.class);

    /**
     * 常驻线程数
     */
    public static int corePoolSize = 16;

    private final F3ExecutorPool f3ExecutorPool = new F3ExecutorPool();

    public F3ExecutorPool getF3ExecutorPool() {
        return f3ExecutorPool;
    }

    public static class F3ExecutorPool {

        /**
         * corePoolSize is read when each F3ExecutorPool is built, so a later change to the static
         * field does not resize a pool that already exists. Threads above the core count end after
         * 60 s idle.
         */
        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS, new SynchronousQueue<>());

        /**
         * 以任务名称作为线程名运行任务
         */
        public void executeRunnable(String name, Runnable runnable) {
            log.info("启动任务:{}", name);
            executor.execute(() -> {
                Thread thread = Thread.currentThread();
                String poolName = thread.getName();
                thread.setName(name);
                try {
                    runnable.run();
                } finally {
                    // Running in finally restores the pool name even when the task throws, so a
                    // reused thread never keeps an old task's name.
                    thread.setName(poolName);
                    log.info("任务结束:{}", name);
                }
            });
        }
    }
}
