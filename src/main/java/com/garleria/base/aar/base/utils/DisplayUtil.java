/*
 * Two display helpers: one converts dp to pixels, the other writes a bitmap as a PNG into the
 * shared Pictures directory.
 */
package com.garleria.base.aar.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayUtil {
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 图片存入相册目录，成功后在 UI 线程执行 onSaved
     */
    public static void saveImageToGallery(Activity activity, Bitmap bitmap, Runnable onSaved) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name carries the current time in milliseconds, so saves made in different
        // milliseconds get different files.
        File file = new File(dir, "snapshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("DisplayUtil", "saveImageToGallery", e);
            // On an IO error the failure is logged and onSaved is never run.
            return;
        }
        // onSaved runs on the UI thread whichever thread called this method.
        activity.runOnUiThread(onSaved);
    }
}
