package com.zennolia.photographer.service;

/**
 * 定位服务；应用从不创建它（IYDApp.locationService 始终为 null）
 */
public class LocationService {

    public void stop() {
    }
}
