package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.qihoo.cleandroid.sdk.utils.SystemUtils;

public class CleanIconUtil {

    /**
     * Icon of the package as a bitmap, or null when the package is not installed.
     */
    public static Bitmap getBitmapScript(Context context, String packageName) {
        Drawable icon = SystemUtils.getAppIcon(packageName, context.getPackageManager());
        if (icon == null) {
            return null;
        }
        int w = Math.max(icon.getIntrinsicWidth(), 1);
        int h = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }
}
