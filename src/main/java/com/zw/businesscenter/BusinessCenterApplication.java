/*
 * Starts the Spring Boot business center. It scans components under every com.zw package, enables
 * scheduled tasks, registers MyBatis mappers from the mysql and sharding DAO packages, and leaves
 * out Kafka auto-configuration.
 */
package com.zw.businesscenter;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * @Description: 业务中心启动类
 */
@ComponentScan("com.zw.**.**")
@EnableScheduling
@MapperScan({"com.zw.businesscenter.dao.mysql", "com.zw.businesscenter.dao.sharding"})
@SpringBootApplication(exclude = KafkaAutoConfiguration.class)
public class BusinessCenterApplication {

   public static void main(String[] args) {
      // Builds the application context from the command-line arguments and keeps it running until
      // shutdown.
      SpringApplication.run(BusinessCenterApplication.class,args);
   }
}
