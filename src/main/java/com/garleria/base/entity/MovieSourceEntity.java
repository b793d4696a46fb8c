/*
 * HttpService.getIndex returns a list of these for one episode of one source.
 */
package com.garleria.base.entity;

/**
 * 清晰度：名称、播放地址和请求头（每行一个 "Name: value"）
 */
public class MovieSourceEntity {
    public String name;
    public String url;
    public String header;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getHeader() {
        return header;
    }
}
