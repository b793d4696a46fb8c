/*
 * Wraps one private SharedPreferences file, sp_utils, opened from the Context held by Utils, so
 * Utils.init must run before first use. getString returns an empty string for a missing key, while
 * the other getters take a default value. Every put writes through apply, so reads see the new
 * value at once while the disk write is queued.
 */
package com.garleria.base.aar.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {
    private static SPUtils instance;
    private final Context context;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so that concurrent callers never create two wrappers at the same moment.
     */
    public static synchronized SPUtils getInstance() {
        // 跟随 Utils 当前的 Context
        if (instance == null || instance.context != Utils.getContext()) {
            // A new wrapper is built when none exists or when the Context differs from the one the
            // current wrapper was made with.
            instance = new SPUtils(Utils.getContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }
}
