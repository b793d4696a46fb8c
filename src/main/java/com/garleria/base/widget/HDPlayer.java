/*
 * A custom video player view that inflates its own layout, binds child views with ButterKnife and
 * passes playback, surface and seek events to a PlayDelegate supplied from outside. Subtitles are
 * drawn on two layers at once: a BarrageView and a DanmakuView configured through the static
 * danmakuContext, which is fed JSON lists arriving on the "scrolling" LiveEventBus channel.
 * Construction builds onPlayCallBack in bindPlayer, but setPlayDelegate must be called before the
 * surface is created or any control is used, because the callbacks dereference playDelegate
 * directly. The type field and the subscribe timer carry the screen-mode and auto-hide state
 * between clicks, and destroy() unregisters the callback and the forever-observer.
 */
package com.garleria.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.garleria.base.R;
import com.garleria.base.R2;
import com.garleria.base.aar.base.http.HttpTransformer;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.DateUtil;
import com.garleria.base.aar.base.utils.DisplayUtil;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.entity.BarrageColorEntity;
import com.garleria.base.entity.BarrageEntity;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.MovieSourceEntity;
import com.garleria.base.event.PlayEvent;
import com.garleria.base.event.ShareEvent;
import com.garleria.base.manager.CallBack;
import com.garleria.base.manager.WindowViewManager;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.play.SimplePlayCallBack;
import com.garleria.base.utils.DanMuUtil;
import com.garleria.base.utils.LogUtil;
import com.garleria.base.widget.barrage.BarrageView;
import com.garleria.base.widget.dialog.SendBarrageDialog;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;

/**
 * Being a RelativeLayout, it can be placed in XML or created in code; every constructor path ends
 * in the same initView() setup.
 */
public class HDPlayer extends RelativeLayout {

    /**
     * Delegates to the two-argument constructor with no attributes, so inflation still happens.
     */
    public HDPlayer(Context context) {
        this(context,null);
    }

    public HDPlayer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Runs initView after super so the layout is inflated and bound as soon as the view exists.
     */
    public HDPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @BindView(R2.id.platMultiple)
    public PlayMultipleView platMultiple;
    @BindView(R2.id.platPermission)
    public PlayPermissionView platPermission;
    @BindView(R2.id.platError)
    public PlayErrorView platError;
    @BindView(R2.id.platLock)
    public PlayLockView platLock;
    @BindView(R2.id.platSource)
    public PlaySourceView platSource;

    @BindView(R2.id.ll_1)
    public LinearLayoutCompat ll_1;

    @BindView(R2.id.rl_controll_container)
    public RelativeLayout rlControlContainer;

    @BindView(R2.id.loading)
    public LinearLayoutCompat loading;

    //弹幕
    @BindView(R2.id.barrage_view)
    public BarrageView barrageView;

    /**
     * Static, so every HDPlayer instance shares one context; each call to setDanmakuView replaces
     * it, including the one made on every onLoadingBegin.
     */
    public static DanmakuContext danmakuContext;
    /**
     * Built in setDanmakuView to parse into an empty Danmakus, so the view starts blank and only
     * gains items added by the "scrolling" observer.
     */
    public BaseDanmakuParser parser;

    @BindView(R2.id.danmaku_view)
    public DanmakuView danmakuView;

    @BindView(R2.id.ll_horizontal_part1)
    public LinearLayout llHorizontal1;
    @BindView(R2.id.ll_horizontal_part2)
    public LinearLayoutCompat llHorizontal2;

    @BindView(R2.id.play_control_view)
    public PlayControlView playControlView;
    @BindView(R2.id.start)
    public ImageView start;
    @BindView(R2.id.tv_time)
    public TextView tvTime;

    @BindView(R2.id.tv_clarity)
    public TextView tvClarity;
    @BindView(R2.id.tv_xuanji)
    public TextView tv_xuanji;

    /**
     * Passed as-is to SendBarrageDialog when the barrage button is tapped; nothing here assigns
     * it, so it stays null unless set from outside.
     */
    public List<BarrageColorEntity> colors;

    @BindView(R2.id.platControlMore)
    public PlayControlMoreView platControlMore;
    @BindView(R2.id.platControlClarity)
    public PlayControlClarityView platControlClarity;
    @BindView(R2.id.platXuanji)
    public PlayControlEpisodesView platControlEpisodes;

