/*
 * Orders apps by name in ascending alphabetical order, ignoring case.
 */
package com.tallerel.launcherwithcamera.sorting;

import com.tallerel.launcherwithcamera.AppInfo;

import java.util.Comparator;

public final class AppNameComparator implements Comparator<AppInfo> {
    @Override
    public final int compare(AppInfo lhs, AppInfo rhs) {
        return lhs.name.compareToIgnoreCase(rhs.name);
    }
}
