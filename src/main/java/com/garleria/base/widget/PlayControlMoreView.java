/*
 * Panel with a single row whose tap goes to the listener from setOnShowSourceClickListener.
 * setPlayLocal hides that row.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garleria.base.R;

import java.util.Collections;

/**
 * 更多面板：切换线路入口（本地视频时隐藏）
 */
public class PlayControlMoreView extends PlayPanelView {
    public TextView tvSource;
    public OnClickListener onShowSourceClickListener;

    public PlayControlMoreView(Context context) {
        this(context, null);
    }

    public PlayControlMoreView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("更多");
        // -1 marks no row. The one row built here is then kept as tvSource.
        setItems(Collections.singletonList("切换线路"), -1);
        tvSource = (TextView) list.getChildAt(0);
    }

    @Override
    void onPick(int pos) {
        // The row view itself is passed on as the clicked view.
        onShowSourceClickListener.onClick(tvSource);
    }

    public void setOnShowSourceClickListener(OnClickListener onShowSourceClickListener) {
        this.onShowSourceClickListener = onShowSourceClickListener;
    }

    public void setPlayLocal(boolean playLocal) {
        tvSource.setVisibility(playLocal ? GONE : VISIBLE);
    }

    //没有注册回调
    @Override
    public void destroy() {
    }
}