    @BindView(R2.id.iv_tv)
    public ImageView ivTv;
    @BindView(R2.id.platTv)
    public PlayTVView platTv;

    @BindView(R2.id.platTvPlaceHolder)
    public PlayTVPlaceHolderView platTvPlaceHolder;
    @BindView(R2.id.platBarrageSetting)
    public PlayBarrageSettingView platBarrageSetting;
    @BindView(R2.id.tv_barrage)
    public TextView tvBarrage;
    @BindView(R2.id.iv_danmu)
    public ImageView ivDanmu;
    @BindView(R2.id.hdLayout)
    public RelativeLayout hdLayout;
    @BindView(R2.id.iv_danmu_setting)
    public ImageView iv_danmu_setting;
    @BindView(R2.id.tv_multiple)
    public TextView tvMultiple;
    @BindView(R2.id.iv_share)
    public ImageView iv_share;
    @BindView(R2.id.lin_screen)
    public ImageView shu_layout;
    @BindView(R2.id.back2)
    public ImageView back2;
    @BindView(R2.id.tv_xuanji_shu)
    public TextView tv_xuanji_shu;

    /**
     * Screen-mode state read and written only in onClick: starts at 1, becomes 0 after lin_screen
     * from 1, 3 after back from 0, 2 after fullscreen, and 1 again after lin_screen from any value
     * other than 1.
     */
    public int type = 1;
    /**
     * Set by setOrientation; toggleControls shows or hides platLock only when this is true.
     */
    public boolean isHorizontal;
    public PlayDelegate playDelegate;


    @BindView(R2.id.hd_surface)
    public SurfaceView surface;

    @BindView(R2.id.seekbar)
    public SeekBar seekBar;

    @BindView(R2.id.bottom_progressbar)
    public ProgressBar bottomProgressbar;

    @BindView(R2.id.current)
    public TextView current;

    @BindView(R2.id.total)
    public TextView total;
    @BindView(R2.id.iv_xiaochuang)
    public ImageView ivXiaochuang;

    //播放器控制按钮的显示和消失
    @BindView(R2.id.rl_controll)
    public RelativeLayout rlControll;
    @BindView(R2.id.layout_top)
    public LinearLayout layoutTop;
    @BindView(R2.id.tvTitle)
    public TextView tvTitle;
    @BindView(R2.id.iv_screen_shot)
    public ImageView iv_screen_shot;
    @BindView(R2.id.layout_buttom)
    public LinearLayout layoutBottom;
    @BindView(R2.id.start_full)
    public ImageView startFull;
    @BindView(R2.id.fullscreen)
    public ImageView fullscreen;



    @BindView(R2.id.title)
    public TextView title;

    @BindView(R2.id.speed)
    public TextView speed;

    @BindView(R2.id.process)
    public TextView process;

    //线程
    public Disposable subscribe;
    @BindView(R2.id.back)
    public ImageView back;
    public boolean isPlayLocal;//是否为本地视频
    /**
     * Created in bindPlayer during construction, registered on the delegate in setPlayDelegate and
     * removed from it in destroy.
     */
    public SimplePlayCallBack onPlayCallBack;
    /**
     * Requests a new layout pass once the send dialog closes, so the player is measured again
     * after the dialog has been on top of it.
     */
    private void onSendDialogDismissed(DialogInterface dialog) {
        requestLayout();
    }


