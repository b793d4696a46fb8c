/*
 * Overlay that animates each sent barrage as a single-line TextView, moving it from just past the
 * right edge until it is fully off the left edge. Settings come from the SPUtils keys that the
 * settings panel writes. The setters change only later barrages, except alpha, which applies to
 * the whole layer. Each running animator is kept in its view's tag so restartAllBarrage can cancel
 * it, and cancelling removes the view.
 */
package com.garleria.base.widget.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.entity.BarrageEntity;
import com.garleria.base.utils.DanMuUtil;

import java.util.Random;

/**
 * 自己发送的弹幕层：每条弹幕是一个 TextView，在显示区域内随机一行从右向左滚过
 */
public class BarrageView extends FrameLayout {
    public static final int TEXT_SIZE = 16;
    //速度系数为 1 时滚过一屏的时长
    public static final int BASE_DURATION = 8000;
    /**
     * display is how many quarters of the height are used, textSizeSp is in sp, and duration is in
     * ms.
     */
    public int display, textSizeSp;
    public long duration;
    public boolean enable = true;
    public Random random = new Random();

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SPUtils sp = SPUtils.getInstance();
        setBarrageAlpha(sp.getFloat("KEY_BARRAGE_ALPHA", 1));
        display = sp.getInt("KEY_BARRAGE_DISPLAY", 3);
        textSizeSp = sp.getInt("KEY_BARRAGE_TEXT_SIZE", TEXT_SIZE);
        setDuration(sp.getInt("KEY_BARRAGE_SPEED", 2));
    }

    //颜色无效时用白色
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public void send(BarrageEntity barrage) {
        if (!enable) return;
        TextView tv = new TextView(getContext());
        tv.setText(barrage.getContent());
        tv.setTextSize(textSizeSp);
        tv.setTextColor(parseColor(barrage.getTxt_color()));
        tv.setSingleLine();
        // measure(0, 0) gives the unconstrained single-line size before the view is attached.
        tv.measure(0, 0);
        // Example for the row choice below: height 800px, display 3 and 50px lines give 800*3/4/50
        // = 12 rows, so the Y offset is one of 0, 50 .. 550. When no row fits, max keeps a single
        // row at the top.
        int lineHeight = tv.getMeasuredHeight();
        //显示区域占高度的 display/DISPLAY_PARTS
        tv.setTranslationY(random.nextInt(Math.max(1, getHeight() * display / DanMuUtil.DISPLAY_PARTS / lineHeight)) * lineHeight);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Every barrage takes the same time, so longer text, which travels further, moves faster.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, TRANSLATION_X, getWidth(), -tv.getMeasuredWidth());
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        //结束或取消时移除
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(tv);
            }
        });
        // The tag links the view to its animator for restartAllBarrage.
        tv.setTag(animator);
        animator.start();
    }

    public void setBarrageAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setDisplayPlace(int display) {
        this.display = display;
    }

    public void setTextSizeSp(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    public void setDuration(int speed) {
        // Example: speed 2 gives 8000 * 1.0 = 8000 ms, and speed 4 gives 8000 * 0.6 = 4800 ms.
        duration = (long) (BASE_DURATION * DanMuUtil.INSTANCE.getScrollSpeed(speed));
    }

    public void setBarrageEnable(boolean enable) {
        this.enable = enable;
        // Disabling also clears what is on screen; enabling only lets new sends through.
        if (!enable) restartAllBarrage();
    }

    //宽度变了，正在滚动的弹幕清掉
    public void setOrientation(boolean isHorizontal) {
        restartAllBarrage();
    }

    public void restartAllBarrage() {
        // Cancelling calls onAnimationEnd, which removes the child at once, so the loop walks
        // backwards to keep the indices valid.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((Animator) getChildAt(i).getTag()).cancel();
        }
    }

    public void destroy() {
        setBarrageEnable(false);
    }
}
