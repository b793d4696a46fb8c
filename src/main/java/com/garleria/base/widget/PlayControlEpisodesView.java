/*
 * Episode picker panel: rows come from the loaded episode list, and the playing episode is marked
 * whenever the player reports it. Tapping a row asks the delegate to prepare that episode.
 * skipSpecifiedPosition scrolls so the marked row sits at the top.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garleria.base.R;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.play.SimplePlayCallBack;

import java.util.List;

/**
 * 选集面板
 */
public class PlayControlEpisodesView extends PlayPanelView {

    public PlayControlEpisodesView(Context context) {
        this(context, null);
    }

    public PlayControlEpisodesView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("选集");
        cb = new SimplePlayCallBack() {
            @Override
            public void onEpisodesListLoadComplete(List<EpisodesEntity> episodesList) {
                // Passing current keeps the previously marked episode selected after the rows are
                // rebuilt.
                setItems(episodesList, current);
            }

            @Override
            public void onPlayEpisodesChanged(int currentPos) {
                mark(currentPos);
            }
        };
    }

    //占位的集数没有 drama，显示 juName
    @Override
    String name(Object item) {
        EpisodesEntity episodes = (EpisodesEntity) item;
        return episodes.getDrama() != null ? episodes.getDrama() : episodes.getJuName();
    }

    @Override
    void onPick(int pos) {
        delegate.prepareEpisode(pos);
    }

    //布局完成后滚动到当前集
    public void skipSpecifiedPosition() {
        post(() -> {
            // getChildAt returns null when current is -1 or past the last row, so nothing scrolls
            // in that case.
            View row = list.getChildAt(current);
            if (row != null) {
                scroll.scrollTo(0, row.getTop());
            }
        });
    }
}
