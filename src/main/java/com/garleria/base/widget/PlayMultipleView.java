/*
 * Playback speed panel that lists the fixed SPEEDS labelled like "1.25X", with 1.0 marked at
 * start. Tapping a row sets that speed on the delegate, and speed changes reported by the player
 * move the mark.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garleria.base.R;
import com.garleria.base.play.SimplePlayCallBack;

import java.util.Arrays;
import java.util.List;

/**
 * 倍速面板
 */
public class PlayMultipleView extends PlayPanelView {
    public static final List<Float> SPEEDS = Arrays.asList(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f);

    public PlayMultipleView(Context context) {
        this(context, null);
    }

    public PlayMultipleView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("倍速");
        setItems(SPEEDS, 2);
        cb = new SimplePlayCallBack() {
            @Override
            public void onPlaySpeedChanged(float playSpeed) {
                // indexOf needs an exact float match, so a speed outside SPEEDS gives -1 and
                // clears the mark.
                mark(SPEEDS.indexOf(playSpeed));
            }
        };
    }

    @Override
    String name(Object item) {
        return item + "X";
    }

    @Override
    void onPick(int pos) {
        delegate.setPlaySpeed(SPEEDS.get(pos));
    }
}
