/*
 * Tests the in-memory linkage parameter cache against Redis. The cache keeps the value it first
 * read until an HTTP PUT to /business/alarm/linkage/param or a service call tells it to reload or
 * drop given monitor and alarm-type pairs. The tests also cover request validation, the marker
 * cached for monitors without parameters, and the per-command last-send check that suppresses
 * repeats.
 */
package com.zw.businesscenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.AlarmLinkageParamCache;
import com.zw.businesscenter.cache.LinkageLastSendTimeCache;
import com.zw.businesscenter.entity.daomain.AlarmLinkageParam;
import com.zw.businesscenter.service.AlarmLinkageService;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import redis.clients.jedis.Jedis;

class LinkageCacheTest extends ServiceTestBase {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private AlarmLinkageParamCache cache;

    @Autowired
    private AlarmLinkageService alarmLinkageService;

    /**
     * Only the handler name is set, so a test can tell an old cached value from a newer Redis
     * value by that name.
     */
    private static void putParam(String monitorId, int alarmType, String handler) {
        AlarmLinkageParam param = new AlarmLinkageParam();
        param.setHandleUsername(handler);
        try (Jedis jedis = redis(12)) {
            jedis.hset("ALARM_LINKAGE:" + monitorId, String.valueOf(alarmType), JSON.toJSONString(param));
        }
    }

