// Stand-in for the DanmakuFlameMaster renderer (not rebuilt): keeps the added items and its
// prepared / shown / paused state; draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * prepare sets the flag and calls the callback's prepared at once on the caller's thread, whereas
 * the library prepares on its handler and reports later.
 */
public class DanmakuView extends View {
    public List<BaseDanmaku> danmakus = new ArrayList<>();
    public boolean prepared, paused, shown = true;
    private DrawHandler.Callback callback;
    //开始的时刻，0 为未开始
    private long startTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        prepared = true;
        callback.prepared();
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        paused = false;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        prepared = false;
        clear();
    }

    public void clear() {
        danmakus.clear();
    }

    //已到时间的即在屏幕上的
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        danmakus.removeIf(danmaku -> danmaku.time <= now);
    }

    /**
     * Keeps counting while paused, whereas the library's timer stops.
     */
    public long getCurrentTime() {
        return startTime == 0 ? 0 : SystemClock.uptimeMillis() - startTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.add(item);
    }
}
