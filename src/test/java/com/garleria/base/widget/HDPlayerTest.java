package com.garleria.base.widget;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleria.base.aar.base.BaseActivity;
import com.garleria.base.aar.base.Constants;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.entity.BarrageEntity;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.event.PlayEvent;
import com.garleria.base.event.ShareEvent;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.widget.dialog.SendBarrageDialog;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ly.count.android.sdk.Countly;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class HDPlayerTest {
    public static class Screen extends BaseActivity {
        HDPlayer player;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //任一布局做内容，播放器放进它的根
            setContentView(android.R.layout.list_content);
            ((ViewGroup) getContentView()).addView(player = new HDPlayer(this));
        }

        @Override
        public void initViews() {
        }

        @Override
        public void loadData() {
        }
    }

    static VideoApiServer server;
    TestScheduler timer = new TestScheduler();
    List<Object> events = new ArrayList<>();
    Screen screen;
    HDPlayer p;
    PlayDelegate d;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BurialPointUtil.init(RuntimeEnvironment.getApplication(), "1", "2026", "com.garleria.base", "1.0", "key");
        if (server == null) server = VideoApiServer.start(0);
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        screen = Robolectric.buildActivity(Screen.class).create().start().postCreate(null).resume().get();
        p = screen.player;
        d = new PlayDelegate();
        p.setPlayDelegate(d);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        Countly.sharedInstance().halt();
    }

    void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    //「山海之间」高清源第 1 集（共 3 集），媒体 2 分钟，自动播放
    void play() throws Exception {
        d.aliPlayer.duration = 120000;
        d.setCurrentPos(0);
        d.prepare(new Gson().fromJson("{vod_id:1,vod_name:'山海之间',player:[{name:'高清',code:'hd'},{name:'长线',code:'long'}]}", VideoEntity.class), 0, true);
        await(() -> d.episodesList != null);
        d.play(0);
        await(() -> d.getCurrentState() == 3);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static void pick(PlayPanelView panel, int row) {
        panel.list.getChildAt(row).performClick();
    }

    void touch(int action, long down, long at, float x) {
        p.playControlView.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 50, 0));
    }

    void tap(long at) {
        touch(MotionEvent.ACTION_DOWN, at, at, 20);
        touch(MotionEvent.ACTION_UP, at, at + 10, 20);
    }

    @Test
    public void callbacksFillTheLabels() throws Exception {
        play();
        assertEquals("山海之间  第1集", text(p.tvTitle));
        assertEquals("02:00", text(p.total));
        assertEquals("1080P", text(p.tvClarity));
        assertEquals(GONE, p.loading.getVisibility());
        assertFalse(p.start.isSelected());
        d.aliPlayer.seekTo(60000);
        assertEquals("01:00", text(p.current));
        assertEquals(50, p.seekBar.getProgress());
        d.aliPlayer.onLoadingStatusListener.onLoadingBegin();
        d.aliPlayer.onLoadingStatusListener.onLoadingProgress(40, 0);
        assertEquals(VISIBLE, p.loading.getVisibility());
        assertEquals("40%", text(p.process));
        assertEquals(GONE, p.speed.getVisibility());
        d.aliPlayer.onLoadingStatusListener.onLoadingProgress(60, 2.5f);
        assertEquals("2.5", text(p.speed));
        d.setPlaySpeed(1.5f);
        assertEquals("1.5X", text(p.tvMultiple));
        d.setPlaySpeed(1f);
        assertEquals("倍数", text(p.tvMultiple));
        d.setBarrageEnable(false);
        assertFalse(p.ivDanmu.isSelected());
        assertEquals(INVISIBLE, p.tvBarrage.getVisibility());
        assertFalse(p.danmakuView.shown);
    }

    @Test
    public void orientationButtonsPostEventsAndBackLeaves() {
        p.shu_layout.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(VISIBLE, p.tv_xuanji_shu.getVisibility());
        p.back.performClick();
        p.shu_layout.performClick();
        assertEquals(GONE, p.tv_xuanji_shu.getVisibility());
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof PlayEvent.SetView);
        assertTrue(events.get(1) instanceof PlayEvent.SetDefaultView && events.get(2) instanceof PlayEvent.SetDefaultView);
        p.fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
        p.back2.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playButtonsNextAndSnapshot() throws Exception {
        play();
        p.start.performClick();
        assertEquals(4, d.getCurrentState());
        assertTrue(p.start.isSelected() && p.startFull.isSelected());
        assertTrue(p.danmakuView.isPaused());
        p.startFull.performClick();
        assertEquals(3, d.getCurrentState());
        p.findViewById(com.garleria.base.R.id.iv_next).performClick();
        assertEquals("山海之间  第2集", text(p.title));
        d.setCurrentPos(2);
        p.findViewById(com.garleria.base.R.id.iv_next2).performClick();
        assertEquals(2, d.getCurrentPos());
        assertEquals("当前为最后一集", ShadowToast.getTextOfLatestToast());
        p.iv_screen_shot.performClick();
        assertEquals("获取权限失败，无法保存", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        p.iv_screen_shot.performClick();
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        boolean[] ran = {false};
        p.setOnClickSmallWindowListener(() -> ran[0] = true);
        p.ivXiaochuang.performClick();
        assertTrue(ran[0]);
        p.ivDanmu.performClick();
        assertFalse(p.ivDanmu.isSelected());
        assertFalse(SPUtils.getInstance().getBoolean("barrageEnable", true));
    }

    @Test
    public void shareAndSendBarrageNeedLogin() {
        p.iv_share.performClick();
        p.tvBarrage.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        SPUtils.getInstance().put(UserManager.KEY_TOKEN, "token");
        p.iv_share.performClick();
        assertTrue(events.get(0) instanceof ShareEvent);
        p.tvBarrage.performClick();
        SendBarrageDialog dialog = (SendBarrageDialog) ShadowDialog.getLatestDialog();
        dialog.send.performClick();
        assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.input.setText("好看");
        dialog.send.performClick();
        BarrageEntity sent = (BarrageEntity) events.get(1);
        assertEquals("好看", sent.content);
        assertEquals("#FFFFFF", sent.txt_color);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void panelsOpenFromTheirButtonsAndActThroughTheDelegate() throws Exception {
        play();
        p.tv_xuanji.performClick();
        pick(p.platControlEpisodes, 2);
        assertEquals(2, d.getCurrentPos());
        assertEquals(GONE, p.platControlEpisodes.getVisibility());
        p.tvClarity.performClick();
        assertEquals(VISIBLE, p.platControlClarity.getVisibility());
        pick(p.platControlClarity, 2);
        assertEquals("720P", text(p.tvClarity));
        p.findViewById(com.garleria.base.R.id.iv_more).performClick();
        pick(p.platControlMore, 0);
        assertEquals(VISIBLE, p.platSource.getVisibility());
        pick(p.platSource, 1);
        assertEquals(1, d.movieSourcePos);
        p.tvMultiple.performClick();
        pick(p.platMultiple, 4);
        assertEquals("1.5X", text(p.tvMultiple));
        p.iv_danmu_setting.performClick();
        assertEquals(VISIBLE, p.platBarrageSetting.getVisibility());
        p.platBarrageSetting.seekBars[0].setProgress(4);
        p.platBarrageSetting.seekBars[3].setProgress(3);
        assertEquals(0.5f, SPUtils.getInstance().getFloat("KEY_BARRAGE_ALPHA", 1), 0);
        assertEquals(0.5f, p.barrageView.getAlpha(), 0);
        assertEquals(4, SPUtils.getInstance().getInt("KEY_BARRAGE_SPEED", 2));
        assertEquals(4800, p.barrageView.duration);
        p.ivTv.performClick();
        pick(p.platTv, 0);
        assertTrue(d.isScreencast());
        assertEquals(VISIBLE, p.platTvPlaceHolder.getVisibility());
        p.platTvPlaceHolder.btnExit.performClick();
        assertFalse(d.isScreencast());
        assertEquals(GONE, p.platTvPlaceHolder.getVisibility());
        p.platLock.performClick();
        assertEquals(GONE, p.rlControll.getVisibility());
        p.platLock.performClick();
        assertEquals(VISIBLE, p.rlControll.getVisibility());
        d.prepare(null, 0);
        assertEquals(VISIBLE, p.platError.getVisibility());
        assertEquals("播放组列表为空", text(p.platError.label));
    }

    @Test
    public void touchTogglesControlsHidesThemAfter3sUnlessAPanelIsOpenAndDragSeeks() throws Exception {
        play();
        long t = SystemClock.uptimeMillis();
        tap(t);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(GONE, p.rlControll.getVisibility());
        tap(t + 1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(VISIBLE, p.rlControll.getVisibility());
        p.platMultiple.setVisibility(VISIBLE);
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(VISIBLE, p.rlControll.getVisibility());
        p.platMultiple.setVisibility(GONE);
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(GONE, p.rlControll.getVisibility());
        //双击暂停
        t = SystemClock.uptimeMillis();
        tap(t);
        tap(t + 60);
        assertEquals(4, d.getCurrentState());
        //横向拖过半个宽度 = 快进一半总时长
        int w = p.playControlView.getWidth() / 2 * 2;
        t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 0);
        touch(MotionEvent.ACTION_MOVE, t, t + 50, w / 2f);
        touch(MotionEvent.ACTION_UP, t, t + 60, w / 2f);
        assertEquals(60000, d.getCurrentDuration());
    }

    @Test
    public void settersChangeTheViewsAndSendRunsABarrage() {
        p.setOrientation(true, 2);
        for (View v : new View[]{p.llHorizontal1, p.llHorizontal2, p.platLock, p.fullscreen, p.shu_layout, p.iv_screen_shot, p.tvTime}) {
            assertEquals(VISIBLE, v.getVisibility());
        }
        assertEquals(GONE, p.start.getVisibility());
        assertEquals(GONE, p.ivXiaochuang.getVisibility());
        p.setOrientation(false, 0);
        assertEquals(GONE, p.llHorizontal2.getVisibility());
        assertEquals(GONE, p.fullscreen.getVisibility());
        assertEquals(VISIBLE, p.start.getVisibility());
        p.setPlayLocal(true);
        for (View v : new View[]{p.ivDanmu, p.iv_danmu_setting, p.tvBarrage, p.tvClarity, p.tv_xuanji, p.ivTv, p.ivXiaochuang, p.iv_share, p.shu_layout, p.platControlMore.tvSource}) {
            assertEquals(GONE, v.getVisibility());
        }
        assertEquals(VISIBLE, p.title.getVisibility());
        p.setRotateView(90);
        assertEquals(90, p.hdLayout.getRotation(), 0);
        p.setPlayStatus(true);
        assertTrue(p.start.isSelected() && p.startFull.isSelected());
        p.settitle("本地视频");
        assertEquals("本地视频", text(p.title));
        p.send(new Gson().fromJson("{content:'红',txt_color:'#FF0000'}", BarrageEntity.class));
        p.send(new Gson().fromJson("{content:'白',txt_color:'red?'}", BarrageEntity.class));
        assertEquals(Color.RED, ((TextView) p.barrageView.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) p.barrageView.getChildAt(1)).getCurrentTextColor());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, p.barrageView.getChildCount());
        p.barrageView.setBarrageEnable(false);
        p.send(new Gson().fromJson("{content:'不显示'}", BarrageEntity.class));
        assertEquals(0, p.barrageView.getChildCount());
    }

    @Test
    public void scrollingBarragesReachTheDanmakuView() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 90; i++) {
            json.append(i == 0 ? "" : ",").append("{content:'弹幕").append(i).append("',txt_color:'").append(i == 1 ? "bad" : "#00FF00").append("'}");
        }
        LiveEventBus.get("scrolling").post(json.append("]").toString());
        shadowOf(getMainLooper()).idle();
        assertEquals(81, p.danmakuView.danmakus.size());
        assertEquals(Color.GREEN, p.danmakuView.danmakus.get(0).textColor);
        assertEquals(Color.WHITE, p.danmakuView.danmakus.get(1).textColor);
    }

    @Test
    public void destroyReleasesPanelsDanmakuAndObserver() {
        DanmakuView danmakuView = p.danmakuView;
        p.destroy();
        assertTrue(d.onPlayCallBacks.isEmpty());
        assertNull(p.danmakuView);
        assertFalse(danmakuView.isPrepared());
        LiveEventBus.get("scrolling").post("[{content:'x'}]");
        shadowOf(getMainLooper()).idle();
        assertTrue(danmakuView.danmakus.isEmpty());
    }
}
