// Stand-in for the DLNA casting library and the TV it drives (a device, not rebuilt): one TV that
// keeps the url cast to it.
package com.garleria.base.aar.screening;

import android.content.Context;

import com.garleria.base.aar.screening.listener.DLNAControlCallback;

import java.util.Collections;
import java.util.List;

import dlna.upnp.model.action.control.ControlAction;

public class DLNAPlayer {
    public String url;
    public boolean playing;

    public DLNAPlayer(Context context) {
    }

    public List<String> getDeviceList() {
        return Collections.singletonList("客厅电视");
    }

    public void play(String url, DLNAControlCallback callback) {
        this.url = url;
        playing = true;
        callback.onSuccess(ControlAction.PLAY);
    }

    public void stop(DLNAControlCallback callback) {
        playing = false;
        callback.onSuccess(ControlAction.STOP);
    }
}
