package com.tallerel.launcherwithcamera.util;

/**
 * MaxLite launcher state kept across its recreations.
 */
public final class LauncherState {
    /** The circle menu slot whose app is being picked. */
    public static int editingSlot;
    /** The theme shown, 0 to 7. */
    public static int themeIndex;
    /** Set by a theme swipe, so the recreated menu opens itself. */
    public static boolean themeSwitched;
    /** Set when an app was picked for a slot, so the recreated menu opens itself. */
    public static boolean appPicked;
}
