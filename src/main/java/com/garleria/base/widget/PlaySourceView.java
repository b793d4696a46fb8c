/*
 * Line picker panel: each source list the player reports becomes rows of PlayerBean names with the
 * current source marked. A tapped row passes its index to the delegate's changeMovieSource.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garleria.base.R;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.play.SimplePlayCallBack;

import java.util.List;

/**
 * 线路面板
 */
public class PlaySourceView extends PlayPanelView {

    public PlaySourceView(Context context) {
        this(context, null);
    }

    public PlaySourceView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("切换线路");
        cb = new SimplePlayCallBack() {
            @Override
            public void onMovieSourceChanged(List<PlayerBean> movieSourceList, int movieSourcePos) {
                setItems(movieSourceList, movieSourcePos);
            }
        };
    }

    @Override
    String name(Object item) {
        // Items arrive as PlayerBean, matching the list from onMovieSourceChanged.
        return ((PlayerBean) item).getName();
    }

    @Override
    void onPick(int pos) {
        delegate.changeMovieSource(pos);
    }
}
