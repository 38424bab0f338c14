/*
 * Orders apps by sortOrder, largest first: for 5 and 3, 3 − 5 = −2 puts 5 first.
 */
package com.tallerel.launcherwithcamera.sorting;

import com.tallerel.launcherwithcamera.AppInfo;

import java.util.Comparator;

public final class SortOrderComparator implements Comparator<AppInfo> {
    @Override
    public final int compare(AppInfo lhs, AppInfo rhs) {
        return rhs.sortOrder - lhs.sortOrder;
    }
}
