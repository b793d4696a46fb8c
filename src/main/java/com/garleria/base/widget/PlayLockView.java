/*
 * Lock toggle button: each click flips the view's selected state and then passes the new value to
 * the optional CallBack.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garleria.base.manager.CallBack;

/**
 * 锁屏按钮：点击切换锁定（selected），把新的状态交给 setOnLockCallBack 的回调
 */
public class PlayLockView extends ImageView {
    public CallBack<Boolean> onLockCallBack;

    public PlayLockView(Context context) {
        this(context, null);
    }

    public PlayLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The toggle happens before the callback, so the callback receives the state after the
            // click.
            setSelected(!isSelected());
            if (onLockCallBack != null) {
                onLockCallBack.onCallBack(isSelected());
            }
        });
    }

    public void setOnLockCallBack(CallBack<Boolean> onLockCallBack) {
        this.onLockCallBack = onLockCallBack;
    }
}
