/*
 * Clarity picker panel: each clarity list the player reports is rebuilt as rows with the playing
 * source marked, and a tapped row passes its index to the delegate's
 * changeClarityAndSeekToDuration.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garleria.base.R;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.play.SimplePlayCallBack;

import java.util.List;

/**
 * 清晰度面板
 */
public class PlayControlClarityView extends PlayPanelView {

    public PlayControlClarityView(Context context) {
        this(context, null);
    }

    public PlayControlClarityView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("清晰度");
        cb = new SimplePlayCallBack() {
            @Override
            public void onClarityList(List<MovieSourceEntity> clarityList, int sourceIndex) {
                setItems(clarityList, sourceIndex);
            }
        };
    }

    @Override
    String name(Object item) {
        // Items arrive as MovieSourceEntity, matching the list passed to setItems.
        return ((MovieSourceEntity) item).getName();
    }

    @Override
    void onPick(int pos) {
        delegate.changeClarityAndSeekToDuration(pos);
    }
}
