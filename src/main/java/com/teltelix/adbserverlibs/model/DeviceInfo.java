/*
 * Plain record of device facts: build identifiers, CPU, memory, shared storage, screen, battery,
 * uptime and sensors. Every field except systemRunningTime is a String, so numeric readings such
 * as screen width or battery percent arrive as text and callers must parse them.
 */
package com.teltelix.adbserverlibs.model;

public class DeviceInfo {

    //设备编号
    public String device;
    public String id;
    public String incremental;
    //厂商
    public String manufacturer;
    public String model;
    //品牌
    public String brand;
    public String hardware;
    public String product;
    //设备版本
    public String release;
    //开发代号
    public String codename;
    //Android版本
    public String androidVersion;
    public String sdkVersion;

    /**
     * CPU名称
     */
    public String cpuName;

    /**
     * CPU数 数值
     */
    public String cpuNum;

    /**
     * CPU频率
     */
    public String cpuFreq;

    /**
     * CPU指令集
     */
    public String abi;

    //主板
    public String board;
    /**
     * Memory figures are Strings like the rest. No unit is fixed by this class, so readers must
     * follow whatever format the producer writes.
     */
    public String totalMemory;
    public String availableMemory;
    //公共存储空间信息
    public String storageTotal;
    public String storageUsed;
    public String storageFree;
    public String storageUsedPercent;

    //设备屏幕横向像素
    public String screenWidth;
    //设备屏幕纵向像素
    public String screenHeight;
    //设备DPI->(每英寸的像素数)
    public String screenDpi;
    //总电池容量
    public String totalBattery;
    //当前电池状态 (充电状态)
    public String batteryStatus;
    //当前电池电量百分比
    public String currentBatteryPercent;
    //当前电池温度
    public String batteryTemperature;
    //电池电压
    public String batteryVoltage;
    //电池健康状态
    public String batteryHealth;
    //系统运行时间
    public double systemRunningTime;
    //设备传感器列表
    public String sensors;
}
