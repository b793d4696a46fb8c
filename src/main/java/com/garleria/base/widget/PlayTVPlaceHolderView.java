/*
 * Overlay shown while casting: it appears when the delegate reports a screencast start and hides
 * when casting is cancelled. Its clarity, episode and next buttons go to the
 * OnButtonClickListener. The exit button cancels casting on the delegate directly.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garleria.base.R;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.play.SimplePlayCallBack;

/**
 * 投屏中显示的占位面板
 */
public class PlayTVPlaceHolderView extends PlayPanelView {
    public TextView btnClarity, btnXuanji, btnNext, btnExit;
    public OnButtonClickListener onButtonClickListener;

    public PlayTVPlaceHolderView(Context context) {
        this(context, null);
    }

    public PlayTVPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_tv_holder);
        btnClarity = findViewById(R.id.panel_clarity);
        btnXuanji = findViewById(R.id.panel_xuanji);
        btnNext = findViewById(R.id.panel_next);
        btnExit = findViewById(R.id.panel_exit);
        // These three buttons call onButtonClickListener with no null check, so
        // setOnButtonClickListener must run before they can be tapped.
        btnClarity.setOnClickListener(v -> onButtonClickListener.onClickClarity());
        btnXuanji.setOnClickListener(v -> onButtonClickListener.onClickXuanji());
        btnNext.setOnClickListener(v -> onButtonClickListener.onClickNext());
        // Exit relies on setPlayDelegate having run, since it calls delegate directly.
        btnExit.setOnClickListener(v -> delegate.screencastCancel());
        cb = new SimplePlayCallBack() {
            @Override
            public void onScreencastBegin(String url, DLNAPlayer dlnaPlayer) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onScreencastCancel() {
                setVisibility(GONE);
            }
        };
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    //竖屏时只留下一集和退出
    public void setOrientation(boolean isHorizontal) {
        btnClarity.setVisibility(isHorizontal ? VISIBLE : GONE);
        btnXuanji.setVisibility(isHorizontal ? VISIBLE : GONE);
    }

    public interface OnButtonClickListener {
        void onClickClarity();

        void onClickXuanji();

        void onClickNext();
    }
}
