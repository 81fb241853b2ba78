package com.sylator.android.common;

/**
 * 渠道配置
 */
public class ChannelConfig {
}
