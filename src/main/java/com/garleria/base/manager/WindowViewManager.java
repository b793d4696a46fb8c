/*
 * Process-wide flag for whether the floating small window is showing; isShow is public, so
 * whatever opens or closes the window writes it directly.
 */
package com.garleria.base.manager;

/**
 * 悬浮小窗的状态（小窗由 App 打开）
 */
public class WindowViewManager {
    private static final WindowViewManager INSTANCE = new WindowViewManager();
    public boolean isShow;

    public static WindowViewManager getInstance() {
        return INSTANCE;
    }

    public boolean isShow() {
        return isShow;
    }
}