    private void initView(){

        inflate(getContext(), R.layout.layout_hd_player,this);
        ButterKnife.bind(this);
        bindPlayer();
        // Each setting change goes to both barrage layers, except text size, which only
        // BarrageView receives.
        platBarrageSetting.setOnBarrageSettingChanged(new PlayBarrageSettingView.OnBarrageSettingChanged() {
            @Override
            public void onAlphaChanged(float alpha) {
                barrageView.setBarrageAlpha(alpha);
                LogUtil.e("设置透明度：" + alpha);
                danmakuContext.setDanmakuTransparency(alpha);
                danmakuView.postInvalidate();
            }

            @Override
            public void onDisplayChanged(int display) {
                barrageView.setDisplayPlace(display);
                LogUtil.e("显示区域大小：" + display);
                // The saved display choice is turned into a scroll-line count from the danmaku
                // view's current measured height.
                setDanMuMaximumLines(DanMuUtil.INSTANCE.getMaximumLines(danmakuView.getMeasuredHeight(),display));
            }

            @Override
            public void onTextSizeChanged(int textSize) {
                barrageView.setTextSizeSp(textSize);
            }

            @Override
            public void onSpeedChanged(int speed) {
                barrageView.setDuration(speed);
                LogUtil.e("设置弹幕滚动速度：" + speed);
                danmakuContext.setScrollSpeedFactor(DanMuUtil.INSTANCE.getScrollSpeed(speed));
                danmakuView.postInvalidate();
            }
        });
        platControlMore.setOnShowSourceClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                platSource.setVisibility(VISIBLE);
            }
        });
        // A single tap passes hide=true, so it hides a visible control bar or shows a hidden one.
        playControlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls(true);
            }
        });
        // A double tap toggles playback through the delegate and does not touch the controls.
        playControlView.setOnDoubleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playDelegate.toggle();
            }
        });


        // Unlocking calls toggleControls(false), which always shows the bar and starts the
        // 3-second hide timer; locking hides the bar and back2 right away.
        platLock.setOnLockCallBack(new CallBack<Boolean>() {
            @Override
            public void onCallBack(Boolean isLock) {
                if (!isLock) {
                    toggleControls(false);
                } else {
                    rlControll.setVisibility(GONE);
                    back2.setVisibility(GONE);
                }
            }
        });

        // The placeholder's buttons open the same clarity and episode panels as the toolbar and
        // reuse playNext for its end-of-list check.
        platTvPlaceHolder.setOnButtonClickListener(new PlayTVPlaceHolderView.OnButtonClickListener() {
            @Override
            public void onClickClarity() {
                platControlClarity.setVisibility(VISIBLE);
            }

            @Override
            public void onClickXuanji() {
                platControlEpisodes.setVisibility(VISIBLE);
                platControlEpisodes.skipSpecifiedPosition();
            }

            @Override
            public void onClickNext() {
                playNext();
            }
        });

        //设置系统时间
        io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new HttpTransformer<>((LifecycleProvider)getContext()))
                .subscribe(new Consumer<Long>() {
                    // Fires once per second on the main thread and writes the current time into
                    // tvTime; the stream is composed with HttpTransformer using the host context
                    // cast to LifecycleProvider, so the context must implement that interface or
                    // initView throws.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tvTime.setText(DateUtil.getCurrentTime());
                    }
                });
        //设置弹幕view
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            // The danmaku view only starts drawing once preparation completes; the scroll-line
            // limit is then recalculated from its measured height, replacing the saved-line value
            // set in setDanmakuView.
            @Override
            public void prepared() {
                danmakuView.start();
                setDanMuMaximumLines(DanMuUtil.INSTANCE.getMaximumLines(danmakuView.getMeasuredHeight()));

            }
        });
        // setDanmakuView must run first because prepare needs both parser and danmakuContext to be
        // non-null.
        setDanmakuView();
        danmakuView.prepare(parser, danmakuContext);

        //接收滚动弹幕数据并加入弹幕view
        scrollingObservable = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Each event payload is turned into text with toString() and parsed as a JSON
                // array of BarrageEntity.
                Type listType = new TypeToken<List<BarrageEntity>>() {
                }.getType();
                Gson gson = new Gson();
                List<BarrageEntity> barrages = gson.fromJson(o.toString(), listType);
                // A null or empty list adds nothing and also skips the logging below, which reads
                // the first and last items.
                if (barrages == null || barrages.isEmpty()) {
                    return;
                }
                LogUtil.e("123弹幕数据 0条数据：" + barrages.get(0).getContent() + "  数据大小：" + barrages.size() +
                        "  最后一条数据：" + barrages.get(barrages.size() - 1).getContent().toString() + "\n\n");
                for (int i = 0; i < barrages.size(); i++) {
                //最多加入81条弹幕
                    if (i>80) {
                        return;
                    }
                    // Every item becomes a right-to-left scrolling danmaku with padding 5,
                    // priority 0 and a 12dp text size converted to pixels.
                    BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                    danmaku.padding = 5;
                    danmaku.priority = 0;
                    danmaku.textSize = DisplayUtil.dip2px(getContext(), 12);
                    danmaku.text = barrages.get(i).getContent();
                    // Items are spaced 100 ms apart, plus ju_time scaled by 100; for example,
                    // current time 5000, i = 2 and ju_time 1.5 give 5000 + 200 + 150 = 5350.
                    danmaku.setTime(danmakuView.getCurrentTime() + i * 100 + (long) (barrages.get(i).getJu_time() * 100));
                    try {
                        // A colour string that Color.parseColor cannot handle is reported through
                        // BurialPointUtil and replaced with white, so one bad item does not stop
                        // the loop.
                        danmaku.textColor = Color.parseColor(barrages.get(i).getTxt_color());
                    } catch (Exception e) {
                        BurialPointUtil.exceptionEvent(e);
                        danmaku.textColor = Color.parseColor("#FFFFFF");
                    }

                    danmakuView.addDanmaku(danmaku);
                }
            }
        };
        // observeForever is not tied to any lifecycle, so the observer stays registered until
        // destroy() removes it.
        LiveEventBus.get("scrolling").observeForever(scrollingObservable);
    }

    public Observer<Object> scrollingObservable;

    /**
     * Rebuilds the danmaku configuration from saved preferences: display lines default to 3, alpha
     * defaults to 1 and the speed setting defaults to 2 before being mapped through DanMuUtil.
     */
    private void setDanmakuView() {
        Map<Integer, Integer> maxNumMap = new HashMap<>();

        // The saved value is used directly as the scroll-line limit here, whereas onDisplayChanged
        // converts the setting into lines from the view height.
        int lines = SPUtils.getInstance().getInt("KEY_BARRAGE_DISPLAY", 3);
        LogUtil.e("显示区域大小11：" + lines);
        // 设置最大显示行数    支持模式 : 滚动
        maxNumMap.put(BaseDanmaku.TYPE_SCROLL_RL, lines);
        // 设置是否禁止重叠
        Map<Integer, Boolean> overlapEnab = new HashMap<>();
        // Overlap prevention is turned on for scrolling and fixed-top danmaku; only the scrolling
        // type gets a line limit.
        overlapEnab.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlapEnab.put(BaseDanmaku.TYPE_FIX_TOP, true);

        float alpha = SPUtils.getInstance().getFloat("KEY_BARRAGE_ALPHA", 1);
        // Creating a new context here drops any limits that setDanMuMaximumLines applied to the
        // previous one.
        danmakuContext = DanmakuContext.create();
        // Uses stroked text with a stroke of 3, turns off duplicate merging and scales text by
        // 1.2.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(DanMuUtil.INSTANCE.getScrollSpeed(SPUtils.getInstance().getInt("KEY_BARRAGE_SPEED", 2)))
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxNumMap)
                .setDanmakuTransparency(alpha)
                .preventOverlapping(overlapEnab);

        parser = new BaseDanmakuParser() {
            @Override
            public IDanmakus parse() {
                return new Danmakus();
            }
        };

    }

    /**
     * 通道数
     *
     * @param value
     */
    private void setDanMuMaximumLines(int value) {
        // Builds a fresh map holding only the scrolling type, so any other limits on the context
        // are replaced by this single entry.
        Map<Integer, Integer> maxNumMap = new HashMap<>();
        maxNumMap.put(BaseDanmaku.TYPE_SCROLL_RL, value);
        danmakuContext.setMaximumLines(maxNumMap);
        // postInvalidate asks for a redraw so the new limit can take effect without a new prepare.
        danmakuView.postInvalidate();
    }


    /**
     * Plays the episode after the delegate's current position, or shows a toast when there is
     * none; for example, position 4 in a list of 5 gives nextPos 5, which equals the size and
     * triggers the last-episode toast.
     */
    private void playNext() {
        int nextPos = playDelegate.getCurrentPos() + 1;
        int episodesSize = playDelegate.getEpisodesList().size();
        if (nextPos == episodesSize) {
            ToastUtils.show("当前为最后一集");
            return;
        }
        playDelegate.prepareEpisode(nextPos);
    }

    /**
     * Tears down every bound panel that has a destroy method and unregisters the play callback and
     * the "scrolling" observer; afterwards danmakuView is null.
     */
    public void destroy() {
        playDelegate.removePlayCallBack(onPlayCallBack);
        platControlEpisodes.destroy();
        platControlMore.destroy();
        platControlClarity.destroy();
        platMultiple.destroy();
        platPermission.destroy();
        platError.destroy();
        barrageView.destroy();
        platTv.destroy();
        platTvPlaceHolder.destroy();
        platSource.destroy();
        // release() frees the danmaku view's drawing resources; setting the field to null
        // afterwards is what the start/pause branch of onClick checks for.
        if (danmakuView != null) {
            // dont forget release!
            danmakuView.release();
            danmakuView = null;
        }
        LiveEventBus.get("scrolling").removeObserver(scrollingObservable);
    }

    /**
     * Connects the SurfaceView and seek bar to the delegate and builds onPlayCallBack, which
     * updates this view's widgets as playback reports changes.
     */
    private void bindPlayer() {
        // When WindowViewManager reports that it is showing, a destroyed surface is not cleared
        // from the delegate, so playback keeps the surface it already has.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                playDelegate.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                playDelegate.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (!WindowViewManager.getInstance().isShow()) {
                    playDelegate.setSurface(null);
                }
            }

        });

        // Only changes made by the user seek; setProgress calls from onProgressChanged arrive with
        // user=false, so progress updates do not feed back into seeks.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
                if (user) {
                    playDelegate.seekToProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        onPlayCallBack = new SimplePlayCallBack() {



            @Override
            public void onCurrentDurationChanged(String duration) {
                current.setText(duration);
            }

            // The long overload only hides the loading indicator, while the String overload writes
            // the formatted total.
            @Override
            public void onTotalDurationChanged(long duration) {
                loading.setVisibility(GONE);
            }

            @Override
            public void onTotalDurationChanged(String duration) {
                total.setText(duration);
            }

            @Override
            public void onProgressChanged(int progress) {
                seekBar.setProgress(progress);
            }

            // setPlayStatus receives true for every status except 3, the same value onClick treats
            // as the state in which tapping pauses.
            @Override
            public void onPlayStatusChanged(int playStatus) {
//                设置播放图标的选中状态
                setPlayStatus(3 != playStatus);
            }

            // Shows the clarity label only for a non-empty list, naming the entry at sourceIndex,
            // which must therefore fall inside the list.
            @Override
            public void onClarityList(List<MovieSourceEntity> clarityList, int sourceIndex) {
                if (clarityList != null && !clarityList.isEmpty()) {
                    tvClarity.setVisibility(VISIBLE);
                    tvClarity.setText(clarityList.get(sourceIndex).getName());
                } else {
                    tvClarity.setVisibility(GONE);
                }
            }

            // Sets only the movie name; onEpisodePrepared later adds the episode name to both
            // titles.
            @Override
            public void onEpisodesListLoadComplete(List<EpisodesEntity> episodesList) {
                //设置视频资源播放位置标题
                if (playDelegate.getCurrentMovie() != null) {
                    title.setText(playDelegate.getCurrentMovie().getVod_name());
                }

            }

            @Override
            public void onEpisodePrepared(EpisodesEntity episodesEntity) {
//                设置视频播放资源标题（标题和集数名称）
                if (episodesEntity != null) {
                    title.setText(playDelegate.getCurrentMovie().getVod_name() + "  "
                            + episodesEntity.getDrama());
                    tvTitle.setText(playDelegate.getCurrentMovie().getVod_name() + "  "
                            + episodesEntity.getDrama());
                }
            }

            // Once playback starts, back2 is hidden.
            @Override
            public void onStartPlay() {
                super.onStartPlay();
                back2.setVisibility(GONE);
            }

            // Icon selection, label visibility and both barrage layers follow one flag; the
            // iv_danmu click reads ivDanmu's selected state to decide the next value.
            @Override
            public void onBarrageEnableChanged(boolean enable) {
                LogUtil.e("是否显示弹幕：" + enable);
                ivDanmu.setSelected(enable);
                tvBarrage.setVisibility(enable ? VISIBLE : INVISIBLE);
                barrageView.setBarrageEnable(enable);
                if (enable) {
                    danmakuView.show();
                } else {
                    danmakuView.hide();
                }
            }

            // Resets the danmaku layer for new content in this order: pause, release, clear,
            // rebuild the context from saved preferences, prepare and resume, after which the
            // prepared callback starts drawing and resets the line limit.
            @Override
            public void onLoadingBegin() {
                LogUtil.e("开始加载视频， 弹幕重置：");
                loading.setVisibility(VISIBLE);
                danmakuView.pause();
                danmakuView.release();
                danmakuView.clearDanmakusOnScreen();
                danmakuView.clear();
                setDanmakuView();
                danmakuView.prepare(parser, danmakuContext);
                danmakuView.resume();
                barrageView.restartAllBarrage();
            }

            @Override
            public void onLoadingEnd() {
                loading.setVisibility(GONE);
            }

            // Percent is always shown; speed is hidden when it is exactly 0, so percent 45 and
            // speed 128.5 show "45%" and "128.5".
            @Override
            public void onLoadingProgress(int percent, float netSpeed) {
                process.setText(percent + "%");
                process.setVisibility(VISIBLE);
                speed.setText(netSpeed == 0 ? "" : netSpeed + "");
                speed.setVisibility(netSpeed == 0 ? GONE : VISIBLE);
            }

            // Normal speed shows the fixed label; any other value shows the number with an X, for
            // example 1.5 gives "1.5X".
            @Override
            public void onPlaySpeedChanged(float playSpeed) {
                if (playSpeed == 1.0f) {
                    tvMultiple.setText("倍数");
                } else {
                    tvMultiple.setText(playSpeed + "X");
                }
            }
        };
    }
