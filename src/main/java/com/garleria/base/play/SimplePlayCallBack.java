/*
 * Implements every OnPlayCallBack method with an empty body, so a listener overrides only the
 * events it needs and ignores the rest. The player panels in the widget package each build an
 * anonymous subclass in their constructor and register it through PlayPanelView.setPlayDelegate.
 * PlayPanelView also uses a plain instance as its default callback, so a panel that overrides
 * nothing still registers a listener that does nothing.
 */
package com.garleria.base.play;

import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;

import java.util.List;

/**
 * OnPlayCallBack 的空实现，按需重写
 */
public class SimplePlayCallBack implements OnPlayCallBack {
    @Override
    public void onPlayStatusChanged(int playStatus) {
    }

    @Override
    public void onTotalDurationChanged(long duration) {
    }

    @Override
    public void onTotalDurationChanged(String duration) {
    }

    @Override
    public void onCurrentDurationChanged(long duration) {
    }

    @Override
    public void onCurrentDurationChanged(String duration) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * PlayErrorView overrides this to show the message.
     */
    @Override
    public void onError(String msg) {
    }

    /**
     * PlayControlClarityView overrides this to rebuild its rows with sourceIndex marked.
     */
    @Override
    public void onClarityList(List<MovieSourceEntity> clarityList, int sourceIndex) {
    }

    /**
     * PlaySourceView overrides this to rebuild its rows.
     */
    @Override
    public void onMovieSourceChanged(List<PlayerBean> movieSourceList, int movieSourcePos) {
    }

    @Override
    public void onEpisodesListPrepared(List<EpisodesEntity> episodesList, boolean isAutoPlay) {
    }

    @Override
    public void onEpisodesListLoadComplete(List<EpisodesEntity> episodesList) {
    }

    @Override
    public void onEpisodesCountChanged(String episodesCount) {
    }

    @Override
    public void onPlayEpisodesChanged(int currentPos) {
    }

    @Override
    public void onEpisodePrepared(EpisodesEntity episodesEntity) {
    }

    /**
     * PlayErrorView hides itself here, and PlayTVView re-sends the new URL while casting.
     */
    @Override
    public void onStartPlay() {
    }

    @Override
    public void onLoadingBegin() {
    }

    @Override
    public void onLoadingProgress(int percent, float netSpeed) {
    }

    @Override
    public void onLoadingEnd() {
    }

    @Override
    public void onSeekToPos(long pos) {
    }

    @Override
    public void onPlaySpeedChanged(float playSpeed) {
    }

    @Override
    public void onVoiceChanged(int voice) {
    }

    @Override
    public void onBarrageEnableChanged(boolean enable) {
    }

    /**
     * PlayTVPlaceHolderView shows itself here and hides again on onScreencastCancel.
     */
    @Override
    public void onScreencastBegin(String url, DLNAPlayer dlnaPlayer) {
    }

    @Override
    public void onScreencastCancel() {
    }
}
