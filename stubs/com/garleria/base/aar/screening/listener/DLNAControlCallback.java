// Stand-in for the DLNA casting library and the TV it drives (a device, not rebuilt).
package com.garleria.base.aar.screening.listener;

import dlna.upnp.model.action.control.ControlAction;

public interface DLNAControlCallback {
    void onSuccess(ControlAction type);

    void onFailure(ControlAction type, int errorCode, String errorMsg);

    void onReceived(ControlAction type, Object... args);
}