//用于隐藏前面控制器的按钮
    //hide为true且控制条已显示时隐藏，否则显示并在3秒后自动隐藏
    private void toggleControls(boolean hide) {
        //取消上一次的延时隐藏
        if (subscribe != null && !subscribe.isDisposed()) {
            // Cancels any pending auto-hide so that only one timer is active at a time.
            subscribe.dispose();
        }
        //点击此时隐藏，再次点击出现
        if (rlControll.getVisibility() == VISIBLE && hide) {
            // Hiding happens only when the bar is visible and the caller asked to hide; every
            // other case falls through to showing.
            rlControll.setVisibility(GONE);
            back2.setVisibility(GONE);
            platLock.setVisibility(GONE);
        } else {
            // The lock button is shown only in horizontal mode, matching setOrientation.
            if (isHorizontal) {
                platLock.setVisibility(VISIBLE);
            }
            rlControll.setVisibility(VISIBLE);
            back2.setVisibility(VISIBLE);
            //延迟3秒消失
            subscribe = io.reactivex.Observable.timer(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        // Runs 3 seconds after the controls are shown; if any panel inside
                        // rlControlContainer is still visible, it calls toggleControls(false),
                        // which shows the bar again and restarts the 3-second wait.
                        @Override
                        public void accept(Long aLong) throws Exception {
                            //有控制面板显示时，重新计时
                            for (int i = 0; i < rlControlContainer.getChildCount(); i++) {
                                if (rlControlContainer.getChildAt(i).getVisibility() == VISIBLE) {
                                    toggleControls(false);
                                    return;
                                }
                            }
                            rlControll.setVisibility(GONE);
                            back2.setVisibility(GONE);
                            //锁屏
                            //只有全屏下才显示
                            if (isHorizontal) {
                                platLock.setVisibility(GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Every touch that reaches this view toggles the controls with hide=true; the event is still
     * passed to RelativeLayout's handler, whose result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        toggleControls(true);
        return super.onTouchEvent(event);
    }

    //播放器的方向设置，detail决定全屏按钮和竖屏按钮的显示
    public void setOrientation(boolean isHorizontal, int detail) {
        // Switches between horizontal and vertical control sets; lock, screenshot and clock are
        // shown only when horizontal, and the play icon, small-window button and back2 only when
        // vertical.
        this.isHorizontal = isHorizontal;
        llHorizontal1.setVisibility(isHorizontal ? VISIBLE : GONE);
        llHorizontal2.setVisibility(isHorizontal ? VISIBLE : GONE);

        start.setVisibility(isHorizontal ? GONE : VISIBLE);
        platLock.setVisibility(isHorizontal ? VISIBLE : GONE);
        // detail sets the two screen buttons: 0 shows only the portrait button, 1 only fullscreen,
        // 2 both and 3 neither; any other value leaves them unchanged.
        switch (detail) {
            case 0:
                fullscreen.setVisibility(GONE);
                shu_layout.setVisibility(VISIBLE);
                break;
            case 1:
                fullscreen.setVisibility(VISIBLE);
                shu_layout.setVisibility(GONE);
                break;
            case 2:
                fullscreen.setVisibility(VISIBLE);
                shu_layout.setVisibility(VISIBLE);
                break;
            case 3:
                fullscreen.setVisibility(GONE);
                shu_layout.setVisibility(GONE);
                break;
        }


        iv_screen_shot.setVisibility(isHorizontal ? VISIBLE : GONE);
        tvTime.setVisibility(isHorizontal ? VISIBLE : GONE);
        ivXiaochuang.setVisibility(isHorizontal ? GONE : VISIBLE);
        barrageView.setOrientation(isHorizontal);
        platTvPlaceHolder.setOrientation(isHorizontal);
        back2.setVisibility(isHorizontal ? GONE : VISIBLE);

    }

    /**
     * Passing true hides the barrage, clarity, episode, TV, small-window, share and screen
     * buttons; passing false hides nothing and does not restore them, and either value is
     * forwarded to platControlMore.
     */
    public void setPlayLocal(boolean playLocal) {
        isPlayLocal = playLocal;
        //播放本地文件
        if (isPlayLocal) {
            ivDanmu.setVisibility(GONE);
            iv_danmu_setting.setVisibility(GONE);
            tvBarrage.setVisibility(GONE);
            tvClarity.setVisibility(GONE);
            tv_xuanji.setVisibility(GONE);
            ivTv.setVisibility(GONE);
            ivXiaochuang.setVisibility(GONE);
            iv_share.setVisibility(GONE);
            title.setVisibility(VISIBLE);

            fullscreen.setVisibility(GONE);
            shu_layout.setVisibility(GONE);
            back2.setVisibility(GONE);
        }
        platControlMore.setPlayLocal(playLocal);
    }

    /**
     * Rotates the inner hdLayout by the given number of degrees, not the whole player view.
     */
    public void setRotateView(int rotate) {
        hdLayout.setRotation(rotate);
    }

    /**
     * true selects both play icons and false deselects them.
     */
    public void setPlayStatus(boolean selected) {
        if (selected) {
            start.setSelected(true);
            startFull.setSelected(true);
        } else {
            start.setSelected(false);
            startFull.setSelected(false);
        }
    }

    public void settitle(String titles){
        title.setText(titles);
    }


    /**
     * Sends only to BarrageView; the DanmakuView gains items only through the "scrolling"
     * observer.
     */
    public void send(BarrageEntity barrageEntity) {
        barrageView.send(barrageEntity);
    }

    /**
     * Run when iv_xiaochuang is tapped; a null value makes that tap do nothing.
     */
    public Runnable onClickSmallWindowListener;

    public void setOnClickSmallWindowListener(Runnable onClickSmallWindowListener) {
        this.onClickSmallWindowListener = onClickSmallWindowListener;
    }

    /**
     * Registers onPlayCallBack and gives the same delegate to the child panels that act on
     * playback.
     */
    public void setPlayDelegate(PlayDelegate delegate) {
        playDelegate = delegate;
        playDelegate.setOnPlayCallBack(onPlayCallBack);
        playControlView.setPlayDelegate(playDelegate);
        platControlEpisodes.setPlayDelegate(delegate);
        platControlClarity.setPlayDelegate(delegate);
        platSource.setPlayDelegate(delegate);
        platMultiple.setPlayDelegate(delegate);
        platError.setPlayDelegate(delegate);
        platTv.setPlayDelegate(delegate);
        platTvPlaceHolder.setPlayDelegate(delegate);
    }


    /**
     * One handler for every bound button: the annotation lists R2 ids, while the branches compare
     * against R ids to choose the action.
     */
    @OnClick({R2.id.back2,R2.id.back, R2.id.fullscreen, R2.id.start_full, R2.id.start, R2.id.tv_xuanji, R2.id.tv_clarity, R2.id.iv_more, R2.id.iv_xuanji2, R2.id.iv_tv, R2.id.lin_screen, R2.id.tv_barrage, R2.id.iv_danmu, R2.id.iv_danmu_setting, R2.id.tv_multiple, R2.id.iv_screen_shot, R2.id.tv_xuanji_shu,R2.id.iv_xiaochuang, R2.id.iv_share, R2.id.iv_next, R2.id.iv_next2})
    public void onClick(View view) {
        if (view.getId() == R.id.fullscreen) {
            // Marks type as 2 and requests landscape; the scroll-line limit is computed from the
            // danmaku view's measured width as it stands when the button is tapped.
            type=2;
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setDanMuMaximumLines(DanMuUtil.INSTANCE.getMaximumLines(danmakuView.getMeasuredWidth()));

        } else if (view.getId() == R.id.lin_screen) {
            // Always requests portrait, then alternates: from type 1 it posts SetView, sets type 0
            // and shows the vertical episode button; from any other type it hides that button,
            // posts SetDefaultView and sets type 1.
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(type==1){
                EventBus.getDefault().post(new PlayEvent.SetView());
                type=0;
                tv_xuanji_shu.setVisibility(VISIBLE);
            }else {
                tv_xuanji_shu.setVisibility(GONE);
                EventBus.getDefault().post(new PlayEvent.SetDefaultView());
                type=1;
            }
            LogUtil.e("11屏幕旋转：" + danmakuView.getMeasuredHeight() + " 宽：" + danmakuView.getMeasuredWidth());
            setDanMuMaximumLines(DanMuUtil.INSTANCE.getMaximumLines(danmakuView.getMeasuredHeight()));
        } else if (view.getId() == R.id.back2
                ||view.getId() == R.id.back) {
            // With type 0, back posts SetDefaultView and sets type 3 instead of leaving; with type
            // 1, 2 or 3 it calls the host activity's onBackPressed.
            switch (type){
                case 0:
                    EventBus.getDefault().post(new PlayEvent.SetDefaultView());
                    type=3;
                    setDanMuMaximumLines(DanMuUtil.INSTANCE.getMaximumLines(danmakuView.getMeasuredHeight()));
                break;
                case 1:
                case 2:
                case 3:
                    Activity activity = (Activity) getContext();
                    activity.onBackPressed();
                    break;
            }


        } else if (view.getId() == R.id.tv_xuanji) {
            platControlEpisodes.setVisibility(VISIBLE);
            platControlEpisodes.skipSpecifiedPosition();
        } else if (view.getId() == R.id.tv_xuanji_shu) {
            platControlEpisodes.setVisibility(VISIBLE);
            platControlEpisodes.skipSpecifiedPosition();
        } else if (view.getId() == R.id.tv_clarity) {
            platControlClarity.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.iv_more) {
            platControlMore.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.iv_danmu_setting) {
            platBarrageSetting.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.tv_multiple) {
            platMultiple.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.tv_barrage) {
            // The send dialog opens only once the login check passes.
            if (UserManager.get().isLoginIfNotToLoginActivity()) {
                Dialog sendBarrageDialog = new SendBarrageDialog((Activity) getContext(), colors);
                sendBarrageDialog.setOnDismissListener(this::onSendDialogDismissed);
                sendBarrageDialog.show();
            }
        } else if (view.getId() == R.id.iv_danmu) {
            // Asks the delegate for the opposite of the icon's current state; the icon itself
            // changes only when onBarrageEnableChanged comes back.
            playDelegate.setBarrageEnable(!ivDanmu.isSelected());
        } else if (view.getId() == R.id.iv_tv) {
            platTv.setVisibility(VISIBLE);
        } else if (view.getId() == R.id.start || view.getId() == R.id.start_full) {

            //首先判断是否在播放，根据播放设置点击图标
            int state = playDelegate.getCurrentState();
            // For any state other than 3 it starts playback and resumes the danmaku layer only if
            // it is prepared and paused; for state 3 it pauses both.
            if (state != 3) {
                playDelegate.start();
                if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
                    danmakuView.resume();
                }
            } else {
                playDelegate.pause();
                if (danmakuView != null && danmakuView.isPrepared()) {
                    danmakuView.pause();
                }
            }
        } else if (view.getId() == R.id.iv_share) {
            // The share event is posted only once the login check passes.
            if (UserManager.get().isLoginIfNotToLoginActivity()) {
                EventBus.getDefault().post(new ShareEvent());
            }
        } else if (view.getId() == R.id.iv_next || view.getId() == R.id.iv_next2) {
            playNext();
        } else if (view.getId() == R.id.iv_screen_shot) {
            playDelegate.snapshot();
        } else if (view.getId() == R.id.iv_xiaochuang) {
            if (onClickSmallWindowListener != null) {
                onClickSmallWindowListener.run();
            }
        }
    }

}
