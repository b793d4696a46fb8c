/*
 * Transparent touch layer over the video that turns gestures into player actions through a
 * GestureDetector. A single tap reaches the view's own click listener through performClick, and a
 * double tap reaches the separate double-click listener. A mostly horizontal drag computes a
 * target position that is applied only when the finger lifts. Seeking needs setPlayDelegate first;
 * without a delegate, drags are ignored.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garleria.base.play.PlayDelegate;

/**
 * 覆盖画面的手势层：单击 -> OnClickListener，双击 -> setOnDoubleClickListener，横向拖动按宽度比例快进快退
 */
public class PlayControlView extends View {
    public PlayDelegate playDelegate;
    public OnClickListener onDoubleClickListener;
    public GestureDetector gestureDetector;
    /**
     * startPos is the playback position when the finger went down. seekPos is the pending seek
     * target, with -1 meaning none.
     */
    public long startPos, seekPos = -1;

    public PlayControlView(Context context) {
        this(context, null);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                startPos = playDelegate == null ? 0 : playDelegate.getCurrentDuration();
                seekPos = -1;
                // Returning true claims the gesture, so the detector keeps receiving the scroll
                // and tap events that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onClick(PlayControlView.this);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float x = e2.getX() - e1.getX();
                if (playDelegate != null && Math.abs(x) > Math.abs(e2.getY() - e1.getY())) {
                    long total = playDelegate.getTotalDuration();
                    //拖过整个宽度 = 总时长
                    seekPos = Math.max(0, Math.min(total, startPos + (long) (x / getWidth() * total)));
                }
                return true;
            }
        });
    }

    public void setPlayDelegate(PlayDelegate playDelegate) {
        this.playDelegate = playDelegate;
    }

    public void setOnDoubleClickListener(OnClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //松手时跳到拖动的位置
        if (event.getActionMasked() == MotionEvent.ACTION_UP && seekPos >= 0) {
            // This runs before the detector handles the same up event, and resetting seekPos stops
            // a second seek.
            playDelegate.seekTo(seekPos);
            seekPos = -1;
        }
        return gestureDetector.onTouchEvent(event);
    }
}
