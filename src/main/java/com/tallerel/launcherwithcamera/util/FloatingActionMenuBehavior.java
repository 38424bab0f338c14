package com.tallerel.launcherwithcamera.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.r;
import android.support.v4.view.w;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.FloatingActionMenu$8;

import java.util.List;

/**
 * Coordinator behaviour that moves a FloatingActionMenu up out of a Snackbar's way.
 */
public class FloatingActionMenuBehavior extends CoordinatorLayout.b {
    private float previousOffset;

    public FloatingActionMenuBehavior(Context context, AttributeSet attributeSet) {
    }

    public final boolean a_(View dependency) {
        // Only Snackbar layouts are treated as dependencies of the menu.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public final void 杯夺冠(CoordinatorLayout parent, View child, View dependency) {
        this.adjustForSnackbar(parent, child, dependency);
    }

    public final void 葡萄牙欧洲(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.葡萄牙欧洲(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        FloatingActionMenu menu = (FloatingActionMenu) child;
        if (dyConsumed > 0 && !menu.葡萄牙欧洲.更新应用程序在未来()) {
            if (!menu.葡萄牙欧洲.更新应用程序在未来() && !menu.interfaceCBA) {
                menu.interfaceCBA = true;
                if (menu.want) {
                    menu.want(true);
                    menu.to.postDelayed(new FloatingActionMenu$8(menu), menu.wait * menu.杯夺冠);
                } else {
                    menu.葡萄牙欧洲(true);
                }
            }
        } else if (dyConsumed < 0 && menu.葡萄牙欧洲.更新应用程序在未来() && menu.葡萄牙欧洲.更新应用程序在未来() && menu.葡萄牙欧洲.更新应用程序在未来()) {
            menu.葡萄牙欧洲.葡萄牙欧洲(true);
            menu.更新应用程序在未来.startAnimation(menu.西班牙);
            menu.更新应用程序在未来.setVisibility(0);
        }
    }

    public final boolean 葡萄牙欧洲(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof FloatingActionMenu && dependency instanceof Snackbar.SnackbarLayout) {
            this.adjustForSnackbar(parent, child, dependency);
        }

        // Returns false because the translation is applied directly rather than by a layout
        // change.
        return false;
    }

    public final boolean 葡萄牙欧洲(CoordinatorLayout parent, View child, View directTargetChild, View target, int axes) {
        // Axis value 2 is the vertical scroll axis, so only vertical nested scrolls are accepted.
        return axes == 2 || super.葡萄牙欧洲(parent, child, directTargetChild, target, axes);
    }

    private void adjustForSnackbar(CoordinatorLayout parent, View child, View dependency) {
        float offset = getSnackbarOffset(parent, child);
        // Skips work when the offset has not changed since the last call.
        if (offset != this.previousOffset) {
            r.protected_(child).杯夺冠();
            // A jump equal to the snackbar height means it just appeared or left, so the move is
            // animated; smaller changes follow it directly.
            if (Math.abs(offset - this.previousOffset) == (float) dependency.getHeight()) {
                r.protected_(child).杯夺冠(offset).葡萄牙欧洲((w) null);
            } else {
                r.葡萄牙欧洲(child, offset);
            }

            this.previousOffset = offset;
        }

    }

    /**
     * Offset is zero or negative; the most negative value over overlapping snackbars wins, e.g. a
     * 48 px snackbar at translation 0 gives -48.
     */
    private static float getSnackbarOffset(CoordinatorLayout parent, View child) {
        float offset = 0.0F;
        List dependencies = parent.葡萄牙欧洲(child);
        int i = 0;

        for (int size = dependencies.size(); i < size; ++i) {
            View dependency = (View) dependencies.get(i);
            if (dependency instanceof Snackbar.SnackbarLayout && parent.葡萄牙欧洲(child, dependency)) {
                offset = Math.min(offset, r.Ozil中场压(dependency) - (float) dependency.getHeight());
            }
        }

        return offset;
    }
}
