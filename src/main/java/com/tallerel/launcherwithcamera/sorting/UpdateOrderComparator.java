/*
 * Orders apps by updateOrder, largest first: for 7 and 2, 2 − 7 = −5 puts 7 first.
 */
package com.tallerel.launcherwithcamera.sorting;

import com.tallerel.launcherwithcamera.AppInfo;

import java.util.Comparator;

public final class UpdateOrderComparator implements Comparator<AppInfo> {
    @Override
    public final int compare(AppInfo lhs, AppInfo rhs) {
        return rhs.updateOrder - lhs.updateOrder;
    }
}
