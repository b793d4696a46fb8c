/*
 * Empty FrameLayout that hides itself when built. destroy does nothing, so the view can be torn
 * down like the other panels.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 权限提示面板：目前没有地方显示它，保持隐藏
 */
public class PlayPermissionView extends FrameLayout {
    public PlayPermissionView(Context context) {
        this(context, null);
    }

    public PlayPermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void destroy() {
    }
}
