package com.zw.businesscenter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

/**
 * @Description: 业务中心启动类
 */
@ComponentScan("com.zw.**.**")
@SpringBootApplication(exclude = KafkaAutoConfiguration.class)
public class BusinessCenterApplication {

   /**
    * Kafka auto-configuration is excluded, so Kafka beans must be defined explicitly; the scan
    * covers every package under com.zw.
    */
   public static void main(String[] args) {
      SpringApplication.run(BusinessCenterApplication.class,args);
   }
}
