// Stand-in for the Aliyun player SDK (an engine, not rebuilt): keeps its state and fires what a
// call causes; no decoding, no network. A test plays the media through the public fields.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * Holds only a state code, a position and its settings, and drives the listeners from calls:
 * setDataSource and prepare move to states 1 and 2, and start and pause move to 3 and 4. Surface,
 * speed, rotation and clearScreen have empty bodies here, unlike the Aliyun player, which applies
 * them to playback.
 */
public class AliPlayer extends IPlayer {
    public OnStateChangedListener onStateChangedListener;
    public OnLoadingStatusListener onLoadingStatusListener;
    public OnCompletionListener onCompletionListener;
    public OnErrorListener onErrorListener;
    public OnPreparedListener onPreparedListener;
    public OnInfoListener onInfoListener;
    public OnSnapShotListener onSnapShotListener;
    //媒体时长 ms
    public long duration;

    // 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped
    private int state;
    private long position;
    private boolean autoPlay;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private PlayerConfig config = new PlayerConfig();

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        onStateChangedListener.onStateChanged(newState);
    }

    public void setTraceId(String traceId) {
    }

    public void setDataSource(UrlSource source) {
        setState(1);
    }

    // 异步准备：稍后在主线程完成；其间 stop 会取消它
    public void prepare() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (state != 1) return;
            setState(2);
            onPreparedListener.onPrepared();
            if (autoPlay) start();
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        if (state == 2 || state == 4) setState(3);
    }

    public void pause() {
        if (state == 3) setState(4);
    }

    public void stop() {
        setState(5);
    }

    public void seekTo(long ms) {
        position = ms;
        InfoBean infoBean = new InfoBean();
        infoBean.setCode(InfoCode.CurrentPosition);
        infoBean.setExtraValue(position);
        onInfoListener.onInfo(infoBean);
    }

    /**
     * Gives whatever a test wrote to duration, not a length read from media.
     */
    public long getDuration() {
        return duration;
    }

    public void clearScreen() {
    }

    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setSpeed(float speed) {
    }

    public void setRotateMode(RotateMode rotateMode) {
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    //截图：一张空白小图
    public void snapshot() {
        onSnapShotListener.onSnapShot(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888), 16, 9);
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChangedListener = l;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoadingStatusListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnSnapShotListener(OnSnapShotListener l) {
        onSnapShotListener = l;
    }
}
