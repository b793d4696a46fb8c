/*
 * Error panel that shows the player's error message as its title and hides again when playback
 * starts. Its retry button hides the panel and replays the delegate's current position.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garleria.base.R;
import com.garleria.base.play.SimplePlayCallBack;

/**
 * 出错面板：显示错误信息，重试播放当前集
 */
public class PlayErrorView extends PlayPanelView {
    public TextView retry;

    public PlayErrorView(Context context) {
        this(context, null);
    }

    public PlayErrorView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_error);
        retry = findViewById(R.id.panel_retry);
        retry.setOnClickListener(v -> {
            setVisibility(GONE);
            delegate.play(delegate.getCurrentPos());
        });
        cb = new SimplePlayCallBack() {
            @Override
            public void onError(String msg) {
                // The panel_title view is reused to show the message.
                label.setText(msg);
                setVisibility(VISIBLE);
            }

            @Override
            public void onStartPlay() {
                setVisibility(GONE);
            }
        };
    }
}
