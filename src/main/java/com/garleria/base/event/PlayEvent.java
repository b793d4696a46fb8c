package com.garleria.base.event;

/**
 * 播放器发给 App 的布局事件（EventBus）
 */
public class PlayEvent {
    /**
     * 竖屏下播放器切换为 App 的自定义布局
     */
    public static class SetView {
    }

    /**
     * 恢复默认布局
     */
    public static class SetDefaultView {
    }
}
