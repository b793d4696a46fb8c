/*
 * Keeps watch history as a single JSON array string under KEY_HISTORY in SPUtils.
 */
package com.garleria.base.manager;

import com.garleria.base.aar.base.utils.SPUtils;
import com.garleria.base.entity.HistoryEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 观看历史：存在 SPUtils 中，最新的在前，每部影片一条
 */
public class HistoryManager {
    public static final String KEY_HISTORY = "history";

    public static void addHistory(HistoryEntity historyEntity) {
        Gson gson = new Gson();
        // A missing key reads as an empty string, which Gson parses to null, hence the fallback to
        // a new list below.
        List<HistoryEntity> list = gson.fromJson(SPUtils.getInstance().getString(KEY_HISTORY),
                new TypeToken<List<HistoryEntity>>() {
                }.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        // Every earlier entry with the same vod_id is removed, so watching a film again moves it
        // to the front instead of adding a duplicate.
        for (Iterator<HistoryEntity> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getVod_id() == historyEntity.getVod_id()) {
                it.remove();
            }
        }
        list.add(0, historyEntity);
        // The whole list is rewritten on each call, and nothing here limits its length.
        SPUtils.getInstance().put(KEY_HISTORY, gson.toJson(list));
    }
}
