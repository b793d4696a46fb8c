/*
 * Title bar view inflated from layout_actionbar, with getters that look up its parts by id on each
 * call. setTitleWidth caps the title's width so it stays clear of the wider side of the bar.
 */
package com.garleria.base.aar.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleria.base.R;

/**
 * 标题栏：返回、关闭、标题、右侧文字和图片、底部分割线
 */
public class Actionbar extends RelativeLayout {
    public Actionbar(Context context) {
        super(context);
        inflate(context, R.layout.layout_actionbar, this);
    }

    public ImageView getIvBack() {
        return findViewById(R.id.iv_back);
    }

    public ImageView getIvClose() {
        return findViewById(R.id.iv_close);
    }

    public TextView getTvTitle() {
        return findViewById(R.id.tv_actionbar_title);
    }

    public TextView getTvRight() {
        return findViewById(R.id.tv_right);
    }

    public ImageView getTvRighImg() {
        return findViewById(R.id.tv_righ_img);
    }

    public View getActionBarBottomLine() {
        return findViewById(R.id.v_actionbar_line);
    }

    /**
     * 居中标题最宽为栏宽减去两侧较宽一边的两倍，不会压到两侧按钮
     */
    public void setTitleWidth() {
        // Before layout the width is still 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Each side's widths are summed, with gone views counting as 0: a 360 px bar with back 48
        // and close 0 against right text 60 and image 48 takes a side of 108, so the title may be
        // at most 360 - 216 = 144 px.
        int side = Math.max(widthOf(getIvBack()) + widthOf(getIvClose()), widthOf(getTvRight()) + widthOf(getTvRighImg()));
        getTvTitle().setMaxWidth(width - 2 * side);
    }

    private int widthOf(View view) {
        if (view.getVisibility() == GONE) {
            return 0;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so each view reports the width it wants for
        // itself.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }
}
