/*
 * Wraps one AliPlayer instance with the episode, source and clarity state of the video being
 * watched, and fans each change out to a list of OnPlayCallBack listeners. prepare picks a source
 * group from a VideoEntity and loads its episode list. prepareEpisode selects an episode and
 * notifies listeners. play fetches an episode's clarity list, changeClarity applies the chosen
 * entry's headers, and preparePlayer hands its URL to the player. Player events return through the
 * listeners installed in setUpPlayer; they update the shared position fields, record history and
 * may advance to the next episode. Screencasting pauses local playback while a DLNAPlayer holds
 * it, and clear resets the shared state between videos.
 */
package com.garleria.base.play;

import dlna.upnp.model.action.control.ControlAction;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.google.common.collect.Lists;
import com.garleria.base.aar.base.http.HttpObserver;
import com.garleria.base.aar.base.http.RetrofitManager;
import com.garleria.base.aar.base.http.Root;
import com.garleria.base.aar.base.manager.ActivityStackManager;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.DateUtil;
import com.garleria.base.aar.base.utils.DisplayUtil;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.aar.screening.listener.DLNAControlCallback;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.HistoryEntity;
import com.garleria.base.entity.ListRoot;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.http.HttpService;
import com.garleria.base.manager.CallBack;
import com.garleria.base.manager.HistoryManager;
import com.garleria.base.utils.LogUtil;
import com.garleria.base.utils.SettingConfigsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayDelegate {

    /**
     * Episodes of the selected source group: the first page from getEpisodes, possibly padded by
     * getAllEpisodes with generated entries up to the server's count. Null until the first load
     * and after clear.
     */
    public List<EpisodesEntity> episodesList;
    /**
     * Playable entries for the current episode as returned by getClarityList; changeClarity
     * indexes into it with clarityPos.
     */
    public List<MovieSourceEntity> clarityList;
    /**
     * Source groups taken from detail.getPlayer(); movieSourcePos indexes into it.
     */
    public List<PlayerBean> movieSourceList;
    public String currentUrl;
    public VideoEntity detail;

    /**
     * Handles kept so pending work can be disposed: clear disposes the history write, and
     * cancelPlayDisposable disposes the clarity request.
     */
    public Disposable updateUserHistoryDisposable, playDisposable;
    //回调列表
    public List<OnPlayCallBack> onPlayCallBacks = new ArrayList<>();
    public final AliPlayer aliPlayer;
    public final AudioManager mAudioManager;
    /**
     * currentPos and clarityPos use -1 for nothing selected, a sentinel that getCurrentEpisodes,
     * notifyCurrentStatus and play check. currentState holds the last player state and is set to
     * -1 by clear. endTime is the position at which playback jumps ahead; setEndTime computes it.
     */
    public int movieSourcePos, currentState, currentPos = -1, clarityPos = -1, endTime;
    /**
     * duration is the current or pending playback position in milliseconds and doubles as the
     * resume point that handlePrepared seeks to; totalDuration is the media length read when the
     * player is prepared.
     */
    public long duration, totalDuration;
    public String episodesCount;
    public float playSpeed = 1.0f;
    /**
     * isScreencast turns off auto-play in preparePlayer while a remote device is playing.
     */
    public boolean isBarrageEnable = true, isScreencast = false;

    /**
     * Remote player handed in by screencastBegin; screencastCancel stops it and sets it back to
     * null.
     */
    public DLNAPlayer mDLNAPlayer;

     /**
      * Builds the player from the application context and restores the saved barrage preference,
      * which defaults to on. setUpPlayer runs last so every listener is attached before any source
      * is set.
      */
     public PlayDelegate() {
        aliPlayer = AliPlayerFactory.createAliPlayer(Utils.getContext());
        aliPlayer.setTraceId("traceId");

        mAudioManager = (AudioManager) Utils.getContext().getSystemService(Context.AUDIO_SERVICE);
        isBarrageEnable = SPUtils.getInstance().getBoolean("barrageEnable", true);
        setUpPlayer();
    }

    /**
     * 设置当前的播放状态
     *
     * @param currentState
     */
    private void dispatchPlayStatus(int currentState) {
        // The field is stored before listeners run, so any listener that reads getCurrentState or
        // calls toggle sees the new state.
        this.currentState = currentState;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onPlayStatusChanged(currentState);
        }
    }


    /**
     * 准备完成的回调
     */
    private void handlePrepared() {
        //媒体内容时长
        totalDuration = aliPlayer.getDuration();
        // Each listener receives the length twice: once as raw milliseconds and once as text
        // formatted by DateUtil.
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onTotalDurationChanged(totalDuration);
            onPlayCallBack.onTotalDurationChanged(DateUtil.getTimeForMill(totalDuration));
        }
        // A nonzero duration here is either the resume point read in prepareEpisode or the
        // position kept across a clarity switch, so the new stream resumes there; zero starts from
        // the beginning.
        if (duration != 0) {
            aliPlayer.seekTo(duration);
        }
    }

    /**
     * Returns 0 when there is no current episode or no stored record for its video id. A return of
     * 0 disables the end-point jump in handlePlayerInfo.
     */
    private int setEndTime() {
        if (getCurrentEpisodes() == null) return 0;
        //看过
        if (!SPUtils.getInstance().contains(getCurrentEpisodes().getVideo_id())) {
            return 0;
        }
        // The stored value is a comma-separated pair: field 0 is read as the resume position in
        // prepareEpisode, and field 1 is the length to cut from the end. For example,
        // "30000,90000" with totalDuration 2,400,000 gives endTime 2,310,000.
        int time = Integer.parseInt(SPUtils.getInstance().getString(getCurrentEpisodes().getVideo_id()).split(",")[1]);
        endTime = (int) (totalDuration - time);
        return endTime;
    }

    /**
     * 播放完成的回调
     */
    private void handleCompletion() {
        //判断是否自动选集
        if (SettingConfigsUtils.isAutoNext() && episodesList != null && currentPos + 1 <= episodesList.size() - 1) {
            // This branch runs only when auto-next is on and a next index exists. With 10 episodes
            // and currentPos 9 the condition fails, so the player just stops.
            prepareEpisode(currentPos + 1);
        } else {
            aliPlayer.stop();
        }
    }

    /**
     * 播放出错的回调
     */
    private void handlePlayError(ErrorInfo errorInfo) {
        // Reports the failure to analytics both generically and tagged with the source name that
        // prepare or changeMovieSource saved in preferences.
        BurialPointUtil.playDetailsPlayEvent("error");
        //选择的播放源名称
        String source = SPUtils.getInstance().getString("movie_soure_entity");
        BurialPointUtil.playPlayEvent(source, "error");
        ErrorCode errorCode = errorInfo.getCode();
        String msg = errorInfo.getMsg();
        LogUtil.e("播放器出错onError: " + msg + " errorCode=" + errorCode);
        Throwable throwable = new Throwable("播放器出错onError: " + msg + " errorCode=" + errorCode);
        CrashReport.setUserSceneTag(Utils.getContext(), 254973);
        // Sent to Bugly as a caught exception, so the error is recorded without crashing the app.
        CrashReport.postCatchedException(throwable);
        // The player is stopped before listeners are told, so a listener can prepare a new source
        // from a stopped player.
        aliPlayer.stop();
        //在这里处理播放器发生错误之后的操作
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onError(msg);
        }
    }

    /**
     * 处理播放信息
     */
    private void handlePlayerInfo(InfoBean infoBean) {
        // Only position updates are handled; every other info code is ignored.
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            duration = infoBean.getExtraValue();
            // Called on every position tick; each call schedules a delayed history write, as
            // described in updateUserHistory.
            updateUserHistory();
            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                onPlayCallBack.onCurrentDurationChanged(duration);
                onPlayCallBack.onCurrentDurationChanged(DateUtil.getTimeForMill(duration));
                // The percentage is position over length times 100, truncated: 30,000 of 120,000
                // ms gives 25.
                onPlayCallBack.onProgressChanged((int) ((double) duration / totalDuration * 100));
            }
            // setEndTime is re-evaluated on every tick. With the example endTime of 2,310,000, the
            // tick that reaches that position stops playback and prepares the next episode if one
            // exists.
            if (setEndTime() > 0 && duration >= endTime) {
                aliPlayer.stop();
                if (currentPos + 1 <= episodesList.size() - 1) {
                    prepareEpisode(currentPos + 1);
                }
            }
        }
    }

    /**
     * 处理Snapshot
     */
    private void handleSnapshot(Bitmap bitmap, int width, int height) {
        // The image is saved through the topmost activity, and the toast appears when the save
        // callback runs.
        DisplayUtil.saveImageToGallery(ActivityStackManager.getInstance().getTopActivity(), bitmap, new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("已保存到相册");
            }
        });
    }

    /**
     * 播放前第一个解析列表
     */
    public Observable<Root<List<MovieSourceEntity>>> getClarityList(int did, String code, int to) {
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread. If no response arrives within 30 seconds, onError is raised.
        return RetrofitManager.getInstance().create(HttpService.class)
                .getIndex(did, code, to)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(30, TimeUnit.SECONDS);
    }

    public void getDownloadUrl(int episodePos, int pos, CallBack<String> callBack) {
        // Out-of-range indexes are ignored silently, and the callback is never called for them.
        if (episodesList != null && episodesList.size() - 1 >= episodePos) {
            getDownloadUrl(episodesList.get(episodePos), pos, callBack);
        }
    }

    public void getDownloadUrl(EpisodesEntity episodes, int pos, CallBack<String> callBack) {
        if (episodes == null) return;
        // The URL is taken from clarityList, the list play last loaded. The episodes argument is
        // checked only for null, and the callback is skipped when pos is past the list.
        if (clarityList != null && clarityList.size() > pos) {
            callBack.onCallBack(clarityList.get(pos).getUrl());
        }
    }

    /**
     * 获取清晰度列表并播放指定集数
     *
     * @param pos 集数位置
     */
    public void play(int pos) {
        // currentPos is updated before the request, so getCurrentEpisodes points at this episode
        // while its URLs are still loading.
        if (episodesList == null || episodesList.size() - 1 < pos) return;
        currentPos = pos;
        EpisodesEntity episodes = episodesList.get(pos);
        BurialPointUtil.playDetailsFlowsEvent("load");
        // The video id is parsed as an int for the request; the player code and episode number
        // come from the same entry.
        getClarityList(Integer.valueOf(episodes.getVideo_id()), episodes.getPlyer(), episodes.getJu_id())
                .subscribe(new HttpObserver<List<MovieSourceEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so cancelPlayDisposable can drop this request if another one
                        // replaces it.
                        playDisposable = d;
                    }

                    @Override
                    public void onSuccess(Root<List<MovieSourceEntity>> response) {
                        BurialPointUtil.playDetailsFlowsEvent("show");
                        LogUtil.e("获取配置 onSuccess: " + response.getData().toString());
                        // A new episode's list replaces the old one; clarityPos is not reset, so
                        // the previous choice can carry over.
                        clarityList = response.getData();
                        if (clarityList != null && !clarityList.isEmpty()) {
                            //沿用之前选择的清晰度
                            if (clarityPos >= 0 && clarityPos < clarityList.size()) {
                                // The choice follows this order: keep the previous index if it is
                                // still in range, otherwise the first entry named "1080P",
                                // otherwise index 0. For example, with clarityPos -1 and names
                                // [720P, 1080P], index 1 is played.
                                changeClarity(clarityPos);
                                return;
                            }
                            //默认选择1080P
                            for (int i = 0; i < clarityList.size(); i++) {
                                if (TextUtils.equals("1080P", clarityList.get(i).getName())) {
                                    changeClarity(i);
                                    return;
                                }
                            }
                            changeClarity(0);
                        } else if (!TextUtils.isEmpty(response.getUrl())) {
                            // If there are no clarity entries but the response has its own URL,
                            // listeners receive a null list and that URL is played directly, with
                            // no header handling.
                            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                                onPlayCallBack.onClarityList(null, pos);
                            }
                            preparePlayer(response.getUrl());
                        } else {
                            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                                onPlayCallBack.onError("url is empty");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        BurialPointUtil.playDetailsFlowsEvent("fail");
                        // Every request failure reaches listeners as the same message that an
                        // empty response produces.
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onError("url is empty");
                        }
                    }
                });
    }

    /**
     * Loads the first page (page 1, size 50) of episodes for one source group. Listeners are told
     * about the source change before the request is sent.
     */
    private void getEpisodes(final VideoEntity detail, PlayerBean playerBean, boolean isAutoPlay) {
        //回调源的变化
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onMovieSourceChanged(movieSourceList, movieSourcePos);
        }
        RetrofitManager.getInstance().create(HttpService.class)
                .getAllMoviesPlayersEpisodes(1, 50, detail.getVod_id(), playerBean.getCode())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ListRoot<EpisodesEntity>>() {
                    @Override
                    public void onSuccess(Root<ListRoot<EpisodesEntity>> response) {
                        //播放组列表无误
                        BurialPointUtil.playDetailsPlayPreEvent("ok");
                        // The fetched page replaces any earlier episode list, even one from a
                        // different source group.
                        episodesList = response.getData().getList();
                        episodesCount = "更新至" + response.getData().getCount() + "集";
                        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                            onPlayCallBack.onEpisodesListPrepared(episodesList,isAutoPlay);
                            onPlayCallBack.onEpisodesListLoadComplete(episodesList);
                            onPlayCallBack.onEpisodesCountChanged(episodesCount);
                        }

                        // When the server count is higher than the page size, getAllEpisodes
                        // replaces episodesList with a padded list before any auto-play below, so
                        // prepareEpisode sees the full range.
                        if (response.getData().getCount() > episodesList.size()) {
                            //有更多的集数 继续加载
                            getAllEpisodes(response.getData());
                        }
                        if (isAutoPlay) {
                            // Auto-play passes forceHandle so the episode at the current index is
                            // prepared again even though currentPos already equals it, for example
                            // when changeMovieSource switches groups.
                            prepareEpisode(currentPos, true);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        super.onError(errorCode, message);
                        BurialPointUtil.playDetailsPlayPreEvent("fail");
                    }
                });

    }

    /**
     * Pads the list up to the server's count without fetching the remaining pages. Generated
     * entries continue numbering from the highest loaded episode number and borrow the current
     * video id and source code, which play then uses to request their URLs. This relies on detail,
     * movieSourceList and movieSourcePos, which are set by prepare before getEpisodes runs.
     */
    private void getAllEpisodes(ListRoot<EpisodesEntity> firstLoadListRoot) {
        List<EpisodesEntity> totalList = new ArrayList<>();
        List<EpisodesEntity> firstLoadList = firstLoadListRoot.getList();
        int max = 0;
        // Loaded entries get their display name from their own episode number, so real and
        // generated entries are labeled the same way.
        for (EpisodesEntity episodesEntity : firstLoadList) {
            episodesEntity.setJuName(String.valueOf(episodesEntity.getJu_id()));
            max = Math.max(max, episodesEntity.getJu_id());
        }
        totalList.addAll(firstLoadList);

        // Example: count 80 with 50 loaded and a highest number of 50 adds 30 entries numbered 51
        // to 80.
        int extraNumber = firstLoadListRoot.getCount() - firstLoadList.size();
        for (int i = 0; i < extraNumber; i++) {
            EpisodesEntity episodesEntity = new EpisodesEntity();
            int newMax = max + i + 1;
            episodesEntity.setJuName(String.valueOf(newMax));
            episodesEntity.setJu_id(newMax);
            episodesEntity.setVideo_id(String.valueOf(detail.getVod_id()));
            episodesEntity.setPlyer(movieSourceList.get(movieSourcePos).getCode());
            totalList.add(episodesEntity);
        }

        // Only onEpisodesListLoadComplete fires for the padded list; onEpisodesListPrepared was
        // already sent for the first page.
        episodesList = totalList;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onEpisodesListLoadComplete(episodesList);
        }
    }

    /**
     * 通用准备播放组件
     * @param detail
     * @param positionSourcePos
     * @param isAutoPlay
     */
    public void prepare(VideoEntity detail, int positionSourcePos, boolean isAutoPlay) {
        // Both fields are assigned before validation, so a rejected call still replaces detail and
        // movieSourcePos.
        movieSourcePos = positionSourcePos;
        this.detail = detail;
        // Rejects a null detail, a detail with no group list, or an index past the end of that
        // list.
        if (detail == null || detail.getPlayer() == null || detail.getPlayer().size() - 1 < positionSourcePos) {
            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                onPlayCallBack.onError("播放组列表为空");
            }
            return;
        }
        movieSourceList = detail.getPlayer();
        //选择的播放源名称
        PlayerBean playerBean = movieSourceList.get(positionSourcePos);
        // The group name saved here is read back when playback or errors are reported to
        // analytics.
        SPUtils.getInstance().put("movie_soure_entity", playerBean.getName());
        getEpisodes(detail, playerBean, isAutoPlay);
    }


    public void prepare(VideoEntity detail, int movieSourcePos) {
        prepare(detail, movieSourcePos, false);
    }




    //切换播放地址 重载播放器后会自己seekTo到之前播放位置
    public void changeClarity(int pos) {
        // Out-of-range indexes are ignored, and the current stream keeps playing.
        if (clarityList == null || clarityList.size() - 1 < pos) return;
        clarityPos = pos;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onClarityList(clarityList, pos);
        }
        MovieSourceEntity movieSourceEntity = clarityList.get(pos);
        PlayerConfig playerConfig = aliPlayer.getConfig();
        // The header text is split into lines. Lines starting with "referer:" or "user-agent:" (in
        // any letter case) set those player fields to the text after the first colon, and every
        // other line becomes a custom header. For example, "Referer:x\nUser-Agent:y\nCookie:z"
        // sets the referrer to "x" and the user agent to "y", and leaves ["Cookie:z"] as custom
        // headers.
        List<String> infoList = Arrays.asList(movieSourceEntity.getHeader().split("\n"));
        // Both fields are cleared first, so headers from the previous entry do not carry over when
        // the new one lacks them.
        playerConfig.mReferrer = null;
        playerConfig.mUserAgent = null;
        if (infoList != null && !infoList.isEmpty()) {
            for (String info : infoList) {
                if (!TextUtils.isEmpty(info) && info.toLowerCase().startsWith("referer:")) {
                    playerConfig.mReferrer = info.substring(info.indexOf(":") + 1);
                }
                if (!TextUtils.isEmpty(info) && info.toLowerCase().startsWith("user-agent:")) {
                    playerConfig.mUserAgent = info.substring(info.indexOf(":") + 1);
                }
            }
            List<String> otherHeaders = Lists.newArrayList();
            for (String info : infoList) {
                if (!info.toLowerCase().startsWith("referer") && !info.toLowerCase().startsWith("user-agent")) {
                    otherHeaders.add(info);
                }
            }
            playerConfig.setCustomHeaders(otherHeaders.toArray(new String[0]));
        } else {
            playerConfig.mReferrer = null;
            playerConfig.mUserAgent = null;
            playerConfig.setCustomHeaders(null);
        }
        // The config is applied before preparePlayer sets the source, so the new URL is requested
        // with these headers.
        aliPlayer.setConfig(playerConfig);
        String uriStr = movieSourceEntity.getUrl();
        // The duration field is left untouched here, so handlePrepared seeks the new stream back
        // to the current position.
        preparePlayer(uriStr);
    }

    /**
     * Any state other than 3 starts playback, including stopped, paused and the -1 that clear
     * sets.
     */
    public void toggle() {
        // 3: 播放中
        if (currentState != 3) {
            start();
        } else {
            pause();
        }
    }

    public void changeClarityAndSeekToDuration(int pos) {
        changeClarity(pos);
        // The seek is issued right after prepare; handlePrepared seeks to the same position once
        // preparation finishes.
        aliPlayer.seekTo(duration);
    }

    /**
     * Loads the chosen group's episodes with auto-play on, so the episode at the current index is
     * replayed from the new group.
     */
    public void changeMovieSource(int pos) {
        if (movieSourceList == null || movieSourceList.size() - 1 < pos) return;
        SPUtils.getInstance().put("movie_soure_entity", movieSourceList.get(pos).getName());
        movieSourcePos = pos;
        getEpisodes(detail, movieSourceList.get(pos), true);
    }

    /**
     * Asks for storage read and write permissions on the topmost activity; the frame arrives later
     * through handleSnapshot.
     */
    public void snapshot() {
        RxPermissions rxPermissions = new RxPermissions(ActivityStackManager.getInstance().getTopActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        // RxPermissions emits a single combined result when several permissions
                        // are requested together, so the snapshot needs both to be granted.
                        if (isGranted) {
                            //获取到了权限
                            aliPlayer.snapshot();
                        } else {
                            //未获取到权限
                            ToastUtils.show("获取权限失败，无法保存");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Moves to the next source group, wrapping to the first after the last. It returns early when
     * there is no group or only one.
     */
    public void changeSourceWhenNoEpisodes() {
        if (detail == null || detail.getPlayer() == null || detail.getPlayer().isEmpty()) return;
        if (detail.getPlayer().size() == 1) return;

        // Example: with 3 groups and movieSourcePos 2, pos becomes 3 and wraps to 0. After clear
        // (pos -1), this gives 0.
        int pos = movieSourcePos + 1;
        if (pos >= detail.getPlayer().size()) {
            pos = pos % detail.getPlayer().size();
        }
        // Uses the two-argument prepare, so episodes are loaded without auto-play.
        prepare(detail, pos);
    }

    public void nextMovieSource() {
        if (movieSourceList == null || movieSourceList.isEmpty()) return;
        // The pre-increment briefly stores the unwrapped value (for example, 3 of 3 groups), and
        // changeMovieSource then stores the wrapped 0.
        changeMovieSource(++movieSourcePos % movieSourceList.size());
    }


    /**
     * Registering the same listener twice adds it only once, but each call still replays the
     * current state to it.
     */
    public void setOnPlayCallBack(OnPlayCallBack onPlayCallBack) {
        if (!onPlayCallBacks.contains(onPlayCallBack)) {
            onPlayCallBacks.add(onPlayCallBack);
        }
        notifyCurrentStatus(onPlayCallBack);
    }

    /**
     * Brings a newly registered listener up to date with the current state, so a screen attached
     * mid-playback shows the same position, lists and settings as the others. Only this listener
     * is notified.
     */
    private void notifyCurrentStatus(OnPlayCallBack onPlayCallBack) {
        if (onPlayCallBack == null) return;
        if (totalDuration != 0) {
            onPlayCallBack.onTotalDurationChanged(totalDuration);
            onPlayCallBack.onTotalDurationChanged(DateUtil.getTimeForMill(totalDuration));
        }
        onPlayCallBack.onCurrentDurationChanged(DateUtil.getTimeForMill(duration));
        onPlayCallBack.onCurrentDurationChanged(duration);
        onPlayCallBack.onPlayStatusChanged(currentState);
        if (episodesList != null) {
            onPlayCallBack.onEpisodesListLoadComplete(episodesList);
        }
        onPlayCallBack.onEpisodesCountChanged(episodesCount);
        if (currentPos != -1) {
            onPlayCallBack.onPlayEpisodesChanged(currentPos);
        }
        if (movieSourceList != null) {
            onPlayCallBack.onMovieSourceChanged(movieSourceList, movieSourcePos);
        }
        onPlayCallBack.onProgressChanged((int) ((double) duration / totalDuration * 100));
        if (clarityList != null) {
            onPlayCallBack.onClarityList(clarityList, clarityPos);
        }
        onPlayCallBack.onPlaySpeedChanged(playSpeed);
        onPlayCallBack.onVoiceChanged(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        onPlayCallBack.onBarrageEnableChanged(isBarrageEnable);

    }

    /**
     * Listeners are held strongly until removed, so each one added through setOnPlayCallBack needs
     * a matching removal.
     */
    public void removePlayCallBack(OnPlayCallBack onPlayCallBack) {
        onPlayCallBacks.remove(onPlayCallBack);
    }

    public void setSurface(Surface surface) {
        aliPlayer.setSurface(surface);
    }


    /**
     * 更新用户的观看历史记录
     */
    private void updateUserHistory() {
        if (!UserManager.get().isLogin() && getCurrentEpisodes() == null) return;
        if (getCurrentEpisodes() == null) return;
        // Built on every position tick from the current episode and detail; getCurrentEpisodes
        // returning null skips the write.
        HistoryEntity historyEntity = new HistoryEntity();
        historyEntity.setEnd_time(duration);
        // The release time is the remaining time: total length minus current position.
        historyEntity.setRelease_time(totalDuration - duration);
        historyEntity.setPlayer(getCurrentEpisodes().getPlyer());
        historyEntity.setDrama(getCurrentEpisodes().getDrama());
        historyEntity.setVod_remarks(detail.getVod_remarks());
        historyEntity.setVod_id(detail.getVod_id());
        historyEntity.setName(detail.getVod_name());
        historyEntity.setPic(detail.getVod_pic());
        historyEntity.setActor(detail.getVod_actor());
        historyEntity.setVod_class(detail.getVod_class());
        historyEntity.setKeepHistoryTime(System.currentTimeMillis());

        // The write is delayed by two seconds. Observable.timer emits on RxJava's computation
        // scheduler, so HistoryManager.addHistory runs off the main thread.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each tick replaces the stored handle, so clear can dispose only the most
                        // recently scheduled write.
                        updateUserHistoryDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        HistoryManager.addHistory(historyEntity);

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 取消获取播放地址的网络请求
     */
    public void cancelPlayDisposable() {
        // Disposing drops the pending clarity request, so its onSuccess will not change
        // clarityList or start playback.
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
    }


    /**
     * 预加载剧集
     *
     * @param pos
     */
    public void prepareEpisode(int pos) {
        prepareEpisode(pos, false);
    }

    /**
     * 预加载剧集
     *
     * @param pos
     * @param forceHandle
     */
    public void prepareEpisode(int pos, boolean forceHandle) {
        // The resume point is read before the same-episode check below, so a repeated call for the
        // current episode still resets duration from preferences, or to 0 when no record exists.
        if (episodesList != null && pos >= 0 && episodesList.size() - 1 >= pos
                && SPUtils.getInstance().contains(episodesList.get(pos).getVideo_id())) {
            duration = Long.parseLong(SPUtils.getInstance().getString(episodesList.get(pos).getVideo_id()).split(",")[0]);
        } else {
            duration = 0;
        }

        // Repeated selection of the playing episode is ignored unless forceHandle is set.
        if (pos == currentPos && !forceHandle) return;

        // An invalid index sends onEpisodePrepared(null) to listeners instead of a playable entry.
        if (episodesList == null || pos < 0 || episodesList.size() - 1 < pos) {
            for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                onPlayCallBack.onEpisodePrepared(null);
            }
            return;
        }
        // The player is stopped and currentPos updated, but no URL is fetched here; play(int)
        // loads the clarity list for an episode.
        aliPlayer.stop();
        currentPos = pos;
        EpisodesEntity episodes = episodesList.get(pos);
        // Entries whose episode number is -1 are selected without being announced to listeners.
        if (episodes != null && -1 != episodes.getJu_id()) {
            //设置要播放的集数
            setEpisodesPrepared(episodes);
        }
    }

    /**
     * Listeners get the episode and a loading signal, and then setCurrentPos announces the index.
     */
    private void setEpisodesPrepared(EpisodesEntity episodes) {
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onEpisodePrepared(episodes);
            onPlayCallBack.onLoadingBegin();
        }
        setCurrentPos(currentPos);
    }

    /**
     * 加载真正的播放地址
     *
     * @param url 播放地址
     */
    public void preparePlayer(final String url) {
        // Setting the source and calling prepare leads to handlePrepared through the prepared
        // listener, where the stored position is restored.
        LogUtil.e("播放的视频地址：" + url);
        currentUrl = url;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        aliPlayer.setDataSource(urlSource);
        aliPlayer.prepare();
        //投屏时不自动播放
        aliPlayer.setAutoPlay(!isScreencast);

        // Listeners get a start signal and a loading signal each time a URL is loaded, including a
        // clarity switch on the same episode.
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onStartPlay();
            onPlayCallBack.onLoadingBegin();
        }
    }

    /**
     * Routes every player event to the handlers above. The constructor calls it once; calling it
     * again would replace the same listeners.
     */
    private void setUpPlayer() {
        // 设置状态改变事件监听
        aliPlayer.setOnStateChangedListener((newState) -> dispatchPlayStatus(newState));
        //缓存加载状态监听
        aliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onLoadingBegin();
                }
                // Each buffering start is reported to analytics as a successful play, once
                // generically and once tagged with the saved source name.
                BurialPointUtil.playDetailsPlayEvent("ok");
                //选择的播放源名称
                String source = SPUtils.getInstance().getString("movie_soure_entity");
                BurialPointUtil.playPlayEvent(source, "ok");
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onLoadingProgress(percent, kbps);
                }
            }

            @Override
            public void onLoadingEnd() {
                for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
                    onPlayCallBack.onLoadingEnd();
                }

            }
        });
        aliPlayer.setOnCompletionListener(() -> handleCompletion());
        aliPlayer.setOnErrorListener(errorInfo -> handlePlayError(errorInfo));
        aliPlayer.setOnPreparedListener(() -> handlePrepared());
        aliPlayer.setOnInfoListener((infoBean) -> handlePlayerInfo(infoBean));
        aliPlayer.setOnSnapShotListener((bitmap, width, height) -> handleSnapshot(bitmap, width, height));
    }


    /**
     * progress is a percentage of the total length: 25 of 3,600,000 ms seeks to 900,000. Unlike
     * seekTo, it leaves the duration field for the next position tick to update.
     */
    public void seekToProgress(long progress) {
        long targetPos = (long) (progress / 100.0d * totalDuration);
        aliPlayer.seekTo(targetPos);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onSeekToPos(targetPos);
        }
    }

    public void seekTo(long duration) {
        aliPlayer.seekTo(duration);
        // Storing the target position keeps getCurrentDuration and a later clarity switch in line
        // with the seek.
        this.duration = duration;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onSeekToPos(duration);
        }
    }

    public void pause() {
        aliPlayer.pause();
    }

    public void start() {
        aliPlayer.start();
    }

    /**
     * Returns the shared fields to their no-video sentinels. Listeners, detail, play speed and the
     * barrage setting are kept.
     */
    public void clear() {
        currentPos = -1;
        totalDuration = 0;
        duration = 0;
        currentState = -1;
        episodesList = null;
        episodesCount = "";
        movieSourceList = null;
        movieSourcePos = -1;
        clarityList = null;
        clarityPos = -1;
        currentUrl = "";
        isScreencast = false;
        // Stopping and clearing the screen leaves no frame of the old video when the next one
        // loads.
        aliPlayer.stop();
        aliPlayer.clearScreen();

        // Only the most recent pending history write is cancelled here.
        if (updateUserHistoryDisposable != null && !updateUserHistoryDisposable.isDisposed()) {
            updateUserHistoryDisposable.dispose();
        }
    }

    /**
     * The choice is saved under the same preference key the constructor reads, so it persists
     * across instances.
     */
    public void setBarrageEnable(boolean barrageEnable) {
        SPUtils.getInstance().put("barrageEnable", barrageEnable);
        isBarrageEnable = barrageEnable;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onBarrageEnableChanged(isBarrageEnable);
        }
    }

    /**
     * Maps 0, 90, 180 and 270 to the matching player rotation; any other value leaves the current
     * mode unchanged.
     */
    public void setMirrorMode(int mode) {
        switch (mode) {
            case 0:
                aliPlayer.setRotateMode(IPlayer.RotateMode.ROTATE_0);
                break;
            case 90:
                aliPlayer.setRotateMode(IPlayer.RotateMode.ROTATE_90);
                break;
            case 180:
                aliPlayer.setRotateMode(IPlayer.RotateMode.ROTATE_180);
                break;
            case 270:
                aliPlayer.setRotateMode(IPlayer.RotateMode.ROTATE_270);
                break;
        }
    }

    /**
     * 设置播放集数
     *
     * @param currentPos
     */
    public void setCurrentPos(int currentPos) {
        // Only records and announces the index; no playback changes here.
        this.currentPos = currentPos;
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onPlayEpisodesChanged(currentPos);
        }
    }

    /**
     * The speed is stored as well as applied, so notifyCurrentStatus can report it to later
     * listeners.
     */
    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
        aliPlayer.setSpeed(playSpeed);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onPlaySpeedChanged(playSpeed);
        }
    }

    public void setVoice(int pos) {
        // pos is a music-stream volume index from 0 to getMaxVoice(); flag 0 changes it without
        // showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pos, 0);
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onVoiceChanged(pos);
        }
    }

    /**
     * Local playback is paused and listeners are told before the flag is set, so during
     * onScreencastBegin isScreencast() still returns false.
     */
    public void screencastBegin(String url, DLNAPlayer dlnaPlayer) {
        this.mDLNAPlayer = dlnaPlayer;
        pause();
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onScreencastBegin(url, dlnaPlayer);
        }
        // From here on, preparePlayer loads sources without auto-play, so switching episodes or
        // clarity does not restart local sound.
        isScreencast = true;
    }

    /**
     * Local playback resumes and listeners are told first; the remote device is then asked to
     * stop, and the result of that request is ignored.
     */
    public void screencastCancel() {
        start();
        for (OnPlayCallBack onPlayCallBack : onPlayCallBacks) {
            onPlayCallBack.onScreencastCancel();
        }
        if (mDLNAPlayer != null) {
            mDLNAPlayer.stop(new DLNAControlCallback() {
                @Override
                public void onSuccess(@Nullable ControlAction type) {

                }

                @Override
                public void onFailure(@Nullable ControlAction type, int errorCode, @Nullable String errorMsg) {

                }

                @Override
                public void onReceived(@Nullable ControlAction type, @Nullable Object... args) {

                }
            });
        }

        // The flag and the reference are cleared only after the stop request is sent, so listeners
        // still see isScreencast() as true during onScreencastCancel.
        isScreencast = false;
        mDLNAPlayer = null;
    }

    public void surfaceChanged() {
        aliPlayer.surfaceChanged();

    }

    public long getCurrentDuration() {
        return duration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Returns a new empty list when nothing is loaded. Adding to that list does not change the
     * stored state.
     */
    public List<EpisodesEntity> getEpisodesList() {
        return episodesList == null ? new ArrayList<>() : episodesList;
    }

    public List<MovieSourceEntity> getCurrentClarityList() {
        return clarityList;
    }

    public List<PlayerBean> getCurrentMovieSource() {
        return movieSourceList;
    }

    /**
     * Returns null when no groups are loaded or the index is past the end.
     */
    public PlayerBean getCurrentPlayer() {
        if (movieSourceList == null || movieSourceList.size() - 1 < movieSourcePos) return null;
        return movieSourceList.get(movieSourcePos);
    }

    /**
     * 获得当前播放的集数
     * 0:第一集   1: 第二集
     *
     * @return
     */
    public int getCurrentPos() {
        return currentPos;
    }

    public VideoEntity getCurrentMovie() {
        return detail;
    }

    public int getCurrentVoice() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVoice() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return aliPlayer.getScaleMode();
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        aliPlayer.setScaleMode(scaleMode);
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    /**
     * Returns the referrer parsed from the current clarity entry's headers, or an empty string
     * when none was set.
     */
    public String getReferer() {
        if (aliPlayer.getConfig() != null && !TextUtils.isEmpty(aliPlayer.getConfig().mReferrer)) {
            return aliPlayer.getConfig().mReferrer;
        }
        return "";
    }

    public DLNAPlayer getScreencastPlayer() {
        return mDLNAPlayer;
    }

    /**
     * Returns null when the list is empty, or when currentPos is past its end or below zero (such
     * as the -1 set by clear).
     */
    public EpisodesEntity getCurrentEpisodes() {
        if (getEpisodesList().isEmpty() || getEpisodesList().size() - 1 < currentPos) return null;
        if (currentPos < 0) return null;
        return getEpisodesList().get(currentPos);
    }
}
