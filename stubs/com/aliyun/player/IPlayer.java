// Stand-in for the Aliyun player SDK (an engine, not rebuilt).
package com.aliyun.player;

import android.graphics.Bitmap;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public abstract class IPlayer {
    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    public interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float kbps);

        void onLoadingEnd();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    public interface OnSnapShotListener {
        void onSnapShot(Bitmap bitmap, int width, int height);
    }

    public enum RotateMode {ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270}

    public enum ScaleMode {SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL}
}
