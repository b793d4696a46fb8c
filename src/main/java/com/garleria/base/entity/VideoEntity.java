/*
 * Film details plus its list of playback sources. vod_id and each PlayerBean code are what
 * HttpService.getAllMoviesPlayersEpisodes takes to page through episodes. ExampleActivity fills
 * only vod_id, vod_name and player, leaving the other strings null.
 */
package com.garleria.base.entity;

import java.util.List;

/**
 * 影片详情及其播放源
 */
public class VideoEntity {
    public int vod_id;
    public String vod_name;
    public String vod_pic;
    public String vod_actor;
    public String vod_class;
    public String vod_remarks;
    public List<PlayerBean> player;

    public int getVod_id() {
        return vod_id;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getVod_pic() {
        return vod_pic;
    }

    public String getVod_actor() {
        return vod_actor;
    }

    public String getVod_class() {
        return vod_class;
    }

    public String getVod_remarks() {
        return vod_remarks;
    }

    public List<PlayerBean> getPlayer() {
        return player;
    }
}
