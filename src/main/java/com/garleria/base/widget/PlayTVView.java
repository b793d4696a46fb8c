/*
 * Casting device picker: the device list is read once, from a new DLNAPlayer, when the panel is
 * built, and tapping a device casts the delegate's current URL to it. Only after the device
 * confirms does the row get marked, the panel hide and the delegate switch into screencast mode; a
 * failure only shows a toast. While casting, each new playback start re-sends the new URL through
 * the delegate's screencast player.
 */
package com.garleria.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garleria.base.R;
import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.aar.screening.DLNAPlayer;
import com.garleria.base.aar.screening.listener.DLNAControlCallback;
import com.garleria.base.play.SimplePlayCallBack;

import dlna.upnp.model.action.control.ControlAction;

/**
 * 投屏设备面板：选中设备后把当前地址投过去
 */
public class PlayTVView extends PlayPanelView {
    public DLNAPlayer dlnaPlayer;

    public PlayTVView(Context context) {
        this(context, null);
    }

    public PlayTVView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_play_list);
        label.setText("投屏");
        dlnaPlayer = new DLNAPlayer(context);
        // -1 means no device is marked until a cast succeeds.
        setItems(dlnaPlayer.getDeviceList(), -1);
        cb = new SimplePlayCallBack() {
            @Override
            public void onScreencastCancel() {
                mark(-1);
            }

            //投屏中换集或换清晰度：新地址也投到电视上
            @Override
            public void onStartPlay() {
                if (delegate.isScreencast()) {
                    cast(delegate.getScreencastPlayer(), delegate.getCurrentUrl(), () -> {});
                }
            }
        };
    }

    @Override
    void onPick(int pos) {
        // The URL is read once, so the address that gets cast is the same one handed to
        // screencastBegin.
        String url = delegate.getCurrentUrl();
        cast(dlnaPlayer, url, () -> {
            mark(pos);
            setVisibility(GONE);
            delegate.screencastBegin(url, dlnaPlayer);
        });
    }

    //把地址投到电视，成功后执行 onSuccess
    private void cast(DLNAPlayer player, String url, Runnable onSuccess) {
        player.play(url, new DLNAControlCallback() {
            @Override
            public void onSuccess(ControlAction type) {
                onSuccess.run();
            }

            @Override
            public void onFailure(ControlAction type, int errorCode, String errorMsg) {
                ToastUtils.show("投屏失败");
            }

            @Override
            public void onReceived(ControlAction type, Object... args) {
            }
        });
    }
}
