/*
 * Maps detailed alarm type codes to a shorter group code and formats log prefixes for alarms. The
 * lookup table is a static map filled by initFactory when Spring builds the bean. The static
 * lookup only sees entries after that has run, and before then returns every code unchanged. The
 * table is filled in two ways: evenly spaced runs from a start code, and codes built by putting a
 * counter in place of one digit of a five-digit key.
 */
package com.zw.businesscenter.util;

import com.google.common.collect.Maps;
import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;
import com.zw.businesscenter.entity.t808.AlarmInfo;

import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AlarmTriggerFactory {

    /**
     * Key is the detailed code as text, value the group code as text; shared by all callers.
     */
    private static Map<String,String> ALARM_TRANSFORM_MAP = Maps.newHashMap();

    public static String getLogHeadInfo(AlarmInfo alarm){
        // Gives name|type|epochMillis(MM-dd HH:mm:ss), the last part in the system time zone
        // through DateTimeUtil.getTimeStamp.
        return String.format("%s|%d|%d(%s)",alarm.getMonitorName(),alarm.getAlarmType(),alarm.getTime(),DateTimeUtil.getTimeStamp(alarm.getTime()));
    }
    public static String getLogHeadInfo(T809AlarmForwardInfoMiddleDO alarm){
        // Same layout, taking the millis from getTime().getTime().
        return String.format("%s|%d|%d(%s)",alarm.getMonitorName(),alarm.getAlarmType(),alarm.getTime().getTime(),DateTimeUtil.getTimeStamp(alarm.getTime().getTime()));
    }

    @PostConstruct
    private void initFactory(){
        //(报警详细)--> 抽象报警
        mapAlarmCode("125",12511,1,32);
        mapAlarmCode("126",12611,1,32);
        mapAlarmCode("130",13011,1,3);
        mapAlarmCode("651",6511,10,5);
        mapAlarmCode("652",6512,10,5);
        mapAlarmCode("653",6513,10,5);
        mapAlarmCode("661",6611,10,4);
        mapAlarmCode("662",6612,10,4);
        mapAlarmCode("663",6613,10,4);
        mapAlarmCode("681",6811,10,4);
        mapAlarmCode("682",6812,10,4);
        mapAlarmCode("701",7011,10,2);
        mapAlarmCode("1321",13213,1,2);
        mapAlarmCode("702",7012,10,2);
        mapAlarmCode("683",6813,10,4);
        mapAlarmCode("1271",12711,1,12);
        mapAlarmCode("1272",12723,1,4);

        changeAlarmCode("14301",20);
        changeAlarmCode("14300",20);
        changeAlarmCode("14302",20);
        changeAlarmCode("14303",20);
        changeAlarmCode("14304",20);
        changeAlarmCode("14305",20);
        changeAlarmCode("14306",20);

    }

    /**
     * Maps limit codes, startCode, startCode+step and so on, to cacheKey. Example:
     * ("651",6511,10,5) adds 6511, 6521, 6531, 6541 and 6551, each mapped to 651.
     */
    private void mapAlarmCode(String cacheKey,int startCode,int step, int limit){
        for (int i = 0; i < limit; i++) {
            ALARM_TRANSFORM_MAP.put(String.valueOf(startCode + i*step),cacheKey);
        }
    }

    private void changeAlarmCode(String cacheKey,int limit){
        // Drops the fourth character and puts the counter in its place. Example: "14301" gives
        // start 143 and end 1, so i=0..19 yields 14301, 14311, ..., 14391, then 143101 through
        // 143191, all mapped to 14301.
        String start = cacheKey.substring(0,3);
        String end = cacheKey.substring(4);
        for (int i = 0; i < limit; i++) {
            ALARM_TRANSFORM_MAP.put(String.valueOf(start+i+end),cacheKey);
        }
    }

    /**
     * 根据具体报警类型映射为抽象报警代码，如果没有 则按照原值返回
     */
    public static Integer getAlarmAbbreviationTypeByDetailedType(Integer alarmType){
        if(Objects.isNull(alarmType)){
            return null;
        }
        // Example: 6531 maps to 651, while a code not in the map, such as 999, comes back as 999.
        String alarmAbbreviationType = ALARM_TRANSFORM_MAP.get(String.valueOf(alarmType));
        if(StringUtils.isBlank(alarmAbbreviationType)){
            return alarmType;
        }
        return Integer.parseInt(alarmAbbreviationType);
    }
}
