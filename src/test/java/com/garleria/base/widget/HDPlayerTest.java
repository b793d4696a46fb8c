/*
 * Exercises the HDPlayer view inside a minimal Activity, with a PlayDelegate attached and playback
 * served by a VideoApiServer shared by every test. Rx computation timers run on a TestScheduler,
 * so auto-hide and other delays move only when after advances them together with the main looper.
 * EventBus posts are gathered in events through onEvent, and the helpers click, pick, touch and
 * tap drive the controls. Tests check labels filled by callbacks, orientation and back, buttons,
 * login gating, panels, touch gestures, setters, barrages and release on destroy.
 */
package com.garleria.base.widget;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.graphics.Color;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.garleria.base.R;
import com.garleria.base.aar.base.*;
import com.garleria.base.aar.base.manager.UserManager;
import com.garleria.base.aar.base.utils.*;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.entity.*;
import com.garleria.base.event.*;
import com.garleria.base.play.PlayDelegate;
import com.garleria.base.widget.dialog.SendBarrageDialog;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ly.count.android.sdk.Countly;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class HDPlayerTest {
    /**
     * Hosts an HDPlayer as the whole content view; the empty initViews and loadData leave it the
     * only content.
     */
    public static class Screen extends BaseActivity {
        HDPlayer player;

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(player = new HDPlayer(this));
        }

        public void initViews() {
        }

        public void loadData() {
        }
    }

    /**
     * Static and started only when null, so every test reuses one server and one port.
     */
    static VideoApiServer server;
    TestScheduler timer = new TestScheduler();
    List<Object> events = new ArrayList<>();
    Screen screen;
    HDPlayer p;
    PlayDelegate d;

    /**
     * Subscribes to Object, so every post on the default EventBus is recorded, in order.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        BurialPointUtil.init(RuntimeEnvironment.getApplication(), "1", "2", "a", "1", "k");
        if (server == null) server = VideoApiServer.start(0);
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        // Set before the activity is built so the player's timers already use the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        p = screen.player;
        p.setPlayDelegate(d = new PlayDelegate());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        Countly.sharedInstance().halt();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds, then the final assert fails if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    //第 1 集（共 3 集），2 分钟，自动播放
    void play() throws Exception {
        d.aliPlayer.duration = 120000;
        d.setCurrentPos(0);
        // Gson reads the unquoted keys leniently; "hd" becomes source 0 with three episodes, and
        // "long" is the second source.
        d.prepare(new Gson().fromJson("{vod_id:1,vod_name:V,player:[{code:hd},{code:long}]}", VideoEntity.class), 0, true);
        await(() -> d.episodesList != null);
        d.play(0);
        await(() -> d.getCurrentState() == 3);
    }

    //ButterKnife 的点击要等主线程放行下一次
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void shown(int visibility, View... views) {
        for (View view : views) assertEquals(visibility, view.getVisibility());
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static void pick(PlayPanelView panel, int row) {
        // Clicks the child at index row in the panel's list, so row 2 picks the third item.
        panel.list.getChildAt(row).performClick();
    }

    void touch(int action, long at, float x) {
        // Events are fed to playControlView at height 50, with down and event times both set to
        // at.
        p.playControlView.dispatchTouchEvent(obtain(at, at, action, x, 50, 0));
    }

    void after(long ms, int visibility) {
        timer.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        // Both clocks move together, since hiding may depend on an Rx timer or a posted
        // main-thread delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        shown(visibility, p.rlControll);
    }

    void tap(long at) {
        touch(ACTION_DOWN, at, 20);
        touch(ACTION_UP, at + 10, 20);
    }

    @Test
    public void callbacksFillLabels() throws Exception {
        play();
        // The title carries two spaces before the episode, and the fresh start shows the 120000 ms
        // length as 02:00 at clarity 1080P.
        assertEquals("V  第1集 02:00 1080P", text(p.tvTitle) + " " + text(p.total) + " " + text(p.tvClarity));
        shown(GONE, p.loading);
        d.aliPlayer.seekTo(60000);
        // 60000 of 120000 ms shows as 01:00 with the seek bar at 50.
        assertEquals("01:00 50", text(p.current) + " " + p.seekBar.getProgress());
        IPlayer.OnLoadingStatusListener loading = d.aliPlayer.onLoadingStatusListener;
        loading.onLoadingBegin();
        loading.onLoadingProgress(40, 0);
        shown(VISIBLE, p.loading);
        // A speed of 0 keeps the speed label hidden; 2.5 later shows as "2.5".
        shown(GONE, p.speed);
        assertEquals("40%", text(p.process));
        loading.onLoadingProgress(60, 2.5f);
        assertEquals("2.5", text(p.speed));
        d.setPlaySpeed(1.5f);
        String speed = text(p.tvMultiple);
        d.setPlaySpeed(1f);
        assertEquals("1.5X倍数", speed + text(p.tvMultiple));
        d.setBarrageEnable(false);
        shown(INVISIBLE, p.tvBarrage);
        assertFalse(p.ivDanmu.isSelected() || p.danmakuView.shown);
    }

    @Test
    public void orientationAndBack() {
        click(p.shu_layout);
        shown(VISIBLE, p.tv_xuanji_shu);
        click(p.back);
        click(p.shu_layout);
        shown(GONE, p.tv_xuanji_shu);
        // Three posts come from the clicks on shu_layout, back and shu_layout: the first a
        // SetView, the third a SetDefaultView.
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof PlayEvent.SetView && events.get(2) instanceof PlayEvent.SetDefaultView);
        click(p.fullscreen);
        // 0 is Android's landscape orientation constant.
        assertEquals(0, screen.getRequestedOrientation());
        click(p.back2);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playNextAndOtherButtons() throws Exception {
        play();
        click(p.startFull);
        assertEquals(4, d.getCurrentState());
        // Pausing from the full-screen button also pauses the danmaku view.
        assertTrue(p.start.isSelected() && p.danmakuView.isPaused());
        click(p.start);
        assertEquals(3, d.getCurrentState());
        click(p.findViewById(R.id.iv_next));
        assertEquals("V  第2集", text(p.title));
        // Position 2 is the last of three episodes, so the next button shows a toast instead of
        // moving.
        d.setCurrentPos(2);
        click(p.findViewById(R.id.iv_next2));
        assertEquals("当前为最后一集", getTextOfLatestToast());
        click(p.iv_screen_shot);
        assertEquals("获取权限失败，无法保存", getTextOfLatestToast());
        p.setOnClickSmallWindowListener(() -> events.add("small"));
        click(p.ivXiaochuang);
        assertEquals("small", events.get(0));
        click(p.ivDanmu);
        // Turning barrages off is also saved under "barrageEnable".
        assertFalse(p.ivDanmu.isSelected() || SPUtils.getInstance().getBoolean("barrageEnable", true));
    }

    @Test
    public void loginGatesShareAndBarrage() {
        // With no token both buttons stop at a login toast: nothing is posted and no dialog opens.
        click(p.iv_share);
        click(p.tvBarrage);
        assertEquals("请先登录", getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        SPUtils.getInstance().put(UserManager.KEY_TOKEN, "token");
        click(p.iv_share);
        assertTrue(events.get(0) instanceof ShareEvent);
        click(p.tvBarrage);
        SendBarrageDialog dialog = (SendBarrageDialog) ShadowDialog.getLatestDialog();
        dialog.send.performClick();
        assertEquals("请输入弹幕内容", getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.input.setText("hi");
        dialog.send.performClick();
        // Index 1, since the ShareEvent came first; an unchosen colour is sent as "#FFFFFF".
        BarrageEntity sent = (BarrageEntity) events.get(1);
        assertEquals("hi#FFFFFF", sent.content + sent.txt_color);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void panelsActThroughDelegate() throws Exception {
        play();
        click(p.tv_xuanji);
        pick(p.platControlEpisodes, 2);
        assertEquals(2, d.getCurrentPos());
        click(p.tvClarity);
        pick(p.platControlClarity, 2);
        assertEquals("720P", text(p.tvClarity));
        click(p.findViewById(R.id.iv_more));
        pick(p.platControlMore, 0);
        // Row 0 of the more panel opens sources, and row 1 switches to "long", whose 60 episodes
        // are awaited.
        pick(p.platSource, 1);
        await(() -> d.getEpisodesList().size() == 60);
        click(p.tvMultiple);
        pick(p.platMultiple, 4);
        assertEquals("1.5X", text(p.tvMultiple));
        click(p.iv_danmu_setting);
        p.platBarrageSetting.seekBars[0].setProgress(4);
        p.platBarrageSetting.seekBars[3].setProgress(3);
        // Two seek bars at progress 4 and 3 give the stored alpha of 0.5 and a duration of 4800 on
        // the barrage view.
        assertEquals(0.5f, SPUtils.getInstance().getFloat("KEY_BARRAGE_ALPHA", 1), 0);
        assertEquals(0.5f, p.barrageView.getAlpha(), 0);
        assertEquals(4800, p.barrageView.duration);
        click(p.ivTv);
        pick(p.platTv, 0);
        shown(VISIBLE, p.platTvPlaceHolder);
        //投屏中下一集：电视换成下一集的地址
        int pos = d.getCurrentPos();
        String url = d.getCurrentUrl();
        p.platTvPlaceHolder.btnNext.performClick();
        d.play(d.getCurrentPos()); //App 收到 onEpisodePrepared 后播放
        await(() -> !url.equals(d.getCurrentUrl()));
        assertEquals(pos + 1, d.getCurrentPos());
        assertEquals(d.getCurrentUrl(), p.platTv.dlnaPlayer.url);
        p.platTvPlaceHolder.btnExit.performClick();
        shown(GONE, p.platTvPlaceHolder);
        p.platLock.performClick();
        shown(GONE, p.rlControll);
        p.platLock.performClick();
        shown(VISIBLE, p.rlControll);
        // Preparing with no video shows the error panel with the message the delegate reports.
        d.prepare(null, 0);
        shown(VISIBLE, p.platError);
        assertEquals("播放组列表为空", text(p.platError.label));
    }

    @Test
    public void touchAndAutoHide() throws Exception {
        play();
        long t = SystemClock.uptimeMillis();
        tap(t);
        // The first tap leaves the controls hidden after 400 ms, and the second leaves them shown.
        after(400, GONE);
        tap(t + 1000);
        after(400, VISIBLE);
        p.platMultiple.setVisibility(VISIBLE);
        // While the speed panel is open, 3000 ms do not hide the controls; after it closes, 3000
        // ms do.
        after(3000, VISIBLE);
        p.platMultiple.setVisibility(GONE);
        after(3000, GONE);
        //双击暂停；拖过半个宽度快进 1 分钟
        t = SystemClock.uptimeMillis();
        tap(t);
        // Two taps 60 ms apart count as a double tap and pause to state 4.
        tap(t + 60);
        assertEquals(4, d.getCurrentState());
        p.playControlView.layout(0, 0, 200, 100);
        touch(ACTION_DOWN, t + 500, 0);
        touch(ACTION_MOVE, t + 550, 100);
        touch(ACTION_UP, t + 560, 100);
        // Laid out 200 wide, a 100-pixel drag from the left edge moves playback to 60000 ms.
        assertEquals(60000, d.getCurrentDuration());
    }

    @Test
    public void settersAndSend() {
        p.setOrientation(true, 2);
        shown(VISIBLE, p.llHorizontal1, p.llHorizontal2, p.platLock, p.fullscreen, p.shu_layout, p.iv_screen_shot, p.tvTime);
        shown(GONE, p.start, p.ivXiaochuang);
        p.setPlayLocal(true);
        shown(GONE, p.ivDanmu, p.tvBarrage, p.tvClarity, p.tv_xuanji, p.ivTv, p.iv_share, p.shu_layout, p.platControlMore.tvSource);
        shown(VISIBLE, p.title);
        p.setRotateView(90);
        assertEquals(90, p.hdLayout.getRotation(), 0);
        p.setPlayStatus(true);
        assertTrue(p.start.isSelected() && p.startFull.isSelected());
        p.settitle("T");
        assertEquals("T", text(p.title));
        p.send(new Gson().fromJson("{content:'a',txt_color:'#FF0000'}", BarrageEntity.class));
        // "#FF0000" parses to red, and the unparsable "red?" falls back to white.
        p.send(new Gson().fromJson("{content:'b',txt_color:'red?'}", BarrageEntity.class));
        assertEquals(Color.RED, ((TextView) p.barrageView.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) p.barrageView.getChildAt(1)).getCurrentTextColor());
        // Nine seconds of main-looper time clear both barrages from the view.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, p.barrageView.getChildCount());
        p.barrageView.setBarrageEnable(false);
        p.send(new BarrageEntity());
        assertEquals(0, p.barrageView.getChildCount());
    }

    @Test
    public void scrollingBarrages() {
        StringBuilder json = new StringBuilder("[{txt_color:'#00FF00'},{txt_color:'bad'}");
        // Entries 0 and 1 lack content; 88 more are added, 90 in all, of which 81 are expected to
        // be kept.
        for (int i = 2; i < 90; i++) json.append(",{content:'x',txt_color:'#00FF00'}");
        LiveEventBus.get("scrolling").post(json.append("]").toString());
        idle();
        assertEquals(81, p.danmakuView.danmakus.size());
        assertEquals(Color.GREEN, p.danmakuView.danmakus.get(0).textColor);
        // An unparsable colour again falls back to white.
        assertEquals(Color.WHITE, p.danmakuView.danmakus.get(1).textColor);
    }

    @Test
    public void destroyReleasesAll() {
        DanmakuView danmakuView = p.danmakuView;
        p.destroy();
        assertTrue(d.onPlayCallBacks.isEmpty());
        assertNull(p.danmakuView);
        assertFalse(danmakuView.isPrepared());
        // After destroy, a post on "scrolling" must not reach the released danmaku view.
        LiveEventBus.get("scrolling").post("[{content:'x'}]");
        idle();
        assertTrue(danmakuView.danmakus.isEmpty());
    }
}
