/*
 * Builds four labelled SeekBars in code, one per barrage setting, each tied to the SPUtils key at
 * the same index of KEYS, NAMES, MIN and MAX. The bars are zero-based, so a bar's progress is the
 * stored value minus MIN. Each change is written to SPUtils first and then passed to the
 * OnBarrageSettingChanged listener if one is set. BarrageView and DanMuUtil read the same keys
 * with the same defaults.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.widget.barrage.BarrageView;

/**
 * 弹幕设置：不透明度、显示区域(1..4)、字号、速度(1..4)，改动存入 SPUtils 并通知 OnBarrageSettingChanged
 */
public class PlayBarrageSettingView extends LinearLayout {
    public static final String[] KEYS = {"KEY_BARRAGE_ALPHA", "KEY_BARRAGE_DISPLAY", "KEY_BARRAGE_TEXT_SIZE", "KEY_BARRAGE_SPEED"};
    public static final String[] NAMES = {"不透明度", "显示区域", "字号", "速度"};
    //取值范围，不透明度按十分之一存
    public static final int[] MIN = {1, 1, 12, 1}, MAX = {10, 4, 30, 4};
    public SeekBar[] seekBars = new SeekBar[4];
    public OnBarrageSettingChanged onBarrageSettingChanged;

    public PlayBarrageSettingView(Context context) {
        this(context, null);
    }

    public PlayBarrageSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        //点击空白处关闭
        setOnClickListener(v -> setVisibility(GONE));
        SPUtils sp = SPUtils.getInstance();
        // Opacity is stored as a float from 0.1 to 1.0 but edited as 1 to 10, so a stored 0.7
        // becomes 7 here. The other defaults match the ones BarrageView and DanMuUtil use.
        int[] values = {Math.round(sp.getFloat(KEYS[0], 1) * 10), sp.getInt(KEYS[1], 3), sp.getInt(KEYS[2], BarrageView.TEXT_SIZE), sp.getInt(KEYS[3], 2)};
        for (int i = 0; i < 4; i++) {
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            name.setTextColor(Color.WHITE);
            addView(name);
            // The listener needs an effectively final copy of i.
            int k = i;
            seekBars[i] = new SeekBar(context);
            seekBars[i].setMax(MAX[i] - MIN[i]);
            // Example: text size 16 with MIN 12 and MAX 30 gives a bar of 0..18 at progress 4. The
            // listener is attached after this call, so loading the stored value neither writes it
            // back nor notifies anyone.
            seekBars[i].setProgress(values[i] - MIN[i]);
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so any setProgress call made after construction also
                    // saves and notifies.
                    changed(k, progress + MIN[k]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(seekBars[i]);
        }
    }

    private void changed(int k, int value) {
        if (k == 0) {
            SPUtils.getInstance().put(KEYS[0], value / 10f);
        } else {
            SPUtils.getInstance().put(KEYS[k], value);
        }
        // The value is already saved even when no listener is set.
        if (onBarrageSettingChanged == null) return;
        if (k == 0) {
            onBarrageSettingChanged.onAlphaChanged(value / 10f);
        } else if (k == 1) {
            onBarrageSettingChanged.onDisplayChanged(value);
        } else if (k == 2) {
            onBarrageSettingChanged.onTextSizeChanged(value);
        } else {
            onBarrageSettingChanged.onSpeedChanged(value);
        }
    }

    public void setOnBarrageSettingChanged(OnBarrageSettingChanged onBarrageSettingChanged) {
        this.onBarrageSettingChanged = onBarrageSettingChanged;
    }

    public interface OnBarrageSettingChanged {
        void onAlphaChanged(float alpha);

        void onDisplayChanged(int display);

        void onTextSizeChanged(int textSize);

        void onSpeedChanged(int speed);
    }
}
