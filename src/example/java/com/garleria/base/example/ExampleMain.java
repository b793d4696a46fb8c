/*
 * Runs the sample end to end as a single JUnit method under Robolectric, with native graphics and
 * a 640x400dp screen. It starts a VideoApiServer on a free port and initialises Utils. It then
 * points Constants.BASE_URL at that server and sets up BurialPointUtil, all before the activity is
 * built. Next it spins the main looper until the delegate reaches state 3 or ten seconds pass.
 * Finally it prints what the player shows, draws the decor view into a PNG, and shuts down the
 * activity and then the server.
 */
package com.garleria.base.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garleria.base.aar.base.Constants;
import com.garleria.base.aar.base.utils.Utils;
import com.garleria.base.burialpoint.BurialPointUtil;
import com.garleria.base.widget.HDPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import videoapi.VideoApiServer;

/**
 * README 的启动命令（mvn test -Dtest=ExampleMain）：启动视频接口替身服务，像 App 一样初始化本库，
 * 在 Robolectric 下打开 ExampleActivity，打印页面显示的内容，并把页面截图写到 target/example.png。
 * 不是测试，不做断言。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp")
public class ExampleMain {
    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back below.
        VideoApiServer server = VideoApiServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // RetrofitManager rebuilds its Retrofit whenever BASE_URL differs from the URL it was
        // built with, so setting the field here sends the activity's requests to the local server.
        Constants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        BurialPointUtil.init(app, "1.0", "2026-12-12", app.getPackageName(), "1.0", "example");

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity screen = controller.get();
        // Each pass idles the paused main looper so that posted work and callbacks run, then
        // sleeps 20 ms so io-thread work can finish; the loop stops at state 3 or after 10000 ms,
        // whichever comes first.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && screen.playDelegate.getCurrentState() != 3; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        HDPlayer player = screen.player;
        System.out.println("title:    " + player.title.getText());
        System.out.println("episodes: " + screen.playDelegate.getEpisodesList().size() + " (" + screen.playDelegate.episodesCount + ")");
        System.out.println("clarity:  " + player.tvClarity.getText() + " -> " + screen.playDelegate.getCurrentUrl());
        // Any state other than 3 is printed as its number, which is how a timeout shows up.
        System.out.println("state:    " + (screen.playDelegate.getCurrentState() == 3 ? "playing" : "state " + screen.playDelegate.getCurrentState()));
        System.out.println("times:    " + player.current.getText() + " / " + player.total.getText() + ", clock " + player.tvTime.getText());

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the window drawn
        // after setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:   " + png.getAbsolutePath());
        // The controller goes through pause, stop and destroy, so ExampleActivity.onDestroy
        // releases the player before the server stops.
        controller.pause().stop().destroy();
        server.stop();
    }
}
