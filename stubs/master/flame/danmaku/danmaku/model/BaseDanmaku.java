// Stand-in for the DanmakuFlameMaster renderer (not rebuilt).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public int type, padding, textColor;
    public byte priority;
    public float textSize;
    public CharSequence text;
    //出现的时间 ms
    public long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
