-- alarms and their handle status (AlarmStatusDO, AlarmDisposeInfo)
CREATE TABLE IF NOT EXISTS alarm_handle (
    monitor_id        VARCHAR(64)  NOT NULL,
    alarm_start_time  DATETIME(3)  NOT NULL,
    alarm_type        INT          NOT NULL,
    monitor_name      VARCHAR(64),
    plate_color       INT,
    status            INT          NOT NULL DEFAULT 0,
    handle_type       VARCHAR(32),
    handle_result     INT,
    handle_time       BIGINT,
    person_name       VARCHAR(64),
    person_group_name VARCHAR(128),
    send_of_msg       VARCHAR(512),
    PRIMARY KEY (monitor_id, alarm_start_time, alarm_type)
);

-- alarms forwarded to 809 platforms (T809AlarmForwardInfoMiddleDO)
CREATE TABLE IF NOT EXISTS t809_alarm_forward_info_middle (
    time             DATETIME(3)  NOT NULL,
    monitor_id       VARCHAR(64)  NOT NULL,
    alarm_type       INT          NOT NULL,
    plat_id          VARCHAR(64)  NOT NULL,
    alarm_start_time DATETIME(3)  NOT NULL,
    handle_status    INT          NOT NULL DEFAULT 0,
    msg_sn           BIGINT,
    msg_id           INT,
    protocol_type    INT,
    risk_event_id    VARCHAR(64),
    alarm_id         VARCHAR(64),
    report_flag      INT,
    failure_flag     INT,
    group_id         VARCHAR(64),
    group_name       VARCHAR(128),
    warn_src         INT,
    PRIMARY KEY (time, monitor_id, alarm_type, plat_id)
);

-- text message templates
CREATE TABLE IF NOT EXISTS message_template (
    id      VARCHAR(64) NOT NULL PRIMARY KEY,
    content VARCHAR(512)
);

-- sent text messages (SendMsgDetailDO)
CREATE TABLE IF NOT EXISTS send_msg_detail (
    id             BIGINT AUTO_INCREMENT PRIMARY KEY,
    monitor_id     VARCHAR(64),
    monitor_name   VARCHAR(64),
    sign_color     INT,
    object_type    VARCHAR(32),
    group_name     VARCHAR(128),
    msg_content    VARCHAR(512),
    msg_id         INT,
    play_type      VARCHAR(32),
    send_type      INT,
    send_user_name VARCHAR(64),
    send_status    INT,
    send_time      BIGINT,
    failure_reason VARCHAR(256)
);

-- 809 forward settings of the monitors
CREATE TABLE IF NOT EXISTS t809_forward_config (
    config_id     VARCHAR(64) NOT NULL PRIMARY KEY,
    monitor_id    VARCHAR(64) NOT NULL,
    monitor_name  VARCHAR(64),
    plate_color   INT,
    setting_id    VARCHAR(64) NOT NULL,
    protocol_type INT
);
