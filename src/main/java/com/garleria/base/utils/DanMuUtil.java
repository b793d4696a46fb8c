/*
 * Converts barrage settings into layout numbers: how many 20dp rows fit in the share of a height
 * chosen by the display setting, and the duration factor for a speed setting.
 */
package com.garleria.base.utils;

import com.garleria.base.aar.base.utils.DisplayUtil;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;

/**
 * 弹幕行数和滚动速度的换算
 */
public class DanMuUtil {
    public static final DanMuUtil INSTANCE = new DanMuUtil();
    /**
     * 显示区域设置 KEY_BARRAGE_DISPLAY 的取值 1..4：占高度的 1/4 到全部，默认 3
     */
    public static final int DISPLAY_PARTS = 4;
    public static final float LINE_HEIGHT_DP = 20;

    public int getMaximumLines(int heightPx) {
        return getMaximumLines(heightPx, SPUtils.getInstance().getInt("KEY_BARRAGE_DISPLAY", 3));
    }

    /**
     * 显示区域内能放下的弹幕行数，至少一行
     */
    public int getMaximumLines(int heightPx, int display) {
        int lineHeight = DisplayUtil.dip2px(Utils.getContext(), LINE_HEIGHT_DP);
        // The integer math runs left to right, so 800px * 3 / 4 / 60px (20dp at density 3) gives
        // 10 lines.
        return Math.max(1, heightPx * display / DISPLAY_PARTS / lineHeight);
    }

    /**
     * 速度设置 KEY_BARRAGE_SPEED（1 慢 .. 4 快，默认 2）对应的滚动时长系数，越快系数越小
     */
    public float getScrollSpeed(int speed) {
        // Example: speed 1 gives 1.5 and speed 3 gives 0.75.
        return 3f / (speed + 1);
    }
}
