/*
 * One episode as returned by HttpService.getAllMoviesPlayersEpisodes. It records the video and
 * source it belongs to, its ju_id, and two name fields. ju_id is the episode id that
 * HttpService.getIndex takes as its to parameter to fetch clarities.
 */
package com.garleria.base.entity;

/**
 * 剧集：所属视频、播放源、集数 id 和名称
 */
public class EpisodesEntity {
    public String video_id;
    public String plyer;
    public int ju_id;
    public String drama;
    public String juName;

    public String getVideo_id() {
        return video_id;
    }

    public String getPlyer() {
        return plyer;
    }

    public int getJu_id() {
        return ju_id;
    }

    public String getDrama() {
        return drama;
    }

    public String getJuName() {
        return juName;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setPlyer(String plyer) {
        this.plyer = plyer;
    }

    public void setJu_id(int ju_id) {
        this.ju_id = ju_id;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }
}
