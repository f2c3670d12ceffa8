/*
 * Holds Kafka retry messages in a static, unbounded queue reached only through static methods, so
 * all callers share one queue.
 */
package com.zw.businesscenter.queue;

import com.zw.businesscenter.config.kafka.component.AbstractManager;
import com.zw.businesscenter.entity.kafka.RetryMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc Kafka重试消息队列
 *
 * */
public class KafkaQueue extends AbstractManager {

	private Logger log = LoggerFactory.getLogger(KafkaQueue.class);

	public static RetryMessage getRetryMessage() throws InterruptedException {
		// Waits up to one second and returns null if no retry message arrives.
		return queue.poll(1L, TimeUnit.SECONDS);
	}

	private static LinkedBlockingQueue<RetryMessage> queue = new LinkedBlockingQueue<>();

	public static void  putRetryMessage(RetryMessage retryMessage) {
		try {
			// Exceptions from put, such as the NullPointerException for a null message, are caught
			// and dropped without a log entry.
			queue.put(retryMessage);
		} catch (Exception e) {

		}
	}

	public static Integer getQueueSize(){
		return queue.size();
	}

	@Override
	public void cacheUselessClear() {

	}
}
