package com.zw.jedis.redis.util;

import java.util.List;

import redis.clients.jedis.Jedis;

/**
 * Replacement for the maker's com.zw.jedis library (not served by any registry): hash commands.
 */
public class HashRedisUtil {

    /** The values of the fields, null where a field is absent. */
    public static List<String> get(int database, String key, String[] fields) {
        try (Jedis jedis = RedisUtil.getJedis(database)) {
            return jedis.hmget(key, fields);
        }
    }

    public static void set(String key, String field, String value, int database) {
        try (Jedis jedis = RedisUtil.getJedis(database)) {
            jedis.hset(key, field, value);
        }
    }

    public static void delete(int database, String key, String[] fields) {
        try (Jedis jedis = RedisUtil.getJedis(database)) {
            jedis.hdel(key, fields);
        }
    }
}