    /**
     * Sends the JSON as form field linkageParamReq. A null argument leaves the field out entirely,
     * while an empty string sends it empty.
     */
    private ResponseEntity<String> put(String linkageParamReq) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        if (linkageParamReq != null) {
            form.add("linkageParamReq", linkageParamReq);
        }
        // TestRestTemplate returns 4xx and 5xx responses instead of throwing, which the status
        // assertions rely on.
        return rest.exchange("/business/alarm/linkage/param", HttpMethod.PUT, new HttpEntity<>(form, headers), String.class);
    }

    @Test
    void updateOverHttpReloadsAndDeletesCachedParameters() {
        String monitorId = id("update");
        putParam(monitorId, 1, "first");
        assertEquals("first", cache.getLinkageParamFromCache(monitorId, 1).getHandleUsername());
        putParam(monitorId, 1, "second");
        // Redis now holds second, but the cache still returns first: it does not re-read Redis by
        // itself.
        assertEquals("first", cache.getLinkageParamFromCache(monitorId, 1).getHandleUsername());

        // addMonitorAlarmTypeCache maps each monitor ID to the alarm types to reload from Redis.
        ResponseEntity<String> answer = put("{\"addMonitorAlarmTypeCache\":{\"" + monitorId + "\":[1]}}");
        assertEquals(200, answer.getStatusCodeValue());
        assertTrue(JSON.parseObject(answer.getBody()).getBooleanValue("success"));
        assertEquals("second", cache.getLinkageParamFromCache(monitorId, 1).getHandleUsername());

        // Deleting type 1 with an empty add map removes the entry, so the lookup returns null.
        put("{\"deleteMonitorAlarmTypeCache\":{\"" + monitorId + "\":[1]},\"addMonitorAlarmTypeCache\":{}}");
        assertNull(cache.getLinkageParamFromCache(monitorId, 1));
    }

    @Test
    void updateRejectsEmptyAndBrokenRequests() {
        // A missing field and an empty field both give 400 with code 10005 and the not-empty
        // message in detail.
        for (String empty : new String[] {null, ""}) {
            ResponseEntity<String> answer = put(empty);
            assertEquals(400, answer.getStatusCodeValue());
            JSONObject body = JSON.parseObject(answer.getBody());
            assertEquals(10005, body.getIntValue("code"));
            assertTrue(body.getString("detail").contains("报警联动数据同步信息不能为空"));
        }
        // Text that is not JSON passes that check but fails later, giving 500 with the
        // sync-failure detail.
        ResponseEntity<String> broken = put("not json");
        assertEquals(500, broken.getStatusCodeValue());
        assertEquals("监控对象联动策略同步失败", JSON.parseObject(broken.getBody()).getString("detail"));
    }

    @Test
    void deleteCallRemovesTheRedisKeyAndTheListedTypes() throws Exception {
        String monitorId = id("delete");
        putParam(monitorId, 1, "one");
        putParam(monitorId, 2, "two");
        assertNotNull(cache.getLinkageParamFromCache(monitorId, 1));
        // The db 6 hash is keyed monitorId + ALARM_LINKAGE:, with the monitor ID first, unlike the
        // db 12 key.
        try (Jedis jedis = redis(6)) {
            jedis.hset(monitorId + "ALARM_LINKAGE:", "1", "{}");
        }

        // An empty list removes nothing, so type 1 is still cached.
        alarmLinkageService.deleteAlarmLinkageParam("[]");
        assertNotNull(cache.getLinkageParamFromCache(monitorId, 1));

        // Listing type 1 deletes the whole db 6 key, but only type 1 from the cache; type 2 stays.
        alarmLinkageService.deleteAlarmLinkageParam("[{\"monitorId\":\"" + monitorId + "\",\"alarmTypeList\":[1]}]");
        try (Jedis jedis = redis(6)) {
            assertFalse(jedis.exists(monitorId + "ALARM_LINKAGE:"));
        }
        assertNull(cache.getLinkageParamFromCache(monitorId, 1));
        assertEquals("two", cache.getLinkageParamFromCache(monitorId, 2).getHandleUsername());
    }

    /**
     * A monitor with no parameters is cached as a marker: lookups return null, and parameters
     * written to Redis later stay hidden until the cache is told to load them.
     */
    @Test
    void cacheMarksUnconfiguredMonitors() throws Exception {
        String monitorId = id("marker");
        // This first miss is what stores the marker.
        assertNull(cache.getLinkageParamFromCache(monitorId, 1));

        // a parameter put in replaces the marker
        AlarmLinkageParam param = new AlarmLinkageParam();
        param.setVehicleId(monitorId);
        // With pos "1", the parameter is cached under alarm type 1, as the lookup below shows.
        param.setPos("1");
        AlarmLinkageParamCache.batchPutLinkageParamToCache(Collections.singletonList(param));
        assertEquals(monitorId, cache.getLinkageParamFromCache(monitorId, 1).getVehicleId());

        // deleting the last type puts the marker back
        AlarmLinkageParamCache.batchDeleteLinkageParamToCache(Map.of(monitorId, Set.of(1)));
        assertNull(cache.getLinkageParamFromCache(monitorId, 1));
        // With the marker back, a parameter written to Redis afterwards is not picked up.
        putParam(monitorId, 1, "later");
        assertNull(cache.getLinkageParamFromCache(monitorId, 1));
    }

    /**
     * isSendInstruct returns false on the first call for a monitor, message ID and third argument,
     * and true on the next. Each combination is tracked separately.
     */
    @Test
    void lastSendTimeSuppressesRepeatsPerCommand() {
        String monitorId = id("send");
        assertFalse(LinkageLastSendTimeCache.isSendInstruct(monitorId, 0x8300, 1));
        assertTrue(LinkageLastSendTimeCache.isSendInstruct(monitorId, 0x8300, 1));
        // A different message ID and a different third argument each count as first sends.
        assertFalse(LinkageLastSendTimeCache.isSendInstruct(monitorId, 0x8801, 1));
        assertFalse(LinkageLastSendTimeCache.isSendInstruct(monitorId, 0x8300, 2));

        // Clearing the monitor resets all of its entries, so the first call returns false again.
        LinkageLastSendTimeCache.batchDeleteParamCacheByMonitorId(Set.of(monitorId));
        assertFalse(LinkageLastSendTimeCache.isSendInstruct(monitorId, 0x8300, 1));
    }
}
