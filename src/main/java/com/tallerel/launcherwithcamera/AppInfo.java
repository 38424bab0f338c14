package com.tallerel.launcherwithcamera;

import android.graphics.drawable.Drawable;

/**
 * One launchable app as the app list shows it.
 */
public final class AppInfo {
    public String name;
    public String packageName;
    public Drawable icon;
    /**
     * SearchActivity sets only name, packageName and icon; these stay 0 there.
     */
    public int sortOrder;
    public int updateOrder;
    public int wantCount;
}
