package com.garleria.base.event;

/**
 * 点击分享，由 App 处理（EventBus）
 */
public class ShareEvent {
}
