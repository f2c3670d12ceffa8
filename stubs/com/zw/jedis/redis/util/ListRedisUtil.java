package com.zw.jedis.redis.util;

import com.zw.jedis.redis.entity.ListRedisBean;

import java.util.List;

import redis.clients.jedis.Jedis;

/**
 * Replacement for the maker's com.zw.jedis library (not served by any registry): list commands.
 */
public class ListRedisUtil {

    /** Appends each bean's value to the list of its key in its database, in order. */
    public static void rpushList(List<ListRedisBean> beans) {
        for (ListRedisBean bean : beans) {
            try (Jedis jedis = RedisUtil.getJedis(bean.getDatabase())) {
                jedis.rpush(bean.getKey(), bean.getValue());
            }
        }
    }

    public static void ltrim(String key, long start, long end, int database) {
        try (Jedis jedis = RedisUtil.getJedis(database)) {
            jedis.ltrim(key, start, end);
        }
    }
}
