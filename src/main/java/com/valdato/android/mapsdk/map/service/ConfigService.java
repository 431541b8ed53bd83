package com.valdato.android.mapsdk.map.service;

/**
 *Description:配置
 * */
public class ConfigService {
}
