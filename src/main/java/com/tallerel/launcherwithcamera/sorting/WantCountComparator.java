/*
 * Orders apps by wantCount, largest first, using explicit comparisons; equal counts return 0 and
 * keep their tie.
 */
package com.tallerel.launcherwithcamera.sorting;

import com.tallerel.launcherwithcamera.AppInfo;

import java.util.Comparator;

public final class WantCountComparator implements Comparator<AppInfo> {
    @Override
    public final int compare(AppInfo lhs, AppInfo rhs) {
        return lhs.wantCount > rhs.wantCount ? -1 : (lhs.wantCount < rhs.wantCount ? 1 : 0);
    }
}
