/*
 * Reads the auto-next-episode preference from SPUtils and treats a missing value as enabled.
 */
package com.garleria.base.utils;

import com.garleria.base.aar.base.utils.SPUtils;

/**
 * 播放设置
 */
public class SettingConfigsUtils {
    public static final String KEY_AUTO_NEXT = "KEY_AUTO_NEXT";

    /**
     * 是否自动播放下一集，默认开启
     */
    public static boolean isAutoNext() {
        return SPUtils.getInstance().getBoolean(KEY_AUTO_NEXT, true);
    }
}
