/*
 * Reads the wallpaper as a bitmap and judges whether a given pixel is dark. Both helpers return
 * null or false instead of throwing.
 */
package com.tallerel.launcherwithcamera.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

public final class WallpaperUtils {

    // true when the pixel's luminance is in the lower half of the range
    public static boolean isPixelDark(Bitmap bitmap, int x, int y) {

        if (bitmap == null) {
            return false;
        }

        try {

            // Coordinates outside the bitmap make getPixel throw, which ends in false.
            int pixel = bitmap.getPixel(x, y);

            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);

            // Uses the Rec. 709 luminance weights on 0-255 channels and ignores alpha. Pure green
            // gives about 182 (not dark); pure red gives about 54 (dark).
            double luminance = 0.2126 * red + 0.7152 * green + 0.0722 * blue;

            return luminance < 128;
        } catch (Exception e) {
            return false;
        }

    }

    public static Bitmap getWallpaperBitmap(Context context) {
        // Above API 26 (O) nothing is read. At or below it, a wallpaper that is not a
        // BitmapDrawable fails the cast and also yields null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            return null;
        } else {

            Bitmap bitmap = null;
            try {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                @SuppressWarnings("deprecation") BitmapDrawable bitmapDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
                bitmap = bitmapDrawable.getBitmap();
            } catch (Exception e) {
                // wallpaper not readable as a bitmap; return null
            }

            return bitmap;
        }
    }

}
