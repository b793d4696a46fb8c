/*
 * One watch-history record, filled through its setters and stored as JSON by HistoryManager.
 * vod_id is the only field HistoryManager compares, so a new record replaces any older record for
 * the same film. Only vod_id has a getter; Gson serialises the fields directly.
 */
package com.garleria.base.entity;

/**
 * 观看历史
 */
public class HistoryEntity {
    public long end_time;
    public long release_time;
    public String player;
    public String drama;
    public String vod_remarks;
    public int vod_id;
    public String name;
    public String pic;
    public String actor;
    public String vod_class;
    public long keepHistoryTime;

    public int getVod_id() {
        return vod_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setRelease_time(long release_time) {
        this.release_time = release_time;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setDrama(String drama) {
        this.drama = drama;
    }

    public void setVod_remarks(String vod_remarks) {
        this.vod_remarks = vod_remarks;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setVod_class(String vod_class) {
        this.vod_class = vod_class;
    }

    public void setKeepHistoryTime(long keepHistoryTime) {
        this.keepHistoryTime = keepHistoryTime;
    }
}
