/*
 * Holds one barrage; ExampleActivity receives such objects from the event bus and passes them to
 * the player.
 */
package com.garleria.base.entity;

/**
 * 弹幕：内容、出现时间（剧集内）和文字颜色
 */
public class BarrageEntity {
    public String content;
    public float ju_time;
    public String txt_color;

    public String getContent() {
        return content;
    }

    public float getJu_time() {
        return ju_time;
    }

    public String getTxt_color() {
        return txt_color;
    }
}
