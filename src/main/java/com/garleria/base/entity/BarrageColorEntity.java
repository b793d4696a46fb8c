/*
 * Holds one colour string offered for barrage text.
 */
package com.garleria.base.entity;

/**
 * 弹幕可选的文字颜色
 */
public class BarrageColorEntity {
    public String color;

    public String getColor() {
        return color;
    }
}
