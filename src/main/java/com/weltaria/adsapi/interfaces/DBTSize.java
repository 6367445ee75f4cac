package com.weltaria.adsapi.interfaces;

/**
 * 广告尺寸
 */
public class DBTSize {
}
