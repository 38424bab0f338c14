/*
 * Mixes two colors channel by channel for the overlay tint.
 */
package com.tallerel.launcherwithcamera.MoBluelightFilter;

import android.graphics.Color;

/**
 * ColorUtils
 * @see Color
 */

public final class ColorUtils {

    /**
     * The ratio weights color1, so red blended with blue at 0.25 gives r 63 and b 191 after
     * truncation; alpha is dropped because Color.rgb returns an opaque color.
     */
    public static int blendColors(final int color1, final int color2, final float ratio) {
            final float invRatio = 1f - ratio;
            float r = (Color.red(color1) * ratio) + (Color.red(color2) * invRatio);
            float g = (Color.green(color1) * ratio) + (Color.green(color2) * invRatio);
            float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * invRatio);
            return Color.rgb((int) r, (int) g, (int) b);
    }
}
