/*
 * Listener that PlayDelegate reports playback to through setOnPlayCallBack. ExampleActivity
 * extends SimplePlayCallBack and overrides only onEpisodePrepared, answering it by playing the
 * current position. The events cover play state, total and current time (each given as a number
 * and as text), progress and errors. They also cover clarity and source lists, episode list
 * loading, counting and selection, and buffering with its percent and speed. The rest handle
 * seeking, speed, volume, barrage switching, and starting or cancelling a cast to a DLNAPlayer.
 */
package com.garleria.base.play;

import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;

import java.util.List;

/**
 * PlayDelegate 的播放回调
 */
public interface OnPlayCallBack {
    void onPlayStatusChanged(int playStatus);

    void onTotalDurationChanged(long duration);

    void onTotalDurationChanged(String duration);

    void onCurrentDurationChanged(long duration);

    void onCurrentDurationChanged(String duration);

    void onProgressChanged(int progress);

    void onError(String msg);

    void onClarityList(List<MovieSourceEntity> clarityList, int sourceIndex);

    void onMovieSourceChanged(List<PlayerBean> movieSourceList, int movieSourcePos);

    void onEpisodesListPrepared(List<EpisodesEntity> episodesList, boolean isAutoPlay);

    void onEpisodesListLoadComplete(List<EpisodesEntity> episodesList);

    void onEpisodesCountChanged(String episodesCount);

    void onPlayEpisodesChanged(int currentPos);

    void onEpisodePrepared(EpisodesEntity episodesEntity);

    void onStartPlay();

    void onLoadingBegin();

    void onLoadingProgress(int percent, float netSpeed);

    void onLoadingEnd();

    void onSeekToPos(long pos);

    void onPlaySpeedChanged(float playSpeed);

    void onVoiceChanged(int voice);

    void onBarrageEnableChanged(boolean enable);

    void onScreencastBegin(String url, DLNAPlayer dlnaPlayer);

    void onScreencastCancel();
}
