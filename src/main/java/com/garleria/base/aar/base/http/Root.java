/*
 * Gson maps the outer JSON of each response into this type, and HttpObserver compares code with
 * SUCCESS (200) before data or url is used.
 */
package com.garleria.base.aar.base.http;

/**
 * 接口返回的外层结构：code 为 SUCCESS 时 data（或 url）有效
 */
public class Root<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String msg;
    public T data;
    public String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
