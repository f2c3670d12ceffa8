package com.zw.jedis.redis.entity;

import lombok.Data;

/**
 * Replacement for the maker's com.zw.jedis library (not served by any registry): one value for a
 * Redis list.
 */
@Data
public class ListRedisBean {
    private String key;
    private int database;
    private String value;
}
