/*
 * Drives PlayDelegate against a local VideoApiServer and records every OnPlayCallBack call as a
 * "name[args]" string in heard. The helpers video, play and await build episodes, prepare and
 * start one, and poll the main looper until a callback or state appears. Tests then check episode
 * lists, clarity choice, header parsing, resume and end points, auto-next, errors, sources,
 * screencast, snapshots and listener replay. The player's duration is fixed at 120000 ms, and the
 * progress and seek numbers below are worked from it.
 */
package com.garleria.base.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.garleria.base.aar.base.Constants;
import com.garleria.base.aar.base.manager.ActivityStackManager;
import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.entity.EpisodesEntity;
import com.garleria.base.entity.PlayerBean;
import com.garleria.base.entity.VideoEntity;
import com.garleria.base.manager.HistoryManager;
import com.garleria.base.utils.SettingConfigsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import ly.count.android.sdk.Countly;
import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayDelegateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    // 记下每个回调："方法名[参数]"
    private final OnPlayCallBack recorder = (OnPlayCallBack) Proxy.newProxyInstance(OnPlayCallBack.class.getClassLoader(),
            new Class[]{OnPlayCallBack.class}, (proxy, method, args) -> {
                // Handling equals as identity lets removePlayCallBack find this proxy, and the
                // call is kept out of the record.
                if (method.getName().equals("equals")) return proxy == args[0];
                // Arrays.toString gives "null" for a no-argument call, so such a callback is
                // recorded as e.g. "onScreencastCancelnull".
                heard.add(method.getName() + Arrays.toString(args));
                return null;
            });
    private VideoApiServer server;
    private Activity activity;
    private PlayDelegate delegate;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        BurialPointUtil.init(app, "1", "2026", "com.garleria.base", "1.0", "key");
        // Port 0 lets the server take any free port, and BASE_URL is pointed at it so the
        // delegate's requests reach this server.
        server = VideoApiServer.start(0);
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStackManager.getInstance().addActivity(activity);
        delegate = new PlayDelegate();
        // 120000 ms is a two-minute length: seekToProgress(50) becomes 60000 ms and a 30000 ms
        // resume is 25% progress.
        delegate.aliPlayer.duration = 120000;
        delegate.setOnPlayCallBack(recorder);
        // Registering a listener replays the current state to it, so those calls are cleared
        // before each test starts.
        heard.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        ActivityStackManager.getInstance().removeActivity(activity);
        Countly.sharedInstance().halt();
        // One test swaps the computation scheduler for a TestScheduler, and this reset keeps it
        // from leaking into later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Each code becomes one play source, in order, with the code also used as its name, so source
     * index 0 is the first code passed.
     */
    private static VideoEntity video(int id, String... codes) {
        VideoEntity video = new VideoEntity();
        video.vod_id = id;
        video.vod_name = "v" + id;
        video.player = new ArrayList<>();
        for (String code : codes) {
            PlayerBean bean = new PlayerBean();
            bean.code = code;
            bean.name = code;
            video.player.add(bean);
        }
        return video;
    }

    /**
     * Requests are answered off the main thread, so this idles the main looper and sleeps until
     * the condition holds or 5 seconds pass.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // 如 App：当前集准备好后 play
    private void play(VideoEntity video, int source, int pos) throws InterruptedException {
        heard.clear();
        // The current position is set before prepare because prepare with no current episode
        // prepares none and reports null.
        delegate.setCurrentPos(pos);
        delegate.prepare(video, source, true);
        await(() -> heard.stream().anyMatch(e -> e.startsWith("onEpisodePrepared")));
        delegate.play(pos);
        // Playback has started once the state reads 3.
        await(() -> delegate.getCurrentState() == 3);
    }

    private long count(String event) {
        // Counts exact matches only, so an error heard twice gives 2.
        return heard.stream().filter(event::equals).count();
    }

    @Test
    public void prepareListsTheSourceEpisodesAndPreparesTheCurrentOne() throws Exception {
        // 还没有当前集时不准备任何一集
        delegate.prepare(video(1, "hd", "long"), 0, true);
        await(() -> heard.contains("onEpisodePrepared[null]"));
        heard.clear();
        delegate.setCurrentPos(0);
        delegate.prepare(video(1, "hd", "long"), 0, true);
        await(() -> heard.contains("onEpisodesCountChanged[更新至3集]"));
        // The episode list is reported together with the true passed as prepare's third argument.
        assertTrue(heard.contains("onEpisodesListPrepared[" + delegate.episodesList + ", true]"));
        assertTrue(heard.contains("onEpisodePrepared[" + delegate.getEpisodesList().get(0) + "]"));
        assertEquals("第1集", delegate.getCurrentEpisodes().getDrama());

        delegate.prepare(video(1, "hd"), 1, true);
        // Source index 1 does not exist on a one-source video, so prepare reports an error instead
        // of loading.
        assertTrue(heard.contains("onError[播放组列表为空]"));
    }

    @Test
    public void moreEpisodesThanOnePageAreFilledWithPlaceholders() throws Exception {
        delegate.prepare(video(1, "hd", "long"), 1, false);
        // The "long" source fills the list to 60 entries, and the test waits for that size rather
        // than for a callback.
        await(() -> delegate.getEpisodesList().size() == 60);
        assertTrue(heard.contains("onEpisodesCountChanged[更新至60集]"));
        assertEquals(2, heard.stream().filter(e -> e.startsWith("onEpisodesListLoadComplete")).count());
        EpisodesEntity last = delegate.getEpisodesList().get(59);
        // Placeholder 60 takes its id and name from its number, the source code "long" and the
        // video id 1.
        assertEquals("60 60 long 1", last.getJu_id() + " " + last.getJuName() + " " + last.getPlyer() + " " + last.getVideo_id());
    }

    @Test
    public void playKeepsTheEarlierClarityElse1080PElseTheFirst() throws Exception {
        play(video(1, "hd"), 0, 0);
        // The first play of "hd" picks 1080; after changeClarity(2) the next episode keeps 720,
        // and a later "sd" video picks 360, the first clarity it offers.
        assertEquals("http://media.invalid/1/hd/1/1080.m3u8", delegate.getCurrentUrl());
        delegate.changeClarity(2);
        delegate.play(1);
        await(() -> delegate.getCurrentUrl().equals("http://media.invalid/1/hd/2/720.m3u8"));

        delegate.clear();
        play(video(3, "sd"), 0, 0);
        assertEquals("http://media.invalid/3/sd/1/360.m3u8", delegate.getCurrentUrl());
    }

    @Test
    public void aBareUrlPlaysAtOnceAndNoUrlOrAFailedRequestReportsUrlIsEmpty() throws Exception {
        VideoEntity video = video(2, "bare", "none");
        play(video, 0, 0);
        assertEquals("http://media.invalid/2/bare/1.mp4", delegate.getCurrentUrl());
        // A bare URL plays with no clarity list, reported as null with index 0.
        assertTrue(heard.contains("onClarityList[null, 0]"));

        // Episode id 99 makes the server request fail, which must also end in "url is empty".
        delegate.getEpisodesList().get(1).setJu_id(99);
        delegate.play(1);
        await(() -> count("onError[url is empty]") == 1);
        delegate.prepare(video, 1, false);
        await(() -> delegate.getEpisodesList().get(0).getPlyer().equals("none"));
        delegate.play(0);
        await(() -> count("onError[url is empty]") == 2);
    }

    @Test
    public void changeClaritySplitsTheHeaderLinesAndCanKeepThePosition() throws Exception {
        play(video(1, "hd"), 0, 0);
        PlayerConfig config = delegate.aliPlayer.getConfig();
        // Referrer and user agent come out of the header lines as separate config fields, each
        // keeping a leading space; only the remaining line goes to custom headers.
        assertEquals(" http://site.invalid/1", config.mReferrer);
        assertEquals(" StandIn/1.0", config.mUserAgent);
        assertArrayEquals(new String[]{"X-Token: 1-1080"}, config.getCustomHeaders());

        delegate.seekTo(30000);
        // Switching to clarity 0 (480) while at 30000 ms must resume at 30000, reporting that
        // position three times.
        delegate.changeClarityAndSeekToDuration(0);
        await(() -> delegate.getCurrentState() == 3);
        assertEquals("http://media.invalid/1/hd/1/480.m3u8", delegate.getCurrentUrl());
        assertEquals(30000, delegate.getCurrentDuration());
        assertEquals(3, count("onCurrentDurationChanged[30000]"));
    }

    @Test
    public void positionsResumeUpdateTheHistoryAndStopAtTheStoredEndPoint() throws Exception {
        TestScheduler timer = new TestScheduler();
        // With the computation scheduler frozen, the history write waits for advanceTimeBy instead
        // of wall time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        // Stored under the video id "1": resume at 30000 ms (25% of 120000) and stop 10000 ms
        // before the end, at 110000.
        SPUtils.getInstance().put("1", "30000,10000");
        play(video(1, "hd"), 0, 0);
        assertTrue(heard.contains("onCurrentDurationChanged[00:30]"));
        assertTrue(heard.contains("onProgressChanged[25]"));
        assertEquals("", SPUtils.getInstance().getString(HistoryManager.KEY_HISTORY));
        timer.advanceTimeBy(2, TimeUnit.SECONDS);
        assertTrue(SPUtils.getInstance().getString(HistoryManager.KEY_HISTORY).contains("\"end_time\":30000"));

        // 109999 is one ms short of 120000 - 10000, so the episode stays; 110000 reaches the end
        // point, moves on to position 1 and leaves the state at 5.
        delegate.aliPlayer.seekTo(109999);
        assertEquals(0, delegate.getCurrentPos());
        delegate.aliPlayer.seekTo(110000);
        assertEquals(1, delegate.getCurrentPos());
        assertEquals(5, delegate.getCurrentState());
    }

    @Test
    public void completionPlaysTheNextEpisodeOnlyWithAutoNextAndBeforeTheLast() throws Exception {
        // Auto-next is on by default here, so completing episode 0 moves to 1.
        play(video(1, "hd"), 0, 0);
        delegate.aliPlayer.onCompletionListener.onCompletion();
        assertEquals(1, delegate.getCurrentPos());

        SPUtils.getInstance().put(SettingConfigsUtils.KEY_AUTO_NEXT, false);
        play(video(1, "hd"), 0, 1);
        delegate.aliPlayer.onCompletionListener.onCompletion();
        assertEquals(1, delegate.getCurrentPos());
        assertEquals(5, delegate.getCurrentState());

        SPUtils.getInstance().put(SettingConfigsUtils.KEY_AUTO_NEXT, true);
        // Position 2 is the last of three episodes, so completion stops even with auto-next on.
        play(video(1, "hd"), 0, 2);
        delegate.aliPlayer.onCompletionListener.onCompletion();
        assertEquals(2, delegate.getCurrentPos());
        assertEquals(5, delegate.getCurrentState());
    }

    @Test
    public void anErrorStopsThePlayerBeforeListenersHearIt() throws Exception {
        play(video(1, "hd"), 0, 0);
        int[] stateWhenHeard = {-1};
        // A second listener sits beside the recorder, and the state it sees inside onError shows
        // the stop ran first.
        delegate.setOnPlayCallBack(new SimplePlayCallBack() {
            @Override
            public void onError(String msg) {
                stateWhenHeard[0] = delegate.getCurrentState();
            }
        });
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setCode(ErrorCode.ERROR_UNKNOWN);
        errorInfo.setMsg("decode failed");
        delegate.aliPlayer.onErrorListener.onError(errorInfo);
        assertEquals(5, stateWhenHeard[0]);
        assertTrue(heard.contains("onError[decode failed]"));
    }

    @Test
    public void controlsReachThePlayerAndTheListeners() throws Exception {
        play(video(1, "hd"), 0, 0);
        delegate.toggle();
        assertEquals(4, delegate.getCurrentState());
        delegate.toggle();
        assertEquals(3, delegate.getCurrentState());
        // 50% of the 120000 ms length gives the 60000 ms seek.
        delegate.seekToProgress(50);
        delegate.setPlaySpeed(1.5f);
        delegate.setVoice(3);
        assertTrue(heard.containsAll(Arrays.asList("onSeekToPos[60000]", "onPlaySpeedChanged[1.5]", "onVoiceChanged[3]")));
        assertEquals(3, delegate.getCurrentVoice());
        delegate.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        assertEquals(IPlayer.ScaleMode.SCALE_TO_FILL, delegate.getScaleMode());
        delegate.setBarrageEnable(false);
        assertTrue(heard.contains("onBarrageEnableChanged[false]"));
        // A fresh delegate also starts disabled after the change above.
        assertFalse(new PlayDelegate().isBarrageEnable);

        // clear resets the position to -1, empties the episode list and leaves the state at 5.
        delegate.clear();
        assertEquals(-1, delegate.getCurrentPos());
        assertTrue(delegate.getEpisodesList().isEmpty());
        assertEquals(5, delegate.getCurrentState());
    }

    @Test
    public void sourcesChangeAndWrapAround() throws Exception {
        VideoEntity video = video(3, "sd", "sd2");
        play(video, 0, 0);
        delegate.changeMovieSource(1);
        await(() -> delegate.getEpisodesList().get(0).getPlyer().equals("sd2"));
        // The chosen source code is kept in SPUtils under "movie_soure_entity".
        assertEquals("sd2", SPUtils.getInstance().getString("movie_soure_entity"));
        // Moving next from the last of two sources wraps back to index 0.
        delegate.nextMovieSource();
        await(() -> delegate.getEpisodesList().get(0).getPlyer().equals("sd"));
        assertEquals(0, delegate.movieSourcePos);

        // Each call steps the source index on with the same wrap: 0 to 1, then back to 0.
        delegate.changeSourceWhenNoEpisodes();
        assertEquals(1, delegate.movieSourcePos);
        delegate.changeSourceWhenNoEpisodes();
        assertEquals(0, delegate.movieSourcePos);
    }

    @Test
    public void screencastPausesAndItsCancelResumesAndStopsTheTv() throws Exception {
        play(video(1, "hd"), 0, 0);
        DLNAPlayer tv = new DLNAPlayer(app);
        tv.playing = true;
        // Starting a cast pauses local playback (state 4), and cancelling resumes it (state 3) and
        // stops the TV.
        delegate.screencastBegin(delegate.getCurrentUrl(), tv);
        assertEquals(4, delegate.getCurrentState());
        assertTrue(delegate.isScreencast());
        assertTrue(heard.contains("onScreencastBegin[" + delegate.getCurrentUrl() + ", " + tv + "]"));

        delegate.screencastCancel();
        assertEquals(3, delegate.getCurrentState());
        assertFalse(tv.playing);
        assertFalse(delegate.isScreencast());
        assertTrue(heard.contains("onScreencastCancelnull"));
    }

    @Test
    public void snapshotSavesToTheGalleryOnlyWithStoragePermission() {
        delegate.snapshot();
        assertEquals("获取权限失败，无法保存", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saving happens on the main looper, which is idled before the toast and file checks.
        delegate.snapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void aNewListenerHearsTheCurrentStateUntilRemoved() throws Exception {
        play(video(1, "hd"), 0, 0);
        // Removing first and re-adding starts the recorder fresh, so everything heard comes from
        // the replay on registration.
        delegate.removePlayCallBack(recorder);
        heard.clear();
        delegate.setOnPlayCallBack(recorder);
        assertTrue(heard.containsAll(Arrays.asList("onPlayStatusChanged[3]", "onPlayEpisodesChanged[0]",
                "onEpisodesCountChanged[更新至3集]", "onClarityList[" + delegate.clarityList + ", 1]", "onPlaySpeedChanged[1.0]",
                "onTotalDurationChanged[02:00]", "onBarrageEnableChanged[true]")));

        delegate.removePlayCallBack(recorder);
        heard.clear();
        delegate.setPlaySpeed(2f);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void downloadUrlIsTheChosenClarityUrl() throws Exception {
        play(video(1, "hd"), 0, 0);
        String[] url = {null};
        // No wait precedes the assert, so the callback must run before getDownloadUrl returns;
        // episode 0 with clarity index 2 gives the 720 URL.
        delegate.getDownloadUrl(0, 2, result -> url[0] = result);
        assertEquals("http://media.invalid/1/hd/1/720.m3u8", url[0]);
    }
}
