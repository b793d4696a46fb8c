/*
 * Base for the player panels: it inflates the given layout into itself, finds the optional title,
 * scroll and list views, and turns a list of items into tappable rows. Subclasses replace cb in
 * their constructor and override name and onPick. setPlayDelegate then registers cb with the
 * delegate, and destroy removes that same object, so cb must not be swapped in between. current
 * remembers the marked row across rebuilds.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleria.base.R;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.play.SimplePlayCallBack;

import java.util.List;

/**
 * 播放器面板的基类：标题 panel_title，列表面板还有 panel_scroll 里的 panel_list（每行一个 TextView，点击后隐藏面板）
 */
public abstract class PlayPanelView extends FrameLayout {
    public PlayDelegate delegate;
    public SimplePlayCallBack cb = new SimplePlayCallBack();
    public TextView label;
    public ScrollView scroll;
    public LinearLayout list;
    public int current = -1;

    public PlayPanelView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        inflate(context, layout, this);
        label = findViewById(R.id.panel_title);
        scroll = findViewById(R.id.panel_scroll);
        list = findViewById(R.id.panel_list);
        // Only panels whose layout has a list close on a tap outside the rows.
        if (list != null) {
            //点击空白处关闭
            setOnClickListener(v -> setVisibility(GONE));
        }
    }

    public void setItems(List<?> items, int cur) {
        list.removeAllViews();
        // A null list only clears the rows.
        for (int i = 0; items != null && i < items.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_play_item, list, false);
            row.setText(name(items.get(i)));
            int pos = i;
            // Each row hides the panel and then reports its own index.
            row.setOnClickListener(v -> {
                setVisibility(GONE);
                onPick(pos);
            });
            list.addView(row);
        }
        mark(cur);
    }

    //标记当前项
    public void mark(int cur) {
        current = cur;
        // A cur of -1 or past the end leaves every row unselected.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == cur);
        }
    }

    String name(Object item) {
        return String.valueOf(item);
    }

    void onPick(int pos) {
    }

    public void setPlayDelegate(PlayDelegate delegate) {
        this.delegate = delegate;
        delegate.setOnPlayCallBack(cb);
    }

    public void destroy() {
        delegate.removePlayCallBack(cb);
    }
}
