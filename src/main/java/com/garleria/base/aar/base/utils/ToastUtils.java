/*
 * Shows a short toast through the application Context held by Utils, so Utils.init must have run
 * first.
 */
package com.garleria.base.aar.base.utils;

import android.widget.Toast;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
