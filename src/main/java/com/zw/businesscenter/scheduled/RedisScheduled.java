/*
 * Runs periodic jobs that tie the alarm-linkage service to Redis hash fields in database 12 and to
 * the 809 forwarding path. One job maps the business_run_status field onto
 * MonitorAlarmCache.BUSINESS_RUN_STATUS. For an unrecognised value it stops Kafka consumption,
 * waits for the in-memory queues to drain and writes back "0". Another job takes a one-shot 809
 * report request from business_report_809, and a half-hourly job builds its own window. Both call
 * the synchronized forward809ReportHandle, which matches forward records with stored alarm
 * handling results and sends each handling message not yet sent.
 */
package com.zw.businesscenter.scheduled;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.businesscenter.cache.AlarmLinkageParamCache;
import com.zw.businesscenter.cache.MonitorAlarmCache;
import com.zw.businesscenter.config.F3ExecutorPoolCom;
import com.zw.businesscenter.config.kafka.KafkaVarible;
import com.zw.businesscenter.config.kafka.MyKafkaConfig;
import com.zw.businesscenter.dao.sharding.AlarmHandleDao;
import com.zw.businesscenter.dao.sharding.T809AlarmForwardDao;
import com.zw.businesscenter.entity.daomain.phoenix.T809AlarmForwardInfoMiddleDO;
import com.zw.businesscenter.entity.kafka.KafkaKeyEnum;
import com.zw.businesscenter.entity.param.AlarmInfoQuery;
import com.zw.businesscenter.entity.t808.AlarmStatusDO;
import com.zw.businesscenter.queue.AlarmHandleStatusQueue;
import com.zw.businesscenter.queue.AlarmInstructionQueue;
import com.zw.businesscenter.queue.AlarmT809HandleQueue;
import com.zw.businesscenter.queue.FenceAlarmSendTTSQueue;
import com.zw.businesscenter.queue.ForwardHandleStatusQueue;
import com.zw.businesscenter.queue.KafkaMessageQueue;
import com.zw.businesscenter.queue.KafkaQueue;
import com.zw.businesscenter.queue.PendingMessageQueue;
import com.zw.businesscenter.queue.T809MessageDelayedQueue;
import com.zw.businesscenter.service.T809ForwardPlatformService;
import com.zw.businesscenter.util.AlarmTriggerFactory;
import com.zw.businesscenter.util.t809.T809AlarmHandleUtil;
import com.zw.businesscenter.work.PlatformAlarmHandleWorker;
import com.zw.common.util.StringUtils;
import com.zw.common.util.date.SystemTimeClock;
import com.zw.common.util.enumerate.HandleTypeEnum;
import com.zw.jedis.redis.util.HashRedisUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class RedisScheduled {

	private static Logger log = LoggerFactory.getLogger(RedisScheduled.class);

	@Autowired
	private MyKafkaConfig myKafkaConfig;

	@Autowired
	private T809ForwardPlatformService forwardPlatformService;

	@Autowired
	private F3ExecutorPoolCom f3ExecutorPoolCom;

	@Autowired
	private T809AlarmForwardDao t809AlarmForwardDao;

	@Autowired
	private T809AlarmHandleUtil t809AlarmHandleUtil;

	@Autowired
	private AlarmHandleDao alarmHandleDao;

	@Scheduled(initialDelay = 1000, fixedDelay = 3000)
	public void linkpageToPlatform() {
		MonitorAlarmCache.linkpageToPlatform();
	}

	/**
	 * 获取系统参数
	 */
	@Scheduled(initialDelay = 1000, fixedDelay = 5000)
	public void systemParamCache() {
		// Reads one field from hash paas_system_param in Redis database 12; a missing or blank
		// value, or the text "null", leaves the service running.
		List<String> stringList = HashRedisUtil.get(12, "paas_system_param",
				new String[] { "business_run_status" });
		if (Objects.isNull(stringList) || stringList.isEmpty()) {
			MonitorAlarmCache.BUSINESS_RUN_STATUS = Boolean.TRUE;
			return;
		}
		String businessRunStatus = stringList.get(0);
		if (Objects.equals("null", businessRunStatus) || StringUtils.isEmpty(businessRunStatus)) {
			MonitorAlarmCache.BUSINESS_RUN_STATUS = Boolean.TRUE;
			return;
		}

		// Accepts both boolean text and digits: "true" is handled as "1" and "false" as "0".
		businessRunStatus = Objects.equals(businessRunStatus, "true") ? "1" : businessRunStatus;
		businessRunStatus = Objects.equals(businessRunStatus, "false") ? "0" : businessRunStatus;

		switch (businessRunStatus) {
		case "1":
			// Logs only on a change from stopped to running, so repeated "1" readings every five
			// seconds stay quiet.
			if (!MonitorAlarmCache.BUSINESS_RUN_STATUS) {
				MonitorAlarmCache.BUSINESS_RUN_STATUS = Boolean.TRUE;
				log.info(">>>>>>>>>>>>>>>报警联动项目开始运行<<<<<<<<<<<<<<<<<<<<<");
			}
			break;
		case "0":
			MonitorAlarmCache.BUSINESS_RUN_STATUS = Boolean.FALSE;
			break;
		default:// 停止运行:清理Kafka消费状态并等待各队列处理完毕
			MonitorAlarmCache.BUSINESS_RUN_STATUS = Boolean.FALSE;
			log.info(">>>>>>>>>>>>>>>暂停报警联动项目运行<<<<<<<<<<<<<<<<<<<<<");
			KafkaVarible.THREAD_MAP.clear();
			KafkaVarible.deleteKafkaStatusWork(KafkaKeyEnum.GET_JTT809_ALARM_KAFKA_STATUS.toString());
			KafkaVarible.deleteKafkaStatusWork(KafkaKeyEnum.GET_KAFKA_STATUS.toString());

			boolean isRun = Boolean.TRUE;
			// Spins on this scheduler thread until every listed queue reports size zero; the T809
			// delayed queue also counts messages whose delay has not expired, so this can take
			// several minutes.
			while (isRun) {
				try {
					if (AlarmHandleStatusQueue.getQueueSize() > 0 || AlarmInstructionQueue.getQueueSize() > 0
							|| AlarmT809HandleQueue.getQueueSize() > 0 || ForwardHandleStatusQueue.getQueueSize() > 0
							|| KafkaMessageQueue.getQueueSize() > 0 || KafkaQueue.getQueueSize() > 0
							|| PendingMessageQueue.getQueueSize() > 0 || T809MessageDelayedQueue.getQueueSize() > 0
							|| FenceAlarmSendTTSQueue.getQueueSize() > 0) {
						continue;
					}
					// Reached only once all queues are empty; the field is then written back as
					// "0", so the next run takes the plain stop branch and the drain happens once
					// per request.
					isRun = Boolean.FALSE;
				} catch (Exception ex) {
					log.error("停止报警联动项目异常:{}", ex.getMessage(), ex);
				}
			}
			// 更新状态为已停止
			HashRedisUtil.set("paas_system_param", "business_run_status", "0", 12);

			log.info(">>>>>>>>>>>>>>>停止报警联动项目成功<<<<<<<<<<<<<<<<<<<<<");
			break;
		}
	}

	@Scheduled(initialDelay = 1000, fixedDelay = 5000)
	public void forwardMiddleRCache() {
		// Set once a non-blank request is found, so the finally block deletes the field even when
		// the parameters are rejected or processing throws, making each request one-shot.
		boolean isSetReport = false;
		try {
			List<String> stringList = HashRedisUtil.get(12, "paas_system_param",
					new String[] { "business_report_809" });
			if (Objects.isNull(stringList) || stringList.isEmpty()) {
				return;
			}

			if (Objects.equals("null", stringList.get(0)) || StringUtils.isEmpty(stringList.get(0))) {
				return;
			}

			isSetReport = true;

			JSONObject reportParam = JSON.parseObject(stringList.get(0));

			// fastjson's getLongValue and getIntValue return 0 for a missing key, so the null
			// checks do not catch absent times; the below-100 test does.
			Long startTime = reportParam.getLongValue("startTime");
			Long endTime = reportParam.getLongValue("endTime");
			Integer safetyFlag = reportParam.getInteger("safetyFlag");
			Integer reportFlag = reportParam.getIntValue("reportFlag");

			if (Objects.isNull(startTime) || Objects.isNull(endTime) || Objects.isNull(reportFlag) || startTime < 100
					|| endTime < 100) {
				log.error("完成补报809处理状态;参数异常:{}", stringList.get(0));
				return;
			}

			// Times are epoch seconds, so 86400 is a 24-hour span; e.g. a request from 1000 to
			// 90000 is rejected.
			if (endTime - startTime > 86400) {
				log.error("完成补报809处理状态;时间跨度不能超过24h,{}", stringList.get(0));
				return;
			}

			// A missing safetyFlag defaults to 2, the same value the automatic job passes.
			safetyFlag = Objects.isNull(safetyFlag) ? 2 : safetyFlag;

			forward809ReportHandle(startTime, endTime, reportFlag, safetyFlag);
		} finally {
			if (isSetReport) {
				HashRedisUtil.delete(12, "paas_system_param",
						new String[] { "business_report_809" });
			}
		}
	}

	/**
	 * Window length of 3600 seconds and a lag of 600 seconds behind now, both used by the
	 * automatic report job.
	 */
	private static int REPORT_FORWARD_MIN_TIME = 60 * 60;
	private static int REPORT_FORWARD_END_TIME = 60 * 10;

	@Scheduled(initialDelay = 1000, fixedDelay = 1000 * 60 * 30L)
	public void autoForwardMiddleRCache() {
		// With now at 10000 seconds the window is 5800 to 9400, the hour ending ten minutes ago;
		// since the job reruns about every 30 minutes, consecutive windows usually overlap.
		Long endTime = SystemTimeClock.nowSecondTimestamp() - REPORT_FORWARD_END_TIME;
		Long startTime = endTime - REPORT_FORWARD_MIN_TIME;
		forward809ReportHandle(startTime, endTime, 1, 2);
	}

	/**
	 * Synchronized so the manual and automatic jobs never run a report pass at the same time on
	 * this bean; exceptions are logged and every path returns true.
	 */
	private synchronized boolean forward809ReportHandle(Long startTime, Long endTime, Integer reportFlag,
			Integer safety) {
		try {
			long handleTime = SystemTimeClock.nowTimestamp();
			List<T809AlarmForwardInfoMiddleDO> reports = t809AlarmForwardDao.getReportAlarmInfoMiddles(
					new Date(startTime * 1000L), new Date(endTime * 1000L), reportFlag, safety);

			if (Objects.isNull(reports) || reports.isEmpty()) {
				log.info("完成补报809处理状态({}|{}|{}|{});无满足条件的809转发报警数据", startTime, endTime, reportFlag, safety);
				return true;
			}

			Map<String, List<T809AlarmForwardInfoMiddleDO>> reportMap = new HashMap<>();
			AlarmInfoQuery query = new AlarmInfoQuery();
			reports.stream().forEach(middleDO -> {
				// Only records without a risk event id take part. Each is grouped under a key of
				// monitor id, alarm start time in milliseconds and alarm type joined without
				// separator. The query bounds widen to the earliest and latest alarm start time
				// seen.
				if (Objects.isNull(middleDO.getRiskEventId()) && StringUtils.isEmpty(middleDO.getRiskEventId())) {
					query.getAlarmType().add(middleDO.getAlarmType());
					query.getMonitorIds().add(middleDO.getMonitorId());
					query.getStartTimes().add(middleDO.getAlarmStartTime());
					if (query.getEndTime() == null
							|| query.getEndTime().getTime() < middleDO.getAlarmStartTime().getTime()) {
						query.setEndTime(middleDO.getAlarmStartTime());
					}
					if (query.getStartTime() == null
							|| query.getStartTime().getTime() > middleDO.getAlarmStartTime().getTime()) {
						query.setStartTime(middleDO.getAlarmStartTime());
					}
					String key = middleDO.getMonitorId() + middleDO.getAlarmStartTime().getTime()
							+ middleDO.getAlarmType();
					List<T809AlarmForwardInfoMiddleDO> middleDOs = reportMap.getOrDefault(key, new ArrayList<>());
					middleDOs.add(middleDO);
					reportMap.put(key, middleDOs);
				}
			});
			// When no record qualified, both bounds are still null and the pass ends here.
			if (query.getEndTime() == null || query.getStartTime() == null
					|| query.getEndTime().getTime() < 100 || query.getStartTime().getTime() < 100) {
				log.info("完成补报809处理状态({}|{}|{}|{});时间范围异常", startTime, endTime, reportFlag, safety);
				return true;
			}
			List<AlarmStatusDO> alarmInfoList = alarmHandleDao.getAlarmInfoByParam(query.getStartTime(),
					query.getEndTime(), query.getMonitorIds(), query.getStartTimes(), query.getAlarmType());
			if (Objects.isNull(alarmInfoList) || alarmInfoList.isEmpty()) {
				log.info("完成补报809处理状态({}|{}|{}|{});未能找到对应的报警记录", startTime, endTime, reportFlag, safety);
				return true;
			}

			AtomicInteger successCount = new AtomicInteger();
			alarmInfoList.stream().forEach(alarm -> {
				String monitorId = alarm.getMonitorId();
				// Rebuilds the same key from the stored alarm so it meets the forward records
				// grouped above.
				String key = monitorId + alarm.getAlarmStartTime().getTime() + alarm.getAlarmType();
				List<T809AlarmForwardInfoMiddleDO> middleDOs = reportMap.getOrDefault(key, new ArrayList<>());
				if (middleDOs.size() > 0) {
					middleDOs.forEach(forwardInfo -> {
						// Each forward record has its own try, so one failure is logged and the
						// remaining records are still sent.
						try {
							String platId = forwardInfo.getPlatId();
							// Per-platform key marking a handling result as already sent; a hit
							// skips the record, so overlapping windows or repeated manual requests
							// do not resend it.
							String handleKey = platId + monitorId + forwardInfo.getAlarmType()
									+ forwardInfo.getTime().getTime();
							if (!AlarmLinkageParamCache.FORWARD_ALARM_HANDLE_CACHE.get(handleKey)) {
								forwardInfo.setHandleResult(alarm.getHandleResult());
								forwardInfo.setHandleType(HandleTypeEnum.getCodeByName(alarm.getHandleType()));
								forwardInfo.setHandleUsername(alarm.getPersonName());
								forwardInfo.setHandleUserOrgName(alarm.getPersonGroupName());
								forwardInfo.setMonitorName(alarm.getMonitorName());
								forwardInfo.setPlateColor(Integer.parseInt(alarm.getPlateColor()));
								t809AlarmHandleUtil.sendT809AlarmHandleMsg(forwardInfo, true);
								log.info("handle jt809 alarm report:{}|msgSn:{}|result:{}|handName:{}|platId:{}",
										AlarmTriggerFactory.getLogHeadInfo(forwardInfo),
										forwardInfo.getMsgSn() + "(" + forwardInfo.getAlarmId() + ")",
										forwardInfo.getHandleResult(), forwardInfo.getHandleUsername(), platId);
								// The cache entry, the status queue and the success count are
								// updated only after the send call returns without throwing.
								AlarmLinkageParamCache.FORWARD_ALARM_HANDLE_CACHE.put(handleKey, Boolean.TRUE);
								ForwardHandleStatusQueue.putHandle(forwardInfo);
								successCount.incrementAndGet();

							}

						} catch (Exception e) {
							log.error("补报809处理状态异常:{}", e.getMessage(), e);
						}
					});
				}

			});

			// The expected figure counts every fetched forward record, including those skipped for
			// a risk event id or already sent, so it can exceed the actual upload count.
			log.info("完成补报809处理状态({}|{}|{});预计上传:{}；实际上传:{},耗时:{}", startTime, endTime, reportFlag, reports.size(),
					successCount.get(), SystemTimeClock.nowTimestamp() - handleTime);
		} catch (Exception ex) {
			log.error("完成补报809处理状态异常:{}", ex.getMessage(), ex);
		}

		return true;
	}

	@Scheduled(initialDelay = 3000, fixedDelay = 3000)
	public void platformAlarmWork() {
		// A fresh worker is built on every run and executed on the scheduler thread itself, three
		// seconds after the previous run ends.
		PlatformAlarmHandleWorker platformAlarmHandleWork = new PlatformAlarmHandleWorker(myKafkaConfig,
				forwardPlatformService);
		platformAlarmHandleWork.run();

	}

}
