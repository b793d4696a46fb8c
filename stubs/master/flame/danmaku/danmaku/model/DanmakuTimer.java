// Stand-in for the DanmakuFlameMaster renderer (not rebuilt).
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
