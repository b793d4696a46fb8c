/*
 * Holds one application Context for the whole process.
 */
package com.garleria.base.aar.base.utils;

import android.content.Context;

/**
 * 保存应用的 Context，由 App 在启动时 init
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        // The application Context is stored rather than the one passed in, so an activity given
        // here is not held for the process lifetime.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
