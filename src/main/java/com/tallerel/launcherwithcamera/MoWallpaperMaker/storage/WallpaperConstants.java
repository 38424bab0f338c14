package com.tallerel.launcherwithcamera.MoWallpaperMaker.storage;

import java.util.Locale;

/**
 * Slot captions for each wallpaper count, one per slot start hour, and the caption of the slot
 * whose photo is being picked.
 */
public final class WallpaperConstants {
    /**
     * Every count divides 24, so each slot spans whole hours; count 24 gives one caption per hour.
     */
    public static final String[] labels2 = slotCaptions(2);
    public static final String[] labels3 = slotCaptions(3);
    public static final String[] labels4 = slotCaptions(4);
    public static final String[] labels6 = slotCaptions(6);
    public static final String[] labels8 = slotCaptions(8);
    public static final String[] labels12 = slotCaptions(12);
    public static final String[] labels24 = slotCaptions(24);

    /**
     * Set when a slot's image is tapped; the cropped photo goes to the slot with this caption.
     */
    public static String chosenItemText;

    // Slot i of count starts at hour i * 24 / count, e.g. count 6 gives "00:00", "04:00" … "20:00".
    private static String[] slotCaptions(int count) {
        String[] captions = new String[count];
        for (int i = 0; i < count; i++) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            captions[i] = String.format(Locale.US, "%02d:00", i * 24 / count);
        }
        return captions;
    }
}
