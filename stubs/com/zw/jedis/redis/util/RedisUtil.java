package com.zw.jedis.redis.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * Replacement for the maker's com.zw.jedis library (not served by any registry): Redis access
 * through Jedis. As a bean it builds the pool from spring.redis.host and spring.redis.port.
 */
@Component
public class RedisUtil {

    private static JedisPool pool;

    public RedisUtil(@Value("${spring.redis.host}") String host, @Value("${spring.redis.port}") int port) {
        pool = new JedisPool(new JedisPoolConfig(), host, port);
    }

    /** A connection on the given database; give it back with returnResource. */
    public static Jedis getJedis(int database) {
        Jedis jedis = pool.getResource();
        jedis.select(database);
        return jedis;
    }

    public static void returnResource(Jedis jedis) {
        if (Objects.nonNull(jedis)) {
            jedis.close();
        }
    }

    /** The whole hash, or null when the key holds none. */
    public static Map<String, String> getHashAll(String key, int database) {
        try (Jedis jedis = getJedis(database)) {
            Map<String, String> hash = jedis.hgetAll(key);
            return hash.isEmpty() ? null : hash;
        }
    }

    /** The given fields that the hash holds. */
    public static Map<String, String> getHashField(String key, int database, String... fields) {
        try (Jedis jedis = getJedis(database)) {
            List<String> values = jedis.hmget(key, fields);
            Map<String, String> result = new HashMap<>();
            for (int i = 0; i < fields.length; i++) {
                if (Objects.nonNull(values.get(i))) {
                    result.put(fields[i], values.get(i));
                }
            }
            return result;
        }
    }

    /** Up to count entries from the start of the hash. */
    public static Map<String, String> getHashHeadElement(String key, int count, int database) {
        Map<String, String> result = new HashMap<>();
        try (Jedis jedis = getJedis(database)) {
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                ScanResult<Map.Entry<String, String>> scan = jedis.hscan(key, cursor, new ScanParams().count(count));
                for (Map.Entry<String, String> entry : scan.getResult()) {
                    if (result.size() < count) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
                cursor = scan.getCursor();
            } while (result.size() < count && !ScanParams.SCAN_POINTER_START.equals(cursor));
        }
        return result;
    }

    public static void delHashField(String key, int database, Collection<String> fields) {
        if (fields.isEmpty()) {
            return;
        }
        try (Jedis jedis = getJedis(database)) {
            jedis.hdel(key, fields.toArray(new String[0]));
        }
    }
}
