/*
 * One playback source; its code is the value HttpService sends as the code query parameter.
 */
package com.garleria.base.entity;

/**
 * 播放源：名称和代码
 */
public class PlayerBean {
    public String name;
    public String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
