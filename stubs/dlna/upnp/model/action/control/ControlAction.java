// Stand-in for the DLNA casting library and the TV it drives (a device, not rebuilt).
package dlna.upnp.model.action.control;

public enum ControlAction {PLAY, STOP}
