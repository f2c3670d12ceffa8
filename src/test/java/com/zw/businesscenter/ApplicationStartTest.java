/*
 * Checks two things: that the running service has its named worker threads, including Kafka
 * consumer threads that end and restart, and that a record put into the retry queue is sent to its
 * topic on every attempt.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.businesscenter.entity.kafka.RetryMessage;
import com.zw.businesscenter.queue.KafkaQueue;

import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;

class ApplicationStartTest extends ServiceTestBase {

    /**
     * getAllStackTraces covers live threads only, so names of threads that have ended drop out of
     * the set.
     */
    private static Set<String> threadNames() {
        return Thread.getAllStackTraces().keySet().stream().map(Thread::getName).collect(Collectors.toSet());
    }

    @Test
    void startsItsWorkersAndTheScheduledConsumers() throws InterruptedException {
        // These names are checked once, without waiting. Passing the full name set as the message
        // shows what was running if the check fails.
        assertTrue(threadNames().containsAll(List.of("ALARM_HANDLE_STATUS_TO_DB", "FORWARD_ALARM_HANDLE_STATUS_TO_DB",
                "AUTO_HANDLE", "INSTRUCT_MESSAGE_HANDLE", "DELAY_MESSAGE_HANDLE", "JT809_HANDLE_STATUS", "FENCE_ALARM_TTS",
                "AUTH_MESSAGE_THREAD")), threadNames().toString());
        // Each consumer ends after about 30 s idle and is started again about 30 s later, so the two
        // need not run at the same moment.
        await("the alarm consumer", () -> threadNames().stream().anyMatch(name -> name.startsWith("GET_KAFKA_STATUS_")));
        await("the 809 consumer", () -> threadNames().stream().anyMatch(name -> name.startsWith("GET_JTT809_ALARM_KAFKA_STATUS_")));
    }

    @Test
    void failedSendsAreResentEveryTime() throws InterruptedException {
        String topic = kafkaConfig.getInputAlarmStatusTopic();
        // Two rounds show that the retry path works again after its worker has ended, not only the
        // first time.
        for (String attempt : List.of("first", "second")) {
            String value = "{\"retry\":\"" + id(attempt) + "\"}";
            // The record has a topic and a value but no key, and it goes straight into the retry
            // queue instead of through a failed send.
            KafkaQueue.putRetryMessage(new RetryMessage(new ProducerRecord<>(topic, value.getBytes(StandardCharsets.UTF_8))));
            assertEquals(1, awaitRecords(topic, message -> id(attempt).equals(message.getString("retry")), 1).size());
            // Waiting for RETRY_MESSAGE_THREAD to disappear means the second round needs the
            // worker to start afresh.
            await("the retry worker to end", () -> !threadNames().contains("RETRY_MESSAGE_THREAD"));
        }
    }
}
