// Stand-in for the DanmakuFlameMaster renderer (not rebuilt).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
