// Stand-in for the DanmakuFlameMaster renderer (not rebuilt).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
}
